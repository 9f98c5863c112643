package com.mivorio.dev626560.app748110;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /**
     * The Set-as chooser is the route on every API level.
     */
    public static boolean useSetAsChooser() {
        // A constant, so every API level takes the same route.
        return true;
    }

    /**
     * The app has no picker of its own, so a missing chooser leads to the direct stream.
     */
    public static boolean isFallbackAvailable() {
        return false;
    }

    public static void showFallback(Activity activity) {
        // Throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
