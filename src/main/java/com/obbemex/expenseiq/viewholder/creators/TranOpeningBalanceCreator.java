/*
 * Wraps a view in a TranOpeningBalanceRenderViewHolder and names list_item_summary_layout as its
 * layout, the same pair the PROJECT_LIST case registers for ListType.TRAN_OPENING_BALANCE.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TranOpeningBalanceRenderViewHolder;

public class TranOpeningBalanceCreator extends BaseCreator<TranOpeningBalanceRenderViewHolder> {

    @Override
    public TranOpeningBalanceRenderViewHolder create(View v) {
        return new TranOpeningBalanceRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_summary_layout;
    }
}
