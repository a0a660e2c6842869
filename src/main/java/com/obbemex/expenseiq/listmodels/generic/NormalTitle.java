/*
 * A plain text row without an icon for an Item-based list, selectable and carrying an id. The
 * closed row reuses convertView with the drawer item layout. The drop-down inflates a fresh row
 * from a separate layout on every call.
 */
package com.obbemex.expenseiq.listmodels.generic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.template.Item;

public class NormalTitle extends Item {

	private String title;
	private int id;

	public NormalTitle(String title, int id) {
		this.title = title;
		this.id = id;
	}

	@Override
	public View getDropDownView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {
		View view;

		// convertView is not consulted here, so each drop-down bind creates a new view.
		view = inflater.inflate(R.layout.drawer_drop_down_list_item,
				parent, false);

		TextView t = view.findViewById(android.R.id.text1);
		t.setText(title);
		return view;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getItemViewType() {
		return ROWTYPE.TITLE.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.drawer_list_item, parent,
					false);
		}
		TextView t = view.findViewById(android.R.id.text1);
		t.setText(title);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return ROWTYPE.values().length;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
