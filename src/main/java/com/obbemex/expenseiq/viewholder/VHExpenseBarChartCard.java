/*
 * Holder for an expense bar chart card whose only view is an optional BarGraphCard. Both
 * constructors bind at once, and one also passes a click listener to BaseViewHolder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.echo.holographlibrary.BarGraphCard;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHExpenseBarChartCard extends BaseViewHolder{

    public @Nullable @BindView(R.id.bargraph)
    BarGraphCard mBarGraph;

    public VHExpenseBarChartCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHExpenseBarChartCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
