/*
 * Maps one currency's display settings between the local currency table and the Dropbox and
 * Firebase field sets. The settings are code, symbol, decimal places, decimal and group
 * separators, a default flag and placement. The exp hooks read every value through the getters,
 * and the imp and load hooks write through the setters. Insert, update and delete give the whole
 * object to DbAdapter with TABLE_NAME. The local _id moves only from a Cursor into id and is never
 * exported.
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

public class SCurrency extends SyncObject {

	public static final String KEY_ID = "_id";
	public static final String KEY_CURRENCY_CODE = "currency_code";
	public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
	public static final String KEY_DECIMAL_PLACES = "decimal_places";
	public static final String KEY_DECIMAL_SEPARATOR = "decimal_separator";
	public static final String KEY_GROUP_SEPARATOR = "group_separator";
	public static final String KEY_IS_DEFAULT = "is_default";
	public static final String KEY_PLACEMENT = "placement";
	public static final String TABLE_NAME = "currency";
	/**
	 * These fields are public, so code can read or set them directly, bypassing the ensureNotNull
	 * in the string getters.
	 */
	public String currencyCode;
	public String currencySymbol;
	/**
	 * A primitive long, carried as a number in every store. It defaults to 0, so an object built
	 * without calling setDecimalPlaces exports 0.
	 */
	public long decimalPlaces;
	public String decimalSeparator;
	public String groupSeparator;
	public long id;
	/**
	 * Held as a String rather than a boolean and carried as text everywhere. No code here
	 * interprets its value.
	 */
	public String isDefault;
	public String placement;

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_CURRENCY_CODE, getCurrencyCode());
		fields.set(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		fields.set(KEY_DECIMAL_PLACES, getDecimalPlaces());
		fields.set(KEY_DECIMAL_SEPARATOR, getDecimalSeparator());
		fields.set(KEY_GROUP_SEPARATOR, getGroupSeparator());
		fields.set(KEY_IS_DEFAULT, getIsDefault());
		fields.set(KEY_PLACEMENT, getPlacement());
		return fields;
	}

    @Override
    protected FbxFields expToFirebase(FbxFields fields) {
        fields.set(KEY_CURRENCY_CODE, getCurrencyCode());
        fields.set(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
        fields.set(KEY_DECIMAL_PLACES, getDecimalPlaces());
        fields.set(KEY_DECIMAL_SEPARATOR, getDecimalSeparator());
        fields.set(KEY_GROUP_SEPARATOR, getGroupSeparator());
        fields.set(KEY_IS_DEFAULT, getIsDefault());
        fields.set(KEY_PLACEMENT, getPlacement());
        fields.set(KEY_TABLE_NAME, TABLE_NAME);
        return fields;
    }

    public String getCurrencyCode() {
		return ensureNotNull(currencyCode);
	}

	public String getCurrencySymbol() {
		return ensureNotNull(currencySymbol);
	}

	public long getDecimalPlaces() {
		return decimalPlaces;
	}

	public String getDecimalSeparator() {
		return ensureNotNull(decimalSeparator);
	}

	public String getGroupSeparator() {
		return ensureNotNull(groupSeparator);
	}

	public long getId() {
		return id;
	}

	public String getIsDefault() {
		return ensureNotNull(isDefault);
	}

	public String getPlacement() {
		return ensureNotNull(placement);
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord rec) {
		setCurrencyCode(rec.getString(KEY_CURRENCY_CODE));
		setCurrencySymbol(rec.getString(KEY_CURRENCY_SYMBOL));
		setDecimalPlaces(rec.getLong(KEY_DECIMAL_PLACES));
		setDecimalSeparator(rec.getString(KEY_DECIMAL_SEPARATOR));
		setGroupSeparator(rec.getString(KEY_GROUP_SEPARATOR));
		setIsDefault(rec.getString(KEY_IS_DEFAULT));
		setPlacement(rec.getString(KEY_PLACEMENT));
		return true;
	}

    @Override
    protected boolean impFromFirebase(FbxRecord data) {
        setCurrencyCode(data.getString(KEY_CURRENCY_CODE));
        setCurrencySymbol(data.getString(KEY_CURRENCY_SYMBOL));
        setDecimalPlaces(data.getLong(KEY_DECIMAL_PLACES));
        setDecimalSeparator(data.getString(KEY_DECIMAL_SEPARATOR));
        setGroupSeparator(data.getString(KEY_GROUP_SEPARATOR));
        setIsDefault(data.getString(KEY_IS_DEFAULT));
        setPlacement(data.getString(KEY_PLACEMENT));
        return true;
    }

    @Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setCurrencyCode(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_CODE)));
		setCurrencySymbol(cursor.getString(cursor
				.getColumnIndex(KEY_CURRENCY_SYMBOL)));
		setDecimalPlaces(cursor.getLong(cursor
				.getColumnIndex(KEY_DECIMAL_PLACES)));
		setDecimalSeparator(cursor.getString(cursor
				.getColumnIndex(KEY_DECIMAL_SEPARATOR)));
		setGroupSeparator(cursor.getString(cursor
				.getColumnIndex(KEY_GROUP_SEPARATOR)));
		setIsDefault(cursor.getString(cursor
				.getColumnIndex(KEY_IS_DEFAULT)));
		setPlacement(cursor.getString(cursor
				.getColumnIndex(KEY_PLACEMENT)));
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_CURRENCY_CODE, getCurrencyCode());
		values.put(KEY_CURRENCY_SYMBOL, getCurrencySymbol());
		values.put(KEY_DECIMAL_PLACES, getDecimalPlaces());
		values.put(KEY_DECIMAL_SEPARATOR, getDecimalSeparator());
		values.put(KEY_GROUP_SEPARATOR, getGroupSeparator());
		values.put(KEY_IS_DEFAULT, getIsDefault());
		values.put(KEY_PLACEMENT, getPlacement());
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

	public void setDecimalPlaces(long decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public void setGroupSeparator(String groupSeparator) {
		this.groupSeparator = groupSeparator;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}
}
