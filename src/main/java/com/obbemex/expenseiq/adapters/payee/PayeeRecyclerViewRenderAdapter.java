/*
 * Filters payee rows of a renderer-based multi-select adapter by a case-insensitive substring of
 * the payee text. performFiltering builds the matching list from oItems, the inherited full item
 * list, and publishResults replaces the adapter's shown items with that result and redraws the
 * list. Rows that are not PayeeItem pass through the filter unchanged.
 */
package com.obbemex.expenseiq.adapters.payee;

import android.content.Context;
import android.widget.Filter;

import com.obbemex.expenseiq.adapters.PayeeItem;
import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectFilterableRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;

import java.util.ArrayList;
import java.util.List;

public class PayeeRecyclerViewRenderAdapter extends RenderMultiSelectFilterableRecyclerViewAdapter {
    public PayeeRecyclerViewRenderAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory factory) {
        super(context, items, factory);
    }

    @Override
    public Filter createFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchTerm) {
                List<BaseItemRenderer> tempList = new ArrayList<>();

                // Both the term and each payee text are lowercased, so a term of Bob matches a
                // payee text of bob's cafe.
                searchTerm = searchTerm.toString().toLowerCase();

                if (searchTerm.length() > 0) {

                    for (BaseItemRenderer entry : oItems) {
                        if (entry instanceof PayeeItem) {
                            if ((((PayeeItem) entry).getPayeeText().toLowerCase()).contains(searchTerm)) {
                                tempList.add(entry);
                            }

                        } else {
                            // Non-payee entries are kept for every search term, so structural rows
                            // stay in the result in their original order.
                            tempList.add(entry);
                        }
                    }

                } else {
                    // An empty term returns oItems itself rather than a new list, bringing back
                    // every row.
                    tempList = oItems;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = tempList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence searchTerm, FilterResults results) {
                // The shown items are cleared first and refilled from the result in order, then
                // the whole list is redrawn because row positions may all have moved.
                clear();
                for (BaseItemRenderer entry : (List<BaseItemRenderer>) results.values) {
                    add(entry);
                }

                notifyDataSetChanged();
            }
        };
    }
}
