/*
 * Counts app launches in the default shared preferences under one key, through a lazily created
 * shared instance that holds the application context.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Launch {

    public static final String TRACK_LAUNCH_EXPENSE_IQ = "Track_Launch_ExpenseIQ";

    private SharedPreferences mSp;

    volatile public static Launch launch;

    public Launch(Context context) {
        mSp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Launch getInstance(Context context) {
        if (launch == null) {
            // The application context keeps the shared instance from holding on to an activity.
            launch = new Launch(context.getApplicationContext());
        }
        return launch;
    }

    public int getLaunchCount() {

        return mSp.getInt(TRACK_LAUNCH_EXPENSE_IQ, 0);

    }

    public void increment() {

        int counter = mSp.getInt(TRACK_LAUNCH_EXPENSE_IQ, 0);
        // commit writes synchronously, so the new count is stored before the method returns; a
        // count of 0 becomes 1.
        mSp.edit().putInt(TRACK_LAUNCH_EXPENSE_IQ, ++counter).commit();
    }

}
