/*
 * Centered section title holder that binds one optional text view and reports itself as not
 * clickable.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHCenterSection extends MyViewHolder {

    public @Nullable @BindView(R.id.section_text) TextView title;

    public VHCenterSection(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected boolean isClickable() {
        return false;
    }
}
