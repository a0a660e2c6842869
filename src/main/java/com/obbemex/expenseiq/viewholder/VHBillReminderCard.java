/*
 * View holder for a bill reminder card. It exposes a row container and an empty-state view, both
 * looked up by ButterKnife in the constructor. Either one stays null when the layout lacks its id.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHBillReminderCard extends BaseViewHolder {

    public @Nullable @BindView(android.R.id.list) LinearLayout layout;

    public @Nullable @BindView(android.R.id.empty) View mEmpty;

    public VHBillReminderCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
