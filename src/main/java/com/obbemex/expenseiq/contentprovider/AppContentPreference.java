/*
 * Stores one boolean flag in a named SharedPreferences file and turns it on only when a package
 * check succeeds. Both the content provider here and other callers read the flag through the same
 * instance methods. Writes use commit, so the value is saved before the setter returns.
 */
package com.obbemex.expenseiq.contentprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.expenseiq.utils.packagemanager.CheckPackageUtils;

public class AppContentPreference {

    public static final String SHARED_PREFERENCED_NAME = "com.obbemex.expenseiq.settings";
    public static final String EXTRA_TNS_ACTIVATED  = "tns_activated";
    private Context mContext;
    private SharedPreferences sp;
    private CheckPackageUtils mUtils;

    public AppContentPreference(Context context){
        mContext = context;
        // The package check helper and the preferences handle are both built once, here, and
        // reused by every later call.
        mUtils = new CheckPackageUtils(context);
        sp = context.getSharedPreferences(SHARED_PREFERENCED_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns true only on the call that flips the flag from off to on. It returns false if the
     * flag is already set or the package check fails, so repeated calls never re-activate.
     */
    public boolean activateTNS(){
        if(!isTnsActivated() && mUtils.isTipNSplitFreeInstalled()){
            setTnsActivation(true);
            return true;
        }

        return false;
    }

    public boolean isTnsActivated(){
        // Defaults to false when the key has never been written.
        return sp.getBoolean(EXTRA_TNS_ACTIVATED, false);
    }

    public void setTnsActivation(boolean b){
        // commit writes synchronously and blocks until the preference is stored.
        sp.edit().putBoolean(EXTRA_TNS_ACTIVATED, b).commit();
    }
}
