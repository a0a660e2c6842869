/*
 * Binds a total-spending row by copying the entry's preformatted label and amount text into the
 * holder; no currency formatting happens here.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransTotalSpendingEntry;
import com.obbemex.expenseiq.viewholder.TotalSpendingRenderViewHolder;

import java.util.HashMap;

public class TotalSpendingRenderer implements IRenderer<TotalSpendingRenderViewHolder, TransTotalSpendingEntry> {
    @Override
    public void render(TotalSpendingRenderViewHolder holder, TransTotalSpendingEntry entry, HashMap<String, Object> entity) {
        holder.totalBalanceLabel.setText(entry.totalLabel);
        holder.totalBalanceValue.setText(entry.totalAmountText);
    }
}
