/*
 * Opening-balance row for BaseItemRenderer lists, with the same fields as TransOpenBalance.
 * Callers assign them after construction.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransOpenBalanceEntry extends BaseItemRenderer {

    public String totalLabel;
    public String subLabel;
    public double totalAmount;

    public TransOpenBalanceEntry() {
        super();
    }

    @Override
    public int getItemViewType() {
        return ListType.TRAN_OPENING_BALANCE;
    }

    @Override
    public long getItemId() {
        // Fixed -1L id, since this row stands for no single transaction.
        return -1L;
    }
}
