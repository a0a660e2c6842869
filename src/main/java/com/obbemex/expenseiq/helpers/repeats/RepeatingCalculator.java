/*
 * Converts between a repeat count and an end date for a schedule that recurs every repeatParam
 * days, weeks, months or years after a transaction date, using Calendar arithmetic for count to
 * date and Joda-Time period counts for date to count.
 */
package com.obbemex.expenseiq.helpers.repeats;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class RepeatingCalculator {
	private static final int DAYS_IN_WEEK = 7;
	/**
	 * Repeat type codes; any other code leaves the date unchanged and yields a count of 0.
	 */
	private static final int DAYS = 9;
	private static final int WEEKS = 10;
	private static final int MONTHS = 11;
	private static final int YEARS = 12;
	/**
	 * Reused on every call and returned directly, so a later call changes a Calendar an earlier
	 * caller may still hold.
	 */
	private Calendar cal = Calendar.getInstance();

	public Calendar getCompletionDateByNumberOfRepeats(int repeatType, int repeatParam, long tranDate, int numberOfRepeats) {
		cal.setTimeInMillis(tranDate);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// E.g. weekly, parameter 2, 3 repeats: totalParam is 6, so 42 days are added.
		int totalParam = numberOfRepeats * repeatParam;

		switch (repeatType) {
		case DAYS:
			cal.add(Calendar.DAY_OF_MONTH, totalParam);
			break;

		case WEEKS:
			cal.add(Calendar.DAY_OF_MONTH, totalParam * DAYS_IN_WEEK);
			break;

		case MONTHS:
			cal.add(Calendar.MONTH, totalParam);
			break;

		case YEARS:
			cal.add(Calendar.YEAR, totalParam);
			break;
		}

		return cal;
	}

	public int getNumberOfRepeatByCompletionDate(int repeatType, int repeatParam, long tranDate, long completionDate) {
		int numberRepeats = 0;
		DateTime date1 = new DateTime(tranDate);
		DateTime date2 = new DateTime(completionDate);

		switch (repeatType) {
		case DAYS:
			Days d = Days.daysBetween(date1, date2);
			numberRepeats = d.getDays();
			break;

		case WEEKS:
			Weeks w = Weeks.weeksBetween(date1, date2);
			numberRepeats = w.getWeeks();
			break;

		case MONTHS:
			Months m = Months.monthsBetween(date1, date2);
			numberRepeats = m.getMonths();
			break;

		case YEARS:
			Years y = Years.yearsBetween(date1, date2);
			numberRepeats = y.getYears();
			break;

		default:
			break;
		}

		// Whole periods are divided by the parameter and truncated: 10 days at parameter 3 gives
		// 3; a zero parameter gives 0.
		if (repeatParam != 0) {
			numberRepeats /= repeatParam;
		} else {
			numberRepeats = 0;
		}

		return numberRepeats;
	}
}
