package com.obbemex.houseads2.library.houseads.base;

import android.content.Context;
import android.content.SharedPreferences;

/** A house-ad trigger counted over app launches, with its state in shared preferences. */
public interface ILaunchable {
	boolean isShown();

	void launch();

	void loadSetting(Context context) throws Exception;

	void reset();

	void setDontShow(boolean dontShow);

	void setSharedPreferences(SharedPreferences prefs);
}
