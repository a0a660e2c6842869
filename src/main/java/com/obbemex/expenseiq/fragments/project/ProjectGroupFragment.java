/*
 * Hosts two ProjectFragment tabs, ongoing at index 0 and completed at index 1, and labels their
 * titles with live project counts from DbAdapter. Changes go through refreshTabsContent, which
 * sends ACTION_FILL_DATA; processInternalMessage then notifies the pager adapter and recounts the
 * titles. The floating button opens ProjectEditFragment with id 0 for a new project, subject to
 * the free-version limit, and a successful add shows a message and refreshes.
 */
package com.obbemex.expenseiq.fragments.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.template.TabFragment;
import com.obbemex.expenseiq.fragments.template.TabGroupFragment;

import java.util.ArrayList;
import java.util.List;

public class ProjectGroupFragment extends TabGroupFragment {
    private static final int ACTIVITY_ADD = 1;

    public static ProjectGroupFragment newInstance() {
        Bundle arguments = new Bundle();

        ProjectGroupFragment fragment = new ProjectGroupFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Appends counts to the titles, so 3 ongoing projects turn the first tab into ONGOING(3); tabs
     * not yet created are skipped.
     */
    private void updateTabFragment() {
        int ongoingCount   = DbAdapter.get(getActivity()).getOnGoingProjectCount();
        int completedCount = DbAdapter.get(getActivity()).getCompletedProjectCount();

        TabLayout.Tab ongoingTab = slidingTabs.getTabAt(0);
        if (ongoingTab != null) {
            ongoingTab.setText(getTabTitles()[0] + "("+ongoingCount+")");
        }

        TabLayout.Tab completedTab = slidingTabs.getTabAt(1);
        if (completedTab != null) {
            completedTab.setText(getTabTitles()[1] + "("+completedCount+")");
        }
    }

    @Override
    public List<TabFragment> getTabFragments() {
        List<TabFragment> fragments = new ArrayList<>();

        // Order matters: updateTabFragment assumes ongoing is at index 0 and completed at index 1.
        ProjectFragment fragment1 = ProjectFragment.newInstance(ProjectType.ONGOING);
        ProjectFragment fragment2 = ProjectFragment.newInstance(ProjectType.COMPLETED);

        fragments.add(fragment1);
        fragments.add(fragment2);

        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        String title1 = getString(R.string.ongoing).toUpperCase();
        String title2 = getString(R.string.completed).toUpperCase();
        return new String[]{title1, title2};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.project_tab_layout;
    }

    @Override
    protected void load() {
        updateTabFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    Messages.showCreatedMsg(getContext(),  getString(R.string.project));
                    refreshTabsContent();
                }
                break;
        }
    }

    @Override
    public void onFabClick(View v) {
        if (LicenseMgr.isAppFullVersion(getActivity())) {
            // Id 0 is passed for a new project, while editing passes the row's id.
            addFragment(ProjectEditFragment.newInstance(0L), ACTIVITY_ADD);
        } else {
            // Free version is limited to 5 projects
            if (DbAdapter.get(getContext()).getProjectCount() >= 5){
                // Over the limit, an alert is shown only when hosted in StartPageActivity;
                // otherwise the tap does nothing.
                if (getActivity() != null && getActivity() instanceof StartPageActivity) {
                    ((StartPageActivity)getActivity()).showAlert();
                }
            } else {
                addFragment(ProjectEditFragment.newInstance(0L), ACTIVITY_ADD);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.manage_projects);
        // Refreshes on every resume so that counts and lists reflect changes made on other
        // screens.
        refreshTabsContent();
    }

    @Override
    protected void processInternalMessage(int action, Bundle data) {
        super.processInternalMessage(action, data);
        switch (action) {
            // Refresh tabs message
            case ACTION_FILL_DATA:
                // Refreshes the pager adapter, then recounts the tab titles.
                mAdapter.notifyDataSetChanged();
                updateTabFragment();
                break;
        }
    }

    public void refreshTabsContent() {
        sendMessage(ACTION_FILL_DATA);
    }

    @Override
    public void reload(Intent intent) {
        // reload only recounts the titles and does not refresh the tab lists.
        load();
    }
}
