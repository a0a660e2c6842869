/*
 * Shows a searchable list of projects in a dialog and returns the chosen project's id to the
 * target fragment. onCreateDialog binds the views, sets an empty adapter and starts a loader,
 * which reads the projects from the database off the UI thread. onLoadFinished may add a "none"
 * row with id 0 and then hands the list to the adapter. A progress container shows while loading
 * and is hidden once data arrives. Typing filters the adapter, with the watcher attached only
 * between onResume and onPause.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.ProjectSelectorRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectSelectorDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<BaseItemRenderer>> {

    /**
     * The id is scoped to this fragment's LoaderManager; initLoader with an existing id reuses
     * that loader and its result instead of creating a new one.
     */
    private static final int    LOADER_ID       = 123;
    /**
     * Argument and saved-state key; when it is missing, onCreate defaults to showing the "none"
     * row.
     */
    public static final String  PROJECT_SHOW_NONE   = "project_show_none";
    public static final String  PROJECT_SELECTED_ID = "project_selected_id";

    @BindView(R.id.list)
    MyRecyclerView list;

    @BindView(R.id.progress_container)
    LinearLayout progressContainer;

    @BindView(android.R.id.empty)
    TextView empty;

    @BindView(R.id.search)
    EditText searchView;

    private boolean mShowNone;
    private Unbinder unbinder;
    private ProjectSelectorRecyclerViewAdapter mAdapter;

    /**
     * Each edit runs the adapter's filter on the whole text; mAdapter exists by then because
     * onCreateDialog runs before onResume attaches this watcher.
     */
    private TextWatcher mSearchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mAdapter.getFilter().filter(s.toString());
        }
    };

    public static ProjectSelectorDialog newInstance(boolean showNone) {
        Bundle args = new Bundle();
        args.putBoolean(PROJECT_SHOW_NONE, showNone);
        ProjectSelectorDialog fragment = new ProjectSelectorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a target fragment the selection is not reported, though the dialog still closes.
     */
    private void sendResult(ProjectEntry project) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_SELECTED_ID, project.getId());
        if(getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    /**
     * The change is posted through the list so it runs later on the UI thread; the inner null
     * check covers the container being cleared by unbind before the post runs.
     */
    private void setContentShown(final boolean onShown) {
        // Returns without effect once unbind has cleared the views.
        if (list == null) return;
        list.post(new Runnable() {
            @Override
            public void run() {
                if (progressContainer != null) {
                    progressContainer.setVisibility(onShown ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        mShowNone = bundle.getBoolean(PROJECT_SHOW_NONE, true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View mView = inflater.inflate(R.layout.project_selector_list, null);
        unbinder = ButterKnife.bind(this, mView);

        // setup recycler view first
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        list.setEmptyView(empty);

        // Starts empty; onLoadFinished swaps the real items in through changeData.
        mAdapter = new ProjectSelectorRecyclerViewAdapter(getActivity(), Collections.<BaseItemRenderer>emptyList(),
                RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.PROJECT_SELECTOR));
        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                // NO_POSITION means the tapped row no longer maps to an item; then nothing is
                // sent, but the dialog still closes.
                if(position != RecyclerView.NO_POSITION) {
                    ProjectEntry item = (ProjectEntry)mAdapter.getItem(position);
                    sendResult(item);
                }
                dismiss();
            }
        });

        list.setAdapter(mAdapter);
        // Started only after mAdapter is set, since onLoadFinished writes into it.
        getLoaderManager().initLoader(LOADER_ID, null, this);

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
        builder.setTitle(R.string.choose_project);
        builder.setView(mView);

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        setContentShown(false);
        return new ProjectsLoader(getActivity(), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // do nothing
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the watcher is registered at most once; adding it again on every
        // resume without removing it would run the filter several times per edit.
        searchView.removeTextChangedListener(mSearchWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchView.addTextChangedListener(mSearchWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PROJECT_SHOW_NONE, mShowNone);
    }

    @Override
    public void onLoadFinished(Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> data) {
        // The "none" row is added only when at least one project exists, so an empty result still
        // shows the empty view. It goes into a copy, since the loader keeps its list and delivers it
        // again on a later start or after recreation.
        if (mShowNone && data.size() > 0) {
            data = new ArrayList<BaseItemRenderer>(data);
            ProjectEntry project = new ProjectEntry();
            project.setId(0L);
            project.setName(getString(R.string.sync__last_sync_none));
            project.setColor(ColorUtils.intToHex(ContextCompat.getColor(getContext(), R.color.project_color)));
            data.add(0, project);
        }

        // changeData replaces the adapter's items before the progress container is hidden.
        mAdapter.changeData(data);
        setContentShown(true);
    }

    /**
     * Reads the projects into ProjectEntry items; as a static class it keeps no reference to a
     * dialog instance that recreation may replace.
     */
    public static class ProjectsLoader extends DataLoader<List<BaseItemRenderer>> {

        private boolean activated;

        public ProjectsLoader(Context context, boolean activated) {
            super(context);
            this.activated = activated;
        }

        @Override
        public List<BaseItemRenderer> loadInBackground() {
            Cursor cursor = DbAdapter.get(getContext()).fetchAllProjects(activated);
            List<BaseItemRenderer> items = new ArrayList<BaseItemRenderer>();
            try {
                // Walks from the first row until past the last; on an empty cursor isAfterLast is
                // already true, so an empty list is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ProjectEntry project = new ProjectEntry();
                    project.load(cursor);
                    items.add(project);
                }
            } finally {
                // Runs in finally so the cursor is closed even when loading a row throws.
                if (cursor != null) cursor.close();
            }
            return items;
        }
    }
}
