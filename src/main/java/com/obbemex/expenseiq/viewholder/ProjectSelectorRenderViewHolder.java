/*
 * Holds a compact project row for a selector with a text icon, a name and a description. These are
 * the first three views of the full project row, under the same ids. They are bound by ButterKnife
 * and may be absent. A single ProjectSelectorRenderer draws every instance.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.viewholder.renderer.ProjectSelectorRenderer;

public class ProjectSelectorRenderViewHolder extends RenderViewHolder<ProjectEntry> {
    /**
     * A shared renderer instance, separate from the one used by the full project row.
     */
    private static ProjectSelectorRenderer sRenderModule = new ProjectSelectorRenderer();

    @BindView(R.id.icon)
    @Nullable
    public TextView icon;

    @BindView(R.id.project_name)
    @Nullable
    public TextView projectName;

    @BindView(R.id.description)
    @Nullable
    public TextView projectDescription;


    public ProjectSelectorRenderViewHolder(View view) {
        super(view);
        // Any of the three ids missing from the layout leaves its field null.
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
