/*
 * Asks AdLoader whether ads are enabled and, only if so, has the activity start its delayed ad
 * load.
 */
package com.mivorio.dev626560.app748110;

import android.preference.PreferenceManager;

public final class EuConsentHelper {
    public static void showDelayedAdIfEligible(MivorioActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eu_country", false);
        if (AdLoader.areAdsEnabled()) {
            activity.onDelayedAdLoad();
        }
    }
}
