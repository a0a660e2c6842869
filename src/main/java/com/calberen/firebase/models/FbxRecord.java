/*
 * Adds to FbxFields a record id, a one-character status and a back-reference to the owning table.
 * The overrides only call the parent and narrow the return type to FbxRecord, so chained setter
 * calls stay typed as records. Status decides how FbxDataStoreSerializer writes the record: a 'D'
 * record is written as a deletion marker instead of its fields. FbxRecordDeserializer sets the id
 * from "uuid" and marks the record deleted when the data says so.
 */
package com.calberen.firebase.models;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class FbxRecord extends FbxFields {

	/**
	 * isDeleted and isUpdated compare against the literals 'D' and 'U', which match ACTION_DELETED
	 * and ACTION_UPDATE.
	 */
	public static final char ACTION_DELETED = 'D';
	public static final char ACTION_INSERT = 'I';
	public static final char ACTION_UPDATE = 'U';

	private String mId;
	private char mStatus;
	private FbxTable mTable;

    public FbxRecord() {
    }

	public FbxRecord(FbxFields dbxFields) {
		super(dbxFields);
	}

	public FbxRecord(HashMap<String, Object> data) {
		super(data);
	}

	/**
	 * Marks the record only; its fields stay in place and it stays in its table.
	 */
	public void deleteRecord() {
		if (mStatus != 'D')
			mStatus = 'D';
	}

	@Override
	public FbxRecord deleteField(String aFieldName) {
		super.deleteField(aFieldName);
		return this;
	}

	@Override
	public Set<String> fieldNames() {
		return super.fieldNames();
	}

	@Override
	public boolean getBoolean(String aFieldName) {
		return super.getBoolean(aFieldName);
	}

	@Override
	public byte[] getBytes(String aFieldName) {
		return super.getBytes(aFieldName);
	}

	@Override
	public Date getDate(String aFieldName) {
		return super.getDate(aFieldName);
	}

	@Override
	public double getDouble(String aFieldName) {
		return super.getDouble(aFieldName);
	}

	public String getId() {
		return mId;
	}

	@Override
	public long getLong(String aFieldName) {
		return super.getLong(aFieldName);
	}

	public char getRecordStatus() {
		return mStatus;
	}

	@Override
	public String getString(String aFieldName) {
		return super.getString(aFieldName);
	}

	public FbxTable getTable() {
		return mTable;
	}

	@Override
	public boolean hasField(String aFieldName) {
		return super.hasField(aFieldName);
	}

	public boolean isDeleted() {
		return mStatus == 'D';
	}

	public boolean isUpdated() {
		return mStatus == 'U';
	}

	@Override
	public FbxRecord set(String aFieldName, boolean aValue) {
		super.set(aFieldName, aValue);
		return this;
	}

	@Override
	public FbxRecord set(String aFieldName, byte[] aValue) {
		super.set(aFieldName, aValue);
		return this;
	}

	@Override
	public FbxRecord set(String aFieldName, Date aValue) {
		super.set(aFieldName, aValue);
		return this;
	}

	@Override
	public FbxRecord set(String aFieldName, double aValue) {
		super.set(aFieldName, aValue);
		return this;
	}

	@Override
	public FbxRecord set(String aFieldName, long aValue) {
		super.set(aFieldName, aValue);
		return this;
	}

	@Override
	public FbxRecord set(String aFieldName, String aValue) {
		super.set(aFieldName, aValue);
		return this;
	}

	/**
	 * The id is the key FbxTable uses to store the record, so change it before calling
	 * FbxTable.add, not after.
	 */
	public void setId(String aId) {
		mId = aId;
	}

	public void setRecordStatus(char aStatus) {
		mStatus = aStatus;
	}

	public void setTable(FbxTable table) {
		mTable = table;
	}

	@Override
	public FbxRecord setAll(FbxFields dbxFields) {
		super.setAll(dbxFields);
		return this;
	}

}
