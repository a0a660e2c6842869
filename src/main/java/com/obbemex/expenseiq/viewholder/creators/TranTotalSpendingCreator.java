/*
 * Builds a TotalSpendingRenderViewHolder for a view and names list_item_total_balance_layout_short
 * as its layout, the pair registered for ListType.TRAN_TOTAL_SPENDING in the PROJECT_LIST case.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TotalSpendingRenderViewHolder;

public class TranTotalSpendingCreator extends BaseCreator<TotalSpendingRenderViewHolder> {

    @Override
    public TotalSpendingRenderViewHolder  create(View v) {
        return new TotalSpendingRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_total_balance_layout_short;
    }
}
