/*
 * An in-memory datastore: tables keyed by their id, each linked back to this store, plus a
 * revision number, a deleted flag and a handle that also serves as the id. Tables come in through
 * add or are made on first lookup by getTable, and printCount walks them to log per-table and
 * total record counts.
 */
package com.obbemex.cloud.models;

import com.obbemex.cloud.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbxDatastore {

	private HashMap<String, DbxTable> mTables;
	private long rev;
	private boolean isDeleted;
	private String handle;

	public DbxDatastore() {
		mTables = new HashMap<String, DbxTable>();
		rev = 0;
		isDeleted = false;
		handle = null;
	}

	/**
	 * A table already stored under the same id is replaced, and the table is pointed back at this
	 * store before it is stored.
	 */
	public void add(DbxTable table) {
		table.setDatastore(this);
		mTables.put(table.getId(), table);
	}

	public String getHandle() {
		return handle;
	}
	
	/**
	 * Returns the handle, so the id is null until setHandle is called.
	 */
	public String getId() {
		return handle;
	}

	public long getRev() {
		return rev;
	}

	public DbxTable getTable(String aTableId) {
		if (mTables.containsKey(aTableId)) {
			return mTables.get(aTableId);
		}
		// Unknown tables are created on demand
		DbxTable table = new DbxTable(aTableId, this);
		mTables.put(aTableId, table);
		return table;
	}

	public List<DbxTable> getTables() {
		// A new list in HashMap iteration order, which is unspecified; changing the list does not
		// change the store.
		List<DbxTable> list = new ArrayList<DbxTable>();
		for (String key : mTables.keySet()) {
			list.add(mTables.get(key));
		}
		return list;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isEmpty() {
		return mTables.isEmpty();
	}
	
	public void printCount() {
		List<DbxTable> dbxTables = getTables();
		L.D("********* DBX DATA STORE LIST RECORDS ********");
		int total = 0;
		for (DbxTable dbxTable : dbxTables) {
			L.D("TABLE NAME: " + dbxTable.getId().toUpperCase());
			L.D("Number of records: " + dbxTable.getCount());
			total += dbxTable.getCount();
		}
		L.D("Total count: " + total + " records");
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setHandle(String datastoreHandle) {
		this.handle = datastoreHandle;
	}
	
	public void setRev(long aRev) {
		rev = aRev;
	}
}
