/*
 * Wraps a view in a TransactionRenderViewHolder and reports new_transaction_row as its layout, the
 * same layout the PROJECT_LIST case pairs with ProjectTransactionRenderViewHolder.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TransactionRenderViewHolder;

public class TransactionEntryCreator extends BaseCreator<TransactionRenderViewHolder> {
    @Override
    public TransactionRenderViewHolder create(View v) {
        return new TransactionRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_transaction_row;
    }
}
