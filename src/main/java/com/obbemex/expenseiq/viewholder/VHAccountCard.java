/*
 * Holds the views of an account card: a total-balance label, value and panel, a divider and a
 * nested MyRecyclerView, all bound by ButterKnife when either constructor runs. The two
 * constructors differ only in whether a click listener is passed on to BaseViewHolder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHAccountCard extends BaseViewHolder{
    /**
     * Has no binding annotation, so ButterKnife never sets it and it stays null unless assigned
     * elsewhere.
     */
    public CardView card;

    @Nullable
    @BindView(R.id.total_balance_label)
    public TextView mTotalBalanceLabel;

    @Nullable
    @BindView(R.id.total_balance_value)
    public TextView mTotalBalance;

    @Nullable
    @BindView(R.id.total_balance)
    public LinearLayout mTotalBalancePanel;

    @Nullable
    @BindView(R.id.divider)
    public LinearLayout mDivider;

    /**
     * Bound to the framework list id rather than an app-defined id.
     */
    @Nullable
    @BindView(android.R.id.list)
    public MyRecyclerView mList;

    /**
     * Passes no click listener to BaseViewHolder; use the two-argument constructor when the card
     * should report clicks.
     */
    public VHAccountCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHAccountCard(View itemView, MyViewHolder.ClickListener callback) {
        super(itemView, callback);
        ButterKnife.bind(this, itemView);
    }
}
