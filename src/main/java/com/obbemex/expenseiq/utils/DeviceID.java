/*
 * Reads the device's ANDROID_ID setting and compares it with a given id.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {

	public static final String getDeviceId(final Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	public static final boolean isDeviceId(final Context context,
			final String deviceId) {
		// Exact, case-sensitive comparison; a null deviceId argument gives false.
		return getDeviceId(context).equals(deviceId);
	}
}
