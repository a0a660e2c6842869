// Stand-in for com.github.amlcurran.showcaseview.ShotStateStore (replaces the showcaseview 5.4.3 class: same internal API, plus the public statics the project calls).
package com.github.amlcurran.showcaseview;

import android.content.Context;

/** Remembers in shared preferences which single-shot showcases were already shown. */
public class ShotStateStore {
    private static final String PREFS = "showcase_internal";
    private static final int INVALID_SHOT_ID = -1;
    long shotId = INVALID_SHOT_ID;
    private final Context context;

    public ShotStateStore(Context context) {
        this.context = context;
    }

    public static boolean hasShot(Context c, long shotId) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("hasShot" + shotId, false);
    }

    public static void storeShot(Context c, long shotId) {
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("hasShot" + shotId, true).apply();
    }

    boolean hasShot() {
        return isSingleShot() && hasShot(context, shotId);
    }

    boolean isSingleShot() {
        return shotId != INVALID_SHOT_ID;
    }

    void storeShot() {
        if (isSingleShot()) storeShot(context, shotId);
    }

    void setSingleShot(long shotId) {
        this.shotId = shotId;
    }
}
