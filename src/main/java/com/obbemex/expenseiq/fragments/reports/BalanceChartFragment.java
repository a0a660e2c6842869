/*
 * Draws a running balance as a line graph with one point per day between the report's start and
 * end dates. Lifecycle callbacks and criteria changes do not draw directly; they post
 * ACTION_FILL_DATA or ACTION_SET_TITLE through sendMessage, and processInternalMessage routes them
 * to load() or to the action bar title. load() pulls the balance array from mDbHelper, then walks
 * it alongside mCalendar, which onCreate must create before any fill message is handled.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.echo.holographlibrary.AxisLine;
import com.echo.holographlibrary.AxisLinePoint;
import com.echo.holographlibrary.LineAxisGraph;
import com.echo.holographlibrary.tools.Tools;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.reports.base.BaseReport;
import com.obbemex.expenseiq.helpers.AdsManager;

import java.util.Calendar;
import java.util.List;

/**
 * Line chart of the daily balance from mStartDate to mEndDate; message ACTION_FILL_DATA rebuilds it and
 * ACTION_SET_TITLE sets the action bar title.
 */
public class BalanceChartFragment extends BaseReport {
	private static final int ACTION_SET_TITLE = 3;

	private Calendar mCalendar;
	private LineAxisGraph mChart;
	public static final String POSITIVE_COLOR = "#CDDC39";
	public static final String NEGATIVE_COLOR = "#FBA200";
	
	/**
	 * Fetches balances for the selected accounts, date span and currency with no extra filter
	 * clause; load() treats each array element as one day, starting at mStartDate.
	 */
	private double[] getBalances() {
		String whereStatement = "" ;
		double[] balances = mDbHelper.fetchBalance(mRowIds, mStartDate, mEndDate, whereStatement, mCurrencyCode);
		return balances;
	}
	
	
	private void load () {
		// Clearing first keeps repeated fills, after a criteria change or a reload, from stacking
		// lines on the graph.
		mChart.removeAllLines();
		
		double[] balances = getBalances();
		Currency currency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
		double maxBalance = Tools.getMaxBalance(balances);
		double minBalance = Tools.getMinBalance(balances);
		
		
		AxisLine l = new AxisLine();
		l.setColor(getResources().getColor(R.color.pie_income));
		l.setShadingColor(getResources().getColor(R.color.holo_orange_light));
		
		// mCalendar is shared and reused, so it is reset to the start date on every load; point i
		// then carries the date mStartDate plus i days, e.g. index 2 of a range starting on the
		// 1st is labelled with the 3rd.
		mCalendar.setTimeInMillis(mStartDate);
		for (int i=0; i < balances.length; i++ ) {
			AxisLinePoint p = new AxisLinePoint();
			// Set point
			p.setX(i);
			p.setY(balances[i]);
			// Set color of the point.
			if (balances[i] >= 0) {
				// Zero falls in this branch, so a balance of exactly 0 is drawn green.
				p.setColor(Color.GREEN);
			} else {
				p.setColor(Color.RED);
			}
			// Set value string.
			p.setValueString(currency.formatAmount(balances[i]));
			// Set date.
			p.setDate(Local.getDateString(mCalendar.getTimeInMillis()));
			l.addPoint(p);
			mCalendar.add(Calendar.DATE, 1);
		}
		
		// Pads the Y range by a fifth of |min| + max on both sides; e.g. min -100 and max 400 give
		// margin 100 and a range of -200 to 500, while min 50 and max 400 give margin 90 and a
		// range of -40 to 490.
		double margin = (Math.abs(minBalance) + maxBalance) / 5;
		
		mChart.addLine(l);
		mChart.setLineToFill(0);
		mChart.setRangeY(minBalance - margin, maxBalance +  margin );
		mChart.setDateRange(Local.getDateString(mStartDate), Local.getDateString(mEndDate));
	}
	
	// ========================================================================
	// Static Method
	// ========================================================================
	
	public static BalanceChartFragment newInstance(Bundle args ) {
		BalanceChartFragment f = new BalanceChartFragment();
		f.setArguments(args);  
		return f;
	}
	
	// ========================================================================
	// Inherited Method
	// ========================================================================
	
	@Override
	public void fillData() {
		sendMessage(ACTION_FILL_DATA);
	}

	@Override
	public String getReportName() {
		return getString(R.string.em2__daily_balance_report);
	}

	@Override
	public int getReportType() {
		return 10;
	}

	@Override
	public ReportCriteriaPicker.MODE getSelectionMode() {
		return ReportCriteriaPicker.MODE.LONG_DATE;
	}

	@Override
	public void onCriteriaSelected(int selectionType, long period,
			long startDate, long endDate, List<String> accountIds,
			String currencyCode) {
	}

	@Override
	public void onCriteriaSelected(long period, long startDate, long endDate,
			List<String> accountIds, String currencyCode) {
		selectCriteria(period, startDate, endDate, accountIds, currencyCode);
	}

	@Override
	public void reload(Intent data) {
		sendMessage(ACTION_FILL_DATA);
	}
	// ========================================================================
	// LifeCycle Method
	// ========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentName = "BalanceChart"; 
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		
		if (savedInstanceState == null) {
			// Counted only on first creation, not when the fragment is restored from saved state.
			AdsManager.getInstance(getContext()).increaseCount().log(BalanceChartFragment.class.getName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_report_daily_balance, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		setActionBarBackgroundColor(R.color.report_balance, R.color.report_balance_status_bar, android.R.color.white);
		// The title goes through the message queue like the data fill, after the action bar
		// colours are applied.
		sendMessage(ACTION_SET_TITLE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mChart must be found before ACTION_FILL_DATA is sent, because load() uses it.
		mChart = (LineAxisGraph)findViewById(R.id.chart_view);
		
		sendMessage(ACTION_FILL_DATA);
	}
	
	@Override
	protected void processInternalMessage(int what, Bundle data) {
		switch (what) {
		case ACTION_FILL_DATA:
			load();
			break;

		case ACTION_SET_TITLE:
	        getSupportActionBar().setDisplayShowTitleEnabled(true);
	        setTitleAlternate(R.string.em2__daily_balance_report);
			break;
		}
	}
}
