/*
 * Turns the expense-by-category report into an income report. The current mType (category, payee
 * or subcategory) picks the income query, report name, intent name, page title and report type
 * code. Drill-down methods open another income report or a transaction list limited to deposits,
 * using the current criteria. onViewCreated relabels the total and colors the panel with the
 * income color.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.TranListFragment;

import java.util.ArrayList;

public class IncomeByCategoryReport extends ExpenseByCategoryReport {
  public IncomeByCategoryReport() {
  }

  public static IncomeByCategoryReport newInstance(Bundle criteria) {
    IncomeByCategoryReport pie = new IncomeByCategoryReport();
    pie.setArguments(criteria);
    return pie;
  }

  /**
   * Picks the income query for the current mode. The payee query also takes the chosen category
   * and the subcategory flag, and the subcategory query takes the parent category id. Any other
   * mode throws.
   */
  public Cursor getCursor() {
    Cursor crs;
    switch (this.mType) {
      case CATEGORY:
        crs = this.mDbHelper.fetchIncomeByCategoryWithTranType(this.mRowIds, this.mStartDate, this.mEndDate, this.mCurrencyCode);
        break;
      case PAYEE:
        crs = this.mDbHelper.fetchIncomeByPayeeWithTranType(this.mRowIds, this.mStartDate, this.mEndDate, this.mCurrencyCode, this.mCategoryId, this.mIncludeSubCats);
        break;
      case SUBCATEGORY:
        crs = this.mDbHelper.fetchIncomeBySubCategoryWithTranType(this.mRowIds, this.mCategoryId, this.mStartDate, this.mEndDate, this.mCurrencyCode);
        break;
      default:
        throw new NullPointerException("Type not found");
    }

    return crs;
  }

  public String getReportName() {
    // Stays empty when mType matches none of the three cases.
    String name = "";
    switch (this.mType) {
      case CATEGORY:
        name = this.getString(R.string.income_by_category);
        break;

      case PAYEE:
        name = this.getString(R.string.income_by_payee);
        break;

      case SUBCATEGORY:
        name = this.getString(R.string.income_by_sub_category);
    }

    return name;
  }

  public ReportCriteriaPicker.MODE getSelectionMode() {
    return ReportCriteriaPicker.MODE.LONG_DATE;
  }

  /**
   * The intent name is the prefix used for argument keys, so it must match the name under which a
   * drill-down's arguments were stored.
   */
  protected void initializeIntentName() {
    switch (this.mType) {
      case CATEGORY:
        this.IntentName = "IncomeByCategory";
        break;

      case PAYEE:
        this.IntentName = "IncomeByPayee";
        break;

      case SUBCATEGORY:
        this.IntentName = "IncomeBySubCategory";
    }

  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set after super.onCreate, so it overrides any value the base assigns there.
    this.mReportType = 1;
  }

  public void onResume() {
    super.onResume();
    this.setActionBarBackgroundColor(R.color.report_income_header, R.color.report_income_status_bar, android.R.color.white);
  }

  public void onViewCreated(View view, Bundle source) {
    super.onViewCreated(view, source);
    // The inherited label is reused, with income wording in place of the spent total.
    this.mTotallabel.setText(R.string.total_received);
    this.setPanelColor(R.color.report_income_header);
  }

  protected void setPageTitle() {
    switch (this.mType) {
      case CATEGORY:
        this.setTitleAlternate(R.string.income_by_category);
        break;

      case PAYEE:
        this.setTitleAlternate(R.string.income_by_payee);
        break;

      case SUBCATEGORY:
        this.setTitleAlternate(R.string.income_by_sub_category);
    }

  }

  /**
   * The payee and subcategory drill-downs both open another income report; the arguments bundle
   * decides which mode it runs in.
   */
  protected void showPayeeReport(Bundle args) {
    this.addFragment(newInstance(args));
  }

  protected void showSubCategoryReport(Bundle args) {
    this.addFragment(newInstance(args));
  }

  /**
   * Opens a search over deposits in the given category for the same accounts, dates, period and
   * currency. Subcategories are always included here.
   */
  protected void viewTransactions(long categoryId) {
    Intent extras = new Intent();
    extras.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), new ArrayList(this.mRowIds));
    extras.putExtra(Common.getIntentName("TranList", "category_id"), categoryId);
    extras.putExtra(Common.getIntentName("TranList", "start_date"), this.mStartDate);
    extras.putExtra(Common.getIntentName("TranList", "end_date"), this.mEndDate);
    extras.putExtra(Common.getIntentName("TranList", "period"), this.mSelectedPeriod);
    extras.putExtra(Common.getIntentName("TranList", "currency_code"), this.mCurrencyCode);
    extras.putExtra(Common.getIntentName("TranList", "mode"), "Search");
    extras.putExtra(Common.getIntentName("TranList", "tran_type"), this.getString(R.string.deposit));
    extras.putExtra(Common.getIntentName("TranList", "include_subcats"), true);
    TranListFragment fragment = TranListFragment.newInstance(extras.getExtras());
    this.addFragment(fragment);
  }

  /**
   * Unlike viewTransactions, this keeps the report's current category and subcategory flag and
   * adds the payee filter.
   */
  protected void viewTransactionsByPayee(String payee) {
    Intent extras = new Intent();
    extras.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), new ArrayList(this.mRowIds));
    extras.putExtra(Common.getIntentName("TranList", "start_date"), this.mStartDate);
    extras.putExtra(Common.getIntentName("TranList", "end_date"), this.mEndDate);
    extras.putExtra(Common.getIntentName("TranList", "period"), this.mSelectedPeriod);
    extras.putExtra(Common.getIntentName("TranList", "currency_code"), this.mCurrencyCode);
    extras.putExtra(Common.getIntentName("TranList", "tran_type"), this.getString(R.string.deposit));
    extras.putExtra(Common.getIntentName("TranList", "mode"), "Search");
    extras.putExtra(Common.getIntentName("TranList", "payee"), payee);
    extras.putExtra(Common.getIntentName("TranList", "category_id"), this.mCategoryId);
    extras.putExtra(Common.getIntentName("TranList", "include_subcats"), this.mIncludeSubCats);
    TranListFragment fragment = TranListFragment.newInstance(extras.getExtras());
    this.addFragment(fragment);
  }

  protected String getPayeeExtraName() {
    return "IncomeByPayee";
  }

  protected String getSubCategoryExtraName() {
    return "IncomeBySubCategory";
  }

  public int getReportType() {
    // Stays 0 when mType matches none of the three cases.
    byte report = 0;
    switch (this.mType) {
      case CATEGORY:
        report = 3;
        break;

      case PAYEE:
        report = 13;
        break;

      case SUBCATEGORY:
        report = 12;
    }

    return report;
  }
}
