/*
 * Wires AboutAndSupportFragment to its layout. The constructor looks up the two text views into
 * the fragment's fields and gives the share, FAQ and feedback views a debouncing click listener
 * that forwards to the fragment's onClick. The views that carry listeners are kept in fields so
 * unbind can detach them later. unbind works once: it clears the fragment's fields and listeners,
 * and a second call throws.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class AboutAndSupportFragment_ViewBinding implements Unbinder {
  private AboutAndSupportFragment target;

  private View view2131296632;

  private View view2131297044;

  private View view2131297050;

  @UiThread
  public AboutAndSupportFragment_ViewBinding(final AboutAndSupportFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the required view is missing
    // or has the wrong type.
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionText'", RobotoTextView.class);
    target.companyUrl = Utils.findRequiredViewAsType(source, R.id.company_url, "field 'companyUrl'", RobotoTextView.class);
    view = Utils.findRequiredView(source, R.id.share_app, "method 'onClick'");
    view2131297050 = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick, so one tap opens
    // at most one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'onClick'");
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_feedback, "method 'onClick'");
    view2131297044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled before any cleanup, so a repeated call sees null and throws instead of
    // clearing twice.
    AboutAndSupportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionText = null;
    target.companyUrl = null;

    // Removing each listener stops the views from keeping a reference to the fragment after
    // unbinding.
    view2131297050.setOnClickListener(null);
    view2131297050 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
    view2131297044.setOnClickListener(null);
    view2131297044 = null;
  }
}
