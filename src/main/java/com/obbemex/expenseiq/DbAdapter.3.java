package com.obbemex.expenseiq;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.Utils;
import java.util.ArrayList;

public class DbAdapter {

    protected final Context mCtx;
    protected SQLiteDatabase mDb;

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
        return mDb.delete("account_settings", "_id=?", new String[]{String.valueOf(account_id)}) > 0;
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

}
