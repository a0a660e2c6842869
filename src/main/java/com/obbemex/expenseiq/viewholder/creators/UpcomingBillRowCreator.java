/*
 * Pairs the upcoming bill row layout with its holder: getLayoutId names the layout, and create
 * wraps the view it is given in an UpcomingBillRenderViewHolder.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.UpcomingBillRenderViewHolder;

public class UpcomingBillRowCreator extends BaseCreator<UpcomingBillRenderViewHolder> {

    @Override
    public UpcomingBillRenderViewHolder create(View view) {
        return new UpcomingBillRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.upcoming_bill_row;
    }
}
