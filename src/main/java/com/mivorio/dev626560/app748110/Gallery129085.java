/*
 * Shows photos bundled as app assets in a scrolling grid or list, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The adapter
 * reads thumbnail names from one string array, while the wallpaper and share actions read
 * full-size names from another using the same position. A wallpaper request first checks the
 * storage-write permission, keeping the chosen position in pendingIndex until the permission
 * result arrives. applyWallpaper then either streams the asset straight into WallpaperManager, or
 * copies it to public Pictures storage, finds or adds its MediaStore row and opens a "set as"
 * chooser. A receiver registered in onCreate and removed in onDestroy shows a success toast when a
 * direct wallpaper change it started completes.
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
import android.content.res.AssetManager;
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

/**
 * Implements PhotoClickListener so the adapter's view holders can call openPhotoDetail back on
 * this activity.
 */
public class Gallery129085 extends MivorioActivity implements PhotoClickListener {
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Set before the rationale dialog is shown, because the dialog's OK handler reads it later to
	 * make the permission request.
	 */
	int permissionRequestCode;
	/**
	 * The adapter position chosen from the context menu, kept across the asynchronous permission
	 * request so onRequestPermissionsResult applies the same photo.
	 */
	private int	pendingIndex;

    /**
     * Static, so the nested view holder can read it when deciding whether to attach a context
     * menu.
     */
    private static boolean				shareEnabled	= true;

    private Uri prepareWallpaperFile(int index, boolean forWallpaper) {
        String photoFile = getPhotoAssetPath(index);
        if (photoFile == "") {
            return null;
        }

        Uri src = Uri.parse(photoFile);
        if (src == null) {
            return null;
        }

        String filename = src.getLastPathSegment();
        // Keeps the dot, so "photo_01.png" gives ".png"; the asset name must contain a dot or
        // substring is given -1 and throws.
        String extension = filename.substring(filename.lastIndexOf("."));

        String defaultWallpaperPrefix = "wallpaper";
        String wallpaperPrefix = filename;
        String defaultWallpaperExtension = ".jpg";
        String wallpaperExtension = extension;

        // With forWallpaper set, the saved name becomes "wallpaper" plus the asset's own
        // extension, for example "wallpaper.png".
        if (forWallpaper) {
            if (filename == null ||"".equals(filename)) {
                wallpaperPrefix = defaultWallpaperPrefix;
                wallpaperExtension = defaultWallpaperExtension;
            }  else {
                wallpaperExtension = filename.substring(filename.lastIndexOf("."));
                wallpaperPrefix = defaultWallpaperPrefix;
            }
        } else {
            if (filename == null || "".equals(filename)) {
                wallpaperPrefix = "image";
                wallpaperExtension = defaultWallpaperExtension;
            }
        }


        File root;

        // getExternalStoragePublicDirectory exists only from API 8, so older systems build the
        // same Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Duvar Saatleri");
        } else {
            root = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Duvar Saatleri");
        }

        // The result is not checked. If the folder cannot be made, the copy below fails with an
        // IOException, which is logged and shown.
        root.mkdirs();
        String rootPath = root.getAbsolutePath();

        String uniqueWallpaperFile = null;
        if (rootPath != null) {
            uniqueWallpaperFile = uniqueFilePath(rootPath, wallpaperPrefix, wallpaperExtension);
        }

        Uri dest = null;
        File destFile = null;

        if (uniqueWallpaperFile != null) {
            dest = Uri.parse(uniqueWallpaperFile);
            if (dest != null) {
                destFile = new File(dest.getPath());
            }
        }

        if (destFile != null) {
            AssetFileDescriptor sourceAssetDescriptor = null;
            try {
                AssetManager assets = getResources().getAssets();
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset makes it throw an IOException, which lands in the catch below.
                sourceAssetDescriptor = assets.openFd(photoFile);

                copyAssetToFile(sourceAssetDescriptor, destFile);

                // The scan broadcast lets the gallery and MediaStore pick up the new file, which
                // applyWallpaper then looks up by path.
                Intent notifyMediaScanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
                sendBroadcast(notifyMediaScanner);

            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return dest;
    }

    private static String uniqueFilePath(String basedir, String filePrefix, String extension) {

        String fileName = filePrefix + extension;
        File attemptedFile = new File(basedir, fileName);
        int uniqueNumber = 0;
        while (attemptedFile.exists()) {
            fileName = filePrefix + (++uniqueNumber) + extension;
            attemptedFile = new File(basedir, fileName);
        }
        return "file://" + basedir + File.separator + fileName;

    }

    /**
     * Streams the asset in 8 KB chunks; errors are logged and rethrown so the caller can delete
     * the partial file and report it.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int bufferSize = 8192;
        int bytesRead;
        try {
            byte[] buffer = new byte[bufferSize];

            inputStream  = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at the end, and only bytesRead bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioeClose) {
                ioeClose.printStackTrace();
                throw ioeClose;
            }
        }
    }

	/**
	 * Supplies one square thumbnail cell per entry in the thumbnail index array, loading images
	 * through the shared ImageCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		String[]	photoFiles;
		Resources	resources;
		private final	LayoutInflater inflater;
		private	ImageCache imageCache = null;

		private PhotoClickListener clickListener;

        /**
         * Thumbnail names come from this array, while getPhotoAssetPath reads
         * Gallery129085_photo_files; the same position indexes both, so they must list the photos
         * in the same order.
         */
        int arrayResId = R.array.Gallery129085_photo_index_files;
		/**
		 * Side length in pixels of each square cell, computed by the activity from the screen
		 * size.
		 */
		private int itemWidth;


        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			this.photoFiles = resources.getStringArray(arrayResId);
			this.itemWidth = itemWidth;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder pvh = (PhotoViewHolder) holder;
			if (pvh != null && pvh.thumbnail != null) {
				// Uses the same asset folder as getPhotoAssetPath, so thumbnail and full-size
				// names share a directory.
				String filename = "Gallery129085/gallery_748110_626560_129085/" + photoFiles[position];
				SoftImageTarget newTarget = new SoftImageTarget(pvh.thumbnail, filename);

				// The tag records which path this view is now waiting for; a recycled view gets it
				// overwritten on its next bind.
				pvh.thumbnail.setTag(filename);

				// A non-null result is cached and applied at once, and the tag is cleared since
				// nothing is pending; on null, newTarget has been handed to the cache with the
				// path.
				BitmapDrawable cachedImage = this.imageCache.loadDrawable(filename, newTarget);
                if (cachedImage != null) {
                    pvh.thumbnail.setImageDrawable(cachedImage);
                    pvh.thumbnail.setTag(null);
                }
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Inflated against the parent for layout params but not attached, since RecyclerView
			// attaches item views itself.
			View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(rowView, itemWidth, this.clickListener);
		}

		/**
		 * Forwards taps to the listener and builds the context menu, storing the item's position
		 * as the menu item id.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

			private PhotoClickListener listener;

			public PhotoViewHolder(View view, int itemWidth, PhotoClickListener listener) {
				super(view);
				this.listener = listener;			
				view.setOnClickListener(this);

				// Only attach the context menu if wallpaper or share is enabled.
                if (wallpaperEnabled || shareEnabled) {
				    view.setOnCreateContextMenuListener(this);
                }

				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square itemWidth by itemWidth size; LinearLayout params are used,
					// so the thumbnail's parent in the entry layout is expected to be a
					// LinearLayout.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public void onClick(View view) {
                if (this.listener != null) {
                    // Reads the current adapter position at click time rather than the one at bind
                    // time.
                    int index = this.getAdapterPosition();
                    this.listener.openPhotoDetail(index);
                }
			}

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Group 1 means wallpaper and group 3 means share; onContextItemSelected reads the
                // position back through getItemId and ignores -1.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Evaluated once when the class loads; when false, the wallpaper menu entry is never added and
     * applyWallpaper returns at once.
     */
    private static final boolean		wallpaperEnabled = !DeviceCheck.isRestricted();

    /**
     * Maps a position to its full-size asset path, or "" when that array entry is empty; index
     * must lie within the array.
     */
    private String getPhotoAssetPath(int index) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery129085_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery129085/gallery_748110_626560_129085/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Two routes: below Gingerbread, unless WallpaperHelper asks for the chooser, the asset is
     * streamed straight into WallpaperManager; otherwise it is copied out, given a MediaStore Uri
     * and offered to other apps through a "set as" chooser.
     */
    private void applyWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperHelper.useSetAsChooser()) {

            String photoFile = getPhotoAssetPath(index);
            if (photoFile != "") {
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows finds
                    // it true and shows the success toast; cleared again on failure.
                    wallpaperPending = true;
                    AssetManager assetManager = this.getResources().getAssets();
                    InputStream is = assetManager.open(photoFile);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    // The inner finally closes the asset stream whether setStream succeeds or
                    // throws.
                    try {
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (!wallpaperEnabled) {
                return;
            }

            String photoFile = getPhotoAssetPath(index);

            if (photoFile == "") {
                return;
            }

            // wallpaperEnabled is true here because of the early return, so the copy is named
            // "wallpaper" plus the asset's extension.
            Uri dest = prepareWallpaperFile(index, wallpaperEnabled);

            File destFile = new File(dest.getPath());

            // Look up the MediaStore entry for the saved file, or insert one.
            String filePath = destFile.getAbsolutePath();
            ContentResolver cr = this.getContentResolver();
            String[] projection = new String[] { MediaStore.Images.Media._ID };
            String selection = MediaStore.Images.Media.DATA + "=? ";
            String[] selectionArgs = new String[] { filePath };
            Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

            if( c != null && c.moveToFirst() ) {
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                dest = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id );
            } else {
                if( destFile.exists() ) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    dest = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    dest = null;
                }
            }
            // The cursor is closed on both branches once its id has been read.
            if( c != null ) {
                c.close();
            }

            if (dest != null) {
                // ACTION_ATTACH_DATA with an image type reaches apps that offer "set as"; the URI
                // grants let the chosen app open the MediaStore Uri, and the "mimeType" extra
                // repeats the type for receivers that read it.
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(dest, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.isFallbackAvailable()) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            if (photoFile != "") {
                                try {
                                    wallpaperPending = true;
                                    AssetManager assetManager = this.getResources().getAssets();
                                    InputStream is = assetManager.open(photoFile);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    try {
                                        wm.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {
                            // ignore
                        }
                    }
                }
            }
        }
    }



	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Paired with unregisterReceiver in onDestroy so the receiver lives exactly as long as the
        // activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangeReceiver, intentFilter);

        // -1 marks the column count as not yet computed, so it is set only once per instance.
        if (columnCount == -1) {
            columnCount = ScreenMetrics.getColumnCount(this);
        }

        setToolbarTitle(R.string.Gallery129085_activity_title);
        recycler = (RecyclerView) this.findViewById(R.id.recycler);

		if (recycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side, and the column count is rounded up so
            // cells fill the width. Example 1000x1500: itemSize 333, 1000/333 = 3 but 3 < 3.003 so
            // spanCount 4, and itemSize becomes 250.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }
            itemSize = display.getWidth() / spanCount;

			recycler.setHasFixedSize(true);

			// HORIZONTAL and any unknown mode give a LinearLayoutManager list; VERTICAL gives a
			// grid with spanCount columns.
			switch (layoutMode) {
			case LinearLayoutManager.HORIZONTAL:
				recycler.setLayoutManager(layoutManager = new LinearLayoutManager(this));
                break;
			case LinearLayoutManager.VERTICAL:
				recycler.setLayoutManager(layoutManager = new GridLayoutManager(this, spanCount));
                break;
			default:
                recycler.setLayoutManager(layoutManager = new LinearLayoutManager(this));
            }

			// The adapter gets itemSize so every thumbnail is a square matching the grid column
			// width.
			adapter = new PhotoAdapter(this, itemSize, this);

			if (layoutMode == LinearLayoutManager.VERTICAL) {
				// Spacing is added only in grid mode, where cells sit side by side.
				recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recycler.setAdapter(adapter);
		}

		// The ad container is filled here and again whenever the base class calls onDelayedAdLoad.
		LinearLayout ad = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, ad);
	}

@Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout ad = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, ad);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the adapter position stored by onCreateContextMenu; -1 skips straight to
        // the superclass.
        int index = item.getItemId();
        boolean result = false;

        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:  // wallpaper
                    if (wallpaperEnabled) {
                        // Code and index are saved first because the permission answer arrives
                        // later in onRequestPermissionsResult.
                        permissionRequestCode = REQUEST_WALLPAPER_PERMISSION;
                        pendingIndex = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery129085.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, confirmListener).setNegativeButton(android.R.string.cancel, confirmListener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WALLPAPER_PERMISSION);
                            }
                        } else {
                            // With permission already held, the wallpaper is applied at once.
                            applyWallpaper(pendingIndex);
                        }
                    }

                    // The event is consumed even when wallpaper is disabled, so the superclass
                    // never sees group 1.
                    result = true;
                    break;
                // Group 2 is consumed without any action; no menu entry in this class uses it.
                case 2:
                    result = true;
                    break;
                case 3:  // share
                    result = true;
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            String photoFile = getPhotoAssetPath(index);
                            if (photoFile != "") {
                                // The photo is shared as a content Uri on the app's asset
                                // provider, with the asset path appended, so no file copy is
                                // needed; the type is declared as JPEG for every photo.
                                Uri uri = Uri.parse("content://com.mivorio.dev626560.app748110.provider.FileAssetProvider" + "/" + photoFile);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                chooser = Intent.createChooser(share, getString(R.string.share_using));
                            }
                        }

                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    // Unknown groups are left to the superclass.
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    private final BroadcastReceiver		wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast;
     * the chooser route never sets it.
     */
    private boolean				wallpaperPending		= false;
	int						columnCount				= -1;
	private int				itemSize				= 0;
	private int				spanCount				= 0;

	/**
	 * Shows the success toast only for changes this activity wrote directly, so wallpapers set
	 * through the chooser app or by others stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared so later wallpaper changes do not repeat the toast.
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	private int lastIndex = -1;

	// HORIZONTAL (0) shows a list, VERTICAL (1) shows a grid.
	private int layoutMode = LinearLayoutManager.VERTICAL;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch(requestCode) {
		case REQUEST_WALLPAPER_PERMISSION: {
			// If the request is canceled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pendingIndex);
			}
			// Returning here keeps this request code away from the superclass, which handles every
			// other code.
			return;
		}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate; leaving it registered would leak the receiver
		// after the activity is gone.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	/**
	 * Used both when requesting the permission and when matching the result.
	 */
	private final static int REQUEST_WALLPAPER_PERMISSION = 2;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129085_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the resolver reports the "material"
        // theme.
        return themeResolver.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    private static MivorioActivity.ThemeResolver themeResolver = new MivorioActivity.ThemeResolver();

    // Handle clicks on the PhotoAdapter items.
    @Override
    public final void openPhotoDetail(int index) {
        // The detail class is looked up by name at run time; if it cannot be found the tap is
        // silently ignored.
        try {
            Class clazz = Class.forName("com.mivorio.dev626560.app748110.Gallery129085_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail activity in the task, closing anything above it,
            // instead of stacking another copy; the position travels as the "index_position"
            // extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // ignore.
        }
    }
}
