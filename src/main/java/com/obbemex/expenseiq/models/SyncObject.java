/*
 * Base for records kept both in local SQLite and in two cloud stores. Its final template methods
 * handle the shared sync state (uuid, deleted flag, updated timestamp and a local-only sync flag),
 * then delegate to abstract hooks that each subclass fills with its own columns. Booleans are
 * encoded as "1" or "0". The sync flag is written and read only locally, never sent to the cloud.
 */
package com.obbemex.expenseiq.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calberen.firebase.models.FbxFields;
import com.calberen.firebase.models.FbxRecord;
import com.obbemex.cloud.models.DbxFields;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.expenseiq.utils.Utils;

public abstract class SyncObject{


	public static String UUID = "uuid";
	public static String DELETED="deleted";
	public static String UPDATED = "updated";
	public static String SYNC ="sync";
	public static String SYNC_STATUS ="sync_status";
	public static String KEY_TABLE_NAME ="table_name";

	protected String mUuid;
	protected boolean mDeleted;
	protected long mUpdated;
	protected boolean mSync;

	/**
	 * A new object gets a fresh uuid and updated 0, and is neither deleted nor synced.
	 */
	public SyncObject(){

		 this.mUuid = Utils.uuid();
		 this.mUpdated = 0;
		 this.mDeleted = false;
		 this.mSync = false;

	}
	public SyncObject(String uuid,long updated, boolean deleted){

		 this.mUuid = uuid;
		 this.mUpdated = updated;
		 this.mDeleted = deleted;
		 this.mSync = false;
	}

	public final long insert(Context context){
		return impInsert(context);
	}
	public final long update(Context context){
		return impUpdate(context);
	}
	/**
	 * Marks the object deleted and stamps it with the current time before calling impDelete, so
	 * the hook receives an object that is already deleted.
	 */
	public final long delete(Context context){
		setUpdated(System.currentTimeMillis());
		setDeleted(true);
		return impDelete(context);
	}
	/**
	 * The cursor must include uuid, updated, deleted and sync in addition to the subclass's own
	 * columns.
	 */
	public final boolean load(Cursor c){

		this.mUuid = c.getString(c.getColumnIndex(UUID));
		this.mUpdated = c.getLong(c.getColumnIndex(UPDATED));
		// Only a stored value of 1 counts as true. 0 or any other number reads as false.
		this.mDeleted = c.getInt(c.getColumnIndex(DELETED)) == 1 ? true: false;
		this.mSync = c.getInt(c.getColumnIndex(SYNC)) == 1 ? true: false;
		return impLoad(c);

	}
	public final ContentValues toDbValue(){

		ContentValues ct = new ContentValues();

		ct.put(UUID, this.mUuid);
		// Written as the strings "1" or "0", then read back in load through getInt compared with
		// 1.
		ct.put(DELETED, mDeleted ? "1" : "0");
		ct.put(UPDATED, this.mUpdated);
		ct.put(SYNC, this.mSync ? "1" : "0");

	    return impToDbValue(ct);
	}

	public final boolean fromDropBoxStore(DbxRecord values){

		this.mUuid = values.getString(UUID);
		// Precondition: the record must contain deleted, because calling equals on a null result
		// would throw. Only the exact string "1" means deleted.
		this.mDeleted = values.getString(DELETED).equals("1") ? true:false;
		this.mUpdated = values.getLong(UPDATED);

	    return impFromDropBoxStore(values);
	}

	public final boolean fromFirebase(FbxRecord values){
		this.mUuid = values.getString(UUID);
		this.mDeleted = values.getString(DELETED).equals("1") ? true:false;
		this.mUpdated = values.getLong(UPDATED);
		return impFromFirebase(values);
	}
	public final DbxFields toDropBoxStore(){

		DbxFields values = new DbxFields();
		values.set(UUID, this.mUuid);

		values.set(DELETED, mDeleted ? "1" : "0");
		values.set(UPDATED, this.mUpdated);

	    return expToDropBoxStore(values);
	}

	public final FbxFields toFirebase(){

		FbxFields values = new FbxFields();
		values.set(UUID, this.mUuid);
		values.set(DELETED, mDeleted ? "1" : "0");
		values.set(UPDATED, this.mUpdated);
		FbxFields flds = expToFirebase(values);
		// Enforces that every subclass tags its Firebase fields with table_name.
		if(!flds.hasField(SyncObject.KEY_TABLE_NAME)){
			throw new NullPointerException("Must have a table Name");
		}

		return flds;
	}


	public String getUuid() {
		return mUuid;
	}

	public void setUuid(String uuid) {
		this.mUuid = uuid;
	}

	public void setUpdated(long d){
		this.mUpdated = d;
	}

	public long getUpdated(){
		return this.mUpdated;
	}

	public boolean isDeleted() {

		return mDeleted;
	}
	public void setDeleted(boolean mDeleted) {
		this.mDeleted = mDeleted;
	}
	public boolean getDeleted() {
		return this.mDeleted;
	}
	public void setSync(boolean sync) {
		this.mSync = sync;
	}
	public boolean isSync() {
		return mSync;
	}

	/**
	 * Returns "" for null and returns any other string as given.
	 */
	public String ensureNotNull(String val){
		return val == null ? "" : val;
	}

	/**
	 * Subclass hooks, each called only from the matching final method above, after the shared
	 * fields are handled.
	 */
	protected abstract long impInsert(Context context);
	protected abstract long impUpdate(Context context);
	protected abstract long impDelete(Context context);
	protected abstract boolean impLoad(Cursor c);
	protected abstract ContentValues impToDbValue(ContentValues ct);
	protected abstract DbxFields expToDropBoxStore(DbxFields values);
	protected abstract boolean impFromDropBoxStore(DbxRecord values);
	protected abstract FbxFields expToFirebase(FbxFields values);
	protected abstract boolean impFromFirebase(FbxRecord values);

}
