/*
 * Shows the income bar chart, monthly when mMode is 0 and yearly otherwise, on top of
 * IncomeBaseMonthlyChart. Chart data comes from getBalances (monthly floats over mStartDate to
 * mEndDate) or getYearlyBalances (per-year map with no dates). The mode also selects the date
 * selection, report type, name and pop-up buttons, and the buttons further depend on whether a
 * category is selected. Beyond the sibling expense and cash-flow charts, this class recolours its
 * container with the income header colour. It also routes sub-category and payee drill-downs to
 * IncomeByCategoryReport under its own extra names.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.echo.holographlibrary.PopUpButton;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.reports.base.BaseMonthlyChart;
import com.obbemex.expenseiq.helpers.AdsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MonthlyIncomeFlowBarChart extends IncomeBaseMonthlyChart {
    /**
     * Uses 4 where the expense and cash-flow charts use 3; it is matched only in this class's
     * processInternalMessage.
     */
    private static final int ACTION_SET_TITLE = 4;

    public static MonthlyIncomeFlowBarChart newInstance(Bundle bundle) {
        MonthlyIncomeFlowBarChart monthlyIncomeFlowBarChart = new MonthlyIncomeFlowBarChart();
        monthlyIncomeFlowBarChart.setArguments(bundle);
        return monthlyIncomeFlowBarChart;
    }

    /**
     * Monthly income totals for the accounts in mRowIds within the date range, narrowed by
     * mCategoryId and shown in mCurrencyCode.
     */
    @Override
    protected float[] getBalances() {
        return mDbHelper.getMonthlyIncomeInFloat(mRowIds, mStartDate, mEndDate, mCategoryId,
                mCurrencyCode);
    }

    @Override
    protected LinkedHashMap<String, Float> getYearlyBalances() {
        // Yearly totals ignore the date range; the LinkedHashMap keeps the helper's insertion
        // order.
        return mDbHelper.getYearlyIncome(mRowIds, mCategoryId, mCurrencyCode);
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
            return 6;
        } else {
            return 8;
        }
    }

    @Override
    public String getReportName() {
        if (mMode == 0) {
            return getString(R.string.em2__income_report);
        } else {
            return getString(R.string.em2__yearly_income_report);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class sees the income chart type and intent
        // name while it runs.
        mType = BaseMonthlyChart.CHART_TYPE.INCOME;
        IntentName = "MonthlyIncomeCashFlow";
        super.onCreate(savedInstanceState);
        // Only a fresh creation, with null saved state, increments and logs the ads counter.
        if (savedInstanceState == null) {
            AdsManager.getInstance(getContext())
                    .increaseCount().log(MonthlyIncomeFlowBarChart.class.getName());
        }
    }

    @Override
    protected void initPopUpButtons() {
        ArrayList<PopUpButton> buttons = new ArrayList<>();
        // Monthly with no category (0) gives one details button, id 1. Monthly inside a category
        // gives sub-category, payee and transaction buttons, ids 6, 7 and 9. Yearly gives details
        // and category buttons, ids 1 and 5.
        if (mMode == 0) {
            if (mCategoryId == 0L) {
                PopUpButton btnViewCategory = new PopUpButton();
                btnViewCategory.setButtonStr(getString(R.string.em2__view_details));
                btnViewCategory.setNormalColor(getColor(R.color.fab_transfer));
                btnViewCategory.setPressedColor(getColor(R.color.fab_transfer_pressed));
                btnViewCategory.setId(1);
                buttons.add(btnViewCategory);
            } else {
                PopUpButton btnViewSubCategory = new PopUpButton();
                btnViewSubCategory.setButtonStr(getString(R.string.eix_view_sub_category));
                btnViewSubCategory.setId(6);
                btnViewSubCategory.setNormalColor(getColor(R.color.fab_transfer));
                btnViewSubCategory.setPressedColor(getColor(R.color.fab_transfer_pressed));
                buttons.add(btnViewSubCategory);

                PopUpButton btnViewPayee = new PopUpButton();
                btnViewPayee.setButtonStr(getString(R.string.eix_view_payee));
                btnViewPayee.setId(7);
                btnViewPayee.setNormalColor(getColor(R.color.fab_income));
                btnViewPayee.setPressedColor(getColor(R.color.fab_income_pressed));
                buttons.add(btnViewPayee);

                PopUpButton btnDetails = new PopUpButton();
                btnDetails.setButtonStr(getString(R.string.eix_view_transaction));
                btnDetails.setId(9);
                btnDetails.setNormalColor(getColor(R.color.fab_split));
                btnDetails.setPressedColor(getColor(R.color.fab_split_pressed));
                buttons.add(btnDetails);
            }
        } else {
            PopUpButton btnDetails = new PopUpButton();
            btnDetails.setButtonStr(getString(R.string.em2__view_details));
            btnDetails.setId(1);
            btnDetails.setNormalColor(getColor(R.color.fab_transfer));
            btnDetails.setPressedColor(getColor(R.color.fab_transfer_pressed));
            buttons.add(btnDetails);

            PopUpButton btnViewCategory = new PopUpButton();
            btnViewCategory.setButtonStr(getString(R.string.em2__view_category));
            btnViewCategory.setId(5);
            btnViewCategory.setNormalColor(getColor(R.color.fab_income));
            btnViewCategory.setPressedColor(getColor(R.color.fab_income_pressed));
            buttons.add(btnViewCategory);
        }

        mBarGraph.setPopUpButtons(buttons);
    }

    @Override
    public void onViewCreated(View aView, Bundle savedInstanceState) {
        // The recolour runs after super.onViewCreated, so the parent's view setup finishes before
        // the income header colour is applied to the container.
        super.onViewCreated(aView, savedInstanceState);
        setContainerBackground(ContextCompat.getColor(getContext(), R.color.report_income_header));
    }

    @Override
    protected void processInternalMessage(int what, Bundle data) {
        super.processInternalMessage(what, data);

        if (what == ACTION_SET_TITLE) {
            // Unlike the expense chart, the title is set whether or not the message carries data.
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            if (mMode == 0) {
                // Passes the string resource id straight to setTitleAlternate instead of a
                // resolved string.
                setTitleAlternate(R.string.em2__income_report);
            } else {
                setTitleAlternate(R.string.em2__yearly_income_report);
            }
        }
    }

    @Override
    public void setPageTitle(int position) {
        sendMessage(ACTION_SET_TITLE);
    }

    @Override
    protected void showSubCategoryReport(Bundle bundle) {
        addFragment(IncomeByCategoryReport.newInstance(bundle));
    }

    @Override
    protected void showPayeeReport(Bundle bundle) {
        addFragment(IncomeByCategoryReport.newInstance(bundle));
    }

    @Override
    protected String getSubCategoryExtraName() {
        return "IncomeBySubCategory";
    }

    @Override
    protected String getPayeeExtraName() {
        return "IncomeByPayee";
    }
}
