/*
 * Binds PreferencePageTwo's two amount edit texts and two account labels to a layout, and routes
 * touches on the amount fields to the fragment's touch handlers. All four views are required, so a
 * missing one makes construction throw. unbind clears the fields and detaches both touch
 * listeners, and it may be called only once.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class PreferencePageTwo_ViewBinding implements Unbinder {
    private PreferencePageTwo target;

    private View view7f090060;
    private View view7f090064;

    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    public PreferencePageTwo_ViewBinding(final PreferencePageTwo target, View source) {
        this.target = target;


        View view;
        view = Utils.findRequiredView(source, R.id.amount_one, "field 'amountOneView' and method 'onAmountTextTouched'");
        target.amountOneView = Utils.castView(view, R.id.amount_one, "field 'amountOneView'", RobotoEditText.class);
        // The view is kept so unbind can remove this touch listener later.
        view7f090060 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                // Returning the handler's result lets the fragment decide whether the touch is
                // consumed.
                return target.onAmountTextTouched(event);
            }
        });
        view = Utils.findRequiredView(source, R.id.amount_two, "field 'amountTwoView' and method 'onAmountTwoTextTouched'");
        target.amountTwoView = Utils.castView(view, R.id.amount_two, "field 'amountTwoView'", RobotoEditText.class);
        view7f090064 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                return target.onAmountTwoTextTouched(event);
            }
        });

        target.accountOne = Utils.findRequiredViewAsType(source, R.id.account_one, "field 'accountOne'", RobotoTextView.class);
        target.accountTwo = Utils.findRequiredViewAsType(source, R.id.account_two, "field 'accountTwo'", RobotoTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreferencePageTwo target = this.target;
        // A repeated unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.amountOneView = null;
        target.amountTwoView = null;
        target.accountOne = null;
        target.accountTwo = null;

        // Removing the listeners drops their references to the fragment.
        view7f090060.setOnTouchListener(null);
        view7f090060 = null;
        view7f090064.setOnTouchListener(null);
        view7f090064 = null;
    }
}
