package com.obbemex.expenseiq;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CommentUtils;
import com.obbemex.expenseiq.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class DbAdapter {

    protected final Context mCtx;
    protected SQLiteDatabase mDb;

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
}
