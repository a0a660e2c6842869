/*
 * An abstract BaseReport subclass that reapplies the expense-by-category header and status bar
 * colours, with white, each time the fragment resumes.
 */
package com.obbemex.expenseiq.fragments.reports.base;

import com.obbemex.expenseiq.R;

public abstract class ExpenseBaseReport extends BaseReport {

	@Override
	public void onResume()  {
		super.onResume();
		setActionBarBackgroundColor(R.color.report_expense_by_category_header, 
				R.color.report_expense_by_category_status_bar, android.R.color.white);
	}
}
