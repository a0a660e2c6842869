/*
 * Holds one row of user preferences and converts it between three forms: a local SQLite row read
 * from a Cursor and written as ContentValues, a Dropbox-style DbxFields/DbxRecord, and a Firebase
 * FbxFields/FbxRecord. The preferences cover reminders, currency, reporting periods, backup,
 * balance display and sound. SyncObject's final methods first handle the shared uuid, deleted,
 * updated and sync state, then call the imp/exp hooks here for the preference columns. Every hook
 * uses the same KEY_ constants as names in all formats. A value added to one hook has to be added
 * to the matching reader and writer of each format, or it will not round-trip. Insert, update and
 * delete pass this whole object to DbAdapter together with TABLE_NAME.
 */
package com.obbemex.expenseiq.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calberen.firebase.models.FbxFields;
import com.calberen.firebase.models.FbxRecord;
import com.obbemex.cloud.models.DbxFields;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.expenseiq.DbAdapter;

public class SUserSetting extends SyncObject{



	/**
	 * These strings serve as the SQLite column names and also as the field names in both cloud
	 * records, so renaming one changes the local schema and the synced data together.
	 */
	public static final String KEY_ID 				= "_id";
	public static final String KEY_REMINDER_DAYS 	= "default_reminder_days";
	public static final String KEY_REMINDER_TIME 	= "reminder_time";
	public static final String KEY_CURRENCY_SYMBOL 	= "currency_symbol";
	public static final String KEY_CURRENCY_CODE 	= "currency_code";
	public static final String KEY_REMINDER_CURRENCY= "bills_reminder_currency";
	public static final String KEY_DEFAULT_REPORTING_PERIOD 		= "default_reporting_period";
	public static final String KEY_DEFAULT_REPORTING_CHART_PERIOD 	= "default_reporting_chart_period";
	public static final String KEY_AUTO_BACKUP_TIME 	= "autobackup_time";
	public static final String KEY_AUTO_BACKUP_ENABLED 	= "autobackup_enabled";
	public static final String KEY_ACCOUNT_BALANCE_DISPLAY	= "account_balance_display";
	public static final String KEY_FORWARD_PERIOD	= "forward_period";
	public static final String KEY_FORWARD_PERIOD_BILLS	= "forward_period_bills";
	public static final String KEY_AUTO_DELETE_BACKUP_DAYS 	= "auto_delete_backup_days";
	public static final String KEY_AUTO_DELETE_BACKUP_ENABLED 	= "auto_delete_backup_enabled";
	public static final String KEY_SOUND_FX_ENABLED 	= "sound_fx_enabled";
	public static final String KEY_ADD_REMINDER_TIME 	= "add_reminder_time";
	public static final String KEY_ADD_REMINDER_DAYS 	= "add_reminder_days";
	public static final String KEY_LAST_ADD_REMINDER_TIME = "last_add_reminder";

	public static final String TABLE_NAME = "user_settings";

	/**
	 * The DDL declares only the id, reminder days, reminder time and currency symbol columns.
	 * impLoad looks up every KEY_ column by name, so each of those columns must be present in the
	 * cursor it receives.
	 */
	protected static final String DATABASE_CREATE_TABLE_USER_SETTINGS = "create table "
			+ TABLE_NAME + " ("
			+ KEY_ID + " integer primary key autoincrement, "
			+ KEY_REMINDER_DAYS + " integer null, "
			+ KEY_REMINDER_TIME + " text null, "
			+ KEY_CURRENCY_SYMBOL + " text null);";

	/**
	 * Local row key, filled only by impLoad or setId. It is never written to ContentValues or to
	 * either cloud record, so records from the cloud are matched by uuid rather than by this id.
	 */
	private long id;
    private long reminderDays;
    private String currencySymbol;
    private String currencyCode;
    private String reminderTime;
    private String billsReminderCurrency;
    private long defaultReportingPeriod;
    private long defaultReportingChartPeriod;
    /**
     * The time fields here and the enabled flags below are held as strings and passed through
     * unchanged. This class never parses or validates them.
     */
    private String autobackupTime;
    private String autobackupEnabled;
    private String addReminderTime;
    private long addReminderDays;
    /**
     * Stored as a long, unlike addReminderTime, which is a string, and copied as a long in every
     * format.
     */
    private long lastAddReminderTime;
    private long accountBalanceDisplay;
	private long forwardPeriod;
	private long forwardPeriodBills;
    private String soundFxEnabled;
    private long autoDeleteBackupDays;
    private String autoDeleteBackupEnabled;

    public long getLastAddReminderTime() {
    	return lastAddReminderTime;
    }

    public void setLastAddReminderTime(long lastAddReminderTime) {
		this.lastAddReminderTime = lastAddReminderTime;
	}

    public long getAddReminderDays() {
		return addReminderDays;
	}

    public void setAddReminderDays(long addReminderDays) {
		this.addReminderDays = addReminderDays;
	}

    public String getAddReminderTime() {
		return addReminderTime;
	}

    public void setAddReminderTime(String addReminderTime) {
		this.addReminderTime = addReminderTime;
	}

	public long getAutoDeleteBackupDays() {
		return autoDeleteBackupDays;
	}

	public void setAutoDeleteBackupDays(long autoDeleteBackupDays) {
		this.autoDeleteBackupDays = autoDeleteBackupDays;
	}

	public String getAutoDeleteBackupEnabled() {
		return autoDeleteBackupEnabled;
	}

	public void setAutoDeleteBackupEnabled(String autoDeleteBackupEnabled) {
		this.autoDeleteBackupEnabled = autoDeleteBackupEnabled;
	}

	public long getForwardPeriodBills() {
		return forwardPeriodBills;
	}

    public void setForwardPeriodBills(long forwardPeriodBills) {
		this.forwardPeriodBills = forwardPeriodBills;
	}

    public long getForwardPeriod() {
		return forwardPeriod;
	}

    public void setForwardPeriod(long forwardPeriod) {
		this.forwardPeriod = forwardPeriod;
	}

    public long getAccountBalanceDisplay() {
		return accountBalanceDisplay;
	}

    public void setAccountBalanceDisplay(long accountBalanceDisplay) {
		this.accountBalanceDisplay = accountBalanceDisplay;
	}

	public String getSoundFxEnabled() {
		return soundFxEnabled;
	}

	public void setSoundFxEnabled(String isEnabled) {
		this.soundFxEnabled = isEnabled;
	}

	public void setId(long id) {
		this.id = id;
	}

    public long getId() {
        return id;
    }

	public long getReminderDays() {
		return reminderDays;
	}

	public void setReminderDays(long reminderDays) {
		this.reminderDays = reminderDays;
	}

	public String getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(String reminderTime) {
		this.reminderTime = reminderTime;
	}

	/**
	 * This is the only getter that normalises null. Every writer goes through it, so an unset
	 * symbol is written as "" rather than null: after setCurrencySymbol(null), toDbValue puts ""
	 * under currency_symbol.
	 */
	public String getCurrencySymbol() {
		return ensureNotNull(currencySymbol);
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currency_code) {
		this.currencyCode = currency_code;
	}

	public String getBillsReminderCurrency() {
		return billsReminderCurrency;
	}

	public void setBillsReminderCurrency(String bills_reminder_currency) {
		this.billsReminderCurrency = bills_reminder_currency;
	}

	public long getDefaultReportingPeriod() {
		return defaultReportingPeriod;
	}

	public void setDefaultReportingPeriod(long period) {
		this.defaultReportingPeriod = period;
	}

	public long getDefaultReportingChartPeriod() {
		return defaultReportingChartPeriod;
	}

	public void setDefaultReportingChartPeriod(long period) {
		this.defaultReportingChartPeriod = period;
	}

	public String getAutobackupTime() {
		return autobackupTime;
	}

    public void setAutobackupTime(String autobackupTime) {
		this.autobackupTime = autobackupTime;
	}

    public String getAutobackupEnabled() {
		return autobackupEnabled;
	}

    public void setAutobackupEnabled(String autobackupEnabled) {
		this.autobackupEnabled = autobackupEnabled;
	}

	/**
	 * Returns whatever DbAdapter.insert returns for this table and object. SyncObject.insert
	 * passes it through unchanged.
	 */
	@Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME,this);
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	/**
	 * Reached only through SyncObject.delete, which has already stamped updated with the current
	 * time and set deleted to true before this call.
	 */
	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	/**
	 * Called by SyncObject.load after it has read uuid, updated, deleted and sync from the same
	 * cursor. Columns are found by name, so their order in the query does not matter. The method
	 * always returns true.
	 */
	@Override
	protected boolean impLoad(Cursor cursor) {

		// This is where id is taken from the row, which lets later update and delete calls refer
		// to the same record.
		this.id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
		this.currencySymbol = cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_SYMBOL));
		this.reminderDays = cursor.getLong(cursor.getColumnIndex(KEY_REMINDER_DAYS));
		this.reminderTime = cursor.getString(cursor.getColumnIndex(KEY_REMINDER_TIME));
		this.currencyCode = cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_CODE));
		this.billsReminderCurrency = cursor.getString(cursor.getColumnIndex(KEY_REMINDER_CURRENCY));
		this.defaultReportingPeriod = cursor.getLong(cursor.getColumnIndex(KEY_DEFAULT_REPORTING_PERIOD));
		this.defaultReportingChartPeriod = cursor.getLong(cursor.getColumnIndex(KEY_DEFAULT_REPORTING_CHART_PERIOD));
		this.autobackupTime = cursor.getString(cursor.getColumnIndex(KEY_AUTO_BACKUP_TIME));
		this.autobackupEnabled = cursor.getString(cursor.getColumnIndex(KEY_AUTO_BACKUP_ENABLED));
		this.accountBalanceDisplay = cursor.getLong(cursor.getColumnIndex(KEY_ACCOUNT_BALANCE_DISPLAY));
		this.forwardPeriod = cursor.getLong(cursor.getColumnIndex(KEY_FORWARD_PERIOD));
		this.forwardPeriodBills = cursor.getLong(cursor.getColumnIndex(KEY_FORWARD_PERIOD_BILLS));
		this.autoDeleteBackupDays = cursor.getLong(cursor.getColumnIndex(KEY_AUTO_DELETE_BACKUP_DAYS));
		this.autoDeleteBackupEnabled = cursor.getString(cursor.getColumnIndex(KEY_AUTO_DELETE_BACKUP_ENABLED));
		this.soundFxEnabled = cursor.getString(cursor.getColumnIndex(KEY_SOUND_FX_ENABLED));
		this.addReminderTime = cursor.getString(cursor.getColumnIndex(KEY_ADD_REMINDER_TIME));
		this.addReminderDays = cursor.getLong(cursor.getColumnIndex(KEY_ADD_REMINDER_DAYS));
		this.lastAddReminderTime = cursor.getLong(cursor.getColumnIndex(KEY_LAST_ADD_REMINDER_TIME));
		return true;
	}

	/**
	 * On entry, args already holds uuid, deleted, updated and sync from SyncObject.toDbValue.
	 * KEY_ID is not put, so the row key is never part of the written values.
	 */
	@Override
	protected ContentValues impToDbValue(ContentValues args) {
		args.put(KEY_REMINDER_DAYS, getReminderDays());
		args.put(KEY_REMINDER_TIME, getReminderTime());
		// Goes through the getter, so a null symbol is stored as "".
		args.put(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		args.put(KEY_CURRENCY_CODE, getCurrencyCode());
		args.put(KEY_REMINDER_CURRENCY, getBillsReminderCurrency());
		args.put(KEY_DEFAULT_REPORTING_PERIOD, getDefaultReportingPeriod());
		args.put(KEY_DEFAULT_REPORTING_CHART_PERIOD, getDefaultReportingChartPeriod());
		args.put(KEY_AUTO_BACKUP_TIME, getAutobackupTime());
		args.put(KEY_AUTO_BACKUP_ENABLED, getAutobackupEnabled());
		args.put(KEY_ACCOUNT_BALANCE_DISPLAY, getAccountBalanceDisplay());
		args.put(KEY_FORWARD_PERIOD, getForwardPeriod());
		args.put(KEY_FORWARD_PERIOD_BILLS, getForwardPeriodBills());
		args.put(KEY_AUTO_DELETE_BACKUP_DAYS, getAutoDeleteBackupDays());
		args.put(KEY_AUTO_DELETE_BACKUP_ENABLED, getAutoDeleteBackupEnabled());
		args.put(KEY_SOUND_FX_ENABLED, getSoundFxEnabled());
		args.put(KEY_ADD_REMINDER_TIME, getAddReminderTime());
		args.put(KEY_ADD_REMINDER_DAYS, getAddReminderDays());
		args.put(KEY_LAST_ADD_REMINDER_TIME, getLastAddReminderTime());

		return args;
	}


	/**
	 * Writes the same keys as impToDbValue. The local id and sync flag are left out, and
	 * table_name is not set, because toDropBoxStore does not check for it.
	 */
	@Override
	protected DbxFields expToDropBoxStore(DbxFields values) {

		values.set(KEY_REMINDER_DAYS, getReminderDays());
		values.set(KEY_REMINDER_TIME, getReminderTime());
		values.set(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		values.set(KEY_CURRENCY_CODE, getCurrencyCode());
		values.set(KEY_REMINDER_CURRENCY, getBillsReminderCurrency());
		values.set(KEY_DEFAULT_REPORTING_PERIOD, getDefaultReportingPeriod());
		values.set(KEY_DEFAULT_REPORTING_CHART_PERIOD, getDefaultReportingChartPeriod());
		values.set(KEY_AUTO_BACKUP_TIME, getAutobackupTime());
		values.set(KEY_AUTO_BACKUP_ENABLED, getAutobackupEnabled());
		values.set(KEY_ACCOUNT_BALANCE_DISPLAY, getAccountBalanceDisplay());
		values.set(KEY_FORWARD_PERIOD, getForwardPeriod());
		values.set(KEY_FORWARD_PERIOD_BILLS, getForwardPeriodBills());
		values.set(KEY_AUTO_DELETE_BACKUP_DAYS, getAutoDeleteBackupDays());
		values.set(KEY_AUTO_DELETE_BACKUP_ENABLED, getAutoDeleteBackupEnabled());
		values.set(KEY_SOUND_FX_ENABLED, getSoundFxEnabled());
		values.set(KEY_ADD_REMINDER_TIME, getAddReminderTime());
		values.set(KEY_ADD_REMINDER_DAYS, getAddReminderDays());
		values.set(KEY_LAST_ADD_REMINDER_TIME, getLastAddReminderTime());
		return values;
	}

	/**
	 * Runs after SyncObject.fromDropBoxStore has set uuid, deleted and updated. Every value goes
	 * through its setter, while id and the sync flag keep whatever they held before, so a record
	 * applied to an object loaded earlier keeps its local id.
	 */
	@Override
	protected boolean impFromDropBoxStore(DbxRecord values) {

		setReminderDays(values.getLong(KEY_REMINDER_DAYS));
		setReminderTime(values.getString(KEY_REMINDER_TIME));
		// Reads a null symbol back as null. The getter still reports "" afterwards.
		setCurrencySymbol(values.getString(KEY_CURRENCY_SYMBOL));
		setCurrencyCode(values.getString(KEY_CURRENCY_CODE));
		setBillsReminderCurrency(values.getString(KEY_REMINDER_CURRENCY));
		setDefaultReportingPeriod(values.getLong(KEY_DEFAULT_REPORTING_PERIOD));
		setDefaultReportingChartPeriod(values.getLong(KEY_DEFAULT_REPORTING_CHART_PERIOD));
		setAutobackupTime(values.getString(KEY_AUTO_BACKUP_TIME));
		setAutobackupEnabled(values.getString(KEY_AUTO_BACKUP_ENABLED));
		setAccountBalanceDisplay(values.getLong(KEY_ACCOUNT_BALANCE_DISPLAY));
		setForwardPeriod(values.getLong(KEY_FORWARD_PERIOD));
		setForwardPeriodBills(values.getLong(KEY_FORWARD_PERIOD_BILLS));
		setAutoDeleteBackupDays(values.getLong(KEY_AUTO_DELETE_BACKUP_DAYS));
		setAutoDeleteBackupEnabled(values.getString(KEY_AUTO_DELETE_BACKUP_ENABLED));
		setSoundFxEnabled(values.getString(KEY_SOUND_FX_ENABLED));
		setAddReminderTime(values.getString(KEY_ADD_REMINDER_TIME));
		setAddReminderDays(values.getLong(KEY_ADD_REMINDER_DAYS));
		setLastAddReminderTime(values.getLong(KEY_LAST_ADD_REMINDER_TIME));

		// The method always reports success. Its result is returned directly by fromDropBoxStore.
		return true;
	}

	/**
	 * Mirrors expToDropBoxStore field for field, and additionally tags the record with its table.
	 */
	@Override
	protected FbxFields expToFirebase(FbxFields values) {

		values.set(KEY_REMINDER_DAYS, getReminderDays());
		values.set(KEY_REMINDER_TIME, getReminderTime());
		values.set(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		values.set(KEY_CURRENCY_CODE, getCurrencyCode());
		values.set(KEY_REMINDER_CURRENCY, getBillsReminderCurrency());
		values.set(KEY_DEFAULT_REPORTING_PERIOD, getDefaultReportingPeriod());
		values.set(KEY_DEFAULT_REPORTING_CHART_PERIOD, getDefaultReportingChartPeriod());
		values.set(KEY_AUTO_BACKUP_TIME, getAutobackupTime());
		values.set(KEY_AUTO_BACKUP_ENABLED, getAutobackupEnabled());
		values.set(KEY_ACCOUNT_BALANCE_DISPLAY, getAccountBalanceDisplay());
		values.set(KEY_FORWARD_PERIOD, getForwardPeriod());
		values.set(KEY_FORWARD_PERIOD_BILLS, getForwardPeriodBills());
		values.set(KEY_AUTO_DELETE_BACKUP_DAYS, getAutoDeleteBackupDays());
		values.set(KEY_AUTO_DELETE_BACKUP_ENABLED, getAutoDeleteBackupEnabled());
		values.set(KEY_SOUND_FX_ENABLED, getSoundFxEnabled());
		values.set(KEY_ADD_REMINDER_TIME, getAddReminderTime());
		values.set(KEY_ADD_REMINDER_DAYS, getAddReminderDays());
		values.set(KEY_LAST_ADD_REMINDER_TIME, getLastAddReminderTime());
		// Required: SyncObject.toFirebase throws NullPointerException when the returned fields
		// lack table_name.
		values.set(KEY_TABLE_NAME, TABLE_NAME);
		return values;
	}

	/**
	 * Reads back every key that expToFirebase writes except table_name, which is ignored on
	 * import. The base fromFirebase has already set uuid, deleted and updated.
	 */
	@Override
	protected boolean impFromFirebase(FbxRecord values) {

		setReminderDays(values.getLong(KEY_REMINDER_DAYS));
		setReminderTime(values.getString(KEY_REMINDER_TIME));
		setCurrencySymbol(values.getString(KEY_CURRENCY_SYMBOL));
		setCurrencyCode(values.getString(KEY_CURRENCY_CODE));
		setBillsReminderCurrency(values.getString(KEY_REMINDER_CURRENCY));
		setDefaultReportingPeriod(values.getLong(KEY_DEFAULT_REPORTING_PERIOD));
		setDefaultReportingChartPeriod(values.getLong(KEY_DEFAULT_REPORTING_CHART_PERIOD));
		setAutobackupTime(values.getString(KEY_AUTO_BACKUP_TIME));
		setAutobackupEnabled(values.getString(KEY_AUTO_BACKUP_ENABLED));
		setAccountBalanceDisplay(values.getLong(KEY_ACCOUNT_BALANCE_DISPLAY));
		setForwardPeriod(values.getLong(KEY_FORWARD_PERIOD));
		setForwardPeriodBills(values.getLong(KEY_FORWARD_PERIOD_BILLS));
		setAutoDeleteBackupDays(values.getLong(KEY_AUTO_DELETE_BACKUP_DAYS));
		setAutoDeleteBackupEnabled(values.getString(KEY_AUTO_DELETE_BACKUP_ENABLED));
		setSoundFxEnabled(values.getString(KEY_SOUND_FX_ENABLED));
		setAddReminderTime(values.getString(KEY_ADD_REMINDER_TIME));
		setAddReminderDays(values.getLong(KEY_ADD_REMINDER_DAYS));
		// The sync flag and local id are untouched here, as in the Dropbox import.
		setLastAddReminderTime(values.getLong(KEY_LAST_ADD_REMINDER_TIME));
		return true;
	}


}
