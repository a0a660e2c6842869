package com.obbemex.expenseiq.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mapsaurus.paneslayout.PanesActivity;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.ThemeHelper;

/**
 * Hosts the one fragment a subclass creates, under the start page's toolbar (its drawer stays
 * closed). It is a PanesActivity, so the fragment can open further panes and close itself as it
 * does inside the start page.
 */
public abstract class SingleFragmentActivity extends PanesActivity {

    abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (savedInstanceState == null) {
            addFragment(null, createFragment());
        }
    }

    @Override
    protected int getMenuContainerId() {
        return R.id.menu_frame;
    }

    @Override
    protected int getContentContainerId() {
        return R.id.content_frame;
    }
}
