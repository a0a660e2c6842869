/*
 * Maps a repeat schedule row between the local database and two remote record formats. The row
 * holds a next date, repeat and repeat_param values, type, max, current and completed longs, and
 * transaction and reminder ids as Strings. The storage hooks pass this object with the repeat
 * table name to the DbAdapter for the given context. Each import sets all nine data fields through
 * setters, and each export reads the same nine through getters; only the FbxFields export adds the
 * table name. _id is loaded from a Cursor but is not written by impToDbValue.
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

public class SRepeat extends SyncObject {
	public static final String TABLE_NAME = "repeat";

	public static final String KEY_ID = "_id";
	public static final String KEY_TRAN_ID = "tran_id";
	public static final String KEY_REMINDER_ID = "reminder_id";
	public static final String KEY_NEXT_DATE = "next_date";
	public static final String KEY_REPEAT = "repeat";
	public static final String KEY_REPEAT_PARAM = "repeat_param";
	/**
	 * The column names for type, max, current and completed are bare words, without the repeat_
	 * prefix the constant names suggest. Queries should use these constants rather than building
	 * names from the constant names.
	 */
	public static final String KEY_REPEAT_TYPE = "type";
	public static final String KEY_REPEAT_MAX = "max";
	public static final String KEY_REPEAT_CURRENT = "current";
	public static final String KEY_REPEAT_COMPLETED = "completed";

	private long id;
	private String tranId;
	private String reminderId;
	private long nextDate;
	private long repeat;
	private long repeatParam;
	private long type;
	private long max;
	private long current;
	/**
	 * completed is a long, not a boolean, and is copied as it is, so any numeric value set is
	 * stored and exported unchanged.
	 */
	private long completed;

	/**
	 * Unlike the KEY_ constants, the table name and the reminder_id, repeat and repeat_param
	 * column names are written as literals here. Renaming TABLE_NAME or those constants does not
	 * change this statement.
	 */
	protected static final String DATABASE_CREATE_TABLE_REPEAT = "create table "
			+ "repeat (" + KEY_ID
			+ " integer primary key autoincrement, "  
			+ KEY_TRAN_ID + " integer null, "
			+ "reminder_id integer null, "
			+ KEY_NEXT_DATE + " integer null"
			+ ", repeat integer null"
			+ ", repeat_param integer null);"
			;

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
		// Each value is found by column name through getColumnIndex, so the order of reads is
		// free; the names need only match those that impToDbValue writes.
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setNextDate(cursor.getLong(cursor.getColumnIndex(KEY_NEXT_DATE)));
		// reminder_id and tran_id are read with getString, so a numeric value stored there comes
		// back as its text; for example, 42 is read as "42".
		setReminderId(cursor.getString(cursor.getColumnIndex(KEY_REMINDER_ID)));
		setRepeat(cursor.getLong(cursor.getColumnIndex(KEY_REPEAT)));
		setRepeatParam(cursor.getLong(cursor.getColumnIndex(KEY_REPEAT_PARAM)));
		setTranid(cursor.getString(cursor.getColumnIndex(KEY_TRAN_ID)));
		setType(cursor.getLong(cursor.getColumnIndex(KEY_REPEAT_TYPE)));
		setCurrent(cursor.getLong(cursor.getColumnIndex(KEY_REPEAT_CURRENT)));
		setMax(cursor.getLong(cursor.getColumnIndex(KEY_REPEAT_MAX)));
		setCompleted(cursor.getLong(cursor.getColumnIndex(KEY_REPEAT_COMPLETED)));
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_NEXT_DATE, getNextDate());
		values.put(KEY_REMINDER_ID, getReminderId());
		values.put(KEY_REPEAT, getRepeat());
		values.put(KEY_REPEAT_PARAM, getRepeatParam());
		values.put(KEY_TRAN_ID, getTranid());
		values.put(KEY_REPEAT_TYPE, getType());
		values.put(KEY_REPEAT_CURRENT, getCurrent());
		values.put(KEY_REPEAT_MAX, getMax());
		values.put(KEY_REPEAT_COMPLETED, getCompleted());

		return values;
	}

	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		fields.set(KEY_NEXT_DATE, getNextDate());
		fields.set(KEY_REMINDER_ID, getReminderId());
		fields.set(KEY_REPEAT, getRepeat());
		fields.set(KEY_REPEAT_PARAM, getRepeatParam());
		fields.set(KEY_TRAN_ID, getTranid());
		fields.set(KEY_REPEAT_TYPE, getType());
		fields.set(KEY_REPEAT_CURRENT, getCurrent());
		fields.set(KEY_REPEAT_MAX, getMax());
		fields.set(KEY_REPEAT_COMPLETED, getCompleted());
		// Only this export tags the record with the table name; expToDropBoxStore writes just the
		// nine data fields.
		fields.set(KEY_TABLE_NAME, TABLE_NAME);

		return  fields;
	}

	@Override
	protected boolean impFromFirebase(FbxRecord fbxRecord) {
		// Sets every data field from the record but not the id, so the local id already on the
		// object is kept.
		setNextDate(fbxRecord.getLong(KEY_NEXT_DATE));
		setReminderId(fbxRecord.getString(KEY_REMINDER_ID));
		setRepeat(fbxRecord.getLong(KEY_REPEAT));
		setRepeatParam(fbxRecord.getLong(KEY_REPEAT_PARAM));
		setTranid(fbxRecord.getString(KEY_TRAN_ID));
		setType(fbxRecord.getLong(KEY_REPEAT_TYPE));
		setCurrent(fbxRecord.getLong(KEY_REPEAT_CURRENT));
		setMax(fbxRecord.getLong(KEY_REPEAT_MAX));
		setCompleted(fbxRecord.getLong(KEY_REPEAT_COMPLETED));
		return true;
	}

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_NEXT_DATE, getNextDate());
		fields.set(KEY_REMINDER_ID, getReminderId());
		fields.set(KEY_REPEAT, getRepeat());
		fields.set(KEY_REPEAT_PARAM, getRepeatParam());
		fields.set(KEY_TRAN_ID, getTranid());
		fields.set(KEY_REPEAT_TYPE, getType());
		fields.set(KEY_REPEAT_CURRENT, getCurrent());
		fields.set(KEY_REPEAT_MAX, getMax());
		fields.set(KEY_REPEAT_COMPLETED, getCompleted());
		return fields;
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord dbxRecord) {
		setNextDate(dbxRecord.getLong(KEY_NEXT_DATE));
		setReminderId(dbxRecord.getString(KEY_REMINDER_ID));
		setRepeat(dbxRecord.getLong(KEY_REPEAT));
		setRepeatParam(dbxRecord.getLong(KEY_REPEAT_PARAM));
		setTranid(dbxRecord.getString(KEY_TRAN_ID));
		setType(dbxRecord.getLong(KEY_REPEAT_TYPE));
		setCurrent(dbxRecord.getLong(KEY_REPEAT_CURRENT));
		setMax(dbxRecord.getLong(KEY_REPEAT_MAX));
		setCompleted(dbxRecord.getLong(KEY_REPEAT_COMPLETED));
		return true;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getNextDate() {
		return nextDate;
	}
	public void setNextDate(long nextDate) {
		this.nextDate = nextDate;
	}
	public String getReminderId() {
		return reminderId;
	}
	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}
	public long getRepeat() {
		return repeat;
	}
	public void setRepeat(long repeat) {
		this.repeat = repeat;
	}
	public String getTranid() {
		return tranId;
	}
	public void setTranid(String tranid) {
		this.tranId = tranid;
	}
	public long getRepeatParam() {
		return repeatParam;
	}
	public void setRepeatParam(long repeatParam) {
		this.repeatParam = repeatParam;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public long getCompleted() {
		return completed;
	}

	public void setCompleted(long completed) {
		this.completed = completed;
	}
}
