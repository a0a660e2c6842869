/*
 * Turns the project expense-by-category report into its income counterpart by overriding what
 * differs: label, colours, report name and type, intent name, cursor query and drill-downs. mType,
 * one of CATEGORY, SUBCATEGORY or PAYEE, selects the branch in most overrides. Sub-category and
 * payee drill-downs reopen this same class with a new bundle. Transaction drill-downs fill an
 * Intent's extras and hand them to ProjectListFragment. Those extras carry the accounts, date
 * range, period, currency, project and the deposit transaction type.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.ProjectListFragment;

import java.util.ArrayList;

public class ProjectIncomeByCategoryReport extends ProjectExpenseByCategoryReport {

    public static ProjectIncomeByCategoryReport newInstance(Bundle bundle) {
        ProjectIncomeByCategoryReport newInstance = new ProjectIncomeByCategoryReport();
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so this value replaces anything the parent set there.
        mReportType = 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the income label and panel colour are written last
        // and are not overwritten by the parent's setup.
        mTotallabel.setText(R.string.total_received);
        setPanelColor(R.color.report_income_header);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the income colours return whenever this report comes back to
        // the front.
        setActionBarBackgroundColor(R.color.report_income_header, R.color
                .report_income_status_bar, android.R.color.white);
    }

    @Override
    public String getReportName() {
        // An unmatched type gives an empty name rather than an exception, unlike getCursor.
        switch (mType) {
            case CATEGORY:
                return getString(R.string.income_by_category);
            case PAYEE:
                return getString(R.string.income_by_payee);
            case SUBCATEGORY:
                return getString(R.string.income_by_sub_category);
            default:
                return "";
        }
    }

    @Override
    protected void initializeIntentName() {
        // There is no default branch, so for any other type IntentName keeps whatever value it
        // already had.
        switch (mType) {
            case CATEGORY:
                IntentName = "ProjectIncomeByCategory";
                break;
            case PAYEE:
                IntentName = "ProjectIncomeByPayee";
                break;
            case SUBCATEGORY:
                IntentName = "ProjectIncomeBySubCategory";
                break;
        }
    }

    @Override
    protected void showPayeeReport(Bundle bundle) {
        addFragment(ProjectIncomeByCategoryReport.newInstance(bundle));
    }

    @Override
    protected void showSubCategoryReport(Bundle bundle) {
        addFragment(ProjectIncomeByCategoryReport.newInstance(bundle));
    }

    @Override
    public Cursor getCursor() {
        // Each type calls a different helper with its own argument order. The payee query also
        // takes mCategoryId and mIncludeSubCats. Any other type throws NullPointerException.
        switch (mType) {
            case CATEGORY:
                return mDbHelper.fetchIncomeByCategoryWithProjectId(mProjectId, mStartDate,
                        mEndDate, mRowIds, mCurrencyCode);
            case SUBCATEGORY:
                return mDbHelper.fetchIncomeBySubCategoryWithProjectId(mProjectId, mRowIds,
                        mCategoryId, mStartDate, mEndDate, mCurrencyCode);
            case PAYEE:
                return mDbHelper.fetchIncomeByPayeeWithProjectId(mProjectId, mRowIds, mStartDate,
                        mEndDate, mCurrencyCode, mCategoryId, mIncludeSubCats);
            default:
                throw new NullPointerException("Type not found");
        }
    }

    @Override
    public ReportCriteriaPicker.MODE getSelectionMode() {
        return ReportCriteriaPicker.MODE.LONG_DATE;
    }

    @Override
    public int getReportType() {
        // Any unmatched type returns 0.
        switch (mType) {
            case CATEGORY:
                return 3;
            case PAYEE:
                return 13;
            case SUBCATEGORY:
                return 12;
            default:
                return 0;
        }
    }

    @Override
    protected void setPageTitle() {
        // Titles are built as the report string followed by "(" + the project string + ")", with
        // no space before the parenthesis.
        String projectName = getString(R.string.project);
        switch (mType) {
            case CATEGORY:
                setTitleAlternate(getString(R.string.income_by_category) + "(" + projectName + ")");
                break;
            case SUBCATEGORY:
                setTitleAlternate(getString(R.string.income_by_sub_category) + "(" + projectName + ")");
                break;
            case PAYEE:
                setTitleAlternate(getString(R.string.income_by_payee) + "(" + projectName + ")");
                break;
        }
    }

    @Override
    protected void viewTransactions(long id) {
        Intent intent = new Intent();
        // mRowIds is copied into an ArrayList because putStringArrayListExtra accepts only an
        // ArrayList<String>.
        ArrayList<String> list = new ArrayList<>(mRowIds);
        intent.putStringArrayListExtra(Common.getIntentName("ProjectList", "account_id"), list);
        intent.putExtra(Common.getIntentName("ProjectList", "category_id"), id);
        intent.putExtra(Common.getIntentName("ProjectList", "start_date"), mStartDate);
        intent.putExtra(Common.getIntentName("ProjectList", "end_date"), mEndDate);
        intent.putExtra(Common.getIntentName("ProjectList", "period"), mSelectedPeriod);
        intent.putExtra(Common.getIntentName("ProjectList", "currency_code"), mCurrencyCode);
        intent.putExtra(Common.getIntentName("ProjectList", "mode"), "Search");
        intent.putExtra(Common.getIntentName("ProjectList", "tran_type"), getString(R.string.deposit));
        // Category drill-down always includes sub-categories. The payee drill-down below sends the
        // report's own category_id and include_subcats.
        intent.putExtra(Common.getIntentName("ProjectList", "include_subcats"), true);
        intent.putExtra(Common.getIntentName("ProjectList", "project_id"), mProjectId);
        // The Intent is never started; it serves only to gather the extras that become the
        // fragment's arguments.
        addFragment(ProjectListFragment.newInstance(intent.getExtras()));
    }

    @Override
    protected void viewTransactionsByPayee(String payee) {
        Intent intent = new Intent();
        ArrayList<String> list = new ArrayList<>(mRowIds);
        intent.putStringArrayListExtra(Common.getIntentName("ProjectList", "account_id"), list);
        intent.putExtra(Common.getIntentName("ProjectList", "start_date"), mStartDate);
        intent.putExtra(Common.getIntentName("ProjectList", "end_date"), mEndDate);
        intent.putExtra(Common.getIntentName("ProjectList", "period"), mSelectedPeriod);
        intent.putExtra(Common.getIntentName("ProjectList", "currency_code"), mCurrencyCode);
        // Marks the search as deposits by passing the localized deposit string, just as the
        // category drill-down does.
        intent.putExtra(Common.getIntentName("ProjectList", "tran_type"), getString(R.string.deposit));
        intent.putExtra(Common.getIntentName("ProjectList", "mode"), "Search");
        intent.putExtra(Common.getIntentName("ProjectList", "payee"), payee);
        intent.putExtra(Common.getIntentName("ProjectList", "category_id"), mCategoryId);
        intent.putExtra(Common.getIntentName("ProjectList", "include_subcats"), mIncludeSubCats);
        intent.putExtra(Common.getIntentName("ProjectList", "project_id"), mProjectId);
        addFragment(ProjectListFragment.newInstance(intent.getExtras()));
    }

    @Override
    protected String getPayeeExtraName() {
        return "ProjectIncomeByPayee";
    }

    @Override
    protected String getSubCategoryExtraName() {
        return "ProjectIncomeBySubCategory";
    }
}
