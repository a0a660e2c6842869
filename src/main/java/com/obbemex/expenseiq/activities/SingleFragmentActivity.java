package com.obbemex.expenseiq.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mapsaurus.paneslayout.PanesActivity;
import com.obbemex.expenseiq.helpers.ThemeHelper;

/**
 * Hosts the one fragment a subclass creates. It is a PanesActivity, so the hosted fragment can
 * open further panes and close itself as it does inside the start page.
 */
public abstract class SingleFragmentActivity extends PanesActivity {

    abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            addFragment(null, createFragment());
        }
    }
}
