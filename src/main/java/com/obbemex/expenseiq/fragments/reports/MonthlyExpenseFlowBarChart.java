/*
 * Shows the expense bar chart, monthly when mMode is 0 and yearly otherwise, on top of
 * ExpenseBaseMonthlyChart. The chart's figures come from the two data hooks: getBalances for the
 * monthly float array over a date range, and getYearlyBalances for per-year totals with no dates.
 * The mode also picks the date selection, report type, report name and the set of pop-up buttons,
 * which further depend on whether a category is selected. Titles go through the message queue:
 * setPageTitle posts ACTION_SET_TITLE, and processInternalMessage sets the title text.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.os.Bundle;

import com.echo.holographlibrary.PopUpButton;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.reports.base.BaseMonthlyChart;
import com.obbemex.expenseiq.fragments.reports.base.ExpenseBaseMonthlyChart;
import com.obbemex.expenseiq.helpers.AdsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MonthlyExpenseFlowBarChart extends ExpenseBaseMonthlyChart {
    public static final String MMODE = "MMODE";

    public static MonthlyExpenseFlowBarChart newInstance(Bundle bundle) {
        MonthlyExpenseFlowBarChart monthlyExpenseFlowBarChart = new MonthlyExpenseFlowBarChart();
        monthlyExpenseFlowBarChart.setArguments(bundle);
        return monthlyExpenseFlowBarChart;
    }
    /**
     * Same message code as the cash-flow chart; it is only compared within this class's own
     * processInternalMessage.
     */
    public static final int ACTION_SET_TITLE = 3;

    /**
     * Returns monthly expense totals for the accounts in mRowIds between mStartDate and mEndDate,
     * narrowed by mCategoryId and shown in mCurrencyCode.
     */
    @Override
    protected float[] getBalances() {
        return mDbHelper.getMonthlyExpensesInFloat(mRowIds, mStartDate, mEndDate, mCategoryId,
                mCurrencyCode);
    }

    /**
     * Yearly totals take no date range, only the accounts, category and currency. The
     * LinkedHashMap keeps keys in the order the helper inserted them.
     */
    @Override
    protected LinkedHashMap<String, Float> getYearlyBalances() {
        return mDbHelper.getYearlyExpensesByTranType(mRowIds, mCategoryId, mCurrencyCode);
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
            return 5;
        } else {
            return 7;
        }
    }

    @Override
    public String getReportName() {
        if (mMode == 0) {
            return getString(R.string.em2__expenses_report);
        } else {
            return getString(R.string.em2__yearly_expenses_report);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class already sees the expense chart type and
        // intent name while it runs.
        mType = BaseMonthlyChart.CHART_TYPE.EXPENSE;
        IntentName = "MonthlyExpenseCashFlow";
        super.onCreate(savedInstanceState);
        // Counted only on a fresh creation; a recreate with saved state skips the ads counter.
        if (savedInstanceState == null) {
            AdsManager.getInstance(getContext())
                    .increaseCount().log(MonthlyExpenseFlowBarChart.class.getName());
        }
    }

    @Override
    protected void initPopUpButtons() {
        ArrayList<PopUpButton> buttons = new ArrayList<>();
        // The buttons depend on mode and category. Monthly with no category (0) gives one details
        // button, id 2. Monthly inside a category gives sub-category, payee and transaction
        // buttons, ids 6, 7 and 8. Yearly gives details and category buttons, ids 2 and 4.
        if (mMode == 0) {
            if (mCategoryId == 0L) {
                PopUpButton btnViewCategory = new PopUpButton();
                btnViewCategory.setButtonStr(getString(R.string.em2__view_details));
                btnViewCategory.setNormalColor(getColor(R.color.fab_transfer));
                btnViewCategory.setPressedColor(getColor(R.color.fab_transfer_pressed));
                btnViewCategory.setId(2);
                buttons.add(btnViewCategory);
            } else {
                PopUpButton btnViewSubCategory = new PopUpButton();
                btnViewSubCategory.setButtonStr(getString(R.string.eix_view_sub_category));
                btnViewSubCategory.setNormalColor(getColor(R.color.fab_transfer));
                btnViewSubCategory.setPressedColor(getColor(R.color.fab_transfer_pressed));
                btnViewSubCategory.setId(6);
                buttons.add(btnViewSubCategory);

                PopUpButton btnViewPayee = new PopUpButton();
                btnViewPayee.setButtonStr(getString(R.string.eix_view_payee));
                btnViewPayee.setNormalColor(getColor(R.color.fab_income));
                btnViewPayee.setPressedColor(getColor(R.color.fab_income_pressed));
                btnViewPayee.setId(7);
                buttons.add(btnViewPayee);

                PopUpButton btnDetails = new PopUpButton();
                btnDetails.setButtonStr(getString(R.string.eix_view_transaction));
                btnDetails.setNormalColor(getColor(R.color.fab_split));
                btnDetails.setPressedColor(getColor(R.color.fab_split_pressed));
                btnDetails.setId(8);
                buttons.add(btnDetails);
            }
        } else {
            PopUpButton btnDetails = new PopUpButton();
            btnDetails.setButtonStr(getString(R.string.em2__view_details));
            btnDetails.setNormalColor(getColor(R.color.fab_transfer));
            btnDetails.setPressedColor(getColor(R.color.fab_transfer_pressed));
            btnDetails.setId(2);
            buttons.add(btnDetails);

            PopUpButton btnViewCategory = new PopUpButton();
            btnViewCategory.setButtonStr(getString(R.string.em2__view_category));
            btnViewCategory.setNormalColor(getColor(R.color.fab_income));
            btnViewCategory.setPressedColor(getColor(R.color.fab_income_pressed));
            btnViewCategory.setId(4);
            buttons.add(btnViewCategory);
        }

        // The whole list goes to the chart in one call, in the order the buttons were added.
        mBarGraph.setPopUpButtons(buttons);
    }

    @Override
    protected void processInternalMessage(int what, Bundle data) {
        super.processInternalMessage(what, data);
        if (what == ACTION_SET_TITLE) {
            // The title is set only when the message carries a data bundle; with a null bundle
            // only the base class's handling runs.
            if (data != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                // Picks the same strings getReportName returns for each mode, but looks them up
                // directly here.
                if (mMode == 0) {
                    setTitleAlternate(getString(R.string.em2__expenses_report));
                } else {
                    setTitleAlternate(getString(R.string.em2__yearly_expenses_report));
                }
            }
        }
    }

    @Override
    public void setPageTitle(int position) {
        sendMessage(ACTION_SET_TITLE);
    }
}
