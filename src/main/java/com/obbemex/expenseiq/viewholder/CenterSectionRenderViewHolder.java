/*
 * Holds a centered section row that has a single optional text view, bound by ButterKnife. Drawing
 * is handed to one shared CenterSectionRenderer. isClickable returns false, so these rows are not
 * treated as clickable.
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
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionItem;
import com.obbemex.expenseiq.viewholder.renderer.CenterSectionRenderer;

public class CenterSectionRenderViewHolder extends RenderViewHolder<RenderMidSectionItem> {
    /**
     * Static renderer, so all section holders of this class reuse the same object.
     */
    private static CenterSectionRenderer sRenderModule = new CenterSectionRenderer();
    @BindView(R.id.section_text)
    @Nullable
    public TextView title;

    public CenterSectionRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }


    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    @Override
    public boolean isClickable() {
        // Always false; this is the same non-clickable behavior as the icon section holder.
        return false;
    }
}
