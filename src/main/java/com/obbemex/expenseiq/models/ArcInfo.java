/*
 * Holds archive metadata: the first and last transaction times, a period label, and a map of
 * per-account info keyed by string. The fields are public and are also exposed through getters and
 * setters.
 */
package com.obbemex.expenseiq.models;

import java.util.HashMap;

public class ArcInfo {
	public long firstTransaction;
	public long lastTransaction;
	public String archivePeriod;
	public HashMap<String, ArcAccountInfo> accountMaps;


	/**
	 * Only the map is set up here; both times stay 0 and the period stays null.
	 */
	public ArcInfo() {
		this.accountMaps = new HashMap<>();
	}

	public HashMap<String, ArcAccountInfo> getAccountMaps() {
		return this.accountMaps;
	}

	public String getArchivePeriod() {
		return this.archivePeriod;
	}

	public long getFirstTransaction() {
		return this.firstTransaction;
	}

	public long getLastTransaction() {
		return this.lastTransaction;
	}

	public void setAccountMaps(HashMap<String, ArcAccountInfo> map) {
		this.accountMaps = map;
	}

	public void setArchivePeriod(String period) {
		this.archivePeriod = period;
	}

	public void setFirstTransaction(long time) {
		this.firstTransaction = time;
	}

	public void setLastTransaction(long time) {
		this.lastTransaction = time;
	}

	/**
	 * archivePeriod stays null until setArchivePeriod is called.
	 */
	public ArcInfo(long firstDate, long lastDate, HashMap<String, ArcAccountInfo> map) {
		this.firstTransaction = firstDate;
		this.lastTransaction = lastDate;
		this.accountMaps = map;
	}
}
