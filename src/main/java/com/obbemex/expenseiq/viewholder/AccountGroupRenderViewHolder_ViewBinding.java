/*
 * Looks up the checkbox and title of AccountGroupRenderViewHolder in the source view, leaving
 * either null when its id is missing. unbind nulls both fields and clears the target, so it may
 * run only once.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class AccountGroupRenderViewHolder_ViewBinding implements Unbinder {
  private AccountGroupRenderViewHolder target;

  @UiThread
  public AccountGroupRenderViewHolder_ViewBinding(AccountGroupRenderViewHolder target, View source) {
    this.target = target;

    target.mCheckbox = Utils.findOptionalViewAsType(source, R.id.checkBox, "field 'mCheckbox'", CheckBox.class);
    target.mText = Utils.findOptionalViewAsType(source, R.id.title, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountGroupRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeat unbind fail with IllegalStateException.
    this.target = null;

    target.mCheckbox = null;
    target.mText = null;
  }
}
