/*
 * Connects ProjectEditFragment's view fields and handlers to the inflated layout, and disconnects
 * them in unbind. The constructor finds each required view by id, casts it, assigns it to the
 * fragment's field, and attaches a listener that forwards to the fragment's handler. It keeps each
 * view that has a listener so unbind can detach it. unbind clears the fragment's fields and those
 * listeners, and a second call throws.
 */
package com.obbemex.expenseiq.fragments.project;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoEditText;
import com.obbemex.expenseiq.R;

public class ProjectEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ProjectEditFragment target;

  /**
   * These views are kept only so unbind can detach their listeners.
   */
  private View amountTouchView;
  private View iconClickView;
  private View saveClickView;
  private View currencyClickView;
  private View cancelClickView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ProjectEditFragment_ViewBinding(final ProjectEditFragment target, View source) {
    this.target = target;

    // A missing view or one of the wrong type fails at once, and the description string names the
    // field in the error.
    target.projectNameView = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectNameView'", RobotoEditText.class);
    View view;

    view = Utils.findRequiredView(source, R.id.amount, "field 'amountView' and method 'onBudgetTextTouch'");
    target.amountView = Utils.castView(view, R.id.amount, "field 'amountView'", RobotoEditText.class);

    amountTouchView = view;

    // The handler's return value decides whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        return target.onBudgetTextTouch(event);
      }
    });

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", EditText.class);

    view = Utils.findRequiredView(source, R.id.icon, "field 'icon' and method 'onIconClick'");

    target.icon = Utils.castView(view, R.id.icon, "field 'icon'", TextView.class);

    iconClickView = view;

    // The debouncing listener filters out rapid repeat clicks before it calls the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view)
      {
        target.onIconClick(view);
      }
    });

    view = Utils.findRequiredView(source, R.id.save, "field 'saveView' and method 'onButtonClick'");
    target.saveView = Utils.castView(view, R.id.save, "field 'saveView'", RobotoButton.class);

    saveClickView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view)
      {
        target.onButtonClick(view);
      }
    });

    view = Utils.findRequiredView(source, R.id.currency, "field 'currencyView' and method 'onButtonClick'");

    target.currencyView = Utils.castView(view, R.id.currency, "field 'currencyView'", TextView.class);

    currencyClickView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view)
      {
        target.onButtonClick(view);
      }
    });

    // Cancel has no field on the fragment, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");

    cancelClickView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view)
      {
        target.onButtonClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // Copying target and then setting it to null makes any later unbind call throw.
    final ProjectEditFragment temp = target;

    if (temp == null)
      throw new IllegalStateException("Bindings already cleared.");

    target = null;
    temp.projectNameView = null;
    temp.amountView = null;
    temp.descriptionView = null;
    temp.icon = null;
    temp.saveView = null;
    temp.currencyView = null;

    // Each listener is detached so the views stop calling into the fragment after unbinding.
    amountTouchView.setOnTouchListener(null);
    amountTouchView = null;

    iconClickView.setOnClickListener(null);
    iconClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    currencyClickView.setOnClickListener(null);
    currencyClickView = null;

    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
