/*
 * Narrows the budget card to budgets marked OverBudget, whose spending exceeds the amount, hiding
 * the header while filtering and after each load.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.ncards.BudgetItem;
import com.obbemex.expenseiq.ncards.base.CardType;

import java.util.ArrayList;
import java.util.List;

public class BudgetOverSpendingAsyncCard extends BudgetAsyncCard {

    public BudgetOverSpendingAsyncCard(Context context) {
        super(context);
    }

    public BudgetOverSpendingAsyncCard(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public List<BaseItemRenderer> filter(List<BaseItemRenderer> list) {
        List<BaseItemRenderer> newList = new ArrayList<>();

        for (BaseItemRenderer item : list) {
            BudgetItem budgetItem = (BudgetItem)item;
            if (budgetItem.getStatus().equals(BudgetItem.BudgetStatus.OverBudget)) {
                newList.add(budgetItem);
            }
        }

        if (mCallbacks != null) {
            if (newList.size() == 0) {
                mCallbacks.OnBudgetEmpty(mType);
            }
        }

        setHeaderInvisible();

        return newList;
    }

    @Override
    public CardType getCardType() {
        return CardType.OVER_SPENDING_BUDGET;
    }

    @Override
    public void setVisibility() {
        mViewHolder.mHeader.setVisibility(View.GONE);
    }
}
