/*
 * Connects a CalculatorCategoryDialogFragment to its layout. The constructor looks up six required
 * views into the fragment's fields, attaches click listeners to the keys and buttons, and adds a
 * long-click listener to the clear key. unbind undoes this exactly once, clearing the fields and
 * listeners so the views no longer reach the fragment. A second call throws.
 */
package com.obbemex.expenseiq.dialogs;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

/**
 * Binds the calculator's display views, the clicks of its keys, icon, cancel and done (all to
 * onViewClick) and the long click of clear-all (onViewLongClick).
 */
public class CalculatorCategoryDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CalculatorCategoryDialogFragment target;

  /**
   * The views given to onViewClick, kept so unbind can detach their listeners.
   */
  private final View[] clickViews;

  private View clearAllView;

  @UiThread
  public CalculatorCategoryDialogFragment_ViewBinding(final CalculatorCategoryDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is missing from the
    // layout or the view has another type.
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", RobotoButton.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", RobotoTextView.class);
    target.mCalcDisplay = Utils.findRequiredViewAsType(source, R.id.display, "field 'mCalcDisplay'", RobotoTextView.class);
    target.displayPanel = Utils.findRequiredViewAsType(source, R.id.display_panel, "field 'displayPanel'", ViewGroup.class);
    target.mCategoryText = Utils.findRequiredViewAsType(source, R.id.category_text, "field 'mCategoryText'", RobotoTextView.class);
    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.icon_category, "field 'mCategoryIcon'", CircleImageView.class);

    // The ids of @OnClick, in its order; each view gets its own debouncing listener.
    int[] ids = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
        R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9,
        R.id.btn_dot, R.id.btn_percent, R.id.btn_mr, R.id.btn_mplus,
        R.id.btn_plus, R.id.btn_minus, R.id.btn_multiply, R.id.btn_divide,
        R.id.btn_clearall, R.id.btn_equal, R.id.icon_category,
        R.id.cancel, R.id.done};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClick'");
      clickViews[i] = view;
      // A debouncing listener drops a click that arrives while another is still being handled, so
      // a rapid double tap reaches onViewClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
    // btn_clearall is also in the click list, so a tap goes to onViewClick and a long press to
    // onViewLongClick. The boolean returned there tells the framework whether the long press was
    // consumed.
    View view = Utils.findRequiredView(source, R.id.btn_clearall, "method 'onViewLongClick'");
    clearAllView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalculatorCategoryDialogFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mLabel = null;
    target.mCalcDisplay = null;
    target.displayPanel = null;
    target.mCategoryText = null;
    target.mCategoryIcon = null;

    // The listeners are removed, not only the references, so the views stop calling into the
    // fragment.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
    clearAllView.setOnLongClickListener(null);
    clearAllView = null;
  }
}
