/*
 * Filters a multi-select list of renderers by text the user types, matching currencies by code or
 * description. performFiltering builds the result from oItems, and publishResults swaps it in with
 * clear and add, then calls notifyDataSetChanged. Entries that are not CurrencyItem always pass
 * through unfiltered.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectFilterableRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderFactory;
import com.obbemex.expenseiq.models.CurrencyItem;

import java.util.ArrayList;
import java.util.List;

public class CurrencyRecyclerViewRenderAdapter extends RenderMultiSelectFilterableRecyclerViewAdapter {
	public CurrencyRecyclerViewRenderAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory factory) {
		super(context, items, factory);
	}

	@Override
	public Filter createFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				List<BaseItemRenderer> filterItems = (List<BaseItemRenderer>) results.values;
				// A null result leaves the list on screen untouched.
				if (filterItems != null) {
					clear();
					for (BaseItemRenderer baseItemRenderer : filterItems) {
						add(baseItemRenderer);
					}
					notifyDataSetChanged();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Lowercasing both the constraint and the fields makes the match case-insensitive:
				// "EU" becomes "eu" and matches the code "EUR".
				constraint = constraint.toString().toLowerCase();
				List<BaseItemRenderer> filteredList = new ArrayList<>();
				if (constraint.length() > 0) {
					for (BaseItemRenderer renderer : oItems) {
						if (renderer instanceof CurrencyItem) {
							CurrencyItem item = (CurrencyItem) renderer;
							String currencyCode = item.getCode().toLowerCase();
							String currencyDesc = item.getDescription().toLowerCase();
							// A match in either the code or the description is enough, and an
							// empty field is skipped rather than matched.
							if ((!TextUtils.isEmpty(currencyCode) && currencyCode.contains(constraint))
									|| (!TextUtils.isEmpty(currencyDesc) && currencyDesc.contains(constraint))) {
								filteredList.add(item);
							}
						} else {
							filteredList.add(renderer);
						}
					}
				} else {
					// An empty constraint hands back oItems itself, so clearing the search text
					// restores the full list.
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
