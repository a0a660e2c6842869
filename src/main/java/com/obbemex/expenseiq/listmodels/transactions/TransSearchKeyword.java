/*
 * Row carrying the keyword of an advanced search, shown in the transaction list.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class TransSearchKeyword extends BaseRecyclerItemEntry {

    public String searchKeyword;

    public TransSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public int getItemViewType() {
        // 4 is the value of ADVANCED_SEARCH.
        return 4;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
