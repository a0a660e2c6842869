package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.tools.currencyexchange.CurrencyExchange;
import java.util.ArrayList;
import java.util.List;

public class DbAdapter {

    protected final Context mCtx;
    protected SQLiteDatabase mDb;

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
}
