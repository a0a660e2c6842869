/*
 * Persists how many times the seasonal promo was cancelled in private SharedPreferences, and
 * derives from that count whether the promo should still be shown.
 */
package com.obbemex.tools.promo;

import android.content.Context;
import android.content.SharedPreferences;

public class SeasonalPromoVisibilityManager {
    /**
     * With a limit of 2, the promo shows at counts 0 and 1 and hides from 2 onward.
     */
    private static final int CANCEL_LIMIT = 2;
    private static final String PREFS_CANCEL_COUNT = "promo_cancel_count";
    private static final String SHARED_PREFS_NAME = "com.obbemex.expenseiq.promo.period";
    private SharedPreferences mSp;

    public SeasonalPromoVisibilityManager(Context context) {
        mSp = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getCancelCount() {
        return mSp.getInt(PREFS_CANCEL_COUNT, 0);
    }

    public void increaseCount() {
        int c = getCancelCount() + 1;
        setCancelCount(c);
    }

    /**
     * Clears every key in this preferences file, so the count reads 0 again.
     */
    public void reset() {
        mSp.edit().clear().commit();
    }

    public void setCancelCount(int i) {
        mSp.edit().putInt(PREFS_CANCEL_COUNT, i).commit();
    }

    public boolean shouldPromoVisible() {
        return getCancelCount() < CANCEL_LIMIT ? true : false;
    }
}
