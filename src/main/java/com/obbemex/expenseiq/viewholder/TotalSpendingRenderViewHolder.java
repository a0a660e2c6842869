/*
 * Holder for TransTotalSpendingEntry rows: it binds an optional balance label and value text view
 * and leaves filling them to the one TotalSpendingRenderer shared by all instances of the class.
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
import com.obbemex.expenseiq.listmodels.transactions.TransTotalSpendingEntry;
import com.obbemex.expenseiq.viewholder.renderer.TotalSpendingRenderer;

public class TotalSpendingRenderViewHolder extends RenderViewHolder<TransTotalSpendingEntry> {

    private static TotalSpendingRenderer sRenderModule = new TotalSpendingRenderer();

    /**
     * Both fields may stay null when the layout has no matching id.
     */
    @BindView(R.id.total_balance_label)
    @Nullable
    public TextView totalBalanceLabel;
    @BindView(R.id.total_balance_value)
    @Nullable
    public TextView totalBalanceValue;


    public TotalSpendingRenderViewHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

    /**
     * Reports this row as not clickable to the base holder.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
