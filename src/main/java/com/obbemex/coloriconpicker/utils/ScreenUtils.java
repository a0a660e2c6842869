/*
 * Reports tablet mode by reading the boolean resource R.bool.tablet, so the result depends on
 * which resource configuration supplies that value.
 */
package com.obbemex.coloriconpicker.utils;

import android.content.Context;

import com.obbemex.coloriconpicker.R;

public class ScreenUtils {

    public static final boolean isTabletMode(Context context) {
        return context.getResources().getBoolean(R.bool.tablet);
    }
}
