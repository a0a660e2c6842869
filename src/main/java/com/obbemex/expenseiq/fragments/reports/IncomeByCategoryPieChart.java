/*
 * Reuses the expense-by-category pie chart for income. getItems swaps in the income-by-category
 * query over the same accounts, date range and currency, then passes the cursor to the inherited
 * buildItems. The title, action bar colors and report name are switched to their income versions.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;

import java.util.List;

public class IncomeByCategoryPieChart extends ExpenseByCategoryPieChart {
    public IncomeByCategoryPieChart() {
    }

    /**
     * The criteria bundle becomes the fragment arguments, so it is kept when the fragment is
     * recreated.
     */
    public static IncomeByCategoryPieChart newInstance(Bundle criteria) {
        IncomeByCategoryPieChart pie = new IncomeByCategoryPieChart();
        pie.setArguments(criteria);
        return pie;
    }

    public List<ChartItem> getItems() {
        // Only the query differs from the parent chart; the inherited buildItems turns the rows
        // into chart items.
        Cursor cursor = this.mDbHelper.fetchIncomeByCategory(this.mRowIds, this.mStartDate, this.mEndDate, this.mCurrencyCode);
        return this.buildItems(cursor);
    }

    public String getReportName() {
        return this.getString(R.string.income_by_category);
    }

    public ReportCriteriaPicker.MODE getSelectionMode() {
        return ReportCriteriaPicker.MODE.LONG_DATE;
    }

    public void onResume() {
        super.onResume();
        // Set on each resume so the income title is shown over whatever the parent sets.
        this.setTitle(R.string.income_by_category);
        this.setActionBarBackgroundColor(R.color.report_income_header, R.color.report_income_status_bar, android.R.color.white);
    }

    public void onViewCreated(View view, Bundle source) {
        super.onViewCreated(view, source);
    }

    public int getReportType() {
        return 1;
    }
}
