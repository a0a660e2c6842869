/*
 * Shows an upgrade dialog titled with the app name. The positive button tries to open the pro
 * product page in the store, then calls the caller's onPositiveClick and dismisses the dialog.
 * Cancelling the dialog calls onCancelClick, and a null callback is allowed for both paths.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.houseads2.library.store.StoreManager;

public class UpgradeHelper {
	
	/**
	 * Callback for the two ways the dialog can close; it may be null.
	 */
	public interface OnDialogAction {
		void onPositiveClick();
		void onCancelClick();
	}
	
	public static void showUpgradeScreen(final Context ctx, final OnDialogAction mAction) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(ctx);
		String message = ctx.getString(R.string.upgrade_message);
		String title = ctx.getString(R.string.app_name);
		
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface di, int which) {
				// Any failure to open the store page is only printed, so the callback and dismiss
				// below still run.
				try {
					StoreManager.startProProductPage(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (mAction != null) {
					mAction.onPositiveClick();
				}
				
				di.dismiss();
			}
		});
		
		// Android runs this only when the dialog is cancelled, for example by Back. The dismiss()
		// in the positive button does not trigger it, so a single close reports only one of the
		// two callbacks.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mAction != null) {
					mAction.onCancelClick();
				}				
			}
		});
		
		builder.show();
	}
	
	
}
