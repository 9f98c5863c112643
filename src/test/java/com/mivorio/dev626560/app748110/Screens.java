/*
 * Screen names drive these helpers. Names ending in _Content open a detail screen, and other names
 * start a gallery grid activity found by reflection. The first six characters give the gallery
 * code that locates the screen's asset folder. The pick and choose helpers drive a dialog or menu,
 * then idle the main looper so the screen's reaction has run before the caller asserts.
 */
package com.mivorio.dev626560.app748110;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the app's screens and works their photo actions as a user does, always on the second photo.
 */
final class Screens {
    /**
     * GRIDS lists the grid screens, DETAILS the detail screens and ALL both kinds. The gallery
     * codes differ between the grid and detail lists.
     */
    static final String[] GRIDS = {"129082", "129083", "129085"};
    static final String[] DETAILS = {"129082_Content", "129083_Content", "129084_Content", "129085_Content"};
    static final String[] ALL = {"129082", "129083", "129085", "129082_Content", "129083_Content", "129084_Content", "129085_Content"};
    /**
     * These are positions in the long-press list.
     */
    static final int WALLPAPER = 0;
    static final int SHARE = 1;

    static Activity start(String screen) {
        if (screen.endsWith("_Content")) {
            // DetailScreenTest.start receives the gallery code and position 1.
            return DetailScreenTest.start(gallery(screen), 1).get();
        }
        try {
            // The class name is "Gallery" + screen. setup runs the activity through create, start
            // and resume, and idling then runs whatever was posted meanwhile.
            Activity activity = Robolectric.buildActivity(Class.forName("com.mivorio.dev626560.app748110.Gallery" + screen)
                    .asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // An unknown screen name fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    static String gallery(String screen) {
        // For example, "129083_Content" gives "129083". Grid names are already six characters
        // long.
        return screen.substring(0, 6);
    }

    /**
     * Long-presses the second thumbnail, or the photo of a detail screen, and picks the item.
     */
    static void pickFromLongPress(Activity activity, int item) {
        View pressed;
        // A MivorioActivity with a pager counts as a detail screen. Every other activity must have
        // a laid-out recycler, or findViewHolderForAdapterPosition returns null.
        if (activity instanceof MivorioActivity && activity.findViewById(R.id.pager) != null) {
            pressed = DetailScreenTest.pageView((MivorioActivity) activity, 1).findViewById(R.id.photo);
        } else {
            pressed = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView;
        }
        // The long click opens the dialog, and the item click on its list picks by position.
        pressed.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the detail screen's options menu, or a grid's long-press menu.
     */
    static void choose(Activity activity, int menuItemId, int longPressItem) {
        if (activity.findViewById(R.id.pager) != null) {
            shadowOf(activity).clickMenuItem(menuItemId);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            pickFromLongPress(activity, longPressItem);
        }
    }

    static String folder(String gallery) {
        // For example, "129082" gives "Gallery129082/gallery_748110_626560_129082/".
        return "Gallery" + gallery + "/gallery_748110_626560_" + gallery + "/";
    }

    static String assetPath(String screen) {
        // photo_2 is the photo at position 1, which the helpers press.
        return folder(gallery(screen)) + "photo_2.jpg";
    }

    static byte[] assetBytes(String screen) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath(screen))) {
            return in.readAllBytes();
        }
    }
}
