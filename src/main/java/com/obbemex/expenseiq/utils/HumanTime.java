/*
 * Turns a past timestamp into a localized elapsed-time phrase. The constructor builds one
 * Joda-Time formatter from string resources, and get measures the period from the timestamp to now
 * and prints only its non-zero fields, each followed by its suffix.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;

import com.obbemex.expenseiq.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class HumanTime {

    private PeriodFormatter formatter;
    private Context mContext;

    public HumanTime(final Context context) {
        mContext = context;
        init(mContext);
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    public String get(long millis) {
        DateTime old = new DateTime(millis);
        DateTime now = new DateTime();

        // yearMonthDayTime has no weeks field, so the weeks part never prints; 10 days and 3 hours
        // print as 10 with the days suffix, then 3 with the hours suffix.
        Period period = new Period(old, now, PeriodType.yearMonthDayTime());
        return formatter.print(period);
    }

    /**
     * printZeroNever skips zero fields, and each separator prints only between two printed fields,
     * so no stray spaces appear; the strings come from the context stored by the constructor.
     */
    public void init(Context context) {
        formatter = new PeriodFormatterBuilder()
                .appendYears().appendSuffix(" " + getString(R.string.years_ago)).appendSeparator(" ")
                .appendMonths().appendSuffix(" " + getString(R.string.months_ago)).appendSeparator(" ")
                .appendWeeks().appendSuffix(" " + getString(R.string.weeks_ago)).appendSeparator(" ")
                .appendDays().appendSuffix(" " + getString(R.string.days_ago)).appendSeparator(" ")
                .appendHours().appendSuffix(" " + getString(R.string.hours_ago)).appendSeparator(" ")
                .appendMinutes().appendSuffix(" " + getString(R.string.minutes_ago)).appendSeparator(" ")
                .appendSeconds().appendSuffix(" " + getString(R.string.seconds_ago)).appendSeparator(" ")
                .printZeroNever()
                .toFormatter();
    }
}
