/*
 * Shows all payees in a selectable list and lets the user edit, delete or view a payee's
 * transactions, with a search filter and a multi-select delete mode. PayeeLoader reads the rows in
 * the background and builds the list, and onLoadFinished hands it to the adapter. A plain click
 * records the row id in mDeleteId and opens a quick-action grid, while a long click starts an
 * action mode for multi-select. Deletions, edits and creations end by restarting the loader,
 * either directly or through the MSG_LOADER_RESTART internal message. mDeleteId is the shared
 * state that links a click to the later dialog callback, quick action or currency result.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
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

import androidx.annotation.Nullable;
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
import butterknife.Unbinder;

import com.dropbox.datastoretask.services.SyncHelper;
import com.fourmob.datetimepicker.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.Payee;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.adapters.PayeeItem;
import com.obbemex.expenseiq.adapters.common.OnGridQuickActionItemAdapter;
import com.obbemex.expenseiq.adapters.payee.PayeeRecyclerViewRenderAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CurrencySelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionItem;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.QuickActionGrid;

@SuppressLint("DefaultLocale")
public class PayeeListFragment extends NCVCompatFragment
        implements SimpleDialogFragment.SimpleDialogCallbacks, RenderViewHolder.RenderClickListener,
        LoaderManager.LoaderCallbacks<List<BaseItemRenderer>>{
	/**
	 * When true, which is the initial value, create and edit open PayeeEditFragment through
	 * addFragment instead of starting RunActivity for a result, so the RESULT_OK branches of
	 * onActivityResult for those request codes only run when it is false.
	 */
	public boolean isDEBUG = true;
    private final static int PAYEE_LOADER_ID = 101;

	/**
	 * Dialog ids serve both as the SimpleDialogFragment identifier passed back to
	 * OnPositiveButtonClick and as the target request code in showDialog.
	 */
	private final static int MULTIPLE_DELETE_DIALOG_ID = 1;
	private final static int DELETE_DIALOG_ID = 0;
	private final static int SELECT_CURRENCY_DIALOG_ID = 2;

	private final static int ACTIVITY_CREATE = 0;
	private final static int ACTIVITY_EDIT = 1;
	
	/**
	 * Action ids for the quick-action grid built in prepareQuickAction and dispatched in
	 * runAction.
	 */
	private final static int EDIT_ID = Menu.FIRST + 1;
	private final static int DELETE_ID = Menu.FIRST + 2;
	private final static int VIEW_TRANSACTION_ID = Menu.FIRST + 3;

	// Internal message id that triggers a loader restart
	private final static int MSG_LOADER_RESTART = 999;

	// View type of overview cards; dividers are hidden around them
	private final static int OVERVIEW_VIEW_TYPE = ListType.PAYEE;

	private DbAdapter mPayeeMgr;

    @BindView(android.R.id.empty)
    @Nullable
    TextView mEmpty;

    @BindView(android.R.id.list)
    @Nullable
    MyRecyclerView mList;

    @BindView(R.id.progress_container)
    LinearLayout mProgressContainer;

    @BindView(R.id.fab_add)
    @Nullable
    FloatingActionButton mFabButton;

	private SearchView mSearchView;
	/**
	 * Id of the most recently clicked row, saved as "delete_id" across recreation; the quick
	 * actions, the single-delete dialog and the currency result all act on it.
	 */
	private long mDeleteId;
	/**
	 * Last search text; onClose only collapses the search view when this is empty.
	 */
	private String mQueryString;
	/**
	 * Lets onCreateOptionsMenu expand search again when the menu is rebuilt; it is kept only in
	 * this field, not in the saved state.
	 */
	private boolean mIsSearchExpanded;

	private Unbinder unbinder;
	
	private ActionMode mActionMode;

    private PayeeRecyclerViewRenderAdapter mAdapter;
    private QuickActionGrid mQuickAction;

	
	public static PayeeListFragment newInstance() {
		return new PayeeListFragment();
	}

	public PayeeListFragment() {
	}

	/**
	 * Opens an empty editor; the empty Bundle carries no "_id" extra, unlike editPayee.
	 */
	private void createPayee() {
		Intent result = new Intent(getContext(), RunActivity.class);
		if(isDEBUG){
			addFragment(PayeeEditFragment.newInstance(new Bundle()), 0);
		}else {
			startActivityForResult(result, ACTIVITY_CREATE);
		}
	}

    /**
     * Builds the list divider with fixed left and right insets from dimension resources, and hides
     * or shows each divider by comparing adjacent view types.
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
        // Hidden when the row's type is not OVERVIEW_VIEW_TYPE, or when it is but the next row is
        // not; shown below an overview row followed by another overview row, below the last row if
        // it is an overview row, and whenever the adapter is empty or the position is NO_POSITION.
        // For types [header, payee, payee, header] rows 0, 2 and 3 are hidden and row 1 is shown.
        builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                if(parent.getAdapter().getItemCount()==0 || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                int cardType = parent.getAdapter().getItemViewType(position);
                // The bounds check keeps getItemViewType(position + 1) inside the adapter; for the
                // last row only the final type test applies.
                if(position+1 <= parent.getAdapter().getItemCount()-1){
                    int nextCardType = parent.getAdapter().getItemViewType(position + 1);
                    if (cardType == OVERVIEW_VIEW_TYPE
                            && nextCardType != OVERVIEW_VIEW_TYPE) {
                        return true;
                    }
                }
                return cardType != OVERVIEW_VIEW_TYPE;
            }
        });
        return builder.build();
    }


	/**
	 * Returns the first checked id, or -1 when nothing is checked or the adapter returns null; the
	 * single-select action menu relies on this when exactly one row is checked.
	 */
	private long getSelectedId() {
		long[] checkedIds = mAdapter.getCheckedItemIds();
		if (checkedIds != null) {
			if (checkedIds.length > 0) {
				return checkedIds[0];
			}
		}
		return -1;
	}

	/**
	 * True only for two or more checked rows; it chooses the action-mode menu and the kind of
	 * delete dialog.
	 */
	private boolean isMultipleItemsSelected() {
		return (mAdapter.getCheckedItemCount() > 1);
	}

	/**
	 * Must run before any plain row click, since onItemClick shows mQuickAction; onViewCreated
	 * calls it after the adapter is set up.
	 */
	private void prepareQuickAction() {
        int actionIds[] = new int[]{EDIT_ID, DELETE_ID, VIEW_TRANSACTION_ID};
        int actionTitles[] = new int[]{R.string.edit_payee, R.string.delete_payee, R.string.view_transactions};
        int actionIcons[] = new int[]{
                R.drawable.btn_action_edit,
                R.drawable.btn_action_delete,
                R.drawable.btn_action_view
        };
        mQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(), actionIds, actionTitles, actionIcons);
		mQuickAction.setOnActionItemClickListener(new OnGridQuickActionItemAdapter(){
			@Override
			public void onItemClick(QuickActionGrid source, int pos, int actionId) {
				super.onItemClick(source, pos, actionId);
				// Acts on mDeleteId, which onItemClick set just before showing the grid.
				runAction(actionId, mDeleteId);
			}
		});
	}

	private void restartLoader(){
        getLoaderManager().restartLoader(PAYEE_LOADER_ID, null, this);
    }

	/**
	 * The swap is delayed 200 ms and is skipped when mProgressContainer is null, which is the case
	 * once the ButterKnife binding has been released in onDestroyView.
	 */
	private void setContentShown(final boolean isShown) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressContainer != null) {
                    mProgressContainer.setVisibility(isShown ? View.GONE : View.VISIBLE);
                    mList.setVisibility(isShown ? View.VISIBLE : View.GONE);
                }

            }
        }, 200);
    }

	/**
	 * Flips only the rows whose state differs from the target: with isChecked true, every
	 * unchecked row in 0..itemCount-1 gets checked, and with false every checked row gets
	 * unchecked.
	 */
	private void toggleItems(boolean isChecked) {
		int listItemCount = mAdapter.getItemCount();
		SparseBooleanArray booleanArray = mAdapter.getCheckedItemsPositionsArray();
		for (int i = 0; i < listItemCount; i++) {
			if (booleanArray.get(i) == !isChecked) {
				mAdapter.setItemChecked(i, isChecked);
			}
		}
	}


	@Override
	public void OnCancelled(int whichButton, DialogInterface dialog) {
	}

	@Override
	public void OnListItemClick(int whichButton, DialogInterface dialog, String value) {
	}

	@Override
	public void OnListItemClick(int whichButton, DialogInterface dialog, int which) {
	}

	@Override
	public void OnNegativeButtonClick(int whichButton, DialogInterface dialog) {
	}

	/**
	 * Runs when the user confirms one of the delete dialogs that showDialog opened with this
	 * fragment as target.
	 */
	@Override
	public void OnPositiveButtonClick(int whichButton, DialogInterface dialog) {
		switch (whichButton) {
			case MULTIPLE_DELETE_DIALOG_ID:
				// Must run before mActionMode.finish(), because onDestroyActionMode clears the
				// selection that deleteMultipleItems reads its ids from.
				deleteMultipleItems();
				if (mActionMode != null) {
					mActionMode.finish();
				}
                restartLoader();
				break;
			case DELETE_DIALOG_ID:
				// Deletes the row remembered in mDeleteId; the sync, the message and the reload
				// only follow when deletePayee reports success, but the action mode is finished
				// either way.
				boolean ret = mPayeeMgr.deletePayee(mDeleteId);
				if (ret) {
					SyncHelper.sync(getContext());
					showDeletedMsg();
					restartLoader();
				}
				if (mActionMode != null) {
					mActionMode.finish();
				}
				break;
		}
	}
	
	/**
	 * Deletes every checked id one by one; the count shown afterwards is the number of checked
	 * ids, e.g. 3 selected rows give "3".
	 */
	public void deleteMultipleItems(){
		long[] selectedIds = mAdapter.getCheckedItemIds();
		for(int i=0;i<selectedIds.length;i++){
			mPayeeMgr.deletePayee(selectedIds[i]);
		}
        removeNext();
		showOpSuccessMsg(selectedIds.length);
	}

	/**
	 * Used by the single-select "view" action; the id travels in the "_id" extra built by
	 * Common.getIntentName, both to the fragment and to the activity.
	 */
	protected void editPayee(long id) {
		Intent editIntent = new Intent(getContext(), RunActivity.class);
		editIntent.putExtra(Common.getIntentName("PayeeEdit", "_id"), id);
		if (isDEBUG) {
			addFragment(PayeeEditFragment.newInstance(editIntent.getExtras()), 1);
		} else {
			startActivityForResult(editIntent, ACTIVITY_EDIT);
		}
	}

	/**
	 * ACTIVITY_CREATE and ACTIVITY_EDIT come back from RunActivity; SELECT_CURRENCY_DIALOG_ID
	 * comes from CurrencySelectorDialog through its target fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_CREATE:
			if (resultCode == Activity.RESULT_OK) {
				Messages.showCreatedMsg(getContext(), getString(R.string.payee));
				runRestartLoader();
			} 
			break;
		case ACTIVITY_EDIT:
			if (resultCode == Activity.RESULT_OK) {
				Messages.showUpdatedMsg(getContext(), getString(R.string.payee));
				runRestartLoader();
			} 
			break;
		// The chosen "currency_code" is paired with the payee in mDeleteId; a missing intent, an
		// empty code or a payee that no longer exists ends the handler silently.
		case SELECT_CURRENCY_DIALOG_ID:
			if(resultCode == Activity.RESULT_OK){
				if(data==null){
					return;
				}
				String currency = data.getStringExtra("currency_code");
				if(TextUtils.isEmpty(currency)){
					return;
				}
				Payee payee = mPayeeMgr.fetchPayeeObj(mDeleteId);
				if(payee==null){
					return;
				}
				viewTransactionsByPayee(payee.getName(), currency);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Restores mDeleteId so a dialog or currency selector still open after recreation acts on the
	 * same payee.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if(savedInstanceState!=null){
			mDeleteId = savedInstanceState.getLong("delete_id");
		}
		mPayeeMgr = DbAdapter.get(getContext());
	}

	/**
	 * Shows the progress view before each load; onLoadFinished switches back to the list.
	 */
	@Override
	public Loader<List<BaseItemRenderer>> onCreateLoader(int id, Bundle args) {
		setContentShown(false);
		return new PayeeLoader(getContext());
	}

	/**
	 * Wires the search view: each text change filters the adapter directly, with no reload, and
	 * the expand and close listeners track mIsSearchExpanded.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.new_payee__menu, menu);
		final MenuItem item = menu.findItem(R.id.search);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

		mSearchView = (SearchView) MenuItemCompat.getActionView(item);
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        ImageView magImage = (ImageView) mSearchView.findViewById(R.id.search_button);
        if (magImage != null) {
            magImage.setImageResource(Utils.resolveThemeReference(getContext(), R.attr.iconMenuSearch));
        }
        AutoCompleteTextView textView = (AutoCompleteTextView) mSearchView
                .findViewById(R.id.search_src_text);
        if (textView != null) {
            int primaryTextColor = Utils.resolveThemeColor(getContext(), R.attr.toolbarTextColor);
            int secondaryTextColor = Utils.resolveThemeColor(getContext(), R.attr.toolbarTextColor);
            textView.setTextColor(primaryTextColor);
            textView.setHintTextColor(secondaryTextColor);
        }
		// Restores an expanded search after the options menu is rebuilt.
		if(mIsSearchExpanded){
			MenuItemCompat.expandActionView(item);
			mSearchView.setIconified(false);
		}
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				mAdapter.getFilter().filter(newText);
				mQueryString = newText;
				return true;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener(){

			@Override
			public boolean onClose() {
				mIsSearchExpanded = false;
				if(TextUtils.isEmpty(mQueryString)){
					mSearchView.onActionViewCollapsed();
				}
				return true;
			}
			
		});
		
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIsSearchExpanded = true;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_payee_list, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * The action mode is finished before unbinding because its callback uses the adapter and the
	 * mode field.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mActionMode != null) {
			mActionMode.finish();
		}
		unbinder.unbind();
	}

	/**
	 * In action mode a click toggles the row and invalidates the mode so onPrepareActionMode
	 * refreshes the count title and the single or multiple menu; otherwise the grid opens anchored
	 * at the clicked view.
	 */
	@Override
	public void onItemClick(View v, int pos) {
        mDeleteId = mAdapter.getItemId(pos);
		if (mActionMode != null) {
			mAdapter.toggleSelection(pos);
			mActionMode.invalidate();
		} else {
            mQuickAction.show(v);
		}
	}
	
	 /**
	  * Starts multi-select only when no action mode is active: the pressed row is checked first,
	  * so the first onPrepareActionMode already counts it. Returns true so the long press is
	  * consumed.
	  */
	 @Override
    public boolean onItemLongClick(View v, int pos) {
        if (mActionMode == null) {
            mAdapter.setItemChecked(pos, true);
            mActionMode = ((AppCompatActivity) getSupportActivity())
                    .startSupportActionMode(mActionModeCallback);
            mAdapter.setChoiceModeMultiple();
        } 
        return true;
    }
	
	 private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

	        // Returns the adapter to single choice with nothing checked and clears the field, so
	        // the next long click can start a new mode.
	        @Override
	        public void onDestroyActionMode(ActionMode mode) {
	        	mAdapter.setChoiceModeSingle();
	        	mAdapter.clearSelections();
	            mActionMode = null;
	        }

	        // Rebuilt on every invalidate; e.g. two checked rows give the multiple-select menu and
	        // a title formatted with 2.
	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	        {
	            mode.setTitle(getString(R.string.sync__selected, mAdapter.getCheckedItemCount()));
	            menu.clear();
	            if(isMultipleItemsSelected()){
	            	getMenuInflater().inflate(R.menu.payee__multiple_select_menu, menu);
	            }else{
	            	getMenuInflater().inflate(R.menu.payee__single_select_menu, menu);
	            }
	            return true;
	        }

	        @Override
	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            return true;
	        }

	        // Reads the first checked id up front; "view" and single delete use it, while multiple
	        // delete uses the full selection in the dialog callback. Always returns false.
	        @Override
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	        	long id = getSelectedId();
	            switch (item.getItemId()) {
	            case R.id.view:
	            	editPayee(id);
	            	mode.finish();
	            	break;
	            case R.id.select_all:
	            	// Acts as a toggle: when the checked count equals the item count, everything
	            	// is unchecked, otherwise every row is checked.
	            	if(mAdapter.getCheckedItemCount()==mAdapter.getItemCount()){
	            		unselectAll();
	            	}else{
	            		selectAll();
	            	}
	            	break;
	            case R.id.delete:
	            	if(isMultipleItemsSelected()){
	            		showDialog(MULTIPLE_DELETE_DIALOG_ID);
	            	}else {
	            		mDeleteId = id;
	            		showDialog(DELETE_DIALOG_ID);
	            	}
	            	break;
	            default:
	                break;
	            }
	            return false;
	        }
	    };
	    
	/**
	 * Only "add" is handled here; every item also reaches the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add:
			createPayee();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        setTitle(R.string.manage_payees);
	}

	/**
	 * The adapter saves its own state into the same bundle, and onViewCreated restores it with
	 * onRestoreInstanceState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("delete_id", mDeleteId);
		if(mAdapter!=null){
			mAdapter.saveInstanceState(outState);
		}
	}

    /**
     * initLoader reuses an existing loader and its data if one is already running for
     * PAYEE_LOADER_ID, so returning to the screen does not always reload.
     */
    @Override
	public void onStart() {
        super.onStart();
        getLoaderManager().initLoader(PAYEE_LOADER_ID, null, this);
	}

	/**
	 * The adapter starts with an empty list and is filled by onLoadFinished; the list, divider,
	 * listener, choice mode and quick actions are set up here before any click can arrive.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        mAdapter = new PayeeRecyclerViewRenderAdapter(getContext(), Collections.EMPTY_LIST, RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.PAYEE_LIST));
		mList.setEmptyView(mEmpty);
		mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		mList.addItemDecoration(getDividerDecorator());
		mList.setAdapter(mAdapter);
		mAdapter.setListener(this);
		mAdapter.setChoiceModeSingle();
		mAdapter.onRestoreInstanceState(savedInstanceState);
		prepareQuickAction();
        // The overview card fragment is added only on first creation in tablet mode, so recreation
        // does not add it again.
        if(savedInstanceState==null && ScreenUtils.isTabletMode(getContext())){
            addFragment(CardOverviewFragment.newInstance());
        }
		mFabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createPayee();
			}
		});
	}

    /**
     * Handles the message posted by runRestartLoader, so reloads requested from activity results
     * or reload() take the base class message path.
     */
    @Override
    protected void processInternalMessage(int msgId, Bundle message) {
        super.processInternalMessage(msgId, message);
        switch(msgId){
            case MSG_LOADER_RESTART:
                restartLoader();
                break;
        }
    }

    @Override
    public void reload(Intent intent) {
        runRestartLoader();
    }

	/**
	 * Edit and delete are refused with a message when getCategoryById for the id equals the
	 * localized R.string.others text.
	 */
	protected void runAction(int actionId, long id) {
		switch(actionId){
		case EDIT_ID:
			if (mPayeeMgr.getCategoryById(id).equals(getString(R.string.others))) {
				Messages.showMsg(getContext(), getString(R.string.cannot_edit_system_category));
			}else{
				Intent editIntent = new Intent(getContext(), RunActivity.class);
				editIntent.putExtra(Common.getIntentName("PayeeEdit", "_id"), id);
				if (isDEBUG) {
					addFragment(PayeeEditFragment.newInstance(editIntent.getExtras()), 1);
				} else {
					startActivityForResult(editIntent, ACTIVITY_EDIT);
				}
			}
			break;
		case DELETE_ID:
			if (mPayeeMgr.getCategoryById(id).equals(getString(R.string.others))) {
				Messages.showMsg(getContext(), getString(R.string.cannot_edit_system_category));
			}else{
				showDialog(DELETE_DIALOG_ID);
			}
			break;
		// Looks up the payee's currencies: none shows a message, one opens the transaction list at
		// once, and more open a currency picker whose choice comes back through onActivityResult.
		case VIEW_TRANSACTION_ID:	
			Payee payee = mPayeeMgr.fetchPayeeObj(mDeleteId);
			if(payee==null){
				return;
			}
			List<String> currencies = mPayeeMgr.getCurrencyByPayeeTitle(payee.getName());
			if(currencies.size()==0){
				Messages.showMsg(getContext(), getString(R.string.no_transaction_found));
			}else if(currencies.size()==1){
				viewTransactionsByPayee(payee.getName(), currencies.get(0));
			}else{
				ArrayList<String> items = new ArrayList<>(currencies);
				CurrencySelectorDialog dialog = CurrencySelectorDialog.newInstance(items);
                // The request code SELECT_CURRENCY_DIALOG_ID routes the picker's result to the
                // matching case of onActivityResult.
                dialog.setTargetFragment(this, SELECT_CURRENCY_DIALOG_ID);
				dialog.show(getSupportFragmentManager(), "");
			}
			break;
		}
	}

    /**
     * Defers the reload through the internal message mechanism instead of calling restartLoader at
     * once.
     */
    protected void runRestartLoader(){
        sendMessage(MSG_LOADER_RESTART);
    }

	/**
	 * Replaces the adapter data with the freshly built list and hides the progress view after the
	 * 200 ms delay in setContentShown.
	 */
	@Override
	public void onLoadFinished(Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> loobItems) {
        mAdapter.changeData(loobItems);
		setContentShown(true);
	}

	@Override
	public void onLoaderReset(Loader<List<BaseItemRenderer>> loader) {

	}

	protected void selectAll() {
		toggleItems(true);
	}

	protected void showDeletedMsg() {
		Messages.showDeletedMsg(getContext(), getString(R.string.payee));
	}
	
	/**
	 * Ids other than the two delete dialogs leave dialog null, and nothing is shown.
	 */
	@Override
	public void showDialog(int id) {
		 SimpleDialogFragment dialog = null;
	        switch (id) {
	            case DELETE_DIALOG_ID: {
	                dialog = SimpleDialogFragment
	                        .newInstance(R.string.delete, R.string.delete_payee_warning,
	                                R.string.ok, R.string.cancel, R.drawable.ic_warning,
	                                DELETE_DIALOG_ID, null);
	                break;
	            }
	            case MULTIPLE_DELETE_DIALOG_ID: {
	            	dialog = SimpleDialogFragment
	                        .newInstance(R.string.delete, R.string.delete_payee_warning,
	                                R.string.ok, R.string.cancel, R.drawable.ic_warning,
	                                MULTIPLE_DELETE_DIALOG_ID, null);
	            	break;
	            }

	        }
	        if (dialog != null) {
	            dialog.setTargetFragment(this, id);
	            dialog.show(getSupportFragmentManager(), "");
	        }
	}

	/**
	 * The "[?num_records]" placeholder in the message resource is replaced by the count, e.g. "3".
	 */
	protected void showOpSuccessMsg(int numRecords) {
		Messages.showMsg(getContext(), getString(R.string.mass_operation_successful_message).replace("[?num_records]", String.valueOf(numRecords)));
	}

	protected void unselectAll() {
		toggleItems(false);
	}

    /**
     * Opens TranListFragment in search mode for one payee and currency over the all-time period
     * from Report, with an empty account id list.
     */
    protected void viewTransactionsByPayee(String payeeTitle, String currencyCode) {
		Report report = new Report(getContext(), false);
		report.setReportingPeriod(Report.PERIOD_ALL_TIME);
		long[] period = report.getReportingPeriod();
		long startDate = period[0];
		long endDate = period[1];
		
		Bundle args = new Bundle();
		ArrayList<String> selectedAccIds = new ArrayList<String>();
		args.putStringArrayList(Common.getIntentName("TranList", "account_id"), selectedAccIds);
		args.putLong(Common.getIntentName("TranList", "start_date"), startDate);
		args.putLong(Common.getIntentName("TranList", "end_date"), endDate);
		args.putLong(Common.getIntentName("TranList", "period"), Report.PERIOD_ALL_TIME);
		args.putString(Common.getIntentName("TranList", "currency_code"), currencyCode);
		args.putString(Common.getIntentName("TranList", "mode"), "Search");
		args.putString(Common.getIntentName("TranList", "payee"), payeeTitle);
        addFragment(TranListFragment.newInstance(args));
	}

    /**
     * Background loader that turns the payee rows into renderer items for the adapter.
     */
    private static class PayeeLoader extends DataLoader<List<BaseItemRenderer>> {
        private String payeeText;
        public PayeeLoader(Context context) {
            super(context);
            payeeText = context.getString(R.string.payees);
        }

        /**
         * The section header is always first, so even a null or empty cursor yields a one-item
         * list; each cursor row then becomes one PayeeItem in cursor order, and the cursor is
         * closed once read.
         */
        public List<BaseItemRenderer> buildItems(Cursor cursor) {
            List<BaseItemRenderer> items = new ArrayList<>();
            BaseItemRenderer item = new RenderMidSectionItem(payeeText, true, ContextCompat.getColor(getContext(), R.color.sub_header));
            items.add(item);
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    PayeeItem payeeItem = new PayeeItem();
                    payeeItem.load(cursor);
                    items.add(payeeItem);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return items;
        }

        /**
         * Runs off the main thread; it opens its own DbAdapter from the loader's context rather
         * than using the fragment's mPayeeMgr.
         */
        @Override
        public List<BaseItemRenderer> loadInBackground() {
            DbAdapter dbAdapter = DbAdapter.get(getContext());
            Cursor cursor = dbAdapter.fetchAllPayees();
            List<BaseItemRenderer> entries = buildItems(cursor);
            return entries;
        }

    }
}
