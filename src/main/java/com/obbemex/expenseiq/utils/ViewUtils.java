package com.obbemex.expenseiq.utils;

import android.view.View;

import androidx.annotation.DrawableRes;

public class ViewUtils {

    /** Sets a background resource without losing the view's padding (a 9-patch would reset it). */
    public static void setBackgroundPreservePadding(View view, @DrawableRes int resId) {
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(l, t, r, b);
    }
}
