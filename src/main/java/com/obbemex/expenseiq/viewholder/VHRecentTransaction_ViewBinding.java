/*
 * Finds the list and empty views under source by framework ids and hands them to the holder as
 * layout and empty; unbind() clears both along with the holder reference.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;

/**
 * Binds the optional list and empty panel of VHRecentTransaction.
 */
public class VHRecentTransaction_ViewBinding implements Unbinder {
  private VHRecentTransaction target;

  @UiThread
  public VHRecentTransaction_ViewBinding(VHRecentTransaction target, View source) {
    this.target = target;

    // The lookup is optional only in that a missing view gives null; a view of another type under
    // this id fails the cast.
    target.layout = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'layout'", MyRecyclerView.class);
    target.empty = Utils.findOptionalViewAsType(source, android.R.id.empty, "field 'empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHRecentTransaction target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.empty = null;
  }
}
