/*
 * Maps a reminder row between the local database and two remote record formats. The row holds due,
 * reminder and payment dates as longs, a reminder_days long, transaction and repeat ids as
 * Strings, and status and title text. The storage hooks pass this object with the reminder table
 * name to the DbAdapter for the given context. impLoad and both remote imports set fields through
 * the setters, while impToDbValue and both exports read through the getters, so the getter rules
 * below apply to everything written out.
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

public class SReminder extends SyncObject {
	public static final String TABLE_NAME = "reminder";

	public static final String KEY_ID = "_id";
	public static final String KEY_TRAN_ID = "tran_id";
	public static final String KEY_REMINDER_DAYS = "reminder_days";
	public static final String KEY_REMINDER_DATE = "reminder_date";
	public static final String KEY_DUE_DATE = "due_date";
	public static final String KEY_PAYMENT_DATE = "payment_date";

	public static final String KEY_STATUS = "status";
	public static final String KEY_REPEAT_ID = "repeat_id";
	public static final String KEY_TITLE = "title";

	/**
	 * The date-like values are kept as longs and copied unchanged between formats. Nothing here
	 * converts units or checks ranges, so every source must use the same encoding.
	 */
	private long dueDate, reminderDate, paymentDate, reminderDays;
	private String tranId;
	private String repeat_id;
	private long id;
	private String status, title;

	@Override
	protected long impUpdate(Context context) {
		// No update time is set before this write; the adapter receives only the object's current
		// fields.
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
		// The row's _id is read here, but impToDbValue does not put it back, so here the key
		// column only flows into this object.
		setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
		setDueDate(cursor.getLong(cursor.getColumnIndex(KEY_DUE_DATE)));
		setReminderDate(cursor.getLong(cursor.getColumnIndex(KEY_REMINDER_DATE)));
		setReminderDays(cursor.getLong(cursor.getColumnIndex(KEY_REMINDER_DAYS)));
		setRepeatId(cursor.getString(cursor.getColumnIndex(KEY_REPEAT_ID)));
		setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
		setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		setTranId(cursor.getString(cursor.getColumnIndex(KEY_TRAN_ID)));
		setPaymentDate(cursor.getLong(cursor.getColumnIndex(KEY_PAYMENT_DATE)));
		return true;
	}

	@Override
	protected ContentValues impToDbValue(ContentValues values) {
		values.put(KEY_DUE_DATE, getDueDate());
		values.put(KEY_REMINDER_DATE, getReminderDate());
		values.put(KEY_REMINDER_DAYS, getReminderDays());
		// Write order does not matter: ContentValues is keyed by name, so these writes match
		// impLoad by key, not by position.
		values.put(KEY_REPEAT_ID, getRepeatId());
		values.put(KEY_STATUS, getStatus());
		values.put(KEY_TITLE, getTitle());
		values.put(KEY_TRAN_ID, getTranId());
		values.put(KEY_PAYMENT_DATE, getPaymentDate());

		return values;
	}

	@Override
	protected FbxFields expToFirebase(FbxFields fields) {
		fields.set(KEY_DUE_DATE, getDueDate());
		fields.set(KEY_REMINDER_DATE, getReminderDate());
		fields.set(KEY_REMINDER_DAYS, getReminderDays());
		fields.set(KEY_REPEAT_ID, getRepeatId());
		fields.set(KEY_STATUS, getStatus());
		fields.set(KEY_TITLE, getTitle());
		fields.set(KEY_TRAN_ID, getTranId());
		fields.set(KEY_PAYMENT_DATE, getPaymentDate());
		fields.set(KEY_TABLE_NAME, TABLE_NAME);

		return  fields;
	}

	@Override
	protected boolean impFromFirebase(FbxRecord fbxRecord) {
		setDueDate(fbxRecord.getLong(KEY_DUE_DATE));
		setReminderDate(fbxRecord.getLong(KEY_REMINDER_DATE));
		setReminderDays(fbxRecord.getLong(KEY_REMINDER_DAYS));
		// The repeat and transaction links arrive as Strings from every source, the same type they
		// are stored and exported as.
		setRepeatId(fbxRecord.getString(KEY_REPEAT_ID));
		setStatus(fbxRecord.getString(KEY_STATUS));
		setTitle(fbxRecord.getString(KEY_TITLE));
		setTranId(fbxRecord.getString(KEY_TRAN_ID));
		setPaymentDate(fbxRecord.getLong(KEY_PAYMENT_DATE));
		return true;
	}

	@Override
	protected DbxFields expToDropBoxStore(DbxFields fields) {
		fields.set(KEY_DUE_DATE, getDueDate());
		fields.set(KEY_REMINDER_DATE, getReminderDate());
		fields.set(KEY_REMINDER_DAYS, getReminderDays());
		fields.set(KEY_REPEAT_ID, getRepeatId());
		fields.set(KEY_STATUS, getStatus());
		fields.set(KEY_TITLE, getTitle());
		fields.set(KEY_TRAN_ID, getTranId());
		fields.set(KEY_PAYMENT_DATE, getPaymentDate());
		return fields;
	}

	@Override
	protected boolean impFromDropBoxStore(DbxRecord dbxRecord) {
		setDueDate(dbxRecord.getLong(KEY_DUE_DATE));
		setReminderDate(dbxRecord.getLong(KEY_REMINDER_DATE));
		setReminderDays(dbxRecord.getLong(KEY_REMINDER_DAYS));
		setRepeatId(dbxRecord.getString(KEY_REPEAT_ID));
		setStatus(dbxRecord.getString(KEY_STATUS));
		setTitle(dbxRecord.getString(KEY_TITLE));
		setTranId(dbxRecord.getString(KEY_TRAN_ID));
		setPaymentDate(dbxRecord.getLong(KEY_PAYMENT_DATE));
		return true;
	}

	public long getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(long paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getRepeatId() {
		return repeat_id;
	}

	public void setRepeatId(String repeat) {
		this.repeat_id = repeat;
	}

	public long getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(long reminderDate) {
		this.reminderDate = reminderDate;
	}

	public long getReminderDays() {
		return reminderDays;
	}

	public void setReminderDays(long reminderDays) {
		this.reminderDays = reminderDays;
	}

	public String getTranId() {
		return tranId;
	}

	public void setTranId(String tranId) {
		this.tranId = tranId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStatus() {
		// impToDbValue and both exports call this getter, so they receive the ensureNotNull
		// result. The field itself still holds the raw value given to setStatus by a load or
		// import.
		return ensureNotNull(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		// Same routing as getStatus: writes and exports see ensureNotNull(title), not the raw
		// field.
		return ensureNotNull(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}
}
