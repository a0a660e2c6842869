/*
 * Binds a total-balance row by showing the entry's label and its total amount, formatted with the
 * Currency taken from the entity map.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransTotalBalanceEntry;
import com.obbemex.expenseiq.viewholder.TranTotalBalanceRenderViewHolder;

import java.util.HashMap;

public class TranTotalBalanceRenderer implements IRenderer<TranTotalBalanceRenderViewHolder, TransTotalBalanceEntry> {
    @Override
    public void render(TranTotalBalanceRenderViewHolder holder, TransTotalBalanceEntry entry, HashMap<String, Object> entity) {

        // The entity map must carry a Currency under "currency"; it is used unchecked to format
        // the total.
        Currency obj = (Currency) entity.get("currency");

        holder.totalBalanceLabel.setText(entry.totalLabel);
        holder.totalBalanceValue.setText(obj.formatAmount(entry.totalAmount));
        
    }
}
