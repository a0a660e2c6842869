package com.obbemex.expenseiq.adapters.template.renderer.interfaces;

import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;

import java.util.HashMap;

/**
 * Draws one item of type T into the views of its holder VH; extra carries the adapter's shared extras.
 */
public interface IRenderer<VH extends RenderViewHolder, T> {
    void render(VH holder, T item, HashMap<String, Object> extra);
}
