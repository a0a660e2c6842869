/*
 * Sets a BaseMenuFragment's container field to the LinearLayout with id container under the root
 * view, and nulls it again in unbind, which throws if called twice.
 */
package com.obbemex.expenseiq.fragments.template;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

/**
 * Binds the menu container of BaseMenuFragment; subclasses without bindings of their own use this one.
 */
public class BaseMenuFragment_ViewBinding implements Unbinder {
  private BaseMenuFragment target;

  @UiThread
  public BaseMenuFragment_ViewBinding(BaseMenuFragment target, View source) {
    this.target = target;

    // A missing container id or a view that is not a LinearLayout raises an error naming the
    // container field.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
