/*
 * Wraps an account for notification display, looking up its currency once at construction and
 * fetching the current balance from the database adapter on demand.
 */
package com.obbemex.expenseiq.models;

import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;

public class AccountNotificationInfo {
	private Account mAccount;
	private Currency mCurrency;
	private DbAdapter mDb;
	private boolean isExp;
	private boolean isAmountZero;
	
	public AccountNotificationInfo(DbAdapter db, Account acc) {
		this.mAccount = acc;
		this.mDb = db;
		this.mCurrency = db.fetchCurrencyObj(acc.getCurrency());
	}
	
	/**
	 * Fetches the balance as of now and sets the zero and negative flags as a side effect, so
	 * isAmountZero and isExpense stay false until this is called; a balance of -12.5 makes
	 * isExpense true and isAmountZero false.
	 */
	public String getBalance() {
		double balance = mDb.getBalance(mAccount.getId(), System.currentTimeMillis(), mAccount.getCurrency());
		isAmountZero = balance == 0;
		isExp = balance < 0;
		return mCurrency.formatAmount(balance);
	}
	
	public String getIconColor() {
		return mAccount.getColor();
	}
	
	public String getIconIdentifier() {
		return mAccount.getIconIdentifier();
	}
	
	public long getId() {
		return mAccount.getId();
	}
	
	public String getTitle() {
		return mAccount.getName();
	}
	
	public boolean isAmountZero() {
		return isAmountZero;
	}
	
	public boolean isExpense() {
		return isExp;
	}
}
