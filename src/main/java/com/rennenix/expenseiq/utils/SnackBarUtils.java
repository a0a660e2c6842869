/*
 * Shows snackbars inside the activity's main container, which is R.id.panes when ScreenUtils
 * reports tablet mode and R.id.content_frame otherwise. If the activity has no such view, nothing
 * is shown. showAlert, showInfo and showConfirm tint the snackbar with the same three colors as
 * CroutonUtils, while the show overloads keep the default look. All of them use LENGTH_SHORT.
 */
package com.rennenix.expenseiq.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.ScreenUtils;

public class SnackBarUtils {

	public final static int newAlert = 0xfffc051d;
	public final static int newConfirm = 0xfffecd40;
	public final static int newInfo = 0xff1683c7;
	
	public static void showAlert(Activity aContext, int aStringId){
		Snackbar snackbar = getSnackBar(aContext, aStringId);
		if (snackbar != null) {
			snackbar.getView().setBackgroundColor(newAlert);
			snackbar.show();
		}
	}

	public static void showInfo(Activity aContext, int aStringId){
		Snackbar snackbar = getSnackBar(aContext, aStringId);
		if (snackbar != null) {
			snackbar.getView().setBackgroundColor(newInfo);
			snackbar.show();
		}
	}

	public static void showConfirm(Activity aContext, int aStringId){
		Snackbar snackbar = getSnackBar(aContext, aStringId);
		if (snackbar != null) {
			snackbar.getView().setBackgroundColor(newConfirm);
			snackbar.show();
		}
	}

	/**
	 * Returns null when the container view is missing, and each caller checks for that before
	 * styling.
	 */
	private static Snackbar getSnackBar(Activity aContext, int aStringId){
		Snackbar snackbar = null;
        // Snackbar.make searches upward from this view for a suitable parent to attach to.
        View v =  aContext.findViewById(getContentId(aContext));
        if ( v!= null )
		    snackbar = Snackbar.make(v, aStringId, Snackbar.LENGTH_SHORT);
		return snackbar;
	}

    public static void show(Activity aContext, int aStringId){
        View v =  aContext.findViewById(getContentId(aContext));
        if ( v!= null )
            Snackbar.make(v, aStringId, Snackbar.LENGTH_SHORT).show();
    }

    public static void show(Activity aContext, String aStringId){
        View v =  aContext.findViewById(getContentId(aContext));
        if ( v!= null )
            Snackbar.make(v, aStringId, Snackbar.LENGTH_SHORT).show();
    }

	private static int getContentId(Context context){
		return ( ScreenUtils.isTabletMode(context) ? R.id.panes : R.id.content_frame);
	}
}
