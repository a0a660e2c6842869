/*
 * Binds an ending-balance row. The total amount is formatted with the Currency from the entity
 * map, while the sub label and sub amount are shown as already-formatted text.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransEndBalanceEntry;
import com.obbemex.expenseiq.viewholder.TranEndingBalanceRenderViewHolder;

import java.util.HashMap;

public class TranEndingBalanceRenderer implements IRenderer<TranEndingBalanceRenderViewHolder, TransEndBalanceEntry> {
    @Override
    public void render(TranEndingBalanceRenderViewHolder holder, TransEndBalanceEntry entry, HashMap<String, Object> entity) {
        // The "currency" key must be present, since formatAmount is called on it directly.
        Currency obj = (Currency) entity.get("currency");

        holder.totalBalanceLabel.setText(entry.totalLabel);
        holder.totalBalanceValue.setText(obj.formatAmount(entry.totalAmount));
        holder.totalBalanceSubLabel.setText(entry.subLabel);
        holder.totalBalanceSubValue.setText(entry.subAmountLabel);
    }
}
