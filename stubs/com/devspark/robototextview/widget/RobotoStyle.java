// Part of the stand-in for com.devspark.robototextview.widget (robototextview 1.x widgets): reads the "typeface" attribute.
package com.devspark.robototextview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.devspark.robototextview.R;
import com.devspark.robototextview.RobotoTypefaceManager;

final class RobotoStyle {
    /** Gives v the Roboto face named by its "typeface" attribute; without one v keeps its own face. */
    static void apply(TextView v, Context c, AttributeSet attrs, int defStyle) {
        if (v.isInEditMode() || attrs == null) return;
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle, 0);
        try {
            if (a.hasValue(R.styleable.RobotoTextView_typeface))
                v.setTypeface(RobotoTypefaceManager.obtainTypeface(c, a.getInt(R.styleable.RobotoTextView_typeface, 4)));
        } finally {
            a.recycle();
        }
    }
}
