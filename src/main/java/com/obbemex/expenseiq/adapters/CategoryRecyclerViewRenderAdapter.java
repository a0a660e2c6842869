/*
 * Adds text filtering by category name to a multi-select, renderer-based RecyclerView adapter.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.widget.Filter;

import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectFilterableRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;
import com.obbemex.expenseiq.listmodels.category.CategoryEntry;

import java.util.ArrayList;
import java.util.List;

public class CategoryRecyclerViewRenderAdapter extends RenderMultiSelectFilterableRecyclerViewAdapter {


    public CategoryRecyclerViewRenderAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory renderFactory) {
        super(context, items, renderFactory);
    }

    @Override
    public Filter createFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test, so the query "foo" keeps a
                // category named "Food". Renderers that are not CategoryEntry are always kept. An
                // empty query restores the whole oItems list from the base class.
                String filterString = charSequence.toString().toLowerCase();
                List<BaseItemRenderer> results = new ArrayList<>();
                if(filterString.length() > 0){
                    for(BaseItemRenderer renderer : oItems){
                        if(renderer instanceof CategoryEntry){
                            if(((CategoryEntry) renderer).getCategoryName().toLowerCase().contains(filterString)){
                                results.add(renderer);
                            }
                        }else{
                            results.add(renderer);
                        }
                    }
                }else{
                    results = oItems;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown items with the filtered list and refreshes the whole view.
                // Filter runs performFiltering on a background thread and publishResults on the
                // main thread.
                clear();
                for(BaseItemRenderer renderer : (List<BaseItemRenderer>)filterResults.values){
                    add(renderer);
                }
                notifyDataSetChanged();
            }
        };
    }
}
