/*
 * An account that also carries its own transactions for archiving, adding a transaction list to
 * the inherited account fields.
 */
package com.obbemex.expenseiq.models;

import java.util.ArrayList;
import java.util.List;

public class ArcAccount extends SAccount {
	List<STransaction> tranList;

	/**
	 * Starts with an empty list so add can be called at once.
	 */
	public ArcAccount() {
		tranList = new ArrayList<>();
	}

	public void add(STransaction tran) {
		tranList.add(tran);
	}

	public List<STransaction> getTranList() {
		return this.tranList;
	}

	public void setTranList(List<STransaction> tranList) {
		this.tranList = tranList;
	}

	public ArcAccount(String name, String description, double startBalance, double monthlyBudget, String currency, long position, String defaultTranStatus, boolean excludeFromTotal, long createDate, boolean hidden) {
		super(name, description, startBalance, monthlyBudget, currency, position, defaultTranStatus, excludeFromTotal, createDate, hidden);
		tranList = new ArrayList<>();
	}

	/**
	 * Stores the given list itself, so later add calls append to the caller's list; a null list
	 * makes add throw.
	 */
	public ArcAccount(String name, String description, double startBalance, double monthlyBudget, String currency, long position, String defaultTranStatus, boolean excludeFromTotal, long createDate, List<STransaction> list, boolean hidden) {
		super(name, description, startBalance, monthlyBudget, currency, position, defaultTranStatus, excludeFromTotal, createDate, hidden);
		tranList = list;
	}
}
