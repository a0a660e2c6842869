/*
 * Binds a not-found section row by showing the entry's title in the holder.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransNotFoundSectionEntry;
import com.obbemex.expenseiq.viewholder.TranNotFoundRenderViewHolder;

import java.util.HashMap;

public class TranNotFoundRenderer implements IRenderer<TranNotFoundRenderViewHolder, TransNotFoundSectionEntry> {

    @Override
    public void render(TranNotFoundRenderViewHolder holder, TransNotFoundSectionEntry renderEntry, HashMap<String, Object> entity) {
        holder.title.setText(renderEntry.title);
    }
}
