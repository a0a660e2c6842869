/*
 * Top-level section header row holding only a title.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class SectionEntry extends BaseRecyclerItemEntry {

    public String title;

    public SectionEntry (String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType() {
        // 0 is the value of SECTION.
        return 0;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
