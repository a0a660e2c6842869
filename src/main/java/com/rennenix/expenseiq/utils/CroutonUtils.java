/*
 * Shows snackbars on a given view, each tinted with one of three fixed background colors for
 * alert, info and confirm messages. The plain helpers go through getSnackBar and use LENGTH_SHORT.
 * The alert overload with an action uses LENGTH_LONG instead and adds a tappable action with its
 * own text color.
 */
package com.rennenix.expenseiq.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class CroutonUtils {

	public static final int newAlert = 0xfffc051d;
	public static final int newConfirm = 0xfffecd40;
	public static final int newInfo = 0xff1683c7;
	
	public static void showAlert(View aView, int aStringId){
		Snackbar snackbar = getSnackBar(aView, aStringId);
		// The color is set on the snackbar's root view, which replaces its default background.
		snackbar.getView().setBackgroundColor(newAlert);
		snackbar.show();
	}

	public static void showAlert(View aView, int aStringId, String actionText, int actionTextColor,
								 View.OnClickListener onClickListener){
		Snackbar snackbar = Snackbar.make(aView, aStringId, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(newAlert);
		snackbar.setAction(actionText, onClickListener);
		snackbar.setActionTextColor(actionTextColor);
		snackbar.show();
	}

	public static void showInfo(View aView, int aStringId){
		Snackbar snackbar = getSnackBar(aView, aStringId);
		snackbar.getView().setBackgroundColor(newInfo);
		snackbar.show();
	}
	/**
	 * This works like the int overload but takes literal text instead of a string resource id.
	 */
	public static void showInfo(View aView, String aStringId){
		Snackbar snackbar = getSnackBar(aView, aStringId);
		snackbar.getView().setBackgroundColor(newInfo);
		snackbar.show();
	}
	

	public static void showConfirm(View aView, int aStringId){
		Snackbar snackbar = getSnackBar(aView, aStringId);
		snackbar.getView().setBackgroundColor(newConfirm);
		snackbar.show();
	}

	private static Snackbar getSnackBar(View aView, int aStringId){
		return Snackbar.make(aView, aStringId, Snackbar.LENGTH_SHORT);
	}
	private static Snackbar getSnackBar(View aView, String aStringId){
		return Snackbar.make(aView, aStringId, Snackbar.LENGTH_SHORT);
	}

}
