package com.obbemex.tools.promo;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Tracks a one-time welcome offer in its own preferences file. The offer starts on the first
 * launch call and is disabled for good once its window ends.
 */
public class WelcomePromoManager {

    // Set the minimum and maximum range of days to randomly calculate on when to trigger the special offer promotion
    private static final int PROMO_MIN = 20;
    private static final int PROMO_MAX = 30;
    // Set how many days the special offer will last for
    private static final int PROMO_DAYS = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 20;

    private static final String SHARED_PREFS_NAME = "com.obbemex.expenseiq.promo";
    private static final String PREFS_DATE_LAUNCHED = "com.obbemex.expenseiq.promo.date_launch";
    private static final String PREFS_LAUNCH_COUNT = "com.obbemex.expenseiq.promo.launch_count";

    private static final String PREFS_PROMO_DAYS = "com.obbemex.expenseiq.promo.days";
    private static final String PREFS_PROMO_START_DATE = "com.obbemex.expenseiq.promo.start_date";
    private static final String PREFS_PROMO_END_DATE = "com.obbemex.expenseiq.promo.end_date";

    private static final String PREFS_PROMO_ENABLED = "com.obbemex.expenseiq.promo.enabled";
    private static final String PREFS_DISABLE_PROMO = "com.obbemex.expenseiq.promo.disabled";

    // Set how many times to cancel the promotion
    private static final int CANCEL_LIMIT = 2;
    private static final String PREFS_CANCEL_LIMIT = "com.obbemex.expenseiq.promo.cancel_limit";

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in int arithmetic.
     */
    public static final long DAYS_IN_MILLISECONDS = 1000 * 60 * 60 * 24;

    private static final int INVALID = -1;

    private final SharedPreferences prefs;

    public WelcomePromoManager(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private long getFirstLaunchDate() {
        return prefs.getLong(PREFS_DATE_LAUNCHED, 0);
    }

    private int getPromoDays() {
        // Returns -1 until setPromoDays has stored a value.
        return prefs.getInt(PREFS_PROMO_DAYS, INVALID);
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive.
     * The difference between min and max can be at most
     * <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min Minimum value
     * @param max Maximum value.  Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    public static int randInt(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Stores a fresh random length of 20 to 30 days inclusive, replacing any earlier value.
     */
    private int setPromoDays() {
        int value = randInt(PROMO_MIN, PROMO_MAX);
        prefs.edit().putInt(PREFS_PROMO_DAYS, value).commit();
        return value;
    }

    public void disablePromo() {
        SharedPreferences.Editor editor = prefs.edit();
        // Also sets the stop flag, so launch never starts the offer again. It drops the cancel
        // counter as well, which then reads 0.
        editor.putBoolean(PREFS_PROMO_ENABLED, false)
                .putBoolean(PREFS_DISABLE_PROMO, true)
                .remove(PREFS_PROMO_START_DATE)
                .remove(PREFS_PROMO_END_DATE)
                .remove(PREFS_CANCEL_LIMIT)
                .commit();
    }

    public int getCancelLimit() {
        return prefs.getInt(PREFS_CANCEL_LIMIT, 0);
    }

    public long getPromoEndDate() {
        // Returns 0 when no window is stored, which isPromotionPeriodOver treats as already over.
        return prefs.getLong(PREFS_PROMO_END_DATE, 0);
    }

    public long getPromoStartDate() {
        return prefs.getLong(PREFS_PROMO_START_DATE, 0);
    }

    public void increaseCancelLimit() {
        int cancelCount = getCancelLimit();
        prefs.edit().putInt(PREFS_CANCEL_LIMIT, cancelCount + 1).commit();
    }

    public boolean isCancelLimitReached() {
        // True from the second increaseCancelLimit call on, since the stored count defaults to 0.
        return getCancelLimit() >= CANCEL_LIMIT;
    }

    public boolean isPromoEnabled() {
        return prefs.getBoolean(PREFS_PROMO_ENABLED, false);
    }

    public boolean isPromoStop() {
        return prefs.getBoolean(PREFS_DISABLE_PROMO, false);
    }

    public boolean isPromotionPeriodOver() {
        long currentTime = System.currentTimeMillis();
        return currentTime >= getPromoEndDate();
    }

    /**
     * The stop flag is checked first, so a finished offer is never restarted by the else branch.
     */
    public void launch() {
        if (isPromoStop()) {
            return;
        }
        if (isPromoEnabled()) {
            if (isPromotionPeriodOver()) {
                disablePromo();
            }
        } else {
            SharedPreferences.Editor editor = prefs.edit();

            long promoTimeInMiliseconds = PROMO_DAYS * 24 * 60 * 60 * 1000l; // calculate days in millisecond

            // With PROMO_DAYS = 3, the window ends 259,200,000 ms after this moment.
            long startDate = System.currentTimeMillis();
            long endDate = startDate + promoTimeInMiliseconds; // startTime in ms + PROMO_DAYS promotion time
            editor.putBoolean(PREFS_PROMO_ENABLED, true)
                    .putLong(PREFS_PROMO_START_DATE, startDate)
                    .putLong(PREFS_PROMO_END_DATE, endDate)
            ;

            // commit writes synchronously, so the window is stored before launch returns.
            editor.commit();
        }
    }

    /**
     * Clears every key, including the stop flag, so the next launch starts a new offer.
     */
    public void reset() {
        prefs.edit().clear().commit();
    }

    public String toString() {
        String result = "";
        result += "Promo Enabled: " + (isPromoEnabled() ? "true" : "false") + "\n";
        // A stored 0 is shown as Not Available rather than as the epoch.
        result += "Promo Start: " + (getPromoStartDate() == 0 ? "Not Available" : new SimpleDateFormat().format(new Date(getPromoStartDate()))) + "\n";
        result += "Promo End: " + (getPromoEndDate() == 0 ? "Not Available" : new SimpleDateFormat().format(new Date(getPromoEndDate()))) + "\n";
        result += "Launch Counter: " + prefs.getLong(PREFS_LAUNCH_COUNT, 0) + "/" + LAUNCHES_UNTIL_PROMPT + "\n";
        result += "Current Time: " + new SimpleDateFormat().format(new Date(System.currentTimeMillis())) + "\n";


        return result;
    }
}
