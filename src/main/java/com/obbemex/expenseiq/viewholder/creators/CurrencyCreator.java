/*
 * Pairs the currency row layout with its holder type: getLayoutId returns R.layout.currency_row
 * and create wraps the given view in a new CurrencyRenderViewHolder each time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.CurrencyRenderViewHolder;

public class CurrencyCreator extends BaseCreator<CurrencyRenderViewHolder> {

    @Override
    public CurrencyRenderViewHolder create(View view) {
        return new CurrencyRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.currency_row;
    }
}
