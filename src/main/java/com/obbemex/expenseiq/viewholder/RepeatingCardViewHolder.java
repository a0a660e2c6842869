/*
 * Card holder for RepeatingEntry items: binding fills a category icon, title, subtitle, currency
 * and amount, plus seven fields for the account label and value, next date, repeat count,
 * frequency, paid amount and payable amount. Drawing is left to one RepeatingCardRenderer shared
 * by every instance. RepeatingReminderCardViewHolder extends this class to reuse the same views
 * with a different renderer.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.RepeatEntry;
import com.obbemex.expenseiq.viewholder.renderer.RepeatingCardRenderer;

public class RepeatingCardViewHolder extends RenderViewHolder<RepeatEntry> {

    private static RepeatingCardRenderer sRenderModule = new RepeatingCardRenderer();

    /**
     * None of these fields is marked nullable; the matching binding requires every id and fails if
     * the layout lacks one.
     */
    @BindView(R.id.icon)
    public CircleImageView categoryIcon;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.subtitle)
    public TextView subtitle;
    @BindView(R.id.currency)
    public TextView currency;
    @BindView(R.id.amount)
    public TextView amount;

    @BindView(R.id.account_label)
    public RobotoTextView accountLabel;
    @BindView(R.id.account_value)
    public RobotoTextView accountValue;
    @BindView(R.id.next_date_value)
    public RobotoTextView nextDateValue;
    @BindView(R.id.no_repeats_value)
    public RobotoTextView noRepeatsValue;
    @BindView(R.id.frequency_value)
    public RobotoTextView frequencyValue;
    @BindView(R.id.amount_paid_value)
    public RobotoTextView amountPaidValue;
    @BindView(R.id.payable_value)
    public RobotoTextView payableValue;

    public RepeatingCardViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
