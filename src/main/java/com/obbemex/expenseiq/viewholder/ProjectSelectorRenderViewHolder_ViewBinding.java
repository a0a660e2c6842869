/*
 * Wires a ProjectSelectorRenderViewHolder to its row layout: the constructor looks up the icon,
 * name and description text views under the source view and stores them on the holder, and unbind
 * releases them again. The stored target lets a binding be cleared once, and a second unbind call
 * fails.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class ProjectSelectorRenderViewHolder_ViewBinding implements Unbinder {
  private ProjectSelectorRenderViewHolder target;

  @UiThread
  public ProjectSelectorRenderViewHolder_ViewBinding(
      ProjectSelectorRenderViewHolder target, View source) {
    this.target = target;

    // Optional lookup: a layout without this id leaves the field null instead of failing, though a
    // view of another type still throws.
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", TextView.class);
    target.projectName = Utils.findOptionalViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    target.projectDescription = Utils.findOptionalViewAsType(source, R.id.description, "field 'projectDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSelectorRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.projectName = null;
    target.projectDescription = null;
  }
}
