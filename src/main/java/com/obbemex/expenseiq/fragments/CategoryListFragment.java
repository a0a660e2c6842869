/*
 * Shows the categories as a searchable list split into expense and income sections, and routes
 * taps, long presses and dialog results to edit, delete, add-subcategory and view-transactions
 * actions. A background MyLoader reads parent categories and their children from DbAdapter, sorts
 * them and adds section headers, and onLoadFinished hands that list to the adapter. Every change
 * reloads through restartLoader, either directly or through the ACTION_FILL_DATA message. Taps
 * open one of two QuickActionGrid menus and long presses start a multi-select ActionMode; both
 * paths end in setAction, showDialog or the dialog callbacks. mDeleteId carries the target
 * category from the tap to the later dialog or currency result, and is kept in the saved state.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dropbox.datastoretask.services.SyncHelper;
import com.fourmob.datetimepicker.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.adapters.CategoryRecyclerViewRenderAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CurrencySelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.listmodels.category.CategoryEntry;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionItem;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import net.londatiga.android.QuickActionGrid;

/**
 * Implements the dialog, row-click, category-item and loader callbacks itself, so every listener
 * it registers and every CategoryEntry the loader builds calls back into this one instance.
 */
public class CategoryListFragment extends NCVCompatFragment implements SimpleDialogFragment.SimpleDialogCallbacks, RenderViewHolder.RenderClickListener, CategoryEntry.CategoryItemCallbacks, LoaderManager.LoaderCallbacks<List<BaseItemRenderer>> {

    /**
     * initLoader in onStart and restartLoader must use the same id, so that a restart replaces the
     * running loader instead of adding a second one.
     */
    private static final int LOADER_ID = 20;

    @BindView(R.id.fab_add)
    FloatingActionButton fabAdd;

    /**
     * Bound by ButterKnife in onCreateView; the floating button takes the same createCategory path
     * as the menu's add item.
     */
    @OnClick(R.id.fab_add)
    public void onButtonClick(View view) {
        createCategory();
    }

    private ImageView mAddButton;
    private CategoryRecyclerViewRenderAdapter mAdapter;
    private DbAdapter mCatMgr;
    private Report mReport;
    /**
     * Id of the category the current action targets. Row taps, child taps and setAction write it;
     * the shared grid listener, the delete confirmation and the currency result read it. It must
     * therefore be set before any of those fire.
     */
    private long mDeleteId;
    private QuickActionGrid mQuickAction, mQuickActionItem;
    /**
     * Action ids shared by both quick-action grids and by the switch in setAction. EDIT_ID and
     * VIEW_TRANSACTIONS appear in both grids.
     */
    private static final int EDIT_ID = 2, DELETE_ID = 3, DELETE_SUB_ID = 4, ADD_SUB_CATEGORY = 5, VIEW_TRANSACTIONS = 6;
    /**
     * Request codes for the create and edit screens. onActivityResult tells them apart from
     * SELECT_CURRENCY_DIALOG_ID only by value, so 0, 1 and 3 must stay distinct.
     */
    private static final int ACTIVITY_CREATE = 0, ACTIVITY_EDIT = 1;

    /**
     * Dialog ids passed to SimpleDialogFragment and returned to OnPositiveButtonClick, which
     * switches on them. SELECT_CURRENCY_DIALOG_ID is instead the currency picker's request code.
     */
    static final int DELETE_DIALOG_ID = 0;
    static final int DELETE_DIALOG_SUB_ID = 1;
    static final int DELETE_MULTIPLES_DIALOG_ID = 2;
    static final int SELECT_CURRENCY_DIALOG_ID = 3;

    /**
     * Non-null only while the multi-select mode is open. onItemClick and onItemLongClick branch on
     * it, and onDestroyActionMode sets it back to null.
     */
    private ActionMode mActionMode;
    /**
     * Last text typed into the search view; onClose collapses the view only when this is empty.
     */
    private String mQueryString;
    /**
     * Lets onCreateOptionsMenu reopen the search view when the menu is rebuilt.
     */
    private boolean mIsSearchExpanded;
    private Unbinder unbinder;

    @BindView(android.R.id.empty) TextView mEmpty;
    @BindView(android.R.id.list) MyRecyclerView mList;
    @BindView(R.id.progress_container) LinearLayout mProgressContainer;

    public static CategoryListFragment newInstance() {
        return new CategoryListFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving mDeleteId lets a delete or currency result that arrives after recreation still
        // act on the same category.
        outState.putLong("delete_id", mDeleteId);

        // mAdapter is only created in onCreateView, so it is null if state is saved before a view
        // has been made.
        if (mAdapter != null)
            mAdapter.saveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        mCatMgr = DbAdapter.get(getContext());

        if (savedInstanceState != null) {
            mDeleteId = savedInstanceState.getLong("delete_id");
        }
    }

    /**
     * Both grids share this listener. It ignores the tapped position and uses mDeleteId, so
     * whatever shows a grid must set mDeleteId first, as onItemClick and OnChildClick do.
     */
    private QuickActionGrid.OnGridActionItemClickListener mOnActionItemClick = new QuickActionGrid.OnGridActionItemClickListener() {
        @Override
        public void onItemClick(QuickActionGrid source, int pos, int actionId) {
            setAction(actionId, mDeleteId);
        }

        @Override
        public void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId) {
            // A default-action tap is handled exactly like a normal tap.
            setAction(actionId, mDeleteId);
        }

        @Override
        public void onClearDefaultAction(QuickActionGrid source) {
        }
    };

    @Override
    public Loader<List<BaseItemRenderer>> onCreateLoader(int id, Bundle args) {
        // Hides the list behind the progress container until onLoadFinished shows it again.
        setContentShown(false);
        // Passing this fragment makes it the callback target set on every entry the loader builds.
        return new MyLoader(getContext(), this);
    }

    @Override
    public void onLoadFinished(Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> data) {
        // Replaces the adapter's whole dataset, section headers included, with the freshly built
        // list.
        mAdapter.changeData(data);

        setContentShown(true);
    }

    @Override
    public void onLoaderReset(Loader<List<BaseItemRenderer>> loader) {
    }

    /**
     * Builds the rendered category list off the main thread. It queries DbAdapter itself and keeps
     * no state beyond the callback it attaches to each entry.
     */
    public static class MyLoader extends DataLoader<List<BaseItemRenderer>> {

        private CategoryEntry.CategoryItemCallbacks mCallBack;

        public MyLoader(Context context, CategoryEntry.CategoryItemCallbacks callback) {
            super(context);

            mCallBack = callback;
        }

        public int getColor(int id) {
            return ContextCompat.getColor(getContext(), id);
        }

        public String getString(int id) {
            return getContext().getString(id);
        }

        /**
         * Turns a stored hex code without its leading hash into a color; for example, "FF0000"
         * becomes "#FF0000". A code that parseColor rejects, such as "12" giving "#12", falls back
         * to white instead of failing the whole load.
         */
        private int getColor(String colorcode) {
            int color;

            try {
                color = Color.parseColor("#" + colorcode);
            } catch (IllegalArgumentException ex) {
                color = Color.parseColor("#FFFFFF");
            }

            return color;
        }

        /**
         * Splits the parent rows into expense and income lists and attaches each parent's
         * subcategories. Both cursors are closed in finally blocks, the outer one even when a row
         * throws. Only the parent lists are sorted; children keep the order fetchChildCategories
         * returns.
         */
        private LinkedHashMap<String, ArrayList<CategoryEntry>> getCategoryMaps(Cursor cursor) {
            LinkedHashMap<String, ArrayList<CategoryEntry>> mMaps = new LinkedHashMap<>();
            ArrayList<CategoryEntry> expenseList = new ArrayList<>();
            ArrayList<CategoryEntry> incomeList = new ArrayList<>();

            // Both keys are always present, so loadInBackground can call size() on either list
            // even when the cursor is null or empty.
            mMaps.put("income", incomeList);
            mMaps.put("expense", expenseList);

            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        CategoryEntry entry = getItem(cursor, true);

                        // Any entry that is not an expense goes to income, so every other type
                        // value lands in the income section.
                        if (entry.isExpense()) {
                            expenseList.add(entry);
                        } else {
                            incomeList.add(entry);
                        }

                        entry.setCallbacks(mCallBack);

                        DbAdapter mgr = DbAdapter.get(getContext());
                        // Runs one extra query per parent row; with 30 parents, a load runs 31
                        // queries.
                        Cursor subcategories = mgr.fetchChildCategories(entry.getId());

                        try {
                            if (subcategories != null && subcategories.getCount() > 0) {
                                subcategories.moveToFirst();
                                while (!subcategories.isAfterLast()) {
                                    CategoryEntry subentry = getItem(subcategories, false);
                                    entry.addChild(subentry);
                                    subentry.setCallbacks(mCallBack);
                                    subcategories.moveToNext();
                                }
                            }
                        } finally {
                            if (subcategories != null) {
                                subcategories.close();
                            }
                        }

                        // Runs only after all the children have been attached and before the
                        // cursor advances, so it sees the entry in its final shape.
                        entry.buildSearchTerms();
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Name comparison with compareTo is case-sensitive, so "Zoo" sorts before "apple".
            Collections.sort(incomeList, new AlphabeticComparator());
            Collections.sort(expenseList, new AlphabeticComparator());

            return mMaps;
        }

        /**
         * Reads one category row by column name. The child flag comes from cparent_id alone: 0
         * gives a top-level entry, and any other value, such as 12, marks a subcategory.
         */
        private CategoryEntry getItem(Cursor c, boolean isParent) {
            long item_id = c.getLong(c.getColumnIndex("_id"));
            int color = getColor(c.getString(c.getColumnIndex("color")));
            String name = c.getString(c.getColumnIndex("name"));
            long parent_id = c.getLong(c.getColumnIndex("cparent_id"));
            String type = c.getString(c.getColumnIndex("type"));
            String icon = c.getString(c.getColumnIndex("icon"));

            CategoryEntry entry = new CategoryEntry(item_id, parent_id, color, icon, name, parent_id != 0, type);
            return entry;
        }

        @Override
        public List<BaseItemRenderer> loadInBackground() {

            List<BaseItemRenderer> list = new ArrayList<>();
            // These rows are the parent categories; getCategoryMaps closes this cursor when it is
            // done.
            Cursor cursor = DbAdapter.get(getContext()).fetchEmptyParentCategories();
            LinkedHashMap<String, ArrayList<CategoryEntry>> maps = getCategoryMaps(cursor);

            ArrayList<CategoryEntry> expenseList = maps.get("expense");
            ArrayList<CategoryEntry> incomeList = maps.get("income");

            // The expense section comes first, and an empty list adds no header. With 3 expense
            // and 2 income categories, the result is header, 3 entries, header, 2 entries: 7
            // items.
            if (expenseList.size() > 0) {
                RenderMidSectionItem item = new RenderMidSectionItem(getString(R.string.expense_categories_capital), getColor(R.color.white), getColor(R.color.card_expense_report_header), true);
                list.add(item);
                list.addAll(expenseList);
            }

            if (incomeList.size() > 0) {
                // The last header flag is true only when no expense section was added. Whichever
                // header comes first therefore gets true, and an income header that follows
                // expenses gets false.
                RenderMidSectionItem item = new RenderMidSectionItem(getString(R.string.income_categories_capital), getColor(R.color.white), getColor(R.color.card_income_report_header), list.size() > 0 ? false : true);
                list.add(item);
                list.addAll(incomeList);
            }

            // The list is empty when neither type has any categories.
            return list;
        }

        public class AlphabeticComparator implements Comparator<CategoryEntry> {
            @Override
            public int compare(CategoryEntry t0, CategoryEntry t1) {
                return t0.getCategoryName().compareTo(t1.getCategoryName());
            }
        }
    }

    /**
     * Picks how createCategory opens the editor: true pushes CategoryEditFragment inside the
     * current screen, while false starts RunActivity for a result.
     */
    public boolean isDEBUG = true;

    private void createCategory() {
        if (isDEBUG) {
            Bundle args = new Bundle();
            // The empty bundle carries neither an id nor a parent name, unlike the edit and
            // add-subcategory paths in setAction. ACTIVITY_CREATE is the code onActivityResult
            // turns into the created message and a reload.
            addFragment(CategoryEditFragment.newInstance(args), ACTIVITY_CREATE);
        } else {
            Intent intent = new Intent(getContext(), RunActivity.class);
            intent.setAction("com.obbemex.expenseiq.activities.action.category_edit");
            startActivityForResult(intent, ACTIVITY_CREATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.new_category_list, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, mContentView);

        // Starts empty; the loader fills it later through changeData.
        mAdapter = new CategoryRecyclerViewRenderAdapter(getContext(), Collections.<BaseItemRenderer>emptyList(), RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.CATEGORY_LIST));

        mList.setEmptyView(mEmpty);
        mList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mList.addItemDecoration(getDividerDecorator());

        AnimationAdapter animCadapter = new SlideInBottomAnimationAdapter(mAdapter);
        // setFirstOnly(true) animates rows only the first time they appear, so scrolling back up
        // does not replay the slide-in.
        animCadapter.setFirstOnly(true);
        mList.setAdapter(animCadapter);
        // Single choice is the normal mode. onItemLongClick switches to multiple choice, and
        // onDestroyActionMode switches back.
        mAdapter.setChoiceModeSingle();
        mAdapter.setListener(this);
        // Restores the adapter state written in onSaveInstanceState, after the adapter is attached
        // and set to single choice.
        mAdapter.onRestoreInstanceState(savedInstanceState);

        mReport = new Report(getActivity(), false);
        prepareQuickActions();

        // Runs only on first creation, so the overview pane is not added again when the fragment
        // is rebuilt from saved state.
        if (savedInstanceState == null && ScreenUtils.isTabletMode(getContext())) {
            addFragment(CardOverviewFragment.newInstance());
        }

        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void prepareQuickActions() {
        // The id, title and icon arrays are index-aligned: ids[i] is shown with titles[i] and
        // icons[i].
        final int[] ids = new int[]{EDIT_ID, DELETE_ID, ADD_SUB_CATEGORY, VIEW_TRANSACTIONS};
        final int[] titles = new int[]{R.string.edit_category, R.string.delete_category, R.string.add_subcategory, R.string.view_transactions};
        final int[] icons = new int[]{R.drawable.btn_action_edit, R.drawable.btn_action_delete, R.drawable.btn_action_add, R.drawable.btn_action_view};
        mQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(), ids, titles, icons);

        // The subcategory grid has no add-subcategory action. Its delete uses DELETE_SUB_ID, so
        // the subcategory warning is shown.
        final int[] idsItem = new int[]{EDIT_ID, DELETE_SUB_ID, VIEW_TRANSACTIONS};
        final int[] titlesItem = new int[]{R.string.edit_subcategory, R.string.delete_subcategory, R.string.view_transactions};
        final int[] iconsItem = new int[]{R.drawable.btn_action_edit, R.drawable.btn_action_delete, R.drawable.btn_action_view};
        mQuickActionItem = QuickActionHelper.getGridFixedNoCheck(getContext(), idsItem, titlesItem, iconsItem);

        mQuickActionItem.setOnActionItemClickListener(mOnActionItemClick);

        mQuickAction.setOnActionItemClickListener(mOnActionItemClick);
    }

    @Override
    protected void processInternalMessage(int msgId, Bundle bundle) {
        super.processInternalMessage(msgId, bundle);

        switch (msgId) {
            // The ACTION_FILL_DATA message sent by runRestartLoader arrives here and restarts the
            // loader.
            case ACTION_FILL_DATA:
                restartLoader();
                break;
        }
    }

    private void runRestartLoader() {
        // Goes through the fragment's message queue instead of calling restartLoader directly;
        // reload and onActivityResult both use this path.
        sendMessage(ACTION_FILL_DATA);
    }

    /**
     * Called for subcategory rows. It stores the id for the shared grid listener and anchors the
     * subcategory grid at the tapped view. No system-category check happens here; setAction checks
     * for the "others" name.
     */
    @Override
    public void OnChildClick(View v, long id) {
        mDeleteId = id;
        mQuickActionItem.show(v);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones this fragment does not handle.
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        if (itemId == R.id.add) {
            createCategory();
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader reuses an existing loader with this id, so returning to the screen shows the
        // last result without reloading; changes go through restartLoader.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void reload(Intent data) {
        // Ignores the intent and rebuilds the whole list.
        runRestartLoader();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.category_add_menu, menu);

        MenuItem item = menu.findItem(R.id.search);
        SearchManager sm = (SearchManager) this.getActivity().getSystemService(
                Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // A submitted query goes to the activity's searchable configuration; typing is handled by
        // the filter listener below.
        searchView.setSearchableInfo(sm.getSearchableInfo(this.getActivity().getComponentName()));

        // The search icon and the text field are inner SearchView children found by appcompat ids,
        // so each is null-checked before it is recolored.
        ImageView searchButton = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
        if (searchButton != null)
            searchButton.setImageResource(Utils.resolveThemeReference(getContext(), R.attr.iconMenuSearch));

        AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(Utils.resolveThemeColor(getContext(), R.attr.toolbarTextColor));
            searchText.setHintTextColor(Utils.resolveThemeColor(getContext(), R.attr.toolbarTextColor));
        }

        // Reopens the search view when the menu is rebuilt while a search is open.
        if (mIsSearchExpanded) {
            MenuItemCompat.expandActionView(item);
            searchView.setIconified(false);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the adapter's current data on each keystroke; the loader is not rerun.
                mAdapter.getFilter().filter(newText);
                mQueryString = newText;
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submission to SearchView's default handling.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // With an empty query the view collapses; with text it stays open. Returning true
                // stops SearchView's own close handling in both cases.
                mIsSearchExpanded = false;
                if (TextUtils.isEmpty(mQueryString)) {
                    searchView.onActionViewCollapsed();
                }
                return true;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsSearchExpanded = true;
            }
        });
    }

    public void restartLoader() {
        // Discards the current loader and starts a new one; onCreateLoader hides the list until
        // the new data arrives. onCreateLoader never reads the bundle.
        getLoaderManager().restartLoader(LOADER_ID, new Bundle(), this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Handles taps on parent rows. The row's id is stored first, so both modes and the grid
        // listener work on it.
        mDeleteId = mAdapter.getItemId(position);

        if (mActionMode != null) {
            // In select mode, a tap toggles the row, and invalidate reruns onPrepareActionMode to
            // update the count and the menu.
            mAdapter.toggleSelection(position);
            mActionMode.invalidate();
        } else {
            String catName = mCatMgr.getCategoryById(mDeleteId);
            // A result of -1 opens the grid; any other value blocks the actions with the
            // cannot-edit message.
            int x = Common.getArrayItemIndex(mCatMgr.getSystemCategoriesList(), catName);

            if (x != -1) {
                Messages.showMsg(getContext(), getString(R.string.cannot_edit_system_category));
            } else {
                mQuickAction.show(v);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // Only the first long press starts the mode. The row is checked before
        // startSupportActionMode, so the first title already counts it. Returning true consumes
        // the long press.
        if (mActionMode == null) {
            mAdapter.setItemChecked(position, true);
            mActionMode = ((AppCompatActivity) getSupportActivity()).startSupportActionMode(mActionModeCallback);
            mAdapter.setChoiceModeMultiple();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.manage_categories);
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Rebuilds the menu on every prepare: more than one checked row gives the
            // multiple-select menu, and one or none gives the single-select menu. With 2 rows
            // checked, the title is formatted with 2.
            int cnt = mAdapter.getCheckedItemCount();
            mode.setTitle(getString(R.string.sync__selected, cnt));

            menu.clear();

            if (isMultipleItemsSelected()) {
                getMenuInflater().inflate(R.menu.category__multiple_select_menu, menu);
            } else {
                getMenuInflater().inflate(R.menu.category__single_select_menu, menu);
            }

            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The first checked id, or -1 when nothing is checked.
            final long selectedId = getSelectedId();

            switch (item.getItemId()) {

                case R.id.delete:
                    // For several rows, only the dialog opens here. The mode stays open, so the
                    // checked ids are still there when OnPositiveButtonClick deletes them.
                    if (isMultipleItemsSelected()) {
                        showDialog(DELETE_MULTIPLES_DIALOG_ID);
                    } else {
                        // A single-row delete passes the same "others" name guard as the delete
                        // action in setAction.
                        mDeleteId = selectedId;
                        String catname = mCatMgr.getCategoryById(mDeleteId);
                        if (catname.equals(getString(R.string.others))) {
                            Messages.showMsg(getContext(), getString(R.string.cannot_delete_system_category));
                        } else {
                            showDialog(DELETE_DIALOG_ID);
                        }
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                        removeNext();
                        restartLoader();
                    }
                    break;

                case R.id.view:
                    // Opens the editor for the checked row through the same checks as the grid's
                    // edit action.
                    setAction(EDIT_ID, selectedId);
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                    break;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Restores normal tap behavior: single choice, no checked rows, and a null
            // mActionMode, so onItemClick shows the grid again.
            mAdapter.setChoiceModeSingle();
            mAdapter.clearSelections();
            mActionMode = null;
        }
    };

    private long getSelectedId() {
        long[] ids = mAdapter.getCheckedItemIds();
        long selectedId = -1;
        if (ids != null && ids.length > 0) {
            selectedId = ids[0];
        }
        return selectedId;
    }

    /**
     * True only for two or more checked rows; one or zero counts as single.
     */
    private boolean isMultipleItemsSelected() {
        boolean isMultiMode = false;
        int nItems = mAdapter.getCheckedItemCount();

        if (nItems > 1) {
            isMultiMode = true;
        }
        return isMultiMode;
    }

    /**
     * Performs a grid or action-mode action on deleteId. Every branch except VIEW_TRANSACTIONS
     * first looks up the name and refuses a category named like the "others" string resource. The
     * delete branches only open a confirmation; the deletion runs in OnPositiveButtonClick using
     * the stored mDeleteId.
     */
    private void setAction(int actionId, long deleteId) {
        String catname;
        switch (actionId) {

            case VIEW_TRANSACTIONS:
                mDeleteId = deleteId;
                // Zero currencies shows a message, one opens the list directly, and two or more
                // ask the user to pick. For example, a category used in two currencies opens the
                // selector.
                List<String> currencyList = mCatMgr.getCurrencyByCategoryId(deleteId);
                if (currencyList.size() == 0) {
                    Messages.showMsg(getContext(), getString(R.string.no_transaction_found));
                } else if (currencyList.size() == 1) {
                    viewTransactions(deleteId, currencyList.get(0));
                } else {
                    CurrencySelectorDialog dialog = CurrencySelectorDialog.newInstance(new ArrayList<>(currencyList));
                    // The pick comes back through onActivityResult under
                    // SELECT_CURRENCY_DIALOG_ID, where the mDeleteId set above supplies the
                    // category.
                    dialog.setTargetFragment(this, SELECT_CURRENCY_DIALOG_ID);
                    dialog.show(getSupportFragmentManager(), "");
                }

                break;
            case ADD_SUB_CATEGORY:
                catname = mCatMgr.getCategoryById(deleteId);
                if (catname.equals(getString(R.string.others))) {
                    Messages.showMsg(getContext(), getString(R.string.cannot_edit_system_category));
                } else {
                    // The Intent only carries extras. It is never started; its extras, here the
                    // parent's name, become the editor fragment's arguments.
                    Intent intent = new Intent(getContext(), RunActivity.class);
                    intent.setAction("com.obbemex.expenseiq.activities.action.category_edit");
                    intent.putExtra(Common.getIntentName("CategoryEdit", "parent_name"), catname);
                    addFragment(CategoryEditFragment.newInstance(intent.getExtras()), ACTIVITY_CREATE);
                }
                break;

            case DELETE_ID:
                mDeleteId = deleteId;
                catname = mCatMgr.getCategoryById(mDeleteId);
                if (catname.equals(getString(R.string.others))) {
                    Messages.showMsg(getContext(), getString(R.string.cannot_delete_system_category));
                } else {
                    showDialog(DELETE_DIALOG_ID);
                }
                break;

            case DELETE_SUB_ID:
                mDeleteId = deleteId;
                catname = mCatMgr.getCategoryById(mDeleteId);
                if (catname.equals(getString(R.string.others))) {
                    Messages.showMsg(getContext(), getString(R.string.cannot_delete_system_category));
                } else {
                    showDialog(DELETE_DIALOG_SUB_ID);
                }

                break;

            case EDIT_ID:
                catname = mCatMgr.getCategoryById(deleteId);
                if (catname.equals(getString(R.string.others))) {
                    Messages.showMsg(getContext(), getString(R.string.cannot_edit_system_category));
                } else {
                    Intent intent = new Intent(getContext(), RunActivity.class);
                    intent.setAction("com.obbemex.expenseiq.activities.action.category_edit");
                    // Passing the id makes this an edit, which is reported back under
                    // ACTIVITY_EDIT.
                    intent.putExtra(Common.getIntentName("CategoryEdit", "_id"), deleteId);
                    addFragment(CategoryEditFragment.newInstance(intent.getExtras()), ACTIVITY_EDIT);
                }

                break;
        }
    }

    /**
     * The dialog id is passed both into the dialog and as its target request code. An id with no
     * case leaves dialog null, and nothing is shown.
     */
    @Override
    public void showDialog(int dialogId) {
        SimpleDialogFragment dialog = null;

        switch (dialogId) {
            case DELETE_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.delete_category_warning, R.string.ok, R.string.cancel, R.drawable.ic_warning, dialogId, null);
                break;

            case DELETE_DIALOG_SUB_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.delete_sub_category_warning, R.string.ok, R.string.cancel, R.drawable.ic_warning, dialogId, null);
                break;

            case DELETE_MULTIPLES_DIALOG_ID:
                // The multi-delete reuses the single-category warning text.
                dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.delete_category_warning, R.string.ok, R.string.cancel, R.drawable.ic_warning, dialogId, null);
                break;
        }

        if (dialog != null) {
            dialog.setTargetFragment(this, dialogId);
            dialog.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart only by their request code.
        switch (requestCode) {
            case SELECT_CURRENCY_DIALOG_ID:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A cancelled pick, missing data or an empty code does nothing.
                        String currencycode = data.getStringExtra("currency_code");

                        if (!TextUtils.isEmpty(currencycode)) {
                            viewTransactions(mDeleteId, currencycode);
                        }
                    }
                }
                break;

            case ACTIVITY_EDIT:
                // The list reloads whatever the result code is; only RESULT_OK shows the updated
                // message.
                if (resultCode == Activity.RESULT_OK) {
                    Messages.showUpdatedMsg(getContext(), getString(R.string.category));
                }
                runRestartLoader();
                break;
            case ACTIVITY_CREATE:
                if (resultCode == Activity.RESULT_OK) {
                    Messages.showCreatedMsg(getContext(), getString(R.string.category));
                }
                runRestartLoader();
                break;
        }
    }

    @Override
    public void OnPositiveButtonClick(int dialogId, DialogInterface dialog) {
        // A confirmed delete acts on mDeleteId or, for several rows, on the adapter's checked ids.
        switch (dialogId) {
            case DELETE_DIALOG_ID:
                // Sync, removeNext and the message run only when deleteCategory reports success;
                // the list reloads either way.
                if (mCatMgr.deleteCategory(mDeleteId)) {
                    SyncHelper.sync(getContext());
                    removeNext();
                    showDeletedMsg();
                }
                restartLoader();
                break;
            case DELETE_DIALOG_SUB_ID:
                if (mCatMgr.deleteCategory(mDeleteId)) {
                    SyncHelper.sync(getContext());
                    removeNext();
                    showSubCategoryDeletedMsg();
                }
                restartLoader();
                break;
            case DELETE_MULTIPLES_DIALOG_ID:
                // Must run before finish, because onDestroyActionMode clears the selections that
                // deleteMultipleCategories reads.
                deleteMultipleCategories();
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                restartLoader();
                break;
        }
    }

    /**
     * Deletes each checked id in turn without checking each call's result, so the message counts
     * the checked ids; 4 checked rows report 4.
     */
    private void deleteMultipleCategories() {
        long[] ids = mAdapter.getCheckedItemIds();

        for (int i = 0; i < ids.length; ++i) {
            long id = ids[i];
            mCatMgr.deleteCategory(id);
        }

        removeNext();
        showOpSuccessMsg(ids.length);
    }

    protected void showOpSuccessMsg(int numboflines) {
        String m = getString(R.string.mass_operation_successful_message);
        // Puts the count into the "[?num_records]" placeholder of the resource text; with 4 rows,
        // the placeholder becomes "4".
        m = m.replace("[?num_records]", String.valueOf(numboflines));
        Messages.showMsg(getContext(), m);
    }

    protected void showDeletedMsg() {
        Messages.showDeletedMsg(getContext(), getString(R.string.category));
    }

    protected void showSubCategoryDeletedMsg() {
        Messages.showDeletedMsg(getContext(), getString(R.string.sub_category));
    }

    @Override
    public void OnNegativeButtonClick(int dialogId, DialogInterface dialog) {

    }

    @Override
    public void OnListItemClick(int dialogId, DialogInterface dialog, int where) {
    }

    @Override
    public void OnListItemClick(int dialogId, DialogInterface dialog, String currencyCode) {
    }

    @Override
    public void OnCancelled(int dialogId, DialogInterface dialog) {
    }

    /**
     * Opens the transaction list filtered to one category and currency over the all-time period.
     * Start and end come from a fresh Report set to PERIOD_ALL_TIME, the account list is empty,
     * the mode is "Search" and include_subcats is true.
     */
    protected void viewTransactions(long categoryId, String currencyCode) {
        Report report = new Report(getContext(), false);
        report.setReportingPeriod(Report.PERIOD_ALL_TIME);
        long[] dates = report.getReportingPeriod();
        long startDate = dates[0];
        long endDate = dates[1];

        ArrayList<String> accountList = new ArrayList<>();

        Bundle extras = new Bundle();
        extras.putStringArrayList(Common.getIntentName("TranList", "account_id"), accountList);
        extras.putLong(Common.getIntentName("TranList", "category_id"), categoryId);
        extras.putLong(Common.getIntentName("TranList", "start_date"), startDate);
        extras.putLong(Common.getIntentName("TranList", "end_date"), endDate);
        extras.putLong(Common.getIntentName("TranList", "period"), Report.PERIOD_ALL_TIME);
        extras.putString(Common.getIntentName("TranList", "currency_code"), currencyCode);
        extras.putString(Common.getIntentName("TranList", "mode"), "Search");
        extras.putBoolean(Common.getIntentName("TranList", "include_subcats"), true);

        addFragment(TranListFragment.newInstance(extras));
    }

    /**
     * Swaps the progress container and the list: false while a load runs, true once data arrives.
     */
    private void setContentShown(boolean shown) {
        if (shown) {
            mProgressContainer.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        } else {
            mProgressContainer.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        }
    }

    /**
     * Decides, row by row, whether the divider below a row is hidden. A divider is hidden after
     * any non-category row, such as a section header, and after the last category before a
     * non-category row, so dividers appear only between categories and after the final row. For
     * header, c1, c2, header, c3, dividers show only after c1 and c3.
     */
    private FlexibleDividerDecoration.VisibilityProvider getVisibilityProvider() {

        FlexibleDividerDecoration.VisibilityProvider visibilityProvider = new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                boolean result = false;

                // Nothing is hidden for an unknown position or an empty adapter.
                if (position != RecyclerView.NO_POSITION && parent.getAdapter().getItemCount() != 0) {
                    // 200005: view type of the mid-section headers
                    int itemViewType = parent.getAdapter().getItemViewType(position);

                    // Guards the lookahead. For the last row, position + 1 equals the count, so
                    // only the check below applies.
                    if (position + 1 <= parent.getAdapter().getItemCount() - 1) {
                        int nextItemViewType = parent.getAdapter().getItemViewType(position + 1);

                        if (itemViewType == ListType.CATEGORY && nextItemViewType != ListType.CATEGORY) {
                            return true;
                        }
                    }

                    if (itemViewType != ListType.CATEGORY) {
                        result = true;
                    }
                }

                return result;
            }
        };

        return visibilityProvider;
    }

    /**
     * Draws horizontal dividers with the same left and right padding for every row, read once from
     * dimension resources; whether each divider shows comes from getVisibilityProvider.
     */
    private HorizontalDividerItemDecoration getDividerDecorator() {
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        final int leftDivider = getResources().getDimensionPixelSize(R.dimen.extra_left_divider_padding);
        final int rightDivider = getResources().getDimensionPixelSize(R.dimen.extra_right_divider_padding);
        builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
            @Override
            public int dividerLeftMargin(int position, RecyclerView parent) {
                return leftDivider;
            }

            @Override
            public int dividerRightMargin(int position, RecyclerView parent) {
                return rightDivider;
            }
        });

        builder.visibilityProvider(getVisibilityProvider());

        return builder.build();
    }
}
