/*
 * Shows a swipeable pager of photos bundled as app assets and lets the user toggle captions, share
 * the current photo, or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of three parallel string arrays (files, titles, captions) and keeps weak references by
 * position, so caption toggles can reach pages that are still alive. A wallpaper request first
 * passes a storage-permission check. It then either streams the asset to WallpaperManager, or
 * exports it to the public Pictures folder, resolves a media-store URI and opens an ATTACH_DATA
 * chooser. Sharing copies the asset into internal storage and exposes it through a FileProvider
 * URI. Caption visibility survives recreation under the "CaptionState" key.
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

/**
 * Registers itself as the pager's page-change listener, so dragging and selecting pages keep each
 * visible fragment's caption in step with captionsVisible.
 */
public class Gallery129082_Content extends MivorioActivity implements
	ViewPager.OnPageChangeListener
{

	/**
	 * Static and shared by all instances; only isParentReachable reads it.
	 */
	private static MivorioActivity.ThemeResolver themeResolver = new MivorioActivity.ThemeResolver();
	int pendingIndex = -1;
	/**
	 * When true, onCreate jumps to the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once per instance from DeviceCheck.isRestricted(); it gates the context-menu
	 * entry, the options item and setWallpaperFromPhoto.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, which is why it
	 * is final.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before each direct WallpaperManager.setStream call and reset on failure or
	 * after the toast, so only wallpaper changes this screen started produce the success message.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Java runs field initializers in textual order, so captionsEnabled is already true when this
	 * line copies it; moving this field above captionsEnabled would make it start false.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * onCreate assigns this before attaching the adapter, so every fragment built by getItem
	 * receives the cache rather than null.
	 */
	private ImageCache imageCache = null;
	/**
	 * Stored in a field because the rationale dialog's listener reads it later, after
	 * checkStoragePermissionAndSetWallpaper has returned.
	 */
	private int permissionRequestCode;

	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Any wallpaper change arriving while no set is pending, such as one made by another
			// app, is ignored.
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
					.show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Loads into the same ad container and placement that onCreate uses.
		AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	/**
	 * Left empty; the listener interface requires it.
	 */
	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// The page at position is scrolling out and position + 1 is sliding in, so both are kept in
		// step with the current caption setting while the user drags.
		refreshPhotoFragment(position, captionsVisible, false);
		refreshPhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		// Once a page is actually selected, the pager's pendingSelection is cleared, and the
		// caption state is applied to the new page.
		viewPager.pendingSelection = null;
		refreshPhotoFragment(position, captionsVisible, false);
	}

	public final class PhotoPagerAdapter extends
		FragmentStatePagerAdapter
	{
		/**
		 * Weak references keep this map from holding destroyed fragments alive. destroyItem clears
		 * a reference but leaves its key, so a lookup can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final int getCount()
		{
			// The page count comes from the files array alone; titles and captions are indexed by
			// the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery129082_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			PhotoViewerFragment result = null;

			Resources resources = getResources();
			if (resources != null)
			{
				String[] files = resources
					.getStringArray(R.array.Gallery129082_photo_files);
				String[] titles = resources
					.getStringArray(R.array.Gallery129082_photo_titles);
				String[] captions = resources
					.getStringArray(R.array.Gallery129082_photo_captions);

				if (files != null && titles != null && captions != null)
				{
					// Uses the same folder prefix as getPhotoAssetPath, so a page and its share or
					// wallpaper actions point at the same asset.
					result = PhotoViewerFragment.newInstance
						(
							"Gallery129082/gallery_748110_626560_129082/" + files[position], titles[position], captions[position],
							captionsVisible,
							imageCache
						);
				}
			}

			// Stays null when resources or any of the arrays are unavailable.
			return result;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The superclass returns the fragment already attached for this position, or builds
			// one through getItem; refreshPhotoFragment relies on this to reach the live fragment.
			Object result = super.instantiateItem(container, position);

			if (result != null)
			{
				PhotoViewerFragment currentFragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> mapReference =
					photoFragments.get(position);

				if (mapReference != null)
				{
					// The old reference is cleared before it is replaced, so a copy of it held
					// elsewhere cannot still reach the earlier fragment.
					mapReference.clear();
				}

				photoFragments.put(position, new WeakReference<Fragment>(currentFragment));
			}

			return result;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			WeakReference<Fragment> mapReference =
				photoFragments.get(position);

			if (mapReference != null)
			{
				// Only the referent is dropped; the map entry stays until instantiateItem replaces
				// it.
				mapReference.clear();
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery129082_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	/**
	 * Returns an empty string for a position outside the array or a blank file entry, and callers
	 * test for that empty result before touching assets. For example, position 3 in a three-entry
	 * array gives "".
	 */
	private String getPhotoAssetPath(int position)
	{
		String result = "";

		String[] fileNames =
			getResources().getStringArray(R.array.Gallery129082_photo_files);

		if (position >= 0 && position < fileNames.length && !"".equals(fileNames[position]))
		{
			result = "Gallery129082/gallery_748110_626560_129082/" + fileNames[position];
		}

		return result;
	}

	private Uri exportPhotoToPictures(int itemIndex, boolean isWallpaperImage)
	{
		File destinationFile = null;
		Uri uri = null;

		String sourceAssetPath = getPhotoAssetPath(itemIndex);

		if (sourceAssetPath != "")
		{
			uri = Uri.parse(sourceAssetPath);
			if (uri != null)
			{
				String baseName = uri.getLastPathSegment();
				// The extension keeps its dot: "sunset.jpg" gives ".jpg".
				String extension = baseName.substring(baseName.lastIndexOf("."));

				// Ordinary exports keep the asset's file name. Wallpaper exports reuse the base
				// "wallpaper", so repeated wallpaper exports become wallpaper.jpg, wallpaper1.jpg,
				// and so on.
				if (!isWallpaperImage)
				{
					if (baseName != null && !("".equals(baseName)))
					{
						String name = baseName;
						extension = name.substring(name.lastIndexOf("."));
						baseName = name;
					}
					else
					{
						baseName = "image";
						extension = ".jpg";
					}
				}
				else
				{
					if (baseName != null && !("".equals(baseName)))
					{
						String name = baseName;
						extension = name.substring(name.lastIndexOf("."));
						baseName = "wallpaper";
					}
					else
					{
						baseName = "wallpaper";
						extension = ".jpg";
					}
				}

				File destinationFolder;

				// getExternalStoragePublicDirectory first appeared in API 8; older builds compose
				// the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destinationFolder = new File(Environment.
						getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Duvar Saatleri");
				}
				else
				{
					destinationFolder =
						new File(Environment.getExternalStorageDirectory() + File.separator +
							"Pictures" + File.separator + "Duvar Saatleri");
				}

				if (!destinationFolder.exists())
				{
					// mkdirs also creates any missing parent directories.
					destinationFolder.mkdirs();
				}

				String galleryFilePath = destinationFolder.getAbsolutePath();
				String galleryPath = null;

				if (galleryFilePath != null)
				{
					galleryPath = uniqueFileUrl(galleryFilePath, baseName, extension);
				}

				if (galleryPath != null)
				{
					uri = Uri.parse(galleryPath);
					if (uri != null)
					{
						destinationFile = new File(uri.getPath());
					}
				}
				else
				{
					uri = null;
				}
				if (destinationFile != null)
				{
					try
					{
						AssetManager assets = getResources().getAssets();
						AssetFileDescriptor source = assets.openFd(sourceAssetPath);
						copyAssetToFile(source, destinationFile);

						// The scan broadcast gets the copy indexed, so gallery apps can list it
						// and a later media-store query can find it by path.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(scanIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
					}
				}
			}
		}

		return uri;
	}

	/**
	 * Tries baseName+extension first, then baseName1, baseName2, and so on. If wallpaper.jpg and
	 * wallpaper1.jpg both exist, the loop checks wallpaper.jpg, switches to wallpaper1.jpg, finds
	 * it taken, and settles on wallpaper2.jpg.
	 */
	private static String uniqueFileUrl(String directory, String baseName, String extension)
	{
		File file;

		String filename = baseName + extension;
		file = new File(directory, filename);

		for (int index = 1; file.exists(); ++index, file = new File(directory, filename))
		{
			filename = baseName + index + extension;
		}

		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Streams the asset through buffered streams in 8 KiB chunks. Any IOException is logged and
	 * rethrown so the caller can delete the partial file, and both streams are closed in the
	 * finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File destination)
		throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			final byte[] buf = new byte[8192];
			int len;

			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			while ((len = in.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * onRequestPermissionsResult matches on this code to resume the wallpaper action.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

	/**
	 * Sets the wallpaper at once if storage write permission is already held. Otherwise it
	 * requests the permission, showing a rationale dialog first when the platform asks for one.
	 * After the request, the wallpaper is set from onRequestPermissionsResult, not here.
	 */
	private void checkStoragePermissionAndSetWallpaper()
	{
		permissionRequestCode = WRITE_EXTERNAL_STORAGE_REQUEST_CODE;
		if
		(
			ContextCompat.checkSelfPermission(this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
		)
		{
			// Should we show an explanation?
			if
			(
				ActivityCompat.
				shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
			)
			{
				String permissionRequest =
					getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener =
				new  DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// Only the OK button requests the permission; Cancel falls through the
						// switch and does nothing.
						switch(which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								//Request the permission
								ActivityCompat.requestPermissions
								(
									Gallery129082_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode
								);
							break;
						}
					}
				};

				AlertDialog.Builder builder =
					new AlertDialog.Builder(this);

				builder.setMessage(permissionRequest).
					setPositiveButton(android.R.string.ok, listener).
					setNegativeButton(android.R.string.cancel, listener).
					create().show();
			}
			else
			{
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions
				(
					this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE
				);
			}
		}
		else
		{
			// Acts on whichever page is showing at this moment.
			setWallpaperFromPhoto(viewPager.getCurrentItem());
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		Resources resources = getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	/**
	 * For photo screens, the unpinned detail styles are mapped to their pinned counterparts; any
	 * other style passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int resid = super.getDetailOverridesResId();

		// Promote unpinned styles to their pinned counterparts for photos.
		resid =
			(resid == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			? R.style.DetailOverrides_PinnedWithBackgroundImage
			: (resid == R.style.DetailOverrides_UnpinnedNoImage)
			? R.style.DetailOverrides_PinnedNoImage
			: resid;

		return resid;
	}

	@Override
	protected boolean isParentReachable()
	{
		// The parent screen is reachable only when the theme resolver reports the "material"
		// theme.
		return themeResolver.usesTheme(this,	"material");
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery129082_activity_title);

		// Caption state is settled before the adapter exists, so the first fragments built by
		// getItem get the right flag; a saved bundle without the key defaults to visible.
		captionsVisible = (savedInstanceState != null)
			? savedInstanceState.getBoolean("CaptionState", true)
			: captionsEnabled;

		imageCache = ImageCache.getInstance(this);

		// Register the wallpaper change event receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the two calls always come in a pair
		// across the activity's life.
		registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = (PhotoViewPager) findViewById(R.id.pager);

		// Convert a 16dp page margin to pixels
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		// applyDimension scales by screen density: at density 2.0, 16dp becomes 32 pixels.
		viewPager.setPageMargin(margin);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Jump to the position passed in the intent, if any.

		if (useIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int index =	(extras != null)
				? extras.getInt("index_position", -1) : -1;

			// -1 is the "no index supplied" sentinel; any other value jumps straight to that page
			// without a scroll animation.
			if (index != -1)
			{
				viewPager.setCurrentItem(index, false);
			}
		}

		AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult
	(
		int requestCode,
		String[] permissions,
		int[] grantResults
	)
	{
		switch (requestCode)
		{
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted, setting wallpaper
					setWallpaperFromPhoto(viewPager.getCurrentItem());
				}
				break;
			}

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Restores the same flag that onCreate reads, with the same default of visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
				true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Saved under the key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		this.setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreateContextMenu
	(
		ContextMenu contextMenu,
		View	  view,
		ContextMenu.ContextMenuInfo contextMenuInfo
	)
	{
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
		contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			// Every item has id 0, so the group id (1 for wallpaper, 3 for share) is what
			// onContextItemSelected switches on.
			contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled)
		{
			contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove the items of disabled features.
		if (menu != null)
		{
			// Items for disabled features are removed from the inflated menu rather than hidden.
			if (!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled)
		{
			// The share item is added in code with the R.id.share id that onOptionsItemSelected
			// matches, and is always shown as a toolbar action.
			MenuItem shareMenuItem =
				menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (shareMenuItem != null)
			{
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				shareMenuItem.
					setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Copies the asset into the app's private files directory under a name made from the current
	 * time in milliseconds plus the asset's extension, e.g. 123456789.png. It then wraps the file
	 * in a FileProvider URI with the authority "<package>.provider" and grants receivers read
	 * access. Returns null when sharing is disabled, the asset path is blank, or any step throws.
	 */
	private Intent createShareIntent(int position)
	{
		Intent result = null;
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/*");

			String assetPath = getPhotoAssetPath(position);

			if (assetPath != "")
			{
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String filename = System.currentTimeMillis() + extension;

				File file = new File(this.getFilesDir(), filename);

				try
				{
					byte[]			  buffer = new byte[1024];
					int				 bytesRead;
					try (InputStream	  inputStream = this.getAssets().open(assetPath);
						 FileOutputStream fileOutputStream = new FileOutputStream(file))
					{
						// The loop stops when read returns 0 or -1.
						while ((bytesRead = inputStream.read(buffer, 0, 1024)) > 0)
						{
							fileOutputStream.write(buffer, 0, bytesRead);
						}
					}

					Uri uri =
						FileProviderWrapper.getUriForFile(getApplicationContext(),
							getPackageName() + ".provider", file);

					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					shareIntent.
						putExtra(Intent.EXTRA_STREAM, uri);

					result = shareIntent;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	private Intent createShareChooser(int position)
	{
		Intent result = null;
		if (shareEnabled)
		{
			// A null intent means the copy failed; in that case no chooser is built and callers
			// launch nothing.
			Intent shareIntent = createShareIntent(position);

			if (shareIntent != null)
			{				
				result =
					Intent.createChooser
					(
						shareIntent, getString(R.string.share_using)
					);
			}
		}

		return result;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;

		// All actions apply to the page currently showing.
		int position = viewPager.getCurrentItem();

		if (position != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					{
						if (wallpaperEnabled)
						{
							checkStoragePermissionAndSetWallpaper();
						}
						result = true;
					}
					break;

				// Group 2 is consumed without action; onCreateContextMenu adds no item to it.
				case 2:
					result = true;
					break;

				case 3:
					{
						if (shareEnabled)
						{
							Intent intent = createShareChooser(position);
							if (intent != null)
							{
								startActivity(intent);
							}
						}
						result = true;
					}
					break;

				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;

		switch (item.getItemId())
		{
			case R.id.captions:
				{
					// The toggled state goes to the current page with animation; other live pages
					// found through the weak-reference map are updated without animation. Pages
					// not alive pick up captionsVisible when getItem creates them.
					captionsVisible = !captionsVisible;
					int currentItem = viewPager.getCurrentItem();
					refreshPhotoFragment(currentItem, captionsVisible, true);

					for (int i = 0; i < pagerAdapter.getCount(); ++i)
					{
						WeakReference<Fragment> weakRef =
							pagerAdapter.photoFragments.get(i);

						Fragment fragment = (weakRef != null)
							? weakRef.get() : null;
						PhotoViewerFragment photoFragment =
							(PhotoViewerFragment) fragment;

						if (i != currentItem && photoFragment != null)
						{
							photoFragment.setCaptionVisible(captionsVisible, false);
						}
					}

					result = true;
				}
				break;

			case R.id.share:
				{
					int currentItem = viewPager.getCurrentItem();
					Intent intent = createShareChooser(currentItem);
					if (intent != null)
					{
						startActivity(intent);
					}
					result = true;
				}
				break;

			case R.id.set_as_wallpaper:
				checkStoragePermissionAndSetWallpaper();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	private void refreshPhotoFragment(int position, boolean showCaption, boolean animate)
	{
		// The bounds check lets onPageScrolled pass position + 1 on the last page: with 10 pages,
		// position 9 asks for 10, which is skipped.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment photoFragment = (PhotoViewerFragment)
				pagerAdapter.instantiateItem(viewPager, position);

			if (photoFragment != null)
			{
				photoFragment.setCaptionVisible(showCaption, animate);
			}
		}
	}

	/**
	 * Takes one of two routes. Before API 9, unless WallpaperHelper asks for the chooser, the
	 * asset stream goes straight to WallpaperManager. Otherwise the photo is exported, a
	 * media-store URI is found or created, and an ATTACH_DATA chooser is opened; if no app handles
	 * the chooser, a helper fallback or the direct stream is used.
	 */
	private void setWallpaperFromPhoto(int position)
	{
		if (!wallpaperEnabled)
		{
			return;
		}

		// Below API level 9, unless WallpaperHelper reports ATTACH_DATA support,
		// the asset stream is passed straight to the wallpaper manager.
		// Otherwise the photo is exported and offered to an ATTACH_DATA chooser.

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser())
		{
			String assetPath = getPhotoAssetPath(position);

			if (assetPath != "")
			{
				try
				{
					// Set before setStream so the wallpaper-changed broadcast that follows finds
					// it true and shows the success toast.
					wallpaperSetPending = true;

					AssetManager assets = getResources().getAssets();
					InputStream inputStream = assets.open(assetPath);

					WallpaperManager manager = WallpaperManager.getInstance(this);
					try
					{
						manager.setStream(inputStream);
					}
					finally
					{
						inputStream.close();
					}

					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
						.show();
				}
			}
		}
		else
		{
			if (!wallpaperEnabled)
			{
				return;
			}

			String assetPath = getPhotoAssetPath(position);

			if (assetPath != "")
			{
				// Passing true selects the "wallpaper" base name in the export.
				Uri uri = exportPhotoToPictures(position, wallpaperEnabled);
				File destinationFile = new File(uri.getPath());

				// Look up the media store URI of the exported file,
				// inserting the file if it is not known yet.

				boolean imageUriFound = false;

				String filePath = destinationFile.getAbsolutePath();
				ContentResolver cr = getContentResolver();
				// Looks up the exported file in the media store by matching its absolute path
				// against the DATA column, asking for just the row id.
				Cursor cursor = cr
					.query
					(Images.Media.EXTERNAL_CONTENT_URI, new String[]
					{
						Images.Media._ID
					},
					Images.Media.DATA + "=? ",
					new String[]
					{
						filePath
					}, null);

				if (cursor != null && cursor.moveToFirst())
				{
					int imageID = cursor.getInt(cursor.
								  getColumnIndex(Images.Media._ID));

					// A row id of 42, for instance, gives EXTERNAL_CONTENT_URI with "/42"
					// appended.
					uri =
						Uri.
						withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(imageID));
					imageUriFound = true;
				}
				else
				{
					if (destinationFile.exists())
					{
						// If the scan has not indexed the file yet, a row is inserted with just
						// its path, and the returned URI is used.
						ContentValues values = new ContentValues();
						values.put(Images.Media.DATA, filePath);

						uri = cr
							  .
							  insert(Images.Media.EXTERNAL_CONTENT_URI, values);

						imageUriFound = true;
					}
				}
				// The cursor is closed on both branches once its row id has been read.
				if (cursor != null)
				{
					cursor.close();
				}

				// Now we have a URI we can pass to the attachment intent.

				if (imageUriFound && uri != null)
				{
					// The URI is sent both as typed data and as a "mimeType" extra, with read and
					// write grants, so the chosen app can open the media-store entry.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent =
						Intent.createChooser
						(
							intent,
							getString(R.string.set_as_chooser_title)
						);

					// NEW_TASK lets the chooser start as a task of its own.
					chooserIntent.
					addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooserIntent);
						// Returning here skips the fallbacks once a chooser has launched.
						return;
					}
					catch (ActivityNotFoundException e)
					{
						// WallpaperHelper's fallback screen is preferred over setting the stream
						// directly.
						if (WallpaperHelper.isFallbackAvailable())
						{
							WallpaperHelper.showFallback(this);
							return;
						}

						// No activity handles ATTACH_DATA; set the stream directly instead.

						try
						{
							if (assetPath != "")
							{
								try
								{
									// Same direct path as on older platforms: the pending flag is
									// raised before setStream, and it is reset with a failure
									// toast if opening or setting the stream throws.
									wallpaperSetPending = true;

									AssetManager assets = getResources().getAssets();
									InputStream inputStream = assets.open(assetPath);

									WallpaperManager manager =
										WallpaperManager.getInstance(this);

									try
									{
										manager.setStream(inputStream);
									}
									finally
									{
										inputStream.close();
									}

									getActivityTitleForAnalytics();
									return;
								}
								catch (IOException ex)
								{
									wallpaperSetPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG)
										.show();
								}
							}
						}
						catch (NullPointerException ignored)
						{
						}
					}
				}
			}
		}
	}
}
