/*
 * A parent pie graph view with touch turned off; the one- and two-argument constructors chain to
 * the three-argument one.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NCPieGraphCleanCard extends PieGraphClean {

    public NCPieGraphCleanCard(Context context) {
        this(context, null);
    }

    public NCPieGraphCleanCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NCPieGraphCleanCard(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped here; only context and attrs reach the parent.
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
