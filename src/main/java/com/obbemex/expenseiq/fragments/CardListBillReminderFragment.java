/*
 * Shows bill reminders as cards in one of two views: unpaid (overdue plus upcoming) or paid.
 * onCreate reads the category, report type and selected reminder id from the arguments or the
 * saved state, then starts a loader. BillCursorLoader builds the header cards for the current
 * report type. onLoadFinished then refreshes the totals, the title, the card callbacks and the
 * list adapter. Tapping a card runs the saved default quick action or opens the quick-action
 * popup, and each chosen action edits, deletes or marks the bill paid. Every action ends by
 * restarting the loader, which rebuilds the screen from mReportType.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenix.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.ActionConstants;
import com.obbemex.expenseiq.dialogs.MarkPaidDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.AnimationHelper;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.ncards.AtomicCardAdapter;
import com.obbemex.expenseiq.ncards.BillReminderCard;
import com.obbemex.expenseiq.ncards.Card;

import java.util.ArrayList;

import net.londatiga.android.QuickActionClear;

/**
 * Receives callbacks from the card loader, the mark-paid dialog and the simple dialogs. Each path
 * that changes data ends in restartLoader, so the list and totals are always rebuilt from the
 * database rather than patched in place.
 */
public class CardListBillReminderFragment extends CVCompatFragment implements LoaderManager.LoaderCallbacks<ArrayList<Card>>,
        MarkPaidDialogFragment.MarkPaidCallbacks,
        SimpleDialogFragment.SimpleDialogCallbacks {

    /**
     * Id of the reminder last clicked or long-clicked. Every quick action (edit, mark paid and
     * delete) acts on it, and it is saved in onSaveInstanceState so a pending delete confirmation
     * still knows its target after recreation.
     */
    private long mDeleteId;
    private int count = 1;
    /**
     * Counts spinner selection callbacks; both spinners share it. It starts at 1 and MAX is 1, so
     * the first callback sees 1, fails the "> MAX" test and leaves the report type alone. Every
     * later callback sees 2 or more and switches the view.
     */
    private int typeCount = 1;
    /**
     * 0 (REPORT_TYPE_UNPAID) or 1 (REPORT_TYPE_PAID). It drives the title, the totals, the
     * quick-action items, which default-action key is used and what the loader builds.
     */
    private long mReportType;
    /**
     * Account id looked up from the name picked in the payment-account list dialog.
     */
    private long markPaidAccountId;
    private ListView mList;
    private ImageView mAddButton;
    /**
     * Defaults to 0 when absent from the bundle. Only a nonzero id causes a category name lookup
     * in loadAccountInfo.
     */
    private Long mCategoryId;
    private DbAdapter billMgr;
    /**
     * Kept as a field because the Runnable posted in displayAccountInfo reads it later, on the
     * view's message queue.
     */
    private double mTotal;
    private String mTitle;
    private String mCategoryName = "";
    private QuickActionClear mQuickAction;
    private Spinner mTypeSpinner;
    private Spinner mTypeSpinnerToolbar;

    private TextView mValueTextView;
    private TextView mLabelTextView;
    private LinearLayout mContainer;
    private TextView mBillCount;
    private Drawable mNoteIcon;
    private Drawable mRepeatIcon;
    private Drawable mPhotoIcon;
    /**
     * Prefix passed to Common.getIntentName to build every bundle key this fragment reads and
     * writes. onCreate assigns it before any key is built.
     */
    private String IntentName;

    private final static int MAX = 1;

    /**
     * Quick-action item ids, offset from Menu.FIRST. setAction matches EDIT_ID, DELETE_ID and
     * MARK_PAID_ID, and these values are what ActionConstants stores as the default action.
     */
    public final static int USER_SETTINGS_ID = Menu.FIRST + 8;
    public final static int EDIT_ID = Menu.FIRST + 7;
    public static final int MANAGE_BUDGETS_ID = Menu.FIRST + 9;
    public static final int CHARTS_ID = Menu.FIRST + 5;
    public final static int MARK_PAID_ID = Menu.FIRST + 6;
    public final static int PERIOD_ID = Menu.FIRST + 3;
    public final static int CREATE_ID = Menu.FIRST + 0;
    public final static int DELETE_ID = Menu.FIRST + 1;
    public final static int MANAGE_CATEGORIES_ID = Menu.FIRST + 4;
    public final static int ACCOUNTS_ID = Menu.FIRST + 2;

    /**
     * Dialog ids, set as the target request code and passed back to the dialog callbacks as
     * aDialogId. showDialog builds a dialog only for DELETE_DIALOG_ID and
     * MARK_PAID_ACCOUNT_DIALOG_ID; any other id falls through with dialog still null and nothing
     * is shown.
     */
    public static final int PERIOD_DIALOG_ID = 0;
    public static final int CHARTS_DIALOG_ID = 1;
    public final static int DELETE_DIALOG_ID = 4;
    public final static int MARK_PAID_ACCOUNT_DIALOG_ID = 2;
    public static final int MARK_PAID_DATE_DIALOG_ID = 3;

    /**
     * Request codes given to startActivityForResult or addFragment. onActivityResult checks
     * ACTIVITY_CREATE and ACTIVITY_EDIT.
     */
    public static final int ACTIVITY_CREATE = 0;
    public static final int ACTIVITY_EDIT = 1;
    public static final int ACTIVITY_USER_SETTINGS = 2;
    public static final int ACTIVITY_MARK_PAID = 3;
    public final static String REMINDER_ADD_ACTION = "com.obbemex.expenseiq.action.add";


    public static final int REMINDER_LOADER_ID = 10001;

    /**
     * REPORT_TYPE_UNPAID and REPORT_TYPE_PAID are values of mReportType and match spinner
     * positions 0 and 1. The *_ID values go only to the BillReminderCard constructor to pick a
     * card's group. The two sets are used in separate places, so their equal numbers (0 and 1)
     * never meet in one comparison.
     */
    public static final long REPORT_TYPE_UNPAID = 0;
    public static final long REPORT_TYPE_OVERDUE_ID = 1;
    public static final long REPORT_TYPE_PENDING_ID = 0;
    public static final long REPORT_TYPE_PAID = 1;
    public static final long REPORT_TYPE_PAID_ID = 2;

    /**
     * When true, create, edit and mark-paid open in-app fragments or dialogs. When false, they
     * start RunActivity for a result instead.
     */
    public boolean isDEBUG = true;

    /**
     * The arguments are read directly in onCreate whenever there is no saved state, so a first
     * creation needs a non-null bundle.
     */
    public static CardListBillReminderFragment newInstance(Bundle args) {
        CardListBillReminderFragment fragment = new CardListBillReminderFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate and before any key lookup, because every
        // Common.getIntentName call below depends on it.
        IntentName = "BillReminderList";
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        billMgr = DbAdapter.get(getActivity());
        mTitle = getString(R.string.bills_reminder);

        Bundle bundle;

        // The create flag is honoured only on a fresh start. After recreation the values come from
        // the saved state, so the create screen is not opened a second time.
        if (savedInstanceState == null) {
            bundle = getArguments();

            boolean create = bundle.getBoolean("com.obbemex.expenseiq.fragments.action.create",false);

            if (create)
                createReminder();

        } else {
            bundle = savedInstanceState;
        }

        // Missing keys default to 0, which means no category, the unpaid view, and no selected
        // reminder.
        mCategoryId = bundle.getLong(Common.getIntentName(IntentName, "category_id"), 0);
        mReportType = bundle.getLong(Common.getIntentName(IntentName, "report_type"), 0);
        mDeleteId = bundle.getLong(Common.getIntentName(IntentName, "delete_id"), 0);

        // initLoader reuses an existing loader with this id across configuration changes. Results
        // arrive in onLoadFinished.
        getLoaderManager().initLoader(REMINDER_LOADER_ID, null, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_bill_list, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Maps mReportType to a spinner position. A type other than paid lands on position 0. Both
     * spinners are set so they agree. When the selection really changes, the listener restarts the
     * loader, as long as the initial callback has already been used up.
     */
    private void selectReport() {
        int position = 0;

        if (mReportType == REPORT_TYPE_UNPAID) {
            position = 0;
        } else if (mReportType == REPORT_TYPE_PAID) {
            position = 1;
        }

        if (mTypeSpinner != null)
            mTypeSpinner.setSelection(position);

        if (mTypeSpinnerToolbar != null)
            mTypeSpinnerToolbar.setSelection(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViewById is the one used by the fragment template. Views absent from the current
        // layout come back null, which is why mAddButton and mTypeSpinner are null-checked below.
        mList = (ListView) findViewById(R.id.card_list);

        mLabelTextView = (TextView) findViewById(R.id.total_label);
        mValueTextView = (TextView) findViewById(R.id.total_value);
        mContainer = (LinearLayout)findViewById(R.id.container);
        mBillCount = (TextView)findViewById(R.id.no_of_bill);
        mAddButton = (ImageView)findViewById(R.id.caction_add);
        mTypeSpinner = (Spinner)findViewById(R.id.caction_bill_type);

        mNoteIcon = getActivity().getResources().getDrawable(R.drawable.ic_small_note);
        mRepeatIcon = getActivity().getResources().getDrawable(R.drawable.ic_small_reload);
        mPhotoIcon = getActivity().getResources().getDrawable(R.drawable.ic_small_photo);

        // Each drawable's bounds are set to its intrinsic size, because a Drawable draws only
        // inside bounds given to it explicitly.
        mNoteIcon.setBounds(0, 0, mNoteIcon.getIntrinsicWidth(), mNoteIcon.getIntrinsicHeight());
        mRepeatIcon.setBounds(0, 0, mRepeatIcon.getIntrinsicWidth(), mRepeatIcon.getIntrinsicHeight());
        mPhotoIcon.setBounds(0, 0, mPhotoIcon.getIntrinsicWidth(), mPhotoIcon.getIntrinsicHeight());

        // Fills mTitle before onResume calls setTitle.
        loadAccountInfo();

        // Some layouts have no add button. In that case onCreateOptionsMenu adds an add item to
        // the menu instead.
        if (mAddButton != null)
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createReminder();
                }
            });

        // On phones the type spinner is inflated into the action bar's custom view, filling the
        // bar.
        if (!isTabletMode()) {
            mTypeSpinnerToolbar = (Spinner) getLayoutInflater().inflate(R.layout.bill_type_spinner, null);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(mTypeSpinnerToolbar, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));

        }

        // One adapter built from R.array.reminder_type is shared by both spinners. Its positions 0
        // and 1 must stay in the order onItemSelected expects: unpaid, then paid.
        if (mTypeSpinner != null || mTypeSpinnerToolbar != null) {
            ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.reminder_type,
                    R.layout.em_simple_spinner_item_white_text);
            mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            if (mTypeSpinner != null) {
                mTypeSpinner.setAdapter(mAdapter);
                mTypeSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
            }

            if (mTypeSpinnerToolbar != null) {
                mTypeSpinnerToolbar.setAdapter(mAdapter);
                mTypeSpinnerToolbar.setOnItemSelectedListener(mOnItemSelectedListener);
            }

            selectReport();
        }

        // Built only after mReportType is known, because the paid view offers a different set of
        // actions.
        prepareQuickAction();

        // Runs on first creation only, so rotation does not reopen these. A nonzero bill_id
        // argument starts the mark-paid flow for that reminder right away. Otherwise, in tablet
        // mode, an overview fragment is added next to the list.
        if (savedInstanceState == null && getArguments() != null) {
            Bundle bundle = getArguments();
            long billId = bundle.getLong(Common.getIntentName(IntentName, "bill_id"), 0);
            if (billId != 0) {
                markAsPaid(billId);
            } else if (ScreenUtils.isTabletMode(getContext())) {
                addFragment(CardOverviewFragment.newInstance());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the add action to the menu only when the layout has no add button, so the two never
        // appear together.
        if (mAddButton == null) {
            inflater.inflate(R.menu.bill_reminder__add_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.date:
                showDialog(PERIOD_DIALOG_ID);
                break;
            case R.id.add:
                createReminder();
                break;
        }
        // The super result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }



    /**
     * The three arrays are parallel: index i of each gives one item's id, text and icon. For
     * example, in the unpaid view index 1 is MARK_PAID_ID, "mark as paid" and ic_mark_paid. The
     * paid view leaves out mark-as-paid. The popup is rebuilt after every load because the report
     * type may have changed.
     */
    private void prepareQuickAction() {
        int[] aIds, aTexts, aDrawables;

        if (mReportType == REPORT_TYPE_PAID) {
            aIds = new int[]{EDIT_ID, DELETE_ID};
            aTexts = new int[]{R.string.view_edit_reminder, R.string.delete_reminder};
            aDrawables = new int[]{R.drawable.ic_edit, R.drawable.ic_delete_light};
        } else {
            aIds = new int[]{EDIT_ID, MARK_PAID_ID, DELETE_ID,};
            aTexts = new int[]{R.string.view_edit_reminder, R.string.mark_as_paid, R.string.delete_reminder,};
            aDrawables = new int[]{R.drawable.ic_edit, R.drawable.ic_mark_paid, R.drawable.ic_delete_light};
        }

        mQuickAction = QuickActionHelper.getClear(R.string.set_as_default, R.string.clear_default_action,
                getContext(), aIds, aTexts, aDrawables);
        mQuickAction.setOnActionItemClickListener(mOnActionItemClickListener);
    }

    /**
     * Dispatches a quick action on reminder id. Delete only records the id and asks for
     * confirmation; OnPositiveButtonClick does the actual deletion.
     */
    protected void setAction(int actionId, long id) {

        if (id == 0)
            Toast.makeText(getContext(), "Invalid Id", Toast.LENGTH_SHORT).show();

        switch (actionId) {
            case EDIT_ID:
                editReminder(id);
                break;
            case DELETE_ID:
                mDeleteId = id;
                showDialog(DELETE_DIALOG_ID);
                break;
            case MARK_PAID_ID:
                markAsPaid(id);
                // Reloads once right after the mark-paid flow opens. OnMarkPaid reloads again when
                // the dialog reports a payment.
                restartLoader();
                break;
        }
    }

    /**
     * The Intent is used only on the non-debug path. The debug path opens an empty edit fragment
     * with ACTIVITY_CREATE as its request code.
     */
    private void createReminder() {
        Intent intent = new Intent(getContext(), RunActivity.class);

        if (isDEBUG)
            addFragment(BillReminderEditFragment.newInstance(new Bundle()), ACTIVITY_CREATE);
        else
            startActivityForResult(intent, ACTIVITY_CREATE);
    }

    /**
     * Handles results from the create and edit screens. For edits, the "result" extra holds
     * "Updated", "Deleted" or "Mark Paid".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ACTIVITY_CREATE:
                if (resultCode == Activity.RESULT_OK) {
                    Messages.showCreatedMsg(getContext(), getString(R.string.reminder));
                    restartLoader();
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    String result = intent.getExtras().getString("result");
                    if (result.equals("Updated")) {
                        Messages.showUpdatedMsg(getContext(), getString(R.string.reminder));
                        restartLoader();
                    }
                    if (result.equals("Deleted")) {
                        Messages.showDeletedMsg(getContext(), getString(R.string.reminder));
                        restartLoader();
                    }
                    // Switches to the paid view through selectReport. The spinner change that
                    // follows does the reload, so restartLoader is not called here.
                    if (result.equals("Mark Paid")) {
                        mReportType = REPORT_TYPE_PAID;
                        selectReport();
                    }
                }
                break;
        }
    }

    /**
     * Sets the title from the report type; any other type keeps the previous title. The category
     * name is fetched only when a category id is set.
     */
    private void loadAccountInfo() {
        if (mReportType == REPORT_TYPE_PAID) {
            mTitle = getString(R.string.paid_bills);
        } else if (mReportType == REPORT_TYPE_UNPAID) {
            mTitle = getString(R.string.upcoming_bills);
        }

        if (mCategoryId != 0) {
            mCategoryName = billMgr.getCategoryById(mCategoryId);
        }
    }

    /**
     * Recomputes the totals from the database on every load. In the unpaid view the total is
     * pending plus overdue, so 120.50 pending and 30 overdue show 150.50, and the bill count is
     * overdue plus pending. In the paid view only the paid figures are used.
     */
    private void displayAccountInfo() {
        double totalOverdue = 0, totalPending = 0, totalPaid = 0;

        totalOverdue = billMgr.getTotalOverdue();
        totalPending = billMgr.getTotalPending();
        totalPaid = billMgr.getTotalPaid();

        if (mReportType == REPORT_TYPE_UNPAID) {
            mTotal = totalPending + totalOverdue;

            // The reminder currency is initialised lazily from the database the first time it is
            // needed. Its code is appended to the label, for example "(USD):".
            if (Common.billsReminderCurrency == null) {
                Common.init(billMgr);
            }

            mLabelTextView.setText(getString(R.string.total_payable) + " ("
                    + Common.billsReminderCurrency.getCurrencyCode() + "):");

            int totalBills = billMgr.getNumOverdueBills() + billMgr.getNumPendingBills();
            // A plural string is used for one or more bills; a count of zero shows the no-reminder
            // text instead.
            if (totalBills > 0)
                mBillCount.setText(getContext().getResources().getQuantityString(R.plurals.numberOfBills, totalBills, totalBills));
            else
                mBillCount.setText(R.string.no_bill_reminder);
        } else if (mReportType == REPORT_TYPE_PAID) {
            mTotal = totalPaid;

            if (Common.billsReminderCurrency == null) {
                Common.init(billMgr);
            }

            mLabelTextView.setText(getString(R.string.total_paid) + " ("
                    + Common.billsReminderCurrency.getCurrencyCode() + "):");

            int totalBills = billMgr.getNumPaidBills();
            if (totalBills > 0)
                mBillCount.setText(getContext().getResources().getQuantityString(R.plurals.numberOfBills, totalBills, totalBills));
            else
                mBillCount.setText(R.string.no_bill_reminder);

        }

        // Animates from 0 up to the absolute value of the total, so a total of -40 animates 0 to
        // 40. The work is posted so it runs after the current layout pass.
        if (mTotal >= 0) {
            mValueTextView.setTextColor(Color.WHITE);
            post(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.AnimateIncreasingNumber(mValueTextView, Common.billsReminderCurrency, 0, mTotal);
                }
            });

        } else {
            mValueTextView.setTextColor(Color.WHITE);
            post(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.AnimateIncreasingNumber(mValueTextView, Common.billsReminderCurrency, 0, mTotal * -1);
                }
            });
        }
    }


    /**
     * Sets the fragment as the dialog's target with the id as request code, so the dialog's button
     * and list callbacks come back here with that id. The account list contains only accounts in
     * the reminder currency.
     */
    @Override
    public void showDialog(int id) {
        DialogFragment dialog = null;
        String[] accounts;
        switch (id) {
            case DELETE_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.delete,
                        R.string.the_reminder_will_be_deleted,
                        R.string.ok, R.string.cancel,
                        R.drawable.ic_warning, id, null);
                break;

            case MARK_PAID_ACCOUNT_DIALOG_ID:
                accounts = billMgr.getAccountNameListByCurrency(Common.billsReminderCurrency.getCurrencyCode());
                dialog = SimpleDialogFragment.newInstance(R.string.select_payment_account, -1, -1, -1, -1, id, accounts);
                break;

        }

        if (dialog != null) {
            dialog.setTargetFragment(this, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Writes the same three keys that onCreate reads back when savedInstanceState is non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName(IntentName, "category_id"), mCategoryId);
        outState.putLong(Common.getIntentName(IntentName, "report_type"), mReportType);
        outState.putLong(Common.getIntentName(IntentName, "delete_id"), mDeleteId);
    }

    protected void showDeletedMsg() {
        Messages.showDeletedMsg(getContext(), getString(R.string.reminder));
    }

    /**
     * Puts the reminder id under the BillReminderEdit "_id" key. In debug mode those extras become
     * the edit fragment's arguments.
     */
    protected void editReminder(long id) {
        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("BillReminderEdit", "_id"), id);

        if (isDEBUG)
            addFragment(BillReminderEditFragment.newInstance(i.getExtras()), ACTIVITY_EDIT);
        else
            startActivityForResult(i, ACTIVITY_EDIT);
    }

    protected void showMsg(String message) {
        Messages.showMsg(getContext(), message);
    }

    /**
     * Discards the old loader and creates a new BillCursorLoader that reads the current
     * mReportType. initLoader would keep the old loader and its stale type.
     */
    private void restartLoader() {
        getLoaderManager().restartLoader(REMINDER_LOADER_ID, null, this);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the title every time the fragment returns to the foreground.
        setTitle(mTitle);

        // The host is cast to StartPageActivity, so whenever ads are due this fragment must be
        // hosted by that activity.
        if (AdsManager.getInstance(getContext()).shouldStartAds() && getActivity() != null) {
            ((StartPageActivity) getActivity()).displayInterstitialInternal();
        }
    }



    /**
     * The loader copies mReportType when it is created. Later type changes take effect only
     * through restartLoader.
     */
    @Override
    public Loader<ArrayList<Card>> onCreateLoader(int id, Bundle args) {
        return new BillCursorLoader(getActivity(), mReportType);
    }

    /**
     * Refreshes the header totals and title from the database, then attaches mCallbacks to every
     * card so card clicks come back here. The cast holds because BillCursorLoader creates only
     * BillReminderCard instances.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<Card>> loader, ArrayList<Card> data) {

        loadAccountInfo();
        displayAccountInfo();
        setTitle(mTitle);

        for (Card card : data) {
            BillReminderCard bcard = (BillReminderCard) card;
            bcard.setCallbacks(mCallbacks);
        }

        mList.setAdapter(new AtomicCardAdapter(getContext(), data));
        // Rebuilt because a spinner change may have switched between the paid and unpaid action
        // sets.
        prepareQuickAction();
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Card>> loader) {

    }

    /**
     * A positive answer on the delete dialog deletes the reminder in mDeleteId. The list reloads
     * only if deleteReminder reports success.
     */
    @Override
    public void OnPositiveButtonClick(int aDialogId, DialogInterface aDialog) {
        switch (aDialogId) {
            case DELETE_DIALOG_ID:
                if (billMgr.deleteReminder(mDeleteId)) {
                    showDeletedMsg();
                    restartLoader();
                }
                break;
        }
    }

    @Override
    public void OnNegativeButtonClick(int aDialogId, DialogInterface aDialog) {
    }

    @Override
    public void OnListItemClick(int aDialogId, DialogInterface aDialog, int which) {

    }

    /**
     * Maps the chosen account name back to its id and keeps it, then asks for the date dialog.
     */
    @Override
    public void OnListItemClick(int aDialogId, DialogInterface aDialog, String item) {
        switch (aDialogId) {
            case MARK_PAID_ACCOUNT_DIALOG_ID:
                markPaidAccountId = billMgr.getAccountIdByName(item);
                showDialog(MARK_PAID_DATE_DIALOG_ID);
                break;
        }
    }

    /**
     * Called by MarkPaidDialogFragment through its target; reloads so the paid bill moves out of
     * the unpaid cards.
     */
    @Override
    public void OnMarkPaid() {
        reload(null);
    }

    @Override
    public void OnCancel() {

    }

    @Override
    public void OnCancelled(int aDialogId, DialogInterface aDialod) {

    }

    /**
     * The intent is ignored; any reload request just restarts the loader.
     */
    @Override
    public void reload(Intent intent) {
        restartLoader();
    }

    /**
     * Reads the reminder's category and transfer account. If the cursor is null or empty, both
     * stay 0. An outward-transfer bill can be paid only when another account shares the reminder
     * currency. For example, if transfer account 5 is the only account in that currency, the list
     * of others is empty, the error dialog is shown and nothing is marked. Any other category goes
     * straight to the plain mark-paid flow.
     */
    protected void markAsPaid(long id) {
        Cursor cursor = billMgr.fetchReminder(id);
        long categoryId = 0;
        long transferAccountID = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                categoryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
                transferAccountID = cursor.getLong(cursor.getColumnIndex("ctransfer_account_id"));
            }
            cursor.close();
        }
        String categoryName = billMgr.getCategoryById(categoryId);
        if (categoryName.equals(getString(R.string.transfer_outward))) {
            int numTransferAccounts = billMgr.getOtherAccountNameListByCurrency(transferAccountID, Common.billsReminderCurrency.getCurrencyCode()).length;
            if (numTransferAccounts > 0) {
                markTransferBillAsPaid(id, transferAccountID);
            }
            else {
                SimpleDialogFragment.newInstance(R.string.transfer_error_title, R.string.transfer_error_message, R.string.ok, -1, R.drawable.ic_warning, -1, null).show(getSupportFragmentManager(), "");
            }
        } else {
            markBillAsPaid(id);
        }
    }

    /**
     * Passes the reminder id, its transfer account and a transfer flag under MarkPaid keys. The
     * dialog's target request code is MARK_PAID_DATE_DIALOG_ID, so its callback returns to
     * OnMarkPaid.
     */
    private void markTransferBillAsPaid(long id, long transferAccountId) {
        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), id);
        i.putExtra(Common.getIntentName("MarkPaid", "transfer_account_id"), transferAccountId);
        i.putExtra(Common.getIntentName("MarkPaid", "transfer"), true);
        if (isDEBUG) {
            DialogFragment dialog = MarkPaidDialogFragment.newInstance(i.getExtras());
            dialog.setTargetFragment(this, MARK_PAID_DATE_DIALOG_ID);
            dialog.show(getSupportFragmentManager(), "");
        } else
            startActivityForResult(i, ACTIVITY_MARK_PAID);
    }

    /**
     * Same as the transfer flow but with only the reminder id.
     */
    private void markBillAsPaid(long id) {
        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), id);

        if (isDEBUG) {
            DialogFragment dialog = MarkPaidDialogFragment.newInstance(i.getExtras());
            dialog.setTargetFragment(this, MARK_PAID_DATE_DIALOG_ID);
            dialog.show(getSupportFragmentManager(), "");
        } else
            startActivityForResult(i, ACTIVITY_MARK_PAID);
    }

    /**
     * Every popup action acts on mDeleteId, which the card callback sets before showing the popup.
     */
    private QuickActionClear.OnClearActionItemClickListener mOnActionItemClickListener = new QuickActionClear.OnClearActionItemClickListener() {
        @Override
        public void onItemClick(QuickActionClear source, int pos, int actionId) {
            setAction(actionId, mDeleteId);
        }

        @Override
        public void onItemClickAsDefault(QuickActionClear source, int pos, int actionId) {
            // Saves the action under a key chosen by report type, so the paid and unpaid views
            // keep separate defaults, then runs it at once.
            ActionConstants.checkFirstUsage(getActivity());

            if (mReportType == REPORT_TYPE_PAID) {
                ActionConstants.setDefaultAction(getContext(), "com.obbemex.default_quick_action.bill_reminder.paid", actionId);
            } else {
                ActionConstants.setDefaultAction(getContext(), "com.obbemex.default_quick_action.bill_reminder", actionId);
            }
            setAction(actionId, mDeleteId);
        }

        @Override
        public void onClearDefaultAction(QuickActionClear source) {
            // Clears only the default that belongs to the view currently shown.
            if (mReportType == REPORT_TYPE_PAID) {
                ActionConstants.clearDefaultAction(getContext(), "com.obbemex.default_quick_action.bill_reminder.paid");
            }else {
                ActionConstants.clearDefaultAction(getContext(), "com.obbemex.default_quick_action.bill_reminder");
            }

            Messages.showMsg(getContext(), getString(R.string.default_action_cleared));
        }

    };

    /**
     * Position 0 selects unpaid with the overdue background colour and position 1 selects paid. A
     * reload follows so the cards, totals and quick actions match.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
            // ignore the initial selection callback fired when the spinner is set up
            if (typeCount > MAX) {
                switch (selectedItemPosition) {
                    case 0:
                        mReportType = REPORT_TYPE_UNPAID;
                        mContainer.setBackgroundColor(getResources().getColor(R.color.card_overdue_body));
                        break;
                    case 1:
                        mReportType = REPORT_TYPE_PAID;
                        mContainer.setBackgroundColor(getResources().getColor(R.color.card_paid_body));
                        break;
                }
                restartLoader();
            }

            typeCount++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };


    /**
     * A long click always opens the popup, even when a default exists. A short click runs the
     * saved default for the current view; -1 means no default has been saved, and then the popup
     * opens.
     */
    private BillReminderCard.BillReminderCallbacks mCallbacks = new BillReminderCard.BillReminderCallbacks() {
        @Override
        public void onLongClick(View view, long id) {
            mDeleteId = id;
            mQuickAction.show(view, true);
        }

        @Override
        public void onClick(View view, long id) {
            mDeleteId = id;
            int actionId;

            if (mReportType == REPORT_TYPE_PAID)
                actionId = ActionConstants.getDefaultAction(getContext(), "com.obbemex.default_quick_action.bill_reminder.paid", -1);
            else
                actionId = ActionConstants.getDefaultAction(getContext(), "com.obbemex.default_quick_action.bill_reminder", -1);

            if (actionId != -1) {
                setAction(actionId, id);
            } else {
                mQuickAction.show(view, false);
            }
        }
    };


    /**
     * Static so it keeps no reference to the fragment. It holds its own copy of the report type.
     */
    private static class BillCursorLoader extends DataLoader<ArrayList<Card>> {

        private long mReportType;

        public BillCursorLoader(Context context, long reportType) {
            super(context);
            mReportType = reportType;
        }

        /**
         * In the unpaid view it adds an overdue card only when overdue bills exist, then always
         * adds an upcoming card, giving one or two cards. In the paid view it returns a single
         * paid card. Each card gets its group id and a coloured header.
         */
        @Override
        public ArrayList<Card> loadInBackground() {
            ArrayList<Card> cards = new ArrayList<>();

            if (mReportType == REPORT_TYPE_UNPAID) {

                if (DbAdapter.get(getContext()).getNumOverdueBills() > 0) {

                    BillReminderCard card = new BillReminderCard(getContext(), REPORT_TYPE_OVERDUE_ID);
                    card.setHeaderTitle(getContext().getString(R.string.overdue_bills_capital),
                            getContext().getResources().getColor(R.color.card_overdue_header));
                    cards.add(card);
                }

                BillReminderCard card = new BillReminderCard(getContext(), REPORT_TYPE_PENDING_ID);
                card.setHeaderTitle(getContext().getString(R.string.upcoming_bills_capital),
                        getContext().getResources().getColor(R.color.card_upcoming_header));
                cards.add(card);
            } else {
                BillReminderCard card = new BillReminderCard(getContext(), REPORT_TYPE_PAID_ID);
                card.setHeaderTitle(getContext().getString(R.string.paid_bills_capital),
                        getContext().getResources().getColor(R.color.card_paid_header));
                cards.add(card);
            }

            return cards;
        }
    }


}
