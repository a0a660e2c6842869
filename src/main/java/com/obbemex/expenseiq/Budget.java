/*
 * Holds one budget row: an id, a category id, an account id, an amount and a currency string. The
 * public key constants name the columns of the budget table. load copies values from a cursor's
 * current row into the fields through the setters, and the getters hand them back to callers.
 */
package com.obbemex.expenseiq;

import android.database.Cursor;

public class Budget {

    public static final String TABLE_NAME = "budget";

    public static final String KEY_ID = "_id";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CCATEGORY_ID = "ccategory_id";
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_CACCOUNT_ID = "caccount_id";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_CURRENCY = "currency";

    protected long id;
    protected long categoryId;
    protected long accountId;
    protected double amount;
    protected String currency;

    public long getAccountId() {
        return this.accountId;
    }

    public double getAmount() {
        return this.amount;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public String getCurrency() {
        return this.currency;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Reads only the row the cursor is already on, so the caller must position it first. Each
     * column is looked up by name, and a column that is missing (index -1) leaves its field
     * unchanged. The account and category fields come from the caccount_id and ccategory_id
     * columns, not from KEY_ACCOUNT_ID or KEY_CATEGORY_ID.
     */
    public void load(Cursor cursor) {
        int index = -1;
        int idx = cursor.getColumnIndex(KEY_ID);
        if(idx != index) {
            this.setId(cursor.getLong(idx));
        }

        idx = cursor.getColumnIndex(KEY_CACCOUNT_ID);
        if(idx != index) {
            this.setAccountId(cursor.getLong(idx));
        }

        idx = cursor.getColumnIndex(KEY_CCATEGORY_ID);
        if(idx != index) {
            this.setCategoryId(cursor.getLong(idx));
        }

        idx = cursor.getColumnIndex(KEY_AMOUNT);
        if(idx != index) {
            this.setAmount(cursor.getDouble(idx));
        }

        idx = cursor.getColumnIndex(KEY_CURRENCY);
        if(idx != index) {
            this.setCurrency(cursor.getString(idx));
        }
    }

    public void setAccountId(long id) {
        this.accountId = id;
    }

    public void setAmount(double d) {
        this.amount = d;
    }

    public void setCategoryId(long id) {
        this.categoryId = id;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public void setId(long id) {
        this.id = id;
    }

}
