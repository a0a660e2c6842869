/*
 * Pairs the category row layout with its holder type: getLayoutId returns
 * R.layout.new_category_row and create wraps the given view in a new CategoryRenderViewHolder each
 * time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.CategoryRenderViewHolder;

public class CategoryCreator extends BaseCreator<CategoryRenderViewHolder> {

    @Override
    public CategoryRenderViewHolder create(View view) {
        return new CategoryRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_category_row;
    }
}
