package com.obbemex.expenseiq;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.repeating.ReminderType;
import com.obbemex.expenseiq.fragments.repeating.RepeatingType;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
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
import java.util.ArrayList;
import java.util.List;

public class DbAdapter {
	protected SQLiteDatabase mDb;
	protected final Context mCtx;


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
}
