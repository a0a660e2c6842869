/*
 * Copies seven views from an inflated project row into a ProjectRenderViewHolder, each found by
 * resource id. Every lookup accepts a missing view. The icon is looked up as a TextView and the
 * progress panel as a generic ViewGroup. unbind clears all seven fields and the target, and it
 * throws if the bindings were already released.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obbemex.expenseiq.R;

public class ProjectRenderViewHolder_ViewBinding implements Unbinder {
  private ProjectRenderViewHolder target;

  @UiThread
  public ProjectRenderViewHolder_ViewBinding(ProjectRenderViewHolder target, View source) {
    this.target = target;

    // The icon id is resolved to a TextView to match the holder's field type; if the view exists
    // as another class, the lookup fails.
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", TextView.class);
    target.projectName = Utils.findOptionalViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    target.projectDescription = Utils.findOptionalViewAsType(source, R.id.description, "field 'projectDescription'", TextView.class);
    // Any ViewGroup subclass satisfies this lookup, so the layout can use any container for the
    // progress panel.
    target.progressPanel = Utils.findOptionalViewAsType(source, R.id.progress_panel, "field 'progressPanel'", ViewGroup.class);
    target.leftText = Utils.findOptionalViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    // The text3 id feeds the amountText field.
    target.amountText = Utils.findOptionalViewAsType(source, R.id.text3, "field 'amountText'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", RoundCornerProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectRenderViewHolder target = this.target;
    // This guard makes unbind a one-time operation; target is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven view references are dropped, so the holder no longer retains the row's view tree.
    target.icon = null;
    target.projectName = null;
    target.projectDescription = null;
    target.progressPanel = null;
    target.leftText = null;
    target.amountText = null;
    target.progressBar = null;
  }
}
