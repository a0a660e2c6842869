/*
 * Runs each database repair once per install, guarded by a boolean flag in default shared
 * preferences. The flag is written only after the DbAdapter call returns, so a repair that throws
 * leaves it unset and runs again on the next call.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.expenseiq.DbAdapter;

public class OneTimeCode {

    public static void runFixPayeeEmptyCategory(Context context){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String PREF = "RUN_FIX_PAYEE_EMPTY_CATEGORY";
        boolean runFixPayee = mPreferences.getBoolean(PREF,false);
        if(!runFixPayee) {
            DbAdapter db = DbAdapter.get(context);
            db.fixPayeeEmptyList(context);
            mPreferences.edit().putBoolean(PREF,true).commit();
        }
    }

    public static void runFixSplitTransaction(Context context){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String PREF = "RUN_FIX_SPLIT_TRANSACTION";
        boolean runFixSplitTransaction = mPreferences.getBoolean(PREF,false);
        if(!runFixSplitTransaction) {
            DbAdapter db = DbAdapter.get(context);
            db.fixSplitTransaction(context);
            // commit writes synchronously, so the flag is stored before the method returns.
            mPreferences.edit().putBoolean(PREF,true).commit();
        }
    }
}
