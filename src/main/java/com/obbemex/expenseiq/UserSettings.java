/*
 * Keeps the app's user preferences in memory and moves them to and from the table user_settings.
 * load(DbAdapter) queries the table, and load(Cursor) copies the first row's columns through the
 * setters. save writes every field back with one update inside a transaction and stamps the sync
 * update time. Reminder and backup times are kept as "H:MM" strings that the hour and minute
 * getters split apart, and on/off flags travel to the table as "Yes"/"No" strings through paired
 * String getters and setters.
 */
package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.obbemex.expenseiq.models.SyncObject;

public class UserSettings {

	public static final String KEY_ID = "_id";
	/**
	 * The time fields hold text such as "8:00"; the hour and minute getters expect exactly this
	 * colon form.
	 */
	protected String reminderTime, currencyCode, currencySymbol,
			billsReminderCurrency, autoBackupTime;
	/**
	 * Flags are booleans in memory but are saved as "Yes" or "No" through getAutoBackupEnabled,
	 * getAutoDeleteBackupEnabled and getSoundFxEnabled.
	 */
	protected boolean autoBackupEnabled,
			autoDeleteBackupEnabled, soundFxEnabled;
	private String addReminderTime;
	protected long defaultReminderDays,autoDeleteBackupDays;
	private long addReminderDays;
	protected int defaultReportingPeriod, defaultReportingChartPeriod,accountBalanceDisplay, 
			forwardPeriod, forwardPeriodBills;
	
	/**
	 * Saved and loaded as a raw long with no conversion.
	 */
	private long lastAddReminderTime;
	
	/**
	 * Column names shared by load(Cursor) and save, so renaming one changes both the column read
	 * and the column written.
	 */
	public static final String TABLE_NAME = "user_settings",
			KEY_REMINDER_TIME = "reminder_time",
			KEY_DEFAULT_REMINDER_DAYS = "default_reminder_days",
			KEY_CURRENCY_CODE = "currency_code",
			KEY_CURRENCY_SYMBOL = "currency_symbol",
			KEY_BILLS_REMINDER_CURRENCY = "bills_reminder_currency",
			KEY_DEFAULT_REPORTING_PERIOD = "default_reporting_period",
			KEY_DEFAULT_REPORTING_CHART_PERIOD = "default_reporting_chart_period",
			KEY_AUTOBACKUP_TIME= "autobackup_time",
			KEY_ACCOUNT_BALANCE_DISPLAY = "account_balance_display",
			KEY_AUTOBACKUP_ENABLED = "autobackup_enabled",
			KEY_FORWARD_PERIOD = "forward_period",
			KEY_FORWARD_PERIOD_BILLS = "forward_period_bills",
			KEY_AUTO_DELETE_BACKUP_ENABLED = "auto_delete_backup_enabled",
			KEY_AUTO_DELETE_BACKUP_DAYS = "auto_delete_backup_days",
			KEY_SOUND_FX_ENABLED = "sound_fx_enabled",
			KEY_ADD_REMINDER_TIME = "add_reminder_time",
			KEY_ADD_REMINDER_DAYS = "add_reminder_days",
			KEY_LAST_ADD_REMINDER_TIME = "last_add_reminder";

	public int getAccountBalanceDisplay() {
		return accountBalanceDisplay;
	}

	public long getAddReminderDays() {
		return addReminderDays;
	}

	/**
	 * Splits the time on ":" and parses the first part. With the default "8:00" the tokens are "8"
	 * and "00", giving 8; text with no number before the colon makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getAddReminderHour() {
		String[] tokens = getAddReminderTime().split(":");
		return Integer.valueOf(tokens[0]);
	}

	/**
	 * Parses the part after the colon, so "8:00" gives 0 and "8:30" gives 30. A time with no colon
	 * yields only one token, and reading tokens[1] then throws ArrayIndexOutOfBoundsException.
	 */
	public int getAddReminderMin() {
		String[] tokens = getAddReminderTime().split(":");
		return Integer.valueOf(tokens[1]);
	}

	/**
	 * A null field, whether never loaded or loaded as null, is replaced by "8:00" and kept, so the
	 * hour and minute getters and save all see that default afterward.
	 */
	public String getAddReminderTime() {
		if (addReminderTime == null) {
			addReminderTime = "8:00";
		}
		return addReminderTime;
	}

	/**
	 * Returns the flag in the "Yes"/"No" form that save writes and setAutoBackupEnabled(String)
	 * reads back.
	 */
	public String getAutoBackupEnabled() {
		return (isAutoBackupEnabled()) ? "Yes" : "No";
	}

	public int getAutoBackupHour() {
		String[] tokens = getAutoBackupTime().split(":");
		return Integer.valueOf(tokens[0]);
	}

	public int getAutoBackupMin() {
		String[] tokens = getAutoBackupTime().split(":");
		return Integer.valueOf(tokens[1]);
	}

	/**
	 * Uses the same lazy default as the reminder times, but with "3:00", so getAutoBackupHour
	 * gives 3 and getAutoBackupMin gives 0 when nothing is set.
	 */
	public String getAutoBackupTime() {
		if (autoBackupTime == null) {
			autoBackupTime = "3:00";
		}
		return autoBackupTime;
	}

	public long getAutoDeleteBackupDays() {
		return autoDeleteBackupDays;
	}

	public String getAutoDeleteBackupEnabled() {
		return (isAutoDeleteBackupEnabled()) ? "Yes" : "No";
	}

	public String getBillsReminderCurrency() {
		return billsReminderCurrency;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public long getDefaultReminderDays() {
		return defaultReminderDays;
	}

	public int getDefaultReportingChartPeriod() {
		return defaultReportingChartPeriod;
	}

	public int getDefaultReportingPeriod() {
		return defaultReportingPeriod;
	}

	public int getForwardPeriod() {
		return forwardPeriod;
	}

	public int getForwardPeriodBills() {
		return forwardPeriodBills;
	}

	public long getLastAddReminderTime() {
		return lastAddReminderTime;
	}

	public int getReminderHour() {
		String[] tokens = getReminderTime().split(":");
		return Integer.valueOf(tokens[0]);
	}

	public int getReminderMin() {
		String[] tokens = getReminderTime().split(":");
		return Integer.valueOf(tokens[1]);
	}

	public String getReminderTime() {
		if (reminderTime == null) {
			reminderTime = "8:00";
		}
		return reminderTime;
	}

	public String getSoundFxEnabled() {
		return (isSoundFxEnabled()) ? "Yes" : "No";
	}

	public boolean isAutoBackupEnabled() {
		return autoBackupEnabled;
	}

	public boolean isAutoDeleteBackupEnabled() {
		return autoDeleteBackupEnabled;
	}

	public boolean isSoundFxEnabled() {
		return soundFxEnabled;
	}

	/**
	 * Selects every row, but load(Cursor) uses only the first, so any extra rows are ignored. The
	 * finally block closes the cursor even when loading throws.
	 */
	public void load(DbAdapter dba) {

		Cursor cursor = dba.mDb.rawQuery("SELECT * FROM " + TABLE_NAME, null);

		if (cursor != null) {
			try {
				load(cursor);
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Writes all fields, including defaults filled in by the time getters, and returns true only
	 * when at least one row changed. If the table has no rows, the update changes nothing, false
	 * is returned and no row is inserted.
	 */
	public boolean save(DbAdapter dba) {

		ContentValues cv = new ContentValues();
		cv.put(KEY_DEFAULT_REMINDER_DAYS, getDefaultReminderDays());
		cv.put(KEY_REMINDER_TIME, getReminderTime());
		cv.put(KEY_CURRENCY_CODE, getCurrencyCode());
		cv.put(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		cv.put(KEY_BILLS_REMINDER_CURRENCY, getBillsReminderCurrency());
		cv.put(KEY_DEFAULT_REPORTING_PERIOD, getDefaultReportingPeriod());
		cv.put(KEY_DEFAULT_REPORTING_CHART_PERIOD,
				getDefaultReportingChartPeriod());
		cv.put(KEY_AUTOBACKUP_TIME, getAutoBackupTime());
		cv.put(KEY_AUTOBACKUP_ENABLED, getAutoBackupEnabled());
		cv.put(KEY_ACCOUNT_BALANCE_DISPLAY, getAccountBalanceDisplay());
		cv.put(KEY_FORWARD_PERIOD, getForwardPeriod());
		cv.put(KEY_FORWARD_PERIOD_BILLS, getForwardPeriodBills());
		cv.put(KEY_AUTO_DELETE_BACKUP_DAYS,getAutoDeleteBackupDays());
		cv.put(KEY_AUTO_DELETE_BACKUP_ENABLED,getAutoDeleteBackupEnabled());
		cv.put(KEY_SOUND_FX_ENABLED, getSoundFxEnabled());
		cv.put(KEY_ADD_REMINDER_TIME, getAddReminderTime());
		cv.put(KEY_ADD_REMINDER_DAYS, getAddReminderDays());
		cv.put(KEY_LAST_ADD_REMINDER_TIME, getLastAddReminderTime());		
		// Also sets the SyncObject.UPDATED column to the current time in milliseconds on every
		// save.
		cv.put(SyncObject.UPDATED, System.currentTimeMillis());
		
		dba.mDb.beginTransaction();
		try {
			// An empty where clause makes SQLiteDatabase.update apply to every row of the table;
			// the result is the number of rows changed.
			boolean update = (dba.mDb.update(TABLE_NAME, cv, "", null) > 0);
			// This line is reached only after update returns, so a thrown exception skips it and
			// endTransaction then rolls the change back.
			dba.mDb.setTransactionSuccessful();
			return update;
		} catch (SQLException e) {
			return false;
		} finally {
			dba.mDb.endTransaction();
		}
	}

	public void setAccountBalanceDisplay(int accountBalanceDisplay) {
		this.accountBalanceDisplay = accountBalanceDisplay;
	}
	
	public void setAddReminderDays(long addReminderDays) {
		this.addReminderDays = addReminderDays;
	}

	public void setAddReminderTime(String addReminderTime) {
		this.addReminderTime = addReminderTime;
	}

	public void setAutoBackupEnabled(boolean autoBackupEnabled) {
		this.autoBackupEnabled = autoBackupEnabled;
	}

	public void setAutoBackupTime(String autoBackupTime) {
		this.autoBackupTime = autoBackupTime;
	}

	public void setAutoDeleteBackupDays(long autoDeleteBackupDays) {
		this.autoDeleteBackupDays = autoDeleteBackupDays;
	}

	public void setAutoDeleteBackupEnabled(boolean autoDeleteBackupEnabled) {
		this.autoDeleteBackupEnabled = autoDeleteBackupEnabled;
	}

	public void setBillsReminderCurrency(String billsReminderCurrency) {
		this.billsReminderCurrency = billsReminderCurrency;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setDefaultReminderDays(long defaultReminderDays) {
		this.defaultReminderDays = defaultReminderDays;
	}

	public void setDefaultReportingChartPeriod(int defaultReportingChartPeriod) {
		this.defaultReportingChartPeriod = defaultReportingChartPeriod;
	}

	public void setDefaultReportingPeriod(int defaultReportingPeriod) {
		this.defaultReportingPeriod = defaultReportingPeriod;
	}

	public void setForwardPeriod(int forwardPeriod) {
		this.forwardPeriod = forwardPeriod;
	}

	public void setForwardPeriodBills(int forwardPeriodBills) {
		this.forwardPeriodBills = forwardPeriodBills;
	}

	public void setLastAddReminderTime(long lastAddReminderTime) {
		this.lastAddReminderTime = lastAddReminderTime;
	}
	
	public void setReminderTime(String reminderTime) {
		this.reminderTime = reminderTime;
	}

	public void setSoundFxEnabled(boolean soundFxEnabled) {
		this.soundFxEnabled = soundFxEnabled;
	}

	/**
	 * Maps the stored string back to the flag: null becomes false, "Yes" true and "No" false. Any
	 * other text, for example "yes" in lower case, matches no branch and leaves the current value
	 * unchanged.
	 */
	public void setAutoBackupEnabled(String autoBackupEnabled) {
		if (autoBackupEnabled == null) {
			setAutoBackupEnabled(false);
		} else if (autoBackupEnabled.equals("Yes")) {
			setAutoBackupEnabled(true);
		} else if (autoBackupEnabled.equals("No")) {
			setAutoBackupEnabled(false);
		}
	}

	/**
	 * Uses the same mapping as setAutoBackupEnabled(String): null and "No" give false, "Yes" gives
	 * true, and anything else changes nothing.
	 */
	public void setAutoDeleteBackupEnabled(String autoDeleteBackupEnabled) {
		if (autoDeleteBackupEnabled == null) {
			setAutoDeleteBackupEnabled(false);
		} else if (autoDeleteBackupEnabled.equals("Yes")) {
			setAutoDeleteBackupEnabled(true);
		} else if (autoDeleteBackupEnabled.equals("No")) {
			setAutoDeleteBackupEnabled(false);
		}
	}
	
	/**
	 * Uses the same mapping again: null and "No" give false, "Yes" gives true, and any other
	 * string leaves soundFxEnabled as it was.
	 */
	public void setSoundFxEnabled(String soundFxEnabled) {
		if (soundFxEnabled == null) {
			setSoundFxEnabled(false);
		} else if (soundFxEnabled.equals("Yes")) {
			setSoundFxEnabled(true);
		} else if (soundFxEnabled.equals("No")) {
			setSoundFxEnabled(false);
		}
	}

	/**
	 * Copies only the first row. A null cursor, or one with no rows, fails the check and every
	 * field keeps its current value; moveToFirst also positions the cursor, so it may be at any
	 * row on entry.
	 */
	public void load(Cursor cursor) {

		if (cursor != null && cursor.moveToFirst()) {
			
			// Each column is looked up by name and skipped when getColumnIndex returns -1, so a
			// table lacking some of these columns still loads the others.
			int columnIndex = cursor.getColumnIndex(KEY_REMINDER_TIME);
			if (columnIndex != -1)
				setReminderTime(cursor.getString(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_DEFAULT_REMINDER_DAYS);
			if (columnIndex != -1)
				setDefaultReminderDays(cursor.getLong(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_CURRENCY_CODE);
			if (columnIndex != -1)
				setCurrencyCode(cursor.getString(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_CURRENCY_SYMBOL);
			if (columnIndex != -1)
				setCurrencySymbol(cursor.getString(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_BILLS_REMINDER_CURRENCY);
			if (columnIndex != -1)
				setBillsReminderCurrency(cursor.getString(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_DEFAULT_REPORTING_PERIOD);
			if (columnIndex != -1)
				setDefaultReportingPeriod(cursor.getInt(columnIndex));

			columnIndex = cursor
					.getColumnIndex(KEY_DEFAULT_REPORTING_CHART_PERIOD);
			if (columnIndex != -1)
				setDefaultReportingChartPeriod(cursor.getInt(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_AUTOBACKUP_TIME);
			if (columnIndex != -1)
				setAutoBackupTime(cursor.getString(columnIndex));

			// The flag columns are read as strings and passed to the String setters, which turn
			// "Yes" and "No" into booleans.
			columnIndex = cursor.getColumnIndex(KEY_AUTOBACKUP_ENABLED);
			if (columnIndex != -1)
				setAutoBackupEnabled(cursor.getString(columnIndex));

			columnIndex = cursor.getColumnIndex(KEY_ACCOUNT_BALANCE_DISPLAY);
			if (columnIndex != -1)
				setAccountBalanceDisplay(cursor.getInt(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_FORWARD_PERIOD);
			if (columnIndex != -1)
				setForwardPeriod(cursor.getInt(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_FORWARD_PERIOD_BILLS);
			if (columnIndex != -1)
				setForwardPeriodBills(cursor.getInt(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_AUTO_DELETE_BACKUP_ENABLED);
			if (columnIndex != -1)
				setAutoDeleteBackupEnabled(cursor.getString(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_AUTO_DELETE_BACKUP_DAYS);
			if (columnIndex != -1)
				setAutoDeleteBackupDays(cursor.getLong(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_SOUND_FX_ENABLED);
			if (columnIndex != -1)
				setSoundFxEnabled(cursor.getString(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_ADD_REMINDER_TIME);
			if (columnIndex != -1)
				setAddReminderTime(cursor.getString(columnIndex));
			
			// Read with getInt and widened to long when passed to setAddReminderDays.
			columnIndex = cursor.getColumnIndex(KEY_ADD_REMINDER_DAYS);
			if (columnIndex != -1)
				setAddReminderDays(cursor.getInt(columnIndex));
			
			columnIndex = cursor.getColumnIndex(KEY_LAST_ADD_REMINDER_TIME);
			if (columnIndex != -1)
				setLastAddReminderTime(cursor.getLong(columnIndex));
		}
	}
}
