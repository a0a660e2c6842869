/*
 * Binds the grid and empty view of VHAddFavourite and clears both on unbind, which throws if
 * called twice.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.FixedHeightGridView;

public class VHAddFavourite_ViewBinding implements Unbinder {
  private VHAddFavourite target;

  @UiThread
  public VHAddFavourite_ViewBinding(VHAddFavourite target, View source) {
    this.target = target;

    target.layout = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'layout'", FixedHeightGridView.class);
    // The field is a plain View, so a direct findViewById needs no cast check; it returns null
    // when the id is absent.
    target.mEmpty = source.findViewById(android.R.id.empty);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHAddFavourite target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mEmpty = null;
  }
}
