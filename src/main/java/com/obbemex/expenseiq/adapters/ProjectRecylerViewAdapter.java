/*
 * Passes its context, click listener and list of BaseRecyclerItemEntry to
 * SimpleMultiSelectSectionRecyclerAdapter, which keeps them for multi-select section handling.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.obbemex.expenseiq.adapters.template.SimpleMultiSelectSectionRecyclerAdapter;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

import java.util.List;

public class ProjectRecylerViewAdapter extends SimpleMultiSelectSectionRecyclerAdapter {

    public ProjectRecylerViewAdapter(Context context, MyViewHolder.ClickListener clickListener, List<BaseRecyclerItemEntry> items) {
        super(context, clickListener, items);
    }

    @Override
    protected MyViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHolder(MyViewHolder holder, int position) {

    }

}
