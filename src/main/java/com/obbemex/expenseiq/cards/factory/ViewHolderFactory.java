/*
 * Builds view holders by reflection from a map of view type to layout id and holder class. Callers
 * register each type first. create then inflates that type's layout into the parent and calls the
 * holder class's constructor that takes a View. Registering an existing type replaces its earlier
 * entry, and an unregistered type is rejected with an exception.
 */
package com.obbemex.expenseiq.cards.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.cards.model.ViewHolderCreationInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ViewHolderFactory implements IViewHolderFactory {

    /**
     * Keyed by view type; HashMap.put overwrites, so the last register call for a type wins.
     */
    private HashMap<Integer, ViewHolderCreationInfo> maps = new HashMap<>();

    @Nullable
    private RecyclerView.ViewHolder createInternal(View itemView, Class<RecyclerView.ViewHolder> cls) {

        try {
            // getConstructor finds only public constructors, so the holder class needs a public
            // constructor whose single parameter is View.
            Constructor constructor = cls.getConstructor(new Class[]{View.class});
            RecyclerView.ViewHolder viewHolder =  (RecyclerView.ViewHolder) constructor.newInstance(itemView);
            return viewHolder;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Reached only after one of the reflection exceptions above was caught and its stack trace
        // printed.
        return null;
    }

    @Override
    @Nullable
    public RecyclerView.ViewHolder create(LayoutInflater inflater, ViewGroup parent, int type) {

        if (!maps.containsKey(type)) {
            throw new IllegalArgumentException("Type " + type + " must be registered");
        }
        ViewHolderCreationInfo info = maps.get(type);
        // attachToRoot is false because RecyclerView attaches holder views itself; the parent is
        // passed only so the layout params are resolved.
        View v = inflater.inflate(info.getLayoutId(), parent,  false);
        if(v == null) throw  new NullPointerException("layout id cannot be inflated");

        return createInternal(v, info.getClassType());
    }

    @Override
    public IViewHolderFactory  register(int type, ViewHolderCreationInfo info) {
        maps.put(type, info);
        return this;
    }
}
