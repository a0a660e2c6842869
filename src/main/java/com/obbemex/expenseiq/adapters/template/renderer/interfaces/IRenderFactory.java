/*
 * Registry that maps view types to creators and builds a render holder for a given type. register
 * returns the factory so calls can be chained.
 */
package com.obbemex.expenseiq.adapters.template.renderer.interfaces;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;

/**
 * Registry of creators by view type.
 */
public interface IRenderFactory {
    void clear();

    RenderViewHolder<BaseItemRenderer> create(LayoutInflater inflater, ViewGroup viewGroup, int type);

    IRenderFactory register(int type, BaseCreator render);

    void remove(int type);
}
