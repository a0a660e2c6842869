package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import com.obbemex.expenseiq.models.AccountSetting;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.L;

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

	protected final Context mCtx;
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

}
