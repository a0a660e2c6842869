/*
 * Builds a RepeatingCardViewHolder, the class RepeatingCardCreator also builds, but names
 * card_layout_repeat_transfer as its layout, so only the inflated layout tells the two apart.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.RepeatingCardViewHolder;

public class RepeatingTransferCardCreator extends BaseCreator<RepeatingCardViewHolder> {

    @Override
    public RepeatingCardViewHolder create(View v) {
        return new RepeatingCardViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_layout_repeat_transfer;
    }
}
