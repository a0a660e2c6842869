/*
 * Builds a TranEndingBalanceRenderViewHolder over a view and names
 * list_item_ending_balance_layout, matching what the PROJECT_LIST case of the view-holder table
 * registers for TRAN_ENDING_BALANCE.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TranEndingBalanceRenderViewHolder;

public class TranEndingBalanceCreator extends BaseCreator<TranEndingBalanceRenderViewHolder> {
    @Override
    public TranEndingBalanceRenderViewHolder create(View v) {
        return new TranEndingBalanceRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_ending_balance_layout;
    }
}
