/*
 * Turns a past timestamp in epoch milliseconds into text that names the elapsed years, months,
 * days, hours, minutes and seconds, each followed by its localized suffix string. The constructor
 * stores the context and builds the Joda-Time formatter once. get then measures the period from
 * the timestamp to now and prints it.
 */
package com.rennenix.expenseiq.utils;

import android.content.Context;

import com.obbemex.expenseiq.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class HumanTime {
	
	private Context mContext;
	private PeriodFormatter formatter;
	
	public HumanTime(Context aContext){
		mContext = aContext;
		init(mContext);
	}
	
	/**
	 * The parameter is unused: getString reads mContext, so that field must be set before init
	 * runs, as the constructor does.
	 */
	public void init(Context mContext){
		// Time Ago
		formatter = new PeriodFormatterBuilder()
		     .appendYears()
		     .appendSuffix(" "+getString(R.string.years_ago))
		     .appendSeparator(" ")
		     .appendMonths()
		     .appendSuffix(" " + getString(R.string.months_ago))
		     .appendSeparator(" ")
		     .appendWeeks()
		     .appendSuffix(" " + getString(R.string.weeks_ago))
		     .appendSeparator(" ")
		     .appendDays()
		     .appendSuffix(" " + getString(R.string.days_ago))
		     .appendSeparator(" ")
		     .appendHours()
		   	 .appendSuffix(" " + getString(R.string.hours_ago))
		   	 .appendSeparator(" ")
		     .appendMinutes()
		     .appendSuffix(" " + getString(R.string.minutes_ago))
		     .appendSeparator(" ")
		     .appendSeconds()
		     .appendSuffix(" " + getString(R.string.seconds_ago))
		     .appendSeparator(" ")
		     .printZeroNever()
		     .toFormatter();
	}

	private String getString(int id){
		return mContext.getString(id);
	}
	
	public String get(long time){
		DateTime oldDate = new DateTime(time);
		DateTime now 	 = new DateTime();
		// yearMonthDayTime has no weeks field, so elapsed days are not folded into weeks.
		Period period 	 = new Period(oldDate, now, PeriodType.yearMonthDayTime());
		return formatter.print(period);	
	}
}
