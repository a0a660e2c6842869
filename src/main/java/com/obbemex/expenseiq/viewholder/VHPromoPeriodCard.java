/*
 * Holds the views of a promotional countdown card for a RecyclerView row: a discount text and
 * description, day, hour, minute and second values with their labels and separators, a close
 * control, an icon, a background group and an extra text line. Both constructors pass the row view
 * to BaseViewHolder first and then let ButterKnife fill the annotated fields, so every bound field
 * is set once construction returns.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHPromoPeriodCard extends BaseViewHolder {

    /**
     * Not bound by ButterKnife; only the single-argument constructor assigns it, so it stays null
     * when the listener constructor is used.
     */
    public CardView card;

    @BindView(R.id.discount)
    public RobotoTextView discount;
    @BindView(R.id.discount_description)
    public RobotoTextView discountDescryption;
    @BindView(R.id.days)
    public RobotoTextView days;
    @BindView(R.id.hours)
    public RobotoTextView hours;
    @BindView(R.id.minutes)
    public RobotoTextView minutes;
    @BindView(R.id.seconds)
    public RobotoTextView seconds;
    @BindView(R.id.close)
    public View closeButton;
    @BindView(R.id.promo_icon)
    public ImageView promoIcon;
    @BindView(R.id.promo_background)
    public ViewGroup promoBackground;

    @BindView(R.id.lbl_days)
    public RobotoTextView lblDays;
    @BindView(R.id.lbl_hours)
    public RobotoTextView lblHours;
    @BindView(R.id.lbl_minutes)
    public RobotoTextView lblMinutes;
    @BindView(R.id.lbl_seconds)
    public RobotoTextView lblSeconds;
    @BindView(R.id.lbl_left)
    public RobotoTextView lblLeft;
    @BindView(R.id.lbl_desc)
    public RobotoTextView lblDesc;

    @BindView(R.id.semicolon_one)
    public RobotoTextView semicolonOne;
    @BindView(R.id.semicolon_two)
    public RobotoTextView semicolonTwo;
    @BindView(R.id.semicolon_three)
    public RobotoTextView semicolonThree;

    @BindView(R.id.text_extra)
    public RobotoTextView textExtra;

    public VHPromoPeriodCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHPromoPeriodCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The cast runs after binding and throws ClassCastException unless the row's root view is
        // a CardView.
        card = (CardView) itemView;
    }


}
