/*
 * Shows budgets for a chosen month and year as a list of cards, one card per currency that has
 * budgets, and sends taps on a card to view, edit, delete, add-transaction or report actions.
 * BudgetCardLoader builds the cards in the background from the selected currency, category, month
 * and year. onLoadFinished wraps them in a new adapter and shows the list in place of the progress
 * view. The month, year, currency, category and last tapped budget id live in fields that are
 * saved and restored across recreation, and a change of month or year restarts the loader. A card
 * tap stores the budget id first, then either runs the saved default quick action or opens the
 * quick-action grid, and processBudgetLongClicked dispatches the choice.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.dropbox.datastoretask.services.SyncHelper;
import com.fourmob.datetimepicker.date.MonthYearPickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.components.SpacesItemDecoration;
import com.obbemex.expenseiq.Budget;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.adapters.AsyncBudgetCardViewAdapter;
import com.obbemex.expenseiq.constants.ActionConstants;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.ncards.async.BudgetAsyncCard;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.mapsaurus.paneslayout.PanesActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import net.londatiga.android.QuickActionGrid;

public class CardListBudgetFragment extends NCVCompatFragment implements
		AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<ArrayList<AsyncCard>>,
		SimpleDialogFragment.SimpleDialogCallbacks, MonthYearPickerDialog.OnDateSetListener{
	
	/**
	 * Dialog id that OnListItemClick matches to pass the chosen mode on to
	 * processBudgetLongClicked.
	 */
	protected static final int DIALOG_BUDGET_MENU = 1;

	/**
	 * Id of the one loader that builds the budget cards; initLoader in onCreate and restartLoader
	 * both use it, so a restart replaces the current load.
	 */
	protected static final int REMINDER_LOADER_ID = 10001;
	
	private DbAdapter mDba;
	
	private QuickActionGrid mQuickAction;
	
	/**
	 * Request code for editing; onActivityResult shows the updated message only on RESULT_OK but
	 * reloads the cards in every case.
	 */
	public static final int BUDGET_EDIT = 3;
	
	/**
	 * Keys under which onSaveInstanceState stores the selection state and onCreate reads it back.
	 */
	public static final String EXTRA_CATEGORY_ID = "com.obbemex.fragment_budget.cards.extra.category_id";
	public static final String EXTRA_MONTH       = "com.obbemex.fragment_budget.cards.extra.month";
	public static final String EXTRA_YEAR        = "com.obbemex.fragment_budget.cards.extra.year";
	public static final String EXTRA_CURRENCY    = "com.obbemex.fragment_budget.cards.extra.currency";
	public static final String EXTRA_SELECTED_ID = "com.obbemex.fragment_budget.cards.extra.selectedId";

	/**
	 * Quick-action ids that processBudgetLongClicked switches on; a saved default action is one of
	 * these values fed back later, so renumbering them changes what an existing default does.
	 */
	public static final int TYPE_VIEW       = 0;
	public static final int TYPE_EDIT       = 1;
	public static final int TYPE_DELETE     = 2;
	public static final int TYPE_ADD        = 3;
	public static final int TYPE_REPORT     = 4;

	/**
	 * ACTIVITY_CREATE shows the created message only on RESULT_OK, while ACTIVITY_VIEW always
	 * reloads.
	 */
	public final static int ACTIVITY_CREATE = 0;
	public final static int ACTIVITY_VIEW   = 2;

	private MyRecyclerView mList;
	private ImageButton mMonthButton;
	private TextView mMonthTitle;
	private FloatingActionButton fabAddButton;

	
	private AsyncBudgetCardViewAdapter mCardArrayAdapter;
	
	/**
	 * Budget id of the card last tapped; the callbacks set it before any action runs, because
	 * processBudgetLongClicked reads this field rather than taking an id.
	 */
	private long mSelectedId;
	
	/**
	 * Starts from Calendar.MONTH, so it is zero-based (January is 0), and processBudgetLongClicked
	 * passes it straight back to Calendar.set.
	 */
	private int mSelectedMonth;
	
	private int mSelectedYear;
	
	/**
	 * When true, editors and the transaction list open as fragments through addFragment; when
	 * false, an activity is started for a result instead.
	 */
	public boolean isDebug = true;
	
	/**
	 * -1 and null mean no filter: a null currency makes the loader build one card per budget
	 * currency, and the category id is passed unchanged to isBudgetEmpty and the card arguments.
	 */
	private long mSelectedCategoryId = -1;
	private String mSelectedCurrency = null;
	private TextView mEmpty;
	private int MAX_TOTAL_EVENTS_COUNT = 1;
	private int mTotalEventCounts      = 0;
	public static final int REQUEST_MONTH_YEAR = 10002;
	/**
	 * Visible while cards load; onViewCreated shows it and hides the list, and onLoadFinished
	 * swaps them back.
	 */
	private LinearLayout mProgressContainer;
	
	/**
	 * Reloads the cards whenever the account update broadcast arrives while the fragment is
	 * resumed.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			restartLoader();
			resetSpinner();
		}
	};
	
	/**
	 * Listens only for the account update action; onPause unregisters the receiver, so it is
	 * active only between onResume and onPause.
	 */
	private void registerBroadcast() {
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.obbemex.expenseiq.fragments.account.broadcast_update");
		registerBroadcast(mBroadcastReceiver, filter);
	}	
	
	private void initData() {
	    resetSpinner();
	}
	
	/**
	 * Opens the transaction editor prefilled with the budget's account and category, looked up by
	 * id from the database.
	 */
	private void createTran(long mBudgetId){
		Budget mBudget = mDba.fetchBudgetObj(mBudgetId);
		
		Intent i = new Intent(getContext(), RunActivity.class);
		i.putExtra(Common.getIntentName("TranEdit", "account_id"), mBudget.getAccountId());
		i.putExtra(Common.getIntentName("TranEdit", "category_id"), mBudget.getCategoryId());
		TranEditFragment fragment = TranEditFragment.newInstance(i.getExtras());
		addFragment(fragment, 0);
	}
	
	/**
	 * Builds the extras for a transaction list limited to the budget's currency and category and
	 * to the range from startTime to endTime, with subcategories included; the account filter
	 * comes from getAccountIdInList.
	 */
	public void viewTransactions(long _id, long startTime, long endTime){
		Intent i = new Intent(getContext(), RunActivity.class);
		i.setAction("com.obbemex.expenseiq.activities.action.tran_list");
		Budget budget = mDba.fetchBudgetObj(_id);
				
		i.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), getAccountIdInList(budget.getAccountId()));
		i.putExtra(Common.getIntentName("TranList", "currency_code"), budget.getCurrency());
		i.putExtra(Common.getIntentName("TranList", "category_id"),  budget.getCategoryId());
		i.putExtra(Common.getIntentName("TranList", "start_date"), startTime);
		i.putExtra(Common.getIntentName("TranList", "end_date"), endTime);
		i.putExtra(Common.getIntentName("TranList", "period"), 18L);
		i.putExtra(Common.getIntentName("TranList", "include_subcats"), true);

		if (isDebug){
			addFragment(TranListFragment.newInstance(i.getExtras()));
		}
		else{
			this.startActivityForResult(i, ACTIVITY_VIEW);
		}
	}
	
	/**
	 * Asks for confirmation before deleting. On yes, the sync, the deleted message and the reload
	 * happen only when deleteBudget reports success. No just closes the dialog.
	 */
	private void deleteDialog(final long id){
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
		
		builder.setTitle(getString(R.string.delete_budget));
		builder.setIcon(R.drawable.ic_warning);
		builder.setMessage(getString(R.string.delete_budget_warning));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mDba.deleteBudget(id)){
							SyncHelper.sync(getContext());
							showDeletedMsg();
							restartLoader();
						}
					}
				});

		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}
	
	/**
	 * Returns ids as strings because the extra is a string array list; for example 42 gives ["42"]
	 * and 0 gives an empty list.
	 */
	private ArrayList<String> getAccountIdInList(long accountId){
		ArrayList<String> lst = new ArrayList<String>();
		// an account id of 0 means all accounts, so no filter is added
		if (accountId != 0L){
			lst.add(String.valueOf(accountId));			
		}
		return lst;
	}
	
	/**
	 * Puts the all-accounts label at index 0 and shifts each currency up by one, so currencies
	 * [EUR, USD] become [label, EUR, USD].
	 */
	private ArrayAdapter<String> getAccountList(){
		String[] currencies = mDba.getAccountCurrencyArray();
		String[] items = new String[currencies.length + 1];
		items[0] = getContext().getString(R.string.sync__all_accounts);
		for (int i = 1; i < items.length; i++){
			items[i] = currencies[i - 1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.em_simple_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	/**
	 * A budget needs at least one account, so with no accounts only an error message is shown.
	 */
	private void createBudget(){
			
		if (mDba.getAccountNameList().length >= 1){
			Intent i = new Intent(getContext(), RunActivity.class);			
			i.setAction("com.obbemex.expenseiq.activities.action.budget_edit");
			if(isDebug){
				// id 0 opens the editor for a new budget
				BudgetEditFragment fragment = BudgetEditFragment.newInstance(0L);
				addFragment(fragment, ACTIVITY_CREATE);
			}
			else{
				startActivityForResult(i, ACTIVITY_CREATE);	
			}
		}
		else
			Messages.showMsg(getContext(), getString(R.string.new_budget_error_message));
	}
	
	/**
	 * Passes the budget id both as an intent extra and to the fragment factory, so either branch
	 * opens the same budget.
	 */
	private void editBudget(long id){
		Intent i = new Intent(getContext(), RunActivity.class);
		i.setAction("com.obbemex.expenseiq.activities.action.budget_edit");
		i.putExtra(Common.getIntentName("BudgetEdit", "_id"), id);
		if(isDebug){
			BudgetEditFragment fragment = BudgetEditFragment.newInstance(id);
			addFragment(fragment, BUDGET_EDIT);
		}
		else {			
			getActivity().startActivityForResult(i, BUDGET_EDIT);
		}
	}
	 
	/**
	 * Switches the menu to the reports entry with a redirect to the monthly expense view, filtered
	 * by the budget's category, currency and account.
	 */
	private void viewReport(long mBudgetId){
		String tabId = "view_monthly_expense";
		Bundle bu = new Bundle();
		Budget mBudget = mDba.fetchBudgetObj(mBudgetId);
		
		bu.putString(Common.getIntentName("Main", "redirect"), tabId);
		bu.putLong(Common.getIntentName("Main", "category_id"), mBudget.getCategoryId());
		bu.putString(Common.getIntentName("Main", "currency_code"), mBudget.getCurrency());
		bu.putLong(Common.getIntentName("Main", "account_id"), mBudget.getAccountId());
		setMenuListClickV2(R.id.reports, bu);
	}
	
	/**
	 * The host must be a PanesActivity whose menu fragment is a MenuFragment, or these casts throw
	 * ClassCastException.
	 */
	public void setMenuListClickV2(int reportId, Bundle bu){    	
    	((MenuFragment)((PanesActivity)getActivity()).getMenuFragment()).setMenuClick(reportId, bu);
	}
	
	@Override
	public void OnListItemClick(int mDialogId, DialogInterface dialog, String value) {

	}

	/**
	 * Only the budget menu dialog is handled; mode is one of the TYPE_ values and is dispatched as
	 * a quick action.
	 */
	@Override
	public void OnListItemClick(int mDialogId, DialogInterface dialog, int mode) {
		switch (mDialogId) {
		case DIALOG_BUDGET_MENU:
			processBudgetLongClicked(mode);
			break;
		}
	}

	@Override
	public void OnPositiveButtonClick(int mDialogId, DialogInterface dialog) {

	}

	@Override
	public void OnNegativeButtonClick(int mDialogId, DialogInterface dialog) {

	}

	@Override
	public void OnCancelled(int mDialogId, DialogInterface dialog) {

	}

	/**
	 * Edit, create and view results reload unconditionally, while the create and edit request
	 * codes show a message only on RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode) {
			case FragmentConstants.FRAGMENT_EDIT:
			case FragmentConstants.FRAGMENT_CREATE:
			case ACTIVITY_VIEW:
				restartLoader();
				resetSpinner();
				break;
			case ACTIVITY_CREATE:
				if (resultCode == Activity.RESULT_OK){
					Messages.showCreatedMsg(getContext(), getString(R.string.budget));
					restartLoader();
					resetSpinner();
				}
				break;
			case BUDGET_EDIT:
				if (resultCode == Activity.RESULT_OK){
					Messages.showUpdatedMsg(getContext(), getString(R.string.budget));
				}
				restartLoader();
				resetSpinner();
				break;			
		}
	}
	
	/**
	 * Acts on mSelectedId, so a callback must set it first. TYPE_VIEW covers the whole selected
	 * month: for month 1 (February) in a non-leap year, the range runs from the start of day 1 to
	 * the end of day 28, because getActualMaximum gives the month's last day. Unknown modes do
	 * nothing.
	 */
	private void processBudgetLongClicked(int mode){
		
		switch (mode){
			case TYPE_VIEW:
				Calendar c = Calendar.getInstance();
				c.set(Calendar.MONTH, mSelectedMonth);
				c.set(Calendar.YEAR, mSelectedYear);
				c.set(Calendar.DATE, 1);		
				long start = Common.getStartOfDay(c);		
				c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
				long end = Common.getEndOfDay(c);
				viewTransactions(mSelectedId, start, end);
				break;
			case TYPE_EDIT:
				editBudget(mSelectedId);
				break;
			case TYPE_DELETE:
				deleteDialog(mSelectedId);
				break;
			case TYPE_ADD:
				createTran(mSelectedId);
				break;
			case TYPE_REPORT:
				viewReport(mSelectedId);
				break;
		}
	}
	
	/**
	 * The id, title and icon arrays are matched by index, so they must stay the same length and in
	 * the same order.
	 */
	public void prepareQuickAction() {
		int id[] = { TYPE_VIEW , TYPE_EDIT, TYPE_ADD, TYPE_REPORT, TYPE_DELETE};
		int title[] = { R.string.view_transactions, R.string.edit_budget, R.string.add_transaction, R.string.view_reports, R.string.delete_budget};
		
		mQuickAction = QuickActionHelper.getGridFixed(R.string.set_as_default, R.string.clear_default_action, getContext(),
						id, title, new int[] { 
							R.drawable.btn_action_view, R.drawable.btn_action_edit, R.drawable.btn_action_add,
							R.drawable.ic_nav_report, R.drawable.btn_action_delete
							});
		
		mQuickAction.setOnActionItemClickListener(new QuickActionGrid.OnGridActionItemClickListener() {
			
			// Saves the chosen action as the default before running it; later plain taps then skip
			// the grid and run it directly.
			@Override
			public void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId) {
				ActionConstants.checkFirstUsage(getActivity());
				ActionConstants.setDefaultAction(getContext(), "com.obbemex.default_quick_action.budget", actionId);
				processBudgetLongClicked(actionId);
			}
			
			@Override
			public void onItemClick(QuickActionGrid source, int pos, int actionId) {
				processBudgetLongClicked(actionId);
			}

			// Once the default is cleared, getDefaultAction returns -1 again, so the next plain
			// tap shows the grid.
			@Override
			public void onClearDefaultAction(QuickActionGrid source) {
				ActionConstants.clearDefaultAction(getContext(), "com.obbemex.default_quick_action.budget");
				Messages.showMsg(getContext(), getString(R.string.default_action_cleared));
			}
		});
	}
	
	protected void showDeletedMsg(){
		Messages.showDeletedMsg(getContext(), getString(R.string.budget));
	}
	
	/**
	 * Plays the scale animation on the month button once, after a 500 delay through postDelayed.
	 */
	private void setupMonthAnimation() {				
		final Animation animation = AnimationUtils.loadAnimation(
				getContext(), R.anim.scale_icon); 
		
		Runnable runnable = new Runnable() {			
			@Override
			public void run() {    		         
				mMonthButton.startAnimation(animation);
			}
		};
		
		postDelayed(runnable, 500);
	}
	
	/**
	 * The arguments may carry the create flag that onCreate reads to open the budget editor at
	 * once.
	 */
	public static CardListBudgetFragment newInstance(Bundle bundle){
		CardListBudgetFragment fragment = new CardListBudgetFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * A fresh start selects the current month and year and honors the create flag. A restore reads
	 * the saved selection back. The loader is started last so its first load uses the final
	 * selection.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDba = DbAdapter.get(getActivity());
		
		setHasOptionsMenu(true);

		if (savedInstanceState == null){
		
			Calendar c = Calendar.getInstance();
			mSelectedYear = c.get(Calendar.YEAR);
			mSelectedMonth  = c.get(Calendar.MONTH);
			
			Bundle args = getArguments();

			if (args != null) {
				boolean isCreate = args.getBoolean("com.obbemex.expenseiq.fragments.action.create", false);
				if (isCreate) {
					createBudget();
				}
			}
		}
		else{
			mSelectedYear    = savedInstanceState.getInt(EXTRA_YEAR);
			mSelectedMonth   = savedInstanceState.getInt(EXTRA_MONTH);
			mSelectedCurrency = savedInstanceState.getString(EXTRA_CURRENCY);
			mSelectedCategoryId = savedInstanceState.getLong(EXTRA_CATEGORY_ID);
			mSelectedId = savedInstanceState.getLong(EXTRA_SELECTED_ID);
		}
		
		// initLoader reuses a loader that already exists with this id, so a restored fragment
		// keeps its loaded data instead of querying again.
		getLoaderManager().initLoader(REMINDER_LOADER_ID, null, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.fragment_async_card_list_budget, container,
				false);
	}


	/**
	 * shown chooses whether the list or the progress view is visible; animate picks between
	 * cross-fading the two and clearing any running animation.
	 */
	public void setContentShown(boolean shown, boolean animate) {
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				mList.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			} else {
				mProgressContainer.clearAnimation();
				mList.clearAnimation();
			}
			mProgressContainer.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				mList.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			} else {
				mProgressContainer.clearAnimation();
				mList.clearAnimation();
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mList = (MyRecyclerView) findViewById(R.id.card_list);
		mEmpty = (TextView)findViewById(android.R.id.empty);
		
		mProgressContainer = (LinearLayout)findViewById(R.id.progress_container);

		mMonthTitle        = (TextView) findViewById(R.id.budget_month);
		mMonthButton	   = (ImageButton) findViewById(R.id.budget_month_button);
		fabAddButton       = (FloatingActionButton) findViewById(R.id.fab_add);
		View _elevation    = findViewById(R.id.elevation);
		// The separate elevation view is hidden on API 21 and later, and only if the layout
		// includes it.
		if (_elevation != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				_elevation.setVisibility(View.GONE);
			}
		}
		int _padding = getResources().getDimensionPixelSize(R.dimen.default_spacing_micro);
		mList.setLayoutManager(new LinearLayoutManager(getContext()));
		mList.addItemDecoration(new SpacesItemDecoration(_padding));
		fabAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runCreateBudget();
			}
		});
		mMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMonthAndYear();
			}
		});
		setupMonthAnimation();		
		initData();
		// Must run before any card can be tapped, since the card callbacks call mQuickAction.show.
		prepareQuickAction();

		// The overview fragment is added only on first creation in tablet mode, so recreating the
		// fragment does not add it a second time.
		if ((savedInstanceState == null) && ScreenUtils.isTabletMode(getContext())) {
			CardOverviewFragment cardOverviewFragment = CardOverviewFragment.newInstance();
            addFragment(cardOverviewFragment);
		}

		// The list stays hidden until onLoadFinished calls setContentShown(true, false).
		setContentShown(false, false);
	}

	/**
	 * The full version has no limit. Otherwise a sixth budget is blocked: with 4 budgets creation
	 * goes ahead, with 5 the alert appears. The alert shows only when the host is a
	 * StartPageActivity; any other host gets nothing.
	 */
	private void runCreateBudget() {
		if (LicenseMgr.isAppFullVersion(getActivity())) {
			createBudget();
		}
		else if (mDba.getBudgetCount() >= 5) {
			if (getActivity() != null && getActivity() instanceof StartPageActivity) {
				((StartPageActivity) getActivity()).showAlert();
			}
		}
		else {
			createBudget();
		}
	}


	/**
	 * Seeds the picker with the current selection and day 1; the chosen value comes back through
	 * onDateSet.
	 */
	private void pickMonthAndYear() {
		MonthYearPickerDialog mYearDialog = MonthYearPickerDialog
				.newInstance(this, mSelectedYear, mSelectedMonth, 1);
		mYearDialog.setTargetFragment(this, REQUEST_MONTH_YEAR);
		mYearDialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * The day is ignored; the title and the cards follow the new month and year.
	 */
	@Override
	public void onDateSet(MonthYearPickerDialog dialog, int year, int month, int day) {
		mSelectedMonth = month;
		mSelectedYear = year;

		setTitle();
		restartLoader();
	}

	/**
	 * Counts each spinner selection in mTotalEventCounts.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mTotalEventCounts++;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	private void resetSpinner(){
		
	}
	
	/**
	 * Discards the current load; onCreateLoader then builds a new BudgetCardLoader from the fields
	 * as they are now.
	 */
	public void restartLoader(){
		getLoaderManager().restartLoader(REMINDER_LOADER_ID, null, this);
	}

	/**
	 * Copies the selection into the loader, so a later field change shows only after
	 * restartLoader.
	 */
	@Override
	public Loader<ArrayList<AsyncCard>> onCreateLoader(int id, Bundle args) {
		return new BudgetCardLoader(getContext(), mSelectedCurrency, mSelectedCategoryId , 
				mSelectedMonth, mSelectedYear, callbacks);
	}
	
	/**
	 * Built fresh for each load, with the selection passed in as constructor values rather than
	 * read from the fragment.
	 */
	public static class BudgetCardLoader extends DataLoader<ArrayList<AsyncCard>> {
		
		private long    mSelectedCategoryId = -1;
		private int     mSelectedMonth = -1;
		private int     mSelectedYear = -1;
		private String  mSelectedCurrency = null;
		private BudgetAsyncCard.CallBacks mCallbacks;
		private String mDefCurrencyCode;
		private Context mContext;
		/**
		 * Field initializers run after super(context), so getContext() already holds the loader's
		 * context here.
		 */
		private DbAdapter mDba = DbAdapter.get(getContext());

		public BudgetCardLoader(Context context, String selectedCurrency, long selectedCategoryId,
								int selectedMonth, int selectedYear, BudgetAsyncCard.CallBacks callBacks) {
			super(context);
			mSelectedCategoryId = selectedCategoryId;
			mSelectedCurrency = selectedCurrency;
			mSelectedMonth = selectedMonth;
			mSelectedYear = selectedYear;
			mCallbacks = callBacks;
			mContext = context;
			// The default currency code is read once per loader, when it is constructed.
			UserSettings userSettings = new UserSettings();
			userSettings.load(mDba);
			mDefCurrencyCode = userSettings.getCurrencyCode();
		}

		@Override
		public ArrayList<AsyncCard> loadInBackground() {
			ArrayList<AsyncCard> cardArrayList = new ArrayList<AsyncCard>();
			String _accounts = getContext().getString(R.string.accounts);
			if (mSelectedCurrency == null) {
				ArrayList<String> currencies = mDba.getBudgetCurrencyList();

				Collections.sort(currencies, new Comparator<String>() {
					public int compare(String p1, String p2) {
						return p1.compareTo(p2);
					}
				});

				// the default currency is listed first
				if (currencies.remove(mDefCurrencyCode)) {
					// Only reinserted when remove found it, so a default currency without budgets
					// gets no card.
					currencies.add(0, mDefCurrencyCode);
				}

				for (String _cur : currencies) {
					if (mDba.isBudgetEmpty(mSelectedCategoryId, _cur)){
						continue;
					}
					BudgetAsyncCard card = new BudgetAsyncCard(mContext);
					Bundle args = new Bundle();
					args.putString("com.obbemex.expenseiq.cards.extra.currency", _cur);
					args.putLong("com.obbemex.expenseiq.cards.extra.category_id", mSelectedCategoryId);
					String _header = _cur + " " + _accounts;
					card.setDefaultHeaderTitle(_header);
					card.setEnabledHeaderCustomization(true);
					card.init(args, mCallbacks);
					// Applied after init so the card shows the selected month rather than its own
					// default.
					card.changeDate(mSelectedMonth, mSelectedYear);
					cardArrayList.add(card);
				}
			}
			else if (!mDba.isBudgetEmpty(mSelectedCategoryId, mSelectedCurrency)){
				BudgetAsyncCard card = new BudgetAsyncCard(mContext);
				Bundle args = new Bundle();
				args.putString("com.obbemex.expenseiq.cards.extra.currency", mSelectedCurrency);
				args.putLong("com.obbemex.expenseiq.cards.extra.category_id", mSelectedCategoryId);
				String _header = mSelectedCurrency + " " + _accounts;
				card.setEnabledHeaderCustomization(true);
				card.setDefaultHeaderTitle(_header);
				card.init(args, mCallbacks);
				card.changeDate(mSelectedMonth, mSelectedYear);
				cardArrayList.add(card);
			}
			return cardArrayList;
		}
	}

	/**
	 * Builds a new adapter for every load and sets the callbacks on each card again. The cast in
	 * setCallBacks holds because this loader only creates BudgetAsyncCard instances.
	 */
	@Override
	public void onLoadFinished(Loader<ArrayList<AsyncCard>> loader, ArrayList<AsyncCard> cards) {
		mCardArrayAdapter = new AsyncBudgetCardViewAdapter(getContext(), cards);
		setCallBacks(cards);
		mList.setAdapter(mCardArrayAdapter);
		mList.setEmptyView(mEmpty);
		setContentShown(true, false);
	}

	private void setCallBacks(ArrayList<AsyncCard> cards) {
		for (AsyncCard card : cards) {
			((BudgetAsyncCard) card).setCallBacks(callbacks);
		}
	}

	/**
	 * Swaps in an empty adapter so the list no longer points at the cards of the reset loader.
	 */
	@Override
	public void onLoaderReset(Loader<ArrayList<AsyncCard>> loader) {
		AsyncBudgetCardViewAdapter accountCardViewAdapter = new AsyncBudgetCardViewAdapter(
				getContext(), new ArrayList<AsyncCard>());
        mList.setAdapter(accountCardViewAdapter);
	}

	/**
	 * Registering here pairs with unregistering in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTitle();
		setTitle(R.string.budgets);
		registerBroadcast();
	}

	/**
	 * Must write the same keys that onCreate reads when savedInstanceState is not null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_YEAR, mSelectedYear);
		outState.putInt(EXTRA_MONTH, mSelectedMonth);
		outState.putString(EXTRA_CURRENCY, mSelectedCurrency);
		outState.putLong(EXTRA_CATEGORY_ID, mSelectedCategoryId);
		outState.putLong(EXTRA_SELECTED_ID, mSelectedId);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBroadcast(mBroadcastReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.add:
				runCreateBudget();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing until onViewCreated has set mMonthTitle; the text comes from Local and is shown
	 * in upper case.
	 */
	public void setTitle() {
		if (mMonthTitle != null) {
			String _text =
					Local.getYearMonthDateString(mSelectedYear, mSelectedMonth);
			mMonthTitle.setText(_text.toUpperCase());
		}
	}
	
	@Override
	public void reload(Intent intent){
		restartLoader();
	}

	/**
	 * A tap runs the stored default action when there is one (-1 means none); otherwise it opens
	 * the grid. A long tap always opens the grid. Both store the budget id first.
	 */
	public BudgetAsyncCard.CallBacks callbacks = new BudgetAsyncCard.CallBacks() {
		@Override
		public void OnBudgetClicked(View view, long budget_id) {
			mSelectedId  = budget_id;
			int defaultAction = ActionConstants.getDefaultAction(getContext(), "com.obbemex.default_quick_action.budget", -1);
			if (defaultAction != -1) {
				processBudgetLongClicked(defaultAction);
			}
			else {
				mQuickAction.show(view, false);
			}
		}

		@Override
		public void OnBudgetLongClicked(View view, long budget_id) {
			mSelectedId  = budget_id;
			mQuickAction.show(view, true);
		}

		@Override
		public void OnBudgetClicked(long budget_id, long startTime, long endTime) {

		}

		@Override
		public void OnBudgetEmpty(String currencyCode) {

		}
	};
}
