/*
 * Static helpers that show short toasts, including "subject + created/deleted/updated" messages in
 * the current locale, and a warning dialog.
 */
package com.obbemex.expenseiq;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;

public class Messages {
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showCreatedMsg(Context context, String subject) {
		// The subject comes first and the localized verb follows after a space, e.g. "Account
		// created".
		showMsg(context, subject + " " + context.getString(R.string.created));
	}
	
	public static void showDeletedMsg(Context context, String subject) {
		showMsg(context, subject + " " + context.getString(R.string.deleted));
	}
	
	public static void showUpdatedMsg(Context context, String subject) {
		showMsg(context, subject + " " + context.getString(R.string.updated));
	}
	
	/**
	 * Takes string resource IDs and shows the dialog at once; OK has no listener and just closes
	 * it.
	 */
	public static void showWarningDialog(Context context, int titleResId, int messageResId) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
		builder.setTitle(context.getString(titleResId));
		builder.setMessage(context.getString(messageResId));
		builder.setIcon(R.drawable.ic_warning);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}
	
}
