/*
 * Holds records in a HashMap keyed by record id, with a table id and a link to its datastore. add
 * stores a record and points it back at this table; get, getRecords and getCount read the map.
 */
package com.obbemex.cloud.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbxTable {

	private HashMap<String, DbxRecord> mData;
	private String tid;
	private DbxDatastore mDataStore;
	/**
	 * Leaves the id and datastore null until setId and setDatastore, or DbxDatastore.add, fill
	 * them.
	 */
	public DbxTable() {
		mData = new HashMap<String, DbxRecord>();
	}
	public DbxTable(String aTid, DbxDatastore aDataStore) {
		tid= aTid;
		mData = new HashMap<String, DbxRecord>();
		mDataStore = aDataStore;
	}
	/**
	 * A record with the same id replaces the earlier one, and a record with no id is kept under
	 * the null key.
	 */
	public DbxTable add(DbxRecord aRecord) {
		aRecord.setTable(this);
		mData.put(aRecord.getId(), aRecord);
		return this;
	}
	/**
	 * Returns null for an unknown id.
	 */
	public DbxRecord get(String aKey) {
		if(mData.containsKey(aKey)) {
			return mData.get(aKey);
		} 
		return null;
	}
	public int getCount() {
		return mData.size();
	}
	public DbxDatastore getDatastore() {
		return mDataStore;
	}
	public String getId() {
		return tid;
	}
	public List<DbxRecord> getRecords() {
		List<DbxRecord> list = new ArrayList<DbxRecord>();
		for(String key: mData.keySet()) {
			list.add(mData.get(key));
		}
		return list;
	}
	public boolean isEmpty() {
		return mData.isEmpty();
	}
	public void setDatastore(DbxDatastore aDataStore) {
		mDataStore = aDataStore;
	}
	public void setId(String aTid) {
		tid = aTid;
	}

	
}
