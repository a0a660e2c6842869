/*
 * Static helpers that put a named drawable and a fill color onto a CircleImageView. Images are
 * looked up by name with a fallback name. Color strings are hex values without the leading #, and
 * they fall back to a default when they cannot be parsed.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.graphics.Color;

import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.coloriconpicker.view.CircleImageView;

public class CircleViewHelper {

    public static void setCircleImageResource(Context context, CircleImageView circleImageView,
                                        String imageName, String firstStringAlphabet,int defaultColor){
        int id = ResourceUtils.getDrawableIdByIdentifier(context, imageName);
        // An id of zero is treated as no such drawable, so the fallback name is tried. If both
        // names miss, the view is left unchanged, including its fill color.
        if (id == 0) {
            id = ResourceUtils.getDrawableIdByIdentifier(context, firstStringAlphabet);
        }

        if (id != 0) {
            circleImageView.setImageResource(id);
            circleImageView.setFillColor(defaultColor);
        }
    }

    public static int setFillColor(CircleImageView circleImageView, String colorStr){
        int defaultColor = Color.BLACK;
        try {
            // parseColor throws on bad input, so "FF5722" gives an opaque color while "xyz", or a
            // null string that becomes "#null", ends up black.
            defaultColor = Color.parseColor("#" + colorStr);
        } catch (Exception e) {
            defaultColor = Color.BLACK;
        }

        circleImageView.setFillColor(defaultColor);
        return defaultColor;
    }

    public static void setImageResource(Context context, CircleImageView circleImageView,
                                        String imageName, String firstStringAlphabet){
        int id = ResourceUtils.getDrawableIdByIdentifier(context, imageName);
        if (id == 0) {
            id = ResourceUtils.getDrawableIdByIdentifier(context, firstStringAlphabet);
        }

        if (id != 0) {
            circleImageView.setImageResource(id);
        }
    }

    public static int setFillColor(CircleImageView circleImageView, String colorStr, int defaultColor){
        try {
            // On a parse failure the caller's defaultColor is kept and applied.
            defaultColor = Color.parseColor("#" + colorStr);
        } catch (Exception e) {}

        circleImageView.setFillColor(defaultColor);
        return defaultColor;
    }


}
