/*
 * Drawer row showing one centered title with a typeface applied. Its int id comes from the
 * constructor. Its type is CENTER_TITLE, ordinal 4 of Item's six row types.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class CenteredTitle extends Item {

	private String title;
	private int id;

	public CenteredTitle(String aTitle, int aId) {
		title = aTitle;
		id = aId;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return ROWTYPE.values().length;
	}

	/**
	 * Reuses convertView when one is given and sets the title again on every bind.
	 */
	@Override
	public View getView(LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_center_item, parent, false);
		}
        TypefaceHelper.typeface(convertView);
		TextView mText = (TextView) convertView.findViewById(android.R.id.text1);
		mText.setText(title);
		return convertView;
	}

	@Override
	public int getItemViewType() {
		return ROWTYPE.CENTER_TITLE.ordinal();
	}

	@Override
	public int getId() {
		return id;
	}

	/**
	 * Unlike getView, this inflates a new view on every call and ignores convertView.
	 */
	@Override
	public View getDropDownView(LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.drawer_list_center_item,
				parent, false);
        TypefaceHelper.typeface(view);
        TextView mText = (TextView) view.findViewById(android.R.id.text1);
		mText.setText(title);
		return view;
	}
}
