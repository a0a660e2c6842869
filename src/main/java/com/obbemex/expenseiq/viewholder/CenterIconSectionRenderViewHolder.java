/*
 * Holds the views of a centered section row made of a text and an icon, both bound by ButterKnife
 * and both optional. The row uses one shared CenterIconSectionRenderer and reports itself as not
 * clickable.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionIconItem;
import com.obbemex.expenseiq.viewholder.renderer.CenterIconSectionRenderer;

public class CenterIconSectionRenderViewHolder extends RenderViewHolder<RenderMidSectionIconItem> {
    /**
     * A single renderer that every instance of this holder shares.
     */
    private static CenterIconSectionRenderer sRenderModule = new CenterIconSectionRenderer();

    @BindView(R.id.section_text)
    @Nullable
    public TextView title;
    @BindView(R.id.section_icon)
    @Nullable
    public ImageView icon;

    public CenterIconSectionRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    @Override
    public boolean isClickable() {
        // Always false, so anything that consults isClickable treats these section rows as
        // non-interactive.
        return false;
    }
}
