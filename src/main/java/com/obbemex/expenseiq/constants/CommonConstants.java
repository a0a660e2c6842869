/*
 * Holds shared string constants. The first four are default icon names that code such as the
 * budget and account card builders assigns when no specific icon applies. The rest are action
 * identifiers, each a distinct dotted string, so that a sender and a receiver can recognise the
 * same action by plain string equality.
 */
package com.obbemex.expenseiq.constants;

public class CommonConstants {
	
	/*
	 * Icons naming by Code
	 * For custom icons only. Default icons should be enums
	 */
	
	//USed as icon name
	public static String DEFAULT_ICON_EXPENSE = "expense";
	public static String DEFAULT_ICON_INCOME = "income";
	public static String DEFAULT_ICON_ACCOUNT = "bank";
	public static String DEFAULT_ICON_OTHERS = "others";
	
	/**
	 * Each action name must stay unique among these strings, because the strings are matched by
	 * value alone.
	 */
	public static final String ACTION_CREATE = "com.obbemex.billreminder.create";
	public static final String ACTION_VIEW_BILL = "com.obbemex.expenseiq.notification.viewbill";
	public static final String ACTION_MARKPAID = "com.obbemex.expenseiq.notification.markpaid";
	public static final String ACTION_SHOW_SUBSCRIPTION = "com.obbemex.expenseiq.notification.subscription";
    public static final String ACTION_OPEN_TRANSACTION_SEARCH = "com.obbemex.expenseiq.transactions.search";
    public static final String ACTION = "com.obbemex.expenseiq.action";
    public static final String ACTION_AUTO_BACKUP = "com.obbemex.expenseiq.intent.autobackup";
    public static final String ACTION_PURGE_OLD_BACKUP = "com.obbemex.expenseiq.intent.purge"; //purge old backups
}
