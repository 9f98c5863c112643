/*
 * Decodes a bitmap from a stream in two passes. The first pass reads only the image dimensions.
 * The second decodes with a power-of-two sample size, chosen so the result fits the requested
 * size, which is itself capped by a configurable maximum.
 */
package com.mivorio.dev626560.app748110;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    /**
     * Zero means unset, and the getters then fall back to 2048.
     */
    static int maxWidth = 0;
    static int maxHeight = 0;

    public static int getMaxWidth() {
        return maxWidth > 0 ? maxWidth : 2048;
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int maxW = getMaxWidth();
        int maxH = getMaxHeight();
        if (desiredWidth > maxW) {
            desiredWidth = maxW;
        }
        int sampleSize = 1;
        if (desiredHeight > maxH) {
            desiredHeight = maxH;
        }
        // The sample size doubles until both scaled sides fit. Example: a 4000x3000 image with a
        // 1000x1000 request goes from 1 to 2 to 4, where 4000/4 = 1000 and 3000/4 = 750 no longer
        // exceed the target.
        while (height / sampleSize > desiredHeight || width / sampleSize > desiredWidth) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static Bitmap decodeSampledBitmap(InputStream inputStream, int desiredWidth, int desiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);
        options.inJustDecodeBounds = false;
        try {
            // The stream is rewound so the full decode reads from the start rather than where the
            // bounds pass stopped. The stream must support reset for this to work, and an
            // IOException from reset is ignored.
            inputStream.reset();
        } catch (IOException e) {
        }
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    public static int getMaxHeight() {
        return maxHeight > 0 ? maxHeight : 2048;
    }

    /**
     * This is true only when both limits are set, but a single set limit still caps its own
     * dimension through its getter.
     */
    public static boolean hasSizeLimits() {
        return maxWidth > 0 && maxHeight > 0;
    }
}
