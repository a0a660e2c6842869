/*
 * Binds the views of SplitTransactionFragment's layout to its fields using Butter Knife helpers.
 * The constructor looks up each id in the source view and assigns the cast result to the matching
 * field. Every field except the project display is optional. The project display view is required
 * and also gets a click listener that forwards to onProjectClicked. unbind nulls every field and
 * removes that listener, and it may run only once.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoButton;
import com.obbemex.expenseiq.R;

public class SplitTransactionFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private SplitTransactionFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View projectDisplayView;

  @UiThread
  public SplitTransactionFragment_ViewBinding(final SplitTransactionFragment target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the layout lacks the id; the string names the
    // field in any cast error.
    target.mPayeeText = Utils.findOptionalViewAsType(source, R.id.payee, "field 'mPayeeText'", AutoCompleteTextView.class);
    target.mDateText = Utils.findOptionalViewAsType(source, R.id.date, "field 'mDateText'", EditText.class);
    target.mNotesText = Utils.findOptionalViewAsType(source, R.id.notes, "field 'mNotesText'", EditText.class);
    target.mStatusType = Utils.findOptionalViewAsType(source, R.id.status, "field 'mStatusType'", Spinner.class);
    target.mTranType = Utils.findOptionalViewAsType(source, R.id.tran_type, "field 'mTranType'", Spinner.class);
    target.mTotalAmount = Utils.findOptionalViewAsType(source, R.id.total_amount, "field 'mTotalAmount'", TextView.class);
    target.mTotalAmountLabel = Utils.findOptionalViewAsType(source, R.id.amount_label, "field 'mTotalAmountLabel'", TextView.class);
    target.mAddButton = Utils.findOptionalViewAsType(source, R.id.add, "field 'mAddButton'", TextView.class);
    target.mSaveButton = Utils.findOptionalViewAsType(source, R.id.save, "field 'mSaveButton'", Button.class);
    target.mCancelButton = Utils.findOptionalViewAsType(source, R.id.cancel, "field 'mCancelButton'", RobotoButton.class);
    target.mList = Utils.findOptionalViewAsType(source, R.id.list, "field 'mList'", LinearLayout.class);
    target.mPhotoButton = Utils.findOptionalViewAsType(source, R.id.photo_button, "field 'mPhotoButton'", ImageView.class);
    target.mPhotoContainer = Utils.findOptionalViewAsType(source, R.id.photo_container, "field 'mPhotoContainer'", LinearLayout.class);
    target.mAccountSpinner = Utils.findOptionalViewAsType(source, R.id.action_account_type, "field 'mAccountSpinner'", Spinner.class);
    target.mTranTypePanel = Utils.findOptionalViewAsType(source, R.id.tran_type_panel, "field 'mTranTypePanel'", LinearLayout.class);
    target.mPhotoView = Utils.findOptionalViewAsType(source, R.id.photo, "field 'mPhotoView'", ImageView.class);
    target.mScrollView = Utils.findOptionalViewAsType(source, R.id.ScrollView01, "field 'mScrollView'", ScrollView.class);
    // findRequiredView throws if projectDisplay is missing, because the click method depends on
    // it.
    view = Utils.findRequiredView(source, R.id.projectDisplay, "method 'onProjectClicked'");
    target.mProjectDisplay = Utils.castView(view, R.id.projectDisplay, "field 'mProjectDisplay'", TextView.class);
    projectDisplayView = view;
    // The debouncing listener filters rapid repeat clicks before calling onProjectClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onProjectClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitTransactionFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayeeText = null;
    target.mDateText = null;
    target.mNotesText = null;
    target.mStatusType = null;
    target.mTranType = null;
    target.mTotalAmount = null;
    target.mTotalAmountLabel = null;
    target.mAddButton = null;
    target.mSaveButton = null;
    target.mCancelButton = null;
    target.mList = null;
    target.mPhotoButton = null;
    target.mPhotoContainer = null;
    target.mAccountSpinner = null;
    target.mTranTypePanel = null;
    target.mPhotoView = null;
    target.mScrollView = null;
    target.mProjectDisplay = null;

    // Removing the listener drops the view's reference to the fragment.
    projectDisplayView.setOnClickListener(null);
    projectDisplayView = null;
  }
}
