/*
 * Supplies the right-hand menu panel by inflating the right_menu layout and wiring its
 * HandyMenuView so each item tap is routed to the inherited setClick with the item's id. When an
 * activity started with request code 101 returns, it re-issues a click on the overview item.
 */
package com.obbemex.expenseiq.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.expenseiq.R;
import com.obbemex.houseads2.ui.common.HandyMenuView;

public class RightMenuFragment extends MenuFragment {
	
	/**
	 * The arguments are attached through setArguments so the framework can restore them if it
	 * recreates the fragment.
	 */
	public static RightMenuFragment newInstance(Bundle args) {
		RightMenuFragment cf = new RightMenuFragment();
        cf.setArguments(args);
        return cf;
    }

    @Override
    public void setClick(int id, Bundle bundle) {
        super.setClick(id, bundle);
    }

    @Override
    public void setMenuClick(int id, Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.right_menu, container, false);
      
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HandyMenuView menuView = (HandyMenuView) view.findViewById(R.id.handy_menu);
        // If the layout has no view with id handy_menu, no callbacks are set and taps go nowhere.
        if(menuView != null){
        	menuView.setCallbacks(new HandyMenuView.Callbacks() {
        	    @Override
        	    public void OnClick(View v, int id) {
        	        // Each tap gets its own empty Bundle, so no extras are passed along with the
        	        // item id.
        	        setClick(id, new Bundle());
        	    }

        	});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 is re-sent as an overview click whatever the result code; other codes
        // do nothing beyond the superclass call.
        switch(requestCode){
        	case 101:{
        		setClick(R.id.overview, new Bundle());
        		break;
        	}
        	default:{
        		break;
        	}
        }
    }
    
}
