/*
 * Tracks a counter, a multiplier and a stop flag in a dedicated shared preferences file to decide
 * when to start asking for a permission. Callers bump the count with increaseCount and check
 * shouldStartAskingPermission against a threshold that grows with the multiplier. They raise the
 * multiplier with increaseMultiplier and can set the stop flag with stopPermission.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PermissionManager {

    /**
     * Created lazily on the first getInstance call and shared after that; only the application
     * context is kept, not the context passed in.
     */
    private static PermissionManager permissionManager;
    public static final int TRIGGER_COUNT = 5;
    private static final String PREFERENCE_COUNT = "com.obbemex.expenseiq.helpers.permission.count";
    private static final String PREFERENCE_STOP_PERMISSION = "com.obbemex.expenseiq.helpers.permission.stop";
    private static final String PREFERENCE_MULTIPLIER = "com.obbemex.expenseiq.helpers.permission.multiplier";
    private static final String ADS_SHARED_PREFERENCE = "com.obbemex.expenseiq.helpers.permission";
    private Context mContext;
    private final SharedPreferences mSharedPreferences;

    public PermissionManager(Context context) {
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(ADS_SHARED_PREFERENCE, Context.MODE_MULTI_PROCESS);
    }

    public static PermissionManager getInstance(Context context) {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(context);
        }

        return permissionManager;
    }

    public int getCount() {
        return mSharedPreferences.getInt(PREFERENCE_COUNT, 0);
    }

    public int getMultiplier() {
        return mSharedPreferences.getInt(PREFERENCE_MULTIPLIER, 1);
    }

    public PermissionManager increaseCount() {
        // Reads the current count and stores one more, then returns this so calls can chain.
        mSharedPreferences.edit().putInt(PREFERENCE_COUNT, getCount()+1).commit();
        return this;
    }

    public PermissionManager increaseMultiplier() {
        mSharedPreferences.edit().putInt(PREFERENCE_MULTIPLIER, getMultiplier() + 1).commit();
        return this;
    }

    public void log(String logg) {
        Log.d(logg, "increase amount by 1" + getCount());
    }

    public void resetCount() {
        // Clears count and multiplier, so they read back as 0 and 1; the stop flag is kept.
        mSharedPreferences.edit()
                .remove(PREFERENCE_COUNT)
                .remove(PREFERENCE_MULTIPLIER)
                .commit();
    }

    public boolean shouldStartAskingPermission() {
        LogUtils.log("Ads: count: " + getCount());
        // The threshold is TRIGGER_COUNT times the multiplier, so a multiplier of 2 needs a count
        // of at least 10.
        return getCount() >= TRIGGER_COUNT * getMultiplier();
    }

    public boolean shouldStop() {
        LogUtils.log("Ads: count: " + getCount());
        return mSharedPreferences.getBoolean(PREFERENCE_STOP_PERMISSION, false);
    }

    public void stopPermission() {
        mSharedPreferences.edit().putBoolean(PREFERENCE_STOP_PERMISSION, true).commit();
    }

}
