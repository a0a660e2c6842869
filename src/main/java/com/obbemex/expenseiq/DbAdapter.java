package com.obbemex.expenseiq;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import com.obbemex.expenseiq.fragments.repeating.ReminderType;
import com.obbemex.expenseiq.fragments.repeating.RepeatingType;
import com.obbemex.expenseiq.listmodels.FavouriteTran;
import com.obbemex.expenseiq.listmodels.category.AccountIconEntry;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.models.AccountSetting;
import com.obbemex.expenseiq.models.ArcAccount;
import com.obbemex.expenseiq.models.SAccount;
import com.obbemex.expenseiq.models.SBudget;
import com.obbemex.expenseiq.models.SCategory;
import com.obbemex.expenseiq.models.SCategoryColor;
import com.obbemex.expenseiq.models.SCategoryTag;
import com.obbemex.expenseiq.models.SCurrency;
import com.obbemex.expenseiq.models.SCurrencySymbol;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SPasscode;
import com.obbemex.expenseiq.models.SProject;
import com.obbemex.expenseiq.models.SReminder;
import com.obbemex.expenseiq.models.SRepeat;
import com.obbemex.expenseiq.models.STransaction;
import com.obbemex.expenseiq.models.SUserSetting;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CommentUtils;
import com.obbemex.expenseiq.utils.DeviceID;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.tools.currencyexchange.CsvReader;
import com.obbemex.tools.currencyexchange.CurrencyExchange;
import com.obbemex.tools.currencyexchange.CurrencyPair;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Data access over one SQLite database. Rows point at each other by uuid text, not by _id, so
 * callers turn row ids into uuids before writing links.
 *
 * Query helpers over the tran, category, account, repeat, reminder and project tables. Rows refer
 * to each other by uuid text columns. The "c"-prefixed aliases map those uuids back to local _id
 * values for callers that work with ids.
 *
 * Data access over mDb. Rows are soft-deleted, so most queries keep only deleted = 0. Links
 * between tables go through uuid columns, not _id: tran.account_id, budget.account_id and
 * budget.category_id hold the uuid of the referenced row. mCtx supplies localized labels.
 *
 * Query helper over mDb. Rows with deleted <> 0 count as removed, and tran and category rows join
 * on uuid, not _id.
 *
 * Database helper for transactions, reminders, projects, account settings and sync objects. Every
 * method works on mDb, which must already be open.
 *
 * Builds SQL for accounts, transactions, payees and reports on mDb. Across these queries,
 * accountId 0 means all accounts in the given currency, and tran ids are local _id values mapped
 * to uuids before filtering.
 */
public class DbAdapter {

	protected static final String TAG = "DbAdapter";

	protected static final String DATABASE_NAME = "data";
	protected static final String DATABASE_TABLE = "tran";
	protected static final int DATABASE_VERSION = 38;

	protected static final String DATABASE_CREATE_TABLE_BUDGET = "create table budget "
			+ "(_id integer primary key autoincrement, "
			+ "account_id integer null, "
			+ "category_id integer null, "
			+ "amount numeric not null);";

	protected static final String DATABASE_CREATE_TABLE_CATEGORY = "create table category "
			+ "(_id integer primary key autoincrement, "
			+ "name text not null, "
			+ "description text null, "
			+ "color text not null,"
			+ "type text null);";

	protected static final String DATABASE_CREATE_TABLE_PROJECT = "create table project "
			+ "(_id integer primary key autoincrement, "
			+ "name text not null, "
			+ "description text null);";

	protected static final String DATABASE_CREATE_TABLE_REMINDER = "create table reminder "
			+ "(_id integer primary key autoincrement, "
			+ "tran_id integer not null, "
			+ "title text not null, "
			+ "due_date integer not null, "
			+ "reminder_date integer null, "
			+ "reminder_days integer null, "
			+ "status text null, "
			+ "repeat_id integer null);";

	protected static final String DATABASE_CREATE_TABLE_REPEAT = "create table repeat ("
			+ "_id integer primary key autoincrement, "
			+ "tran_id integer null, "
			+ "reminder_id integer null, "
			+ "next_date integer null, "
			+ "repeat integer null, " + "repeat_param integer null)";

	protected static final String DATABASE_CREATE_TABLE_TRAN = "create table tran ("
			+ "_id integer primary key autoincrement, "
			+ "account_id integer null, "
			+ "title text not null, "
			+ "amount numeric not null, "
			+ "tran_date integer null, "
			+ "remarks text not null, "
			+ "category_id integer null, "
			+ "status text null, "
			+ "repeat_id integer null)";

	protected static final String DATABASE_CREATE_TABLE_CATEGORY_TAG = "create table category_tag "
			+ "(_id integer primary key autoincrement, "
			+ "category_id integer not null, " + "name text not null);";

	protected static final String DATABASE_CREATE_TABLE_ACCOUNT = "create table account "
			+ "(_id integer primary key autoincrement, "
			+ "name text not null, "
			+ "description text not null, "
			+ "start_balance numeric not null, "
			+ "create_date integer not null, "
			+ "monthly_budget numeric null);";

	protected static final String DATABASE_CREATE_TABLE_PASSCODE = "create table passcode ("
			+ "_id integer primary key autoincrement, "
			+ "passcode text null, " + "enabled text null);";

	protected static final String DATABASE_CREATE_TABLE_LICENSE = "create table license ("
			+ "_id integer primary key autoincrement, "
			+ "eula_agreed text null, "
			+ "install_date integer null, "
			+ "license_key text null);";

	protected static final String DATABASE_CREATE_TABLE_CURRENCY = "create table currency ("
			+ "_id integer primary key autoincrement, "
			+ "currency_code text null, "
			+ "currency_symbol text null, "
			+ "placement text null, "
			+ "is_default text null, "
			+ "decimal_places integer null, "
			+ "decimal_separator text null, "
			+ "group_separator text null"
			+ ");";

	protected static final String DATABASE_CREATE_TABLE_CURRENCY_SYMBOL = "create table currency_symbol ("
			+ "_id integer primary key autoincrement, "
			+ "currency_code text null, "
			+ "currency_symbol text null, " + "is_default text null);";

	protected static final String DATABASE_CREATE_TABLE_CATEGORY_COLOR = "create table category_color "
			+ "(_id integer primary key autoincrement, "
			+ "category_id integer null, "
			+ "color_code text not null);";

	/**
	 * enabled defaults to 0 and show_balance to 1. A row inserted without these columns therefore
	 * reads as disabled, with the balance shown, in toAccountSetting.
	 */
	protected static final String DATABASE_CREATE_TABLE_ACCOUNT_NOTIFICATION = "create table account_settings"
			+ "(_id integer primary key autoincrement, "
			+ "account_id integer null, "
			+ "enabled integer default 0, "
			+ "show_balance integer default 1" + ");";

	protected static final String DATABASE_CREATE_TABLE_USER_SETTINGS = "create table user_settings ("
			+ "_id integer primary key autoincrement, "
			+ "default_reminder_days integer null, "
			+ "reminder_time text null, "
			+ "currency_symbol text null);";

	protected static final String DATABASE_CREATE_TABLE_SYSTEM_SETTINGS = "create table system_settings ("
			+ "_id integer primary key autoincrement, "
			+ "version text null"
			+ ");";

	protected static final String DATABASE_CREATE_TABLE_SKIN = "create table skin ("
			+ "_id integer primary key autoincrement, "
			+ "name text null, "
			+ "header_bg_start text null, "
			+ "header_bg_end text null, "
			+ "h1_left text null, "
			+ "h1_right text null, "
			+ "h2_left text null, "
			+ "h2_right text null, "
			+ "divider_background text null, "
			+ "divider_text text null, "
			+ "summary_background text null, "
			+ "summary_text text null, "
			+ "button_background text null" + ");";

	/**
	 * Used for localized strings and for refreshing widgets after writes.
	 * The nested helper has its own mCtx field, which is a separate field from this one.
	 */
	protected final Context mCtx;
	/**
	 * Open database handle shared by every method. Transactions begin and end on it.
	 * Every query here uses mDb, which must be open before any method is called.
	 */
	protected SQLiteDatabase mDb;
	protected DatabaseHelper mDbHelper;

	public static final int NOT_FOUND = -1;

	public static final String KEY_ROWID = "_id";

	public static final String KEY_ACCOUNT_ID = "account_id";

	// budget
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_AMOUNT = "amount";

	// category
	public static final String KEY_NAME = "name";
	public static final String KEY_REMARKS = "remarks";
	public static final String KEY_CATEGORY_ICON = "icon";
	public static final String KEY_CATEGORY_COLOR = "color";
	public static final String KEY_CATEGORY_TYPE = "type";
	public static final String KEY_CATEGORY_NAME = "category_name";

	// transaction
	public static final String KEY_TITLE = "title";
	public static final String KEY_STATUS = "status";
	public static final String KEY_PROJECT_ID = "project_id";
	public static final String KEY_TRAN_DATE = "tran_date";
	public static final String KEY_TRANSFER_ACCOUNT_ID = "transfer_account_id";
	public static final String KEY_TRAN_PROJECT_UUID = "project_uuid";

	public static final String KEY_REPEAT_ID = "repeat_id";
	public static final String KEY_SPLIT_ID = "split_id";

	// reminder
	public static final String KEY_DUE_DATE = "due_date";
	public static final String KEY_REMINDER_DATE = "reminder_date";
	public static final String KEY_REMINDER_DAYS = "reminder_days";
	public static final String KEY_PAYMENT_DATE = "payment_date";

	// repeat
	public static final String KEY_REPEAT_NEXT_DATE = "next_date";
	public static final String KEY_REPEAT = "repeat";
	public static final String KEY_REPEAT_PARAM = "repeat_param";

	// account
	public static final String KEY_ACCT_NAME = "name";
	public static final String KEY_ACCT_DESCRIPTION = "description";
	public static final String KEY_ACCT_ICON = "icon";
	public static final String KEY_ACCT_CURRENCY = "currency";
	public static final String KEY_ACCT_START_BALANCE = "start_balance";
	public static final String KEY_ACCT_CREATE_DATE = "create_date";
	public static final String KEY_ACCT_MONTHLY_BUDGET = "monthly_budget";
	public static final String KEY_ACCT_COLOR = "color";
	public static final String KEY_ACCT_EXCLUDE_FROM_TOTAL = "exclude_from_total";
	public static final String KEY_ACCT_DEFAULT_TRAN_STATUS = "default_tran_status";

	public static final String KEY_PHOTO_ID = "photo_id";

	// category_tag
	public static final String KEY_LAST_AMOUNT = "last_amount";

	public static final String KEY_REPEAT_TYPE = "type";
	public static final String KEY_REPEAT_COMPLETED = "completed";
	public static final String KEY_REPEAT_CURRENT = "current";
	public static final String KEY_REPEAT_MAX = "max";

	public static final String KEY_UUID = "uuid";
	public static final String KEY_CACCOUNT_ID = "c" + KEY_ACCOUNT_ID;
	public static final String KEY_CTRANSFER_ACCOUNT_ID = "c"
			+ KEY_TRANSFER_ACCOUNT_ID;
	public static final String KEY_CCATEGORY_ID = "c" + KEY_CATEGORY_ID;
	public static final String KEY_CREPEAT_ID = "c" + KEY_REPEAT_ID;
	public static final String KEY_CSPLIT_ID = "c" + KEY_SPLIT_ID;
	public static final String KEY_CCURRENCY_CODE = "ccurrency_code";

	private static DbAdapter mDba;

	private static void LOG(final String message) {
		L.D(message);
	}

	/**
	 * Quotes and escapes a value for inline SQL. For example, it's becomes 'it''s'. The outer
	 * quotes are included, so callers must not add their own.
	 */
	public static String esc(final String str) {

		return DatabaseUtils.sqlEscapeString(str);
	}

	/**
	 * Keeps one shared instance built on the application context, so the static field holds no
	 * Activity. The method is synchronized so that concurrent first calls create only one
	 * instance.
	 */
	public static synchronized DbAdapter get(final Context ctx) {
		if (mDba == null) {
			mDba = new DbAdapter(ctx.getApplicationContext());
		}
		return mDba;
	}

	/**
	 * Opens a writable database during construction, so creating an instance does disk work on the
	 * calling thread. This constructor is public, so instances made here are separate from the one
	 * get returns.
	 */
	public DbAdapter(final Context context) {
		mCtx = context;
		mDbHelper = DatabaseHelper.getInstance(mCtx);
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * Inverse of restoreOriginalTable. Both methods must use the same names: budget and repeat map
	 * to names ending in _v1, and the other tables do not. SQLite rejects a rename whose target
	 * name already exists.
	 */
	private void backupOriginalTable() {
		renameDBTable("budget", "old_budget_v1");
		renameDBTable("category", "old_category");
		renameDBTable("category_tag", "old_category_tag");
		renameDBTable("category_color", "old_category_color");
		renameDBTable("reminder", "old_reminder");
		renameDBTable("repeat", "old_repeat_v1");
		renameDBTable("tran", "old_tran");
	}

	private void backupV2Tables() {
		renameDBTable("budget", "budget_v2");
		renameDBTable("category", "category_v2");
		renameDBTable("category_tag", "category_tag_v2");
		renameDBTable("category_color", "category_color_v2");
		renameDBTable("reminder", "reminder_v2");
		renameDBTable("repeat", "repeat_v2");
		renameDBTable("tran", "tran_v2");
	}

	/**
	 * DROP TABLE is used without IF EXISTS, so a missing table throws and the remaining drops do
	 * not run.
	 */
	private void dropTables() {
		dropDbTable("budget");
		dropDbTable("category_color");
		dropDbTable("category_tag");
		dropDbTable("category");
		dropDbTable("reminder");
		dropDbTable("repeat");
		dropDbTable("tran");
	}

	/**
	 * Empties the tables but keeps them. AUTOINCREMENT counters are not reset, so new _id values
	 * continue past the old maximum.
	 */
	private void deleteContents() {
		mDb.execSQL("DELETE FROM budget");
		mDb.execSQL("DELETE FROM category");
		mDb.execSQL("DELETE FROM category_color");
		mDb.execSQL("DELETE FROM category_tag");
		mDb.execSQL("DELETE FROM reminder");
		mDb.execSQL("DELETE FROM repeat");
		mDb.execSQL("DELETE FROM tran");
	}

	private void restoreOriginalTable() {
		renameDBTable("old_budget_v1", "budget");
		renameDBTable("old_category", "category");
		renameDBTable("old_category_tag", "category_tag");
		renameDBTable("old_category_color", "category_color");
		renameDBTable("old_reminder", "reminder");
		renameDBTable("old_repeat_v1", "repeat");
		renameDBTable("old_tran", "tran");
	}

	private void migrateTablesV2() {
		// Copies each table into its *_v2 counterpart and rewrites integer foreign keys as uuids.
		// The correlated subqueries look up the current account, category, tran, repeat and
		// reminder rows by _id, so this must run while both the source tables and the *_v2 tables
		// exist. A key with no matching row, or one whose row has no uuid, becomes null.
		mDb.execSQL("INSERT INTO budget_v2(account_id, category_id, amount, currency, uuid, updated, deleted, sync) select (select account.uuid from account where account._id = budget.account_id) as account_id,  (select category.uuid from category where category._id = budget.category_id) as category_id, amount, currency, uuid, updated, deleted, sync from budget");
		// parent_id is resolved through the alias b, a second pass over category, so a child row
		// gets its parent's uuid.
		mDb.execSQL("insert into category_v2 (name, description, color, icon, type, parent_id, uuid, updated, deleted, sync) select name, description, color, icon, type, (select b.uuid from category b where b._id = a.parent_id), uuid, updated, deleted, sync from category a");
		mDb.execSQL("INSERT INTO category_color_v2 (category_id, color_code, uuid, updated, deleted, sync) SELECT (SELECT category.uuid FROM category WHERE category._id = category_color.category_id), color_code, uuid, updated, deleted, sync FROM category_color");
		// split_id points back into tran itself, so the alias a looks up the parent row's uuid in
		// the same table.
		mDb.execSQL("INSERT INTO tran_v2 (account_id, title, amount, tran_date, remarks, category_id, status, repeat_id, photo_id, split_id, transfer_account_id, uuid, updated, deleted, sync) SELECT (SELECT account.uuid FROM account WHERE account._id = tran.account_id),title, amount, tran_date, remarks, (SELECT category.uuid FROM category WHERE category._id = tran.category_id), status, (SELECT repeat.uuid FROM repeat where repeat._id = tran.repeat_id), photo_id, (SELECT a.uuid FROM tran a where a._id = tran.split_id), (SELECT account.uuid FROM account WHERE account._id = tran.transfer_account_id) , uuid, updated, deleted, sync FROM tran");
		mDb.execSQL("INSERT INTO category_tag_v2 (category_id, name, amount, last_amount, transfer_account_id,  uuid, updated, deleted, sync) SELECT (SELECT category.uuid FROM category WHERE category._id = category_tag.category_id), name, amount, last_amount, (SELECT account.uuid from account WHERE account._id = category_tag.transfer_account_id),  uuid, updated, deleted, sync FROM category_tag ");
		// Reminders whose transaction is missing or has no uuid are removed before copying, so
		// none reaches reminder_v2 with a null tran_id. A repeat that pointed at such a reminder
		// then gets a null reminder_id in the last statement.
		mDb.execSQL("DELETE FROM reminder where (SELECT tran.uuid FROM tran WHERE tran._id = reminder.tran_id) is null");
		mDb.execSQL("INSERT INTO reminder_v2 (tran_id, title, due_date, reminder_date, reminder_days, status, repeat_id, payment_date, uuid, updated, deleted, sync) SELECT (SELECT tran.uuid FROM tran WHERE tran._id = reminder.tran_id), title, due_date, reminder_date, reminder_days, status, (SELECT repeat.uuid FROM repeat WHERE repeat._id = reminder.repeat_id), payment_date, uuid, updated, deleted, sync FROM reminder");
		mDb.execSQL("INSERT INTO repeat_v2 (tran_id, reminder_id,  next_date, repeat, repeat_param, uuid, updated, deleted, sync) SELECT (SELECT tran.uuid FROM tran WHERE tran._id = repeat.tran_id), (SELECT reminder.uuid FROM reminder WHERE reminder._id = repeat.reminder_id), next_date, repeat, repeat_param, uuid, updated, deleted, sync from repeat");

	}

	/**
	 * Each rename fails if the production name is still taken. Any table already holding one of
	 * those names must be renamed or dropped first.
	 */
	private void renameTempToProductionTables() {
		renameDBTable("budget_v2", "budget");
		renameDBTable("category_v2", "category");
		renameDBTable("category_tag_v2", "category_tag");
		renameDBTable("category_color_v2", "category_color");
		renameDBTable("reminder_v2", "reminder");
		renameDBTable("repeat_v2", "repeat");
		renameDBTable("tran_v2", "tran");
	}

	private void renameDBTable(final String oldName, final String newName) {
		mDb.execSQL("ALTER TABLE " + oldName + " RENAME TO " + newName);
	}

	private void dropDbTable(final String tableName) {
		mDb.execSQL("DROP TABLE " + tableName);
	}


	private String ifEmptyReturn(final String str) {
		return DBTools.ifEmptyReturn(str, "0");
	}

	private String isEmpty(final String str) {
		return DBTools.isEmpty(str);
	}

	/**
	 * Returns an empty string when no row has this _id; a row whose uuid column is null yields
	 * null. tableName is concatenated into the SQL, so it must be a known table name.
	 */
	private String getUUID(final String tableName, final long rowId) {
		final Cursor cursor = mDb.rawQuery("SELECT " + KEY_UUID + " FROM "
				+ tableName + " where " + KEY_ROWID + " = " + rowId, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				final String uuid = cursor.getString(cursor
						.getColumnIndex(KEY_UUID));
				cursor.close();
				return uuid;
			}

			cursor.close();
		}
		return "";
	}



	/**
	 * Returns 0, not NOT_FOUND, when no row matches. String.valueOf turns a null uuid into the
	 * text "null", and that text is what gets matched.
	 */
	private long getID(final String table, final String uuid) {

		final String query = "SELECT _id FROM " + table + " where uuid = ?";
		final Cursor cursor = mDb.rawQuery(query,
				new String[] { String.valueOf(uuid) });
		long rowId = 0l;
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				rowId = cursor.getLong(cursor.getColumnIndex(KEY_ROWID));
				cursor.close();
			} else {
				cursor.close();
			}

		}
		return rowId;
	}

	private void deleteRepeatWithId(final long id) {
		// Repeats store the transaction uuid in tran_id, so the template transaction is found by
		// uuid. This is a soft delete: the repeat row stays, so the last statement can still read
		// its uuid by _id after it is marked deleted. Each statement reads currentTimeMillis
		// separately, so the three updated values may differ slightly.
		mDb.execSQL("UPDATE " + DATABASE_TABLE + " SET  "
				+ SyncObject.DELETED + " = 1 , " + SyncObject.UPDATED
				+ " = '" + System.currentTimeMillis() + "' WHERE "
				+ KEY_UUID + " = " + "(SELECT tran_id FROM repeat WHERE "
				+ KEY_ROWID + " = " + id + ")");
		mDb.execSQL("UPDATE repeat SET "
				+ SyncObject.DELETED + " = 1 , " + SyncObject.UPDATED
				+ " = '" + System.currentTimeMillis() + "' WHERE "
				+ KEY_ROWID + " = " + id);
		// Detaches every transaction that referenced this repeat, including the template marked
		// deleted above.
		mDb.execSQL("UPDATE "
				+ DATABASE_TABLE
				+ " SET " + KEY_REPEAT_ID + " = null , " + SyncObject.UPDATED + " = '"
				+ System.currentTimeMillis() + "' WHERE " + KEY_REPEAT_ID
				+ " = " + "(SELECT " + KEY_UUID + " FROM repeat WHERE "
				+ KEY_ROWID + " = " + id + ")");
	}

	/**
	 * True only when the repeat is not deleted, its transaction is not deleted, and that
	 * transaction has a transfer account.
	 */
	private boolean isTransferTransaction(final long id) {
		Cursor cyCursor = null;
		boolean status = false;
		final String query = "select 1 from " + DATABASE_TABLE + " where "
				+ "uuid" + " = " + "(SELECT tran_id FROM repeat WHERE "
				+ KEY_ROWID + " = " + id + " AND deleted = 0) AND "
				+ DBTools.isNotEmpty(KEY_TRANSFER_ACCOUNT_ID)
				+ " AND deleted = 0";
		cyCursor = mDb.rawQuery(query, null);
		if (cyCursor != null) {
			if (cyCursor.getCount() > 0) {
				status = true;
			}

			cyCursor.close();
		}
		return status;
	}


	/**
	 * Finds the repeat for the other leg of a transfer. That leg is a Template transaction on the
	 * transfer account with the same tran_date and the opposite transfer category. Returns -1 when
	 * the repeat or its transaction is deleted or missing, when either field is empty, or when the
	 * match has no positive _id.
	 */
	private long getXTransferRepeatId(final long repeatId) {
		final String query = "SELECT "
				+ KEY_TRAN_DATE
				+ ", "
				+ KEY_TRANSFER_ACCOUNT_ID
				+ ", "
				+ KEY_CATEGORY_ID
				+ " FROM "
				+ DATABASE_TABLE
				+ " WHERE "
				+ KEY_UUID
				+ " = "
				+ "(SELECT tran_id FROM repeat WHERE "
				+ KEY_ROWID
				+ " = "
				+ repeatId
				+ " AND deleted = 0) AND deleted = 0";

		Cursor cyCursor = mDb.rawQuery(query, null);

		String outward = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String inward = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

		long outId = -1;

		if (cyCursor != null) {
			try {
				cyCursor.moveToFirst();
				if (cyCursor.getCount() > 0) {
					long date = cyCursor.getLong(cyCursor
							.getColumnIndex(KEY_TRAN_DATE));
					String crossAccountId = cyCursor
							.getString(cyCursor
									.getColumnIndex(KEY_TRANSFER_ACCOUNT_ID));
					String categoryId = cyCursor.getString(cyCursor
							.getColumnIndex(KEY_CATEGORY_ID));

					if (TextUtils.isEmpty(crossAccountId)
							|| TextUtils.isEmpty(categoryId)) {
						// The finally block below still closes cyCursor on this early return.
						return -1l;
					}

					// the matching entry on the other account has the opposite transfer category
					if (categoryId.equals(outward)) {
						categoryId = inward;
					} else {
						// Any category that is not the outward one is treated as the inward leg,
						// so the search uses outward.
						categoryId = outward;
					}

					// If several transactions match, SQLite's scalar subquery compares against
					// only the first row it returns, so only one candidate repeat is tried.
					final String xQuery = "SELECT "
							+ KEY_ROWID
							+ " FROM repeat WHERE tran_id = (SELECT "
							+ KEY_UUID
							+ " FROM tran WHERE "
							+ KEY_TRAN_DATE
							+ " = "
							+ date
							+ " AND "
							+ KEY_ACCOUNT_ID
							+ " = ? AND "
							+ KEY_STATUS
							+ " = 'Template'"
							+ " AND " + KEY_CATEGORY_ID + " = ?)";

					Cursor xCursor = mDb.rawQuery(xQuery, new String[] {
							crossAccountId, categoryId });

					if (xCursor != null && xCursor.getCount() > 0) {
						try {
							xCursor.moveToFirst();
							outId = xCursor
									.getLong(xCursor.getColumnIndex(KEY_ROWID));

							if (outId <= 0) {
								outId = -1;
							}

						} finally {
							if (xCursor != null) {
								xCursor.close();
							}
						}

					} else if (xCursor != null) {
						xCursor.close();
					}

				}

			} finally {

				if (cyCursor != null) {
					cyCursor.close();
				}
			}
		}

		return outId;
	}



	/**
	 * Counts rows on the client through getCount; the alias total is never read.
	 */
	private int getDeviceCount() {
		int count = 0;
		final String query = "SELECT _id as total FROM master_devices";
		final Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}

		return count;
	}

	/**
	 * A null id returns false without running a query. A null cursor throws rather than being read
	 * as "not found".
	 */
	private boolean isDeviceIdExists(final String deviceId) {
		long count = 0;
		boolean result = false;

		if (deviceId == null) {
			return false;
		}

		final String query = "SELECT _id FROM master_devices WHERE device_id = ?";

		final Cursor c = mDb.rawQuery(query, new String[] { deviceId });

		if (c != null) {
			count = c.getCount();
			c.close();
			if (count > 0) {
				result = true;
			}
		} else {
			throw new NullPointerException("Device Query shouldn't be null");
		}

		return result;
	}

	/**
	 * Counts only rows that have no uuid yet. Unlike the other helpers, this one uses the cursor
	 * without a null check.
	 */
	private int getCount(final String table) {
		int count = 0;
		final Cursor cursor = mDb.query(table, null, SyncObject.UUID + " is null",
				null, null, null, null);
		LOG("table: " + table + " count: " + cursor.getCount());
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Any value above 0 is true. Zero, negative values and null (read as 0 by getInt) are false.
	 */
	private AccountSetting toAccountSetting(final Cursor cursor) {
		final long id = cursor.getLong(cursor
				.getColumnIndex(KEY_ROWID));
		final long accountId = cursor.getLong(cursor
				.getColumnIndex(KEY_ACCOUNT_ID));
		final boolean enabled = cursor.getInt(cursor
				.getColumnIndex("enabled")) > 0 ? true : false;
		final boolean showBalance = cursor.getInt(cursor
				.getColumnIndex("show_balance")) > 0 ? true
				: false;

		return new AccountSetting(id, accountId, enabled, showBalance);
	}


    /**
     * Turns account row ids into a quoted uuid list for a SQL IN clause. For ids ["3","7"] the
     * query uses "(3,7)" and the result looks like 'u3','u7'. The order follows the query, not the
     * input, and duplicate ids give one uuid.
     */
    public String accountIdsToAccountUUIDS(List<String> ids) {
        String accountIDStrings = "(" + TextUtils.join(",", ids) + ")";
        String select = "SELECT a.uuid FROM account a " +
                "WHERE a._id in " + accountIDStrings;
        Cursor cursor = mDb.rawQuery(select, null);
        List<String> uuIDs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                uuIDs.add(cursor.getString(cursor.getColumnIndex("uuid")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each uuid is wrapped in single quotes so the result can go straight into an IN list on a
        // text column. With no matches the result is just two quotes.
        return "'" + TextUtils.join("','", uuIDs) + "'";
    }

    /**
     * Stamps every write with the current time in milliseconds. Only new rows get a uuid, and a
     * delete only sets a flag. Calling this again with isNew replaces the uuid already in values.
     */
    public void addSyncContents(ContentValues values, boolean isNew, boolean isDelete) {
        long updated = System.currentTimeMillis();

        values.put(SyncObject.UPDATED, updated);

        if (isNew) {
            String uuID = Utils.uuid();
            values.put(SyncObject.UUID, uuID);
        }

        if (isDelete) {
            values.put(SyncObject.DELETED, 1);
        }
    }

    /**
     * Adds the archived amount to the account's start balance. For example, a start balance of
     * 100.00 and deleted of 25.5 becomes 125.50. Only start_balance and UPDATED are written, so
     * the uuid and deleted flag stay as they are.
     */
    public void adjustBalanceAfterArchive(String accountName, double deleted, StringBuffer sb) {
        long accountID = getAccountID(accountName);
        final Account account = fetchAccountObj(accountID);
        DecimalFormat decFormat = new DecimalFormat();
        // Two fixed decimals in the note, so 5 prints as "5.00".
        decFormat.applyPattern("0.00");
        double balance = account.getStartBalance() + deleted;
        if (sb != null) {
            sb.append("\n");
            sb.append("Note:\n");
            sb.append(account.getName() + "'s balance adjusted from " + decFormat.format(account.getStartBalance()) + " to " + decFormat.format(balance) + "\n");
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("start_balance", balance);
        initialValues.put(SyncObject.UPDATED, System.currentTimeMillis());
        mDb.update("account", initialValues, "_id= " + accountID, null);
    }


    /**
     * Each currency code goes into both currency and currency_symbol with the same symbol. Keep
     * the pairs in step when adding a code. decimal_places is 0, 2 or 3 per currency.
     */
    public static void upgrade29(SQLiteDatabase db) {
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BTC','\u0e3f',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BTC','\u0e3f','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JOD','JD',0,'Y', 3,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JOD','JD','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KES','KSh',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KES','KSh','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KHR','\u17db',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KHR','\u17db','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KWD','K.D.',0,'Y', 3,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KWD','K.D.','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LAK','\u20ad',0,'Y', 0,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LAK','\u20ad','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NGN','\u20a6',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NGN','\u20a6','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('OMR','\ufdfc',0,'Y', 3,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('OMR','\ufdfc','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SDG','\u062c.\u0633.\u200f',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SDG','\u062c.\u0633.\u200f','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XPF','F\u200f',0,'Y', 0,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XPF','F\u200f','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('UAH','\u200e\u20b4\u200f',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('UAH','\u200e\u20b4\u200f','Y')");
    }

    /**
     * Registers this device once. The device count is read before the insert, so it counts only
     * earlier devices.
     */
    public void checkDeviceID() {
        String deviceId = DeviceID.getDeviceId(mCtx);
        boolean deviceExists = isDeviceIdExists(deviceId);
        if (!deviceExists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_id", deviceId);
            int count = getDeviceCount();
            if (count == 0) {
                // the first registered device becomes the master device.
                contentValues.put("master", 1);
            }
            addSyncContents(contentValues, true, false);
            mDb.insert("master_devices", null, contentValues);
        }
    }


    /**
     * Copies only transactions that are not part of a split; for a split transaction nothing is
     * written. The copy keeps its date and status but carries no repeat, split, reminder or due
     * date link.
     */
    public void copyTran(long tranID) {
        Tran tran = fetchTranObj(tranID);
        if (tran.getSplitId() == 0) {
            createTran(tran.getAccountId(), tran.getPayee(), tran.getAmount(),
                    tran.getRemarks(), tran.getCategoryId(),
                    tran.getTranDate(), tran.getStatus(),
                    0, 0, 0, tran.getPhotoId(),
                    tran.getTransferAccountId(), tran.getProjectId(), 0, 0);
        }
    }

    public long createAccount(Account account) {
        long rowID = createAccount(account.getName(), account.getDescription(),
                account.getStartBalance(), account.getMonthlyBudget(),
                account.getCurrency(), account.getDefaultTranStatus(),
                account.getExcludeFromTotal(), account.getColor(),
                account.getIconIdentifier(), account.isHidden());
        return rowID;
    }

    /**
     * Returns the insert row id, or -1 when SQLiteDatabase.insert fails. No sync columns are added
     * to this row.
     */
    @Nullable
    public long createAccountSetting(long accountId, boolean enabled, boolean showBalance) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_id", accountId);
        contentValues.put("enabled", enabled ? 1 : 0);
        contentValues.put("show_balance", showBalance ? 1 : 0);
        return mDb.insert("account_settings", null, contentValues);
    }

    /**
     * The account and category are stored by uuid, not by row id.
     */
    public long createBudget(long accountID, long categoryID, double amount, String currency) {
        ContentValues initialValues = new ContentValues();
        String categoryUUID = getCategoryUUID(categoryID);
        initialValues.put("account_id", getAccountUUID(accountID));
        initialValues.put("category_id", categoryUUID);
        initialValues.put("amount", amount);
        initialValues.put("currency", currency);
        addSyncContents(initialValues, true, false);
        return mDb.insert("budget", null, initialValues);
    }

    /**
     * The parent is stored by uuid. Returns -1 on SQLException.
     */
    public long createCategory(String name, String description, String color, String type, long parentID, String iconName) {
        String parentUUID = getCategoryUUID(parentID);
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("description", description);
        initialValues.put("color", color);
        initialValues.put("type", type);
        initialValues.put("icon", iconName);
        initialValues.put("parent_id", parentUUID);

        mDb.beginTransaction();
        try {
            addSyncContents(initialValues, true, false);
            long rowID = mDb.insert("category", null, initialValues);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return -1;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * A category id of 0 means no category with this name exists. updated is set 5000 ms ahead of
     * now, so this row is newer than rows stamped at the current time.
     */
    public void createOthersIfNotExists(String name) {
        long id = getCategoryIdBySingleName(name);
        long updatedUTC = System.currentTimeMillis() + 5000;
        if (id == 0) {
            mDb.execSQL("insert into category(name, color, type,uuid, updated) " +
                    "values('" + mCtx.getString(R.string.others) + "','D74F0F', 'E','" + Utils.uuid() + "','" + updatedUTC + "')");
        }
    }

    /**
     * Payees live in category_tag, and a new payee starts with amount equal to last_amount. This
     * returns 0 on SQLException, unlike createCategory's -1.
     */
    public long createPayee(String name, long categoryID, double amount) {
        ContentValues initialValues = new ContentValues();
        String categoryUUID = getCategoryUUID(categoryID);
        initialValues.put("category_id", categoryUUID);
        initialValues.put("name", name);
        initialValues.put("last_amount", amount);
        initialValues.put("amount", amount);
        mDb.beginTransaction();
        try {
            addSyncContents(initialValues, true, false);
            long rowID = mDb.insert("category_tag", null, initialValues);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return 0;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * activated is stored as 1 or 0.
     */
    public long createProject(String name, String description, String color, String currency, double budget, boolean activate) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", description);
        values.put("color", color);
        values.put("currency", currency);
        values.put("budget", budget);
        values.put("activated", activate ? 1 : 0);
        mDb.beginTransaction();
        try {
            addSyncContents(values, true, false);
            long rowID = mDb.insert("project", null, values);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return 0;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Creates a reminder and its Open transaction in one database transaction, and inserts or
     * updates the payee named by title. When repeat is non-zero it first writes a Template
     * transaction, a Template reminder and a repeat row that links them. Returns the Open
     * transaction's row id, or -1 after rolling everything back.
     */
    public long createReminder(String title,
                               double amount,
                               String remarks,
                               long categoryID,
                               long dueDate,
                               long reminderDays,
                               long reminderDate,
                               long repeatID,
                               long repeat,
                               long repeatParam,
                               long nextDate,
                               String photoID,
                               long transferAccountId,
                               long type,
                               long max) {
        ContentValues values = new ContentValues();
        String categoryUUID = getCategoryUUID(categoryID);
        String transferAccountUUID = getAccountUUID(transferAccountId);
        values.put("category_id", categoryUUID);
        values.put("transfer_account_id", transferAccountUUID);
        values.put("title", title);
        values.put("amount", amount);
        values.put("remarks", remarks);
        values.put("photo_id", photoID);
        ContentValues values2 = new ContentValues();
        values2.put("repeat_id", getRepeatUUID(repeatID));
        values2.put("title", title);
        values2.put("due_date", dueDate);
        values2.put("reminder_days", reminderDays);
        values2.put("reminder_date", reminderDate);
        String tableName = "";
        // A payee with the same title decides between insert and update.
        Payee payee = fetchPayeeObj(title);
        if (payee == null) {
            tableName = "insert";
        } else {
            tableName = "update";
        }
        mDb.beginTransaction();
        try {
            if (tableName == "insert") {
                // A new payee starts with amount 0 and last_amount set to this amount. Quotes in
                // the title are doubled for the SQL literal.
                mDb.execSQL("INSERT INTO category_tag " +
                        "(category_id, name, amount, last_amount, transfer_account_id, " +
                        SyncObject.UUID + ", " + SyncObject.UPDATED + ")  " +
                        "VALUES " +
                        "('" + categoryUUID + "', '" + title.replace("'", "''") + "',0," + amount + ",'" + transferAccountUUID + "', '" + Utils.uuid() + "', '" + System.currentTimeMillis() + "')");
            } else if (tableName.equals("update")) {
                // An amount becomes the payee's amount only when it repeats the last one. With
                // last_amount 20, a new 20 sets amount to 20, while a new 25 only sets last_amount
                // to 25.
                if (amount == payee.getLastAmount()) {
                    payee.setAmount(amount);
                } else {
                    payee.setLastAmount(amount);
                }
                mDb.execSQL("UPDATE category_tag SET " +
                        "category_id = '" + categoryUUID + "' ,  " +
                        "amount = " + payee.getAmount() + " ,  " +
                        "last_amount = " + payee.getLastAmount() + " ,  " +
                        "transfer_account_id = '" + transferAccountUUID + "' , " +
                        SyncObject.UPDATED + "='" + System.currentTimeMillis() + "' " +
                        " WHERE name ='" + title.replace("'", "''") + "'");
            }
            ContentValues contentRepeat = new ContentValues();
            if (repeat != 0) { // this is a repeat tran
                contentRepeat.put("repeat", repeat);
                contentRepeat.put("repeat_param", repeatParam);
                // The stored next_date is moved back by reminderDays. createRepeatReminder adds
                // reminderDays back to get the due date.
                long nextDate2 = Common.dateAdd(nextDate, reminderDays * -1);
                contentRepeat.put("next_date", nextDate2);
                contentRepeat.put("type", type);
                // A non-zero type counts occurrences. current starts at 1 and the remarks are
                // tagged, for example "(1/12)" when max is 12.
                if (type != 0) {
                    contentRepeat.put("current", 1);
                    String remarks2 = CommentUtils.getInstance().replace(remarks, "(" + 1 + "/" + max + ")");
                    values.put("remarks", remarks2);
                }
                contentRepeat.put("max", max);
                values.put("status", "Template");
                addSyncContents(values, true, false);
                mDb.insert("tran", null, values);
                // The template reminder points at the uuid that addSyncContents just put into
                // values.
                values2.put("tran_id", values.getAsString("uuid"));
                values2.put("status", "Template");
                addSyncContents(values2, true, false);
                mDb.insert("reminder", null, values2);
                contentRepeat.put("reminder_id", values2.getAsString("uuid"));
                addSyncContents(contentRepeat, true, false);
                mDb.insert("repeat", null, contentRepeat);
                // From here on the Active reminder points at the new repeat row, not at repeatID.
                values2.put("repeat_id", contentRepeat.getAsString("uuid"));
            }
            values.put("status", "Open");
            // values is reused, so this call gives the Open transaction a new uuid, different from
            // the template's. Its remarks keep any "(1/max)" tag.
            addSyncContents(values, true, false);
            long rowID = mDb.insert("tran", null, values);

            // The uuid is read back by row id from the row just inserted.
            values2.put("tran_id", getTranUUID(rowID));
            values2.put("status", "Active");
            // values2 is reused as well, so the Active reminder gets its own uuid.
            addSyncContents(values2, true, false);
            mDb.insert("reminder", null, values2);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Needs a cursor positioned on a row with the repeat and reminder columns read below. The
     * stored uuids are turned back into ids because createReminder takes ids.
     */
    public void createRepeatReminder(Cursor cursor) {
        String categoryUUID = cursor.getString(cursor.getColumnIndex("category_id"));
        String repeatUUID = cursor.getString(cursor.getColumnIndex("repeat_id"));
        String transferAccountUUID = cursor.getString(cursor.getColumnIndex("transfer_account_id"));
        long categoryID = getCategoryID(categoryUUID);
        long repeatID = getRepeatID(repeatUUID);
        long transferAccountID = getAccountID(transferAccountUUID);

        String title = cursor.getString(cursor.getColumnIndex("title"));
        String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
        double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        long nextDate = cursor.getLong(cursor.getColumnIndex("next_date"));
        long reminderDays = cursor.getLong(cursor.getColumnIndex("reminder_days"));
        // Reverses the reminderDays shift applied when next_date was stored.
        long dueDate = Common.dateAdd(nextDate, reminderDays);
        long repeat = cursor.getLong(cursor.getColumnIndex("repeat"));
        long repeatParam = cursor.getLong(cursor.getColumnIndex("repeat_param"));
        long type = cursor.getLong(cursor.getColumnIndex("type"));
        // In a counted series the tag is current + 1. With current 2 and max 12 the remarks get
        // "(3/12) ".
        if (type != 0) {
            long current = cursor.getLong(cursor.getColumnIndex("current"));
            long max = cursor.getLong(cursor.getColumnIndex("max"));
            remarks = CommentUtils.getInstance().replace(remarks, "(" + (current + 1) + "/" + max + ") ");
        }
        // repeat is 0, so no new template is written. The reminder links to the existing repeat
        // row through repeatID.
        createReminder(title,
                amount,
                remarks,
                categoryID,
                dueDate,
                reminderDays,
                nextDate,
                repeatID,
                0,
                0,
                0,
                "",
                transferAccountID,
                0,
                0);
        // The reminder is written first, and next_date then moves to the occurrence after dueDate,
        // again shifted back by reminderDays.
        ContentValues me = new ContentValues();
        long nextDate2 = Repeat.getNextOccurrenceDate(repeat, repeatParam, dueDate);
        me.put("next_date", Common.dateAdd(nextDate2, reminderDays * -1));
        addSyncContents(me, false, false);
        mDb.update("repeat", me, "_id=" + repeatID, null);
    }

    /**
     * Inserts one occurrence of a repeating transaction and advances that repeat's next_date from
     * the transaction date, both in one database transaction. Widgets are refreshed even when the
     * insert fails.
     */
    public long createRepeatTran(Tran tran, long repeat, long repeatParam) {
        ContentValues values = new ContentValues();

        String accountUUID = getAccountUUID(tran.getAccountId());
        String categoryUUID = getCategoryUUID(tran.getCategoryId());
        String transferAccountUUID = getAccountUUID(tran.getTransferAccountId());
        String repeatUUID = getRepeatUUID(tran.getRepeatId());
        String projectUUID = getProjectUUID(tran.getProjectId());

        values.put("account_id", accountUUID);
        values.put("category_id", categoryUUID);
        values.put("repeat_id", repeatUUID);
        values.put("transfer_account_id", transferAccountUUID);
        // transfer: an outward transfer is converted into the target account's currency
        if (tran.getTransferAccountId() != 0) {
            // Only outward transfers are converted. Inward transfers and plain transactions keep
            // their amount.
            if (tran.getCategoryId() == Common.OUTWARD_TRANSFER_CATEGORY_ID) {
                String fromAccountCurrency = getCurrencyByAccountId(tran.getAccountId());
                String toAccountCurrency = getCurrencyByAccountId(tran.getTransferAccountId());
                double rate = ExchangeRateManager.getExchangeRate(mCtx, fromAccountCurrency, toAccountCurrency);
                // A rate of 0, NaN or infinity means no rate was found, and the amount is put
                // unconverted. With amount 100 and rate 0.9 the stored amount is 90.
                boolean noRate = rate == 0 || Double.isNaN(rate) || Double.isInfinite(rate);
                values.put("amount", noRate ? tran.getAmount() : tran.getAmount() * rate);
            } else {
                values.put("amount", tran.getAmount());
            }
        } else {
            values.put("amount", tran.getAmount());
        }

        values.put("title", tran.getPayee());
        values.put("tran_date", tran.getTranDate());
        values.put("remarks", tran.getRemarks());
        values.put("status", tran.getStatus());
        values.put("project_uuid", projectUUID);

        mDb.beginTransaction();
        try {
            addSyncContents(values, true, false);
            long rowID = mDb.insert("tran", null, values);

            ContentValues values2 = new ContentValues();
            long nextDate = Repeat.getNextOccurrenceDate(repeat, repeatParam, tran.getTranDate());
            values2.put("next_date", nextDate);
            addSyncContents(values2, false, false);
            mDb.update("repeat", values2, "_id=" + tran.getRepeatId(), null);

            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return -1;
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
    }

    /**
     * IF NOT EXISTS makes repeat calls leave existing tables alone. Every table links by text uuid
     * and carries uuid UNIQUE, updated, deleted and sync, so inserting a duplicate uuid fails.
     */
    protected void createTablesV2() {
        // budget
        mDb.execSQL("CREATE TABLE IF NOT EXISTS budget_v2 (" +
                "_id integer primary key autoincrement, " +
                "account_id text null, " +
                "category_id text null, " +
                "amount numeric not null, " +
                "currency text, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // transaction
        mDb.execSQL("CREATE TABLE IF NOT EXISTS tran_v2 (" +
                "_id integer primary key autoincrement, " +
                "account_id text null, " +
                "title text not null, " +
                "amount numeric not null, " +
                "tran_date integer null, " +
                "remarks text not null, " +
                "category_id text null, " +
                "status text null, " +
                "repeat_id text null, " +
                "photo_id text null, " +
                "split_id text null, " +
                "transfer_account_id text null, " +
                "uuid text UNIQUE, " +
                "project_uuid text null, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // category
        mDb.execSQL("CREATE TABLE IF NOT EXISTS category_v2 (" +
                "_id integer primary key autoincrement, " +
                "name text not null, " +
                "description text null, " +
                "color text not null, " +
                "icon text, " +
                "type text null, " +
                "parent_id text, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // category color

        mDb.execSQL("CREATE TABLE IF NOT EXISTS category_color_v2 (" +
                "_id integer primary key autoincrement, " +
                "category_id text null, " +
                "color_code text not null, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // payee
        mDb.execSQL("CREATE TABLE IF NOT EXISTS category_tag_v2 (" +
                "_id integer primary key autoincrement, " +
                "category_id text, " +
                "name text not null, " +
                "amount numeric null, " +
                "last_amount numeric null, " +
                "transfer_account_id text, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // reminder
        mDb.execSQL("CREATE TABLE IF NOT EXISTS reminder_v2 (" +
                "_id integer primary key autoincrement, " +
                "tran_id text not null, " +
                "title text not null, " +
                "due_date integer not null, " +
                "reminder_date integer null, " +
                "reminder_days integer null, " +
                "status text null, " +
                "repeat_id text null, " +
                "payment_date integer, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // repeat
        mDb.execSQL("CREATE TABLE IF NOT EXISTS repeat_v2 (" +
                "_id integer primary key autoincrement, " +
                "tran_id text null, " +
                "reminder_id text null, " +
                "next_date integer null, " +
                "repeat integer null, " +
                "repeat_param integer null, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0, " +
                "type integer default 0, " +
                "completed integer default 0, " +
                "current integer default 0, " +
                "max integer default 0);");
    }

    /**
     * Wraps createTranWithoutTran in its own database transaction. Returns -1 on SQLException, and
     * widgets are refreshed whether or not the insert succeeded.
     */
    public long createTran(
            long accountID,
            String payee,
            double amount,
            String remarks,
            long categoryID,
            long tranDate,
            String status,
            long repeatId,
            long splitId,
            long reminderId,
            String photoId,
            long transferAccountId,
            long projectId,
            long dueDate,
            long updatedUtc) {
        long rowId;

        mDb.beginTransaction();
        try {
            rowId = createTranWithoutTran(accountID,
                    payee,
                    amount,
                    remarks,
                    categoryID,
                    tranDate,
                    status,
                    repeatId,
                    splitId,
                    reminderId,
                    photoId,
                    transferAccountId,
                    projectId,
                    dueDate,
                    updatedUtc);
            mDb.setTransactionSuccessful();
            return rowId;
        } catch (SQLException e) {
            return -1;
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
    }

    /**
     * This upserts the payee, optionally writes a template and repeat row, then inserts the
     * transaction. It returns the row id from that last insert, or -1 if that insert fails. It
     * opens no transaction of its own.
     */
    public long createTranWithoutTran(long accId, String title, double amount, String remarks,
                                      long categoryId, long sdate, String status, long repeat, long repeat_param, long next_date,
                                      String photo_id, long transfer_acc_id, long projectId, long type, long max)
            throws SQLException {

        ContentValues initialValues = new ContentValues();

        String accountUUID = getAccountUUID(accId);
        String categoryUUID = getCategoryUUID(categoryId);
        String transferAccUUID = getAccountUUID(transfer_acc_id);
        String projectUUID = getProjectUUID(projectId);

        initialValues.put("account_id", accountUUID);
        initialValues.put("category_id", categoryUUID);
        initialValues.put("transfer_account_id", transferAccUUID);
        initialValues.put("title", title);
        initialValues.put("amount", amount);
        initialValues.put("tran_date", sdate);
        initialValues.put("remarks", remarks);
        initialValues.put("status", status);
        initialValues.putNull("repeat_id");
        initialValues.put("photo_id", photo_id); //photo added
        initialValues.put("project_uuid", projectUUID); //project added

        //check if payee exists or not
        String action = "insert";
        // Payees are matched by title, and the update below changes every category_tag row with
        // that name.
        Payee payee = fetchPayeeObj(title);
        if (payee == null) {
            action = "insert";
        } else {
            action = "update";
        }


        //add or update payee
        if (action == "insert") {
            // A new payee starts with amount 0 and the entered amount as last_amount.
            String insertPayee = "INSERT INTO category_tag (category_id, name, amount," +
                    " last_amount, transfer_account_id, " + SyncObject.UUID + ", " + SyncObject.UPDATED + ") VALUES (" +
                    "?, ?,0," + amount + ",?, '" + Utils.uuid() + "', '" + System.currentTimeMillis() + "')";

            mDb.execSQL(insertPayee, new Object[]{String.valueOf(categoryUUID), title,
                    String.valueOf(transferAccUUID)});

        } else if (action.equals("update")) {
            double payee_amount = 0;
            double payee_last_amount = 0;

            // A repeated amount becomes the payee's usual amount, while a new one only replaces
            // last_amount. For example, with last_amount 20, entering 20 sets amount to 20;
            // entering 25 sets last_amount to 25 and keeps amount.
            if (amount == payee.getLastAmount()) {
                payee_amount = amount;
                payee.setAmount(payee_amount);
            } else {
                payee_last_amount = amount;
                payee.setLastAmount(payee_last_amount);
            }

            String updatePayee = "UPDATE category_tag SET category_id = ?, amount = " +
                    payee.getAmount() + ", last_amount = " + payee.getLastAmount() + ", transfer_account_id = ?, " +
                    SyncObject.UPDATED + "= " + System.currentTimeMillis() + " WHERE" +
                    " name = ?";

            mDb.execSQL(updatePayee, new Object[]{String.valueOf(categoryUUID),
                    String.valueOf(transferAccUUID), title});

        }

        // With a repeat, three rows are written in order: the template tran, the repeat row that
        // references it, then the real tran.
        if (repeat != 0) {
            ContentValues initialValues_repeat = new ContentValues();
            // adding repeat entry in repeat table
            initialValues_repeat.put("repeat", repeat);
            initialValues_repeat.put("repeat_param", repeat_param);
            initialValues_repeat.put("next_date", next_date);
            initialValues_repeat.put("type", type);
            if (type == 1) {
                initialValues_repeat.put("current", 1);
                // This is put before the template insert, so the template and the first
                // transaction both carry the counter. For example, max 12 and remarks "Rent" give
                // "(1/12) Rent".
                initialValues.put("remarks", "(1/" + max + ") " + remarks); // change remarks & set for first inst back to 1 for ins type
            }
            initialValues_repeat.put("max", max);

            initialValues.put("status", "Template");
            addSyncContents(initialValues, true, false);
            mDb.insert("tran", null, initialValues);

            // The repeat row points at the template by the uuid that addSyncContents stored in
            // initialValues.
            initialValues_repeat.put("tran_id", initialValues.getAsString("uuid"));
            addSyncContents(initialValues_repeat, true, false);
            mDb.insert("repeat", null, initialValues_repeat);

            // This is set only after the template insert. The template row keeps the null
            // repeat_id from above, and only the real transaction links to the repeat.
            initialValues.put("repeat_id", initialValues_repeat.getAsString("uuid"));
        }
        // This restores the caller's status, because initialValues is reused from the "Template"
        // insert.
        initialValues.put("status", status);
        addSyncContents(initialValues, true, false);
        return mDb.insert("tran", null, initialValues);
    }

    public long createTransferTran(long from_acc_id, long to_acc_id, String title,
                                   double amount, String remarks, long categoryId, long sdate,
                                   String status, long repeat, long repeat_param, long next_date, String photo_id, long projectId, long type, long max) throws SQLException {

        // id stays 0 when the inner call throws SQLException and the transaction rolls back.
        // Widgets are refreshed either way.
        long id = 0;
        mDb.beginTransaction();
        try {
            id = createTransferTranWithoutTran(from_acc_id, to_acc_id, title, amount, remarks, categoryId, sdate, status, repeat, repeat_param, next_date, photo_id, projectId, type, max);
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
        return id;
    }

    public long createTransferTranWithoutTran(long from_acc_id, long to_acc_id, String title,
                                              double amount, String remarks, long categoryId, long sdate,
                                              String status, long repeat, long repeat_param, long next_date, String photo_id, long projectId, long type, long max) throws SQLException {
        // Normalising the sign makes the outgoing leg always negative and the incoming leg always
        // positive, whatever sign the caller passes.
        if (amount < 0)
            amount *= -1;
        String to_account = getAccountNameById(to_acc_id);
        String from_account = getAccountNameById(from_acc_id);
        long out_cat = getCategoryIdByName(mCtx.getString(R.string.transfer_outward));
        long in_cat = getCategoryIdByName(mCtx.getString(R.string.transfer_inward));
        // This is the outgoing leg: it is booked on the source account with the outward category,
        // and its transfer account is the destination.
        long id = createTranWithoutTran(from_acc_id,
                mCtx.getString(R.string.transfer_to) + " " + to_account, -1 * amount,
                remarks, out_cat, sdate, status, repeat, repeat_param, next_date, photo_id, to_acc_id, projectId, type, max);

        // The incoming leg is added only when no pair (0) is found for the outgoing row. With
        // repeat != 0, each leg gets its own template and repeat row.
        if (getXferTranPairId(id) == 0) {

            createTranWithoutTran(to_acc_id, mCtx.getString(R.string.em_transfer_from)
                            + " " + from_account, amount, remarks, in_cat, sdate, status, repeat,
                    repeat_param, next_date, photo_id, from_acc_id, projectId, type, max);
        }
        // This returns the id of the outgoing leg.
        return id;
    }

    /**
     * This is a physical delete by uuid, while deleteForSync only sets the deleted flag.
     */
    public long delete(String table, SyncObject syncobj) {
        return mDb.delete(table, SyncObject.UUID + "= ?", new String[]{syncobj.getUuid()});
    }

    /**
     * This soft-deletes the account and its repeats, transactions and budgets in one transaction.
     * The account is matched by _id and the others by its UUID. On SQLException everything rolls
     * back and false is returned.
     */
    public boolean deleteAccount(long account_id) {
        mDb.beginTransaction();
        try {
            // get UUID for account_id
            String accountUUID = getAccountUUID(account_id);
            //set delete field to true for corresponding repeated tran
            mDb.execSQL(
                    "update repeat" +
                            " set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE uuid = " +
                            "(SELECT repeat_id FROM tran" +
                            " WHERE account_id = ?)", new Object[]{String.valueOf(accountUUID)});
            //set delete field to true for corresponding transactions
            mDb.execSQL("update tran  " +
                    " set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE account_id = ?", new Object[]{String.valueOf(accountUUID)});
            //set delete field to true for corresponding budgets
            mDb.execSQL("update budget" +
                    " set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE account_id = ?", new Object[]{String.valueOf(accountUUID)});
            //set delete field to true
            mDb.execSQL("update account" +
                    " set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE _id = " + account_id);

            // This runs inside the same transaction, so the settings removal rolls back with the
            // rest.
            deleteAccountSetting(account_id);

            mDb.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
    }

    @Nullable
    public boolean deleteAccountSetting(long account_id) {
        if (mCtx != null) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCtx);
            // The notification id is the account id truncated to int.
            notificationManager.cancel((int) account_id);
        }
        // This returns true only if a settings row was removed.
        return mDb.delete("account_settings", "account_id=?", new String[]{String.valueOf(account_id)}) > 0;
    }

    public int deleteAllPayee(ArrayList<String> payeesId) {
        int rtn = -1;
        String payeeIDs = "";
        // An empty list leaves no IN list, so the statement fails and -1 is returned.
        if (payeesId.size() > 0) {
            payeeIDs = inPlaceholders(payeesId.size());
        }

        mDb.beginTransaction();
        try {
            mDb.execSQL(
                    "update category_tag set " + SyncObject.DELETED + " = '1' , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'"
                            + " WHERE _id IN " + payeeIDs, payeesId.toArray());
            mDb.setTransactionSuccessful();
            // This is the number of ids passed in, not rows changed.
            rtn = payeesId.size();
        } catch (SQLException e) {
            rtn = -1;
        } finally {
            mDb.endTransaction();
        }

        return rtn;
    }

    public int deleteAllTran(ArrayList<String> trans) {
        int rtn = -1;
        String transIDs = "";
        ArrayList<Object> transArgs = new ArrayList<Object>(trans);

        // Transfer counterparts are appended to the arguments, and the placeholders are sized from
        // transArgs so their count matches the bind values.
        if (trans.size() > 0) {
            Long[] tranTranXfer = getPossibleTransferTransList(trans);
            long xferTran = -1;
            for (int i = 0; i < tranTranXfer.length; ++i) {
                xferTran = getXferTranPairId(tranTranXfer[i]);
                if (xferTran != 0) {
                    transArgs.add(xferTran);
                }
            }
            transIDs = inPlaceholders(transArgs.size());
        }
        mDb.beginTransaction();
        try {
            mDb.execSQL(
                    "update tran set " + SyncObject.DELETED + " = '1'  , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE _id"
                            + " IN " + transIDs, transArgs.toArray());
            mDb.execSQL(
                    "update tran set " + SyncObject.DELETED + " = '1'  , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE split_id"
                            + " IN " + transIDs, transArgs.toArray());
            mDb.setTransactionSuccessful();
            // This is the number of ids passed in, not counting added counterparts or rows
            // actually changed.
            rtn = trans.size();
        } catch (SQLException e) {
            rtn = -1;
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }

        return rtn;
    }

    /**
     * This is a physical delete. endDate is inclusive, only the listed statuses are removed, and
     * the result is the number of rows removed.
     */
    public int deleteArchiveTransactionData(String accountUUID, long endDate) {

        return mDb.delete("tran", "account_id= ?"
                + " AND tran_date <= '" + endDate
                + "' AND status IN ('C', 'V', 'U', 'R') ", new String[]{String.valueOf(accountUUID)});
    }

    /**
     * For example, 3 gives "(?,?,?)" and 0 gives "()".
     */
    private static String inPlaceholders(int count) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    public boolean deleteBudget(long id) {
        mDb.beginTransaction();
        try {
            mDb.execSQL(
                    "update budget" +
                            " set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' " +
                            " WHERE _id = " + id);
            mDb.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            mDb.endTransaction();
        }
    }

    public boolean deleteCategory(long catId) {

        // The fallback category is looked up by its localised name.
        long othersCatId = getCategoryIdByName(mCtx.getString(R.string.others));

        boolean rtn = false;

        String othersCatUUID = getCategoryUUID(othersCatId);
        // UUIDs are read before the transaction, while the category is not yet marked deleted.
        String catUUID = getCategoryUUID(catId);

        mDb.beginTransaction();

        try {

            //mark the category as deleted
            mDb.execSQL(
                    "update category set "
                            + SyncObject.DELETED + " = '1' , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'"
                            + " WHERE _id = " + catId);
            //delete budget with this category
            mDb.execSQL(
                    "update budget set "
                            + SyncObject.DELETED + " = '1' , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'"
                            + " WHERE category_id = ?", new Object[]{String.valueOf(catUUID)});

            //update tran with others category
            mDb.execSQL("UPDATE tran" +
                    " SET category_id =  ? , "
                    + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE category_id =  ?", new Object[]{String.valueOf(othersCatUUID), String.valueOf(catUUID)});

            //update payees with others category
            mDb.execSQL(
                    "UPDATE category_tag SET category_id =  ? , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                            " WHERE category_id =  ?", new Object[]{String.valueOf(othersCatUUID), String.valueOf(catUUID)});

            //clear the parent of subcategories of this category
            mDb.execSQL(
                    "UPDATE category SET parent_id = null  , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                            " WHERE parent_id = ?", new Object[]{String.valueOf(catUUID)});

            mDb.setTransactionSuccessful();
            rtn = true;
        } catch (SQLException e) {
            rtn = false;
        } finally {
            mDb.endTransaction();
        }
        return rtn;
    }

    /**
     * This soft-deletes the row through update, so the change carries an updated row rather than a
     * missing one.
     */
    public long deleteForSync(String table, SyncObject syncobj) {
        syncobj.setDeleted(true);
        return update(table, syncobj);
    }

    public boolean deletePayee(long payeeId) {
        mDb.beginTransaction();
        try {
            mDb.execSQL("update category_tag" +
                    " set " + SyncObject.DELETED + " = '1' , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE _id ='" + payeeId + "'");

            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            return false;
        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    public boolean deleteProject(long projectId) {
        String projectUUID = getProjectUUID(projectId);
        boolean result = false;
        mDb.beginTransaction();
        try {
            mDb.execSQL("update project" +
                    " set " + SyncObject.DELETED + " = '1' , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE _id = " + projectId);

            // detach transactions from the deleted project
            mDb.execSQL("UPDATE tran" +
                    " SET project_uuid = null , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE project_uuid = ?", new Object[]{String.valueOf(projectUUID)});

            mDb.setTransactionSuccessful();
            result = true;
        } catch (SQLException e) {
        } finally {
            mDb.endTransaction();
        }
        return result;
    }

    public boolean deleteReminder(long tranId) {
        // get repeat id from the reminder
        String repeatUUID = null;
        long repeatId = 0;


        Cursor cursor = mDb.rawQuery("SELECT repeat_id FROM reminder WHERE reminder.deleted = 0 AND _id = " + tranId, null);
        if (cursor != null) {
            cursor.moveToFirst();
            repeatUUID = cursor.getString(cursor.getColumnIndex("repeat_id"));
            repeatId = getRepeatID(repeatUUID);
            cursor.close();
        }

        // count the reminders of the same repeat
        int cnt = 0;

        // This count is taken before the transaction, while the reminder being deleted is still
        // active.
        Cursor cursor_cnt = mDb.rawQuery(
                "SELECT _id FROM reminder WHERE reminder.deleted = 0 AND repeat_id = ?",
                new String[]{String.valueOf(repeatUUID)});
        if (cursor_cnt != null) {
            cnt = cursor_cnt.getCount();
            cursor_cnt.close();
        }

        mDb.beginTransaction();
        try {

            // A repeatId of 0 means the reminder has no repeat, so only the transaction and the
            // reminder are marked.
            if (repeatId != 0) {
                mDb.execSQL(
                        "update tran     set " + SyncObject.DELETED + "= '1' , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                                " WHERE uuid = (SELECT tran_id FROM reminder WHERE _id = " + tranId + ")");
                mDb.execSQL(
                        "update reminder set " + SyncObject.DELETED + "= '1' , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                                " WHERE _id = " + tranId);
                //If this is the only reminder of the repeat then delete repeat
                if (cnt == 1) {
                    mDb.execSQL(
                            "update repeat set " + SyncObject.DELETED + "= '1'  , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                                    " WHERE _id = " + repeatId);
                }
            } else {

                mDb.execSQL(
                        "update tran set " + SyncObject.DELETED + "= '1'  , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                                " WHERE uuid = (SELECT tran_id FROM reminder WHERE _id = " + tranId + ")");
                mDb.execSQL(
                        "update reminder set " + SyncObject.DELETED + "= '1'  , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                                "WHERE _id = " + tranId);
            }
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            return false;
        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    public boolean deleteRepeat(long repeatId) {
        mDb.beginTransaction();
        try {
            // This marks the template through repeat.tran_id, then the next statement marks the
            // transaction of the repeat's reminder.
            mDb.execSQL(
                    "update tran set     " + SyncObject.DELETED + " = '1' , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE uuid = (SELECT"
                            + " tran_id FROM repeat WHERE repeat._id = " + repeatId + ")");
            mDb.execSQL(
                    "update tran"
                            + " set     "
                            + SyncObject.DELETED
                            + " = '1'  , "
                            + SyncObject.UPDATED
                            + " = '"
                            + System.currentTimeMillis()
                            + "'"
                            + " WHERE uuid = (SELECT tran_id"
                            + " FROM reminder WHERE reminder.uuid = (SELECT"
                            + " reminder_id FROM repeat WHERE"
                            + " repeat._id = " + repeatId + "))");
            mDb.execSQL(
                    "update reminder set " + SyncObject.DELETED + " = '1'  , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE uuid"
                            + " = (SELECT reminder_id FROM repeat"
                            + " WHERE repeat._id = " + repeatId + ")");

            mDb.execSQL(
                    "update repeat set   " + SyncObject.DELETED + " = '1'  , "
                            + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE _id"
                            + " = " + repeatId);

            String uuid = getRepeatUUID(repeatId);

            // detach reminders from the deleted repeat
            mDb.execSQL("UPDATE reminder" +
                    " SET repeat_id = NULL  , "
                    + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    " WHERE repeat_id = ?", new Object[]{String.valueOf(uuid)});

            // detach transactions from the deleted repeat
            mDb.execSQL("UPDATE tran" +
                    " SET repeat_id = NULL  , "
                    + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                    "  WHERE repeat_id = ?", new Object[]{String.valueOf(uuid)});

            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            return false;
        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    /**
     * This runs without a transaction, so a failure part way through leaves the earlier statements
     * applied.
     */
    public void deleteRepeatingFromReminder(long repeatId) {

        mDb.execSQL("update tran set   " + SyncObject.DELETED + "= '1'  , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                " WHERE uuid = (SELECT tran_id FROM reminder" +
                " WHERE reminder.uuid = (SELECT repeat.reminder_id FROM repeat" +
                " WHERE repeat._id = " + repeatId + " AND repeat.deleted = 0)" +
                " AND reminder.deleted = 0)");

        mDb.execSQL("UPDATE reminder SET " + SyncObject.DELETED + "= '1'  , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" +
                " WHERE uuid = (SELECT reminder_id" +
                " FROM repeat WHERE _id = " + repeatId + " AND repeat.deleted = 0)");

        // Keep this after the tran and reminder updates. Their subqueries only match while
        // repeat.deleted = 0, so marking the repeat first would leave the reminder and its
        // transaction untouched.
        mDb.execSQL("UPDATE repeat SET  " + SyncObject.DELETED + "= '1'  , "
                + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" + " WHERE _id = " + repeatId +
                " AND repeat.deleted = 0");

        // This subquery does not filter on repeat.deleted, so it still finds the repeat marked
        // just above.
        mDb.execSQL("UPDATE reminder SET repeat_id = null " +
                " , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis() + "'" + " WHERE repeat_id = (SELECT uuid" +
                " FROM repeat WHERE _id = " + repeatId +
                ") AND reminder.deleted = 0");
    }

    public void deleteRepeatingFromTransaction(long tranId) {

        if (isTransferTransaction(tranId)) {
            // -1 means no counterpart was found, and then neither leg's repeat is deleted.
            long xferTranId = getXTransferRepeatId(tranId);
            if (xferTranId != -1)
            {
                deleteRepeatWithId(tranId);
                deleteRepeatWithId(xferTranId);
            }
        } else {
            deleteRepeatWithId(tranId);
        }
    }

    public void deleteRowsMarkedDeletedAndNotSynced() {
        // Delete rows marked as deleted that have not been synced
        String whereClause = SyncObject.SYNC + " <> 1 AND " + SyncObject.DELETED + "= 1";
        // Rows with sync = 1 keep their deleted flag and stay in the table.
        for (String table : SeamlessSync.SYNC_TABLES) {
            mDb.delete(table, whereClause, null);
        }
    }

    public void deleteRowsWhenSyncNotYetRunning() {
        // Delete all rows marked as deleted
        String whereClause = SyncObject.DELETED + " = 1";
        // This removes every soft-deleted row, whatever its sync state.
        for (String table : SeamlessSync.SYNC_TABLES) {
            mDb.delete(table, whereClause, null);
        }
    }

    public long deleteSplit(long tranId, long splitId) {
        long xferTranID = getXferTranPairId(tranId);
        // When the head of a split group is deleted, the next split becomes the head and the
        // remaining rows are re-pointed to its UUID. The new head id is returned; otherwise
        // splitId comes back unchanged.
        if (tranId == splitId) {
            splitId = getNextSplitId(splitId);
            mDb.beginTransaction();
            try {
                String strsplit = getTranUUID(splitId);
                String strtran = getTranUUID(tranId);
                mDb.execSQL(
                        "UPDATE tran SET split_id = ? , "
                                + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" +
                                " WHERE split_id = ?", new Object[]{String.valueOf(strsplit), String.valueOf(strtran)});
                mDb.execSQL("update tran set " + SyncObject.DELETED + " =  1  , "
                        + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE"
                        + " _id = " + tranId);
                // The transfer counterpart is deleted together with the split.
                mDb.execSQL("update tran set " + SyncObject.DELETED + " =  1 , "
                        + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE"
                        + " _id = " + xferTranID);
                mDb.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                mDb.endTransaction();
                Common.updateWidgets(mCtx);
            }
        } else {
            mDb.beginTransaction();
            try {
                mDb.execSQL(
                        "update tran set " + SyncObject.DELETED + " = 1 ,  "
                                + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE"
                                + " _id = " + tranId);
                mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1 , "
                        + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'" + " WHERE"
                        + " _id = " + xferTranID);
                mDb.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                mDb.endTransaction();
                Common.updateWidgets(mCtx);
            }
        }
        return splitId;
    }

    /**
     * Soft-deletes a transaction by setting the deleted flag and stamping updated, together with
     * its linked rows: split children found by split id, and the transfer pair of each. Returns
     * false on SQLException, true otherwise.
     */
    public boolean deleteTran(long rowId) {
        mDb.beginTransaction();
        try {
            // A non-empty result means rowId is a split parent. Each split child and the transfer
            // pair of each child are then marked deleted.
            Tran[] xferTrans = fetchTranObjBySplitId(rowId);

            if (xferTrans.length > 0) {

                for (int i = 0; i < xferTrans.length; i++) {
                    long tranReferenceId = getXferTranPairId(xferTrans[i].getId());
                    // Each statement reads the clock again, so the two rows of a pair can carry
                    // slightly different updated values. The timestamp is written as quoted text.
                    mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + xferTrans[i].getId());
                    mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + tranReferenceId);
                }

            } else {
                // rowId is not a split parent, so its transfer pair is looked up. A pair id of
                // zero or less is treated as no pair.
                long tranReferenceId = getXferTranPairId(rowId);

                if (tranReferenceId > 0) {
                    // The transfer pair may itself be a split parent. In that case its split
                    // children and their pairs are marked instead.
                    xferTrans = fetchTranObjBySplitId(tranReferenceId);

                    if (xferTrans.length > 0) {

                        for (int i = 0; i < xferTrans.length; i++) {
                            long tranReferenceIdI = getXferTranPairId(xferTrans[i].getId());

                            mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + xferTrans[i].getId());
                            mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + tranReferenceIdI);
                        }


                    } else {
                        mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + rowId);
                        mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + tranReferenceId);
                    }

                } else {
                    mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + rowId);
                    mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + tranReferenceId);
                }
            }
            // Without this call, the endTransaction in finally rolls every update back. That is
            // what happens when the catch returns false.
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            return false;
        } finally {
            mDb.endTransaction();
            // Widgets refresh on both outcomes, because finally still runs after the catch
            // returns.
            Common.updateWidgets(mCtx);
        }
        return true;
    }

    /**
     * This does the same marking as deleteTran, but opens no transaction, refreshes no widgets and
     * catches nothing. The caller owns atomicity and receives any SQLException. It returns true
     * whenever it returns.
     */
    public boolean deleteTranWithoutTran(long rowId) {
        Tran[] xferTrans = fetchTranObjBySplitId(rowId);

        if (xferTrans.length > 0) {

            for (int i = 0; i < xferTrans.length; i++) {
                long tranReferenceId = getXferTranPairId(xferTrans[i].getId());
                mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + xferTrans[i].getId());
                mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + tranReferenceId);
            }

        } else {
            long tranReferenceId = getXferTranPairId(rowId);
            mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + rowId);
            mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1  , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id = " + tranReferenceId);
        }
        return true;
    }

    public Cursor fetchAccount(long rowId) throws SQLException {
        // monthly_budget is the account's budget row whose category_id passes isEmpty, as opposed
        // to a per-category budget. Deleted accounts are filtered out, so a deleted or unknown
        // rowId yields an empty cursor.
        String sql = "SELECT _id, name, description, icon, color, start_balance, default_tran_status, exclude_from_total, hidden, (SELECT amount FROM budget WHERE budget.deleted = 0 AND budget.account_id = account.uuid AND " + isEmpty("budget.category_id") + " ) AS monthly_budget, create_date, currency FROM account WHERE account.deleted = 0 AND account._id = " + rowId;
        Cursor mCursor = mDb.rawQuery(sql, null);
        if (mCursor != null) {
            // The cursor is returned already positioned on its first row.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Account fetchAccountObj(long rowId) {
        Cursor mCursor = fetchAccount(rowId);
        Account account = new Account();
        account.load(mCursor);
        // load has already read the row, so the cursor is closed here and never reaches the
        // caller.
        mCursor.close();
        return account;
    }

    /**
     * A null currency drops the currency filter; otherwise the currency is bound as an argument.
     * hidden returns either only hidden or only visible accounts, never both. Rows follow position
     * order.
     */
    public Cursor fetchAccountsByCurrency(String currency, boolean hidden) {
        String sql = "SELECT _id, name, description, start_balance, exclude_from_total, color, icon," + "  (SELECT amount FROM budget b WHERE b.deleted = 0 and b.account_id = a.uuid AND " + isEmpty("b.category_id") + ") AS monthly_budget, create_date, currency, hidden FROM account a where a.deleted = 0 ";
        String[] args = null;
        if (currency != null) {
            sql += "AND currency = ? ";
            args = new String[]{currency};
        }
        // The trailing space in each fragment keeps the concatenated clauses apart.
        sql += "AND hidden = " + (hidden ? "1 " : "0 ") + "ORDER BY position ASC";
        return mDb.rawQuery(sql, args);
    }

    public Cursor fetchAllAccounts() {
        // Unlike fetchAccountsByCurrency, this includes hidden and visible accounts alike.
        String sql = "SELECT _id, name, description, start_balance, (SELECT amount FROM budget b WHERE b.deleted = 0 and b.account_id = a.uuid AND " + isEmpty("b.category_id") + ") AS monthly_budget, create_date, currency FROM account a where a.deleted = 0 ORDER BY position ASC";
        return mDb.rawQuery(sql, null);
    }

    public Cursor fetchAllBudgets() {
        // The c-prefixed columns turn uuid references into local _id values through ifEmptyReturn.
        // The left joins keep budgets whose account or category is missing or deleted, with a null
        // name in that column.
        return mDb.rawQuery("SELECT a.*, " + ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " + ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id" +
                ", b.name AS account_name, c.name AS category_name FROM budget a LEFT OUTER JOIN account b ON a.account_id = b.uuid and a.deleted = 0 and b.deleted = 0" + " LEFT OUTER JOIN category c ON a.category_id = c.uuid AND c.deleted = 0" + " " + " where a.deleted = 0 ORDER BY category_name ASC, account_name ASC", null);
    }

    /**
     * Lists rows with status C, U or R whose tran_date lies in the inclusive range
     * startDate..endDate. An empty account list means every account in the given currency. A
     * category_id of 0 means no category filter.
     */
    public Cursor fetchAllCashflow(List<String> account_id, long startDate, long endDate, long category_id, String currency) {
        String sqlStr = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color FROM tran a, category b WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        String[] args = null;
        if (account_id.size() > 0) {
            sqlStr += " AND a.account_id in (" + accountIdsToAccountUUIDS(account_id) + ")";
        } else {
            sqlStr += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            // String.valueOf turns a null currency into the text "null", and that text is what
            // gets bound.
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            // Only that exact category matches here. Subcategories are not included, unlike in the
            // expense queries.
            sqlStr += " AND b.uuid = '" + getCategoryUUID(category_id) + "' ";
        }
        sqlStr += " AND a.deleted = 0 AND b.deleted = 0 ";
        sqlStr += " ORDER BY a.tran_date ASC";
        return mDb.rawQuery(sqlStr, args);
    }

    public float fetchAllCashflowAmount(List<String> account_id, long startDate, long endDate, long category_id, String currency) {
        String sqlStr = "SELECT sum(amount) as total_amount FROM tran a, category b WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        String[] args = null;
        if (account_id.size() > 0) {
            sqlStr += " AND a.account_id in (" + accountIdsToAccountUUIDS(account_id) + ")";
        } else {
            sqlStr += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            sqlStr += " AND b.uuid = '" + getCategoryUUID(category_id) + "' ";
        }
        sqlStr += " AND a.deleted = 0 AND b.deleted = 0 ";
        // The result is a single aggregate row, so this ordering has no effect. A sum over no
        // matching rows gives one row holding NULL.
        sqlStr += " ORDER BY a.tran_date ASC";

        Cursor c = mDb.rawQuery(sqlStr, args);
        float totalAmount = 0;
        if (c != null) {
            c.moveToFirst();
            // With sum there is always one row, possibly NULL; this guard only matters for an
            // empty cursor.
            if (!c.isAfterLast()) {
                totalAmount = c.getFloat(c.getColumnIndex("total_amount"));
            }
            c.close();
        }
        return totalAmount;
    }

    public Cursor fetchAllCategories() {
        // Built-in categories are hidden by their names from string resources. The match therefore
        // depends on the current locale, and a user category with one of those names is hidden
        // too.
        return mDb.rawQuery("SELECT * , " + ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") + " as cparent_id FROM category WHERE category.deleted = 0 AND name NOT IN ('" + mCtx.getString(R.string.others) + "','" + mCtx.getString(R.string.transfer_inward) + "','" + mCtx.getString(R.string.transfer_outward) + "','" + mCtx.getString(R.string.split_category_ellipsis) + "') ORDER BY name ASC", null);
    }

    public String[] fetchAllCurrencyArray() {
        String codes[];
        List<String> list = new ArrayList<>();
        final Cursor cursor = mDb.query(CurrencyExchange.TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    final String code = cursor.getString(cursor.getColumnIndex("currency_code"));
                    // Rows with an empty code are skipped. An empty table gives an empty array,
                    // never null.
                    if (!code.equals("")) {
                        list.add(code);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        codes = list.toArray(new String[list.size()]);
        return codes;
    }

    public Cursor fetchAllExpenses(long fid, long startDate, long endDate, long category_id, String currency) {
        // Transfers are excluded by the uuids of the two transfer categories, so money moved
        // between accounts is not counted.
        final String inwardCategUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        final String outwardCategUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String tranCatSql = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color, " + ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " + ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " + ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id" + " FROM tran a" + ", category b" + " WHERE a.category_id NOT IN ('" + inwardCategUUID + "','" + outwardCategUUID + "') AND a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        String[] args = null;
        if (fid != 0) {
            // A single account is matched by its uuid. fid 0 falls back to every account in the
            // given currency.
            tranCatSql += " AND a.account_id = '" + getAccountUUID(fid) + "'";
        } else {
            tranCatSql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            String parentCategoryUuid = getCategoryUUID(category_id);
            // A category filter also takes its direct subcategories through parent_id. Deeper
            // levels are not reached.
            tranCatSql += " AND (b.uuid = '" + parentCategoryUuid + "' OR b.parent_id = '" + parentCategoryUuid + "') ";
        }
        // Expense is decided here by category type 'E', not by the sign of the amount.
        tranCatSql += " AND b.type = 'E' ";
        tranCatSql += " AND a.deleted = 0 AND b.deleted = 0 ";
        tranCatSql += " ORDER BY a.tran_date ASC";
        return mDb.rawQuery(tranCatSql, args);
    }

    public float fetchAllExpensesAmount(long fid, long startDate, long endDate, long category_id, String currency) {
        String sqlString = "SELECT sum(a.amount) as total_amount FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        String[] args = null;
        if (fid != 0) {
            sqlString += " AND a.account_id = '" + getAccountUUID(fid) + "'";
        } else {
            sqlString += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            String parentCategoryUuid = getCategoryUUID(category_id);
            sqlString += " AND (b.uuid = '" + parentCategoryUuid + "' OR b.parent_id = '" + parentCategoryUuid + "') ";
        }
        sqlString += " AND b.type = 'E' ";
        sqlString += " AND a.deleted = 0 AND b.deleted = 0 ";
        sqlString += " ORDER BY a.tran_date ASC";

        Cursor c = mDb.rawQuery(sqlString, args);
        float totalAmount = 0;
        if (c != null) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                totalAmount = c.getFloat(c.getColumnIndex("total_amount"));
            }
            c.close();
        }
        return totalAmount;
    }

    public float fetchAllExpensesAmountByStatus(List<String> account_id, long startDate, long endDate, long category_id, String currency) {
        String sqlString = "SELECT sum(a.amount) as total_amount FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        String[] args = null;
        if (account_id.size() > 0) {
            sqlString += " AND a.account_id in (" + accountIdsToAccountUUIDS(account_id) + ")";
        } else {
            sqlString += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            String parentCategoryUuid = getCategoryUUID(category_id);
            sqlString += " AND (b.uuid = '" + parentCategoryUuid + "' OR b.parent_id = '" + parentCategoryUuid + "') ";
        }
        // Unlike fetchAllExpensesAmount, expense is decided here by a negative amount rather than
        // by category type. Negative amounts in any category count, and the total is a sum of
        // negative amounts.
        sqlString += " AND a.amount < 0 ";
        sqlString += " AND a.deleted = 0 AND b.deleted = 0 ";
        sqlString += " ORDER BY a.tran_date ASC";

        Cursor c = mDb.rawQuery(sqlString, args);
        float totalAmount = 0;
        if (c != null) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                totalAmount = c.getFloat(c.getColumnIndex("total_amount"));
            }
            c.close();
        }
        return totalAmount;
    }

    public Cursor fetchAllExpensesByTranType(List<String> accountIds, long startDate, long endDate, long category_id, String currency) {
        String inwardCategUUID = getCategoryUUID(
                Common.INWARD_TRANSFER_CATEGORY_ID);
        String outwardCategUUID = getCategoryUUID(
                Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String tranCatSql
                = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color, "
                + ifEmptyReturn("(select _id from tran where uuid = a.split_id)")
                + " as csplit_id, "
                + ifEmptyReturn(
                "(select _id from category where uuid = a.category_id)")
                + " as ccategory_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.account_id)")
                + " as caccount_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)")
                + " as ctransfer_account_id, "
                + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)")
                + " as crepeat_id"
                + " FROM tran a"
                + ", category b"
                + " WHERE a.category_id"
                + " NOT IN ('"
                + inwardCategUUID
                + "','"
                + outwardCategUUID
                + "') AND a.status"
                + " IN ('C', 'U', 'R') AND a.category_id"
                + " = b.uuid"
                + " AND a.tran_date"
                + " >= "
                + startDate
                + " AND a.tran_date"
                + " <= "
                + endDate;

        String[] args = null;
        if (accountIds.size() > 0) {
            tranCatSql
                    += " AND a.account_id"
                    + " IN ("
                    + accountIdsToAccountUUIDS(accountIds)
                    + ")";
        } else {
            tranCatSql
                    += " AND a.account_id"
                    + " IN (SELECT uuid"
                    + " FROM account"
                    + " WHERE currency"
                    + " = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            String parentCategoryUuid = getCategoryUUID(category_id);
            tranCatSql += " AND (b.uuid = '" + parentCategoryUuid + "' OR b.parent_id = '" + parentCategoryUuid + "') ";
        }

        // As in fetchAllExpensesAmountByStatus, rows are chosen by negative amount rather than by
        // category type.
        tranCatSql += " AND a.amount < 0";
        tranCatSql += " AND a.deleted = 0 AND b.deleted = 0 ";
        tranCatSql
                += " ORDER BY a.tran_date"
                + " ASC";

        return mDb.rawQuery(tranCatSql, args);
    }

    public Cursor fetchAllIncome(long fid, long startDate, long endDate, long category_id, String currency) {
        String tranCatSql = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        String[] args = null;
        if (fid != 0) {
            tranCatSql += " AND a.account_id = '" + getAccountUUID(fid) + "'";
        } else {
            tranCatSql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            tranCatSql += " AND b.uuid = '" + getCategoryUUID(category_id) + "' ";
        }
        // Income is decided here by category type 'I', not by the sign of the amount.
        tranCatSql += " AND b.type = 'I' ";
        tranCatSql += " AND a.deleted = 0 AND b.deleted = 0 ";
        tranCatSql += " ORDER BY a.tran_date ASC";
        return mDb.rawQuery(tranCatSql, args);
    }

    public float fetchAllIncomeAmount(long fid, long startDate, long endDate, long category_id, String currency) {
        String sqlString = "SELECT sum(a.amount) as total_amount FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        String[] args = null;
        if (fid != 0) {
            sqlString += " AND a.account_id = '" + getAccountUUID(fid) + "'";
        } else {
            sqlString += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            sqlString += " AND b.uuid = '" + getCategoryUUID(category_id) + "' ";
        }
        sqlString += " AND b.type = 'I' ";
        sqlString += " AND a.deleted = 0 AND b.deleted = 0 ";
        sqlString += " ORDER BY a.tran_date ASC";
        Cursor c = mDb.rawQuery(sqlString, args);
        float totalAmount = 0;
        if (c != null) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                totalAmount = c.getFloat(c.getColumnIndex("total_amount"));
            }
            c.close();
        }
        return totalAmount;
    }

    public float fetchAllIncomeAmountByTranType(List<String> account_id, long startDate, long endDate, long category_id, String currency) {
        String sqlString = "SELECT sum(a.amount) as total_amount FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        String[] args = null;
        if (account_id.size() > 0) {
            sqlString += " AND a.account_id IN (" + accountIdsToAccountUUIDS(account_id) + ")";
        } else {
            sqlString += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[]{String.valueOf(currency)};
        }
        if (category_id != 0) {
            sqlString += " AND b.uuid = '" + getCategoryUUID(category_id) + "' ";
        }
        // Income is decided here by a positive amount rather than by category type. Zero amounts
        // are left out of both this and the negative-amount queries.
        sqlString += " AND a.amount > 0";
        sqlString += " AND a.deleted = 0 AND b.deleted = 0 ";
        sqlString += " ORDER BY a.tran_date ASC";
        Cursor c = mDb.rawQuery(sqlString, args);
        float totalAmount = 0;
        if (c != null) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                totalAmount = c.getFloat(c.getColumnIndex("total_amount"));
            }
            c.close();
        }
        return totalAmount;
    }
    
    /**
     * Return a Cursor over the income transactions in the given date range
     * 
     * @return Cursor over the matching transactions
     */
    
    public Cursor fetchAllIncomeByTranType (List<String> accountIds, long fromDate, long toDate, long categoryId,
    		String currencyCode) 
    {    	
    	// Transfer categories are left out. Status 'V' is not included here, unlike fetchAllTrans.
    	String sql = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color "
    			+ "FROM tran a, category b WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID)
    			+ "','" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R') AND "
    			+ "a.category_id = b.uuid AND a.tran_date >= " + fromDate + " AND a.tran_date <= " + toDate;
    	String[] args = null;
    	
    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		// The currency is bound only in this branch, so args stays null when account ids are
    		// given.
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
    		args = new String[] { currencyCode };
    	}
    	
    	if( categoryId != 0 )
    	{
    		sql += " AND b.uuid = '" + getCategoryUUID(categoryId) + "' ";
    	}

    	// A row counts as income when its amount is positive or its category type is 'I'.
    	sql += " AND (a.amount > 0  OR b.type = 'I') ";

    	// Do not load deleted ones
    	sql += " AND a.deleted = 0 AND b.deleted = 0 ";    	

    	sql += " ORDER BY a.tran_date ASC";

    	return mDb.rawQuery(sql, args);
    }        
    
    /**
     * Return a Cursor over the list of all payees in the database
     * 
     * @return Cursor over all payees
     */
    public Cursor fetchAllPayees() 
    {    	
    	// Payees are category_tag rows joined to their category and sorted without regard to case.
    	String sql = "SELECT " +
                "a.*, b._id as ccategory_id, b.type, " +
                ifEmptyReturn("(SELECT _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, b.color, b.icon, " +                
                "b.name AS category_name FROM category_tag a, category b WHERE a.deleted = 0 AND b.deleted = 0 AND a.category_id = b.uuid ORDER BY LOWER(a.name) ASC";
    	
    	return mDb.rawQuery(sql, null);
    }            
    
    /**
     * Return a Cursor over the list of all project in the database
     * 
     * @return Cursor over all project
     */
    public Cursor fetchAllProjects() 
    {    	
    	// Only non-deleted projects are returned, sorted by name.
    	return mDb.rawQuery("SELECT * FROM " 
    		+ "project"
    		+ " where deleted = 0 "
    		+ "ORDER BY " + "name" + " ASC", null);
    }            
    
    /**
     * Return a Cursor over the transactions matching the given filters
     * 
     * @return Cursor over the matching transactions
     */
    
    public Cursor fetchAllTrans(List<String> accountIds, long fromDate, long toDate, long categoryId, String currencyCode, 
            String status, String sortBy, String type, String keyword, boolean subcategories, String location,
            long repeatId) 
    {    	
    	// Each uuid reference is mapped back to the local _id, in the c-prefixed columns that
    	// callers read.
    	String sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, "
                + ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
                + ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, "
                + ifEmptyReturn("(select _id from project where uuid = a.project_uuid)") + " as project_id, "
                + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, ";

        // Without a category filter, a split parent shows the sum of every non-deleted row whose
        // split_id is its uuid, itself included. With a category filter, each row keeps its own
        // amount.
        if (categoryId == 0)
        {
            sql += " CASE WHEN a.split_id = a.uuid THEN (SELECT SUM(amount) FROM tran WHERE tran.deleted = 0 AND split_id = a.uuid) ELSE a.amount END AS amount ";

            sql += " FROM tran a, category b WHERE";
        }
        else
        {
            sql += " a.amount FROM tran a, category b WHERE";
        }

    	// Do not load deleted ones
    	sql += " b.deleted == '0' AND a.deleted == '0' AND";

    	sql += " a.category_id = b.uuid AND a.tran_date >= " + fromDate
    			+ " AND a.tran_date <= " + toDate;

        if (categoryId == 0)
        {
            // Only split parents and unsplit rows are listed, so the parts of a split are not
            // shown or counted a second time next to their parent's sum.
            sql += " AND (a.split_id = a.uuid OR TRIM(a.split_id) = '' OR a.split_id IS NULL) ";
        }

    	if( repeatId != 0 )
    	{
    		sql += " AND a.repeat_id = '" + getRepeatUUID(repeatId) + "'" ;
    	}

    	String[] args = null;

    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		// With no accounts given, all non-deleted accounts in this currency are used. The
    		// currency is bound as a parameter.
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE account.deleted = 0 AND currency = ?)";
    		args = new String[] { currencyCode };
    	}
    	
    	if( categoryId != 0 )
    	{
    		String categoryUUID = getCategoryUUID(categoryId);

    		if ( subcategories )
    		{
    			sql += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "')";
    		}
    		else
    		{
        		sql += " AND b.uuid = '" + categoryUUID + "' ";
    		}
    	}

    	// An empty status selects all of 'C', 'U', 'V' and 'R'.
    	if( status.equals("") == false )
    	{
            // Single quotes are doubled so the value stays inside its SQL string literal.
            status = status.replace("'", "''");
    		sql += " AND a.status = '" + status + "' ";
    	}
    	else
    	{
    		sql += " AND a.status IN ('C', 'U', 'V', 'R')";
    	}
    	
    	if ( !type.equals("") )
    	{
    		// The type is compared with the localised withdrawal label. Any other non-empty type
    		// means amount >= 0, so a zero amount counts on that side.
    		if ( type.equals(mCtx.getString(R.string.withdrawal)) )
    		{    			
    			sql += " AND a.amount < 0 ";
    		}
    		else
    		{
    			sql += " AND a.amount >= 0 ";
    		}
    	}

        if ( !keyword.equals("") )
        {
            sql += " AND (a.remarks LIKE '%" + keyword.replace("'", "''") + "%'" +
                    " OR a.title LIKE '%" + keyword.replace("'", "''") + "%') ";
        }

    	if ( !location.equals("") )
    	{
    		sql += " AND a.title = '" + location.replace("'", "''") + "' ";
    	}

    	if( sortBy.equals("") )
    	{
    		// a._id breaks ties, so transactions on the same date keep a fixed order.
    		sql += " ORDER BY a.tran_date ASC, a._id ASC";
    	}
    	else
    	{
    		// The appended ", a._id ASC" relies on getSortSql returning text that ends in an ORDER
    		// BY list.
    		sql += Common.getSortSql(sortBy) + ", a._id ASC"; 
    	}

    	return mDb.rawQuery(sql, args);
    }        
    
    /**
     * Return a Cursor over the transactions of a project matching the given filters
     * 
     * @return Cursor over the matching transactions
     */
    
    public Cursor fetchAllTransByProject( long projectId, List<String> accountIds, long fromDate, long toDate, long categoryId, 
    		String cCode, String status, String sortBy, String type, String keyword, boolean subcategories,
            String location) 
    {    	
    	String sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, "
                + ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
                + ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, "
                + ifEmptyReturn("(select currency from account where uuid = a.account_id)") + " as ccurrency_code, "
                + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, ";
        if (categoryId == 0)
        {
            sql += " CASE WHEN a.split_id = a.uuid THEN (SELECT SUM(amount) FROM tran WHERE tran.deleted = 0 AND split_id = a.uuid) ELSE a.amount END AS amount ";
            sql += " FROM tran a, category b WHERE";
        }
        else
        {
            sql += " a.amount FROM tran a, category b WHERE";
        }

    	// Do not load deleted ones
    	sql += " b.deleted == '0' AND a.deleted == '0' AND";

    	sql += " a.category_id = b.uuid AND a.tran_date >= " + fromDate
    			+ " AND a.tran_date <= " + toDate;

        if (categoryId == 0)
        {
            sql += " AND (a.split_id = a.uuid OR TRIM(a.split_id) = '' OR a.split_id IS NULL) ";
        }

    	// An empty account list adds no account condition here, so every account is included.
    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}    	
    	
    	// A projectId of 0 or less leaves the project unfiltered.
    	if( projectId > 0 )
    	{
    		String projectUUID = getProjectUUID(projectId); 
    		sql += " AND a.project_uuid = '" + projectUUID + "'";
    	}
    	
    	if( categoryId != 0 )
    	{
    		String categoryUUID = getCategoryUUID(categoryId);

    		if ( subcategories )
    		{
    			sql += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "')";
    		}
    		else
    		{
        		sql += " AND b.uuid = '" + categoryUUID + "' ";
    		}
    	}
    	
    	if( status.equals("") == false )
    	{
            status = status.replace("'", "''");
    		sql += " AND a.status = '" + status + "' ";    			
    	}
    	else
    	{
    		sql += " AND a.status IN ('C', 'U', 'V', 'R')";
    	}
    	
    	if ( !type.equals("") )
    	{
    		if ( type.equals(mCtx.getString(R.string.withdrawal)) )
    		{    			
    			sql += " AND a.amount < 0 ";
    		}
    		else
    		{
    			sql += " AND a.amount >= 0 ";
    		}
    	}

        if ( !keyword.equals("") )
        {
            sql += " AND (a.remarks LIKE '%" + keyword.replace("'", "''") + "%'" +
                    " OR a.title LIKE '%" + keyword.replace("'", "''") + "%') ";
        }

    	if ( !location.equals("") )
    	{
    		sql += " AND a.title = '" + location.replace("'", "''") + "' ";
    	}
    	
    	if( sortBy.equals("") )
    	{
    		sql += " ORDER BY a.tran_date ASC, a._id ASC";
    	}
    	else
    	{
    		sql += Common.getSortSql(sortBy) + ", a._id ASC"; 
    	}

    	// This query has no ? placeholders, so no arguments are passed.
    	return mDb.rawQuery(sql, null);
    }        

    /**
     * Return the running balance at the end of each day from fromDate to toDate
     */
    public double[] fetchBalance(List<String> accountIds, long fromDate, long toDate, String categoryName, String currencyCode) 
    {    	
		// The opening balance is taken at the end of the day before fromDate, so each day's own
		// transactions are added only once, in the loop below.
		double balance = getBalance(accountIds, Common.getEndOfDay(Common.dateAdd(fromDate, -1)), currencyCode);
		long tranDate = Common.getStartOfDay(fromDate);
    	// Both ends count: from the 1st to the 3rd gives 2 + 1 = 3 days, one element per day.
    	long dateSpan = Common.dateDiffInDays(fromDate, toDate) + 1;

        double[] elements = new double[(int)dateSpan];
    	    	    		
    	String sql = "SELECT a.*, b.name AS category_name, b.color "
    			+ "FROM tran a, category b WHERE a.status IN ('C', 'U', 'R') AND "
    			+ "a.category_id = b.uuid AND a.tran_date >= " + Common.getStartOfDay(fromDate)
    			+ " AND a.tran_date <= " + Common.getEndOfDay(toDate);
    	String[] args = null;
    	
    	if(accountIds.size() > 0) 
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		// With no accounts given, only accounts of this currency that are not excluded from
    		// totals are counted.
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE exclude_from_total = 'No' AND currency = ?)";
    		args = new String[] { currencyCode };
    	}
    	
    	if ( categoryName.equals("") == false ) 
    	{
            categoryName = categoryName.replace("'", "''");
    		sql += " AND b.name = '" + categoryName + "' ";
    	}

    	// Do not load deleted ones
    	sql += " AND b.deleted == '0' AND a.deleted == '0' ";    	
    	
    	sql += " ORDER BY a.tran_date ASC";

    	Cursor cursor = mDb.rawQuery(sql, args);
    	
    	// If the cursor is null, every element stays 0.0.
    	if( cursor != null )
    	{
	    	int cnt = cursor.getCount();
			
	    	if( cnt > 0 )
	    	{
	    		cursor.moveToFirst();
	    		
	        	// Rows come sorted by tran_date ascending, so one pass walks the days and the
	        	// cursor together. Each day's rows are added before that day's balance is stored,
	        	// so every element is the balance at the end of its day.
	        	for (int i = 0; i < dateSpan; i++)
	        	{     	
	        		// Add up all transactions falling on the current day
	        		while( tranDate == Common.getStartOfDay(cursor.getLong(cursor.getColumnIndex("tran_date"))) )
	        		{
	        			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
	        			balance += amount;
	        			
	        			// On the last row the loop stops without moving. Later days no longer
	        			// match that row's date, so they carry the final balance forward.
	        			if ( cursor.isLast() )
	        			{
	        				break;
	        			}
	        			
	        			cursor.moveToNext();
	        		}
	        		
	                elements[i] = balance;
	        		
	        		// The result is normalised to the start of the day again, so the comparison
	        		// with each row's start-of-day value stays an exact match.
	        		tranDate = Common.dateAdd(tranDate, 1);
	    			tranDate = Common.getStartOfDay(tranDate);        		
	        	}    		
	    	}
			else
			{
	        	// With no rows in range, every day holds the opening balance.
	        	for (int i = 0; i < dateSpan; i++)
	        	{             		
	                elements[i] = balance;
	        	}			    
			}
			
			cursor.close();
    	}

    	return elements;
    }                        
    
    /**
     * Return a Cursor positioned at the budget with the given id
     * 
     * @return Cursor over the budget
     */
    

    public Cursor fetchBudget( long budgetId ) throws SQLException 
    {
    	String sql = "SELECT a.*, " 
                + ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)") + " as ccategory_id, " 
                + ifEmptyReturn("(SELECT _id from account where uuid = a.account_id)") + " as caccount_id, "
                + "b.name AS account_name, c.name AS category_name FROM budget a" +
    			" LEFT OUTER JOIN account b ON a.account_id = b.uuid" + 
                " AND a.deleted = 0" +
                " AND b.deleted = 0" +
                " LEFT OUTER JOIN category c ON a.category_id = c.uuid" +
                " AND c.deleted = 0" +
                " WHERE a._id = " + budgetId;

    	Cursor mCursor = mDb.rawQuery(sql, null);
    	if (mCursor != null) 
    	{
            mCursor.moveToFirst();
        }
        
        return mCursor;
    }        

    public Budget fetchBudgetObj(long budgetId) 
    {
		// A blank Budget is returned when the query gives no cursor.
		Budget budget = new Budget();

    	Cursor cursor = fetchBudget(budgetId);
		
		if( cursor != null )
		{
	    	cursor.moveToFirst();			
    		budget.load(cursor);
    		
    		cursor.close();
		}

		return budget;
    }
    
    /**
     * Return a Cursor over the budgets matching the given account, category and currency
     * 
     * @return Cursor over the matching budgets
     */
    

    public Cursor fetchBudgetV2( long accountId, long categoryId, String currency ) throws SQLException 
    {
    	// A lookup that gives an empty uuid adds no filter for that field.
    	String categoryUUID = getCategoryUUID(categoryId);
    	String accountUUID = getAccountUUID(accountId);
    	String argStr = "";
    	String[] args = null;
    	
    	if( !TextUtils.isEmpty(categoryUUID) )
		{
			argStr += " a.category_id = '" + categoryUUID + "' ";
		}

    	if( !TextUtils.isEmpty(accountUUID) )
		{			
    		if (argStr.length() == 0)
    		{
    			argStr += " a.account_id = '" + accountUUID + "' ";
    		}
    		else
    		{
    			argStr += " AND a.account_id = '" + accountUUID + "' ";
    		}
		}

    	// When currency is the only filter, a budget matches on its own currency or its account's.
    	// Combined with other filters, only the budget's currency is checked.
    	if( currency != null )
		{
    		if (argStr.length() == 0)
    		{
                argStr += " (a.currency = ? or b.currency = ?)";
                args = new String[] { currency, currency };
    		}
    		else
    		{
                argStr += " AND a.currency = ? ";
                args = new String[] { currency };
    		}
		}
    	
    	// rightArg decides whether a.deleted is joined with AND or starts the WHERE clause.
    	int rightArg = argStr.length();
		String sql = "SELECT a.*, c._id as ccategory_id, c.color as color, c.icon as icon, b._id as caccount_id, b.name AS account_name, c.name AS category_name" +
    			" FROM budget a" +
    			" LEFT OUTER JOIN account b ON a.account_id = b.uuid and a.deleted = 0 and b.deleted = 0" +
    			" LEFT OUTER JOIN category c ON a.category_id = c.uuid" +
                " AND c.deleted = 0 ";
    	
    	if( rightArg != 0 )
		{
			sql += "WHERE " + argStr;
		}

        if (rightArg != 0)
        {
            sql += " AND a.deleted = 0";
        }
        else
        {
            sql += "WHERE a.deleted = 0";
        }

    	Cursor mCursor = mDb.rawQuery(sql, args);

    	if (mCursor != null) 
    	{
            mCursor.moveToFirst();
        }
        
        return mCursor;
    }        
    
    /**
     * Return a Cursor positioned at the category with the given id
     * 
     * @return Cursor over the category
     */
    
    public Cursor fetchCategory(long categoryId) throws SQLException 
    {        
    	String sql = "SELECT *, " + ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") + " as cparent_id FROM category WHERE category.deleted = 0 AND _id = " + categoryId;
    	
    	Cursor mCursor = mDb.rawQuery(sql, null);
    	if (mCursor != null) 
    	{
            mCursor.moveToFirst();
        }
    	
        return mCursor;
    }      

    /**
     * Return a Cursor over the child categories of the given category
     *
     * @return Cursor over the child categories
     */
    public Cursor fetchChildCategories(long _id)
    {
        // The quotes are built so that wrapping in NOT IN ('...') gives four quoted names. For
        // example, A, B, C and D become ('A','B','C','D').
        String group = mCtx.getString(R.string.others) + "'"
                + ",'" + mCtx.getString(R.string.transfer_inward)
                + "','" + mCtx.getString(R.string.transfer_outward)
                + "','" + mCtx.getString(R.string.split_category_ellipsis);

    	String sql = "SELECT " +
                "*, " +
                ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") +
                " as cparent_id " +
                "FROM " +
                "category" +
                " WHERE " + "parent_id" + " in (select b.uuid from category b where b._id = '" + _id + "') AND " +
                "category" + ".deleted = 0" +
                " AND " + "name" + " " +
                "NOT IN ('" + group + "')" +
                " ORDER BY " + "name" + " ASC";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Return a Cursor over the currency with the given code
     * 
     * @return Cursor over the currency
     */
    
    public Cursor fetchCurrency(String currencyCode) throws SQLException 
    {
    	String sql = "SELECT * FROM " + "currency" + " WHERE " + "currency_code" + " = ?";

        sql += " AND " + "currency" + ".deleted = 0";

    	Cursor cursor = mDb.rawQuery(sql, new String[] { currencyCode });
    	// The cursor is moved only when a row exists, so an empty result is returned unpositioned.
    	if ( cursor != null && cursor.getCount() > 0 )
    	{
            cursor.moveToFirst();
        }

        return cursor;
    }        

    public CurrencyExchange fetchCurrencyExchange(String currencyCode) 
    {
		// The result stays null when no exchange row exists for the code.
		CurrencyExchange currencyExchange = null;		
		Cursor cursor = null;
    	
    	cursor = mDb.query(CurrencyExchange.TABLE_NAME, null, "currency_code" + "= ?",
                new String[] { currencyCode }, null, null, null);
		
		if( cursor != null )
		{
			cursor.moveToFirst();
			
			if( cursor.getCount() > 0 )
			{			
				if ( !cursor.isAfterLast() )
				{
					currencyExchange = new CurrencyExchange();
		    		currencyExchange.load(cursor);
				}
			}			
			
			cursor.close();
		}
				
		return currencyExchange;
    }

    public Currency fetchCurrencyObj(String currencyCode) 
    {
		Currency currency = new Currency();

    	Cursor cursor = fetchCurrency(currencyCode);
		
		if( cursor != null )
		{
    		currency.load(cursor);    		
    		cursor.close();
		}

		return currency;
    }

    //Fetch all categories without parent

    public Cursor fetchEmptyParentCategories()
    {
        // Only top-level categories are returned, without the built-in "others", transfer and
        // split names.
        String group = mCtx.getString(R.string.others) + "'"
                + ",'" + mCtx.getString(R.string.transfer_inward)
                + "','" + mCtx.getString(R.string.transfer_outward)
                + "','" + mCtx.getString(R.string.split_category_ellipsis);

        String sql = "SELECT " +
                "*, " +
                ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") +
                " as cparent_id " +
                "FROM " +
                "category" +
                " WHERE " + isEmpty("parent_id") + " AND " +
                "category" + ".deleted = 0" +
                " AND " + "name" + " " +
                "NOT IN ('" + group + "')" +
                " ORDER BY " + "name" + " ASC";

        return mDb.rawQuery(sql, null);
    }

	public Cursor fetchExpenseByCategory( List<String> accountIds, long fromDate, long toDate,
            String currencyCode)
    {
        String outTransferId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inTransferId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        // A subcategory's row is reported under its parent's _id, name, color and icon. GROUP BY 2
        // (that _id; a bare _id would be ambiguous with a._id and b._id) sums subcategories into
        // their parent.
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " +
                ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)") +
                " ELSE " +
                ifEmptyReturn("(SELECT _id from category where uuid = b.parent_id)") +
                " END AS _id, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " + "b.name " +
                "ELSE " + "(SELECT name FROM category WHERE uuid = b.parent_id)" + " END AS category, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " + "b.color " +
                "ELSE " + "(SELECT color FROM category WHERE uuid = b.parent_id)" + " END AS color, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " + "b.icon " +
                "ELSE " + "(SELECT icon FROM category where uuid = b.parent_id)" + " END AS icon " +
                "FROM tran a, category b WHERE a.category_id = b.uuid AND" +
                " a.category_id NOT IN ('" + outTransferId + "','" + inTransferId + "') AND a.status IN ('C', 'U', 'R')";
        String[] args = null;

    	if(accountIds.size() > 0)
    	{
    		sql += " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
    	}
    	else
    	{
    		sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
    		args = new String[] { currencyCode };
    	}

    	// Only expense-type categories are included.
    	sql += " AND b.type = 'E' ";
    	sql += " AND b.deleted == '0' AND a.deleted == '0'";
    	
    	sql += " AND a.tran_date >= " + fromDate 
    		+ " AND a.tran_date <= " + toDate 
    			
    		+ " GROUP BY 2 ORDER BY total ASC";
    	
		return mDb.rawQuery(sql, args);
    }

    public Cursor fetchExpenseByCategoryByProjectId(long projectId, long fromDate, long toDate, List<String> accountIds, String currencyCode)
    {
        String outTransferId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inTransferId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String projectUUID = getProjectUUID(projectId);

        // Rows are not grouped. Each one carries the currency of its account in ccurrency, so
        // amounts in different currencies stay apart.
        String sql = "SELECT a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN " +
                ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)") + " ELSE " +
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)") +
                " END AS cid, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN b.name " +
                "ELSE (SELECT name FROM category WHERE uuid = b.parent_id)" + " END AS category, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN b.color " +
                "ELSE (SELECT color FROM category WHERE uuid = b.parent_id)" + " END AS color, " +
                "CASE WHEN " + isEmpty("b.parent_id") +
                " THEN b.icon " +
                "ELSE (SELECT icon FROM category where uuid = b.parent_id)" + " END AS icon " +
                "FROM tran a, category b WHERE a.category_id = b.uuid AND" +
                " a.category_id NOT IN ('" + outTransferId + "','" + inTransferId + "') AND a.status IN ('C', 'U', 'R')";

        sql += " AND a.project_uuid = '"+ projectUUID + "'";

        // Only negative amounts are returned.
        sql += " AND a.amount < 0 ";
        sql += " AND b.deleted == '0' AND a.deleted == '0'";

        sql += " AND a.tran_date >= " + fromDate
                + " AND a.tran_date <= " + toDate;

        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns expense totals per category for the chosen category and its direct children, limited
     * to type 'E' categories.
     */
    public Cursor fetchExpenseBySubCategory(long accountId,long categoryId,
                                            long startDate, long endDate, String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        // This matches the chosen category and its direct children only. A category whose parent
        // is one of those children is not included. Only statuses C, U and R are counted.
        String sql = "SELECT SUM(amount) AS total, (select _id from category where uuid = a.category_id) AS _id,  b.name AS category, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R')";
		// An accountId of 0 means every account whose currency equals currency.
		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        // Categories and transactions flagged as deleted are excluded on both sides of the join.
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql = sql + " AND b.type = 'E' ";
        // Expense amounts are negative, so ascending order lists the largest spending first:
        // totals -120 and -30 come out as -120, then -30. Both date bounds are inclusive.
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY _id ORDER BY total ASC";
        // The caller owns the returned cursor and must close it.
        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns expense totals per category for the chosen category and its direct children, across
     * a list of accounts or a whole currency.
     */
    public Cursor fetchExpenseBySubCategoryWithTranType(List<String> accountIds, long categoryId, long startDate, long endDate,String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        String sql = "SELECT SUM(amount) AS total, (select _id from category where uuid = a.category_id) AS cid, b.icon AS icon, b.name AS category, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R')";
		// An empty list means every account in currency. A null list throws NullPointerException
		// on size().
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
		// Expense is chosen here by sign, not by b.type = 'E' as in fetchExpenseBySubCategory. Any
		// negative amount in a matched category counts, whatever the category's type.
		sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY cid ORDER BY total ASC";
        return mDb.rawQuery(sql, null);
    }

 public Cursor fetchExpenseBySubCategoryByProjectId(long projectId,
                                                 long categoryId, long startDate, long endDate, List<String> accountIds,String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        String inwardCategoryUUID = getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String outwardCategoryUUID = getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String projectUUID = getProjectUUID(projectId);
        // There is no SUM and no GROUP BY. The query returns one row per transaction, with its
        // account's currency in ccurrency, so amounts in different currencies are never added
        // together here.
        String sql = "SELECT amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, (select _id from category where uuid = a.category_id) AS cid, b.icon AS icon, b.name AS category, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ inwardCategoryUUID + "','" + outwardCategoryUUID + "') AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID + "'";
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns expense totals per top-level category across the given accounts, or across every
     * account in currency when the list is empty.
     */
    public Cursor fetchExpenseByCategoryWithTranType(List<String> accountIds, long startDate, long endDate,String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        // Each transaction is reported under its top-level category. When isEmpty treats
        // b.parent_id as empty, the row keeps its own category; otherwise it takes the parent's
        // id, name, color and icon. Grouping by cid then adds a parent and its direct children
        // into one total.
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)")+
                " END AS cid, " +
                "CASE WHEN " +isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "THEN b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID + "','" + inwardCategoryUUID + "') AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY cid ORDER BY total ASC";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns expense totals per payee title within the chosen category, limited to type 'E'
     * categories.
     */
    public Cursor fetchExpenseByPayee(long accountId,long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		// includeSubCategory widens the match from the category alone to the category plus its
		// direct children.
		if(includeSubCategory)
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee,b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee,b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
   		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql = sql + " AND b.type = 'E' ";
        // Rows are grouped by the exact payee title, so titles that differ in case or spacing form
        // separate rows. _id is a bare column in an aggregate query, so SQLite takes it from one
        // transaction of the group; it does not stand for the whole group.
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total ASC";
        return mDb.rawQuery(sql, null);
    }


    /**
     * Returns expense totals per payee title, chosen by a negative amount rather than by category
     * type.
     */
    public Cursor fetchExpenseByPayeeWithTranType(List<String> accountIds, long startDate, long endDate,String currency, long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if(includeSubCategory)
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total ASC";
        return mDb.rawQuery(sql, null);
    }


    public Cursor fetchExpenseByPayeeByProjectId(long projectId,
                                                 long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory, List<String> accountIds)
    {
		String projectUUID = getProjectUUID(projectId);
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if(includeSubCategory)
		sql = "SELECT a._id AS cid, amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.color AS color, b.icon AS icon FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID + "'";
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount < 0 "; //exclude income
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        return mDb.rawQuery(sql, null);
    }


    /**
     * Returns income totals per category for the chosen category and its direct children, limited
     * to type 'I' categories.
     */
    public Cursor fetchIncomeBySubCategory(long accountId,long categoryId,
                                           long startDate, long endDate, String currency)
    {
        String categoryUUID = getCategoryUUID(categoryId);
        String sql = "SELECT SUM(amount) AS total,(select _id from category where uuid = a.category_id) AS _id,  b.name AS category,b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid AND (b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND a.category_id NOT IN ('"+ getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') AND a.status IN ('C', 'U', 'R')";
		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
		sql += " AND b.type = 'I' ";
        // Income totals are positive, so descending order puts the largest first, for example 500
        // before 80.
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY _id ORDER BY total DESC";
        return mDb.rawQuery(sql, null);
    }


    /**
     * Returns the _id of the first activated, non-deleted project in name order, or 0 if there is
     * none.
     */
    public long  fetchFirstProjectId()
    {
        String sql = "SELECT * FROM project where activated = 1 AND deleted = 0 ORDER BY name ASC";
        Cursor cursor = mDb.rawQuery(sql, null);
        // The finally block also closes the cursor when the method returns early from inside the
        // try.
        try{
            cursor.moveToFirst();
            if(cursor.getCount()> 0){
               return cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }finally{
            if(cursor!=null)
                cursor.close();
        }
        // 0 signals that no activated, non-deleted project exists.
        return 0;
    }

    /**
     * Returns income totals per top-level category, limited to type 'I' categories.
     */
    public Cursor fetchIncomeByCategory(List<String> accountIds,long startDate, long endDate,String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        // Same roll-up as the expense version: rows in a subcategory take their parent's id, name,
        // color and icon, so GROUP BY 2 (the _id column) totals each parent together with its
        // children.
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT _id from category where uuid = b.parent_id)")+
                " END AS _id, " +
                " CASE WHEN "+isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "then b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID+"','" +inwardCategoryUUID+"') AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
		sql +=" AND b.type = 'I' ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY 2 ORDER BY total DESC";
        return mDb.rawQuery(sql, null);
    }

   public Cursor fetchIncomeByCategoryWithProjectId(long projectId, long startDate, long endDate, List<String> accountIds, String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
		String projectUUID = getProjectUUID(projectId);
        // Rows are rolled up to the parent category like the other income queries, but they are
        // not summed. Each transaction comes back alone, with its account's currency as ccurrency.
        String sql = "SELECT a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)")+
                " END AS cid, " +
                " CASE WHEN "+isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "then b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID+"','" +inwardCategoryUUID+"') AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID +  "'";

        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        // Income is selected by a positive amount; rows with an amount of zero are left out.
        sql += " AND a.amount > 0 ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        return mDb.rawQuery(sql, null);
    }

   /**
    * Like fetchIncomeByCategory, but income is chosen by a positive amount rather than by category
    * type.
    */
   public Cursor fetchIncomeByCategoryWithTranType(List<String> accountIds,long startDate, long endDate,String currency)
    {
        String outwardCategoryUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardCategoryUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String sql = "SELECT SUM(amount) AS total, " +
                "CASE WHEN "+isEmpty("b.parent_id")+
                " THEN "+ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)")+
                " ELSE "+
                ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)")+
                " END AS cid, " +
                " CASE WHEN "+isEmpty("b.parent_id")+
                " THEN b.name " +
                "ELSE (SELECT name FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS category, " +
                "CASE WHEN "+isEmpty("b.parent_id")+" " +
                "THEN b.color " +
                "ELSE (SELECT color FROM category " +
                "WHERE uuid = b.parent_id) "+
                "END AS color, " +
                "CASE WHEN "+isEmpty("b.parent_id") +" " +
                "then b.icon " +
                "ELSE (SELECT icon" +
                " FROM category where uuid = b.parent_id) "+
                "END AS icon " +
                "FROM tran a, category b " +
                "WHERE a.category_id = b.uuid AND a.category_id NOT IN ('"+ outwardCategoryUUID+"','" +inwardCategoryUUID+"') AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}

        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount > 0 ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY cid ORDER BY total DESC";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns income totals per payee title within the chosen category, limited to type 'I'
     * categories.
     */
    public Cursor fetchIncomeByPayee(long accountId,long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if(includeSubCategory)
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS _id, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
   		if(accountId != 0){
        sql = sql + " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql = sql + " AND b.deleted == '0' AND a.deleted == '0'";
		sql += " AND b.type = 'I' ";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total DESC";
        return mDb.rawQuery(sql, null);
    }


    /**
     * Returns income totals per payee title, chosen by a positive amount rather than by category
     * type.
     */
    public Cursor fetchIncomeByPayeeWithTranType(List<String> accountIds, long startDate, long endDate,String currency,long categoryId, boolean includeSubCategory)
    {
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if (includeSubCategory)
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		if(accountIds.size() > 0){
			sql = sql + " AND a.account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
        sql = sql + " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '"+ currency + "')";
		}
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount > 0";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate + "  GROUP BY a.title ORDER BY total DESC";
        return mDb.rawQuery(sql, null);
    }

   public Cursor fetchIncomeByPayeeWithProjectId(long projectId, List<String> accountIds, long startDate, long endDate, String currency, long categoryId, boolean includeSubCategory)
    {
        String projectUUID = getProjectUUID(projectId);
        String categoryUUID = getCategoryUUID(categoryId);
		String sql = null;
		if (includeSubCategory)
		sql = "SELECT a._id AS cid, a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '"+categoryUUID+"')" ;
		else
		sql = "SELECT a._id AS cid, a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, a.title AS payee, b.icon AS icon, b.color AS color FROM tran a, category b WHERE " + "a.category_id = b.uuid " +" AND b.uuid = '" + categoryUUID + "' ";
		sql += " AND a.status IN ('C', 'U', 'R')";
		sql = sql + " AND a.project_uuid = '" + projectUUID + "'";
        sql += " AND b.deleted == '0' AND a.deleted == '0'";
        sql += " AND a.amount > 0";
        sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;
        return mDb.rawQuery(sql, null);
    }

    /**
     * Returns one row per matching transaction, not a total, with each row's account currency in
     * ccurrency so the caller can sum across currencies. The accounts and currency arguments do
     * not narrow this query; only the project does.
     */
    public Cursor fetchIncomeBySubCategoryWithProjectId(long projectId, List<String> accounts, long categoryId, long from, long to, String currency) {

        String categoryUUID = getCategoryUUID(categoryId);
        String inwardTransferUUID = getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String outwardTransferUUID = getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String projectUUID = getProjectUUID(projectId);

        // Matches transactions in the given category itself and in any category whose parent it
        // is. Transactions in the two transfer categories are excluded.
        String query = "SELECT a.amount, (SELECT account.currency from account where account.uuid = a.account_id) as ccurrency, "
                + "(select _id from category where uuid = a.category_id) AS cid, "
                + " b.name AS category, b.icon AS icon, b.color AS color "
                + "FROM tran a, category b WHERE a.category_id = b.uuid AND "
                + "(b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND "
                + "a.category_id NOT IN ('" + inwardTransferUUID + "','" + outwardTransferUUID + "') AND "
                + "a.status IN ('C', 'U', 'R')";

        query += " AND a.project_uuid = '" + projectUUID + "'";

        query += " AND b.deleted == '0' AND a.deleted == '0'";

        // Only positive amounts are counted, so this lists income only.
        query += " AND a.amount > 0";

        // Both date bounds are inclusive and compared as plain numbers.
        query += " AND a.tran_date >= " + from + " AND a.tran_date <= " + to;

        return mDb.rawQuery(query, null);
    }

    /**
     * Unlike the project variant, this sums in SQL and returns one row per category, largest total
     * first.
     */
    public Cursor fetchIncomeBySubCategoryWithTranType(List<String> accounts, long categoryId, long from, long to, String currency) {

        String categoryUUID = getCategoryUUID(categoryId);
        String inwardTransferUUID = getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String outwardTransferUUID = getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);

        String query = "SELECT SUM(amount) AS total,"
                 + "(select _id from category where uuid = a.category_id) AS cid, "
                 + " b.name AS category, b.icon AS icon, b.color AS color "
                + "FROM tran a, category b WHERE a.category_id = b.uuid AND "
                + "(b.parent_id = '" + categoryUUID + "' OR a.category_id = '" + categoryUUID + "') AND "
                + "a.category_id NOT IN ('" + inwardTransferUUID + "','" + outwardTransferUUID + "') AND "
                + "a.status IN ('C', 'U', 'R')";
        String[] args = null;
        // Without an explicit account list, restrict to the accounts in the given currency
        if (accounts.size() > 0) {
            String _accounts = accountIdsToAccountUUIDS(accounts);
            query += " AND a.account_id in (" + _accounts + ")";
        }
        else {
            // The currency is bound as an argument. A null currency becomes the text "null"
            // through String.valueOf, which matches only an account whose currency is that text.
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            args = new String[] { String.valueOf(currency) };
        }
        query += " AND b.deleted == '0' AND a.deleted == '0'";

        query += " AND a.amount > 0";

        query += " AND a.tran_date >= " + from + " AND a.tran_date <= " + to;
        // Groups on the resolved category _id (cid), not on the UUID.
        query += "  GROUP BY cid ORDER BY total DESC";

        return mDb.rawQuery(query, args);
    }

    /**
     * Finds inward transfer templates whose repeat is due by the end of the day that is `days`
     * days from now. For example, days = 0 gives the end of today.
     */
    public Cursor fetchInwardTransForCreation(int days) {
        String transferInwardUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        long later = Common.getEndOfDay(Common.dateAdd(System.currentTimeMillis(), days));

        // The c* columns turn UUID references into local _id values, for callers that work with
        // row ids.
        String sql = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b._id AS repeat_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " +
                ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                "b._id as crepeat_id " +
                "FROM tran a, " + "repeat b " +
                "WHERE b.tran_id = a.uuid " +
                "AND a.status IN ('Template') " +
                "AND a.category_id = '" + transferInwardUUID + "' " +
                "AND  b.next_date <= " + later;

        sql += " AND a.deleted = 0 AND b.deleted = 0";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Narrower than fetchInwardTransForCreation. It is limited to one account and one exact
     * tran_date, skips repeats marked completed, and also returns the repeat's type, current and
     * max.
     */
    public Cursor fetchInwardTransForCreationNew(int days, long tranDate, String accountUUID) {
        String transferInwardUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        long later = Common.getEndOfDay(Common.dateAdd(System.currentTimeMillis(), days));

        String sql = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b.type, b.current, b.max, b._id AS repeat_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " +
                ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                "b._id as crepeat_id " +
                "FROM tran a, " + "repeat b " +
                "WHERE b.tran_id = a.uuid " +
                "AND a.status IN ('Template') " +
                "AND a.category_id = '" + transferInwardUUID + "' " +
                "AND a.account_id = ? " +
                "AND a.tran_date = '" + tranDate + "' " +
                "AND  b.next_date <= " + later;

        sql += " AND a.deleted = 0 AND b.deleted = 0 AND b.completed = 0";

        return mDb.rawQuery(sql, new String[] { String.valueOf(accountUUID) });
    }

    /**
     * Keeps only the top-level rows: transactions that are not split, and the split row whose
     * split_id equals its own uuid. Template rows are left out.
     */
    public Cursor fetchLatestTransactions(int count) {
        String query = "SELECT a.*, b.name AS category_name, b.color, b.icon, " +
                ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " +
                ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                ifEmptyReturn("(select _id from project where uuid = a.project_uuid)") + " as project_id, " +
                ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id ";
                query += " FROM tran a, category b WHERE";
        query += " b.deleted == '0' AND a.deleted == '0' AND";
        query +=  " " + DBTools.isNotEmpty("a.account_id") + " AND";
        // A row with an empty or null split_id passes. Otherwise the row must point at itself.
        query += " ((TRIM(a.split_id) = '' OR a.split_id IS NULL) OR ((TRIM(a.split_id) <> '' OR a.split_id IS NOT NULL) AND a.split_id = a.uuid)) AND ";
        query += " a.status NOT IN ('Template') AND ";
        query += " a.category_id = b.uuid";
        // Newest inserted rows come first. Because count goes straight into LIMIT, a negative
        // value means no limit in SQLite.
        query += " ORDER BY a._id DESC, a.tran_date DESC LIMIT " + count;

        return mDb.rawQuery(query, null);
    }

    /**
     * Leaves out both transfer categories. fetchOutwardAndRepeatTransForCreation leaves out only
     * the inward one, so outward transfer templates are picked up there.
     */
    public Cursor fetchNonTransferTransForCreation(int days) {
        String transferInwardUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
        String transferOutwardUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);

        long later = Common.getEndOfDay(Common.dateAdd(System.currentTimeMillis(), days));

        String sql = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b._id AS repeat_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " +
                ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                "b._id as crepeat_id " +
                "FROM tran a, " + "repeat b " +
                "WHERE b.tran_id = a.uuid " +
                "AND a.status IN ('Template') " +
                "AND a.category_id not in ('" + transferInwardUUID + "', '" + transferOutwardUUID + "') " +
                "AND b.next_date <= " + later;

        sql += " AND a.deleted = 0 AND b.deleted = 0";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Outward transfers are included here. Inward transfer templates are fetched separately.
     */
    public Cursor fetchOutwardAndRepeatTransForCreation(int days) {
        String transferInwardUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        long later = Common.getEndOfDay(Common.dateAdd(System.currentTimeMillis(), days));

        String sql = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b._id AS repeat_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " +
                ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                "b._id as crepeat_id " +
                "FROM tran a, " + "repeat b " +
                "WHERE b.tran_id = a.uuid " +
                "AND a.status IN ('Template') " +
                "AND a.category_id != '" + transferInwardUUID + "' " +
                "AND  b.next_date <= " + later;

        sql += " AND a.deleted = 0 AND b.deleted = 0";

        return mDb.rawQuery(sql, null);
    }

    public Cursor fetchOutwardAndRepeatTransForCreationNew(int days) {
        String transferInwardUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        long later = Common.getEndOfDay(Common.dateAdd(System.currentTimeMillis(), days));

        String sql = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b.type, b.current, b.max, b._id AS repeat_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, " +
                ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, " +
                ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                "b._id as crepeat_id " +
                "FROM tran a, " + "repeat b " +
                "WHERE b.tran_id = a.uuid " +
                "AND a.status IN ('Template') " +
                "AND a.category_id != '" + transferInwardUUID + "' " +
                "AND  b.next_date <= " + later;

        sql += " AND a.deleted = 0 AND b.deleted = 0 AND b.completed = 0";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Lists bills due on or before the end of yesterday, so a bill due today is not yet overdue.
     * The transaction must be Open and the reminder Active.
     */
    public Cursor fetchOverdueBills() {
        String sql = "SELECT a.*, b.tran_date, b.amount, b.photo_id, b.transfer_account_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.tran_id)") + " as ctran_id, " +
                ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, " +
                ifEmptyReturn("(SELECT _id from account where uuid = b.transfer_account_id)") + " as ctransfer_account_id " +
                "FROM reminder a, tran b " +
                "WHERE a.deleted = 0 AND b.deleted = 0 AND a.tran_id = b.uuid AND b.status IN ('Open') AND a.due_date <= " + Common.getEndOfYesterday() + " AND a.status IN ('Active')";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Despite its name, `later` holds the start of today. A reminder qualifies only if it has
     * reminder_days set and its reminder_date has been reached.
     */
    public Cursor fetchOverdueBillsForCreation() {
        long later = Common.getStartOfDay(System.currentTimeMillis());

        String sql = "SELECT a.*, b.tran_date, b.amount, b.photo_id, b.transfer_account_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.tran_id)") + " as ctran_id, " +
                ifEmptyReturn("(select _id from repeat where uuid = b.repeat_id)") + " as crepeat_id, " +
                ifEmptyReturn("(SELECT _id from account where uuid = b.transfer_account_id)") + " as ctransfer_account_id " +
                "FROM reminder a, tran b " +
                "WHERE a.deleted = 0 AND b.deleted = 0 AND a.reminder_days > 0 AND a.tran_id = b.uuid AND a.reminder_date <= " + later + " AND b.status IN ('Open') AND a.due_date <= " + Common.getEndOfYesterday() + " AND a.status IN ('Active')";

        return mDb.rawQuery(sql, null);
    }

    public Cursor fetchOverdueReminders() {
        // Leaves the lower bound open and takes everything due up to the end of yesterday.
        return fetchReminders(0, Common.getEndOfYesterday());
    }

    /**
     * Paid reminders are listed with the most recent payment first. The _id column here is the
     * reminder's.
     */
    public Cursor fetchPaidReminders() {
        String sql = "SELECT a.title, a.amount, a.remarks, a.status, a.category_id, c.repeat_id, b.name AS category_name, b.color, b.icon, b.type, c.due_date, c._id, c.payment_date, a.photo_id,  b._id as ccategory_id, " +
                ifEmptyReturn("(SELECT _id from repeat where uuid = c.repeat_id)") + " as crepeat_id " +
        "FROM tran a, category b, reminder c " +
                "WHERE a.deleted = 0 AND b.deleted = 0 AND c.deleted = 0 AND c.status = 'Paid' AND a.uuid = c.tran_id AND a.category_id = b.uuid ";

        sql += " ORDER BY c.payment_date DESC";

        return mDb.rawQuery(sql, null);
    }

    public Cursor fetchParentCategories() {

        // Built-in categories that are never listed as parents
        String lst = mCtx.getString(R.string.others) + "','" +
                    mCtx.getString(R.string.transfer_inward) + "','" +
                    mCtx.getString(R.string.transfer_outward) + "','" +
                    mCtx.getString(R.string.split_category_ellipsis);

        // A category is listed only if at least one category names it as a parent.
        String query = "SELECT *, " +
                ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") + " as cparent_id " +
                "FROM category WHERE uuid in (SELECT b.parent_id from category b where " + DBTools.isNotEmpty("b.parent_id") + ") AND category.deleted = 0 AND name NOT IN ('" + lst + "') ORDER BY name ASC";

        return mDb.rawQuery(query, null);
    }

    /**
     * The cursor is moved to the first row. moveToFirst is false for an empty result, so callers
     * need to check it. The caller owns and closes the cursor.
     */
    public Cursor fetchPayee(long payeeId) throws SQLException {

        String query = "SELECT *, " +
                ifEmptyReturn("(SELECT _id from category where uuid = category_tag.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(SELECT _id from account where uuid = category_tag.transfer_account_id)") + " as ctransfer_account_id " +
                "FROM category_tag WHERE category_tag.deleted = 0 AND _id = " + payeeId;

        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null)
            mCursor.moveToFirst();

        return mCursor;
    }

    /**
     * Returns null when there is no payee with this id that is not deleted. The cursor is always
     * closed here.
     */
    public Payee fetchPayeeObj(long payeeId) {
        String query = "SELECT *, " +
                ifEmptyReturn("(SELECT _id from category where uuid = category_tag.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(SELECT _id from account where uuid = category_tag.transfer_account_id)") + " as ctransfer_account_id " +
                "FROM category_tag WHERE _id = " + payeeId;

        query += " AND category_tag.deleted = 0";

        Payee obj = null;
        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                obj = new Payee();

                cursor.moveToFirst();

                obj.setCategoryId(cursor.getLong(cursor.getColumnIndex("ccategory_id")));
                obj.setTransferAccountId(cursor.getLong(cursor.getColumnIndex("transfer_account_id")));
                obj.setName(cursor.getString(cursor.getColumnIndex("name")));
                obj.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                obj.setLastAmount(cursor.getDouble(cursor.getColumnIndex("last_amount")));
            }
            cursor.close();
        }

        return obj;
    }

    public Cursor fetchPendingReminders() {
        // Covers reminders due from the start of today onward, with no upper bound.
        return fetchReminders(Common.getStartOfDay(System.currentTimeMillis()), 0);
    }

    public Cursor fetchProject(long projectId) throws SQLException {

        String query = "SELECT * " +
                "FROM project WHERE _id = " + projectId;

        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null)
            mCursor.moveToFirst();

        return mCursor;
    }

    /**
     * The transaction is required by the INNER JOIN, while the repeat is optional. Because
     * c.deleted = 0 sits in the ON clause, a deleted or missing repeat leaves the repeat columns
     * null instead of dropping the reminder.
     */
    public Cursor fetchReminder(long id) throws SQLException {
        String sql = "SELECT a.reminder_date, a.reminder_days, a.due_date, a.repeat_id, b.title, b.amount, b.tran_date, b.remarks, b.status, " +
                ifEmptyReturn("(select _id from category where uuid = b.category_id)") + " as ccategory_id, " +
                ifEmptyReturn("(select _id from account where uuid = b.transfer_account_id)") + " as ctransfer_account_id, " +
                ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, " +
                "c.repeat, c.repeat_param, c.type,  c.completed, c.current, c.max, c.next_date, a.payment_date, b.photo_id " +
                "FROM reminder a " +
                "INNER JOIN tran b " +
                "ON a.tran_id = b.uuid " +
                "AND a.deleted = 0 AND b.deleted = 0 " +
                "LEFT OUTER JOIN repeat c " +
                "ON a.repeat_id = c.uuid " +
                "AND c.deleted = 0 " +
                "WHERE a._id = " + id;


        Cursor mCursor = mDb.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchReminders(long from, long to) {
        String query = "SELECT a.title, a.amount, a.remarks, a.status, a.category_id, a.transfer_account_id, c.repeat_id, b.name AS category_name, " +
                "b.color, b.icon, b.type, c.due_date, c._id, a.photo_id, b._id as ccategory_id, " +
                ifEmptyReturn("(SELECT _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, " +
                ifEmptyReturn("(SELECT _id from repeat where uuid = c.repeat_id)") + " as crepeat_id " +
                "FROM tran a, category b, reminder c WHERE a.deleted = 0 AND b.deleted = 0 AND c.deleted = 0 AND c.status IN ('Active') " +
                "AND a.uuid = c.tran_id AND a.category_id = b.uuid ";

        // A bound of 0 leaves that side of the due date range open
        if (from != 0) {
            query += " AND c.due_date >= " + from + " ";
        }

        // Because 0 means unbounded, an epoch-zero date cannot be used as a real bound.
        if (to != 0) {
            query += " AND c.due_date <= " + to + " ";
        }

        query += " ORDER BY c.due_date ASC";

        return mDb.rawQuery(query, null);
    }

    /**
     * Picks Active reminders whose reminder window has opened (reminder_date <= today) and whose
     * due date has not passed (due_date >= today).
     */
    public Cursor fetchRemindersForCreation(long today) {
        String sql = "SELECT a.*, b.tran_date, b.amount, b.photo_id, " +
                ifEmptyReturn("(select _id from tran where uuid = a.tran_id)") + " as ctran_id, " +
                ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id " +
                "FROM reminder a, tran b " +
                "WHERE a.deleted = 0 AND b.deleted = 0 AND a.reminder_days > 0 AND a.tran_id = b.uuid AND b.status IN ('Open') AND a.reminder_date <= " + today + " AND a.due_date >= " + today + " AND a.status IN ('Active')";

        return mDb.rawQuery(sql, null);
    }

    /**
     * Compares the next occurrence plus its reminder lead time with the horizon. For example,
     * reminder_days = 3 adds 3 * 86,400,000 = 259,200,000 ms to next_date. The horizon is the end
     * of the day `days` days after today.
     */
    public Cursor fetchRepeatRemindersForCreation(int days) {
        String query = "SELECT a.*, b.due_date, b.reminder_date, b.reminder_days, b.repeat_id, b.status AS reminder_status, c.repeat, c.repeat_param, c.next_date, c.uuid AS repeat_id, a.photo_id " +
                "FROM tran a, reminder b, repeat c " +
                "WHERE a.deleted = 0 AND b.deleted = 0 AND c.deleted = 0 AND a.uuid = b.tran_id AND c.reminder_id = b.uuid AND b.status IN ('Template') AND (c.next_date + (b.reminder_days * " + DateUtils.DAY_IN_MILLIS + ")) <= " + Common.getEndOfDay(Common.dateAdd(Common.getTodayStart(), days));

        return mDb.rawQuery(query, null);
    }

    public Cursor fetchRepeatRemindersForCreationNew(int days) {
        // Same as fetchRepeatRemindersForCreation, but it skips completed repeats and also returns
        // type, current, max and crepeat_id.
        String query = "SELECT a.*, b.due_date, b.reminder_date, b.reminder_days, b.repeat_id, b.status AS reminder_status, c.repeat, c.repeat_param, c.next_date, c.type,  c.current, c.max, c._id AS crepeat_id, c.uuid AS repeat_id, a.photo_id " +
                "FROM tran a, reminder b, repeat c " +
                "WHERE a.deleted = 0 AND b.deleted = 0 AND c.deleted = 0 AND c.completed = 0 AND a.uuid = b.tran_id AND c.reminder_id = b.uuid AND b.status IN ('Template') AND (c.next_date + (b.reminder_days * " + DateUtils.DAY_IN_MILLIS + ")) <= " + Common.getEndOfDay(Common.dateAdd(Common.getTodayStart(), days));

        return mDb.rawQuery(query, null);
    }

    /**
     * Returns 0 when no repeat row has this id. The cursor is closed on both paths.
     */
    public long fetchRepeatType(long id) {
        String query = "SELECT repeat from repeat where _id = " + id;
        long type = 0;

        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                type = cursor.getLong(cursor.getColumnIndex("repeat"));
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return type;
    }

	/**
	 * One row per non-deleted reminder, joined to its transaction, category and repeat, with the
	 * soonest next_date first.
	 */
	public Cursor fetchRepeatingReminders(long account_id,
			long category_id, String status) {
		String sql = "SELECT "
				+ "a.title, a.amount, a.remarks, a.status, a.category_id, a.transfer_account_id , "
				+ "b.name AS category_name, b.color, "
				+ "d.next_date AS due_date, "
				+ "c._id, " 
				+ "b._id as ccategory_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id "
				+ "FROM tran a, category b, reminder c, repeat d "
				+ "WHERE a.deleted = 0 AND b.deleted = 0 AND c.deleted = 0 AND c.uuid = d.reminder_id AND a.uuid = c.tran_id AND a.category_id = b.uuid ";

		sql += " ORDER BY d.next_date ASC";

		return mDb.rawQuery(sql, null);
	}

	/**
	 * Returns the child rows of a split transaction. split_id holds the parent's uuid, so the
	 * parent _id is converted first. Children are ordered by amount ascending.
	 */
	public Cursor fetchSplitTrans(long transID) {
		String id = getTranUUID(transID);
		String sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, b.type, "
			+ ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
			+ ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
			+ ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
			+ ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") + " as ctransfer_account_id, "
			+ ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id "
			+ "FROM tran a, category b WHERE a.split_id = '"
				+ id + "' AND a.category_id = b.uuid ";
		// Only these four statuses are returned, which leaves out 'Template' rows.
		sql += " AND a.status IN ('C', 'U', 'V', 'R')";
		sql += " AND b.deleted == '0' AND a.deleted == '0' ";
		sql += " ORDER BY a.amount ASC";
		return mDb.rawQuery(sql, null);
	}

	/**
	 * On an empty cursor, isAfterLast() is already true after moveToFirst(), so an empty list is
	 * returned.
	 */
	public List<Long> fetchSplitTransIds(long transID) {
		List<Long> transIDs = new ArrayList<Long>();
		String id = getTranUUID(transID);
		String sql = "SELECT _id FROM tran a WHERE a.split_id = '" + id + "'" ;
		
		sql += " AND a.status IN ('C', 'U', 'V', 'R')";
		sql += " AND a.deleted = 0 ";
		Cursor cur = mDb.rawQuery(sql, null);
		if (cur != null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				long tmp = cur.getLong(cur.getColumnIndex("_id"));
				transIDs.add(tmp);
				cur.moveToNext();
			}
			cur.close();
		}
		
		return transIDs;
	}

	/**
	 * The left join keeps transactions that have no repeat row; their repeat columns come back
	 * null. The cursor is already on its first row when it is returned.
	 */
	public Cursor fetchTran(long transID) throws SQLException {
		String sql = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b.type, b.completed, b.max, b.current, "
				+ ifEmptyReturn("(select _id from tran where uuid = a.split_id)")
				+ " as csplit_id, "
				+ ifEmptyReturn("(select _id from category where uuid = a.category_id)")
				+ " as ccategory_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.account_id)")
				+ " as caccount_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)")
				+ " as ctransfer_account_id, "
				+ ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)")
				+ " as crepeat_id, "
				+ ifEmptyReturn("(select _id from project where uuid = a.project_uuid)")
				+ " as project_id "
				+ "FROM tran a LEFT OUTER JOIN repeat b ON a.repeat_id = b.uuid "
				+ "WHERE a._id = " + transID;

		Cursor cur = mDb.rawQuery(sql, null);
		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	public Tran fetchTranObj(long id) {
		Tran tran = null;
		Cursor cur = fetchTran(id);
		// A count of zero means no transaction has this _id, and null is returned.
		if (cur != null && cur.getCount() > 0) {
			tran = new Tran();
			cur.moveToFirst();
			tran.setId(id);
			tran.setAccountId(cur.getLong(cur.getColumnIndex("caccount_id")));
			tran.setCategoryId(cur.getLong(cur.getColumnIndex("ccategory_id")));
			tran.setSplitId((cur.getLong(cur.getColumnIndex("csplit_id"))));
			tran.setTransferAccountId(cur.getLong(cur
					.getColumnIndex("ctransfer_account_id")));
			tran.setAmount(cur.getDouble(cur.getColumnIndex("amount")));
			tran.setTranDate(cur.getLong(cur.getColumnIndex("tran_date")));
			// The category is loaded with a separate lookup by its local id.
			tran.setCategory(getCategoryById(tran.getCategoryId()));
			tran.setPayee(cur.getString(cur.getColumnIndex("title")));
			tran.setRemarks(cur.getString(cur.getColumnIndex("remarks")));
			tran.setStatus(cur.getString(cur.getColumnIndex("status")));
			tran.setPhotoId(cur.getString(cur.getColumnIndex("photo_id")));
			tran.setNextDate(cur.getLong(cur.getColumnIndex("next_date")));
			tran.setRepeatParam(cur.getLong(cur.getColumnIndex("repeat_param")));
			tran.setRepeatId(cur.getLong(cur.getColumnIndex("crepeat_id")));
			tran.setProjectId(cur.getLong(cur.getColumnIndex("project_id")));
			tran.setRepeat(cur.getLong(cur.getColumnIndex("repeat")));
			tran.setRepeatType(cur.getLong(cur.getColumnIndex("type")));
			tran.setRepeatCompletion(cur.getLong(cur.getColumnIndex("completed")));
			tran.setCurrentRepeats(cur.getLong(cur.getColumnIndex("current")));
			tran.setMaxRepeats(cur.getLong(cur.getColumnIndex("max")));
			cur.close();
		}
		return tran;
	}

	/**
	 * Returns an empty array, not null, when the split has no children. Each element is loaded
	 * through fetchTranObj and can be null.
	 */
	public Tran[] fetchTranObjBySplitId(long id) {
		Tran[] tran = null;
		String splitId = getTranUUID(id);
		
		String sql = "SELECT _id FROM tran a WHERE split_id = '" + splitId + "' AND a.deleted = 0";
		Cursor cur = mDb.rawQuery(sql, null);
		List<Long> ids = new ArrayList<Long>();
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				ids.add(cur.getLong(cur.getColumnIndex("_id")));
				// The count check is needed because isLast() is false on an empty cursor, so this
				// loop would otherwise read a row that does not exist.
				while(!cur.isLast()) {
					cur.moveToNext();
					ids.add(cur.getLong(cur.getColumnIndex("_id")));
				}
			}
			cur.close();
		}
		int count = ids.size();
		tran = new Tran[count];
		for (int i = 0; i < count ; i++) {
			tran[i] = fetchTranObj(ids.get(i));
		}
		return tran;
	}

	public Cursor fetchTransForCSVExport(long account_id, long start_date,
			long end_date) {

		// The category name is "Parent:Child" when the category has a parent, otherwise just its
		// own name. Rows come back oldest first.
		String sql = "SELECT "
				+ "a.title, a.amount, a.tran_date, a.status, c.currency AS currency, c.name AS account_name, "
				+ "CASE WHEN "
				+ isEmpty("b.parent_id")
				+ " THEN b.name ELSE (SELECT name FROM category WHERE uuid = b.parent_id) || ':' || b.name END "
				+ "AS category_name, a.remarks FROM tran a "
				+ "LEFT OUTER JOIN category b ON a.category_id = b.uuid "
				+ "LEFT OUTER JOIN account c ON a.account_id = c.uuid "
				+ "WHERE a.status IN ('C', 'U', 'V', 'R')";

		// A value of 0 for the account, start date or end date means that filter is not applied.
		if (account_id != 0)
			sql += " AND a.account_id = '" + getAccountUUID(account_id) + "'";
		if (start_date != 0)
			sql += "AND a.tran_date >= " + start_date;
		if (end_date != 0)
			sql += " AND a.tran_date <= " + end_date;
		sql += " AND a.deleted = 0 AND b.deleted = 0 AND c.deleted = 0";

		sql += " ORDER BY a.tran_date ASC";

		return mDb.rawQuery(sql, null);
	}
	
	/**
	 * Returns template transactions whose repeat is due by the end of the day offset days from
	 * now. An offset of 0 covers everything up to the end of today.
	 */
	public Cursor fetchTransForCreation(int offset) {
		long cal = Common.getEndOfDay(Common.dateAdd(
				System.currentTimeMillis(), offset));
		String sql = "SELECT "
				+ "a.*, b.repeat, b.repeat_param, b.next_date, b._id AS repeat_id, "
				+ ifEmptyReturn("(select _id from tran where uuid = a.split_id)")
				+ " as csplit_id, "
				+ ifEmptyReturn("(select _id from category where uuid = a.category_id)")
				+ " as ccategory_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.account_id)")
				+ " as caccount_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)")
				+ " as ctransfer_account_id, " + "b._id as crepeat_id "
				+ "FROM tran a, repeat b "
				+ "WHERE b.tran_id = a.uuid AND a.status IN ('Template') AND b.next_date <= "
				+ cal;

		sql += " AND a.deleted = 0 AND b.deleted = 0";

		return mDb.rawQuery(sql, null);
	}
	
	/**
	 * Totals a project's amounts in the given currency. Amounts in another account currency are
	 * multiplied by the exchange rate: a rate of 1.5 turns 10 into 15. A row whose rate is
	 * infinite adds nothing.
	 */
	public float fetchTransactionAmountByProject(long projectID, String currency) {
		Cursor cursor = fetchTransactionByProject(projectID);
		cursor.moveToFirst();
		float amount = 0.0f;
		try {
			while (!cursor.isAfterLast()) {
				String cur = cursor.getString(cursor.getColumnIndex("currency"));
				float amt = cursor.getFloat(cursor.getColumnIndex("amount"));
				if (!cur.equals(currency)) {
					float rate = getExchangeRate(cur, currency);
					float newamt = 0;
					if (!Float.isInfinite(rate)) {
						newamt = rate * amt;
						amount = amount + newamt;
					}
				} else {
					amount += amt;
				}
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) 
				cursor.close();
		}
		return amount;
	}
	
	public Cursor fetchTransactionByProject(long projectID) {
		String projectUUID = getProjectUUID(projectID);
		String filter = "SELECT a.currency, t.amount FROM tran t, account a WHERE t.account_id = a.uuid AND t.project_uuid = '" + projectUUID + "'";
		filter += " AND t.status IN ('C', 'U', 'V', 'R') AND t.deleted = 0";
		return mDb.rawQuery(filter, null);
	}
	
	/**
	 * Finds the other leg of a transfer: same date, booked on the transfer's target account, in
	 * the opposite transfer category. An inward transfer looks for an outward row; any other
	 * category looks for an inward row. The cursor is on its first row when it has rows.
	 */
	public Cursor fetchXferTranNew(Tran tran) {
		long categoryId = tran.getCategoryId();
		long tran_date = tran.getTranDate();
		long toAccountID = tran.getTransferAccountId();
		
		// Both transfer categories are looked up by their names from string resources.
		long transferInward = getCategoryIdByName(mCtx.getString(R.string.transfer_inward));
		long transferOutward = getCategoryIdByName(mCtx.getString(R.string.transfer_outward));
		
		String sql = "SELECT a._id FROM tran a WHERE a.status IN ('C', 'U', 'V', 'R') AND a.tran_date = " 
				+ tran_date + " AND a.category_id = '" + getCategoryUUID(categoryId == transferInward ? transferOutward : transferInward) 
				+ "' AND a.account_id = '" + getAccountUUID(toAccountID) + "'";
		sql += " AND a.deleted = 0";
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Assigns the "others" category to payee tags whose category is empty.
	 */
	public void fixPayeeEmptyList(Context mContext) {
		// Sets category_id to the "others" category on tag rows whose category_id is empty or only
		// whitespace. If "others" is not found, the transaction commits with no change. Exceptions
		// are printed and not rethrown.
		try {
			mDb.beginTransaction();
			String catUUID = getCategoryUUID(getCategoryIdByName(mContext.getString(R.string.others)));
			if (catUUID != null && catUUID.length() > 0) {
				String sql = "update category_tag set category_id = '" + catUUID + "' where trim(category_id) = ''";
				mDb.execSQL(sql);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assigns the "others" category to transactions whose category is empty.
	 */
	public void fixSplitTransaction(Context mContext) {
		try {
			mDb.beginTransaction();
			String catUUID = getCategoryUUID(getCategoryIdByName(mContext.getString(R.string.others)));
			if (catUUID != null && catUUID.length() > 0) {
				String sql = "update tran set category_id = '" + catUUID + "' where trim(category_id) = ''";
				mDb.execSQL(sql);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Links inward and outward transfer legs that have no transfer_account_id. An inward row
	 * matches an outward row with the same date and the negated amount. Each row then gets the
	 * other's account as its transfer_account_id. Returns how many pairs were linked; only the
	 * first matching outward row is used for each inward row.
	 */
	public int fixTransfer() {
		int counter = 0;
		String incomeUUID = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
		String expenseUUID = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String condition = "category_id = '" + incomeUUID + "' AND " + isEmpty("transfer_account_id") + " AND status IN ('C', 'V', 'U', 'R')"; 
		Cursor cursor = mDb.query("tran", null, condition, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// All pair updates run in one transaction and are committed together after the loop.
			mDb.beginTransaction();
			while (!cursor.isAfterLast()) {
				String account_id = cursor.getString(cursor.getColumnIndex("account_id"));
				long tran_date = cursor.getLong(cursor.getColumnIndex("tran_date"));
				float amount = cursor.getFloat(cursor.getColumnIndex("amount"));
				String category_id = cursor.getString(cursor.getColumnIndex("category_id"));
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				LOG("account_id : " + account_id);
				LOG("tran_date : " + tran_date);
				LOG("amount : " + amount);
				LOG("category_id : " + category_id);
				LOG("_id : " + _id);
				// The float is appended as text, so an inward 50.0 looks for "amount = -50.0". A
				// match needs the stored amount to equal the negated value exactly.
				String selection = "category_id = '" + expenseUUID + "' AND tran_date = " + tran_date 
						+ " AND amount = " + (amount * -1.0f) + " AND status IN ('C', 'V', 'U', 'R')";
				Cursor opCursor = mDb.query("tran", null, selection, null, null, null, null);
				if (opCursor != null) {
					opCursor.moveToFirst();
					if (!opCursor.isAfterLast()) {
						LOG("OPPOSITE TRANSFER FOUND");
						String opp_account_id = opCursor.getString(opCursor.getColumnIndex("account_id"));
						String opp_id = opCursor.getString(opCursor.getColumnIndex("_id"));
						LOG("OPPOSITE TRANSFER ACCOUNT: " + opp_account_id);
						LOG("OPPOSITE TRAN ID : " + opp_id);
						ContentValues values = new ContentValues();
						values.put("transfer_account_id", account_id);
						values.put(SyncObject.UPDATED, System.currentTimeMillis());
						mDb.update("tran", values, "_id = " + opp_id, null);
						// The same ContentValues is reused, so both legs get the same UPDATED
						// timestamp and only transfer_account_id changes between the two updates.
						values.put("transfer_account_id", opp_account_id);
						mDb.update("tran", values, "_id = " + _id, null);
						counter++;
					}
					opCursor.close();
				}
				cursor.moveToNext();
			}
			cursor.close();
			LOG("UPDATE  COUNT: " + counter);
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return counter;
	}

	/**
	 * Counts non-deleted accounts; returns 0 when the query gives no row.
	 */
	public int getAccountCount() {
		Cursor cursor = mDb
				.rawQuery(
						"SELECT count(_id) as total FROM account where deleted = 0",
						null);
		int count = 0;
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					count = cursor.getInt(cursor.getColumnIndex("total"));
				}
				cursor.close();
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	public String[] getAccountCurrencyArray() {
		// Returns an empty array rather than null when there are no currencies.
		List<String> listCurrency = getAccountCurrencyList();
		String[] acCur = new String[0];
		if (listCurrency.size() > 0) {
			acCur = new String[listCurrency.size()];
			for (int i = 0; i < acCur.length; i++) {
				acCur[i] = listCurrency.get(i);
			}
		}
		return acCur;
	}

	public ArrayList<String> getAccountCurrencyList() {
		String sql = "SELECT "
				+ "DISTINCT currency"
				+ " FROM account WHERE deleted = 0";

		Cursor cur = mDb.rawQuery(sql, null);
		ArrayList<String> listCurrency = new ArrayList<String>();

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				String _currency = cur.getString(cur.getColumnIndex("currency"));

				// Skips a SQL NULL currency and also the literal text "null".
				if (_currency != null && !_currency.equals("null")) {
					listCurrency.add(_currency);
				}

				while (!cur.isLast()) {
					cur.moveToNext();
					_currency = cur.getString(cur.getColumnIndex("currency"));
					if (_currency != null && !_currency.equals("null")) {
						listCurrency.add(_currency);
					}
				}

			}
			cur.close();
		}

		return listCurrency;
	}

	/**
	 * hidden is stored as 1 or 0. Null and empty currencies are left out.
	 */
	public ArrayList<String> getAccountCurrencyNameList(boolean isHidden) {
		int hidden = isHidden ? 1 : 0;
		String sql = "SELECT "
				+ "DISTINCT currency"
				+ " FROM account WHERE account.deleted = 0 AND currency IS NOT NULL AND currency <> '' AND hidden = " + hidden;

		Cursor cur = mDb.rawQuery(sql, null);
		ArrayList<String> listCurrency = new ArrayList<String>();

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					listCurrency.add(cur.getString(cur.getColumnIndex("currency")));
					cur.moveToNext();
				}
			}
			cur.close();
		}

		return listCurrency;
	}

	public long getAccountID(String accountName) {
		return getID("account", accountName);
	}

	public long getAccountIdByName(String name) {
		// Quotes are doubled for the SQL literal, so "Kid's" becomes "Kid''s". Returns 0 when no
		// account matches, or the first match when names repeat.
		String escapedName = name.replace("'", "''");
		String sql = "SELECT _id FROM account WHERE account.deleted = 0 AND name = '" + escapedName + "'";
		Cursor cur = mDb.rawQuery(sql, null);
		long id = 0;
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				id = cur.getLong(cur.getColumnIndex("_id"));
			}
			cur.close();
		}
		return id;
	}
	
	public List<Account> getAccountListByCurrency(String currency) {

		// String.valueOf turns a null currency into the text "null", which only matches rows
		// storing that text. Quotes are doubled for the SQL literal.
		Cursor cur = mDb.rawQuery("SELECT * FROM account WHERE account.deleted = 0 AND currency = '" + String.valueOf(currency).replace("'", "''") + "' ORDER BY name ASC", null);
		List<Account> accountList = new ArrayList<Account>();
		try {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				Account account = new Account();
				account.loadData(cur);
				accountList.add(account);
				cur.moveToNext();
			}
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}

		return accountList;
	}
	
	/**
	 * Counts non-deleted accounts with a non-empty currency and the given hidden flag.
	 */
	public int getAccountListCount(boolean isHidden) {
		int count = 0;
		int hidden = (isHidden == true) ? 1 : 0;
		String sql = "SELECT count(currency) as counter"
				+ " FROM account WHERE account.deleted = 0 AND currency IS NOT NULL AND currency <> '' AND hidden = " + hidden;
		
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			try {
				if (cursor.getCount() > 0) {
					count = cursor.getInt(cursor.getColumnIndex("counter"));
				}
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Returns "" when the id is missing or the account is deleted.
	 */
	public String getAccountNameById(long id) {
		String sql = "SELECT "
				+ "name"
				+ " FROM account WHERE account.deleted = 0 AND _id = " + id;

		Cursor cur = mDb.rawQuery(sql, null);
		String name = "";

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				name = cur.getString(cur
						.getColumnIndex("name"));
			}
			cur.close();
		}

		return name;
	}

	public String[] getAccountNameList() {
		Cursor cur = mDb.rawQuery(
				"SELECT name FROM account where account.deleted = 0 ORDER BY name ASC", null);
		ArrayList<String> accountNameList = new ArrayList<String>();

		String[] accountNames = new String[0];
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				accountNameList.add(cur.getString(cur.getColumnIndex("name")));
				while (!cur.isLast()) {
					cur.moveToNext();
					accountNameList.add(cur.getString(cur.getColumnIndex("name")));
				}
				accountNames = new String[accountNameList.size()];
				for (int i=0;i < accountNames.length;i++){
					accountNames[i] = accountNameList.get(i);
				}
			}
			cur.close();
		}
		return accountNames;
	}

	public String[] getAccountNameListByCurrency(String currency) {
		Cursor cur = mDb.rawQuery("SELECT name FROM account WHERE account.deleted = 0 AND currency = '" + String.valueOf(currency).replace("'", "''") + "' ORDER BY name ASC", null);
		ArrayList<String> accountNameList = new ArrayList<String>();

		String[] accountNames = new String[0];
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				accountNameList.add(cur.getString(cur.getColumnIndex("name")));
				while (!cur.isLast()) {
					cur.moveToNext();
					accountNameList.add(cur.getString(cur.getColumnIndex("name")));
				}
				accountNames = new String[accountNameList.size()];
				for (int i=0;i < accountNames.length;i++){
					accountNames[i] = accountNameList.get(i);
				}
			}
			cur.close();
		}
		return accountNames;
	}

	/**
	 * Same as getAccountNameListByCurrency but ordered by position instead of name.
	 */
	public String[] getAccountNameListByCurrencySortByPosition(String currency) {
		Cursor cur = mDb.rawQuery("SELECT name FROM account WHERE account.deleted = 0 AND currency = '" + String.valueOf(currency).replace("'", "''") + "' ORDER BY position ASC", null);
		ArrayList<String> accountNameList = new ArrayList<String>();

		String[] accountNames = new String[0];
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				accountNameList.add(cur.getString(cur.getColumnIndex("name")));
				while (!cur.isLast()) {
					cur.moveToNext();
					accountNameList.add(cur.getString(cur.getColumnIndex("name")));
				}
				accountNames = new String[accountNameList.size()];
				for (int i=0;i < accountNames.length;i++){
					accountNames[i] = accountNameList.get(i);
				}
			}
			cur.close();
		}
		return accountNames;
	}


    /**
     * Returns 0 for a missing or deleted account, which is the same value as a stored position of
     * 0.
     */
    public long getAccountPosById(long accountId) {
        long accountPos = 0;
        String sql = "SELECT position FROM account WHERE _id = " + accountId + " AND account.deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            if (c.getCount() > 0) {
                c.moveToFirst();
                accountPos = c.getLong(c.getColumnIndex("position"));
            }

            c.close();
        }

        return accountPos;
    }

    @Nullable
    public AccountSetting getAccountSettings(long id) {
        // Lookup by the settings row _id. Returns null when no row matches, and only the first row
        // is read if several do.
        Cursor cursor = mDb.query("account_settings",
                null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);

        AccountSetting accountSetting = null;

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    accountSetting = toAccountSetting(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return accountSetting;
    }

    @Nullable
    public AccountSetting getAccountSettingsByAccountId(long accountId) {
        // Lookup by owning account. Returns null when the account has no settings row. If several
        // exist, only the first is used.
        Cursor cursor = mDb.query("account_settings",
                null, "account_id=?", new String[]{String.valueOf(accountId)}, null, null, null);

        AccountSetting accountSetting = null;

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    accountSetting = toAccountSetting(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return accountSetting;
    }


    public String getAccountUUID(long accountId) {
        return getUUID("account", accountId);
    }

    public List<BaseItemRenderer> getAccountsByProjectId(long id) {
        List<BaseItemRenderer> list = new ArrayList<BaseItemRenderer>();
        // Accounts used by any transaction of the project. tran.account_id and tran.project_uuid
        // hold uuids, so the project _id is mapped to its uuid first.
        String sql = "SELECT * from account a where a.uuid in (SELECT DISTINCT t.account_id " +
                "FROM tran t where t.project_uuid in " +
                "(select p.uuid from project p where p._id = ?))";

        Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(id)});

        c.moveToFirst();

        try {
            while (c.isAfterLast() == false) {

                Account item = new Account();
                item.loadData(c);
                list.add(item);
                c.moveToNext();
            }
        } finally {

            if (c != null)
                c.close();
        }

        return list;
    }

    public String[] getAccountsOverviewCurrencies() {

        String[] list = null;

        String sql = "SELECT DISTINCT currency FROM account WHERE account.deleted = 0"
                + " AND currency IS NOT NULL"
                + " AND currency <> ''";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            int count = c.getCount();

            if (count > 0) {

                list = new String[count];
                c.moveToFirst();

                for (int i = 0; i < count; i++) {

                    list[i] = c.getString(c.getColumnIndex("currency"));

                    // Stepping only while not on the last row keeps the cursor on a valid row for
                    // the final read of the loop.
                    if (c.isLast() == false)
                        c.moveToNext();
                }

                c.close();
            } else {
                c.close();
                // Never returns null. No currencies gives an empty array.
                list = new String[]{};
            }

        } else {
            list = new String[]{};
        }

        return list;
    }

    public List<IconEntry> getAccountsSpinnerIconList() {

        List<IconEntry> list = new ArrayList<IconEntry>();

        String sql = "SELECT name, description, icon, color, currency FROM account"
                + " where account.deleted = 0 ORDER BY name ASC";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            try {

                if (c.getCount() > 0) {

                    c.moveToFirst();
                    list.add(new AccountIconEntry(
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("icon")),
                            c.getString(c.getColumnIndex("color")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("currency"))
                    ));

                    while (c.isLast() == false) {

                        c.moveToNext();
                        list.add(new AccountIconEntry(
                                c.getString(c.getColumnIndex("name")),
                                c.getString(c.getColumnIndex("icon")),
                                c.getString(c.getColumnIndex("color")),
                                c.getString(c.getColumnIndex("description")),
                                c.getString(c.getColumnIndex("currency"))
                        ));
                    }

                }

            } finally {
                c.close();
            }

        }

        return list;
    }

    public List<IconEntry> getAccountsSpinnerIconListByCode(String code) {

        List<IconEntry> list = new ArrayList<IconEntry>();

        String sql = "SELECT name, description, icon, color, currency"
                + " FROM account WHERE account.deleted = 0 AND currency = ? ORDER BY name ASC";

        Cursor c = mDb.rawQuery(sql, new String[]{code});

        if (c != null) {

            try {

                if (c.getCount() > 0) {

                    c.moveToFirst();
                    list.add(new AccountIconEntry(
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("icon")),
                            c.getString(c.getColumnIndex("color")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("currency"))
                    ));

                    while (c.isLast() == false) {

                        c.moveToNext();
                        list.add(new AccountIconEntry(
                                c.getString(c.getColumnIndex("name")),
                                c.getString(c.getColumnIndex("icon")),
                                c.getString(c.getColumnIndex("color")),
                                c.getString(c.getColumnIndex("description")),
                                c.getString(c.getColumnIndex("currency"))
                        ));
                    }

                }

            } finally {
                c.close();
            }

        }

        return list;
    }


    public String[] getAccountsSpinnerList() {

        String[] nameList = getAccountNameList();
        String[] currencyList = getAccountCurrencyArray();

        String[] list = new String[nameList.length + currencyList.length];

        // "All <currency> Accounts" entries come first, followed by the account names
        for (int i = 0; i < currencyList.length; i++) {
            // The label is the localized "all" and "accounts" words around the currency code, for
            // example "All USD Accounts" in English.
            list[i] = mCtx.getString(R.string.all) + " "
                    + currencyList[i] + " " + mCtx.getString(R.string.accounts);
        }

        // Names fill the slots after the currency entries. With 2 currencies and 3 names, list has
        // 5 slots: 0..1 are "All ..." entries, and slots 2..4 take nameList[0..2].
        for (int i = currencyList.length; i < list.length; i++) {
            list[i] = nameList[i - currencyList.length];
        }

        return list;
    }


    public List<IconEntry> getAllAccountsSpinnerIconList() {

        List<IconEntry> list = new ArrayList<IconEntry>();

        String[] currencyList = getAccountCurrencyArray();

        for (int i = 0; i < currencyList.length; i++) {
            // Aggregate entries use a fixed "bank" icon and colour "000000". They come before the
            // individual accounts, the same prefix order as getAccountsSpinnerList.
            list.add(new IconEntry(mCtx.getString(R.string.all) + " "
                    + currencyList[i] + " " + mCtx.getString(R.string.accounts),
                    "bank", "000000")
            );
        }

        List<IconEntry> accountList = getAccountsSpinnerIconList();

        for (IconEntry ie : accountList) {
            list.add(ie);
        }

        return list;
    }

    public List<CurrencyExchange> getAllCurrencyExchanges() {
        List<CurrencyExchange> currencies = new ArrayList<>();
        Cursor c = mDb.query(CurrencyExchange.TABLE_NAME, null, null, null, null, null, null);

        if (c != null) {

            // moveToFirst runs before the count check. With no rows, the loop body is skipped
            // because isAfterLast is already true.
            c.moveToFirst();
            int count = c.getCount();

            if (count > 0) {

                while (!c.isAfterLast()) {
                    CurrencyExchange currencyExchange = new CurrencyExchange();
                    currencyExchange.load(c);

                    currencies.add(currencyExchange);
                    c.moveToNext();
                }

            }

            c.close();

        }
        return currencies;
    }

    public float getArchiveAmountByAccount(String accountId, long dateTimeInMillis) {

        float amount = 0f;

        String sql = "SELECT SUM(amount) AS total FROM tran"
                + " WHERE tran_date IS NOT NULL AND tran_date > 0"
                + " AND status IN ('V', 'C', 'U', 'R')"
                + " AND tran_date < " + dateTimeInMillis;

        // The account is bound as a parameter. The date is a long, so it is concatenated directly.
        sql += " AND account_id = ?";
        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, new String[]{accountId});

        if (c != null) {
            c.moveToFirst();
            amount = c.getFloat(c.getColumnIndex("total"));
            c.close();
        }

        return amount;
    }

    public long getArchiveFirstTranDate(long dateTimeInMillis) {

        long firstTranDate = 0;

        // MIN over no matching rows gives NULL. Transactions without a positive tran_date are
        // ignored.
        String sql = "SELECT MIN(tran_date) AS first_tran_date FROM tran"
                + " WHERE tran_date IS NOT NULL"
                + " AND tran_date > 0"
                + " AND status IN ('V', 'C', 'U', 'R')"
                + " AND tran_date < " + dateTimeInMillis;

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            c.moveToFirst();
            firstTranDate = c.getLong(c.getColumnIndex("first_tran_date"));
            c.close();
        }

        return firstTranDate;


    }

    public long getArchiveLastTranDate(long dateTimeInMillis) {

        long lastTranDate = 0;

        // Covers the same status set as the other archive queries, with transactions strictly
        // before dateTimeInMillis.
        String sql = "SELECT MAX(tran_date) AS last_tran_date FROM tran"
                + " WHERE status IN ('V', 'C', 'U', 'R')"
                + " AND tran_date < " + dateTimeInMillis;

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            c.moveToFirst();
            lastTranDate = c.getLong(c.getColumnIndex("last_tran_date"));
            c.close();
        }

        return lastTranDate;
    }

    public String[] getAutoCompleteList() {
        // Tag names appear once each, sorted. No tags gives an empty array.
        String sql = "SELECT DISTINCT name FROM category_tag WHERE category_tag.deleted = 0"
                + " ORDER BY name ASC";

        Cursor c = mDb.rawQuery(sql, null);
        final ArrayList<String> list = new ArrayList<>();

        if (c != null) {

            c.moveToFirst();
            int size = c.getCount();

            for (int i = 0; i < size; i++) {

                list.add(c.getString(c.getColumnIndex("name")));

                if (c.isLast() == false) {
                    c.moveToNext();
                }
            }

            c.close();

        }

        String[] array = new String[list.size()];

        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * The cursor is returned open, and the caller must close it. It lists the colours no
     * non-deleted category uses, in _id order.
     */
    public Cursor getAvailableColors() {
        String sql = "SELECT color_code FROM category_color WHERE category_color.deleted = 0"
                + " AND color_code NOT IN (SELECT color FROM category"
                + " where category.deleted = 0) ORDER BY _id ASC";

        return mDb.rawQuery(sql, null);

    }


    public double getBalance(List<String> selectedAccountIds, long dateTimeInMillis, String currency) {

        double temp = 0;
        List<String> args = new ArrayList<String>();
        String sql = "SELECT SUM(amount) AS total FROM tran"
                + " WHERE status IN ('C', 'U', 'R')";

        // A dateTimeInMillis of 0 means no date limit. Otherwise the whole given day is included,
        // up to Common.getEndOfDay.
        if (dateTimeInMillis != 0) {
            sql = "SELECT SUM(amount) AS total FROM tran"
                    + " WHERE status IN ('C', 'U', 'R')"
                    + " AND tran_date <= "
                    + Common.getEndOfDay(dateTimeInMillis);

        }

        // Selected ids go into the SQL as a uuid list. An empty list means all accounts of the
        // currency that are not excluded from totals. Only that branch binds a parameter, so args
        // must stay in step with the number of ? placeholders.
        if (selectedAccountIds.size() > 0) {

            sql += " AND account_id in ("
                    + accountIdsToAccountUUIDS(selectedAccountIds) + ")";

        } else {
            sql += " AND account_id"
                    + " IN (SELECT uuid FROM account WHERE "
                    + "exclude_from_total = 'No' AND currency = ?"
                    + ")";
            args.add(currency);
        }

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, args.toArray(new String[0]));

        if (c != null) {
            c.moveToFirst();
            // SUM yields NULL when no transaction matches.
            temp = c.getDouble(c.getColumnIndex("total"));
            c.close();
        }

        // The starting balance is taken for the same selection as the SUM, so both parts cover the
        // same accounts.
        return temp + getStartBalance(selectedAccountIds, currency);
    }

    /**
     * Running balance for one account, by _id. When accountId is 0, it covers every account in the
     * currency whose exclude_from_total is 'No'. The matching starting balance is added on top.
     */
    public double getBalanceAtTran(long accountId, long tranId, long dateTimeInMillis, String currency) {

        double amount = 0;

        long endOfDay = Common.getEndOfDay(dateTimeInMillis);

        long dateTimeBeforeIncludedDate = Common.dateAdd(endOfDay, -1L);
        long endOfTheDateBeforeIncludedDate = Common.getEndOfDay(dateTimeBeforeIncludedDate);

        String sql = "SELECT SUM(amount) AS total FROM tran WHERE status IN ('C', 'U', 'R') AND (tran_date <= " + endOfTheDateBeforeIncludedDate;

        sql += " OR (tran_date <= " + endOfDay + " AND _id <= "
                + tranId + "))";

        String[] args;

        if (accountId != 0) {
            sql += " AND account_id = ?";
            // tran.account_id stores the account uuid, so the _id is translated before binding.
            args = new String[]{getAccountUUID(accountId)};
        } else {
            sql += " AND account_id IN (SELECT uuid FROM account"
                    + " WHERE exclude_from_total = 'No'"
                    + " AND currency = ?"
                    + " AND deleted = 0)";
            args = new String[]{currency};
        }

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, args);

        if (c != null) {
            c.moveToFirst();
            amount = c.getDouble(c.getColumnIndex("total"));
            c.close();
        }

        return amount + getStartBalance(accountId, currency);
    }

    public double getBillAmount(long reminderId) {

        // Reads from fetchReminder's row. Returns 0 when no reminder matches.
        Cursor c = fetchReminder(reminderId);

        double amount = 0;

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                amount = c.getDouble(c.getColumnIndex("amount"));
            }

            c.close();
        }

        return amount;
    }

    public String getBillNote(long reminderId) {

        Cursor c = fetchReminder(reminderId);

        // Returns "" when no reminder matches.
        String note = "";

        if (c != null) {

            if (c.getCount() > 0) {
                c.moveToFirst();
                note = c.getString(c.getColumnIndex("remarks"));
            }

            c.close();
        }

        return note;
    }


    public String[] getBudgetCategoryList() {
        String[] list = null;

        // Names of non-deleted categories that have at least one non-deleted budget. A category
        // with several budgets appears once.
        String sql = "SELECT DISTINCT c.name FROM budget"
                + " b , category c " + "WHERE b.category_id"
                + " = c.uuid AND b.deleted"
                + " = 0 AND c.deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            int count = c.getCount();

            if (count > 0) {

                list = new String[count];
                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    list[i] = c.getString(c.getColumnIndex("name"));
                    c.moveToNext();

                }
            } else {
                list = new String[]{};
            }

            c.close();

        } else {
            list = new String[]{};
        }

        return list;
    }

    public int getBudgetCount() {
        // Only non-deleted budgets are counted. Returns 0 when the query yields no row.
        int count = 0;
        Cursor cursor = mDb.rawQuery("SELECT count(_id) as total FROM budget where "
                + "deleted = 0", null);

        try {

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(cursor.getColumnIndex("total"));
                }

                cursor.close();
            }

        } finally {
            // Closes only if the cursor is still open. This covers the path where getCount or
            // getInt throws before the close inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    public String[] getBudgetCurrencyArray() {

        // currencies of the accounts that have budgets, plus the currencies of budgets without an account
        String sqlTemplate = "SELECT DISTINCT currency FROM (";

        sqlTemplate += "SELECT account.currency AS currency FROM account, budget" +
                " WHERE account.deleted = 0 AND budget.deleted = 0 AND budget.account_id = account.uuid" +
                " UNION SELECT currency FROM budget WHERE budget.deleted = 0 AND " + isEmpty("account_id") + " AND currency IS NOT NULL AND currency <> ''";


        // The outer filter also applies to account currencies from the first branch. The outer
        // DISTINCT keeps each currency once across both branches.
        sqlTemplate += ") WHERE currency IS NOT NULL AND currency <> ''";


        Cursor c = mDb.rawQuery(sqlTemplate, null);

        String[] list = null;
        if (c != null) {
            int count = c.getCount();

            if (count > 0) {

                list = new String[count];
                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    list[i] = c.getString(c
                            .getColumnIndex("currency"));

                    if (c.isLast() == false)
                        c.moveToNext();
                }
                c.close();
            } else {
                c.close();
                list = new String[]{};
            }
        } else {
            list = new String[]{};
        }

        return list;
    }


    public ArrayList<String> getBudgetCurrencyList() {

        ArrayList<String> list = new ArrayList<>();
        String sql = "SELECT DISTINCT currency FROM (";
        sql += "SELECT account.currency AS currency FROM account, budget" +
                " WHERE account.deleted = 0 AND budget.deleted = 0 AND budget.account_id = account.uuid" +
                " UNION SELECT currency FROM budget WHERE budget.deleted = 0 AND " + isEmpty("account_id") + " AND currency IS NOT NULL AND currency <> ''";

        // Same query as getBudgetCurrencyArray. Keep the two in step.
        sql += ") WHERE currency IS NOT NULL AND currency <> ''";


        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            int count = c.getCount();

            if (count > 0) {

                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    list.add(c.getString(c.getColumnIndex("currency")));

                    if (c.isLast() == false)
                        c.moveToNext();
                }
            }

            c.close();
        }

        return list;
    }


    public String getBudgetUUID(long id) {
        return getUUID("budget", id);
    }

    /**
     * Never returns null. A Category is created even when fetchCategory finds nothing, and its
     * contents then depend on load.
     */
    public Category getCategory(long id) {
        Cursor c = fetchCategory(id);
        Category category = new Category();

        try {
            category.load(c);
        } finally {

            if (c != null)
                c.close();
        }

        return category;
    }

    public String getCategoryById(long id) {
        String name = "";

        // Returns "" when the category is missing or deleted.
        String sql = "SELECT name FROM category WHERE category.deleted = 0 AND _id = " + id;

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            if (c.getCount() > 0) {

                c.moveToFirst();
                name = c.getString(c.getColumnIndex("name"));
            }

            c.close();

        }

        return name;
    }

    public Category getCategoryByName(String name) {
        // Goes through the full-name lookup, so name follows the "parent:child" rule. An unknown
        // name reaches fetchCategory with id 0.
        Cursor cursor = fetchCategory(getCategoryIdByName(name));
        Category category = new Category();

        if (cursor != null) {
            category.load(cursor);
            cursor.close();
        }

        return category;
    }

    public long getCategoryByTag(String tag) {

        long categoryId = 0;

        String sql = "SELECT b._id FROM category_tag a, "
                + "category b WHERE a.deleted = 0 AND b.deleted = 0 AND a.category_id ="
                + " b.uuid AND a.name = '" + tag.replace("'", "''") + "'";

        Cursor c = mDb.rawQuery(sql, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                categoryId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        }

        return categoryId;
    }

    public String getCategoryFullNameById(long id) {

        String name = "";

        // sub categories are shown as "parent:child"
        String sql = "SELECT CASE WHEN " + isEmpty("a.parent_id") + " THEN a."
                + "name ELSE (SELECT name FROM category WHERE "
                + "category.deleted = 0 AND uuid"
                + " = a.parent_id) || ':' || a."
                + "name END AS name"
                + " FROM category a WHERE a.deleted = 0 AND a."
                + "_id = " + id;

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            // Returns "" when the category is missing or deleted. A sub category comes back joined
            // to its parent's name.
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("name"));
            }

            c.close();
        }

        return name;
    }

    public long getCategoryID(String uuid) {
        return getID("category", uuid);
    }

    public List<IconEntry> getCategoryIconSpinnerList() {

        String sql = "SELECT CASE WHEN " + isEmpty("a.parent_id") + " THEN a."
                + "name ELSE (SELECT name FROM category"
                + " WHERE category.deleted = 0 AND "
                + "uuid = a.parent_id"
                + ") || ':' || a.name END AS "
                + "category_name, a.color, a.icon, a."
                + "type FROM category a WHERE a.deleted = 0 "
                + "AND a.name NOT IN ('" + mCtx.getString(R.string.others) + "','"
                + mCtx.getString(R.string.transfer_inward) + "','"
                + mCtx.getString(R.string.split_category_ellipsis)
                + "','" + mCtx.getString(R.string.transfer_outward) + "') ORDER BY "
                + "category_name ASC";

        Cursor c = mDb.rawQuery(sql, null);

        List<IconEntry> list = new ArrayList<IconEntry>();

        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            list.add(new IconEntry(
                    c.getString(c.getColumnIndex("category_name")),
                    c.getString(c.getColumnIndex("icon")),
                    c.getString(c.getColumnIndex("color")),
                    c.getString(c.getColumnIndex("type"))
            ));

            while (c.isLast() == false) {

                c.moveToNext();
                list.add(new IconEntry(
                        c.getString(c.getColumnIndex("category_name")),
                        c.getString(c.getColumnIndex("icon")),
                        c.getString(c.getColumnIndex("color")),
                        c.getString(c.getColumnIndex("type"))
                ));

            }

            c.close();
        }

        // "Others" is always appended last, even when no category rows exist, so the list is never
        // empty.
        list.add(new IconEntry(mCtx.getString(R.string.others), "", ""));

        return list;

    }


    public List<IconEntry> getCategoryIconSpinnerListWithNewAndSplit() {
        return getCategoryIconSpinnerList();
    }

    public long getCategoryIdByName(String name) {
        long id = 0;

        String sql = "SELECT a._id, CASE WHEN " + isEmpty("a.parent_id") + " THEN a."
                + "name ELSE (SELECT name FROM category WHERE "
                + "category.deleted = 0 AND uuid = a."
                + "parent_id) || ':' || a.name END AS category_name"
                + " FROM category a WHERE a.deleted = 0 AND "
                + "category_name = '" + name.replace("'", "''") + "'";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        }

        return id;

    }


    public long getCategoryIdBySingleName(String name) {
        long categoryId = 0;
        // Single quotes are doubled so the name can sit inside a SQL string literal. The result is
        // 0 when no live category has this exact name.
        String query = "SELECT a._id FROM category a WHERE a.deleted = 0 AND name = '" + name.replace("'", "''") + "'";
        Cursor c = mDb.rawQuery(query, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                categoryId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        }

        return categoryId;
    }

    public String[] getCategoryList() {
        Cursor cursor = mDb.rawQuery("SELECT name FROM category where category.deleted = 0 ORDER BY name ASC", null);
        String[] categories;
        ArrayList <String> arrayList = new ArrayList <String> ();

        if (cursor != null) {
            cursor.moveToFirst();

            arrayList.add(cursor.getString(cursor.getColumnIndex("name")));

            while (cursor.isLast() == false) {
                cursor.moveToNext();
                arrayList.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }

        // The array always has one slot more than the rows read, so the localized "others" entry
        // is always last.
        categories = new String[(arrayList.size() + 1)];

        for (int i = 0; i < categories.length - 1; i++) {
            categories[i] = arrayList.get(i);
        }
        categories[categories.length - 1] = mCtx.getString(R.string.others);

        return categories;
    }

    public String[] getCategorySpinnerList() {
        // Subcategories display as "Parent:Child", and the parent is looked up by uuid. Built-in
        // names are filtered out here, and "others" is appended at the end so it appears exactly
        // once.
        Cursor cursor = mDb.rawQuery("SELECT CASE WHEN " + isEmpty( "a.parent_id" ) + " THEN a.name ELSE (SELECT name FROM category WHERE category.deleted = 0" +
                " AND uuid = a.parent_id) || ':' || "
                + "a.name END AS category_name FROM category a WHERE a.deleted = 0 AND "
                + "a.name NOT IN ("
                + "'" + mCtx.getString(R.string.others) + "','"
                + mCtx.getString(R.string.transfer_inward) + "','"
                + mCtx.getString(R.string.split_category_ellipsis) + "','"
                + mCtx.getString(R.string.transfer_outward) + "'"
                + ") ORDER BY category_name ASC", null);
        String[] categories;
        ArrayList <String> arrayList = new ArrayList <String> ();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                arrayList.add(cursor.getString(cursor.getColumnIndex("category_name")));

                while (cursor.isLast() == false) {
                    cursor.moveToNext();
                    arrayList.add(cursor.getString(cursor.getColumnIndex("category_name")));
                }

                cursor.close();
            }
        }

        // The "others" entry is always the last element, even when the query returns no rows.
        categories = new String[(arrayList.size() + 1)];

        for (int i = 0; i < categories.length - 1; i++) {
            categories[i] = arrayList.get(i);
        }
        categories[categories.length - 1] = mCtx.getString(R.string.others);

        return categories;
    }

    public String[] getCategorySpinnerListForXferTran() {
        return new String[] {
                mCtx.getString(R.string.transfer_inward),
                mCtx.getString(R.string.transfer_outward)
        };
    }

    public String[] getCategorySpinnerListWithNew() {
        String[] categories;
        String[] _categories = getCategorySpinnerList();

        // The layout is the spinner list (ending with "others"), then the bracketed transfer
        // entry, then the bracketed new-category entry in the last slot.
        categories = new String[_categories.length + 2];

        for (int i = 0; i < categories.length - 2; i++) {
            categories[i] = _categories[i];
        }

        categories[categories.length - 2] = "[" + mCtx.getString(R.string.transfer_ellipsis) + "]";
        categories[categories.length - 1] = "[" + mCtx.getString(R.string.new_category_ellipsis) + "]";

        return categories;
    }

    public String[] getCategorySpinnerListWithNewAndSplit() {
        return getCategorySpinnerList();
    }

    public String[] getCategorySpinnerListWithoutSplit() {
        String[] categories;
        String[] _categories = getCategorySpinnerList();

        // The three extra slots are outward transfer, inward transfer, then the bracketed
        // new-category entry in the final position.
        categories = new String[_categories.length + 3];

        for (int i = 0; i < categories.length - 3; i++) {
            categories[i] = _categories[i];
        }

        categories[categories.length - 3] = mCtx.getString(R.string.transfer_outward);
        categories[categories.length - 2] = mCtx.getString(R.string.transfer_inward);
        categories[categories.length - 1] = "[" + mCtx.getString(R.string.new_category_ellipsis) + "]";

        return categories;
    }

    public String getCategoryTypeByName(String category) {
        String type = null;
        // The match is on the composed display name, so a subcategory must be passed as
        // "Parent:Child", exactly as getCategorySpinnerList builds it. The result is null when
        // nothing matches.
        String query = "SELECT a.type , CASE WHEN " + isEmpty( "a.parent_id" ) + " THEN a.name ELSE (SELECT name FROM category WHERE category.deleted = 0" +
                " AND uuid = a.parent_id) || ':' || " +
                "a.name END AS category_name FROM category a WHERE a.deleted = 0" +
                " AND category_name = '" + category.replace("'", "''") + "'";

        String TITLE_COLUMN = "type";
        Cursor c = mDb.rawQuery(query, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                type = c.getString(c.getColumnIndex(TITLE_COLUMN));
            }

            c.close();
        }

        return type;
    }

    public String getCategoryUUID(long categoryId) {
        return getUUID("category", categoryId);
    }

    public int getCompletedProjectCount() {
        int count = 0;
        String query;
        Cursor cursor;

        // A project with activated = 0 that is not deleted counts as completed.
        query = "SELECT count(*) as total FROM project where activated = 0 and deleted = 0";

        cursor = mDb.rawQuery(query, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("total"));
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public Context getContext() {
        return mCtx;
    }

    public String getCurrencyByAccountId(long accountId) {
        String query = "SELECT currency FROM account WHERE account.deleted = 0 AND _id = " + accountId;
        String key = "currency";
        Cursor cursor = mDb.rawQuery(query, null);
        // The result stays empty when the account is missing or deleted.
        String currency = "";

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                currency = cursor.getString(cursor.getColumnIndex(key));
            }

            cursor.close();
        }

        return currency;
    }

    public List<String> getCurrencyByCategoryId(long categoryId) {
        List<String> list = new ArrayList<String>();
        String categoryUuid = getCategoryUUID(categoryId);

        // The result is an empty list, with no query, when the id has no uuid.
        if (categoryUuid == null) {
            return list;
        }

        // The filter matches the category itself and its direct children through parent_id.
        // Transactions without an account id are ignored.
        String query = "SELECT DISTINCT currency FROM account WHERE uuid IN " +
                "(SELECT DISTINCT a.account_id FROM Tran a, category b WHERE a.category_id = b.uuid AND (b.uuid = '" + categoryUuid + "' OR b.parent_id = '" + categoryUuid + "') AND (a.account_id IS NOT NULL AND TRIM(a.account_id) <> '') AND a.deleted = 0 AND b.deleted = 0) AND deleted = 0";
        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list.add(cursor.getString(cursor.getColumnIndex("currency")));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public List<String> getCurrencyByPayeeTitle(String title) {
        List<String> list = new ArrayList<String>();

        // A null or empty title returns an empty list without querying.
        if (TextUtils.isEmpty(title)) {
            return list;
        }

        String query = "SELECT DISTINCT currency FROM account WHERE uuid in (SELECT DISTINCT account_id FROM Tran WHERE title = ? AND (account_id IS NOT NULL AND TRIM(account_id) <> '') and tran.deleted = 0) and account.deleted = 0";
        Cursor cursor = mDb.rawQuery(query, new String[]{title});

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list.add(cursor.getString(cursor.getColumnIndex("currency")));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public String[] getCurrencyList() {
        String query = "SELECT currency_code, currency_symbol FROM currency WHERE currency.deleted = 0 ORDER BY currency_code ASC";
        Cursor cursor = mDb.rawQuery(query, null);
        ArrayList<String> arrayList = new ArrayList<String>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Each entry is formatted as "CODE (symbol)".
                arrayList.add(cursor.getString(cursor.getColumnIndex("currency_code")) + " ("
                        + cursor.getString(cursor.getColumnIndex("currency_symbol"))
                        + ")");

                while (!cursor.isLast()) {
                    cursor.moveToNext();
                    arrayList.add(cursor.getString(cursor.getColumnIndex("currency_code")) + " ("
                            + cursor.getString(cursor.getColumnIndex("currency_symbol"))
                            + ")");
                }
            } else {
                // The result is an empty array, not null, when no live currency exists.
                cursor.close();
                return new String[]{};
            }
        } else {
            return new String[]{};
        }

        cursor.close();

        int size = arrayList.size();
        String[] currencies = new String[size];

        for (int i = 0; i < size; i++) {
            currencies[i] = arrayList.get(i);
        }

        return currencies;
    }

    public CurrencyPair getCurrencyPair( String currency ) {
        CurrencyPair pair = new CurrencyPair();
        // String.valueOf turns a null currency into the text "null", so the lookup finds nothing
        // instead of throwing. A new pair is always returned, and it is filled only when a row
        // exists.
        Cursor cursor = mDb.query( "currency_rate", null, "currency='" + String.valueOf( currency ).replace( "'", "''" ) + "'", null, null, null, null );

        if ( cursor != null ) {
            cursor.moveToFirst();

            if ( cursor.isAfterLast() == false ) {
                pair.load( cursor );
                cursor.moveToNext();
            }

            cursor.close();
        }

        return pair;
    }

    public int getCurrencyPairCount() {
        int count = 0;
        // This count has no deleted filter, so every stored rate row is counted.
        Cursor cursor = mDb.rawQuery( "select count(*) from currency_rate", null );

        if ( cursor != null ) {
            cursor.moveToFirst();

            if ( cursor.isAfterLast() == false ) {
                count = cursor.getInt( 0 );
                cursor.moveToNext();
            }

            cursor.close();
        }


        return count;
    }

    public String getCurrencySymbolByCode(String code) {
        String query = "SELECT currency_symbol FROM currency WHERE currency.deleted = 0 AND currency_code = '" + code.replace("'", "''") + "'";
        String symbol = "";
        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                symbol = cursor.getString(cursor.getColumnIndex("currency_symbol"));
            }

            cursor.close();
        }

        return symbol;
    }

    public String getCurrentRepeatText(long id) {
        String repeatText = "";
        // Rows with type 0 are excluded. The text reads "current/max", for example 3/12, and is
        // empty when there is no row.
        Cursor c = mDb.query("repeat", new String[]{
                        "current", "max"
                },
                "_id = ? AND type <> ?",
                new String[]{String.valueOf(id), String.valueOf(0)}, null, null, null);

        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    repeatText = c.getLong(c.getColumnIndex("current"))
                            + "/" +
                            c.getLong(c.getColumnIndex("max"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return repeatText;
    }

    public Cursor getCursor(String table, String where, String[] whereArgs) {
        return mDb.query(table, null, where, whereArgs, null, null, null);
    }

    public SQLiteDatabase getDB() {
        return mDb;
    }

    public List<SyncObject> getDevices() {
        return query( "master_devices", null );
    }

    /**
     * Accepts currency code, e.g. USD EUR
     */
    public float getExchangeRate(String fromCurrency, String toCurrency) {
        float quote = 0.0F;

        // A missing code gives 0. Identical codes give 1 without touching the rate table.
        if (fromCurrency == null || toCurrency == null) {
            return quote;
        }

        if (fromCurrency.equals(toCurrency)) {
            return 1.0F;
        }

        CurrencyPair fromPair = getCurrencyPair(fromCurrency);
        CurrencyPair toPair = getCurrencyPair(toCurrency);

        if (fromPair != null && toPair != null) {
            float intermediateRate = fromPair.getCurrencyRate();
            // Both rates share one base, so the quote is to / from. For example, from 1.25 and to
            // 0.9 gives 0.72.
            quote = toPair.getCurrencyRate() / intermediateRate;
        } else {
            return quote;
        }

        if (quote != 0) {
            return quote;
        }

        return 0.0F;
    }

    public int getExpenseTranCount( long accountId, long categoryId, long fromDate, long toDate, String currency ) {
        // Transfer categories are matched by _id and excluded. The date range is inclusive and
        // covers whole days, from the start of fromDate's day to the end of toDate's day.
        String query =
                "SELECT count(a._id) AS count FROM tran a, category b WHERE a.category_id = b.uuid AND b._id NOT IN (" + Common.INWARD_TRANSFER_CATEGORY_ID + "," + Common.OUTWARD_TRANSFER_CATEGORY_ID + ")" +
                        " AND a.status IN ('C', 'U', 'R') AND tran_date <= " + Common.getEndOfDay(toDate) + " AND tran_date >= " + Common.getStartOfDay(fromDate);

        // Expenditure only for the specified account
        if ( accountId != 0 ) {
            // An accountId of 0 means every live account in the given currency.
            query += " AND a.account_id = '" + getAccountUUID( accountId ) + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + String.valueOf( currency ).replace( "'", "''" ) + "' AND deleted = 0)";
        }

        if ( categoryId != 0 ) {
            String categoryUUID = getCategoryUUID( categoryId );
            // The filter includes direct subcategories through parent_id.
            query += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "')";
        }

        int count = 0;

        query += " AND a.deleted = 0 AND b.deleted = 0";
        // --- Expenditure will be negative
        query += " AND a.amount < 0 ";
        Cursor cursor = mDb.rawQuery(query, null);


        if ( cursor != null ) {
            cursor.moveToFirst();
            try {
                count = cursor.getInt( cursor.getColumnIndex( "count" ) );
            } finally {
                if ( cursor != null ) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    public List<FavouriteTran> getFavouriteTransactions(int maxRecordCount, long fromDate, long toDate) {
        List<FavouriteTran> list = new ArrayList<FavouriteTran>();
        Cursor cursor = getFavouriteTransactionsCursor(maxRecordCount, fromDate, toDate);

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String color = cursor.getString(cursor.getColumnIndex("color"));
                    String icon = cursor.getString( cursor.getColumnIndex("icon"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    long frequency = cursor.getLong(cursor.getColumnIndex("frequency"));
                    FavouriteTran fav = new FavouriteTran(id, color, icon, title, frequency);
                    list.add(fav);
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    public Cursor getFavouriteTransactionsCursor(int maxRecordCount, long fromDate, long toDate) {
        String exclude = getCategoryUUID( Common.INWARD_TRANSFER_CATEGORY_ID );
        String query;

        // Frequency is counted per (title, category) group. Because _id, color and icon are not
        // grouped, SQLite takes them from one row of each group.
        String[] columns = {"t._id", "c.color", "c.icon", "t.title", "count(t._id) as frequency"};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables( "tran t, category c" );
        // Status 'V' is accepted here as well as C, U and R.
        queryBuilder.appendWhere( "status IN ('C', 'V', 'U', 'R') AND " );
        queryBuilder.appendWhere( "t.category_id = c.uuid AND " );
        // Only the inward transfer category is excluded. Outward transfers can still appear.
        queryBuilder.appendWhere( "t.category_id NOT IN ('" + exclude + "')" + " AND " );
        queryBuilder.appendWhere( "((TRIM(t.split_id) = '' OR t.split_id IS NULL) OR ((TRIM(t.split_id) <> '' OR t.split_id IS NOT NULL) AND t.split_id = t.uuid)) AND " );    // exclude split trans except parent
        queryBuilder.appendWhere( "t.tran_date >= " + fromDate + " AND " );
        queryBuilder.appendWhere( "t.tran_date <= " + toDate );


        // The result is the most frequent groups first, at most maxRecordCount of them.
        query = queryBuilder.buildQuery(columns, null, "t.title, t.category_id", null, "frequency DESC", String.valueOf(maxRecordCount));

        return mDb.rawQuery(query, null);
    }

    public int getFetchReminderCount() {
        int count = 0;

        // The count is the number of rows fetchReminders(0) returns.
        Cursor cursor = fetchReminders( 0 );

        if ( cursor != null ) {
            try {
                cursor.moveToFirst();
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    public long getFirstTranDate() {
        long firstTransactionDate = 0;

        String query;
        // A tran_date of 0 or NULL is left out, so undated rows cannot become the earliest date.
        query = "SELECT MIN(tran_date) AS "
                + "first_tran_date FROM tran"
                + " WHERE tran_date IS NOT NULL AND tran_date > 0 AND status IN ('C', 'U', 'R') AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
            firstTransactionDate = cursor.getLong(cursor.getColumnIndex("first_tran_date"));
            cursor.close();
        }

        return firstTransactionDate;
    }

    public long getLastTranDate() {
        long lastTransactionDate = 0;

        String query;
        query = "SELECT MIN(tran_date) AS "
                + "last_tran_date FROM tran"
                + " WHERE status IN ('C', 'U', 'R')"
                + " AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
            lastTransactionDate = cursor.getLong(cursor.getColumnIndex("last_tran_date"));
            cursor.close();
        }

        return lastTransactionDate;
    }

    public long getLastTransaction(long accountId, long categoryId, String selectedCurrency) {
        String query;
        long lastTran = 0;

        if (accountId != 0) {
            // An accountId of 0 selects all accounts in selectedCurrency, with no deleted filter
            // on account.
            query = "SELECT min(a.tran_date) as last_transaction FROM tran a, category b" +
                    " WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND " +
                    "a.account_id = " + "'" + getAccountUUID(accountId) + "'";
        } else {
            query = "SELECT min(a.tran_date) as last_transaction FROM tran a, category b" +
                    " WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND " +
                    "a.account_id IN (SELECT uuid FROM account WHERE currency = '" + String.valueOf(selectedCurrency).replace("'", "''") + "')";
        }

        if (categoryId != 0) {
            // This is an exact category match. Unlike getExpenseTranCount, subcategories are not
            // included.
            query += " AND b.uuid = '" + getCategoryUUID(categoryId) + "' ";
        }

        query += " AND a.deleted = 0 AND b.deleted = 0 ";

        query += " ORDER BY a.tran_date ASC";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.isAfterLast() == false) {
                lastTran = cursor.getLong(cursor.getColumnIndex("last_transaction"));
            }

            cursor.close();
        }

        return lastTran;
    }

    public String getMarkPaidMsg( long accountIdToDeduct ) {
        String msg = "";

        if ( accountIdToDeduct != 0 ) {
            // The "[?account_name]" placeholder in the localized text is replaced with the account
            // name.
            msg = mCtx.getString(R.string.mark_paid_op_success_msg).replace( "[?account_name]", getAccountNameById(accountIdToDeduct) );
        } else {
            msg = mCtx.getString(R.string.bill_marked_as_paid );
        }

        return msg;
    }

    public long getMaxTranDate() {
        String query = "SELECT MAX(tran_date) AS "
                + "last_tran_date FROM tran"
                + " WHERE status IN ('C', 'U', 'R')"
                + " AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);
        long maxTransactionDate = 0;

        if (cursor != null) {
            cursor.moveToFirst();
            maxTransactionDate = cursor.getLong(cursor.getColumnIndex("last_tran_date"));
            cursor.close();
        }

        return maxTransactionDate;
    }

    public double[] getMonthlyCashflow( long accountId, long fromDate, long toDate, long categoryId, String selectedCurrency) {
        double[] monthlyDataSet;
        int totalMonths;

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(fromDate);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(toDate);

        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);

        int startMonth = start.get(Calendar.MONTH);
        int endMonth = end.get(Calendar.MONTH);

        // The bucket count spans the calendar months from fromDate to toDate inclusive. For
        // example, month 10 of one year to month 1 of the next gives 12 + 1 - 10 = 3, plus 1,
        // which is 4 buckets.
        int yearGap = endYear - startYear;

        if (yearGap > 0) {
            totalMonths = yearGap * 12;
            totalMonths = totalMonths + endMonth - startMonth;
        } else {
            totalMonths = endMonth - startMonth;
        }

        totalMonths = totalMonths + 1;

        monthlyDataSet = new double[totalMonths];

        for (int i = 0; i < monthlyDataSet.length; i++) {
            monthlyDataSet[i] = 0.0;
        }

        // Start of the month following fromDate; each crossing moves to the next bucket
        Calendar tmpCal = Calendar.getInstance();
        // The boundary starts at the first day of the month after fromDate's month. For a fromDate
        // on the 17th of month 4, it is day 1 of month 5.
        tmpCal.setTimeInMillis(Common.getStartOfDay(fromDate));
        tmpCal.set(Calendar.DAY_OF_MONTH, 1);
        tmpCal.add(Calendar.MONTH, 1);

        Cursor cursor = fetchAllCashflow( accountId, fromDate, toDate, categoryId, selectedCurrency);
        int i = 0;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                i = 0;

                // Rows must arrive in ascending tran_date order, because the bucket index only
                // moves forward as each month boundary is passed.
                for (int row = 0; row < cursor.getCount(); row++) {
                    // A gap of several empty months moves the boundary and the index forward once
                    // per month, so amounts land in their own month's bucket.
                    while (cursor.getLong(cursor.getColumnIndex("tran_date")) >= tmpCal.getTimeInMillis()) {
                        tmpCal.add(Calendar.MONTH, 1);
                        i++;
                    }

                    monthlyDataSet[i] += cursor.getDouble(cursor.getColumnIndex("amount"));

                    // The cursor stays on the last row, and the loop ends through the row count.
                    if (cursor.isLast() == false) {
                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        }

        return monthlyDataSet;
    }

	/**
	 * Sums cashflow amounts into one bucket per calendar month from the month of startDate to the month of
	 * endDate. Rows must come back in ascending tran_date order, because the bucket index only moves
	 * forward.
	 */
	public float[] getMonthlyCashflowInFloat(List<String> accountIds, long startDate,
			long endDate, long categoryId, String currency) {
		Calendar startCal;
		Calendar endCal;

		startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate);
		endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endDate);
		int years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
		// Bucket count counts both end months. For example, Nov 2023 to Feb 2024 gives 1 + 12 + 1
		// - 10 = 4 buckets. The end is assumed not to be before the start.
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ endCal.get(Calendar.MONTH)
				- startCal.get(Calendar.MONTH);

		float monthlyTotals[] = new float[i];

		for (int j = 0; j < i; j++) {
			monthlyTotals[j] = 0.0F;
		}

		// first day of the month after the start date
		Calendar bucketEnd = Calendar.getInstance();
		// Boundary of the current bucket. Any row dated on or after it belongs to a later month.
		long startOfDay = Common.getStartOfDay(startDate);
		bucketEnd.setTimeInMillis(startOfDay);
		bucketEnd.set(Calendar.DATE, 1);
		bucketEnd.add(Calendar.MONTH, 1);


		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		Date date = bucketEnd.getTime();
		String strDateNew = dateFormat.format(date);
		Log.d("DbAdapter", "getMonthlyCashflowInFloat: Date: " + strDateNew);

		Cursor cursor = fetchAllCashflow(accountIds, startDate, endDate, categoryId, currency);

		int bucket = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long row;
				int lastBucket;

				// The loop runs at most getCount() times, but the isLast() break ends it after the
				// final row.
				for (row = 0L, lastBucket = bucket; row < (long) cursor.getCount(); row++) {

					bucket = lastBucket;

					// advance to the month bucket of this transaction's date
					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= bucketEnd
							.getTimeInMillis()) {
						bucket++;
						bucketEnd.add(Calendar.MONTH, 1);
					}

					monthlyTotals[bucket] += cursor.getFloat(cursor
							.getColumnIndex("amount"));

					lastBucket = bucket;

					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return monthlyTotals;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, over startDate..endDate, with amounts subtracted. A
	 * negative stored amount therefore adds to the bucket's total.
	 */
	public double[] getMonthlyExpenses(long accountId, long startDate, long endDate, long categoryId,
			String currency) {
		Calendar startCal;
		Calendar endCal;
		startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate);
		endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endDate);
		int years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ endCal.get(Calendar.MONTH)
				- startCal.get(Calendar.MONTH);

		double monthlyTotals[] = new double[i];

		for (int j = 0; j < i; j++) {
			monthlyTotals[j] = 0.0D;
		}

		Calendar bucketEnd = Calendar.getInstance();
		long startOfDay = Common.getStartOfDay(startDate);
		bucketEnd.setTimeInMillis(startOfDay);
		bucketEnd.set(Calendar.DATE, 1);
		bucketEnd.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllExpenses(accountId, startDate, endDate, categoryId, currency);

		int bucket = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				for (long row = 0L; row < (long) cursor.getCount(); row++) {
					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= bucketEnd
							.getTimeInMillis()) {
						bucket++;
						bucketEnd.add(Calendar.MONTH, 1);
					}

					monthlyTotals[bucket] = monthlyTotals[bucket]
							- cursor.getDouble(cursor
									.getColumnIndex("amount"));

					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return monthlyTotals;
	}

	/**
	 * Negated sum of every row fetchAllExpenses returns. Returns 0 when there are no rows.
	 */
	public float getMonthlyExpensesAmount(long accountId, long startDate, long endDate, long categoryId,
			String currency) {
		Cursor cursor = fetchAllExpenses(accountId, startDate, endDate, categoryId, currency);

		float total = 0.0F;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					total -= cursor
							.getFloat(cursor
									.getColumnIndex("amount"));
				}

			}
			cursor.close();
		}

		return total;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, with amounts subtracted instead of added.
	 */
	public float[] getMonthlyExpensesInFloat(List<String> accountIds, long startDate,
			long endDate, long categoryId, String currency) {
		Calendar startCal;
		Calendar endCal;

		startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate);
		endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endDate);
		int years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ endCal.get(Calendar.MONTH)
				- startCal.get(Calendar.MONTH);

		float monthlyTotals[] = new float[i];

		for (int j = 0; j < i; j++) {
			monthlyTotals[j] = 0.0F;
		}

		Calendar bucketEnd = Calendar.getInstance();
		long startOfDay = Common.getStartOfDay(startDate);
		bucketEnd.setTimeInMillis(startOfDay);
		bucketEnd.set(Calendar.DATE, 1);
		bucketEnd.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllExpensesByTranType(accountIds, startDate, endDate, categoryId, currency);

		int bucket = 0;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long row;
				int lastBucket;
				for (row = 0L, lastBucket = bucket; row < (long) cursor.getCount(); row++) {

					bucket = lastBucket;

					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= bucketEnd
							.getTimeInMillis()) {
						bucket++;
						bucketEnd.add(Calendar.MONTH, 1);
					}


					monthlyTotals[bucket] -= cursor.getFloat(cursor
							.getColumnIndex("amount"));

					lastBucket = bucket;

					if (cursor.isLast()) {
						break;
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return monthlyTotals;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, over startDate..endDate, in double precision.
	 */
	public double[] getMonthlyIncome(long accountId, long startDate, long endDate, long categoryId,
			String currency) {
		Calendar startCal;
		Calendar endCal;

		startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate);
		endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endDate);
		int years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ endCal.get(Calendar.MONTH)
				- startCal.get(Calendar.MONTH);

		double monthlyTotals[] = new double[i];

		for (int j = 0; j < i; j++) {
			monthlyTotals[j] = 0.0D;
		}

		Calendar bucketEnd = Calendar.getInstance();
		long startOfDay = Common.getStartOfDay(startDate);
		bucketEnd.setTimeInMillis(startOfDay);
		bucketEnd.set(Calendar.DATE, 1);
		bucketEnd.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllIncome(accountId, startDate, endDate, categoryId, currency);

		int bucket = 0;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				long row;
				int lastBucket;
				for (row = 0L, lastBucket = bucket; row < (long) cursor.getCount(); row++) {

					bucket = lastBucket;

					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= bucketEnd
							.getTimeInMillis()) {
						bucket++;
						bucketEnd.add(Calendar.MONTH, 1);
					}

					monthlyTotals[bucket] += cursor.getDouble(cursor
							.getColumnIndex("amount"));

					lastBucket = bucket;

					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return monthlyTotals;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, restricted to the rows fetchAllIncomeByTranType
	 * returns.
	 */
	public float[] getMonthlyIncomeInFloat(List<String> accountIds, long startDate, long endDate,
										   long categoryId, String currency) {
		Calendar startCal;
		Calendar endCal;

		startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate);
		endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endDate);
		int years = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ endCal.get(Calendar.MONTH)
				- startCal.get(Calendar.MONTH);

		float monthlyTotals[] = new float[i];

		for (int j = 0; j < i; j++) {
			monthlyTotals[j] = 0.0F;
		}

		Calendar bucketEnd = Calendar.getInstance();
		long startOfDay = Common.getStartOfDay(startDate);
		bucketEnd.setTimeInMillis(startOfDay);
		bucketEnd.set(Calendar.DATE, 1);
		bucketEnd.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllIncomeByTranType(accountIds, startDate, endDate, categoryId, currency);

		int bucket = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long row;
				int lastBucket;

				for (row = 0L, lastBucket = bucket; row < (long) cursor.getCount(); row++) {

					bucket = lastBucket;

					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= bucketEnd
							.getTimeInMillis()) {
						bucket++;
						bucketEnd.add(Calendar.MONTH, 1);
					}

					monthlyTotals[bucket] += cursor.getFloat(cursor
							.getColumnIndex("amount"));

					lastBucket = bucket;

					if (cursor.isLast()) {
						break;
					}

					cursor.moveToNext();
				}
			}

			cursor.close();
		}

		return monthlyTotals;
	}

	/**
	 * Integer.toHexString gives no leading zeros and no '#'.
	 */
	public String getNewCategoryColor() {
		int i = Common.getRandomColor();
		return Integer.toHexString(i);
	}

	/**
	 * Finds another live transaction whose split_id equals the uuid of transaction tranId. The row
	 * itself is excluded. Returns 0 when no partner exists, and only the first match otherwise.
	 */
	public long getNextSplitId(long tranId) {
		String tranUuid = getTranUUID(tranId);
		String sql = "SELECT _id FROM tran"
				+ " WHERE deleted = 0" + " AND "
				+ "split_id = ?" + " AND "
				+ "_id <> " + tranId;
		Cursor cursor = mDb.rawQuery(sql, new String[] { tranUuid });

		long partnerId = 0L;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				partnerId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}


		return partnerId;
	}
	/**
	 * Returns {over budget, near limit} for the current month. Each budget row counts in at most
	 * one of the two.
	 */
	public int[] getNumOverBudget() {
		Cursor cursor = fetchBudgetV2(0L, 0L, null);
		long start = Common.getCurrentMonthStart();
		long end = Common.getCurrentMonthEnd();
		long today = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		int totalDays = cal.getActualMaximum(Calendar.DATE);
		int currentDay = cal.get(Calendar.DATE);
		int numOverbBudget = 0;
		int numNearLimitBudget = 0;
		if (cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst(); // move to the first item
				for ( ;
					  !cursor.isAfterLast();
					  cursor.moveToNext() )
				{
					double amount =
							cursor.getDouble( cursor
									.getColumnIndex( "amount" ) );
					long accountId =
							cursor.getLong( cursor
									.getColumnIndex( "caccount_id" ) );
					long categoryId =
							cursor.getLong( cursor
									.getColumnIndex( "ccategory_id" ) );

					String currencyCode;
					// A budget tied to an account uses that account's currency. Otherwise it uses
					// the currency stored on the budget row.
					if ( accountId != 0 )
					{
						String currency = getCurrencyByAccountId(accountId);
						currencyCode = fetchCurrencyObj(currency).getCurrencyCode();
					} else
					{
						String currency = cursor.getString(cursor
								.getColumnIndex("currency"));
						currencyCode = fetchCurrencyObj(currency).getCurrencyCode();
					}
					double totalExpense = getTotalExpense( accountId, categoryId, start, end,
							currencyCode );

					// share of the month elapsed so far
					double currBudget = 1;
					if (end > today) {
						// Fraction of the month elapsed. Day 15 of a 30-day month gives 0.5, so a
						// budget more than half spent counts as near its limit. Once the month has
						// ended the fraction stays 1.
						currBudget = (today >= start) ?
								((double) currentDay / (double) totalDays) :
								(currBudget / (double) totalDays);
					}

					// Expense totals may be negative. The magnitude is compared against the
					// positive budget amount.
					if (totalExpense < 0 ) {
						totalExpense = totalExpense * -1;
					}

					if (totalExpense > amount) {
						numOverbBudget++;
					} else if ( (totalExpense / amount) > currBudget ) {
						numNearLimitBudget++;
					}
				}
				cursor.close();
			}
		}
		return new int[] { numOverbBudget, numNearLimitBudget };
	}

	public int getNumOverdueBills() {
		Cursor cursor = fetchOverdueBills();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	public int getNumPaidBills() {
		Cursor cursor = fetchPaidReminders();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	public int getNumPendingBills() {
		Cursor cursor = fetchPendingReminders();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	public int getOnGoingProjectCount()
	{
		// count(*) always yields one row, so moveToFirst needs no count check.
		Cursor cursor = mDb.rawQuery( "SELECT count(*) as total FROM project where activated = 1 and deleted = 0", null );

		int i = 0;

		if ( cursor != null )
		{
			try
			{
				cursor.moveToFirst();
				i = cursor.getInt( cursor.getColumnIndex( "total" ) );
			} finally
			{
				cursor.close();
			}
		}

		return i;
	}

	/**
	 * Icons of every live account except excludedAccountId, sorted by name. Returns an empty list when there are
	 * none.
	 */
	public List<IconEntry> getOtherAccountIconNameList(long excludedAccountId) {
		String sql = "SELECT name, icon, color"
				+ " FROM account WHERE account."
				+ "deleted = 0" + " AND _id <> " + excludedAccountId +
				" ORDER BY name ASC";

		Cursor cursor = mDb.rawQuery(sql, null);
		List<IconEntry> list = new ArrayList<>();
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					IconEntry iconEntry = new IconEntry(
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("icon")),
							cursor.getString(cursor.getColumnIndex("color"))
					);

					list.add(iconEntry);

					while (!cursor.isLast()) {
						cursor.moveToNext();
						iconEntry = new IconEntry(
								cursor.getString(cursor.getColumnIndex("name")),
								cursor.getString(cursor.getColumnIndex("icon")),
								cursor.getString(cursor.getColumnIndex("color"))
						);

						list.add(iconEntry);
					}
				}
			}
			finally {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Names of every live account except excludedAccountId, sorted by name. Returns an empty array rather than
	 * null.
	 */
	public String[] getOtherAccountNameList(long excludedAccountId) {
		String sql = "SELECT name FROM account"
				+ " WHERE account.deleted"
				+ " = 0" + " AND _id <> " + excludedAccountId +
				" ORDER BY name ASC";
		Cursor cursor = mDb.rawQuery(sql, null);

		ArrayList<String> names = new ArrayList<String>();
		String nameArray[];

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				names.add(cursor.getString(cursor
						.getColumnIndex("name")));
				while (!cursor.isLast()) {
					cursor.moveToNext();
					names.add(cursor.getString(cursor
							.getColumnIndex("name")));
				}

				int i = names.size();
				nameArray = new String[i];
				for (int j = 0; j < i; j++) {
					nameArray[j] = names.get(j);
				}

				cursor.close();
				return nameArray;
			}

			cursor.close();
		}

		return new String[0];
	}

	/**
	 * Like getOtherAccountNameList, limited to accounts in the given currency.
	 */
	public String[] getOtherAccountNameListByCurrency(long excludedAccountId, String currency) {
		String sql = "SELECT name FROM account"
				+ " WHERE account.deleted"
				+ " = 0" + " AND _id <> " + excludedAccountId + " AND "
				+ "currency = ? ORDER BY "
				+ "name ASC";

		Cursor cursor = mDb.rawQuery(sql, new String[] { currency });
		ArrayList<String> names = new ArrayList<String>();
		String nameArray[] = new String[0];

		if (cursor != null) {
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				names.add(cursor.getString(cursor
						.getColumnIndex("name")));

				while (!cursor.isLast()) {
					cursor.moveToNext();
					names.add(cursor.getString(cursor
							.getColumnIndex("name")));
				}

				int i = names.size();
				nameArray = new String[i];
				for (int j = 0; j < i; j++) {
					nameArray[j] = names.get(j);
				}
			}

			cursor.close();
		}

		return nameArray;
	}
	/**
	 * Lists top-level categories, meaning those whose parent_id is null or blank, as parent
	 * choices. Passing 0 means no category is being edited. Any other id is left out, so a
	 * category cannot pick itself as parent.
	 */
	public String[] getParentCategorySpinnerList(long editedCategoryId) {
		String sql = "";

		if (editedCategoryId != 0)
			sql = "SELECT parent_id, "
					+ "name FROM category WHERE "
					+ "category.deleted = 0"
					+ " AND (TRIM(parent_id"
					+ ") = '' OR parent_id IS NULL) "
					+ " AND  _id <> " + editedCategoryId;
		else
			sql = "SELECT parent_id, "
					+ "name FROM category WHERE "
					+ "category.deleted = 0"
					+ " AND (TRIM(parent_id"
					+ ") = '' OR parent_id IS NULL) ";

		// Single quotes are doubled so the localized names stay valid SQL string literals. The
		// reserved names are left out here so that "others" appears only once.
		sql += " AND name NOT IN ('" + mCtx.getString(R.string.others).replace("'", "''")
				+ "','" + mCtx.getString(R.string.transfer_inward).replace("'", "''")
				+ "','" + mCtx.getString(R.string.transfer_outward).replace("'", "''") + "')";
		sql += " ORDER BY name ASC";

		Cursor cursor = mDb.rawQuery(sql, null);
		ArrayList<String> names = new ArrayList<String>();
		String nameArray[] ;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				names.add(cursor.getString(cursor
						.getColumnIndex("name")));
				while (!cursor.isLast()) {
					cursor.moveToNext();
					names.add(cursor.getString(cursor
							.getColumnIndex("name")));
				}
			}

			cursor.close();
		}

		// one extra slot for the "others" entry at the end
		int i = names.size()+1;
		nameArray = new String[i];

		for (int j = 0; j < i-1; j++) {
			nameArray[j] = names.get(j);
		}

		nameArray[i-1] = mCtx.getString(R.string.others);
		return nameArray;
	}

	/**
	 * Returns "" when the transaction is missing or deleted.
	 */
	public String getPayeeByTranId(long tranId) {
		String sql = "SELECT title FROM "
				+ "tran WHERE deleted"
				+ " = 0" + " AND _id = " + tranId;

		Cursor cursor = mDb.rawQuery(sql, null);
		String payee = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				payee = cursor.getString(cursor
						.getColumnIndex("title"));
			}

			cursor.close();
		}


		return payee;
	}

	/**
	 * Returns 0 when no live tag has exactly this name. The quote doubling keeps names containing
	 * apostrophes matchable.
	 */
	public long getPayeeIdByName(String name) {
		String sql = "SELECT _id FROM "
				+ "category_tag WHERE category_tag."
				+ "deleted = 0" + " and name"
				+ " = '" + name.replace("'", "''") + "'";

		Cursor cursor = mDb.rawQuery(sql, null);
		long id = 0L;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}

		return id;
	}

	/**
	 * The list's toString "[1, 2]" is rewritten to "(1, 2)" for the IN clause. The ids are
	 * inserted as they stand.
	 */
	public Long[] getPossibleTransferTransList(ArrayList<String> tranIds) {
		String idList = tranIds.toString().replace("[", "(");
		idList = idList.replace("]", ")");
		String sql = "SELECT _id FROM tran"
				+ " WHERE deleted = 0" + " AND ("
				+ "transfer_account_id"
				+ " is not null AND trim("
				+ "transfer_account_id) <> '')"
				+ " AND _id IN " + idList;
		// Keeps only the given ids that are live transfers, meaning transfer_account_id is
		// non-blank.
		Cursor cursor = mDb.rawQuery(sql, null);
		Long[] none = new Long[0];
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				ArrayList<Long> ids = new ArrayList<Long>();
				cursor.moveToFirst();

				ids.add(cursor.getLong(cursor
						.getColumnIndex("_id")));

				while (!cursor.isLast()) {
					cursor.moveToNext();
					ids.add(cursor.getLong(cursor
							.getColumnIndex("_id")));

				}

				int i = ids.size();
				Long result[] = new Long[i];
				for (int j = 0; j < i; j++) {
					result[j] = ids.get(j);
				}
				cursor.close();
				return result;
			}

			cursor.close();
		}


		return none;
	}

	/**
	 * Posted balance up to the end of day date. Only statuses C and R are counted.
	 */
	public double getPostedBalance(List<String> accountIds, long date, String currency) {
		String sql = "SELECT ROUND(SUM("
				+ "amount"
				+ "),2) AS total FROM "
				+ "tran"
				+ " WHERE "
				+ (new StringBuilder("status IN ('C', 'R') AND tran_date <= ")).append(Common.getEndOfDay(date)).toString();

		String[] args = null;
		// A non-empty list limits the sum to those accounts. An empty list means all live accounts
		// in the given currency that are not excluded from totals.
		if (accountIds.size() > 0) {
			sql = sql + " AND account_id in (" + accountIdsToAccountUUIDS(accountIds) + ")";
		} else{
			args = new String[] { currency };
			sql = sql + " AND account_id "
					+ "IN (SELECT uuid FROM account WHERE "
					+ "exclude_from_total"
					+ " = 'No'"
					+ " AND "
					+ "currency"
					+ " = ?"
					+ " AND "
					+ "deleted"
					+ " = 0)";
		}

		sql = sql + " AND deleted = 0";

		Cursor cursor = mDb.rawQuery(sql, args);
		double balance = 0.0D;
		if (cursor != null) {
			cursor.moveToFirst();
			// SUM over no rows is NULL, which getDouble reads as 0.
			balance = cursor.getDouble(cursor.getColumnIndex("total"));
			cursor.close();
		}

		// The opening balance of the same accounts is added on top of the posted movements.
		balance += getStartBalance(accountIds, currency);


		return balance;
	}

	public int getProjectCount()
	{
		Cursor cursor = mDb.rawQuery( "SELECT count(*) as total FROM project where deleted = 0", null );

		int i = 0;

		if ( cursor != null )
		{
			try
			{
				cursor.moveToFirst();
				i = cursor.getInt( cursor.getColumnIndex( "total" ) );
			} finally
			{
				cursor.close();
			}
		}

		return i;
	}

	/**
	 * Any failure while loading, including an empty cursor, yields null instead of throwing.
	 */
	@Nullable
	public ProjectEntry getProjectEntry( long projectId)
	{
		ProjectEntry projectEntry = null;

		Cursor cursor = fetchProject( projectId );

		try
		{
			cursor.moveToFirst();
			projectEntry = new ProjectEntry();
			projectEntry.load( cursor );
		} catch ( Exception e )
		{
			return null;
		} finally
		{
			if ( cursor != null )
				cursor.close();
		}

		return projectEntry;
	}

	/**
	 * Matches deleted projects too. Returns 0 when there is no match.
	 */
	public long getProjectIdByName(String name) {
		String sql = "SELECT _id FROM project"
				+ " WHERE name = '"
				+ name.replace("'", "''") + "'";

		Cursor cursor = mDb.rawQuery(sql, null);
		long id = 0L;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return id;
	}

	public String getProjectUUID(long projectId) {
		return getUUID("project", projectId);
	}

	/**
	 * Fifteen choices. Index 0 turns notification off, and index n means n days before due.
	 */
	@SuppressLint("StringFormatInvalid")
	public String[] getReminderDaysList() {
		String choices[] = new String[15];
		for (int i = 0; i < 15; i++) {
			if (i == 0){
				choices[i] = mCtx.getString(R.string.do_not_send_notification);
			} else if (Locale.getDefault().getLanguage().equals("ja")
					|| Locale.getDefault().getLanguage().equals("ja_JP")) {
				choices[i] = mCtx.getString(R.string.days_before_due, "" + i);
			} else {
				choices[i] = i + " " + mCtx.getString(R.string.days_before_due);
			}
		}
		return choices;
	}

	public long getRepeatID(String uuid) {
		return getID("repeat", uuid);
	}


	public String getRepeatUUID(long id) {
		return getUUID("repeat", id);
	}

	/**
	 * One row per repeat that has a reminder and is neither completed nor deleted, filtered by
	 * reminder type. TRANSFER keeps only the two transfer categories; every other type excludes
	 * them.
	 */
	public Cursor getRepeatingByReminderType(ReminderType reminderType) {

		// Overdue means an active reminder due before midnight today, so a reminder due later
		// today is not yet counted.
		long today = Common.getStartOfDay(System.currentTimeMillis());
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String outwardTransferCategoryId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String inwardTransferCategoryId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
		boolean isTransferType = (reminderType == ReminderType.TRANSFER) ? true: false;

		String[] projection = new String[] { "rp._id AS RREPEAT_ID", "c.icon AS RICON", "c.color AS RCOLOR", "c.name AS RCATEGORY_NAME",
				"t.amount AS RAMOUNT", "(SELECT SUM(tr.amount) FROM tran tr, reminder rm " +
				"WHERE tr.uuid = rm.tran_id AND rm.repeat_id = r.repeat_id AND rm.status IN ('Paid') AND rm.deleted = 0) AS RAMOUNT_PAID",
				"t.title AS RTITLE", "rp.current AS RCURRENT", "rp.max AS RMAX", "rp.type as RTYPE",
				"rp.repeat AS RFREQUENCY", "rp.repeat_param AS RPARAM",
				"CASE WHEN " + isEmpty("(SELECT due_date FROM reminder WHERE repeat_id = rp.uuid AND status = 'Active' AND deleted = 0" +
				" ORDER BY due_date ASC LIMIT 1)") + " THEN rp.next_date ELSE (SELECT due_date FROM reminder WHERE repeat_id = rp.uuid AND status = 'Active' " +
				"AND deleted = 0 ORDER BY due_date ASC LIMIT 1) END AS RNEXT_DATE",
				"(SELECT COUNT(_id) FROM reminder WHERE repeat_id = r.repeat_id AND reminder.status IN ('Active') AND reminder.due_date < " +
				today + " ) AS ROVERDUE " };

		String[] transferTypeProjection = new String[] { "rp._id AS RREPEAT_ID", "c.icon AS RICON", "c.color AS RCOLOR", "c.name AS RCATEGORY_NAME",
				"t.amount AS RAMOUNT", "(SELECT SUM(tr.amount) FROM tran tr, reminder rm " +
				"WHERE tr.uuid = rm.tran_id AND rm.repeat_id = r.repeat_id AND rm.status IN ('Paid') AND rm.deleted = 0) AS RAMOUNT_PAID",
				"t.title AS RTITLE", "rp.current AS RCURRENT", "rp.max AS RMAX", "rp.type as RTYPE",
				"rp.repeat AS RFREQUENCY", "rp.repeat_param AS RPARAM",
				"CASE WHEN " + isEmpty("(SELECT due_date FROM reminder WHERE repeat_id = rp.uuid AND status = 'Active' AND deleted = 0" +
						" ORDER BY due_date ASC LIMIT 1)") +
				" THEN rp.next_date ELSE (SELECT due_date FROM reminder WHERE repeat_id = rp.uuid AND status = 'Active' " +
				"AND deleted = 0 ORDER BY due_date ASC LIMIT 1) END AS RNEXT_DATE",
				"(SELECT COUNT(_id) FROM reminder WHERE repeat_id = r.repeat_id AND reminder.status IN ('Active') " +
				"AND reminder.due_date < " + today + " ) AS ROVERDUE",
				"(SELECT name FROM account WHERE uuid = t.transfer_account_id) AS RTACCOUNT_NAME"};

		builder.setTables("reminder r, tran t, repeat rp, category c");
		builder.appendWhere("r.tran_id = t.uuid");
		builder.appendWhere(" AND r.repeat_id = rp.uuid");
		builder.appendWhere(" AND t.category_id = c.uuid");
		// The transfer UUIDs are looked up from fixed ids on each call, so one "NOT " toggle
		// serves both the transfer and the non-transfer cases.
		builder.appendWhere(" AND t.category_id " + (isTransferType ? "" : "NOT ") + "IN ('" +
				outwardTransferCategoryId + "', '" + inwardTransferCategoryId + "')");

		// Zero amounts pass both filters, so a zero-amount reminder shows as payable and as
		// receivable. Other non-transfer types get no sign filter.
		if (reminderType == ReminderType.PAYEABLE) {
			builder.appendWhere(" AND t.amount <= 0");
		} else if (reminderType == ReminderType.RECEIVABLE) {
			builder.appendWhere(" AND t.amount >= 0");
		}

		// A repeat is only listed if its reminder_id is set and not blank after trimming.
		builder.appendWhere(" AND r.repeat_id in (SELECT uuid FROM repeat WHERE reminder_id IS NOT NULL AND TRIM(reminder_id) <> ''" +
				" AND completed = 0 AND deleted = 0)");
		builder.appendWhere(" AND r.deleted = 0 AND t.deleted = 0 AND c.deleted = 0 AND rp.deleted = 0 ");

		// Grouping by RREPEAT_ID collapses the join, which has one row per reminder, into one row
		// per repeat. RNEXT_DATE takes the earliest active reminder's due date and falls back to
		// rp.next_date when there is none.
		String query =  builder.buildQuery(isTransferType ? transferTypeProjection : projection, null, "RREPEAT_ID", null, null, null);
		Log.d("DbAdapter", "getRepeatingByReminderType: " + query);

		return mDb.rawQuery(query, null);
	}


	/**
	 * One row per active repeat, with its transactions summed into amount_paid. Rows in the
	 * default currency come first.
	 */
	public Cursor getRepeatingByType(RepeatingType repeatingType, String defaultCurrency) {

		boolean isTransferType = (repeatingType == RepeatingType.TRANSFER) ? true: false;
		String outwardTransferCategoryId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String inwardTransferCategoryId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

		// Uses the current instant, not the start of the day, so a transaction earlier today no
		// longer counts as the next payment. When there is none, r.next_date is used.
		String nextPayment = "(SELECT tran.tran_date FROM tran WHERE tran.repeat_id = r.uuid AND tran.tran_date >= " +
				System.currentTimeMillis() + " ORDER BY tran.tran_date ASC LIMIT 1)";

		String[] projection = new String[] {"r._id","b.icon" , "b.color", "SUM(a.amount) AS amount_paid", "a.title", "b.name as category_name", "a.amount",
				"c.currency", "c.name", "r.type", "r.current", "r.max", "r.repeat", "CASE WHEN " + isEmpty(nextPayment) + " THEN r.next_date" +
				" ELSE " + nextPayment + " END AS next_date", "r.repeat_param"};

		String[] transferProjection = new String[] { "r._id", "c.icon", "c.color", "SUM(a.amount) AS amount_paid", "a.title", "c.name as category_name","a.amount", "c.currency",
			"(SELECT name FROM account where uuid = a.transfer_account_id) AS name", "CASE WHEN " + isEmpty(nextPayment) + " THEN r.next_date ELSE " + nextPayment + " END AS next_date"
			, "r.type", "r.current", "r.max", "r.repeat", "r.repeat_param "};

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tran a, category b, account c, repeat r");
		builder.appendWhere("a.repeat_id = r.uuid AND ");
		builder.appendWhere("a.category_id = b.uuid AND ");
		builder.appendWhere("a.account_id = c.uuid AND ");

		// Transfers match only the outward transfer category, not the inward one.
		if (isTransferType) {
			builder.appendWhere("b.uuid = '" + outwardTransferCategoryId + "' AND ");
		} else {
			builder.appendWhere("b.uuid NOT IN ('" + outwardTransferCategoryId + "', '" + inwardTransferCategoryId + "') AND ");

			if (repeatingType == RepeatingType.EXPENSE) {
				builder.appendWhere("a.amount <= 0 AND ");
			} else if (repeatingType == RepeatingType.INCOME) {
				builder.appendWhere("a.amount >= 0 AND ");
			}
		}

		builder.appendWhere("repeat_id in (SELECT uuid FROM repeat WHERE completed = 0 AND deleted = 0) AND ");

		builder.appendWhere("a.deleted = 0 AND ");
		builder.appendWhere("b.deleted = 0 AND ");
		builder.appendWhere("c.deleted = 0 AND ");
		builder.appendWhere("r.deleted = 0");


		// The only bind argument fills this ORDER BY placeholder. For example, with
		// defaultCurrency "USD", USD rows sort first with key 1, then the rest with key 2 ordered
		// by currency code.
		String defaultCurrencyCondition = "CASE WHEN c.currency = ? THEN 1 ELSE 2 END, c.currency";
		return mDb.rawQuery(builder.buildQuery(isTransferType ? transferProjection : projection, null, "a.repeat_id",
				null, defaultCurrencyCondition, null), new String[] { defaultCurrency });
	}

	/**
	 * Looks up the repeat type through the transaction with this _id. Returns -1 when the
	 * transaction has no matching repeat.
	 */
	public int getRepeatingType(long id) {
		int type;
		String query = "SELECT type from tran t, repeat r WHERE t.repeat_id = r.uuid AND t._id = ?";

		Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(id)});
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				type = cursor.getInt(cursor.getColumnIndex("type"));
			} else {
				type = -1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return type;
	}

	/**
	 * Same as getRepeatingType, but keyed by the reminder _id. Returns -1 when there is no match.
	 */
	public int getRepeatingTypeFromReminder(long id) {
		int type;
		String query = "SELECT type from reminder t, repeat r WHERE t.repeat_id = r.uuid AND t._id = ?";

		Cursor cursor = mDb.rawQuery(query, new String[] {String.valueOf(id)});
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				type = cursor.getInt(cursor.getColumnIndex("type"));
			} else {
				type = -1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return type;
	}

	/**
	 * Transfer categories are excluded by their localized names, so the list depends on the
	 * current locale's strings.
	 */
	public List<IconEntry> getReportCategoryIconList(Context context) {
		String transfer_in = context.getString(R.string.transfer_inward);
		String transfer_out = context.getString(R.string.transfer_outward);
		String query = "SELECT name, icon, color, type FROM category where category.deleted = 0  AND name NOT IN (?, ?)" +
				" ORDER BY name ASC";

		Cursor c = mDb.rawQuery( query, new String[] { transfer_in, transfer_out });

		List<IconEntry> nameList;
		nameList = new ArrayList<>();
		// The list always starts with the "all categories" entry and ends with "others". Both use
		// an empty icon and color "000000".
		nameList.add(new IconEntry(context.getString(R.string.all_categories), "", "000000"));

		if (c != null) {
			try {
				c.moveToFirst();
				nameList.add(new IconEntry( c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("icon")), c.getString(c.getColumnIndex("color")),
						c.getString(c.getColumnIndex("type"))));

				while (!c.isLast()) {
					c.moveToNext();
					nameList.add(new IconEntry( c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("icon")), c.getString(c.getColumnIndex("color")),
								c.getString(c.getColumnIndex("type"))));
				}
			} finally {
				c.close();
			}
		}
		nameList.add(new IconEntry(context.getString(R.string.others),
				"", "000000"));


		return nameList;
	}

	/**
	 * Returns category names framed by "all categories" first and "others" last, like
	 * getReportCategoryIconList but with names only.
	 */
	public String[] getReportCategoryList(Context context) {
		String transfer_in = context.getString(R.string.transfer_inward);
		String transfer_out = context.getString(R.string.transfer_outward);
		String query =  "SELECT name FROM category where category.deleted = 0  AND name NOT IN (?, ?)" +
				" ORDER BY name ASC";

		Cursor c = mDb.rawQuery( query, new String[] { transfer_in, transfer_out });

		List<String> nameList;
		nameList = new ArrayList<>();
		nameList.add(context.getString(R.string.all_categories));

		if (c != null) {
			c.moveToFirst();
			nameList.add(c.getString(c.getColumnIndex("name")));

			while (!c.isLast()) {
				c.moveToNext();
				nameList.add(c.getString(c.getColumnIndex("name")));
			}

			c.close();
		}

		// One extra slot is reserved so "others" is always the final element after the copied
		// names.
		String[] categoryNames = new String[nameList.size() + 1];
		for (int i = 0; i < categoryNames.length-1; i++) {
			categoryNames[i] = nameList.get(i);
		}
		categoryNames[categoryNames.length-1] = mCtx.getString(R.string.others); // 'Others' option added last

		return categoryNames;
	}

	public SQLiteDatabase getSqlDb() {
		return mDb;
	}

	/**
	 * With account ids given, sums those accounts regardless of currency or exclusion flag. With
	 * an empty list, falls back to the default-currency rule below.
	 */
	public double getStartBalance(List<String> accountIdList, String defaultCurrency) throws SQLException {
		double startBalance;

		String query;
		String[] args = null;
		// The ids are joined straight into the IN list, so they must be numeric _id values.
		if (accountIdList.size() > 0) {
			query = "SELECT SUM(start_balance) AS total FROM account WHERE  _id in (" +
					TextUtils.join(",", accountIdList) + ")";
		} else {

			/*
			 * without an account list, sums the accounts in the
			 * default currency but skips those excluded from
			 * the total balance
			 */
			query = "SELECT SUM(start_balance) AS total FROM account WHERE " +
					" exclude_from_total = '" +  "No" + "' AND currency = ?";
			args = new String[] { defaultCurrency };

		}
		// Appended after both branches, so deleted accounts are skipped either way.
		query += " AND account.deleted = 0";

		Cursor c = mDb.rawQuery( query, args);
		if (c != null) {
			c.moveToFirst();
			startBalance = c.getDouble(c.getColumnIndex("total"));
			c.close();
		} else {
			startBalance = 0.0;
		}

		return startBalance;
	}

	/**
	 * Returns the _ids of the direct, non-deleted children of the given category. Returns an empty
	 * array when there are none.
	 */
	public Long[] getSubCategoryIdList(long parentCategoryId) {

		String parentCategoryUUID = getCategoryUUID(parentCategoryId);
		String query = "SELECT _id FROM category WHERE category.deleted = 0 AND parent_id = '" + parentCategoryUUID + "'";

		Cursor c = mDb.rawQuery( query, null);

		List<Long> nameList;
		nameList = new ArrayList<>();

		if (c != null) {
			// The count check keeps moveToFirst and isLast from running on an empty result.
			if (c.getCount() > 0) {
				c.moveToFirst();
				nameList.add(c.getLong(c.getColumnIndex("_id")));

				while (!c.isLast()) {
					c.moveToNext();
					nameList.add(c.getLong(c.getColumnIndex("_id")));
				}
			}

			c.close();
		}

		Long[] categoryIdList = new Long[nameList.size()];
		for (int i = 0; i < categoryIdList.length; i++) {
			categoryIdList[i] = nameList.get(i);
		}

		return categoryIdList;
	}

	/**
	 * Direct child names in alphabetical order. The system categories (others, both transfers,
	 * split) are left out by their localized names.
	 */
	public String[] getSubCategoryList(long parentCategoryId) {
		String parentCategoryUUID = getCategoryUUID(parentCategoryId);
		String others = mCtx.getString(R.string.others);
		String transfer_in = mCtx.getString(R.string.transfer_inward);
		String transfer_out = mCtx.getString(R.string.transfer_outward);
		String splitCategory = mCtx.getString(R.string.split_category_ellipsis);

		String query = "SELECT name FROM category WHERE category.deleted = 0 AND parent_id = '" + parentCategoryUUID + "' AND name NOT IN (?," +
		 "?,?,?) ORDER BY name ASC";

		Cursor c = mDb.rawQuery( query, new String[] { others, transfer_in, splitCategory, transfer_out });

		List<String> nameList;
		nameList = new ArrayList<>();

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				nameList.add(c.getString(c.getColumnIndex("name")));
				while (!c.isLast()) {
					c.moveToNext();
					nameList.add(c.getString(c.getColumnIndex("name")));
				}
			}
			c.close();
		}

		String[] subCategoryList = new String[nameList.size()];
		for (int i = 0; i < subCategoryList.length; i++) {
			subCategoryList[i] = nameList.get(i);
		}

		return subCategoryList;
	}

	/**
	 * Maps a sync table name to an empty model of the matching type. Any other name throws
	 * IllegalArgumentException.
	 */
	public SyncObject getSyncObject(String tableName) {
		SyncObject data;
		if (tableName.equals("account")) {
			data = new SAccount();
		} else if (tableName.equals("passcode")) {
			data = new SPasscode();
		}  else if (tableName.equals("budget")) {
			data = new SBudget();
		} else if (tableName.equals("category")) {
			data = new SCategory();
		} else if (tableName.equals("category_color")) {
			data = new SCategoryColor();
		} else if (tableName.equals("category_tag")) {
			data = new SCategoryTag();
		} else if (tableName.equals("reminder")) {
			data = new SReminder();
		} else if (tableName.equals("repeat")) {
			data = new SRepeat();
		} else if (tableName.equals("currency")) {
			data = new SCurrency();
		} else if (tableName.equals("currency_symbol")) {
			data = new SCurrencySymbol();
		} else if (tableName.equals("tran")) {
			data = new STransaction();
		} else if (tableName.equals("user_settings")) {
			data = new SUserSetting();
		} else if (tableName.equals("master_devices")) {
			data = new SMasterDevices();
		} else if (tableName.equals("project")) {
			data = new SProject();
		} else {
			throw new IllegalArgumentException("No Such table" + tableName);
		}

		return data;
	}

	/**
	 * The localized names of the system categories, in this fixed order: others, transfer in,
	 * transfer out, split.
	 */
	public String[] getSystemCategoriesList() {
		String others = mCtx.getString(R.string.others);
		String transfer_in = mCtx.getString(R.string.transfer_inward);
		String transfer_out = mCtx.getString(R.string.transfer_outward);
		String splitCategory = mCtx.getString(R.string.split_category_ellipsis);

		return new String[]{ others, transfer_in, transfer_out, splitCategory};
	}

	/**
	 * A zero accountId, categoryId, fromDate or toDate means that filter is not applied. Only
	 * transactions with status C, U or R are summed.
	 */
	public double getTotal(long accountId, long fromDate, long toDate, long categoryId, String currency) {
		double total = 0;
		String query;
		String[] args = null;


		// A specific account is summed in whatever currency it has. Without one, only non-deleted
		// accounts in the given currency count.
		if (accountId != 0) {
			query = "SELECT SUM(amount) AS total FROM tran WHERE status IN ('C', 'U', 'R') AND account_id = '" +
					getAccountUUID(accountId) + "'";
		} else {
			query = "SELECT SUM(amount) AS total FROM tran WHERE status IN ('C', 'U', 'R') AND account_id IN " +
					"(SELECT uuid FROM account WHERE currency = ? and account.deleted = 0)";
			args = new String[] { currency };
		}

		if (categoryId != 0) {
			query += " AND category_id = '" + getCategoryUUID(categoryId) + "'";
		}

		// Both date bounds are inclusive.
		if (fromDate != 0) {
			query += " AND tran_date >= " + fromDate;
		}

		if (toDate != 0) {
			query += " AND tran_date <= " + toDate;
		}

		query += " AND deleted = 0";

		Cursor c = mDb.rawQuery( query, args);

		if (c != null) {
				c.moveToFirst();
				total = c.getDouble(c.getColumnIndex("total"));
				c.close();
		}


		return total;
	}

	/**
	 * A zero toDate sums all dates. The total includes the start balances from
	 * getTotalStartBalance.
	 */
	public double getTotalBalance(long toDate) {
		double startBalance = 0;
		double total = 0;
		String query;


		if (toDate != 0) {
			// Transactions with a null or blank account_id are left out, as are accounts flagged
			// exclude_from_total = 'Yes'.
			query = "SELECT SUM(amount) AS total FROM tran WHERE  account_id IS NOT NULL AND TRIM(account_id) <> '' AND account_id NOT IN " +
					"(SELECT uuid FROM account WHERE account.deleted = 0 and exclude_from_total = 'Yes')" +
					" AND status IN" +
					" ('C', 'U', 'R') AND tran_date <= " + toDate;
		} else {
			query = "SELECT SUM(amount) AS total FROM tran WHERE  account_id IS NOT NULL AND TRIM(account_id) <> '' AND account_id NOT IN " +
					"(SELECT uuid FROM account WHERE account.deleted = 0 and exclude_from_total = 'Yes')" +
					" AND status IN ('C', 'U', 'R')";
		}

		query += " AND deleted = 0";

		Cursor c = mDb.rawQuery( query, null);

		if (c != null) {
			c.moveToFirst();
			total = c.getDouble(c.getColumnIndex("total"));
			c.close();
		}

		startBalance = getTotalStartBalance();

		total += startBalance;

		return total;
	}

	public double getTotalBudget() {
		double total = 0;
		String query;

		query = "SELECT SUM(amount) AS total FROM budget " +
				" WHERE budget.deleted = 0";

		Cursor c = mDb.rawQuery( query, null);

		if (c != null) {
			c.moveToFirst();
			total = c.getDouble(c.getColumnIndex("total"));
			c.close();
		}

		return total;
	}

	/**
	 * The dates are widened to whole days. For example, a startDate at 15:00 begins at that day's
	 * start, and an endDate ends at that day's end.
	 */
	public double getTotalBudgetExpense(long accountId, long categoryId, long startDate, long endDate, String currency) {
		double totalExpense = 0;
		String query;
		String[] args = null;

		// Transfer categories are excluded here by numeric _id rather than by UUID.
		query = "SELECT SUM(amount) AS total FROM tran a, category b" +
				" WHERE a.category_id = b.uuid" +
				" AND b._id NOT IN (" + Common.INWARD_TRANSFER_CATEGORY_ID + "," +
				Common.OUTWARD_TRANSFER_CATEGORY_ID + ")" +
				" AND a.status IN ('C', 'U', 'R')" +
				" AND tran_date <= " + Common.getEndOfDay(endDate) +
				" AND tran_date >= " + Common.getStartOfDay(startDate);

		if (accountId != 0) {
			query += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		} else {
			query += " AND a.account_id IN (SELECT uuid FROM account" +
					" WHERE currency = ?" +
					" AND deleted = 0)";
			args = new String[] { currency };
		}

		// Includes the category's direct subcategories through parent_id, but not deeper levels.
		if (categoryId != 0) {
			String catUUID = getCategoryUUID(categoryId);
			query += " AND (b.uuid = '" + catUUID + "' OR b.parent_id = '" + catUUID +  "')";
		}

		query += " AND " + "a.deleted = 0 AND b.deleted = 0";

		Cursor c = mDb.rawQuery( query, args);

		if (c != null) {
			c.moveToFirst();
			totalExpense = c.getDouble(c.getColumnIndex("total"));
			c.close();
		}

		return totalExpense;
	}

    public double getTotalExpense(long accountId, long categoryId, long dateFrom, long dateTo, String currency){
		StringBuilder expenseQuery = new StringBuilder();
		List<String> args = new ArrayList<>();
		expenseQuery.append("SELECT SUM(amount) AS total FROM tran a, category b ");
		// Transfer categories are excluded so moves between accounts don't count as spending. The
		// status filter keeps only C, U and R rows.
		expenseQuery.append("WHERE a.category_id = b.uuid AND b._id NOT IN (" + String.valueOf(Common.INWARD_TRANSFER_CATEGORY_ID) + "," + String.valueOf(Common.OUTWARD_TRANSFER_CATEGORY_ID) + ")");
		expenseQuery.append(" AND a.status IN ('C', 'U', 'R')");
		// The range covers whole days, from the start of dateFrom's day to the end of dateTo's
		// day, both inclusive.
		expenseQuery.append(" AND tran_date <= " + Common.getEndOfDay(dateTo));
		expenseQuery.append(" AND tran_date >= " + Common.getStartOfDay(dateFrom));
		
		// An accountId of 0 means every non-deleted account in the given currency. Otherwise only
		// that account is used and currency is ignored.
		if (accountId != 0){
			expenseQuery.append(" AND a.account_id = ?");
			args.add(String.valueOf(getAccountUUID(accountId)));
		}else{
			expenseQuery.append(" AND a.account_id IN (SELECT uuid FROM account WHERE currency = ? AND deleted = 0)");
			args.add(String.valueOf(currency));
		}
		
		// A categoryId of 0 means all categories. Otherwise the category and its direct children
		// match, and grandchildren do not.
		if (categoryId != 0l){
			String uuid = getCategoryUUID(categoryId);
            expenseQuery.append(" AND (b.uuid = ? OR b.parent_id = ?)");
			args.add(String.valueOf(uuid));
			args.add(String.valueOf(uuid));
		}
		
		expenseQuery.append(" AND a.deleted = 0 AND b.deleted = 0");
		expenseQuery.append(" AND b.type = 'E' ");
    	Cursor c = mDb.rawQuery(expenseQuery.toString(), args.toArray(new String[0]));
    	double total = 0.0;
    	if (c != null){
    		// An aggregate with no GROUP BY always returns exactly one row, so moveToFirst has a
    		// row even when nothing matched.
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
	}

    /**
     * This selects by amount sign rather than category type. Any non-transfer row with a negative
     * amount counts.
     */
    public double getTotalExpenseByTranType(List<String> accountUUIDs, long categoryId, long dateFrom, long dateTo, String currency){
		StringBuilder expenseQuery = new StringBuilder();
		List<String> args = new ArrayList<>();
		expenseQuery.append("SELECT SUM(amount) AS total FROM tran a, category b ");
		expenseQuery.append("WHERE a.category_id = b.uuid AND b._id NOT IN (" + String.valueOf(Common.INWARD_TRANSFER_CATEGORY_ID) + "," + String.valueOf(Common.OUTWARD_TRANSFER_CATEGORY_ID) + ")");
		expenseQuery.append(" AND a.status IN ('C', 'U', 'R')");
		expenseQuery.append(" AND tran_date <= " + Common.getEndOfDay(dateTo));
		expenseQuery.append(" AND tran_date >= " + Common.getStartOfDay(dateFrom));
		
		// The converted list is joined into the SQL text, not bound as arguments. An empty list
		// falls back to all accounts in the given currency.
		if (accountUUIDs.size() > 0){
			//get all uuids
			String uuids = accountIdsToAccountUUIDS(accountUUIDs);
			expenseQuery.append(" AND a.account_id in (" + uuids + ")");
		}else{
			expenseQuery.append(" AND a.account_id IN (SELECT uuid FROM account WHERE currency = ? AND deleted = 0)");
			args.add(String.valueOf(currency));
		}
		
		if (categoryId != 0l){
			String uuid = getCategoryUUID(categoryId);
            expenseQuery.append(" AND (b.uuid = ? OR b.parent_id = ?)");
			args.add(String.valueOf(uuid));
			args.add(String.valueOf(uuid));
		}
		
		expenseQuery.append(" AND a.deleted = 0 AND b.deleted = 0");
		expenseQuery.append(" AND a.amount < 0 ");
    	Cursor c = mDb.rawQuery(expenseQuery.toString(), args.toArray(new String[0]));
    	double total = 0.0;
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
	}
	
    /**
     * tranIds is a comma-separated list of _id values placed straight into IN (...). A row with no
     * split_id adds its own amount. A row with a split_id adds the sum of every non-deleted row in
     * that split. So two selected rows from the same split each add the full split total.
     */
    public double getTotalExpenseByTransactionIds(String tranIds){
		StringBuilder expenseQuery = new StringBuilder();
		expenseQuery.append("SELECT SUM(CASE WHEN ");
		expenseQuery.append(isEmpty("a.split_id")).append(" then a.amount else ");
		// The unqualified deleted here resolves to b, the inner tran row, so deleted parts of a
		// split are left out of its total.
		expenseQuery.append("(SELECT sum(b.amount) from tran b WHERE deleted = 0 AND b.split_id = a.split_id) end) as total  from tran a "); 
		expenseQuery.append("where _id in (" + tranIds + ")");
		
    	Cursor c = mDb.rawQuery(expenseQuery.toString(), null);
    	double total = 0.0;
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
	}
	
    public double getTotalIncome(long accountId, long categoryId, long dateFrom, long dateTo, String currency){
		StringBuilder expenseQuery = new StringBuilder();
		List<String> args = new ArrayList<>();
		expenseQuery.append("SELECT SUM(amount) AS total FROM tran a, category b ");
		expenseQuery.append("WHERE a.category_id = b.uuid AND b._id NOT IN (" + String.valueOf(Common.INWARD_TRANSFER_CATEGORY_ID) + "," + String.valueOf(Common.OUTWARD_TRANSFER_CATEGORY_ID) + ")");
		expenseQuery.append(" AND a.status IN ('C', 'U', 'R')");
		expenseQuery.append(" AND tran_date <= " + Common.getEndOfDay(dateTo));
		expenseQuery.append(" AND tran_date >= " + Common.getStartOfDay(dateFrom));
		
		if (accountId != 0){
			expenseQuery.append(" AND a.account_id = ?");
			args.add(String.valueOf(getAccountUUID(accountId)));
		}else{
			expenseQuery.append(" AND a.account_id IN (SELECT uuid FROM account WHERE currency = ? AND deleted = 0)");
			args.add(String.valueOf(currency));
		}
		
		if (categoryId != 0l){
			String uuid = getCategoryUUID(categoryId);
            expenseQuery.append(" AND (b.uuid = ? OR b.parent_id = ?)");
			args.add(String.valueOf(uuid));
			args.add(String.valueOf(uuid));
		}
		
		expenseQuery.append(" AND a.deleted = 0 AND b.deleted = 0");
		expenseQuery.append(" AND b.type = 'I' ");
    	Cursor c = mDb.rawQuery(expenseQuery.toString(), args.toArray(new String[0]));
    	double total = 0.0;
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
	}
	
    /**
     * This mirrors getTotalExpenseByTranType but keeps positive amounts.
     */
    public double getTotalIncomeByTranType(List<String> accountUUIDs, long categoryId, long dateFrom, long dateTo, String currency){
		StringBuilder expenseQuery = new StringBuilder();
		List<String> args = new ArrayList<>();
		expenseQuery.append("SELECT SUM(amount) AS total FROM tran a, category b ");
		expenseQuery.append("WHERE a.category_id = b.uuid AND b._id NOT IN (" + String.valueOf(Common.INWARD_TRANSFER_CATEGORY_ID) + "," + String.valueOf(Common.OUTWARD_TRANSFER_CATEGORY_ID) + ")");
		expenseQuery.append(" AND a.status IN ('C', 'U', 'R')");
		expenseQuery.append(" AND tran_date <= " + Common.getEndOfDay(dateTo));
		expenseQuery.append(" AND tran_date >= " + Common.getStartOfDay(dateFrom));
		
		if (accountUUIDs.size() > 0){
			//get all uuids
			expenseQuery.append(" AND a.account_id in (" + accountIdsToAccountUUIDS(accountUUIDs) + ")");
		}else{
			expenseQuery.append(" AND a.account_id IN (SELECT uuid FROM account WHERE currency = ? AND deleted = 0)");
			args.add(String.valueOf(currency));
		}
		
		if (categoryId != 0l){
			String uuid = getCategoryUUID(categoryId);
            expenseQuery.append(" AND (b.uuid = ? OR b.parent_id = ?)");
			args.add(String.valueOf(uuid));
			args.add(String.valueOf(uuid));
		}
		
		expenseQuery.append(" AND a.deleted = 0 AND b.deleted = 0");
		expenseQuery.append(" AND a.amount > 0 ");
    	Cursor c = mDb.rawQuery(expenseQuery.toString(), args.toArray(new String[0]));
    	double total = 0.0;
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
	}
	
    public double getTotalOverdue(){
    	double total = 0.0;
    	long now = System.currentTimeMillis();
    	
    	StringBuilder query = new StringBuilder();
    	query.append("SELECT SUM(amount) AS total FROM tran a, reminder b WHERE a.deleted = 0 AND b.deleted = 0");
    	query.append(" AND b.status IN ('Active')");
    	// Overdue and pending split at the start of today. A due date before today's start is
    	// overdue, and anything from today on is pending. Only Active reminders count toward
    	// either total.
    	query.append(" AND a.uuid = b.tran_id AND b.due_date < " + Common.getStartOfDay(now));
    	Cursor c = mDb.rawQuery(query.toString(), null);
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
    }
	
    public double getTotalPaid(){
    	double total = 0.0;
    	
    	StringBuilder query = new StringBuilder();
    	query.append("SELECT SUM(amount) AS total FROM tran a, reminder b WHERE b.status = 'Paid'");
    	query.append(" AND a.uuid = b.tran_id ");
    	Cursor c = mDb.rawQuery(query.toString(), null);
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}

		return total;
    }
	
    public double getTotalPending(){
    	double total = 0.0;
    	long now = System.currentTimeMillis();
    	
    	StringBuilder query = new StringBuilder();
    	query.append("SELECT SUM(amount) AS total FROM tran a, reminder b WHERE a.deleted = 0 AND b.deleted = 0");
    	query.append(" AND b.status IN ('Active')");
    	query.append(" AND a.uuid = b.tran_id AND b.due_date >= " + Common.getStartOfDay(now));
    	Cursor c = mDb.rawQuery(query.toString(), null);
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
    	
    	return total;
    }
	
    public double getTotalStartBalance() throws SQLException {
    	// exclude_from_total is compared as the text 'No', not as a flag.
    	String strQuery = "SELECT SUM(start_balance) AS total FROM account WHERE exclude_from_total = 'No' AND account.deleted = 0";
    	Cursor c = mDb.rawQuery(strQuery, null);
    	double total = 0.0;
    	if (c != null){
    		c.moveToFirst();
    		total = c.getDouble(c.getColumnIndex("total"));
    		c.close();
    	}
		return total;
    }
    
	public long getTranID(String uuid){
		return getID("tran", uuid);
	}
	/**
	 * A reminder stores its transaction as a uuid, which is mapped back to the local _id. The
	 * result is 0, never null, when the reminder is missing or deleted.
	 */
	public Long getTranIdByReminderId(long reminderId){
		String strQuery = "SELECT tran_id FROM reminder WHERE reminder.deleted = 0 AND _id = " + reminderId;
		Cursor c = mDb.rawQuery(strQuery, null);
		long tran_id = 0;
		if (c != null){
			if (c.getCount() > 0){
				c.moveToFirst();
				String uuid = c.getString(c.getColumnIndex("tran_id"));
				tran_id = getTranID(uuid);
			}
			c.close();
		}
		return tran_id;
	}
	
    public String getTranUUID(long id){
    	return getUUID("tran", id);
    }
    
    public long getXferTranPairId(long tran_id){
    	Cursor c = fetchXferTranNew(fetchTranObj(tran_id));
    	// The result is 0 when the transaction has no transfer counterpart.
    	long id = 0;
    	if (c != null){
    		if (c.getCount()>0) id = c.getLong(c.getColumnIndex("_id"));
    		c.close();
    	}
    	
    	return id;
    }

    public LinkedHashMap<String, Float> getYearlyCashflow(List<String> uuids, long categoryId, String currency){
    	Calendar startCal = Calendar.getInstance();
    	Calendar endCal = Calendar.getInstance();
    	Calendar cal = Calendar.getInstance();
    	LinkedHashMap<String, Float> yearlySums = new LinkedHashMap<>();
    	    	
    	int currentYear = cal.get(Calendar.YEAR);
    	// The default window is the current year and the four before it, five entries in all.
    	int year = currentYear - 4;
    	
    	// A result of 0 is taken to mean no transaction, and the default window is kept.
    	long timestamp = getLastTranDate(uuids, currency);
    	if (timestamp != 0){
    		cal.setTimeInMillis(timestamp);
    		int lastTranDateYear = cal.get(Calendar.YEAR);
    		// The window reaches further back only when the gap is more than five years. If the
    		// current year is Y and the year found is Y-7, the keys run from Y-7 to Y, which is
    		// eight entries. A gap of exactly five keeps the default start of Y-4.
    		if (currentYear - lastTranDateYear > 5) year = lastTranDateYear;
    	}
    	
    	// The LinkedHashMap keeps the years in ascending insertion order, keyed by the year as a
    	// string. Every year in range gets an entry.
    	for (; year <= currentYear; year++) {
    		startCal.setTimeInMillis(Common.getYearStart(year));
    		endCal.setTimeInMillis(Common.getYearEnd(year));
    		
    		float sum = fetchAllCashflowAmount(uuids, startCal.getTimeInMillis(), endCal.getTimeInMillis(), categoryId, currency);
            yearlySums.put(String.valueOf(year), sum);
		}
    	
    	return yearlySums;
    }
    
    public LinkedHashMap<String, Float> getYearlyExpensesByTranType(List<String> uuids, long categoryId, String currency){
    	Calendar startCal = Calendar.getInstance();
    	Calendar endCal = Calendar.getInstance();
    	Calendar cal = Calendar.getInstance();
    	LinkedHashMap<String, Float> yearlySums = new LinkedHashMap<>();
    	    	
    	int currentYear = cal.get(Calendar.YEAR);
    	int year = currentYear - 4;
    	
    	long timestamp = getLastTranDate(uuids, currency);
    	if (timestamp != 0){
    		cal.setTimeInMillis(timestamp);
    		int lastTranDateYear = cal.get(Calendar.YEAR);
    		if (currentYear - lastTranDateYear > 5) year = lastTranDateYear;
    	}
    	
    	for (; year <= currentYear; year++) {
    		startCal.setTimeInMillis(Common.getYearStart(year));
    		endCal.setTimeInMillis(Common.getYearEnd(year));
    		
    		float sum = fetchAllExpensesAmountByStatus(uuids, startCal.getTimeInMillis(), endCal.getTimeInMillis(), categoryId, currency);
            yearlySums.put(String.valueOf(year), sum);
		}
    	
    	return yearlySums;
    }
    
    public LinkedHashMap<String, Float> getYearlyIncome(List<String> uuids, long categoryId, String currency){
    	Calendar startCal = Calendar.getInstance();
    	Calendar endCal = Calendar.getInstance();
    	Calendar cal = Calendar.getInstance();
    	LinkedHashMap<String, Float> yearlySums = new LinkedHashMap<>();
    	    	
    	int currentYear = cal.get(Calendar.YEAR);
    	int year = currentYear - 4;
    	
    	long timestamp = getLastTranDate(uuids, currency);
    	if (timestamp != 0){
    		cal.setTimeInMillis(timestamp);
    		int lastTranDateYear = cal.get(Calendar.YEAR);
    		if (currentYear - lastTranDateYear > 5) year = lastTranDateYear;
    	}
    	
    	for (; year <= currentYear; year++) {
    		startCal.setTimeInMillis(Common.getYearStart(year));
    		endCal.setTimeInMillis(Common.getYearEnd(year));
    		
    		float sum = fetchAllIncomeAmountByTranType(uuids, startCal.getTimeInMillis(), endCal.getTimeInMillis(), categoryId, currency);
            yearlySums.put(String.valueOf(year), sum);
		}
    	
    	return yearlySums;
    }
    
	public void hideAccount(long accountId){
		String accountName = getAccountNameById(accountId);
		// An empty name is used as the sign that no such account exists, and no update is made in
		// that case. The updated column is stamped along with the hidden flag.
		if (!TextUtils.isEmpty(accountName)){
			ContentValues vals = new ContentValues();
			vals.put("hidden", 1);
			vals.put(SyncObject.UPDATED, System.currentTimeMillis());
			mDb.update("account", vals, "_id=?", new String[]{String.valueOf(accountId)});
		}
	}
    
    public boolean importMigrationV2() {
        try {
            // The five steps run as one transaction and must stay in this order. If any of them
            // throws, setTransactionSuccessful is never reached and endTransaction rolls back all
            // of them. The caller then gets false.
            mDb.beginTransaction();
            createTablesV2();
            migrateTablesV2();
            deleteContents();
            backupOriginalTable();
            renameTempToProductionTables();
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            LOG(e.getMessage());
            return false;
        } finally {
            mDb.endTransaction();
        }
        return true;
    }
    
	public boolean increaseCurrentRepeat(long id){
		String[] columns = {"current", "max"};
		String[] selectionArgs = {String.valueOf(id)};
		String selection = "_id = ?";
		Cursor c = mDb.query("repeat", columns, selection, selectionArgs, null, null, null);
		try{
			if (c != null){
				if (c.getCount() > 0){
					c.moveToFirst();
					long current = c.getLong(c.getColumnIndex("current"));
					long max = c.getLong(c.getColumnIndex("max"));
					++current;
					
					ContentValues vals = new ContentValues();
					// Reaching max marks the repeat completed in the same update as the new count.
					// For example, current 2 and max 3 gives current 3 and completed 1. A max of 0
					// or less completes on the first call.
					if (current >= max) vals.put("completed", 1);
					vals.put("current", current);
					
					return updateRepeat(id, vals);
				}
			}
		}finally{
			if (c != null){
				c.close();
			}
		}
		
		// This returns false when no repeat row has this id.
		return false;
	}
	
    public boolean initRestoreV2() {
        try {
            mDb.beginTransaction();
            dropTables();
            restoreOriginalTable();
            mDb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            LOG(e.getMessage());
            return false;
        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    public boolean initialMigrateToV2() {
        try {
            // This runs the same step sequence as importMigrationV2 and has the same
            // all-or-nothing rollback.
            mDb.beginTransaction();
            createTablesV2();
            migrateTablesV2();
            deleteContents();
            backupOriginalTable();
            renameTempToProductionTables();
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            LOG(e.getMessage());
            return false;
        } finally {
            mDb.endTransaction();
        }
        return true;
    }
    
    public long insert(String tableName, SyncObject syncObj){
    	return mDb.insert(tableName, null, syncObj.toDbValue());
    }
	
    public boolean isAccountSettingExist(long myId){
		String query = "select 1 from account_settings where _id = " + myId;
		boolean retval = false;
		Cursor c = mDb.rawQuery(query, null);

		if (c != null) {
			try {
				retval = c.getCount() > 0;
			} finally {
				c.close();
			}
		}

		return retval;
	}
    
	public boolean isBudgetEmpty(long myCategoryId, String currency){
		String categoryUUID = getCategoryUUID(myCategoryId);
		boolean retval = false;
		String selectionArg = "";
		List<String> args = new ArrayList<>();
		// An empty category uuid adds no category filter.
		if (!TextUtils.isEmpty(categoryUUID)){
			selectionArg = " a.category_id = ? ";
			args.add(categoryUUID);
		}
		
		if (currency != null){
			// With no category filter, a budget matches on its own currency or its account's
			// currency. With a category filter, only the budget's currency is checked.
			if (selectionArg.length() == 0){
				selectionArg += " a.currency = ? or b.currency = ?";
				args.add(currency);
				args.add(currency);
			}else{
				selectionArg += " AND a.currency = ? ";
				args.add(currency);
			}
		}
		
		StringBuilder query = new StringBuilder();
		query.append("SELECT count(a._id) as count FROM budget a");
		query.append(" LEFT OUTER JOIN account b ON a.account_id = b.uuid and a.deleted = 0 and b.deleted = 0");
		query.append(" LEFT OUTER JOIN category c ON a.category_id = c.uuid");
		query.append(" AND c.deleted = 0");
		
		if (selectionArg.length() != 0){
			query.append(" WHERE " + selectionArg);
		}

		Cursor c = mDb.rawQuery(query.toString(), args.toArray(new String[0]));
		if (c != null){
			//Cursor count always 1
			if (c.getCount() > 0){
				c.moveToFirst();
				int count = c.getInt(c.getColumnIndex("count"));
				c.close();
				
				// This is true only when the count is zero. A null cursor or an empty result gives
				// false.
				if (count == 0){
					retval = true;
				}
			}else{
				c.close();
			}
		}
		
		return retval;
	}
	
	public boolean isBudgetExists(long accountId, long categoryId, String currency) throws SQLException{
		String categoryUUID = getCategoryUUID(categoryId);
		String accountUUID = getAccountUUID(accountId);
		String selectionArg = "";
		List<String> args = new ArrayList<>();
		
		if (!TextUtils.isEmpty(categoryUUID)){
			selectionArg = " a.category_id = ? ";
			args.add(categoryUUID);
		}else{
			// With no category uuid, only budgets whose category_id is empty match, instead of any
			// category.
			selectionArg = selectionArg + isEmpty("a.category_id");
		}
				
		if (!TextUtils.isEmpty(accountUUID)){
			if (selectionArg.length() == 0){
				selectionArg += " a.account_id = ? ";
			}else{
				selectionArg += " AND a.account_id = ? ";
			}
			args.add(accountUUID);
		}else{
			// Likewise, with no account uuid, only budgets without an account match.
			if (selectionArg.length() == 0){
				selectionArg += " " + isEmpty("a.account_id");
			}else{
				selectionArg += " AND " + isEmpty("a.account_id");
			}
		}

		if (currency != null){
			if (selectionArg.length() == 0){
				selectionArg += " (a.currency = ? or b.currency = ?)";
				args.add(currency);
				args.add(currency);
			}else{
				selectionArg += " AND a.currency = ? ";
				args.add(currency);
			}
		}
		
		StringBuilder query = new StringBuilder();
		
		query.append("SELECT a.*, c._id as ccategory_id, b._id as caccount_id, b.name AS account_name, c.name AS category_name");
		query.append(" FROM budget a");
		query.append(" LEFT OUTER JOIN account b ON a.account_id = b.uuid and a.deleted = 0 and b.deleted = 0");
		query.append(" LEFT OUTER JOIN category c ON a.category_id = c.uuid");
		query.append(" AND c.deleted = 0 ");
		
		if (selectionArg.length() != 0){
			query.append("WHERE " + selectionArg);
		}

		// The deleted test in the join only controls which account is joined. This WHERE term is
		// what leaves out deleted budgets.
		if (selectionArg.length() != 0){
			query.append(" AND a.deleted = 0");
		}else{
			query.append("WHERE a.deleted = 0");
		}

		Cursor c = mDb.rawQuery(query.toString(), args.toArray(new String[0]));
		boolean exists = false;
		if (c != null){
			if (c.getCount() > 0){
				exists = true;
			}
			c.close();
		}
		
		return exists;
	}

	/**
	 * This returns the number of non-deleted direct children of the category, or 0 when there are
	 * none.
	 */
	public int isCategoryContainedChildren(long myId) throws SQLException{
		String strQuery = "SELECT count(_id) as count FROM category WHERE category.deleted = 0 AND parent_id = ?";
		Cursor c = mDb.rawQuery(strQuery, new String[]{String.valueOf(getCategoryUUID(myId))});
		int count = 0;
		if (c != null){
			c.moveToFirst();
			
			if (c.getCount() > 0){
				count = c.getInt(c.getColumnIndex("count"));
			}
			c.close();
			
			if (count > 0){
				return count;
			}
		}
		
		return 0;
	}

	public boolean isCurrencyValid(String currencyCode){
		String strQuery = "SELECT 1 FROM currency WHERE currency_code = ? AND currency.deleted = 0";
		Cursor c = mDb.rawQuery(strQuery, new String[]{String.valueOf(currencyCode)});
		int count = 0;
		boolean exists = false;
		if (c != null){
			try {
				count = c.getCount();
				if (count > 0){
					exists = true;
				}
			} finally{
				if (c != null){
					c.close();
				}
			}
		}
		
		return exists;
	}

	public boolean isDeviceMaster(){
		String deviceId = DeviceID.getDeviceId(mCtx);
		// With no device id the device is never master.
		if (deviceId == null) return false;
		
		String query = "SELECT _id FROM master_devices WHERE device_id = ? AND master=1";
		Cursor c = mDb.rawQuery(query, new String[]{deviceId});
		if (c != null){
			int rowCount = c.getCount();
			c.close();
			
			return rowCount > 0;
		}else{
			// A null cursor throws here rather than returning false.
			throw new NullPointerException("Device id shouldn't be null");
		}
	}
	
	/**
	 * Checks whether any favourite transactions are available for the given account and category.
	 * The favourite transactions are always looked up with type 4; tranType is not used.
	 * @param accountId
	 * 			Account ID
	 * @param categoryId
	 * 			Category ID
	 * @return
	 * 			Returns a boolean indicating that the favourite transaction is available or not
	 */
	public boolean isFavouriteTransactionsAvailable(int tranType, long accountId, long categoryId) {
		Cursor cur = null;
		int count = 0;
		try {
			// Whatever tranType is passed, the lookup always uses 4.
			cur = getFavouriteTransactionsCursor(4, accountId, categoryId);
			if (cur != null) {
				cur.moveToFirst();
				count = cur.getCount();
			}
		} finally {
			if (cur != null)
				cur.close();
		}

		// True as soon as at least one matching row exists.
		return count > 0 ? true : false;
	}
	
	/**
	 * Verifies whether a not deleted project with the given name (case-insensitive) exists
	 * @param name
	 * 		Name of the project who needs to be verified for duplicate entry
	 * @param id
	 * 		Excluding project ID
	 * 
	 * @return
	 * 		Boolean. True if the given project name is already existing
	 */
	public boolean isProjectNameExists(String name, long id) {
		// Doubles single quotes so the name can sit inside the quoted literal below, and
		// lowercases it to match LOWER(name). For example, "Bob's" becomes "bob''s".
		String tName = name.replace("'", "''").toLowerCase();
		StringBuilder SQL = new StringBuilder();
		SQL.append("SELECT _id FROM project WHERE ");
		SQL.append("LOWER(name) ='"+tName+"' AND ");
		// Rows marked deleted are ignored. The project being edited is excluded by its own id. An
		// id matching no row, such as 0 for a new project, excludes nothing.
		SQL.append(SyncObject.DELETED + "= 0 AND _id NOT IN ('"+id+"')");
		
		Cursor cur = mDb.rawQuery(SQL.toString(), null);
		boolean isExists = false;
		
		try {
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				isExists = true;
			}	
		} finally {
			if (cur != null)
				cur.close();
		}

		return isExists;
	}

	/**
	 * @param tranId
	 * 		Transaction Id who needs to be checked whether it is a split transaction or not
	 * 
	 * @return
	 * 		Boolean indicating whether the transaction with the given id is a split transaction or not
	 */
	public boolean isSplit(long tranId) {
		boolean status = false;
		Cursor cur = mDb.rawQuery("select 1 from tran where _id = "
				+ tranId +" AND " + DBTools.isNotEmpty("split_id"), null);
		if (cur != null) {
			if (cur.getCount() > 0)
				status = true;
			cur.close();
		}
		return status;
	}
	
	/**
	 * @param tranId
	 * 		The id of the transaction who needs to be verified to check whether
	 * 		the transaction is there or deleted
	 * @return
	 * 		Boolean indicating whether the transaction is exists or not
	 */
	public boolean isTransactionExists(long tranId) {
		boolean status = false;
		Cursor cur = mDb.rawQuery("select 1 from tran where _id = "
								+ tranId + " AND deleted = 0", null);
		if (cur != null) {
			try {
				if (cur.getCount() > 0)
					status = true;
			} finally {
				cur.close();
			}
		}
		return status;
	}
	
	/**
	 * Tells whether the transaction with this id has a transfer account. Deleted rows are not
	 * excluded.
	 */
	public boolean isTransfer(long tranId) {
		boolean status = false;
		Cursor cur = mDb.rawQuery("select 1 from tran where _id = "
				+ tranId +" AND " + DBTools.isNotEmpty("transfer_account_id"), null);
		if (cur != null) {
			if (cur.getCount() > 0)
				status = true;
			cur.close();
		}
		return status;
	}
	
	/**
	 * Gets the entire list of account settings stored in this database
	 * @return
	 * 		List of all account settings
	 */
	public List<AccountSetting> listAccountSettings() {
		// No filter and no ordering, so every row is returned in the database's own order.
		Cursor cur = mDb.query("account_settings", null, null, null, null, null, null);
		List<AccountSetting> accList = new ArrayList<AccountSetting>();
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						AccountSetting settings = toAccountSetting(cur);
						accList.add(settings);
						cur.moveToNext();
					}
				}
			} 
		} finally {
			cur.close();
		}
		
		// Empty when the table has no rows.
		return accList;
	}
	
	/**
	 * Marks the bill of the given reminder as paid. When an account is given, a new transaction
	 * (or a transfer) is added to that account
	 * @param reminderId
	 * 			The reminder id of the bill
	 * @param date
	 * 			The transaction and payment date
	 * @return
	 * 			Boolean indicating whether the bill was marked as paid or not
	 */
	public boolean markBillPaid(long reminderId, long date, long accountId, double amount, String remarks) {
		boolean isSuccess = false;
		
		ContentValues values = new ContentValues();
		values.put("tran_date", date);
		values.put("amount", amount);
		values.put("remarks", remarks); // Remarks
		
		long tranId = getTranIdByReminderId(reminderId); // Transaction linked to the reminder
		// All steps up to the reminder update share one database transaction. Only an SQLException
		// is caught; any other exception still reaches endTransaction without
		// setTransactionSuccessful, so every write made here is rolled back.
		mDb.beginTransaction();
		try {
			// An accountId of 0 means no account was picked: only the linked transaction gets the
			// new date, amount and remarks, and no new row is added.
			if (accountId == 0) {
				addSyncContents(values, false, false);
				mDb.update("tran", values, "uuid= ( SELECT tran_id FROM reminder WHERE reminder.deleted = 0 AND _id = " 
									+ reminderId + ")", null);
			} else {
				// The same values are used for the update below and, in the non-transfer branch,
				// for the insert, so the new row inherits this account, date and remarks.
				values.put("account_id", getAccountUUID(accountId));
				mDb.update("tran", values, "uuid= ( SELECT tran_id FROM reminder WHERE reminder.deleted = 0 AND _id = " 
						+ reminderId + ")", null);
				// Read only after the update, so the fetched transaction already carries the new
				// account, date, amount and remarks.
				Tran tran = fetchTranObj(tranId);
				if (tran.getCategory().equals(mCtx.getString(R.string.transfer_outward))) {
					double tranAmount = tran.getAmount();
					// Outward transfers keep a signed amount. The new transfer is created with its
					// absolute value, for example -50.0 becomes 50.0.
					if(tranAmount < 0)
						tranAmount = tranAmount * -1;
					createTransferTranWithoutTran(accountId, tran.getTransferAccountId(), tran.getPayee(),
							tranAmount, tran.getRemarks(), tran.getCategoryId(), date, "U",
							0, 0, 0, tran.getPhotoId(), 0, 0, 0);	
				} else {
					values.put("category_id", getCategoryUUID(tran.getCategoryId()));
					values.put("title", tran.getPayee());
					values.put("amount", tran.getAmount());
					values.put("tran_date", date);
					values.put("remarks", remarks);
					values.put("status", "U");
					// Cleared so the added transaction has no repeat link.
					values.putNull("repeat_id");
					values.put("photo_id", tran.getPhotoId());
					
					// The flags differ from the update path above (false, false), because this is
					// a new row rather than a change to an existing one.
					addSyncContents(values, true, false);
					mDb.insert("tran", null, values);
				}
			}
			
			// This runs in both branches, so the reminder is marked Paid with the payment date
			// whether or not a transaction was added. The updated column gets the current time in
			// milliseconds.
			mDb.execSQL("update reminder SET status = 'Paid' , "
					+ " payment_date = " + date + " , " + SyncObject.UPDATED
					+ " ='" + System.currentTimeMillis() + "'  WHERE _id = " + reminderId);
			mDb.setTransactionSuccessful();
			isSuccess = true;
		} catch (SQLException e) {
			isSuccess = false;
		} finally {
			// Ends the transaction on every path. Without setTransactionSuccessful the whole unit
			// is rolled back, and the widgets are refreshed even then.
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}

		return isSuccess;
	}
	
	/**
	 * Marks the given project as activated project or not
	 * @param projectId
	 * 		Project ID
	 * @param isActivated
	 * 		Boolean indicating whether the given project is to be marked as activated
	 */
	public void markProjectStatusAs(long projectId, boolean isActivated) {
		mDb.beginTransaction();

		ContentValues values = new ContentValues();
		// Stored as 1 for activated and 0 otherwise.
		values.put("activated", isActivated ? 1 : 0);
		try {
			mDb.update("project", values, "_id= ?", new String[] { String.valueOf(projectId) });
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}
	
	/**
	 * Moves the given transaction from the current account to the new account
	 * @param tran_id
	 * 		Transaction ID
	 * @param account_id
	 * 		Account ID
	 */
	public void moveTran(long tran_id, long account_id){
		mDb.beginTransaction();
		try {
			// The row stores the account's UUID, not its numeric id.
			String account_uuid = getAccountUUID(account_id); 
			mDb.execSQL("UPDATE tran SET account_id = '"+ account_uuid+"' , "+ 
			SyncObject.UPDATED+" = "+ System.currentTimeMillis() +" WHERE _id = " + tran_id);
			mDb.setTransactionSuccessful();
		}catch (SQLException e) {
		}finally {
			mDb.endTransaction();
			// Widgets are refreshed whether or not the move succeeded.
			Common.updateWidgets(mCtx);
		}
	}
	
	/**
	 * Gets the object of the given table that has the given UUID
	 * @param table
	 * @param uuid
	 * @return
	 * 		The loaded object, or null if none was found
	 */
	public SyncObject objectWithUUID(String table, String uuid) {
		// The UUID is bound as a parameter rather than placed in the SQL text.
		Cursor cursor = getCursor(table, SyncObject.UUID+ "= ?", new String[] { uuid });
		SyncObject syncObject = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// The object type comes from the table name. When several rows share the UUID,
				// only the first is loaded.
				syncObject = getSyncObject(table);
				cursor.moveToFirst();
				syncObject.load(cursor);
			}
			cursor.close();
		}

		// Null when no row matches or the cursor is null.
		return syncObject;
	}
	
	/**
	 * Loads every row of the table that matches the raw where clause into a new object built for
	 * that table. A null where returns all rows; no rows gives an empty list.
	 */
	public List<SyncObject> query(String table, String where) {
		Cursor cursor;
		cursor = mDb.query(table, null, where, null, null, null, null);
		List<SyncObject> objects = new ArrayList<SyncObject>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					SyncObject obj = getSyncObject(table);
					obj.load(cursor);
					objects.add(obj);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return objects;
	}
	
	/**
	 * Same as query, but each row is always loaded as an ArcAccount, whatever table is named.
	 */
	public List<SyncObject> queryAccountForArchive(String table, String where) {
		Cursor cursor;
		cursor = mDb.query(table, null, where, null, null, null, null);
		List<SyncObject> objects = new ArrayList<SyncObject>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					SyncObject obj = new ArcAccount();
					obj.load(cursor);
					objects.add(obj);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return objects;
	}
	
	/**
	 * Renames the default 25 categories and 75 category tags from the string resources
	 */
	public void recreateCategories() {
		try {
			mDb.beginTransaction();
			// The categories are matched by their fixed ids, 1 to 25. Renaming depends on those
			// seeded rows keeping these ids.
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.accommodation)) + " where _id = 1");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.entertainment)) + " where _id = 2");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.food)) + " where _id = 3");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.household)) + " where _id = 4");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.investment)) + " where _id = 5");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.shopping)) + " where _id = 6");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.transportation)) + " where _id = 7");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.vacation)) + " where _id = 8");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.gifts_given)) + " where _id = 9");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.gifts_received)) + " where _id = 10");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.automobile)) + " where _id = 11");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.em_income)) + " where _id = 12");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.donations)) + " where _id = 13");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.credit_cards)) + " where _id = 14");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.tax)) + " where _id = 15");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.insurance)) + " where _id = 16");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.groceries)) + " where _id = 17");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.utilities)) + " where _id = 18");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.medicare)) + " where _id = 19");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.personal_care)) + " where _id = 20");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.self_improvement)) + " where _id = 21");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.child_support)) + " where _id = 22");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.pets)) + " where _id = 23");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.sports_and_recreation)) + " where _id = 24");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.others)) + " where _id = 25");
			
			// The category tags are matched by their fixed ids, 1 to 75. Tags 1 and 23 both take
			// the train string.
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.train))+ " where _id = 1");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.car))+ " where _id = 2");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.subway))+ " where _id = 3");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.petrol))+ " where _id = 4");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.fuel))+ " where _id = 5");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.parking))+ " where _id = 6");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.breakfast))+ " where _id = 7");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.lunch))+ " where _id = 8");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dinner))+ " where _id = 9");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.supper))+ " where _id = 10");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.coffee))+ " where _id = 11");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.tea))+ " where _id = 12");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.movies))+ " where _id = 13");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.clothing))+ " where _id = 14");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.appliance))+ " where _id = 15");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.furniture))+ " where _id = 16");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.home_improvement))+ " where _id = 17");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.renovation))+ " where _id = 18");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.soap))+ " where _id = 19");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.auto_loan))+ " where _id = 20");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.car_loan))+ " where _id = 21");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.cruise))+ " where _id = 22");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.train))+ " where _id = 23");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.stocks))+ " where _id = 24");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.concert))+ " where _id = 25");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.party))+ " where _id = 26");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.rent))+ " where _id = 27");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.mortgage))+ " where _id = 28");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.hotel))+ " where _id = 29");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.lodging))+ " where _id = 30");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.mutual_fund))+ " where _id = 31");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.internet))+ " where _id = 32");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.cable_tv))+ " where _id = 33");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.phone))+ " where _id = 34");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.auto_insurance))+ " where _id = 35");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.cell_phone))+ " where _id = 36");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.mobile_phone))+ " where _id = 37");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.electricity))+ " where _id = 38");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.gas))+ " where _id = 39");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.water))+ " where _id = 40");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.pet_food))+ " where _id = 41");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.trash_service))+ " where _id = 42");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.books))+ " where _id = 43");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.magazines))+ " where _id = 44");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.courses))+ " where _id = 45");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.household_repairs))+ " where _id = 46");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.tour))+ " where _id = 47");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.haircut))+ " where _id = 48");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.surgery))+ " where _id = 49");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.medicine))+ " where _id = 50");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.hospital_stay))+ " where _id = 51");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.vaccination))+ " where _id = 52");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.car_maintenance))+ " where _id = 53");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.auto_maintenance))+ " where _id = 54");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.airfare))+ " where _id = 55");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.pet_grooming))+ " where _id = 56");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dental_care))+ " where _id = 57");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.spa))+ " where _id = 58");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.massage))+ " where _id = 59");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.salary))+ " where _id = 60");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.allowance))+ " where _id = 61");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dividends))+ " where _id = 62");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.investment_income))+ " where _id = 63");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.interest_income))+ " where _id = 64");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.profit))+ " where _id = 65");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.bonus))+ " where _id = 66");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.paycheck))+ " where _id = 67");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.income_tax))+ " where _id = 68");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.property_tax))+ " where _id = 69");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.shoes))+ " where _id = 70");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.pants))+ " where _id = 71");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dress))+ " where _id = 72");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.handbag))+ " where _id = 73");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.watch))+ " where _id = 74");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.life_insurance))+ " where _id = 75");
			
			// Without this call, endTransaction would roll back all 100 renames.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		} catch (Exception e) {
			// A failure during renaming is only logged. The caller is not told.
			Log.d("", "Error Recreating");
			e.printStackTrace();
		}
	}

	public boolean resetSyncStatus() {
		try {
			mDb.beginTransaction();
			for (String table : SeamlessSync.SYNC_TABLES) {
				mDb.execSQL("update " + table + " set " + SyncObject.SYNC + " = 0");
				mDb.delete(table, SyncObject.DELETED + "= '1'", null);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void resetUpdateTIme() {
		ContentValues cv = new ContentValues();
		cv.put(SyncObject.UPDATED, 0);
		for (String table : SeamlessSync.SYNC_TABLES) {
			mDb.execSQL("UPDATE " + table + " SET " + SyncObject.UPDATED + " = 0");
		}
	}

	public void setAccountPosition(long accountId, int pos) {
		mDb.beginTransaction();
		try {
			mDb.execSQL("UPDATE account SET position = " + pos + " , "
					+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'  WHERE _id = " + accountId);
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Update the repeated reminder template completed field
	 *
	 * @param templateId The reminder template row id
	 */
	public boolean setRepeatCompleted(long templateId) {
		ContentValues args = new ContentValues();
		args.put("completed", 1);
		return updateRepeat(templateId, args);
	}

	public boolean shouldShowDailyExpenseAvailable(Context context, String currency) {
		Report report = new Report(context);
		report.setReportingPeriod(Report.PERIOD_LAST_7_DAYS_TODAY);
		long[] duration = report.getReportingPeriod();
		long tranCount = getExpenseTranCount(0, 0, duration[0], duration[1], currency);
		return tranCount > 0;
	}

	public boolean shouldShowExpenseByCategory(Context context, String currency, int period) {
		Report report = new Report(context);
		report.init(0L, currency);
		report.setReportingPeriod(period);
		long[] duration = report.getReportingPeriod();
		long tranCount = getExpenseTranCount(0, 0, duration[0], duration[1], currency);
		return tranCount > 0;
	}

	public boolean swapAccountPosition(long from, long to) {
		long fromPos = getAccountPosById(from);
		mDb.beginTransaction();
		try {
			mDb.execSQL("UPDATE account SET position = (SELECT position FROM account WHERE _id = "
					+ to + ") , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'  WHERE _id = " + from);
			mDb.execSQL("UPDATE account SET position = " + fromPos + " , "
					+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'  WHERE _id = " + to);
			mDb.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Unhide an account.
	 */
	public void unhideAccount(long rowId) {
		String name = getAccountNameById(rowId);
		if (!TextUtils.isEmpty(name)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("hidden", 0);
			initialValues.put(SyncObject.UPDATED, System.currentTimeMillis());
			mDb.update("account", initialValues, "_id=?", new String[]{String.valueOf(rowId)});
		}
	}

	public long update(String table, SyncObject object) {
		return mDb.update(table, object.toDbValue(), SyncObject.UUID + " = ? ", new String[]{object.getUuid()});
	}

	/**
	 * Update acc record in database.
	 */
	public boolean updateAccount(Account account) {
		return updateAccount(account.getId(), account.getName(), account.getDescription()
				, account.getStartBalance(), account.getMonthlyBudget(), account.getCurrency(), account.getDefaultTranStatus()
				, account.getExcludeFromTotal(), account.getColor(), account.getIconIdentifier(), account.isHidden());
	}

	/**
	 * Update acc setting entry.
	 *
	 * @param accountId Account row id
	 * @param enabled   Whether to show
	 * @return rows updated
	 */
	@Nullable
	public long updateAccountSetting(long accountId, boolean enabled, boolean showBalance) {
		ContentValues args = new ContentValues();
		args.put("enabled", enabled ? 1 : 0);
		args.put("show_balance", showBalance ? 1 : 0);
		return mDb.update("account_settings", args, "account_id= ?"
				, new String[]{String.valueOf(accountId)});
	}

	/**
	 * Update tran status records for the selected  trans.
	 */
	public int updateAllTranStatus(ArrayList<String> rowIds, String status) {
		String merged = "";
		if (rowIds.size() > 0) {
			merged = rowIds.toString().replace("[", "(").replace("]", ")");
		}
		mDb.beginTransaction();
		int updatedRows = -1;
		try {

			mDb.execSQL("UPDATE tran SET status = '" + status + "' , "
					+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE (_id IN "
					+ merged + ") OR (split_id IN (SELECT uuid from tran where _id IN " + merged + "))");

			// the paired transaction of a transfer gets the same status
			for (String id : rowIds) {
				long rowId = Long.valueOf(id);
				long transferId = getXferTranPairId(rowId);
				if (transferId > 0) {
					mDb.execSQL("UPDATE tran SET status = '" + status + "' , "
							+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id IN ("
							+ rowId + "," + transferId + ")");
				}
			}
			mDb.setTransactionSuccessful();
			updatedRows = rowIds.size();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}
		return updatedRows;
	}

	/**
	 * Update budget record.
	 */
	public boolean updateBudget(long rowId, long accountId, long categoryId, double amount, String currency) {
		ContentValues args = new ContentValues();
		String categoryUuid = getCategoryUUID(categoryId);
		String accUuid = getAccountUUID(accountId);
		args.put("account_id", accUuid);
		args.put("category_id", categoryUuid);
		args.put("amount", amount);
		args.put("currency", currency);
		boolean result = false;
		addSyncContents(args, false, false);
		mDb.beginTransaction();
		try {
			result = mDb.update("budget", args, "_id=" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Save updated expense category data into database.
	 */
	public boolean updateCategory(long rowId, String title, String desc, String color, String categoryType,
								  long parentId, String iconId) {
		String parentUuid = getCategoryUUID(parentId);
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", title);
		initialValues.put("description", desc);
		initialValues.put("color", color);
		initialValues.put("type", categoryType);
		initialValues.put("icon", iconId);
		initialValues.put("parent_id", parentUuid);
		boolean result;
		mDb.beginTransaction();
		try {
			addSyncContents(initialValues, false, false);
			result = mDb.update("category", initialValues, "_id=" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Update currency rate
	 */
	public long updateCurrencyPair(String currency, float rate, long time) {
		ContentValues cv = new ContentValues();
		cv.put("currency", currency);
		cv.put("rate", rate);
		cv.put("update_time", time);
		Cursor cursor = mDb.query("currency_rate", null, "currency=?", new String[]{currency}, null, null, null);
		int rowCount = 0;
		if (cursor != null) {
			rowCount = cursor.getCount();
			cursor.close();
		}
		if (rowCount > 0) {
			return mDb.update("currency_rate", cv, "currency=?", new String[]{currency});
		}
		return mDb.insert("currency_rate", null, cv);
	}

	public int updateDiffTranWithProjectId(long rowId, long projectId) {
		String projectUuid = getProjectUUID(projectId);
		if (TextUtils.isEmpty(projectUuid)) return 0;
		ContentValues cv = new ContentValues();
		cv.put("project_uuid", projectUuid);
		int count = 0;
		addSyncContents(cv, false, false);
		if (isSplit(rowId)) {
			for (long id : fetchSplitTransIds(rowId)) {
				if (isTransfer(id)) {
					long transferId = getXferTranPairId(id);
					if (transferId > 0) {
						mDb.update("tran", cv, "_id IN (" + id + ", " + transferId + ")", null);
						count += 2;
					}
				} else {
					mDb.update("tran", cv, "_id = " + id, null);
					count++;
				}
			}
		} else if (isTransfer(rowId)) {
			long transferId = getXferTranPairId(rowId);
			if (transferId > 0) {
				mDb.update("tran", cv, "_id IN (" + rowId + ", " + transferId + ")", null);
				count = count + 2;
			}
		} else {
			mDb.update("tran", cv, "_id=" + rowId, null);
			count++;
		}
		return count;
	}

	/**
	 * Update payee data.
	 */
	public boolean updatePayee(long rowId, String payee, long categoryId, double amount) {
		ContentValues initialValues = new ContentValues();
		String categoryUuid = getCategoryUUID(categoryId);
		initialValues.put("category_id", categoryUuid);
		initialValues.put("name", payee);
		initialValues.put("last_amount", amount);
		initialValues.put("amount", amount);
		boolean result = false;
		mDb.beginTransaction();
		try {
			addSyncContents(initialValues, false, false);
			result = mDb.update("category_tag", initialValues, "_id = '" + rowId + "'", null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	public boolean updateProject(long rowId, String name, String desc, String color,
								 String currency, double budget, boolean activated) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("description", desc);
		cv.put("color", color);
		cv.put("currency", currency);
		cv.put("budget", budget);
		cv.put("activated", activated ? 1 : 0);
		boolean result = false;
		mDb.beginTransaction();
		try {
			addSyncContents(cv, false, false);
			result = mDb.update("project", cv, "_id = '" + rowId + "'", null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Update reminder data.
	 */
	public boolean updateReminder(long rowId, String title, double amount, String remarks, long categoryId,
								  long reminderTime, long daysAhead, long reminderDate, long repeatId,
								  long repeatTable, long repeatParam, long nextRepeatTime, String photoId,
								  long transferTo, long repeatType, long maxCount) {
		ContentValues tranValues = new ContentValues();
		String categoryUuid = getCategoryUUID(categoryId);
		String transferAcc = getAccountUUID(transferTo);
		tranValues.put("category_id", categoryUuid);
		tranValues.put("transfer_account_id", transferAcc);
		tranValues.put("title", title);
		tranValues.put("amount", amount);
		tranValues.put("remarks", remarks);
		tranValues.put("photo_id", photoId);
		ContentValues tagValues = new ContentValues();
		tagValues.put("title", title);
		tagValues.put("due_date", reminderTime);
		tagValues.put("reminder_days", daysAhead);
		tagValues.put("reminder_date", reminderDate);
		long existingCategoryByTag = getCategoryByTag(title);
		String tagOps;
		if (existingCategoryByTag == 0) {
			tagOps = "insert";
		} else if (existingCategoryByTag == categoryId) {
			tagOps = "none";
		} else {
			tagOps = "update";
		}
		boolean result = false;
		mDb.beginTransaction();
		try {
			if (tagOps == "insert") {
				mDb.execSQL("INSERT INTO category_tag (category_id, name, " + SyncObject.UUID + ", "
						+ SyncObject.UPDATED + ") VALUES(?, ?, ?, ?)",
						new Object[]{categoryUuid, title, Utils.uuid(), String.valueOf(System.currentTimeMillis())});
			} else if (tagOps.equals("update")) {
				mDb.execSQL("UPDATE category_tag SET category_id = ? , "
						+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
						+ "' WHERE name = ?", new Object[]{categoryUuid, title});
			}
			ContentValues repeatValues = new ContentValues();
			repeatValues.put("repeat", repeatTable);
			repeatValues.put("repeat_param", repeatParam);
			repeatValues.put("next_date", Common.dateAdd(nextRepeatTime, -1L * (daysAhead)));
			String repeatUUID = getRepeatUUID(repeatId);
			if (repeatTable == 0) {
				// repeating switched off: mark the old template records as deleted
				if (repeatId != 0) {
					mDb.execSQL("update tran set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT tran_id FROM reminder WHERE reminder.uuid = (SELECT repeat.reminder_id FROM repeat WHERE repeat._id = "
							+ repeatId + " AND repeat.deleted = 0) AND reminder.deleted = 0)");
					mDb.execSQL("update reminder set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT reminder_id FROM repeat WHERE _id = "
							+ repeatId + " AND repeat.deleted = 0)");

					mDb.execSQL("update repeat set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE _id = " + repeatId + " AND repeat.deleted = 0");
					mDb.execSQL("UPDATE reminder SET repeat_id = null  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE repeat_id = ? AND reminder.deleted = 0", new Object[]{repeatUUID});
					repeatUUID = null;
				}
			} else {
				tranValues.put("status", "Template");
				addSyncContents(tranValues, true, false);
				int type = getRepeatingTypeFromReminder(rowId);
				if (type == -1) {
					if (repeatType == 1) {
						repeatValues.put("current", 1);
						tranValues.put("remarks", CommentUtils.getInstance().replace(remarks, "(1/" + maxCount + ")"));
					}
				} else if (type == 0) {
					if (repeatType == 1) {
						repeatValues.put("current", 1);
						tranValues.put("remarks", CommentUtils.getInstance().replace(remarks, "(1/" + maxCount + ")"));
					}
				}
				repeatValues.put("type", repeatType);
				repeatValues.put("max", maxCount);
				mDb.insert("tran", null, tranValues);
				tagValues.put("tran_id", tranValues.getAsString("uuid"));
				tagValues.put("status", "Template");
				addSyncContents(tagValues, true, false);
				mDb.insert("reminder", null, tagValues);
				String reminderUUID = tagValues.getAsString("uuid");

				if (repeatId != 0) {
					mDb.execSQL("update tran set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT tran_id FROM reminder WHERE uuid = (SELECT reminder_id FROM repeat WHERE _id = "
							+ repeatId + "))");
					mDb.execSQL("update reminder set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT reminder_id FROM repeat WHERE _id = " + repeatId + ")");
					mDb.execSQL("UPDATE tran SET repeat_id = null , "
							+ SyncObject.UPDATED + " = '" + System.currentTimeMillis()
							+ "' WHERE repeat_id = ?", new Object[]{repeatUUID});
					repeatValues.put("reminder_id", reminderUUID);
					addSyncContents(repeatValues, false, false);
					if (repeatValues.containsKey("uuid")) {
						repeatValues.remove("uuid");
					}
					mDb.update("repeat", repeatValues, "_id=" + repeatId, null);
				} else {
					repeatValues.put("reminder_id", reminderUUID);
					addSyncContents(repeatValues, true, false);
					mDb.insert("repeat", null, repeatValues);
					repeatUUID = repeatValues.getAsString("uuid");
				}
			}
			tranValues.put("status", "Open");
			addSyncContents(tranValues, false, false);
			if (tranValues.containsKey("uuid")) {
				tranValues.remove("uuid");
			}
			mDb.update("tran", tranValues, "uuid= (SELECT tran_id FROM reminder WHERE reminder._id = " + rowId + ")", null);
			tagValues.put("repeat_id", repeatUUID);
			tagValues.remove("tran_id");
			tagValues.remove("status");

			addSyncContents(tagValues, false, false);
			if (tagValues.containsKey("uuid")) {
				tagValues.remove("uuid");
			}
			result = mDb.update("reminder", tagValues, " _id =" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	public void updateReminderDate(long rowId, long reminderDate) {
		mDb.execSQL("UPDATE reminder SET reminder_date = "
				+ reminderDate + " , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis()
				+ "' WHERE _id = " + rowId);
	}

	/**
	 * Update repeat template.
	 */
	public boolean updateRepeat(long templateId, ContentValues args) {
		return mDb.update("repeat", args, "_id = ?", new String[]{String.valueOf(templateId)}) > 0;
	}

	/**
	 * Update split tran data.
	 */
	public boolean updateSplit(long rowId, long categoryId, double amount, String remarks) {
		String categoryUuid = getCategoryUUID(categoryId);
		ContentValues initialValues = new ContentValues();
		initialValues.put("amount", amount);
		initialValues.put("category_id", categoryUuid);
		initialValues.put("remarks", remarks);
		boolean result = false;
		mDb.beginTransaction();
		try {
			addSyncContents(initialValues, false, false);
			result = mDb.update("tran", initialValues, "_id=" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}
		return result;
	}

	/**
	 * Update split Trans data with changes made at parent tran record level.
	 */
	public boolean updateSplitTran(long rowId, String title, String remarks, long tranDate,
								   String status, String photoId, long projectId) {
		String projectUuid = getProjectUUID(projectId);
		ContentValues initialValues = new ContentValues();
		initialValues.put("tran_date", tranDate);
		initialValues.put("status", status);
		initialValues.put("remarks", remarks);
		initialValues.put("photo_id", photoId);
		initialValues.put("title", title);
		initialValues.put("project_uuid", projectUuid);
		long splitId = getCategoryIdByName(mCtx.
				getString(R.string.split_category_ellipsis));
		long existingCategoryByTag = getCategoryByTag(title);
		String tagOps;
		if (existingCategoryByTag == 0) {
			tagOps = "insert";
		} else if (existingCategoryByTag == splitId) {
			tagOps = "none";
		} else {
			tagOps = "update";
		}
		boolean result = false;
		mDb.beginTransaction();
		try {
			String categoryUuid = getCategoryUUID(splitId);
			String splitUuid = getTranUUID(rowId);
			if (tagOps == "insert") {
				mDb.execSQL("INSERT INTO category_tag (category_id, name, " + SyncObject.UUID + ", "
						+ SyncObject.UPDATED + ") VALUES(?, ?, ?, ?)",
						new Object[]{categoryUuid, title, Utils.uuid(), String.valueOf(System.currentTimeMillis())});
			} else if (tagOps.equals("update")) {
				mDb.execSQL("UPDATE category_tag SET category_id = ? , "
						+ SyncObject.UPDATED + " = " + System.currentTimeMillis()
						+ " WHERE name = ?", new Object[]{categoryUuid, title});
			}
			addSyncContents(initialValues, false, false);
			String outTransferCategory = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
			String inTransferCategory = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
			result = mDb.update("tran", initialValues, "split_id=? AND category_id NOT IN (?, ?)",
					new String[]{splitUuid, outTransferCategory, inTransferCategory}) > 0;
			initialValues.remove("title");
			for (long id : fetchSplitTransIds(rowId)) {
				if (isTransfer(id)) {
					long transferId = getXferTranPairId(id);
					if (transferId > 0) {
						mDb.update("tran", initialValues, "_id IN (" + id + ", " + transferId + ")", null);
					}
				}
			}
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			result = false;
		} finally {
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}
		return result;
	}

	public void updateStatus(String tableName, List<SyncObject> items) {
		for (SyncObject object : items) {
			if (object.isDeleted()) {
				mDb.delete(tableName, SyncObject.UUID + "=?", new String[]{object.getUuid()});
			} else {
				if (!object.isSync()) {
					mDb.execSQL("update " + tableName + " set "
							+ SyncObject.SYNC + " = '1' where "
							+ SyncObject.UUID + "=?", new Object[]{object.getUuid()});
				}
			}
		}
	}

    /**
     * Saves an edited transaction in one database transaction. It also keeps the payee
     * autocomplete row in category_tag, keyed by name, and creates, moves or ends its repeat
     * series. Returns true only if the final update hits a row; any exception rolls everything
     * back and returns false.
     */
    public boolean updateTran(long accountId, long id, String payee, double amount, String remarks, long categoryId, long date, String status, long seriesId, long repeat, long repeatParam, long nextDate, String photoId, long transferAccountId, long projectId, long actType, long seriesMax) {

        String cat_uuid = getCategoryUUID(categoryId);
        String acc_uuid = getAccountUUID(accountId);
        String d_acc_uuid = getAccountUUID(transferAccountId);
        String p_uuid = getProjectUUID(projectId);

        ContentValues args = new ContentValues();
        args.put("account_id", acc_uuid);
        args.put("category_id", cat_uuid);
        args.put("title", payee);
        args.put("amount", amount);
        args.put("tran_date", date);
        args.put("remarks", remarks);
        args.put("status", status);
        args.put("photo_id", photoId);
        args.put("project_uuid", p_uuid);

        Payee payeeObj = fetchPayeeObj(payee);
        String bt = payeeObj == null ? "insert" : "update";
        String seriesUUID = getRepeatUUID(seriesId);
        mDb.beginTransaction();
        try {
            ////////////////////////// Auto-Complete Execution
            if (bt == "insert") {
                mDb.execSQL("INSERT INTO category_tag (category_id, name, amount, last_amount, transfer_account_id, " + SyncObject.UUID + ", " + SyncObject.UPDATED + ") VALUES ('" +
                        cat_uuid + "', '" + payee.replace("'", "''") + "',0," + amount + ",'" + d_acc_uuid + "', '" + Utils.uuid() + "', '" + System.currentTimeMillis() +"')");
            } else if (bt.equals("update")) {
                // If the new amount repeats the last one it becomes the stored amount; otherwise
                // it is only kept as last_amount. E.g. last_amount 20 and amount 20 sets amount to
                // 20; amount 25 sets last_amount to 25 and leaves amount as it was.
                if (amount == payeeObj.getLastAmount())
                    payeeObj.setAmount(amount);
                else
                    payeeObj.setLastAmount(amount);

                mDb.execSQL("UPDATE category_tag SET category_id = '" + cat_uuid + "'," +
                        " amount = " + payeeObj.getAmount() + ", last_amount = " +
                        payeeObj.getLastAmount() + ", transfer_account_id = '" + d_acc_uuid + "', " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE " +
                        "name = '" + payee.replace("'", "''") + "'");
            }

            //////////////////////// Updating repeat table
            ContentValues repeatArgs = new ContentValues();
            // Ending a series marks its template and repeat row deleted and unlinks every
            // transaction that pointed at it. With seriesId 0 nothing changes here.
            if (repeat == 0) { // 0 means - not repeating the transaction anymore
                if (seriesId != 0) {
                    mDb.execSQL("update tran set  " + SyncObject.DELETED + " = 1 , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' " +
                            " WHERE uuid = (SELECT tran_id FROM repeat WHERE " +
                            "_id = " + seriesId + ")");

                    mDb.execSQL("update repeat set " + SyncObject.DELETED + " = 1 , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' " +
                            " WHERE _id = " + seriesId);
                    // Removing association between repeat transactions
                    mDb.execSQL("UPDATE tran SET repeat_id = null , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() +
                            "' WHERE repeat_id = '" + seriesUUID + "'");
                    // Cleared so that repeat_id on this transaction is set to null below, like the
                    // rest of the former series.
                    seriesUUID = null;
                }
            } else { // Transaction is repeating either insert or update
                repeatArgs.put("repeat", repeat);
                repeatArgs.put("repeat_param", repeatParam);
                repeatArgs.put("next_date", nextDate);

                // When move is -1 or 0 and actType is 1, the counter restarts at 1 and the remarks
                // marker is rewritten, e.g. seriesMax 12 gives "(1/12)". The same remarks reach
                // both the template and the edited row, since args is shared.
                int move = getRepeatingType(id);
                if (move == -1) {
                    if (actType == 1) {
                        repeatArgs.put("current", 1);
                        args.put("remarks", CommentUtils.getInstance().replace(remarks, "(1/" + seriesMax + ")"));
                    }
                } else if (move == 0) {
                    if (actType == 1) {
                        repeatArgs.put("current", 1);
                        args.put("remarks", CommentUtils.getInstance().replace(remarks, "(1/" + seriesMax + ")"));
                    }
                }

                repeatArgs.put("type", actType);
                repeatArgs.put("max", seriesMax);

                // args is reused to insert a fresh template row with status "Template"; status is
                // put back at the later step, before the original row is updated.
                args.put("status", "Template");
                addSyncContents(args, true, false);
                String currUUID = args.getAsString("uuid");
                mDb.insert("tran", null, args);

                // Order matters here: the subquery reads the repeat row's old tran_id, so the old
                // template must be marked deleted before the update below points tran_id at the
                // new template. Swapping the two would delete the template just inserted.
                if (seriesId != 0) { // Series has already been added
                    mDb.execSQL("update tran set " + SyncObject.DELETED + " = 1, " + SyncObject.UPDATED + " = '" +
                            System.currentTimeMillis() + "' WHERE uuid = (SELECT tran_id FROM repeat WHERE " +
                            "_id = " + seriesId + ")");

                    repeatArgs.put("tran_id", currUUID);
                    addSyncContents(repeatArgs, false, false);
                    mDb.update("repeat", repeatArgs, "_id=" + seriesId, null);
                } else { // No series has been added yet
                    // A new repeat row gets its own sync fields; its uuid becomes this
                    // transaction's repeat_id.
                    addSyncContents(repeatArgs, true, false);
                    repeatArgs.put("tran_id", currUUID);
                    mDb.insert("repeat", null, repeatArgs);
                    seriesUUID = repeatArgs.getAsString("uuid");
                }
            }

            // Updating transaction table
            args.put("repeat_id", seriesUUID);
            args.put("status", status);

            // The uuid that addSyncContents left in args is dropped so the existing row keeps its
            // own uuid rather than taking the template's.
            addSyncContents(args, false, false);
            if(args.containsKey("uuid"))
                args.remove("uuid");

            boolean result = mDb.update("tran", args, "_id=" + id, null) > 0;
            mDb.setTransactionSuccessful();
            return result;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
            // Widgets refresh whether the work committed or rolled back.
            Common.updateWidgets(mCtx);
        }
        return false;
    }

    public boolean updateTranProjectId(long id, long projectId) {
        mDb.beginTransaction();
        try {
            boolean result = updateDiffTranWithProjectId(id, projectId) > 0;
            mDb.setTransactionSuccessful();
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
        return false;
    }

    /**
     * Updates the row and any rows whose split_id is its uuid. The result comes only from the
     * split update, so a transaction without splits yields false even after its own row changed.
     */
    public boolean updateTranStatus(long id, String status) {
        ContentValues args = new ContentValues();
        args.put("status", status);
        addSyncContents(args, false, false);
        String uuid = getTranUUID(id);

        mDb.beginTransaction();
        try {
            mDb.update("tran", args, "_id=" + id, null);
            // If split, update split status too
            boolean result = mDb.update("tran", args, "split_id='" + uuid + "'", null) > 0;
            mDb.setTransactionSuccessful();
            return result;
        } catch (SQLException e) {
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
        return false;
    }

    /**
     * Sets up status to the transaction. Returns the total number of updated records in DB.
     *
     * @param id
     * @param status
     * @return total affected rows in db
     */
    public int updateTranStatusComplete(long id, String status) {
        ContentValues args = new ContentValues();
        args.put("status", status);
        int count = 0;
        addSyncContents(args, false, false);

        // For a split, only the split rows change, not the parent row. The count is tallied here,
        // not taken from the updates: one expense split plus one transfer split with a pair gives
        // 3.
        if (isSplit(id)) {
            List<Long> splitIds = fetchSplitTransIds(id); // Get split transactionIds from tran_ID passed to method
            for (long splitId : splitIds) {
                // A split transaction is either an ordinary expense transaction or a transfer transaction.
                //  if it's a transfer transaction, we have to update its contra transaction too.
                if (isTransfer(splitId)) {
                    long xferTranPairId = getXferTranPairId(splitId); // Get the id of contra transaction
                    // A transfer whose pair id is not positive is left unchanged and adds nothing
                    // to the count.
                    if (xferTranPairId > 0L) {
                        mDb.update("tran", args, "_id IN (" + splitId + ", " + xferTranPairId + ")", null);
                        count += 2;
                    }
                } else {
                    // If not a transfer transaction, simply update the status.
                    mDb.update("tran", args, "_id = " + splitId, null);
                    count++;
                }
            }
        } else if (isTransfer(id)) {

            long xferTranPairId = getXferTranPairId(id);
            if (xferTranPairId > 0L) {
                mDb.update("tran", args, "_id IN (" + id + ", " + xferTranPairId + ")", null);
                count = 2;
            }
        } else {
            mDb.update("tran", args, "_id=" + id, null);
            count = 1;
        }
        return count;
    }

    public boolean updateTranStatusTransact(long id, String status) {
        mDb.beginTransaction();
        try {
            boolean result = updateTranStatusComplete(id, status) > 0;
            mDb.setTransactionSuccessful();
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
        return false;
    }

    public boolean updateUUID() {
        try {
            long updated = System.currentTimeMillis();
            for (String table : SeamlessSync.SYNC_TABLES) {
                // Keeps fetching batches while getCount reports rows for the table.
                while (getCount(table) > 0) {
                    // The "limit 1000" inside the selection caps each batch. Every batch commits
                    // on its own, and all rows share one updated timestamp.
                    Cursor c = mDb.query(table, null, SyncObject.UUID + " is null limit 1000", null, null, null, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        mDb.beginTransaction();
                        while (!c.isAfterLast()) {
                            int col = c.getColumnIndex("_id");
                            if (col != -1) {
                                mDb.execSQL("update " + table + " set " + SyncObject.UUID + " = '" + Utils.uuid() + "', " + SyncObject.UPDATED + " = " + updated + " where _id = " + c.getLong(col));
                            }
                            c.moveToNext();
                        }
                        mDb.setTransactionSuccessful();
                        mDb.endTransaction();
                    }
                    c.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String ifEmptyReturn(String uuid, String rowid) {
        return DBTools.ifEmptyReturn(uuid, rowid);
    }

    /**
     * Return a Cursor over the list of all non-deleted projects with the given activation state
     *
     * @return Cursor over the matching projects, ordered by name
     */
    public Cursor fetchAllProjects(boolean activated) {
        return mDb.rawQuery("SELECT * FROM project"
                + " WHERE deleted = 0 AND activated= " + (activated ? 1 : 0) + " ORDER BY name ASC", null);
    }

    public long getBudgetUUID(String uuid) {
        return getID("budget", uuid);
    }

    public Cursor fetchProject(String name) throws SQLException {
        // Single quotes are doubled to keep the name inside the SQL literal. The caller owns the
        // cursor, which may be empty.
        String query = "SELECT * FROM project WHERE name = '" + name.replace("'", "''") + "'";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null)
            mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Return a Cursor positioned at the category that matches the given name
     *
     * @param name name of category
     * @return Cursor positioned to matching category, if found
     * @throws SQLException if category could not be found/retrieved
     */
    public Cursor fetchCategory(String name) throws SQLException {
        // cparent_id gives the parent's local _id, looked up from the parent uuid stored in
        // parent_id.
        String query = "SELECT *, " + ifEmptyReturn("(SELECT b._id from category b where b.uuid = category.parent_id)") + " as cparent_id FROM category WHERE category.deleted = 0 AND name = '" + name.replace("'", "''") + "'";
        Cursor mCursor = mDb.rawQuery(query, null);
        if(mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchBudget(long account_id, long category_id, String currency) throws SQLException {
        String uuid = getCategoryUUID(category_id);
        String acctUUID = getAccountUUID(account_id);
        // ccategory_id and caccount_id turn the stored uuids back into local _ids.
        String sql = "SELECT *, " + ifEmptyReturn("(SELECT _id from category where uuid = category_id)") + " as ccategory_id, "+ ifEmptyReturn("(SELECT _id from account where uuid = account_id)") + " as caccount_id FROM budget" +
                " WHERE account_id = '" + acctUUID + "' AND category_id = '" + uuid + "' AND currency = ?";
        sql += " AND deleted = 0";
        Cursor mCursor = mDb.rawQuery(sql, new String[] { currency });
        if (mCursor != null)
            mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * acct_id 0 means every non-deleted account in the currency. Dates of 0 or null are skipped.
     * With no match, MIN is NULL and 0 is returned.
     */
    public long getFirstTranDate(long acct_id, String currency) {
        String sql = "";
        String[] selectionArgs = null;
        if (acct_id != 0l)
            sql = "SELECT MIN(tran_date) AS first_tran_date FROM tran" +
                    " WHERE tran_date IS NOT NULL AND tran_date > 0 AND status IN ('C', 'U', 'R'" +
                    ") AND account_id = '" + getAccountUUID(acct_id) + "'";
        else {
            sql = "SELECT MIN(tran_date) AS first_tran_date FROM tran" +
                " WHERE tran_date IS NOT NULL AND tran_date > 0 AND status IN ('C', 'U', 'R'" +
                ") AND account_id IN (SELECT uuid FROM account WHERE currency = ? and account.deleted = 0)";
            selectionArgs = new String[] { currency };
        }

        sql += " AND deleted = 0";
        Cursor mCursor = mDb.rawQuery(sql, selectionArgs);
        long tran_date = 0l;
        if (mCursor != null) {
            mCursor.moveToFirst();
            tran_date = mCursor.getLong(mCursor.getColumnIndex("first_tran_date"));
            mCursor.close();
        }
        return tran_date;
    }

    /**
     * Returns the earliest tran_date (MIN) over the given accounts. An empty list means all
     * non-deleted accounts in the currency.
     */
    public long getLastTranDate(List<String> acctIds, String currency) {
        String sql = "";
        String[] selectionArgs = null;
        if (acctIds.size() > 0) {
            String ids = accountIdsToAccountUUIDS(acctIds);
            sql = "SELECT MIN(tran_date) AS last_tran_date FROM tran" +
            " WHERE status IN ('C', 'U', 'R'" +
            ") AND account_id in (" + ids + ")";
        } else {
            sql = "SELECT MIN(tran_date) AS last_tran_date FROM tran" +
            " WHERE status IN ('C', 'U', 'R'" +
            ") AND account_id IN (SELECT uuid FROM account WHERE currency = ? AND deleted = 0)";
            selectionArgs = new String[] { currency };
        }
        sql += " AND deleted = 0";

        long tran_date = 0l;
        Cursor mCursor = mDb.rawQuery(sql, selectionArgs);
        if(mCursor != null) {
            mCursor.moveToFirst();
            tran_date = mCursor.getLong(mCursor.getColumnIndex("last_tran_date"));
            mCursor.close();
        }
        return tran_date;
    }

    /**
     * Latest tran_date among statuses C, U and R; 0 when nothing matches.
     */
    public long getMaxTranDate(long acct_id, String currency) {
        String sql = "";
        String[] selectionArgs = null;
        if (acct_id != 0l)
            sql = "SELECT MAX(tran_date) AS last_tran_date FROM tran" +
                " WHERE status IN ('C', 'U', 'R'" +
                ") AND account_id = '" + getAccountUUID(acct_id) + "'";
        else {
            sql = "SELECT MAX(tran_date) AS last_tran_date FROM tran" +
                " WHERE status IN ('C', 'U', 'R'" +
                ") AND account_id IN (SELECT uuid FROM account WHERE currency = ? AND deleted = 0)";
            selectionArgs = new String[] { currency };
        }

        sql += " AND deleted = 0";
        Cursor mCursor = mDb.rawQuery(sql, selectionArgs);
        long tran_date = 0l;
        if (mCursor != null) {
            mCursor.moveToFirst();
            tran_date = mCursor.getLong(mCursor.getColumnIndex("last_tran_date"));
            mCursor.close();
        }
        return tran_date;
    }

    public boolean updateAccount(String currName) {
        try {
            // Sets the currency on every account row, deleted ones included.
            mDb.execSQL("UPDATE ACCOUNT SET currency = ?", new Object[] { currName });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 0 is pending, 1 overdue, 2 paid; any other value returns null.
     */
    public Cursor fetchReminders(long due) {
        if (due == 0)
            return fetchPendingReminders();
        else if (due == 1) {
            return fetchOverdueReminders();
        } else if (due == 2) {
            return fetchPaidReminders();
        }
        return null;
    }

    public boolean updateAccount(long id, String name, String description, double amount, double budget, String currency, String default_tran_status, String exclude_from_total, String color, String icon, boolean hidden) {
        // The old name has to be read before the account row changes; it is what gets replaced in
        // transfer titles.
        String acctName = getAccountNameById(id);

        ContentValues args = new ContentValues();
        args.put("name", name);
        args.put("description", description);
        args.put("start_balance", amount);
        // create_date is reset to now on every edit.
        args.put("create_date", System.currentTimeMillis());
        args.put("currency", currency);
        args.put("color", color);
        args.put("icon", icon);
        args.put("default_tran_status", default_tran_status);
        args.put("exclude_from_total", exclude_from_total);
        args.put("hidden", hidden ? 1 : 0);

        mDb.beginTransaction();
        try {
            // Mark the account's budget without category as deleted
            ContentValues bArgs = new ContentValues();
            bArgs.put(SyncObject.UPDATED, System.currentTimeMillis());
            bArgs.put(SyncObject.DELETED, 1);
            addSyncContents(bArgs, false, false);
            String account_id = getAccountUUID(id);
            // The account-level budget, the one with no category, is always retired. A new one is
            // inserted only when budget > 0, so budget 0 removes it.
            mDb.update("budget", bArgs, isEmpty("category_id") + " AND account_id = '" + account_id + "'", null);

            if (budget > 0) { // If modified budget's value is greater than 0
                mDb.execSQL("INSERT INTO budget(account_id, category_id, amount, " + SyncObject.UPDATED + ", " + SyncObject.UUID + ") VALUES('" +
                account_id + "', null, " + budget + ", '" + System.currentTimeMillis() + "', '" + Utils.uuid() + "')");
            }
            // Update transaction title if it's a transfer transaction
            mDb.execSQL("UPDATE tran SET title = REPLACE(title,'" +
                    acctName.replace("'", "''") + "','" + name.replace("'", "''") + "') " +
                    " , " + SyncObject.UPDATED + " = '" +
                    System.currentTimeMillis() + "' WHERE category_id IN (" + getCategoryIdByName(mCtx.getString(R.string.transfer_inward)) + "," +
                    getCategoryIdByName(mCtx.getString(R.string.transfer_outward)) + ")");

            addSyncContents(args, false, false);
            boolean result = mDb.update("account", args, "_id=" + id, null) > 0;
            mDb.setTransactionSuccessful();
            return result;
        } catch (SQLException ex) {
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
        return false;
    }

    /**
     * acct_id 0 sums every non-excluded account in the currency. With no rows, SUM is NULL and 0
     * is returned.
     */
    public double getStartBalance(long acct_id, String currency) throws SQLException {
        String query = "";
        String[] selectionArgs = null;
        if (acct_id != 0l)
            query = "SELECT SUM(start_balance) AS total FROM account WHERE  _id = " + acct_id;
        else {
            query = "SELECT SUM(start_balance) AS total FROM account WHERE  exclude_from_total = 'No' AND currency = ?";
            selectionArgs = new String[] { currency };
        }

        query += " AND account.deleted = 0";
        Cursor cursor = mDb.rawQuery(query, selectionArgs);
        double total = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            total = cursor.getDouble(cursor.getColumnIndex("total"));
            cursor.close();
        }
        return total;
    }

    public boolean isProjectNameExists(String name) {
        // The match ignores case and skips deleted projects.
        String query = "SELECT _id FROM project WHERE LOWER(name) ='" + name.replace("'", "''").toLowerCase() + "' AND " + SyncObject.DELETED + "= 0";
        Cursor cursor = mDb.rawQuery(query, null);

        try {
            cursor.moveToFirst();
            return (cursor.getCount() > 0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Both date bounds are inclusive. A category_id of 0 means any category. An id of 0 means
     * every account with the currency.
     */
    public Cursor fetchAllCashflow(long id, long fromDate, long toDate, long category_id, String currency) {
        String sql = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color FROM tran a, category b WHERE a.status" +
            " IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= " + fromDate
                + " AND a.tran_date <= " + toDate;
        String[] selectionArgs = null;
        if (id != 0l)
            sql += " AND a.account_id = '" + getAccountUUID(id) + "'";
        else {
            sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = ?)";
            selectionArgs = new String[] { currency };
        }

        if (category_id != 0l)
        	sql+= " AND b.uuid = '" + getCategoryUUID(category_id) + "' ";

        sql+= " AND a.deleted = 0 AND b.deleted = 0 ";
        sql+= " ORDER BY a.tran_date ASC";
        return mDb.rawQuery(sql, selectionArgs);

    }

    public ArrayList<String> getAccountCurrencyNameList() {
        // Distinct currencies of live accounts, blanks excluded; an empty list when there are
        // none.
        String query = "SELECT DISTINCT currency FROM account" +
            " WHERE account.deleted = 0 AND currency IS NOT NULL AND currency <> ''";

        Cursor cursor = mDb.rawQuery(query, null);
        ArrayList<String> array = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                array.add(cursor.getString(cursor.getColumnIndex("currency")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return array;
    }

    /**
     * Creates a one-off transaction: every repeat and series argument is zero.
     */
    public void createTran(Tran tran) {
        createTran(tran.getAccountId(), tran.getPayee(), tran.getAmount(), tran.getRemarks(),
            tran.getCategoryId(), tran.getTranDate(), tran.getStatus(), 0l, 0l, 0l, tran.getPhotoId(),
                tran.getTransferAccountId(), tran.getProjectId(), 0, 0);
    }

    /**
     * A nonzero date caps the sum at the end of that day. Start balance is added: 100 start and
     * -30 in transactions gives 70.
     */
    public double getBalance(long acct_id, long date, String currency) {
        String sql = "";

        sql = "SELECT SUM(amount) AS total FROM tran WHERE status" +
            " IN ('C', 'U', 'R')";
        if (date != 0l)
            sql = "SELECT SUM(amount) AS total FROM tran WHERE status" +
                    " IN ('C', 'U', 'R') AND " +
                    "tran_date <= " + Common.getEndOfDay(date);
        String[] selectionArgs = null;
        if (acct_id != 0l)
            sql += " AND account_id = '" + getAccountUUID(acct_id) + "'";
        else {
            // Accounts marked exclude_from_total are left out only when summing across a currency.
            sql += " AND account_id IN (SELECT uuid FROM account WHERE exclude_from_total = 'No' AND currency = ?)";
            selectionArgs = new String[] { currency };
        }

        sql += " AND deleted = 0";

        Cursor cur = null;
        double total = 0;
        cur = mDb.rawQuery(sql, selectionArgs);
        if (cur != null) {
            cur.moveToFirst();
            total = cur.getDouble(cur.getColumnIndex("total"));
            cur.close();
        }

        return getStartBalance(acct_id, currency) + total;
    }

    public long createAccount(final String name, final String desc, final double startBalance, final double budget, final String currency
            , final String defaultTran, final String excludeFromTotal, final String color, final String icon, final boolean isHidden) {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("description", desc);
        initialValues.put("start_balance", startBalance);
        initialValues.put("create_date", System.currentTimeMillis());
        initialValues.put("currency", currency);
        initialValues.put("icon", icon);
        initialValues.put("color", color);
        initialValues.put("hidden", isHidden ? 1 : 0);
        // defaultTran must not be null; an empty string falls back to status "U".
        if (defaultTran.equals("")) {
            initialValues.put("default_tran_status", "U");
        } else {
            initialValues.put("default_tran_status", defaultTran);
        }
        initialValues.put("exclude_from_total", excludeFromTotal);
        // Sync fields are set before the insert so the new row carries them from the start.
        addSyncContents(initialValues, true, false);

        mDb.beginTransaction();
        long result = 0;
        try {
            // insert reports failure by returning -1 rather than throwing, so the transaction
            // still commits and this method can return -1 as well as 0.
            result = mDb.insert("account", null, initialValues);

            // A budget row is written only for a positive amount; its null category_id makes it
            // account-wide.
            if (budget > 0) {
                //create budget
                String accountUuid = getAccountUUID(result);
                mDb.execSQL("INSERT INTO budget(account_id, category_id, amount, " + SyncObject.UPDATED + "," +
                        SyncObject.UUID + ") VALUES('" + accountUuid + "', null, " + budget + ", '" + System.currentTimeMillis() + "', '"
                        + Utils.uuid() + "')");
            }
            //update position
            mDb.execSQL("UPDATE account SET position = _id  , " + SyncObject.UPDATED + " = " + System.currentTimeMillis() + " WHERE position IS NULL");
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            // Returning here skips setTransactionSuccessful, so endTransaction rolls back the
            // account, budget and position changes together and the caller sees 0.
            return 0L;
        } finally {
            mDb.endTransaction();
            // This runs on every path, including the early return from the catch, so widgets
            // refresh even when the insert was rolled back.
            Common.updateWidgets(mCtx);
        }

        return result;
    }

    public Cursor fetchExpenseByPayeeWithTranType(long accountId, long startDate, long endDate, String currency, long categoryId
            , boolean isIncludeSubCategories) {

        final String categoryUuid = getCategoryUUID(categoryId);
        final String finalQuery;

        //sub-category
        String query;

        if (isIncludeSubCategories) {
            // With subcategories, the category itself and its direct children match; deeper levels
            // are not reached.
            query = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.color AS color, b.icon AS icon "
                    + "FROM tran a, category b "
                    + "WHERE a.category_id = b.uuid  "
                    + "AND (b.uuid = '" + categoryUuid + "' OR b.parent_id = '" + categoryUuid + "')";
        } else {
            query = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.color AS color, b.icon AS icon "
                    + "FROM tran a, category b "
                    + "WHERE a.category_id = b.uuid  "
                    + "AND b.uuid = '" + categoryUuid + "' ";
        }

        query += " AND a.status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            // With accountId 0, every account of the given currency is included; this subquery
            // does not filter deleted accounts.
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        query += " AND b.deleted == '0' AND a.deleted == '0'";
        query += " AND a.amount < 0 ";

        // Both date bounds are inclusive and compared as given, without widening to whole days.
        query += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        // Expenses are negative, so ascending order lists the largest spending first.
        query += "  GROUP BY a.title ORDER BY total ASC";

        finalQuery = query;

        return mDb.rawQuery(finalQuery, null);
    }

    public Cursor fetchExpenseBySubCategoryWithTranType(long accountId, long parentCategoryId, long startDate, long endDate, String currency) {

        final String finalQuery;

        final String categoryUuid = getCategoryUUID(parentCategoryId);

        // The cid subquery maps each transaction's category uuid to its local _id, so the parent's
        // own transactions and each direct child get separate rows.
        String query = "SELECT SUM(amount) AS total, (select _id from category where uuid = a.category_id) AS cid, b.icon AS icon, b.name AS category, b.color AS color "
                + "FROM tran a, category b "
                + "WHERE a.category_id = b.uuid "
                + "AND (b.parent_id = '" + categoryUuid + "' OR a.category_id = '" + categoryUuid + "') "
                + "AND a.category_id NOT IN ('" + getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','"
                + getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) +"') "
                + "AND a.status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        query += " AND b.deleted == '0' AND a.deleted == '0'";
        query += " AND a.amount < 0 ";

        query += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        query += "  GROUP BY cid ORDER BY total ASC";

        finalQuery = query;

        return mDb.rawQuery(finalQuery, null);
    }

    public Cursor fetchIncomeByPayeeWithTranType(long accountId, long startDate, long endDate, String currency, long categoryId,
                                                 boolean isIncludeSubCategories) {
        final String finalQuery;

        final String categoryUuid = getCategoryUUID(categoryId);

        //sub-category
        String query;

        if (isIncludeSubCategories) {
            query = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color "
                    + "FROM tran a, category b "
                    + "WHERE a.category_id = b.uuid  "
                    + "AND (b.uuid = '" + categoryUuid + "' OR b.parent_id = '" + categoryUuid + "')";
        } else {
            query = "SELECT a._id AS cid, SUM(amount) AS total, a.title AS payee, b.icon AS icon, b.color AS color "
                    + "FROM tran a, category b "
                    + "WHERE a.category_id = b.uuid  "
                    + "AND b.uuid = '" + categoryUuid + "' ";
        }

        query += " AND a.status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        query += " AND b.deleted == '0' AND a.deleted == '0'";
        query += " AND a.amount > 0";

        query += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        // Income is positive, so descending order lists the largest income first.
        query += "  GROUP BY a.title ORDER BY total DESC";

        finalQuery = query;

        return mDb.rawQuery(finalQuery, null);
    }

    public Cursor fetchIncomeBySubCategoryWithTranType(long accountId, long parentCategoryId, long startDate, long endDate, String currency) {
        final String finalQuery;

        final String categoryUuid = getCategoryUUID(parentCategoryId);

        String query = "SELECT SUM(amount) AS total,(select _id from category where uuid = a.category_id) AS cid,  b.name AS category, b.icon AS icon, b.color AS color "
                + "FROM tran a, category b "
                + "WHERE a.category_id = b.uuid "
                + "AND (b.parent_id = '" + categoryUuid + "' OR a.category_id = '" + categoryUuid + "') "
                + "AND a.category_id NOT IN ('" + getAccountUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "','" +
                getAccountUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') "
                + "AND a.status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        query += " AND b.deleted == '0' AND a.deleted == '0'";
        query += " AND a.amount > 0";

        query += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        // Descending order puts the largest income subcategory first.
        query += "  GROUP BY cid ORDER BY total DESC";

        finalQuery = query;

        return mDb.rawQuery(finalQuery, null);
    }

    public Cursor fetchInwardTransForCreation(int futureTimeline, long tranDate, String accountUuid) {
        final String categoryUuid = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        //end of the day that lies futureTimeline days from now
        long endTimeline = Common.getEndOfDay(Common.dateAdd(System.currentTimeMillis(), futureTimeline));

        // The c-prefixed columns turn the stored uuids into local _id values for the caller.
        String query = "SELECT a.*, b.repeat, b.repeat_param, b.next_date, b._id AS repeat_id, "
                + ifEmptyReturn("(select _id from tran where uuid = a.split_id)")
                + " as csplit_id, "
                + ifEmptyReturn("(select _id from category where uuid = a.category_id)")
                + " as ccategory_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.account_id)")
                + " as caccount_id, "
                + ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)")
                + " as ctransfer_account_id, b._id as crepeat_id FROM tran a, repeat b WHERE b.tran_id = a.uuid";

        // Only template transactions with a live repeat row are candidates.
        query += " AND a.status IN ('Template')";
        query += " AND a.category_id = '" + categoryUuid + "'";
        query += " AND a.account_id = '" + accountUuid + "'";
        query += " AND a.tran_date = '" + tranDate + "'";
        // Everything due by the end of that future day is returned, including occurrences that are
        // already overdue.
        query += " AND  b.next_date <= " + endTimeline;
        query += " AND a.deleted = 0 AND b.deleted = 0";
        return mDb.rawQuery(query, null);
    }

    /**
     * Function is responsible for calculating posted balance at given date
     */
    public double getPostedBalance(long accountId, long tranDate, String currencyCode) {
        double amount = 0;

        // Only statuses C and R count toward the posted balance; U is left out, unlike the report
        // queries. The sum is rounded to 2 decimals before the start balance is added.
        String query = "SELECT ROUND(SUM(amount),2) AS total "
                + "FROM tran WHERE status IN ('C', 'R') "
                + "AND tran_date <= " + Common.getEndOfDay(tranDate);

        if (accountId != 0) {
            String accountUuid = getAccountUUID(accountId);
            query += " AND account_id = '" + accountUuid + "'";
        } else {
            // For the all-accounts total, only live accounts of this currency with
            // exclude_from_total = 'No' contribute.
            String activeAccounts = "SELECT uuid FROM account WHERE exclude_from_total = 'No' AND currency = '"
                    + currencyCode + "' AND deleted = 0";
            query += " AND account_id IN (" + activeAccounts + ")";
        }

        query += " AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            // An aggregate without GROUP BY always returns exactly one row, so moveToFirst always
            // succeeds; SUM is NULL when nothing matches.
            cursor.moveToFirst();
            amount = cursor.getDouble(cursor.getColumnIndex("total"));
            cursor.close();
        }

        return getStartBalance(accountId, currencyCode) + amount;
    }

    public Cursor fetchAllIncomeByTranType(long accountId, long startDate, long endDate, long categoryId, String currency) {
        // a.* already has a category_id column holding the uuid, so the cursor carries two columns
        // named category_id, one with the uuid and one with the local _id.
        String query =
                "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color "
                        + "FROM tran a, category b "
                        + "WHERE a.category_id NOT IN ('" + getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID) + "',"
                        + "'" + getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID) + "') "
                        + "AND a.status IN ('C', 'U', 'R') "
                        + "AND a.category_id = b.uuid "
                        + "AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        if (categoryId != 0) {
            final String categoryUuid = getCategoryUUID(categoryId);
            query += " AND b.uuid = '" + categoryUuid + "' ";
        }

        // A row counts as income if its amount is positive or its category has type 'I', so
        // negative amounts in income categories are included.
        query += " AND (a.amount > 0  OR b.type = 'I') ";
        query += " AND a.deleted = 0 AND b.deleted = 0 ";

        query += " ORDER BY a.tran_date ASC";
        return mDb.rawQuery(query, null);
    }

    public float fetchAllCashflowAmount(long accountId, long startDate, long endDate, long categoryId, String currency) {
        // No sign or transfer filter, so this is the net of income, expense and transfers over the
        // range.
        String query =
                "SELECT sum(amount) as total_amount"
                        + " FROM tran a, category b "
                        + "WHERE a.status IN ('C', 'U', 'R') "
                        + "AND a.category_id = b.uuid "
                        + "AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        if (categoryId != 0) {
            final String categoryUuid = getCategoryUUID(categoryId);
            query += " AND b.uuid = '" + categoryUuid + "' ";
        }

        query += " AND a.deleted = 0 AND b.deleted = 0 ";
        query += " ORDER BY a.tran_date ASC";

        float result = 0f;
        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // Guard kept for an empty cursor; a result of 0 means either nothing matched or the
            // sum was zero.
            if (!cursor.isAfterLast()) {
                result = cursor.getFloat(cursor.getColumnIndex("total_amount"));
            }
            cursor.close();
        }


        return result;
    }

    public long getLastTranDate(final long accountId, String currencyCode) {
        long lastTranDate = 0;
        // MIN picks the earliest matching tran_date, not the latest. The result is NULL when the
        // account has no such transactions.
        String lastTranDateQuery = "SELECT MIN(tran_date) AS last_tran_date "
                + "FROM tran WHERE status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            lastTranDateQuery += " AND account_id = '" + accountUuid + "'";
        } else {
            String activeAccountQuery = "SELECT uuid FROM account "
                    + "WHERE currency = '" + currencyCode + "' AND deleted = 0";
            lastTranDateQuery += " AND account_id IN (" + activeAccountQuery + ")";
        }

        lastTranDateQuery += " AND deleted = 0";

        Cursor cursor = mDb.rawQuery(lastTranDateQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
            lastTranDate = cursor.getLong(cursor.getColumnIndex("last_tran_date"));
            cursor.close();
        }

        return lastTranDate;
    }

    public Cursor fetchExpenseByCategory(long accountId, long startDate, long endDate, String currency) {

        //transfer categories are left out
        String outwardTransferUuid = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardTransferUuid = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        // Subcategory rows are rolled up into their parent. When parent_id is set, _id, name,
        // color and icon come from the parent, so GROUP BY _id gives one row per top-level
        // category.
        String query = "SELECT SUM(amount) AS total, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN " + ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)") + " ELSE " + ifEmptyReturn("(SELECT _id from category where uuid = b.parent_id)") + " END AS _id, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN b.name ELSE (SELECT name FROM category WHERE uuid = b.parent_id) END AS category, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN b.color ELSE (SELECT color FROM category WHERE uuid = b.parent_id) END AS color, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " then b.icon ELSE (SELECT icon FROM category where uuid = b.parent_id) END AS icon "
                + "FROM tran a, category b "
                + "WHERE a.category_id = b.uuid "
                + "AND a.category_id NOT IN ('" + outwardTransferUuid + "','" + inwardTransferUuid + "') "
                + "AND a.status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }
        // Expense is decided by category type here, not by sign. The WithTranType variant below
        // uses a.amount < 0 instead.
        query += " AND b.type = 'E' ";
        query += " AND b.deleted == '0' AND a.deleted == '0'";
        query += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        query += "  GROUP BY _id ORDER BY total ASC";
        return mDb.rawQuery(query, null);
    }

    public Cursor fetchExpenseByCategoryWithTranType(long accountId, long startDate, long endDate, String currency) {

        //transfer categories are left out
        String outwardTransferUuid = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
        String inwardTransferUuid = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);

        String query = "SELECT SUM(amount) AS total, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN " + ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)") + " ELSE " + ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)") + " END AS cid, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN b.name ELSE (SELECT name FROM category WHERE uuid = b.parent_id) END AS category, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN b.color ELSE (SELECT color FROM category WHERE uuid = b.parent_id) END AS color, "
                + "CASE WHEN " + isEmpty("b.parent_id") + " THEN b.icon ELSE (SELECT icon FROM category where uuid = b.parent_id) END AS icon "
                + "FROM tran a, category b "
                + "WHERE a.category_id = b.uuid "
                + "AND a.category_id NOT IN"+
                " ('" + outwardTransferUuid  + "'," +
                "'" + inwardTransferUuid + "') " +
                "AND a.status IN ('C', 'U', 'R')";

        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";
        }

        // Grouping by cid rolls subcategories into their parent exactly as in
        // fetchExpenseByCategory; only the expense test differs.
        query += " AND a.amount < 0 "; //we only lookup "expense" tran type
        query += " AND b.deleted == '0' AND a.deleted == '0'";
        query += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

        query += "  GROUP BY cid ORDER BY total ASC";
        return mDb.rawQuery(query, null);
    }

    public Payee fetchPayeeObj(String payeeName) {
        Payee payee = null;

        // Single quotes are doubled so that a payee name containing an apostrophe stays one SQL
        // literal. payeeName must not be null.
        String query = "SELECT *, "
                + ifEmptyReturn("(SELECT _id from category where uuid = category_tag.category_id)")
                + " as ccategory_id, "
                + ifEmptyReturn("(SELECT _id from account where uuid = category_tag.transfer_account_id)")
                + " as ctransfer_account_id FROM category_tag WHERE name = '" + payeeName.replace( "'", "''") + "'";
        query += " AND category_tag.deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null) {
            // Returns null when no live payee matches; with duplicates only the first row is read.
            if (cursor.getCount() > 0) {
                payee = new Payee();

                cursor.moveToFirst();
                payee.setCategoryId(cursor.getLong(cursor.getColumnIndex("ccategory_id")));
                payee.setTransferAccountId(cursor.getLong(cursor.getColumnIndex("transfer_account_id")));
                payee.setName(cursor.getString(cursor.getColumnIndex("name")));
                payee.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                payee.setLastAmount(cursor.getDouble(cursor.getColumnIndex("last_amount")));
            }
            cursor.close();
        }

        return payee;
    }

    public double getTotalExpenseByTranType(long accountId, long categoryId, long startDate, long endDate,
            String currency) {
        double total=0;

        // Transfer categories are excluded here by local _id, while the report queries above
        // exclude them by uuid.
        String query = "SELECT SUM(amount) AS total FROM tran a, category b WHERE a.category_id = b.uuid AND b._id NOT IN ("
                + Common.INWARD_TRANSFER_CATEGORY_ID + ","
                + Common.OUTWARD_TRANSFER_CATEGORY_ID + ")";
        query += " AND a.status IN ('C', 'U', 'R')";
        // Bounds are widened to whole days, from the start of startDate's day to the end of
        // endDate's day.
        query += " AND tran_date <= " + Common.getEndOfDay(endDate) + " AND tran_date >= " + Common.getStartOfDay(startDate);


        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            // Here the all-accounts case also leaves out deleted accounts.
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "' AND deleted = 0)";
        }

        if (categoryId != 0) {
            final String categoryUuid = getCategoryUUID(categoryId);
            // The category and its direct subcategories are both counted.
            query += " AND (b.uuid = '" + categoryUuid + "' OR b.parent_id = '" + categoryUuid + "')";
        }

        query += " AND a.deleted = 0 AND b.deleted = 0";
        // Only negative amounts count, so the total is zero or negative.
        query += " AND a.amount < 0 ";
        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            total = cursor.getDouble(cursor.getColumnIndex("total"));
            cursor.close();
        }

        return total;
    }

    public double getTotalIncomeByTranType(long accountId, long categoryId, long startDate, long endDate,
            String currency) {
        double total=0;
        String query = "SELECT SUM(amount) AS total FROM tran a, category b WHERE a.category_id = b.uuid AND b._id NOT IN ("
                + Common.INWARD_TRANSFER_CATEGORY_ID + "," + Common.OUTWARD_TRANSFER_CATEGORY_ID + ")";

        query += " AND a.status IN ('C', 'U', 'R')";
        query += " AND tran_date <= " + Common.getEndOfDay(endDate) + " AND tran_date >= " + Common.getStartOfDay(startDate);


        if (accountId != 0) {
            final String accountUuid = getAccountUUID(accountId);
            query += " AND a.account_id = '" + accountUuid + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "' AND deleted = 0)";
        }

        if (categoryId != 0) {
            final String categoryUuid = getCategoryUUID(categoryId);
            query += " AND (b.uuid = '" + categoryUuid + "' OR b.parent_id = '" + categoryUuid + "')";
        }

        query += " AND a.deleted = 0 AND b.deleted = 0";
        // Only positive amounts count, so the total is zero or positive.
        query += " AND a.amount > 0 ";
        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            total = cursor.getDouble(cursor.getColumnIndex("total"));
            cursor.close();
        }

        return total;
    }

	public LinkedHashMap<String, Float> getYearlyCashflow(long accountId, long categoryId, String currency) {
	    
	    Calendar yearStartDate = Calendar.getInstance();
	    Calendar yearEndDate = Calendar.getInstance();
	    Calendar tmpEndDate = Calendar.getInstance();
	    
	    LinkedHashMap<String,Float> hm = new LinkedHashMap<>();
	    
	    int endYear = tmpEndDate.get(Calendar.YEAR);
	    int startYear = endYear - 4;
	    
	    long tmpDate = getLastTranDate(accountId, currency);
	    if(tmpDate != 0) {
	        tmpEndDate.setTimeInMillis(tmpDate);
	        int year = tmpEndDate.get(Calendar.YEAR);
	        // The default window is the current year and the four before it, giving five keys. If
	        // the last transaction is more than five years back, the chart starts at that year.
	        // For example, a last year of Y-7 gives keys Y-7..Y. A result of 0 from
	        // getLastTranDate keeps the default.
	        if (endYear - year > 5) 
	            startYear = year;
	    } 
	    
	    // LinkedHashMap keeps the year keys in ascending insertion order for the caller.
	    for(int i= startYear; i <= endYear; i++ ) {
	        yearStartDate.setTimeInMillis(Common.getYearStart(i));
	        yearEndDate.setTimeInMillis(Common.getYearEnd(i));
	        
	        float amount = fetchAllCashflowAmount(accountId,yearStartDate.getTimeInMillis(),yearEndDate.getTimeInMillis(),categoryId, currency );
	        hm.put(String.valueOf(i), amount);
	    }
	    return hm;
	}

	public LinkedHashMap<String, Float> getYearlyExpensesByTranType(long accountId, long categoryId, String currency) {
	    
	    Calendar yearStartDate = Calendar.getInstance();
	    Calendar yearEndDate = Calendar.getInstance();
	    Calendar tmpEndDate = Calendar.getInstance();
	    
	    LinkedHashMap<String,Float> hm = new LinkedHashMap<>();
	    
	    int endYear = tmpEndDate.get(Calendar.YEAR);
	    int startYear = endYear - 4;
	    
	    long tmpDate = getLastTranDate(accountId, currency);
	    if(tmpDate != 0) {
	        tmpEndDate.setTimeInMillis(tmpDate);
	        int year = tmpEndDate.get(Calendar.YEAR);
	        // Same window rule as getYearlyCashflow. The values come from expense rows, whose
	        // amounts are negative, so each year's sum is zero or negative.
	        if (endYear - year > 5) 
	            startYear = year;
	    } 
	    
	    for(int i= startYear; i <= endYear; i++ ) {
	        yearStartDate.setTimeInMillis(Common.getYearStart(i));
	        yearEndDate.setTimeInMillis(Common.getYearEnd(i));
	        
	        float amount = fetchAllExpensesAmountByStatus(accountId,yearStartDate.getTimeInMillis(),yearEndDate.getTimeInMillis(),categoryId, currency );
	        hm.put(String.valueOf(i), amount);
	    }
	    return hm;
	}

	public LinkedHashMap<String, Float> getYearlyIncome(long accountId, long categoryId, String currency) {
	    
	    Calendar yearStartDate = Calendar.getInstance();
	    Calendar yearEndDate = Calendar.getInstance();
	    Calendar tmpEndDate = Calendar.getInstance();
	    
	    LinkedHashMap<String,Float> hm = new LinkedHashMap<>();
	    
	    int endYear = tmpEndDate.get(Calendar.YEAR);
	    int startYear = endYear - 4;
	    
	    long tmpDate = getLastTranDate(accountId, currency);
	    if(tmpDate != 0) {
	        tmpEndDate.setTimeInMillis(tmpDate);
	        int year = tmpEndDate.get(Calendar.YEAR);
	        if (endYear - year > 5) 
	            startYear = year;
	    } 
	    
	    for(int i= startYear; i <= endYear; i++ ) {
	        yearStartDate.setTimeInMillis(Common.getYearStart(i));
	        yearEndDate.setTimeInMillis(Common.getYearEnd(i));
	        
	        float amount = fetchAllIncomeAmountByTranType(accountId,yearStartDate.getTimeInMillis(),yearEndDate.getTimeInMillis(),categoryId, currency );
	        hm.put(String.valueOf(i), amount);
	    }
	    return hm;
	}

	public Cursor fetchIncomeByCategory(long accountId, long startDate, long endDate, String currency) {
	    
	    String outcursorId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
	    String incursorId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
	    
	    String sql =
	          "SELECT SUM(amount) AS total, " +
	                   "CASE WHEN " + isEmpty("b.parent_id") +
	                   " THEN " + ifEmptyReturn("(SELECT _id from category where uuid = a.category_id)") +
	                   " ELSE " + ifEmptyReturn("(SELECT _id from category where uuid = b.parent_id)") + " END AS _id, " +
	                   " CASE WHEN " + isEmpty("b.parent_id") +
	                   " THEN b.name ELSE " +
	                   "(SELECT name FROM category WHERE uuid = b.parent_id) END AS category, " +
	                   "CASE WHEN " + isEmpty("b.parent_id") +
	                   " THEN b.color ELSE " +
	                   "(SELECT color FROM category WHERE uuid = b.parent_id) END AS color, " +
	                   "CASE WHEN " + isEmpty("b.parent_id") +
	                   " then b.icon" +
	                   " ELSE (SELECT icon FROM category where uuid = b.parent_id) END AS icon " +
	                   "FROM tran a, category b " +
	            "WHERE a.category_id = b.uuid " +
	            "AND a.category_id NOT IN ('" + outcursorId + "','" + incursorId + "') AND a.status IN ('C', 'U', 'R')";

	    // accountId 0 means all accounts in the given currency; any other value restricts to that
	    // one account.
	    if (accountId != 0)
	        sql += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
	    else
	        sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" +
	                currency + "')";

	    sql += " AND b.deleted == '0' AND a.deleted == '0'";
	    
	    // Only income-type categories are summed here. The WithTranType variant keeps positive
	    // amounts instead.
	    sql += " AND b.type = 'I' ";
	    
	    sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate +
	            "  GROUP BY _id ORDER BY total DESC";

	    return mDb.rawQuery(sql, null);
	    
	}

	public Cursor fetchIncomeByCategoryWithTranType(long accountId, long startDate, long endDate, String currency) {
	    
	    String outcursorId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
	    String incursorId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
	    
	    String sql =
	            "SELECT SUM(amount) AS total, " +
	                   "CASE WHEN " + isEmpty("b.parent_id") + 
	                   " THEN " + ifEmptyReturn("(SELECT category._id from category where uuid = a.category_id)") +
	                   " ELSE " + ifEmptyReturn("(SELECT category._id from category where uuid = b.parent_id)") 
	                   + " END AS cid, " +
	                   " CASE WHEN " + isEmpty("b.parent_id") + 
	                   " THEN b.name ELSE " +
	                   "(SELECT name FROM category WHERE uuid = b.parent_id) END AS category, " +
	                   "CASE WHEN " + isEmpty("b.parent_id") + 
	                   " THEN b.color ELSE " +
	                   "(SELECT color FROM category WHERE uuid = b.parent_id) END AS color, " +
	                   "CASE WHEN " + isEmpty("b.parent_id") + 
	                   " then b.icon" +
	                   " ELSE (SELECT icon FROM category where uuid = b.parent_id) END AS icon " +
	                   "FROM tran a, category b " +
	            "WHERE a.category_id = b.uuid " +
	            "AND a.category_id NOT IN ('" + outcursorId + "','" + incursorId + "') AND a.status IN ('C', 'U', 'R')";

	    if (accountId != 0)
	        sql += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
	    else
	        sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" +
	                currency + "')";

	    sql += " AND b.deleted == '0' AND a.deleted == '0'";
	    
	    // Selection is by sign of the amount, not by category type, so positive rows in any
	    // category count as income.
	    sql += " AND a.amount > 0 ";
	    
	    sql += " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate +
	            "  GROUP BY cid ORDER BY total DESC";
	    
	    return mDb.rawQuery(sql, null);
	    
	}

	public float fetchAllExpensesAmountByStatus(long accountId, long startDate, long endDate,
            long categoryId, String currency) {
		
		String incursorId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
		String outcursorId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);

		// Transfer categories are excluded from the sum. An aggregate without GROUP BY returns
		// exactly one row, whose total is NULL when nothing matches.
		String sql = "SELECT sum(a.amount) as total_amount FROM tran a, category b WHERE a.category_id NOT IN ('" +
		                incursorId + "','" + outcursorId + "') AND a.status IN ('C', 'U', 'R') AND a" +
					".category_id = b.uuid" +
					" AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

		if (accountId != 0)
			sql += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		else
			sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" +
			        currency +
					"')";
		if (categoryId != 0) {
			String categoryUUID = getCategoryUUID(categoryId);
			// The category filter also matches direct subcategories through parent_id.
			sql += " AND (b.uuid = '" + categoryUUID + "' OR " +
					"b.parent_id = '" + categoryUUID +  "') ";
		}

		// Expenses are the negative amounts, so this sum is zero or negative.
		sql += " AND a.amount < 0 ";
		sql += " AND a.deleted = 0 AND b.deleted = 0 ";

	    sql += " ORDER BY a.tran_date ASC";

	    float result = 0;
	    
	    Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // Reads the single aggregate row if present; result stays 0 otherwise.
            if (!cursor.isAfterLast()) 
                result = cursor.getFloat(cursor.getColumnIndex("total_amount"));
            cursor.close();
        }
        
	    return result;
	}

	public float fetchAllIncomeAmountByTranType(long accountId, long startDate, long endDate,
            long categoryId, String currency) {
		String incursorId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
		String outcursorId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
		String sql = "SELECT sum(a.amount) as total_amount FROM tran a, category b WHERE a.category_id NOT IN ('" +
		                incursorId + "','" + outcursorId + "') AND a.status IN ('C', 'U', 'R') AND a" +
					".category_id = b.uuid" +
					" AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

		if (accountId != 0)
			sql += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		else
			sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" +
			        currency +
					"')";
		
		// Income matches only the exact category; subcategories are not included.
		if (categoryId != 0) 
		    sql += " AND b.uuid = '" + getCategoryUUID(categoryId) + "' ";
		
		sql += " AND a.amount > 0";
		sql += " AND a.deleted = 0 AND b.deleted = 0 ";

		
	    sql += " ORDER BY a.tran_date ASC";
	    
	    float result = 0;
	    
	    Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) 
                result = cursor.getFloat(cursor.getColumnIndex("total_amount"));
            cursor.close();
        }
        
	    return result;
	}

	public Cursor fetchAllExpensesByTranType(long accountId, long startDate, long endDate, long categoryId, String currency) {
	    
	    String incursorId = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
	    String outcursorId = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
	    
	    // The c-prefixed columns translate uuid references into local _id values, using
	    // ifEmptyReturn for references that are empty.
	    String sql = "SELECT a.*, b._id AS category_id, b.name AS category_name, b.color, " +
	                   ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as " +
	                   "csplit_id, " +
	                   ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " " +
	                   "as ccategory_id, " +
	                   ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as" +
	                   " caccount_id, " +
	                   ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)") +
	                   " as ctransfer_account_id," +
	                   " " + ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") +
	                   " as crepeat_id" +
	                   " FROM tran a, category b WHERE a.category_id NOT IN ('" + incursorId +
	                   "','" +
	                   outcursorId + "') AND a.status IN ('C', 'U', 'R') AND a" +
	                   ".category_id = b.uuid" +
	                   " AND a.tran_date >= " + startDate + " AND a.tran_date <= " + endDate;

	    if (accountId != 0)
	        sql += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
	    else
	        sql += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + currency + "')";

	    if (categoryId != 0) {
	        String categoryUUID = getCategoryUUID(categoryId);
	        sql += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "') ";
	    }

	    sql += " AND a.amount < 0";
	    sql += " AND a.deleted = 0 AND b.deleted = 0 ";

	    // The ascending order is required by getMonthlyExpensesInFloat, which fills its month
	    // buckets in a single forward pass.
	    sql += " ORDER BY a.tran_date ASC";

	    return mDb.rawQuery(sql, null);
	}

	public float[] getMonthlyExpensesInFloat(long accountId, long startDate, long endDate, long categoryId, String currency) {
	    
	    Calendar startCal = Calendar.getInstance();
	    startCal.setTimeInMillis(startDate);
	    
	    Calendar endCal = Calendar.getInstance();
	    endCal.setTimeInMillis(endDate);
	    
	    int startYear = startCal.get(Calendar.YEAR);
	    int endYear = endCal.get(Calendar.YEAR);
	    int startMonth = startCal.get(Calendar.MONTH);
	    int endMonth = endCal.get(Calendar.MONTH);

	    int diff = (endYear - startYear);
	    int nmonths = 0;
	    
	    if (diff > 0) {
	        // Calendar.MONTH is zero-based and both ends count. For example, November (10) to
	        // February (1) two years later gives 2*12 + 1 - 10 = 15, plus 1 is 16 buckets.
	        nmonths = ((diff * 12) + endMonth) - startMonth;
	    } else {
	        nmonths = endMonth - startMonth;
	    }
	    
	    nmonths += 1;
	    
	    float[] result = new float[nmonths];
	    
	    for(int i = 0; i < nmonths; i++)
	        result[i] = 0.0f;
	    
	    // first day of the month after the start date; marks the end of the current bucket
	    Calendar tmpCal = Calendar.getInstance();
	    tmpCal.setTimeInMillis(Common.getStartOfDay(startDate));
	    // Moving to day 1 before adding a month keeps the boundary on the 1st of the next month;
	    // Calendar.add would clamp a start on the 31st to the last day of the following month.
	    tmpCal.set(Calendar.DATE,1);
	    tmpCal.add(Calendar.MONTH, 1);
	    
	    int index = 0;
	    Cursor cursor = fetchAllExpensesByTranType(accountId, startDate, endDate, categoryId, currency);
	    if (cursor != null) {
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            // The loop is bounded by getCount, so not advancing past the last row still ends
	            // after every row has been read once.
	            for (int i = 0; i < cursor.getCount(); i++) {
	                long tmpDate = cursor.getLong(cursor.getColumnIndex("tran_date"));
	                // Rows must come in ascending tran_date order. Each boundary crossed moves one
	                // bucket forward, so months with no rows are skipped and stay 0. A row at or
	                // past endDate's month end would index past the array.
	                while (tmpDate >= tmpCal.getTimeInMillis()) {
	                    tmpCal.add(Calendar.MONTH, 1);
	                    index++;
	                }
	                // Expense rows are negative, so subtracting stores each month as a positive
	                // total.
	                result[index] -= cursor.getFloat(cursor.getColumnIndex("amount"));
	                if (!cursor.isLast())
	                    cursor.moveToNext();
	            }
	        }
	        cursor.close();
	    }
	    
	    return result;
	}

	public float[] getMonthlyIncomeInFloat(long accountId, long startDate, long endDate, long categoryId, String currency) {
	    Calendar startCal = Calendar.getInstance();
	    startCal.setTimeInMillis(startDate);
	    
	    Calendar endCal = Calendar.getInstance();
	    endCal.setTimeInMillis(endDate);
	    
	    int startYear = startCal.get(Calendar.YEAR);
	    int endYear = endCal.get(Calendar.YEAR);
	    int startMonth = startCal.get(Calendar.MONTH);
	    int endMonth = endCal.get(Calendar.MONTH);

	    int diff = (endYear - startYear);
	    int nmonths = 0;
	    
	    if (diff > 0) {
	        nmonths = ((diff * 12) + endMonth) - startMonth;
	    } else {
	        nmonths = endMonth - startMonth;
	    }
	    
	    nmonths += 1;
	    
	    float[] result = new float[nmonths];
	    
	    for(int i = 0; i < nmonths; i++)
	        result[i] = 0.0f;
	    
	    Calendar tmpCal = Calendar.getInstance();
	    tmpCal.setTimeInMillis(Common.getStartOfDay(startDate));
	    tmpCal.set(Calendar.DATE,1);
	    tmpCal.add(Calendar.MONTH, 1);
	    
	    int index = 0;
	    Cursor cursor = fetchAllIncomeByTranType(accountId, startDate, endDate, categoryId, currency);
	    if (cursor != null) {
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            for (int i = 0; i < cursor.getCount(); i++) {
	                long tmpDate = cursor.getLong(cursor.getColumnIndex("tran_date"));

	                while (tmpDate >= tmpCal.getTimeInMillis()) {
	                    tmpCal.add(Calendar.MONTH, 1);
	                    index++;
	                }

	                result[index] += cursor.getFloat(cursor.getColumnIndex("amount"));
	                if (!cursor.isLast())
	                    cursor.moveToNext();
	            }
	        }
	        cursor.close();
	    }
	    
	    return result;
	}

	public float[] getMonthlyCashflowInFloat(long accountId, long startDate, long endDate, long categoryId, String currency) {
	    
	    
	    Calendar startCal = Calendar.getInstance();
	    startCal.setTimeInMillis(startDate);
	    
	    Calendar endCal = Calendar.getInstance();
	    endCal.setTimeInMillis(endDate);
	    
	    int startYear = startCal.get(Calendar.YEAR);
	    Log.d("DbAdapter", "getMonthlyCashflowInFloat: start year: " + startYear);
	    
	    int endYear = endCal.get(Calendar.YEAR);
	    Log.d("DbAdapter", "getMonthlyCashflowInFloat: end year: " + endYear);
	    
	    int startMonth = startCal.get(Calendar.MONTH);
	    Log.d("DbAdapter", "getMonthlyCashflowInFloat: start month: " + startMonth);
	    
	    int endMonth = endCal.get(Calendar.MONTH);
	    Log.d("DbAdapter", "getMonthlyCashflowInFloat: end month: " + endMonth);

	    int diff = (endYear - startYear);
	    int nmonths = 0;
	    
	    if (diff > 0) {
	        nmonths = ((diff * 12) + endMonth) - startMonth;
	    } else {
	        nmonths = endMonth - startMonth;
	    }
	    
	    nmonths += 1;
	    
	    float[] result = new float[nmonths];
	    
	    for(int i = 0; i < nmonths; i++)
	        result[i] = 0.0f;
	    
	    Calendar tmpCal = Calendar.getInstance();
	    tmpCal.setTimeInMillis(Common.getStartOfDay(startDate));
	    tmpCal.set(Calendar.DATE,1);
	    tmpCal.add(Calendar.MONTH, 1);
	    
	    Log.d("DbAdapter", "getMonthlyCashflowInFloat: Date: " + SimpleDateFormat.getDateInstance().format(tmpCal.getTime()));
	    
	    int index = 0;
	    Cursor cursor = fetchAllCashflow(accountId, startDate, endDate, categoryId, currency);
	    if (cursor != null) {
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            for (int i = 0; i < cursor.getCount(); i++) {
	                long tmpDate = cursor.getLong(cursor.getColumnIndex("tran_date"));

	                while (tmpDate >= tmpCal.getTimeInMillis()) {
	                    tmpCal.add(Calendar.MONTH, 1);
	                    index++;
	                }

	                result[index] += cursor.getFloat(cursor.getColumnIndex("amount"));
	                if (!cursor.isLast())
	                    cursor.moveToNext();
	            }
	        }
	        cursor.close();
	    }
	    
	    return result;
	}
	
	public double[] fetchBalance(long accountId, long startDate, long endDate,
			String catname, String currency) {

		// The opening balance runs to the end of the day before startDate, so rows dated startDate
		// are added only in the loop below.
		double balance = getBalance(accountId,
				Common.getEndOfDay(Common.dateAdd(startDate, -1)), currency);

		long startday = Common.getStartOfDay(startDate);
		// Both ends count, so the same day for start and end gives one entry.
		long diff = Common.dateDiffInDays(startDate, endDate) + 1;
		double[] result = new double[(int) diff];

		String sql = "SELECT a.*, b.name AS category_name, b.color FROM tran a, category b";
		sql += " WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND a.tran_date >= "
				+ Common.getStartOfDay(startDate)
				+ " AND a.tran_date <= "
				+ Common.getEndOfDay(endDate);

		if (accountId != 0)
			sql += " AND a.account_id = '" + getAccountUUID(accountId) + "'";
		else
			sql += " AND a.account_id IN (SELECT uuid FROM account WHERE " +
			        "exclude_from_total " +
					"= 'No'" + " AND currency = '" + currency + "')";

		// catname must not be null; an empty string means no category filter. Doubling single
		// quotes keeps names like "Kid's" a valid SQL literal.
		if (!catname.equals(""))
			sql += " AND b.name = '" + catname.replace("'", "''") + "' ";

        sql += " AND b.deleted == '0' AND a.deleted == '0' ";
		sql += " ORDER BY a.tran_date ASC";

		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			// With no rows, every day carries the opening balance.
			if (cursor.getCount() == 0) {
				for (int i = 0; i < diff; i++) 
					result[i] = balance;
				
			} else {
				cursor.moveToFirst();
				for (int i = 0; i < diff; i++) {
					// add up all transactions falling on the current day
					while (true) {
						long date = Common.getStartOfDay(cursor
								.getLong(cursor
										.getColumnIndex("tran_date")));
						if (startday == date) {
							balance += cursor.getDouble(cursor
									.getColumnIndex("amount"));
							if (!cursor.isLast())
								cursor.moveToNext();
							else
								break;
						} else
							break;
					}
					result[i] = balance;
					startday = Common.getStartOfDay(Common.dateAdd(
							startday, 1));
				}
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Builds the transaction list query. Id arguments of 0 mean no account or no category filter,
	 * and empty strings mean no filter for status, type, keywords, tag and sort. None of the
	 * string arguments may be null, since each is tested with equals().
	 */
	public Cursor fetchAllTrans(long selectedAccountId, long beginDate,
			long endDate, long selectedCategoryId, String currency,
			String status, String orderColumn, String tranType, String keywords,
			boolean includeSubCategory, String tag) {
		String sql = null;
		String[] selectionArgs = null;
		// Each subselect maps a uuid reference on the row back to the local _id of the row it
		// points to, and returns it under a c-prefixed alias.
		sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, "
				+ ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
				+ ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)")
				+ " as ctransfer_account_id, "
				+ ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, ";

		// With no category filter, a split parent (split_id equal to its own uuid) shows the sum
		// of its non-deleted children. For example, children of -20 and -30 make the parent show
		// -50.
		if (selectedCategoryId == 0) {
			sql += " CASE WHEN a.split_id = a.uuid THEN "
					+ "(SELECT SUM(amount) FROM tran WHERE tran.deleted = 0 AND split_id = a.uuid)"
					+ " ELSE a.amount END AS amount ";
		} else {
			sql += " a.amount ";
		}

		sql += " FROM tran a, category b WHERE";
		sql += " b.deleted == '0' AND a.deleted == '0' AND";
		sql += " a.category_id = b.uuid AND a.tran_date >= " + beginDate;
		sql += " AND a.tran_date <= " + endDate;

		// Without a category filter, only split parents and unsplit rows are listed, so split
		// children are not counted a second time next to their parent total.
		if (selectedCategoryId == 0) {
			sql += " AND ("
					+ "a.split_id = a.uuid"
					+ " OR TRIM(a.split_id) = '' OR a.split_id IS NULL"
					+ ") ";
		}

		// A specific account is matched on its uuid. In the all-accounts case, the list is limited
		// to non-deleted accounts in the given currency.
		if (selectedAccountId != 0) {
			String accountUUID = getAccountUUID(selectedAccountId);
			sql += " AND a.account_id = '" + accountUUID + "'";
		} else { // all accounts selected
			sql += " AND a.account_id IN ("
					+ "SELECT uuid FROM account"
					+ " WHERE account.deleted = 0 AND "
					+ "currency = ?"
					+ ")";
			// This is the only ? placeholder, so selectionArgs stays null on the single-account
			// path.
			selectionArgs = new String[] { currency };
		}

		// With sub categories included, rows in a direct child of the selected category match as
		// well. Deeper descendants do not match.
		if (selectedCategoryId != 0) {
			// with sub categories included, child categories are matched by parent too
			String categoryUUID = getCategoryUUID(selectedCategoryId);
			if (includeSubCategory) {
				sql += " AND (" + "b.uuid = '" + categoryUUID + "'"
						+ " OR " + "b.parent_id = '" + categoryUUID
						+ "'" + ")";
			} else {
				sql += " AND " + "b.uuid = '" + categoryUUID + "' ";
			}
		}

		if (!status.equals("")) {
			sql += " AND a.status = '"
					+ status.replace("'", "''") + "' ";
		} else {
			// An empty status keeps only these four status codes, so rows with any other status
			// never appear.
			sql += " AND a.status IN ('C', 'U', 'V', 'R')";
		}
		
		// Only a value equal to the localized withdrawal label selects negative amounts. Any other
		// non-empty value selects zero and positive amounts.
		if (!tranType.equals("")) {
			if (tranType.equals(mCtx
					.getString(R.string.withdrawal))) {
				sql += " AND a.amount < 0 ";
			} else {
				sql += " AND a.amount >= 0 ";
			}
		}

		if (!keywords.equals("")) {
			// Single quotes are doubled to stay inside the SQL literal. A % or _ typed in keywords
			// still acts as a LIKE wildcard.
			sql += " AND (a.remarks LIKE '%" + keywords.replace("'", "''") + "%' OR a.title LIKE '%"
					+ keywords.replace("'", "''") + "%') ";
		}
		
		if (!tag.equals("")) {
			sql += " AND a.title = '"
					+ tag.replace("'", "''") + "' ";
		}
		
		if (!orderColumn.equals("")) {
			// The sort fragment must begin the ORDER BY clause itself. The trailing a._id keeps
			// rows with equal sort keys in a fixed order.
			sql += Common.getSortSql(orderColumn) + ", a._id ASC";
		} else {
			sql += " ORDER BY a.tran_date ASC, a._id ASC";
		}

		return mDb.rawQuery(sql, selectionArgs);

	}

	/**
	 * Copies date, status, remarks, photo and tag to every child of the split, and records the tag
	 * as belonging to the split category.
	 */
	public boolean updateSplitTran(long id, String tag, String desc,
			long date, String enterTran, String photoId) {
		ContentValues vals = new ContentValues();
		vals.put("tran_date", date);
		vals.put("status", enterTran);
		vals.put("remarks", desc);
		vals.put("photo_id", photoId);
		vals.put("title", tag);
		
		long split_cat_id = getCategoryIdByName(
				mCtx.getString(R.string.split_category_ellipsis));
		long existingTagCategoryId = getCategoryByTag(tag);

		String sql = "";
		// The tag row is inserted when the tag has no category yet. Nothing changes when it
		// already points at the split category. Otherwise it is repointed to the split category.
		if (existingTagCategoryId == 0) {
			sql = "insert";
		} else if (existingTagCategoryId == split_cat_id) {
			sql = "none";
		} else {
			sql = "update";
		}

		boolean result = true;

		mDb.beginTransaction();
		try {
			String category_tag_uuid = getCategoryUUID(split_cat_id); 
			String tran_uuid = getTranUUID(id);
			// update category with allocated tag
			if (sql == "insert") {
				tag = tag.replace("'", "''");
				mDb.execSQL("INSERT INTO category_tag"
						+ " (category_id, name"
						+ ", " + SyncObject.UUID + ", " + SyncObject.UPDATED + ") VALUES(" + "'"
						+ category_tag_uuid + "'" + ", " + "'" + tag + "'"
						+ ", " + "'" + Utils.uuid() + "'" + ", " + "'"
						+ System.currentTimeMillis() + "'" + ")");
			} else if (sql.equals("update")) {
				tag = tag.replace("'", "''");
				mDb.execSQL("UPDATE category_tag SET "
						+ "category_id = '" + category_tag_uuid + "'" + " , " + SyncObject.UPDATED + " = " + System.currentTimeMillis() + " WHERE name = " + "'"
						+ tag + "'");
			}

			addSyncContents(vals, false, false);

			// split tran
			String outward = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
			String inward = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
			
			// Transfer children are left out here and are updated below together with their paired
			// row. The return value reflects only this update, which must touch at least one row.
			result = mDb.update("tran", vals, "split_id='" + tran_uuid + "'" + " AND category_id NOT IN ('" + outward + "', '" + inward + "')",
					null) > 0;

			// the paired transfer rows keep their own title
			vals.remove("title");

			// xfer tran
			List<Long> splitTranIds = this.fetchSplitTransIds(id);
			// Each transfer child and its counterpart in the other account receive the same date,
			// status, remarks and photo.
			for (Long splitTranId : splitTranIds) {
				boolean isTransfer = this.isTransfer(splitTranId);
				if (isTransfer) {
					long xferTranId = this.getXferTranPairId(splitTranId);
					// A pair id of 0 or less means no counterpart was found, and the child is left
					// as it is.
					if (xferTranId > 0) {
						mDb.update("tran", vals, "_id IN (" + splitTranId + ", " + xferTranId
								+ ")", null);
					}
				}
			}

			// A SQLException skips this line, so every change made inside the transaction is
			// rolled back and false is returned.
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			result = false;
		} finally {
			mDb.endTransaction();
			// Widgets are refreshed whether or not the update succeeded.
			Common.updateWidgets(mCtx);
		}

		return result;
	}

	/**
	 * One shared helper per process. It holds the application context, so no Activity is kept
	 * alive by it.
	 *
	 * Holds the version-by-version schema steps used when the database is upgraded.
	 */
	protected static class DatabaseHelper extends SQLiteOpenHelper {

		private static DatabaseHelper sInstance;	

		public static synchronized DatabaseHelper getInstance(Context context) {
			if (sInstance == null) {
				sInstance = new DatabaseHelper(context.getApplicationContext());
			}
			return sInstance;
		}

		DatabaseHelper(Context ctx) {
			// The database file is "data" at schema version 38. New upgrade steps such as
			// upgrade38 need this number raised before they run.
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			this.mCtx = ctx;
		}

		/**
		 * Used in onCreate to look up the localized default names, so it must be set before the
		 * database is first created.
		 * Must be set before upgradeDb runs, because cases 3 and 27 call mCtx.getString. A null
		 * value throws NullPointerException there.
		 */
		protected Context mCtx;
		
		/**
		 * Rate rows stored under SIT and ZMK are moved to EUR and ZMW, and ECS rows are removed.
		 */
		private void moveRetiredCurrencyRates(SQLiteDatabase db) {
			db.execSQL("UPDATE currency_rate set currency= 'EUR' WHERE  currency = 'SIT'");
			db.execSQL("UPDATE currency_rate set currency= 'ZMW' WHERE  currency = 'ZMK'");
			db.delete("currency_rate", "currency"
					+ "=?", new String[] { "ECS" });
		}
		
		/**
		 * ADD COLUMN fails if the column already exists, so this must run only once per database.
		 * Icons are matched by the category name in the current locale, so renamed categories keep
		 * a null icon.
		 */
		private void addCategoryAndAccountIcons(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE category ADD COLUMN icon text");
			db.execSQL("ALTER TABLE account ADD COLUMN icon text");
			db.execSQL("ALTER TABLE account ADD COLUMN color text");
			db.execSQL("update category set icon = 'accommodation' where name = '" + mCtx.getString(R.string.accommodation) + "'");
			db.execSQL("update category set icon = 'entertainment' where name = '" + mCtx.getString(R.string.entertainment) + "'");
			db.execSQL("update category set icon = 'food' where name = '" + mCtx.getString(R.string.food) + "'");
			db.execSQL("update category set icon = 'household' where name = '" + mCtx.getString(R.string.household) + "'");
			db.execSQL("update category set icon = 'investment' where name = '" + mCtx.getString(R.string.investment) + "'");
			db.execSQL("update category set icon = 'shopping' where name = '" + mCtx.getString(R.string.shopping) + "'");
			db.execSQL("update category set icon = 'transportation' where name = '" + mCtx.getString(R.string.transportation) + "'");
			db.execSQL("update category set icon = 'vacation' where name = '" + mCtx.getString(R.string.vacation) + "'");
			db.execSQL("update category set icon = 'gift_given' where name = '" + mCtx.getString(R.string.gifts_given) + "'");
			db.execSQL("update category set icon = 'gift_received' where name = '" + mCtx.getString(R.string.gifts_received) + "'");
			db.execSQL("update category set icon = 'automobile' where name = '" + mCtx.getString(R.string.automobile) + "'");
			db.execSQL("update category set icon = 'income' where name = '" + mCtx.getString(R.string.em_income) + "'");
			db.execSQL("update category set icon = 'donation' where name = '" + mCtx.getString(R.string.donations) + "'");
			db.execSQL("update category set icon = 'credit_card' where name = '" + mCtx.getString(R.string.credit_cards) + "'");
			db.execSQL("update category set icon = 'tax' where name = '" + mCtx.getString(R.string.tax) + "'");
			db.execSQL("update category set icon = 'insurance' where name = '" + mCtx.getString(R.string.insurance) + "'");
			db.execSQL("update category set icon = 'groceries' where name = '" + mCtx.getString(R.string.groceries) + "'");
			db.execSQL("update category set icon = 'utilities' where name = '" + mCtx.getString(R.string.utilities) + "'");
			db.execSQL("update category set icon = 'medicare' where name = '" + mCtx.getString(R.string.medicare) + "'");
			db.execSQL("update category set icon = 'personal_care' where name = '" + mCtx.getString(R.string.personal_care) + "'");
			db.execSQL("update category set icon = 'self_improvement' where name = '" + mCtx.getString(R.string.self_improvement) + "'");
			db.execSQL("update category set icon = 'child_support' where name = '" + mCtx.getString(R.string.child_support) + "'");
			db.execSQL("update category set icon = 'pets' where name = '" + mCtx.getString(R.string.pets) + "'");
			db.execSQL("update category set icon = 'sports' where name = '" + mCtx.getString(R.string.sports_and_recreation) + "'");
		}
		
		/**
		 * Writes the same code and symbol into both currency and currency_symbol so the two tables
		 * stay in step. Values are embedded as literals, so none may contain a single quote.
		 */
		private void insertCurrency(SQLiteDatabase db, String code, String symbol, long placement, String is_default, 
			int decimal_places, String decimal_separator, String group_separator) {
			db.execSQL("INSERT INTO currency("
					+ "currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator"
					+ ")" + " VALUES(" + "'"
					+ code + "'" + ","
					+ "'" + symbol + "'" + "," + placement + "," + "'"
					+ is_default + "'" + ", " + decimal_places + "," + "'"
					+ decimal_separator + "'" + "," + "'"
					+ group_separator + "'"
					+ ")");
			
			db.execSQL("INSERT INTO currency_symbol("
					+ "currency_code, currency_symbol, is_default" 
					+ ")" + " VALUES(" + "'"
					+ code + "'" + ","
					+ "'" + symbol + "'" + "," + "'"
					+ is_default + "'" 
					+ ")");
		}
		
		private void updateCurrencySymbol(SQLiteDatabase db, String symbol, String code) {
			db.execSQL("update currency_symbol set currency_symbol = '" + symbol + "' where currency_code = '" + code + "'");
			db.execSQL("update currency set currency_symbol = '" + symbol + "' where currency_code = '" + code + "'");
		}
		
		private void upgrade38(SQLiteDatabase db) {
			db.execSQL("create table account_settings(_id integer primary key autoincrement, " +
					"account_id integer null, enabled integer default 0, show_balance integer default 1);");
			db.execSQL("ALTER TABLE account ADD COLUMN hidden integer default 0");
		}

		/**
		 * Adds the sync columns to every listed table, then creates and fills the exchange tables.
		 * Any failure, including a missing asset, is only printed. There is no transaction here,
		 * so statements that ran before the failure stay applied.
		 */
		protected void dbUpdate26(SQLiteDatabase db) {
			try {
				String[] tables = new String[]{ "tran", "account", "budget", "currency", "category", "category_tag",
						"category_color", "reminder", "repeat", "license", "passcode", "currency_symbol", "user_settings", "skin" };
				for (String tablename : tables) {
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.UUID + " text");
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.UPDATED + " integer default 0");
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.DELETED + " integer default 0");
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.SYNC + " integer default 0");
					LOG("table " + tablename + " updated");
				}
				db.execSQL(SMasterDevices.DATABASE_CREATE_TABLE);
				db.execSQL(
						"create table currencyexchange (_id integer primary key autoincrement, currency_code text, currency_name text, currency_full_name text, country_code text, flag_id integer, favorite integer default 0, mode_time long) ");
				db.execSQL(
						"create table currency_rate (_id integer primary key autoincrement, currency text, rate float, update_time long) ");
				CsvReader csvReader = new CsvReader(
						new InputStreamReader(mCtx.getAssets().open("currency_codes.csv")), ',');
				csvReader.setEscapeMode(1);
				// This stays false until the header row has been skipped.
				boolean isFirst = false;
				while (csvReader.readRecord()) {
					// the first record is the header row
					if (!isFirst) {
						isFirst = true;
						continue;
					}
					// Column 1 holds the currency code, 2 the full name and 3 the country code.
					// Column 0 is not read. A record with fewer than four fields throws and ends
					// the import.
					String[] currencyRow = csvReader.getValues();
					ContentValues initialValues = new ContentValues();
					initialValues.put("currency_code", currencyRow[1]);
					initialValues.put("currency_name", currencyRow[1]);
					initialValues.put("currency_full_name", currencyRow[2]);
					initialValues.put("country_code", currencyRow[3]);
					String code = currencyRow[1];
					// These five codes start out as favorites.
					if (code.equals("CHF") || code.equals("EUR") || code.equals("GBP") || code.equals("JPY")
							|| code.equals("USD")) {
						initialValues.put("favorite", 1);
					}
					db.insert(CurrencyExchange.TABLE_NAME, null, initialValues);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * Update BOB symbol Bs. The correct symbol is "Bs".
		 */
		public void fixBolivianoSymbol(SQLiteDatabase db) {
			db.execSQL("update currency_symbol set currency_symbol = 'Bs' where currency_code = 'BOB'");
			db.execSQL("update currency set currency_symbol = 'Bs' where currency_code = 'BOB'");
		}
		
		public void fixHryvniaSymbolAddTakaAndRial(SQLiteDatabase db) {
			db.execSQL("update currency_symbol set currency_symbol = '\u200e\u20b4\u200f' where currency_code = 'UAH'");
			db.execSQL("update currency set currency_symbol = '\u200e\u20b4\u200f' where currency_code = 'UAH'");
			
			// These are the same two inserts that insertCurrency performs, written out inline.
			db.execSQL("INSERT INTO currency("
					+ "currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator"
					+ ")" + " VALUES(" + "'"
					+ "BDT" + "'" + ","
					+ "'" + "Tk" + "'" + "," + "0" + "," + "'"
					+ "Y" + "'" + ", " + 2 + "," + "'"
					+ "." + "'" + "," + "'"
					+ "," + "'"
					+ ")");
			
			
			db.execSQL("INSERT INTO currency_symbol("
					+ "currency_code, currency_symbol, is_default" 
					+ ")" + " VALUES(" + "'"
					+ "BDT" + "'" + ","
					+ "'" + "Tk" + "'" + "," + "'"
					+ "Y" + "'" 
					+ ")");
			
			db.execSQL("INSERT INTO currency("
					+ "currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator"
					+ ")" + " VALUES(" + "'"
					+ "IRR" + "'" + ","
					+ "'" + "\u200e\ufdfc" + "'" + "," + "1" + "," + "'"
					+ "Y" + "'" + ", " + 2 + "," + "'"
					+ "." + "'" + "," + "'"
					+ "," + "'"
					+ ")");
			
			
			db.execSQL("INSERT INTO currency_symbol("
					+ "currency_code, currency_symbol, is_default" 
					+ ")" + " VALUES(" + "'"
					+ "IRR" + "'" + ","
					+ "'" + "\u200e\ufdfc" + "'" + "," + "'"
					+ "Y" + "'" 
					+ ")");
		}
		
		public void addCurrenciesAndRupeeSymbol(SQLiteDatabase db) {
			insertCurrency(db, "MAD", "\u062f.\u0645.", 1, "Y", 2, ".", ",");
			insertCurrency(db, "DZD", "DA", 0, "Y", 2, ".", ",");
			insertCurrency(db, "TZS", "TSh", 0, "Y", 2, ".", ",");
			insertCurrency(db, "BHD", "BD", 0, "Y", 3, ".", ",");
			insertCurrency(db, "PGK", "K", 0, "Y", 2, ".", ",");
			insertCurrency(db, "TND", "DT", 0, "Y", 3, ".", ",");
			insertCurrency(db, "MGA", "Ar", 0, "Y", 2, ".", ",");
			insertCurrency(db, "AOA", "Kz", 0, "Y", 2, ".", ",");
			insertCurrency(db, "UGX", "USh", 0, "Y", 0, ".", ",");
			updateCurrencySymbol(db, "\u20b9", "INR");
		}
		
		public void addMoreCurrencies(SQLiteDatabase db) {
			insertCurrency(db, "YER", "\ufdfc", 3, "Y", 2, ".", ",");
			insertCurrency(db, "MMK", "K", 0, "Y", 2, ".", ",");
			insertCurrency(db, "AFN", "\u060b", 3, "Y", 2, ".", ",");
			insertCurrency(db, "MKD", "\u0434\u0435\u043d", 0, "Y", 2, ".", ",");
			insertCurrency(db, "MVR", "Rf", 0, "Y", 2, ".", ",");
			insertCurrency(db, "AMD", "\u058f", 0, "Y", 2, ".", ",");
		}
		
		/**
		 * Links inward transfers that have no transfer_account_id to an outward transfer on the
		 * same date with the negated amount. Each side then gets the other's account, and the
		 * method returns the number of pairs linked. For example, +100 in account A and -100 in
		 * account B on the same date: the inward row gets B and the outward row gets A.
		 */
		public int fixTransfer(SQLiteDatabase db) {
			String xferInAccountId = "";
			String xferTranId = "";
			
			Cursor c = db.rawQuery("SELECT uuid FROM category where name = " + "'"
					+ mCtx.getString(R.string.transfer_inward) + "'", null);
			
			// If either transfer category is not found, its uuid stays "" and the queries below
			// match category_id = ''.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				xferInAccountId = c.getString(c.getColumnIndex("uuid"));
				c.close();
			}
			
			c = db.rawQuery("SELECT uuid FROM category where name = " + "'"
					+ mCtx.getString(R.string.transfer_outward) + "'", null);
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				xferTranId = c.getString(c.getColumnIndex("uuid"));
				c.close();
			}
			
			c = db.query("tran", null, "category_id = '" + xferInAccountId + "' AND " + DBTools.isEmpty("transfer_account_id") + " AND status IN ('C', 'V', 'U', 'R')", null, null, null, null);
			
			int countUpdate = 0;
			
			if (c != null) {
				c.moveToFirst();
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs and the transaction commits with no changes.
				db.beginTransaction();
				
				while (!c.isAfterLast()) {
					String account_id = c.getString(c.getColumnIndex("account_id"));
					long date = c.getLong(c.getColumnIndex("tran_date"));
					float amount = c.getFloat(c.getColumnIndex("amount"));
					String category_id = c.getString(c.getColumnIndex("category_id"));
					String _id = c.getString(c.getColumnIndex("_id"));
					
					LOG("account_id : " + account_id);
					LOG("tran_date : " + date);
					LOG("amount : " + amount);
					LOG("category_id : " + category_id);
					LOG("_id : " + _id);
					
					// look for the outward transfer with the same date and opposite amount
					Cursor tmp = db.query("tran", null, "category_id = '" + xferTranId + "' AND tran_date = " + date + " AND amount"
							+ " = " + (amount * -1) + " AND status IN ('C', 'V', 'U', 'R')", null, null, null, null);
					
					if (tmp != null) {
						// Only the first matching outward row is used. Nothing marks it as taken,
						// so two inward rows with the same date and amount link to the same
						// outward row.
						tmp.moveToFirst();
						if (!tmp.isAfterLast()) {
							LOG("OPPOSITE TRANSFER FOUND");
							String account_id_t = tmp.getString(tmp.getColumnIndex("account_id"));
							String tran_id_t = tmp.getString(tmp.getColumnIndex("_id"));
							
							LOG("OPPOSITE TRANSFER ACCOUNT: " + account_id_t);
							LOG("OPPOSITE TRAN ID : " + tran_id_t);
							
							ContentValues vals = new ContentValues();

							vals.put("transfer_account_id", account_id);
							vals.put(SyncObject.UPDATED, System.currentTimeMillis());
							db.update("tran", vals, "_id = " + tran_id_t, null);
							
							// vals is reused, so the UPDATED stamp carries over and only
							// transfer_account_id changes for the inward row.
							vals.put("transfer_account_id", account_id_t);
							db.update("tran", vals, "_id = " + _id, null);
							
							countUpdate++;
						}
						
						tmp.close();
					}
						
					c.moveToNext();
				}
				
				c.close();
				
				LOG("UPDATE  COUNT: " + countUpdate);
				
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			
			return countUpdate;
		}

		/**
		 * Creates the schema, seeds the default categories, tags, colors, license and
		 * settings rows, then applies every upgrade step up to the current version.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here
			// throws, the whole schema and seed data are rolled back and creation is attempted
			// again on the next open. No table declares foreign keys, so the id columns linking
			// transactions, accounts, categories, reminders and repeats are kept consistent only
			// by application code.
			db.execSQL("create table tran (_id integer primary key autoincrement, "
					+ "account_id integer null, title text not null, amount"
					+ " numeric not null, tran_date integer null, remarks"
					+ " text not null, category_id integer null, status"
					+ " text null, repeat_id integer null)");
			// start_balance and create_date are required, while monthly_budget may be left null.
			db.execSQL("create table account (_id integer primary key autoincrement, "
					+ "name text not null, description text not null, start_balance"
					+ " numeric not null, create_date integer not null, "
					+ "monthly_budget numeric null);");
			// type is nullable here and is filled in for every seeded category by the updates
			// further down.
			db.execSQL("create table category (_id integer primary key autoincrement, "
					+ "name text not null, description text null, color text not null,"
							+ "type text null);");
			db.execSQL("create table category_tag (_id integer primary key autoincrement, "
					+ "category_id integer not null, name text not null);");
			db.execSQL("create table category_color (_id integer primary key autoincrement, "
					+ "category_id integer null, color_code text not null);");
			// tran_id is the only required link; reminder_date, reminder_days and repeat_id may be
			// null.
			db.execSQL("create table reminder (_id integer primary key autoincrement, "
					+ "tran_id integer not null, title text not null, "
					+ "due_date integer not null, reminder_date integer null, "
					+ "reminder_days integer null, status text null, "
					+ "repeat_id integer null);");
			db.execSQL("create table repeat (_id integer primary key autoincrement, "
					+ "tran_id integer null, reminder_id integer null, "
					+ "next_date integer null, repeat integer null, "
					+ "repeat_param integer null)");

			db.execSQL("create table user_settings (_id integer primary key autoincrement, "
					+ "default_reminder_days integer null, reminder_time text null, "
					+ "currency_symbol text null);");
			
			db.execSQL("create table license (_id integer primary key autoincrement, "
					+ "eula_agreed text null, "
					+ "install_date integer null, "
					+ "license_key text null);");
			
			// Insertion order fixes the category ids: accommodation gets 1, entertainment 2, and
			// so on down to others at 25. The tag and color rows below refer to these numbers, so
			// this order must be kept. Each name comes from esc and is spliced in where a SQL
			// literal belongs, so its result has to be a complete literal on its own.
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.accommodation)) + ",'FF9900')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.entertainment)) + ",'CC0000')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.food)) + ",'703E92')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.household)) + ",'336699')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.investment)) + ",'009900')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.shopping)) + ",'666666')");

			db.execSQL("insert into category(name, color"
					+ ") values(" + esc(mCtx.getString(R.string.transportation)) + ",'FFCC00')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.vacation)) + ",'FF7171')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.gifts_given)) + ",'C39DDC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.gifts_received)) + ",'55CCEE')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.automobile)) + ",'AED0AB')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.em_income)) + ",'CCCCCC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.donations)) + ",'FF6600')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.credit_cards)) + ",'A40039')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.tax)) + ",'003ED0')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.insurance)) + ",'008DAC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.groceries)) + ",'336600')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.utilities)) + ",'6D829B')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.medicare)) + ",'FFCC66')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.personal_care)) + ",'FF6699')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.self_improvement)) + ",'9999CC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.child_support)) + ",'70D2EE')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.pets)) + ",'C3F548')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.sports_and_recreation)) + ",'B4C1D1')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.others)) + ",'D74F0F')");

			// Tag category ids are hard-coded and rely on the category rows above getting ids 1 to
			// 25, in insertion order, from a freshly created autoincrement table. For example, 7
			// is transportation, 11 automobile, 3 food, 12 the income category and 23 pets.
			// Reordering, adding or removing a category insert above shifts every later id and
			// attaches tags to the wrong category. The ids are written as quoted text, but the
			// integer affinity of category_id stores them as integers.
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.train)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.car)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.subway)) + ")");
		
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.petrol)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.fuel)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.parking)) + ")");
		
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.breakfast)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.lunch)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.dinner)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.supper)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.coffee)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.tea)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('2',"
					+ esc(mCtx.getString(R.string.movies)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.clothing)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.appliance)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.furniture)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.home_improvement)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.renovation)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.soap)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.auto_loan)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.car_loan)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('8',"
					+ esc(mCtx.getString(R.string.cruise)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.train)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('5',"
					+ esc(mCtx.getString(R.string.stocks)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('2',"
					+ esc(mCtx.getString(R.string.concert)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('2',"
					+ esc(mCtx.getString(R.string.party)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.rent)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.mortgage)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.hotel)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.lodging)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('5',"
					+ esc(mCtx.getString(R.string.mutual_fund)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.internet)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.cable_tv)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.phone)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('16',"
					+ esc(mCtx.getString(R.string.auto_insurance)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.cell_phone)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.mobile_phone)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.electricity)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.gas)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.water)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('23',"
					+ esc(mCtx.getString(R.string.pet_food)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.trash_service)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('21',"
					+ esc(mCtx.getString(R.string.books)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('21',"
					+ esc(mCtx.getString(R.string.magazines)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('21',"
					+ esc(mCtx.getString(R.string.courses)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.household_repairs)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('8',"
					+ esc(mCtx.getString(R.string.tour)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.haircut)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.surgery)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.medicine)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.hospital_stay)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.vaccination)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.car_maintenance)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.auto_maintenance)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.airfare)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('23',"
					+ esc(mCtx.getString(R.string.pet_grooming)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.dental_care)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.spa)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.massage)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.salary)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.allowance)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.dividends)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.investment_income)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.interest_income)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.profit)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.bonus)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.paycheck)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('15',"
					+ esc(mCtx.getString(R.string.income_tax)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('15',"
					+ esc(mCtx.getString(R.string.property_tax)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.shoes)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.pants)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.dress)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.handbag)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.watch)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('16',"
					+ esc(mCtx.getString(R.string.life_insurance)) + ")");
			
			// The first eight color rows are bound to categories 1 to 8 and carry the same colors
			// those categories were given above.
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(1,'FF9900')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(2,'CC0000')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(3,'703E92')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(4,'336699')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(5,'009900')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(6,'666666')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(7,'FFCC00')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(8,'FF7171')");
			// From here on category_id is 0, which matches no category because autoincrement ids
			// start at 1. The next seventeen rows repeat the colors of categories 9 to 25 in
			// order, and the last twelve are colors no seeded category uses.
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'C39DDC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'55CCEE')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'AED0AB')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'CCCCCC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FF6600')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'A40039')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'003ED0')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'008DAC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'336600')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'6D829B')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FFCC66')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FF6699')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'9999CC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'70D2EE')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'C3F548')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'B4C1D1')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'D74F0F')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'990099')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'007171')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'999900')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FF9865')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'D79AD7')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'8DB4FF')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'66DDBB')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'E6E677')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'994D00')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'660022')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'4A1F61')");
			
			// A single license row starts with the EULA marked 'No' and the install date taken
			// from Common.getTodayStart(). That value is concatenated unquoted into the statement,
			// so it must render as a numeric literal.
			db.execSQL("INSERT INTO license(eula_agreed, install_date) VALUES('No',"
					+ Common.getTodayStart() + ")");
			
			// Every category starts as 'E', then the two income categories are switched to 'I'.
			// They are matched by name using the same localized strings inserted above, so this
			// works in whatever language was active at creation time. Any category inserted after
			// these statements keeps a null type.
			db.execSQL("UPDATE category SET type = 'E'");
			db.execSQL("UPDATE category SET type = 'I' WHERE "
					+ "name IN (" + esc(mCtx.getString(R.string.em_income)) + ", "
					+ esc(mCtx.getString(R.string.gifts_received)) + ")");

			// A single settings row holds the defaults: 5 reminder days, a reminder time of '8:00'
			// and '$' as the currency symbol.
			db.execSQL("insert into user_settings("
					+ "default_reminder_days, reminder_time, "
					+ "currency_symbol) values(5,'8:00', '$')");

			// Upgrade steps run in ascending order so a new database goes through the same schema
			// changes as one upgraded from version 1. Each step may depend on the state left by
			// the one before it. A new schema version needs its call appended here too, or fresh
			// installs will not get it.
			upgradeDb(db, 2);
			upgradeDb(db, 3);
			upgradeDb(db, 4);
			upgradeDb(db, 5);
			upgradeDb(db, 6);
			upgradeDb(db, 7);
			upgradeDb(db, 8);
			upgradeDb(db, 9);
			upgradeDb(db, 10);
			upgradeDb(db, 11);
			upgradeDb(db, 12);
			upgradeDb(db, 13);
			upgradeDb(db, 14);
			upgradeDb(db, 15);
			upgradeDb(db, 16);
			upgradeDb(db, 17);
			upgradeDb(db, 18);
			upgradeDb(db, 19);
			upgradeDb(db, 20);
			upgradeDb(db, 21);
			upgradeDb(db, 22);
			upgradeDb(db, 23);
			upgradeDb(db, 24);
			upgradeDb(db, 25);
			upgradeDb(db, 26);
			upgradeDb(db, 27);
			upgradeDb(db, 28);
			upgradeDb(db, 29);
			upgradeDb(db, 30);
			upgradeDb(db, 31);
			upgradeDb(db, 32);
			upgradeDb(db, 33);
			upgradeDb(db, 34);
			upgradeDb(db, 35);
			upgradeDb(db, 36);
			upgradeDb(db, 37);
			upgradeDb(db, 38);
			
			// Both versions are 38 here because the calls above have already applied every step up
			// to 38.
			onUpgrade(db, 38, 38);
		}

        /**
         * Steps the schema forward one version at a time: every upgrade step
         * above the current version runs, in order, up to version 38.
         *
         * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int currentVersion, int latestVersion) {
        	// Each check is a separate if rather than else-if, so a database at version 35 runs
        	// steps 36, 37 and 38 in that order, and one at version 1 runs all 37 steps. A new
        	// schema version needs one more block after the last.
        	if(currentVersion < 2){
        		upgradeDb(db, 2);
        	}
        	if(currentVersion < 3){
        		upgradeDb(db, 3);
        	}        	
        	if(currentVersion < 4){
        		upgradeDb(db, 4);
        	}
        	if(currentVersion < 5){
        		upgradeDb(db, 5);
        	}
        	if(currentVersion < 6){
        		upgradeDb(db, 6);
        	}
        	if(currentVersion < 7){
        		upgradeDb(db, 7);
        	}
        	if(currentVersion < 8){
        		upgradeDb(db, 8);
        	}
        	if(currentVersion < 9){
        		upgradeDb(db, 9);
        	}
        	if(currentVersion < 10){
        		upgradeDb(db, 10);
        	}
        	if(currentVersion < 11){
        		upgradeDb(db, 11);
        	}
        	if(currentVersion < 12){
        		upgradeDb(db, 12);
        	}
        	if(currentVersion < 13){
        		upgradeDb(db, 13);
        	}
        	if(currentVersion < 14){
        		upgradeDb(db, 14);
        	}
        	if(currentVersion < 15){
        		upgradeDb(db, 15);
        	}
        	if(currentVersion < 16){
        		upgradeDb(db, 16);
        	}
        	if(currentVersion < 17){
        		upgradeDb(db, 17);
        	}
        	if(currentVersion < 18){
        		upgradeDb(db, 18);
        	}
        	if(currentVersion < 19){
        		upgradeDb(db, 19);
        	}
        	if(currentVersion < 20){
        		upgradeDb(db, 20);
        	}
        	if(currentVersion < 21){
        		upgradeDb(db, 21);
        	}
        	if(currentVersion < 22){
        		upgradeDb(db, 22);
        	}
        	if(currentVersion < 23){
        		upgradeDb(db, 23);
        	}
        	if(currentVersion < 24){
        		upgradeDb(db, 24);
        	}
        	if(currentVersion < 25){
        		upgradeDb(db, 25);
        	}
        	if(currentVersion < 26){
        		upgradeDb(db, 26);
        	}
        	if(currentVersion < 27){
        		upgradeDb(db, 27);
        	}
        	if(currentVersion < 28){
        		upgradeDb(db, 28);
        	}
        	if(currentVersion < 29){
        		upgradeDb(db, 29);
        	}
        	if(currentVersion < 30){
        		upgradeDb(db, 30);
        	}
        	if(currentVersion < 31){
        		upgradeDb(db, 31);
        	}
        	if(currentVersion < 32){
        		upgradeDb(db, 32);
        	}
        	if(currentVersion < 33){
        		upgradeDb(db, 33);
        	}
        	if(currentVersion < 34){
        		upgradeDb(db, 34);
        	}
        	if(currentVersion < 35){
        		upgradeDb(db, 35);
        	}
        	if(currentVersion < 36){
        		upgradeDb(db, 36);
        	}
        	if(currentVersion < 37){
        		upgradeDb(db, 37);
        	}
        	if(currentVersion < 38){
        		upgradeDb(db, 38);
        	}
        }        
        
        // add project
        public void upgrade36(SQLiteDatabase db){
        	// SQLite's ALTER TABLE adds one column per statement and fails if the column already
        	// exists, so this step must not run twice on the same database.
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"color" + " text");
        	// Existing project rows take the defaults: activated 1, budget 0, while color and
        	// currency stay NULL.
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"activated" + " integer default 1");
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"budget" + " numeric default 0");
        	db.execSQL("ALTER TABLE " + "project" + " ADD COLUMN " + 
        			"currency" + " text null");
        	// Existing rows start with the updated, deleted and sync flags at 0, and the uuid
        	// stays NULL until something sets it.
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.UUID + " text");
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.UPDATED + " integer default 0"); 
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.DELETED + " integer default 0");        	
        	db.execSQL("ALTER TABLE project ADD COLUMN " + 
        			SyncObject.SYNC + " integer default 0");
        	// transaction 
        	db.execSQL("ALTER TABLE tran ADD COLUMN project_uuid text");        	
        }

        public void upgrade37(SQLiteDatabase db){
        	// recurring transaction (repeat)
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"type" + " integer default 0");
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"completed" + " integer default 0");
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"current" + " integer default 0");
        	db.execSQL("ALTER TABLE " + "repeat" + " ADD COLUMN " + 
        			"max" + " integer default 0");        	
        }

		/**
		 * Upgrade to next version of database
		 *
		 * @param db
		 * @param toVersion
		 */
		public void upgradeDb(SQLiteDatabase db, int toVersion) {

			// Applies exactly one schema step, the one that brings the database from toVersion - 1
			// to toVersion. To cross several versions it must be called once per version, in
			// ascending order, because later steps use tables and columns made by earlier ones.
			// For example, case 6 alters the budget table from case 4, case 20 sets the
			// autobackup_enabled column from case 8, and case 24 reads the split_id column from
			// case 23. A version with no case, such as 1 or anything above 38, does nothing and
			// raises no error. A step cannot be run twice: SQLite rejects CREATE TABLE for an
			// existing table and ADD COLUMN for an existing column, and the seeding inserts would
			// add duplicate rows.
			switch (toVersion) {
			case 2: // passcode functionality
				db.execSQL("create table passcode (_id integer primary key autoincrement, passcode text null, enabled text null);");
				db.execSQL("INSERT INTO passcode(passcode, enabled) VALUES('', 'No')");
				break;

			case 3: // transfer categories
				// These renames must run before the two inserts below. The new categories take the
				// transfer_inward and transfer_outward names, so if the inserts ran first, these
				// UPDATEs would rename the fresh rows as well. Names are compared with
				// mCtx.getString, so only rows matching the string for the locale active during
				// the upgrade are renamed.
				db.execSQL("UPDATE category SET name = '"
						+ mCtx.getString(R.string.transfer_underscore_inward)
						+ "' WHERE name = '"
						+ mCtx.getString(R.string.transfer_inward) + "'");
				db.execSQL("UPDATE category SET name = '"
						+ mCtx.getString(R.string.transfer_underscore_outward)
						+ "' WHERE name = '"
						+ mCtx.getString(R.string.transfer_outward) + "'");

				db.execSQL("insert into category(name, color, type) values('"
						+ mCtx.getString(R.string.transfer_inward)
						+ "','689C30', 'I')");

				db.execSQL("insert into category(name, color, type) values('"
						+ mCtx.getString(R.string.transfer_outward)
						+ "','FF5934', 'E')");

				break;

			case 4: // budget table, moved from account monthly budgets
				db.execSQL("create table budget (_id integer primary key autoincrement, account_id integer null, category_id integer null, amount numeric not null);");
				// Copies every positive monthly budget before the next statement zeroes it.
				// Swapping the two statements would copy nothing, because both filter on
				// monthly_budget > 0. That filter also skips NULL budgets, which keeps the NOT
				// NULL amount column satisfied. For example, an account with _id 3 and
				// monthly_budget 250 becomes a budget row with account_id 3, category_id 0 and
				// amount 250, and its own budget is set to 0. Accounts with a budget of zero or
				// less get no row.
				db.execSQL("INSERT INTO budget(account_id, category_id, amount) SELECT _id AS account_id, 0 AS category_id, monthly_budget AS amount FROM account WHERE monthly_budget > 0");
				db.execSQL("UPDATE account SET monthly_budget = 0 WHERE monthly_budget > 0");

				break;

			case 5: // Updates repeat_id for transactions without linked repeat
					// records
				db.execSQL("UPDATE tran SET repeat_id = 0 WHERE repeat_id <> 0 AND repeat_id NOT IN (SELECT _id FROM repeat)");

				break;

			case 6: // Currency handling
				db.execSQL("create table currency (_id integer primary key autoincrement, currency_code text null, currency_symbol text null, placement text null, is_default text null, decimal_places integer null, decimal_separator text null, group_separator text null);");
				db.execSQL("create table currency_symbol (_id integer primary key autoincrement, currency_code text null, currency_symbol text null, is_default text null);");

				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ALL','Lek',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ANG','ƒ',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ARS','$',0,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AUD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AWG','ƒ',2,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AZN','ман',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BAM','KM',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BBD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BGN','лв',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BMD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BND','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BOB','Bs',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BRL','R$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BSD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BWP','P',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BYR','p.',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BZD','BZ$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CAD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CHF','CHF',1,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CLP','$',0,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CNY','元',3,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('COP','$',0,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CRC','¢',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CZK','Kč',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('DKK','kr',2,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('DOP','RD$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('EEK','kr',2,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('EGP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('EUR','€',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('FJD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('FKP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GBP','£',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GGP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GHC','¢',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GIP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GTQ','Q',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GYD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HKD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HNL','L',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HRK','kn',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HUF','Ft',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('IDR','Rp',0,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('IMP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('INR','₨',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ISK','kr',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JEP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JMD','J$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JPY','¥',0,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KGS','лв',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KPW','₩',0,'N', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KRW','₩',0,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KYD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KZT','лв',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LBP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LKR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LRD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LTL','Lt',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LVL','Ls',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MUR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MXN','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MYR','RM',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MZN','MT',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NAD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NIO','C$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NOK','kr',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NPR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NZD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PAB','B/.',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PEN','S/.',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PHP','₱',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PKR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PLN','zł',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PYG','Gs',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('RON','lei',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('RSD','Дин.',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('RUB','р.',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SBD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SCR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SEK','kr',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SGD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SHP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SOS','S',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SRD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SVC','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SYP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('THB','฿',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TRL','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TRY','TL',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TTD','TT$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TVD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TWD','NT$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('USD','$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('UYU','$U',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('UZS','лв',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('VEF','Bs',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XCD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ZAR','R',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ZWD','Z$',0,'Y', 2,'.',',')");

				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ALL','Lek','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ANG','ƒ','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ARS','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AUD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AWG','ƒ','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AZN','ман','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BAM','KM','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BBD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BGN','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BMD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BND','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BOB','Bs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BRL','R$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BSD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BWP','P','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BYR','p.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BZD','BZ$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CAD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CLP','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CNY','元','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('COP','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CRC','¢','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CZK','Kč','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('DKK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('DOP','RD$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('EEK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('EGP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('EUR','€','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('FJD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('FKP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GBP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GGP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GHC','¢','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GIP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GTQ','Q','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GYD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HKD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HNL','L','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HRK','kn','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HUF','Ft','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('IDR','Rp','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('IMP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('INR','₨','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ISK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JEP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JMD','J$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JPY','¥','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KGS','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KPW','₩','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KRW','₩','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KYD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KZT','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LBP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LKR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LRD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LTL','Lt','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LVL','Ls','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MUR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MXN','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MYR','RM','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MZN','MT','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NAD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NIO','C$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NOK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NPR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NZD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PAB','B/.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PEN','S/.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PKR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PLN','zł','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PYG','Gs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RON','lei','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RSD','Дин.','Y')");
				// In this seed, RUB, SGD and USD each have two symbol rows, and only one row per
				// code is marked 'Y'.
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RUB','руб','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RUB','р.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SBD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SCR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SEK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SGD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SGD','S$','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SHP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SOS','S','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SRD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SVC','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SYP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('THB','฿','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TRL','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TRY','TL','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TTD','TT$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TVD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TWD','NT$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('USD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('USD','US$','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('UYU','$U','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('UZS','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('VEF','Bs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XCD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ZAR','R','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ZWD','Z$','Y')");

				db.execSQL("ALTER TABLE user_settings ADD COLUMN currency_code text");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN bills_reminder_currency text");
				db.execSQL("UPDATE user_settings SET currency_code = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y')");
				db.execSQL("UPDATE user_settings SET bills_reminder_currency = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y')");

				// reset with local currency code
				String currencyCode = Common.getLocalCurrencyCode();
				db.execSQL("UPDATE user_settings SET currency_code = '"
						+ currencyCode + "'");
				db.execSQL("UPDATE user_settings SET bills_reminder_currency = '"
						+ currencyCode + "'");

				db.execSQL("ALTER TABLE account ADD COLUMN currency text");
				// Every account gets the same code, which the statements above have just written
				// into user_settings. The scalar subquery uses the first row when user_settings
				// has several, and yields NULL when it is empty.
				db.execSQL("UPDATE account SET currency  = (SELECT currency_code FROM user_settings)");

				db.execSQL("ALTER TABLE budget ADD COLUMN currency text");
				// Only budgets whose account_id is 0 receive a currency here. Rows copied from
				// accounts in case 4 carry the account's _id as account_id, so their currency
				// stays NULL unless that _id is 0.
				db.execSQL("UPDATE budget SET currency  = (SELECT currency_code FROM user_settings) WHERE account_id = 0");

				break;

			case 7: // default reporting period
				db.execSQL("ALTER TABLE user_settings ADD COLUMN default_reporting_period integer");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN default_reporting_chart_period integer");
				// The new columns have no default, so this UPDATE fills only the rows that exist
				// now. A row inserted later without the column stores NULL. The same applies to
				// every ADD COLUMN without a DEFAULT clause in the cases below.
				db.execSQL("UPDATE user_settings SET default_reporting_period = 0");
				db.execSQL("UPDATE user_settings SET default_reporting_chart_period = 7");
				break;

			case 8: // Auto backup
				db.execSQL("ALTER TABLE user_settings ADD COLUMN autobackup_time text");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN autobackup_enabled text");
				db.execSQL("UPDATE user_settings SET autobackup_time = '3:45'");
				db.execSQL("UPDATE user_settings SET autobackup_enabled = 'Yes'");
				break;

			case 9: // Version
				db.execSQL("create table system_settings (_id integer primary key autoincrement, version text null);");
				db.execSQL("INSERT INTO system_settings(version) VALUES('')");
				break;

			case 10: // C -> U
				// Rows already at 'U' are left alone, so a second run changes nothing further.
				db.execSQL("UPDATE tran SET status = 'U' WHERE status = 'C'");
				break;

			case 11: // New user_settings field: account_balance_display
				db.execSQL("ALTER TABLE user_settings ADD COLUMN account_balance_display integer");
				db.execSQL("UPDATE user_settings SET account_balance_display = 1");
				break;

			case 12: // Currency MDL and reminder payment date
				// Currencies added after case 6 are appended, so _id order in currency and
				// currency_symbol does not follow alphabetical code order.
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MDL','lei',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MDL','lei','Y')");
				// No default is given, so every existing reminder gets NULL for payment_date.
				db.execSQL("ALTER TABLE reminder ADD COLUMN payment_date integer");
				break;

			case 13: // data folders
				// This call acts outside SQLite, so rolling back this upgrade's database changes
				// does not undo it. The same holds for PhotoMgr.createFolders in case 15 and
				// QIF.makeDataFolders in case 23.
				ArchiveV2.makeDataFolders();
				break;

			case 14: // reporting forward period
				db.execSQL("ALTER TABLE user_settings ADD COLUMN forward_period integer");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN forward_period_bills integer");
				db.execSQL("UPDATE user_settings SET forward_period = 0");
				db.execSQL("UPDATE user_settings SET forward_period_bills = 30");
				break;

			case 15: // photos
				db.execSQL("ALTER TABLE tran ADD COLUMN photo_id text null");
				db.execSQL("UPDATE tran SET photo_id = ''");
				PhotoMgr.createFolders();
				break;

			case 16: // XOF, XAF, XAG, XAU, XPD, XPT
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XOF','CFA',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XAF','CFA',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XAG','oz',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XAU','oz',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XPD','oz',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XPT','oz',2,'Y', 2,'.',',')");

				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XOF','CFA','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XOF','CFA','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XAG','oz','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XAU','oz','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XPD','oz','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XPT','oz','Y')");
				break;

			case 17: // category parent

				db.execSQL("ALTER TABLE category ADD COLUMN parent_id integer");
				db.execSQL("UPDATE category SET parent_id = 0");

				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('VND','₫',2,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('VND','₫','Y')");
				break;

			case 18: // Handle existing repeats with category others
				// The repeat rows must be deleted before the transactions below, because this
				// subquery reaches them through those transactions. In the reverse order it would
				// match nothing and the repeats would remain. Transactions referenced by a
				// reminder are kept by both statements. If any reminder has a NULL tran_id, NOT IN
				// is never true and neither statement deletes anything.
				db.execSQL("DELETE FROM repeat WHERE _id IN (SELECT repeat_id FROM tran WHERE category_id = 0 AND _id NOT IN (SELECT tran_id FROM reminder))");
				db.execSQL("DELETE FROM tran WHERE category_id = 0 AND _id NOT IN (SELECT tran_id FROM reminder)");
				break;

			case 19: // Handle existing repeats with category others
				// Handles the category 0 transactions that case 18 kept because a reminder points
				// to them. The name 'Others' is matched literally, unlike the locale-dependent
				// names in cases 3 and 27. With no such category, the subquery yields NULL and
				// category_id becomes NULL; with several, SQLite takes the first.
				db.execSQL("UPDATE tran SET category_id = (SELECT _id FROM category WHERE name = 'Others') WHERE category_id = 0 AND _id IN (SELECT tran_id FROM reminder)");
				db.execSQL("DELETE FROM reminder WHERE tran_id NOT IN (SELECT _id FROM tran)");
				break;

			case 20: // Auto delete backup
				db.execSQL("ALTER TABLE user_settings ADD COLUMN auto_delete_backup_days integer");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN auto_delete_backup_enabled text");
				db.execSQL("UPDATE user_settings SET auto_delete_backup_days = 30");
				db.execSQL("UPDATE user_settings SET auto_delete_backup_enabled = 'No'");
				// Switches automatic backup on for every row, whatever was stored before.
				db.execSQL("UPDATE user_settings SET autobackup_enabled = 'Yes'");
				break;

			case 21: // account position
				db.execSQL("ALTER TABLE account ADD COLUMN position integer");
				// The column was just added, so IS NULL matches every row and each account's
				// position equals its _id. For example, accounts with _id 1, 2 and 5 get positions
				// 1, 2 and 5, so the starting order is ascending _id.
				db.execSQL("UPDATE account SET position = _id WHERE position IS NULL");
				break;

			case 22: // More currency
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AED','Dh',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ILS','₪',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('QAR','﷼',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SAR','﷼',0,'Y', 2,'.',',')");

				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AED','Dh','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ILS','₪','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('QAR','﷼','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SAR','﷼','Y')");
				break;

			case 23: // skins, projects, splits and transfer accounts
				db.execSQL("create table skin (_id integer primary key autoincrement, name text null, header_bg_start text null, header_bg_end text null, h1_left text null, h1_right text null, h2_left text null, h2_right text null, divider_background text null, divider_text text null, summary_background text null, summary_text text null, button_background text null);");
				db.execSQL("create table project (_id integer primary key autoincrement, name text not null, description text null);");

				db.execSQL("ALTER TABLE tran ADD COLUMN split_id integer null");
				db.execSQL("UPDATE tran SET split_id = 0");

				db.execSQL("ALTER TABLE tran ADD COLUMN transfer_account_id integer null");
				db.execSQL("UPDATE tran SET transfer_account_id = 0");

				db.execSQL("ALTER TABLE account ADD COLUMN default_tran_status text null");
				db.execSQL("UPDATE account SET default_tran_status = 'Uncleared'");

				db.execSQL("ALTER TABLE account ADD COLUMN exclude_from_total text null");
				db.execSQL("UPDATE account SET exclude_from_total = 'No'");

				db.execSQL("ALTER TABLE category_tag ADD COLUMN amount numeric null");
				db.execSQL("UPDATE category_tag SET amount = 0");

				db.execSQL("ALTER TABLE category_tag ADD COLUMN last_amount numeric null");
				db.execSQL("UPDATE category_tag SET last_amount = 0");

				db.execSQL("ALTER TABLE category_tag ADD COLUMN transfer_account_id numeric null");
				db.execSQL("UPDATE category_tag SET transfer_account_id = 0");

				QIF.makeDataFolders();

				// Skin colours are stored as '#'-prefixed strings, while the category colours in
				// cases 3 and 27 have no '#'.
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Expense','#000000','#0f1007','#ffffff','#ffffff', '#ffffff','#ffffff','#da5449','#ffffff','#f28775','#000000','#643d42')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Income','#000000','#0f1007','#d8e282','#d8e282', '#eef1dd','#99ff00','#c5cf00','#2c3134','#f5f6ca','#2c3134','#c5cf00')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Mova','#000000','#0f1007','#ffcc38','#ffcc38', '#ffffff', '#ffffff','#c7c7ad','#333333','#f2f2d3','#333333','#76766a')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Bullion','#000000','#0f1007','#f8951e','#f8951e', '#b6ada4', '#b6ada4','#f8951e','#1b1610','#fff2df','#2c231a','#c8c8ad')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('EasyMoney','#000000','#0f1007','#d8e282','#d8e282', '#ffffff', '#ffffff' ,'#232410','#d8e282','#eef1dd','#4e5240','#cccc99')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Budget','#000000','#0f1007','#ff9c0b','#ff9c0b', '#ffffff', '#ffffff','#ff9c0b','#212121','#fff2df','#2c231a','#666666')");
				break;

			case 24: // remove split children whose parent no longer exists
				// Removes transactions whose split_id points to a transaction that no longer
				// exists. Rows with split_id 0 or NULL are kept. The step depends on the split_id
				// column added in case 23.
				db.execSQL("DELETE FROM tran WHERE split_id IS NOT NULL AND split_id <> 0 AND split_id NOT IN (SELECT _id FROM tran)");
				break;

			case 25: // sound effects setting
				db.execSQL("ALTER TABLE user_settings ADD COLUMN sound_fx_enabled text");
				db.execSQL("UPDATE user_settings SET sound_fx_enabled = 'Yes'");
				break;

			case 26: // add reminder settings
				db.execSQL("ALTER TABLE user_settings ADD COLUMN add_reminder_time text");
				// Unlike the other added columns, these two declare DEFAULT 0, so rows inserted
				// later without them get 0 rather than NULL.
				db.execSQL("ALTER TABLE user_settings ADD COLUMN add_reminder_days integer default 0");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN last_add_reminder integer default 0");
				db.execSQL("UPDATE user_settings SET add_reminder_time = '20:00'");
				db.execSQL("UPDATE user_settings SET add_reminder_days = 1");
				// The timestamp is spliced in as quoted text. Because the column is declared
				// integer, SQLite's type affinity stores it as an integer. Every existing row then
				// holds the upgrade moment in milliseconds as returned by
				// System.currentTimeMillis.
				db.execSQL("UPDATE user_settings SET last_add_reminder = '"
						+ System.currentTimeMillis() + "'");

				dbUpdate26(db);
				break;

			case 27: // transfer categories color
				// Matches on the name for the locale active during this upgrade, so categories
				// stored under another locale's name are not recoloured. Categories renamed to the
				// underscore names in case 3 also keep their colour.
				db.execSQL("update category set color = '689C30' where name = '"
						+ mCtx.getString(R.string.transfer_inward) + "'");
				db.execSQL("update category set color = 'FF5934' where name = '"
						+ mCtx.getString(R.string.transfer_outward) + "'");
				break;

			case 28:
				fixTransfer(db);
				break;

			case 29:
				DbAdapter.upgrade29(db);
				break;

			case 30:
				fixBolivianoSymbol(db);
				break;

			case 31:
				fixHryvniaSymbolAddTakaAndRial(db);
				break;

			case 32:
				addCurrenciesAndRupeeSymbol(db);
				break;

			case 33:
				moveRetiredCurrencyRates(db);
				break;

			case 34:
				addCategoryAndAccountIcons(db);
				break;

			case 35:
				addMoreCurrencies(db);
				break;

			case 36:
				upgrade36(db);
				break;

			case 37:
				upgrade37(db);
				break;

			case 38:
				upgrade38(db);
				break;
			}
		}
	}
}
