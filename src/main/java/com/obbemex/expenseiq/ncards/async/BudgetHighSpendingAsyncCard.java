/*
 * Narrows the budget card to budgets marked Warning, those spending faster than the month is
 * passing, and hides the header both while filtering and at the end of each load.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.ncards.BudgetItem;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHBudgetCard;

import java.util.ArrayList;
import java.util.List;

public class BudgetHighSpendingAsyncCard extends BudgetAsyncCard {

    public BudgetHighSpendingAsyncCard(Context context) {
        super(context);
    }

    public BudgetHighSpendingAsyncCard(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public List<BaseItemRenderer> filter(List<BaseItemRenderer> list) {
        List<BaseItemRenderer> newList = new ArrayList<>();

        for (BaseItemRenderer item : list) {
            BudgetItem budgetItem = (BudgetItem)item;
            if (budgetItem.getStatus().equals(BudgetItem.BudgetStatus.Warning)) {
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
    public void setViewHolder(VHBudgetCard vh) {
        super.setViewHolder(vh);
    }

    @Override
    public CardType getCardType() {
        return CardType.HIGH_SPENDING_BUDGET;
    }

    @Override
    public void setVisibility() {
        mViewHolder.mHeader.setVisibility(View.GONE);
    }
}
