package com.mivorio.dev626560.app748110;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Finds a binding's image, title and description views.
 */
public interface BindingViewProvider {
    /**
     * Lets shared code reach the three views of any item binding.
     */
    View getImageView(ViewDataBinding binding);

    View getTitleView(ViewDataBinding binding);

    View getDescriptionView(ViewDataBinding binding);
}
