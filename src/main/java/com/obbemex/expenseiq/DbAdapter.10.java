package com.obbemex.expenseiq;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.listmodels.FavouriteTran;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.tools.currencyexchange.CurrencyPair;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Query helper over mDb. Rows with deleted <> 0 count as removed, and tran and category rows join
 * on uuid, not _id.
 */
public class DbAdapter {
    protected final Context mCtx;
    protected SQLiteDatabase mDb;


    public long getCategoryIdBySingleName(String name) {
        long categoryId = 0;
        // Single quotes are doubled so the name can sit inside a SQL string literal. The result is
        // 0 when no live category has this exact name.
        String query = "SELECT a._id FROM category a WHERE a.deleted = 0 AND name = '" + name.replace("'", "''") + "'";
        Cursor c = mDb.rawQuery(query, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                categoryId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        }

        return categoryId;
    }

    public String[] getCategoryList() {
        Cursor cursor = mDb.rawQuery("SELECT name FROM category where category.deleted = 0 ORDER BY name ASC", null);
        String[] categories;
        ArrayList <String> arrayList = new ArrayList <String> ();

        if (cursor != null) {
            cursor.moveToFirst();

            arrayList.add(cursor.getString(cursor.getColumnIndex("name")));

            while (cursor.isLast() == false) {
                cursor.moveToNext();
                arrayList.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }

        // The array always has one slot more than the rows read, so the localized "others" entry
        // is always last.
        categories = new String[(arrayList.size() + 1)];

        for (int i = 0; i < categories.length - 1; i++) {
            categories[i] = arrayList.get(i);
        }
        categories[categories.length - 1] = mCtx.getString(R.string.others);

        return categories;
    }

    public String[] getCategorySpinnerList() {
        // Subcategories display as "Parent:Child", and the parent is looked up by uuid. Built-in
        // names are filtered out here, and "others" is appended at the end so it appears exactly
        // once.
        Cursor cursor = mDb.rawQuery("SELECT CASE WHEN " + isEmpty( "a.parent_id" ) + " THEN a.name ELSE (SELECT name FROM category WHERE category.deleted = 0" +
                " AND uuid = a.parent_id) || ':' || "
                + "a.name END AS category_name FROM category a WHERE a.deleted = 0 AND "
                + "a.name NOT IN ("
                + "'" + mCtx.getString(R.string.others) + "','"
                + mCtx.getString(R.string.transfer_inward) + "','"
                + mCtx.getString(R.string.split_category_ellipsis) + "','"
                + mCtx.getString(R.string.transfer_outward) + "'"
                + ") ORDER BY category_name ASC", null);
        String[] categories;
        ArrayList <String> arrayList = new ArrayList <String> ();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                arrayList.add(cursor.getString(cursor.getColumnIndex("category_name")));

                while (cursor.isLast() == false) {
                    cursor.moveToNext();
                    arrayList.add(cursor.getString(cursor.getColumnIndex("category_name")));
                }

                cursor.close();
            }
        }

        // The "others" entry is always the last element, even when the query returns no rows.
        categories = new String[(arrayList.size() + 1)];

        for (int i = 0; i < categories.length - 1; i++) {
            categories[i] = arrayList.get(i);
        }
        categories[categories.length - 1] = mCtx.getString(R.string.others);

        return categories;
    }

    public String[] getCategorySpinnerListForXferTran() {
        return new String[] {
                mCtx.getString(R.string.transfer_inward),
                mCtx.getString(R.string.transfer_outward)
        };
    }

    public String[] getCategorySpinnerListWithNew() {
        String[] categories;
        String[] _categories = getCategorySpinnerList();

        // The layout is the spinner list (ending with "others"), then the bracketed transfer
        // entry, then the bracketed new-category entry in the last slot.
        categories = new String[_categories.length + 2];

        for (int i = 0; i < categories.length - 2; i++) {
            categories[i] = _categories[i];
        }

        categories[categories.length - 2] = "[" + mCtx.getString(R.string.transfer_ellipsis) + "]";
        categories[categories.length - 1] = "[" + mCtx.getString(R.string.new_category_ellipsis) + "]";

        return categories;
    }

    public String[] getCategorySpinnerListWithNewAndSplit() {
        return getCategorySpinnerList();
    }

    public String[] getCategorySpinnerListWithoutSplit() {
        String[] categories;
        String[] _categories = getCategorySpinnerList();

        // The three extra slots are outward transfer, inward transfer, then the bracketed
        // new-category entry in the final position.
        categories = new String[_categories.length + 3];

        for (int i = 0; i < categories.length - 3; i++) {
            categories[i] = _categories[i];
        }

        categories[categories.length - 3] = mCtx.getString(R.string.transfer_outward);
        categories[categories.length - 2] = mCtx.getString(R.string.transfer_inward);
        categories[categories.length - 1] = "[" + mCtx.getString(R.string.new_category_ellipsis) + "]";

        return categories;
    }

    public String getCategoryTypeByName(String category) {
        String type = null;
        // The match is on the composed display name, so a subcategory must be passed as
        // "Parent:Child", exactly as getCategorySpinnerList builds it. The result is null when
        // nothing matches.
        String query = "SELECT a.type , CASE WHEN " + isEmpty( "a.parent_id" ) + " THEN a.name ELSE (SELECT name FROM category WHERE category.deleted = 0" +
                " AND uuid = a.parent_id) || ':' || " +
                "a.name END AS category_name FROM category a WHERE a.deleted = 0" +
                " AND category_name = '" + category.replace("'", "''") + "'";

        String TITLE_COLUMN = "type";
        Cursor c = mDb.rawQuery(query, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                type = c.getString(c.getColumnIndex(TITLE_COLUMN));
            }

            c.close();
        }

        return type;
    }

    public String getCategoryUUID(long categoryId) {
        return getUUID("category", categoryId);
    }

    public int getCompletedProjectCount() {
        int count = 0;
        String query;
        Cursor cursor;

        // A project with activated = 0 that is not deleted counts as completed.
        query = "SELECT count(*) as total FROM project where activated = 0 and deleted = 0";

        cursor = mDb.rawQuery(query, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("total"));
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public Context getContext() {
        return mCtx;
    }

    public String getCurrencyByAccountId(long accountId) {
        String query = "SELECT currency FROM account WHERE account.deleted = 0 AND _id = " + accountId;
        String key = "currency";
        Cursor cursor = mDb.rawQuery(query, null);
        // The result stays empty when the account is missing or deleted.
        String currency = "";

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                currency = cursor.getString(cursor.getColumnIndex(key));
            }

            cursor.close();
        }

        return currency;
    }

    public List<String> getCurrencyByCategoryId(long categoryId) {
        List<String> list = new ArrayList<String>();
        String categoryUuid = getCategoryUUID(categoryId);

        // The result is an empty list, with no query, when the id has no uuid.
        if (categoryUuid == null) {
            return list;
        }

        // The filter matches the category itself and its direct children through parent_id.
        // Transactions without an account id are ignored.
        String query = "SELECT DISTINCT currency FROM account WHERE uuid IN " +
                "(SELECT DISTINCT a.account_id FROM Tran a, category b WHERE a.category_id = b.uuid AND (b.uuid = '" + categoryUuid + "' OR b.parent_id = '" + categoryUuid + "') AND (a.account_id IS NOT NULL AND TRIM(a.account_id) <> '') AND a.deleted = 0 AND b.deleted = 0) AND deleted = 0";
        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list.add(cursor.getString(cursor.getColumnIndex("currency")));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public List<String> getCurrencyByPayeeTitle(String title) {
        List<String> list = new ArrayList<String>();

        // A null or empty title returns an empty list without querying.
        if (TextUtils.isEmpty(title)) {
            return list;
        }

        String query = "SELECT DISTINCT currency FROM account WHERE uuid in (SELECT DISTINCT account_id FROM Tran WHERE title = ? AND (account_id IS NOT NULL AND TRIM(account_id) <> '') and tran.deleted = 0) and account.deleted = 0";
        Cursor cursor = mDb.rawQuery(query, new String[]{title});

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list.add(cursor.getString(cursor.getColumnIndex("currency")));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public String[] getCurrencyList() {
        String query = "SELECT currency_code, currency_symbol FROM currency WHERE currency.deleted = 0 ORDER BY currency_code ASC";
        Cursor cursor = mDb.rawQuery(query, null);
        ArrayList<String> arrayList = new ArrayList<String>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Each entry is formatted as "CODE (symbol)".
                arrayList.add(cursor.getString(cursor.getColumnIndex("currency_code")) + " ("
                        + cursor.getString(cursor.getColumnIndex("currency_symbol"))
                        + ")");

                while (!cursor.isLast()) {
                    cursor.moveToNext();
                    arrayList.add(cursor.getString(cursor.getColumnIndex("currency_code")) + " ("
                            + cursor.getString(cursor.getColumnIndex("currency_symbol"))
                            + ")");
                }
            } else {
                // The result is an empty array, not null, when no live currency exists.
                cursor.close();
                return new String[]{};
            }
        } else {
            return new String[]{};
        }

        cursor.close();

        int size = arrayList.size();
        String[] currencies = new String[size];

        for (int i = 0; i < size; i++) {
            currencies[i] = arrayList.get(i);
        }

        return currencies;
    }

    public CurrencyPair getCurrencyPair( String currency ) {
        CurrencyPair pair = new CurrencyPair();
        // String.valueOf turns a null currency into the text "null", so the lookup finds nothing
        // instead of throwing. A new pair is always returned, and it is filled only when a row
        // exists.
        Cursor cursor = mDb.query( "currency_rate", null, "currency='" + String.valueOf( currency ).replace( "'", "''" ) + "'", null, null, null, null );

        if ( cursor != null ) {
            cursor.moveToFirst();

            if ( cursor.isAfterLast() == false ) {
                pair.load( cursor );
                cursor.moveToNext();
            }

            cursor.close();
        }

        return pair;
    }

    public int getCurrencyPairCount() {
        int count = 0;
        // This count has no deleted filter, so every stored rate row is counted.
        Cursor cursor = mDb.rawQuery( "select count(*) from currency_rate", null );

        if ( cursor != null ) {
            cursor.moveToFirst();

            if ( cursor.isAfterLast() == false ) {
                count = cursor.getInt( 0 );
                cursor.moveToNext();
            }

            cursor.close();
        }


        return count;
    }

    public String getCurrencySymbolByCode(String code) {
        String query = "SELECT currency_symbol FROM currency WHERE currency.deleted = 0 AND currency_code = '" + code.replace("'", "''") + "'";
        String symbol = "";
        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                symbol = cursor.getString(cursor.getColumnIndex("currency_symbol"));
            }

            cursor.close();
        }

        return symbol;
    }

    public String getCurrentRepeatText(long id) {
        String repeatText = "";
        // Rows with type 0 are excluded. The text reads "current/max", for example 3/12, and is
        // empty when there is no row.
        Cursor c = mDb.query("repeat", new String[]{
                        "current", "max"
                },
                "_id = ? AND type <> ?",
                new String[]{String.valueOf(id), String.valueOf(0)}, null, null, null);

        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    repeatText = c.getLong(c.getColumnIndex("current"))
                            + "/" +
                            c.getLong(c.getColumnIndex("max"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return repeatText;
    }

    public Cursor getCursor(String table, String where, String[] whereArgs) {
        return mDb.query(table, null, where, whereArgs, null, null, null);
    }

    public SQLiteDatabase getDB() {
        return mDb;
    }

    public List<SyncObject> getDevices() {
        return query( "master_devices", null );
    }

    /**
     * Accepts currency code, e.g. USD EUR
     */
    public float getExchangeRate(String fromCurrency, String toCurrency) {
        float quote = 0.0F;

        // A missing code gives 0. Identical codes give 1 without touching the rate table.
        if (fromCurrency == null || toCurrency == null) {
            return quote;
        }

        if (fromCurrency.equals(toCurrency)) {
            return 1.0F;
        }

        CurrencyPair fromPair = getCurrencyPair(fromCurrency);
        CurrencyPair toPair = getCurrencyPair(toCurrency);

        if (fromPair != null && toPair != null) {
            float intermediateRate = fromPair.getCurrencyRate();
            // Both rates share one base, so the quote is to / from. For example, from 1.25 and to
            // 0.9 gives 0.72.
            quote = toPair.getCurrencyRate() / intermediateRate;
        } else {
            return quote;
        }

        if (quote != 0) {
            return quote;
        }

        return 0.0F;
    }

    public int getExpenseTranCount( long accountId, long categoryId, long fromDate, long toDate, String currency ) {
        // Transfer categories are matched by _id and excluded. The date range is inclusive and
        // covers whole days, from the start of fromDate's day to the end of toDate's day.
        String query =
                "SELECT count(a._id) AS count FROM tran a, category b WHERE a.category_id = b.uuid AND b._id NOT IN (" + Common.INWARD_TRANSFER_CATEGORY_ID + "," + Common.OUTWARD_TRANSFER_CATEGORY_ID + ")" +
                        " AND a.status IN ('C', 'U', 'R') AND tran_date <= " + Common.getEndOfDay(toDate) + " AND tran_date >= " + Common.getStartOfDay(fromDate);

        // Expenditure only for the specified account
        if ( accountId != 0 ) {
            // An accountId of 0 means every live account in the given currency.
            query += " AND a.account_id = '" + getAccountUUID( accountId ) + "'";
        } else {
            query += " AND a.account_id IN (SELECT uuid FROM account WHERE currency = '" + String.valueOf( currency ).replace( "'", "''" ) + "' AND deleted = 0)";
        }

        if ( categoryId != 0 ) {
            String categoryUUID = getCategoryUUID( categoryId );
            // The filter includes direct subcategories through parent_id.
            query += " AND (b.uuid = '" + categoryUUID + "' OR b.parent_id = '" + categoryUUID + "')";
        }

        int count = 0;

        query += " AND a.deleted = 0 AND b.deleted = 0";
        // --- Expenditure will be negative
        query += " AND a.amount < 0 ";
        Cursor cursor = mDb.rawQuery(query, null);


        if ( cursor != null ) {
            cursor.moveToFirst();
            try {
                count = cursor.getInt( cursor.getColumnIndex( "count" ) );
            } finally {
                if ( cursor != null ) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    public List<FavouriteTran> getFavouriteTransactions(int maxRecordCount, long fromDate, long toDate) {
        List<FavouriteTran> list = new ArrayList<FavouriteTran>();
        Cursor cursor = getFavouriteTransactionsCursor(maxRecordCount, fromDate, toDate);

        if (cursor != null) {
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String color = cursor.getString(cursor.getColumnIndex("color"));
                    String icon = cursor.getString( cursor.getColumnIndex("icon"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    long frequency = cursor.getLong(cursor.getColumnIndex("frequency"));
                    FavouriteTran fav = new FavouriteTran(id, color, icon, title, frequency);
                    list.add(fav);
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    public Cursor getFavouriteTransactionsCursor(int maxRecordCount, long fromDate, long toDate) {
        String exclude = getCategoryUUID( Common.INWARD_TRANSFER_CATEGORY_ID );
        String query;

        // Frequency is counted per (title, category) group. Because _id, color and icon are not
        // grouped, SQLite takes them from one row of each group.
        String[] columns = {"t._id", "c.color", "c.icon", "t.title", "count(t._id) as frequency"};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables( "tran t, category c" );
        // Status 'V' is accepted here as well as C, U and R.
        queryBuilder.appendWhere( "status IN ('C', 'V', 'U', 'R') AND " );
        queryBuilder.appendWhere( "t.category_id = c.uuid AND " );
        // Only the inward transfer category is excluded. Outward transfers can still appear.
        queryBuilder.appendWhere( "t.category_id NOT IN ('" + exclude + "')" + " AND " );
        queryBuilder.appendWhere( "((TRIM(t.split_id) = '' OR t.split_id IS NULL) OR ((TRIM(t.split_id) <> '' OR t.split_id IS NOT NULL) AND t.split_id = t.uuid)) AND " );    // exclude split trans except parent
        queryBuilder.appendWhere( "t.tran_date >= " + fromDate + " AND " );
        queryBuilder.appendWhere( "t.tran_date <= " + toDate );


        // The result is the most frequent groups first, at most maxRecordCount of them.
        query = queryBuilder.buildQuery(columns, null, "t.title, t.category_id", null, "frequency DESC", String.valueOf(maxRecordCount));

        Cursor cursor = mDb.rawQuery(query, null);
        return cursor;
    }

    public int getFetchReminderCount() {
        int count = 0;

        // The count is the number of rows fetchReminders(0) returns.
        Cursor cursor = fetchReminders( 0 );

        if ( cursor != null ) {
            try {
                cursor.moveToFirst();
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    public long getFirstTranDate() {
        long firstTransactionDate = 0;

        String query;
        // A tran_date of 0 or NULL is left out, so undated rows cannot become the earliest date.
        query = "SELECT MIN(tran_date) AS "
                + "first_tran_date FROM tran"
                + " WHERE tran_date IS NOT NULL AND tran_date > 0 AND status IN ('C', 'U', 'R') AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
            firstTransactionDate = cursor.getLong(cursor.getColumnIndex("first_tran_date"));
            cursor.close();
        }

        return firstTransactionDate;
    }

    public long getLastTranDate() {
        long lastTransactionDate = 0;

        String query;
        query = "SELECT MIN(tran_date) AS "
                + "last_tran_date FROM tran"
                + " WHERE status IN ('C', 'U', 'R')"
                + " AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
            lastTransactionDate = cursor.getLong(cursor.getColumnIndex("last_tran_date"));
            cursor.close();
        }

        return lastTransactionDate;
    }

    public long getLastTransaction(long accountId, long categoryId, String selectedCurrency) {
        String query;
        long lastTran = 0;

        if (accountId != 0) {
            // An accountId of 0 selects all accounts in selectedCurrency, with no deleted filter
            // on account.
            query = "SELECT min(a.tran_date) as last_transaction FROM tran a, category b" +
                    " WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND " +
                    "a.account_id = " + "'" + getAccountUUID(accountId) + "'";
        } else {
            query = "SELECT min(a.tran_date) as last_transaction FROM tran a, category b" +
                    " WHERE a.status IN ('C', 'U', 'R') AND a.category_id = b.uuid AND " +
                    "a.account_id IN (SELECT uuid FROM account WHERE currency = '" + String.valueOf(selectedCurrency).replace("'", "''") + "')";
        }

        if (categoryId != 0) {
            // This is an exact category match. Unlike getExpenseTranCount, subcategories are not
            // included.
            query += " AND b.uuid = '" + getCategoryUUID(categoryId) + "' ";
        }

        query += " AND a.deleted = 0 AND b.deleted = 0 ";

        query += " ORDER BY a.tran_date ASC";

        Cursor cursor = mDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.isAfterLast() == false) {
                lastTran = cursor.getLong(cursor.getColumnIndex("last_transaction"));
            }

            cursor.close();
        }

        return lastTran;
    }

    public String getMarkPaidMsg( long accountIdToDeduct ) {
        String msg = "";

        if ( accountIdToDeduct != 0 ) {
            // The "[?account_name]" placeholder in the localized text is replaced with the account
            // name.
            msg = mCtx.getString(R.string.mark_paid_op_success_msg).replace( "[?account_name]", getAccountNameById(accountIdToDeduct) );
        } else {
            msg = mCtx.getString(R.string.bill_marked_as_paid );
        }

        return msg;
    }

    public long getMaxTranDate() {
        String query = "SELECT MAX(tran_date) AS "
                + "last_tran_date FROM tran"
                + " WHERE status IN ('C', 'U', 'R')"
                + " AND deleted = 0";

        Cursor cursor = mDb.rawQuery(query, null);
        long maxTransactionDate = 0;

        if (cursor != null) {
            cursor.moveToFirst();
            maxTransactionDate = cursor.getLong(cursor.getColumnIndex("last_tran_date"));
            cursor.close();
        }

        return maxTransactionDate;
    }

    public double[] getMonthlyCashflow( long accountId, long fromDate, long toDate, long categoryId, String selectedCurrency) {
        double[] monthlyDataSet;
        int totalMonths;

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(fromDate);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(toDate);

        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);

        int startMonth = start.get(Calendar.MONTH);
        int endMonth = end.get(Calendar.MONTH);

        // The bucket count spans the calendar months from fromDate to toDate inclusive. For
        // example, month 10 of one year to month 1 of the next gives 12 + 1 - 10 = 3, plus 1,
        // which is 4 buckets.
        int yearGap = endYear - startYear;

        if (yearGap > 0) {
            totalMonths = yearGap * 12;
            totalMonths = totalMonths + endMonth - startMonth;
        } else {
            totalMonths = endMonth - startMonth;
        }

        totalMonths = totalMonths + 1;

        monthlyDataSet = new double[totalMonths];

        for (int i = 0; i < monthlyDataSet.length; i++) {
            monthlyDataSet[i] = 0.0;
        }

        // Start of the month following fromDate; each crossing moves to the next bucket
        Calendar tmpCal = Calendar.getInstance();
        // The boundary starts at the first day of the month after fromDate's month. For a fromDate
        // on the 17th of month 4, it is day 1 of month 5.
        tmpCal.setTimeInMillis(Common.getStartOfDay(fromDate));
        tmpCal.set(Calendar.DAY_OF_MONTH, 1);
        tmpCal.add(Calendar.MONTH, 1);

        Cursor cursor = fetchAllCashflow( accountId, fromDate, toDate, categoryId, selectedCurrency);
        int i = 0;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                i = 0;

                // Rows must arrive in ascending tran_date order, because the bucket index only
                // moves forward as each month boundary is passed.
                for (int row = 0; row < cursor.getCount(); row++) {
                    // A gap of several empty months moves the boundary and the index forward once
                    // per month, so amounts land in their own month's bucket.
                    while (cursor.getLong(cursor.getColumnIndex("tran_date")) >= tmpCal.getTimeInMillis()) {
                        tmpCal.add(Calendar.MONTH, 1);
                        i++;
                    }

                    monthlyDataSet[i] += cursor.getDouble(cursor.getColumnIndex("amount"));

                    // The cursor stays on the last row, and the loop ends through the row count.
                    if (cursor.isLast() == false) {
                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        }

        return monthlyDataSet;
    }

}
