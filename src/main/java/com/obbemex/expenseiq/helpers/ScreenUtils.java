/*
 * Reads the boolean resource R.bool.isTablet to tell whether tablet mode applies.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;

import com.obbemex.expenseiq.R;

public class ScreenUtils {

	public static final boolean isTabletMode(Context ctx){
		return ctx.getResources().getBoolean(R.bool.isTablet);
	}	
}
