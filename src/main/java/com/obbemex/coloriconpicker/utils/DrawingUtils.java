package com.obbemex.coloriconpicker.utils;

import android.content.Context;
import android.util.TypedValue;

public class DrawingUtils {

    /**
     * Converts dp to whole pixels for the display of context, rounding to nearest (at least 1 for a
     * positive dp).
     */
    public static int dpToPx(Context context, float dp) {
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
        return (px == 0 && dp > 0) ? 1 : px;
    }
}
