/*
 * Connects PreferenceInitializationActivity to its layout. The constructor looks up five views by
 * id, stores them in the activity's fields and registers debounced click listeners on next and
 * next_icon, both of which call onDoneClick with the clicked view. unbind reverses this and may
 * run only once: it throws if the bindings are already cleared.
 */
package com.obbemex.expenseiq;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.viewpagerindicator.CirclePageIndicator;

public class PreferenceInitializationActivity_ViewBinding implements Unbinder {
    private PreferenceInitializationActivity target;

    private View view7f090254;
    private View view7f090258;

    @UiThread
    public PreferenceInitializationActivity_ViewBinding(PreferenceInitializationActivity target) {
        // Searches the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreferenceInitializationActivity_ViewBinding(final PreferenceInitializationActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or a wrong type makes these lookups fail, and the quoted text names the
        // field in that error.
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", RobotoTextView.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onDoneClick'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", RobotoTextView.class);
        // Kept so that unbind can detach the listener.
        view7f090254 = view;
        // Debounced, so a burst of taps doesn't call onDoneClick several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDoneClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_icon, "field 'nextIcon' and method 'onDoneClick'");
        target.nextIcon = Utils.castView(view, R.id.next_icon, "field 'nextIcon'", FrameLayout.class);
        view7f090258 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDoneClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreferenceInitializationActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.skip = null;
        target.indicator = null;
        target.next = null;
        target.nextIcon = null;

        view7f090254.setOnClickListener(null);
        this.view7f090254 = null;
        view7f090258.setOnClickListener(null);
        this.view7f090258 = null;
    }
}
