/*
 * Row shown when a transaction search or list has no match, holding only a title.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransNotFoundSection extends BaseRecyclerItemEntry {

    public String title;

    public TransNotFoundSection (String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType() {
        // 6 is the value of NOT_FOUND.
        return 6;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
