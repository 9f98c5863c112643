/*
 * Exercises the index screens and their photo adapter under Robolectric, with AsyncTask work run
 * inline and the shared image cache emptied before each test. It checks each grid's thumbnails
 * against the asset files, and that a tap opens the detail screen at that position. It also checks
 * that a second bind is served from the cache and that a late load leaves a rebound view alone.
 * The last checks cover the grid dropping its adapter when detached and how BitmapDecoder picks
 * sample sizes.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    @Before
    public void loadPhotosInlineIntoAnEmptyCache() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The cache is a process-wide singleton, so without this a photo loaded by an earlier test
        // would turn the first bind into a cache hit.
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).drawables.evictAll();
    }

    @Test
    public void eachIndexShowsItsThumbnailsAndATapOpensThatPhoto() throws Exception {
        for (String gallery : Screens.GRIDS) {
            Activity activity = Screens.start(gallery);
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            String[] thumbnails = activity.getResources().getStringArray(DetailScreenTest.resource(gallery, "photo_index_files", "array"));
            assertEquals(thumbnails.length, grid.getChildCount());
            for (int i = 0; i < thumbnails.length; i++) {
                ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
                try (InputStream asset = activity.getAssets().open(Screens.folder(gallery) + thumbnails[i])) {
                    assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(asset)));
                }
            }

            // Tapping the second cell must start the matching _Content screen with index_position
            // 1 and CLEAR_TOP.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.mivorio.dev626560.app748110.Gallery" + gallery + "_Content", opened.getComponent().getClassName());
            assertEquals(1, opened.getIntExtra("index_position", -1));
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Test
    public void aSecondBindOfAThumbnailIsServedFromTheCache() {
        Gallery129082.PhotoAdapter adapter = new Gallery129082.PhotoAdapter(RuntimeEnvironment.getApplication(), 40, null);
        ImageView first = bind(adapter, 0);
        // The inline executor only runs the background step; the result is posted to the main
        // looper, so the view has no bitmap until the looper idles.
        assertFalse(first.getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.getDrawable() instanceof BitmapDrawable);

        ImageView second = bind(adapter, 0);
        // The second bind gets the very same drawable object from the cache, and with no load
        // pending its tag is null.
        assertSame(first.getDrawable(), second.getDrawable());
        assertNull(second.getTag());
    }

    @Test
    public void aLoadThatEndsAfterItsViewWasReboundLeavesTheNewerImage() {
        Gallery129082.PhotoAdapter adapter = new Gallery129082.PhotoAdapter(RuntimeEnvironment.getApplication(), 40, null);
        ImageView cached = bind(adapter, 1);
        shadowOf(Looper.getMainLooper()).idle();
        BitmapDrawable newer = (BitmapDrawable) cached.getDrawable();

        RecyclerView.ViewHolder holder = holder(adapter);
        // Binding 0 and then 1 on one holder starts a load for 0 and serves 1 from the cache. When
        // the load for 0 delivers afterwards, the holder must keep the image for 1, and the
        // thumb_1 entry must still be cached.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(newer, ((ImageView) holder.itemView.findViewById(R.id.thumbnail)).getDrawable());
        assertNotNull(ImageCache.getInstance(RuntimeEnvironment.getApplication()).drawables.get("Gallery129082/gallery_748110_626560_129082/thumb_1.jpg"));
    }

    @Test
    public void theGridDropsItsAdapterWhenDetached() {
        ActivityController<Gallery129082> controller = Robolectric.buildActivity(Gallery129082.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }

    @Test
    public void theDecoderPicksTheSampleSizeWithinTheLimits() throws Exception {
        BitmapFactory.Options photo = new BitmapFactory.Options();
        photo.outWidth = 4000;
        photo.outHeight = 3000;
        // A 4000 by 3000 photo with a 1000 by 1000 request is expected to get sample size 4.
        assertEquals(4, BitmapDecoder.calculateInSampleSize(photo, 1000, 1000));
        // Without limits set, 2048 caps the request.
        assertEquals(2, BitmapDecoder.calculateInSampleSize(photo, 9000, 9000));
        // A maxWidth of 1000 must override the larger request and give 4 again; the finally block
        // sets it back to 0, meaning no limit, for other tests.
        BitmapDecoder.maxWidth = 1000;
        try {
            assertEquals(4, BitmapDecoder.calculateInSampleSize(photo, 9000, 9000));
        } finally {
            BitmapDecoder.maxWidth = 0;
        }

        try (InputStream asset = new BufferedInputStream(RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery129084/gallery_748110_626560_129084/photo_1.jpg"))) {
            // The stream is marked the way ImageLoader marks its own, because decodeSampledBitmap
            // resets to the mark after reading the bounds.
            asset.mark(Integer.MAX_VALUE);
            Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(asset, 100, 100);
            // For a 100 by 100 request, this photo is expected to come out 80 by 60.
            assertEquals(80, bitmap.getWidth());
            assertEquals(60, bitmap.getHeight());
        }
    }

    private static RecyclerView.ViewHolder holder(Gallery129082.PhotoAdapter adapter) {
        return adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
    }

    /**
     * Creates a fresh holder under a throwaway FrameLayout parent, binds it and returns its
     * thumbnail view.
     */
    private static ImageView bind(Gallery129082.PhotoAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = holder(adapter);
        adapter.onBindViewHolder(holder, position);
        return (ImageView) holder.itemView.findViewById(R.id.thumbnail);
    }
}
