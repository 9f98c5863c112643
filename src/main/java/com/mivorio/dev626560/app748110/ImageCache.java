package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One cache of decoded asset photos a process, bounded to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    final Resources resources;
    /**
     * Sized in bytes, because sizeOf counts each bitmap's bytes. A 256 MB heap gives a 32 MB
     * cache.
     */
    final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    /**
     * Synchronized so concurrent first calls build just one cache.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context's resources do not tie the cache to whichever screen asks
            // first.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting a load that hands it to the callback.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoader.BitmapCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        // Each miss starts its own load, so two misses for one path both decode it, and the later
        // put replaces the earlier.
        if (drawable == null) {
            new ImageLoader(this, assetPath, callback).execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
