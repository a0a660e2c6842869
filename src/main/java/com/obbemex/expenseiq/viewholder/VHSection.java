/*
 * Holds a section header's title text; it extends MyViewHolder directly, takes no click listener,
 * and overrides isClickable to return false.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHSection extends MyViewHolder {

    /**
     * Left null when the inflated layout has no section_text view.
     */
    @BindView(R.id.section_text)
    @Nullable
    public TextView title;

    public VHSection(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected boolean isClickable() {
        return false;
    }
}
