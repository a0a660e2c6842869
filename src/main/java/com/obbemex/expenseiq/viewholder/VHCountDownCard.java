/*
 * Holder for a promotional countdown card. It shows a discount and its description, day, hour,
 * minute and second fields, a close control, a background and an icon. The bound fields lack
 * @Nullable, so every id is required and binding throws if the layout leaves one out.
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

public class VHCountDownCard extends BaseViewHolder {
    /**
     * Only the one-argument constructor sets this. The listener constructor leaves it null.
     */
    public CardView card;

    @BindView(R.id.discount) public RobotoTextView discount;
    @BindView(R.id.discount_description) public RobotoTextView discountDesc;

    @BindView(R.id.days) public RobotoTextView days;
    @BindView(R.id.hours) public RobotoTextView hours;
    @BindView(R.id.minutes) public RobotoTextView minutes;
    @BindView(R.id.seconds) public RobotoTextView seconds;

    @BindView(R.id.close) public View closeButton;
    @BindView(R.id.promo_background) public ViewGroup background;
    @BindView(R.id.promo_icon) public ImageView promoIcon;

    public VHCountDownCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHCountDownCard(View v) {
        super(v);
        ButterKnife.bind(this, v);
        // This cast needs the item's root view to be a CardView, or it throws ClassCastException.
        card = (CardView) v;
    }
}
