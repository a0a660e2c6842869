/*
 * Connects a PayeeEditFragment to the views of its layout with ButterKnife: the constructor finds
 * each view by id, stores it in a fragment field and routes touch, selection and click events to
 * fragment methods. unbind reverses this by nulling those fields and removing every listener the
 * constructor set, and it may succeed only once per binding.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class PayeeEditFragment_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind, where null marks the binding as already
     * cleared.
     */
    private PayeeEditFragment target;
    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View amountView;
    private View categoryView;
    private View saveView;
    private View cancelView;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public PayeeEditFragment_ViewBinding(final PayeeEditFragment target, View source) {
        this.target = target;

        // The payee view is optional, so if the layout lacks R.id.payee mPayeeText stays null and
        // the fragment must check it; the other lookups are required and fail with the quoted
        // description.
        target.mPayeeText = Utils.findOptionalViewAsType(source, R.id.payee, "field 'mPayeeText'", EditText.class);
        View amountView = Utils.findRequiredView(source, R.id.amount, "method 'onAmountTextTouched'");
        target.mAmountText = Utils.castView(amountView, R.id.amount, "field 'mAmountText'", TextView.class);
        this.amountView = amountView;
        amountView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The fragment's return value decides whether the touch is consumed, and true
                // stops the view's own touch handling.
                return target.onAmountTextTouched(event);
            }
        });
        View categoryView = Utils.findRequiredView(source, R.id.category, "method 'onCategorySelected'");
        target.mCategory = Utils.castView(categoryView, R.id.category, "field 'mCategory'", Spinner.class);
        this.categoryView = categoryView;
        ((AdapterView<?>) categoryView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            ) {
                // Only the position is passed on, so the fragment maps it to a category itself.
                target.onCategorySelected(position);
            }

            // A cleared selection leaves the fragment unchanged.
            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        View saveView = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
        target.mSaveButton = Utils.castView(saveView, R.id.save, "field 'mSaveButton'", Button.class);
        this.saveView = saveView;
        // The debouncing listener ignores clicks until a re-enable posted to the main thread runs,
        // so a fast double tap calls the fragment once.
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });
        // Cancel shares onButtonClick with save, so the fragment tells them apart by the view
        // passed in.
        View cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });
    }

    @CallSuper @Override public void unbind() {
        PayeeEditFragment target = this.target;
        // A second unbind fails here instead of reaching the already nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPayeeText = null;
        target.mAmountText = null;
        target.mCategory = null;
        target.mSaveButton = null;

        // Removing the listeners drops their references to the fragment, so views that outlive it
        // do not keep it reachable.
        amountView.setOnTouchListener(null);
        amountView = null;
        ((AdapterView<?>) categoryView).setOnItemSelectedListener(null);
        categoryView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
