/*
 * Shows one tab of projects, either ongoing or completed, chosen by the ProjectType passed to
 * newInstance and kept across recreation under the MODE bundle key. ProjectsLoader reads the
 * matching projects from DbAdapter in the background, puts a section header first and attaches
 * each project's spending; the finished list replaces the adapter's data. Tapping a row stores
 * that row's id in mDeleteId and opens a quick-action grid, and setAction turns the chosen button
 * into edit, delete, status change, transaction list, add transaction or reports. Screens opened
 * this way are pushed through the parent ProjectGroupFragment, and changes go back through
 * refreshParentFragment so both tabs and their counts reload.
 */
package com.obbemex.expenseiq.fragments.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.adapters.common.OnGridQuickActionItemAdapter;
import com.obbemex.expenseiq.adapters.decoration.RecyclerViewDividerFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.NavigationMenuFragment;
import com.obbemex.expenseiq.fragments.ProjectListFragment;
import com.obbemex.expenseiq.fragments.template.IRefreshableFragment;
import com.obbemex.expenseiq.fragments.template.TabFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionItem;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.mapsaurus.paneslayout.PanesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.QuickActionGrid;

public class ProjectFragment extends TabFragment<List<BaseItemRenderer>> implements IRefreshableFragment {
    /**
     * Bundle key for the ProjectType, used alike in fragment arguments, saved state and loader
     * args.
     */
    public static final String MODE = "mode";

    @BindView(android.R.id.empty)
    @Nullable
    public View empty;
    @BindView(R.id.list)
    @Nullable
    public MyRecyclerView recyclerView;

    /**
     * Action ids of the quick-action grid that setAction switches on; ADD_TRANSACTION_ID is also
     * the request code for the screens opened by both transaction actions.
     */
    private static final int ADD_TRANSACTION_ID = 5;
    private static final int SET_STATUS_ID = 4;
    private static final int DELETE_ID = 2;
    private static final int EDIT_ID = 1;
    private static final int VIEW_TRANSACTION_ID = 3;
    private static final int VIEW_REPORTS_ID = 203;

    /**
     * Request code for the edit screen; onActivityResult refreshes both tabs when it comes back.
     */
    private static final int ACTIVITY_EDIT = 2012;

    /**
     * Set in onCreate from arguments or saved state, and must be set before onCreateView and any
     * loader call, since both read it.
     */
    private ProjectType mMode;
    private RenderMultiSelectRecyclerViewAdapter mAdapter;
    private QuickActionGrid mQuickAction;

    /**
     * Id of the last tapped row, set in the item click listener; every quick action acts on it,
     * not just delete.
     */
    private long mDeleteId;

    /**
     * Builds the rows for one tab: activated true loads ongoing projects and false completed ones,
     * and the header title is picked to match.
     */
    private static class ProjectsLoader extends DataLoader<List<BaseItemRenderer>> {
        private boolean activated;
        private String title;

        public ProjectsLoader(Context context, boolean activated) {
            super(context);
            this.activated = activated;
            this.title = context.getString(activated ? R.string.all_ongoing_projects:R.string.all_completed_projects);
        }

        @Override
        public List<BaseItemRenderer> loadInBackground() {
            DbAdapter db = DbAdapter.get(getContext());
            Cursor Datecursor = db.fetchAllProjects(activated);

            List<BaseItemRenderer> projectlist = new ArrayList<>();

            try {
                int count = Datecursor.getCount();

                // The header is added only when at least one project exists, so an empty result
                // stays empty and the recycler view can show its empty view.
                if (count > 0) {
                    projectlist.add(new RenderMidSectionItem(title, -1, ContextCompat.getColor(getContext(), R.color.center_section_header)));
                }

                Datecursor.moveToFirst();
                while (!Datecursor.isAfterLast()) {
                    ProjectEntry entry = new ProjectEntry();
                    entry.load(Datecursor);

                    projectlist.add(entry);

                    // Spending is summed per project in that project's own currency, which costs
                    // one extra query per row.
                    entry.setSpending(db.fetchTransactionAmountByProject(entry.getId(), entry.getCurrency()));

                    Datecursor.moveToNext();
                }
            } finally {
                // Closed in finally so the cursor is released even if loading a row throws.
                if (Datecursor != null) {
                    Datecursor.close();
                }
            }

            return projectlist;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.project_layout;
    }

    /**
     * The ongoing tab uses loader id 1 and the completed tab uses 0, so the two tab instances
     * never share a loader.
     */
    private int getLoaderId() {
        return mMode.getType();
    }

    public static ProjectFragment newInstance(ProjectType mode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(MODE, mode);

        ProjectFragment fragment = new ProjectFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Asks the parent group to reload every tab and count, because a delete or status change
     * removes a project from one tab or moves it to the other; when the fragment is hosted
     * elsewhere, nothing happens.
     */
    private void refreshParentFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof ProjectGroupFragment) {
            ((ProjectGroupFragment)parentFragment).refreshTabsContent();
        }
    }

    /**
     * Runs the chosen quick action against mDeleteId.
     */
    private void setAction(int id) {
        switch (id) {
            case EDIT_ID:
                // Edit and both transaction screens open only when hosted inside
                // ProjectGroupFragment; anywhere else the action does nothing.
                if (getParentFragment() != null && getParentFragment() instanceof ProjectGroupFragment) {
                    ((ProjectGroupFragment)getParentFragment()).addFragment(ProjectEditFragment.newInstance(mDeleteId), ACTIVITY_EDIT);
                }
                break;
            case DELETE_ID:
                DialogHelper.alert(getContext(), getString(R.string.delete), getString(R.string.msg_delete_project), getString(R.string.yes), getString(R.string.no), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DbAdapter.get(getContext()).deleteProject(mDeleteId);
                        refreshParentFragment();
                    }
                }, null);
                break;
            case SET_STATUS_ID:
                String statusChange = getString(R.string.status_change);
                // The dialog names the opposite state: the ongoing tab offers completed, and the
                // completed tab offers ongoing.
                String statusTo = getString(R.string.mark_project_status_as, getString((mMode == ProjectType.ONGOING)? R.string.completed:R.string.ongoing));

                String yes = getString(R.string.yes);
                String no  = getString(R.string.no);

                DialogHelper.alert(getContext(), statusChange, statusTo, yes, no, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Flips the status: the ongoing tab writes false and the completed tab
                        // writes true, matching ProjectsLoader, where true means ongoing.
                        boolean activated = (mMode != ProjectType.ONGOING);
                        DbAdapter.get(getContext()).markProjectStatusAs(mDeleteId, activated);
                        refreshParentFragment();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
            case VIEW_TRANSACTION_ID:
                viewTransactions(mDeleteId);
                break;
            case ADD_TRANSACTION_ID:
                addTransactions(mDeleteId);
                break;
            case VIEW_REPORTS_ID:
                Bundle bundle = new Bundle();
                // Reports are reached through the navigation menu, with extras telling it to open
                // the expense-by-category view for this project.
                bundle.putString(Common.getIntentName("Main", "redirect"), "view_expense_by_category_project");
                bundle.putLong(Common.getIntentName("Main", "project_id"), mDeleteId);
                setMenuListClickV2(R.id.reports, bundle);
                break;
        }
    }

    @Override
    protected Loader<List<BaseItemRenderer>> _onCreateLoader(int id, Bundle args) {
        // The mode comes from the args built by initLoader or restartLoader, not from the field.
        ProjectType mode = (ProjectType) args.getSerializable(MODE);
        return new ProjectsLoader(getContext(), mode.equals(ProjectType.ONGOING));
    }

    @Override
    protected void _onLoadFinished(Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> data) {
        mAdapter.changeData(data);
    }

    @Override
    protected void _onLoaderReset(Loader<List<BaseItemRenderer>> loader) {
        // mAdapter may not exist yet if the loader resets before the view is built.
        if (mAdapter != null) {
            mAdapter.changeData(Collections.<BaseItemRenderer>emptyList());
        }
    }

    /**
     * Opens this project's transaction list over all time in create mode; it differs from
     * viewTransactions only by the create flag.
     */
    protected void addTransactions(long id) {
        Report report = new Report(getContext(), false);
        // The all-time period supplies the start and end dates passed to the list.
        report.setReportingPeriod(Report.PERIOD_ALL_TIME);

        long[] dateRange = report.getReportingPeriod();
        long startDate = dateRange[0];
        long endDate = dateRange[1];

        Bundle extras = new Bundle();
        extras.putLong(Common.getIntentName("ProjectList", "period"), Report.PERIOD_ALL_TIME);
        extras.putLong(Common.getIntentName("ProjectList", "start_date"), startDate);
        extras.putLong(Common.getIntentName("ProjectList", "end_date"), endDate);
        extras.putLong(Common.getIntentName("ProjectList", "project_id"), id);
        extras.putBoolean("com.obbemex.expenseiq.fragments.action.create", true);

        if (getParentFragment() != null && getParentFragment() instanceof ProjectGroupFragment) {
            ((ProjectGroupFragment)getParentFragment()).addFragment(ProjectListFragment.newInstance(extras), ADD_TRANSACTION_ID);
        }
    }

    @Override
    protected void initLoader() {
        Bundle args = new Bundle();
        args.putSerializable(MODE, mMode);

        // initLoader reuses an existing loader with this id, so returning to the tab keeps the
        // data already loaded; restartLoader forces a fresh query.
        getLoaderManager().initLoader(getLoaderId(), args, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edits and both transaction screens report back here, and any result code triggers a full
        // refresh.
        switch (requestCode) {
            case ADD_TRANSACTION_ID:
            case ACTIVITY_EDIT:
                refreshParentFragment();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state wins; on first creation the newInstance arguments
        // supply the mode.
        Bundle args = savedInstanceState == null? getArguments() : savedInstanceState;
        mMode = (ProjectType) args.getSerializable(MODE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(empty);
        recyclerView.addItemDecoration(RecyclerViewDividerFactory.getHorizontalDivider(getContext(), RecyclerViewDividerFactory.DividerType.PROJECT_LIST));

        mAdapter = new RenderMultiSelectRecyclerViewAdapter(getContext(), Collections.<BaseItemRenderer>emptyList(), RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.PROJECT));
        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View view, final int position) {
                // Only the id is kept, and the grid callback later reads it from mDeleteId.
                mDeleteId = mAdapter.getItem(position).getItemId();
                mQuickAction.show(view);
            }
        });

        // The three arrays are parallel: position i of ids, titles and icons describes one grid
        // button, so any change must keep them aligned.
        int[]  groupItemIds   = {VIEW_TRANSACTION_ID,              EDIT_ID,              ADD_TRANSACTION_ID,              DELETE_ID,              SET_STATUS_ID,                                                     VIEW_REPORTS_ID};
        // The status button's label and icon offer the opposite of this tab's mode, matching the
        // dialog in setAction.
        int[]  groupItemTitles = {R.string.view_transactions    , R.string.edit_project,R.string.add_transaction    ,R.string.delete,         mMode == ProjectType.COMPLETED? R.string.mark_ongoing  : R.string.mark_completed               ,R.string.view_reports},
               groupItemIcons = {R.drawable.btn_action_view     , R.drawable.btn_action_edit,R.drawable.btn_action_add,R.drawable.btn_action_delete,mMode == ProjectType.COMPLETED? R.drawable.btn_action_ongoing:R.drawable.btn_action_completed                               ,R.drawable.btn_action_report};

        mQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(), groupItemIds, groupItemTitles, groupItemIcons);
        mQuickAction.setOnActionItemClickListener(new OnGridQuickActionItemAdapter() {
            @Override
            public void onItemClick(QuickActionGrid source, int pos, int actionId) {
                setAction(actionId);
            }
        });

        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate, which prefers saved state over arguments.
        outState.putSerializable(MODE, mMode);
    }

    @Override
    public void refresh() {
        // Both refresh and reload rebuild the list with a fresh query.
        restartLoader();
    }

    @Override
    public void reload(Intent intent) {
        restartLoader();
    }

    public void restartLoader() {
        Bundle args = new Bundle();
        args.putSerializable(MODE, mMode);
        getLoaderManager().restartLoader(getLoaderId(), args, this);
    }

    public void setMenuListClickV2(int id, Bundle extras) {
        // Expects the host activity to be a PanesActivity whose menu fragment is a
        // NavigationMenuFragment; otherwise the casts throw.
        NavigationMenuFragment menuFragment = (NavigationMenuFragment) ((PanesActivity) getActivity()).getMenuFragment();
        menuFragment.setMenuClick(id, extras);
    }

    /**
     * Opens this project's transactions over all time, using ADD_TRANSACTION_ID as the request
     * code so that returning refreshes the tabs.
     */
    protected void viewTransactions(long id) {
        Report report = new Report(getContext(), false);
        report.setReportingPeriod(Report.PERIOD_ALL_TIME);

        long[] dateRange = report.getReportingPeriod();
        long startDate   = dateRange[0];
        long endDate     = dateRange[1];

        Bundle extras = new Bundle();
        extras.putLong(Common.getIntentName("ProjectList", "period"), Report.PERIOD_ALL_TIME);
        extras.putLong(Common.getIntentName("ProjectList", "start_date"), startDate);
        extras.putLong(Common.getIntentName("ProjectList", "end_date"), endDate);
        extras.putLong(Common.getIntentName("ProjectList", "project_id"), id);

        if (getParentFragment() != null && getParentFragment() instanceof ProjectGroupFragment) {
            ((ProjectGroupFragment)getParentFragment()).addFragment(ProjectListFragment.newInstance(extras), ADD_TRANSACTION_ID);
        }
    }
}
