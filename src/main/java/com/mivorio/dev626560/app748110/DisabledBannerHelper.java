package com.mivorio.dev626560.app748110;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner helper that never shows anything: reports disabled, no provider, and refuses every add or
 * load.
 */
public final class DisabledBannerHelper extends AdHelperBase {
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getAdProvider() {
        return AdConstants.PROVIDER_NONE;
    }

    @Override
    public final boolean addAdView(Activity activity, ViewGroup viewGroup, int placement) {
        return false;
    }

    @Override
    protected final boolean loadAd(Activity activity, View view) {
        return false;
    }
}
