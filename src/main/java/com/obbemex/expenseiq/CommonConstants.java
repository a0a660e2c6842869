/*
 * Intent action strings that senders and receivers must match exactly. ACTION_CREATE uses a
 * billreminder prefix unlike the rest, so it has to be matched as written.
 */
package com.obbemex.expenseiq;

/*
 * Intent action names.
 */
public class CommonConstants {
	public static final String ACTION_CREATE = "com.obbemex.billreminder.create";
	public static final String ACTION_AUTO_BACKUP = "com.obbemex.expenseiq.intent.autobackup";
	public static final String ACTION_PURGE_OLD_BACKUP = "com.obbemex.expenseiq.intent.purge";
	public static final String ACTION_MARKPAID = "com.obbemex.expenseiq.notification.markpaid";
	public static final String ACTION_VIEW_BILL = "com.obbemex.expenseiq.notification.viewbill";
}
