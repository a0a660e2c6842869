/*
 * Keeps the list of house-ad apps returned by BaseLaunchable.loadApps and rotates through it. The
 * index of the current app is stored in the "HOUSE_ADS" preferences, so the rotation survives
 * restarts. getInstance creates one shared instance lazily. The app list itself is static and is
 * replaced each time the constructor runs.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.model.ads.App;

import java.util.List;

/**
 * Holds the list of house-ad apps and cycles through them, remembering the
 * current position in shared preferences.
 */
public class AppManager {
	public static final String PREF_CURRENT = "current_app_position";
	private static AppManager sAppManager;
	private static List<App> appList;
	private final SharedPreferences mSharePrefs;

	public AppManager(Context context) throws Exception {
		mSharePrefs = context.getSharedPreferences("HOUSE_ADS", Context.MODE_PRIVATE);
		appList = BaseLaunchable.loadApps(context);
	}

	public static List<App> getAppList() {
		return appList;
	}
	
	public static AppManager getInstance(Context context) throws Exception {
		if (sAppManager == null) {
			sAppManager = new AppManager(context);
		}
		return sAppManager;
	}

	public App getCurrentApp() {
		int p = mSharePrefs.getInt(PREF_CURRENT, 0);
		// A stored index past the end, for example 4 after the list shrank to three apps, falls
		// back to the first app.
		int position = p < appList.size() ? p : 0;
		return appList.get(position);
	}
	

	public void incrementCurrent() {
		// With three apps a stored 0 becomes 1, 1 becomes 2, and 2 becomes 3, which wraps back to
		// 0.
		int currentPosition = mSharePrefs.getInt(PREF_CURRENT, 0) + 1;
		// wrap around to the first app after the last one
		currentPosition = currentPosition < appList.size() ? currentPosition
				: 0;
		// commit writes synchronously, so a getCurrentApp call right after sees the new index.
		mSharePrefs.edit().putInt(PREF_CURRENT, currentPosition).commit();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (App app : appList) {
			builder.append(app.toString());
		}
		return builder.toString();
	}	
}
