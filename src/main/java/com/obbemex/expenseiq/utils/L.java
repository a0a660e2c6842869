/*
 * Debug logging gate: messages reach Log.d only while the static isDebug flag is true, and it is
 * false until set.
 */
package com.obbemex.expenseiq.utils;

import android.util.Log;

public class L {
    public static boolean isDebug;

    public static String LOG_TAG = "expense_iq";

    public static void D(final String msg) {
        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void D(String tag, String msg) {

        if (isDebug) {
            Log.d(tag, msg);
        }

    }
}
