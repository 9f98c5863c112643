/*
 * Applies a loaded bitmap to an ImageView that is held only through a soft reference. It does so
 * only if the view's String tag still matches the expected tag, ignoring case. The tag is then
 * cleared, so a later callback for the same tag no longer matches.
 */
package com.mivorio.dev626560.app748110;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class SoftImageTarget implements ImageLoader.BitmapCallback {
    private final SoftReference<ImageView> imageRef;
    private final String expectedTag;

    public SoftImageTarget(ImageView imageView, String expectedTag) {
        this.imageRef = new SoftReference<>(imageView);
        this.expectedTag = expectedTag;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable bitmap) {
        // The view may already have been reclaimed, in which case the bitmap is dropped.
        ImageView imageView = this.imageRef.get();
        if (imageView != null) {
            Object tag = imageView.getTag();
            if (tag instanceof String) {
                String tagString = (String) tag;
                if (tagString.equalsIgnoreCase(this.expectedTag)) {
                    imageView.setImageDrawable(bitmap);
                    imageView.setTag(null);
                }
            }
        }
    }
}
