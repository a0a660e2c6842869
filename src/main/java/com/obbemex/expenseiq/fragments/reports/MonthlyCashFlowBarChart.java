/*
 * Shows the cash-flow bar chart in one of two modes chosen by mMode: 0 gives the monthly report
 * with a short date pick, and any other value gives the yearly report with no date pick.
 * CashFlowBaseMonthlyChart does the data loading and drawing. This class supplies the
 * mode-dependent report type, name and selection mode, sets the chart type and intent name in
 * onCreate, and builds the pop-up buttons for mBarGraph. Title changes are queued: setPageTitle
 * posts ACTION_SET_TITLE, and processInternalMessage applies it.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.os.Bundle;

import com.echo.holographlibrary.PopUpButton;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.reports.base.BaseMonthlyChart;
import com.obbemex.expenseiq.fragments.reports.base.CashFlowBaseMonthlyChart;
import com.obbemex.expenseiq.helpers.AdsManager;

import java.util.ArrayList;

public class MonthlyCashFlowBarChart extends CashFlowBaseMonthlyChart {

    /**
     * Message code that setPageTitle posts and processInternalMessage matches; the income chart
     * uses 4 for the same job.
     */
    private static final int ACTION_SET_TITLE = 3;

    public static MonthlyCashFlowBarChart newInstance(Bundle bundle) {
        MonthlyCashFlowBarChart monthlyCashFlowBarChart = new MonthlyCashFlowBarChart();
        monthlyCashFlowBarChart.setArguments(bundle);
        return monthlyCashFlowBarChart;
    }

    @Override
    public ReportCriteriaPicker.MODE getSelectionMode() {
        if (mMode == 0) {
            return ReportCriteriaPicker.MODE.SHORT_DATE;
        } else {
            return ReportCriteriaPicker.MODE.NO_DATE;
        }
    }

    @Override
    public int getReportType() {
        if (mMode == 0) {
            return 9;
        } else {
            return 16;
        }
    }

    @Override
    public String getReportName() {
        if (mMode == 0) {
            return getString(R.string.em2__monthly_cash_flow_report);
        } else {
            return getString(R.string.em2__yearly_cash_flow_report);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are already in place while the
        // base class's onCreate runs.
        mType = BaseMonthlyChart.CHART_TYPE.CASHFLOW;
        IntentName = "MonthlyCashFlow";
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on a fresh creation, so a restore after a configuration
        // change does not bump the ads counter again.
        if (savedInstanceState == null) {
            AdsManager.getInstance(getContext())
                    .increaseCount().log(MonthlyCashFlowBarChart.class.getName());
        }
    }

    @Override
    protected void processInternalMessage(int what, Bundle data) {
        // The base class handles every message first; only ACTION_SET_TITLE gets the extra title
        // work here.
        super.processInternalMessage(what, data);
        if (what == ACTION_SET_TITLE) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setTitleAlternate(getReportName());
        }
    }

    @Override
    protected void initPopUpButtons() {
        ArrayList<PopUpButton> buttons = new ArrayList<>();
        // With no category (id 0) the chart offers a details button with id 3; inside a category
        // it offers a full-transaction button with id 10 and split colours instead.
        if (mCategoryId == 0L) {
            PopUpButton btnDetails = new PopUpButton();
            btnDetails.setButtonStr(getString(R.string.em2__view_details));
            btnDetails.setId(3);
            btnDetails.setNormalColor(getColor(R.color.fab_transfer));
            btnDetails.setPressedColor(getColor(R.color.fab_transfer_pressed));
            buttons.add(btnDetails);
        } else {
            PopUpButton btnDetails = new PopUpButton();
            btnDetails.setButtonStr(getString(R.string.eix_view_transaction_full));
            btnDetails.setId(10);
            btnDetails.setNormalColor(getColor(R.color.fab_split));
            btnDetails.setPressedColor(getColor(R.color.fab_split_pressed));
            buttons.add(btnDetails);
        }

        mBarGraph.setPopUpButtons(buttons);
    }

    @Override
    public void setPageTitle(int position) {
        sendMessage(ACTION_SET_TITLE);
    }
}
