/*
 * Maps one tag of a category between the local category_tag table and the Dropbox and Firebase
 * field sets. A tag holds a name, two double amounts and a transfer account id. Export methods
 * read through the getters, and the import and load methods write through the setters. Persistence
 * calls hand the object to DbAdapter with TABLE_NAME. Only impLoad touches id; no remote import or
 * export carries it.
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

public class SCategoryTag extends SyncObject {

	public static final String KEY_ID = "_id";
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_LAST_AMOUNT = "last_amount";
	public static final String KEY_TRANSFER_ACCOUNT_ID = "transfer_account_id";
	public static final String TABLE_NAME = "category_tag";

	private long id;
	private String categoryId;
	private String name;
	/**
	 * amount and lastAmount are primitive doubles, so they start at 0.0 and can never be null. A
	 * tag whose amounts were never set exports 0.0 for both.
	 */
	private double amount;
	private double lastAmount;
	private String transferAccountId;

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_CATEGORY_ID, getCategoryId());
		fields.set(KEY_NAME, getName());
		fields.set(KEY_AMOUNT, getAmount());
		fields.set(KEY_LAST_AMOUNT, getLastAmount());
		fields.set(KEY_TRANSFER_ACCOUNT_ID, getTransferAccountId());
		return fields;
	}

    @Override
    protected FbxFields expToFirebase(FbxFields fields) {
        fields.set(KEY_CATEGORY_ID, getCategoryId());
        fields.set(KEY_NAME, getName());
        fields.set(KEY_AMOUNT, getAmount());
        fields.set(KEY_LAST_AMOUNT, getLastAmount());
        fields.set(KEY_TRANSFER_ACCOUNT_ID, getTransferAccountId());
        fields.set(KEY_TABLE_NAME, TABLE_NAME);
        return fields;
    }

    public double getAmount() {
		return amount;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public long getId() {
		return id;
	}

	public double getLastAmount() {
		return lastAmount;
	}

	public String getName() {
		return ensureNotNull(name);
	}

	public String getTransferAccountId() {
		return transferAccountId;
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec) {
		setCategoryId(rec.getString(KEY_CATEGORY_ID));
		setName(rec.getString(KEY_NAME));
		setAmount(rec.getDouble(KEY_AMOUNT));
		setLastAmount(rec.getDouble(KEY_LAST_AMOUNT));
		setTransferAccountId(rec.getString(KEY_TRANSFER_ACCOUNT_ID));
		return true;
	}

    @Override
    protected boolean impFromFirebase(FbxRecord data) {
        setCategoryId(data.getString(KEY_CATEGORY_ID));
        setName(data.getString(KEY_NAME));
        setAmount(data.getDouble(KEY_AMOUNT));
        setLastAmount(data.getDouble(KEY_LAST_AMOUNT));
        setTransferAccountId(data.getString(KEY_TRANSFER_ACCOUNT_ID));
        return true;
    }

    @Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
		setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
		setAmount(cursor.getDouble(cursor.getColumnIndex(KEY_AMOUNT)));
		setLastAmount(cursor.getDouble(cursor.getColumnIndex(KEY_LAST_AMOUNT)));
		setTransferAccountId(cursor.getString(cursor
				.getColumnIndex(KEY_TRANSFER_ACCOUNT_ID)));
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_CATEGORY_ID, getCategoryId());
		values.put(KEY_NAME, getName());
		values.put(KEY_AMOUNT, getAmount());
		values.put(KEY_LAST_AMOUNT, getLastAmount());
		values.put(KEY_TRANSFER_ACCOUNT_ID, getTransferAccountId());
		return values;
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastAmount(double lastAmount) {
		this.lastAmount = lastAmount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTransferAccountId(String transferAccountId) {
		this.transferAccountId = transferAccountId;
	}
}
