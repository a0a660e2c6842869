/*
 * Pairs the payee row layout with its holder type: getLayoutId returns R.layout.new_payee_row and
 * create wraps the given view in a new PayeeRenderViewHolder each time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.PayeeRenderViewHolder;

public class PayeeCreator extends BaseCreator<PayeeRenderViewHolder> {

    @Override
    public PayeeRenderViewHolder create(View view) {
        return new PayeeRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_payee_row;
    }
}
