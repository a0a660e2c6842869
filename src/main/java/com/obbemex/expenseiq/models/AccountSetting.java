package com.obbemex.expenseiq.models;

/** One row of account_settings: whether an account shows its shortcut notification, with or without the balance. */
public class AccountSetting {
	private final long id;
	private final long accountId;
	private final boolean enabled;
	private final boolean showBalance;

	public AccountSetting(long id, long accountId, boolean enabled, boolean showBalance) {
		this.id = id;
		this.accountId = accountId;
		this.enabled = enabled;
		this.showBalance = showBalance;
	}

	public long getId() { return id; }

	public long getAccountId() { return accountId; }

	public boolean isEnabled() { return enabled; }

	public boolean isShowBalance() { return showBalance; }
}
