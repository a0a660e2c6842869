/*
 * A LinearLayout that adds nothing beyond its Context-only constructor.
 */
package com.obbemex.houseads2.ui.common;

import android.content.Context;
import android.widget.LinearLayout;

public class HandyMenuView extends LinearLayout {
	
	
	public HandyMenuView(Context context) {
		super(context);

	}


}
