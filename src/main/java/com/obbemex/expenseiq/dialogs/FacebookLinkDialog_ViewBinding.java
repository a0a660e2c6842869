/*
 * Connects FacebookLinkDialog to its layout. The constructor looks up both button views, which
 * must exist in the source view, and routes their clicks through debouncing listeners to
 * onButtonClick. unbind detaches the listeners and drops the references; a second call throws
 * IllegalStateException.
 */
package com.obbemex.expenseiq.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class FacebookLinkDialog_ViewBinding implements Unbinder {
  private FacebookLinkDialog target;

  private View followNowView;
  private View maybeLaterView;

  @UiThread
  public FacebookLinkDialog_ViewBinding(final FacebookLinkDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.follow_now, "method 'onButtonClick'");
    followNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.maybe_later, "method 'onButtonClick'");
    maybeLaterView = view;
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
    // target doubles as the bound flag and is cleared first, so a repeated unbind fails
    // immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    followNowView.setOnClickListener(null);
    followNowView = null;
    maybeLaterView.setOnClickListener(null);
    maybeLaterView = null;
  }
}
