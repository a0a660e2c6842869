package com.obbemex.cloud.comparators;

import com.obbemex.cloud.models.DbxDatastore;

import java.util.Comparator;

/**
 * Orders deltas by revision, so they are applied oldest first; one delta per revision.
 */
public class DbxDataStoreComparator implements Comparator<DbxDatastore> {
    @Override
    public int compare(DbxDatastore a, DbxDatastore b) {
        return Long.compare(a.getRev(), b.getRev());
    }
}
