/*
 * Maps a project row between the local database and two remote record formats: name, budget,
 * description, color, currency and an activated flag. The persistence hooks pass this object with
 * the project table name to the DbAdapter for the given context. Each load method overwrites all
 * six fields from its source, and each export writes the same six keys; only the FbxFields export
 * adds the table name. The activated flag is written as 1 or 0 in every format and read back as
 * true only for exactly 1.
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

public class SProject extends SyncObject {
	public static final String TABLE_NAME = "project";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_BUDGET = "budget";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_COLOR = "color";
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_ACTIVATED = "activated";


	private String name;
	/**
	 * Budget is handled as a double everywhere: it is read with getDouble from the Cursor and from
	 * both record types, and put or set as a double, so a fractional amount such as 12.5 is not
	 * rounded in this class.
	 */
	private double budget;
	private String description;
	private String color;
	private String currency;
	private boolean activated;

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	@Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected  long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		// Fields are assigned directly. The class has no getters or setters, so these load methods
		// and the matching exports are the only code here that reads or writes them.
		name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
		budget = cursor.getDouble(cursor.getColumnIndex(KEY_BUDGET));
		description  = cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION));
		color = cursor.getString(cursor.getColumnIndex(KEY_COLOR));
		currency = cursor.getString(cursor.getColumnIndex(KEY_CURRENCY));
		// Comparing with 1L maps a stored 1 to true, and 0 or any other number, such as 3, to
		// false.
		activated = cursor.getLong(cursor.getColumnIndex(KEY_ACTIVATED)) == 1L;
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_NAME, name);
		values.put(KEY_BUDGET, budget);
		values.put(KEY_DESCRIPTION, description);
		values.put(KEY_COLOR, color);
		values.put(KEY_CURRENCY, currency);
		// Writes the flag as the int 1 or 0, which matches the comparison with 1 in impLoad.
		values.put(KEY_ACTIVATED, activated ? 1 : 0);

		return values;
	}

	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		fields.set(KEY_NAME, name);
		fields.set(KEY_BUDGET, budget);
		fields.set(KEY_DESCRIPTION, description);
		fields.set(KEY_COLOR, color);
		fields.set(KEY_CURRENCY, currency);
		fields.set(KEY_ACTIVATED, activated ? 1L : 0L);
		fields.set(KEY_TABLE_NAME, TABLE_NAME);

		return  fields;
	}

	@Override
	protected boolean impFromFirebase(FbxRecord fbxRecord) {
		name = fbxRecord.getString(KEY_NAME);
		budget = fbxRecord.getDouble(KEY_BUDGET);
		description = fbxRecord.getString(KEY_DESCRIPTION);
		color = fbxRecord.getString(KEY_COLOR);
		currency = fbxRecord.getString(KEY_CURRENCY);
		activated = fbxRecord.getLong(KEY_ACTIVATED) == 1L;

		return true;
	}

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_NAME, name);
		fields.set(KEY_BUDGET, budget);
		fields.set(KEY_DESCRIPTION, description);
		fields.set(KEY_COLOR, color);
		fields.set(KEY_CURRENCY, currency);
		fields.set(KEY_ACTIVATED, activated ? 1L : 0L);
		return fields;
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord dbxRecord) {
		name = dbxRecord.getString(KEY_NAME);
		budget = dbxRecord.getDouble(KEY_BUDGET);
		description = dbxRecord.getString(KEY_DESCRIPTION);
		color = dbxRecord.getString(KEY_COLOR);
		currency = dbxRecord.getString(KEY_CURRENCY);
		activated = dbxRecord.getLong(KEY_ACTIVATED) == 1L;
		return true;
	}
}
