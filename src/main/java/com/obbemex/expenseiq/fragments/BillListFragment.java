/*
 * Shows bill reminders in a tabbed pager under a header total, with an unpaid view (overdue and
 * upcoming tabs) and a paid view chosen by mReportType. onCreate reads the report type, category
 * and delete id from saved state or the arguments, and may queue messages that open the reminder
 * editor or the upcoming tab. onCreateView binds the views and calls load(), which rebuilds the
 * pager, header color, title and total. Spinner choices, reload() and activity results all go
 * through sendMessage into processInternalMessage, which calls load() again. Marking a bill paid
 * starts in markAsPaid, which opens either a transfer or a plain mark-paid dialog targeting this
 * fragment.
 */
package com.obbemex.expenseiq.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.MarkPaidDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.AnimationHelper;
import com.obbemex.expenseiq.helpers.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MarkPaidCallbacks because markBillAsPaid and markTransferBillAsPaid set this fragment
 * as the target of the MarkPaidDialogFragment they show.
 */
public class BillListFragment extends CVCompatFragment implements MarkPaidDialogFragment.MarkPaidCallbacks {

    /**
     * Argument key; when its value equals ACTION_SHOW_UPCOMING, onCreate queues
     * ACTION_SHOW_UPCOMING_ID, which moves the pager to page 1, the upcoming tab in the unpaid
     * view.
     */
    public static final String ACTION = "com.obbemex.expenseiq.bills.action";
    public static final String ACTION_SHOW_UPCOMING = "com.obbemex.expenseiq.bills.action.showupcoming";
    /**
     * Internal message ids dispatched by processInternalMessage; they share one switch with
     * ACTION_FILL_DATA, so they must stay distinct from it.
     */
    private static final int ACTION_SHOW_UPCOMING_ID = 10102;
    private static final int ACTION_CREATE_REMINDER = 997;
    public static final int ACTION_SEND_RELOAD = 998;
    public static final String ACTION_POST_MARK_PAID = "com.obbemex.expenseiq.bills.action.showpaid";

    public static final int ACTION_EDIT_REMINDER = 9999;
    /**
     * The values pair up: REPORT_TYPE_UNPAID and REPORT_TYPE_PENDING_ID are both 0, and
     * REPORT_TYPE_OVERDUE_ID and REPORT_TYPE_PAID are both 1. So spinner position 1 stores
     * REPORT_TYPE_OVERDUE_ID, and load() then takes its paid branch. REPORT_TYPE_PAID_ID (2), like
     * the two _ID values above, is the argument load() passes to BillReminderFragment.newInstance
     * for that tab.
     */
    public static final long REPORT_TYPE_UNPAID = 0;
    public static final long REPORT_TYPE_OVERDUE_ID = 1;
    public static final long REPORT_TYPE_PENDING_ID = 0;
    public static final long REPORT_TYPE_PAID = 1;
    public static final long REPORT_TYPE_PAID_ID = 2;

    /**
     * Request codes used both with startActivityForResult and as the dialog target code;
     * onActivityResult reloads when either comes back.
     */
    public static final int ACTIVITY_CREATE = 0;
    public static final int ACTIVITY_MARK_PAID = 3;

    public static final String REMINDER_ADD_ACTION = "com.obbemex.expenseiq.action.add";
    public static final int REMINDER_LOADER_ID = 10001;
    /**
     * When true, createReminder and the mark-paid methods show in-app fragments or dialogs instead
     * of starting RunActivity for a result.
     */
    public boolean isDEBUG = true;

    @BindView(R.id.total_label)
    TextView currentBalanceLabel;

    @BindView(R.id.total_value)
    TextView currentBalanceValue;

    /**
     * Nullable because onViewCreated allows the layout to lack this view and checks for null
     * before every use.
     */
    @BindView(R.id.bill_type)
    @Nullable
    Spinner mTypeSpinner;

    @BindView(R.id.sliding_tabs)
    TabLayout slidingTabs;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.fab_add)
    FloatingActionButton fabAdd;

    @BindView(R.id.header_container)
    View headerContainer;

    /**
     * Inflated only outside tablet mode and installed as the action bar's custom view; it stays
     * null on tablets.
     */
    private Spinner mTypeSpinnerToolbar;
    private Unbinder unbinder;
    /**
     * Prefix passed to Common.getIntentName to build the bundle keys read in onCreate and
     * onViewCreated.
     */
    private String IntentName;
    private long mReportType;
    private long mDeleteId;
    private long mCategoryId;
    private DbAdapter billMgr;
    private String mCategoryName = "";

    private String mTitle;
    private AnimationHelper mAnimationHelper;
    /**
     * Written by displayAccountInfo during load() and read later by the global layout listener
     * that animates the header value.
     */
    private double mTotal;

    /**
     * Positions 0 and 1 map to report types 0 and 1. Any other position keeps the previous type
     * but still queues a reload.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0){
                mReportType = BillListFragment.REPORT_TYPE_PENDING_ID;
            }else if (position == 1){
                mReportType = BillListFragment.REPORT_TYPE_OVERDUE_ID;
            }
            sendMessage(ACTION_FILL_DATA);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public static BillListFragment newInstance(Bundle bundle) {

        BillListFragment instance = new BillListFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must be set before the getLong calls below, whose keys are built from it.
        IntentName = "BillReminderList";
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mAnimationHelper = new AnimationHelper();
        billMgr = DbAdapter.get(getActivity());
        mTitle = getString(R.string.bills_reminder);
        // On a first launch the arguments stand in for saved state, so a new and a restored
        // fragment read the report type, category and delete id under the same keys.
        if (savedInstanceState == null){
            savedInstanceState = getArguments();
            // The create flag queues ACTION_CREATE_REMINDER, which processInternalMessage handles
            // by calling createReminder().
            if (savedInstanceState.getBoolean("com.obbemex.expenseiq.fragments.action.create", false)){
                sendMessage(ACTION_CREATE_REMINDER);
            }
            // The null check comes first so that equals is never called on a missing action.
            if (savedInstanceState.getString(ACTION) != null && (savedInstanceState.getString(ACTION)
                        .equals(ACTION_SHOW_UPCOMING))){
                sendMessage(ACTION_SHOW_UPCOMING_ID);
            }
        }
        // Missing keys fall back to 0, which means no category filter and REPORT_TYPE_UNPAID.
        mCategoryId = savedInstanceState.getLong(Common.getIntentName(IntentName, "category_id"), 0);
        mReportType = savedInstanceState.getLong(Common.getIntentName(IntentName, "report_type"), 0);
        mDeleteId = savedInstanceState.getLong(Common.getIntentName(IntentName, "delete_id"), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.unpaid_bill_layout, container, false);
        // Bindings are kept in unbinder and released in onDestroyView.
        unbinder = ButterKnife.bind(this, root);

        View elevationView = root.findViewById(R.id.elevation);
        // The optional elevation view is hidden on Lollipop and newer; when the layout has no such
        // view, nothing changes.
        if (elevationView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevationView.setVisibility(View.GONE);
            }
        }
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReminder();
            }
        });

        // Runs before the layout listener is added, so mTotal and the header label are set by the
        // time the listener animates them.
        load();

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // gets called after layout has been done but before display
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The listener is detached on its first call, so the count-up animation runs once
                // per created view and not on every later layout pass.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Both branches use white text and animate from 0 to the absolute total. For
                // example, an mTotal of -42.5 animates from 0 to 42.5.
                if (mTotal >= 0) {

                    currentBalanceValue.setTextColor(Color.WHITE);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.AnimateIncreasingNumber(currentBalanceValue,
                                    Common.billsReminderCurrency, 0,
                                    mTotal);
                        }
                    });
                } else {
                    currentBalanceValue.setTextColor(Color.WHITE);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.AnimateIncreasingNumber(currentBalanceValue,
                                    Common.billsReminderCurrency, 0,
                                    mTotal * -1);
                        }
                    });
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; onCreateView binds them again if the view is
        // recreated.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On phones the type spinner lives in the action bar as a custom view sized WRAP_CONTENT
        // by MATCH_PARENT.
        if (!isTabletMode()){
            mTypeSpinnerToolbar = (Spinner) _getLayoutInflater().inflate(R.layout.bill_type_spinner, null);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(mTypeSpinnerToolbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
        }

        if (mTypeSpinner != null || mTypeSpinnerToolbar != null) {
            // Tablets use the larger inverse item layout, and phones the toolbar item layout.
            final int resId = isTabletMode() ? R.layout.simple_spinner_item_inverse_large
                    : R.layout.simple_spinner_toolbar_item;

            // REPORT_TYPE_UNPAID selects position 0, and every other type selects position 1, the
            // paid entry.
            int position = 0;
            if (mReportType == REPORT_TYPE_UNPAID){
                position = 0;
            }
            else{
                position = 1;
            }

            // One adapter built from R.array.reminder_type is shared by both spinners, so both
            // show the same entries in the same order.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.reminder_type, resId);
            adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);

            if (mTypeSpinner != null){
                mTypeSpinner.setAdapter(adapter);
                mTypeSpinner.setSelection(position);

                mTypeSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        // Attaching the listener only after setSelection(position) keeps the
                        // initial selection from calling sendMessage(ACTION_FILL_DATA) and running a second
                        // load().
                        mTypeSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
                    }
                });

                // On phones the layout spinner is hidden, because the action bar spinner takes its
                // place.
                if (isTabletMode()){
                    mTypeSpinner.setVisibility(View.VISIBLE);
                } else {
                    mTypeSpinner.setVisibility(View.GONE);
                }
            }

            if (mTypeSpinnerToolbar != null){
                mTypeSpinnerToolbar.setAdapter(adapter);
                mTypeSpinnerToolbar.setSelection(position);

                // Deferred for the same reason as the layout spinner, so setting the initial
                // selection does not trigger a reload.
                mTypeSpinnerToolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        mTypeSpinnerToolbar.setOnItemSelectedListener(mOnItemSelectedListener);
                    }
                });
            }
        }

        // Runs only on first creation. A nonzero bill_id argument opens the mark-paid flow for
        // that bill; otherwise tablets add a CardOverviewFragment.
        if (savedInstanceState == null && getArguments() != null){
            long id = getArguments().getLong(Common.getIntentName(IntentName, "bill_id"), 0);
            if (id != 0){
                markAsPaid(id);
            }else{
                if (ScreenUtils.isTabletMode(getContext())){
                    addFragment(CardOverviewFragment.newInstance());
                }
            }
        }

    }

    private void createReminder(){
        // The intent is used only when isDEBUG is false; it starts RunActivity with request code
        // ACTIVITY_CREATE, and onActivityResult then reloads.
        Intent intent = new Intent(getContext(), RunActivity.class);
        if (isDEBUG) {
            addFragment(BillReminderEditFragment.newInstance(new Bundle()), ACTIVITY_CREATE);
        } else{
            startActivityForResult(intent, ACTIVITY_CREATE);
        }
    }

    /**
     * The unpaid view totals overdue plus pending amounts, for example 120 + 80 = 200 under the
     * total payable label; the paid view shows the paid total. For other report types mTotal and
     * the label keep their previous values. The currency is initialized on demand before its code
     * is read.
     */
    private void displayAccountInfo() {

        double lateBills = billMgr.getTotalOverdue();
        double othersBills = billMgr.getTotalPending();
        double handledBills = billMgr.getTotalPaid();

        if (mReportType == REPORT_TYPE_UNPAID) {
            mTotal = (othersBills + lateBills);
            if (Common.billsReminderCurrency == null) {
                Common.init(billMgr);
            }
            currentBalanceLabel.setText(getString(R.string.total_payable) + " (" +
                    Common.billsReminderCurrency.getCurrencyCode() + "):");
        }
        else if (mReportType == REPORT_TYPE_PAID) {
            mTotal = handledBills;
            if (Common.billsReminderCurrency == null)
                Common.init(billMgr);
            currentBalanceLabel.setText(getString(R.string.total_paid) + " (" +
                    Common.billsReminderCurrency.getCurrencyCode() + "):");
        }
        // The header always shows the absolute amount in white; a negative total is multiplied by
        // -1 before formatting.
        if (mTotal >= 0) {
            currentBalanceValue.setTextColor(Color.WHITE);
            currentBalanceValue.setText(Common.billsReminderCurrency.formatAmount(mTotal));

        }else{
            currentBalanceValue.setTextColor(Color.WHITE);
            currentBalanceValue.setText(Common.billsReminderCurrency.formatAmount(mTotal * (-1)));
        }
    }

    /**
     * Rebuilds the tab pages and header from the database on each call. Unpaid gives two tabs,
     * overdue (1L) then pending (0L), with counts in the titles, such as "(3)" and "(5)". Paid
     * gives a single tab.
     */
    private void load() {

        List<BillReminderFragment> fragments = new ArrayList<BillReminderFragment>();

        if (mReportType == REPORT_TYPE_UNPAID){

            mAnimationHelper.animateColorTransition(headerContainer,
                    ContextCompat.getColor(getContext(), R.color.default_expense_circle));

            fragments.add(BillReminderFragment.newInstance(1L));
            fragments.add(BillReminderFragment.newInstance(0L));

            // The counts are read here, so the tab titles reflect the database at the time of the
            // call.
            int overdues = DbAdapter.get(getContext()).getNumOverdueBills();
            int pending = DbAdapter.get(getContext()).getNumPendingBills();

            String overduesTabTitle = getString(R.string.overdue_bills) + "(" + overdues + ")";
            String pendingTabTitle = getString(R.string.upcoming_bills) + "(" + pending + ")";
            pager.setAdapter(new UnpaidBillPagerAdapter(getChildFragmentManager(), fragments,
                    new String[]{overduesTabTitle, pendingTabTitle}));
            // Called after setAdapter, so the tabs are rebuilt from the new adapter's page titles.
            slidingTabs.setupWithViewPager(pager);

            // With no overdue bills, the pager opens on the upcoming tab (index 1); otherwise it
            // opens on the overdue tab.
            pager.setCurrentItem(overdues <= 0 ? 1 : 0);
        }else {
            mAnimationHelper.animateColorTransition(headerContainer,
                    ContextCompat.getColor(getContext(), R.color.default_income_circle));

            fragments.add(BillReminderFragment.newInstance(2L));

            int handled = DbAdapter.get(getContext()).getNumPaidBills();

            String handledBillTitle = getString(R.string.paid_bills) + "(" + handled + ")";
            pager.setAdapter(new UnpaidBillPagerAdapter(getChildFragmentManager(),
                    fragments, new String[]{handledBillTitle}));
            slidingTabs.setupWithViewPager(pager);
        }

        // loadAccountInfo must come before setTitle, because it sets mTitle for the current report
        // type.
        loadAccountInfo();
        displayAccountInfo();
        setTitle(mTitle);

    }

    private void loadAccountInfo() {

        if (mReportType == REPORT_TYPE_PAID){
            mTitle = getString(R.string.paid_bills);
        }else if (mReportType == REPORT_TYPE_UNPAID){
            mTitle = getString(R.string.upcoming_bills);
        }
        // A category id of 0 means no category, so no lookup is made.
        if (mCategoryId != 0){
            mCategoryName = billMgr.getCategoryById(mCategoryId);
        }

    }

    @Override
    public void reload(Intent data) {
        sendMessage(ACTION_FILL_DATA);
    }

    /**
     * Only stores the type; the pager and header change on the next load().
     */
    public void setReportType(long type){
        mReportType = type;
    }

    /**
     * Reads the reminder's category and transfer account. If the cursor is null or has no rows,
     * both stay 0. When the category's name equals the outward-transfer label, the transfer dialog
     * opens only if another account with the same currency exists; otherwise a warning dialog is
     * shown.
     */
    protected void markAsPaid(long id) {
        long categoryId = 0;
        long transfer_account_id = 0;
        Cursor cursor = billMgr.fetchReminder(id);
        if (cursor != null){
            cursor.moveToFirst();
            // Values are read only when a row exists, so the columns are never read from an empty
            // cursor.
            if (cursor.getCount() > 0){
                categoryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
                transfer_account_id = cursor.getLong(cursor.getColumnIndex("ctransfer_account_id"));
            }
            cursor.close();
        }
        // The transfer case is detected by comparing category names, not ids.
        if (billMgr.getCategoryById(categoryId).equals(getString(R.string.transfer_outward))) {
            String[] transferAccounts = billMgr.getOtherAccountNameListByCurrency(transfer_account_id,
                    Common.billsReminderCurrency.getCurrencyCode());
            if (transferAccounts.length > 0) {
                markTransferBillAsPaid(id, transfer_account_id);
            }else{
                SimpleDialogFragment.newInstance(R.string.transfer_error_title, R.string.transfer_error_message, R.string.ok,
                        -1, R.drawable.ic_warning, -1, null).show(getSupportFragmentManager(), "");
            }
        } else {
            markBillAsPaid(id);
        }
    }

    private void markBillAsPaid(long id) {
        Intent intent = new Intent(getContext(), RunActivity.class);
        // The reminder id is stored under the MarkPaid key prefix; in debug mode the dialog
        // receives these extras as its arguments.
        intent.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), id);
        if (isDEBUG) {
            MarkPaidDialogFragment df = MarkPaidDialogFragment.newInstance(intent.getExtras());
            // Request code ACTIVITY_MARK_PAID marks the dialog's result as a mark-paid result.
            df.setTargetFragment(this, ACTIVITY_MARK_PAID);
            df.show(getSupportFragmentManager(), "");
        } else{
            startActivityForResult(intent, ACTIVITY_MARK_PAID);
        }
    }

    private void markTransferBillAsPaid(long id, long transferId) {
        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), id);
        // Adds the transfer account and a transfer flag to the same reminder id key used by
        // markBillAsPaid.
        i.putExtra(Common.getIntentName("MarkPaid", "transfer_account_id"), transferId);
        i.putExtra(Common.getIntentName("MarkPaid", "transfer"), true);
        if (isDEBUG) {
            MarkPaidDialogFragment df = MarkPaidDialogFragment.newInstance(i.getExtras());
            df.setTargetFragment(this, ACTIVITY_MARK_PAID);
            df.show(getSupportFragmentManager(), "");
        } else{
            startActivityForResult(i, ACTIVITY_MARK_PAID);
        }
    }

    @Override
    protected void processInternalMessage(int msgId, Bundle data) {
        // The base class handles its own messages first; the ids below are the ones this fragment
        // adds.
        super.processInternalMessage(msgId, data);
        switch (msgId) {
            case ACTION_SHOW_UPCOMING_ID:
                // Index 1 is the upcoming tab only in the unpaid view; the paid view has a single
                // page.
                pager.setCurrentItem(1);
                break;
            case ACTION_CREATE_REMINDER:
                createReminder();
                break;
            case ACTION_SEND_RELOAD:
                load();
                break;
            // Code ACTION_FILL_DATA comes from the spinner listener and reload(). Both it and
            // ACTION_SEND_RELOAD rebuild the pager and the header.
            case ACTION_FILL_DATA:
                load();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 0, 1 and ACTIVITY_MARK_PAID schedule a reload. Every other code is
            // ignored here.
            case ACTIVITY_CREATE:
            case 1:
            case ACTIVITY_MARK_PAID:
                // Reloads through the message queue, passing an empty bundle and the value 200,
                // instead of calling load() directly.
                sendMessage(ACTION_SEND_RELOAD, new Bundle(), 200);
                break;
            default: break;
        }
    }

    @Override
    public void OnMarkPaid(long reminder_id) {
        if (getContext() != null){
            String msg = DbAdapter.get(getContext()).getMarkPaidMsg(reminder_id);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps REPORT_TYPE_UNPAID to 0 and REPORT_TYPE_PAID to 1; any other type falls back to
     * position 0. Once a listener is attached, a change in selection queues a reload.
     */
    public void selectReport() {
        int position = 0;
        if (mReportType == REPORT_TYPE_UNPAID){
            position = 0;
        }else if (mReportType == REPORT_TYPE_PAID){
            position = 1;
        }
        if (mTypeSpinner != null) {
            mTypeSpinner.setSelection(position);
        }
        if (mTypeSpinnerToolbar != null) {
            mTypeSpinnerToolbar.setSelection(position);
        }
    }

    /**
     * Serves the page fragments that load() builds up front. The titles array is indexed in
     * parallel with the list, so both must have the same length.
     */
    public class UnpaidBillPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;
        private List<BillReminderFragment> fragments;

        public UnpaidBillPagerAdapter(FragmentManager fm, List<BillReminderFragment> f, String[] t) {
            super(fm);

            this.fragments = f;
            this.titles = t;
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the list instead of creating a new fragment.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // pages are recreated on every data set change
        }
    }

    @Override
    public void OnCancel() {

    }
}
