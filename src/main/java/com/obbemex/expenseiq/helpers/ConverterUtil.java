package com.obbemex.expenseiq.helpers;

import android.content.Context;

public class ConverterUtil {

    /** Density-independent pixels to pixels on this screen. */
    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
