/*
 * Total-balance row for BaseItemRenderer lists. Callers set its label and amount after
 * construction.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransTotalBalanceEntry extends BaseItemRenderer {

    public String totalLabel;
    public double totalAmount;

    public TransTotalBalanceEntry() {
        super();
    }

    @Override
    public int getItemViewType() {
        return ListType.TRAN_TOTAL_BALANCE;
    }

    @Override
    public long getItemId() {
        // Fixed -1L id, as on the other summary rows.
        return -1L;
    }
}
