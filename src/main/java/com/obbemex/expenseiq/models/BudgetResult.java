/*
 * Holds the outcome of a budget computation: the items to render and three totals, set once in the
 * constructor, with no setters.
 */
package com.obbemex.expenseiq.models;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

import java.util.List;

public class BudgetResult {
	private List<BaseItemRenderer> mItems;
	private double mTotalBudget;
	private double mTotalExpenses;
	private double mTotalSurplus;

	/**
	 * Totals are stored as given; nothing here checks that surplus equals budget minus expenses.
	 */
	public BudgetResult(List<BaseItemRenderer> items, double totalBudget, double totalExpenses, double totalSurplus) {
		this.mItems = items;
		this.mTotalBudget = totalBudget;
		this.mTotalExpenses = totalExpenses;
		this.mTotalSurplus = totalSurplus;
	}
	
	public List<BaseItemRenderer> getItems() {
		return this.mItems;
	}
	
	public double getTotalBudget() {
		return this.mTotalBudget;
	}

	public double getTotalExpenses() {
		return this.mTotalExpenses;
	}

	public double getTotalSurplus() {
		return this.mTotalSurplus;
	}
}
