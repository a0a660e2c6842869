/*
 * Holds the bill count, total label and total value text views of an overdue-bills card, bound by
 * ButterKnife in either constructor; one constructor also gives BaseViewHolder a click listener.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHBillOverdueCard extends BaseViewHolder{
    /**
     * Each of these views is null if the inflated layout lacks its id.
     */
    @Nullable
    @BindView(R.id.numOfBills)
    public TextView numOfBills;

    @Nullable
    @BindView(R.id.total_label)
    public TextView totalLabel;

    @Nullable
    @BindView(R.id.total_value)
    public TextView totalValue;

    /**
     * No callback reaches BaseViewHolder through this constructor.
     */
    public VHBillOverdueCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHBillOverdueCard(View itemView, MyViewHolder.ClickListener callback) {
        super(itemView, callback);
        ButterKnife.bind(this, itemView);
    }
}
