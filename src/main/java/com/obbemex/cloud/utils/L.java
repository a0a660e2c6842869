/*
 * Debug logging through android.util.Log that stays silent until isDebug is set, since it defaults
 * to false.
 */
package com.obbemex.cloud.utils;

import android.util.Log;

public class L {

	public static String LOG_TAG = "dropbox";
	public static boolean isDebug;

	public static void D(String msg) {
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
