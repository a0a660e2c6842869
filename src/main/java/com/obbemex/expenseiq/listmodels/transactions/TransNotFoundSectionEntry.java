/*
 * Not-found row for BaseItemRenderer lists, holding a title and reporting ListType.TRAN_NOT_FOUND.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransNotFoundSectionEntry extends BaseItemRenderer {

    public String title;

    public TransNotFoundSectionEntry (String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType() {
        return ListType.TRAN_NOT_FOUND;
    }

    @Override
    public long getItemId() {
        // Fixed -1L id, as on the other non-transaction rows.
        return -1L;
    }
}
