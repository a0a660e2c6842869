/*
 * Connects a ProjectSelectorDialog to its inflated view. It finds the list, progress container,
 * empty text view and search field by id and assigns them, with a type check, to the dialog's
 * fields. unbind clears those fields and this object's reference to the dialog, and a second call
 * throws.
 */
package com.obbemex.expenseiq.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class ProjectSelectorDialog_ViewBinding implements Unbinder {
  private ProjectSelectorDialog target;

  @UiThread
  public ProjectSelectorDialog_ViewBinding(ProjectSelectorDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or the view has another type, so the
    // layout must contain all four views with these types.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", MyRecyclerView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'progressContainer'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSelectorDialog target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes setContentShown return early once the view is destroyed.
    target.list = null;
    target.progressContainer = null;
    target.empty = null;
    target.searchView = null;
  }
}
