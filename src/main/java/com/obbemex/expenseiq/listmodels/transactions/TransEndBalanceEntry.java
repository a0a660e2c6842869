/*
 * Ending-balance row for BaseItemRenderer lists. It carries the same fields as TransEndBalance,
 * and callers set them after construction.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransEndBalanceEntry extends BaseItemRenderer {

    public String totalLabel;
    public String subLabel;
    public String subAmountLabel;
    public double totalAmount;

    public TransEndBalanceEntry() {
        super();
    }

    @Override
    public int getItemViewType() {
        return ListType.TRAN_ENDING_BALANCE;
    }

    @Override
    public long getItemId() {
        // Fixed -1L id, equal to INVALID_ID on the BaseRecyclerItemEntry side.
        return -1L;
    }
}
