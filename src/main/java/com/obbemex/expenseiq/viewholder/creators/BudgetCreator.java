/*
 * Pairs the budget row layout with its holder type: getLayoutId returns R.layout.budget_row and
 * create wraps the given view in a new BudgetRenderViewHolder each time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.BudgetRenderViewHolder;

public class BudgetCreator extends BaseCreator<BudgetRenderViewHolder> {

    @Override
    public BudgetRenderViewHolder create(View view) {
        return new BudgetRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.budget_row;
    }
}
