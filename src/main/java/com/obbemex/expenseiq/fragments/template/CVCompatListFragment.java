package com.obbemex.expenseiq.fragments.template;

/**
 * List fragment that shows the action bar's custom view
 * instead of its title when not in tablet mode.
 */
public abstract class CVCompatListFragment extends CompatListFragment{

	@Override
	public void onResume() {
		super.onResume(); 
		if(!isTabletMode()){   
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

}
