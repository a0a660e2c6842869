/*
 * Pairs the transaction row layout with the latest-transaction holder;
 * ProjectTransactionEntryCreator uses the same R.layout.new_transaction_row, so edits to that
 * layout affect both holder types.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.LatestTransactionRenderViewHolder;

public class LatestTransactionEntryCreator extends BaseCreator<LatestTransactionRenderViewHolder> {

    @Override
    public LatestTransactionRenderViewHolder create(View view) {
        return new LatestTransactionRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_transaction_row;
    }
}
