package com.obbemex.expenseiq.adapters.template.renderer.interfaces;

/**
 * A row of a render list: its stable id and the view type that picks the creator building its holder.
 */
public abstract class BaseItemRenderer {
    public abstract long getItemId();

    public abstract int getItemViewType();
}
