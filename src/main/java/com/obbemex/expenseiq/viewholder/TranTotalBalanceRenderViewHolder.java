/*
 * Holds the label and value views of a total-balance row in a transaction list and hands drawing
 * to a single shared TranTotalBalanceRenderer. Views are bound by ButterKnife in the constructor,
 * and the row is marked as not clickable.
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
import com.obbemex.expenseiq.listmodels.transactions.TransTotalBalanceEntry;
import com.obbemex.expenseiq.viewholder.renderer.TranTotalBalanceRenderer;

public class TranTotalBalanceRenderViewHolder extends RenderViewHolder<TransTotalBalanceEntry> {
    /**
     * Static, so every holder returns this same renderer from createRenderModule and shares
     * whatever state it keeps.
     */
    private static TranTotalBalanceRenderer sRenderModule = new TranTotalBalanceRenderer();

    @Nullable
    @BindView(R.id.total_balance_label)
    public TextView totalBalanceLabel;

    @Nullable
    @BindView(R.id.total_balance_value)
    public TextView totalBalanceValue;

    public TranTotalBalanceRenderViewHolder(View root) {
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
