/*
 * Holds app-wide static state and shared helpers. init reads user settings, skin, currencies,
 * passcode, transfer category ids, localized month and status arrays and sort labels through the
 * database adapter into static fields, and later calls read those fields. Date-range helpers build
 * Calendar values in the default time zone and clamp them to the first or last millisecond of a
 * day through getStartOfDay and getEndOfDay. Other helpers convert between localized labels and
 * one-letter type and status codes, parse typed amounts, build timestamps, refresh widgets and
 * copy files. init has to run before formatAmount, getSortSql and the sort and status lookups,
 * because their results depend on fields it fills.
 */
package com.obbemex.expenseiq;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;

import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.activities.ExpenseWidgetProvider;
import com.obbemex.expenseiq.activities.WidgetProvider;
import com.obbemex.expenseiq.helpers.RandomColorProvider;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public final class Common {
	public static final String PACKAGE_NAME = "com.obbemex.expenseiq";
	public static final String FULL_VERSION_PACKAGE_NAME = "com.obbemex.expenseiq";
	
	/**
	 * Null until init assigns them.
	 */
	public static UserSettings userSettings;
	public static Skin skin;
	public static Currency defaultCurrency, billsReminderCurrency;
	public static Passcode passcode;
	public static String strRepeatPeriod[], strTranStatus[], strMonthsLong[], strMonths[];
	
	/**
	 * Defaults before init runs. Of these, init overwrites only CURRENCY_CODE and
	 * BILLS_REMINDER_CURRENCY.
	 */
	public static String CURRENCY_SYMBOL = "$";
	public static String CURRENCY_CODE = "USD";
	public static long CURRENCY_SYMBOL_PLACEMENT = 0;
	public static long CURRENCY_DECIMAL_PLACES = 2;
	public static char CURRENCY_GROUP_SEPARATOR = ',';
	public static char CURRENCY_DECIMAL_SEPARATOR = '.';
	public static String BILLS_REMINDER_CURRENCY = "USD";
	/**
	 * Stay 0 until init looks up the transfer categories by their localized names.
	 */
	public static long INWARD_TRANSFER_CATEGORY_ID = 0;
	public static long OUTWARD_TRANSFER_CATEGORY_ID = 0;
	public static int PASSCODE_LENGTH = 4;
	public static long lastLoginTime;
	public static boolean passcodeChecked = false;
	public static boolean started = false;
	public static int accountBalanceDisplay = 1;
	/**
	 * Localized sort labels, null until init. getSortSql compares incoming text against them.
	 */
	public static String SORT_BY_DATE_ASCENDING, SORT_BY_DATE_DESCENDING, SORT_BY_PAYEE_ASCENDING, SORT_BY_PAYEE_DESCENDING, SORT_BY_AMOUNT_ASCENDING, SORT_BY_AMOUNT_DESCENDING;

    /**
     * The array order sets each label's spinner position. getSortSql matches by text, not by
     * position.
     */
    public static String[] getSortSpinnerList()
    {
		return new String[]{
    			SORT_BY_DATE_ASCENDING,
    			SORT_BY_DATE_DESCENDING,
    			SORT_BY_AMOUNT_ASCENDING,
    			SORT_BY_AMOUNT_DESCENDING,
    			SORT_BY_PAYEE_ASCENDING,
    			SORT_BY_PAYEE_DESCENDING};    	
    }
    
    /**
     * Each if is checked on its own, so when two labels have the same text the last match wins. A
     * label that matches nothing gives an empty string, and the query then has no ORDER BY clause.
     * The surrounding spaces let the clause be appended directly. sortBy must not be null.
     */
    public static String getSortSql(String sortBy)
    {
		String sql = "";
		if(sortBy.equals(SORT_BY_DATE_ASCENDING))
    		sql = " ORDER BY tran_date ASC ";
		if(sortBy.equals(SORT_BY_DATE_DESCENDING))
    		sql = " ORDER BY tran_date DESC ";
		if(sortBy.equals(SORT_BY_AMOUNT_ASCENDING))
    		sql = " ORDER BY amount ASC ";
		if(sortBy.equals(SORT_BY_AMOUNT_DESCENDING))
    		sql = " ORDER BY amount DESC ";
		if(sortBy.equals(SORT_BY_PAYEE_ASCENDING))
    		sql = " ORDER BY title ASC ";
		if(sortBy.equals(SORT_BY_PAYEE_DESCENDING))
    		sql = " ORDER BY title DESC ";
		
		return sql;
    }
    
    /**
     * Linear search that returns -1 as soon as it meets a null element or a null strItem. For
     * example, ({"a", null, "b"}, "b") gives -1 because the null is reached before "b". An empty
     * array also gives -1.
     */
    public static int getArrayItemIndex(String[] strArray, String strItem)
	{
		for(int i=0; i<strArray.length; i++)
		{
			if(strArray[i]==null||strItem==null)
				return -1;
			else if( strArray[i].equals(strItem) )
			{
				return i;
			}
		}

		return -1;
	}
    
    public static String getIntentName(String className, String id)
    {
    	// For example, ("Foo", "1") gives "com.obbemex.expenseiq.Foo.1".
    	return "com.obbemex.expenseiq." + className + "." + id;
    }
    
    /**
     * Delegates to defaultCurrency, which init loads from the user's currency code.
     */
    public static String formatAmount(double amount)
    {
    	return defaultCurrency.formatAmount(amount);
    }

    public static String formatAmountShort(double amount)
    {
    	return defaultCurrency.formatAmountShort(amount); 
    }

    /**
     * Day boundaries follow the device's default time zone and locale calendar.
     */
    public static long getTodayStart()
    {
    	Calendar c = Calendar.getInstance();
    	return getStartOfDay(c);
    }

    public static long getTodayEnd()
    {
    	Calendar c = Calendar.getInstance();
    	return getEndOfDay(c);
    }

    public static long getTomorrowStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, 1);
    	return getStartOfDay(c);
    }
    
    /**
     * set(year, month, day) keeps the current time of day, and getStartOfDay then zeroes it.
     */
    public static long getCurrentYearStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1);
    	return getStartOfDay(c);
    }

    /**
     * Reads only the year and month of mDate and leaves mDate unchanged.
     */
    public static long getMonthStart(Calendar mDate)
    {
    	Calendar c = Calendar.getInstance();
    	c.set(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), 1);
    	return getStartOfDay(c);
    }
    
    /**
     * Takes the first instant of the month, adds one month and subtracts 1 ms. That lands on
     * 23:59:59.999 of the month's last day whatever its length, and getEndOfDay then sets that
     * same time again.
     */
    public static long getMonthEnd(Calendar mDate)
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getMonthStart(mDate));
    	c.add(Calendar.MONTH, 1);
    	c.add(Calendar.MILLISECOND, -1);
    	return getEndOfDay(c);
    }

    public static long getCurrentMonthStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
    	return getStartOfDay(c);
    }
    
    public static long getCurrentMonthEnd()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, 1);
    	c.add(Calendar.MILLISECOND, -1);
    	return getEndOfDay(c);
    }

    /**
     * Goes back one year from the first instant of the current year, which gives 1 January of the
     * previous year at 00:00.
     */
    public static long getLastYearStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentYearStart());
    	c.add(Calendar.YEAR, -1);
    	return getStartOfDay(c);
    }

    public static long getLastMonthStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, -1);
    	return getStartOfDay(c);
    }
    
    public static long getNextMonthStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, 1);
    	return getStartOfDay(c);
    }

    /**
     * Computes the same instant as getLastMonthStart: the first millisecond of the previous month.
     */
    public static long getLastTranDate()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, -1);
    	return getStartOfDay(c);
    }
    
    /**
     * One millisecond before this year begins, which is 31 December of the previous year at
     * 23:59:59.999.
     */
    public static long getLastYearEnd()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentYearStart());
    	c.add(Calendar.MILLISECOND, -1);
    	return getEndOfDay(c);
    }

    public static long getYearEnd(int year)
    {
    	Calendar c = Calendar.getInstance();
    	c.set(year, Calendar.DECEMBER, 31);
    	return getEndOfDay(c);
    }

    public static long getYearStart(int year)
    {
    	Calendar c = Calendar.getInstance();
    	c.set(year, Calendar.JANUARY, 1);
    	return getStartOfDay(c);
    }

    public static long getLastMonthEnd()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MILLISECOND, -1);
    	return getEndOfDay(c);
    }
    
    /**
     * Together with getLast7DaysEnd, this range runs from midnight seven days back to the end of
     * today, which spans eight calendar dates.
     */
    public static long getLast7DaysStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, -7);
    	return getStartOfDay(c);
    }
    
    public static long getLast7DaysEnd()
    {
    	Calendar c = Calendar.getInstance();
    	return getEndOfDay(c);
    }

    public static long getLast30DaysStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, -30);
    	return getStartOfDay(c);
    }
    
    public static long getLast30DaysEnd()
    {
    	Calendar c = Calendar.getInstance();
    	return getEndOfDay(c);
    }
    
    public static long getLast6MonthsStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, -6);
    	return getStartOfDay(c);
    }

    /**
     * Returns the current instant, not the end of today.
     */
    public static long getLast6MonthsEnd()
    {
    	Calendar c = Calendar.getInstance();
    	return c.getTimeInMillis();
    }

    /**
     * Start of the current month plus two months, minus 1 ms, gives the last instant of next
     * month.
     */
    public static long getNextMonthEnd()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, 2);
    	c.add(Calendar.MILLISECOND, -1);
    	return getEndOfDay(c);
    }

    public static long getLast12MonthsStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MONTH, -12);
    	return getStartOfDay(c);
    }

    /**
     * Ends 1 ms before the current month starts, so with getLast12MonthsStart the range covers
     * twelve complete months and leaves out the current one.
     */
    public static long getLast12MonthsEnd()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(getCurrentMonthStart());
    	c.add(Calendar.MILLISECOND, -1);
    	return c.getTimeInMillis();
    }

    
    public static long getLast60DaysStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, -60);
    	return getStartOfDay(c);
    }
    
    public static long getLast60DaysEnd()
    {
    	Calendar c = Calendar.getInstance();
    	return getEndOfDay(c);
    }
    
    public static long getNext30DaysEnd()
    {
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, 30);
    	return getEndOfDay(c);
    }

    public static long getLast90DaysStart()
    {
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, -90);
    	return getStartOfDay(c);
    }
    
    public static long getLast90DaysEnd()
    {
    	Calendar c = Calendar.getInstance();
    	return getEndOfDay(c);
    }
    
    public static long getEndOfDay(long day)
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(day);
    	return getEndOfDay(c);
    }

    /**
     * Changes the Calendar passed in. A caller that reuses its own Calendar sees the new time of
     * day, while the date stays the same.
     */
    public static long getEndOfDay(Calendar c)
    {
    	c.set(Calendar.HOUR_OF_DAY, 23);
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);
    	c.set(Calendar.MILLISECOND, 999);
    	return c.getTimeInMillis();
    }

    public static long getStartOfDay(long day)
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(day);
    	return getStartOfDay(c);
    }

    /**
     * Like getEndOfDay(Calendar), this changes the passed Calendar in place.
     */
    public static long getStartOfDay(Calendar c)
    {
    	c.set(Calendar.HOUR_OF_DAY, 0);
    	c.set(Calendar.MINUTE, 0);
    	c.set(Calendar.SECOND, 0);
    	c.set(Calendar.MILLISECOND, 0);
    	return c.getTimeInMillis();
    }
    
    public static long getEndOfYesterday()
    {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(System.currentTimeMillis());
    	c.add(Calendar.DATE, -1);
    	return getEndOfDay(c);
    }

    /**
     * Monday to Friday give true. The day is judged in the default time zone.
     */
    public static boolean isWeekday(long selectedDate)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(selectedDate);
		
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
		{
			return false;
		}
		else
			return true;
	}
        
	/**
	 * Adds exactly 86,400,000 ms per day rather than calendar days, so the local clock time moves
	 * by the offset when a daylight-saving change is crossed. A negative numDays subtracts days.
	 */
	public static long dateAdd(long date, long numDays)
	{
		return date + (numDays*1000L*60L*60L*24L);
	}

	/**
	 * Both ends are first moved to local midnight, and rounding absorbs 23- or 25-hour days. For
	 * example, two midnights 172,800,000 ms apart give 2. The result is negative when farDate is
	 * earlier than nearDate.
	 */
	public static long dateDiffInDays(long nearDate, long farDate)
	{
		nearDate = getStartOfDay(nearDate);
		farDate = getStartOfDay(farDate);
		return Math.round((double)(farDate - nearDate) / (1000L*60L*60L*24L));
	}
	
	/**
	 * The returned colour is whatever RandomColorProvider.generateRandomColor gives for the
	 * mid-grey argument.
	 */
	public static int getRandomColor()
	{
		 int r = 0;
		 int g = 0;
		 int b = 0;
		 
		 while((r+g+b<170) || (r+g+b>500))
		 {
			 r = (int) Math.floor(Math.random() * 255);
			 g = (int) Math.floor(Math.random() * 255);
			 b = (int) Math.floor(Math.random() * 255);
		 }
		 
		 return RandomColorProvider.generateRandomColor(Color.rgb(128, 128, 128));
	}
	
	/**
	 * userSettings is loaded first because the currency codes and the balance-display choice are
	 * read from it. Every localized string is taken from the adapter's context.
	 */
	public static void init(DbAdapter mDbHelper)
	{
		userSettings = new UserSettings();
		userSettings.load(mDbHelper);
		
		skin = new Skin();
		// The skin is always loaded under the fixed name "EasyMoney".
		skin.load(mDbHelper, "EasyMoney");
		
		CURRENCY_CODE = userSettings.getCurrencyCode();
		BILLS_REMINDER_CURRENCY = userSettings.getBillsReminderCurrency();
		defaultCurrency = mDbHelper.fetchCurrencyObj(userSettings.getCurrencyCode());
		billsReminderCurrency = mDbHelper.fetchCurrencyObj(userSettings.getBillsReminderCurrency());
		
		passcode = new Passcode();
		passcode.load(mDbHelper);

		lastLoginTime = System.currentTimeMillis();
		
		// Transfer categories are found by their localized names, so the ids depend on stored
		// category names matching the current locale's strings.
		INWARD_TRANSFER_CATEGORY_ID = mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_inward));
		OUTWARD_TRANSFER_CATEGORY_ID = mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_outward));
		
		accountBalanceDisplay = userSettings.getAccountBalanceDisplay();
		
		strRepeatPeriod = mDbHelper.mCtx.getResources().getStringArray(R.array.repeat_period);
		// The order cleared, uncleared, reconciled, void matches positions 0–3 in
		// getStatusCodeFromPosition.
		strTranStatus = new String[]{Text.TRAN_STATUS_CLEARED, Text.TRAN_STATUS_UNCLEARED, Text.TRAN_STATUS_RECONCILED, Text.TRAN_STATUS_VOID};
		strMonthsLong = mDbHelper.mCtx.getResources().getStringArray(R.array.month);
		strMonths = mDbHelper.mCtx.getResources().getStringArray(R.array.short_month);
		
		SORT_BY_DATE_ASCENDING = mDbHelper.mCtx.getString(R.string.sort_by_date_ascending);
		SORT_BY_DATE_DESCENDING = mDbHelper.mCtx.getString(R.string.sort_by_date_descending);
		SORT_BY_PAYEE_ASCENDING = mDbHelper.mCtx.getString(R.string.sort_by_payee_ascending);
		SORT_BY_PAYEE_DESCENDING = mDbHelper.mCtx.getString(R.string.sort_by_payee_descending);
		SORT_BY_AMOUNT_ASCENDING = mDbHelper.mCtx.getString(R.string.sort_by_amount_ascending);
		SORT_BY_AMOUNT_DESCENDING = mDbHelper.mCtx.getString(R.string.sort_by_amount_descending);
	}

	/**
	 * Gives "I" only when showAs equals the localized income label. Any other non-empty text gives
	 * "E", and empty text gives "".
	 */
	public static String getTransactionType(Context mContext, String showAs)
	{
		if(showAs.length()==0)
			return "";
			
		return (showAs.equals(mContext.getString(R.string.em_income)) ? "I":"E");
	}

	/**
	 * Any code other than "I" maps to the expense label.
	 */
	public static String getFullTransactionType(Context mContext, String showAs)
	{
		if(showAs.length()==0)
			return "";
			
		return (showAs.equals("I") ? mContext.getString(R.string.em_income):mContext.getString(R.string.em_expense));
	}
	
	public static String[] getStatusArrays(Context mContext)
	{
		return mContext.getResources().getStringArray(R.array.tran_statuses);
	}
	
	/**
	 * Positions outside 0–3 fall back to "U".
	 */
	public static String getStatusCodeFromPosition(int pos)
	{
		String newFlag = "U";
		switch(pos)
		{
			case 0:
				newFlag = "C";
				break;
			case 1:
				newFlag = "U";
				break;
			case 2:
				newFlag = "R";
				break;
			case 3:
				newFlag = "V";
				break;
		}
		
		return newFlag;
	}

	/**
	 * Inverse of getStatusCodeFromPosition. An unknown code gives position 1, the uncleared one.
	 */
	public static int getPositionFromStatusCode(String status)
	{
		int position = 1;
		
		if(status.equals("C"))
			position = 0;
		else if(status.equals("U"))
			position = 1;
		else if(status.equals("R"))
			position = 2;
		else if(status.equals("V"))
			position = 3;
		
		return position; 
	}


	/**
	 * Any non-empty label that is not cleared, reconciled or uncleared becomes "V".
	 */
	public static String getStatus(String status)
	{
		if(status.length()==0)
			return "";
			
		return (status.equals(Text.TRAN_STATUS_CLEARED) ? "C": (status.equals(Text.TRAN_STATUS_RECONCILED) ? "R" : (status.equals(Text.TRAN_STATUS_UNCLEARED) ? "U" : "V")));
	}

	/**
	 * Any code other than "C", "R" or "U", including an empty one, gives the void label.
	 */
	public static String getFullStatus(String status)
	{
		return (status.equals("C") ? Text.TRAN_STATUS_CLEARED : (status.equals("R") ? Text.TRAN_STATUS_RECONCILED : (status.equals("U") ? Text.TRAN_STATUS_UNCLEARED : Text.TRAN_STATUS_VOID)));
	}
	
	/**
	 * Accepts amounts typed with either ',' or '.' as the separator. A leading separator gets a
	 * "0" in front, so ".5" becomes "0.5", and text without '.' gets ".00" appended, so "12"
	 * becomes "12.00". A parse failure returns 0.0. strAmount must not be null.
	 */
	public static double parseCurrency(String strAmount)
	{
		DecimalFormat numFormat;
		double result=0.0, gAmount, cAmount;

		try {
			if(strAmount.startsWith(",") || strAmount.startsWith("."))
				strAmount = "0" + strAmount;
			if(strAmount.indexOf(".")==-1)
				strAmount = strAmount + ".00";
			
			// Parse with both separators and keep the value of larger magnitude
			numFormat = new DecimalFormat();
			numFormat.applyPattern("0.00");
			cAmount = numFormat.parse(strAmount.replace(".", ",")).doubleValue();
			gAmount = numFormat.parse(strAmount.replace(",", ".")).doubleValue();
			
			// For positive values the larger reading is kept, and for negative values the more
			// negative one. When the comma variant reads as zero, the dot variant is used.
			if(cAmount > 0)
			{
				if(cAmount > gAmount)
					result = cAmount;
				else
					result = gAmount;
			} else if(cAmount < 0){
				if(cAmount < gAmount)
					result = cAmount;
				else
					result = gAmount;
			} else {
				result = gAmount;
			}
		} catch(ParseException e) {
			result = 0.0;
		}
		
		return result;
	}	

	/**
	 * Refreshes the ExpenseWidgetProvider widgets first, then the WidgetProvider ones.
	 */
	public static void updateWidgets(Context context)
	{
		ExpenseWidgetProvider.widgetUpdate(context);
		WidgetProvider.widgetUpdate(context);
	}

	/**
	 * Schedules one immediate ACTION_APPWIDGET_UPDATE broadcast per WidgetProvider widget, each
	 * carrying only its own id.
	 */
	public static void updateOldWidgets(Context context)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
		
		for(int i=0; i<appWidgetIds.length; i++)
		{
			Intent widgetUpdate = new Intent();
			widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetIds[i] });
			// PendingIntent matching compares data but ignores extras. Without a URI per widget,
			// request code 0 with FLAG_UPDATE_CURRENT would make every id share one PendingIntent,
			// and only the last id's extras would be kept.
			widgetUpdate.setData(Uri.withAppendedPath(Uri.parse("easymoney_widget://widget/id/"), String.valueOf(appWidgetIds[i])));
			PendingIntent newPending = PendingIntent.getBroadcast(context, 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
			
			AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// An ELAPSED_REALTIME alarm set to the current elapsed time fires right away and does
			// not wake the device.
			alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), newPending);
		}
	}

	/**
	 * Overwrites dtFile. An I/O failure is caught and the method returns without any signal, so
	 * callers cannot tell whether the copy finished.
	 */
	public static void copyFile(String srFile, String dtFile)
	{
		InputStream in = null;
		OutputStream out = null;
		try{
			  File f1 = new File(srFile);
			  File f2 = new File(dtFile);
			  in = new FileInputStream(f1);
			  
			  //For Overwrite the file.
			  out = new FileOutputStream(f2);

			  byte[] buf = new byte[1024];
			  int len;
			  // Copies in 1 KB chunks until read returns -1 at end of stream.
			  while ((len = in.read(buf)) > 0){
			    out.write(buf, 0, len);
			  }
			  in.close();
			  out.close();
		}catch(FileNotFoundException ex){
		} catch(IOException e) {
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Builds the local time as "yyyy-MM-dd HH.mm.ss", using dots instead of colons in the time.
	 * For example, month 3, day 7 at 9:05:02 gives "-03-07 09.05.02" after the year.
	 */
	public static String getTimestamp(long dateTime)
	{
		int month, day, hr, min, sec;
		String timestamp;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dateTime);
		
		timestamp = String.valueOf(c.get(Calendar.YEAR));
		month = c.get(Calendar.MONTH)+1;
		day = c.get(Calendar.DATE);
		hr = c.get(Calendar.HOUR_OF_DAY);
		min = c.get(Calendar.MINUTE);
		sec = c.get(Calendar.SECOND);
		
		timestamp = timestamp + "-";
		
		if(month<10)
			timestamp = timestamp + "0" + String.valueOf(month);
		else 
			timestamp = timestamp + String.valueOf(month);
			
		timestamp = timestamp + "-";
		
		if(day<10)
			timestamp = timestamp + "0" + String.valueOf(day);
		else 
			timestamp = timestamp + String.valueOf(day);
		
		timestamp = timestamp + " ";
		
		if(hr<10)
			timestamp = timestamp + "0" + String.valueOf(hr);
		else 
			timestamp = timestamp + String.valueOf(hr);
			
		timestamp = timestamp + ".";
		
		if(min<10)
			timestamp = timestamp + "0" + String.valueOf(min);
		else 
			timestamp = timestamp + String.valueOf(min);
		
		timestamp = timestamp + ".";
		
		if(sec<10)
			timestamp = timestamp + "0" + String.valueOf(sec);
		else 
			timestamp = timestamp + String.valueOf(sec);
			
		return timestamp;
	}
		
	public static String getTimestamp()
	{
		return getTimestamp(System.currentTimeMillis());
	}
	
	/**
	 * Maps the default locale's country to a currency code. An empty or unlisted country gives
	 * "USD", and ten listed eurozone countries give "EUR".
	 */
	public static String getLocalCurrencyCode()
    {
    	String currencyCode = "USD", countryCode;
    	
    	countryCode = Locale.getDefault().getCountry();
    	
		if(countryCode.equals("") || countryCode.equals("US"))
		{
			currencyCode = "USD";		// United States of America
		} else if(countryCode.equals("AR")) {
			currencyCode = "ARS";		// Argentina
		} else if(countryCode.equals("AU")) {
			currencyCode = "AUD";		// Australia
		} else if(countryCode.equals("BR")) {
			currencyCode = "BRL";		// Brazil
		} else if(countryCode.equals("CA")) {
			currencyCode = "CAD";		// Canada
		} else if(countryCode.equals("CN")) {
			currencyCode = "CNY";		// China
		} else if(countryCode.equals("CH")) {
			currencyCode = "CHF";		// Switzerland
		} else if(countryCode.equals("CZ")) {
			currencyCode = "CZK";		// Czech Republic
		} else if(countryCode.equals("DK")) {
			currencyCode = "DKK";		// Denmark
		} else if(countryCode.equals("FR") || countryCode.equals("AT") || countryCode.equals("DE") || countryCode.equals("ES") || countryCode.equals("IT") || 
				countryCode.equals("NL") || countryCode.equals("PT") || countryCode.equals("BE") || countryCode.equals("FI") || countryCode.equals("IE")) {
			currencyCode = "EUR";			
		} else if(countryCode.equals("GB")) {
			currencyCode = "GBP";		// United Kingdom
		} else if(countryCode.equals("HK")) {
			currencyCode = "HKD";		// Hong Kong
		} else if(countryCode.equals("JP")) {
			currencyCode = "JPY";		// Japan
		} else if(countryCode.equals("KR")) {
			currencyCode = "KRW";		// South Korea
		} else if(countryCode.equals("IL")) {
			currencyCode = "ILS";		// Israel
		} else if(countryCode.equals("IN")) {			
			currencyCode = "INR";		// India
		} else if(countryCode.equals("MX")) {
			currencyCode = "MXN";		// Mexico
		} else if(countryCode.equals("NO")) {
			currencyCode = "NOK";		// Norway
		} else if(countryCode.equals("PL")) {
			currencyCode = "PLN";		// Poland
		} else if(countryCode.equals("RU")) {
			currencyCode = "RUB";		// Russia
		} else if(countryCode.equals("SE")) {
			currencyCode = "SEK";		// Sweden
		} else if(countryCode.equals("SG")) {
			currencyCode = "SGD";		// Singapore
		} else if(countryCode.equals("TW")) {
			currencyCode = "TWD";		// Taiwan
		}
		
		return currencyCode;
    }
	
    /**
     * US symbols fix '.' as the decimal mark whatever the device locale. Pattern "0" prints whole
     * numbers without grouping and uses DecimalFormat's default half-even rounding, so 2.5 gives
     * "2" and 3.5 gives "4".
     */
    public static DecimalFormat getNoDecimalFormat() 
    {
    	DecimalFormat numFormatter = new DecimalFormat();
    	DecimalFormatSymbols dfs;

		dfs = new DecimalFormatSymbols(Locale.US);
		dfs.setDecimalSeparator('.');
		
		numFormatter.setDecimalFormatSymbols(dfs);
		numFormatter.setMinimumFractionDigits(0);
		numFormatter.applyPattern("0");
		
		return numFormatter;    	
    }

    /**
     * True when the default locale's language is Japanese.
     */
    public static boolean isLocaleJapanese()
	{
		return Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP");
	}

    
    /**
     * Always two decimals with '.', without grouping, so 1234.5 gives "1234.50".
     */
    public static DecimalFormat getDecimalFormat() 
    {
    	DecimalFormat numFormatter = new DecimalFormat();
    	DecimalFormatSymbols dfs;

		dfs = new DecimalFormatSymbols(Locale.US);
		dfs.setDecimalSeparator('.');
		
		numFormatter.setDecimalFormatSymbols(dfs);
		numFormatter.applyPattern("0.00");
		
		return numFormatter;
    }
    
    /**
     * Exports the data to the trial backup file before opening the store page. Export errors are
     * ignored, so the store page opens either way.
     */
    public static void buyFullVersionFromMarket(Context ctx)
	{
		ArchiveV2 archiveMgr;
		
		archiveMgr = new ArchiveV2(ctx);
		try {
			archiveMgr.exportDataV3(ArchiveV2.TRIALBACKUP_FILENAME);
		} catch (Exception e) {
		}
		ctx.startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + Common.FULL_VERSION_PACKAGE_NAME)));
	}
}
