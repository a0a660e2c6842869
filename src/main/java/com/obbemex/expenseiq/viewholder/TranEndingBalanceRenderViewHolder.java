/*
 * Holder for TransEndBalanceEntry rows: it binds a main label and value pair plus a sub label and
 * sub value pair, all optional, and relies on the shared TranEndingBalanceRenderer to write an
 * entry into them.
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
import com.obbemex.expenseiq.listmodels.transactions.TransEndBalanceEntry;
import com.obbemex.expenseiq.viewholder.renderer.TranEndingBalanceRenderer;

public class TranEndingBalanceRenderViewHolder extends RenderViewHolder<TransEndBalanceEntry> {

    private static TranEndingBalanceRenderer sRenderModule = new TranEndingBalanceRenderer();

    /**
     * Any of the four fields is null when the layout lacks its id, so code that fills them has to
     * check before setting text.
     */
    @BindView(R.id.total_balance_label)
    @Nullable
    public TextView totalBalanceLabel;
    @BindView(R.id.total_balance_value)
    @Nullable
    public TextView totalBalanceValue;
    @BindView(R.id.total_balance_sub_label)
    @Nullable
    public TextView totalBalanceSubLabel;
    @BindView(R.id.total_balance_sub_value)
    @Nullable
    public TextView totalBalanceSubValue;

    public TranEndingBalanceRenderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Marks the row as not clickable for the base holder.
     */
    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
