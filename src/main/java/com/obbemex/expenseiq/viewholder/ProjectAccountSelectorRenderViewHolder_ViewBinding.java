/*
 * Constructing it fills text1, text2 and icon from the given item view; unbind nulls them and
 * drops the holder, so a second unbind throws.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

/**
 * Binds the two texts and the icon of ProjectAccountSelectorRenderViewHolder; all are required.
 */
public class ProjectAccountSelectorRenderViewHolder_ViewBinding implements Unbinder {
  private ProjectAccountSelectorRenderViewHolder target;

  @UiThread
  public ProjectAccountSelectorRenderViewHolder_ViewBinding(ProjectAccountSelectorRenderViewHolder target, View source) {
    this.target = target;

    // Required lookups: an item view lacking any of the three ids fails here rather than leaving a
    // null field; text1 and text2 come from the platform's android.R ids, icon from the app's R.
    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", RobotoTextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", RobotoTextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectAccountSelectorRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.icon = null;
  }
}
