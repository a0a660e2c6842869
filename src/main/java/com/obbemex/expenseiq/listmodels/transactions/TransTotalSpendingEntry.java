/*
 * Total-spending row for BaseItemRenderer lists. It carries a label, the amount as preformatted
 * text, and the raw amount.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransTotalSpendingEntry extends BaseItemRenderer {

    public String totalLabel;
    public String totalAmountText;
    public double totalAmount;

    public TransTotalSpendingEntry() {
        super();
    }

    @Override
    public int getItemViewType() {
        return ListType.TRAN_TOTAL_SPENDING;
    }

    @Override
    public long getItemId() {
        // Fixed -1L id, as on the other summary rows.
        return -1L;
    }
}
