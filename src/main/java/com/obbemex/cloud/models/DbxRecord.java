/*
 * A DbxFields with a record id, an owning table and a one-character status of insert, update or
 * deleted. Every constructor starts the status at insert; deleteRecord or setRecordStatus changes
 * it, and isDeleted and isUpdated read it. The overrides only call the parent and narrow the
 * return type to DbxRecord, so chained setters keep the record type.
 */
package com.obbemex.cloud.models;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class DbxRecord extends DbxFields {

	/**
	 * Status codes held in mStatus; setRecordStatus accepts any char, not only these three.
	 */
	public static final char ACTION_INSERT 	= 'I';
	public static final char ACTION_UPDATE 	= 'U';
	public static final char ACTION_DELETED 	= 'D';

	private String mId;

	private DbxTable mTable;
	
	private char mStatus;

	public DbxRecord() {
		super();
		init();
	}

	public DbxRecord(DbxFields aFields) {
		super(aFields);
		init();

	}

	public DbxRecord(HashMap<String, String> aData) {
		super(aData);
		init();
	}

	private void init() {
		mStatus = ACTION_INSERT;
	}

	/**
	 * Only the status changes, the fields stay, and marking a deleted record again has no effect.
	 */
	public void deleteRecord() {
		if(mStatus != ACTION_DELETED)
			mStatus = ACTION_DELETED;
	}
	@Override
	public DbxRecord deleteField(String aKey) {
		super.deleteField(aKey);
		return this;
	}

	@Override
	public Set<String> fieldNames() {
		return super.fieldNames();
	}

	@Override
	public boolean getBoolean(String aKey) {
		return super.getBoolean(aKey);
	}

	@Override
	public byte[] getBytes(String aKey) {
		return super.getBytes(aKey);
	}

	@Override
	public Date getDate(String aKey) {
		return super.getDate(aKey);
	}

	@Override
	public double getDouble(String aKey) {
		return super.getDouble(aKey);
	}

	/**
	 * Null until setId; DbxTable.add keys the record by this value, so it should be set before
	 * adding.
	 */
	public String getId() {
		return mId;
	}

	@Override
	public long getLong(String aKey) {
		return super.getLong(aKey);
	}

	public char getRecordStatus() {
		return mStatus;
	}
	
	@Override
	public String getString(String aKey) {
		return super.getString(aKey);
	}

	public DbxTable getTable() {
		return mTable;
	}

	@Override
	public boolean hasField(String aKey) {
		return super.hasField(aKey);
	}

	public boolean isDeleted() {
		return mStatus == ACTION_DELETED;
	}

	public boolean isUpdated() {
		return mStatus == ACTION_UPDATE;
	}

	@Override
	public DbxRecord set(String aKey, boolean aValue) {
		super.set(aKey, aValue);
		return this;
	}

	@Override
	public DbxRecord set(String aKey, byte[] aValue) {
		super.set(aKey, aValue);
		return this;
	}

	@Override
	public DbxRecord set(String aKey, Date aValue) {
		super.set(aKey, aValue);
		return this;
	}

	@Override
	public DbxRecord set(String aKey, double aValue) {
		super.set(aKey, aValue);
		return this;
	}

	@Override
	public DbxRecord set(String aKey, long aValue) {
		super.set(aKey, aValue);
		return this;
	}

	@Override
	public DbxRecord set(String aKey, String aValue) {
		super.set(aKey, aValue);
		return this;
	}

	/**
	 * Replaces every field, as the parent's copy clears first; the HashMap overload of setAll is
	 * not overridden, so it still returns a plain DbxFields.
	 */
	@Override
	public DbxRecord setAll(DbxFields fields) {
		super.setAll(fields);
		return this;
	}

	public void setId(String aId) {
		mId = aId;
	}

	public void setRecordStatus(char aAction) {
		mStatus = aAction;
	}

	public void setTable(DbxTable aTable) {
		mTable = aTable;
	}
}
