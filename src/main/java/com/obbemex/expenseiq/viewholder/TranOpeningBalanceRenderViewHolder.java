/*
 * Holds the views of an opening-balance row in a transaction list: a label, a value and a
 * sub-label, each looked up by ButterKnife when the holder is built. Drawing is handed to a
 * TranOpeningBalanceRenderer returned from createRenderModule, and the row reports itself as not
 * clickable.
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
import com.obbemex.expenseiq.listmodels.transactions.TransOpenBalanceEntry;
import com.obbemex.expenseiq.viewholder.renderer.TranOpeningBalanceRenderer;

public class TranOpeningBalanceRenderViewHolder extends RenderViewHolder<TransOpenBalanceEntry> {
    /**
     * Static, so every holder of this type returns this one renderer and any state the renderer
     * keeps is shared across all rows.
     */
    private static TranOpeningBalanceRenderer sRenderModule = new TranOpeningBalanceRenderer();

    @Nullable
    @BindView(R.id.total_balance_label)
    public TextView totalBalanceLabel;

    @Nullable
    @BindView(R.id.total_balance_value)
    public TextView totalBalanceValue;

    @Nullable
    @BindView(R.id.total_balance_sub_label)
    public TextView totalBalanceSubLabel;


    public TranOpeningBalanceRenderViewHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
    }


    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    @Override
    public boolean isClickable() {
        // Rows of this type never respond to taps.
        return false;
    }
}
