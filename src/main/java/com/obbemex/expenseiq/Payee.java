/*
 * Plain data holder for a payee: a name, a linked category, a transfer account and two amounts,
 * with only getters and setters. The string constants name the table and columns used for storage.
 * Some columns, such as the category name, KEY_CCATEGORY_ID and KEY_CTRANSFER_ACCOUNT_ID, have no
 * matching field here.
 */
package com.obbemex.expenseiq;

public class Payee {
    public static final String TABLE_NAME = "category_tag";
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_TRANSFER_ACCOUNT_ID = "transfer_account_id";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_LAST_AMOUNT = "last_amount";
    public static final String KEY_CCATEGORY_ID = "ccategory_id";
    public static final String KEY_CTRANSFER_ACCOUNT_ID = "ctransfer_account_id";
    /**
     * Package-private, so classes in this package can set these fields without the setters. The
     * numbers default to 0 and the name to null until set.
     */
    long categoryId;
    double amount;
    double lastAmount;
    String name;
    long transferAccountId;

    public Payee() {
    }

    public double getAmount() {
        return amount;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public String getName() {
        return name;
    }

    public long getTransferAccountId() {
        return transferAccountId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTransferAccountId(long transferAccountId) {
        this.transferAccountId = transferAccountId;
    }
}
