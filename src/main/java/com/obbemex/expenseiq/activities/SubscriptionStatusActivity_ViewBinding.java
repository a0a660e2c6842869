/*
 * Connects a SubscriptionStatusActivity to its views. The constructor looks up each required view
 * by resource id and stores it in a field of the activity. It also attaches click listeners to
 * three subscription options, all of which forward to the activity's onSubscriptionClick. Those
 * three clickable views are kept in this object's own fields so that unbind can detach their
 * listeners later. unbind nulls every field the constructor set on the activity and may run only
 * once, because a second call throws.
 */
package com.obbemex.expenseiq.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obbemex.expenseiq.R;

public class SubscriptionStatusActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here is how unbind detects that the
   * bindings were already released.
   */
  private SubscriptionStatusActivity target;

  /**
   * The monthly, yearly and lifetime option views are held here and never assigned to the
   * activity, so unbind has a way to reach them and remove their listeners.
   */
  private View subscriptionMonthlyView;

  private View subscriptionYearlyView;

  private View subscriptionLifetimeView;

  @UiThread
  public SubscriptionStatusActivity_ViewBinding(SubscriptionStatusActivity target) {
    // Searches from the window's decor view, so every id below may sit anywhere in the activity's
    // window. Call this only after the content view is set, or the first lookup will not find its
    // view and will throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Searches only under the given source view. A lookup whose id is absent throws
   * IllegalStateException, and the message names the field or method from the quoted string.
   * Construction then stops partway, and the fields assigned before the failing line stay set on
   * the activity.
   */
  @UiThread
  public SubscriptionStatusActivity_ViewBinding(final SubscriptionStatusActivity target, View source) {
    this.target = target;

    View view;
    // Each call finds the view and casts it to the given class. A view that has the right id but a
    // different type also throws instead of being stored.
    target.daysView = Utils.findRequiredViewAsType(source, R.id.days, "field 'daysView'", RobotoTextView.class);
    target.hoursView = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hoursView'", RobotoTextView.class);
    target.minutesView = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'minutesView'", RobotoTextView.class);
    target.secondsView = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'secondsView'", RobotoTextView.class);
    target.lblDays = Utils.findRequiredViewAsType(source, R.id.lbl_days, "field 'lblDays'", RobotoTextView.class);
    target.lblHours = Utils.findRequiredViewAsType(source, R.id.lbl_hours, "field 'lblHours'", RobotoTextView.class);
    target.lblMinutes = Utils.findRequiredViewAsType(source, R.id.lbl_minutes, "field 'lblMinutes'", RobotoTextView.class);
    target.lblSeconds = Utils.findRequiredViewAsType(source, R.id.lbl_seconds, "field 'lblSeconds'", RobotoTextView.class);
    target.lblLeft = Utils.findRequiredViewAsType(source, R.id.lbl_left, "field 'lblLeft'", RobotoTextView.class);
    target.lblDesc = Utils.findRequiredViewAsType(source, R.id.lbl_desc, "field 'lblDesc'", RobotoTextView.class);
    target.semicolonOne = Utils.findRequiredViewAsType(source, R.id.semicolon_one, "field 'semicolonOne'", RobotoTextView.class);
    target.semicolonTwo = Utils.findRequiredViewAsType(source, R.id.semicolon_two, "field 'semicolonTwo'", RobotoTextView.class);
    target.semicolonThree = Utils.findRequiredViewAsType(source, R.id.semicolon_three, "field 'semicolonThree'", RobotoTextView.class);
    target.promoContainer = Utils.findRequiredViewAsType(source, R.id.promo_container, "field 'promoContainer'", FrameLayout.class);
    target.promoBackground = Utils.findRequiredViewAsType(source, R.id.promo_background, "field 'promoBackground'", ViewGroup.class);
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.promo_icon, "field 'promoIcon'", ImageView.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discountText'", TextView.class);
    target.discountDescription = Utils.findRequiredViewAsType(source, R.id.discount_description, "field 'discountDescription'", TextView.class);
    target.textExtra = Utils.findRequiredViewAsType(source, R.id.text_extra, "field 'textExtra'", TextView.class);
    target.renewalTypeContainer = Utils.findRequiredViewAsType(source, R.id.renewal_type_container, "field 'renewalTypeContainer'", LinearLayout.class);
    target.lastRenewalContainer = Utils.findRequiredViewAsType(source, R.id.last_renewal_container, "field 'lastRenewalContainer'", LinearLayout.class);
    target.subscriptionTypeTitle = Utils.findRequiredViewAsType(source, R.id.subscription_type_title, "field 'subscriptionTypeTitle'", RobotoTextView.class);
    target.subcriptionTypeSubtitle = Utils.findRequiredViewAsType(source, R.id.subcription_type_subtitle, "field 'subcriptionTypeSubtitle'", RobotoTextView.class);
    target.renewalTypeTitle = Utils.findRequiredViewAsType(source, R.id.renewal_type_title, "field 'renewalTypeTitle'", RobotoTextView.class);
    target.renewalTypeSubtitle = Utils.findRequiredViewAsType(source, R.id.renewal_type_subtitle, "field 'renewalTypeSubtitle'", RobotoTextView.class);
    target.lastRenewalTitle = Utils.findRequiredViewAsType(source, R.id.last_renewal_title, "field 'lastRenewalTitle'", RobotoTextView.class);
    target.lastRenewalSubtitle = Utils.findRequiredViewAsType(source, R.id.last_renewal_subtitle, "field 'lastRenewalSubtitle'", RobotoTextView.class);
    target.accountFreeLimitationView = Utils.findRequiredViewAsType(source, R.id.account_free_limitation, "field 'accountFreeLimitationView'", RobotoTextView.class);
    target.budgetFreeLimitationView = Utils.findRequiredViewAsType(source, R.id.budget_free_limitation, "field 'budgetFreeLimitationView'", RobotoTextView.class);
    target.subscriptionMonthlyContainer = Utils.findRequiredViewAsType(source, R.id.subscription_monthly_container, "field 'subscriptionMonthlyContainer'", LinearLayout.class);
    target.monthlySubscriptionTitleView = Utils.findRequiredViewAsType(source, R.id.monthly_subscription_title_view, "field 'monthlySubscriptionTitleView'", RobotoTextView.class);
    target.monthlySubscriptionSubTitleView = Utils.findRequiredViewAsType(source, R.id.monthly_subscription_subtitle_view, "field 'monthlySubscriptionSubTitleView'", RobotoTextView.class);
    target.subscriptionYearlyContainer = Utils.findRequiredViewAsType(source, R.id.subscription_yearly_container, "field 'subscriptionYearlyContainer'", LinearLayout.class);
    target.yearlySubscriptionTitleView = Utils.findRequiredViewAsType(source, R.id.yearly_subscription_title_view, "field 'yearlySubscriptionTitleView'", RobotoTextView.class);
    target.yearlySubscriptionSubtitleView = Utils.findRequiredViewAsType(source, R.id.yearly_subscription_subtitle_view, "field 'yearlySubscriptionSubtitleView'", RobotoTextView.class);
    target.subscriptionLifetimeContainer = Utils.findRequiredViewAsType(source, R.id.subscription_lifetime_container, "field 'subscriptionLifetimeContainer'", LinearLayout.class);
    target.lifetimeSubscriptionTitleView = Utils.findRequiredViewAsType(source, R.id.lifetime_subscription_title_view, "field 'lifetimeSubscriptionTitleView'", RobotoTextView.class);
    target.lifetimeSubscriptionSubtitleView = Utils.findRequiredViewAsType(source, R.id.lifetime_subscription_subtitle_view, "field 'lifetimeSubscriptionSubtitleView'", RobotoTextView.class);
    target.cancelSubscription = Utils.findRequiredViewAsType(source, R.id.cancel_subscription, "field 'cancelSubscription'", RobotoButton.class);
    target.subscriptionContainer = Utils.findRequiredViewAsType(source, R.id.subscription_container, "field 'subscriptionContainer'", LinearLayout.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.mUserStatus = Utils.findRequiredViewAsType(source, R.id.user_status, "field 'mUserStatus'", TextView.class);
    // Stored as a plain View with no type check, so whatever view carries the normal_container id
    // is accepted.
    target.appBackground = Utils.findRequiredView(source, R.id.normal_container, "field 'appBackground'");
    // All three options share one handler, and the clicked view passed in is the only thing that
    // tells the activity which option was tapped.
    view = Utils.findRequiredView(source, R.id.subscription_monthly_view, "method 'onSubscriptionClick'");
    subscriptionMonthlyView = view;
    // DebouncingOnClickListener ignores a click that arrives before an earlier debounced click has
    // been released on the main thread. A fast double tap therefore calls onSubscriptionClick
    // once, and the guard is shared across debounced listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls through the captured constructor parameter rather than this.target, so clicks
        // would still reach the activity after unbind nulls the field. That is why unbind also
        // removes these listeners.
        target.onSubscriptionClick(clickedView);
      }
    });
    // Yearly option; the view is saved to a field before its listener is set so that unbind can
    // clear that listener.
    view = Utils.findRequiredView(source, R.id.subscription_yearly_view, "method 'onSubscriptionClick'");
    subscriptionYearlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubscriptionClick(clickedView);
      }
    });
    // Lifetime option, wired the same way as the other two; its field is the only reference unbind
    // has to it.
    view = Utils.findRequiredView(source, R.id.subscription_lifetime_view, "method 'onSubscriptionClick'");
    subscriptionLifetimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubscriptionClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so that the null check and all the clearing below act on the
    // same instance.
    SubscriptionStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining work, so any later call fails the check above even though this
    // call goes on to null the activity's fields.
    this.target = null;

    // The order of these assignments does not matter. Each field the constructor assigns must be
    // reset here, so a binding added above needs a matching line in this block.
    target.daysView = null;
    target.hoursView = null;
    target.minutesView = null;
    target.secondsView = null;
    target.lblDays = null;
    target.lblHours = null;
    target.lblMinutes = null;
    target.lblSeconds = null;
    target.lblLeft = null;
    target.lblDesc = null;
    target.semicolonOne = null;
    target.semicolonTwo = null;
    target.semicolonThree = null;
    target.promoContainer = null;
    target.promoBackground = null;
    target.promoIcon = null;
    target.discountText = null;
    target.discountDescription = null;
    target.textExtra = null;
    target.renewalTypeContainer = null;
    target.lastRenewalContainer = null;
    target.subscriptionTypeTitle = null;
    target.subcriptionTypeSubtitle = null;
    target.renewalTypeTitle = null;
    target.renewalTypeSubtitle = null;
    target.lastRenewalTitle = null;
    target.lastRenewalSubtitle = null;
    target.accountFreeLimitationView = null;
    target.budgetFreeLimitationView = null;
    target.subscriptionMonthlyContainer = null;
    target.monthlySubscriptionTitleView = null;
    target.monthlySubscriptionSubTitleView = null;
    target.subscriptionYearlyContainer = null;
    target.yearlySubscriptionTitleView = null;
    target.yearlySubscriptionSubtitleView = null;
    target.subscriptionLifetimeContainer = null;
    target.lifetimeSubscriptionTitleView = null;
    target.lifetimeSubscriptionSubtitleView = null;
    target.cancelSubscription = null;
    target.subscriptionContainer = null;
    target.userIcon = null;
    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.mUserStatus = null;
    target.appBackground = null;

    // Each listener is detached before its reference is dropped. Otherwise the view would keep
    // calling the activity through the captured target after unbind.
    subscriptionMonthlyView.setOnClickListener(null);
    subscriptionMonthlyView = null;
    subscriptionYearlyView.setOnClickListener(null);
    subscriptionYearlyView = null;
    subscriptionLifetimeView.setOnClickListener(null);
    subscriptionLifetimeView = null;
  }
}
