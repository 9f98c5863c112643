/*
 * Shows the photos of one asset gallery as square thumbnails, opens a detail screen on tap, and
 * offers set-as-wallpaper and share through a long-press context menu. The adapter's view holders
 * build the menu with the adapter position as item id, and onContextItemSelected reads that id
 * back to pick the photo. Setting a wallpaper first checks the storage write permission, storing
 * the position in selectedPosition so onRequestPermissionsResult can resume with it under request
 * code 2. setAsWallpaper either streams the asset straight to WallpaperManager or copies it to the
 * public pictures folder, registers it with the media store and offers an attach-data chooser.
 * wallpaperSetInProgress links a direct wallpaper set to the receiver that shows a success toast,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev626560.app748110;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.support.annotation.NonNull;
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

/**
 * Passes itself as the PhotoClickListener to the adapter, so thumbnail taps end up in
 * openPhotoDetail.
 */
public class Gallery129082 extends MivorioActivity implements PhotoClickListener {
    /**
     * Read by the view holders and the context menu handler; when false, no share entry is added
     * and share selections do nothing.
     */
    private static boolean sharePhotosEnabled = true;
    /**
     * Fixed once at class load: wallpaper options are off whenever DeviceCheck reports a
     * restricted device.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();

    private static MivorioActivity.ThemeResolver themeResolver = new MivorioActivity.ThemeResolver();

    /**
     * Used as the request code when the rationale dialog asks for permission; set to 2 so the
     * result reaches the wallpaper branch of onRequestPermissionsResult.
     */
    int pendingPermissionAction;
    /**
     * Photo position kept across the asynchronous permission request, then passed to
     * setAsWallpaper once permission is granted.
     */
    private int selectedPosition;

    /**
     * Starts at -1 so onCreate asks ScreenMetrics for a value only when none has been set.
     */
    int columnCount = -1;
    PhotoAdapter photoAdapter;
    protected RecyclerView photoRecyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int pendingPosition = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void openPhotoDetail(int position) {
        // The detail activity is looked up by name at run time; if that class cannot be loaded,
        // taps do nothing.
        Class contentActivityClass;
        try {
            contentActivityClass = Class.forName("com.mivorio.dev626560.app748110.Gallery129082_Content");
        } catch (ClassNotFoundException ex) {
            return;
        }

        Intent intent = new Intent(this, contentActivityClass);
        // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The detail screen gets the tapped adapter position under the "index_position" key.
        intent.putExtra("index_position", position);

        ActivityLauncher.launch(this, intent);
    }

    private Uri createSharedPhotoUri(int pos, boolean isWallpaper) {
        Uri originalUri;

        File path;

        String assetPath = getPhotoPath(pos);

        if (assetPath == "") {
            return null;
        } else {
            originalUri = Uri.parse(assetPath);
        }

        if (originalUri == null) {
            return null;
        }

        // The asset is copied to the public pictures folder so that an actual file
        // path can be provided. This uri will be provided to the media scanner.

        File f = null;
        Uri scannableUri = null;

        String name = originalUri.getLastPathSegment();
        // Takes the extension with its dot from the last dot, so "a.b.jpg" gives ".jpg".
        String extension = name.substring(name.lastIndexOf("."));

        // Wallpaper copies keep the extension but are named "wallpaper", so repeated sets give
        // wallpaper.jpg, wallpaper1.jpg and so on; shares keep the asset's own name.
        if (isWallpaper) {
            if (name == null || "".equals(name)) {
                name = "wallpaper";
                extension = ".jpg";
            } else {
                extension = name.substring(name.lastIndexOf("."));
                name = "wallpaper";
            }
        } else {
            if (name == null || "".equals(name)) {
                name = "image";
                extension = ".jpg";
            }
        }

        // From Froyo on the platform call gives the public pictures folder; earlier versions build
        // the same "Pictures" path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Duvar Saatleri");
        } else {
            path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +  "Duvar Saatleri");
        }

        // A failed mkdirs is not checked; the later copy then fails with an IOException that is
        // logged and shown.
        if (!path.exists()) path.mkdirs();

        String url = path.getAbsolutePath();

        if (url != null) {
            // Picks a file name not yet taken in the folder, so an earlier copy is never
            // overwritten.
            url = uniqueFileUrl(url, name, extension);
        }

        // The file URI built here is also the return value. A failed copy leaves no file behind.
        if (url != null) {
            scannableUri = Uri.parse(url);
            if (scannableUri != null) {
                f = new File(scannableUri.getPath());
            }
        }

        if (f != null) {
            AssetFileDescriptor afd;
            try {
                // The asset is read through a descriptor, so the copy takes the asset's bytes as
                // stored in the package.
                afd = getResources().getAssets().openFd(assetPath);
                copyDescriptorToFile(afd, f);
                // The scanner broadcast asks the media store to index the new file so it can be
                // looked up by path later.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scannableUri));
            } catch (IOException e) {
                e.printStackTrace();
                // The partly written file is deleted, yet the URI is still returned.
                f.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return scannableUri;
    }
    private static String uniqueFileUrl(String folder, String name, String extension) {

        // Trying the plain solution first.
        String s = name + extension;
        File f = new File(folder, s);

        if (!f.exists()) {
            return "file://" + folder + File.separator + s;
        } else {

            // When file with that name already existed a unique name would be
            // generated instead.
            int i = 0;
            // The counter goes up from 1 until a free name is found; the loop ends only when such
            // a name exists.
            while (f.exists()) {
                i++;
                s = name + i + extension;
                f = new File(folder, s);
            }
            return "file://" + folder + File.separator + s;
        }
    }
    /**
     * Copies the whole asset behind afd into file, creating or truncating it.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor afd, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            // 8 KiB buffer; each pass writes only the count of bytes just read, so a short last
            // read is not padded.
            byte[] bytes = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int count;
            while ((count = in.read(bytes)) != -1) {
                out.write(bytes, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Errors are printed and rethrown so the caller can delete the file and show its
            // toast.
            throw e;
        } finally {
            // Streams are closed whether or not the copy failed; an error while closing is also
            // rethrown.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to its asset path, or "" when that entry of the file list is empty; pos must
     * be a valid index of that array.
     */
    private String getPhotoPath(int pos) {
        String assetPath = "";

        // This list differs from the thumbnail list the adapter shows, so positions assume both
        // arrays line up entry by entry.
        String[] files = getResources().getStringArray(R.array.Gallery129082_photo_files);

        // An empty entry yields "", which callers take to mean there is no photo.
        if (!"".equals(files[pos])) {
            // Uses the same folder prefix as the adapter's thumbnail paths.
            assetPath = "Gallery129082/gallery_748110_626560_129082/" + files[pos];
        }

        return assetPath;
    }

    /**
     * True only between a direct WallpaperManager set and the next wallpaper-changed broadcast.
     */
    private boolean wallpaperSetInProgress = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * BroadcastReceiver to receive notifications about wallpaper set events
     * used to display a toast when wallpaper is set to make it more clear that
     * something actually happened.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag keeps wallpaper changes made by other apps, or through the chooser, from
            // showing this toast.
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    /**
     * Sets the photo at pos as wallpaper, choosing by platform version and WallpaperHelper's
     * settings between a direct set and an attach-data chooser; it does nothing when wallpapers
     * are disabled or the entry is empty.
     */
    private void setAsWallpaper(int pos) {
        if (wallpaperEnabled) {
            // Before Gingerbread, and unless WallpaperHelper asks for the chooser, the asset is
            // streamed straight to the wallpaper manager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
                String assetPath = getPhotoPath(pos);
                if (assetPath != "") {
                    try {
                        // Set before the stream is handed over so the broadcast from the change
                        // finds it true and shows the success toast.
                        wallpaperSetInProgress = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later unrelated wallpaper change does not
                        // trigger the success toast.
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // This return keeps the older platforms from going on to the chooser path.
                return;
            }

            if (wallpaperEnabled) {

                Uri fileUri;
                String assetPath = getPhotoPath(pos);
                if (assetPath != "") {
                    // wallpaperEnabled is always true at this point, so the copy is made under the
                    // "wallpaper" name.
                    Uri photoUri = createSharedPhotoUri(pos, wallpaperEnabled);

                    final File imageFile = new File(photoUri.getPath());
                    final String filePath = imageFile.getAbsolutePath();

                    // Looking up the copied file in the media store
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{ filePath }, null);

                    // Using the existing media store entry if found
                    if (cursor != null && cursor.moveToFirst()) {
                        // An existing media store row for the copied path is reused, giving a
                        // content URI of the form base/ID.
                        int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        fileUri = Uri.withAppendedPath(baseUri, "" + fileId);
                    }

                    // Otherwise registering the copied file with the media store
                    else if (imageFile.exists()) {

                        // Otherwise a new row is inserted with only the file path; if the copy is
                        // missing, no URI is made and nothing is launched.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);

                        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        fileUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (fileUri != null) {
                        // ATTACH_DATA with an image type lets other apps offer to use the picture,
                        // such as wallpaper or contact photo pickers.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(fileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is needed for the chooser to start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException ignore) {
                            // With no app to handle the chooser, WallpaperHelper's fallback is
                            // shown if it has one; otherwise the asset is set directly as on older
                            // platforms.
                            if (WallpaperHelper.isFallbackAvailable()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            // Setting the wallpaper directly when no activity handles the chooser
                            try {
                                try {
                                    wallpaperSetInProgress = true;
                                    InputStream stream = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperSetInProgress = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the thumbnail context menu: group 1 is set-as-wallpaper, group 3 is share, and the
     * item id holds the adapter position.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = null;
        int position = item.getItemId();
        // The view holder passes getAdapterPosition, which is -1 when the holder is no longer
        // bound, so such items go to the superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The position and request code are stored before any permission request,
                    // because the result comes back asynchronously.
                    pendingPermissionAction = 2;
                    selectedPosition = position;

                    // Writing the wallpaper copy to the public pictures folder needs storage write
                    // permission.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // When the platform says an explanation is due, the request is made only
                        // after the user taps OK in the dialog; Cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String permissionRationale =
                                    getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery129082.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            pendingPermissionAction);
                                }
                            };

                            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                                    .setMessage(permissionRationale)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);
                            dialog.create().show();
                        } else {
                            // Request code 2 matches the wallpaper case in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // With permission already held, the wallpaper is set right away.
                        setAsWallpaper(selectedPosition);
                    }
                }

                return true;
            case 2:
                // Group 2 is not added to the context menu.
                return true;
            // Sharing needs no copy; the photo is served straight from the assets through a
            // content URI.
            case 3:
                if (sharePhotosEnabled) {
                    String uri;

                    if (sharePhotosEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            // The path after the authority is the asset path, the form
                            // FileAssetProvider reads by dropping its leading slash.
                            uri = "content://com.mivorio.dev626560.app748110.provider.FileAssetProvider/" + assetPath;
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                        } else {
                            // An empty photo entry clears the intent so nothing is started.
                            intent = null;
                        }

                        if (intent != null) {
                            // Wrapping in a chooser makes the user pick a target app every time.
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Registers the wallpaper receiver, sizes the thumbnails to fit the screen width, sets up the
     * list with its layout and adapter, then loads the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else in onCreate so a wallpaper change after a direct set is
        // not missed.
        registerReceiver(wallpaperReceiver, filter);

        if (columnCount == -1) {
            columnCount = ScreenMetrics.getColumnCount(this);
        }

        setToolbarTitle(R.string.Gallery129082_activity_title);
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (photoRecyclerView != null) {

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            // Thumbnails start at a third of the smaller screen side and are then stretched so
            // whole columns fill the width; for 1000x1600 pixels, 333 gives 1000/333 = 3 columns.
            thumbnailSize = Math.min(screenWidth / 3, screenHeight / 3);

            spanCount = screenWidth / thumbnailSize;

            // The column count is rounded up when the width is not a whole multiple: 3 <
            // 1000/333.0 (about 3.003), so 4 columns are used.
            if (spanCount < (double) screenWidth / thumbnailSize) {
                spanCount = spanCount + 1;
            }

            // The final size divides the width evenly: 1000/4 = 250 pixels per thumbnail.
            thumbnailSize = screenWidth / spanCount;

            photoRecyclerView.setHasFixedSize(true);
            // A grid needs spanCount columns; the full-width style and any unknown value give a
            // single column list.
            switch (layoutStyle) {
                case DEFAULT_FIXED:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case FULL_WIDTH:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    // Treat unexpected style as a bug and fallback to the default style to not break the app
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            photoRecyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing is added only to the grid, not to the single column list.
            if (layoutStyle == DEFAULT_FIXED) {
                photoRecyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            photoRecyclerView.setAdapter(photoAdapter);
        }

        // The ad is placed in the layout's content ad container; onDelayedAdLoad repeats this for
        // ads loaded later.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    /**
     * Grid layout that fits as many square thumbnails in the width of the screen as possible.
     */
    private static final int DEFAULT_FIXED = 1;

    /**
     * Single column list layout.
     */
    private static final int FULL_WIDTH = 0;

    /**
     * Number of grid columns, worked out in onCreate from the screen width and thumbnailSize.
     */
    private int spanCount = 0;

    /**
     * Picks between the grid and the list in onCreate; it is never changed elsewhere in this
     * class.
     */
    private int layoutStyle = DEFAULT_FIXED;

    /**
     * Thumbnail edge length in pixels, final after onCreate divides the screen width by spanCount.
     */
    private int thumbnailSize = 0;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
    protected void onStart() {
        super.onStart();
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129082_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The parent activity is reachable only when the material theme is in use.
     */
    @Override
    protected boolean isParentReachable() {
        return themeResolver.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The position stored when the menu item was chosen is used, since the request
                    // itself carries no position.
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds the thumbnail list to square grid cells, loading each image through the shared
     * ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Holds the thumbnail file names; getItemCount and onBindViewHolder both index into it.
         */
        int photoFilesArrayId = R.array.Gallery129082_photo_index_files;
        String[] photoFiles;
        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        Resources resources;

        private int thumbnailWidth;

        private PhotoClickListener itemClickListener;

        /**
         * Holds the thumbnail view of a single photo and handles its clicks and context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {


            private PhotoClickListener clickListener;

            ImageView thumbnail = null;

            /**
             * Registers click and context menu handling on the whole cell and forces the thumbnail
             * to a size by size square.
             */
            public PhotoViewHolder(View view, int size, PhotoClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);

                // No context menu is attached when both wallpaper and share are disabled.
                if ((wallpaperEnabled)
                        || (sharePhotosEnabled)) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The current adapter position is read at click time, so it may be -1 if the
                    // holder has just been unbound.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group ids 1 and 3 must match the cases in onContextItemSelected, and the
                    // position travels as the item id.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (sharePhotosEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the file name list once, so later changes to the resources are not picked up by
         * this adapter.
         */
        public PhotoAdapter(Context context, int thumbnailWidth, PhotoClickListener listener) {

            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailWidth = thumbnailWidth;

            itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // One cell per entry of the file list, empty entries included.
            return photoFiles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
            View itemView = LayoutInflater.from(view.getContext()).inflate(
                    R.layout.index_grid_entry, view, false);
            return new PhotoViewHolder(itemView, thumbnailWidth, itemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder itemViewHolder = (PhotoViewHolder) holder;
            if (itemViewHolder != null) {
                if (itemViewHolder.thumbnail != null) {
                    // Builds the same asset path form that getPhotoPath uses.
                    String filename = "Gallery129082/gallery_748110_626560_129082/" + photoFiles[position];
                    SoftImageTarget soft = new SoftImageTarget(itemViewHolder.thumbnail, filename);
                    // The tag holds the file name while a load is pending and is cleared once the
                    // cache returns a drawable right away.
                    itemViewHolder.thumbnail.setTag(filename);
                    BitmapDrawable bitmapDrawable = imageCache.loadDrawable(filename, soft);
                    if (bitmapDrawable != null) {
                        itemViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        itemViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
    }
}
