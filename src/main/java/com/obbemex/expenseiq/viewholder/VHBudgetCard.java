/*
 * View holder for a budget card with a header, two right-hand texts, a divider and a
 * MyRecyclerView list, all optional. Both constructors bind the views at once. The listener form
 * also passes a click listener to BaseViewHolder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHBudgetCard extends BaseViewHolder{

    public @Nullable @BindView(R.id.header) LinearLayout mHeader;

    public @Nullable @BindView(R.id.h1_right) TextView mH1RightText;

    public @Nullable @BindView(R.id.h2_right) TextView mH2RightText;

    public @Nullable @BindView(R.id.divider) View mDivider;

    public @Nullable @BindView(android.R.id.list) MyRecyclerView mList;

    /**
     * The fields are usable only after bind returns. Any id missing from the layout leaves its
     * field null.
     */
    public VHBudgetCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHBudgetCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
