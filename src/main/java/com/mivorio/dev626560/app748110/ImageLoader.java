package com.mivorio.dev626560.app748110;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo off the main thread, caches it and hands it to the callback on the main
 * thread. A photo that cannot be read is skipped.
 */
public final class ImageLoader extends AsyncTask<Void, Void, BitmapDrawable> {
    public interface BitmapCallback {
        void onBitmapLoaded(BitmapDrawable bitmap);
    }

    private final ImageCache cache;
    private final String assetPath;
    private final BitmapCallback callback;

    ImageLoader(ImageCache cache, String assetPath, BitmapCallback callback) {
        this.cache = cache;
        this.assetPath = assetPath;
        this.callback = callback;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // The buffered stream provides mark and reset, and try-with-resources closes it on every
        // exit.
        try (InputStream in = new BufferedInputStream(cache.resources.getAssets().open(assetPath))) {
            // The decoder reads the bounds first and then resets to this mark.
            in.mark(Integer.MAX_VALUE);
            Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(in, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
            // A null bitmap counts as an unreadable photo and is passed on as null.
            return bitmap == null ? null : new BitmapDrawable(cache.resources, bitmap);
        } catch (IOException e) {
            // A read failure also yields null, so nothing is cached and the callback is never
            // called.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Runs on the main thread. The photo is cached before the callback, so a lookup made from
        // the callback finds it.
        if (drawable != null) {
            cache.put(assetPath, drawable);
            callback.onBitmapLoaded(drawable);
        }
    }
}
