package com.obbemex.expenseiq.adapters.template.renderer.interfaces;

import android.view.View;

import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;

/**
 * Builds the holder of one view type over a view inflated from getLayoutId().
 */
public abstract class BaseCreator<T extends RenderViewHolder> {

    public abstract T create(View view);

    public abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public RenderViewHolder<BaseItemRenderer> createInternal(View view) {
        return (RenderViewHolder<BaseItemRenderer>) create(view);
    }
}
