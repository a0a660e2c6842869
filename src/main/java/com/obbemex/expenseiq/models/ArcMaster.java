/*
 * Groups archive accounts and reports whether any of them holds a transaction to archive.
 */
package com.obbemex.expenseiq.models;

import java.util.ArrayList;
import java.util.List;

public class ArcMaster {
	List<ArcAccount> accountList;

	public ArcMaster() {
		accountList = new ArrayList<>();
	}

	public void add(ArcAccount acc) {
		accountList.add(acc);
	}

	public List<ArcAccount> getAccountList() {
		return this.accountList;
	}

	/**
	 * Returns false at the first account with a transaction; an empty list, or accounts whose
	 * lists are all empty, give true.
	 */
	public boolean isEmpty() {
		for(ArcAccount acc : accountList) {
			if(acc.getTranList().size() > 0) {
				return false;
			}
		}
		return true;
	}

	public void setAccountList(List<ArcAccount> accounts) {
		this.accountList = accounts;
	}

	public ArcMaster(List<ArcAccount> list) {
		this.accountList = list;
	}
}
