/*
 * Shows a fixed set of bundled photos in a swipeable pager, with one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. Caption visibility is held in captionState. It is read when fragments are built,
 * pushed to live fragments on page scroll, on selection and on toggle, and saved across recreation
 * under "CaptionState". Sharing copies the asset into app-private storage and hands it out through
 * a file provider URI. Setting wallpaper passes through a storage-permission check, then either
 * streams the asset straight to WallpaperManager or exports it to the public Pictures folder and
 * offers it through an ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when a wallpaper change arrives while
 * wallpaperPending is set.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev626560.app748110.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own page-change listener, so caption state reaches each fragment as its page scrolls
 * into view.
 */
public class Gallery129083_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances and created once in the static initializer; isParentReachable is its
     * only reader.
     */
    private static MivorioActivity.ThemeResolver themeResolver;
    /**
     * Current caption visibility. It starts as captionsEnabled, is overwritten from saved state in
     * onCreate and onRestoreInstanceState, and is flipped by the captions menu item.
     */
    private boolean captionState;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set to true just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver, so the success toast appears only while such a write is outstanding.
     */
    private boolean wallpaperPending;
    int selectedIndex;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean restoreIndex;
    /**
     * False on devices DeviceCheck reports as restricted. In that case the wallpaper menu entries
     * are not offered and setWallpaper returns at once.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    private ImageCache imageCache;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 before every check, which is the same code onRequestPermissionsResult tests for.
     */
    private int storagePermissionRequestCode;

    static {
        Gallery129083_Content.themeResolver = new MivorioActivity.ThemeResolver();
    }


    /**
     * Field setup runs before onCreate, so every default here is in place before any restore or
     * menu code reads it.
     */
    public Gallery129083_Content() {
        super();
        this.selectedIndex = -1;
        this.restoreIndex = true;
        this.wallpaperEnabled = !DeviceCheck.isRestricted();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        // One receiver per activity instance, held in a final field so the same object is
        // registered in onCreate and unregistered in onDestroy.
        this.wallpaperReceiver = new WallpaperReceiver();
        this.wallpaperPending = false;
        // Must come after captionsEnabled is assigned, since it copies that value.
        this.captionState = this.captionsEnabled;
        this.imageCache = null;
    }

    private Uri exportPhotoToPictures(final int position, final boolean asWallpaper) {
        final String photoAssetPath = this.getPhotoAssetPath(position);
        File file = null;
        Uri uri;
        if (photoAssetPath != "") {
            final Uri assetUri = Uri.parse(photoAssetPath);
            if ((uri = assetUri) != null) {
                String fileName = assetUri.getLastPathSegment();
                // Takes the extension with its dot, such as ".png" from "sunset.png". The name is
                // expected to contain a dot.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports are always named "wallpaper" and keep the source extension.
                // Other exports keep their own file name.
                if (asWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                final File dir;
                // From FROYO on, the public Pictures directory comes from the API. Older builds
                // assemble the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Duvar Saatleri");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Duvar Saatleri");
                }

                // Creates the folder and any missing parents on the first export.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String uniqueFileUri = dir.getAbsolutePath();
                if (uniqueFileUri != null) {
                    uniqueFileUri = uniqueFileUri(uniqueFileUri, fileName, extension);
                }
                if (uniqueFileUri != null) {
                    uri = Uri.parse(uniqueFileUri);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }
                else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package. For any
                        // other asset it throws IOException, and the catch below runs.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoAssetPath), file);
                        // The scan runs asynchronously, which is why setWallpaper inserts its own
                        // MediaStore row when the lookup finds none.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // On a failed copy the target URI is still returned, and the partial file
                        // is removed so that no wallpaper is offered from it.
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    // Appends a counter to the base name until no file of that name exists in the directory.
    private static String uniqueFileUri(final String directory, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int n = 0;
        while (file.exists()) {
            // Pre-increment numbering starts at 1. With photo.jpg and photo1.jpg present, n goes
            // to 1 and then 2, and the result ends in photo2.jpg.
            fileName = baseName + ++n + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Shared entry point for both wallpaper menu paths, with three outcomes. If the permission is
     * held, setWallpaper runs now. If a rationale is due, a dialog is shown and its OK button
     * makes the request. Otherwise the request is made directly. Grants come back through
     * onRequestPermissionsResult with code 2.
     */
    private void checkStoragePermission() {
        this.storagePermissionRequestCode = 2;
        // When the permission is already held, the wallpaper is set at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = this.getString(R.string.file_save_permission_request);
                // Only the positive button goes on to request the permission.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery129083_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                            }
                            default: {
                            }
                        }
                    }
                };
                // The same listener serves both buttons. Cancel reaches only the empty default
                // branch, so dismissing the dialog leaves the wallpaper unchanged.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            return;
        }
        // Uses the page showing at the moment of the call.
        this.setWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Out-of-range positions such as -1 or the page count are ignored, so onPageScrolled can pass
     * position + 1 while on the last page. instantiateItem returns the adapter's existing fragment
     * or builds one through getItem.
     */
    private void updatePhotoFragment(final int position, final boolean showCaptions, final boolean fromUser) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // Every page the adapter builds is a PhotoViewerFragment, which the cast relies on.
            final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(showCaptions, fromUser);
            }
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is logged and rethrown, so
     * exportPhotoToPictures can delete the partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // A 20,000-byte asset takes reads of 8192, 8192 and 3616 bytes, then read returns -1
            // and the loop ends.
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        }
        catch (IOException cause) {
            cause.printStackTrace();
            throw cause;
        }
        finally {
            // Closing the buffered output stream flushes its last bytes, so a failure there is
            // also rethrown rather than swallowed.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    /**
     * Returns null when sharing is off, when the position has no asset, or when any step of the
     * copy fails. Otherwise each call copies the asset into the app's files directory under the
     * current millisecond count plus the asset's extension, for example "<millis>.jpg".
     */
    private Intent createShareIntent(final int position) {
        if (!this.shareEnabled) {
            return null;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        final String photoAssetPath = this.getPhotoAssetPath(position);
        if (photoAssetPath != "") {
            final String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
            final File file = new File(this.getFilesDir(), System.currentTimeMillis() + extension);
            try {
                final byte[] buffer = new byte[1024];
                // Try-with-resources closes both streams even when the copy throws.
                try (final InputStream inputStream = this.getAssets().open(photoAssetPath);
                     final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    while (true) {
                        final int read = inputStream.read(buffer, 0, 1024);
                        // Stops on -1 at the end of the stream, and also on a zero-length read.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
                // The authority is the package name plus ".provider". An exception here, like any
                // from the copy, is caught below and yields null.
                final Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                // The read grant lets the receiving app read the provider URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                return intent;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * A null share intent is passed on as null, which is why callers test the result before
     * calling startActivity.
     */
    private Intent createShareChooser(final int position) {
        if (!this.shareEnabled) {
            return null;
        }
        final Intent shareIntent = this.createShareIntent(position);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a pager position to an asset path under a fixed folder. Out-of-range positions and
     * blank array entries give "", which callers test for. For example, entry "p1.jpg" gives the
     * folder path followed by "/p1.jpg".
     */
    private String getPhotoAssetPath(final int position) {
        final String[] files = this.getResources().getStringArray(R.array.Gallery129083_photo_files);
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return "Gallery129083/gallery_748110_626560_129083/" + files[position];
        }
        return "";
    }

    /**
     * Chooses between two routes. Before GINGERBREAD, unless WallpaperHelper asks for the chooser,
     * the asset is streamed straight to WallpaperManager. Otherwise the photo is exported, given a
     * MediaStore content URI and offered through an ACTION_ATTACH_DATA chooser, with a fallback if
     * no activity can take the chooser.
     */
    private void setWallpaper(final int position) {
        if (!this.wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
            final String photoAssetPath = this.getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                try {
                    // Set before the write so that the wallpaper-changed broadcast that follows
                    // finds it true and shows the success toast.
                    this.wallpaperPending = true;
                    final InputStream inputStream = this.getResources().getAssets().open(photoAssetPath);
                    try {
                        // The finally block closes the asset stream whether or not setStream
                        // succeeds.
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    }
                    finally {
                        inputStream.close();
                    }
                    this.getActivityTitleForAnalytics();
                }
                catch (IOException ex) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (this.wallpaperEnabled) {
            final String photoAssetPath = this.getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                // wallpaperEnabled is true on this path, so the export is named "wallpaper".
                final Uri exportUri = this.exportPhotoToPictures(position, this.wallpaperEnabled);
                final File file = new File(exportUri.getPath());
                final String absolutePath = file.getAbsolutePath();

                // Looks for an existing MediaStore row whose DATA column equals the exported path.
                // A found _ID such as 42 becomes a content URI ending in "/42".
                final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
                Uri uri;
                if (cursor != null && cursor.moveToFirst()) {
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                }
                else {
                    // If the scan has not indexed the file yet, a row holding only its path is
                    // inserted. If the file is missing because the copy failed, uri stays null and
                    // no chooser is launched.
                    if (file.exists()) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    else {
                        uri = null;
                    }
                }
                // The cursor is closed on both the found and not-found branches, after its _ID has
                // been read.
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    // Repeats the MIME type as an extra for handlers that read it from there
                    // rather than from the intent type.
                    intent.putExtra("mimeType", "image/*");
                    // Grants both read and write URI permission to the app that handles the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                        }
                        else {
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        final InputStream inputStream = this.getResources().getAssets().open(photoAssetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }
                                        finally {
                                            inputStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ioException) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                            catch (NullPointerException ex) {
                                return;
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    /**
     * While dragging, the page at position and the one to its right are both partly visible, so
     * both receive the current caption state as a non-user change.
     */
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        this.updatePhotoFragment(position, this.captionState, false);
        this.updatePhotoFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        this.pager.pendingSelection = null;
        this.updatePhotoFragment(position, this.captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery129083_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {

        return "Photo";
    }

    /**
     * Turns the two unpinned detail styles into their pinned forms. Any other style id from the
     * superclass passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the shared resolver reports the "material" theme.
        return Gallery129083_Content.themeResolver.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids set in onCreateContextMenu: 1 means wallpaper and 3 means share.
     * A current item of -1 goes straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case 1: {
                if (this.wallpaperEnabled) {
                    // Goes through the permission check, which sets the wallpaper for the current
                    // page once storage access is held.
                    this.checkStoragePermission();
                }
                return true;
            }
            // After starting the share, this case continues into case 2 and so also returns true.
            case 3: {
                if (this.shareEnabled) {
                    final Intent shareChooser = this.createShareChooser(currentItem);
                    if (shareChooser != null) {
                        this.startActivity(shareChooser);
                    }
                }
            }
            case 2:
                return true;
        }
    }

    /**
     * The order matters. captionState is settled before the adapter is built because getItem reads
     * it, the receiver registered here is paired with the unregister in onDestroy, and the adapter
     * is attached before the start index is applied.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery129083_activity_title);
        if (bundle != null) {
            // A bundle without the key gives true.
            this.captionState = bundle.getBoolean("CaptionState", true);
        }
        else {
            this.captionState = this.captionsEnabled;
        }
        this.imageCache = ImageCache.getInstance(this);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16 dp margin becomes 32 px on a density-2.0 screen.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndex) {
            final Bundle extras = this.getIntent().getExtras();
            int startIndex = -1;
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            // An "index_position" of -1, or no extra at all, keeps page 0. Otherwise the pager
            // jumps to that page without animation.
            if (startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }
        // Loads an ad into the layout's contentAdLayout container.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Group ids 1 and 3 are what onContextItemSelected switches on. Each entry is added only when
     * its feature is enabled.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the captions and wallpaper items when those features are off, then adds a share item
     * that always shows as a toolbar action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            final MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate for the same placement.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive this
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // This case does not test shareEnabled, because the share item is added only when sharing
        // is enabled.
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.set_as_wallpaper: {
                this.checkStoragePermission();
                return true;
            }
            case R.id.captions: {
                this.captionState = !this.captionState;
                final int currentItem = this.pager.getCurrentItem();
                // Only the visible page receives fromUser as true. The loop below updates every
                // other live page as a non-user change.
                this.updatePhotoFragment(currentItem, this.captionState, true);
                int i = 0;
                // Walks positions 0 to count - 1 through the adapter's weak references. Positions
                // that were cleared, collected or never built give null and are skipped.
                while (i < this.pagerAdapter.getCount()) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionState, false);
                    }
                    ++i;
                }
                return true;
            }
            case R.id.share: {
                final Intent shareChooser = this.createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    this.startActivity(shareChooser);
                }
                return true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Code 2 matches the requests made in checkStoragePermission. Only the first result is
        // checked because one permission is requested, and an empty result, as on a cancelled
        // request, does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setWallpaper(this.pager.getCurrentItem());
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Reads the same key as onCreate, with true as the default when it is absent.
            this.captionState = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stored under "CaptionState", which onCreate and onRestoreInstanceState read back.
            bundle.putBoolean("CaptionState", this.captionState);
        }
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
    protected void setContentView() {
        // This layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Reads and clears the outer activity's wallpaperPending, so at most one success toast is
     * shown per pending direct write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery129083_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129083_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Alongside the state adapter's own handling, keeps a weak reference to each live page
     * fragment by position, so the captions toggle can reach those fragments without keeping them
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;


        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        /**
         * Clears the reference for a destroyed page, so the caption loop skips it.
         */
        @Override
        public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
            super.destroyItem(viewGroup, position, object);
            final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the same array as getPhotoAssetPath, so pager positions and asset indices line
            // up.
            return Gallery129083_Content.this.getResources().getStringArray(R.array.Gallery129083_photo_files).length;
        }

        /**
         * Builds a page from the files, titles and captions arrays at the same index, so the
         * titles and captions arrays must be at least as long as files. The current captionState
         * is passed in so a newly built page matches the last toggle.
         */
        @Override
        public final Fragment getItem(final int position) {
            final Resources resources = Gallery129083_Content.this.getResources();
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery129083_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery129083_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery129083_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery129083/gallery_748110_626560_129083/" + files[position], titles[position], captions[position], Gallery129083_Content.this.captionState, Gallery129083_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup viewGroup, int position) {
            // The superclass returns the existing fragment or a new one from getItem. Any older
            // reference for the position is cleared and replaced, so the map holds one reference
            // per position.
            final Object result = super.instantiateItem(viewGroup, position);
            if (result != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)result;
                final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return result;
        }
    }
}
