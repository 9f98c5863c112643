/*
 * Starts the given intent from the given activity, adding no flags or checks.
 */
package com.mivorio.dev626560.app748110;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
