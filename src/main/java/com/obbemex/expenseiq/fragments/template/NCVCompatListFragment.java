package com.obbemex.expenseiq.fragments.template;

/**
 * List fragment that shows the action bar's title
 * instead of its custom view when not in tablet mode.
 */

public abstract class NCVCompatListFragment extends CompatListFragment {

	@Override
	public void onResume() {
		super.onResume();
 		if(!isTabletMode()){
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
	}

}
