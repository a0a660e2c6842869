/*
 * Keeps a launch count, a later count and a completed flag in a named private preferences file,
 * and reports that a launch is due once the count reaches the threshold given at construction.
 * Every write commits synchronously.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchCounter implements ILaunchCounter {

    public static final String PREFS_COMPLETED = "completed";
    public static final String PREFS_LAUNCH_COUNT = "launch_count";
    public static final String PREFS_LATER_COUNT = "later_count";
    private SharedPreferences mPrefs;
    private long mMaxLaunch;

    public LaunchCounter(final Context context, final String prefsName, long maxLaunch) {
        mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.mMaxLaunch = maxLaunch;
    }

    private long getLaunchCount() {
        return mPrefs.getLong(PREFS_LAUNCH_COUNT, 0);
    }

    public long getLaterCount() {
        return mPrefs.getLong(PREFS_LATER_COUNT, 0);
    }

    @Override
    public boolean isCompleted() {
        return mPrefs.getBoolean(PREFS_COMPLETED, false);
    }

    @Override
    public void launch() {
        mPrefs.edit().putLong(PREFS_LAUNCH_COUNT, getLaunchCount() + 1).commit();
    }

    @Override
    public void reset() {
        // Clears every key in this file, including the completed flag and the later count, not
        // just the launch count.
        mPrefs.edit().clear().commit();
    }

    @Override
    public void resetLaunch() {
        // Leaves the completed flag and the later count as they are.
        mPrefs.edit().putLong(PREFS_LAUNCH_COUNT, 0).commit();
    }

    @Override
    public void setCompleted() {
        mPrefs.edit().putBoolean(PREFS_COMPLETED, true).commit();
    }

    public void setLaterCount(long laterCount) {
        mPrefs.edit().putLong(PREFS_LATER_COUNT, laterCount).commit();
    }

    @Override
    public boolean shouldLaunch() {
        // Uses >=, so with maxLaunch 3 this turns true on the third launch() and stays true until
        // resetLaunch or reset; maxLaunch 0 is true from the start.
        return getLaunchCount() >= mMaxLaunch;
    }

}
