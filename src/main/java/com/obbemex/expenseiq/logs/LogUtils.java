/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package com.obbemex.expenseiq.logs;

import android.util.Log;

public class LogUtils {
    public static final String LOG_TAG = "SeamlessSync";


    public static void log(String aMsg) {
        Log.d(LOG_TAG, aMsg);
    }
}
