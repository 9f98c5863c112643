package com.mivorio.dev626560.app748110;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provider for serving local asset files using content URIs. Without this
 * intents such as share and view that takes content URIs won't be able to
 * access local assets folder files. This provider has be configured in the
 * manifest file with proper URI prefix.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, so every open and query method relies on the provider having been created
     * first.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    private static String unableToOpenMessage(Uri uri) {
        // The message embeds the requested URI, so the caller can see which asset could not be
        // opened.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // There is no information available on what the type of the asset may be.
        return "image/jpeg";
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The provider has no other state, and onCreate reports success because nothing here can
        // fail.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // The leading slash is dropped so the path is relative to the assets root, as openFd
        // expects; a URI ending in /photos/a.jpg opens asset photos/a.jpg.
        String data = uri.getPath().substring(1);
        if (data == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            // openFd works only for assets stored uncompressed in the package; compressed assets
            // throw and surface as FileNotFoundException.
            return assetManager.openFd(data);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts)
            throws FileNotFoundException {

        // Ignores mimeTypeFilter and returns the asset whatever type was asked for.
        String data = uri.getPath().substring(1);
        if (data == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return assetManager.openFd(data);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        // Getting size. Also serves as a test for the existence of an asset. No point to have the cursor
        // reporting a file that's no there.

        String data = uri.getPath().substring(1);
        // Size stays 0 when the asset is missing or cannot be opened as a descriptor, and this
        // selects the reduced column set below.
        long size = 0;
        if (data != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(data);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed
                        // straight away and a failed close is ignored.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }

        // Building a cursor with the columns that are expected by intents. When size isn't
        // known it's still possible to provide the display name which is good enough.

        String[] columns;
        // A zero size is treated as unknown, so the SIZE column is left out instead of reporting
        // an empty file.
        if (size == 0) {
            columns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        } else {
            columns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        }

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // The values must follow the same order as the columns chosen above; DATA holds the file
        // name, not a real file path.
        matrixCursor.addRow(size == 0 ? new Object[] {
                uri.getLastPathSegment(),
                // There is no information available on what the type of the asset may be.
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[] {
                uri.getLastPathSegment(),
                size,
                // There is no information available on what the type of the asset may be.
                "image/jpeg",
                uri.getLastPathSegment()
        });

        return matrixCursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
