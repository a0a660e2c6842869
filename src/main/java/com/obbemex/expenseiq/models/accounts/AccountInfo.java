/*
 * Holds one account's stored details plus display values, and acts as a list row of the ACCOUNT
 * view type whose item ID is the row ID. Values come either from the full constructor or from
 * load, which copies one database row out of a Cursor by column name.
 */
package com.obbemex.expenseiq.models.accounts;

import android.database.Cursor;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class AccountInfo extends BaseItemRenderer {
	
	private String accountName;
	private long rowId;
	private double budget, startBalance, amount;
	private String code, desc, addDesc;
	private boolean isNAN = false;
	private int numOfAccount;
	private boolean isExclude;
	private String color;
    private String iconIdentifier;
	
	/**
	 * Starts the description and name as empty strings; every other field keeps its Java default
	 * of null, 0 or false.
	 */
	public AccountInfo() {
		desc = "";
		accountName = "";
	}

	/**
	 * Sets every field except the additional description, NAN flag and account count, which stay
	 * at their defaults.
	 */
	public AccountInfo(long mRowId, String mCode, double mBudget, String mDesc, String mAccountName,
                       double mStartBalance, double mAmount, boolean isExclude, String color,String iconIdentifier) {

		this.rowId = mRowId;
		this.code = mCode;
		this.budget = mBudget;
		this.desc = mDesc;
		this.accountName = mAccountName;
		this.startBalance = mStartBalance;
		this.amount = mAmount;
		this.isExclude = isExclude;
		this.color = color;
        this.iconIdentifier = iconIdentifier;
	}

	/**
	 * Reads the row the cursor currently points at, so the cursor must already be positioned on
	 * it. Amount, additional description, NAN flag, account count and exclude flag are not read
	 * here, so they keep whatever values they had.
	 */
	public void load(Cursor c) {

		setCode(c.getString(c.getColumnIndex("currency")));
		setRowId(c.getLong(c.getColumnIndex("_id")));
		setBudget(c.getDouble(c.getColumnIndex("monthly_budget")));
		setDesc(c.getString(c.getColumnIndex("description")));
		setAccountName(c.getString(c.getColumnIndex("name")));
		setStartBalance(c.getDouble(c.getColumnIndex("start_balance")));

		setColor(c.getString(c.getColumnIndex("color")));
        setIconIdentifier(c.getString(c.getColumnIndex("icon")));
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return accountName;
	}


	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public double getBudget() {
		return budget;
	}

	public void setBudget(double budget) {
		this.budget = budget;
	}

	public double getStartBalance() {
		return startBalance;
	}

	public void setStartBalance(double startBalance) {
		this.startBalance = startBalance;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddDesc() {
		return addDesc;
	}

	public void setAddDesc(String addDesc) {
		this.addDesc = addDesc;
	}

    /**
     * Uses the database row ID, so list item IDs follow the stored accounts.
     */
    @Override
	public long getItemId() {
		return rowId;
	}
	
	public boolean isNAN() {
		return isNAN;
	}

	public void setNAN(boolean isNAN) {
		this.isNAN = isNAN;
	}

	public boolean isExclude() {
		return isExclude;
	}

	public void setExclude(boolean isExclude) {
		this.isExclude = isExclude;
	}
	
	public int getNumOfAccount() {
		return numOfAccount;
	}

	public void setNumOfAccount(int numOfAccount) {
		this.numOfAccount = numOfAccount;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	public int getItemViewType(){
        return ListType.ACCOUNT;
    }

    public String getIconIdentifier() {
        return iconIdentifier;
    }

    public void setIconIdentifier(String iconIdentifier) {
        this.iconIdentifier = iconIdentifier;
    }

}
