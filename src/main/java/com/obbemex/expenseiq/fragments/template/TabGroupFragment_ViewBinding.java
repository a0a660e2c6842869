/*
 * Binds and clears the three optional view fields of a TabGroupFragment. The constructor looks up
 * fab_add, pager and sliding_tabs in the given view and assigns them, leaving a field null when
 * its view is missing. unbind sets all three back to null.
 */
package com.obbemex.expenseiq.fragments.template;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.R;

public class TabGroupFragment_ViewBinding implements Unbinder {
    private TabGroupFragment target;

    @UiThread
    public TabGroupFragment_ViewBinding(TabGroupFragment target, View source) {
        this.target = target;

        target.fabButton = Utils.findOptionalViewAsType(source, R.id.fab_add, "field 'fabButton'", FloatingActionButton.class);
        target.pager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.slidingTabs = Utils.findOptionalViewAsType(source, R.id.sliding_tabs, "field 'slidingTabs'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabGroupFragment target = this.target;
        // The first unbind clears the target, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fabButton = null;
        target.pager = null;
        target.slidingTabs = null;
    }
}
