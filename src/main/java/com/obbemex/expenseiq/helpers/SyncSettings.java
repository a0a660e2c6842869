/*
 * Reads the cloud-sync preferences from the default SharedPreferences through one lazily created
 * instance shared by the whole process. Only the static helpers are public; the typed getters
 * behind them are private.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SyncSettings {
    public static final String KEY_SYNC_TO_CLOUD = "sync_to_cloud";

    public static final String KEY_SYNC_TYPE = "sync_type";
    public static final int SYNC_TYPE_MANUAL = 0;
    public static final int SYNC_TYPE_AUTOMATIC = 1;

    private SharedPreferences mSp;
    private static SyncSettings sAppSettings;


    public SyncSettings(Context cxt) {
        mSp = PreferenceManager.getDefaultSharedPreferences(cxt);
    }

    /**
     * Builds the instance on the first call. Later calls ignore their context argument, and the
     * check is not synchronized.
     */
    public static SyncSettings get(Context cxt) {
        if (sAppSettings == null)
            sAppSettings = new SyncSettings(cxt);
        return sAppSettings;
    }

    public static boolean isSyncAutomatic(Context context) {
        // The sync type is stored as a string: "1" means automatic and a missing value counts as
        // "0" (manual). A non-numeric value makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(get(context).get(KEY_SYNC_TYPE, String.valueOf(SYNC_TYPE_MANUAL))) == SYNC_TYPE_AUTOMATIC;
    }

    private String get(String key, String def) {
        return mSp.getString(key, def);
    }

    private boolean get(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public static boolean isSyncEnabled(Context context) {
        return get(context).get(KEY_SYNC_TO_CLOUD, false);
    }
}
