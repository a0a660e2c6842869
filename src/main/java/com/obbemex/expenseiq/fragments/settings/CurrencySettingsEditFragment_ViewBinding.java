/*
 * Connects the fragment to its inflated layout by looking up each view and storing it in the
 * fragment's matching field. Clicks on the three currency labels go to onSpinnerClick, and clicks
 * on the cancel and save buttons go to onButtonClick. The fragment creates this binding through
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView, which undoes every field
 * assignment and click listener.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class CurrencySettingsEditFragment_ViewBinding implements Unbinder {
    /**
     * Fragment receiving the views; unbind sets it to null, which marks the binding as cleared.
     */
    private CurrencySettingsEditFragment target;
    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View defaultCurrencyView;
    private View billsReminderCurrencyView;
    private View currencyCodeView;
    private View cancelView;
    private View saveView;

    @UiThread
    public CurrencySettingsEditFragment_ViewBinding(CurrencySettingsEditFragment target, View source) {
        this.target = target;
        // findRequiredView throws when the layout lacks the id, with this text naming the field
        // and method. A layout that drops a view therefore fails at bind time rather than leaving
        // a null field.
        View view = Utils.findRequiredView(source, R.id.default_currency, "field 'mDefaultCurrency' and method 'onSpinnerClick'");
        target.mDefaultCurrency = Utils.castView(view, R.id.default_currency, "field 'mDefaultCurrency'", TextView.class);
        this.defaultCurrencyView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still pending, so a quick double tap triggers the handler once.
        defaultCurrencyView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onSpinnerClick(clicked);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.bills_reminder_currency, "field 'mBillsReminderCurrency' and method 'onSpinnerClick'");
        target.mBillsReminderCurrency = Utils.castView(view2, R.id.bills_reminder_currency, "field 'mBillsReminderCurrency'", TextView.class);
        this.billsReminderCurrencyView = view2;
        billsReminderCurrencyView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onSpinnerClick(clicked);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.currency_code, "field 'mCurrencyCode' and method 'onSpinnerClick'");
        target.mCurrencyCode = Utils.castView(view3, R.id.currency_code, "field 'mCurrencyCode'", TextView.class);
        this.currencyCodeView = view3;
        currencyCodeView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onSpinnerClick(clicked);
            }
        });
        // The spinners get no click handler here; the fragment attaches their selection listeners
        // itself.
        target.mCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.currency_symbol, "field 'mCurrencySymbol'", Spinner.class);
        target.mCurrencySymbolPlacement = Utils.findRequiredViewAsType(source, R.id.placement, "field 'mCurrencySymbolPlacement'", Spinner.class);
        target.mCurrencyDecimalPlaces = Utils.findRequiredViewAsType(source, R.id.decimal_places, "field 'mCurrencyDecimalPlaces'", Spinner.class);
        target.mCurrencyDecimalSeparator = Utils.findRequiredViewAsType(source, R.id.decimal_separator, "field 'mCurrencyDecimalSeparator'", Spinner.class);
        target.mCurrencyGroupSeparator = Utils.findRequiredViewAsType(source, R.id.group_separator, "field 'mCurrencyGroupSeparator'", Spinner.class);
        View viewCancel = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
        this.cancelView = viewCancel;
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });
        View viewSave = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
        this.saveView = viewSave;
        viewSave.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });
    }

    @CallSuper
    public void unbind() {
        CurrencySettingsEditFragment target = this.target;
        // A second call throws, because the first call sets target to null before clearing
        // anything else.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // From here on the fragment's view fields are null, so fragment code must not touch them
        // after its view is destroyed.
        target.mDefaultCurrency = null;
        target.mBillsReminderCurrency = null;
        target.mCurrencyCode = null;
        target.mCurrencySymbol = null;
        target.mCurrencySymbolPlacement = null;
        target.mCurrencyDecimalPlaces = null;
        target.mCurrencyDecimalSeparator = null;
        target.mCurrencyGroupSeparator = null;
        defaultCurrencyView.setOnClickListener(null);
        defaultCurrencyView = null;
        billsReminderCurrencyView.setOnClickListener(null);
        billsReminderCurrencyView = null;
        currencyCodeView.setOnClickListener(null);
        currencyCodeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
