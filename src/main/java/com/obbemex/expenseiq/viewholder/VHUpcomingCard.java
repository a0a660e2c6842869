/*
 * Holds an upcoming-items card: a recycler list, an empty-state text and an add-menu button, all
 * bound by ButterKnife after BaseViewHolder setup in either constructor.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHUpcomingCard extends BaseViewHolder {

    @BindView(android.R.id.list)
    public MyRecyclerView list;
    @BindView(android.R.id.empty)
    public RobotoTextView empty;
    @BindView(R.id.card_add_menu)
    public ImageButton addMenu;

    public VHUpcomingCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHUpcomingCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
