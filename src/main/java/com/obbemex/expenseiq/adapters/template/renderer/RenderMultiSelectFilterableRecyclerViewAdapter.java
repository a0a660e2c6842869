package com.obbemex.expenseiq.adapters.template.renderer;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderMultiSelectFilterableRecyclerViewAdapter
extends RenderMultiSelectRecyclerViewAdapter implements Filterable {

    /**
     * Unfiltered copy of the items, kept apart so that filtering the adapter's list cannot shrink
     * it.
     */
    protected List<BaseItemRenderer> oItems;

    public RenderMultiSelectFilterableRecyclerViewAdapter(Context context,
                                                          List<BaseItemRenderer> items, IRenderFactory factory) {
        super(context, items, factory);

        //Important to create new list on super list instead of just using a pointer from super class
        oItems=new ArrayList<>(items);
    }

    @Override
    public void changeData(List<BaseItemRenderer> mItems){
        // super.changeData already notifies; oItems is re-copied afterwards so the full list
        // tracks the new data.
        super.changeData(mItems);
        //Important to create new list on super list instead of just using a pointer from super class
        oItems=new ArrayList<>(mItems);

        notifyDataSetChanged();
    }


    public abstract  Filter createFilter();

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so no filter state carries over between calls.
        return createFilter();
    }
}
