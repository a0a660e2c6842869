/*
 * Builds a pie-chart report of spending by category. It reads per-category totals for the chosen
 * accounts, date range and currency from DbAdapter, keeps up to four categories plus one merged
 * "rest" entry, and shows them as pie slices, a legend list and a grand total. onCreateView binds
 * the views, then onViewCreated wires the legend click and calls fillData, which runs getItems →
 * buildItems and then, on a posted runnable, buildPie and buildList. Tapping a category row opens
 * a transaction list filtered to that category with the same criteria.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyLegendAdapter;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.reports.base.ExpenseBaseReport;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.helpers.AdsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpenseByCategoryPieChart extends ExpenseBaseReport {


    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields below are only set between those two calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.account_type)
    @Nullable
    Spinner accountType;

    @BindView(R.id.piegraph)
    @Nullable
    PieGraph mPieGraph;

    @BindView(android.R.id.list)
    @Nullable
    ListView mList;

    @BindView(android.R.id.empty)
    @Nullable
    TextView mEmpty;

    @BindView(R.id.content)
    @Nullable
    LinearLayout mContent;

    @BindView(R.id.total)
    @Nullable
    TextView mTotalSpent;

    /**
     * Obtained in onCreate, so any code reading the database must run after that.
     */
    protected DbAdapter mDbHelper;

    private DecimalFormat numFormat;

    /**
     * Cap on separate categories; e.g. with six expense categories the list holds four entries
     * plus one "rest" entry carrying the sum of the other two.
     */
    private static final int MAX_ITEMS = 4;


    private void buildList(List<ChartItem> items, float total) {
        mList.setAdapter(new MyLegendAdapter(getContext(), items, mCurrency));
    }

    /**
     * Clears earlier slices first, so repeated fillData calls redraw rather than stack slices.
     */
    private void buildPie(List<ChartItem> items) {
        mPieGraph.removeSlices();
        for (ChartItem m : items) {
            addPieSlice(m.getAmount(), m.getColor());
        }
    }

    /**
     * Sums every entry, including the merged "rest" one; e.g. 40, 30, 20 and 10 plus a rest of 15
     * gives 115.
     */
    private float getTotal(List<ChartItem> items) {
        float total = 0;
        for (ChartItem m : items) {
            total += m.getAmount();
        }
        return total;
    }

    public static ExpenseByCategoryPieChart newInstance(Bundle bundle) {
        ExpenseByCategoryPieChart fragment = new ExpenseByCategoryPieChart();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each slice's value is the positive amount, so the graph sizes slices in proportion to their
     * amounts.
     */
    public void addPieSlice(float value, int color) {
        PieSlice slice = new PieSlice();
        slice.setColor(color);
        slice.setValue(value);
        mPieGraph.addSlice(slice);
    }

    /**
     * Walks the cursor once and closes it; a null cursor yields an empty list. Only rows of the
     * sign this report wants are counted, and the first four such rows in cursor order become
     * their own entries.
     */
    protected List<ChartItem> buildItems(Cursor c) {
        List<ChartItem> items = new ArrayList<>();
        int count = 0;

        // Built up front but added only when more than MAX_ITEMS rows qualify.
        ChartItem restItem = new ChartItem();
        restItem.setName(getString(R.string.em2__the_rest));
        restItem.setColor(getResources().getColor(R.color.gray_deep));

        if (c != null) {
            c.moveToFirst();
            String name;
            float amount;
            while (!c.isAfterLast()) {
                name = c.getString(c.getColumnIndex("category"));
                amount = c.getFloat(c.getColumnIndex("total"));

                // Only negative totals are expenses (positive ones are income, report type 1);
                // anything past MAX_ITEMS is merged into "the rest"
                if (getReportType() == 1 ? amount > 0 : amount < 0) {
                    // The stored color has no leading '#', so one is prepended before
                    // Color.parseColor, which rejects strings it cannot parse.
                    String colorStr = c.getString(c.getColumnIndex("color"));
                    amount = amount < 0 ? (-1 * amount) : amount;
                    if (count >= MAX_ITEMS) {
                        float total = restItem.getAmount() + amount;
                        restItem.setAmount(total);
                    } else {
                        ChartItem item = new ChartItem(name, amount, Color.parseColor("#" + colorStr));
                        items.add(item);
                    }
                    count++;
                }
                c.moveToNext();
            }
            c.close();
        }

        // Sorting happens before the "rest" entry is appended, so that entry always stays last,
        // which the click handler depends on.
        Collections.sort(items, new TopSpendingComparator());

        // With exactly four qualifying rows count is 4 and no "rest" entry is added.
        if (count > MAX_ITEMS) items.add(restItem);
        return items;
    }

    /**
     * Items and total are computed before any view is touched; the views are then updated on
     * posted runnables.
     */
    @Override
    public void fillData() {
        final List<ChartItem> items = getItems();
        final float total = getTotal(items);
        if (items.size() > 0) {

            // The filled content is shown after a 500 ms delay; the empty state below is posted
            // with no delay.
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    mContent.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);

                    mTotalSpent.setText(mCurrency.formatAmount(total));

                    buildPie(items);
                    buildList(items, total);
                }
            }, 500);

        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mContent.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
            });

        }
    }


    protected List<ChartItem> getItems() {
        // Filters by the criteria fields set through the base class.
        Cursor c = mDbHelper.fetchExpenseByCategory(
                mRowIds, mStartDate, mEndDate, mCurrencyCode);
        return buildItems(c);
    }


    @Override
    public String getReportName() {
        return getString(R.string.expenses_by_category);
    }

    @Override
    public ReportCriteriaPicker.MODE getSelectionMode() {
        return ReportCriteriaPicker.MODE.LONG_DATE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs.
        IntentName = "ExpenseByCategory";
        super.onCreate(savedInstanceState);

        mDbHelper = DbAdapter.get(getActivity());

        // The "0.00" pattern always gives two decimals, e.g. 3.5 formats as "3.50".
        numFormat = new DecimalFormat();
        String pattern = "0.00";
        numFormat.applyPattern(pattern);


        // Counted only on first creation, not when the fragment is rebuilt from saved state.
        if (savedInstanceState == null) {
            AdsManager.getInstance(getContext())
                    .increaseCount()
                    .log(getClass().getName());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_report_expense_category_pie, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    /**
     * 0 selects expense rows, meaning negative totals, in buildItems.
     */
    @Override
    public int getReportType() {
        return 0;
    }

    @Override
    public void onCriteriaSelected(long period, long startDate, long endDate,
                                   List<String> rowIds, String currencyCode) {
        selectCriteria(period, startDate, endDate, rowIds, currencyCode);
    }

    @Override
    public void onCriteriaSelected(int returnCode, long period, long startDate, long endDate, List<String> rowIds, String currencyCode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.expenses_by_category);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mPageTitle comes from the base class and is expected to exist once super.onViewCreated
        // returns.
        mPageTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.card_expense_report_header));

        // Single-choice mode keeps the last tapped legend row highlighted.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position indexes the adapter's item list, which may include the merged
                // "rest" item. That item is always last, after at most MAX_ITEMS categories, and
                // has no single category to open.
                if (i >= MAX_ITEMS) return;
                ChartItem item = (ChartItem) mList.getAdapter().getItem(i);

                // The category is looked up by its display name, since ChartItem holds only name,
                // amount and color.
                long categoryId = mDbHelper.getCategoryIdByName(item.getName());

                // The Intent only carries the extras; its Bundle becomes the fragment arguments.
                Intent intent = new Intent();
                // Copied into a new ArrayList because putStringArrayListExtra takes an ArrayList.
                intent.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"),
                        new ArrayList<String>(mRowIds));
                intent.putExtra(Common.getIntentName("TranList", "category_id"), categoryId);
                intent.putExtra(Common.getIntentName("TranList", "start_date"), mStartDate);
                intent.putExtra(Common.getIntentName("TranList", "end_date"), mEndDate);
                intent.putExtra(Common.getIntentName("TranList", "period"), mSelectedPeriod);
                intent.putExtra(Common.getIntentName("TranList", "currency_code"), mCurrencyCode);

                addFragment(TranListFragment.newInstance(intent.getExtras()));
            }
        });


        // Runs after the click listener is set, so the list is ready before any data arrives.
        fillData();
    }

    @Override
    public void reload(Intent intent) {
        fillData();
    }
}
