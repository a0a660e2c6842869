/*
 * Hosts TranEditFragment and passes the launching intent's extras to it as its arguments.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.fragments.TranEditFragment;

public class TransEditActivity extends SingleFragmentActivity{
	
	private Bundle args;
	
	@Override
	Fragment createFragment() {
		return TranEditFragment.newInstance(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// args is set before super.onCreate so it is ready if the base class builds the fragment
		// during that call.
		Intent intent = getIntent();
		if(intent != null){
			args = intent.getExtras();
		}
		super.onCreate(savedInstanceState);
	}
}
