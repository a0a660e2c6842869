/*
 * Draws a bar chart of total expense per day, one bar per day, starting at the beginning of a
 * last-seven-days reporting period. initialize loads user settings and fixes the period once. The
 * background callable walks a calendar day by day, queries each day's expense total in the
 * settings currency and packs it into BarItem objects. The UI-thread continuation converts those
 * items to AxisBar objects and hands them to the graph view found in onViewCreated.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.echo.holographlibrary.AxisBar;
import com.echo.holographlibrary.BarGraphCard;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.fragments.reports.BarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class ExpenseBarChartCard extends Card {
	private DbAdapter mDBHelper;
	private long mStartDate, mEndDate;
	private BarGraphCard mBarGraph;
	private Report mReport;
	private UserSettings mSettings;
	private Currency mCurrency;
	
	public ExpenseBarChartCard(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		mSettings = new UserSettings();
		mDBHelper = DbAdapter.get(mContext);
		mSettings.load(mDBHelper);
		Common.init(mDBHelper);
		
		mReport = new Report(mContext);
		mReport.setReportingPeriod(Report.PERIOD_LAST_7_DAYS_TODAY);
		
		long[] period = mReport.getReportingPeriod();
		mStartDate = period[0];
		mEndDate = period[1];
	}

	@Override
	public void onViewCreated(View view) {
		mBarGraph = (BarGraphCard)view.findViewById(R.id.bargraph);
	}

	@Override
	public int getItemViewType() {
		return CARD_TYPE.EXPENSE_BAR_CHART.ordinal();
	}

	@Override
	public long getId() {
		return CARD_TYPE.EXPENSE_BAR_CHART.ordinal();
	}

	@Override
	public int getLayout() {
		return R.layout.ncard_layout_expense_chart;
	}

	@Override
	public Callable<List<BarItem>> getBackgroundTask() {
		return new Callable<List<BarItem>>() {
			@Override
			public List<BarItem> call() throws Exception {
				
				SimpleDateFormat sdf = null;
				// Japanese locales get a day-then-month pattern with Japanese date markers. Every
				// other locale shows the day and the abbreviated month name in the default locale.
				if(Locale.getDefault().getLanguage().equals("ja") || 
						Locale.getDefault().getLanguage().equals("ja_JP")) {
					sdf = new SimpleDateFormat("dd'日' MM'月'",
					        Locale.JAPAN);
				} else {
					sdf = new SimpleDateFormat("dd MMM",
					        Locale.getDefault());
				}
				
				mCurrency = mDBHelper.fetchCurrencyObj(mSettings.getCurrencyCode());
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(mStartDate);
				String currencyCode = mCurrency.getCurrencyCode();
				
				List<BarItem> mydatas = new ArrayList<BarItem>();
				// Eight passes cover eight consecutive days from mStartDate. The calendar moves
				// forward one day only at the end of each pass, so each item's label and timestamp
				// belong to the day just queried. The last pass, index 7, is labelled with the
				// today string and uses the today colour.
				for(int i=0; i<8; i++) {
					double amount = mDBHelper.getTotalExpenseByTranType(
							0L, 0L, 
							Common.getStartOfDay(calendar), Common.getEndOfDay(calendar), currencyCode);
					
					// Totals can come back negative, so they are flipped to positive for the bar
					// height and label. For example, -42.5 becomes 42.5.
					if(amount < 0)
						amount *= -1;
					
					String valueString = mCurrency.formatAmount(amount);
					
					String name = "";
					if(i == 7) {
						name = getString(R.string.today);
					} else {
						name = sdf.format(calendar.getTimeInMillis());
					}
						
					int color = (i == 7) ? 
							mContext.getResources().getColor(R.color.bar_today) :
							mContext.getResources().getColor(R.color.bar_not_today);
					BarItem item = new BarItem(color, name, Float.valueOf(String.valueOf(amount)), 
							valueString, "nothing", calendar.getTimeInMillis(), 
							false);
					mydatas.add(item);
					calendar.add(Calendar.DATE, 1);
				}
				return mydatas;
			}
		};
	}

	@Override
	public Continuation<List<BarItem>, Void> onBackgroundCompleted() {
		return new Continuation<List<BarItem>, Void>() {
			@Override
			public Void then(Task<List<BarItem>> task) throws Exception {
				List<BarItem> result = task.getResult();
				// With no context no bars are built. buildBars also skips setBars when the list is
				// empty, which leaves any earlier bars in place.
				if(mContext != null)
					buildBars(result);
				return null;
			}
		};
	}
	
	public void buildBars(List<BarItem> items) {
		ArrayList<AxisBar> barItems = new ArrayList<AxisBar>();
		for(BarItem item : items)
			barItems.add(getBar(item));
		if(barItems.size() > 0)
			mBarGraph.setBars(barItems);
	}
	
	private AxisBar getBar(BarItem item){
		AxisBar bar = new AxisBar();
		bar.setColor(item.getColor());
		bar.setName(item.getName());
		bar.setValue(item.getAmount());
		bar.setValueString(item.getValueString());
		bar.setPositive(item.isPositive());
		bar.sePopUpHeader(item.getPopUpHeader());   
		return bar;
	}
}
