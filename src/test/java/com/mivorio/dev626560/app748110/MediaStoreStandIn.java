/*
 * Keeps image rows in memory: insert appends the DATA path and returns its row URI, and query
 * looks up a path's id. Tests install a fresh instance per screen and read paths directly to check
 * what the app inserted.
 */
package com.mivorio.dev626560.app748110;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's image media store as the app's target platform keeps it: a row a file path, looked up
 * by that path. Robolectric's own media provider refuses rows given by path, as newer platforms do.
 */
final class MediaStoreStandIn extends ContentProvider {
    /**
     * A row id is the list index plus one, so the first path is row 1. A duplicate path resolves
     * to its first entry.
     */
    final List<String> paths = new ArrayList<>();

    static MediaStoreStandIn install() {
        MediaStoreStandIn mediaStore = new MediaStoreStandIn();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        return mediaStore;
    }

    /**
     * For example, row(1) is the external images content URI with 1 appended.
     */
    static Uri row(int id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // Only the first selection argument is checked, and the URI, selection text and projection
        // are ignored. An unknown path yields an empty cursor with just the _ID column.
        if (paths.contains(selectionArgs[0])) {
            cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends without checking for duplicates and returns row(size), the id the new entry
        // gets.
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        return row(paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
