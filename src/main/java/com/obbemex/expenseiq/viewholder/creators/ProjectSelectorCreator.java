/*
 * Pairs the project selector row layout with its holder type: getLayoutId returns
 * R.layout.project_selector_row and create wraps the given view in a new
 * ProjectSelectorRenderViewHolder on every call.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.ProjectSelectorRenderViewHolder;

public class ProjectSelectorCreator extends BaseCreator<ProjectSelectorRenderViewHolder> {

    @Override
    public ProjectSelectorRenderViewHolder create(View view) {
        return new ProjectSelectorRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.project_selector_row;
    }
}
