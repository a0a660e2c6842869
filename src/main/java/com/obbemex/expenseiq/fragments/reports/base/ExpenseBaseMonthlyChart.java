/*
 * A monthly chart, built on BaseMonthlyChart, drawn in the expense-by-category header colour: the
 * action bar and status bar are recoloured on each resume, and the chart container is painted once
 * its view has been created.
 */
package com.obbemex.expenseiq.fragments.reports.base;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;

public class ExpenseBaseMonthlyChart extends BaseMonthlyChart {


	@Override
	public void onResume()  {
		super.onResume();
		setActionBarBackgroundColor(R.color.report_expense_by_category_header,
				R.color.report_expense_by_category_status_bar, android.R.color.white);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContainerBackground(ContextCompat.getColor(getContext(),R.color.report_expense_by_category_header));
    }
}
