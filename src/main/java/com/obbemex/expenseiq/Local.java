package com.obbemex.expenseiq;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the format of the current default locale (the app language sets it). Displayed
 * dates are parsed back with the same format, so parsing gives the start of that local day.
 */
public class Local {

    private static DateFormat displayFormat() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    public static String getDateString(long date) {
        return displayFormat().format(new Date(date));
    }

    /** month is 0-based, as in Calendar and the date pickers. */
    public static String getDateString(int day, int month, int year) {
        return getDateString(getMilliseconds(day, month, year));
    }

    /** Start of the given local day; month is 0-based. */
    public static long getMilliseconds(int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    private static long startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return getMilliseconds(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
    }

    /** Parses with each format in turn; null when none reads the whole text. */
    private static Date parse(String text, DateFormat... formats) {
        if (text == null) return null;
        text = text.trim();
        for (DateFormat f : formats) {
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) return d;
        }
        return null;
    }

    /** Start of the day shown by a displayed date text, or 0 when the text is not a date. */
    public static long getDateFromString(String text) {
        Date d = parse(text, displayFormat());
        return d == null ? 0 : startOfDay(d);
    }

    /** As getDateFromString, for a transaction date: an unreadable text gives the current time. */
    public static long getDateFromStringTrans(String text) {
        Date d = parse(text, displayFormat());
        return d == null ? System.currentTimeMillis() : startOfDay(d);
    }

    /** Date field of an exported CSV line: the displayed date format. */
    public static String getCSVDateString(long date) {
        return getDateString(date);
    }

    /**
     * Date field of an imported CSV line: the displayed format (medium or short) of the current
     * locale, ISO yyyy-MM-dd or dd MMM yyyy. Throws IllegalArgumentException for any other text.
     */
    public static long getCSVDateStringForImport(String text) {
        Locale l = Locale.getDefault();
        Date d = parse(text, displayFormat(), DateFormat.getDateInstance(DateFormat.SHORT, l),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US), new SimpleDateFormat("dd MMM yyyy", l),
                new SimpleDateFormat("dd MMM yyyy", Locale.US));
        if (d == null) throw new IllegalArgumentException("Unreadable date: " + text);
        return startOfDay(d);
    }

    private static String format(String pattern, int year, int month, int day) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(getMilliseconds(day, month, year)));
    }

    /** Month title such as "January 2024"; month is 0-based. */
    public static String getYearMonthDateString(int year, int month) {
        return format("MMMM yyyy", year, month, 1);
    }

    /** Short month and year of an archive period, such as "Jan 2024"; month is 0-based. */
    public static String getYearMonthDateStringArchive(int year, int month) {
        return format("MMM yyyy", year, month, 1);
    }

    /** { short month name, day of month } of the date, e.g. { "Jan", "05" }. */
    public static String[] getNewMonthDayDateStringArray(long date) {
        Date d = new Date(date);
        Locale l = Locale.getDefault();
        return new String[]{ new SimpleDateFormat("MMM", l).format(d), new SimpleDateFormat("dd", l).format(d) };
    }
}
