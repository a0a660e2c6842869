/*
 * Advanced-search keyword row for BaseItemRenderer lists. It reports ListType.TRAN_ADVANCED_SEARCH
 * and uses -1L as its id.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class TransSearchKeywordEntry extends BaseItemRenderer {

    public String searchKeyword;

    public TransSearchKeywordEntry(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public int getItemViewType() {
        return ListType.TRAN_ADVANCED_SEARCH;
    }

    @Override
    public long getItemId() {
        return -1L;
    }
}
