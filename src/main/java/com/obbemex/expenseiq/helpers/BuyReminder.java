/*
 * Counts app launches in its own SharedPreferences file and shows the upgrade screen once both
 * limits are met: at least 7 launches, and at least 3 days since the first recorded launch. Either
 * button on that screen wipes the file and stamps a new first-launch time, so the cycle starts
 * over.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class BuyReminder {
    private final static String SHARED_PREFS_NAME = "buy_reminder_1";
    private final static String PREFS_LAUNCH_COUNT = "launch_count";
    private final static String PREFS_DATE_LAUNCHED = "date_firstlaunch";
    private final static String PREFS_DONT_SHOW_AGAIN = "dontshowagain";
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCH_LIMIT = 7;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS_NAME, 0);

        // A true flag ends the method before anything is counted or written.
        if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Remember the date of the first launch
        Long date_firstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);

        // A stored 0 means no first launch has been recorded yet, so the current time becomes the
        // start of the waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREFS_DATE_LAUNCHED, date_firstLaunch);
        }

        long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREFS_LAUNCH_COUNT, launch_count);

        // Wait at least n days before opening
        if (launch_count >= LAUNCH_LIMIT) {

            // The delay is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. A 7th
            // launch two days in shows nothing, but the count keeps growing, so the first launch
            // after day three does prompt.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Saves the new count, and the first-launch time if it was new, whether or not the screen
        // was shown.
        editor.commit();
    }

    public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
        UpgradeHelper.showUpgradeScreen(mContext, new UpgradeHelper.OnDialogAction() {
            @Override
            public void onPositiveClick() {
                if (editor != null) {
                    // Clearing drops the launch count back to 0. The new timestamp then means 7
                    // more launches and 3 more days must pass before the next prompt.
                    editor.clear().commit();
                    editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()).commit();
                }
            }

            @Override
            public void onCancelClick() {
                if (editor != null) {
                    editor.clear().commit();
                    editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()).commit();
                }
            }
        });
    }
}
