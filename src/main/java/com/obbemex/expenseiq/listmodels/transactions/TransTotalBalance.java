/*
 * Total-balance row with one label and an amount, assigned after construction.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransTotalBalance extends BaseRecyclerItemEntry {

    public String totalLabel;
    public double totalAmount;

    @Override
    public int getItemViewType() {
        // 7 is the value of TOTAL_BALANCE.
        return 7;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
