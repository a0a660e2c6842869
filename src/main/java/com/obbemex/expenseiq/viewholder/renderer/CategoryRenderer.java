/*
 * Binds one category row. The circle gets the category's icon (falling back to the expense or
 * income default) and its fill color, and the title gets the category name. When the entry has
 * child items, the subtitle shows a pluralised count and each child becomes a colored chip in the
 * flow layout, whose click reports the child's id through that child's callbacks. With no
 * children, the chips are cleared, a fixed "no sub-categories" string is shown and the flow layout
 * is hidden. Both branches reset the flow layout's children and visibility, because a recycled
 * holder may still show another row's chips.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.listmodels.category.CategoryEntry;
import com.obbemex.expenseiq.viewholder.CategoryRenderViewHolder;

import java.util.HashMap;
import java.util.List;

import net.londatiga.android.BackgroundTextView;

public class CategoryRenderer implements IRenderer<CategoryRenderViewHolder, CategoryEntry> {

    public CategoryRenderer() {}

    @Override
    public void render(CategoryRenderViewHolder holder,
                       final CategoryEntry item,
                       HashMap<String, Object> config) {

        final Context context = holder.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Children are typed as BaseItemRenderer but each one is cast to CategoryEntry below, so
        // every child must be a CategoryEntry or the cast throws ClassCastException.
        final List<BaseItemRenderer> list = item.getItems();
        String defIcon = (item.isExpense()) ?
                CommonConstants.DEFAULT_ICON_EXPENSE :
                CommonConstants.DEFAULT_ICON_INCOME;

        CircleViewHelper.setImageResource(context, holder.colorStrip,
                item.getIconIdentifier(), defIcon);
        holder.colorStrip.setFillColor(item.getColor());

        int count = list.size();
        if (count > 0) {

            holder.title.setText(item.getCategoryName());
            // getQuantityString picks the plural form for count and also substitutes count as the
            // format argument, e.g. 3 children gives the resource's form for 3 with 3 filled in,
            // wrapped in parentheses.
            holder.subTitle.setText("(" + context.getResources().
                    getQuantityString(R.plurals.number_of_sub_categories,
                            count, count) + ")");
            // Clearing first is needed because the holder may come from a row that had other
            // chips; without it, chips from earlier binds would pile up.
            holder.flowLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {

                final CategoryEntry catItem = (CategoryEntry) list.get(i);
                // Passing the flow layout as parent with attachToRoot false gives the chip that
                // layout's params without attaching it; it is added explicitly below.
                BackgroundTextView genTextView = (BackgroundTextView) inflater
                        .inflate(R.layout.flow_text_view, holder.flowLayout, false);

                genTextView.setText(catItem.getCategoryName());
                int padding = holder.padding;
                genTextView.setPadding(padding, 0, padding, 0);
                genTextView.setBackgroundColor(catItem.getColor());

                holder.flowLayout.addView(genTextView);
                // This undoes the GONE that the no-children branch may have set on this recycled
                // holder.
                if (holder.flowLayout.getVisibility() != View.VISIBLE) {

                    holder.flowLayout.setVisibility(View.VISIBLE);
                }

                // The id is captured as a final local for the listener; the callbacks are read at
                // click time, so if they are null then, the click is ignored.
                final long catId = catItem.getId();
                genTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (catItem.getmCallbacks() != null) {
                            catItem.getmCallbacks().OnChildClick(v, catId);
                        }
                    }
                });
            }

        } else {

            holder.title.setText(item.getCategoryName());
            holder.flowLayout.removeAllViews();
            holder.subTitle.setText(R.string.no_sub_categories);
            if (holder.flowLayout.getVisibility() == View.VISIBLE) {
                holder.flowLayout.setVisibility(View.GONE);
            }
        }
    }
}
