/*
 * Stores per-screen default quick actions and a one-time first-use flag in the app's default
 * SharedPreferences. Each *_DEFAULT_QUICK_ACTION key holds an int action. getDefaultAction reads
 * it, setDefaultAction writes it and clearDefaultAction removes it. checkFirstUsage reads the flag
 * through isFirstTime and shows an info dialog while it is unset. It then stores false through
 * setFirstTime, so later calls skip the dialog.
 */
package com.obbemex.expenseiq.constants;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;

public class ActionConstants {

    public static final String FIRST_TIME = "com.obbemex.default_quick_action.first_time";

    public static final String CATEGORY_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.category";
    public static final String PAYEE_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.payee";
    public static final String ACCOUNT_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.account";
    public static final String BUDGET_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.budget";
    public static final String BILL_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.bill_reminder";
    public static final String BILL_PAID_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.bill_reminder.paid";
    public static final String TRANSACTION_DEFAULT_QUICK_ACTION = "com.obbemex.default_quick_action.transaction";

    public static int getDefaultAction(Context context, String preference, int defAction) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defAction when the key was never set or was cleared. For example,
        // getDefaultAction(ctx, PAYEE_DEFAULT_QUICK_ACTION, 2) yields 2 on a fresh install.
        return defaultSharedPref.getInt(preference, defAction);
    }

    public static void setDefaultAction(Context context, String preference, int action) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so a read right after this call sees the new value; its
        // boolean result is ignored here.
        defaultSharedPref.edit().putInt(preference, action).commit();
    }

    public static void clearDefaultAction(Context context, String preference) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPref.edit().remove(preference).commit();
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as first time, so this returns true until setFirstTime has stored
        // false.
        return defaultSharedPref.getBoolean(FIRST_TIME, true);
    }

    public static boolean setFirstTime(Context context) {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPref.edit().putBoolean(FIRST_TIME, false).commit();
    }

    public static void checkFirstUsage(Activity activity) {
        if (ActionConstants.isFirstTime(activity)) {
            SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(R.string.default_action_dialog_title,
                    R.string.default_action_dialog_message, R.string.ok, -1, R.drawable.ic_info, -1, null);
            // The activity must be an AppCompatActivity, because any other Activity makes this
            // cast throw ClassCastException.
            dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            // The flag is stored right after show is called, so later calls to checkFirstUsage do
            // not show the dialog again.
            ActionConstants.setFirstTime(activity);
        }
    }
}
