package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.listmodels.category.AccountIconEntry;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.models.AccountSetting;
import com.obbemex.tools.currencyexchange.CurrencyExchange;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access over mDb. Rows are soft-deleted, so most queries keep only deleted = 0. Links
 * between tables go through uuid columns, not _id: tran.account_id, budget.account_id and
 * budget.category_id hold the uuid of the referenced row. mCtx supplies localized labels.
 */
public class DbAdapter {

    protected final Context mCtx;
    protected SQLiteDatabase mDb;


    /**
     * Returns 0 for a missing or deleted account, which is the same value as a stored position of
     * 0.
     */
    public long getAccountPosById(long accountId) {
        long accountPos = 0;
        String sql = "SELECT position FROM account WHERE _id = " + accountId + " AND account.deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            if (c.getCount() > 0) {
                c.moveToFirst();
                accountPos = c.getLong(c.getColumnIndex("position"));
            }

            c.close();
        }

        return accountPos;
    }

    @Nullable
    public AccountSetting getAccountSettings(long id) {
        // Lookup by the settings row _id. Returns null when no row matches, and only the first row
        // is read if several do.
        Cursor cursor = mDb.query("account_settings",
                null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);

        AccountSetting accountSetting = null;

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    accountSetting = toAccountSetting(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return accountSetting;
    }

    @Nullable
    public AccountSetting getAccountSettingsByAccountId(long accountId) {
        // Lookup by owning account. Returns null when the account has no settings row. If several
        // exist, only the first is used.
        Cursor cursor = mDb.query("account_settings",
                null, "account_id=?", new String[]{String.valueOf(accountId)}, null, null, null);

        AccountSetting accountSetting = null;

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    accountSetting = toAccountSetting(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return accountSetting;
    }


    public String getAccountUUID(long accountId) {
        return getUUID("account", accountId);
    }

    public List<BaseItemRenderer> getAccountsByProjectId(long id) {
        List<BaseItemRenderer> list = new ArrayList<BaseItemRenderer>();
        // Accounts used by any transaction of the project. tran.account_id and tran.project_uuid
        // hold uuids, so the project _id is mapped to its uuid first.
        String sql = "SELECT * from account a where a.uuid in (SELECT DISTINCT t.account_id " +
                "FROM tran t where t.project_uuid in " +
                "(select p.uuid from project p where p._id = ?))";

        Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(id)});

        c.moveToFirst();

        try {
            while (c.isAfterLast() == false) {

                Account item = new Account();
                item.loadData(c);
                list.add(item);
                c.moveToNext();
            }
        } finally {

            if (c != null)
                c.close();
        }

        return list;
    }

    public String[] getAccountsOverviewCurrencies() {

        String[] list = null;

        String sql = "SELECT DISTINCT currency FROM account WHERE account.deleted = 0"
                + " AND currency IS NOT NULL"
                + " AND currency <> ''";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            int count = c.getCount();

            if (count > 0) {

                list = new String[count];
                c.moveToFirst();

                for (int i = 0; i < count; i++) {

                    list[i] = c.getString(c.getColumnIndex("currency"));

                    // Stepping only while not on the last row keeps the cursor on a valid row for
                    // the final read of the loop.
                    if (c.isLast() == false)
                        c.moveToNext();
                }

                c.close();
            } else {
                c.close();
                // Never returns null. No currencies gives an empty array.
                list = new String[]{};
            }

        } else {
            list = new String[]{};
        }

        return list;
    }

    public List<IconEntry> getAccountsSpinnerIconList() {

        List<IconEntry> list = new ArrayList<IconEntry>();

        String sql = "SELECT name, description, icon, color, currency FROM account"
                + " where account.deleted = 0 ORDER BY name ASC";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            try {

                if (c.getCount() > 0) {

                    c.moveToFirst();
                    list.add(new AccountIconEntry(
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("icon")),
                            c.getString(c.getColumnIndex("color")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("currency"))
                    ));

                    while (c.isLast() == false) {

                        c.moveToNext();
                        list.add(new AccountIconEntry(
                                c.getString(c.getColumnIndex("name")),
                                c.getString(c.getColumnIndex("icon")),
                                c.getString(c.getColumnIndex("color")),
                                c.getString(c.getColumnIndex("description")),
                                c.getString(c.getColumnIndex("currency"))
                        ));
                    }

                }

            } finally {
                c.close();
            }

        }

        return list;
    }

    public List<IconEntry> getAccountsSpinnerIconListByCode(String code) {

        List<IconEntry> list = new ArrayList<IconEntry>();

        String sql = "SELECT name, description, icon, color, currency"
                + " FROM account WHERE account.deleted = 0 AND currency = ? ORDER BY name ASC";

        Cursor c = mDb.rawQuery(sql, new String[]{code});

        if (c != null) {

            try {

                if (c.getCount() > 0) {

                    c.moveToFirst();
                    list.add(new AccountIconEntry(
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("icon")),
                            c.getString(c.getColumnIndex("color")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("currency"))
                    ));

                    while (c.isLast() == false) {

                        c.moveToNext();
                        list.add(new AccountIconEntry(
                                c.getString(c.getColumnIndex("name")),
                                c.getString(c.getColumnIndex("icon")),
                                c.getString(c.getColumnIndex("color")),
                                c.getString(c.getColumnIndex("description")),
                                c.getString(c.getColumnIndex("currency"))
                        ));
                    }

                }

            } finally {
                c.close();
            }

        }

        return list;
    }


    public String[] getAccountsSpinnerList() {

        String[] nameList = getAccountNameList();
        String[] currencyList = getAccountCurrencyArray();

        String[] list = new String[nameList.length + currencyList.length];

        // "All <currency> Accounts" entries come first, followed by the account names
        for (int i = 0; i < currencyList.length; i++) {
            // The label is the localized "all" and "accounts" words around the currency code, for
            // example "All USD Accounts" in English.
            list[i] = mCtx.getString(R.string.all) + " "
                    + currencyList[i] + " " + mCtx.getString(R.string.accounts);
        }

        // Names fill the slots after the currency entries. With 2 currencies and 3 names, list has
        // 5 slots: 0..1 are "All ..." entries, and slots 2..4 take nameList[0..2].
        for (int i = currencyList.length; i < list.length; i++) {
            list[i] = nameList[i - currencyList.length];
        }

        return list;
    }


    public List<IconEntry> getAllAccountsSpinnerIconList() {

        List<IconEntry> list = new ArrayList<IconEntry>();

        String[] currencyList = getAccountCurrencyArray();

        for (int i = 0; i < currencyList.length; i++) {
            // Aggregate entries use a fixed "bank" icon and colour "000000". They come before the
            // individual accounts, the same prefix order as getAccountsSpinnerList.
            list.add(new IconEntry(mCtx.getString(R.string.all) + " "
                    + currencyList[i] + " " + mCtx.getString(R.string.accounts),
                    "bank", "000000")
            );
        }

        List<IconEntry> accountList = getAccountsSpinnerIconList();

        for (IconEntry ie : accountList) {
            list.add(ie);
        }

        return list;
    }

    public List<CurrencyExchange> getAllCurrencyExchanges() {
        List<CurrencyExchange> currencies = new ArrayList<>();
        Cursor c = mDb.query(CurrencyExchange.TABLE_NAME, null, null, null, null, null, null);

        if (c != null) {

            // moveToFirst runs before the count check. With no rows, the loop body is skipped
            // because isAfterLast is already true.
            c.moveToFirst();
            int count = c.getCount();

            if (count > 0) {

                while (!c.isAfterLast()) {
                    CurrencyExchange currencyExchange = new CurrencyExchange();
                    currencyExchange.load(c);

                    currencies.add(currencyExchange);
                    c.moveToNext();
                }

            }

            c.close();

        }
        return currencies;
    }

    public float getArchiveAmountByAccount(String accountId, long dateTimeInMillis) {

        float amount = 0f;

        String sql = "SELECT MAX(amount) AS total FROM tran"
                + " WHERE tran_date IS NOT NULL AND tran_date > 0"
                + " AND status IN ('V', 'C', 'U', 'R')"
                + " AND tran_date < " + dateTimeInMillis;

        // The account is bound as a parameter. The date is a long, so it is concatenated directly.
        sql += " AND account_id = ?";
        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, new String[]{accountId});

        if (c != null) {
            c.moveToFirst();
            amount = c.getFloat(c.getColumnIndex("total"));
            c.close();
        }

        return amount;
    }

    public long getArchiveFirstTranDate(long dateTimeInMillis) {

        long firstTranDate = 0;

        // MIN over no matching rows gives NULL. Transactions without a positive tran_date are
        // ignored.
        String sql = "SELECT MIN(tran_date) AS first_tran_date FROM tran"
                + " WHERE tran_date IS NOT NULL"
                + " AND tran_date > 0"
                + " AND status IN ('V', 'C', 'U', 'R')"
                + " AND tran_date < " + dateTimeInMillis;

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            c.moveToFirst();
            firstTranDate = c.getLong(c.getColumnIndex("first_tran_date"));
            c.close();
        }

        return firstTranDate;


    }

    public long getArchiveLastTranDate(long dateTimeInMillis) {

        long lastTranDate = 0;

        // Covers the same status set as the other archive queries, with transactions strictly
        // before dateTimeInMillis.
        String sql = "SELECT MAX(tran_date) AS last_tran_date FROM tran"
                + " WHERE status IN ('V', 'C', 'U', 'R')"
                + " AND tran_date < " + dateTimeInMillis;

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            c.moveToFirst();
            lastTranDate = c.getLong(c.getColumnIndex("last_tran_date"));
            c.close();
        }

        return lastTranDate;
    }

    public String[] getAutoCompleteList() {
        // Tag names appear once each, sorted. No tags gives an empty array.
        String sql = "SELECT DISTINCT name FROM category_tag WHERE category_tag.deleted = 0"
                + " ORDER BY name ASC";

        Cursor c = mDb.rawQuery(sql, null);
        final ArrayList<String> list = new ArrayList<>();

        if (c != null) {

            c.moveToFirst();
            int size = c.getCount();

            for (int i = 0; i < size; i++) {

                list.add(c.getString(c.getColumnIndex("name")));

                if (c.isLast() == false) {
                    c.moveToNext();
                }
            }

            c.close();

        }

        String[] array = new String[list.size()];

        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * The cursor is returned open, and the caller must close it. It lists the colours no
     * non-deleted category uses, in _id order.
     */
    public Cursor getAvailableColors() {
        String sql = "SELECT color_code FROM category_color WHERE category_color.deleted = 0"
                + " AND color_code NOT IN (SELECT color FROM category"
                + " where category.deleted = 0) ORDER BY _id ASC";

        return mDb.rawQuery(sql, null);

    }


    public double getBalance(List<String> selectedAccountIds, long dateTimeInMillis, String currency) {

        double temp = 0;
        List<String> args = new ArrayList<String>();
        String sql = "SELECT SUM(amount) AS total FROM tran"
                + " WHERE status IN ('C', 'U', 'R')";

        // A dateTimeInMillis of 0 means no date limit. Otherwise the whole given day is included,
        // up to Common.getEndOfDay.
        if (dateTimeInMillis != 0) {
            sql = "SELECT SUM(amount) AS total FROM tran"
                    + " WHERE status IN ('C', 'U', 'R')"
                    + " AND tran_date <= "
                    + Common.getEndOfDay(dateTimeInMillis);

        }

        // Selected ids go into the SQL as a uuid list. An empty list means all accounts of the
        // currency that are not excluded from totals. Only that branch binds a parameter, so args
        // must stay in step with the number of ? placeholders.
        if (selectedAccountIds.size() > 0) {

            sql += " AND account_id in ("
                    + accountIdsToAccountUUIDS(selectedAccountIds) + ")";

        } else {
            sql += " AND account_id"
                    + " IN (SELECT uuid FROM account WHERE "
                    + "exclude_from_total = 'No' AND currency = ?"
                    + ")";
            args.add(currency);
        }

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, args.toArray(new String[0]));

        if (c != null) {
            c.moveToFirst();
            // SUM yields NULL when no transaction matches.
            temp = c.getDouble(c.getColumnIndex("total"));
            c.close();
        }

        // The starting balance is taken for the same selection as the SUM, so both parts cover the
        // same accounts.
        return temp + getStartBalance(selectedAccountIds, currency);
    }

    /**
     * Running balance for one account, by _id. When accountId is 0, it covers every account in the
     * currency whose exclude_from_total is 'No'. The matching starting balance is added on top.
     */
    public double getBalanceAtTran(long accountId, long tranId, long dateTimeInMillis, String currency) {

        double amount = 0;

        long endOfDay = Common.getEndOfDay(dateTimeInMillis);

        long dateTimeBeforeIncludedDate = Common.dateAdd(endOfDay, -1L);
        long endOfTheDateBeforeIncludedDate = Common.getEndOfDay(dateTimeBeforeIncludedDate);

        String sql = "SELECT SUM(amount) AS total FROM tran WHERE status IN ('C', 'U', 'R') AND tran_date <= " + endOfTheDateBeforeIncludedDate;

        sql += " AND (tran_date <= " + endOfDay + " AND _id <= "
                + tranId + ")";

        String[] args;

        if (accountId != 0) {
            sql += " AND account_id = ?";
            // tran.account_id stores the account uuid, so the _id is translated before binding.
            args = new String[]{getAccountUUID(accountId)};
        } else {
            sql += " AND account_id IN (SELECT uuid FROM account"
                    + " WHERE exclude_from_total = 'No'"
                    + " AND currency = ?"
                    + " AND deleted = 0)";
            args = new String[]{currency};
        }

        sql += " AND deleted = 0";

        Cursor c = mDb.rawQuery(sql, args);

        if (c != null) {
            c.moveToFirst();
            amount = c.getDouble(c.getColumnIndex("total"));
            c.close();
        }

        return amount + getStartBalance(accountId, currency);
    }

    public double getBillAmount(long reminderId) {

        // Reads from fetchReminder's row. Returns 0 when no reminder matches.
        Cursor c = fetchReminder(reminderId);

        double amount = 0;

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                amount = c.getDouble(c.getColumnIndex("amount"));
            }

            c.close();
        }

        return amount;
    }

    public String getBillNote(long reminderId) {

        Cursor c = fetchReminder(reminderId);

        // Returns "" when no reminder matches.
        String note = "";

        if (c != null) {

            if (c.getCount() > 0) {
                c.moveToFirst();
                note = c.getString(c.getColumnIndex("remarks"));
            }

            c.close();
        }

        return note;
    }


    public String[] getBudgetCategoryList() {
        String[] list = null;

        // Names of non-deleted categories that have at least one non-deleted budget. A category
        // with several budgets appears once.
        String sql = "SELECT DISTINCT c.name FROM budget"
                + " b , category c " + "WHERE b.category_id"
                + " = c.uuid AND b.deleted"
                + " = 0 AND c.deleted = 0";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            int count = c.getCount();

            if (count > 0) {

                list = new String[count];
                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    list[i] = c.getString(c.getColumnIndex("name"));
                    c.moveToNext();

                }
            } else {
                list = new String[]{};
            }

            c.close();

        } else {
            list = new String[]{};
        }

        return list;
    }

    public int getBudgetCount() {
        // Only non-deleted budgets are counted. Returns 0 when the query yields no row.
        int count = 0;
        Cursor cursor = mDb.rawQuery("SELECT count(_id) as total FROM budget where "
                + "deleted = 0", null);

        try {

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(cursor.getColumnIndex("total"));
                }

                cursor.close();
            }

        } finally {
            // Closes only if the cursor is still open. This covers the path where getCount or
            // getInt throws before the close inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    public String[] getBudgetCurrencyArray() {

        // currencies of the accounts that have budgets, plus the currencies of budgets without an account
        String sqlTemplate = "SELECT DISTINCT currency FROM (";

        sqlTemplate += "SELECT account.currency AS currency FROM account, budget" +
                " WHERE account.deleted = 0 AND budget.deleted = 0 AND budget.account_id = account.uuid" +
                " UNION SELECT currency FROM budget WHERE budget.deleted = 0 AND " + isEmpty("account_id") + " AND currency IS NOT NULL AND currency <> ''";


        // The outer filter also applies to account currencies from the first branch. The outer
        // DISTINCT keeps each currency once across both branches.
        sqlTemplate += ") WHERE currency IS NOT NULL AND currency <> ''";


        Cursor c = mDb.rawQuery(sqlTemplate, null);

        String[] list = null;
        if (c != null) {
            int count = c.getCount();

            if (count > 0) {

                list = new String[count];
                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    list[i] = c.getString(c
                            .getColumnIndex("currency"));

                    if (c.isLast() == false)
                        c.moveToNext();
                }
                c.close();
            } else {
                c.close();
                list = new String[]{};
            }
        } else {
            list = new String[]{};
        }

        return list;
    }


    public ArrayList<String> getBudgetCurrencyList() {

        ArrayList<String> list = new ArrayList<>();
        String sql = "SELECT DISTINCT currency FROM (";
        sql += "SELECT account.currency AS currency FROM account, budget" +
                " WHERE account.deleted = 0 AND budget.deleted = 0 AND budget.account_id = account.uuid" +
                " UNION SELECT currency FROM budget WHERE budget.deleted = 0 AND " + isEmpty("account_id") + " AND currency IS NOT NULL AND currency <> ''";

        // Same query as getBudgetCurrencyArray. Keep the two in step.
        sql += ") WHERE currency IS NOT NULL AND currency <> ''";


        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            int count = c.getCount();

            if (count > 0) {

                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    list.add(c.getString(c.getColumnIndex("currency")));

                    if (c.isLast() == false)
                        c.moveToNext();
                }
            }

            c.close();
        }

        return list;
    }


    public String getBudgetUUID(long id) {
        return getUUID("budget", id);
    }

    /**
     * Never returns null. A Category is created even when fetchCategory finds nothing, and its
     * contents then depend on load.
     */
    public Category getCategory(long id) {
        Cursor c = fetchCategory(id);
        Category category = new Category();

        try {
            category.load(c);
        } finally {

            if (c != null)
                c.close();
        }

        return category;
    }

    public String getCategoryById(long id) {
        String name = "";

        // Returns "" when the category is missing or deleted.
        String sql = "SELECT name FROM category WHERE category.deleted = 0 AND _id = " + id;

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {

            if (c.getCount() > 0) {

                c.moveToFirst();
                name = c.getString(c.getColumnIndex("name"));
            }

            c.close();

        }

        return name;
    }

    public Category getCategoryByName(String name) {
        // Goes through the full-name lookup, so name follows the "parent:child" rule. An unknown
        // name reaches fetchCategory with id 0.
        Cursor cursor = fetchCategory(getCategoryIdByName(name));
        Category category = new Category();

        if (cursor != null) {
            category.load(cursor);
            cursor.close();
        }

        return category;
    }

    public long getCategoryByTag(String tag) {

        long categoryId = 0;

        String sql = "SELECT b._id FROM category_tag a, "
                + "category b WHERE a.deleted = 0 AND b.deleted = 0 AND a.category_id ="
                + " b.uuid AND a.name = '" + tag.replace("'", "''") + "'";

        Cursor c = mDb.rawQuery(sql, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                categoryId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        }

        return categoryId;
    }

    public String getCategoryFullNameById(long id) {

        String name = "";

        // sub categories are shown as "parent:child"
        String sql = "SELECT CASE WHEN " + isEmpty("a.parent_id") + " THEN a."
                + "name ELSE (SELECT name FROM category WHERE "
                + "category.deleted = 0 AND uuid"
                + " = a.parent_id) || ':' || a."
                + "name END AS name"
                + " FROM category a WHERE a.deleted = 0 AND a."
                + "_id = " + id;

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            // Returns "" when the category is missing or deleted. A sub category comes back joined
            // to its parent's name.
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("name"));
            }

            c.close();
        }

        return name;
    }

    public long getCategoryID(String uuid) {
        return getID("category", uuid);
    }

    public List<IconEntry> getCategoryIconSpinnerList() {

        String sql = "SELECT CASE WHEN " + isEmpty("a.parent_id") + " THEN a."
                + "name ELSE (SELECT name FROM category"
                + " WHERE category.deleted = 0 AND "
                + "uuid = a.parent_id"
                + ") || ':' || a.name END AS "
                + "category_name, a.color, a.icon, a."
                + "type FROM category a WHERE a.deleted = 0 "
                + "AND a.name NOT IN ('" + mCtx.getString(R.string.others) + "','"
                + mCtx.getString(R.string.transfer_inward) + "','"
                + mCtx.getString(R.string.split_category_ellipsis)
                + "','" + mCtx.getString(R.string.transfer_outward) + "') ORDER BY "
                + "category_name ASC";

        Cursor c = mDb.rawQuery(sql, null);

        List<IconEntry> list = new ArrayList<IconEntry>();

        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            list.add(new IconEntry(
                    c.getString(c.getColumnIndex("category_name")),
                    c.getString(c.getColumnIndex("icon")),
                    c.getString(c.getColumnIndex("color")),
                    c.getString(c.getColumnIndex("type"))
            ));

            while (c.isLast() == false) {

                c.moveToNext();
                list.add(new IconEntry(
                        c.getString(c.getColumnIndex("category_name")),
                        c.getString(c.getColumnIndex("icon")),
                        c.getString(c.getColumnIndex("color")),
                        c.getString(c.getColumnIndex("type"))
                ));

            }

            c.close();
        }

        // "Others" is always appended last, even when no category rows exist, so the list is never
        // empty.
        list.add(new IconEntry(mCtx.getString(R.string.others), "", ""));

        return list;

    }


    public List<IconEntry> getCategoryIconSpinnerListWithNewAndSplit() {
        return getCategoryIconSpinnerList();
    }

    public long getCategoryIdByName(String name) {
        long id = 0;

        String sql = "SELECT a._id, CASE WHEN " + isEmpty("a.parent_id") + " THEN a."
                + "name ELSE (SELECT name FROM category WHERE "
                + "category.deleted = 0 AND uuid = a."
                + "parent_id) || ':' || a.name END AS category_name"
                + " FROM category a WHERE a.deleted = 0 AND "
                + "category_name = '" + name.replace("'", "''") + "'";

        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        }

        return id;

    }
}
