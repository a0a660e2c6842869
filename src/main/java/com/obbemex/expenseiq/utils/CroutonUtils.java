/*
 * Shows Material snackbars colored by purpose: red for alerts, yellow for confirmations and blue
 * for info. Each method makes a snackbar on the given view, paints its background with one of the
 * three color constants and shows it at once. Only the alert with an action uses the long duration
 * and adds a clickable action with its own text color.
 */
package com.obbemex.expenseiq.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class CroutonUtils {
	
	/**
	 * Opaque ARGB values, with alpha 0xFF, passed straight to setBackgroundColor.
	 */
	public static final int newInfo = 0xFF1683C7;    //info blue

	public static final int newAlert = 0xFFFC051D;   //alert red

	public static final int newConfirm = 0xFFFECD40; //confirm yellow

    /**
     * Both helpers use LENGTH_SHORT; the int form takes a string resource id, the String form
     * shows the text as given.
     */
    private static Snackbar getSnackBar(View view, int messageResId) {
        return Snackbar.make(view, messageResId, Snackbar.LENGTH_SHORT);
    }

    private static Snackbar getSnackBar(View view, String message) {
        return Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
    }

    public static void showAlert(View view, int messageResId, String actionText, int actionTextColor, View.OnClickListener listener) {
        
        // Unlike every other method here, this one uses LENGTH_LONG; the listener runs when the
        // action text is tapped.
        Snackbar snackbar = Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG);

        snackbar.getView().setBackgroundColor(newAlert);

        snackbar.setAction(actionText, listener);

        snackbar.setActionTextColor(actionTextColor);

        snackbar.show();
    }

	public static void showAlert(View view, int messageResId) {
        Snackbar snackbar = getSnackBar(view, messageResId);

		snackbar.getView().setBackgroundColor(newAlert);
		
		snackbar.show();
	}
	
	public static void showConfirm(View view, int messageResId) {
        Snackbar snackbar = getSnackBar(view, messageResId);

		snackbar.getView().setBackgroundColor(newConfirm);
		
		snackbar.show();
	}
	
	public static void showInfo(View view, int messageResId) {

        Snackbar snackbar = getSnackBar(view, messageResId);

        snackbar.getView().setBackgroundColor(newInfo);

        snackbar.show();
	}

    public static void showInfo(View view, String message) {

        Snackbar snackbar = getSnackBar(view, message);

        snackbar.getView().setBackgroundColor(newInfo);

        snackbar.show();
    }
}
