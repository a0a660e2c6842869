/*
 * Gives the shared monthly chart the income color scheme, both for the action bar on each resume
 * and for the container background once the view exists.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.base.BaseMonthlyChart;

public class IncomeBaseMonthlyChart extends BaseMonthlyChart {
    public IncomeBaseMonthlyChart() {
    }

    public void onResume() {
        super.onResume();
        // Applied on every resume, after the base resume, so the income colors come back whenever
        // the fragment returns to the screen.
        this.setActionBarBackgroundColor(R.color.report_income_header, R.color.report_income_status_bar, android.R.color.white);
    }

    public void onViewCreated(View view, Bundle source) {
        super.onViewCreated(view, source);
        // Runs after the base onViewCreated, once the view hierarchy exists.
        this.setContainerBackground(ContextCompat.getColor(getContext(), R.color.report_income_header));
    }
}
