/*
 * Converts between color ints and six-digit hex strings that carry no '#'. The parseColor variants
 * swallow parse failures and return black or a fallback supplied by the caller.
 */
package com.obbemex.coloriconpicker.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils {
    public static int hexToInt(String hex) {
        return Color.parseColor("#" + hex);
    }

    public static String intToHex(@ColorInt int color) {
        // Drops the first two hex digits, which are the alpha byte of a full eight-digit string:
        // 0xFF2196F3 gives 'ff2196f3' and then '2196F3'.
        return Integer.toHexString(color).substring(2).toUpperCase();
    }

    public static int parseColor(String hex) {
        int color;

        try {
            color = ColorUtils.hexToInt(hex);
        } catch (Exception e) {
            color = Color.BLACK;
        }

        return color;
    }

    public static int parseColor(String hex, @ColorInt int defaultColor) {
        int color;
        try {
            color = ColorUtils.hexToInt(hex);
        } catch (Exception e) {
            color = defaultColor;
        }

        return color;
    }
}
