/*
 * Holds the records of one table, keyed by record id, together with the table id and the owning
 * FbxDataStore. Adding a record links it back to this table.
 */
package com.calberen.firebase.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FbxTable {

	/**
	 * Keyed by FbxRecord.getId() at the moment of add.
	 */
	private HashMap<String, FbxRecord> mData = new HashMap<String, FbxRecord>();
	private FbxDataStore mDataStore;
	private String tid;

	public FbxTable() {
	}

	public FbxTable(String aTableID, FbxDataStore dataStore) {
		tid = aTableID;
		mDataStore = dataStore;
	}

	/**
	 * A record whose id is already present replaces the earlier record, so the count stays the
	 * same.
	 */
	public FbxTable add(FbxRecord aRecord) {
		aRecord.setTable(this);
		mData.put(aRecord.getId(), aRecord);
		return this;
	}

	/**
	 * Returns null when no record has this id.
	 */
	public FbxRecord get(String aId) {

		if (mData.containsKey(aId)) {
			return mData.get(aId);
		}

		return null;
	}

	public int getCount() {
		return mData.size();
	}

	public FbxDataStore getDatastore() {
		return mDataStore;
	}

	public String getId() {
		return tid;
	}

	/**
	 * Returns a new list in HashMap order; editing the list does not change the table.
	 */
	public List<FbxRecord> getRecords() {
		List<FbxRecord> records = new ArrayList<FbxRecord>();
		for (String key : mData.keySet()) {
			records.add(mData.get(key));
		}
		return records;
	}

	public boolean isEmpty() {
		return mData.isEmpty();
	}

	public void setDatastore(FbxDataStore aDataStore) {
		mDataStore = aDataStore;
	}

	public void setId(String aId) {
		tid = aId;
	}
}
