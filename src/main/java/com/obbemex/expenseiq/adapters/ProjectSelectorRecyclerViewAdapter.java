/*
 * Filters a multi-select list of renderers down to the projects whose name contains the typed
 * text. performFiltering builds the result from oItems, and publishResults replaces the shown
 * items with it through clear and add before calling notifyDataSetChanged. Entries that are not
 * ProjectEntry are kept whatever the text is.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.widget.Filter;

import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectFilterableRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelectorRecyclerViewAdapter extends RenderMultiSelectFilterableRecyclerViewAdapter {

    public ProjectSelectorRecyclerViewAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory factory) {
        super(context, items, factory);
    }
    @Override
    public Filter createFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always stores a list in values, so this loop runs without a
                // null check.
                List<BaseItemRenderer> filterItems = (List<BaseItemRenderer>) results.values;
                clear();
                for (BaseItemRenderer baseItemRenderer : filterItems) {
                    add(baseItemRenderer);
                }
                notifyDataSetChanged();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Both sides are lowercased, so typing "hOme" matches a project named "Home
                // Renovation".
                constraint = constraint.toString().toLowerCase();
                List<BaseItemRenderer> filteredList = new ArrayList<>();
                if (constraint.length() > 0) {
                    for (BaseItemRenderer renderer : oItems) {
                        if (renderer instanceof ProjectEntry) {
                            ProjectEntry projectEntry = (ProjectEntry) renderer;
                            String projectName = projectEntry.getName().toLowerCase();
                            if (projectName.contains(constraint)) {
                                filteredList.add(renderer);
                            }
                        } else {
                            // Entries other than projects are never filtered out.
                            filteredList.add(renderer);
                        }
                    }
                } else {
                    // An empty constraint returns oItems itself, so clearing the text shows every
                    // entry again.
                    filteredList = oItems;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }
        };

        return filter;
    }
}
