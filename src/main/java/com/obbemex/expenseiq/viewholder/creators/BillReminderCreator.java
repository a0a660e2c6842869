/*
 * Pairs the bill reminder row layout with its holder type: getLayoutId returns
 * R.layout.ncard_bill_row and create wraps the given view in a new BillRenderViewHolder each time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.BillRenderViewHolder;

public class BillReminderCreator extends BaseCreator<BillRenderViewHolder> {

    @Override
    public BillRenderViewHolder create(View view) {
        return new BillRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ncard_bill_row;
    }
}
