/*
 * Reuses the transaction row holder with its views and setup unchanged, and replaces only the
 * renderer with a shared LatestTransactionRenderer.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.viewholder.renderer.LatestTransactionRenderer;

public class LatestTransactionRenderViewHolder extends TransactionRenderViewHolder {
    private static LatestTransactionRenderer sRenderModule = new LatestTransactionRenderer();

    public LatestTransactionRenderViewHolder(View view) {
        super(view);
    }

    @Override
    public IRenderer createRenderModule() {
        // Overrides the parent's renderer choice, so these rows are drawn by
        // LatestTransactionRenderer.
        return sRenderModule;
    }

}
