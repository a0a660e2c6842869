/*
 * Compares total income with total expense for the chosen accounts, date range, category and
 * currency in a two-slice pie, and shows each total with its percentage plus the net cash flow.
 * onViewCreated binds the views and calls fillData. fillData sends ACTION_FILL_DATA, which
 * processInternalMessage turns into a restart of loader 1. IncomeVsExpenseLoader runs the income
 * and expense queries in the background and folds each cursor into an ItemGroup. onLoadFinished
 * then fills the labels and the pie, or shows the empty view. Tapping a slice opens the income or
 * expense by-category report over the same criteria as a custom period.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.echo.holographlibrary.PieGraphClean;
import com.echo.holographlibrary.PieSlice;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.reports.base.BaseReport;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.fragments.reports.items.ItemGroup;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.DataLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IncomeVsExpensePieChart extends BaseReport implements LoaderManager.LoaderCallbacks<ItemGroup[]> {
  private LinearLayout mContainerPanel;
  private DecimalFormat numFormat;
  private TextView mCashFlow;
  private TextView mIncomeTotal;
  private TextView mExpenseTotal;
  private PieGraphClean mPieGraph;
  private TextView mEmpty;
  private LinearLayout mContent;
  /**
   * Sum of the absolute income and expense totals from the last load; zero means there is nothing
   * to chart.
   */
  private float mTotal;
  protected DbAdapter mDbHelper;
  /**
   * Slice indexes follow the order buildPie adds them, income first and expense second. Any other
   * index is ignored.
   */
  private PieGraphClean.OnSliceClickedListener mOnSliceClickedListener = new PieGraphClean.OnSliceClickedListener() {
    public void onClick(int index) {
      Bundle bundle;
      switch (index) {
        case 0:
          bundle = IncomeVsExpensePieChart.this.getExtra("IncomeByCategory", IncomeVsExpensePieChart.this.mStartDate, IncomeVsExpensePieChart.this.mEndDate);
          IncomeByCategoryReport income = IncomeByCategoryReport.newInstance(bundle);
          IncomeVsExpensePieChart.this.addFragment(income);
          break;

        case 1:
          bundle = IncomeVsExpensePieChart.this.getExtra("ExpenseByCategory", IncomeVsExpensePieChart.this.mStartDate, IncomeVsExpensePieChart.this.mEndDate);
          ExpenseByCategoryReport expense = ExpenseByCategoryReport.newInstance(bundle);
          IncomeVsExpensePieChart.this.addFragment(expense);
      }

    }
  };

  public IncomeVsExpensePieChart() {
  }

  /**
   * Old slices are removed first so a reload replaces the pie instead of adding to it.
   */
  private void buildPie(List<ChartItem> items) {
    this.mPieGraph.removeSlices();
    Iterator<ChartItem> iterator = items.iterator();

    while (iterator.hasNext()) {
      ChartItem item = iterator.next();
      this.addPieSlice(item.getAmount(), item.getColor());
    }

  }

  /**
   * Adds up the item amounts; an empty list gives 0.
   */
  private float getTotal(List<ChartItem> items) {
    float total = 0.0F;

    ChartItem item;
    for (Iterator<ChartItem> iterator = items.iterator(); iterator.hasNext(); total += item.getAmount()) {
      item = iterator.next();
    }

    return total;
  }

  public static IncomeVsExpensePieChart newInstance(Bundle criteria) {
    IncomeVsExpensePieChart pie = new IncomeVsExpensePieChart();
    pie.setArguments(criteria);
    return pie;
  }

  public void addPieSlice(float amount, int color) {
    PieSlice piece = new PieSlice();
    piece.setColor(color);
    piece.setValue(amount);
    this.mPieGraph.addSlice(piece);
  }

  public void fillData() {
    // Loading goes through message ACTION_FILL_DATA, which processInternalMessage turns into a loader restart.
    this.sendMessage(ACTION_FILL_DATA);
  }

  /**
   * Every key is prefixed with the target report's intent name, so that report finds its arguments
   * under its own name. The period is marked custom so the exact start and end dates are used.
   */
  protected Bundle getExtra(String intentName, long startDate, long endDate) {
    Intent extras = new Intent();
    extras.putStringArrayListExtra(Common.getIntentName(intentName, "account_id"), new ArrayList(this.mRowIds));
    extras.putExtra(Common.getIntentName(intentName, "category_id"), this.mCategoryId);
    extras.putExtra(Common.getIntentName(intentName, "currency_code"), this.mCurrencyCode);
    extras.putExtra(Common.getIntentName(intentName, "start_date"), startDate);
    extras.putExtra(Common.getIntentName(intentName, "end_date"), endDate);
    extras.putExtra(Common.getIntentName(intentName, "period"), Long.valueOf(Report.PERIOD_CUSTOM));
    extras.putExtra(Common.getIntentName(intentName, "show_dialog"), true);
    return extras.getExtras();
  }

  public String getReportName() {
    return this.getString(R.string.income_vs_expense);
  }

  public ReportCriteriaPicker.MODE getSelectionMode() {
    return ReportCriteriaPicker.MODE.LONG_DATE;
  }

  @Override
  public void onCriteriaSelected(int selectionType, long selectedPeriod, long startDate, long endDate, List<String> selectedRowIds, String selectedCurrency) {
  }

  public void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate so the value is already in place while the base class runs
    // onCreate.
    this.IntentName = "ExpenseByCategory";
    super.onCreate(savedInstanceState);
    this.mDbHelper = DbAdapter.get(this.getActivity());
    this.numFormat = new DecimalFormat();
    this.numFormat.applyPattern("0.00");
    if (savedInstanceState == null) {
      // Counted only on a fresh creation, not when the fragment is restored from saved state.
      AdsManager.getInstance(this.getContext()).increaseCount().log(IncomeVsExpensePieChart.class.getName());
    }

    // Uses the same id 1 as restartLoader, so a restart replaces this loader rather than adding a
    // second one.
    this.getLoaderManager().initLoader(1, new Bundle(), this);
  }

  public Loader<ItemGroup[]> onCreateLoader(int id, Bundle args) {
    // The loader copies the criteria when it is created; restartLoader makes a new loader so
    // changed criteria are picked up.
    return new IncomeVsExpenseLoader(this.getContext(), this.mRowIds, this.mStartDate, this.mEndDate, this.mCategoryId, this.mCurrencyCode);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.new_report_income_vs_expense, container, false);
  }

  public void onCriteriaSelected(long selectedPeriod, long startDate, long endDate, List<String> selectedIds, String currencyCode) {
    this.selectCriteria(selectedPeriod, startDate, endDate, selectedIds, currencyCode);
  }

  public void onResume() {
    super.onResume();
    this.setTitleAlternate(R.string.income_vs_expense);
    this.setActionBarBackgroundColor(R.color.report_cashflow, R.color.report_cashflow_status_bar, android.R.color.white);
  }

  public void onViewCreated(View view, Bundle source) {
    super.onViewCreated(view, source);
    this.mPieGraph = (PieGraphClean) this.findViewById(R.id.piegraph);
    this.mEmpty = (TextView) this.findViewById(android.R.id.empty);
    this.mContent = (LinearLayout) this.findViewById(R.id.content);
    this.mIncomeTotal = (TextView) this.findViewById(R.id.income_total);
    this.mExpenseTotal = (TextView) this.findViewById(R.id.expense_total);
    this.mCashFlow = (TextView) this.findViewById(R.id.cashflow);
    this.mContainerPanel = (LinearLayout) this.findViewById(R.id.container_panel);
    // The panel is optional in the layout, so it is colored only when present.
    if (this.mContainerPanel != null) {
      this.mContainerPanel.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.report_cashflow));
    }

    this.mPieGraph.setOnSliceClickedListener(this.mOnSliceClickedListener);
    this.fillData();
  }

  protected void processInternalMessage(int what, Bundle data) {
    super.processInternalMessage(what, data);
    switch (what) {
      case ACTION_FILL_DATA:
        this.restartLoader();
        break;

      default:
        return;
    }

  }

  public void reload(Intent criteria) {
    this.fillData();
  }

  protected void restartLoader() {
    this.getLoaderManager().restartLoader(1, new Bundle(), this);
  }

  /**
   * Relies on the loader's order: index 0 is income and index 1 is expense.
   */
  public void onLoadFinished(Loader<ItemGroup[]> loader, ItemGroup[] data) {
    List<ChartItem> items = new ArrayList();
    ItemGroup incomeGroup = data[0];
    ItemGroup expenseGroup = data[1];
    float totalIncome = incomeGroup.totalAmount;
    float totalExpense = expenseGroup.totalAmount;
    // Income 300 and expense 100 give 300 / 400 * 100 = 75 and 25. Income 1 and expense 2 give
    // 33.33, cut to 33, and expense takes 67 so the pair sums to 100. If both are 0, 0 / 0 is NaN
    // and casts to 0.
    int incomePercent = (int) (totalIncome / (totalIncome + totalExpense) * 100.0F);
    // Forced to 0 when there is no expense, so an all-income period shows 100% and 0%.
    int expensePercent = totalExpense == 0.0F ? 0 : 100 - incomePercent;
    this.mIncomeTotal.setText(this.mCurrency.formatAmount(incomeGroup.totalAmount) + "\n (" + incomePercent + "%)");
    this.mExpenseTotal.setText(this.mCurrency.formatAmount(expenseGroup.totalAmount) + "\n (" + expensePercent + "%)");
    float cashFlow = totalIncome - totalExpense;
    // A negative amount is shown as formatted, and zero or positive gets a leading plus sign.
    if (cashFlow < 0.0F) {
      this.mCashFlow.setText(this.mCurrency.formatAmount(cashFlow));
    } else {
      this.mCashFlow.setText("+" + this.mCurrency.formatAmount(cashFlow));
    }

    // Both totals are absolute values, so a sum of 0 means nothing was found. In that case only
    // the empty view is shown.
    this.mTotal = incomeGroup.totalAmount + expenseGroup.totalAmount;
    if (this.mTotal != 0.0F) {
      this.mEmpty.setVisibility(View.GONE);
      this.mContent.setVisibility(View.VISIBLE);
      ChartItem incomeItem = new ChartItem(this.getString(R.string.em_income), incomeGroup.totalAmount, this.getResources().getColor(R.color.pie_income));
      ChartItem expenseItem = new ChartItem(this.getString(R.string.em_expense), expenseGroup.totalAmount, this.getResources().getColor(R.color.pie_expense));
      if (incomeGroup.totalAmount != 0.0F || expenseGroup.totalAmount != 0.0F) {
        items.add(incomeItem);
        items.add(expenseItem);
      }

      this.buildPie(items);
    } else {
      this.mContent.setVisibility(View.GONE);
      this.mEmpty.setVisibility(View.VISIBLE);
    }

  }

  public void onLoaderReset(Loader<ItemGroup[]> loader) {
  }

  public int getReportType() {
    return 4;
  }

  /**
   * Runs the two queries off the main thread and returns income and expense groups, in that order,
   * for onLoadFinished.
   */
  public static class IncomeVsExpenseLoader extends DataLoader<ItemGroup[]> {
    private List<String> mRowIds;
    private long mStartDate;
    private long mEndDate;
    private long mCategoryId;
    private String mCurrencyCode;

    public IncomeVsExpenseLoader(Context context, List<String> rowIds, long startDate, long endDate, long categoryId, String currencyCode) {
      super(context);
      this.mRowIds = rowIds;
      this.mStartDate = startDate;
      this.mEndDate = endDate;
      this.mCategoryId = categoryId;
      this.mCurrencyCode = currencyCode;
    }

    /**
     * Keeps rows of the requested sign. Deposits drop negatives, expenses drop positives, and zero
     * amounts pass both. The signed amounts are summed into the total, and amounts are merged per
     * category name as absolute values. Only the three largest categories are kept for display.
     * The cursor is closed here, and a null cursor yields an empty group with a total of 0.
     */
    private ItemGroup getAmount(Cursor mCursor, boolean isDeposit) {
      Map<String, ChartItem> map = new HashMap();
      float totalAmount = 0.0F;
      if (mCursor != null) {
        for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
          mCursor.getLong(mCursor.getColumnIndex("tran_date"));
          float amount = mCursor.getFloat(mCursor.getColumnIndex("amount"));
          boolean notInclude;
          if (isDeposit) {
            notInclude = amount < 0.0F;
          } else {
            notInclude = amount > 0.0F;
          }

          if (!notInclude) {
            String categoryName = mCursor.getString(mCursor.getColumnIndex("category_name"));
            String color = mCursor.getString(mCursor.getColumnIndex("color"));
            totalAmount += amount;
            if (map.containsKey(categoryName)) {
              ChartItem chartItem = map.get(categoryName);
              if (amount < 0.0F) {
                amount *= -1.0F;
              }

              chartItem.setAmount(chartItem.getAmount() + amount);
            } else {
              // The color column is parsed with a leading hash; a value that is not a valid color
              // makes parseColor throw.
              map.put(categoryName, new ChartItem(categoryName, Math.abs(amount), Color.parseColor("#" + color)));
            }
          }
        }

        mCursor.close();
      }

      int index = 0;
      List<ChartItem> items = new ArrayList();
      List<ChartItem> toShowItems = new ArrayList();

      for (String label : map.keySet()) {
        items.add(map.get(label));
      }

      // keep only the three largest categories
      Collections.sort(items, new IncomeVsExpenseLoader.TopSpendingComparator());
      // For categories of 50, 20, 80 and 10, sorting gives 80, 50, 20, 10, and the first three are
      // shown. Fewer than three categories are all shown.
      for (int shown = 0; index < items.size() && shown < 3; ++index) {
        toShowItems.add(items.get(index));
        ++shown;
      }

      ItemGroup group = new ItemGroup();
      group.toShowItems = toShowItems;
      // Expense sums are negative, so the absolute value makes both groups positive. For example,
      // rows of -30 and -20 give 50.
      group.totalAmount = Math.abs(totalAmount);
      return group;
    }

    public ItemGroup[] loadInBackground() {
      Cursor income = null;
      Cursor expense = null;
      DbAdapter dbHelper = DbAdapter.get(this.getContext());
      // Each cursor is handed to getAmount, which closes it after reading.
      income = dbHelper.fetchAllIncomeByTranType(this.mRowIds, this.mStartDate, this.mEndDate, this.mCategoryId, this.mCurrencyCode);
      ItemGroup incomeGroup = this.getAmount(income, true);
      expense = dbHelper.fetchAllExpensesByTranType(this.mRowIds, this.mStartDate, this.mEndDate, this.mCategoryId, this.mCurrencyCode);
      ItemGroup expenseGroup = this.getAmount(expense, false);
      return new ItemGroup[]{incomeGroup, expenseGroup};
    }

    public class TopSpendingComparator implements Comparator<ChartItem> {
      public static final int BIGGER = 1;
      public static final int SMALLER = -1;
      public static final int EQUAL = 0;

      public TopSpendingComparator() {
      }

      public int compare(ChartItem item1, ChartItem item2) {
        // Orders items from largest to smallest amount.
        return item1.getAmount() > item2.getAmount() ? SMALLER : (item1.getAmount() < item2.getAmount() ? BIGGER : EQUAL);
      }
    }
  }
}
