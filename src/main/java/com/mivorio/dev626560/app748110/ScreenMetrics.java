package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
    /**
     * A cell is a third of the shorter side, and the columns are rounded up to fill the width.
     */
    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cellSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        // Ceiling division. At 1080x1920 a cell is 360 and there are 3 columns. At 1920x1080 there
        // are 6.
        return (metrics.widthPixels + cellSize - 1) / cellSize;
    }
}
