/*
 * Blank spacer row that can't be clicked in a category list. It inflates empty_item only when no
 * recycled view is supplied, reports SEPARATOR (ordinal 2) as its type, and returns 0 as id, null
 * as name and null as drop-down view.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.expenseiq.R;

public class CategorySeparator extends ICategoryItem {

	@Override
    public long getId(){
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public View getView(LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.empty_item, parent, false);
		}
		return convertView;
	}

	@Override
	public int getItemViewType() {
		return ROWTYPE.SEPARATOR.ordinal();
	}

	@Override
	public View getDropDownView(LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		return null;
	}
}
