// Stand-in for com.wangjie.rapidfloatingactionbutton.util.ABTextUtil (rfab 1.x name; rfab 2.0.0 calls it RFABTextUtil): unit conversion.
package com.wangjie.rapidfloatingactionbutton.util;

import android.content.Context;

public class ABTextUtil {
    /** dp converted to px, rounded. */
    public static int dip2px(Context c, float dp) {
        return RFABTextUtil.dip2px(c, dp);
    }
}
