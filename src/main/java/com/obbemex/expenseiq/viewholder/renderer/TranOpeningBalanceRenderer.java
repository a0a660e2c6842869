/*
 * Binds an opening-balance row: a label, a total formatted with the Currency from the entity map,
 * and a sub label; no sub value is set here.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransOpenBalanceEntry;
import com.obbemex.expenseiq.viewholder.TranOpeningBalanceRenderViewHolder;

import java.util.HashMap;

public class TranOpeningBalanceRenderer implements IRenderer<TranOpeningBalanceRenderViewHolder, TransOpenBalanceEntry> {

    @Override
    public void render(TranOpeningBalanceRenderViewHolder holder, TransOpenBalanceEntry entry, HashMap<String, Object> entity) {
        // The "currency" entry must be supplied by the caller, because it is dereferenced without
        // a check.
        Currency obj = (Currency) entity.get("currency");

        holder.totalBalanceLabel.setText(entry.totalLabel);
        holder.totalBalanceValue.setText(obj.formatAmount(entry.totalAmount));
        holder.totalBalanceSubLabel.setText(entry.subLabel);
        holder.totalBalanceLabel.setText(entry.totalLabel);
        holder.totalBalanceValue.setText(obj.formatAmount(entry.totalAmount));
    }
}
