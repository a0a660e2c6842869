/*
 * Lets the list report the full height of all its rows. When expanded, onMeasure gives it an
 * AT_MOST limit too large to constrain it, then stores the measured height in its layout params.
 * When not expanded, it measures like a normal ListView.
 */
package com.obbemex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that, once expanded, measures all its rows so it can sit inside a scrolling parent.
 */
public class FixedHeightListView extends ListView {
    private boolean expanded;

    public FixedHeightListView(Context context) {
        super(context);
    }

    public FixedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * requestLayout makes the new mode take effect on the next measure pass.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // A MeasureSpec keeps the size in its low 30 bits, so MAX_VALUE >> 2 is the largest
            // size that fits.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            // Storing the measured height in the layout params means later parent measure passes
            // ask for that exact height.
            if (getLayoutParams() != null) getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
