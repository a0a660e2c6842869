/*
 * Puts the RecyclerView with id R.id.list from the root view into the dialog's list field and
 * nulls it on unbind; target also serves as the "still bound" flag.
 */
package com.obbemex.expenseiq.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

/**
 * Binds ProjectAccountSelectorDialog's optional list; unbind clears it.
 */
public class ProjectAccountSelectorDialog_ViewBinding implements Unbinder {
  private ProjectAccountSelectorDialog target;

  @UiThread
  public ProjectAccountSelectorDialog_ViewBinding(ProjectAccountSelectorDialog target, View source) {
    this.target = target;

    // A missing R.id.list is not an error here, so list may be null after binding and code that
    // uses it must check.
    target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectAccountSelectorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
