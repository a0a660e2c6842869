/*
 * Pairs a large spinner-style icon item layout with the project account selector holder:
 * getLayoutId returns R.layout.simple_spinner_icon_item_large and create wraps the given view in a
 * new ProjectAccountSelectorRenderViewHolder.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.ProjectAccountSelectorRenderViewHolder;

public class ProjectAccountSelectorCreator extends BaseCreator<ProjectAccountSelectorRenderViewHolder> {

    @Override
    public ProjectAccountSelectorRenderViewHolder create(View view) {
        return new ProjectAccountSelectorRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.simple_spinner_icon_item_large;
    }
}
