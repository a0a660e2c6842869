/*
 * Does the view lookups for VHPromoPeriodCard: the constructor finds each of the nineteen
 * annotated views under the source view and stores it on the holder, and unbind later nulls those
 * same fields. ButterKnife.bind reaches this class through the holder's name with the _ViewBinding
 * suffix, so renaming the class or a bound field needs a matching change on both sides.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class VHPromoPeriodCard_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are written; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private VHPromoPeriodCard target;

  @UiThread
  public VHPromoPeriodCard_ViewBinding(VHPromoPeriodCard target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes Utils throw
    // IllegalStateException, and the quoted field name goes into that message.
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", RobotoTextView.class);
    target.discountDescryption = Utils.findRequiredViewAsType(source, R.id.discount_description, "field 'discountDescryption'", RobotoTextView.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", RobotoTextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hours'", RobotoTextView.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'minutes'", RobotoTextView.class);
    target.seconds = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'seconds'", RobotoTextView.class);
    // Uses findRequiredView with no type check because the field is a plain View, so any kind of
    // view is accepted for the close control.
    target.closeButton = Utils.findRequiredView(source, R.id.close, "field 'closeButton'");
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.promo_icon, "field 'promoIcon'", ImageView.class);
    target.promoBackground = Utils.findRequiredViewAsType(source, R.id.promo_background, "field 'promoBackground'", ViewGroup.class);
    target.lblDays = Utils.findRequiredViewAsType(source, R.id.lbl_days, "field 'lblDays'", RobotoTextView.class);
    target.lblHours = Utils.findRequiredViewAsType(source, R.id.lbl_hours, "field 'lblHours'", RobotoTextView.class);
    target.lblMinutes = Utils.findRequiredViewAsType(source, R.id.lbl_minutes, "field 'lblMinutes'", RobotoTextView.class);
    target.lblSeconds = Utils.findRequiredViewAsType(source, R.id.lbl_seconds, "field 'lblSeconds'", RobotoTextView.class);
    target.lblLeft = Utils.findRequiredViewAsType(source, R.id.lbl_left, "field 'lblLeft'", RobotoTextView.class);
    target.lblDesc = Utils.findRequiredViewAsType(source, R.id.lbl_desc, "field 'lblDesc'", RobotoTextView.class);
    target.semicolonOne = Utils.findRequiredViewAsType(source, R.id.semicolon_one, "field 'semicolonOne'", RobotoTextView.class);
    target.semicolonTwo = Utils.findRequiredViewAsType(source, R.id.semicolon_two, "field 'semicolonTwo'", RobotoTextView.class);
    target.semicolonThree = Utils.findRequiredViewAsType(source, R.id.semicolon_three, "field 'semicolonThree'", RobotoTextView.class);
    target.textExtra = Utils.findRequiredViewAsType(source, R.id.text_extra, "field 'textExtra'", RobotoTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and clears the member before resetting the fields, so a
    // repeated call fails at the null check instead of clearing twice.
    VHPromoPeriodCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be collected even while the holder object is
    // still referenced; card is not cleared here because this class never binds it.
    target.discount = null;
    target.discountDescryption = null;
    target.days = null;
    target.hours = null;
    target.minutes = null;
    target.seconds = null;
    target.closeButton = null;
    target.promoIcon = null;
    target.promoBackground = null;
    target.lblDays = null;
    target.lblHours = null;
    target.lblMinutes = null;
    target.lblSeconds = null;
    target.lblLeft = null;
    target.lblDesc = null;
    target.semicolonOne = null;
    target.semicolonTwo = null;
    target.semicolonThree = null;
    target.textExtra = null;
  }
}
