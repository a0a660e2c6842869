/*
 * Maps numeric reporting-period ids to display labels, to positions in two label lists, and to
 * start and end timestamps. A Report instance builds both label lists when it is created. It turns
 * a chosen list position back into an id by matching labels, then stores the resulting range in
 * startDate and endDate for getReportingPeriod to return. Ranges for past, post-dated and all-time
 * periods come from the earliest and latest transaction dates DbAdapter reports; these are
 * filtered by the row id and currency given to init when the instance is filterable.
 */
package com.obbemex.expenseiq.activities;

import android.content.Context;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.constants.Common;

import java.util.Calendar;

/**
 * Reporting periods, their display names and their date ranges.
 */

public class Report {

	/**
	 * Period ids run contiguously from 0 to NUM_PERIODS - 1, and getPeriodIdByName scans exactly
	 * that range, so an id at or above NUM_PERIODS can never be found by label.
	 */
	public static final int PERIOD_THIS_MONTH = 0;
	public static final int PERIOD_LAST_MONTH = 1;
	public static final int PERIOD_LAST_7_DAYS = 2;
	public static final int PERIOD_LAST_30_DAYS = 3;
	public static final int PERIOD_LAST_60_DAYS = 4;
	public static final int PERIOD_LAST_90_DAYS = 5;
	public static final int PERIOD_POST_DATED= 6;
	public static final int PERIOD_YEAR_TO_DATE = 7;
	public static final int PERIOD_LAST_YEAR = 8;
	public static final int PERIOD_MONTH_TO_DATE = 9;
	public static final int PERIOD_LAST_12_MONTHS= 10;
	public static final int PERIOD_LAST_6_MONTHS= 11;
	public static final int PERIOD_PAST = 12;
	public static final int PERIOD_ALL_TIME = 13;
	public static final int PERIOD_YEAR_LESS_2 = 14;
	public static final int PERIOD_YEAR_LESS_3 = 15;
	public static final int PERIOD_YEAR_LESS_4 = 16;
	public static final int PERIOD_YEAR_LESS_5 = 17;
	public static final int	PERIOD_CUSTOM	  = 18;
	public static final int PERIOD_NEXT_MONTH = 19;
	/**
	 * Has no case in getPeriodById, so its label is the bare Text.THIS_MONTH; setReportingPeriod
	 * still gives it a range from Common.getLast7DaysStart() to the end of today.
	 */
	public static final int PERIOD_LAST_7_DAYS_TODAY = 20;
	public static final int PERIOD_YEAR_LESS_6 = 21;
	public static final int PERIOD_YEAR_LESS_7 = 22;
	public static final int PERIOD_YEAR_LESS_8 = 23;
	public static final int PERIOD_YEAR_LESS_9 = 24;
	public static final int PERIOD_YEAR_LESS_10 = 25;
	
	/**
	 * Loop bound for getPeriodIdByName; equals the highest id plus one (25 + 1).
	 */
	public static final int	NUM_PERIODS	= 26;
	
	/**
	 * Row id and currency passed to the filtered DbAdapter date queries; both stay null until init
	 * is called.
	 */
	private Long mRowId;
	private String mCurrencyCode;
	/**
	 * True selects the DbAdapter date queries that take mRowId and mCurrencyCode; false selects
	 * the unfiltered overloads.
	 */
	private boolean isFilterable;
	private DbAdapter mDbHelper;
	/**
	 * Current range as set by either setReportingPeriod overload; null until the first call, so
	 * getReportingPeriod must not run before one.
	 */
	private Long startDate;
	private Long endDate;

	/**
	 * Id last passed to setReportingPeriod(int), recorded even when that id sets no range.
	 */
	private Long selectedPeriod;
	public String IntentName;

	/**
	 * Labels are built once per instance against the clock at construction, so month names inside
	 * them stay as they were then.
	 */
	private String[] mChartPeriods = getChartPeriodList();
	private String[] mPeriods = getPeriodList();

	/**
	 * Filterable by default, so the transaction date queries use the values given to init.
	 */
	public Report(Context context) {
		mDbHelper = DbAdapter.get(context);
		isFilterable = true;
	}
	
	public Report(Context context, boolean isFilterable) {
		mDbHelper = DbAdapter.get(context);
		this.isFilterable = isFilterable;
	}

	public String[] getChartPeriods() {
		return mChartPeriods;
	}
	
	/**
	 * The context argument is not read; the result equals getChartPeriodList(), and its order must
	 * stay in step with getChartPeriodPosition.
	 */
	public static String[] getChartPeriodList(Context context) {
		String[] mChartPeriods = new String[] { 
										getPeriodById(PERIOD_YEAR_TO_DATE),
										getPeriodById(PERIOD_LAST_6_MONTHS),
										getPeriodById(PERIOD_LAST_12_MONTHS),
										getPeriodById(PERIOD_LAST_YEAR),
										getPeriodById(PERIOD_YEAR_LESS_2),
										getPeriodById(PERIOD_YEAR_LESS_3),
										getPeriodById(PERIOD_YEAR_LESS_4),
										getPeriodById(PERIOD_YEAR_LESS_5),
										getPeriodById(PERIOD_YEAR_LESS_6),
										getPeriodById(PERIOD_YEAR_LESS_7),
										getPeriodById(PERIOD_YEAR_LESS_8),
										getPeriodById(PERIOD_YEAR_LESS_9),
										getPeriodById(PERIOD_YEAR_LESS_10),
									};
		
		return mChartPeriods;
		
	}

	/**
	 * Inverse of the chart list order: PERIOD_LAST_YEAR (id 8) sits fourth, so it returns 3. Ids
	 * not in the chart list, such as PERIOD_THIS_MONTH, return -1.
	 */
	public static int getChartPeriodPosition(int periodId){
		//Works in conjunction with getChartPeriodList()
		
		int position = -1;
		
		switch (periodId) {
        
		case PERIOD_YEAR_TO_DATE:
        	position = 0;
        	break;
        case PERIOD_LAST_6_MONTHS:
        	position = 1;
        	break;
        case PERIOD_LAST_12_MONTHS:
        	position = 2;
        	break;
        case PERIOD_LAST_YEAR:
        	position = 3;
        	break;
        case PERIOD_YEAR_LESS_2:
        	position = 4;
        	break;
        case PERIOD_YEAR_LESS_3:
        	position = 5;
        	break;
        case PERIOD_YEAR_LESS_4:
        	position = 6;
        	break;
        case PERIOD_YEAR_LESS_5:
        	position = 7;
        	break;
        case PERIOD_YEAR_LESS_6:
        	position = 8;
        	break;
        case PERIOD_YEAR_LESS_7:
        	position = 9;
        	break;
        case PERIOD_YEAR_LESS_8:
        	position = 10;
        	break;
        case PERIOD_YEAR_LESS_9:
        	position = 11;
        	break;
        case PERIOD_YEAR_LESS_10:
        	position = 12;
        	break;
    }
		
		return position;
			
	}

	
	/**
	 * Each call rebuilds the labels, so year labels reflect the current year at call time; the
	 * constructor keeps one such array in mChartPeriods.
	 */
	public static String[] getChartPeriodList() {
		String[] mChartPeriods = new String[] { 
										getPeriodById(PERIOD_YEAR_TO_DATE),
										getPeriodById(PERIOD_LAST_6_MONTHS),
										getPeriodById(PERIOD_LAST_12_MONTHS),
										getPeriodById(PERIOD_LAST_YEAR),
										getPeriodById(PERIOD_YEAR_LESS_2),
										getPeriodById(PERIOD_YEAR_LESS_3),
										getPeriodById(PERIOD_YEAR_LESS_4),
										getPeriodById(PERIOD_YEAR_LESS_5),
										getPeriodById(PERIOD_YEAR_LESS_6),
										getPeriodById(PERIOD_YEAR_LESS_7),
										getPeriodById(PERIOD_YEAR_LESS_8),
										getPeriodById(PERIOD_YEAR_LESS_9),
										getPeriodById(PERIOD_YEAR_LESS_10),
									};
		
		return mChartPeriods;
		
	}

	
	/**
	 * Returns the earliest transaction time, filtered when isFilterable. A result of 0, or one at
	 * or after the end of yesterday, is replaced by Common.getLast30DaysStart(). This gives
	 * PERIOD_PAST and PERIOD_ALL_TIME a start even when no earlier transaction is found.
	 */
	public long getFirstTranDate() {
		long firstTranDate;
		if(isFilterable == true) {
			firstTranDate = mDbHelper.getFirstTranDate(mRowId, mCurrencyCode);
		}
		else{
			firstTranDate = mDbHelper.getFirstTranDate();
		}

		if(firstTranDate == 0 || firstTranDate >= Common.getEndOfYesterday()) 
			return Common.getLast30DaysStart();
		else
			return firstTranDate;
	}
	
	/**
	 * Same fallback shape as getMaxTranDate but built on DbAdapter.getLastTranDate: 0 or anything
	 * at or before the start of tomorrow becomes Common.getNext30DaysEnd().
	 */
	public long getLastTranDate() {
		long lastTranDate;
		
		if(isFilterable == true) {
			lastTranDate = mDbHelper.getLastTranDate(mRowId, mCurrencyCode);
		}
		else{
			lastTranDate = mDbHelper.getLastTranDate();	
		}

		
		if(lastTranDate == 0 || lastTranDate <= Common.getTomorrowStart())
			return Common.getNext30DaysEnd();
		else
			return lastTranDate;
	}
	
	/**
	 * Latest transaction time, used as the end for PERIOD_POST_DATED and PERIOD_ALL_TIME. A 0, or
	 * a value at or before the start of tomorrow, is replaced by Common.getNext30DaysEnd(). That
	 * way the post-dated range, which begins at the start of tomorrow, takes its end from Common
	 * when no later transaction is found.
	 */
	public long getMaxTranDate(){
		long maxTranDate;
		
		if(isFilterable == true) {
			maxTranDate = mDbHelper.getMaxTranDate(mRowId, mCurrencyCode);
		}
		else{
			maxTranDate = mDbHelper.getMaxTranDate();
		}

		if(maxTranDate == 0 || maxTranDate <= Common.getTomorrowStart())
			return Common.getNext30DaysEnd();
		else
			return maxTranDate;
		
	}
	
	/**
	 * Drops index 0, which is the PERIOD_CUSTOM label in getPeriodList, so each remaining label
	 * moves down one place; 15 labels become 14. getPeriodPositionWithoutCustom gives the matching
	 * indices.
	 */
	public String[] getPeriodListWithoutCustom(){
		String [] subPeriods = new String[mPeriods.length -1];
		for(int i=0; i< subPeriods.length; i++){
			subPeriods[i] = mPeriods[i+1];
		}
		return subPeriods;
		
	}

	public String[] getPeriods() {
		return mPeriods;
	}
	
	/**
	 * Context is not read; returns the same labels in the same order as getPeriodList().
	 */
	public static String[] getPeriodList(Context context) {
		String[] mPeriods = new String[] { getPeriodById(PERIOD_CUSTOM), 
									getPeriodById(PERIOD_MONTH_TO_DATE),  
									getPeriodById(PERIOD_THIS_MONTH),									
									getPeriodById(PERIOD_LAST_MONTH),
									getPeriodById(PERIOD_NEXT_MONTH),
									
									getPeriodById(PERIOD_LAST_7_DAYS),
									getPeriodById(PERIOD_LAST_30_DAYS), 
									getPeriodById(PERIOD_LAST_60_DAYS), 
									getPeriodById(PERIOD_LAST_90_DAYS),
									getPeriodById(PERIOD_LAST_6_MONTHS),
									getPeriodById(PERIOD_YEAR_TO_DATE),
									getPeriodById(PERIOD_LAST_YEAR),
									getPeriodById(PERIOD_PAST),
									getPeriodById(PERIOD_POST_DATED),
									getPeriodById(PERIOD_ALL_TIME) 
									
								};
		 
		
		return mPeriods;
		
	}


	/**
	 * Custom must stay at index 0 because getPeriodListWithoutCustom removes the first entry, and
	 * this order must match getPeriodPosition.
	 */
	public static String[] getPeriodList() {
		String[] mPeriods = new String[] { getPeriodById(PERIOD_CUSTOM), 
									getPeriodById(PERIOD_MONTH_TO_DATE),  
									getPeriodById(PERIOD_THIS_MONTH),									
									getPeriodById(PERIOD_LAST_MONTH),
									getPeriodById(PERIOD_NEXT_MONTH),
									
									getPeriodById(PERIOD_LAST_7_DAYS),
									getPeriodById(PERIOD_LAST_30_DAYS), 
									getPeriodById(PERIOD_LAST_60_DAYS), 
									getPeriodById(PERIOD_LAST_90_DAYS),
									getPeriodById(PERIOD_LAST_6_MONTHS),
									getPeriodById(PERIOD_YEAR_TO_DATE),
									getPeriodById(PERIOD_LAST_YEAR),
									getPeriodById(PERIOD_PAST),
									getPeriodById(PERIOD_POST_DATED),
									getPeriodById(PERIOD_ALL_TIME) 
									
								};
		 
		
		return mPeriods;
		
	}

	/**
	 * Returns the id's index in getPeriodList(); for example PERIOD_NEXT_MONTH (19) returns 4. Ids
	 * not listed, such as the chart-only year ids, return -1.
	 */
	public static int getPeriodPosition(int periodId){
		// Works in conjunction with getPeriodList()
		
		int position = -1;
		
		switch (periodId) {
        
        case PERIOD_CUSTOM:
        	position = 0;
        	break;
        case PERIOD_THIS_MONTH:
        	position = 2;
        	break;
        case PERIOD_LAST_MONTH:
        	position = 3;
        	break;
        case PERIOD_LAST_7_DAYS:
        	position = 5;
        	break;
        case PERIOD_LAST_30_DAYS:
        	position = 6;
        	break;
        case PERIOD_LAST_60_DAYS:
        	position = 7;
        	break;
        case PERIOD_LAST_90_DAYS:
        	position = 8;
        	break;
        case PERIOD_LAST_6_MONTHS:
        	position = 9;
        	break;
        case PERIOD_YEAR_TO_DATE:
        	position = 10;
        	break;
        case PERIOD_LAST_YEAR:
        	position = 11;
        	break;
        case PERIOD_PAST:
        	position = 12;
        	break;
        case PERIOD_POST_DATED:
        	position = 13;
        	break;
        case PERIOD_ALL_TIME:
        	position = 14;
        	break;
        case PERIOD_NEXT_MONTH:
        	position = 4;
        	break;
        case PERIOD_MONTH_TO_DATE:
        	position = 1;
        	break;
        default:
        	position = -1;
        	break;			
		}
		
		return position;
		
	}
	
	/**
	 * Each index is one less than the one getPeriodPosition returns; PERIOD_CUSTOM falls to the
	 * default and returns -1.
	 */
	public static int getPeriodPositionWithoutCustom(int periodId){
		//Works in conjunction with getPeriodListWithoutCustom
		int position = -1;
				
		switch (periodId) {
		case PERIOD_MONTH_TO_DATE:
        	position = 0;
        	break;
        case PERIOD_THIS_MONTH:
        	position = 1;
        	break;
        case PERIOD_LAST_MONTH:
        	position = 2;
        	break;
        case PERIOD_NEXT_MONTH:
        	position = 3;
        	break;
        case PERIOD_LAST_7_DAYS:
        	position = 4;
        	break;
        case PERIOD_LAST_30_DAYS:
        	position = 5;
        	break;
        case PERIOD_LAST_60_DAYS:
        	position = 6;
        	break;
        case PERIOD_LAST_90_DAYS:
        	position = 7;
        	break;
        case PERIOD_LAST_6_MONTHS:
        	position = 8;
        	break;
        case PERIOD_YEAR_TO_DATE:
        	position = 9;
        	break;
        case PERIOD_LAST_YEAR:
        	position = 10;
        	break;
        case PERIOD_PAST:
        	position = 11;
        	break;
        case PERIOD_POST_DATED:
        	position = 12;
        	break;
        case PERIOD_ALL_TIME:
        	position = 13;
        	break;        
        default:
        	position = -1;
        	break;			
		}		
		return position;
		
	}
	
	/**
	 * Reverse lookup by label: rebuilds each id's label and compares it to the argument. If
	 * several ids share a label the highest wins, because later matches overwrite earlier ones. No
	 * match, including a null argument, returns PERIOD_THIS_MONTH. A label built before the month
	 * changed carries the old month name and no longer matches.
	 */
	public static int getPeriodIdByName(String period){
		int id = PERIOD_THIS_MONTH;
		
		for(int i=0; i< NUM_PERIODS; i++) {
			if(getPeriodById(i).equals(period)) {
				id = i;
			}
		
		}
		
		return id;
		
	}

	/**
	 * Context is not read; behaves exactly like getPeriodIdByName(String).
	 */
	public static int getPeriodIdByName(Context context, String period){
		int id = PERIOD_THIS_MONTH;
		
		for(int i=0; i< NUM_PERIODS; i++) {
			if(getPeriodById(i).equals(period)) {
				id = i;
			}
		
		}
		
		return id;
		
	}

	/**
	 * Builds the label from Text constants and the current date. Month-relative labels append a
	 * month name, indexing Common.strMonthsLong with the zero-based Calendar.MONTH; Calendar.add
	 * rolls across year ends, so last month in January gives index 11. Year-offset ids show only
	 * the year, e.g. PERIOD_YEAR_LESS_3 shows the current year minus 3. Unknown ids and
	 * PERIOD_LAST_7_DAYS_TODAY fall back to the bare Text.THIS_MONTH.
	 */
	public static String getPeriodById(int period){
		
		String periodStr = Text.THIS_MONTH;
		Calendar cal = Calendar.getInstance();
		
		switch (period) {
        
        case PERIOD_THIS_MONTH:
        	periodStr = Text.THIS_MONTH + " - " + Common.strMonthsLong[cal.get(Calendar.MONTH)];;
        	break;
        case PERIOD_LAST_MONTH:
        	cal.add(Calendar.MONTH, -1);
        	periodStr = Text.LAST_MONTH + " - " + Common.strMonthsLong[cal.get(Calendar.MONTH)];
        	break;
        case PERIOD_LAST_7_DAYS:
        	periodStr = Text.LAST_7_DAYS;
        	break;
        case PERIOD_LAST_30_DAYS:
        	periodStr = Text.LAST_30_DAYS;
        	break;
        case PERIOD_LAST_60_DAYS:
        	periodStr= Text.LAST_60_DAYS;
        	break;
        case PERIOD_LAST_90_DAYS:
        	periodStr = Text.LAST_90_DAYS;
        	break;
        case PERIOD_POST_DATED:
        	periodStr = Text.POST_DATED_TRANSACTIONS;
        	break;
        case PERIOD_YEAR_TO_DATE:
        	periodStr = Text.YEAR_TO_DATE;
        	break;
        case PERIOD_LAST_YEAR:
        	periodStr = Text.LAST_YEAR;
        	break;
        case PERIOD_PAST:
        	periodStr = Text.ALL_PAST_TRANSACTIONS;
        	break;
        case PERIOD_CUSTOM:
        	periodStr = Text.CUSTOM_DATE_RANGE;
        	break;
        case PERIOD_ALL_TIME:
        	periodStr = Text.ALL_TIME;
        	break;
        case PERIOD_NEXT_MONTH:
        	cal.add(Calendar.MONTH, 1);
        	periodStr = Text.NEXT_MONTH + " - " + Common.strMonthsLong[cal.get(Calendar.MONTH)];
        	break;
        case PERIOD_MONTH_TO_DATE:
        	periodStr = Text.MONTH_TO_DATE;
        	break;
        case PERIOD_LAST_6_MONTHS:
        	periodStr = Text.LAST_6_MONTHS;
        	break;
        case PERIOD_LAST_12_MONTHS:
        	periodStr = Text.LAST_12_MONTHS;
        	break;
        case PERIOD_YEAR_LESS_2:
        	cal.add(Calendar.YEAR, -2);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        case PERIOD_YEAR_LESS_3:
        	cal.add(Calendar.YEAR, -3);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));	
        	break;
        case PERIOD_YEAR_LESS_4:
        	cal.add(Calendar.YEAR, -4);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));	
        	break;
        case PERIOD_YEAR_LESS_5:
        	cal.add(Calendar.YEAR, -5);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        case PERIOD_YEAR_LESS_6:
        	cal.add(Calendar.YEAR, -6);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        case PERIOD_YEAR_LESS_7:
        	cal.add(Calendar.YEAR, -7);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        case PERIOD_YEAR_LESS_8:
        	cal.add(Calendar.YEAR, -8);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        case PERIOD_YEAR_LESS_9:
        	cal.add(Calendar.YEAR, -9);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        case PERIOD_YEAR_LESS_10:
        	cal.add(Calendar.YEAR, -10);
        	periodStr = String.valueOf(cal.get(Calendar.YEAR));
        	break;
        default:
        	break;			
		}
		
		return periodStr;
		
	}

	/**
	 * Copies the stored range into a new two-element array, start then end; unboxing throws
	 * NullPointerException if no range has been set yet.
	 */
	public long[] getReportingPeriod(){
		long[] time = new long[2];
		
		time[0] = startDate;
		time[1] = endDate;
		
		return time;
	}
	
	/**
	 * Call before setting PERIOD_PAST, PERIOD_POST_DATED or PERIOD_ALL_TIME on a filterable
	 * instance, since those run the filtered queries with these values.
	 */
	public void init(long rowId, String currencyCode) {
		mRowId = rowId;
		mCurrencyCode = currencyCode;
	}

	/**
	 * The stored setting is a period id, not a list position, which is what
	 * setReportingPeriod(int) expects.
	 */
	public void setDefaultPeriod() {
		setReportingPeriod(Common.userSettings.getDefaultReportingPeriod());
		
	}
	
	/**
	 * Resolves an id to start and end timestamps, mostly from Common helpers; transaction-based
	 * periods query DbAdapter through getFirstTranDate and getMaxTranDate. PERIOD_CUSTOM and
	 * unknown ids hit the default and keep the previous range, but the id is still recorded.
	 */
	public void setReportingPeriod(int period) {
		Calendar cal = Calendar.getInstance();
		Calendar tmp = Calendar.getInstance();
		
		switch (period) {
        
        case PERIOD_THIS_MONTH:
        	setReportingPeriod(Common.getCurrentMonthStart(), Common.getCurrentMonthEnd());
        	break;
        case PERIOD_LAST_MONTH:
        	setReportingPeriod(Common.getLastMonthStart(), Common.getLastMonthEnd());
        	break;
        case PERIOD_LAST_7_DAYS:
        	setReportingPeriod(Common.getLast7DaysStart(), Common.getLast7DaysEnd());
        	break;
        case PERIOD_LAST_7_DAYS_TODAY:
        	setReportingPeriod(Common.getLast7DaysStart(), Common.getTodayEnd());
        	break;
        case PERIOD_LAST_30_DAYS:
        	setReportingPeriod(Common.getLast30DaysStart(), Common.getLast30DaysEnd());
        	break;
        case PERIOD_LAST_60_DAYS:
        	setReportingPeriod(Common.getLast60DaysStart(), Common.getLast60DaysEnd());
        	break;
        case PERIOD_LAST_90_DAYS:
        	setReportingPeriod(Common.getLast90DaysStart(), Common.getLast90DaysEnd());
        	break;
        case PERIOD_POST_DATED:
        	// Starts at the start of tomorrow and runs to the latest transaction date or its
        	// fallback.
        	setReportingPeriod(Common.getTomorrowStart(), getMaxTranDate());
        	break;
        case PERIOD_YEAR_TO_DATE:
        	setReportingPeriod(Common.getCurrentYearStart(), Common.getTodayEnd());
        	break;
        case PERIOD_LAST_YEAR:
        	setReportingPeriod(Common.getLastYearStart(), Common.getLastYearEnd());
        	break;
        case PERIOD_PAST:
        	// Ends at the end of yesterday and starts at the earliest transaction or the
        	// getFirstTranDate fallback.
        	setReportingPeriod(getFirstTranDate(), Common.getEndOfYesterday());
        	break;
        case PERIOD_ALL_TIME:
        	setReportingPeriod(getFirstTranDate(), getMaxTranDate());
        	break;
        case PERIOD_NEXT_MONTH:
        	setReportingPeriod(Common.getNextMonthStart(), Common.getNextMonthEnd());
        	break;
        case PERIOD_MONTH_TO_DATE:
        	setReportingPeriod(Common.getCurrentMonthStart(), Common.getTodayEnd());
        	break;
        case PERIOD_LAST_6_MONTHS:
        	setReportingPeriod(Common.getLast6MonthsStart(), Common.getLast6MonthsEnd());
        	break;
        case PERIOD_LAST_12_MONTHS:
        	setReportingPeriod(Common.getLast12MonthsStart(), Common.getLast12MonthsEnd());
        	break;
        // Year offsets move last year's bounds back by one less than the offset. For
        // PERIOD_YEAR_LESS_2, last year's start and end each go back one year, giving the calendar
        // year two before the current one, the same year getPeriodById shows. tmp holds the start
        // and cal the end.
        case PERIOD_YEAR_LESS_2:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -1);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -1);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_3:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -2);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -2);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_4:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -3);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -3);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_5:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -4);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -4);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_6:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -5);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -5);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_7:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -6);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -6);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_8:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -7);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -7);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        case PERIOD_YEAR_LESS_9:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -8);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -8);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        // Nine years back from last year, which is ten years before the current year.
        case PERIOD_YEAR_LESS_10:
        	tmp.setTimeInMillis(Common.getLastYearStart());
        	tmp.add(Calendar.YEAR, -9);
        	cal.setTimeInMillis(Common.getLastYearEnd());
        	cal.add(Calendar.YEAR, -9);
        	setReportingPeriod(tmp.getTimeInMillis(), cal.getTimeInMillis());
        	break;
        default:
        	break;			
		}

		selectedPeriod = Long.valueOf(period);

	}


	
	/**
	 * Position indexes mChartPeriods; the label is converted back to an id, so a label that no
	 * longer matches resolves to PERIOD_THIS_MONTH.
	 */
	public void updateChartReportingPeriod(int position) {
		setReportingPeriod(getPeriodIdByName(mChartPeriods[position]));
	}
	
	public void updatePeriod(int period) {
		setReportingPeriod(period);
	}

	/**
	 * Position indexes mPeriods, the list with custom first; position 0 resolves to PERIOD_CUSTOM,
	 * which leaves the current range unchanged.
	 */
	public void updateReportingPeriod(int position) {
		int period = getPeriodIdByName(mPeriods[position]);
		setReportingPeriod(period);
	}

	
	
	/**
	 * Only translates a list position to an id; the stored range is not touched.
	 */
	public int getReportingPeriod(int position) {
		return getPeriodIdByName(mPeriods[position]);
	}

	
	
	/**
	 * Stores raw timestamps with no ordering check; used directly for custom ranges and by each
	 * branch of setReportingPeriod(int) that sets a range.
	 */
	public void setReportingPeriod(long from, long to) {
		startDate = from;
		endDate = to;
	}
	
}
