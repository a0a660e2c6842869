package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Query helpers over the tran, category, account, repeat, reminder and project tables. Rows refer
 * to each other by uuid text columns. The "c"-prefixed aliases map those uuids back to local _id
 * values for callers that work with ids.
 */
public class DbAdapter {

	protected SQLiteDatabase mDb;
	protected final Context mCtx;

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
}
