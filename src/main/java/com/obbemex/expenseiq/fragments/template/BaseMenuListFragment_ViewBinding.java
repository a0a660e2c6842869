/*
 * Fills a BaseMenuListFragment's container, empty text and list fields from views under the root
 * view, and nulls all three in unbind. Binding fails if any view is missing or of the wrong type;
 * unbind throws on a second call.
 */
package com.obbemex.expenseiq.fragments.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

/**
 * Binds the container, empty text and list of BaseMenuListFragment; subclasses without bindings of their own use this one.
 */
public class BaseMenuListFragment_ViewBinding implements Unbinder {
  private BaseMenuListFragment target;

  @UiThread
  public BaseMenuListFragment_ViewBinding(BaseMenuListFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The empty text and the list use the platform ids android.R.id.empty and android.R.id.list,
    // so the layout must declare those ids rather than app ones.
    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMenuListFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.empty = null;
    target.list = null;
  }
}
