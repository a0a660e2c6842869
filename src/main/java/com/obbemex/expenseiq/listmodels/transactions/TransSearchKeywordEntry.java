package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

/**
 * Renderer-list form of TransSearchKeyword; like the other non-transaction rows it returns -1L as
 * its id.
 */
public class TransSearchKeywordEntry extends BaseItemRenderer {

    public String searchKeyword;

    public TransSearchKeywordEntry(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public int getItemViewType() {
        return 200009;
    }

    @Override
    public long getItemId() {
        return -1L;
    }
}
