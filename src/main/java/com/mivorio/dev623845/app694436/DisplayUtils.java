/*
 * Reads a boolean resource that switches adaptive columns on or off, and the display's shorter
 * side in pixels, which does not change when the phone rotates.
 */
package com.mivorio.dev623845.app694436;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Settings and sizes for ColumnGridLayoutManager.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static boolean isAdaptiveColumnsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * The width that the default column count is meant for: the display's shorter side, in px.
     */
    public static int getBaseWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the minimum gives the same base in portrait and landscape; for a 320x470 display
        // both give 320.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
