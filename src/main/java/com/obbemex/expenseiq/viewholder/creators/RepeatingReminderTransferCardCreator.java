/*
 * Builds the same RepeatingReminderCardViewHolder as the reminder card creator but reports
 * card_layout_repeat as its layout, matching the REPEAT_REMINDER_TRANSFER entry of the view-holder
 * table.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.RepeatingReminderCardViewHolder;

public class RepeatingReminderTransferCardCreator extends BaseCreator<RepeatingReminderCardViewHolder> {

    @Override
    public RepeatingReminderCardViewHolder create(View v) {
        return new RepeatingReminderCardViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_layout_repeat;
    }
}
