/*
 * Resolves the launcher intent to its activity class and sets that activity up under Robolectric.
 * It then polls the main looper for up to ten seconds, until every grid cell holds a bitmap
 * thumbnail. Finally it prints the screen name, title and counts, and checks that the screen is
 * Gallery129082 with its title and one loaded cell per index entry.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsTheFirstGalleryWithItsThumbnails() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, launch).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int withThumbnail = 0;
        // Each pass idles the main looper so finished background decodes can deliver, then sleeps
        // 20 ms; the loop stops early once the count matches the adapter's item count.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reset on each pass because the count is rebuilt from scratch, not accumulated.
            withThumbnail = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
                // Only a BitmapDrawable counts as a loaded thumbnail.
                withThumbnail += thumbnail.getDrawable() instanceof BitmapDrawable ? 1 : 0;
            }
            if (withThumbnail == grid.getAdapter().getItemCount()) {
                break;
            }
        }
        String title = String.valueOf(activity.getSupportActionBar().getTitle());
        System.out.println("Started " + screen.getSimpleName() + ": title \"" + title + "\", "
                + grid.getChildCount() + " grid cells, " + withThumbnail + " with their thumbnail");

        int entries = activity.getResources().getStringArray(R.array.Gallery129082_photo_index_files).length;
        assertEquals(Gallery129082.class, screen);
        assertEquals(activity.getString(R.string.Gallery129082_activity_title), title);
        // Every entry must have a laid-out cell, so the test relies on the whole index fitting on
        // the test screen at once.
        assertEquals(entries, grid.getChildCount());
        assertEquals(entries, withThumbnail);
    }
}
