package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer row base. Its ROWTYPE ordinals 0 to 5 are the view types. getId returns int here, not
 * long as in ICategoryItem.
 */
public abstract class  Item {
	public enum ROWTYPE {
		HEADER, TITLE_WITH_NUMBER, TITLE_WITH_COLOR, TITLE, CENTER_TITLE, TITLE_WITH_ICON
	}
	
	public static int LENGTH() {
		return ROWTYPE.values().length;
	}

	public abstract boolean isEnabled();

	public abstract int getViewTypeCount();

	public abstract View getView(LayoutInflater inflater,
			View convertView, ViewGroup parent);

	public abstract int getItemViewType();
	
	public abstract int getId();

	public abstract View getDropDownView(LayoutInflater inflater, View convertView,
			ViewGroup parent);
}
