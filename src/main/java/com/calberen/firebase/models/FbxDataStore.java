/*
 * Groups FbxTable objects by table id and carries an optional handle string, acting as the root of
 * the in-memory data model.
 */
package com.calberen.firebase.models;

import com.calberen.firebase.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FbxDataStore {

	private String handle;

	/**
	 * Keyed by table id; each stored table points back to this store.
	 */
	private HashMap<String, FbxTable> mTables;

	public FbxDataStore() {
		mTables = new HashMap<String, FbxTable>();
		handle = null;
	}

	/**
	 * A table with an id already present replaces the earlier one.
	 */
	public void add(FbxTable aTable) {
		aTable.setDatastore(this);
		mTables.put(aTable.getId(), aTable);
	}

	public String getHandle() {
		return handle;
	}

	/**
	 * Creates missing tables on demand, so after this call isEmpty() is false even if no record
	 * was ever added.
	 */
	public FbxTable getTable(String aTableID) {

		if (mTables.containsKey(aTableID)) {
			return mTables.get(aTableID);
		}

		FbxTable newTable = new FbxTable(aTableID, this);
		mTables.put(aTableID, newTable);
		return newTable;
	}

	/**
	 * Builds a fresh list, so changing it does not change the store; the order follows HashMap
	 * iteration, not insertion.
	 */
	public List<FbxTable> getTables() {
		List<FbxTable> tables = new ArrayList<FbxTable>();
		for (String key : mTables.keySet()) {
			tables.add(mTables.get(key));
		}
		return tables;
	}

	public boolean isEmpty() {
		return mTables.isEmpty();
	}

	/**
	 * The total is the sum of getCount() over every table.
	 */
	public void printCount() {
		int count = 0;
		List<FbxTable> tables = getTables();
		L.D("********* DBX DATA STORE LIST RECORDS ********");
		for (FbxTable table : tables) {
			L.D("TABLE NAME: " + table.getId().toUpperCase());
			L.D("Number of records: " + table.getCount());
			count += table.getCount();
		}
		L.D("Total count: " + count + " records");
	}

	public void setHandle(String aHandle) {
		handle = aHandle;
	}
}
