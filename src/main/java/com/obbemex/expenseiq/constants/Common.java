/*
 * Holds app-wide static state and helpers shared by the rest of the app. init loads user settings,
 * skin, currencies, passcode, transfer category ids and localized labels from the database and
 * resources into static fields. Other code reads those fields, and formatAmount, formatAmountShort
 * and getSortSql depend on init having run first. The date helpers build local-time millisecond
 * bounds for ranges, and nearly all of them end in getStartOfDay or getEndOfDay. The other helpers
 * convert status and transaction-type codes to labels and spinner positions and back, format and
 * parse amounts, refresh widgets and copy files.
 */
package com.obbemex.expenseiq.constants;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Skin;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.activities.ExpenseWidgetProvider;
import com.obbemex.expenseiq.activities.WidgetProvider;
import com.obbemex.expenseiq.helpers.RandomColorProvider;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.utils.PendingIntentUtils;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("all")
public final class Common
{
	/**
	 * These are the defaults used before init runs, which overwrites both codes from UserSettings.
	 */
	public static String CURRENCY_CODE = "USD";
	public static String BILLS_REMINDER_CURRENCY = "USD";
	/**
	 * Both stay null until init fetches them for the saved codes, so formatAmount and
	 * formatAmountShort need init to have run.
	 */
	public static Currency defaultCurrency = null;
	public static Currency billsReminderCurrency = null;
    public static boolean started = false;
    public static String CURRENCY_SYMBOL = "$";
    public static long CURRENCY_SYMBOL_PLACEMENT = 0;
    public static long CURRENCY_DECIMAL_PLACES = 2;
    public static char CURRENCY_DECIMAL_SEPARATOR = '.';
    public static char CURRENCY_GROUP_SEPARATOR = ',';
    public static Skin skin = null;
    /**
     * init looks these up by the localized transfer category names, so they stay 0 until then.
     */
    public static long INWARD_TRANSFER_CATEGORY_ID = 0;
    public static long OUTWARD_TRANSFER_CATEGORY_ID = 0;
    public static Passcode passcode = null;
    public static int PASSCODE_LENGTH = 4;
    
	public static boolean passcodeChecked = false;
    /**
     * Starts at 0, and init sets it to the current time.
     */
    public static long lastLoginTime = Long.parseLong("0");
    public static UserSettings userSettings= null;
    
    public static int accountBalanceDisplay = 1;
    
    // repeat
    public static String strRepeatPeriod[];
    /**
     * The order cleared, uncleared, reconciled, void matches positions 0 to 3 in
     * getPositionFromStatusCode and getStatusCodeFromPosition.
     */
    public static String strTranStatus[];
    public static String strMonths[];
    public static String strMonthsLong[];
    
    // Sort Spinner
	public static String SORT_BY_AMOUNT_ASCENDING ;
    /**
     * All six sort labels are null until init reads them from string resources, and getSortSql
     * matches on exactly these texts.
     */
    public static String SORT_BY_AMOUNT_DESCENDING ;
    public static String SORT_BY_PAYEE_ASCENDING ;
    public static String SORT_BY_PAYEE_DESCENDING ;
    public static String SORT_BY_DATE_ASCENDING ;
    public static String SORT_BY_DATE_DESCENDING ;
    
    /**
     * Both names hold the same package; the store link uses the first and getIntentName uses the
     * second.
     */
    public static final String FULL_VERSION_PACKAGE_NAME = "com.obbemex.expenseiq";
    public static final String PACKAGE_NAME = "com.obbemex.expenseiq";

    public static void buyFullVersionFromMarket(Context ctx) {
        // A trial backup is written first, and any failure of that export is swallowed so the
        // store page still opens.
        ArchiveV2 mArchive = new ArchiveV2(ctx);
        try {
        	mArchive.exportDataV3(ArchiveV2.TRIALBACKUP_FILENAME);
        } catch (Exception e) {
        	// ignore this error.
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FULL_VERSION_PACKAGE_NAME));
        ctx.startActivity(intent);
    }

    public static void updateOldWidgets(Context ctx) {
        // Only WidgetProvider widgets are refreshed here, while updateWidgets also covers
        // ExpenseWidgetProvider.
        int[] ids = AppWidgetManager.getInstance(ctx).getAppWidgetIds(new ComponentName(ctx, WidgetProvider.class));
        for (int i = 0; i < ids.length; i++) {
            Intent widgetIntent = new Intent();
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ids[i] });
            // Each intent gets its own data URI carrying the widget id. Android compares
            // PendingIntents by action, data and component, not extras, so with the shared request
            // code 0 they would otherwise collapse into one, and FLAG_UPDATE_CURRENT would
            // overwrite the ids extra on each pass.
            Uri data = Uri.withAppendedPath(Uri.parse("easymoney_widget://widget/id/"), String.valueOf(ids[i]));
            widgetIntent.setData(data);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, widgetIntent, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME at the current elapsed time makes the alarm due at once, and this
            // alarm type does not wake a sleeping device.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() , pendingIntent);
        }
    }

    /**
     * Asks both widget providers to redraw.
     */
    public static void updateWidgets(Context ctx) {
        ExpenseWidgetProvider.widgetUpdate(ctx);
        WidgetProvider.widgetUpdate(ctx);
    }

    public static String getIntentName(String str1 , String str2)
    {
        // For "a" and "b", this gives "com.obbemex.expenseiq.a.b".
        return PACKAGE_NAME + "." + str1 + "." + str2;
    }

    public static void copyFile(String oldFile, String newFile) {
        InputStream in = null;
        OutputStream out = null;

        try {

            File old = new File(oldFile);
            File nn = new File(newFile);
            in = new FileInputStream(old);
            out = new FileOutputStream(nn);

            // Copies in 1024-byte chunks, writing exactly the count each read returns, until read
            // signals end of stream.
            byte[] buffer = new byte[1024];

            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The streams are closed here on success and again by closeQuietly in finally, which
            // also covers a failure part way. Any IOException is swallowed, so a caller gets no
            // error and may be left with a partial file.
            in.close();
            out.close();
        } catch (IOException e) {
        	
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
    
    /**
     * Both times are cut to local midnight first, so times within the same day give 0. The
     * gap is rounded to whole days: two dates three calendar days apart give 3, and the result is negative
     * when lDate2 is earlier.
     */
    public static long dateDiffInDays(long  lDate, long lDate2) {
    	
    	long startTime = getStartOfDay(lDate);
    	long endTime = getStartOfDay(lDate2);
    	
    	// Rounding absorbs days of 23 or 25 hours at daylight-saving changes. A 23-hour gap is
    	// 0.958 days and rounds to 1, where plain division would truncate it to 0.
    	return Math.round((endTime - startTime) / (double) (24 * 60 * 60 * 1000));
    }
    
    
    public static long dateAdd(long startDate, long daysToAdd) {
    	
    	// Adds a fixed 86,400,000 ms per day in long arithmetic, not calendar days. Across a
    	// daylight-saving change the local time of day shifts by an hour; for example, 2 days adds
    	// 172,800,000 ms.
    	return startDate + daysToAdd * 24 * 60 * 60 * 1000;
    }
    
    /**
     * The range runs from midnight seven days back to the end of today, so it spans eight calendar
     * days: today being the 15th gives the 8th at 00:00 to the 15th at 23:59:59.999.
     */
    public static long getLast7DaysStart ()
    {
    	Calendar calTodayStart = Calendar.getInstance();
    	
    	calTodayStart.add(Calendar.DATE, -7);
    	
    	return getStartOfDay( calTodayStart );
    }
    
    public static long getLast7DaysEnd ()
    {
    	return getEndOfDay( Calendar.getInstance() );
    }
        
    /**
     * The 30, 60 and 90 day versions have the same shape, each paired with the end of today.
     */
    public static long getLast30DaysStart ()
    {
    	Calendar calTodayStart = Calendar.getInstance();
    	
    	calTodayStart.add(Calendar.DATE, -30);
    	
    	return getStartOfDay( calTodayStart );
    }
    
    public static long getLast30DaysEnd ()
    {
    	return getEndOfDay( Calendar.getInstance() );
    }

    public static long getLast60DaysStart ()
    {
    	Calendar calTodayStart = Calendar.getInstance();
    	
    	calTodayStart.add(Calendar.DATE, -60);
    	
    	return getStartOfDay( calTodayStart );
    }
    
    public static long getLast60DaysEnd ()
    {
    	return getEndOfDay( Calendar.getInstance() );
    }

    public static long getLast90DaysStart ()
    {
    	Calendar calTodayStart = Calendar.getInstance();
    	
    	calTodayStart.add(Calendar.DATE, -90);
    	
    	return getStartOfDay( calTodayStart );
    }
    
    public static long getLast90DaysEnd ()
    {
    	return getEndOfDay( Calendar.getInstance() );
    }

    /**
     * Gives 23:59:59.999 on the day 30 days ahead.
     */
    public static long getNext30DaysEnd ()
    {
    	Calendar calTodayStart = Calendar.getInstance();
    	
    	calTodayStart.add(Calendar.DATE, 30);
    	
    	return getEndOfDay( calTodayStart );
    }
    
    
    public static long getCurrentMonthStart()
    {
    	final Calendar cal = Calendar.getInstance();
        
        // set keeps the current time of day, so getStartOfDay then zeroes it to give midnight on
        // the 1st.
        cal.set(cal.get(Calendar.YEAR),  cal.get(Calendar.MONTH), 1);
        
        return getStartOfDay( cal );
    }

    public static long getCurrentMonthEnd()
    {
    	Calendar cal = Calendar.getInstance();
        
    
    	// From midnight on the 1st, adding a month and removing 1 ms lands on the last millisecond
    	// of this month whatever its length, for a 30-day month day 30 at 23:59:59.999.
    	cal.setTimeInMillis( getCurrentMonthStart() );
    

        //move the cursor to next month
    	cal.add( Calendar.MONTH, 1);
        
      	//and subtract one millisecond       
    	cal.add( Calendar.MILLISECOND, -1);
       
        return getEndOfDay( cal );
    }
    
    /**
     * Gives the 1st of this month one year earlier; with getLast12MonthsEnd this covers the twelve
     * complete months before the current one.
     */
    public static long getLast12MonthsStart()
    {
    	Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
    	
    	cal.add( Calendar.MONTH, -12);
        
        return getStartOfDay( cal ); 
    }
    
    
    public static long getLast12MonthsEnd()
    {
    	Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
        
    	// One millisecond before this month starts is the last instant of last month, so the
    	// current month is left out.
    	cal.add( Calendar.MILLISECOND, -1);
       
        return cal.getTimeInMillis(); 
    }
    
    /**
     * The start is the 1st six months before the current month, but getLast6MonthsEnd returns the
     * present instant, so the range also holds the current partial month.
     */
    public static long getLast6MonthsStart()
    {
    	final Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
    	
    	cal.add( Calendar.MONTH, -6);
        
        return getStartOfDay( cal );
    }
    
    
    public static long getLast6MonthsEnd()
    {
        return Calendar.getInstance().getTimeInMillis();
    }
    
    /**
     * Only toDate's year and month are read, and toDate is not changed; the time of day taken from
     * the fresh Calendar is zeroed by getStartOfDay.
     */
    public static long getMonthStart(Calendar toDate)
    {
    	final Calendar cal = Calendar.getInstance();
        
        cal.set( toDate.get(Calendar.YEAR),  toDate.get(Calendar.MONTH), 1);
        
        return getStartOfDay( cal );
    }
    
    /**
     * Gives the same value as getLastMonthStart: midnight on the 1st of the previous month.
     */
    public static long getLastTranDate()
    {
    	final Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );

    	cal.add( Calendar.MONTH, -1);

        return getStartOfDay( cal );
    }
    
    public static long getNextMonthStart()
    {
    	final Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
        
    	cal.add( Calendar.MONTH, 1);
        
        return getStartOfDay( cal );
    }
    
    
    public static long getNextMonthEnd()
    {
    	Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
        
    	// Two months on from this month's start, minus 1 ms, is the last millisecond of next
    	// month.
    	cal.add( Calendar.MONTH, 2);

    	cal.add( Calendar.MILLISECOND, -1);
    	
        return getEndOfDay( cal );
    }
    
    /**
     * Gives the last millisecond of toDate's month, built like getCurrentMonthEnd but starting
     * from getMonthStart.
     */
    public static long getMonthEnd(Calendar toDate)
    {
    	Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getMonthStart( toDate) );
    
    	cal.add( Calendar.MONTH, 1);
        
    	cal.add( Calendar.MILLISECOND, -1);
       
        return getEndOfDay( cal );
    }
    
    
    public static long getLastMonthStart()
    {
    	final Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
    	
    	cal.add( Calendar.MONTH, -1);

    	return getStartOfDay( cal );
    }
    
    public static  long getLastMonthEnd()
    {
    	
    	final Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentMonthStart() );
        
    	// One millisecond before this month's start is the last millisecond of the previous month.
    	cal.add( Calendar.MILLISECOND, -1);
       
        return getEndOfDay( cal );
    }
    
    public static long getCurrentYearStart()
    {
    	final Calendar cal = Calendar.getInstance();
        
        // set keeps the time of day, which getStartOfDay then zeroes to midnight on January 1.
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
       
        return getStartOfDay( cal );
    }
       
    public static long getYearStart(int year)
    {
    	final Calendar cal = Calendar.getInstance();
        
        cal.set(year, Calendar.JANUARY, 1);
       
        return getStartOfDay( cal );
    }

    public static long getYearEnd(int year)
    {
    	final Calendar cal = Calendar.getInstance();
        
        // December 31 at 23:59:59.999 is the inclusive upper bound that pairs with getYearStart.
        cal.set(year, Calendar.DECEMBER, 31);
       
        return getEndOfDay( cal );
    }
    
    public static long getLastYearStart()
    {
    	final Calendar cal = Calendar.getInstance();
    	
    	cal.setTimeInMillis( getCurrentYearStart() );
    	
    	cal.add( Calendar.YEAR, -1);
       
        return getStartOfDay( cal );
    }
    
    public static long getLastYearEnd()
    {
    	Calendar cal = Calendar.getInstance();
        
    	cal.setTimeInMillis( getCurrentYearStart() );
    	
    	// One millisecond before this year starts is December 31 of last year at 23:59:59.999.
    	cal.add( Calendar.MILLISECOND, -1);

    	return getEndOfDay( cal );
    }
    
    public static long getTodayStart ()
    {
    	return getStartOfDay( Calendar.getInstance() );
    }
    
    public static long getTodayEnd()
    {
    	return getEndOfDay( Calendar.getInstance() );
    }
    
    public static long getEndOfYesterday ()
    {
    	Calendar calTodayStart = Calendar.getInstance();
    	
    	calTodayStart.setTimeInMillis( System.currentTimeMillis() );
    	
    	// Moving back one calendar day gives 23:59:59.999 yesterday.
    	calTodayStart.add(Calendar.DATE, -1);
    	
    	return getEndOfDay( calTodayStart);
    }
    
    public static long getTomorrowStart()
    {
    	final Calendar cal = Calendar.getInstance();
        
    	// Adding one day and then zeroing the time gives tomorrow's midnight, one millisecond
    	// after getTodayEnd.
    	cal.add( Calendar.DATE, 1);
    	
       
        return getStartOfDay( cal );
    }
    
    /**
     * Works through a Calendar in the default time zone, so the result is local midnight, not UTC
     * midnight.
     */
    public static long getStartOfDay( long dt)
    {
    	Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(dt);
        
        return  getStartOfDay( calendar );
    }
    
    /**
     * Changes the calendar passed in, so a caller's own Calendar is left at midnight afterwards.
     */
    public static long getStartOfDay(Calendar calendar)
    {
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
    	
        calendar.set(Calendar.MINUTE, 0);
        
    	calendar.set(Calendar.SECOND, 0);
    	
    	calendar.set(Calendar.MILLISECOND, 0);
    	
    	return	calendar.getTimeInMillis();
    }
       
    public static long getEndOfDay( long dt)
    {
    	Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(dt);
        
        return  getEndOfDay( calendar );
    }
    
    
    /**
     * Also changes the calendar passed in. 23:59:59.999 is the last millisecond of the day, so
     * ranges built from these helpers include both ends.
     */
    public static long getEndOfDay(Calendar calendar)
    {
    	calendar.set(Calendar.HOUR_OF_DAY, 23);

    	calendar.set(Calendar.MINUTE, 59);
    	
       	calendar.set(Calendar.SECOND, 59);
    	
    	calendar.set(Calendar.MILLISECOND, 999);

    	return	calendar.getTimeInMillis();
    }
    
       
    public static boolean isWeekday( long dt)
    {
    	Calendar calendar = Calendar.getInstance();
    	
    	calendar.setTimeInMillis(dt);
    	
    	// Saturday and Sunday count as the weekend whatever the locale.
    	if (calendar.get(Calendar.DAY_OF_WEEK) ==  Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) ==  Calendar.SATURDAY)
    	{
    		return false;
    	}
    	else
    	{ 
    		return true;
    	}
    }
    
    public static void init( DbAdapter dbAdapter) {
    	
    	// Settings must load first, since the currency codes and the balance display below are
    	// read from them.
    	userSettings =  new UserSettings();
    	userSettings.load(dbAdapter);

    	skin = new Skin();
    	skin.load(dbAdapter, "EasyMoney");

    	CURRENCY_CODE = userSettings.getCurrencyCode();

        BILLS_REMINDER_CURRENCY = userSettings.getBillsReminderCurrency();

        
    	// formatAmount and formatAmountShort later call into defaultCurrency, the object
    	// fetchCurrencyObj returns here.
    	defaultCurrency = dbAdapter.fetchCurrencyObj( userSettings.getCurrencyCode());

        billsReminderCurrency = dbAdapter.fetchCurrencyObj(userSettings.getBillsReminderCurrency());


        passcode = new Passcode();
    	passcode.load( dbAdapter );
    	
        // Each call to init counts as a fresh login.
        lastLoginTime = System.currentTimeMillis();

        // The ids are found by category name in the current language.
        INWARD_TRANSFER_CATEGORY_ID = dbAdapter.getCategoryIdByName(dbAdapter.getContext().getString(R.string.transfer_inward));

        OUTWARD_TRANSFER_CATEGORY_ID = dbAdapter.getCategoryIdByName(dbAdapter.getContext().getString(R.string.transfer_outward));

        accountBalanceDisplay = userSettings.getAccountBalanceDisplay();
          
        // Repeat periods and month names come from resources in the current language; strMonths
        // holds the short forms.
        strRepeatPeriod =  dbAdapter.getContext().getResources().getStringArray(R.array.repeat_period);
        strTranStatus = new String[] {Text.TRAN_STATUS_CLEARED, Text.TRAN_STATUS_UNCLEARED, Text.TRAN_STATUS_RECONCILED, Text.TRAN_STATUS_VOID};
        strMonthsLong = dbAdapter.getContext().getResources().getStringArray(R.array.month);
        strMonths = dbAdapter.getContext().getResources().getStringArray(R.array.short_month);
        
        // Sort Spinner
        SORT_BY_DATE_ASCENDING =  dbAdapter.getContext().getString(R.string.sort_by_date_ascending);
        // getSortSql compares against these exact localized strings, so the spinner list and the
        // SQL stay matched.
        SORT_BY_DATE_DESCENDING = dbAdapter.getContext().getString(R.string.sort_by_date_descending);
        SORT_BY_PAYEE_ASCENDING = dbAdapter.getContext().getString(R.string.sort_by_payee_ascending);
        SORT_BY_PAYEE_DESCENDING = dbAdapter.getContext().getString(R.string.sort_by_payee_descending);
        SORT_BY_AMOUNT_ASCENDING = dbAdapter.getContext().getString(R.string.sort_by_amount_ascending);
        SORT_BY_AMOUNT_DESCENDING = dbAdapter.getContext().getString(R.string.sort_by_amount_descending);
    }
    
    
    /**
     * Maps a sort label to an ORDER BY clause padded with spaces for concatenation. A label with
     * no match gives an empty string and adds no ordering, and so does any call before init, when
     * the labels are null. The checks are separate ifs, so if two labels were identical the later
     * clause would win.
     */
    public static String getSortSql (String curSortString)
    {
    	String str = "";

        if (curSortString.equals( SORT_BY_DATE_ASCENDING ))
        {
        	str = " ORDER BY tran_date ASC ";
        }
	
        if (curSortString.equals( SORT_BY_DATE_DESCENDING ))
        {
        	str = " ORDER BY tran_date DESC ";
        }
 
        if (curSortString.equals( SORT_BY_AMOUNT_ASCENDING ))
        {
        	str = " ORDER BY amount ASC ";
        }
 
        if (curSortString.equals (SORT_BY_AMOUNT_DESCENDING ))
        {
        	str = " ORDER BY amount DESC ";
        }
 
        if (curSortString.equals(SORT_BY_PAYEE_ASCENDING))
        {
        	str = " ORDER BY title ASC ";
        }
 
        if (curSortString.equals(SORT_BY_PAYEE_DESCENDING ))
        {
        	str = " ORDER BY title DESC ";
        }
 
        return str;
    }
    
    
    /**
     * The order here differs from the check order in getSortSql, which does not matter because
     * matching goes by text.
     */
    public static String[]  getSortSpinnerList ()
    {
    	return new String[]{
    			SORT_BY_DATE_ASCENDING,
    			SORT_BY_DATE_DESCENDING,
    			SORT_BY_AMOUNT_ASCENDING,
    			SORT_BY_AMOUNT_DESCENDING,
    			SORT_BY_PAYEE_ASCENDING,
    			SORT_BY_PAYEE_DESCENDING
    	};
    }
    
    /**
     * Returns the index of the first element equal to var, or -1. A null var, or a null element
     * met before the match, ends the search with -1: searching {"a", null, "b"} for "b" gives -1.
     * An empty array also gives -1.
     */
    public static int getArrayItemIndex(String[] arr, String var)
    {
    	int retval = -1;

        for (int i = 0; i < arr.length; i++)
        {
            if (arr[i] == null || var == null)
            {
                return retval;
            }
            else if (arr[i].equals(var))
            {
                retval = i;
                break;
            }
        }

        return retval;
    }
    
    /**
     * Returns the first index whose icon name equals var, or -1 when nothing matches or the list
     * is empty.
     */
    public static int getIconArrayItemIndex(List<IconEntry> arr, String var)
    {
    	int retval = -1;

    	if (arr.size() == 0) {
            return retval;
    	}

        for (int i = 0; i < arr.size(); i++)
        {
            if (arr.get(i).getName().equals(var))
            {
                retval = i;
                break;
            }
        }

        return retval;
    }
       

    /**
     * This is the inverse of getStatus: "C", "R" and "U" map to their texts, and "V" or any other
     * code falls to the void text.
     */
    public static String getFullStatus (String statusCode)
    {
    	String ret = "";

        if (statusCode.equals("C"))
        {
            ret = Text.TRAN_STATUS_CLEARED;
        }
        else if (statusCode.equals("R"))
        {
            ret = Text.TRAN_STATUS_RECONCILED;
        }
        else if (statusCode.equals("U"))
        {
            ret = Text.TRAN_STATUS_UNCLEARED;
        }
        else
        {
            ret = Text.TRAN_STATUS_VOID;
        }

        return ret;
    }
    
    
    /**
     * Builds "year-MM-DD HH.MM.SS" in local time with two-digit zero padding and dots between the
     * time parts. Month 3, day 5 at 9:07:03 gives "-03-05 09.07.03" after the year.
     */
    public static String getTimestamp(long value)
    {
    	Calendar timestamp = Calendar.getInstance();

        timestamp.setTimeInMillis(value);

        String datetime = String.valueOf(timestamp.get(Calendar.YEAR));

        // Calendar months count from 0, hence the +1.
        int month = timestamp.get(Calendar.MONTH) + 1;

        int day = timestamp.get(Calendar.DAY_OF_MONTH);

        // HOUR_OF_DAY runs 0 to 23, so evening hours read as 18 rather than 6.
        int hour = timestamp.get(Calendar.HOUR_OF_DAY);

        int minute = timestamp.get(Calendar.MINUTE);
        
        int sec = timestamp.get(Calendar.SECOND);
        
        datetime += "-";

        if (month < 10)
        {
            datetime += "0" + String.valueOf(month);
        }
        else
        {
            datetime += String.valueOf(month);
        }

        datetime += "-";

        if (day < 10)
        {
            datetime += "0" + String.valueOf(day);
        }
        else
        {
            datetime += String.valueOf(day);
        }

        datetime += " ";

        if (hour < 10)
        {
            datetime += "0" + String.valueOf(hour);
        }
        else
        {
            datetime += String.valueOf(hour);
        }

        datetime += ".";

        if (minute < 10)
        {
            datetime += "0" + String.valueOf(minute);
        }
        else
        {
            datetime += String.valueOf(minute);
        }
        
        datetime += ".";

        if (sec < 10)
        {
            datetime += "0" + String.valueOf(sec);
        }
        else
        {
            datetime += String.valueOf(sec);
        }

        return datetime;
    }
    
    public static String getTimestamp()
    {
    	long value =  System.currentTimeMillis();

       	return getTimestamp( value );
    }
	
	  /**
     * get the locale currency code
     *
     * @return currency code like USD, EUR, etc.
     */
    public static String getLocalCurrencyCode() {
    	
    	String retVal = "USD";
    	
        // Only the default locale's country is used; an empty country and any country not listed
        // fall back to USD.
        String country = Locale.getDefault().getCountry();
        
        if (country.equals("") || country.equals("US")) {
        	retVal =  "USD";
        } else if (country.equals("AR")) { 
        	retVal =  "ARS";
        } else if (country.equals("AU")) {
        	retVal = "AUD";
        } else if (country.equals("BR")) { 
        	retVal =  "BRL"; 
        } else if (country.equals("CA")) { 
        	retVal =  "CAD"; 
        } else if (country.equals("CN")) {
        	retVal =  "CNY";
        } else if (country.equals("CH")) { 
        	retVal =  "CHF"; 
        } else if (country.equals("CZ")) { 
        	retVal =  "CZK"; 
        } else if (country.equals("DK")) { 
        	retVal =  "DKK";
        } else if (country.equals("FR") || country.equals("AT")
                || country.equals("DE") || country.equals("ES")
                || country.equals("IT") || country.equals("NL")
                || country.equals("PT")|| country.equals("BE") || country.equals("FI")
                || country.equals("IE")) { 
        	retVal =  "EUR"; 
        } else if (country.equals("GB")) {
        	retVal =  "GBP";
        } else if (country.equals("HK")) { 
        	retVal =  "HKD"; 
        } else if (country.equals("JP")) { 
        	retVal =  "JPY"; 
        } else if (country.equals("KR")) { 
        	retVal =  "KRW"; 
        } else if (country.equals("IL")) { 
        	retVal =  "ILS"; 
        } else if (country.equals("IN")) { 
        	retVal =  "INR"; 
        } else if (country.equals("MX")) { 
        	retVal =  "MXN"; 
        } else if (country.equals("NO")) {
        	retVal =  "NOK"; 
  
        } else if (country.equals("PL")) {
        	
        	retVal =  "PLN";
        	
        } else if (country.equals("RU")) {
        	retVal =  "RUB";
        } else if (country.equals("SE")) {
        	retVal =  "SEK";
        } else if (country.equals("SG")) {
        	retVal =  "SGD"; 
        } else if (country.equals("TW")) {
        	retVal =  "TWD"; 
        } else {
        	retVal =  "USD"; 
        }
        return retVal;
    
    }
    
    
    /**
     * This is the inverse of getPositionFromStatusCode: 0 gives "C", 2 "R" and 3 "V", while 1 and
     * any other value, including -1, give "U".
     */
    public static String getStatusCodeFromPosition(int pos)
    {
    	String retval = "U";
    	
    	switch(pos)
        {
    		case 0: retval = "C"; break;
    		case 2: retval = "R"; break;
    		case 3: retval = "V"; break;
    		default: retval = "U";
        }
    	
    	return retval;
    }
    
    /**
     * This is the inverse of getFullStatus: empty text gives "", and any text other than cleared,
     * reconciled or uncleared becomes "V".
     */
    public static String getStatus( String fullStatus)
    {
    	String  retval = "";

        if (fullStatus.length() == 0)
        {
        	return retval;
        }

        if (fullStatus.equals(Text.TRAN_STATUS_CLEARED))
        {
        	retval = "C";
        }
        else if (fullStatus.equals(Text.TRAN_STATUS_RECONCILED))
        {
        	retval = "R";
        }
        else if (fullStatus.equals(Text.TRAN_STATUS_UNCLEARED))
        {
        	retval = "U";
        }
        else
        {
        	retval = "V";
        }
        return retval;
    }
    

    /**
     * "I" shows as the income label and any other non-empty code as expense; empty text gives "".
     */
    public static String getFullTransactionType(Context ctx, String trantype)
    {
    	String  retval = "";

        if (trantype.length() == 0)
        {
        	return retval;
        }

        if (trantype.equals("I"))
        {
        	retval = ctx.getString(R.string.em_income);
        }
        else
        {
        	retval = ctx.getString(R.string.em_expense);
        }

        return retval;
    }
    
    /**
     * Compares with the income label in the current language; any other non-empty text becomes
     * "E", so this reverses getFullTransactionType.
     */
    public static String getTransactionType(Context ctx, String fullTrantype)
    {
    	String  retval = "";

        if (fullTrantype.length() == 0)
        {
        	return retval;
        }

        if (fullTrantype.equals(ctx.getString(R.string.em_income)))
        {
        	retval = "I";
        }
        else
        {
        	retval = "E";
        }

        return retval;
    }
    
    /**
     * Unknown codes map to 1, the uncleared position, matching the default in
     * getStatusCodeFromPosition.
     */
    public static int getPositionFromStatusCode(String statusCode)
    {
    	int retval = 0;

        if (statusCode.equals("C"))
        {
        	retval = 0;
        }
        else if (statusCode.equals("U"))
        {
        	retval =  1;
        }
        else if (statusCode.equals("R"))
        {
        	retval =  2;
        }
        else if (statusCode.equals("V"))
        {
        	retval = 3;
        }
        else
        {
        	retval = 1;
        }

        return retval;
    }
    
    public static String[] getStatusArrays(Context ctx)
    {
    	return ctx.getResources().getStringArray(R.array.tran_statuses);
    }
    
    /**
     * Pattern "0.00" fixes exactly two fraction digits with no grouping, and the US symbols keep
     * the separator a dot in every locale. So 1234.5 gives "1234.50", and half-even rounding turns
     * 0.125 into "0.12".
     */
    public static DecimalFormat getDecimalFormat()
    {
    	DecimalFormat format = new DecimalFormat();

    	DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    	symbols.setDecimalSeparator('.');

    	format.setDecimalFormatSymbols(symbols);

    	format.applyPattern("0.00");

    	return format;
    }
    
    /**
     * Pattern "0" gives a whole number with no grouping and rounds half-even: 1234.56 gives "1235"
     * and 2.5 gives "2".
     */
    public static DecimalFormat getNoDecimalFormat()
    {
    	DecimalFormat format = new DecimalFormat();

    	DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    	symbols.setDecimalSeparator('.');

    	format.setMinimumFractionDigits(0);

    	format.applyPattern("0");

    	return format;
    }
    
    public static int getRandomColor()
    {
    	int red = 0;
    	int green = 0;
    	int blue = 0;

    	// draw components until their sum falls within the allowed brightness range
    	while (red + green + blue < 170 || red + green + blue > 500)
    	{
    		red = (int) Math.floor(Math.random() * 255.0);
    		green = (int) Math.floor(Math.random() * 255.0);
    		blue = (int) Math.floor(Math.random() * 255.0);
    	}

    	return RandomColorProvider.generateRandomColor(Color.rgb(128, 128, 128));
    }
    
    public static String formatAmount ( double amount)
    {
    	// Throws a NullPointerException if init has not yet set defaultCurrency.
    	return defaultCurrency.formatAmount( amount) ;
    }
    
    public static String formatAmountShort ( double amount)
    {
    	return defaultCurrency.formatAmountShort( amount) ;
    }
    
    
    /**
     * Format number in en-US format. So if number is 1234.56,
     * the returning string will be 1,234.56
     *
     * @param num  number to be formatted
     * @param decimalPlaces  number of fraction digits
     */
    public static String formatDefaultCurrency(double num, int decimalPlaces) {
        // Setting both the minimum and maximum fraction digits forces exactly decimalPlaces
        // digits: 1234.5 with 2 gives "1,234.50", and 1234.56 with 0 gives "1,235".
        final NumberFormat numFormat = DecimalFormat.getInstance(Locale.US);
        numFormat.setMinimumFractionDigits(decimalPlaces);
        numFormat.setMaximumFractionDigits(decimalPlaces);
        return numFormat.format(num);
    }
    
    public static double parseCurrency (String str, int decimals)
    {
    	// Accepts either a dot or a comma as the decimal mark by parsing two readings and keeping
    	// the larger in magnitude. This DecimalFormat uses the default locale's symbols, and parse
    	// stops at the first character it cannot use, so the two readings can differ.
    	DecimalFormat localeToDouble =  new DecimalFormat();

    	double ret = 0;

        localeToDouble.applyPattern("0.00");

        // A leading separator gets a zero in front, so ".5" becomes "0.5" and parse meets a digit
        // first.
        if (str.startsWith(",") || str.startsWith("."))
        {
        	str = "0" + str;
        }

        // Text with no dot gets ".00" appended, so "12" becomes "12.00".
        if (str.indexOf(".") == -1)
        {
        	str += ".00";
        }

        try
        {

        	// result1 reads the text with every dot turned into a comma, and result2 with every
        	// comma turned into a dot.
        	double result1 = localeToDouble.parse(str.replace(".", ",")).doubleValue();

        	double result2 = localeToDouble.parse(str.replace(",", ".")).doubleValue();

            // For a positive result1 the larger reading wins, and for a negative one the more
            // negative reading wins; when result1 is zero, result2 is used. For example, readings
            // 12.0 and 12.5 give 12.5.
            if (result1 > 0.0d)
            {
                if (result1 > result2)
					ret = result1;
				else
					ret = result2;
            }
            else if (result1 < 0.0d)
            {
                if (result1 < result2)
					ret = result1;
				else
					ret = result2;
            }
            else
			{
				ret = result2;
			}
  
        }
        catch (ParseException ex)
        {
        
        	// Text with no leading number, such as "abc", fails to parse and gives 0.
        	return 0;
        }

        return ret;
    }
    
    
    public static double parseCurrency2(String str)
    {
    	
    	// Reads amounts the same way as parseCurrency(String, int), except that null or empty text
    	// returns 0.0 at once.
    	if (TextUtils.isEmpty(str)) return 0.0 ;
    			
    	DecimalFormat localeToDouble =  new DecimalFormat();

        double ret = 0;

        localeToDouble.applyPattern("0.00");

        if (str.startsWith(",") || str.startsWith("."))
        {
        	str = "0" + str;
        }

        if (str.indexOf(".") == -1)
        {
        	str += ".00";
        }

        try
        {

        	double result1 = localeToDouble.parse(str.replace(".", ",")).doubleValue();

        	double result2 = localeToDouble.parse(str.replace(",", ".")).doubleValue();

            if (result1 > 0.0d)
            {
                if (result1 > result2)
					ret = result1;
				else
					ret = result2;
            }
            else if (result1 < 0.0d)
            {
                if (result1 < result2)
					ret = result1;
				else
					ret = result2;
            }
            else
            {
                // Returning result2 directly gives the same value the other method stores in ret.
                return result2;
            }
     
        }
        catch (ParseException ex)
        {
      
        	return 0;
        }

        return ret;
    }

	public static boolean isLocaleJapanese() {
		// True when the default locale's language is Japanese.
		return (Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("ja_JP"));
	}

	public static double parseCurrency(final String str) {

        // Tries the US format first, where a comma groups digits and a dot marks decimals, so
        // "1,234.56" gives 1234.56.
        final NumberFormat numFormat = DecimalFormat.getInstance(Locale.US);
        try {
            return numFormat.parse(str).doubleValue();
        } catch (ParseException e) {
        }

		// we have to replace all comma to period
		String fixedStr = str.replaceAll(",", ".");
		// Reached only when the US parse throws. Every comma has become a dot, and Double.valueOf
		// must read the whole text, or 0.0 is returned.
		try {
			return Double.valueOf(fixedStr);
		} catch (NumberFormatException ex) {
			return 0.0;
		}


    }

}
