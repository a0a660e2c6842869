/*
 * A BarGraphCard whose onTouchEvent returns false without calling the superclass, so its own touch
 * handling never runs.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NCBarGraphCard extends BarGraphCard {
    public NCBarGraphCard(Context context) {
        super(context);
    }

    public NCBarGraphCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
