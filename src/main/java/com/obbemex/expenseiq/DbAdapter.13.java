package com.obbemex.expenseiq;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.DeviceID;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class DbAdapter {

	protected final Context mCtx;
	protected SQLiteDatabase mDb;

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

}
