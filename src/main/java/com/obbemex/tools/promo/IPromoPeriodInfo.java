/*
 * Contract for deciding, given an Android Context, whether a promotion currently applies.
 */
package com.obbemex.tools.promo;

import android.content.Context;

public interface IPromoPeriodInfo {
    boolean isValid(Context context);
}
