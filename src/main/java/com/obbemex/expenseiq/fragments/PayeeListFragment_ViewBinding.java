/*
 * Attaches a PayeeListFragment's list, empty-state text, add button and progress container to
 * views found in a layout, and clears those fields again on unbind. The constructor fills the
 * fields, and unbind may run only once after that.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class PayeeListFragment_ViewBinding implements Unbinder {
    private PayeeListFragment target;

    @UiThread
    public PayeeListFragment_ViewBinding(PayeeListFragment target, View source) {
        this.target = target;

        // The list, empty text and add button are optional lookups, so a layout lacking any of
        // them leaves that field null and the fragment has to cope with it.
        target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", MyRecyclerView.class);
        target.mEmpty = Utils.findOptionalViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
        target.mFabButton = Utils.findOptionalViewAsType(source, R.id.fab_add, "field 'mFabButton'", FloatingActionButton.class);
        // The progress container is required: a layout without R.id.progress_container makes this
        // lookup throw instead of leaving the field null.
        target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayeeListFragment target = this.target;
        // A second unbind finds target already null and fails, so each binding can be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mList = null;
        target.mEmpty = null;
        target.mFabButton = null;
        target.mProgressContainer = null;
    }
}
