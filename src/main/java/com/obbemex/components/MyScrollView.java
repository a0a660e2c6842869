/*
 * Replaces the colour ScrollView uses for its fading edges with one read from XML, when that
 * attribute is set. The one-argument constructor reads no attributes, so such an instance keeps
 * the default colour.
 */
package com.obbemex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obbemex.expenseiq.R;

/**
 * ScrollView whose fading edges use the colour given in XML (styleable MyScrollView, index 0).
 */
public class MyScrollView extends ScrollView {
    private int mColor = -1;
    private boolean mHasColor = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyScrollView, 0, 0);
        try {
            // hasValue is needed because -1 is both the fallback and opaque white, which is a
            // valid colour.
            mHasColor = a.hasValue(0);
            mColor = a.getColor(0, -1);
        } finally {
            a.recycle();
        }
    }

    @Override
    public int getSolidColor() {
        // Returning a solid colour lets the fading edges blend into that colour.
        return mHasColor ? mColor : super.getSolidColor();
    }
}
