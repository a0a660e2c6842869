/*
 * Holder for RenderSectionItem header rows: it binds an optional section text view and answers
 * every request for a render module with the single SectionRenderer kept for the class.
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
import com.obbemex.expenseiq.listmodels.generic.RenderSectionItem;
import com.obbemex.expenseiq.viewholder.renderer.SectionRenderer;

public class SectionRenderViewHolder extends RenderViewHolder<RenderSectionItem> {

    private static SectionRenderer sRenderModule = new SectionRenderer();

    @BindView(R.id.section_text)
    @Nullable
    public TextView title;

    public SectionRenderViewHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    /**
     * Overrides the base holder's answer so section rows report themselves as not clickable.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
