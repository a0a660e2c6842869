/*
 * Relies entirely on the section, mid-section, menu-row and icon mid-section holders built by its
 * base class: onCreateHolder returns null and onBindHolder does nothing, so only view types 0, 1,
 * 10 and 12 produce rows.
 */
package com.obbemex.expenseiq.adapters.template;

import android.content.Context;
import android.view.ViewGroup;

import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

import java.util.List;

public class SimpleMenuSectionRecyclerAdapter extends SimpleMultiSelectSectionRecyclerAdapter {
    public SimpleMenuSectionRecyclerAdapter(Context context, MyViewHolder.ClickListener listener, List<BaseRecyclerItemEntry> objects) {
        super(context, listener, objects);
    }

    @Override
    protected MyViewHolder onCreateHolder(final ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHolder(final MyViewHolder holder, final int position) {
    }
}
