/*
 * Shows a pie chart of expense by category for the period chosen in the overview customisation,
 * with a legend and the total spent. initialize turns the period into start and end times, and the
 * background callable fetches the category totals cursor in the settings currency. The UI-thread
 * continuation turns the cursor into at most five category slices plus one grouped remainder, then
 * draws the pie, fills the legend and shows the total. The callable sets mCurrency, buildItems
 * adds into mTotalAmount, and the continuation reads both fields.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.echo.holographlibrary.PieGraphClean;
import com.echo.holographlibrary.PieSlice;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.adapters.MyLegendAdapter;
import com.obbemex.expenseiq.fragments.OverviewCustomization;
import com.obbemex.expenseiq.fragments.reports.ChartItem;
import com.obbemex.expenseiq.fragments.reports.TopSpendingComparator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ExpenseChartCard extends Card {
	private DbAdapter mDBHelper;
	private long mStartDate, mEndDate;
	private TextView mChartTitle, mTotal;
	private PieGraphClean mPieChart;
	private LinearLayout mDList;
	private ListView mList;
	private Report mReport;
	private UserSettings mSettings;
	private Currency mCurrency;
	private float mTotalAmount;
	public static final int MAX_ITEMS = 5;
	private int defaultPeriod;
	
	public ExpenseChartCard(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		mDBHelper = DbAdapter.get(mContext);
		mSettings = new UserSettings();
		mSettings.load(mDBHelper);
		Common.init(mDBHelper);
		
		mReport = new Report(mContext);
		mReport.init(0L, mSettings.getCurrencyCode());
		// The same period id also builds the chart title in onViewCreated, so the title and the
		// queried range come from this one lookup.
		defaultPeriod = OverviewCustomization.getPeriod(mContext, CARD_TYPE.EXPENSE_CHART);
		mReport.setReportingPeriod(defaultPeriod);
		
		long[] period = mReport.getReportingPeriod();
		mStartDate = period[0];
		mEndDate = period[1];
	}

	@Override
	public void onViewCreated(View view) {
		mChartTitle = (TextView)view.findViewById(R.id.chart_title);
		mPieChart = (PieGraphClean)view.findViewById(R.id.piegraph);
		mTotal = (TextView)view.findViewById(R.id.total_amount);
		mDList = (LinearLayout)view.findViewById(R.id.list);
		// Both list containers are looked up because the layout may provide either one. buildPie
		// picks its branch by whether the ListView was found.
		mList = (ListView)view.findViewById(android.R.id.list);
		
		mChartTitle.setText(mContext.getString(R.string.expense_by_category)+" ("+Report.getPeriodById(defaultPeriod)+")");
	}

	@Override
	public int getItemViewType() {
		return CARD_TYPE.EXPENSE_CHART.ordinal();
	}

	@Override
	public long getId() {
		return CARD_TYPE.EXPENSE_CHART.ordinal();
	}

	@Override
	public int getLayout() {
		return R.layout.ncard_layout_expense;
	}
	
	@Override
	public Callable<Cursor> getBackgroundTask() {
		return new Callable<Cursor>() {
			@Override
			public Cursor call() throws Exception {
				// mCurrency is assigned here on the background thread and read later by the
				// continuation and by getItems. getItems therefore needs this callable to have run
				// first.
				mCurrency = mDBHelper.fetchCurrencyObj(mSettings.getCurrencyCode());
				return mDBHelper.fetchExpenseByCategoryWithTranType(
						0L, mStartDate, mEndDate, mCurrency.getCurrencyCode());				
			}
		};
	}

	@Override
	public Continuation<Cursor, Void> onBackgroundCompleted() {
		return new Continuation<Cursor, Void>() {
			@Override
			public Void then(Task<Cursor> task) throws Exception {
				Cursor cursor = task.getResult();
				if(mContext != null && cursor != null) {
					// The total is reset before each build because buildItems adds into the field
					// rather than returning a sum.
					mTotalAmount = 0;
					List<ChartItem> items = buildItems(cursor);
					buildPie(items);
					mTotal.setText(mCurrency.formatAmount(mTotalAmount));
				}
				return null;
			}
		};
	}
	
	protected List<ChartItem> getItems() {
		Cursor cursor = mDBHelper.fetchExpenseByCategoryWithTranType(
				0L, mStartDate, mEndDate, mCurrency.getCurrencyCode());
		return buildItems(cursor);
	}
	

	protected List<ChartItem> buildItems(Cursor cursor) {
		List<ChartItem> items = new ArrayList<ChartItem>();
		//the rest of items
		ChartItem theRest = new ChartItem();
		theRest.setName(getString(R.string.em2__the_rest));
		theRest.setColor(mContext.getResources().getColor(R.color.gray_deep));
		
		int count = 0;
		if (cursor != null) {  
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String categoryName = cursor.getString(cursor.getColumnIndex("category"));
				float amount = cursor.getFloat(cursor.getColumnIndex("total"));
				// Only rows with a negative total count as expense. Zero and positive rows are
				// skipped and do not use up one of the five slots.
				if(amount < 0) {
					String colorCode = cursor.getString(cursor.getColumnIndex("color"));
					if(amount < 0) 
						amount *= -1;
					mTotalAmount += amount;
					// The first five expense rows in cursor order become slices, and later rows
					// are summed into the rest item. Which categories get their own slice
					// therefore depends on the query order, not on the sort below. For example,
					// rows of -10, -20, -30, -40, -50, -60 and -70 in that order give slices 10 to
					// 50 and a rest of 130.
					if(count >= MAX_ITEMS) {
						theRest.setAmount(theRest.getAmount()+amount);
					} else {
						items.add(new ChartItem(categoryName, amount, Color.parseColor("#"+colorCode)));
					}
					count++;
				}
			}
			cursor.close();
		}
		
		Collections.sort(items, new TopSpendingComparator());
		
		// The rest slice is added after sorting so it always comes last. With exactly five expense
		// rows it is not added, since nothing remains.
		if(count > MAX_ITEMS) {
			items.add(theRest);
		}
		
		return items;
	}
	
	private void buildPie(List<ChartItem> items) {
		buildPieChart(items);
		if(mList != null) {
			MyLegendAdapter adapter = new MyLegendAdapter(mContext, items, mCurrency);
			mList.setAdapter(adapter);
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			DecimalFormat numFormat = new DecimalFormat();
			numFormat.applyPattern("0.00");
			View view;
			// This local mTotal hides the TextView field of the same name. It sums every listed
			// item, including the rest slice, so percentages add up to the whole. For example, 25
			// out of 200 shows (12.50%).
			float amount, percent, mTotal = 0;
			for(ChartItem item : items)
				mTotal += item.getAmount();
			mDList.removeAllViews();
			for(ChartItem item : items) {
				view = inflater.inflate(R.layout.em2__legend_row, null);
				View block = view.findViewById(R.id.block);
				TextView text = (TextView)view.findViewById(R.id.text1);
				TextView text2 = (TextView)view.findViewById(R.id.text2);
				TextView text3 = (TextView)view.findViewById(R.id.text3);
				amount = item.getAmount();
				percent = amount/mTotal;
				String strPercent = "("+numFormat.format(percent*100)+"%)";
				block.setBackgroundColor(item.getColor());
				text.setText(item.getName());
				text2.setText(mCurrency.formatAmount(amount));
				text3.setText(strPercent);
				
				mDList.addView(view);
			}
		}
	}
	
	private void buildPieChart(List<ChartItem> items) {
		// Slices are cleared before being re-added, so each build replaces the pie instead of
		// extending it.
		mPieChart.removeSlices();
		for(ChartItem item : items)
			addPieSlice(item.getAmount(), item.getColor());
	}
	
	public void addPieSlice(float aValue, int aColor){
		PieSlice slice = new PieSlice();
		slice.setColor(aColor);       
    	slice.setValue(aValue);            
    	mPieChart.addSlice(slice);
	}
}
