/*
 * Connects UserSettingsEditFragment's bound fields and handlers to views in its inflated layout,
 * in the form ButterKnife uses. The constructor finds each required view, casts it, assigns it to
 * the fragment and attaches a touch or debounced click listener that forwards to a fragment
 * method. It keeps every view that has a listener so unbind can detach them. unbind clears the
 * fields and listeners and can succeed only once.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoEditText;
import com.obbemex.expenseiq.R;

public class UserSettingsEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is what makes a second unbind fail.
   */
  private UserSettingsEditFragment target;

  /**
   * Kept only so that unbind can remove the listeners from these views.
   */
  private View view2131296941;
  private View view2131296388;
  private View view2131296341;
  private View view2131296454;
  private View view2131297008;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public UserSettingsEditFragment_ViewBinding(final UserSettingsEditFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of the wrong type. The description string names the field
    // in the error message.
    target.mReminderDays = Utils.findRequiredViewAsType(source, R.id.reminder_days, "field 'mReminderDays'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.reminder_time, "field 'mReminderTime' and method 'onReminderTouched'");
    target.mReminderTime = Utils.castView(view, R.id.reminder_time, "field 'mReminderTime'", RobotoEditText.class);
    view2131296941 = view;
    // Returns the handler's result, so the fragment's true consumes every touch event on the
    // field.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onReminderTouched(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.bills_reminder_currency, "field 'mBillsReminderCurrency' and method 'onButtonClick'");
    target.mBillsReminderCurrency = Utils.castView(view, R.id.bills_reminder_currency, "field 'mBillsReminderCurrency'", TextView.class);
    view2131296388 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous click has
    // been released, so a quick double tap does not fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    target.mAddReminderDays = Utils.findRequiredViewAsType(source, R.id.add_reminder_days, "field 'mAddReminderDays'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.add_reminder_time, "field 'mAddReminderTime' and method 'onAddReminderTouched'");
    target.mAddReminderTime = Utils.castView(view, R.id.add_reminder_time, "field 'mAddReminderTime'", RobotoEditText.class);
    view2131296341 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onAddReminderTouched(p1);
      }
    });
    // Cancel, save and the currency field all forward to the same onButtonClick, which switches on
    // the view id.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
    view2131297008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingsEditFragment target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReminderDays = null;
    target.mReminderTime = null;
    target.mBillsReminderCurrency = null;
    target.mAddReminderDays = null;
    target.mAddReminderTime = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer hold it.
    view2131296941.setOnTouchListener(null);
    view2131296941 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296341.setOnTouchListener(null);
    view2131296341 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131297008.setOnClickListener(null);
    view2131297008 = null;
  }
}
