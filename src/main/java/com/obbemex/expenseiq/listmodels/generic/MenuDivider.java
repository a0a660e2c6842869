/*
 * A non-selectable divider row for an Item-based list. It binds no data: it inflates the divider
 * layout only when no recycled view is given, and the drop-down shows the same view.
 */
package com.obbemex.expenseiq.listmodels.generic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.template.Item;

public class MenuDivider extends Item {

	public MenuDivider() {

	}

	@Override
	public View getDropDownView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {
		return getView(inflater, convertView, parent);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public int getItemViewType() {
		return ROWTYPE.DIVIDER.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.divider, parent, false);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Reports every ROWTYPE so the adapter can keep one recycling pool per row type.
		return ROWTYPE.values().length;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

}
