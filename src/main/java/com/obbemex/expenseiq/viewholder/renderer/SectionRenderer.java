/*
 * Binds a section header row by copying the entry's title into the holder's title view, ignoring
 * the entity map.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.generic.RenderSectionItem;
import com.obbemex.expenseiq.viewholder.SectionRenderViewHolder;

import java.util.HashMap;

public class SectionRenderer implements IRenderer<SectionRenderViewHolder, RenderSectionItem> {

    @Override
    public void render(SectionRenderViewHolder holder, RenderSectionItem entry, HashMap<String, Object> entity) {
        holder.title.setText(entry.title);
    }
}
