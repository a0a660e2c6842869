/*
 * Maps one currency symbol entry, a currency code, its symbol and a default flag, between the
 * local currency_symbol table and the Dropbox and Firebase field sets. It also holds the SQL that
 * creates that table, and the table's columns match the keys used by impLoad and impToDbValue.
 * Export and import go through the getters and setters. Insert, update and delete pass the object
 * to DbAdapter with TABLE_NAME.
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

public class SCurrencySymbol extends SyncObject {

	public static final String KEY_ID = "_id";
	public static final String KEY_CURRENCY_CODE = "currency_code";
	public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
	public static final String KEY_IS_DEFAULT = "is_default";
	public static final String TABLE_NAME = "currency_symbol";
	/**
	 * Concatenates to: create table currency_symbol (_id integer primary key autoincrement,
	 * currency_code text null, currency_symbol text null, is_default text null); SQLite therefore
	 * assigns _id on insert, matching impToDbValue, which leaves it out. The three data columns
	 * accept null.
	 */
	protected static final String DATABASE_CREATE_TABLE_CURRENCY_SYMBOL = "create table "
			+ TABLE_NAME
			+ " ("
			+ KEY_ID
			+ " integer primary key autoincrement, "
			+ KEY_CURRENCY_CODE
			+ " text null, "
			+ KEY_CURRENCY_SYMBOL
			+ " text null, "
			+ KEY_IS_DEFAULT + " text null);";
	public String currencyCode;
	public String currencySymbol;
	public long id;
	/**
	 * Held as text, matching the is_default text column. getIsDefault passes it through
	 * ensureNotNull, as the other two string getters do for their fields.
	 */
	public String isDefault;

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_CURRENCY_CODE, getCurrencyCode());
		fields.set(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		fields.set(KEY_IS_DEFAULT, getIsDefault());
		return fields;
	}


    @Override
    protected FbxFields expToFirebase(FbxFields fields) {
        fields.set(KEY_CURRENCY_CODE, getCurrencyCode());
        fields.set(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
        fields.set(KEY_IS_DEFAULT, getIsDefault());
        fields.set(KEY_TABLE_NAME, TABLE_NAME);
        return fields;
    }

    public String getCurrencyCode() {
		return ensureNotNull(currencyCode);
	}

	public String getCurrencySymbol() {
		return ensureNotNull(currencySymbol);
	}

	public long getId() {
		return id;
	}

	public String getIsDefault() {
		return ensureNotNull(isDefault);
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec) {
		setCurrencyCode(rec.getString(KEY_CURRENCY_CODE));
		setCurrencySymbol(rec.getString(KEY_CURRENCY_SYMBOL));
		setIsDefault(rec.getString(KEY_IS_DEFAULT));
		return true;
	}

    @Override
    protected boolean impFromFirebase(FbxRecord data) {
        setCurrencyCode(data.getString(KEY_CURRENCY_CODE));
        setCurrencySymbol(data.getString(KEY_CURRENCY_SYMBOL));
        setIsDefault(data.getString(KEY_IS_DEFAULT));
        return true;
    }

    @Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setCurrencyCode(cursor.getString(cursor
				.getColumnIndex(KEY_CURRENCY_CODE)));
		setCurrencySymbol(cursor.getString(cursor
				.getColumnIndex(KEY_CURRENCY_SYMBOL)));
		setIsDefault(cursor.getString(cursor.getColumnIndex(KEY_IS_DEFAULT)));
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_CURRENCY_CODE, getCurrencyCode());
		values.put(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		values.put(KEY_IS_DEFAULT, getIsDefault());
		return values;
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
