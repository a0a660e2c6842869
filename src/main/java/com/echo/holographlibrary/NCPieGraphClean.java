/*
 * A parent pie graph view that ignores touch input; all three constructors chain down to the
 * parent's two-argument constructor.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NCPieGraphClean extends PieGraphClean {


    public NCPieGraphClean(Context context) {
        this(context, null);
    }

    public NCPieGraphClean(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NCPieGraphClean(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips the parent's touch handling and leaves the
        // event unconsumed.
        return false;
    }


}
