/*
 * Maps a data binding to its image, title and description views through the BindingViewProvider
 * interface. Only ItemBinding is recognised, so any other binding, and null (which fails
 * instanceof), makes every getter return null.
 */
package com.mivorio.dev626560.app748110;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.mivorio.dev626560.app748110.ItemBinding;

public final class BindingViewResolver implements BindingViewProvider {
    @Override
    public final View getImageView(ViewDataBinding binding) {
        if (binding instanceof ItemBinding) {
            return ((ItemBinding) binding).imageView;
        }
        return null;
    }

    @Override
    public final View getTitleView(ViewDataBinding binding) {
        if (binding instanceof ItemBinding) {
            return ((ItemBinding) binding).titleView;
        }
        return null;
    }

    @Override
    public final View getDescriptionView(ViewDataBinding binding) {
        if (binding instanceof ItemBinding) {
            return ((ItemBinding) binding).descriptionView;
        }
        return null;
    }
}
