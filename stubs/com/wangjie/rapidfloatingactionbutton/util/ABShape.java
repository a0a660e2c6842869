// Stand-in for com.wangjie.rapidfloatingactionbutton.util.ABShape (rfab 1.x name; rfab 2.0.0 calls it RFABShape): rounded-corner shapes.
package com.wangjie.rapidfloatingactionbutton.util;

import android.graphics.drawable.ShapeDrawable;

public class ABShape {
    /** A shape of the given colour with all four corners rounded by radius px. */
    public static ShapeDrawable generateCornerShapeDrawable(int color, int radius) {
        return RFABShape.generateCornerShapeDrawable(color, radius);
    }
}
