/*
 * Holds a fixed-height grid of favourites and an empty-state view for an add-favourite card, both
 * bound by ButterKnife. The second constructor also passes a click listener to BaseViewHolder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.components.FixedHeightGridView;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHAddFavourite extends BaseViewHolder{
    @Nullable
    @BindView(android.R.id.list)
    public FixedHeightGridView layout;

    /**
     * Typed as plain View, so any widget declared under android.R.id.empty can fill it.
     */
    @Nullable
    @BindView(android.R.id.empty)
    public View mEmpty;

    /**
     * This constructor binds layout and mEmpty without a click listener.
     */
    public VHAddFavourite(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VHAddFavourite(View itemView, MyViewHolder.ClickListener callback) {
        super(itemView, callback);
        ButterKnife.bind(this, itemView);
    }
}
