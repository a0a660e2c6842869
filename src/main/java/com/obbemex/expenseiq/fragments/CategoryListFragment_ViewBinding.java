/*
 * Binds four views of the category list and wires the add button, so that a click on R.id.fab_add
 * goes, debounced, to the fragment's onButtonClick. Unbind nulls the fields and then detaches the
 * listener. It does this through the view reference kept here, because the fragment's fabAdd field
 * has already been cleared by then.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

/**
 * Binds CategoryListFragment's list views and the add button, whose click calls onButtonClick.
 */
public class CategoryListFragment_ViewBinding implements Unbinder {
  private CategoryListFragment target;

  private View fabAddView;

  @UiThread
  public CategoryListFragment_ViewBinding(final CategoryListFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so its error text names both.
    view = Utils.findRequiredView(source, R.id.fab_add, "field 'fabAdd' and method 'onButtonClick'");
    target.fabAdd = Utils.castView(view, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    fabAddView = view;
    // DebouncingOnClickListener drops clicks that follow an accepted one too quickly, so a fast
    // double tap reaches onButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    target.mEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
    // The list uses the platform id android.R.id.list and must be a MyRecyclerView.
    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", MyRecyclerView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAdd = null;
    target.mEmpty = null;
    target.mList = null;
    target.mProgressContainer = null;

    // Removing the listener releases the anonymous class, which holds the fragment through the
    // final target parameter.
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
