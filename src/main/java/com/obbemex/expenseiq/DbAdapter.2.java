package com.obbemex.expenseiq;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CommentUtils;
import com.obbemex.expenseiq.utils.DeviceID;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access over one SQLite database. Rows point at each other by uuid text, not by _id, so
 * callers turn row ids into uuids before writing links.
 */
public class DbAdapter {

    protected final Context mCtx;
    protected SQLiteDatabase mDb;


    /**
     * Turns account row ids into a quoted uuid list for a SQL IN clause. For ids ["3","7"] the
     * query uses "(3,7)" and the result looks like 'u3','u7'. The order follows the query, not the
     * input, and duplicate ids give one uuid.
     */
    public String accountIdsToAccountUUIDS(List<String> ids) {
        String accountIDStrings = "(" + TextUtils.join(",", ids) + ")";
        String select = "SELECT a.uuid FROM account a " +
                "WHERE a._id in " + accountIDStrings;
        Cursor cursor = mDb.rawQuery(select, null);
        List<String> uuIDs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                uuIDs.add(cursor.getString(cursor.getColumnIndex("uuid")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each uuid is wrapped in single quotes so the result can go straight into an IN list on a
        // text column. With no matches the result is just two quotes.
        return "'" + TextUtils.join("','", uuIDs) + "'";
    }

    /**
     * Stamps every write with the current time in milliseconds. Only new rows get a uuid, and a
     * delete only sets a flag. Calling this again with isNew replaces the uuid already in values.
     */
    public void addSyncContents(ContentValues values, boolean isNew, boolean isDelete) {
        long updated = System.currentTimeMillis();

        values.put(SyncObject.UPDATED, updated);

        if (isNew) {
            String uuID = Utils.uuid();
            values.put(SyncObject.UUID, uuID);
        }

        if (isDelete) {
            values.put(SyncObject.DELETED, 1);
        }
    }

    /**
     * Adds the archived amount to the account's start balance. For example, a start balance of
     * 100.00 and deleted of 25.5 becomes 125.50. Only start_balance and UPDATED are written, so
     * the uuid and deleted flag stay as they are.
     */
    public void adjustBalanceAfterArchive(String accountName, double deleted, StringBuffer sb) {
        long accountID = getAccountID(accountName);
        final Account account = fetchAccountObj(accountID);
        DecimalFormat decFormat = new DecimalFormat();
        // Two fixed decimals in the note, so 5 prints as "5.00".
        decFormat.applyPattern("0.00");
        double balance = account.getStartBalance() + deleted;
        if (sb != null) {
            sb.append("\n");
            sb.append("Note:\n");
            sb.append(account.getName() + "'s balance adjusted from " + decFormat.format(account.getStartBalance()) + " to " + decFormat.format(balance) + "\n");
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("start_balance", balance);
        initialValues.put(SyncObject.UPDATED, System.currentTimeMillis());
        mDb.update("account", initialValues, "_id= " + accountID, null);
    }


    /**
     * Each currency code goes into both currency and currency_symbol with the same symbol. Keep
     * the pairs in step when adding a code. decimal_places is 0, 2 or 3 per currency.
     */
    public static void upgrade29(SQLiteDatabase db) {
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BTC','\u0e3f',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BTC','\u0e3f','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JOD','JD',0,'Y', 3,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JOD','JD','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KES','KSh',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KES','KSh','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KHR','\u17db',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KHR','\u17db','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KWD','K.D.',0,'Y', 3,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KWD','K.D.','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LAK','\u20ad',0,'Y', 0,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LAK','\u20ad','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NGN','\u20a6',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NGN','\u20a6','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('OMR','\ufdfc',0,'Y', 3,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('OMR','\ufdfc','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SDG','\u062c.\u0633.\u200f',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SDG','\u062c.\u0633.\u200f','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XPF','F\u200f',0,'Y', 0,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XPF','F\u200f','Y')");
        db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('UAH','\u200e\u20b4\u200f',0,'Y', 2,'.',',')");
        db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('UAH','\u200e\u20b4\u200f','Y')");
    }

    /**
     * Registers this device once. The device count is read before the insert, so it counts only
     * earlier devices.
     */
    public void checkDeviceID() {
        String deviceId = DeviceID.getDeviceId(mCtx);
        boolean deviceExists = isDeviceIdExists(deviceId);
        if (!deviceExists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_id", deviceId);
            int count = getDeviceCount();
            if (count == 0) {
                // the first registered device becomes the master device.
                contentValues.put("master", 1);
            }
            addSyncContents(contentValues, true, false);
            mDb.insert("master_devices", null, contentValues);
        }
    }


    /**
     * Copies only transactions that are not part of a split; for a split transaction nothing is
     * written. The copy keeps its date and status but carries no repeat, split, reminder or due
     * date link.
     */
    public void copyTran(long tranID) {
        Tran tran = fetchTranObj(tranID);
        if (tran.getSplitId() == 0) {
            createTran(tran.getAccountId(), tran.getPayee(), tran.getAmount(),
                    tran.getRemarks(), tran.getCategoryId(),
                    tran.getTranDate(), tran.getStatus(),
                    0, 0, 0, tran.getPhotoId(),
                    tran.getTransferAccountId(), tran.getProjectId(), 0, 0);
        }
    }

    public long createAccount(Account account) {
        long rowID = createAccount(account.getName(), account.getDescription(),
                account.getStartBalance(), account.getMonthlyBudget(),
                account.getCurrency(), account.getDefaultTranStatus(),
                account.getExcludeFromTotal(), account.getColor(),
                account.getIconIdentifier(), account.isHidden());
        return rowID;
    }

    /**
     * Returns the insert row id, or -1 when SQLiteDatabase.insert fails. No sync columns are added
     * to this row.
     */
    @Nullable
    public long createAccountSetting(long accountId, boolean enabled, boolean showBalance) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_id", accountId);
        contentValues.put("enabled", enabled ? 1 : 0);
        contentValues.put("show_balance", showBalance ? 1 : 0);
        return mDb.insert("account_settings", null, contentValues);
    }

    /**
     * The account and category are stored by uuid, not by row id.
     */
    public long createBudget(long accountID, long categoryID, double amount, String currency) {
        ContentValues initialValues = new ContentValues();
        String categoryUUID = getCategoryUUID(categoryID);
        initialValues.put("account_id", getAccountUUID(accountID));
        initialValues.put("category_id", categoryUUID);
        initialValues.put("amount", amount);
        initialValues.put("currency", currency);
        addSyncContents(initialValues, true, false);
        return mDb.insert("budget", null, initialValues);
    }

    /**
     * The parent is stored by uuid. Returns -1 on SQLException.
     */
    public long createCategory(String name, String description, String color, String type, long parentID, String iconName) {
        String parentUUID = getCategoryUUID(parentID);
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("description", description);
        initialValues.put("color", color);
        initialValues.put("type", type);
        initialValues.put("icon", iconName);
        initialValues.put("parent_id", parentUUID);

        mDb.beginTransaction();
        try {
            addSyncContents(initialValues, true, false);
            long rowID = mDb.insert("category", null, initialValues);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return -1;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * A category id of 0 means no category with this name exists. updated is set 5000 ms ahead of
     * now, so this row is newer than rows stamped at the current time.
     */
    public void createOthersIfNotExists(String name) {
        long id = getCategoryIdBySingleName(name);
        long updatedUTC = System.currentTimeMillis() + 5000;
        if (id == 0) {
            mDb.execSQL("insert into category(name, color, type,uuid, updated) " +
                    "values('" + mCtx.getString(R.string.others) + "','D74F0F', 'E','" + com.obbemex.cloud.utils.Utils.uuid() + "','" + updatedUTC + "')");
        }
    }

    /**
     * Payees live in category_tag, and a new payee starts with amount equal to last_amount. This
     * returns 0 on SQLException, unlike createCategory's -1.
     */
    public long createPayee(String name, long categoryID, double amount) {
        ContentValues initialValues = new ContentValues();
        String categoryUUID = getCategoryUUID(categoryID);
        initialValues.put("category_id", categoryUUID);
        initialValues.put("name", name);
        initialValues.put("last_amount", amount);
        initialValues.put("amount", amount);
        mDb.beginTransaction();
        try {
            addSyncContents(initialValues, true, false);
            long rowID = mDb.insert("category_tag", null, initialValues);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return 0;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * activated is stored as 1 or 0.
     */
    public long createProject(String name, String description, String color, String currency, double budget, boolean activate) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", description);
        values.put("color", color);
        values.put("currency", currency);
        values.put("budget", budget);
        values.put("activated", activate ? 1 : 0);
        mDb.beginTransaction();
        try {
            addSyncContents(values, true, false);
            long rowID = mDb.insert("project", null, values);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return 0;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Creates a reminder and its Open transaction in one database transaction, and inserts or
     * updates the payee named by title. When repeat is non-zero it first writes a Template
     * transaction, a Template reminder and a repeat row that links them. Returns the Open
     * transaction's row id, or -1 after rolling everything back.
     */
    public long createReminder(String title,
                               double amount,
                               String remarks,
                               long categoryID,
                               long dueDate,
                               long reminderDays,
                               long reminderDate,
                               long repeatID,
                               long repeat,
                               long repeatParam,
                               long nextDate,
                               String photoID,
                               long transferAccountId,
                               long type,
                               long max) {
        ContentValues values = new ContentValues();
        String categoryUUID = getCategoryUUID(categoryID);
        String transferAccountUUID = getAccountUUID(transferAccountId);
        values.put("category_id", categoryUUID);
        values.put("transfer_account_id", transferAccountUUID);
        values.put("title", title);
        values.put("amount", amount);
        values.put("remarks", remarks);
        values.put("photo_id", photoID);
        ContentValues values2 = new ContentValues();
        values2.put("repeat_id", getRepeatUUID(repeatID));
        values2.put("title", title);
        values2.put("due_date", dueDate);
        values2.put("reminder_days", reminderDays);
        values2.put("reminder_date", reminderDate);
        String tableName = "";
        // A payee with the same title decides between insert and update.
        Payee payee = fetchPayeeObj(title);
        if (payee == null) {
            tableName = "insert";
        } else {
            tableName = "update";
        }
        mDb.beginTransaction();
        try {
            if (tableName == "insert") {
                // A new payee starts with amount 0 and last_amount set to this amount. Quotes in
                // the title are doubled for the SQL literal.
                mDb.execSQL("INSERT INTO category_tag " +
                        "(category_id, name, amount, last_amount, transfer_account_id, " +
                        SyncObject.UUID + ", " + SyncObject.UPDATED + ")  " +
                        "VALUES " +
                        "('" + categoryUUID + "', '" + title.replace("'", "''") + "',0," + amount + ",'" + transferAccountUUID + "', '" + Utils.uuid() + "', '" + System.currentTimeMillis() + "')");
            } else if (tableName.equals("update")) {
                // An amount becomes the payee's amount only when it repeats the last one. With
                // last_amount 20, a new 20 sets amount to 20, while a new 25 only sets last_amount
                // to 25.
                if (amount == payee.getLastAmount()) {
                    payee.setAmount(amount);
                } else {
                    payee.setLastAmount(amount);
                }
                mDb.execSQL("UPDATE category_tag SET " +
                        "category_id = '" + categoryUUID + "' ,  " +
                        "amount = " + payee.getAmount() + " ,  " +
                        "last_amount = " + payee.getLastAmount() + " ,  " +
                        "transfer_account_id = '" + transferAccountUUID + "' , " +
                        SyncObject.UPDATED + "='" + System.currentTimeMillis() + "' " +
                        " WHERE name ='" + title.replace("'", "''") + "'");
            }
            ContentValues contentRepeat = new ContentValues();
            if (repeat != 0) { // this is a repeat tran
                contentRepeat.put("repeat", repeat);
                contentRepeat.put("repeat_param", repeatParam);
                // The stored next_date is moved back by reminderDays. createRepeatReminder adds
                // reminderDays back to get the due date.
                long nextDate2 = Common.dateAdd(nextDate, reminderDays * -1);
                contentRepeat.put("next_date", nextDate2);
                contentRepeat.put("type", type);
                // A non-zero type counts occurrences. current starts at 1 and the remarks are
                // tagged, for example "(1/12)" when max is 12.
                if (type != 0) {
                    contentRepeat.put("current", 1);
                    String remarks2 = CommentUtils.getInstance().replace(remarks, "(" + 1 + "/" + max + ")");
                    values.put("remarks", remarks2);
                }
                contentRepeat.put("max", max);
                values.put("status", "Template");
                addSyncContents(values, true, false);
                mDb.insert("tran", null, values);
                // The template reminder points at the uuid that addSyncContents just put into
                // values.
                values2.put("tran_id", values.getAsString("uuid"));
                values2.put("status", "Template");
                addSyncContents(values2, true, false);
                mDb.insert("reminder", null, values2);
                contentRepeat.put("reminder_id", values2.getAsString("uuid"));
                addSyncContents(contentRepeat, true, false);
                mDb.insert("repeat", null, contentRepeat);
                // From here on the Active reminder points at the new repeat row, not at repeatID.
                values2.put("repeat_id", contentRepeat.getAsString("uuid"));
            }
            values.put("status", "Open");
            // values is reused, so this call gives the Open transaction a new uuid, different from
            // the template's. Its remarks keep any "(1/max)" tag.
            addSyncContents(values, true, false);
            long rowID = mDb.insert("tran", null, values);

            // The uuid is read back by row id from the row just inserted.
            values2.put("tran_id", getTranUUID(rowID));
            values2.put("status", "Active");
            // values2 is reused as well, so the Active reminder gets its own uuid.
            addSyncContents(values2, true, false);
            mDb.insert("reminder", null, values2);
            mDb.setTransactionSuccessful();
            return rowID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Needs a cursor positioned on a row with the repeat and reminder columns read below. The
     * stored uuids are turned back into ids because createReminder takes ids.
     */
    public void createRepeatReminder(Cursor cursor) {
        String categoryUUID = cursor.getString(cursor.getColumnIndex("category_id"));
        String repeatUUID = cursor.getString(cursor.getColumnIndex("repeat_id"));
        String transferAccountUUID = cursor.getString(cursor.getColumnIndex("transfer_account_id"));
        long categoryID = getCategoryID(categoryUUID);
        long repeatID = getRepeatID(repeatUUID);
        long transferAccountID = getAccountID(transferAccountUUID);

        String title = cursor.getString(cursor.getColumnIndex("title"));
        String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
        double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        long nextDate = cursor.getLong(cursor.getColumnIndex("next_date"));
        long reminderDays = cursor.getLong(cursor.getColumnIndex("reminder_days"));
        // Reverses the reminderDays shift applied when next_date was stored.
        long dueDate = Common.dateAdd(nextDate, reminderDays);
        long repeat = cursor.getLong(cursor.getColumnIndex("repeat"));
        long repeatParam = cursor.getLong(cursor.getColumnIndex("repeat_param"));
        long type = cursor.getLong(cursor.getColumnIndex("type"));
        // In a counted series the tag is current + 1. With current 2 and max 12 the remarks get
        // "(3/12) ".
        if (type != 0) {
            long current = cursor.getLong(cursor.getColumnIndex("current"));
            long max = cursor.getLong(cursor.getColumnIndex("max"));
            remarks = CommentUtils.getInstance().replace(remarks, "(" + (current + 1) + "/" + max + ") ");
        }
        // repeat is 0, so no new template is written. The reminder links to the existing repeat
        // row through repeatID.
        createReminder(title,
                amount,
                remarks,
                categoryID,
                dueDate,
                reminderDays,
                nextDate,
                repeatID,
                0,
                0,
                0,
                "",
                transferAccountID,
                0,
                0);
        // The reminder is written first, and next_date then moves to the occurrence after dueDate,
        // again shifted back by reminderDays.
        ContentValues me = new ContentValues();
        long nextDate2 = Repeat.getNextOccurrenceDate(repeat, repeatParam, dueDate);
        me.put("next_date", Common.dateAdd(nextDate2, reminderDays * -1));
        addSyncContents(me, false, false);
        mDb.update("repeat", me, "_id=" + repeatID, null);
    }

    /**
     * Inserts one occurrence of a repeating transaction and advances that repeat's next_date from
     * the transaction date, both in one database transaction. Widgets are refreshed even when the
     * insert fails.
     */
    public long createRepeatTran(Tran tran, long repeat, long repeatParam) {
        ContentValues values = new ContentValues();

        String accountUUID = getAccountUUID(tran.getAccountId());
        String categoryUUID = getCategoryUUID(tran.getCategoryId());
        String transferAccountUUID = getAccountUUID(tran.getTransferAccountId());
        String repeatUUID = getRepeatUUID(tran.getRepeatId());
        String projectUUID = getProjectUUID(tran.getProjectId());

        values.put("account_id", accountUUID);
        values.put("category_id", categoryUUID);
        values.put("repeat_id", repeatUUID);
        values.put("transfer_account_id", transferAccountUUID);
        // transfer: an outward transfer is converted into the target account's currency
        if (tran.getTransferAccountId() != 0) {
            // Only outward transfers are converted. Inward transfers and plain transactions keep
            // their amount.
            if (tran.getCategoryId() == Common.OUTWARD_TRANSFER_CATEGORY_ID) {
                String fromAccountCurrency = getCurrencyByAccountId(tran.getAccountId());
                String toAccountCurrency = getCurrencyByAccountId(tran.getTransferAccountId());
                double rate = ExchangeRateManager.getExchangeRate(mCtx, fromAccountCurrency, toAccountCurrency);
                // A rate of 0 means no rate was found, and no converted amount is put. With amount
                // 100 and rate 0.9 the stored amount is 90.
                if (rate != 0) {
                    values.put("amount", tran.getAmount() * rate);
                }
            } else {
                values.put("amount", tran.getAmount());
            }
        } else {
            values.put("amount", tran.getAmount());
        }

        values.put("title", tran.getPayee());
        values.put("tran_date", tran.getTranDate());
        values.put("remarks", tran.getRemarks());
        values.put("status", tran.getStatus());
        values.put("project_uuid", projectUUID);

        mDb.beginTransaction();
        try {
            addSyncContents(values, true, false);
            long rowID = mDb.insert("tran", null, values);

            ContentValues values2 = new ContentValues();
            long nextDate = Repeat.getNextOccurrenceDate(repeat, repeatParam, tran.getTranDate());
            values2.put("next_date", nextDate);
            addSyncContents(values2, false, false);
            mDb.update("repeat", values2, "_id=" + tran.getRepeatId(), null);

            mDb.setTransactionSuccessful();
            return rowID;
        } catch (SQLException e) {
            return -1;
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
    }

    /**
     * IF NOT EXISTS makes repeat calls leave existing tables alone. Every table links by text uuid
     * and carries uuid UNIQUE, updated, deleted and sync, so inserting a duplicate uuid fails.
     */
    protected void createTablesV2() {
        // budget
        mDb.execSQL("CREATE TABLE IF NOT EXISTS budget_v2 (" +
                "_id integer primary key autoincrement, " +
                "account_id text null, " +
                "category_id text null, " +
                "amount numeric not null, " +
                "currency text, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // transaction
        mDb.execSQL("CREATE TABLE IF NOT EXISTS tran_v2 (" +
                "_id integer primary key autoincrement, " +
                "account_id text null, " +
                "title text not null, " +
                "amount numeric not null, " +
                "tran_date integer null, " +
                "remarks text not null, " +
                "category_id text null, " +
                "status text null, " +
                "repeat_id text null, " +
                "photo_id text null, " +
                "split_id text null, " +
                "transfer_account_id text null, " +
                "uuid text UNIQUE, " +
                "project_uuid text null, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // category
        mDb.execSQL("CREATE TABLE IF NOT EXISTS category_v2 (" +
                "_id integer primary key autoincrement, " +
                "name text not null, " +
                "description text null, " +
                "color text not null, " +
                "icon text, " +
                "type text null, " +
                "parent_id text, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // category color

        mDb.execSQL("CREATE TABLE IF NOT EXISTS category_color_v2 (" +
                "_id integer primary key autoincrement, " +
                "category_id text null, " +
                "color_code text not null, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // payee
        mDb.execSQL("CREATE TABLE IF NOT EXISTS category_tag_v2 (" +
                "_id integer primary key autoincrement, " +
                "category_id text, " +
                "name text not null, " +
                "amount numeric null, " +
                "last_amount numeric null, " +
                "transfer_account_id text, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // reminder
        mDb.execSQL("CREATE TABLE IF NOT EXISTS reminder_v2 (" +
                "_id integer primary key autoincrement, " +
                "tran_id text not null, " +
                "title text not null, " +
                "due_date integer not null, " +
                "reminder_date integer null, " +
                "reminder_days integer null, " +
                "status text null, " +
                "repeat_id text null, " +
                "payment_date integer, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0);");

        // repeat
        mDb.execSQL("CREATE TABLE IF NOT EXISTS repeat_v2 (" +
                "_id integer primary key autoincrement, " +
                "tran_id text null, " +
                "reminder_id text null, " +
                "next_date integer null, " +
                "repeat integer null, " +
                "repeat_param integer null, " +
                "uuid text UNIQUE, " +
                "updated integer default 0, " +
                "deleted integer default 0, " +
                "sync integer default 0, " +
                "type integer default 0, " +
                "completed integer default 0, " +
                "current integer default 0, " +
                "max integer default 0);");
    }

    /**
     * Wraps createTranWithoutTran in its own database transaction. Returns -1 on SQLException, and
     * widgets are refreshed whether or not the insert succeeded.
     */
    public long createTran(
            long accountID,
            String payee,
            double amount,
            String remarks,
            long categoryID,
            long tranDate,
            String status,
            long repeatId,
            long splitId,
            long reminderId,
            String photoId,
            long transferAccountId,
            long projectId,
            long dueDate,
            long updatedUtc) {
        long rowId;

        mDb.beginTransaction();
        try {
            rowId = createTranWithoutTran(accountID,
                    payee,
                    amount,
                    remarks,
                    categoryID,
                    tranDate,
                    status,
                    repeatId,
                    splitId,
                    reminderId,
                    photoId,
                    transferAccountId,
                    projectId,
                    dueDate,
                    updatedUtc);
            mDb.setTransactionSuccessful();
            return rowId;
        } catch (SQLException e) {
            return -1;
        } finally {
            mDb.endTransaction();
            Common.updateWidgets(mCtx);
        }
    }

}
