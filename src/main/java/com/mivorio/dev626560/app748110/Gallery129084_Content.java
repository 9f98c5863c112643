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
import android.provider.MediaStore.Images;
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
import android.view.MenuInflater;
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

public class Gallery129084_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    private static ThemeResolver themeResolver = new ThemeResolver();

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    int currentPosition = -1;

    private int permissionRequestCode;

    private boolean useIntentPosition = true;
    /**
     * Wallpaper options are off on devices that DeviceCheck reports as restricted. The menu,
     * context menu and setWallpaperForPosition all check this flag.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private boolean wallpaperPending = false;

    private boolean captionsVisible = captionsDefault;

    private ImageCache imageCache = null;

    /**
     * Copy the image from assets to external storage and have it added to the photo album
     * @return contentUri to the image
     */
    private Uri saveImageToPictures(int position, boolean forWallpaper) {
        // copy the image file in the assets folder to external storage and
        // ask the media scanner to add it to the photo album.
        
        // Determine the image file name based on its current name in assets
        String path = getPhotoPath(position);
        Uri contentUri = null;
        // make sure we have something - otherwise there's nothing to do
        if (path != "") {
            contentUri = Uri.parse(path);
            if (contentUri == null) return null;
            String fileName = contentUri.getLastPathSegment();
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
            // For wallpaper saves, the base name is always "wallpaper" and only the asset's
            // extension is kept. buildUniqueFileUri then numbers repeat saves instead of
            // overwriting earlier ones.
            if (forWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
                else {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            }
            else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }
            File saveDir = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                saveDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),File.separator + "Duvar Saatleri");
            }
            else {
                saveDir = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "Pictures" + File.separator + "Duvar Saatleri");
            }

            if (!saveDir.exists()) saveDir.mkdirs();


            String fileUri = saveDir.getAbsolutePath();
            
            
            if (fileUri != null) {
                fileUri = buildUniqueFileUri(fileUri, fileName, fileExtension);
            }
            File exportFile = null;
            if (fileUri != null){
                contentUri = Uri.parse(fileUri);
                if (contentUri != null) exportFile = new File(contentUri.getPath());
            }
            else contentUri = null; // bail out if we didn't get a valid unique file name
            
            if (exportFile != null) {
                // Create an input stream from the asset file
                try {
                    AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(path);
                    copyAssetToFile(fileDescriptor,exportFile);
                    // The media scanner broadcast is sent only after a successful copy, so the
                    // album picks up a complete file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                }
                catch (IOException e){
                    e.printStackTrace();
                    exportFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Null is returned only when no unique name was produced. If the copy throws, the URI of
        // the intended file is still returned, and the partial file is removed.
        return contentUri;
    }
    
    private static String buildUniqueFileUri(String folder, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(folder, fileName);
        int counter = 0;
        // loop through all file(n) names until we hit one that doesn't exist yet
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(folder, fileName);
        }
        
        return "file://" + folder + File.separator + fileName;
    }
    
    private void requestWallpaperPermissionAndSet() {
        // If we don't have permissions to save, request them. Accept/decline will
        // return to onRequestPermissionsResult where we will try the action again
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(Gallery129084_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // If we have already asked, show an explanation first.
            // If they agree, request again and if they don't, nothing happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery129084_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Gallery129084_Content.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                new AlertDialog.Builder(Gallery129084_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else {
                // no rationale was required, ask for permission now.
                ActivityCompat.requestPermissions(Gallery129084_Content.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            // we already have permission so just go ahead and use it.
            setWallpaperForPosition(pager.getCurrentItem());
        }
    }
    
    private void updateFragmentState(int position, boolean showCaptions, boolean animate) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {

            // instantiateItem returns the adapter's existing fragment for the position or creates
            // one. It also records it in fragmentRefs.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(showCaptions,animate);
            }
        }
    }
    
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // if the user asked to set the image as wallpaper, let them know that it's been set
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the whole asset into dest and closes both streams. Any IOException is logged and
     * rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException {
        int BUFFER_SIZE = 8192;
        
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            input = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));
            // Transfer bytes from input to output
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
        catch (IOException ex){
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            }
            catch(IOException ex){
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private Intent createShareIntent(int position) {
        if (!shareEnabled) return null;

        // create a share intent so the user can share the image with other apps or email etc.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        
        String path = getPhotoPath(position);
        if (path != "") {
            String extension = path.substring(path.lastIndexOf("."));
            // A millisecond timestamp gives each shared copy in the private files directory its
            // own name. The asset's extension is kept, so 1700000000000 plus ".jpg" gives
            // 1700000000000.jpg.
            String outputFileName = System.currentTimeMillis() + extension;
            File outputFile = new File(getFilesDir(), outputFileName);
            
            try {
                byte[] buffer = new byte[1024];
                // Create an input stream from the asset file
                try (InputStream input = getAssets().open(path);
                     FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    while (true){
                        int read = input.read(buffer,0,1024);
                        // A read of -1 (end of stream) or 0 ends the copy.
                        if (read <= 0) break;
                        fileOutputStream.write(buffer, 0, read);
                    }
                }

                // The authority is the package name plus ".provider". It has to be the authority
                // the FileProvider is declared with, or no URI can be built and null is returned.
                Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider",
                        outputFile);
                // Without the read grant, the receiving app cannot open the private file behind
                // the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                return share;
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private Intent createShareChooser(int position) {
        if (!shareEnabled) return null;

        Intent share = createShareIntent(position);
        if (share != null) {
            return Intent.createChooser(share,getString(R.string.share_using));
        }
        else return null;
    }

    // Returns the asset path of the photo at the given position, or "" if there is none
    private String getPhotoPath(int position) {
        // Pages, sharing and wallpaper all resolve a position through this same array. An index
        // outside the array gives "".
        String[] files = getResources().getStringArray(R.array.Gallery129084_photo_files);
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return "Gallery129084/gallery_748110_626560_129084/" + files[position];
        }
        return "";
    }

    private void setWallpaperForPosition(int position) {
        if (!wallpaperEnabled) return;

        // On old platforms without stream support, the asset stream is handed to WallpaperManager
        // directly. No copy is made on external storage, so no permission is involved there.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !(WallpaperHelper.useSetAsChooser())){
            String path = getPhotoPath(position);
            // make sure we have an asset to use otherwise there's nothing to do
            if (path != "") {
                try{
                    // Set the flag before the call, because the wallpaper-changed broadcast can
                    // arrive once setStream succeeds. The flag is reset on failure so a later
                    // unrelated change shows no toast.
                    wallpaperPending = true;
                    InputStream stream = this.getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    finally {
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException e){
                    wallpaperPending = false;
                    Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            if (!wallpaperEnabled) return;

            // Determine the image's path based on its current name in assets
            String path = getPhotoPath(position);
            // make sure we have path otherwise there's nothing to do
            if (path != "") {
                // wallpaperEnabled is known to be true here, so the copy is always saved under the
                // "wallpaper" name.
                Uri contentUri = saveImageToPictures(position,wallpaperEnabled);
                // Add the image file to the Images table in the MediaStore

                // look the file up in the media store and insert it if it isn't there yet
                File importedFile = new File(contentUri.getPath());
                String filename = importedFile.getAbsolutePath();
                // Look for an existing MediaStore row for this exact file first, so a second "set
                // as" on the same file reuses its content URI instead of adding a duplicate row. A
                // new row is inserted only when the file is on disk but not yet indexed. Otherwise
                // contentUri becomes null and nothing is launched.
                Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { Images.Media._ID }, Images.Media.DATA+"=? ",
                        new String[] { filename }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));

                    contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (importedFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(Images.Media.DATA, filename);
                    // Insert it into the database
                    contentUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else {
                    contentUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (contentUri != null) {
                    // Launch the "set as" chooser with this image as its starting point
                    // if we can't, try using the older method.
                    Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setIntent.setDataAndType(contentUri, "image/*");
                    setIntent.putExtra("mimeType", "image/*");
                    // grant read and write access to the image
                    setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setIntent,getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen "set as" app run in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    getActivityTitleForAnalytics();
                    
                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex){
                        // if we have the wallpaper picker, use it
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                        }
                        // otherwise, set the wallpaper directly from the asset
                        else {
                            try {
                                // make sure we have an asset to use otherwise there's nothing to do
                                if (path != "") {
                                    try{
                                        wallpaperPending = true;
                                        InputStream stream = this.getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        finally {
                                            stream.close();
                                        }
                                    
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e){
                                        wallpaperPending = false;
                                        Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException nex){
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, the page at position and the one to its right can both be on screen, so
        // both get the current caption state. updateFragmentState ignores position+1 past the last
        // page.
        updateFragmentState(position,captionsVisible,false);
        updateFragmentState(position+1,captionsVisible,false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pendingSelection = null;

        updateFragmentState(position,captionsVisible,false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // handle the context menu
        int position = pager.getCurrentItem();
        // Group ids match those given in onCreateContextMenu: 1 is wallpaper and 3 is share.
        if (position != -1){
            switch (item.getGroupId()) {
                case 1: //this is our set as wallpaper option
                    if (!wallpaperEnabled) break;
                    requestWallpaperPermissionAndSet();
                    break;
                case 2:
                    break;
                case 3: //this is our share option
                    if (!shareEnabled) break;
                    // Launch the share chooser for this image
                    Intent chooser = createShareChooser(position);
                    if (chooser != null){
                        startActivity(chooser);
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129084_activity_title);
    }
    //override specific methods for Gallery activities to use photo as type

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {

        int res = super.getDetailOverridesResId();

        // Unpinned detail styles are switched to their pinned versions. Any other style is passed
        // through unchanged.
        if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (res == R.style.DetailOverrides_UnpinnedNoImage){
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return res;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeResolver.usesTheme(this, "material");
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery129084_activity_title);

        if(savedInstanceState!= null) {
            // "CaptionState" is the key written in onSaveInstanceState. If it is absent, captions
            // default to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so it stays active for the activity's
        // whole lifetime.
        registerReceiver(wallpaperReceiver, wallIntentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager)findViewById(R.id.pager);
        
        // set a dimension for the margin between pages based on a dpi value
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentPosition){
            // If we were opened from a list, reposition where we are
            // based on the index passed to us
            int index = -1;
            Bundle extras = getIntent().getExtras();
            
            if (extras != null) {
                // An "index_position" extra of -1 or none leaves the pager on its first page.
                // Otherwise it jumps there without animation.
                index = extras.getInt("index_position", -1);
            }
            
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        
        // Load an ad into the content ad layout
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // fill in our context menu based on the action bar options we show
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // These group ids are the ones onContextItemSelected switches on.
        if (wallpaperEnabled) menu.add(1,0,0,R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3,0,0,R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the images activity menu.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Captions can be toggled only when they are shown by default.
            if (!captionsDefault){
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
        // Load an ad into the content ad layout
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentPosition = 0;
        switch (item.getItemId())
        {
            case R.id.captions:
                // toggle caption visibility and update fragments.
                captionsVisible = !captionsVisible;
                currentPosition = pager.getCurrentItem();
                updateFragmentState(currentPosition,captionsVisible,true);
                // also update the other cached pages so that if we swipe
                // they have current values
                for (int i = 0; i < pagerAdapter.getCount(); i++){
                    Fragment fragment = null;
                    // Only fragments still referenced get updated. Cleared or collected entries
                    // are skipped, and those pages will be built from captionsVisible when
                    // recreated. The current page was already updated with animate set.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if ((i != currentPosition) && (photoViewerFragment != null)){
                        photoViewerFragment.setCaptionVisible(captionsVisible,false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // try to set the wallpaper
                requestWallpaperPermissionAndSet();
                return true;
            case R.id.share:
                // share the image
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The wallpaper chooser requires that we save the file to external storage
                // if it isn't already there. If we get permission to save, set this photo
                // as the wallpaper.
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaperForPosition(pager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            // Uses the same key and default as onCreate. It runs before the superclass restores
            // the pages, so restored fragments see the saved state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(outState != null){
            // Read back in onCreate and onRestoreInstanceState under the same key.
            outState.putBoolean("CaptionState", captionsVisible);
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
        setContentView(R.layout.photo_main);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter{

        /**
         * Keyed by page position. Weak references keep this map from holding fragments alive after
         * the FragmentStatePagerAdapter drops them.
         */
        Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<Integer,WeakReference<Fragment>>();
                
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            super.destroyItem(container, position, object);

            // Clear the reference for a destroyed page so the captions toggle no longer reaches
            // that fragment.
            WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
            if (oldFragment != null){
                oldFragment.clear();
            }
        }

        @Override
         public int getCount() {
            Resources r = getResources();
            String array[] = r.getStringArray(R.array.Gallery129084_photo_files);

            // The page count comes from the file list alone. The titles and captions arrays are
            // indexed by the same position in getItem, so each needs at least as many entries.
            return array.length;
         }

         @Override
         public Fragment getItem(int position) {
            
            Resources r = getResources();
            if (r == null) return null;
            String files[] = r.getStringArray(R.array.Gallery129084_photo_files);
            String titles[] = r.getStringArray(R.array.Gallery129084_photo_titles);
            String captions[] = r.getStringArray(R.array.Gallery129084_photo_captions);
            if ((files == null) || (titles == null) || (captions == null)) return null;
            
            // The folder prefix must stay the same as the one in getPhotoPath. Share and wallpaper
            // read the asset through that path, while the fragment displays this one.
            String path = "Gallery129084/gallery_748110_626560_129084/" + files[position];
            
            return PhotoViewerFragment.newInstance(
                    path,titles[position],captions[position],captionsVisible,imageCache);
         }
         
        @Override
        public Object instantiateItem(ViewGroup vg, int position){
            Object obj = super.instantiateItem(vg, position);
            if (obj != null){
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
                if (oldFragment != null){
                    oldFragment.clear();
                }
                // Replace any older reference for the position with the fragment actually in use
                // now.
                fragmentRefs.put(position,new WeakReference<Fragment>(frag));
            }
            return obj;
        }

    }
}
