package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

/**
 * Fields start as null and 0.0 and are set after construction; the id is always -1L.
 */
public class TransTotalBalanceEntry extends BaseItemRenderer {

    public String totalLabel;
    public double totalAmount;

    public TransTotalBalanceEntry() {
        super();
    }

    @Override
    public int getItemViewType() {
        return 200008;
    }

    @Override
    public long getItemId() {
        return -1L;
    }
}
