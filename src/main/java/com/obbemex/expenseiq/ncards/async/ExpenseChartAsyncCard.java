/*
 * Shows a pie chart of expenses per category for a period chosen in OverviewSettings, together
 * with a legend and a grand total. The callable from getBackgroundTask resolves the currency and
 * returns a cursor grouped by category. The continuation from onBackgroundCompleted resets
 * mTotalAmount, passes the cursor through buildItems, draws slices and legend with buildPie and
 * prints the total. mCurrency and mTotalAmount are shared between these steps, so the callable
 * must finish before the continuation or getItems reads them.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.echo.holographlibrary.PieSlice;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.adapters.MyLegendAdapter;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.fragments.reports.TopSpendingComparator;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.viewholder.VHExpenseChartCard;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ExpenseChartAsyncCard extends AsyncCard<VHExpenseChartCard>{

	private DbAdapter mDBHelper;
	private UserSettings mSettings;
	private Report mReport;
	private Currency mCurrency;
	private long mStartDate;
	private long mEndDate;
	/**
	 * The sum of every expense category's positive amount from the last build, including
	 * categories beyond the MAX_ITEMS that are drawn.
	 */
	private float mTotalAmount;
	private int defaultPeriod;
	
	/**
	 * Upper bound on the categories turned into chart items. The remaining expense rows still
	 * count toward mTotalAmount.
	 */
	public static final int MAX_ITEMS = 5;
	
	public ExpenseChartAsyncCard(Context context) {
		super(context);
		
		mDBHelper = DbAdapter.get(mContext);
		mSettings = new UserSettings();
		mSettings.load(mDBHelper);
		Common.init(mDBHelper);
		
		mReport = new Report(mContext);
		mReport.init(0L, mSettings.getCurrencyCode());

		OverviewSettings os = new OverviewSettings(context);
		defaultPeriod = os.getExpenseChartPeriod();
		
		mReport.setReportingPeriod(defaultPeriod);
		long[] timeline = mReport.getReportingPeriod();
		mStartDate = timeline[0];
		mEndDate = timeline[1];
	}
	
	private void addPieSlice(float amount,int color) {
		PieSlice slice = new PieSlice();
		slice.setColor(color);
		slice.setValue(amount);
		mViewHolder.mPieChart.addSlice(slice);
	}
	
	
	/**
	 * Based on the amount of expenses per category, builds the pie chart and its legend.
	 * 
	 * @param list chart items to show
	 */
	private void buildPie(List<ChartItem> list) {
		buildPieChart(list);
		// A list view gets an adapter. Otherwise rows are inflated by hand into mDList, which is
		// cleared first so that repeated builds do not stack rows.
		if (mViewHolder.mList != null) {
			mViewHolder.mList.setAdapter(new MyLegendAdapter(mContext,list,mCurrency));
		} else {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			DecimalFormat df2 = new DecimalFormat();
			df2.applyPattern("0.00");
			
			// Percentages are taken against the sum of the shown items only, not against
			// mTotalAmount, so the legend adds up to 100% even when categories were cut.
			// buildItems keeps only positive amounts, so total is above zero whenever a row is
			// drawn.
			float total = 0;
			for (ChartItem items : list) {
				total += items.getAmount();
			}
			mViewHolder.mDList.removeAllViews();
			
			for (int i = 0; i < list.size(); i++) {
				ChartItem items = list.get(i);
				
				View v = inflater.inflate(R.layout.em2__legend_row, null);
				CircleImageView block = (CircleImageView) v.findViewById(R.id.block);
				
				TextView tv1 = (TextView)v.findViewById(R.id.text1);
				TextView tv2 = (TextView)v.findViewById(R.id.text2);
				TextView tv3 = (TextView)v.findViewById(R.id.text3);
				// An item of 30 in a total of 80 gives "(37.50%)".
				String amount = "(" + df2.format((items.getAmount()/total) * 100) + "%)";
				
				CircleViewHelper.setImageResource(mContext, block, items.getIcon(), CommonConstants.DEFAULT_ICON_EXPENSE);
				block.setFillColor(items.getColor());
				tv1.setText(items.getName());
				tv2.setText(mCurrency.formatAmount(items.getAmount()));
				tv3.setText(amount);
				
				mViewHolder.mDList.addView(v);
			}
		}
	}

	/**
	 * Updates the pie chart by clearing and re-adding its slices.
	 */
	private void buildPieChart(List<ChartItem> list) {
		// Old slices are removed first so that a rebuild does not double the chart.
		mViewHolder.mPieChart.removeSlices();
		for (ChartItem items : list) {
			addPieSlice(items.getAmount(),items.getColor());
		}
	}

	/**
	 * Based on cursor, builds list of ChartItems which could be later used to
	 * build PieChart.
	 * 
	 * @param c grouped set, each row holding a category and the sum of its
	 *          transactions
	 * @return the chart items, largest first
	 */
	protected List<ChartItem> buildItems(Cursor c) {
		List<ChartItem> list = new ArrayList<ChartItem>();

		if (c != null) {
			c.moveToFirst();
			int count = 0;
			while (c.isAfterLast() == false) {
				String category = c.getString(c.getColumnIndex("category"));
				float amount = c.getFloat(c.getColumnIndex("total"));
				
				// Only negative totals count as expenses; zero and positive rows are passed over
				// without touching count. Rows of -50, 20 and -30 give items of 50 and 30 and a
				// total of 80.
				if (amount < 0) {
					// The color is stored without its leading '#'. Color.parseColor throws
					// IllegalArgumentException for text it cannot read.
					String ci = c.getString(c.getColumnIndex("color"));
					String icon = c.getString(c.getColumnIndex("icon"));
					if (amount < 0) {
						amount *= -1;
					}
					
					mTotalAmount += amount;
					
					// The cut to MAX_ITEMS follows cursor order and happens before sorting, so
					// which five survive depends on the row order of the query.
					if (count < MAX_ITEMS) {
						list.add(new ChartItem(category, amount, Color
							.parseColor("#" + ci),icon));
					}
					count++;
				}
				
				c.moveToNext();
			}
			// The cursor is closed here, so callers must not read it again.
			c.close();
		}
		Collections.sort(list, new TopSpendingComparator());
		return list;
	}

	@Override
	public Callable<Cursor> getBackgroundTask() {
		return new Callable<Cursor>() {
			@Override
			public Cursor call() throws Exception {
				mCurrency = mDBHelper.fetchCurrencyObj(mSettings.getCurrencyCode());
				return mDBHelper.fetchExpenseByCategoryWithTranType(0L,mStartDate,
						mEndDate,mCurrency.getCurrencyCode());
			}
		};
	}

	@Override
	public CardType getCardType() {
		return CardType.EXPENSE_CHART;
	}

	/**
	 * Runs the same query synchronously. It reads mCurrency, so the background task must have set
	 * it first, and it adds to mTotalAmount without resetting it.
	 */
	protected List<ChartItem> getItems() {
		Cursor c = mDBHelper.fetchExpenseByCategoryWithTranType(0L, mStartDate, mEndDate,mCurrency.getCurrencyCode());
		return buildItems(c);
	}

	@Override
	public Continuation<Cursor, Void> onBackgroundCompleted() {
		return new Continuation<Cursor,Void>() {
			@Override
			public Void then(Task<Cursor> task) throws Exception {
				
				mViewHolder.cardSubTitle.setText(Report.getPeriodById(defaultPeriod));
				
				Cursor c = task.getResult();
				
				if(mContext != null && c != null){
					// Reset before buildItems, which only adds to the total, so that reloading the
					// card does not accumulate old sums.
					mTotalAmount = 0;

					buildPie(buildItems(c));
					mViewHolder.mTotal.setText(mCurrency.formatAmount(mTotalAmount));
				}
				
				return null;
			}
		};
	}

	@Override
	public int getMenuId() {
		return R.menu.card_menu_with_settings;
	}

}
