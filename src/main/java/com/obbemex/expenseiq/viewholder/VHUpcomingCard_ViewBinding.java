/*
 * Binds and releases the three views of VHUpcomingCard: the constructor looks each one up under
 * the source view as a required view of the field's type, and unbind clears them again.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class VHUpcomingCard_ViewBinding implements Unbinder {
  private VHUpcomingCard target;

  @UiThread
  public VHUpcomingCard_ViewBinding(VHUpcomingCard target, View source) {
    this.target = target;

    // android.R.id.list and android.R.id.empty are framework ids, so the row layout must use those
    // exact ids or binding throws IllegalStateException.
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", MyRecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", RobotoTextView.class);
    target.addMenu = Utils.findRequiredViewAsType(source, R.id.card_add_menu, "field 'addMenu'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHUpcomingCard target = this.target;
    // The member is nulled before the fields, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.empty = null;
    target.addMenu = null;
  }
}
