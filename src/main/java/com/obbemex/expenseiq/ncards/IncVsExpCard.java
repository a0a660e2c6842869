/*
 * Shows a card comparing income with expenses over the reporting period saved for this card type:
 * two formatted totals with percentages, a signed cash-flow figure and a two-slice pie. initialize
 * sets the date range and settings, and onViewCreated binds the views. The Callable from
 * getBackgroundTask queries both totals, and the Continuation from onBackgroundCompleted writes
 * its result into those views, so the calls must run in that order. The background task also sets
 * mCurrency, which the completion step reads for formatting. getAmount turns each query cursor
 * into an ItemGroup holding an absolute total and its three largest categories.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.echo.holographlibrary.PieGraphFull;
import com.echo.holographlibrary.PieSlice;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.fragments.OverviewCustomization;
import com.obbemex.expenseiq.fragments.reports.ChartItem;
import com.obbemex.expenseiq.fragments.reports.ItemGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class IncVsExpCard extends Card {
	
	private DbAdapter mDBHelper;
	private PieGraphFull mPieGraph;
	private TextView mIncTot, mExpTot, mCashTot, mChartTitle;
	private Report mReport;
	private LinearLayout mCashFlowContainer;
	/**
	 * Period id from the overview customization, used both to set the report's range and to name
	 * the period in the chart title.
	 */
	private int defaultPeriod;
	/**
	 * Copied from the report's period array, with index 0 as start and index 1 as end; the
	 * background queries read both.
	 */
	private long mStartDate , mEndDate;
	private UserSettings mSettings;
	/**
	 * Assigned only inside the background task, so it stays null until that task has run.
	 */
	private Currency mCurrency;
	
	public IncVsExpCard(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		mDBHelper = DbAdapter.get(mContext);
		mSettings = new UserSettings();
		mSettings.load(mDBHelper);
		Common.init(mDBHelper);
		mReport = new Report(mContext);
		mReport.init(0, mSettings.getCurrencyCode());
		defaultPeriod = OverviewCustomization.getPeriod(mContext, BaseCard.CARD_TYPE.INCOME_VS_EXPENSE);
		mReport.setReportingPeriod(defaultPeriod);
		// The array reflects the period set on the previous line, so setReportingPeriod must come
		// first.
		final long[] period = mReport.getReportingPeriod();
		mStartDate = period[0];
		mEndDate = period[1];
	}

	@Override
	public void onViewCreated(View mCardView) {
		mPieGraph = (PieGraphFull) mCardView.findViewById(R.id.piegraph); 
		mIncTot = (TextView) mCardView.findViewById(R.id.income_total);
		mExpTot  = (TextView) mCardView.findViewById(R.id.expense_total); 
		mCashTot  = (TextView) mCardView.findViewById(R.id.cashflow);
		mChartTitle = (TextView) mCardView.findViewById(R.id.chart_title);
		mCashFlowContainer = (LinearLayout) mCardView.findViewById(R.id.cashflow_container);
		mChartTitle.setText(mContext.getString(R.string.income_vs_expense)+" ("+ Report.getPeriodById(defaultPeriod) +")");
	}

	@Override
	public Callable<HashMap<String, ItemGroup>> getBackgroundTask() {
		
		final Callable<HashMap<String, ItemGroup>> t = new Callable<HashMap<String, ItemGroup>>() {
			
			@Override
			public HashMap<String, ItemGroup> call() throws Exception {
				
				// Fetched here rather than in initialize; the completion step reads this field to
				// format every amount.
				mCurrency = mDBHelper.fetchCurrencyObj(mSettings.getCurrencyCode());
				HashMap<String, ItemGroup> groups = new HashMap<String, ItemGroup>();				
				// Both queries use the same date range and currency code; getAmount closes each
				// cursor after reading it.
				Cursor cursor = mDBHelper.fetchAllIncomeByTranType(0, mStartDate, mEndDate, 0, mCurrency.getCurrencyCode());
				
				ItemGroup itemGroupInc = getAmount(cursor, true);	
				cursor = mDBHelper.fetchAllExpensesByTranType(0, mStartDate, mEndDate, 0, mCurrency.getCurrencyCode());
				
				ItemGroup itemGroupExp = getAmount(cursor, false);
				
				// These keys must match the ones read back in onBackgroundCompleted.
				groups.put("income", itemGroupInc);
				groups.put("expense", itemGroupExp);
				
				return groups;
			}
			
		};
		return t;
	}

	@Override
	public Continuation<HashMap<String, ItemGroup>, Void> onBackgroundCompleted() {
		
		final Continuation<HashMap<String, ItemGroup>, Void> t = new Continuation<HashMap<String, ItemGroup>, Void>() {


			@Override
			public Void then(Task<HashMap<String, ItemGroup>> result) throws Exception {

				final HashMap<String, ItemGroup> results = result.getResult();
				final ItemGroup itemGroupInc = results.get("income");			
				final ItemGroup itemGroupExp = results.get("expense");			
				// Example: income 300 and expense 100 give diff 200, total 400, percent 75 and
				// expPercent 25; the int cast truncates, so 200 against 100 shows 66% and 34%.
				float diff = itemGroupInc.totalAmount - itemGroupExp.totalAmount;
				float mTotal = itemGroupInc.totalAmount + itemGroupExp.totalAmount;
				// When both totals are 0, 0/0 is NaN and the int cast turns it into 0.
				int percent = (int) ( (itemGroupInc.totalAmount / mTotal)*100);
				int expPercent = 100 - percent;
				
				// Without this, two zero totals would show income 0% and expense 100%.
				if (itemGroupExp.totalAmount == 0.0f) {
					expPercent = 0;
				}
							
				mIncTot.setText(mCurrency.formatAmount(itemGroupInc.totalAmount) + " (" + percent + "%)");
				mExpTot.setText(mCurrency.formatAmount(itemGroupExp.totalAmount) + " (" + expPercent + "%)");
				
				// Only a positive difference gets a "+"; a difference of exactly zero takes the
				// expense colour.
				final String amountSigned = diff > 0.0f ? "+" : "";
				if (diff > 0.0f) {
					mCashFlowContainer.setBackgroundColor(getColor(R.color.pie_income));
				} else {
					mCashFlowContainer.setBackgroundColor(getColor(R.color.pie_expense));
				}
				
				mCashTot.setText(amountSigned + mCurrency.formatAmount(diff));
				// The pie is rebuilt only when some amount exists; otherwise its slices are left
				// as they were.
				if (mTotal != 0.0f) {
					
					final ChartItem incItem = new ChartItem(getString(R.string.em_income), itemGroupInc.totalAmount, getColor(R.color.pie_income));
					final ChartItem expItem = new ChartItem(getString(R.string.em_expense), itemGroupExp.totalAmount, getColor(R.color.pie_expense));
					final ArrayList<ChartItem> items = new ArrayList<ChartItem>();
					items.add(incItem);
					items.add(expItem);
					buildPie(items);
				}
				return null;
			}
			
		};
		return t;
	}
	
	
	@Override
	public int getItemViewType() {
		// Matches getId, so each card type has one fixed view type and id.
		return BaseCard.CARD_TYPE.INCOME_VS_EXPENSE.ordinal();
	}

	@Override
	public long getId() {
		return BaseCard.CARD_TYPE.INCOME_VS_EXPENSE.ordinal();
	}

	@Override
	public int getLayout() {
		return R.layout.ncard_layout_inc_vs_exp;
	}
	
	private void buildPie(final List<ChartItem> items){
		// Clearing first keeps a reload from stacking new slices on top of old ones.
		mPieGraph.removeSlices();
		for (ChartItem item : items) {
			addPieSlice(item.getAmount(), item.getColor());
		}
	}
	
	public void addPieSlice(final float aValue , final int color) {
		PieSlice slice = new PieSlice();
		slice.setColor(color);
		slice.setValue(aValue);
		mPieGraph.addSlice(slice);
	}
	
	/**
	 * Sums the income or expense rows of the cursor per category and
	 * keeps the top three categories by amount.
	 */
	private ItemGroup getAmount(Cursor cursor, boolean income) {
		
		// Keyed by category name, so rows sharing a name merge into one item.
		final HashMap<String, ChartItem> maps = new HashMap<String, ChartItem>();
		float totalAmount = 0.0f;
		
		if (cursor != null) {
			
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast()) {
				
				float amt = ( cursor.getFloat(cursor.getColumnIndex("amount")));
				boolean isSkip = false;
				if(income) {
					// Income keeps amounts of zero or more, and expenses keep amounts of zero or
					// less; a zero row passes either way and adds nothing.
					if (amt < 0) {
						isSkip = true;
					}
				} else {
					if (amt > 0) {
						isSkip = true;
					}
				}
				
				if (!isSkip) {
					final String name = cursor.getString(cursor.getColumnIndex("category_name"));
					final String color = cursor.getString(cursor.getColumnIndex("color"));
					// The total adds the signed amount before it is negated, so an expense total
					// stays negative until Math.abs below, while per-category amounts are stored
					// as positive values.
					totalAmount += amt;
					if (amt < 0) {
						amt *= -1;
					}
					
					if (maps.containsKey(name)) {
						ChartItem item = maps.get(name);
						item.setAmount(item.getAmount() + amt);
					} else {
						// The colour column is expected to hold hex digits without a leading "#";
						// Color.parseColor throws IllegalArgumentException on an unreadable value.
						maps.put(name, new ChartItem(name, amt, Color.parseColor("#" + color)));
					}
				}				
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		
		final List<ChartItem> items = new ArrayList<ChartItem>();
		final List<ChartItem> toShowItems = new ArrayList<ChartItem>();		
		for (String key : maps.keySet()) {
			items.add(maps.get(key));				
		}		
		
		// After the descending sort, the loop takes at most the first three items, or fewer when
		// there are fewer categories.
		Collections.sort(items, new TopSpendingComparator());			
		
		int i = 0;
		int count = 0;
		while (i < items.size() && count < 3) {
			toShowItems.add(items.get(i));
			count++;
			i++;
		}
		
		ItemGroup group = new ItemGroup();
		group.toShowItems = toShowItems;
		group.totalAmount = Math.abs(totalAmount);
		return group;
	}
	
	public class TopSpendingComparator implements Comparator<ChartItem> {

		public static final int SMALLER = -1;
		public static final int EQUAL = 0;
		public static final int BIGGER = 1;
		
		@Override
		public int compare(final ChartItem lhs, final ChartItem rhs) {
			// Returns -1 when lhs is larger, so larger amounts sort first; for example, 50 against
			// 20 gives -1.
			return (lhs.getAmount() > rhs.getAmount() ? SMALLER : (lhs.getAmount() < rhs.getAmount()) ? BIGGER : EQUAL);
		}		
		
	}	
}
