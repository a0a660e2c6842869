/*
 * Counts events in shared preferences and reports once the count reaches TRIGGER_COUNT, through a
 * lazily created single instance.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdsManager {
	
	private static final String ADS_SHARED_PREFERENCE = "com.obbemex.expenseiq.helpers.ads";
	private static final String PREFERENCE_COUNT = "com.obbemex.expenseiq.helpers.ads.count";
	public static final int TRIGGER_COUNT = 3;
		
	private final SharedPreferences mSharedPreferences;
	private Context mContext;
	private static AdsManager sAdsManager;
	
	public AdsManager(Context context) {
		
		mContext = context.getApplicationContext();
		mSharedPreferences = mContext.getSharedPreferences(ADS_SHARED_PREFERENCE, Context.MODE_MULTI_PROCESS);
	}
	
	public static AdsManager getInstance(Context context){
		
		// Later calls return this same instance whatever context they pass.
		if(sAdsManager == null) {
			sAdsManager = new AdsManager(context);
		}
		return sAdsManager;
	}
	
	public int getCount() {
		return mSharedPreferences.getInt(PREFERENCE_COUNT, 0);
	}
	
	public AdsManager increaseCount() {
		
		// Reads, increments and writes with a synchronous commit; returning this lets calls chain,
		// e.g. increaseCount().log(tag).
		mSharedPreferences.edit().putInt(PREFERENCE_COUNT, getCount()+1).commit();
		return this;
	}
	
	public void log(String tag) {
		Log.d(tag, "increase amount by 1" + getCount());
	}
	
	public void resetCount() {
		// Removing the key makes getCount fall back to 0.
		mSharedPreferences.edit().remove(PREFERENCE_COUNT).commit();
	}
	
	public boolean shouldStartAds(){
		LogUtils.log("Ads: count: " + getCount());

		// Counts 0, 1 and 2 give false; 3 and above give true.
		if(getCount() < TRIGGER_COUNT){			
			return false;
		}
		
		return true;
	}
}
