package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.Utils;

/**
 * Builds SQL for accounts, transactions, payees and reports on mDb. Across these queries,
 * accountId 0 means all accounts in the given currency, and tran ids are local _id values mapped
 * to uuids before filtering.
 */
public class DbAdapter {
    protected final Context mCtx;
    protected SQLiteDatabase mDb;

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

}
