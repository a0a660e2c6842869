/*
 * Drawer row with an icon drawable on the left of its title, and a color int from the constructor.
 * In getView the color is passed to setTextColor, so it must be an ARGB value, not a resource id.
 * Title, id and icon id come from NormalIconTitle, and the row reports TITLE_WITH_COLOR as its
 * type.
 */
package com.obbemex.expenseiq.listmodels;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class NormalColorIconTitle extends NormalIconTitle {

	private int colorId;

	public NormalColorIconTitle(String aTitle, int aId, int aIconId, int aColorId) {
		super(aTitle, aId, aIconId);
		colorId = aColorId;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return ROWTYPE.values().length;
	}

	@Override
	public View getView(LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_icon_item, parent, false);
		}

        TypefaceHelper.typeface(convertView);
		TextView mText = (TextView) convertView.findViewById(android.R.id.text1);
		mText.setText(title);
		// Set on every bind, so a recycled view takes this item's text color. The background is
		// left unset here.
		mText.setTextColor(colorId);

		// The drawable is looked up on every bind from the iconId stored by the superclass.
		Drawable drawable = inflater.getContext().getResources().getDrawable(iconId);
		// Set the drawable.
		mText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		return convertView;
	}

	@Override
	public int getItemViewType() {
		return ROWTYPE.TITLE_WITH_COLOR.ordinal();
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public View getDropDownView(LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		// Here colorId becomes the background, set on every bind so a recycled view takes this
		// item's color. The text color is left unset.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_icon_item, parent, false);
		}
		convertView.setBackgroundColor(colorId);

        TypefaceHelper.typeface(convertView);
        TextView mText = (TextView) convertView.findViewById(android.R.id.text1);
		mText.setText(title);

		Drawable drawable = inflater.getContext().getResources().getDrawable(iconId);
		// Set the drawable.
		mText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		return convertView;
	}
}
