/*
 * Pairs the transaction row layout with the project-transaction holder;
 * LatestTransactionEntryCreator uses the same R.layout.new_transaction_row, so edits to that
 * layout affect both holder types.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.ProjectTransactionRenderViewHolder;

public class ProjectTransactionEntryCreator extends BaseCreator<ProjectTransactionRenderViewHolder> {

    @Override
    public ProjectTransactionRenderViewHolder create(View view) {
        return new ProjectTransactionRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_transaction_row;
    }
}
