package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import java.util.List;

public class DbAdapter {
    protected final Context mCtx;
    protected SQLiteDatabase mDb;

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

}
