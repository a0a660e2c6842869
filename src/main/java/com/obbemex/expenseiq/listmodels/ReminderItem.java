/*
 * Holds one reminder's data in public fields, filled once by the constructor and read directly by
 * whatever renders it. It reports the BILL view type and uses its own id as the item id.
 */
package com.obbemex.expenseiq.listmodels;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

public class ReminderItem extends BaseItemRenderer {

	/**
	 * The arguments map to the fields with the same names, so they can be read without getters.
	 */
	public ReminderItem(long id, String title, String remarks, long repeatId, String photoId, double amount, String status, String category_color, long date, long paymentDate, long dueDate, long reportType, String dateFormat, String categoryIcon, String categoryType) {
		this.id = id;
		this.title = title;
		this.remarks = remarks;
		this.repeatId = repeatId;
		this.photoId = photoId;
		this.amount = amount;
		this.status = status;
		this.category_color = category_color;
		this.date = date;
		this.paymentDate = paymentDate;
		this.dueDate = dueDate;
		this.reportType = reportType;

		this.dateFormat = dateFormat;
		this.categoryIcon = categoryIcon;
		this.categoryType = categoryType;
	}

	public long id;
	public String title;
	public String remarks;
	public long repeatId;
	public String photoId;
	public double amount;
	public String status;
    public String category_color;
	public long date;
	public long paymentDate;
	public long dueDate;
	public long reportType;
	public String dateFormat;
	public String categoryIcon;
	public String categoryType;

	@Override
	public int getItemViewType() {
		return ListType.BILL;
	}

	@Override
	public long getItemId() {
		// Uses the record id as the item id, so a change to the public id field also changes the
		// id reported here.
		return id;
	}

}
