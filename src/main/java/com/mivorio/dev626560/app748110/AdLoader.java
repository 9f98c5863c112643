/*
 * Sends the screens' banner requests to one fixed banner helper, and reports ads as enabled when
 * either the banner or the interstitial helper says so. It also keeps the two country flags that
 * screens set, in package-visible statics that tests read directly.
 */
package com.mivorio.dev626560.app748110;

import android.app.Activity;
import android.view.ViewGroup;

import com.mivorio.dev626560.app748110.ads.AdPlacement;

/**
 * The screens' entry to ads. This app's only providers are the ones that show none.
 */
public final class AdLoader {
    private static final AdHelperBase bannerHelper = new DisabledBannerHelper();
    private static final InterstitialHelperBase interstitialHelper = new DefaultInterstitialHelper();

    static boolean euCountry;
    static boolean nonEuCountry;

    public static void loadAd(Activity activity, ViewGroup adLayout) {
        loadAd(activity, adLayout, AdPlacement.CONTENT);
    }

    public static void loadAd(Activity activity, ViewGroup adLayout, int placement) {
        // The boolean the helper returns is dropped, so a caller cannot tell whether a view was
        // added.
        bannerHelper.addAdView(activity, adLayout, placement);
    }

    public static boolean areAdsEnabled() {
        return bannerHelper.isEnabled() || interstitialHelper.isEnabled();
    }

    public static void setEuCountry(boolean isEuCountry) {
        euCountry = isEuCountry;
    }

    public static void setNonEuCountry(boolean isNonEuCountry) {
        nonEuCountry = isNonEuCountry;
    }
}
