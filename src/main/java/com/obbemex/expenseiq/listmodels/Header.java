/*
 * Supplies a non-clickable section label for a list, showing one line of text in the
 * drawer_list_item_header layout. getView reuses a given convertView and inflates only when it is
 * null, while getDropDownView always inflates; both put the stored string into android.R.id.text1.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.template.Item;

public class Header extends Item {

	private String header;
	private int id;

	public Header(String header, int itemId) {
		super();
		this.header = header;
		this.id = itemId;
	}

	@Override
	public View getDropDownView(LayoutInflater li, View convertView, ViewGroup parent) {
		// Drop-down rows always get a freshly inflated view
		View view = li.inflate(R.layout.drawer_list_item_header, parent, false);
		TextView v = (TextView) view.findViewById(android.R.id.text1);
		v.setText(this.header);
		return view;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public int getItemViewType() {
		// The ordinal of ROWTYPE.HEADER must stay below the count from getViewTypeCount, which
		// holds because that count is the number of ROWTYPE constants.
		return ROWTYPE.HEADER.ordinal();
	}

	@Override
	public View getView(LayoutInflater li, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = li.inflate(R.layout.drawer_list_item_header, parent, false);
		}
		TextView v = (TextView) convertView.findViewById(android.R.id.text1);
		v.setText(this.header);
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Counts every ROWTYPE constant, so adding a constant raises this value for every row type
		// that uses it.
		return ROWTYPE.values().length;
	}

	@Override
	public boolean isEnabled() {
		// Returning false keeps header rows from being enabled, so they do not respond to clicks.
		return false;
	}

}
