/*
 * Generic list row holder with optional title, subtitle and icon views bound in the constructor.
 * The listener constructor passes the click listener to MyViewHolder. Unlike the section holders,
 * this class does not override isClickable.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHListItem extends MyViewHolder {

    public @Nullable @BindView(R.id.title)
    TextView title;

    public @Nullable @BindView(R.id.subtitle)
    TextView subTitle;

    public @Nullable @BindView(R.id.icon) ImageView icon;

    public VHListItem(View itemView, ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHListItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
