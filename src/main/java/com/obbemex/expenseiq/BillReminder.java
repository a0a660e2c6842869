/*
 * Extends Tran with due and reminder dates stored as long values.
 */
package com.obbemex.expenseiq;

public class BillReminder extends Tran {
	protected long dueDate;
	protected long reminderDate;
}
