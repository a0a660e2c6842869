/*
 * Section header holder with a title and a tappable icon. Taps on the icon are sent to the
 * listener that MyViewHolder returns from getListener. Both constructors bind the views before
 * calling initialize, because initialize needs icon to be set.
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

public class VHCenterIconSection extends MyViewHolder {

    public @Nullable
    @BindView(R.id.section_text)
    TextView title;

    public @Nullable @BindView(R.id.section_icon) ImageView icon;

    public VHCenterIconSection(View itemView, ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);

        // This call must come after bind, since initialize dereferences icon and only bind assigns
        // it.
        initialize();
    }

    public VHCenterIconSection(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        initialize();
    }

    public void initialize() {
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is fetched when the tap happens, not at setup. A null result makes
                // the tap do nothing.
                if (getListener() != null) {
                    getListener().onItemClick(v);
                }
            }
        });
    }

    @Override
    protected boolean isClickable() {
        return false;
    }
}
