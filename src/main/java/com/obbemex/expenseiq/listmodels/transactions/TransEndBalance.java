/*
 * Ending-balance row with labels and a total. It has no constructor, so callers assign the public
 * fields after creating it.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransEndBalance extends BaseRecyclerItemEntry {

    public String totalLabel;
    public String subLabel;
    public String subAmountLabel;
    public double totalAmount;

    @Override
    public int getItemViewType() {
        // 3 is the value of ENDING_BALANCE.
        return 3;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
