/*
 * Interstitial helper that never does anything. It reports disabled, no provider, and never loaded
 * or loading. loadAd does nothing and showInterstitial always returns false.
 */
package com.mivorio.dev626560.app748110;

import android.app.Activity;

public final class DefaultInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getAdProvider() {
        return AdConstants.PROVIDER_NONE;
    }

    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    protected final boolean isLoading() {
        return false;
    }

    @Override
    protected final void loadAd() {
    }

    @Override
    protected final boolean showInterstitial(Activity activity) {
        return false;
    }
}
