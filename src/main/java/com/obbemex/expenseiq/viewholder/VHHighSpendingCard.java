/*
 * Holder for a high spending card that exposes one optional LinearLayout found by the platform
 * list id. Both constructors bind immediately, and the second also passes a click listener to
 * BaseViewHolder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHHighSpendingCard extends BaseViewHolder {

    public @Nullable @BindView(android.R.id.list) LinearLayout mList;

    public VHHighSpendingCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHHighSpendingCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }
}
