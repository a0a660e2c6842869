/*
 * Binds an advanced-search row by showing the entry's search keyword in the holder's label.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransSearchKeywordEntry;
import com.obbemex.expenseiq.viewholder.TranAdvanceSearchRenderViewHolder;

import java.util.HashMap;

public class TranAdvanceSearchRenderer implements IRenderer<TranAdvanceSearchRenderViewHolder, TransSearchKeywordEntry> {
    @Override
    public void render(TranAdvanceSearchRenderViewHolder holder, TransSearchKeywordEntry renderEntry, HashMap<String, Object> entity) {
        holder.label.setText(renderEntry.searchKeyword);
    }
}
