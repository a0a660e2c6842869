package com.obbemex.expenseiq;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.obbemex.expenseiq.constants.Common;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class DbAdapter {

	/**
	 * Every query here uses mDb, which must be open before any method is called.
	 */
	protected SQLiteDatabase mDb;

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

	    Cursor cursor = mDb.rawQuery(sql, null);

	    return cursor;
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

}
