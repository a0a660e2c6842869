package com.obbemex.expenseiq.models;

/** Per-account summary of an archive: the sum of the archived amounts and how many transactions they were. */
public class ArcAccountInfo {
	public double totalAmount;
	public int totalTransaction;

	public ArcAccountInfo(double totalAmount, int totalTransaction) {
		this.totalAmount = totalAmount;
		this.totalTransaction = totalTransaction;
	}

	public double getTotalAmount() { return totalAmount; }

	public int getTotalTransaction() { return totalTransaction; }
}
