/*
 * Models a budget entry that links an account id and a category id, both kept as strings, to an
 * amount in a currency. It maps onto the budget table, DbxFields/DbxRecord and
 * FbxFields/FbxRecord. Insert, update and delete go through DbAdapter under TABLE_NAME. There is
 * no explicit constructor, so a new object starts with null ids and currency and an amount of 0.
 */
package com.obbemex.expenseiq.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calberen.firebase.models.FbxFields;
import com.calberen.firebase.models.FbxRecord;
import com.obbemex.cloud.models.DbxFields;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.expenseiq.DbAdapter;

public class SBudget extends SyncObject {
    public static final String TABLE_NAME = "budget";
	public static final String KEY_ID = "_id";
	public static final String KEY_ACCOUNT_ID = "account_id";
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CURRENCY = "currency";

	/**
	 * Set from the _id column in impLoad or through setId; none of the export methods write it.
	 */
	protected long id;
	protected String accountId;
	protected String categoryId;
	protected double amount;
	protected String currency;

	/**
	 * Exports the four data fields without the id; unlike the Firebase export, it adds no table
	 * name.
	 */
	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields){
		fields.set(KEY_ACCOUNT_ID,getAccountId());
		fields.set(KEY_CATEGORY_ID,getCategoryId());
		fields.set(KEY_AMOUNT,getAmount());
		fields.set(KEY_CURRENCY,getCurrency());
		return fields;
	}

	/**
	 * Adds KEY_TABLE_NAME so the record names the budget table.
	 */
	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		fields.set(KEY_ACCOUNT_ID,getAccountId());
		fields.set(KEY_CATEGORY_ID,getCategoryId());
		fields.set(KEY_AMOUNT,getAmount());
		fields.set(KEY_CURRENCY,getCurrency());
		fields.set(KEY_TABLE_NAME,TABLE_NAME);
		return fields;
	}

	public String getAccountId() {
		return accountId;
	}
	
	public double getAmount() {
		return amount;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	/**
	 * Passed through ensureNotNull from the base class, unlike the two id getters.
	 */
	public String getCurrency() {
		return ensureNotNull(currency);
	}
	
	public long getId() {
		return id;
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec){
		setAccountId(rec.getString(KEY_ACCOUNT_ID));
		setCategoryId(rec.getString(KEY_CATEGORY_ID));
		setAmount(rec.getDouble(KEY_AMOUNT));
		setCurrency(rec.getString(KEY_CURRENCY));
		return true;
	}

	/**
	 * Reads the same four fields as the DropBox import and always reports success.
	 */
	@Override
	protected boolean impFromFirebase(FbxRecord rec){
		setAccountId(rec.getString(KEY_ACCOUNT_ID));
		setCategoryId(rec.getString(KEY_CATEGORY_ID));
		setAmount(rec.getDouble(KEY_AMOUNT));
		setCurrency(rec.getString(KEY_CURRENCY));
		return true;
	}

	@Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	/**
	 * Each column is optional: getColumnIndex gives -1 when the cursor lacks it, and that field
	 * then keeps its current value. For example, a cursor with only _id and amount sets those two
	 * and leaves account, category and currency untouched.
	 */
	@Override
	protected boolean impLoad(Cursor cursor) {
		final int idIndex = cursor.getColumnIndex(KEY_ID);
		if (idIndex != -1) {
			setId(cursor.getLong(idIndex));
		}

		final int accountIdIndex = cursor.getColumnIndex(KEY_ACCOUNT_ID);
		if (accountIdIndex != -1) {
			setAccountId(cursor.getString(accountIdIndex));
		}

		final int categoryIdIndex = cursor.getColumnIndex(KEY_CATEGORY_ID);
		if (categoryIdIndex != -1) {
			setCategoryId(cursor.getString(categoryIdIndex));
		}

		final int amountIndex = cursor.getColumnIndex(KEY_AMOUNT);
		if (amountIndex != -1) {
			setAmount(cursor.getDouble(amountIndex));
		}

		final int currencyIndex = cursor.getColumnIndex(KEY_CURRENCY);
		if (currencyIndex != -1) {
			setCurrency(cursor.getString(currencyIndex));
		}

		return true;
	}

	/**
	 * Fills the four data columns; the id is left out of values.
	 */
	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_ACCOUNT_ID,getAccountId());
		values.put(KEY_CATEGORY_ID,getCategoryId());
		values.put(KEY_AMOUNT,getAmount());
		values.put(KEY_CURRENCY,getCurrency());
		return values;
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setId(long id) {
		this.id = id;
	}
}
