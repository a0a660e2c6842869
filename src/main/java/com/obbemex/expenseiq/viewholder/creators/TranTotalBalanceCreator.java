/*
 * Builds a TranTotalBalanceRenderViewHolder over a view and reports
 * list_item_total_balance_layout, the full-size layout, whereas the total spending creator uses
 * its _short variant.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TranTotalBalanceRenderViewHolder;

public class TranTotalBalanceCreator extends BaseCreator<TranTotalBalanceRenderViewHolder> {

    @Override
    public TranTotalBalanceRenderViewHolder  create(View v) {
        return new TranTotalBalanceRenderViewHolder (v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_total_balance_layout;
    }
}
