/*
 * Wraps an inflated item layout and looks up its image, title and description views once, when the
 * binding is made. Callers then read these fields instead of searching the view tree.
 */
package com.mivorio.dev626560.app748110;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The binding of layout item.
 */
public class ItemBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView descriptionView;

    private ItemBinding(View root) {
        super(root);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        titleView = (TextView) root.findViewById(R.id.titleView);
        descriptionView = (TextView) root.findViewById(R.id.descriptionView);
    }

    public static ItemBinding bind(View view) {
        return new ItemBinding(view);
    }
}
