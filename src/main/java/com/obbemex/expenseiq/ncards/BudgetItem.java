package com.obbemex.expenseiq.ncards;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

/**
 * One budget line: its category and account, the amounts budgeted, spent and remaining, the
 * spent/budget ratio and the resulting status (with the progress drawable that shows it).
 */
public class BudgetItem extends BaseItemRenderer {

    public enum BudgetStatus {
        Healthy, Warning, OverBudget, Surplus
    }

    private long id;
    private String categoryTitle;
    private String categoryColor;
    private String categoryIcon;
    private String accountName;
    private Currency currency;
    private double budget;
    private double totalExpense;
    private double totalSpent;
    private double remaining;
    private double ratio;
    private BudgetStatus status;
    private int drawableResId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getCategoryTitle() { return categoryTitle; }
    public void setCategoryTitle(String categoryTitle) { this.categoryTitle = categoryTitle; }

    public String getCategoryColor() { return categoryColor; }
    public void setCategoryColor(String categoryColor) { this.categoryColor = categoryColor; }

    public String getCategoryIcon() { return categoryIcon; }
    public void setCategoryIcon(String categoryIcon) { this.categoryIcon = categoryIcon; }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }

    public Currency getCurrency() { return currency; }
    public void setCurrency(Currency currency) { this.currency = currency; }

    public double getBudget() { return budget; }
    public void setBudget(double budget) { this.budget = budget; }

    public double getTotalEpxense() { return totalExpense; }
    public void setTotalExpense(double totalExpense) { this.totalExpense = totalExpense; }

    public double getTotalSpent() { return totalSpent; }
    public void setTotalSpent(double totalSpent) { this.totalSpent = totalSpent; }

    public double getRemaining() { return remaining; }
    public void setRemaining(double remaining) { this.remaining = remaining; }

    public double getRatio() { return ratio; }
    public void setRatio(double ratio) { this.ratio = ratio; }

    public BudgetStatus getStatus() { return status; }
    public void setStatus(BudgetStatus status) { this.status = status; }

    public int getDrawableResId() { return drawableResId; }
    public void setDrawableResId(int drawableResId) { this.drawableResId = drawableResId; }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        return ListType.BUDGET;
    }
}
