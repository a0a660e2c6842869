/*
 * Builds a RepeatingCardViewHolder over a given view and reports card_layout_repeat as the layout
 * to inflate, the pair registered for REPEAT_CARD in the REPEATING case.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.RepeatingCardViewHolder;

public class RepeatingCardCreator extends BaseCreator<RepeatingCardViewHolder> {

    @Override
    public RepeatingCardViewHolder create(View v) {
        return new RepeatingCardViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_layout_repeat;
    }
}
