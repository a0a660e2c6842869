/*
 * Persists the scoped-storage mode as a flag in the default SharedPreferences; it reads as false
 * until set.
 */
package com.obbemex.expenseiq.storage;

import android.content.Context;
import android.preference.PreferenceManager;

public class StorageUtils {

    public static String SP_IS_SCOPED_STORAGE = "scoped.is_scoped_storage";
    public static boolean isScopedStorage(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SP_IS_SCOPED_STORAGE, false);
    }

    public static void setScopedStorage(Context context, boolean value){
        // commit writes to disk synchronously before returning, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(SP_IS_SCOPED_STORAGE, value)
                .commit();
    }

}
