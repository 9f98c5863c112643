/*
 * Shows the bundled photos in a swipeable pager with optional captions, and lets the user share
 * the current photo or set it as wallpaper. Asset paths, titles and captions come from three
 * parallel string arrays indexed by pager position. PhotoPagerAdapter builds a PhotoViewerFragment
 * for each position and keeps weak references so the caption toggle can reach live fragments.
 * Sharing copies the asset into app-private storage and hands out a FileProvider URI. Setting a
 * wallpaper first checks storage permission, then copies the asset into public Pictures storage,
 * resolves a MediaStore URI and offers a "set as" chooser, falling back to writing through
 * WallpaperManager. wallpaperPending connects such a direct write to the receiver that shows the
 * success toast.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129085_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Evaluated once, when the activity is constructed; it gates the wallpaper menu entries and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    /**
     * Also decides in onCreateOptionsMenu whether the captions toggle item exists at all.
     */
    private boolean captionsDefault = true;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

    /**
     * Set just before a direct WallpaperManager write and reset on failure, so the receiver can
     * tell this activity's change apart from others.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before any request; onRequestPermissionsResult matches the literal 2, so the two
     * values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * One state shared by every page; saved under "CaptionState" and passed to each new fragment.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    private Uri saveWallpaperFile(int position, boolean forWallpaper) {
        final String pathFile = getPhotoAssetPath(position);
        Uri dest = null;
        if (pathFile != "") {
            Uri uri = Uri.parse(pathFile);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot: "sunset.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String fileNameNoExt = fileName;
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileNameNoExt = "wallpaper";
                        extension = ".jpg";
                    } else {
                        fileNameNoExt = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileNameNoExt = "image";
                        extension = ".jpg";
                    }
                }

                File storageDir;
                // API 8 and above use the platform Pictures directory; older builds assemble the
                // same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Duvar Saatleri");
                } else {
                    storageDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Duvar Saatleri");
                }

                // The result of mkdirs is ignored. If the folder cannot be made, the copy below
                // fails with an IOException that is logged and shown.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                String destPath = storageDir.getAbsolutePath();
                String destUri = null;
                if (destPath != null) {
                    // Picks the first unused name, so an earlier wallpaper copy is never
                    // overwritten.
                    destUri = uniqueFilePath(destPath, fileNameNoExt, extension);
                }
                if (destUri != null) {
                    dest = Uri.parse(destUri);
                    if (dest != null) {
                        File destFile = new File(dest.getPath());
                        try {
                            // openFd works only for assets stored uncompressed in the APK;
                            // otherwise it throws, and that exception lands in the catch below.
                            copyAssetToFile(
                                    getResources().getAssets().openFd(pathFile), destFile);
                            // The scan runs asynchronously, so setAsWallpaper may query MediaStore
                            // before the file is indexed.
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
                            sendBroadcast(mediaScanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            destFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        return dest;
    }

    private static String uniqueFilePath(String destPath, String fileNameNoExt, String extension) {
        String thisTry = fileNameNoExt + extension;
        File checkFile = new File(destPath, thisTry);

        int idx = 0;
        while (checkFile.exists()) {
            ++idx;
            thisTry = fileNameNoExt + idx + extension;
            checkFile = new File(destPath, thisTry);
        }
        return "file://" + destPath + File.separator + thisTry;
    }


    /**
     * With WRITE_EXTERNAL_STORAGE already granted, it goes straight to setAsWallpaper for the
     * current page. Otherwise it requests the permission, and onRequestPermissionsResult continues
     * only after a grant. When the system asks for a rationale, a dialog explains first, and
     * Cancel ends the flow.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Only OK triggers the request; Cancel and dismissal fall
                                    // through to the default case and do nothing.
                                    case DialogInterface.BUTTON_POSITIVE://if click on request
                                        ActivityCompat.requestPermissions(Gallery129085_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // Uses the literal request code 2, which onRequestPermissionsResult expects.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
            return;
        }
        setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * Pushes the caption state to the fragment at position. The range check absorbs position + 1
     * on the last page and negative positions. instantiateItem returns the fragment the adapter
     * already holds, or creates one through getItem, and also records it in fragmentRefs.
     */
    private void refreshPhotoFragment(int position, boolean displayCaptions, boolean animate) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (frag != null) {
                frag.setCaptionVisible(displayCaptions, animate);
            }
        }
    }

    /**
     * Streams the asset into dest through an 8 KB buffer and closes both streams in finally. Read,
     * write and close failures are all rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Copies the asset into getFilesDir() under a name of the current milliseconds plus the
     * asset's extension, for example "1234567890.jpg". It then wraps the copy in a FileProvider
     * URI whose authority is the package name plus ".provider". Returns null when sharing is off,
     * the position has no asset, or any step throws.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetFile = getPhotoAssetPath(position);
            Intent result = null;
            if (assetFile != "") {
                String extension = assetFile.substring(assetFile.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File shareFile = new File(getFilesDir(), fileName);
                try {
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    try (InputStream istr = getAssets().open(assetFile);
                         FileOutputStream fileOutputStream = new FileOutputStream(shareFile)) {
                        // read returns -1 at end of stream, which also ends this loop.
                        while ((bufferLength = istr.read(buffer, 0, 1024)) > 0) {
                            fileOutputStream.write(buffer, 0, bufferLength);
                        }
                    }

                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()
                            + ".provider", shareFile);
                    // Lets whichever app the user picks read the content URI without holding any
                    // storage permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    result = shareIntent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns null when sharing is off or no share intent could be built, and then nothing is
     * started.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareChooser = null;
            Intent shareIntent = createShareIntent(position);

            if (shareIntent != null) {
                shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return shareChooser;
        }
        return null;

    }

    /**
     * Maps a pager position to its asset path. Returns the literal "" for an out-of-range
     * position or an empty entry, and callers test for no asset by reference against "".
     */
    private String getPhotoAssetPath(int position) {
        // Re-reads the resource array on each call, so it always matches the array the adapter
        // uses.
        String[] files = getResources().getStringArray(R.array.Gallery129085_photo_files);
        String result = "";
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            result = "Gallery129085/gallery_748110_626560_129085/" + files[position];
        }
        return result;
    }

    /**
     * Takes one of two routes. On API 9 and above, or when WallpaperHelper.useSetAsChooser() is
     * true, it copies the photo to public storage and offers an ACTION_ATTACH_DATA chooser.
     * Otherwise it writes the asset directly through WallpaperManager. Does nothing when the
     * wallpaper feature is off.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperHelper.useSetAsChooser()) {

                if (wallpaperEnabled) {

                    String assetPath = getPhotoAssetPath(position);
                    if (assetPath != "") {
                        Uri photoUri = saveWallpaperFile(position, wallpaperEnabled);
                        File imageFile = new File(photoUri.getPath());
                        String absoluteFilePath = imageFile.getAbsolutePath();
                        // Looks up an existing MediaStore row by the absolute file path in the
                        // DATA column.
                        Cursor cur = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{ absoluteFilePath }, null);
                        Uri result = null;
                        if (cur != null && cur.moveToFirst()) {
                            int idIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cur.getInt(idIndex);
                            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else {
                            // Because the media scan may not have finished, a missing row is
                            // created here, but only if the copied file still exists.
                            if (imageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                                result = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cur != null) {
                            cur.close();
                        }
                        if (result != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                            // uses the image, such as a wallpaper setter. Read and write grants go
                            // to that app.
                            Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setWallpaperIntent.setDataAndType(result, "image/*");
                            setWallpaperIntent.putExtra("mimeType", "image/*");
                            setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(setWallpaperIntent,
                                    getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.isFallbackAvailable()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    boolean fallBackFailed = true;
                                    try {
                                        if (assetPath != "") {
                                            fallBackFailed = false;
                                            try {
                                                // Set before setStream because the write itself
                                                // triggers the WALLPAPER_CHANGED broadcast that the
                                                // receiver checks.
                                                wallpaperPending = true;
                                                InputStream istr = getResources()
                                                        .getAssets().open(assetPath);

                                                WallpaperManager mgr = WallpaperManager
                                                        .getInstance(this);
                                                try {
                                                    mgr.setStream(istr);
                                                } finally {
                                                    istr.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                fallBackFailed = true;
                                                wallpaperPending = false;
                                            }
                                        }
                                        if (fallBackFailed) {
                                            Toast.makeText(this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older route: writes the asset stream straight to the wallpaper. Success is
                // reported by the receiver toast, failure by the toast below.
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream istr = getResources().getAssets()
                                .open(assetPath);
                        WallpaperManager mgr = WallpaperManager
                                .getInstance(this);
                        try {
                            mgr.setStream(istr);
                        } finally {
                            istr.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Request code 2 resumes the wallpaper flow on the current page only when the first result is
     * a grant; a denial ends it silently. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getResources().getString(R.string.Gallery129085_activity_title);
    }


    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and returns any other
     * style unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            if (result == R.style.DetailOverrides_UnpinnedNoImage) {
                result = R.style.DetailOverrides_PinnedNoImage;
            }
        }
        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The up/parent navigation is offered only when the current theme is the "material" one.
        return themeResolver.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Static, so one resolver is shared by every instance of this activity.
     */
    private static MivorioActivity.ThemeResolver themeResolver = new MivorioActivity.ThemeResolver();

    /**
     * Shows the success toast only while wallpaperPending is set, then clears it, so at most one
     * toast follows each direct write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference to the fragment last instantiated there. This
         * lets the caption toggle reach live fragments without keeping destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment result = null;
            final Resources r = getResources();
            if (r != null) {
                final String[] photoNames =
                        r.getStringArray(R.array.Gallery129085_photo_files);
                final String[] photoTitles =
                        r.getStringArray(R.array.Gallery129085_photo_titles);
                final String[] photoCaptions =
                        r.getStringArray(R.array.Gallery129085_photo_captions);
                if (photoNames != null && photoTitles != null && photoCaptions != null) {
                    final String assetPath = "Gallery129085/gallery_748110_626560_129085/" + photoNames[position];
                    result = PhotoViewerFragment.newInstance(assetPath,
                            photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return result;
        }

        @Override
        public final int getCount() {
            final Resources r = getResources();
            final String[] photoNames =
                    r.getStringArray(R.array.Gallery129085_photo_files);
            return photoNames.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object o = super.instantiateItem(container, position);

            if (o != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) o;

                // Clears any older reference for the same position before recording the current
                // fragment.
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return o;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry is kept but cleared, so a later get() returns null and the caption
            // loop skips that position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Runs on every scroll frame. During a swipe the page and its right-hand neighbour are both
     * visible, so both get the current caption state without animation.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshPhotoFragment(position, captionsVisible, false);
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pendingSelection = null;
        // Re-applies captions without animation to a fragment that may have been created before
        // the last toggle.
        refreshPhotoFragment(position, captionsVisible, false);
    }

    /**
     * Caption state is restored before the adapter exists, so the first fragments are built with
     * it. The adapter is attached before setCurrentItem so the start index can be applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery129085_activity_title);

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, f);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);

        float pageOffset = 16.0f;
        Resources r = getResources();
        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pageOffset,
                r.getDisplayMetrics()
        );
        pager.setPageMargin(pixels);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            int startIndex = -1;

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // A missing extra stays -1 and leaves the pager on its first page. ViewPager
                // clamps an index beyond the last page to the last page.
                startIndex = extras.getInt("index_position", -1);
            }

            if (startIndex != -1) {
                pager.setCurrentItem(startIndex, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same ad load runs again from onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);

    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.pager and R.id.contentAdLayout, both looked up by id in
        // this class.
        setContentView(R.layout.photo_main);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;

            case R.id.captions:
                captionsVisible = ! captionsVisible;
                int currentPosition = pager.getCurrentItem();
                refreshPhotoFragment(currentPosition, captionsVisible, true);
                // Positions never instantiated, or whose references were cleared or collected,
                // yield null and are skipped.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment frag = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        frag = fragRef.get();
                    }
                    PhotoViewerFragment pvFrag = (PhotoViewerFragment) frag;
                    if (i != currentPosition) {
                        if (pvFrag != null) {
                            pvFrag.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Group ids carry the meaning: 1 is wallpaper and 3 is share. onContextItemSelected dispatches
     * on the same ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    return true;

                // Group 2 is consumed without any action.
                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(position);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Saves the caption state under "CaptionState", the key read back in onCreate and
     * onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Read before calling super, so the field already holds the saved state while the
        // superclass restores view state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    /**
     * Drops the captions item when captions are off by default and the wallpaper item when
     * wallpapers are disabled. The share item is added in code with id R.id.share, the id
     * onOptionsItemSelected matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (! captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (! wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

}
