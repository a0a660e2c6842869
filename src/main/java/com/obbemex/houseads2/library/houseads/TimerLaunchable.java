/*
 * Shows a house ad once both a launch count and the days since the first recorded launch reach
 * their thresholds, and counts how many times it has shown. The constructor calls loadSetting,
 * which reads the day and launch thresholds and a show limit from the "timer_setting.json" asset
 * and loads the app list. The "timer_launchable" preferences store the launch count, the
 * first-launch date, the show count and a don't-show flag. Each show clears both the count and the
 * date, so every cycle waits the full period again. launch does not consult the limit; isShowLimit
 * compares the show count with it.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.library.houseads.base.BaseLauncherCallback;
import com.obbemex.houseads2.library.houseads.base.ILaunchable;
import com.obbemex.houseads2.model.ads.DaysLaunchSetting;
import com.obbemex.houseads2.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TimerLaunchable extends BaseLaunchable implements ILaunchable {
	public static final String PREFS_DONT_SHOW_AGAIN = "dont_show_again";
	public static final String PREFS_LAUNCH_COUNT = "launch_count";
	public static final String PREFS_DATE_LAUNCHED = "date_first_launch";
	public static final String PREFS_SHOW_COUNT = "show_count";
	public static final String LAUNCH_SETTING = "launchSetting";
    public static final String LIMIT = "limit";
    public static final String LAUNCHES = "launches";
    public static final String DAYS = "days";
	private int launchesUntilPrompt;
	private int daysUntilPrompt;
	private int limit;
	private Callbacks mCallbacks;
	private DaysLaunchSetting launchSetting = new DaysLaunchSetting();
	private SharedPreferences prefs;

	public TimerLaunchable(Context context) throws Exception {
		prefs = context.getSharedPreferences("timer_launchable", 0);
		loadSetting(context);
	}


    public DaysLaunchSetting getLaunchSetting() {
        return launchSetting;
    }

	public int getLimit() {
		return limit;
	}
	
	public int getShowCount() {
		return prefs.getInt(PREFS_SHOW_COUNT, 0);
	}

	/**
	 * A limit of 0 or less throws instead of returning false; with limit 3 and a show count of 3
	 * the result is true.
	 */
	public boolean isShowLimit() throws Exception {
		if (limit <= 0) {
			throw new Exception("Limit value cannot be smaller than 0");
		}
		return getShowCount() >= limit;
	}

	@Override
	public boolean isShown() {
		return prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
	}

	@Override
	public void launch() {
		if (mCallbacks == null) {
			throw new NullPointerException("Callbacks must be set");
		}
		launch(System.currentTimeMillis());
	}

    @Override
    public void loadSetting(Context context) throws Exception {
        String json = Utils.AssetsHelper.getStringFromAsset(context, "timer_setting.json");
        JSONObject jsonObject = new JSONObject(json).getJSONObject(LAUNCH_SETTING);
        int days = jsonObject.getInt(DAYS);
        int launches = jsonObject.getInt(LAUNCHES);
        // This local shadows the field, which is why the field is assigned through this.limit
        // below.
        int limit = jsonObject.getInt(LIMIT);

        launchSetting.setLimit(limit);
        launchSetting.setDays(days);
        launchSetting.setLaunch(launches);

        launchSetting.setAppList(loadApps(context));
        launchesUntilPrompt = launchSetting.getLaunch();
        daysUntilPrompt = launchSetting.getDays();
        this.limit = launchSetting.getLimit();
    }

	@Override
	public void reset() {
		// Removing the date as well as the count makes the next launch record a fresh first-launch
		// time.
		prefs.edit().remove(PREFS_LAUNCH_COUNT).remove(PREFS_DATE_LAUNCHED)
				.commit();
	}

	public void setCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}

	@Override
	public void setDontShow(boolean dontShow) {
		prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, dontShow).commit();		
	}

	@Override
	public void setSharedPreferences(SharedPreferences prefs) {
		this.prefs = prefs;
	}
	
	@Override
	public String toString() {
		// When no first-launch date is stored, the current time is printed instead of the epoch.
		return "TimerLaunchable{" 
				+ "\nlaunchesUntilPrompt=" + launchesUntilPrompt 
				+ "\n, daysUntilPrompt=" + daysUntilPrompt
				+ "\n, limit=" + limit
				+ "\n, firstLaunch=" 
				+ new SimpleDateFormat().format(new Date(prefs.getLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis())))
				+ "\n, launchCount=" + prefs.getLong(PREFS_LAUNCH_COUNT, 0)
                + "}";
	}

	public void launch(long now) {
		if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
            return;
        }
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
    	long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
    	// Every launch is counted from the start, even before the day threshold is met.
    	editor.putLong(PREFS_LAUNCH_COUNT, launch_count);
		
    	// Get date of first launch
    	Long dateFirstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = now;
            editor.putLong(PREFS_DATE_LAUNCHED, dateFirstLaunch);
        }
        
        editor.commit();
        
        // Wait at least n launches before opening; Check firstLaunch
        if (launch_count >= launchesUntilPrompt && 
                now >= dateFirstLaunch +
                        (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
        	// With 3 launches and 2 days: the third launch on day 1 fails the date test, while the
        	// count keeps rising, and the fourth launch on day 2 passes both tests and shows.
        	reset();
        	// The show count is raised and committed before onShow, so getShowCount inside the
        	// callback already includes this show.
        	int showCount = prefs.getInt(PREFS_SHOW_COUNT, 0);
			editor.putInt(PREFS_SHOW_COUNT, ++showCount).commit();
        	mCallbacks.onShow(this);
        }
	}
	
	public static interface Callbacks extends BaseLauncherCallback<TimerLaunchable>{
		public void onShow(TimerLaunchable launchable);
	};

}
