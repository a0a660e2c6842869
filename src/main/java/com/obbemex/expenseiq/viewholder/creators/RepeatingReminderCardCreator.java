/*
 * Wraps a view in a RepeatingReminderCardViewHolder and names card_layout_repeat_reminder as its
 * layout, the same pair the REPEATING_REMINDER case registers for ListType.REPEAT_CARD.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.RepeatingReminderCardViewHolder;

public class RepeatingReminderCardCreator extends BaseCreator<RepeatingReminderCardViewHolder> {

    @Override
    public RepeatingReminderCardViewHolder create(View v) {
        return new RepeatingReminderCardViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_layout_repeat_reminder;
    }
}
