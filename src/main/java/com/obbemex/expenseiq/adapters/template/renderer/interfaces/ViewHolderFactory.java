/*
 * Builds list view holders. register stores a layout and a holder class per view type, replacing
 * any earlier entry for that type. create inflates that layout into the parent without attaching
 * it, then calls the holder's public single-View constructor.
 */
package com.obbemex.expenseiq.adapters.template.renderer.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Maps view types to a layout and a holder class; holders are built by reflection through their
 * public (View) constructor.
 */
public class ViewHolderFactory<T> {
    private final HashMap<Integer, ViewHolderLayoutMap<? extends T>> maps = new HashMap<>();

    public ViewHolderFactory<T> register(int type, ViewHolderLayoutMap<? extends T> map) {
        maps.put(type, map);
        return this;
    }

    public T create(LayoutInflater inflater, ViewGroup parent, int type) {
        ViewHolderLayoutMap<? extends T> map = maps.get(type);
        if (map == null) throw new IllegalArgumentException("Type " + type + " must be registered");
        View v = inflater.inflate(map.getLayoutId(), parent, false);
        try {
            return map.getHolderClass().getConstructor(View.class).newInstance(v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create holder for type " + type, e);
        }
    }
}
