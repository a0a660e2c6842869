/*
 * Holds the single status text view of an account status card, bound by ButterKnife in either
 * constructor; the second constructor also passes a click listener to BaseViewHolder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHAccountStatusCard extends BaseViewHolder{
    /**
     * Null when the inflated layout has no view with the status id.
     */
    @Nullable
    @BindView(R.id.status)
    public RobotoTextView mStatus;

    public VHAccountStatusCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHAccountStatusCard(View itemView, MyViewHolder.ClickListener callback) {
        super(itemView, callback);
        ButterKnife.bind(this, itemView);
    }
}
