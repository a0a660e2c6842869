/*
 * Holds a recycler list and an empty-state layout for a recent-transactions row, bound by
 * ButterKnife right after BaseViewHolder setup in either constructor.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHRecentTransaction extends BaseViewHolder {

    @BindView(android.R.id.list)
    @Nullable
    public MyRecyclerView layout;
    @BindView(android.R.id.empty)
    @Nullable
    public LinearLayout empty;

    public VHRecentTransaction(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHRecentTransaction(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }


}
