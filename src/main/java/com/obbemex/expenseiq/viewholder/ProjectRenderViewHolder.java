/*
 * Holds a project row: a text icon, a name, a description, a progress panel with a left label, an
 * amount text and a rounded progress bar. ButterKnife binds all seven views and accepts any of
 * them being absent. Drawing goes through one ProjectRenderer shared by every instance.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.viewholder.renderer.ProjectRenderer;

public class ProjectRenderViewHolder extends RenderViewHolder<ProjectEntry> {

    /**
     * Static, so all project rows share this renderer instance.
     */
    private static ProjectRenderer sRenderModule = new ProjectRenderer();

    /**
     * A TextView rather than an image view, which means the icon is shown as text.
     */
    @BindView(R.id.icon)
    @Nullable
    public TextView icon;

    @BindView(R.id.project_name)
    @Nullable
    public TextView projectName;

    @BindView(R.id.description)
    @Nullable
    public TextView projectDescription;

    /**
     * A container for the progress views, typed as a ViewGroup.
     */
    @BindView(R.id.progress_panel)
    @Nullable
    public ViewGroup progressPanel;

    @BindView(R.id.leftText)
    @Nullable
    public TextView leftText;

    @BindView(R.id.text3)
    @Nullable
    public TextView amountText;

    @BindView(R.id.progressBar)
    @Nullable
    public RoundCornerProgressBar progressBar;

    public ProjectRenderViewHolder(View view) {
        super(view);
        // Fills the seven fields after super(view); each one stays null when its id is not in the
        // inflated layout.
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
