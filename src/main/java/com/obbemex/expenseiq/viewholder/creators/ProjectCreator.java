/*
 * Pairs the project row layout with its holder type: getLayoutId returns R.layout.project_row and
 * create wraps the given view in a new ProjectRenderViewHolder each time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.ProjectRenderViewHolder;

public class ProjectCreator extends BaseCreator<ProjectRenderViewHolder> {

    @Override
    public ProjectRenderViewHolder create(View view) {
        return new ProjectRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.project_row;
    }
}
