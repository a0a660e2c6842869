/*
 * Holder for TransNotFoundSectionEntry rows: it binds an optional section text view and uses the
 * class-wide TranNotFoundRenderer to fill it.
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
import com.obbemex.expenseiq.listmodels.transactions.TransNotFoundSectionEntry;
import com.obbemex.expenseiq.viewholder.renderer.TranNotFoundRenderer;

public class TranNotFoundRenderViewHolder extends RenderViewHolder<TransNotFoundSectionEntry> {

    private static TranNotFoundRenderer sRenderModule = new TranNotFoundRenderer();

    /**
     * Optional, so a layout without section_text leaves this null.
     */
    @BindView(R.id.section_text)
    @Nullable
    public TextView title;

    public TranNotFoundRenderViewHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    /**
     * Reports the row as not clickable to the base holder.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
