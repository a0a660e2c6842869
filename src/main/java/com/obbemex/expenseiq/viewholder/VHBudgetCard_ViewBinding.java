/*
 * Looks up the five VHBudgetCard views in the source tree and assigns them to the holder, then
 * clears the same five fields on unbind. Each construction allows exactly one unbind call.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class VHBudgetCard_ViewBinding implements Unbinder {
  private VHBudgetCard target;

  @UiThread
  public VHBudgetCard_ViewBinding(VHBudgetCard target, View source) {
    this.target = target;

    // Each typed lookup casts to the declared class. A mismatched view type throws
    // IllegalStateException with the quoted field name.
    target.mHeader = Utils.findOptionalViewAsType(source, R.id.header, "field 'mHeader'", LinearLayout.class);
    target.mH1RightText = Utils.findOptionalViewAsType(source, R.id.h1_right, "field 'mH1RightText'", TextView.class);
    target.mH2RightText = Utils.findOptionalViewAsType(source, R.id.h2_right, "field 'mH2RightText'", TextView.class);
    // The divider field is a plain View, so findViewById is enough and no cast follows.
    target.mDivider = source.findViewById(R.id.divider);
    target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHBudgetCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping this view tree reachable through them.
    target.mHeader = null;
    target.mH1RightText = null;
    target.mH2RightText = null;
    target.mDivider = null;
    target.mList = null;
  }
}
