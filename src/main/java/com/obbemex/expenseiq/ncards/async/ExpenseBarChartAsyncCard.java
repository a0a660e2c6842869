/*
 * Shows a bar chart of daily expense totals for the eight days ending today. The constructor loads
 * user settings, fixes the report period and stores its start and end. The callable from
 * getBackgroundTask then queries one total per day into a list of BarItems. The continuation from
 * onBackgroundCompleted takes that list from its Task, sets the subtitle and turns each item into
 * an AxisBar on the view holder's graph. mViewHolder is dereferenced there without a check, so it
 * must be bound before the continuation runs.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.echo.holographlibrary.AxisBar;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.reports.items.BarItem;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHExpenseBarChartCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class ExpenseBarChartAsyncCard extends AsyncCard<VHExpenseBarChartCard>{
	
	private UserSettings mSettings;
	private DbAdapter mDBHelper;
	private Report mReport;
	private long mStartDate;
	private long mEndDate;
	private Currency mCurrency;

	public ExpenseBarChartAsyncCard(Context context) {
		super(context);
		
		mSettings = new UserSettings();
		mDBHelper = DbAdapter.get(mContext);
		mSettings.load(mDBHelper);
		Common.init(mDBHelper);

		mReport = new Report(mContext);
		mReport.setReportingPeriod(Report.PERIOD_LAST_7_DAYS_TODAY);
		long[] timeline = mReport.getReportingPeriod();
		mStartDate = timeline[0];
		mEndDate = timeline[1];
	}
	
	/**
	 * Copies each display field of a BarItem onto a new AxisBar one to one, with no conversion of
	 * values.
	 */
	private AxisBar getBar(BarItem item) {
		AxisBar ab = new AxisBar();
		ab.setColor(item.getColor());
		ab.setName(item.getName());
		
		ab.setValue(item.getAmount());
		ab.setValueString(item.getValueString());
		ab.setPositive(item.isPositive());
		ab.sePopUpHeader(item.getPopUpHeader());

		return ab;
	}
	
	/**
	 * Converts in list order, so the leftmost bar is the first day of the period.
	 */
	public void buildBars(List<BarItem> list) {
    	ArrayList<AxisBar> bars = new ArrayList<AxisBar>();
		for (BarItem item : list) {
			AxisBar ab = getBar(item);
			bars.add(ab);
		}
    	// An empty list skips setBars, which leaves the graph's previous bars in place.
    	if (bars.size() > 0) {
    		mViewHolder.mBarGraph.setBars(bars);
    	}
	}
	
	@Override
	public Callable<List<BarItem>> getBackgroundTask() {
		
		return new Callable<List<BarItem>>() {
			@Override
			public List<BarItem> call() throws Exception {

				// Japanese gets the day number followed by the 日 suffix; other locales show the
				// bare two-digit day, so the 5th becomes "05".
				final SimpleDateFormat df;

				if((Locale.getDefault().getLanguage().equals("ja")) || (Locale.getDefault().getLanguage().equals("ja_JP"))){
					df = new SimpleDateFormat("dd'日'", Locale.JAPAN);	  
				}else if(Locale.getDefault().getLanguage().equals("fi")){
					df = new SimpleDateFormat("dd", Locale.getDefault());	  
				}else{
					df = new SimpleDateFormat("dd", Locale.getDefault());	
				}

				
				// The currency is resolved inside the callable, and its code limits each daily
				// total to that currency.
				mCurrency = mDBHelper.fetchCurrencyObj(mSettings.getCurrencyCode());

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mStartDate);

				String default_set = mCurrency.getCurrencyCode();

				List<BarItem> list = new ArrayList<BarItem>();
				// one bar per day, the last one being today
				for (int i = 0; i < 8; i++) {

					// Each iteration sums one calendar day, from Common.getStartOfDay to
					// getEndOfDay of cal. Index 7 is labelled today, so this relies on mStartDate
					// being seven days before today.
					double amount = mDBHelper.getTotalExpenseByTranType(0L, 0L, Common.getStartOfDay(cal),
							Common.getEndOfDay(cal), default_set);

					// Expense totals may come back negative, and the sign is dropped so that bar
					// heights are positive: -42.5 becomes 42.5.
					if (amount < 0)
						amount *= -1;

					String amount_str = mCurrency.formatAmount(amount);
					
					String displayDate = (i == 7) ? getString(R.string.today) : df.format(cal.getTimeInMillis());
					
					int color = (i == 7) ? mContext.getResources().getColor(R.color.new_bar_today) : mContext.getResources().getColor(R.color.new_bar_not_today);
					// The double is narrowed to float by parsing its string form. The stored
					// timestamp is cal's position before it advances, so it marks the day just
					// summed.
					list.add(new BarItem(color,displayDate,Float.valueOf(amount+"").floatValue(),amount_str,"nothing",cal.getTimeInMillis(),false));
					
					// This moves cal to the next day only after the item is built, which keeps
					// each timestamp on its own day.
					cal.add(Calendar.DATE, 1);
				}
				return list;
			}
		};
	}

	@Override
	public CardType getCardType() {
		return CardType.EXPENSE_BAR_CHART;
	}

	@Override
	public Continuation<List<BarItem>, Void> onBackgroundCompleted() {
		return new Continuation<List<BarItem>, Void>() {
			@Override
			public Void then(Task<List<BarItem>> task) throws Exception {
				
				if(mViewHolder.cardSubTitle != null) mViewHolder.cardSubTitle.setText(Report.getPeriodById(Report.PERIOD_LAST_7_DAYS));
				
				List<BarItem> list = task.getResult();
				
				// Bars are built only while mContext is still set.
				if(mContext != null){
					buildBars(list);
				}
				
				return null;
			}};
	}
	
	@Override
	public int getMenuId() {
		return R.menu.card_standard_menu;
	}

}
