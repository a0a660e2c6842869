/*
 * The constructor resolves the label id under source into the holder's label field; unbind() sets
 * it back to null so the holder no longer refers to the view.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

/**
 * Binds the optional label of VHTranAdvanceSearch.
 */
public class VHTranAdvanceSearch_ViewBinding implements Unbinder {
  private VHTranAdvanceSearch target;

  @UiThread
  public VHTranAdvanceSearch_ViewBinding(VHTranAdvanceSearch target, View source) {
    this.target = target;

    // If source has no label view the field is left null, so code reading label must allow for
    // null.
    target.label = Utils.findOptionalViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHTranAdvanceSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
