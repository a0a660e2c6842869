/*
 * Row holder for ProjectTransRenderEntry items. Binding fills up to five text and icon views plus
 * five small status drawables, and the constructor then sizes every drawable to the same square so
 * they all draw at one fixed size. Every instance returns the same shared renderer from
 * createRenderModule, and that renderer writes an entry into these fields.
 */
package com.obbemex.expenseiq.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.ProjectTransRenderEntry;
import com.obbemex.expenseiq.viewholder.renderer.ProjectTransactionRenderer;

public class ProjectTransactionRenderViewHolder extends RenderViewHolder<ProjectTransRenderEntry> {

    /**
     * One renderer for the whole class, so every holder of this type shares it and gets it back on
     * each call.
     */
    private static ProjectTransactionRenderer sRenderModule = new ProjectTransactionRenderer();

    @BindView(R.id.text1)
    @Nullable
    public TextView text1;
    @BindView(R.id.text2)
    @Nullable
    public TextView text2;
    @BindView(R.id.remarks)
    @Nullable
    public TextView textRemarks;
    @BindView(R.id.status)
    @Nullable
    public TextView textStatus;
    @BindView(R.id.icon)
    @Nullable
    public CircleImageView icon;

    @BindDrawable(R.drawable.ic_small_note)
    public Drawable mNoteIcon;
    @BindDrawable(R.drawable.ic_small_reload)
    public Drawable mRepeatIcon;
    @BindDrawable(R.drawable.ic_small_cleared)
    public Drawable mClearedIcon;
    @BindDrawable(R.drawable.ic_small_reconciled)
    public Drawable mReconciledIcon;
    @BindDrawable(R.drawable.ic_small_photo)
    public Drawable mPhotoIcon;

    public ProjectTransactionRenderViewHolder(View itemView) {

        super(itemView);
        // Must run before the setBounds calls, because the drawable fields stay null until binding
        // assigns them.
        ButterKnife.bind(this, itemView);

        int medium=getContext().getResources()
                .getDimensionPixelSize(R.dimen.icon_size);

        // A freshly loaded drawable has empty bounds; giving each one a medium by medium square
        // (0,0,48,48 if icon_size resolves to 48 px) lets it draw at that size.
        mNoteIcon.setBounds(0, 0, medium, medium);
        mRepeatIcon.setBounds(0, 0, medium, medium);
        mClearedIcon.setBounds(0, 0, medium, medium);
        mReconciledIcon.setBounds(0, 0, medium, medium);
        mPhotoIcon.setBounds(0, 0, medium, medium);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
