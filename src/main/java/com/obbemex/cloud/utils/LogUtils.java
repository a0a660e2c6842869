/*
 * Writes every message to the debug log under one fixed tag, unconditionally.
 */
package com.obbemex.cloud.utils;

import android.util.Log;

public class LogUtils {

  public final static String LOG_TAG = "SeamlessSync";

  public static void log(String msg) {
    Log.d(LOG_TAG, msg);
 }
}
