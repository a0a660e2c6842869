/*
 * Builds the list of budget lines for one budget period. Each row from fetchBudgetV2 is turned
 * into a BudgetItem. The repository resolves the row's currency, asks DbAdapter for the net total
 * in that account, category and date range, and derives spent, remaining and a status. Running
 * totals for budget, spent and remaining are summed over all rows. The items are then sorted with
 * BudgetRatioComparator and returned with those totals in a BudgetResult.
 */
package com.obbemex.expenseiq.database;

import android.content.Context;
import android.database.Cursor;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.comparator.BudgetRatioComparator;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.models.BudgetResult;
import com.obbemex.expenseiq.ncards.BudgetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BudgetRepository {

    private Context mContext;
    private DbAdapter mDb;

    public BudgetRepository(Context context){
        mDb = DbAdapter.get(context);
        mContext= context;
    }

    private String getString(int res){
        return mContext.getString(res);
    }

    /**
     * elapsedDays and totalDays set the pace line for the Warning status. A null or empty cursor
     * yields an empty list with all three totals at 0.
     */
    public BudgetResult getBudgetItems(long budgetId,
                                       long periodId,
                                       String currencyCode,
                                       long startDate,
                                       long endDate,
                                       int elapsedDays,
                                       int totalDays){
        Cursor cursor = null;
        List<BaseItemRenderer> items;
        double budget = 0.0;
        double totalSpent = 0.0;
        double totalRemaining = 0.0;
        try {

            // The cursor is closed in the finally block even if reading a row throws.
            cursor = mDb.fetchBudgetV2(budgetId, periodId, currencyCode);
            items = new ArrayList<>();

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        BudgetItem item = new BudgetItem();
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        long accountId = cursor.getLong(cursor.getColumnIndex("caccount_id"));
                        long cateogryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
                        double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
                        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
                        String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                        String icon = cursor.getString(cursor.getColumnIndex("icon"));
                        String color = cursor.getString(cursor.getColumnIndex("color"));

                        item.setId(id);
                        item.setCategoryColor(color);
                        item.setCategoryIcon(icon);

                        Currency currency;
                        // An account id of 0 marks a line that spans all accounts in one currency,
                        // so its currency comes from the row's own currency column instead of an
                        // account lookup.
                        if(accountId != 0){
                            currency = mDb.fetchCurrencyObj(mDb.getCurrencyByAccountId(accountId));
                        }else{
                            currency = mDb.fetchCurrencyObj(cursor.getString(cursor.getColumnIndex("currency")));
                        }
                        item.setCurrency(currency);

                        // A negative net total means more money went out than came in, and it is
                        // flipped to a positive spent amount below. A positive total is treated as
                        // a surplus.
                        double expense = mDb.getTotalExpense(accountId, cateogryId, startDate, endDate, currency.getCurrencyCode());
                        String type = getString(R.string.spent);
                        // amount reported as spent for this item; a surplus adds the budget on top
                        double spent;
                        // Example with a budget of 100: a net total of -30 gives spent 30 and
                        // remaining 70, and a net total of +20 gives surplus, spent 120 and
                        // remaining 120. A net total of 0 keeps type spent with spent 0 and
                        // remaining 100.
                        if (expense < 0) {
                            expense *= -1;
                            type = getString(R.string.spent);
                            spent = expense;
                        } else if (expense != 0){
                            type = getString(R.string.surplus);
                            spent = expense + amount;
                        } else {
                            spent = expense;
                        }

                        double remaining = amount - expense;
                        if (type.equals(getString(R.string.surplus))) {
                            remaining = amount + expense;
                        }

                        // Every row adds its budget. Spent rows add to totalSpent, while surplus
                        // rows subtract, so a surplus of 20 lowers the overall spent figure by 20.
                        budget += amount;

                        if (type.equals(getString(R.string.spent))) {
                            totalSpent += expense;
                        } else {
                            totalSpent -= expense;
                        }
                        totalRemaining += remaining;

                        // A null category name means the line covers all categories, so it gets a
                        // generic title and the default others icon.
                        if (categoryName == null) {
                            categoryName = getString(R.string.all_categories);
                            item.setCategoryIcon(CommonConstants.DEFAULT_ICON_OTHERS);
                        }

                        // A null account name is shown as all accounts in the line's currency.
                        if (accountName == null) {

                            accountName = getString(R.string.all) + " " +
                                    currency.getCurrencyCode() + " " +
                                    getString(R.string.accounts);
                        }

                        if (type.equals(getString(R.string.surplus))) {
                            remaining = amount + expense;
                        }

                        item.setRemaining(remaining);
                        item.setCategoryTitle(categoryName);
                        item.setAccountName(accountName);

                        // Ratio, budget and spent figures are set only for a positive budget. A
                        // zero or negative budget leaves the status unset, and it becomes Healthy
                        // below unless the line is a surplus.
                        if (amount > 0) {
                            // The pace fraction is 1 once the period has ended, 1/totalDays if the
                            // period has not started, and elapsed/total while it runs. For
                            // example, with 10 of 30 days gone the fraction is 0.333, so spending
                            // 40 of 100 (0.4) gives Warning.
                            double percentage = 1;

                            long now = System.currentTimeMillis();
                            if (endDate > now) {
                                percentage = 1 / (double) totalDays;
                                if (now >= startDate) {
                                    percentage = (double) elapsedDays / (double) totalDays;
                                }
                            }

                            item.setTotalExpense(expense);

                            if (expense > amount) {
                                item.setStatus(BudgetItem.BudgetStatus.OverBudget);
                            } else if ((expense / amount) > percentage) {
                                item.setStatus(BudgetItem.BudgetStatus.Warning);
                            } else {
                                item.setStatus(BudgetItem.BudgetStatus.Healthy);
                            }

                            item.setRatio(expense / amount);
                            item.setBudget(amount);
                            item.setTotalSpent(spent);
                        }

                        // Surplus overrides any status set above, including OverBudget.
                        if (type.equals(getString(R.string.surplus))) {
                            item.setStatus(BudgetItem.BudgetStatus.Surplus);
                        } else if (item.getStatus() == null) {
                            item.setStatus(BudgetItem.BudgetStatus.Healthy);
                        }

                        items.add(item);

                        cursor.moveToNext();
                    }
                }

            }

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is sorted only after all totals are summed, so the sort order has no effect on
        // the returned figures.
        Collections.sort(items, new BudgetRatioComparator());

        return new BudgetResult(items, budget, totalSpent, totalRemaining);
    }
}
