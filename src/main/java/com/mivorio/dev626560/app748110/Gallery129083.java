/*
 * Shows a grid of photo thumbnails read from bundled assets, and lets the user open a photo's
 * detail screen, set it as wallpaper, or share it through a long-press context menu. The nested
 * adapter builds each cell from a string-array resource and asks a shared image cache for the
 * thumbnail. Its view holders forward taps to the activity through the click-listener interface
 * and store the adapter position as each context-menu item's id. onContextItemSelected reads that
 * id back; for wallpaper it first gets write-storage permission, keeping the position in
 * pendingPosition until onRequestPermissionsResult. Setting a wallpaper copies the asset into the
 * public pictures folder, finds or inserts a media-store row for it and offers an attach-data
 * chooser, or else streams the asset into WallpaperManager, with a receiver registered in onCreate
 * confirming that path.
 */
package com.mivorio.dev626560.app748110;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129083 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static flags decide which context-menu entries exist and whether the menu is registered at
     * all. The wallpaper flag is computed once per process, when the class loads, from
     * DeviceCheck.isRestricted().
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private static boolean shareEnabled = true;

    /**
     * Shared by every instance; only isParentReachable uses it here.
     */
    private static MivorioActivity.ThemeResolver themeResolver = new MivorioActivity.ThemeResolver();

    /**
     * Binds one grid cell per entry of a string-array resource, loading each thumbnail through
     * ImageCache and sizing every cell to the same square edge given at construction.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoArrayResId = R.array.Gallery129083_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private PhotoClickListener clickListener;
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            super();

            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The file names are read once, so getItemCount and the positions used in binding
            // follow the order and length of this resource.
            this.photoFiles = this.resources.getStringArray(photoArrayResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) genericHolder;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails are addressed by asset-relative path: an entry "a.jpg" becomes the
                // gallery folder prefix followed by "/a.jpg".
                String pathComponent = "Gallery129083/gallery_748110_626560_129083/" + photoFiles[position];
                // The target is handed to the cache along with the path, so a result that is not
                // ready at once can still reach this ImageView later.
                final SoftImageTarget target = new SoftImageTarget(holder.thumbnail, pathComponent);
                // The path is tagged on the view before loading, so a late asynchronous result can
                // be checked against the view's current tag. When the cache returns a drawable at
                // once, the tag is cleared because nothing is pending.
                holder.thumbnail.setTag(pathComponent);
                // A non-null return is applied here at once; on a null return the image is left to
                // the target passed along.
                BitmapDrawable drawable = imageCache.loadDrawable(pathComponent, target);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
            // passed only so the layout's params resolve.
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(cell, thumbSize, clickListener);
        }

        /**
         * Holds one cell, forwards taps as openPhotoDetail(position) and builds the long-press
         * menu whose item ids carry the adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                // The context-menu listener is attached only when at least one entry would be
                // added, so with both flags off a long press opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Every thumbnail becomes a thumbSize by thumbSize square; LinearLayout params
                    // are used, so the image's parent in the cell layout is expected to be a
                    // LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item has
                    // no settled position, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id and the group id names the action (1
                // wallpaper, 3 share); onContextItemSelected decodes both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Raised only just before the direct WallpaperManager.setStream calls; the receiver or an
     * IOException lowers it, so only those calls produce the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * An inner class so it can read and reset the activity's wallpaperPending flag on each
     * wallpaper-changed broadcast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Filled from ScreenMetrics in onCreate; the grid itself uses spanCount, computed separately
     * there.
     */
    int columnCount = -1;

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    private int selectedIndex = -1;

    /**
     * thumbnailSize and spanCount start at zero and are set in onCreate from the display size;
     * layoutType 1 picks the grid, 0 a single list.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery129083_activity_title);
    }

    /**
     * Returns "" when the entry is empty, and callers test for that before using the path. It
     * reads Gallery129083_photo_files rather than the adapter's index array, so a grid position
     * maps to whatever entry sits at the same index here; an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery129083_photo_files);
        String path = "";

        if (!"".equals(photos[index])) {
            path = "Gallery129083/gallery_748110_626560_129083/" + photos[index];
        }

        return path;
    }

    /**
     * Entry point for both the context-menu action and the permission callback; it does nothing
     * unless the wallpaper flag is set.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // On Gingerbread and later, or when WallpaperHelper asks for a chooser, the photo is
            // offered through a Set As chooser; otherwise the asset is streamed straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                if (wallpaperEnabled) {
                    // Use 'Set As'.

                    String assetPath = getPhotoAssetPath(index);
                    if (assetPath != "") {
                        // The asset is first written to external storage so that other apps can
                        // open it through a media-store URI.
                        Uri outputUri = exportPhotoToPictures(index, wallpaperEnabled);
                        File file = new File(outputUri.getPath());

                        ContentResolver cr = this.getContentResolver();
                        String filePath = file.getAbsolutePath();

                        // Looks for an existing media-store row with this exact file path, so a
                        // file that was already indexed is reused rather than inserted a second
                        // time.
                        Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri imageUri;
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The content URI is built from the row id, e.g. id 42 gives the
                            // external images URI with "/42" appended.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // A row is inserted only when the exported file really exists; with no
                            // file, imageUri stays null and no chooser is shown.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                                imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                imageUri = null;
                            }
                        }
                        // The cursor is closed whichever branch produced the URI.
                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the app chosen in the chooser read the
                            // media-store image through this intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException noActivityException) {
                                // When no app can handle the chooser, WallpaperHelper's fallback
                                // is preferred; only if it has none is the asset set directly.
                                if (WallpaperHelper.isFallbackAvailable()) {
                                    WallpaperHelper.showFallback(this);
                                } else { // Old deprecated method, just for backwards compatibility.
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // The flag is raised before setStream so the
                                                // wallpaper-changed broadcast that follows shows the
                                                // success toast.
                                                wallpaperPending = true;

                                                InputStream assetStream = getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(assetStream);
                                                } finally {
                                                    // The asset stream is closed in finally, even when
                                                    // setStream throws.
                                                    assetStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                // An IOException from opening the asset or from
                                                // setStream lowers the flag, so a later, unrelated
                                                // wallpaper change shows no toast.
                                                wallpaperPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException objectException) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else { // Old deprecated method, just for backwards compatibility.
                // This branch needs no exported file or media-store entry; the asset is read
                // straight from the APK.
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;

                        InputStream assetStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri exportPhotoToPictures(int photoIndex, boolean forWallpaper) {
        Uri outputUri = null;
        String assetPath = getPhotoAssetPath(photoIndex);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "sunset.png" gives ".png".
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                // A share export keeps the asset's own base name; a wallpaper export renames the
                // base to "wallpaper" and keeps the extension, so repeated exports become
                // wallpaper.png, wallpaper1.png and so on.
                if (!forWallpaper) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        assetFileName = "image";
                        extension = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        assetFileName = "wallpaper";
                    } else {
                        assetFileName = "wallpaper";
                        extension = ".jpg";
                    }
                }

                File imagePath = null;
                // On Froyo and later the public pictures folder comes from the platform; older
                // versions build the same path under the external-storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Duvar Saatleri");
                } else {
                    imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Duvar Saatleri");
                }

                if (!imagePath.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the output file throws an IOException that the copy below catches.
                    imagePath.mkdirs();
                }

                String imagePathString = imagePath.getAbsolutePath();
                if (imagePathString != null) {
                    imagePathString = uniqueFileUri(imagePathString, assetFileName, extension);
                }

                if (imagePathString != null) {
                    outputUri = Uri.parse(imagePathString);
                    if (outputUri != null) {
                        File outputFile = new File(outputUri.getPath());
                        if (outputFile != null) {
                            try {
                                // AssetFileDescriptor.openFd works only for assets stored
                                // uncompressed in the APK; a compressed asset throws an
                                // IOException and takes the failure path.
                                copyStream(getResources().getAssets().openFd(assetPath), outputFile);
                                // Asks the media scanner to index the new file. Scanning runs on
                                // its own, which is why setAsWallpaper can still insert the
                                // media-store row itself.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On failure the partial file is deleted but outputUri keeps its
                                // value; setAsWallpaper then finds no file and launches nothing.
                                outputFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }

        return outputUri;
    }

    private static String uniqueFileUri(final String parentPath, String rawFileName, String extension) {
        int id = 0;
        String fileName = rawFileName + extension;
        File filePath = new File(parentPath, fileName);

        while (filePath.exists()) {
            ++id;
            fileName = rawFileName + id + extension;
            filePath = new File(parentPath, fileName);
        }

        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Copies the asset to out through an 8 KiB buffer; any IOException is logged and rethrown so
     * the caller can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor in, File out) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(in.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(out));

            // read returns -1 only at end of stream; each pass writes just the bytes actually
            // read.
            for (int size = 0; (size = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, size);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the buffered output flushes its last bytes, so a failure there also reaches
            // the caller as an IOException.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Set to 2 before any permission request; onRequestPermissionsResult handles case 2 as the
     * wallpaper action for pendingPosition.
     */
    int permissionRequestCode;
    private int pendingPosition;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored in onCreateContextMenu; -1 means no position
        // and is passed to super.
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        // With the permission already held, the wallpaper is set at once.
                        // Otherwise the request runs after a rationale dialog or right away, and
                        // the result arrives later in onRequestPermissionsResult, which reads
                        // pendingPosition.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener handleFileRequestPermission = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only the OK button requests the permission; Cancel
                                        // closes the dialog and the wallpaper is not set.
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // User clicked OK button
                                                ActivityCompat.requestPermissions(Gallery129083.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder fileRequestAlert = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, handleFileRequestPermission).setNegativeButton(android.R.string.cancel, handleFileRequestPermission);
                                fileRequestAlert.create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                }
                // The selection counts as handled whether or not the wallpaper was set or
                // permission requested.
                return true;

                // Group 2 is consumed with no action.
                case 2: {
                }
                return true;

                case 3: {
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled) {
                            // Do sharing for this image (only shared via other photo apps).
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The image is shared as a content URI under the app's
                            // FileAssetProvider authority with the asset path appended, so no copy
                            // is written to storage.
                            shareIntent.setType("image/jpeg");

                            String path = getPhotoAssetPath(position);
                            if (path != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app748110.provider.FileAssetProvider/" + path));
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        // chooser stays null when the asset path is empty; the item still counts
                        // as handled by the return below.
                        if (chooser != null) {
                            startActivity(chooser);
                            return true;
                        }
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for every instance and unregistered in onDestroy; it reacts only while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 marks the column count as not yet computed.
        if (columnCount == -1) {
            columnCount = ScreenMetrics.getColumnCount(this);
        }

        setToolbarTitle(R.string.Gallery129083_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            final Display screenDisplay = windowManager.getDefaultDisplay();

            // The cell edge is a third of the shorter side, and spanCount is how many fit across,
            // rounded up. For 1080x1920: min(360, 640) is 360, 1080/360 is exactly 3, so there are
            // 3 columns of 360. For 1920x1080: the edge is 360, 1920/360 is 5 with a remainder, so
            // there are 6 columns.
            int minDimension = Math.min(screenDisplay.getWidth() / 3, screenDisplay.getHeight() / 3);

            spanCount = screenDisplay.getWidth() / minDimension;
            if (spanCount < (double) screenDisplay.getWidth() / minDimension) {
                // Use one extra column for non-perfect devices to prevent empty space.

                ++spanCount;
            }

            // Integer division leaves any leftover pixels at the row's end; with 1000 wide and 4
            // columns each thumbnail is 250.
            thumbnailSize = screenDisplay.getWidth() / spanCount;

            // The RecyclerView's own size does not depend on its items, so adapter changes need
            // not re-measure it.
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 here, so the grid branch is the one taken.
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;

                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                }
                break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity acts as the click listener, so taps on cells reach openPhotoDetail.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only to the grid layout.
            if (layoutType == 1) {
                GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(spacingDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adHolder = (LinearLayout) findViewById(R.id.contentAdLayout);

        // The ad is loaded here and again from onDelayedAdLoad into the same holder.
        AdLoader.loadAd(this, adHolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adHolder = (LinearLayout) findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent counts as reachable only when the theme resolver reports the material theme
        // for this activity.
        return themeResolver.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 2 is the one stored in permissionRequestCode for the wallpaper action; any
        // other code goes to the superclass.
        switch (requestCode) {
            case 2: { // <-- Do wallpaper!
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted...

                    setAsWallpaper(pendingPosition);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            // The detail activity is found by name at run time; if the class is missing,
            // ClassNotFoundException is swallowed and the tap does nothing. CLEAR_TOP and the
            // "index_position" extra carry the tapped position to that screen.
            Class<?> contentClass = Class.forName("com.mivorio.dev626560.app748110.Gallery129083_Content");
            Intent itemDetailIntent = new Intent(this, contentClass);
            itemDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itemDetailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, itemDetailIntent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed label that identifies this screen type to the base class's analytics.
        return "Photo Index";
    }
}
