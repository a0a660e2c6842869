/*
 * Opening-balance row with two labels and a total. Callers set these public fields after
 * construction.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransOpenBalance extends BaseRecyclerItemEntry {

    public String totalLabel;
    public String subLabel;
    public double totalAmount;

    @Override
    public int getItemViewType() {
        // 2 is the value of OPENING_BALANCE.
        return 2;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
