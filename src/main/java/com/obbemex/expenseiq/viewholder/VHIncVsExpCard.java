/*
 * Holder for an income versus expense card: a pie graph, income, expense and cash flow totals, and
 * two text labels, all optional. Views are bound during construction, so the fields are ready once
 * either constructor returns.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.echo.holographlibrary.PieGraphClean;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHIncVsExpCard extends BaseViewHolder {

    public @Nullable @BindView(R.id.piegraph)
    PieGraphClean mPieGraph;

    public @Nullable @BindView(R.id.income_total)
    TextView mIncTot;

    public @Nullable @BindView(R.id.expense_total)
    TextView mExpTot;

    public @Nullable @BindView(R.id.cashflow)
    TextView mCashTot;

    public @Nullable @BindView(R.id.expense_text)
    TextView mExpText;

    public @Nullable @BindView(R.id.income_text)
    TextView mIncText;

    public VHIncVsExpCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHIncVsExpCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }
}
