/*
 * Reads the device's ANDROID_ID setting and compares it with a given id.
 */
package com.rennenix.expenseiq.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {

	public static final String getDeviceId(Context aContext){
		return Settings.System.getString(aContext.getContentResolver(), Settings.System.ANDROID_ID); 
	}
	public static final boolean isDeviceId(Context aContext,String thisId){
		String  androidID = getDeviceId(aContext);
		// The comparison is exact and case-sensitive.
		return androidID.equals(thisId);
	}
}
