/*
 * Collects datastores in a TreeSet ordered by DbxDataStoreComparator, together with a deleted flag
 * for the whole batch.
 */
package com.obbemex.cloud.models;

import com.obbemex.cloud.comparators.DbxDataStoreComparator;

import java.util.Set;
import java.util.TreeSet;

public class DbxDeltas {
	
	private boolean isDeleted;
	/**
	 * Membership is decided by the comparator, not equals: a datastore it ranks equal to one
	 * already present is not added.
	 */
	private Set<DbxDatastore> mDatastoreList = new TreeSet<DbxDatastore>(new DbxDataStoreComparator());
	public void add(DbxDatastore aDatastore) {
		mDatastoreList.add(aDatastore);
	}

	public Set<DbxDatastore> getDatastoreSet() {
		return mDatastoreList;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	/**
	 * Replaces the set outright, so later add calls follow whatever ordering the given set has.
	 */
	public void setDatastoreList(Set<DbxDatastore> datastoreList) {
		mDatastoreList = datastoreList;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	
}
