/*
 * Maps a passcode row, made of a passcode string and an enabled value, between a SQLite
 * Cursor/ContentValues and the FbxFields/FbxRecord and DbxFields/DbxRecord record types. Insert,
 * update and delete pass this object and the table name to the DbAdapter for the given context and
 * return its long result. Both values are kept and moved as Strings in every direction with no
 * conversion, so the text that is stored comes back unchanged.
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

public class SPasscode extends SyncObject {
	public static final String TABLE_NAME = "passcode";

	public static final String KEY_ID = "_id";
	public static final String KEY_PASSCODE = "passcode";
	public static final String KEY_ENABLED = "enabled";

	/**
	 * These fields are public, so other code can set them without the setters; the getters and
	 * setters add no checks either way.
	 */
	public long _id;
	public String passCode;
	public String enabled;

	@Override
	protected long impInsert(Context context) {
		return DbAdapter.get(context).insert(TABLE_NAME, this);
	}

	@Override
	protected long impUpdate(Context context) {
		return DbAdapter.get(context).update(TABLE_NAME, this);
	}

	@Override
	protected long impDelete(Context context) {
		return DbAdapter.get(context).delete(TABLE_NAME, this);
	}

	@Override
	protected boolean impLoad(Cursor cursor) {
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setPassCode(cursor.getString(cursor.getColumnIndex(KEY_PASSCODE)));
		// enabled is read with getString rather than as a number, so any stored value, such as "1"
		// or "true", is kept as that same text.
		setEnabled(cursor.getString(cursor.getColumnIndex(KEY_ENABLED)));

		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_PASSCODE, getPassCode());
		values.put(KEY_ENABLED, getEnabled());

		return values;
	}

	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		fields.set(KEY_PASSCODE, getPassCode());
		fields.set(KEY_ENABLED, getEnabled());
		// The table name goes only into the FbxFields export; the DbxFields export carries the two
		// values alone.
		fields.set(KEY_TABLE_NAME, TABLE_NAME);

		return fields;
	}

	@Override
	protected boolean impFromFirebase(FbxRecord fbxRecord) {
		setPassCode(fbxRecord.getString(KEY_PASSCODE));
		setEnabled(fbxRecord.getString(KEY_ENABLED));

		return true;
	}

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_PASSCODE, getPassCode());
		fields.set(KEY_ENABLED, getEnabled());

		return fields;
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord dbxRecord) {
		setPassCode(dbxRecord.getString(KEY_PASSCODE));
		setEnabled(dbxRecord.getString(KEY_ENABLED));
		return true;
	}

	public long getId() {
		return _id;
	}

	public void setId(long _id) {
		this._id = _id;
	}

	public String getPassCode() {
		return passCode;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
