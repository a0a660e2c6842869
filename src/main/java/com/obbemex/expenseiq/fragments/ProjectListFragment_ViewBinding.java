/*
 * Binds ProjectListFragment's account type label, list, date period spinner, empty text, add
 * button and progress container to a layout, and forwards clicks on the account type label to
 * onViewClicked. Only the account type view is required; the others stay null when the layout
 * lacks them. unbind clears every field and detaches the click listener, and it may run only once.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class ProjectListFragment_ViewBinding implements Unbinder {
    private ProjectListFragment target;

    private View view7f090032;

    @UiThread
    public ProjectListFragment_ViewBinding(final ProjectListFragment target, View source) {
        this.target = target;


        View view;

        // This lookup is required because the click listener must be attached to it; a layout
        // without R.id.account_type makes it throw.
        view = Utils.findRequiredView(source, R.id.account_type, "method 'onViewClicked'");
        target.mAccountType = Utils.castView(view, R.id.account_type, "field 'mAccountType'", TextView.class);
        view7f090032 = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", MyRecyclerView.class);
        target.mDatePeriod = Utils.findOptionalViewAsType(source, R.id.date_period, "field 'mDatePeriod'", Spinner.class);
        target.mEmpty = Utils.findOptionalViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
        target.fab = Utils.findOptionalViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.progressContainer = Utils.findOptionalViewAsType(source, R.id.progress_container, "field 'progressContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectListFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mAccountType = null;
        target.mList = null;
        target.mDatePeriod = null;
        target.mEmpty = null;
        target.fab = null;
        target.progressContainer = null;

        // The stored view is needed here to detach the click listener from it.
        view7f090032.setOnClickListener(null);
        view7f090032 = null;
    }
}
