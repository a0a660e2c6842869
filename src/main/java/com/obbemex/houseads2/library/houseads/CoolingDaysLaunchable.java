/*
 * Decides when to show a house ad. Launches start being counted only after a cooling period of
 * days from the first recorded launch, and onShow fires once the counted launches reach the
 * configured number. The constructor calls loadSetting, which reads both thresholds from the
 * "cooling_launch_setting.json" asset and loads the app list. The "cooling_launchable" preferences
 * hold the first-launch date, the launch count and a don't-show flag. launch() requires callbacks
 * to be set and passes the current time to launch(long), which holds the logic.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.library.houseads.base.BaseLauncherCallback;
import com.obbemex.houseads2.library.houseads.base.ILaunchable;
import com.obbemex.houseads2.model.ads.CoolingLaunchSetting;
import com.obbemex.houseads2.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CoolingDaysLaunchable extends BaseLaunchable implements ILaunchable {
	public static final String PREFS_DONT_SHOW_AGAIN = "dont_show_again";
	public static final String PREFS_LAUNCH_COUNT = "launch_count";
	public static final String PREFS_DATE_LAUNCHED = "date_first_launch";
	public static final String LAUNCH_SETTING = "launchSetting";
	public static final String COOLING_DAYS = "daysBeforeCountingStart";
    public static final String LAUNCHES = "launches";
	private int daysBeforeCountingStart;
	private int launchesUntilPrompt;
	private Callbacks mCallbacks;
    private CoolingLaunchSetting launchSetting = new CoolingLaunchSetting();
	private SharedPreferences prefs;

	public CoolingDaysLaunchable(Context context) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("cooling_launchable", 0);
		loadSetting(context);
	}


    public CoolingLaunchSetting getLaunchSetting() {
        return launchSetting;
    }

    @Override
	public boolean isShown() {
		// Returns the don't-show flag, so it is true only after setDontShow(true), not after an ad
		// has been displayed.
		return prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
	}

	@Override
	public void launch() {
		if (mCallbacks == null) {
			throw new NullPointerException("Must set Callbacks");
		}
		launch(System.currentTimeMillis());
	}

	@Override
	public void loadSetting(Context context) throws Exception {
		String json = Utils.AssetsHelper.getStringFromAsset(context,
				"cooling_launch_setting.json");
		// Expects an object under "launchSetting" with integer "daysBeforeCountingStart" and
		// "launches"; a missing key makes getInt throw, which the constructor passes on.
		JSONObject jsonObject = new JSONObject(json).getJSONObject(LAUNCH_SETTING);
		int days = jsonObject.getInt(COOLING_DAYS);
		int launches = jsonObject.getInt(LAUNCHES);
        launchSetting.setCoolingPeriod(days);
        launchSetting.setLaunch(launches);
        launchSetting.setAppList(loadApps(context));
		daysBeforeCountingStart = launchSetting.getCoolingPeriod();
		launchesUntilPrompt = launchSetting.getLaunch();		
	}

	@Override
	public void reset() {
		// Only the count is cleared and the first-launch date is kept, so after the first show the
		// cooling period has already passed and later cycles wait only for launches.
		prefs.edit().remove(PREFS_LAUNCH_COUNT).commit();
	}

	public void setCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	@Override
	public void setDontShow(boolean dontShow) { 
		prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, dontShow).commit();
	}

    /**
     * The thresholds used by launch were copied into fields in loadSetting, so replacing the
     * setting object here does not change them.
     */
    public void setLaunchSetting(CoolingLaunchSetting launchSetting) {
        this.launchSetting = launchSetting;
    }

    @Override
	public void setSharedPreferences(SharedPreferences prefs) {
		this.prefs = prefs;		
	}
	
	@Override
	public String toString() {
		return "CoolingDaysLaunchable{" + "launchSetting=" + launchSetting
				+ ", daysBeforeCountingStart=" + daysBeforeCountingStart
				+ ", launchesUntilPrompt=" + launchesUntilPrompt
				+ ", dateFirstLaunch="
				+ new SimpleDateFormat().format(new Date(prefs.getLong(PREFS_DATE_LAUNCHED, 0))) 
				+ ", launchCount ="  + prefs.getLong(PREFS_LAUNCH_COUNT, 0) + "}";
	}
	
	
	public void launch(long now) {
		// With the flag set nothing is recorded, not even the first-launch date.
		if(prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Get date of first launch
        Long dateFirstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
        // A stored 0 means no date yet, so this call's time becomes the first launch.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = now;
            editor.putLong(PREFS_DATE_LAUNCHED, dateFirstLaunch);
        }
        
        editor.commit();
        
        // Wait at least n days before opening
        if (now >= dateFirstLaunch + 
                (daysBeforeCountingStart * 24L * 60 * 60 * 1000)) {
        	// With 3 cooling days and 5 launches: a launch 2 days after the first adds nothing,
        	// launches from day 3 on raise the count, and the fifth counted one resets the count
        	// and calls onShow.
        	long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
        	editor.putLong(PREFS_LAUNCH_COUNT, launch_count).commit();
        	// Wait at least n launches before opening
            if (launch_count >= launchesUntilPrompt) {
            	// The count is cleared before onShow, so a new cycle begins even if the callback
            	// throws.
            	reset();
            	mCallbacks.onShow(this);
            }
        }
	}
	
	public static interface Callbacks extends
			BaseLauncherCallback<CoolingDaysLaunchable> {
		public void onShow(CoolingDaysLaunchable launchable);
	}

}
