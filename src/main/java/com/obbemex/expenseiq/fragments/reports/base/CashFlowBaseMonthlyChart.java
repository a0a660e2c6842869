/*
 * A monthly chart, built on BaseMonthlyChart, drawn in the cash-flow report colours: the action
 * bar and status bar are recoloured on each resume, and the chart container once its view has been
 * created.
 */
package com.obbemex.expenseiq.fragments.reports.base;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;

public class CashFlowBaseMonthlyChart extends BaseMonthlyChart {
	@Override
	public void onResume()  {
		super.onResume();
		setActionBarBackgroundColor(R.color.report_cashflow,
				R.color.report_cashflow_status_bar, android.R.color.white);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContainerBackground(ContextCompat.getColor(getContext(),R.color.report_cashflow));
	}
}
