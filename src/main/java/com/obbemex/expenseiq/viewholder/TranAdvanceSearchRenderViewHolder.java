/*
 * Holder for TransSearchKeywordEntry rows: it binds one optional label and returns the single
 * TranAdvanceSearchRenderer kept for the class as its render module.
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
import com.obbemex.expenseiq.listmodels.transactions.TransSearchKeywordEntry;
import com.obbemex.expenseiq.viewholder.renderer.TranAdvanceSearchRenderer;

public class TranAdvanceSearchRenderViewHolder extends RenderViewHolder<TransSearchKeywordEntry> {

    private static TranAdvanceSearchRenderer sRenderModule = new TranAdvanceSearchRenderer();

    /**
     * Null if the inflated layout has no label id.
     */
    @BindView(R.id.label)
    @Nullable
    public TextView label;

    public TranAdvanceSearchRenderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    /**
     * Overrides the base answer to mark this row as not clickable.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
