/*
 * Computes the next date of a recurring entry from a repeat mode, one numeric parameter and the
 * previous date, and maps repeat modes to and from display text. getNextOccurrenceDate first drops
 * seconds and milliseconds, then moves a Calendar forward by the rule of the chosen mode; what the
 * parameter means depends on the mode. The two text helpers handle the four interval modes, and
 * getRepeatTypeByString also recognises does-not-repeat.
 */
package com.obbemex.expenseiq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;

@SuppressLint("DefaultLocale")
public class Repeat {

    /**
     * Mode codes compared with lngRepeatMode. For DAYS to YEARS the parameter is a count of units,
     * for WEEKLY and FORTNIGHTLY a Calendar day of week, for MONTHLY_BY_DAY a day of month, and
     * for YEARLY a day of year.
     */
    protected static int DOES_NOT_REPEAT = 0;
    protected static int DAILY = 1;
    protected static int EVERY_WEEKDAY = 2;
    protected static int WEEKLY = 3;
    protected static int FORTNIGHTLY = 4;
    protected static int MONTHLY_BY_WEEK_DAY = 5;
    protected static int MONTHLY_BY_DAY = 6;
    protected static int BIMONTHLY_BY_DAY = 7;
    protected static int YEARLY = 8;
    protected static int DAYS = 9;
    protected static int WEEKS = 10;
    protected static int MONTHS = 11;
    protected static int YEARS = 12;

    /**
     * Index 4 is "last", as week position 4 means the last week in MONTHLY_BY_WEEK_DAY.
     */
    protected static String[] strWhichWeek = {"first", "second", "third", "fourth", "last"};


    public static long getNextOccurrenceDate(long lngRepeatMode, long lngRepeatParam, long lngStartDate) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(lngStartDate);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        lngStartDate = startDate.getTimeInMillis();

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(lngStartDate);
        Calendar working = Calendar.getInstance();
        working.setTimeInMillis(start.getTimeInMillis());
        // Stays at the current time unless a branch sets it, so an unknown mode or DOES_NOT_REPEAT
        // returns now; matched branches keep the start's hour and minute.
        Calendar nextOcc = Calendar.getInstance();

        if (lngRepeatMode == DAILY) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            nextOcc.setTimeInMillis(start.getTimeInMillis());
        } else if (lngRepeatMode == EVERY_WEEKDAY) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar numbers Sunday 1 and Saturday 7, so a Friday start steps past Saturday and
            // Sunday to Monday.
            while (start.get(Calendar.DAY_OF_WEEK) == 1 || start.get(Calendar.DAY_OF_WEEK) == 7) {
                start.add(Calendar.DAY_OF_MONTH, 1);
            }
            nextOcc.setTimeInMillis(start.getTimeInMillis());
        } else if (lngRepeatMode == WEEKLY) {
            // One day is added first, so a start already on the wanted weekday moves a full week.
            // The parameter must be 1 (Sunday) to 7 (Saturday) for the loop to stop.
            start.add(Calendar.DAY_OF_MONTH, 1);
            while (start.get(Calendar.DAY_OF_WEEK) != lngRepeatParam) {
                start.add(Calendar.DAY_OF_MONTH, 1);
            }
            nextOcc.setTimeInMillis(start.getTimeInMillis());
        } else if (lngRepeatMode == FORTNIGHTLY) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            while (start.get(Calendar.DAY_OF_WEEK) != lngRepeatParam) {
                start.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The next matching weekday plus one more week: a Monday start with param 2 (Monday)
            // gives the Monday two weeks later.
            start.add(Calendar.DAY_OF_MONTH, 7);
            nextOcc.setTimeInMillis(start.getTimeInMillis());
        } else if (lngRepeatMode == MONTHLY_BY_WEEK_DAY) {
            // Tens digit: week position (4 = last week)
            // Units digit: Calendar day of week
            long lngWeekPos = lngRepeatParam / 10;
            // Example: param 43 asks for the last Tuesday (4 is last, 3 is Tuesday), and param 12
            // asks for the second Monday.
            long lngDayPos = lngRepeatParam % 10;
            long lngOriginalDay = start.get(Calendar.DAY_OF_MONTH);
            long lngLastDay = start.getActualMaximum(Calendar.DAY_OF_MONTH);

            // e.g last wednesday of the month
            if (lngWeekPos == 4) {
                working.set(Calendar.DAY_OF_MONTH, (int) lngLastDay);
                // Walks back from the month's last day and stops at the start day, so only a date
                // strictly after the start in this month counts.
                while (working.get(Calendar.DAY_OF_MONTH) > lngOriginalDay) {
                    if (working.get(Calendar.DAY_OF_WEEK) == lngDayPos) {
                        nextOcc.setTimeInMillis(working.getTimeInMillis());
                        return nextOcc.getTimeInMillis();
                    } else {
                        working.add(Calendar.DAY_OF_MONTH, -1);
                    }
                }
            } else {
                // e.g. 1st, 2nd, 3rd, 4th weekday of the month
                working.set(Calendar.DAY_OF_MONTH, 1);
                while (working.get(Calendar.DAY_OF_WEEK) != lngDayPos) {
                    working.add(Calendar.DAY_OF_MONTH, 1);
                }
                // Week position 0 to 3 adds that many weeks to the first such weekday, giving the
                // first to fourth; the fourth falls by day 28, so the month never changes.
                working.add(Calendar.DAY_OF_MONTH, (int) (lngWeekPos * 7));
                if (working.get(Calendar.DAY_OF_MONTH) > lngOriginalDay) {
                    return working.getTimeInMillis();
                }
            }

            working.setTimeInMillis(start.getTimeInMillis());
            // Adding a month clamps the day: 31 January gives the last day of February, so working
            // stays within the next month.
            working.add(Calendar.MONTH, 1);

            // last such weekday in the next month
            if (lngWeekPos == 4) {
                working.set(Calendar.DAY_OF_MONTH, working.getActualMaximum(Calendar.DAY_OF_MONTH));
                while (working.get(Calendar.DAY_OF_WEEK) != lngDayPos) {
                    working.add(Calendar.DAY_OF_MONTH, -1);
                }
                nextOcc.setTimeInMillis(working.getTimeInMillis());
                return nextOcc.getTimeInMillis();
            } else // nth such weekday in the next month
            {
                working.set(Calendar.DAY_OF_MONTH, 1);
                while (working.get(Calendar.DAY_OF_WEEK) != lngDayPos) {
                    working.add(Calendar.DAY_OF_MONTH, 1);
                }
                working.add(Calendar.DAY_OF_MONTH, (int) (lngWeekPos * 7));
                return working.getTimeInMillis();
            }

        } else if (lngRepeatMode == MONTHLY_BY_DAY) {
            working.set(Calendar.DAY_OF_MONTH, (int) lngRepeatParam);
            // Current day is on or after the repeat day
            if (start.get(Calendar.DAY_OF_MONTH) >= lngRepeatParam) {
                // Moves to day 1 of the next month, then to the repeat day capped at that month's
                // length: param 31 from 31 January gives 28 or 29 February.
                working.set(Calendar.DAY_OF_MONTH, 1);
                working.add(Calendar.MONTH, 1);
                working.set(Calendar.DAY_OF_MONTH, (int) (lngRepeatParam > working.getActualMaximum(Calendar.DAY_OF_MONTH) ? working.getActualMaximum(Calendar.DAY_OF_MONTH) : lngRepeatParam));
                nextOcc.setTimeInMillis(working.getTimeInMillis());
            } else {
                // The repeat day is later this month and is capped at the month's last day: param
                // 31 from 10 April gives 30 April.
                start.set(Calendar.DAY_OF_MONTH, (int) (lngRepeatParam > start.getActualMaximum(Calendar.DAY_OF_MONTH) ? start.getActualMaximum(Calendar.DAY_OF_MONTH) : lngRepeatParam));
                nextOcc.setTimeInMillis(start.getTimeInMillis());
            }
        } else if (lngRepeatMode == BIMONTHLY_BY_DAY) {
            working.set(Calendar.DAY_OF_MONTH, (int) lngRepeatParam);
            // Current day is on or after the repeat day
            if (start.get(Calendar.DAY_OF_MONTH) >= lngRepeatParam) {
                working.set(Calendar.DAY_OF_MONTH, 1);
                // As in MONTHLY_BY_DAY but two months ahead: param 31 from 31 December gives the
                // last day of February.
                working.add(Calendar.MONTH, 2);
                working.set(Calendar.DAY_OF_MONTH, (int) (lngRepeatParam > working.getActualMaximum(Calendar.DAY_OF_MONTH) ? working.getActualMaximum(Calendar.DAY_OF_MONTH) : lngRepeatParam));
                nextOcc.setTimeInMillis(working.getTimeInMillis());
            } else {
                start.set(Calendar.DAY_OF_MONTH, (int) (lngRepeatParam > start.getActualMaximum(Calendar.DAY_OF_MONTH) ? start.getActualMaximum(Calendar.DAY_OF_MONTH) : lngRepeatParam));
                nextOcc.setTimeInMillis(start.getTimeInMillis());
            }
        } else if (lngRepeatMode == YEARLY) {
            // A start on or past the wanted day of the year moves to that day next year: start day
            // 100 with param 50 gives day 50 of the following year.
            if (start.get(Calendar.DAY_OF_YEAR) >= lngRepeatParam) {
                start.add(Calendar.YEAR, 1);
                start.set(Calendar.DAY_OF_YEAR, (int) (lngRepeatParam));
                nextOcc.setTimeInMillis(start.getTimeInMillis());
            } else {
                start.set(Calendar.DAY_OF_YEAR, (int) (lngRepeatParam));
                nextOcc.setTimeInMillis(start.getTimeInMillis());
            }

        } else if (lngRepeatMode == DAYS) {
            // The interval modes add the parameter as a count of days, weeks (7 days each), months
            // or years.
            start.add(Calendar.DAY_OF_MONTH, (int) lngRepeatParam);
            nextOcc.setTimeInMillis(start.getTimeInMillis());

        } else if (lngRepeatMode == WEEKS) {
            start.add(Calendar.DAY_OF_MONTH, (int) (lngRepeatParam * 7));
            nextOcc.setTimeInMillis(start.getTimeInMillis());

        } else if (lngRepeatMode == MONTHS) {
            start.add(Calendar.MONTH, (int) lngRepeatParam);
            nextOcc.setTimeInMillis(start.getTimeInMillis());

        } else if (lngRepeatMode == YEARS) {
            start.add(Calendar.YEAR, (int) lngRepeatParam);
            nextOcc.setTimeInMillis(start.getTimeInMillis());
        }

        return nextOcc.getTimeInMillis();
    }

    public static String getRepeatTypeByCode(Context context, int repeatType, int span) {
        // Only the four interval modes give text, as the span and then the unit string: span 2
        // with WEEKS gives "2 " plus the week string. Any other mode gives an empty string.
        String msg = "";
        Resources res = context.getResources();

        if (repeatType == DAYS) {
            msg = span + " " + res.getString(R.string.day);
        } else if (repeatType == WEEKS) {
            msg = span + " " + res.getString(R.string.week);
        } else if (repeatType == MONTHS) {
            msg = span + " " + res.getString(R.string.month);
        } else if (repeatType == YEARS) {
            msg = span + " " + res.getString(R.string.year);
        }

        return msg;
    }

    public static int getRepeatTypeByString(Context context, String strRepeatCode) {
        int index = 0;
        // The does-not-repeat text is matched ignoring case, while the unit strings are matched
        // with case. The first match wins, and text matching none gives 0, the same as
        // DOES_NOT_REPEAT.
        if (strRepeatCode.toLowerCase().contains(context.getString(R.string.does_not_repeat).toLowerCase())) {
            index = DOES_NOT_REPEAT;
        } else if (strRepeatCode.contains(context.getString(R.string.day))) {
            index = DAYS;
        } else if (strRepeatCode.contains(context.getString(R.string.week))) {
            index = WEEKS;
        } else if (strRepeatCode.contains(context.getString(R.string.month))) {
            index = MONTHS;
        } else if (strRepeatCode.contains(context.getString(R.string.year))) {
            index = YEARS;
        }
        return index;
    }
}
