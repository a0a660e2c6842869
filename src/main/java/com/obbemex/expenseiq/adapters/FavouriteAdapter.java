/*
 * Shows favourite transactions in an AdapterView, each as a scrolling title and a colored circle
 * icon from favourite_icon_item. getView reuses convertView when one is given and fills it from
 * the item at that position. getItemId returns the FavouriteTran's own id instead of the position,
 * so item callbacks receive that id.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.FavouriteTran;
import com.obbemex.expenseiq.viewholder.renderer.RepeatingTools;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter<FavouriteTran> {
	private LayoutInflater mInfl;

	public FavouriteAdapter(Context context, int textViewResourceId, List<FavouriteTran> objects) {
		super(context, textViewResourceId, objects);
		mInfl = LayoutInflater.from(context);
	}

    @Override
    public long getItemId(int position) {
        FavouriteTran item = getItem(position);
        return item.getId();
    }

    @Override
	public boolean isEnabled(int position) {
		// Every row reports itself enabled, so each one can be clicked.
		return true;
	}
	
	@Override
	@NonNull
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfl.inflate(R.layout.favourite_icon_item, parent, false);
		}
		FavouriteTran item = getItem(position);
		
		// The item's color string is turned into an int here and passed with the icon id and a
		// default icon constant to CircleViewHelper, which draws the circle.
		int color = RepeatingTools.getHexColor(item.getColor());
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		CircleImageView iv = (CircleImageView) convertView.findViewById(R.id.icon);

		tv.setText(item.getTitle());
		// Selecting the title lets a marquee ellipsize, if the layout sets one, scroll a long
		// title.
		tv.setSelected(true);

        CircleViewHelper.setCircleImageResource(getContext(), iv, item.getIconId(), CommonConstants.DEFAULT_ICON_OTHERS, color);

		return convertView;
	}

}
