/*
 * Shows the transactions of one or more accounts for a date range and set of filters, grouped
 * under date headers and framed by opening and closing balance rows, and lets the user edit,
 * delete, copy, move, re-status or assign a project to them one at a time or in a multi-select
 * action mode. onCreate reads the filters from saved state or arguments and fixes the currency and
 * reporting period. onViewCreated builds the toolbar, period spinner and list adapter, and
 * onActivityCreated starts the first load through initData. _fillData computes balances and
 * restarts TransactionLoader, which queries the database off the UI thread and returns rows plus
 * running totals to onLoadFinished. Dialogs, broadcasts and row clicks change the fields and call
 * refreshContents, which reloads through the same path.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoTextView;
import com.dropbox.datastoretask.services.SyncHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.adapters.TransactionRecyclerAdapter;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.AccountSelectorDialog;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.AnimationHelper;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionIconEntry;
import com.obbemex.expenseiq.listmodels.transactions.SectionEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransEndBalance;
import com.obbemex.expenseiq.listmodels.transactions.TransEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransNotFoundSection;
import com.obbemex.expenseiq.listmodels.transactions.TransOpenBalance;
import com.obbemex.expenseiq.listmodels.transactions.TransSearchKeyword;
import com.obbemex.expenseiq.listmodels.transactions.TransTotalBalance;
import com.obbemex.expenseiq.listmodels.transactions.TransactionData;
import com.obbemex.expenseiq.models.accounts.AccountSelector;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import net.londatiga.android.QuickActionGrid;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Listens for callbacks from simple dialogs, the period spinner, date pickers, the search dialog,
 * the loader and list rows. Each dialog is told its id as the target request code, and that id
 * picks the branch in the matching callback.
 */
@SuppressLint("DefaultLocale")
public class TranListFragment extends CVCompatFragment implements SimpleDialogFragment.SimpleDialogCallbacks,
        AdapterView.OnItemSelectedListener,
        TypeDatePickerDialog.TypeDateCallBacks, SearchFragment.SearchCallBacks,
        LoaderManager.LoaderCallbacks<TransactionData>,
        MyViewHolder.ClickListener {

    /**
     * Request codes. ACTIVITY_CREATE and ACTIVITY_EDIT go to startActivityForResult or
     * addFragment, and onActivityResult handles both codes the same way.
     */
    private static final int ACTIVITY_CREATE = 0;
    private static final int ACTIVITY_EDIT = 1;
    private static final int ACTIVITY_EDIT_SPLIT = 21;
    private static final int ACTION_DIALOG_ID = 12;

    /**
     * Serves both as the dialog id in showDialog and as the request code under which
     * AccountSelectorDialog's result reaches onActivityResult, because showDialog passes the id to
     * setTargetFragment.
     */
    private static final int ACCOUNT_SELECTOR_ID = 118;
    /**
     * Loader id reused by each restartLoader call, so a new load replaces the previous one instead
     * of running beside it.
     */
    private static final int TRANSACTION_LOADER_ID = 2;
    private static final int MULTI_ACTION_DIALOG_ID = 11;
    /**
     * Used three ways: as a quick-action grid id, as the menu id that setAction dispatches on, and
     * as the dialog id of the single-transaction status list.
     */
    public static final int SET_STATUS_ID = 14;
    private static final int SEARCH_ID = Menu.FIRST + 12;
    /**
     * Bound by ButterKnife and handed to the list as its empty view in onViewCreated. It is
     * nullable because the layout may not contain it.
     */
    @BindView(android.R.id.empty)
    @Nullable
    TextView mEmpty;

    /**
     * Labels backing the period spinner, taken from mReport.getPeriods() in onViewCreated. Element
     * 0 is rewritten by updateReportingPeriodText to show either the custom range or the generic
     * custom label.
     */
    private String[] periods;
    protected DbAdapter mDbHelper;
    protected Currency mCurrency;
    protected String mCurrencyCode;

    private Unbinder unbinder;

    /**
     * Message codes for sendMessage. processInternalMessage receives them. They form a separate
     * channel from the activity request codes even where the numbers match.
     */
    private static final int REQUEST_REFRESH_DATA = 1;
    private static final int REQUEST_SET_LISTENER = 2;

    @BindView(R.id.fab)
    @Nullable
    FloatingActionButton fab;

    @BindView(R.id.search)
    @Nullable
    ImageView mSearchButton;

    @BindView(R.id.date_period)
    @Nullable
    Spinner mDatePeriod;

    @BindView(R.id.account_type)
    @Nullable
    TextView mAccountType;

    @BindView(android.R.id.list)
    @Nullable
    MyRecyclerView mList;

    @BindView(R.id.progress_container)
    @Nullable
    LinearLayout progressContainer;

    /**
     * Selected account ids kept as strings. The first one drives getRowId, the currency lookup and
     * the account cursor. An empty list means no single account, and getRowId then returns 0.
     */
    protected ArrayList<String> mRowIds;
    /**
     * Status code passed to the loader, derived in _fillData from the status label held in
     * mStatus. It is empty when no status filter is set.
     */
    private String transactionStatus;
    /**
     * Bounds of the reporting range in milliseconds. They are copied back from mReport whenever
     * the period changes, so they match the Report's state.
     */
    protected Long startDate;
    protected Long endDate;
    /**
     * Period id read from the extras with a default of -1. It is used to find the spinner position
     * and the period label.
     */
    protected Long selectedPeriod;
    protected Long mCategoryId;
    protected String mCategoryName = "";
    /**
     * Balances filled by loadAccountInfo before each load. mStartBalance seeds the loader's
     * running balance, and mCurrentBalance is the figure shown in the toolbar.
     */
    protected double mInitialBalance;
    protected double mEndBalance;
    protected double mEndBalancePosted;
    protected double mStartBalance;
    protected double mCurrentBalance;
    /**
     * When equal to "Search", the loader puts a search-summary header and a total footer around
     * the rows instead of balance rows.
     */
    protected String mMode = "";
    /**
     * Holds the localized label of the pending bulk action. showDialog and OnPositiveButtonClick
     * compare it with getString results to choose the confirmation text and the task to run.
     */
    protected String mActionType = "";
    /**
     * Net of the non-void amounts in the last load, taken from TransactionData. The toolbar shows
     * it when a category filter is active.
     */
    protected double mTotal;
    protected String mStatus = "";
    protected String mSort = "";
    protected String mTranType = "";
    protected String mKeywords = "";
    protected String mPayee = "";
    private long mRepeatId;
    protected boolean mIncludeSubCats = true;
    /**
     * Start and end days chosen through the two custom date pickers. updateCustomDates reads them
     * once both are set.
     */
    protected Long mCustomStartDate;
    protected Long mCustomEndDate;
    private Calendar mCalendar;
    private Report mReport;
    /**
     * One running balance per cursor row, indexed by row position. It is null after a load that
     * returned no rows.
     */
    protected double[] mRunningTotal;

    private static final int ACTIVITY_TRANSFER = 3;
    private static final int PERIOD_DIALOG_ID = 0;
    private static final int SELECT_ACCOUNT_DIALOG_ID = 4;
    public static final int MOVE_TRAN_DIALOG_ID = 2;
    private static final int DELETE_DIALOG_ID = 3;
    private static final int CUSTOM_START_DATE_DIALOG_ID = 102;
    private static final int CUSTOM_END_DATE_DIALOG_ID = 103;
    private static final int CUSTOM_DATE_ERROR_DIALOG_ID = 104;

    public static final int EDIT_ID = 114;
    public static final int DELETE_ID = 115;
    public static final int COPY_ID = 116;
    public static final int MOVE_ID = 117;
    private static final int PERIOD_ID = Menu.FIRST + 3;
    private static final int INSERT_ID = Menu.FIRST;
    public static final int SET_PROJECT_ID = 119;

    /**
     * On phones these views come from a custom action-bar view. On tablets they come from a
     * container inside the fragment layout, and only the tablet path assigns mToolbarContainer.
     */
    private View mToolbarContainer;
    private RobotoTextView mToolbarTitle;
    private RobotoTextView mToolbarValue;

    protected long mSelectedTranId;
    /**
     * Transaction chosen for a move. setAction stores it before the target-account dialog opens,
     * and OnListItemClick reads it when an account name comes back.
     */
    protected long moveTranId;
    /**
     * Row to scroll to after the next load. getAdapterPosition clears it to 0 once it finds the
     * row. A value of 0 means scroll to the last row.
     */
    private long lastTransactionId;
    private ImageView mTransferButton;
    private QuickActionGrid mQuickAction;
    /**
     * Current currency plus account ids. The account selector dialog edits it, and
     * updateAccountDisplay renders it into mAccountType.
     */
    private AccountSelector mAccountSelector;
    public static final int PROJECT_ID_REQUEST_CODE = 200;

    /**
     * Private and never reassigned in this class, so editors open as fragments through addFragment
     * rather than through startActivityForResult.
     */
    private boolean isDEBUG = true;

    private TransactionRecyclerAdapter mAdapter;
    /**
     * Non-null while multi-select action mode is active. Row clicks, the period spinner and
     * several actions check it to decide between single-row and bulk behaviour.
     */
    private ActionMode mActionMode;
    /**
     * Prefix passed to Common.getIntentName for every key this fragment reads from arguments or
     * writes to saved state.
     */
    private String IntentName = "TranList";
    private ProgressDialog mProgressDialog;
    /**
     * Row entries from the latest load. onItemClick indexes this list with the adapter position,
     * so it has to stay in step with the data given to mAdapter.
     */
    private ArrayList<BaseRecyclerItemEntry> entries;

    /**
     * Registered in onResume and unregistered in onPause. Update broadcasts therefore reload the
     * list only while the fragment is resumed, including broadcasts this fragment sends after its
     * own edits.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.obbemex.expenseiq.fragments.account.broadcast_update"))
                refreshContents();
            else if (action.equals("com.obbemex.expenseiq.fragments.account.broadcast_update"))
                sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
        }

    };

    /**
     * The bundle becomes the fragment's arguments. onCreate reads its keys under
     * Common.getIntentName("TranList", ...) when there is no saved state.
     */
    public static TranListFragment newInstance(Bundle bundle) {
        TranListFragment fragment = new TranListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ignores the intent and reloads with the current filters.
     */
    @Override
    public void reload(Intent i) {
        refreshContents();
    }

    /**
     * Reloads by posting REQUEST_REFRESH_DATA through sendMessage rather than calling fillData
     * directly. processInternalMessage then runs the load.
     */
    private void refreshContents() {
        sendMessage(REQUEST_REFRESH_DATA);
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obbemex.expenseiq.fragments.account.broadcast_update");
        filter.addAction("com.obbemex.expenseiq.fragments.account.broadcast_update");
        registerBroadcast(mBroadcastReceiver, filter);
    }

    @Override
    public LayoutInflater _getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }


    /**
     * Dispatches the internal messages sent by refreshContents and onViewCreated.
     */
    @Override
    protected void processInternalMessage(int requestRefreshData, Bundle data) {
        switch (requestRefreshData) {
            case REQUEST_SET_LISTENER:
                if (mDatePeriod != null) {
                    // Attaches the spinner listener by posting to the spinner, so it is set after
                    // work already queued on the UI thread. The inner null check covers a view
                    // that was unbound in the meantime.
                    mDatePeriod.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDatePeriod != null)
                                mDatePeriod.setOnItemSelectedListener(TranListFragment.this);
                        }
                    });
                }
                break;
            case REQUEST_REFRESH_DATA:
                fillData();
                break;
        }
    }

    /**
     * Both fillData and initData reach _fillData with false. The flag is not read inside
     * _fillData.
     */
    protected synchronized void fillData() {
        _fillData(false);
    }

    protected synchronized void initData() {
        boolean calculateBalance = false;
        _fillData(calculateBalance);
    }


    /**
     * Resolves the currency, loads balances, turns the status label into a code, packs every
     * filter into a Bundle and restarts the loader with it. restartLoader drops any earlier load
     * for this id, so the newest filters win.
     */
    protected synchronized void _fillData(boolean calculateBalance) {


        // With accounts selected, the first account's currency decides. Otherwise the stored
        // currency code is used.
        if (mRowIds.size() > 0) {
            mCurrency = mDbHelper.fetchCurrencyObj(mDbHelper
                    .getCurrencyByAccountId(getRowId()));
        } else {
            mCurrency = mDbHelper
                    .fetchCurrencyObj(mCurrencyCode);
        }
        // Has to run before the Bundle is built, because it sets mStartBalance, which seeds the
        // running totals, and it may replace mCurrencyCode.
        loadAccountInfo(startDate, endDate);
        // mStatus holds a display label. Its index in the status array is converted to a code, so
        // the label at position 2 becomes Common.getStatusCodeFromPosition(2). An empty label
        // clears the filter.
        if (mStatus != null && mStatus.length() > 0) {
            int statusPos = Common.getArrayItemIndex(
                    Common.getStatusArrays(getContext()),
                    mStatus);
            transactionStatus = Common.getStatusCodeFromPosition(statusPos);
        } else
            transactionStatus = "";

        // startDate, endDate and mCategoryId are Long objects unboxed by putLong. onCreate gives
        // them values before the first load.
        Bundle args = new Bundle();
        args.putStringArrayList("rowId", mRowIds);
        args.putLong("startDate", startDate);
        args.putLong("endDate", endDate);
        args.putLong("categoryId", mCategoryId);
        args.putString("currencyCode", mCurrency.getCurrencyCode());
        args.putString("transactionStatus", transactionStatus);
        args.putString("sort", mSort);
        args.putString("tranType", mTranType);
        args.putString("keywords", mKeywords);
        args.putBoolean("includeSubCats", mIncludeSubCats);
        args.putString("payee", mPayee);
        args.putString("mode", mMode);
        args.putDouble("startBalance", mStartBalance);
        args.putLong("repeatId", mRepeatId);
        getLoaderManager().restartLoader(TRANSACTION_LOADER_ID, args, this);

    }

    /**
     * Linear scan comparing adapter item ids. It returns 0 when the id is absent, which is also
     * the first row's position, so callers cannot tell a miss from a match at the top.
     */
    public int getPosition(long transactionId) {
        final int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (mAdapter.getItemId(i) == transactionId)
                return i;
        }
        return 0;
    }

    protected void scrollTo(int index) {
        mList.scrollToPosition(index);
    }

    /**
     * Show detail transaction info based on transaction id.
     */
    protected void editTran(long id) {
        // Request code handed to addFragment. It has the same value as ACTIVITY_EDIT, so
        // onActivityResult treats results from these editors as edits.
        int intentId = 1;
        Tran tran = mDbHelper.fetchTranObj(id);
        Intent tranI;
        // A non-zero split id means this row is part of a split. The split editor receives the
        // split id, payee, account and the fragment's currency, not the row's own id.
        if (tran.getSplitId() != 0) {
            tranI = new Intent(getContext(),
                    RunActivity.class);
            tranI.setAction("com.obbemex.expenseiq.activities.action.split_tran_edit");
            tranI.putExtra(Common.getIntentName("SplitTranEdit", "_id"),
                    tran.getSplitId());
            tranI.putExtra(Common.getIntentName("SplitTranEdit", "payee"),
                    tran.getPayee());
            tranI.putExtra(Common.getIntentName("SplitTranEdit", "account_id"),
                    tran.getAccountId());
            tranI.putExtra(Common.getIntentName("SplitTranEdit", "currency_code"),
                    mCurrencyCode);
            if (isDEBUG) {
                addFragment(SplitTransactionFragment.newInstance(tranI.getExtras()), intentId);
            } else
                startActivityForResult(tranI, ACTIVITY_EDIT);

        } else {
            // A non-zero transfer account marks a transfer. This branch opens the fragment without
            // checking isDEBUG.
            if (tran.getTransferAccountId() != 0) {
                tranI = new Intent(getContext(),
                        RunActivity.class);
                tranI.putExtra(Common.getIntentName("TranEdit", "_id"), id);
                tranI.putExtra(Common.getIntentName("TranEdit", "mode"),
                        "Transfer");
                tranI.putExtra(Common.getIntentName("TranEdit", "account_id"),
                        getRowId());
                addFragment(TranEditFragment.newInstance(tranI.getExtras()), intentId);
            } else {
                tranI = new Intent(getContext(), RunActivity.class);
                tranI.setAction("com.obbemex.expenseiq.activities.action.tran_edit");
                tranI.putExtra(Common.getIntentName("TranEdit", "_id"), id);
                if (isDEBUG)
                    addFragment(TranEditFragment.newInstance(tranI.getExtras()), intentId);
                else
                    startActivityForResult(tranI, ACTIVITY_EDIT);
            }

        }
    }

    /**
     * Routes editor and dialog results by request code. Most branches send the update broadcast,
     * which makes this fragment and other receivers reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case ACTIVITY_CREATE:
            case ACTIVITY_EDIT:
                Long sp = selectedPeriod;
                // When the selected period id is 13, the range is recomputed through
                // updateReportPeriod(14) before the reload. That call changes only the dates, not
                // selectedPeriod or the spinner text.
                if (sp != null && sp.intValue() == 13) {
                    updateReportPeriod(14);
                }

                // Remembers the returned transaction id so the list scrolls to it after the
                // broadcast-triggered reload. It is 0 when the extra is missing.
                if (intent != null)
                    lastTransactionId = intent.getLongExtra("transaction_id", 0L);
                sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
                break;
            case ACTIVITY_EDIT_SPLIT:
                sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
                break;
            case 100:
                refreshContents();
                break;
            // On RESULT_OK with extras, a new TranEditFragment is opened from those extras under
            // ACTIVITY_CREATE. The update broadcast is sent whatever the result.
            case TranEditFragment.REQUEST_FRAGMENT_RESTART:
                if (resultCode == Activity.RESULT_OK) {
                    if (intent.getExtras() != null) {
                        addFragment(TranEditFragment.newInstance(intent.getExtras()), ACTIVITY_CREATE);
                    }
                }
                sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
                break;
            case ACCOUNT_SELECTOR_ID:
                AccountSelector selector = intent.getParcelableExtra("AccountSelecotrDialog.ACCOUNT_SELECTOR");

                // An empty or missing selection leaves the current accounts unchanged. Otherwise
                // updateAccountSelection replaces them and reloads.
                if (selector != null && selector.isEmpty() == false) {
                    updateAccountSelection(selector);
                }

                break;
            case PROJECT_ID_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        long projectId = bundle.getLong("project_selected_id");
                        // mSelectedTranId holds the transaction last tapped, set in onItemClick before
                        // the quick action grid opened the project picker.
                        mDbHelper.updateTranProjectId(mSelectedTranId, projectId);
                        sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
                    }
                }
                break;
        }
    }

    /**
     * Builds the filter state from saved state, or from the arguments on first creation. It
     * replaces null strings with defaults, resolves the currency and settles the reporting period
     * in mReport before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mDbHelper = DbAdapter.get(getActivity());
        Common.init(mDbHelper);

        mReport = new Report(getActivity());

        // On first creation the arguments act as the state source. A search action posts search()
        // so the dialog opens after creation finishes rather than during onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
            String action = savedInstanceState.getString("com.obbemex.expenseiq.action");

            if (action != null && action.equals("com.obbemex.expenseiq.transactions.search")) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        search();
                    }
                });
            }
        }

        // After a restore, the keys that onSaveInstanceState does not write (status, sort,
        // tran_type, keywords, payee, mode, include_subcats) are absent. They then fall to the
        // defaults below, and include_subcats to false.
        final Bundle extras = savedInstanceState;
        mCategoryId = extras.getLong(Common.getIntentName(IntentName,
                "category_id"), 0L);
        mRowIds = extras
                .getStringArrayList(Common.getIntentName(IntentName,
                        "account_id"));
        if (mRowIds == null)
            mRowIds = new ArrayList<String>();

        mCurrencyCode = extras.getString(Common.getIntentName(
                IntentName, "currency_code"));
        mStatus = extras.getString(Common.getIntentName(
                IntentName, "status"));
        mSort = extras.getString(Common.getIntentName(IntentName,
                "sort"));
        mTranType = extras.getString(Common.getIntentName(IntentName,
                "tran_type"));
        mKeywords = extras.getString(Common.getIntentName(IntentName,
                "keywords"));
        mPayee = extras
                .getString(Common.getIntentName(IntentName, "payee"));
        startDate = extras.getLong(Common.getIntentName(IntentName,
                "start_date"), 0L);
        endDate = extras.getLong(
                Common.getIntentName(IntentName, "end_date"),
                0L);
        selectedPeriod = extras.getLong(
                Common.getIntentName(IntentName, "period"), -1L);
        mIncludeSubCats = extras.getBoolean(Common.getIntentName(
                IntentName, "include_subcats"));
        mActionType = extras.getString(Common.getIntentName(IntentName,
                "action_type"));
        mRepeatId = extras.getLong(
                Common.getIntentName(IntentName, "repeat_id"),
                0L);

        // Null strings become empty so later equals and length calls work. A missing sort becomes
        // date ascending.
        if (mPayee == null) {
            mPayee = "";
        }

        if (mKeywords == null) {
            mKeywords = "";
        }

        if (mTranType == null) {
            mTranType = "";
        }

        if (mSort == null) {
            mSort = Common.SORT_BY_DATE_ASCENDING;
        }

        if (mStatus == null) {
            mStatus = "";
        }

        if (mCurrencyCode == null) {
            mCurrencyCode = "";
        }

        // A selected account overrides any passed currency with that account's currency. If the
        // code is still empty, the user's default currency from settings applies.
        if (mRowIds.size() > 0) {
            mCurrencyCode = mDbHelper.getCurrencyByAccountId(getRowId());
        }

        if (TextUtils.isEmpty(mCurrencyCode))
            mCurrencyCode = Common.userSettings.getCurrencyCode();

        mMode = extras.getString(Common.getIntentName(IntentName, "mode"));
        if (mMode == null) {
            mMode = "";
        }

        if (mRowIds.size() > 0)
            mCurrency = mDbHelper.fetchCurrencyObj(mDbHelper
                    .getCurrencyByAccountId(getRowId()));
        else {
            mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
        }

        if (selectedPeriod == null) {
            selectedPeriod = 0L;
        }

        // Initialises the report with the first account id, or 0 when none is selected.
        mReport.init(getRowId(), mCurrencyCode);
        mAccountSelector = new AccountSelector(mCurrencyCode, mRowIds);


        // The period id becomes a label through Report.getPeriodById, and the label is looked up
        // in the report's period list. An index of -1 means the id is not listed, so the default
        // period and the user's default reporting period id are used.
        int indexPeriod = Common.getArrayItemIndex(mReport.getPeriods(), Report.getPeriodById(selectedPeriod.intValue()));

        if (indexPeriod == -1) {
            mReport.setDefaultPeriod();
            selectedPeriod = (long) Common.userSettings.getDefaultReportingPeriod();
        } else {
            // For a listed period, explicit start and end dates win only when both are non-zero.
            // Otherwise the default period applies and selectedPeriod resets to 0.
            if (startDate != 0L && endDate != 0L) {
                mReport.setReportingPeriod(startDate, endDate);
            } else {
                mReport.setDefaultPeriod();
                selectedPeriod = 0L;
            }
        }

        // Whichever branch ran, the dates are read back from mReport, so startDate and endDate
        // follow any adjustment the Report makes.
        long dates[] = mReport.getReportingPeriod();
        startDate = dates[0];
        endDate = dates[1];

        mCalendar = Calendar.getInstance();
    }

    /**
     * Parses the first account id string. It returns 0 with no accounts, and Long.valueOf throws
     * NumberFormatException for a non-numeric entry.
     */
    private long getRowId() {
        if (mRowIds.size() > 0)
            return Long.valueOf(mRowIds.get(0));
        else
            return 0L;
    }

    /**
     * Unpacks the Bundle built in _fillData into a TransactionLoader and shows the progress view
     * while the load runs.
     */
    @Override
    public Loader<TransactionData> onCreateLoader(int id, Bundle args) {

        ArrayList<String> rowId = args.getStringArrayList("rowId");
        long startDate = args.getLong("startDate");
        long endDate = args.getLong("endDate");
        long categoryId = args.getLong("categoryId");
        String currencyCode = args.getString("currencyCode");
        String transactionStatus = args.getString("transactionStatus");
        String sort = args.getString("sort");
        String mode = args.getString("mode");
        String trantype = args.getString("tranType");
        String keywords = args.getString("keywords");
        boolean includeSubCats = args.getBoolean("includeSubCats");
        String payee = args.getString("payee");
        double startBalance = args.getDouble("startBalance");
        long repeatId = args.getLong("repeatId");

        showContent(false);

        return new TransactionLoader(getContext(), rowId, startDate, endDate, categoryId,
                currencyCode, transactionStatus,
                sort, trantype, keywords, includeSubCats,
                payee, startBalance,mode,repeatId);
    }

    /**
     * Keeps the totals and rows, refreshes the toolbar, and gives the adapter the new data along
     * with the current currency, mode and filters. If restored state left rows checked, action
     * mode is started again so the selection stays actionable.
     */
    @Override
    public void onLoadFinished(Loader<TransactionData> loader, TransactionData data) {
        mTotal = data.total;
        mRunningTotal = data.runningTotal;
        entries = data.list;

        displayAccountInfo();
        mAdapter.changeData(mCurrency, mRunningTotal, mMode, mRowIds, mCategoryId, entries);
        if (mAdapter.getCheckedItemCount() > 0) {
            mActionMode = ((AppCompatActivity) getSupportActivity()).startSupportActionMode(mActionModeCallback);
            mAdapter.setChoiceModeMultiple();
        }

        // Scrolls to the row of lastTransactionId if it was found, otherwise to the last row.
        scrollTo(getAdapterPosition());

        showContent(true);
    }

    @Override
    public void onLoaderReset(Loader<TransactionData> loader) {

    }


    /**
     * Static, so it holds no reference to the fragment. Every filter value and most labels are
     * captured in the constructor, and loadInBackground works only on these copies and the
     * database helper.
     */
    private static class TransactionLoader extends DataLoader<TransactionData> {

        private List<String> mRowIds;
        private final long startDate;
        private final long endDate;
        private final long mCategoryId;
        private final String currency;
        private final String transactionStatus;
        private final String mSort;
        private final String mTranType;
        private final String mKeyWords;
        private final boolean includeSubCats;
        private final String mPayee;
        private final double startBalance;
        private DbAdapter mDbHelper;
        private Currency mCurrency;
        /**
         * Day, abbreviated month and four-digit year. The formatted string is both the section
         * label and the key for detecting a change of day, so two times on the same calendar day
         * share one header.
         */
        private SimpleDateFormat dtFormat = new SimpleDateFormat("dd MMM yyyy");
        private final String openingBalanceText;
        private final String balanceText;
        private final String closingBalanceText;
        private final String totalAmountText;
        private final String tranStatusClearText;
        private final String noTransactionFoundText;
        private final String payeeText;
        private final String repeatText;
        private double[] mRunningTotal;
        private final String mMode;
        private final String advanceSearchText;
        private final String categoryText;
        private String statusText;
        private String keywordText;
        private String tranTypeText;
        private long mRepeatId;
        private String transactionText;

        public TransactionLoader(Context context, List<String> rowId, long startDate, long endDate,
                                 long categoryId, String currencyCode, String transactionStatus,
                                 String sort, String trantype, String keywords,
                                 boolean includeSubCats, String payee, double startBalance,String mode,long repeatId) {
            super(context);

            mRowIds = rowId;
            this.startDate = startDate;
            this.endDate = endDate;
            mCategoryId = categoryId;
            currency = currencyCode;
            this.transactionStatus = transactionStatus;
            mSort = sort;
            mTranType = trantype;
            mKeyWords = keywords;
            this.includeSubCats = includeSubCats;
            mPayee = payee;
            this.startBalance = startBalance;

            mMode = mode;
            mRepeatId = repeatId;
            transactionText = context.getString(R.string.transactions);
            advanceSearchText = context.getString(R.string.advanced_search);
            categoryText = context.getString(R.string.category);
            statusText = context.getString(R.string.status);
            keywordText = context.getString(R.string.keywords);
            tranTypeText = context.getString(R.string.tran_type);
            openingBalanceText = context.getString(R.string.sync__opening_balance);
            balanceText = context.getString(R.string.balance);
            closingBalanceText = context.getString(R.string.sync__closing_balance);
            totalAmountText = context.getString(R.string.total_amount);
            tranStatusClearText = context.getString(R.string.em_transaction_status_cleared);
            noTransactionFoundText = context.getString(R.string.no_transaction_found);
            payeeText = context.getString(R.string.payee);
            repeatText = context.getString(R.string.repeating_identification);

            mDbHelper = DbAdapter.get(context);
            // With an empty currency code, mCurrency stays null and processModeEnding prints the
            // cleared balance as a raw double.
            if (!TextUtils.isEmpty(currency))
                mCurrency = mDbHelper.fetchCurrencyObj(currency);
        }

        /**
         * Walks the cursor once. It adds a date header when the formatted day changes, one
         * TransEntry per row, and a running balance per row, then appends the footer. An empty
         * result produces a single not-found row with no footer.
         */
        @Override
        public TransactionData loadInBackground() {

            Cursor cursor = mDbHelper.fetchAllTrans(mRowIds, startDate, endDate,
                    mCategoryId, currency, transactionStatus, mSort,
                    mTranType, mKeyWords, includeSubCats, mPayee, mRepeatId);

            // The running balance starts from the balance before the range, as computed in
            // loadAccountInfo. totalBalance starts at 0, so it is the net of the listed rows
            // alone.
            double runningBalance = startBalance;
            double totalBalance = 0;


            ArrayList<BaseRecyclerItemEntry> list = new ArrayList<>();

            // Header rows go first: either a search summary or the opening balance.
            processMode(list);

            DateTime today = DateTime.now();
            LocalDate nowDate = today.toLocalDate();
            String currentDate = null;
            String sectionDate = null;

            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        mRunningTotal = new double[cursor.getCount()];
                        cursor.moveToFirst();
                        // The loop runs getCount times. moveToNext is skipped on the last row, so
                        // the cursor never moves past the end.
                        for (int i = 0; i < cursor.getCount(); i++) {

                            String title = cursor.getString(cursor
                                    .getColumnIndex("title"));
                            String remarks = cursor.getString(cursor
                                    .getColumnIndex("remarks"));
                            String status = cursor.getString(cursor
                                    .getColumnIndex("status"));

                            long repeatId = cursor.getLong(cursor.getColumnIndex("crepeat_id"));

                            String photoId= cursor.getString(cursor
                                    .getColumnIndex("photo_id"));

                            double amount = cursor.getDouble(cursor
                                    .getColumnIndex("amount"));
                            long tranDate = cursor.getLong(cursor
                                    .getColumnIndex("tran_date"));
                            String categoryName = cursor
                                    .getString(cursor
                                            .getColumnIndex("category_name"));
                            long accountId = cursor.getLong(cursor
                                    .getColumnIndex("caccount_id"));
                            long splitId = cursor.getLong(cursor
                                    .getColumnIndex("csplit_id"));

                            String categoryColor = cursor.getString(cursor
                                    .getColumnIndex("color"));
                            String categoryIcon = cursor.getString(cursor
                                    .getColumnIndex("icon"));

                            // Equals i here because the cursor starts at the first row and
                            // advances once per pass. TransEntry therefore gets the same index
                            // used for mRunningTotal.
                            int position = cursor.getPosition();
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));

                            long projectId = cursor.getLong(cursor.getColumnIndex("project_id"));

                            DateTime dateTime = new DateTime(tranDate);
                            sectionDate = dtFormat.format(dateTime.toDate());

                            LocalDate date = dateTime.toLocalDate();

                            // A row dated today is tagged as today and a later row as post-dated.
                            // Only the header that opens a day carries the tag.
                            boolean isTranToday = date.isEqual(nowDate);
                            boolean isTranDatePost = date.isAfter(nowDate);
                            String dateTag = "";
                            if (isTranToday)
                                dateTag = " (" + getContext().getString(R.string.today) + ")";
                            else if (isTranDatePost)
                                dateTag = " (" + getContext().getString(R.string.post_dated) + ")";
                            // A header is added whenever the day differs from the previous row's
                            // day. Rows dated A, A, B give header A, row, row, header B, row. With
                            // a sort that is not by date, one day can get several headers.
                            if (currentDate == null) {
                                list.add(new SectionEntry(sectionDate + dateTag));

                                currentDate = sectionDate;

                            } else {
                                boolean addSection = !currentDate
                                        .equals(sectionDate);
                                if (addSection) {
                                    currentDate = sectionDate;
                                    list.add(new SectionEntry(sectionDate + dateTag));
                                }
                            }

                            list.add(new TransEntry(id, title, remarks, status, repeatId,photoId, amount, tranDate, categoryName, accountId, splitId, categoryColor, categoryIcon, position, projectId));

                            //exclude void transaction in transaction summary
                            if (!status.equals("V")) {
                                // Void rows stay listed but add nothing. Starting at 100 with rows
                                // +50, -20 (void) and -30, the running totals are 150, 150 and
                                // 120, and totalBalance is 20.
                                totalBalance += cursor.getDouble(cursor
                                        .getColumnIndex("amount"));
                                runningBalance += cursor.getDouble(cursor
                                        .getColumnIndex("amount"));
                            }

                            mRunningTotal[i] = runningBalance;

                            if (!cursor.isLast())
                                cursor.moveToNext();
                        }

                        // The footer is added only when at least one row was read.
                        processModeEnding(list, totalBalance);
                        cursor.moveToFirst();
                    } else {
                        list.add(new TransNotFoundSection(noTransactionFoundText));
                    }
                }

            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // totalBalance becomes mTotal in onLoadFinished. mRunningTotal is null when no rows
            // were read.
            return new TransactionData(list, mRunningTotal, totalBalance);
        }

        /**
         * Both category branches do the same thing. In Search mode a summary header is used when
         * at least one filter is set, and otherwise the opening balance header.
         */
        private void processMode(ArrayList<BaseRecyclerItemEntry> list) {
            if (mCategoryId == 0L) {
                if(mMode.equals("Search")){
                   if(!processSearch(list))
                       processOpeningBalance(list);
                }else{
                    processOpeningBalance(list);
                }

            } else {
                if(mMode.equals("Search")){
                    if(!processSearch(list))
                        processOpeningBalance(list);
                }else{
                    processOpeningBalance(list);
                }
            }
        }

        /**
         * Chooses the footer. Without a category filter and outside Search mode it shows either
         * the closing balance or the end balance with the cleared amount. With a category filter
         * or in Search mode it shows the net of the listed rows.
         */
        private void processModeEnding(ArrayList<BaseRecyclerItemEntry> list,double totalBalance) {
            double initBalance = mDbHelper.getStartBalance(
                    mRowIds, currency);
            double endBalance = mDbHelper.getBalance(
                    mRowIds, endDate, currency);
            double endBalancePosted = mDbHelper.getPostedBalance(
                    mRowIds, endDate, currency);
            if (mCategoryId == 0L) {

                if (mMode.equals("Search")) {
                    TransTotalBalance footerMode = new TransTotalBalance();
                    footerMode.totalLabel = totalAmountText;
                    footerMode.totalAmount = totalBalance;

                    list.add(footerMode);
                } else {
                    // The Calendar is built from endDate only to read the same milliseconds back,
                    // so the sub-label shows the end of the range.
                    Date date = new Date(endDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    // If the posted balance at endDate equals the starting balance, for example
                    // 500 and 500, a plain closing-balance row is shown. If they differ, for
                    // example 500 and 450, a balance row shows endBalance with the cleared figure
                    // of 450 in brackets.
                    if (endBalancePosted != initBalance) {
                        TransEndBalance footerMode = new TransEndBalance();
                        footerMode.totalLabel = balanceText;
                        footerMode.subLabel =  "(" + Local.getDateString(calendar.getTimeInMillis()).toUpperCase() + ")";
                        footerMode.totalAmount = endBalance;
                        if (mCurrency != null)
                            footerMode.subAmountLabel = "(" + tranStatusClearText + ": " + mCurrency
                                    .formatAmount(endBalancePosted) + ")";
                        else
                            footerMode.subAmountLabel = "(" + tranStatusClearText + ": " + endBalancePosted +")";
                        list.add(footerMode);
                    } else {
                        TransTotalBalance footerMode = new TransTotalBalance();
                        footerMode.totalLabel = closingBalanceText;
                        footerMode.totalAmount = endBalance;

                        list.add(footerMode);
                    }
                }

            } else {
                TransTotalBalance footerMode = new TransTotalBalance();
                footerMode.totalLabel = totalAmountText;
                footerMode.totalAmount = totalBalance;

                list.add(footerMode);
            }
        }

        /**
         * Adds a section header with a search icon, then the opening balance row dated at
         * startDate and holding the start balance passed in from the fragment.
         */
        private void processOpeningBalance(ArrayList<BaseRecyclerItemEntry> list) {

            MidSectionIconEntry headerMode = new MidSectionIconEntry(transactionText, true, R.drawable.ic_menu_search_black, ContextCompat.getColor(getContext(), R.color.sub_header));
            TransOpenBalance modeEntry = new TransOpenBalance();
            modeEntry.totalLabel = openingBalanceText;
            modeEntry.subLabel = " (" + Local.getDateString(startDate).toUpperCase() + ")";
            modeEntry.totalAmount = startBalance;
            list.add(headerMode);
            list.add(modeEntry);

        }

        /**
         * Builds a "label='value'" clause per active filter, joined by ", ". Keywords "rent" with
         * repeat id 7 give "<keywords>='rent', <repeat>='7'". It returns false and adds nothing
         * when no filter is set, so the caller falls back to the opening balance.
         */
        private boolean processSearch(ArrayList<BaseRecyclerItemEntry> list) {
            StringBuilder builder = new StringBuilder();
            // Maps the status code back to its display label by trying each position. If no
            // position matches, the raw code is shown.
            if (!transactionStatus.equals("")) {
                String[] statuses = Common.getStatusArrays(getContext());
                String statusType = transactionStatus;
                for (int pos = 0; pos < statuses.length; pos++) {
                    if (transactionStatus.equals(Common.getStatusCodeFromPosition(pos))) {
                        statusType = statuses[pos];
                        break;
                    }
                }
                builder.append(statusText + "='" + statusType + "'");
            }

            if (!mKeyWords.equals("")) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(keywordText + "='" + mKeyWords + "'");
            }
            if (!mTranType.equals("")) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(tranTypeText + "='" + mTranType + "'");
            }

            if (mCategoryId != 0L) {
                if (builder.length() > 0)
                    builder.append(", ");
                String categoryName = mDbHelper.getCategoryById(mCategoryId);
                builder.append(categoryText + "='" + categoryName + "'");
            }

            if(!TextUtils.isEmpty(mPayee)){
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(payeeText + "='" + mPayee + "'");
            }

            if (mRepeatId != 0L) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(repeatText + "='" + mRepeatId + "'");
            }

            if (builder.length() == 0)
                return false;

            MidSectionIconEntry headerMode = new MidSectionIconEntry(advanceSearchText, true,
                    MidSectionIconEntry.INVALID, ContextCompat.getColor(getContext(), R.color.sub_header));
            TransSearchKeyword modeEntry = new TransSearchKeyword(builder.toString());
            list.add(headerMode);
            list.add(modeEntry);

            return true;
        }


    }

    /**
     * Swaps the progress container and the list. If the layout has no progress container, neither
     * view changes.
     */
    private void showContent(boolean show) {

        if (progressContainer != null) {
            progressContainer.setVisibility(show ? View.GONE : View.VISIBLE);
            mList.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates the dialog for the given id, sets this fragment as its target with the id as request
     * code, and shows it tagged with the id. An unknown id shows nothing.
     */
    @Override
    public void showDialog(int id) {
        DialogFragment dialog = null;
        switch (id) {
            case ACTION_DIALOG_ID:
                String message = "";
                if (mActionType.equals(getString(R.string.delete_transactions)))
                    message = getString(R.string.delete_transactions_confirmation_message);
                else if (mActionType.equals(getString(R.string.clear_transactions)))
                    message = getString(R.string.clear_transactions_confirmation_message);
                else if (mActionType.equals(getString(R.string.unclear_transactions)))
                    message = getString(R.string.unclear_transactions_confirmation_message);
                else if (mActionType.equals(getString(R.string.reconcile_transactions)))
                    message = getString(R.string.reconcile_transactions_confirmation_message);
                else if (mActionType.equals(getString(R.string.void_transactions)))
                    message = getString(R.string.void_transactions_confirmation_message);

                // Replaces the "[?number]" placeholder with the checked count, so three checked
                // rows turn it into "3". If mActionType matched no action, the message stays
                // empty.
                message = message.replace("[?number]", String.valueOf(mAdapter.getCheckedItemCount()));
                dialog = SimpleDialogFragment.newInstance(mActionType, -1, message,
                        -1, R.string.ok, R.string.cancel, R.drawable.ic_info, ACTION_DIALOG_ID, null);
                break;
            case MULTI_ACTION_DIALOG_ID:
                // Clears the pending action. OnListItemClick sets it again from the row the user
                // picks.
                mActionType = "";
                String[] actions = getResources().getStringArray(R.array.multi_action);
                dialog = SimpleDialogFragment.newInstance(R.string.select_action, -1, -1,
                        -1, -1, MULTI_ACTION_DIALOG_ID, actions);
                break;
            case SEARCH_ID:
                // Prefills the search dialog with the current accounts, category, currency, status
                // and sort. OnSearch receives the result.
                Bundle arguments2 = new Bundle();
                arguments2.putStringArrayList(Common.getIntentName("Search", "account_id"),
                        mRowIds);
                arguments2.putLong(Common.getIntentName("Search", "category_id"), mCategoryId);
                arguments2.putString(Common.getIntentName("Search", "currency_code"), mCurrencyCode);
                arguments2.putString(Common.getIntentName("Search", "status"), mStatus);
                arguments2.putString(Common.getIntentName("Search", "sort"), mSort);
                dialog = SearchFragment.newInstance(arguments2);
                break;

            case CUSTOM_DATE_ERROR_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.custom_date_error_message,
                        R.string.retry, R.string.cancel,
                        -1, CUSTOM_DATE_ERROR_DIALOG_ID, null);
                break;
            case DELETE_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.the_transaction_will_be_deleted, R.string.ok, R.string.cancel, R.drawable.ic_warning, DELETE_DIALOG_ID, null);
                break;
            case SET_STATUS_ID:
                mActionType = "";
                String[] statusList = getResources().getStringArray(R.array.status_action);
                dialog = SimpleDialogFragment.newInstance(R.string.select_action, -1, -1,
                        -1, -1, SET_STATUS_ID, statusList);
                break;

            case PERIOD_DIALOG_ID:

                dialog = SimpleDialogFragment.newInstance(R.string.select_date_range, -1,
                        -1, -1,
                        -1, PERIOD_DIALOG_ID, mReport.getPeriods());
                break;
            case SELECT_ACCOUNT_DIALOG_ID:

                // The new-transaction picker lists accounts in mCurrency's code, while the move
                // picker lists accounts in mCurrencyCode.
                String[] accounts = mDbHelper.getAccountNameListByCurrency(mCurrency.getCurrencyCode());
                dialog = SimpleDialogFragment.newInstance(R.string.select_account, -1, -1,
                        -1,
                        -1, SELECT_ACCOUNT_DIALOG_ID, accounts);
                break;

            case MOVE_TRAN_DIALOG_ID:

                String[] accounts1 = mDbHelper.getAccountNameListByCurrency(mCurrencyCode);
                dialog = SimpleDialogFragment.newInstance(R.string.select_account, -1, -1,
                        -1,
                        -1, MOVE_TRAN_DIALOG_ID, accounts1);
                break;
            case CUSTOM_START_DATE_DIALOG_ID:

                // Both pickers open on the current range bounds. mCalendar is shared and reset
                // before each use.
                mCalendar.setTimeInMillis(startDate);
                dialog = TypeDatePickerDialog.newInstance(CUSTOM_START_DATE_DIALOG_ID, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CUSTOM_END_DATE_DIALOG_ID:

                mCalendar.setTimeInMillis(endDate);
                dialog = TypeDatePickerDialog.newInstance(CUSTOM_END_DATE_DIALOG_ID, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case ACCOUNT_SELECTOR_ID:
                dialog = AccountSelectorDialog.newInstance(mAccountSelector);
                break;
        }

        if (dialog != null) {
            dialog.setTargetFragment(this, id);
            dialog.show(getSupportFragmentManager(), String.valueOf(id));

        }
    }



    private void search() {
        showDialog(SEARCH_ID);
    }

    /**
     * Handles the OK button. The single delete works on mSelectedTranId, the bulk actions run as
     * AsyncTasks over the checked ids with status codes C, U, R or V, and Retry on the date error
     * starts the custom range over from the start date.
     */
    @Override
    public void OnPositiveButtonClick(int id, DialogInterface dialog) {

        switch (id) {

            case DELETE_DIALOG_ID:
                // The message, removeNext, broadcast and sync happen only if the delete reports
                // success.
                if (mDbHelper.deleteTran(mSelectedTranId)) {
                    showDeletedMsg();
                    removeNext();
                    sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
                    SyncHelper.sync(getContext());
                }
                break;
            case ACTION_DIALOG_ID:
                // The checked ids are captured before the task starts. Each task clears the
                // selection and ends action mode when it finishes.
                ArrayList<String> list = getCheckedList();
                if (mActionType.equals(getString(R.string.delete_transactions)))
                    new DeleteAsyncTask(list).execute();
                else if (mActionType.equals(getString(R.string.clear_transactions)))
                    new setStatusAsyncTask(list, "C").execute();
                else if (mActionType.equals(getString(R.string.unclear_transactions)))
                    new setStatusAsyncTask(list, "U").execute();
                else if (mActionType.equals(getString(R.string.reconcile_transactions)))
                    new setStatusAsyncTask(list, "R").execute();
                else if (mActionType.equals(getString(R.string.void_transactions)))
                    new setStatusAsyncTask(list, "V").execute();
                break;
            case CUSTOM_DATE_ERROR_DIALOG_ID:
                showDialog(CUSTOM_START_DATE_DIALOG_ID);
                break;
        }

    }

    /**
     * Only resets mMode to empty. No reload is triggered here, so the change shows up on the next
     * load.
     */
    @Override
    public void OnCancel() {

        mMode = "";

    }

    @Override
    public void OnCancelled(int id, DialogInterface dialog) {

    }

    @Override
    public void OnNegativeButtonClick(int id, DialogInterface dialog) {

    }

    /**
     * Populate report periods when selection changes
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {
        if (mActionMode == null) {
            if (position == 0)
                showDialog(CUSTOM_START_DATE_DIALOG_ID);
            else {
                updateReportingPeriod(position);
                refreshContents();
            }
        }

    }

    /**
     * Update report periods
     */
    public void updateReportPeriod(int position) {
        mReport.updateReportingPeriod(position);
        long dates[] = mReport.getReportingPeriod();
        startDate = dates[0];
        endDate = dates[1];
    }

    /**
     * Also refreshes the custom label and stores the period id the report gives for this position,
     * converted to a Long through its string form.
     */
    public void updateReportingPeriod(int position) {
        updateReportPeriod(position);
        updateReportingPeriodText(position);
        selectedPeriod = Long.parseLong(String.valueOf(mReport
                .getReportingPeriod(position)));
    }

    /**
     * Position 0 writes "<start> <to> <end>(Custom)" into the first spinner label, and any other
     * position restores the generic custom label. The adapter is then notified so the spinner
     * redraws. This needs onViewCreated to have set periods and the spinner.
     */
    protected void updateReportingPeriodText(int position) {
        if (position == 0) {
            periods[0] = Local.getDateString(startDate) + " " + getString(R.string.to) + " " + Local.getDateString(endDate) + "(Custom)";
        } else {
            periods[0] = getString(R.string.custom_date_range);
        }

        ((ArrayAdapter) mDatePeriod.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Needs both custom dates to be set. onDateSetListener calls this only after the end date
     * passes the order check. The dates are read back from the report before the label is updated.
     */
    protected void updateCustomDates() {
        mReport.setReportingPeriod(mCustomStartDate, mCustomEndDate);
        long dates[] = mReport.getReportingPeriod();
        startDate = dates[0];
        endDate = dates[1];
        updateReportingPeriodText(0);
    }

    /**
     * Applies the search dialog's result. An empty status clears the filter, an empty sort falls
     * back to date ascending, and the mode is taken as given. Payee is not read, so mPayee keeps
     * its previous value.
     */
    @Override
    public void OnSearch(Intent intent) {
        List<String> rowId = intent.getExtras().getStringArrayList(
                "account_id");
        long categoryId = intent.getExtras().getLong("category_id");
        String currencyCode = intent.getExtras().getString("currency_code");
        String status = intent.getExtras().getString("status");
        String sort = intent.getExtras().getString("sort");
        String trantype = intent.getExtras().getString("tran_type");
        String keywords = intent.getExtras().getString("keywords");
        String mode = intent.getExtras().getString("mode");

        if (!status.equals("")) {
            mStatus = status;
        } else {
            mStatus = "";
        }

        if (!sort.equals("")) {
            mSort = sort;
        } else {
            mSort = Common.SORT_BY_DATE_ASCENDING;
        }

        if (!mode.equals("")) {
            mMode = mode;
        } else {
            mMode = "";
        }

        // With no type, status, keywords or category, Search mode is dropped, so the next load
        // shows the opening balance header again.
        if (TextUtils.isEmpty(trantype) && TextUtils.isEmpty(status)
                && TextUtils.isEmpty(keywords) && categoryId == 0) {
            mMode = "";
        }
        mTranType = trantype;
        mKeywords = keywords;
        mCategoryId = categoryId;

        // With exactly one account, that account's currency is used. With none or several, the
        // currency code from the dialog is used. updateAccountSelection then reloads.
        if (rowId.size() == 1) {
            mCurrencyCode = mDbHelper.getCurrencyByAccountId(Long
                    .valueOf(rowId.get(0)));
        } else if (rowId.size() > 1) {
            mCurrencyCode = currencyCode;
        } else {
            mCurrencyCode = currencyCode;
        }

        updateAccountSelection(new AccountSelector(mCurrencyCode, rowId));
    }

    @Override
    public void OnListItemClick(int requestCode, DialogInterface dialog, int which) {
        switch (requestCode) {
            // Index 0 of the period list is the custom range, which opens the date pickers. Any
            // other index applies that period directly.
            case PERIOD_DIALOG_ID:
                if (which == 0) {
                    showDialog(CUSTOM_START_DATE_DIALOG_ID);
                } else {
                    updateReportingPeriod(which);
                    refreshContents();
                }
                break;
            // Indices follow the order of R.array.multi_action, which are delete, clear,
            // reconcile, unclear and void, each confirmed through ACTION_DIALOG_ID. Index 5
            // selects all rows without a dialog.
            case MULTI_ACTION_DIALOG_ID:
                if (which == 0) {
                    mActionType = getString(R.string.delete_transactions);
                    showDialog(ACTION_DIALOG_ID);
                } else if (which == 1) {
                    mActionType = getString(R.string.clear_transactions);
                    showDialog(ACTION_DIALOG_ID);
                } else if (which == 2) {
                    mActionType = getString(R.string.reconcile_transactions);
                    showDialog(ACTION_DIALOG_ID);
                } else if (which == 3) {
                    mActionType = getString(R.string.unclear_transactions);
                    showDialog(ACTION_DIALOG_ID);
                } else if (which == 4) {
                    mActionType = getString(R.string.void_transactions);
                    showDialog(ACTION_DIALOG_ID);
                } else if (which == 5) {
                    selectAll();
                }
                break;
            case SET_STATUS_ID:
                // These indices must follow the order of R.array.status_action. The change applies
                // to the tapped transaction in mSelectedTranId.
                if (which == 0) {
                    mDbHelper.updateTranStatusTransact(mSelectedTranId, "C");
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_cleared));
                } else if (which == 1) {
                    mDbHelper.updateTranStatusTransact(mSelectedTranId, "R");
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_reconciled));
                } else if (which == 2) {
                    mDbHelper.updateTranStatusTransact(mSelectedTranId, "U");
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_uncleared));
                } else if (which == 3) {
                    mDbHelper.updateTranStatusTransact(mSelectedTranId, "V");
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_void));
                }
                // Sync, scroll target and reload run after any pick in this list, including an
                // index outside 0 to 3.
                SyncHelper.sync(getContext());
                lastTransactionId = mSelectedTranId;
                refreshContents();
                break;
        }
    }

    @Override
    public void OnListItemClick(int requestCode, DialogInterface dialog, String item) {
        switch (requestCode) {
            case SELECT_ACCOUNT_DIALOG_ID:
                // Creates a transaction in the account whose name was picked, resolved back to an
                // id through the database.
                createTran(mDbHelper.getAccountIdByName(item));
                break;
            case MOVE_TRAN_DIALOG_ID:
                long accountId = mDbHelper.getAccountIdByName(item);
                // Moves the transaction stored in moveTranId, ends action mode if it is active,
                // syncs and reloads.
                mDbHelper.moveTran(moveTranId, accountId);
                Messages.showMsg(getContext(), getString(R.string.this_transaction_has_moved));
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                SyncHelper.sync(getContext());
                refreshContents();
                break;
        }
    }

    /**
     * Custom range entry in two steps. The start date is snapped to the start of its day and the
     * end picker opens. The end date is snapped to the end of its day and checked against the
     * start before the range is applied.
     */
    @Override
    public void onDateSetListener(int requestCode, int dayOfMonth, int monthOfYear,
                                  int year) {
        Calendar calendar = Calendar.getInstance();
        switch (requestCode) {

            case CUSTOM_START_DATE_DIALOG_ID:
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mCustomStartDate = Common.getStartOfDay(calendar);
                showDialog(CUSTOM_END_DATE_DIALOG_ID);

                break;
            case CUSTOM_END_DATE_DIALOG_ID:
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long endOfDay = Common.getEndOfDay(calendar);

                // A negative span from the start to the chosen end opens the error dialog and
                // leaves the range untouched. Its Retry button starts over at the start picker.
                long duration = Common.dateDiffInDays(mCustomStartDate, endOfDay);
                if (duration < 0) {
                    showDialog(CUSTOM_DATE_ERROR_DIALOG_ID);
                } else {
                    mCustomEndDate = endOfDay;
                    updateCustomDates();
                    refreshContents();
                }
        }

    }

    /**
     * Replaces the "[?num_records]" placeholder with the count, so a bulk update of four rows
     * shows "4".
     */
    protected void showOpSuccessMsg(int count) {
        String opSuccessMsg = getString(R.string.mass_operation_successful_message);
        opSuccessMsg = opSuccessMsg.replace("[?num_records]",
                String.valueOf(count));
        Messages.showMsg(getContext(), opSuccessMsg);
    }

    protected void showDeletedMsg() {
        Messages.showDeletedMsg(getContext(), getString(R.string.transaction));
    }

    /**
     * Runs after onViewCreated, so mAdapter and the toolbar views exist when the first load
     * reaches onLoadFinished.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    /**
     * Central dispatcher for quick actions and action-mode menu items. With no rows checked, the
     * action applies at once to transactionId. With rows checked, it is confirmed through
     * ACTION_DIALOG_ID and then runs over the whole selection.
     */
    protected void setAction(int menuId, long transactionId) {

        int selected = mAdapter.getCheckedItemCount();
        switch (menuId) {

            case SET_STATUS_ID:
                showDialog(SET_STATUS_ID);
                break;
            case R.id.delete_transactions:
                // A single delete stores the id in mSelectedTranId and asks for confirmation. The
                // delete itself happens in OnPositiveButtonClick.
                if (selected == 0) {
                    mSelectedTranId = transactionId;
                    showDialog(DELETE_DIALOG_ID);
                } else {
                    mActionType = getString(R.string.delete_transactions);
                    showDialog(ACTION_DIALOG_ID);
                }
                break;
            case R.id.reconcile_transactions:
                if (selected <= 0) {
                    // A single status change writes the code, syncs, and keeps the row in view
                    // through lastTransactionId across the reload.
                    mDbHelper.updateTranStatus(transactionId, "R");
                    SyncHelper.sync(getContext());
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_reconciled));
                    lastTransactionId = transactionId;
                    refreshContents();
                } else {
                    mActionType = getString(R.string.reconcile_transactions);
                    showDialog(ACTION_DIALOG_ID);
                }
                break;

            case R.id.unclear_transactions:
                if (selected <= 0) {
                    mDbHelper.updateTranStatus(transactionId, "U");
                    SyncHelper.sync(getContext());
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_uncleared));
                    lastTransactionId = transactionId;
                    refreshContents();
                } else {
                    mActionType = getString(R.string.unclear_transactions);
                    showDialog(ACTION_DIALOG_ID);
                }
                break;
            case R.id.void_transactions:
                if (selected == 0) {
                    mDbHelper.updateTranStatus(transactionId, "V");
                    SyncHelper.sync(getContext());
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_void));
                    lastTransactionId = transactionId;
                    refreshContents();
                } else {
                    mActionType = getString(R.string.void_transactions);
                    showDialog(ACTION_DIALOG_ID);
                }
                break;

            case R.id.clear_transactions:
                if (selected == 0) {
                    mDbHelper.updateTranStatus(transactionId, "C");
                    SyncHelper.sync(getContext());
                    Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_cleared));
                    lastTransactionId = transactionId;
                    refreshContents();
                } else {
                    mActionType = getString(R.string.clear_transactions);
                    showDialog(ACTION_DIALOG_ID);
                }
                break;

            case R.id.copy_transactions:

                // Split transactions and transfer pairs are refused. Action mode ends and the list
                // reloads either way, and the scroll position is looked up in the data already in
                // the adapter.
                Tran tran = mDbHelper.fetchTranObj(transactionId);
                if (tran.getSplitId() != 0) {
                    Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_copied));
                } else if (mDbHelper.getXferTranPairId(transactionId) != 0L) {
                    Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_copied));
                } else {
                    mDbHelper.copyTran(transactionId);
                    SyncHelper.sync(getContext());
                }
                if (mActionMode != null)
                    mActionMode.finish();
                refreshContents();
                scrollTo(getPosition(transactionId));
                break;

            case R.id.edit:
                editTran(transactionId);
                break;

            case R.id.move_transaction:
                // moveTranId is stored before the checks. Split transactions and transfer pairs
                // are refused, and any other transaction goes to the target-account dialog.
                moveTranId = transactionId;
                Tran mtran = mDbHelper.fetchTranObj(transactionId);
                if (mtran.getSplitId() != 0) {
                    Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_moved));
                } else {
                    long xferTranId = mDbHelper.getXferTranPairId(transactionId);
                    if (xferTranId != 0L) {
                        Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_moved));
                    } else {
                        showDialog(MOVE_TRAN_DIALOG_ID);
                    }
                }
                break;
            case R.id.select_all:
                // Selects all unless every transaction row is already checked. With 3 of 5 checked
                // it selects all, and with 5 of 5 it unselects all.
                if (mAdapter.getCheckedItemCount() == 0 || mAdapter.getTransactionItemCount() == 0 || mAdapter.getCheckedItemCount() != mAdapter.getTransactionItemCount())
                    selectAll();
                else
                    unselectAll();
                break;
            // Opens the project picker with this fragment as target. The chosen project is applied
            // to mSelectedTranId in onActivityResult under PROJECT_ID_REQUEST_CODE.
            case SET_PROJECT_ID:
                ProjectSelectorDialog dialog = ProjectSelectorDialog.newInstance(true);
                dialog.setTargetFragment(this, PROJECT_ID_REQUEST_CODE);
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Translates quick-action grid ids into setAction menu ids. SET_STATUS_ID and SET_PROJECT_ID
     * pass through unchanged, and unknown ids do nothing.
     */
    protected void setQuickAction(int position, long transactionId) {
        switch (position) {
            case EDIT_ID:
                setAction(R.id.edit, transactionId);
                break;
            case DELETE_ID:
                setAction(R.id.delete_transactions, transactionId);
                break;
            case COPY_ID:
                setAction(R.id.copy_transactions, transactionId);
                break;
            case MOVE_ID:
                setAction(R.id.move_transaction, transactionId);
                break;
            case SET_STATUS_ID:
                setAction(SET_STATUS_ID, transactionId);
                break;
            case SET_PROJECT_ID:
                setAction(SET_PROJECT_ID, transactionId);
                break;
            default:

                break;
        }
    }

    protected void updateAccountDisplay() {

        mAccountType.setText(mAccountSelector.getAccountDisplay(getContext()));
    }

    /**
     * Picks the toolbar label from Common.accountBalanceDisplay. A value of 1 shows the final
     * balance, with the currency code when one is set, and other values show today's balance. The
     * colour follows the sign of mCurrentBalance: tablets tint the container, phones tint the
     * value text.
     */
    private void displayAccountInfo() {

        String label;
        if (Common.accountBalanceDisplay == 1) {
            if (TextUtils.isEmpty(mCurrencyCode))
                label = getString(R.string.final_balance);
            else
                label = getString(R.string.sync__final_balance, mCurrencyCode);
        } else
            label = getString(R.string.todays_balance);

        mToolbarTitle.setText(label);

        if (mCurrentBalance < 0) {
            if (isTabletMode())
                mToolbarContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_expense_circle));
            else
                mToolbarValue.setTextColor(ContextCompat.getColor(getContext(), R.color.default_expense_circle));
        } else {
            if (isTabletMode())
                mToolbarContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_income_circle));
            else
                mToolbarValue.setTextColor(ContextCompat.getColor(getContext(), R.color.default_income_circle));
        }
        // Without a category filter the toolbar animates from 0 up to the current balance. With a
        // category filter it shows mTotal instead.
        if (mCategoryId == 0L) {
            AnimationHelper.AnimateIncreasingNumber(mToolbarValue, mCurrency, 0, mCurrentBalance);
        } else {
            // Zero or negative totals are labelled as spent and positive ones as received. A total
            // of -45 shows as spent with the value -45, and 12 shows as received.
            if (mTotal <= 0) {
                mToolbarTitle.setText(getString(R.string.total_spent) + ":");
                AnimationHelper.AnimateIncreasingNumber(mToolbarValue, mCurrency, 0, mTotal);
            } else {
                mToolbarTitle.setText(getString(R.string.total_received) + ":");
                AnimationHelper.AnimateIncreasingNumber(mToolbarValue, mCurrency, 0, mTotal);
            }
        }
    }


    /**
     * Refreshes mCurrencyCode from the first account's row, looks up the category name and
     * computes the balances for the given range. The parameters shadow the fields of the same
     * meaning.
     */
    private void loadAccountInfo(long startDate2, long endDate2) {
        if (mRowIds.size() > 0) {
            Cursor cursor = mDbHelper.fetchAccount(getRowId());
            if(cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        mCurrencyCode = cursor.getString(cursor
                                .getColumnIndex("currency"));
                    }
                }finally {
                    if(cursor != null)
                        cursor.close();
                }
            }
        }

        if (mCategoryId == 0L) {
            mCategoryName = "";
        } else {
            mCategoryName = mDbHelper.getCategoryById(mCategoryId);
        }

        if (mCurrencyCode != null) {
            mInitialBalance = mDbHelper.getStartBalance(mRowIds, mCurrencyCode);
            // The start balance is taken at the end of the day before startDate. For a range
            // starting on the 10th it is the balance at the end of the 9th, which seeds the
            // opening row and the running totals.
            mStartBalance = mDbHelper.getBalance(mRowIds,
                    Common.getEndOfDay(Common.dateAdd(startDate2, -1L)), mCurrencyCode);
            mEndBalance = mDbHelper.getBalance(mRowIds, endDate2,
                    mCurrencyCode);
            mEndBalancePosted = mDbHelper.getPostedBalance(mRowIds, endDate2,
                    mCurrencyCode);
            // Common.accountBalanceDisplay 1 asks getBalance with a date of 0. Other values ask
            // for the balance at the end of today.
            if (Common.accountBalanceDisplay == 1)
                mCurrentBalance = mDbHelper.getBalance(mRowIds,
                        0L, mCurrencyCode);
            else
                mCurrentBalance = mDbHelper.getBalance(mRowIds,
                        Common.getTodayEnd(), mCurrencyCode);
        }
    }


    protected void selectAll() {
        toggleItems(true);
    }

    protected void unselectAll() {
        toggleItems(false);
    }

    /**
     * Flips only the rows whose checked state differs from the target and whose view type is 5.
     * The action mode title is then refreshed with the new count, and its menu is rebuilt.
     */
    private void toggleItems(boolean select) {
        SparseBooleanArray checkedItems = mAdapter.getCheckedItemsPositionsArray();
        int size = mList.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            // only rows of view type 5 (transaction entries) are toggled
            if (checkedItems.get(i) == !select && mAdapter.getItemViewType(i) == 5) {
                mAdapter.setItemChecked(i, select);
            }
        }

        if (mActionMode != null) {
            mActionMode.setTitle(getString(R.string.sync__selected, String.valueOf(mAdapter.getCheckedItemCount())));
            mActionMode.invalidate();
        }
    }

    /**
     * Deletes the checked transactions off the UI thread behind a non-cancellable progress dialog.
     * The orientation is fixed to the current one until the task ends, so a rotation cannot
     * recreate the activity mid-task.
     */
    public class DeleteAsyncTask extends AsyncTask<Void, Void, Integer> {

        private ArrayList<String> checkedList;

        public DeleteAsyncTask(ArrayList<String> checkedList) {
            this.checkedList = checkedList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            showProgress(R.string.delete_transactions_progress);

        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Counts every id attempted, whatever deleteTran returns, and the success message
            // reports that number.
            int count = 0;
            //delete items
            for (int i = 0; i < checkedList.size(); i++) {
                long id = Long.valueOf(checkedList.get(i));
                mDbHelper.deleteTran(id);
                count++;
            }

            return count;
        }

        @Override
        protected void onPostExecute(final Integer integer) {
            super.onPostExecute(integer);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            hideProgress();

            mAdapter.clearSelections();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            showOpSuccessMsg(integer);
            // Clears the selection and ends action mode before the reload, so the new data does
            // not restart action mode in onLoadFinished.
            sendMessage(REQUEST_REFRESH_DATA);
        }
    }

    /**
     * Requires a preceding showProgress call, which creates the dialog.
     */
    private void hideProgress() {
        mProgressDialog.dismiss();
    }

    /**
     * Creates a new indeterminate, non-cancellable dialog on each call, replacing the reference
     * kept in mProgressDialog.
     */
    private void showProgress(int message) {

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(null);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(message));
        mProgressDialog.show();
    }

    /**
     * Same flow as DeleteAsyncTask, but writes one status code to every checked id. The last id
     * processed becomes the scroll target after the reload.
     */
    public class setStatusAsyncTask extends AsyncTask<Void, Void, Integer> {

        private ArrayList<String> checkedList;
        private String status;
        private long lastId;

        public setStatusAsyncTask(ArrayList<String> checkedList, String status) {
            this.checkedList = checkedList;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            showProgress(R.string.update_transactions_progress);

        }

        @Override
        protected Integer doInBackground(Void... voids) {

            int count = 0;
            for (int i = 0; i < checkedList.size(); i++) {
                long id = Long.valueOf(checkedList.get(i));
                mDbHelper.updateTranStatusTransact(id, status);
                lastId = id;
                count++;
            }

            return count;
        }

        @Override
        protected void onPostExecute(final Integer integer) {
            super.onPostExecute(integer);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            hideProgress();

            mAdapter.clearSelections();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            showOpSuccessMsg(integer);
            removeNext();
            lastTransactionId = lastId;
            refreshContents();
        }
    }

    /**
     * Stops broadcast updates while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcast(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        // Re-registers the update receiver. On a build without the full version, and when the ads
        // manager allows it, it asks the host activity, cast to StartPageActivity, to show an
        // interstitial.
        super.onResume();
        registerBroadcast();

        if (!LicenseMgr.isAppFullVersion(getContext()) && AdsManager.getInstance(getContext()).shouldStartAds() && getActivity() != null) {

            ((StartPageActivity) getActivity()).displayInterstitialInternal();

        }
    }

    /**
     * Saves the accounts, range, period, category, currency, pending action and repeat id, plus
     * the adapter's state. onViewCreated hands that state back to the adapter.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(Common.getIntentName(IntentName,
                "account_id"), mRowIds);
        outState.putLong(Common.getIntentName(IntentName, "start_date"),
                startDate);
        outState.putLong(Common.getIntentName(IntentName, "end_date"), endDate);
        outState.putLong(Common.getIntentName(IntentName, "period"),
                selectedPeriod);
        outState.putLong(Common.getIntentName(IntentName, "category_id"),
                mCategoryId);
        outState.putString(Common.getIntentName(IntentName, "currency_code"), mCurrencyCode);
        outState.putString(Common.getIntentName(IntentName, "action_type"), mActionType);
        outState.putLong(Common.getIntentName(IntentName,
                "repeat_id"), mRepeatId);

        if (mAdapter != null)
            mAdapter.saveInstanceState(outState);
    }

    /**
     * Inflates the layout and binds the ButterKnife fields. On API 21 and later the separator view
     * is hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_transaction_list, container, false);

        unbinder = ButterKnife.bind(this, view);

        View separator = view.findViewById(R.id.elevation);
        if (separator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            separator.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Finishing action mode before unbind lets onDestroyActionMode re-enable the spinner and
     * account view and clear the adapter selection while those fields are still bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActionMode != null) {
            mActionMode.finish();
        }
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {


        // The tapped row's id is kept in mSelectedTranId for the quick action grid, dialogs and project
        // picker that follow.
        mSelectedTranId = entries.get(position).getItemId();

        // In action mode a tap toggles the row's check and refreshes the menu. Otherwise it opens
        // the quick-action grid anchored on the tapped row.
        if (mActionMode != null) {
            mAdapter.toggleSelection(position);
            mActionMode.invalidate();
        } else {
            showQuickAction(view);
        }

    }

    /**
     * Sets up the balance toolbar for phone or tablet, the period spinner, quick actions, button
     * listeners and the list. The adapter starts with no rows, and the first rows arrive in
     * onLoadFinished.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isTabletMode()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View customView = inflater.inflate(R.layout.toolbar_label_with_title, null);
            mToolbarTitle = customView.findViewById(R.id.toolbar_balance_label);
            mToolbarValue = customView.findViewById(R.id.toolbar_balance_value);
            mToolbarTitle.setSelected(true);

            getSupportActionBar().setCustomView(customView);
        } else {
            mToolbarContainer  = view.findViewById(R.id.total_balance_container);
            mToolbarTitle = view.findViewById(R.id.toolbar_balance_label);
            mToolbarValue = view.findViewById(R.id.toolbar_balance_value);

            mToolbarContainer.setVisibility(View.VISIBLE);
        }

        periods = mReport.getPeriods();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, periods);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mDatePeriod.setAdapter(adapter);
        // The spinner listener is attached through a message rather than here, so it is set after
        // this method has called setSelection.
        sendMessage(REQUEST_SET_LISTENER);

        mDatePeriod.setSelection(Report.getPeriodPosition(selectedPeriod
                .intValue()));

        // When selectedPeriod is 18, label 0 is rewritten to show the current range as a custom
        // range.
        if (selectedPeriod.intValue() == 18) {
            updateReportingPeriodText(0);
        }

        prepareQuickActions();

        if (fab != null)
            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    createTran();

                }
            });

        if (mSearchButton != null)
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });

        updateAccountSelection();

        mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mList.addItemDecoration(getDividerDecorator());
        mList.setEmptyView(mEmpty);

        // Created with an empty list and wrapped in a slide-in animation adapter.
        // setFirstOnly(true) makes each item animate only the first time it is shown.
        mAdapter = new TransactionRecyclerAdapter(getContext(), mCurrency, mRunningTotal, mMode, mRowIds, mCategoryId, Collections.EMPTY_LIST, this);

        AnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(mAdapter);
        animationAdapter.setFirstOnly(true);
        mList.setAdapter(animationAdapter);
        // Restores the checked rows. onLoadFinished then restarts action mode when the restored
        // count is above zero.
        mAdapter.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Defaults to the last row. If lastTransactionId is found, that row is used and the id is
     * cleared. If it is not found, the id is kept for the next load. With 40 rows and the id at 12
     * the result is 12, and with no id it is 39.
     */
    private int getAdapterPosition() {
        if (mAdapter == null)
            return 0;

        int position = mAdapter.getItemCount() - 1;

        if (lastTransactionId != 0) {
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                if (mAdapter.getItemId(i) == lastTransactionId) {
                    position = i;
                    lastTransactionId = 0;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Builds the list divider with margins and visibility chosen per row view type.
     */
    private HorizontalDividerItemDecoration getDividerDecorator() {

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());

        final int extraLeftDividerMiniPadding = getResources().getDimensionPixelSize(R.dimen.extra_left_divider_mini_padding);
        final int extraRightDividerPadding = getResources().getDimensionPixelSize(R.dimen.extra_right_divider_padding);

        builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
            @Override
            public int dividerLeftMargin(int position, RecyclerView parent) {
                if (position == -1)
                    return extraRightDividerPadding;

                int viewType = parent.getAdapter().getItemViewType(position);
                final int itemCount = parent.getAdapter().getItemCount();
                // True for the row at itemCount - 2, the one just above the final row. Its divider
                // gets the plain right-side padding even when it is a type-5 row.
                boolean isLast = position + 1 == itemCount - 1;

                // rows of view type 5 get the wider left margin, except the last one
                if (isLast && viewType == 5)
                    return extraRightDividerPadding;
                else if (viewType == 5)
                    return extraLeftDividerMiniPadding;


                return extraRightDividerPadding;
            }

            @Override
            public int dividerRightMargin(int i, RecyclerView recyclerView) {
                return extraRightDividerPadding;
            }
        });

        builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                if (position == -1)
                    return false;

                int viewType = parent.getAdapter().getItemViewType(position);
                final int itemCount = parent.getAdapter().getItemCount();
                // True for any position that has a following row.
                boolean isSecondToLast = position + 1 <= itemCount - 1;

                if (isSecondToLast) {
                    int nextViewType = parent.getAdapter().getItemViewType(position + 1);
                    // A type-5 row followed by a row of any type other than 5, 3 or 7 gets no
                    // divider.
                    if (viewType == 5 && (nextViewType != 5 &&
                            nextViewType != 3 && nextViewType != 7)) {
                        return true;
                    }
                }

                // Rows of types 0, 1, 2, 4, 6 and 12 never show a divider below them.
                return viewType == 0 || viewType == 1 ||
                        viewType == 2 || viewType == 4 ||
                        viewType == 6 || viewType == 12;
            }
        });

        return builder.build();
    }

    /**
     * The id, title and icon arrays are parallel and must keep the same order and length. Grid
     * clicks arrive as the ids in qaId.
     */
    public void prepareQuickActions() {

        int[] qaId = {EDIT_ID, DELETE_ID, COPY_ID, MOVE_ID, SET_STATUS_ID, SET_PROJECT_ID};

        int[] qaTitle = {R.string.view_edit_transaction, R.string.delete_transaction, R.string.copy_transaction, R.string.menu_move_transaction,
                R.string.set_new_status, R.string.set_project};

        int[] qaIcons = {R.drawable.btn_action_edit, R.drawable.btn_action_delete, R.drawable.btn_action_transfer,  R.drawable.btn_action_move,
                R.drawable.btn_action_status, R.drawable.btn_action_ongoing};

        mQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(), qaId, qaTitle, qaIcons);
        mQuickAction
                .setOnActionItemClickListener(new QuickActionGrid.OnGridActionItemClickListener() {


                    @Override
                    public void onItemClick(QuickActionGrid mQuickAction, int pos, int actionId) {
                        // The action applies to mSelectedTranId, set by onItemClick before the grid is
                        // shown.
                        setQuickAction(actionId, mSelectedTranId);
                    }


                    @Override
                    public void onItemClickAsDefault(QuickActionGrid quickActionGrid, int pos, int actionId) {

                    }


                    @Override
                    public void onClearDefaultAction(QuickActionGrid quickActionGrid) {

                    }
                });
    }


    public void showQuickAction(View anchorView) {
        mQuickAction.show(anchorView);
    }

    /**
     * Drives multi-select. Creating the mode disables the account and period controls, and
     * destroying it re-enables them, returns the adapter to single choice, clears the checks and
     * nulls mActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            // Menu actions receive the id of the first checked row. setAction then decides between
            // the single and bulk paths from the checked count.
            long transactionId = getSelectedId();
            setAction(item.getItemId(),transactionId);

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            if (mAccountType != null)
                mAccountType.setEnabled(false);
            if (mDatePeriod != null)
                mDatePeriod.setEnabled(false);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            if (mAccountType != null)
                mAccountType.setEnabled(true);
            if (mDatePeriod != null)
                mDatePeriod.setEnabled(true);


            mAdapter.setChoiceModeSingle();
            mAdapter.clearSelections();
            mActionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // The title shows the checked count and the subtitle the total of the checked
            // transactions. Any exception while building the total is printed and leaves the
            // subtitle unchanged, so the menu is still built.
            int selected = mAdapter.getCheckedItemCount();

            actionMode.setTitle(getString(R.string.sync__selected, String.valueOf(selected)));
            try {
                String totalText = getString(R.string.total) + ": ";
                totalText += mCurrency.formatAmount(getTotalByIds());
                actionMode.setSubtitle(totalText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            menu.clear();

            // More than one checked row inflates the multiple-selection menu, and one or none
            // inflates the single-row menu.
            if (selected > 1) {
                getMenuInflater().inflate(R.menu.transaction__list_menu_multiple, menu);
            } else
                getMenuInflater().inflate(R.menu.transaction__list_menu, menu);
            return true;
        }
    };

    /**
     * Joins the checked ids with commas, so ids 4, 9 and 15 become "4,9,15", and asks the database
     * for their total. With nothing checked it returns 0 without a query.
     */
    private double getTotalByIds() {
        long[] ids = mAdapter.getCheckedItemsIds();

        double total = 0;

        if (ids.length > 0) {
            StringBuffer idBuffer = new StringBuffer();
            for (int i = 0; i < ids.length; i++) {
                if (i != ids.length - 1)
                    idBuffer.append(ids[i] + ",");
                else
                    idBuffer.append(ids[i]);
            }

            total = mDbHelper.getTotalExpenseByTransactionIds(idBuffer.toString());
        }

        return total;
    }

    /**
     * Id of the first checked position, or -1 when nothing is checked.
     */
    private long getSelectedId() {
        List<Integer> list = mAdapter.getCheckedItemsPositions();
        if (list.size() > 0) {
            return mAdapter.getItemId(list.get(0));
        } else
            return -1;
    }

    @Override
    public boolean onMenuItemClicked(CardType cardType, @IdRes int id) {
        return false;
    }

    /**
     * A tap on a section icon opens the search dialog.
     */
    @Override
    public void onItemClick(View view) {
        if (view.getId() == R.id.section_icon) {
            search();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The first long press checks the row and starts action mode. Later long presses while it
        // is active are consumed without changing anything.
        if (mActionMode == null) {
            mAdapter.setItemChecked(position, true);
            mActionMode = ((AppCompatActivity) getSupportActivity()).startSupportActionMode(mActionModeCallback);
            mAdapter.setChoiceModeMultiple();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {


            case INSERT_ID:
                createTran();
                break;

            // Menu id PERIOD_ID opens the dialog with id 0, which is PERIOD_DIALOG_ID.
            case PERIOD_ID:
                showDialog(0);
                break;

            case R.id.add:
                createTran();
                break;

            case R.id.search:
                search();
                break;

            default:
                super.onOptionsItemSelected(menuItem);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void createTran() {
        // With exactly one account selected, the transaction is created there directly. With none
        // or several, the user picks an account of the current currency first.
        if (mRowIds.size() == 1) {
            createTran(getRowId());
        } else {
            showDialog(SELECT_ACCOUNT_DIALOG_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The options menu is added only on phones.
        if (!isTabletMode())
            inflater.inflate(R.menu.transaction_list_menu, menu);

    }

    /**
     * Opens the editor preset with the target account and the current category filter, under the
     * ACTIVITY_CREATE request code.
     */
    private void createTran(long accountId) {
        Intent tranI = new Intent(getContext(), RunActivity.class);
        tranI.putExtra(Common.getIntentName("TranEdit", "account_id"), accountId);
        tranI.putExtra(Common.getIntentName("TranEdit", "category_id"), mCategoryId);
        if (isDEBUG)
            addFragment(TranEditFragment.newInstance(tranI.getExtras()), ACTIVITY_CREATE);
        else
            startActivityForResult(tranI, ACTIVITY_CREATE);
    }


    /**
     * Replaces the selector, currency code, account ids and currency object together, updates the
     * account label and reloads. The ids are copied into a new list, so later changes to mRowIds
     * do not touch the selector's list.
     */
    private void updateAccountSelection(AccountSelector accountSelector) {
        mAccountSelector = accountSelector;
        mCurrencyCode = accountSelector.getCurrency();
        mRowIds = new ArrayList<>(mAccountSelector.getAccountIds());
        mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
        updateAccountDisplay();
        refreshContents();
    }

    /**
     * Refreshes only the account label. It does not reload.
     */
    private void updateAccountSelection() {
        updateAccountDisplay();
    }

    /**
     * Tapping the account label opens the account selector. Its result comes back through
     * onActivityResult under ACCOUNT_SELECTOR_ID.
     */
    @OnClick(R.id.account_type)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.account_type:
                showDialog(ACCOUNT_SELECTOR_ID);
                break;
        }
    }

    /**
     * Turns the checked ids into strings for the bulk tasks, which parse them back with
     * Long.valueOf.
     */
    private ArrayList<String> getCheckedList() {
        long[] longIds = mAdapter.getCheckedItemsIds();
        ArrayList<String> strIds = new ArrayList<String>();
        for (int i = 0; i < longIds.length; i++) {
            strIds.add(String.valueOf(longIds[i]));
        }
        return strIds;
    }

}
