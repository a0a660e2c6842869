/*
 * Attaches CategoryEditFragment's view fields to views in the inflated layout and routes taps on
 * save, icon and cancel to onButtonClick. The constructor looks up each required view and casts it
 * where a field holds it. Views with listeners are kept so unbind can detach them. unbind nulls
 * the fragment's view fields and listeners and may run only once.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class CategoryEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the bindings as cleared.
   */
  private CategoryEditFragment target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View view2131297008;

  private View view2131296454;

  private View view2131296710;

  @UiThread
  public CategoryEditFragment_ViewBinding(final CategoryEditFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: the description string names the field in the error raised if the
    // view is absent.
    target.mParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mParent'", Spinner.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", EditText.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", EditText.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onButtonClick'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", Button.class);
    view2131297008 = view;
    // The debouncing listener drops taps that arrive in quick succession before forwarding to
    // onButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'onButtonClick'");
    target.mIcon = Utils.castView(view, R.id.icon, "field 'mIcon'", CircleImageView.class);
    view2131296710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    // Cancel has no field, only the click listener.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryEditFragment target = this.target;
    // A second unbind call throws instead of failing on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParent = null;
    target.mNameText = null;
    target.mDescriptionText = null;
    target.mType = null;
    target.mSave = null;
    target.mIcon = null;

    view2131297008.setOnClickListener(null);
    view2131297008 = null;
    view2131296710.setOnClickListener(null);
    view2131296710 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
  }
}
