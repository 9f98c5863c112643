/*
 * Declares what a full-screen ad provider supplies: its on-state and provider code, its load
 * state, loading, and showing over an activity.
 */
package com.mivorio.dev626560.app748110;

import android.app.Activity;

/**
 * An interstitial ad provider.
 */
public abstract class InterstitialHelperBase {
    protected abstract boolean isEnabled();

    protected abstract int getAdProvider();

    protected abstract boolean isLoaded();

    protected abstract boolean isLoading();

    protected abstract void loadAd();

    protected abstract boolean showInterstitial(Activity activity);
}
