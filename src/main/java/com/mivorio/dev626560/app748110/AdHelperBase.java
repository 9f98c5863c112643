/*
 * Declares what a banner provider must supply: whether it is on, its provider code, and adding or
 * loading an ad view inside a layout.
 */
package com.mivorio.dev626560.app748110;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad provider.
 */
public abstract class AdHelperBase {
    protected abstract boolean isEnabled();

    protected abstract int getAdProvider();

    public abstract boolean addAdView(Activity activity, ViewGroup viewGroup, int placement);

    protected abstract boolean loadAd(Activity activity, View view);
}
