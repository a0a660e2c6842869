/*
 * Shows the report menu as tabbed cards in a ViewPager and opens the chosen report as a child
 * fragment. buildCards builds ordered groups of ReportItem, picking locked variants when the app
 * is not the full version, and load passes them to MyPagerAdapter on every resume. A tap arrives
 * as a local broadcast that is handled by onViewClick and then callReport. callReport packs the
 * shared state (account id, currency, start and end dates) into a Bundle whose keys come from
 * Common.getIntentName. onCreate rebuilds that state from saved state or arguments and normalizes
 * it through Report. On first view creation, redirect arguments open one report directly and are
 * then cleared.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.CardOverviewFragment;
import com.obbemex.expenseiq.fragments.MenuConstants;
import com.obbemex.expenseiq.fragments.reports.items.ReportItem;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.settings.OverviewSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CardListReportMenuFragment extends NCVCompatFragment implements TypeDatePickerDialog.TypeDateCallBacks,
        AdapterView.OnItemSelectedListener, SimpleDialogFragment.SimpleDialogCallbacks {

    /**
     * Report ids that callReport switches on, and that menu items and the selection broadcast
     * carry. They are not contiguous: 19 and 20 are not used, and UPGRADE (21) opens the upgrade
     * prompt instead of a report.
     */
    public static final int EXPENSE_BY_CATEGORY_PIE_CHART = 0;
    public static final int INCOME_BY_CATEGORY_PIE_CHART = 1;
    public static final int EXPENSE_BY_CATEGORY_REPORT = 2;
    public static final int INCOME_BY_CATEGORY_REPORT = 3;
    public static final int INCOME_VS_EXPENSE_PIE_CHART = 4;
    public static final int MONTHLY_EXPENSE_REPORT = 5;
    public static final int MONTHLY_INCOME_REPORT = 6;
    public static final int YEARLY_EXPENSE_REPORT = 7;
    public static final int YEARLY_INCOME_REPORT = 8;
    public static final int MONTHLY_CASH_FLOW_REPORT = 9;
    public static final int DAILY_BALANCE_REPORT = 10;
    /**
     * SELECT_ACCOUNT_DIALOG_ID is a dialog id for showDialog, not a report id, even though it sits
     * with the report ids.
     */
    public static final int SELECT_ACCOUNT_DIALOG_ID = 11;
    public static final int UPGRADE = 21;
    public static final int YEARLY_CASH_FLOW_REPORT = 16;
    public static final int DAILY_INCOME_REPORT = 17;
    public static final int DAILY_EXPENSE_REPORT = 18;
    public static final int INCOME_BY_PAYEE_REPORT = 13;
    public static final int INCOME_BY_SUB_CATEGORY_REPORT = 12;
    public static final int EXPENSE_BY_PAYEE_REPORT = 15;
    public static final int EXPENSE_BY_SUB_CATEGORY_REPORT = 14;
    public static final int PROJECT_EXPENSE_BY_CATEGORY_REPORT = 23;
    public static final int PROJECT_INCOME_BY_CATEGORY_REPORT = 24;
    /**
     * Dialog ids go to showDialog and come back through the dialog callbacks. They only need to be
     * distinct from each other, because report ids go through a separate switch.
     */
    protected static final int CUSTOM_DATE_ERROR_DIALOG_ID = 0;
    protected static final int CUSTOM_START_DATE_DIALOG_ID = 1;
    protected static final int CUSTOM_END_DATE_DIALOG_ID = 2;
    private static final int MAX_SPINNER = 1;
    /**
     * Used both to open the error dialog in onViewClick and as its request code.
     */
    private static final int NO_ACCOUNT_DIALOG_ID = 22;

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.sliding_tabs)
    TabLayout slidingTabs;

    protected String mCurrencyCode;
    /**
     * Account id, where 0 means no single account is selected. In that case getRowId yields an
     * empty list and reports filter by mCurrencyCode instead.
     */
    protected Long mRowId;
    /**
     * Reporting range in milliseconds. onCreate, updateCustomDates and updateReportingPeriod
     * always overwrite these two fields with the range Report returns, not the raw input.
     */
    protected long mStartDate;
    protected long mEndDate;
    protected Long mCustomEndDate;
    /**
     * Set when the start date is picked and read when the end date is picked, so the end-date step
     * depends on the start-date step running first.
     */
    protected Long mCustomStartDate;
    /**
     * Period id saved in onSaveInstanceState. It is reset to 0 whenever onCreate falls back to the
     * default period.
     */
    protected Long mSelectedPeriod;
    private DbAdapter mDbHelper;
    /**
     * Account spinner entries loaded in onCreate. OnListItemClick indexes into this array with the
     * position the dialog reports.
     */
    private String[] mAccountSpinnerList;
    private Spinner mDatePeriod;
    /**
     * Taken from mReport in onViewCreated. Element 0 is rewritten by updateReportingPeriodText to
     * show either the custom range or the generic label.
     */
    private String[] periods;
    private UserSettings mSettings;
    private Report mReport;
    private String IntentName;
    private int mSelectedReport;
    private Calendar mCalendar;
    /**
     * Counts onItemSelected calls so that the first call can be skipped.
     */
    private int mCount = 0;
    private OverviewSettings mOverviewSettings;
    /**
     * Reads the chosen report id from the REPORT_SELECTED_ITEM extra. A missing extra defaults to
     * 0, which is EXPENSE_BY_CATEGORY_PIE_CHART, so a bare broadcast still opens a report.
     */
    private BroadcastReceiver mReportItemBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int selectId = intent.getIntExtra("REPORT_SELECTED_ITEM", 0);
            onViewClick(selectId);
        }
    };
    private Unbinder unbinder;

    /**
     * Builds the tab contents. LinkedHashMap keeps insertion order, so the tabs appear as expense,
     * income, cash flow and balance. Keys are localized titles, so two titles that resolve to the
     * same text would replace one entry.
     */
    private LinkedHashMap<String, ArrayList<ReportItem>> buildCards() {
        LinkedHashMap<String, ArrayList<ReportItem>> cardItems = new LinkedHashMap();

        // The license check is repeated for each group. When the app is not the full version, the
        // locked arrays supply different titles, icons and ids, so a tap can lead to UPGRADE
        // instead of a report.
        ArrayList<ReportItem> expenseItems = LicenseMgr.isAppFullVersion(getContext()) ?
                buildReportItems(MenuConstants.EXPENSE_REPORT_TITLE, MenuConstants.EXPENSE_REPORT_SUBTITLE,
                        MenuConstants.EXPENSE_REPORT_DRAWABLE, MenuConstants.EXPENSE_REPORT_ID, R.color.default_expense_circle) :
                buildReportItems(MenuConstants.EXPENSE_REPORT_TITLE_LOCKED, MenuConstants.EXPENSE_REPORT_SUBTITLE,
                        MenuConstants.EXPENSE_REPORT_DRAWABLE_LOCKED, MenuConstants.EXPENSE_REPORT_ID_LOCKED, R.color.default_expense_circle);
        cardItems.put(getString(R.string.em_expense), expenseItems);

        ArrayList<ReportItem> incomeItems = LicenseMgr.isAppFullVersion(getContext()) ?
                buildReportItems(MenuConstants.INCOME_REPORT_TITLE, MenuConstants.INCOME_REPORT_SUBTITLE,
                        MenuConstants.INCOME_REPORT_DRAWABLE, MenuConstants.INCOME_REPORT_ID, R.color.default_income_circle) :
                buildReportItems(MenuConstants.INCOME_REPORT_TITLE_LOCKED, MenuConstants.INCOME_REPORT_SUBTITLE,
                        MenuConstants.INCOME_REPORT_DRAWABLE_LOCKED, MenuConstants.INCOME_REPORT_ID_LOCKED, R.color.default_income_circle);
        cardItems.put(getString(R.string.em_income), incomeItems);

        ArrayList<ReportItem> cashFlowItems = LicenseMgr.isAppFullVersion(getContext()) ?
                buildReportItems(MenuConstants.CASH_FLOW_TITLE, MenuConstants.CASH_FLOW_SUBTITLE,
                        MenuConstants.CASH_FLOW_DRAWABLE, MenuConstants.CASH_FLOW_IDS, R.color.default_cashflow_circle) :
                buildReportItems(MenuConstants.CASH_FLOW_TITLE_LOCKED, MenuConstants.CASH_FLOW_SUBTITLE,
                        MenuConstants.CASH_FLOW_DRAWABLE_LOCKED, MenuConstants.CASH_FLOW_ID_LOCKED, R.color.default_cashflow_circle);

        cardItems.put(getString(R.string.cash_flow), cashFlowItems);


        // The balance group is built the same way whatever the license, and holds only the daily
        // balance report.
        ArrayList<ReportItem> balanceItems =
                buildReportItems(new int[]{R.string.em2__daily_balance_report},
                        new int[]{R.string.em2__daily_balance_report_subtitle},
                        new int[]{R.drawable.ic_icon_expense_chart},
                        new int[]{DAILY_BALANCE_REPORT}, R.color.default_balance_circle);

        cardItems.put(getString(R.string.balance), balanceItems);
        return cardItems;

    }

    /**
     * The arrays are parallel and indexed together. titles.length sets the loop count, so
     * subtitles, resIds and ids must be at least that long or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private ArrayList<ReportItem> buildReportItems(int[] titles, int[] subtitles, int[] resIds, int[] ids, int circleColor) {
        ArrayList<ReportItem> items = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            ReportItem item = new ReportItem();
            item.setReportId(ids[i]);
            item.setResId(resIds[i]);
            // The colour resource is resolved to a colour value here, so every item in the group
            // gets the same resolved colour.
            item.setCircleColor(ContextCompat.getColor(getContext(), circleColor));
            item.setTitle(getString(titles[i]));
            item.setSubTitle(getString(subtitles[i]));
            items.add(item);
        }

        return items;
    }

    /**
     * Wraps the selected account for report bundles. For example, mRowId 5 gives ["5"], and mRowId
     * 0 gives an empty list, which reports read as all accounts in the chosen currency.
     */
    private ArrayList<String> getRowId() {
        ArrayList<String> accountIds = new ArrayList<>();

        // mRowId is unboxed here. onCreate always sets it from getLong, so it holds a value by the
        // time this runs.
        if (mRowId != 0) {
            accountIds.add(String.valueOf(mRowId));
        }
        return accountIds;
    }

    /**
     * Creates a new adapter on each call, so every resume rebuilds the tabs and reflects any
     * change in license state.
     */
    private void load() {
        LinkedHashMap<String, ArrayList<ReportItem>> cards = buildCards();
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), cards, this));

        // Tab labels are read from MyPagerAdapter.getPageTitle, which returns the card map keys.
        slidingTabs.setupWithViewPager(pager);

    }

    /**
     * The Bundle becomes the fragment arguments. onCreate reads them when there is no saved state,
     * so the fragment must be created with non-null arguments.
     */
    public static CardListReportMenuFragment newInstance(Bundle args) {
        CardListReportMenuFragment f = new CardListReportMenuFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void OnCancelled(int id, DialogInterface dialog) {

    }

    /**
     * Handles a pick in the account dialog. Positions below the number of currencies select a
     * currency with no single account; higher positions look up the account by the name at that
     * index. For example, with 2 currencies, position 1 sets mRowId 0 and the second currency, and
     * position 3 resolves mAccountSpinnerList[3] to an account id.
     */
    @Override
    public void OnListItemClick(final int id, DialogInterface dialog, final int which) {
        String[] currencyList = mDbHelper.getAccountCurrencyArray();


        if (which >= currencyList.length) {
            mRowId = mDbHelper.getAccountIdByName(mAccountSpinnerList[which]);
        } else {
            mRowId = 0L;
            mCurrencyCode = currencyList[which];
        }

        // Re-runs the last chosen report with the new selection. Report id 0 is also the unset
        // value, so the expense-by-category pie chart is not re-run from here.
        if (mSelectedReport != 0) {
            callReport(mSelectedReport);
        }
    }

    @Override
    public void OnListItemClick(int id, DialogInterface dialog, String item) {

    }

    @Override
    public void OnNegativeButtonClick(int id, DialogInterface dialog) {

    }

    @Override
    public void OnPositiveButtonClick(int dialogId, DialogInterface dialog) {

    }

    /**
     * Maps a report id to its fragment and argument Bundle. Ids with no case, such as the dialog
     * ids, do nothing.
     */
    protected void callReport(int selectedReport) {
        switch (selectedReport) {
            case EXPENSE_BY_CATEGORY_PIE_CHART:
                // The prefix passed to getBundles sets the key names, so it must match the prefix
                // the target fragment reads. The income pie and income-vs-expense charts are given
                // the "ExpenseByCategory" prefix here as well.
                addFragment(ExpenseByCategoryPieChart.newInstance(getBundles("ExpenseByCategory")));
                break;

            case INCOME_BY_CATEGORY_PIE_CHART:
                addFragment(IncomeByCategoryPieChart.newInstance(getBundles("ExpenseByCategory")));
                break;

            case EXPENSE_BY_CATEGORY_REPORT:
                addFragment(ExpenseByCategoryReport.newInstance(getBundles("ExpenseByCategory")));
                break;

            case INCOME_BY_CATEGORY_REPORT:
                addFragment(IncomeByCategoryReport.newInstance(getBundles("IncomeByCategory")));
                break;

            case INCOME_VS_EXPENSE_PIE_CHART:
                addFragment(IncomeVsExpensePieChart.newInstance(getBundles("ExpenseByCategory")));
                break;

            // Monthly and yearly bar charts share one fragment class. The yearly cases below add
            // "mode" = 1 to the same keys.
            case MONTHLY_EXPENSE_REPORT:
                Bundle monthlyExpenseBargs = new Bundle();
                monthlyExpenseBargs.putStringArrayList(Common.getIntentName("MonthlyExpenseCashFlow", "account_id"), getRowId());
                monthlyExpenseBargs.putString(Common.getIntentName("MonthlyExpenseCashFlow", "currency_code"), mCurrencyCode);
                addFragment(MonthlyExpenseFlowBarChart.newInstance(monthlyExpenseBargs));
                break;

            case MONTHLY_INCOME_REPORT:
                Bundle monthlyIncomeBargs = new Bundle();
                monthlyIncomeBargs.putStringArrayList(Common.getIntentName("MonthlyIncomeCashFlow", "account_id"), getRowId());
                monthlyIncomeBargs.putString(Common.getIntentName("MonthlyIncomeCashFlow", "currency_code"), mCurrencyCode);
                addFragment(MonthlyIncomeFlowBarChart.newInstance(monthlyIncomeBargs));
                break;

            case YEARLY_EXPENSE_REPORT:
                Bundle yearlyExpenseBargs = new Bundle();
                yearlyExpenseBargs.putStringArrayList(Common.getIntentName("MonthlyExpenseCashFlow", "account_id"), getRowId());
                yearlyExpenseBargs.putString(Common.getIntentName("MonthlyExpenseCashFlow", "currency_code"), mCurrencyCode);
                yearlyExpenseBargs.putInt("mode", 1);
                addFragment(MonthlyExpenseFlowBarChart.newInstance(yearlyExpenseBargs));
                break;

            case YEARLY_INCOME_REPORT:
                Bundle yearlyIncomeBargs = new Bundle();
                yearlyIncomeBargs.putStringArrayList(Common.getIntentName("MonthlyIncomeCashFlow", "account_id"), getRowId());
                yearlyIncomeBargs.putString(Common.getIntentName("MonthlyIncomeCashFlow", "currency_code"), mCurrencyCode);
                yearlyIncomeBargs.putInt("mode", 1);
                addFragment(MonthlyIncomeFlowBarChart.newInstance(yearlyIncomeBargs));
                break;

            case MONTHLY_CASH_FLOW_REPORT:
                Bundle monthlyCashBargs = new Bundle();
                monthlyCashBargs.putStringArrayList(Common.getIntentName("MonthlyCashFlow", "account_id"), getRowId());
                monthlyCashBargs.putString(Common.getIntentName("MonthlyCashFlow", "currency_code"), mCurrencyCode);
                addFragment(MonthlyCashFlowBarChart.newInstance(monthlyCashBargs));
                break;

            case DAILY_BALANCE_REPORT:
                addFragment(BalanceChartFragment.newInstance(getBundles("BalanceChart")));
                break;

            case YEARLY_CASH_FLOW_REPORT:
                Bundle yearlyCashBargs = new Bundle();
                yearlyCashBargs.putStringArrayList(Common.getIntentName("MonthlyCashFlow", "account_id"), getRowId());
                yearlyCashBargs.putString(Common.getIntentName("MonthlyCashFlow", "currency_code"), mCurrencyCode);
                yearlyCashBargs.putInt("mode", 1);
                addFragment(MonthlyCashFlowBarChart.newInstance(yearlyCashBargs));
                break;

            // The daily income and daily expense reports share DailyExpenseReport. The
            // transaction_type extra selects which one is shown.
            case DAILY_INCOME_REPORT:
                Bundle dailyIncomeBargs = new Bundle();
                dailyIncomeBargs.putStringArrayList(Common.getIntentName("DailyExpense", "account_id"), getRowId());
                dailyIncomeBargs.putString(Common.getIntentName("DailyExpense", "currency_code"), mCurrencyCode);
                dailyIncomeBargs.putSerializable("transaction_type", DailyExpenseReport.TRANSACTION_TYPE.INCOME);
                addFragment(DailyExpenseReport.newInstance(dailyIncomeBargs));
                break;

            case DAILY_EXPENSE_REPORT:
                Bundle dailyExpenseBargs = new Bundle();
                dailyExpenseBargs.putStringArrayList(Common.getIntentName("DailyExpense", "account_id"), getRowId());
                dailyExpenseBargs.putString(Common.getIntentName("DailyExpense", "currency_code"), mCurrencyCode);
                dailyExpenseBargs.putSerializable("transaction_type", DailyExpenseReport.TRANSACTION_TYPE.EXPENSE);
                addFragment(DailyExpenseReport.newInstance(dailyExpenseBargs));
                break;

            case UPGRADE:
                showUpgrade();
                break;

            // Project reports always use the first project, with no account filter and the
            // all-time period. A project id of 0 means there are no projects, so a warning is
            // shown instead.
            case PROJECT_EXPENSE_BY_CATEGORY_REPORT:
                long projectId = mDbHelper.fetchFirstProjectId();

                if (projectId != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(Common.getIntentName("ProjectExpenseByCategory", "account_id"), new ArrayList<String>());
                    bundle.putLong(Common.getIntentName("ProjectExpenseByCategory", "project_id"), projectId);
                    bundle.putLong(Common.getIntentName("ProjectExpenseByCategory", "period"), Report.PERIOD_ALL_TIME);
                    addFragment(ProjectExpenseByCategoryReport.newInstance(bundle));
                } else {
                    DialogHelper.alert(getContext(), R.string.warning, R.string.no_projects, R.string.ok, 0, null, null);
                }
                break;

            case PROJECT_INCOME_BY_CATEGORY_REPORT:
                long projectId1 = mDbHelper.fetchFirstProjectId();

                if (projectId1 != 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putStringArrayList(Common.getIntentName("ProjectIncomeByCategory", "account_id"), new ArrayList<String>());
                    bundle1.putLong(Common.getIntentName("ProjectIncomeByCategory", "project_id"), projectId1);
                    bundle1.putLong(Common.getIntentName("ProjectIncomeByCategory", "period"), Report.PERIOD_ALL_TIME);
                    addFragment(ProjectIncomeByCategoryReport.newInstance(bundle1));
                } else {
                    DialogHelper.alert(getContext(), R.string.warning, R.string.no_projects, R.string.ok, 0, null, null);
                }

                break;
        }
    }

    /**
     * Broadcasts the current selection and range locally so that listening fragments can refresh.
     * It is called after a period or custom range change and from reload.
     */
    public void fillData() {
        Intent intent = new Intent("com.obbemex.expenseiq.fragments.account.broadcast_update");
        intent.putExtra("account_id", mRowId);
        intent.putExtra("currency_code", mCurrencyCode);
        intent.putExtra("start_date", mStartDate);
        intent.putExtra("end_date", mEndDate);
        intent.putExtra("period", mSelectedPeriod);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Builds the common report arguments with callFrom as the key prefix. The period comes from
     * the user's default reporting period, not mSelectedPeriod, while the dates are the current
     * mStartDate and mEndDate.
     */
    public Bundle getBundles(String callFrom) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Common.getIntentName(callFrom, "account_id"), getRowId());
        bundle.putLong(Common.getIntentName(callFrom, "start_date"), mStartDate);
        bundle.putLong(Common.getIntentName(callFrom, "period"), mSettings.getDefaultReportingPeriod());
        bundle.putLong(Common.getIntentName(callFrom, "end_date"), mEndDate);
        bundle.putString(Common.getIntentName(callFrom, "currency_code"), mCurrencyCode);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every state key is built from IntentName, so it must be set before any key is read here
        // or in onSaveInstanceState.
        IntentName = "report_list";
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);


        // Saved state takes priority over the arguments, so a recreated fragment keeps the user's
        // latest selection rather than the launch values.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();

        mRowId = bundle.getLong(Common.getIntentName(IntentName, "account_id"), 0);
        mStartDate = bundle.getLong(Common.getIntentName(IntentName, "start_date"), 0);
        mEndDate = bundle.getLong(Common.getIntentName(IntentName, "end_date"), 0);
        mCurrencyCode = bundle.getString(Common.getIntentName(IntentName, "currency_code"));
        mSelectedPeriod = bundle.getLong(Common.getIntentName(IntentName, "period"), 0);
        mSelectedReport = bundle.getInt(Common.getIntentName(IntentName, "selected_report"), 0);
        mOverviewSettings = new OverviewSettings(getContext());

        if (mCurrencyCode == null)
            mCurrencyCode = "";

        // A selected account overrides any saved currency with that account's own currency.
        if (mRowId != 0) {
            mCurrencyCode = DbAdapter.get(getActivity()).getCurrencyByAccountId(mRowId);
        }

        if (mSelectedPeriod == null) {
            mSelectedPeriod = 0L;
        }

        mSettings = new UserSettings();
        mSettings.load(DbAdapter.get(getActivity()));
        // Without a saved or account currency, the one from user settings is used, and that is
        // the value passed to mReport.init.
        if (mCurrencyCode == null || mCurrencyCode.isEmpty())
            mCurrencyCode = mSettings.getCurrencyCode();
        mReport = new Report(getActivity());
        mReport.init(mRowId, mCurrencyCode);

        // Falls back to the default period when the saved period is not offered by this Report, or
        // when either date is missing. Otherwise the saved dates are applied as they are.
        if (Common.getArrayItemIndex(mReport.getPeriods(),
                Report.getPeriodById(mSelectedPeriod.intValue())) == -1) {
            mReport.setDefaultPeriod();
            mSelectedPeriod = 0L;
        } else if (mStartDate == 0 || mEndDate == 0) {
            mReport.setDefaultPeriod();
            mSelectedPeriod = 0L;
        } else {
            mReport.setReportingPeriod(mStartDate, mEndDate);
        }

        // Whichever branch ran, the range Report actually holds is copied back, so the fields and
        // the model agree.
        long[] startEnd = mReport.getReportingPeriod();
        mStartDate = startEnd[0];
        mEndDate = startEnd[1];
        mCalendar = Calendar.getInstance();

        mDbHelper = DbAdapter.get(getActivity());
        // Loaded once here. showDialog reloads the list from the database each time it opens the
        // account dialog.
        mAccountSpinnerList = mDbHelper.getAccountsSpinnerList();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_list_fragment, container,
                false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        View elevation = view.findViewById(R.id.elevation);

        // The separate elevation view is hidden on API 21 and above and left visible on older
        // versions.
        if (elevation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Handles the two-step custom range. The start date is stored and the end-date picker opens at
     * once. The end date is accepted only if it is not before the start date; otherwise the error
     * dialog is shown.
     */
    @Override
    public void onDateSetListener(int id, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        switch (id) {
            case CUSTOM_START_DATE_DIALOG_ID:
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // The picked day is passed through Common.getStartOfDay here and through
                // Common.getEndOfDay for the end date, so a single-day range spans the whole day.
                mCustomStartDate = Common.getStartOfDay(calendar);
                showDialog(CUSTOM_END_DATE_DIALOG_ID);
                break;

            case CUSTOM_END_DATE_DIALOG_ID:
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                long end = Common.getEndOfDay(calendar);
                // For example, a start of 10 March and an end of 9 March give a difference of -1,
                // which shows the error dialog and leaves mCustomEndDate unchanged.
                if (Common.dateDiffInDays(mCustomStartDate, end) < 0) {
                    showDialog(CUSTOM_DATE_ERROR_DIALOG_ID);
                } else {
                    mCustomEndDate = end;
                    updateCustomDates();
                    fillData();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // the first selection comes from the initial layout, not the user
        if (mCount >= 1) {
            // Position 0 is the custom-range entry, so it starts the date pickers. Any other
            // position applies that period and broadcasts it.
            if (position == 0) {
                showDialog(CUSTOM_START_DATE_DIALOG_ID);
            } else {
                updateReportingPeriod(position);
                fillData();
            }
        }
        mCount++;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so report taps are handled only while the
        // fragment is resumed.
        unregisterBroadcast(mReportItemBroadcast);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        load();

        // The action must match the one senders use for report taps, or mReportItemBroadcast never
        // fires.
        final IntentFilter intentFilter = new IntentFilter("com.obbemex.expenseiq.report.select.item");
        registerBroadcast(mReportItemBroadcast, intentFilter);

        // Ads appear only in the non-full version and only when AdsManager allows it. The cast
        // requires the host activity to be StartPageActivity.
        if (!LicenseMgr.isAppFullVersion(getContext())) {
            if (AdsManager.getInstance(getContext()).shouldStartAds()) {
                if (getActivity() != null) {
                    ((StartPageActivity) getActivity()).displayInterstitialInternal();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onCreate reads, so a restore brings back the account,
        // currency, period, range and last chosen report.
        outState.putLong(Common.getIntentName(IntentName, "account_id"), mRowId);
        outState.putString(Common.getIntentName(IntentName, "currency_code"), mCurrencyCode);
        outState.putLong(Common.getIntentName(IntentName, "period"), mSelectedPeriod);
        outState.putLong(Common.getIntentName(IntentName, "start_date"), mStartDate);
        outState.putLong(Common.getIntentName(IntentName, "end_date"), mEndDate);
        outState.putInt(Common.getIntentName(IntentName, "selected_report"), mSelectedReport);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Remembers the report first, so that a later account pick in OnListItemClick can re-run it.
     * Reports run only when at least one account exists.
     */
    protected void onViewClick(int selectedReport) {
        mSelectedReport = selectedReport;

        boolean result = mDbHelper.getAccountNameList().length > 0;

        if (result) {
            callReport(mSelectedReport);
        } else {
            showDialog(NO_ACCOUNT_DIALOG_ID);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        periods = mReport.getPeriods();
        // These steps run only on first creation, so the tablet overview and any redirect report
        // are not added again when the fragment is recreated.
        if (savedInstanceState == null) {

            if (ScreenUtils.isTabletMode(getContext())) {
                CardOverviewFragment overviewFragment = CardOverviewFragment.newInstance();
                addFragment(overviewFragment);
            }

            Bundle args = getArguments();
            if (args != null) {
                String redirect = args.getString(Common.getIntentName("Main", "redirect"));

                // Each redirect opens one report directly. Clearing the arguments afterwards stops
                // a later view creation without saved state from redirecting again. It also
                // removes any keys that onCreate would have read from the arguments.
                if (redirect != null && redirect.equals("view_expense_by_category")) {
                    viewExpenseByCategoryFromCard();
                    getArguments().clear();
                } else if (redirect != null && redirect.equals("view_income_vs_expense")) {
                    viewIncomeVsExpenseFromCard();
                    getArguments().clear();
                } else if (redirect != null && redirect.equals("view_monthly_expense")) {
                    // A missing category or account defaults to 0, and viewMonthlyExpense then
                    // leaves that key out of the report arguments.
                    long id = args.getLong(Common.getIntentName("Main", "category_id"), 0);
                    String currencyCode = args.getString(Common.getIntentName("Main", "currency_code"));
                    long accountId = args.getLong(Common.getIntentName("Main", "account_id"), 0);
                    viewMonthlyExpense(currencyCode, id, accountId);
                    getArguments().clear();
                } else if (redirect != null && redirect.equals("view_expense_by_category_project")) {
                    long projectId = args.getLong(Common.getIntentName("Main", "project_id"), 0);
                    viewExpenseByCategoryReport(projectId);
                    getArguments().clear();
                }
            }

        }
        setTitle(R.string.view_reports);

    }

    @Override
    public void reload(Intent data) {
        fillData();
    }

    @Override
    public void showDialog(int id) {
        DialogFragment dialog = null;
        switch (id) {
            case CUSTOM_DATE_ERROR_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
                        R.string.custom_date_error_message, R.string.retry, R.string.cancel, -1, id, null);
                break;

            case CUSTOM_START_DATE_DIALOG_ID:
                // The date pickers open on the current range, sharing mCalendar only to split the
                // millisecond values into year, month and day.
                mCalendar.setTimeInMillis(mStartDate);
                dialog = TypeDatePickerDialog.newInstance(id, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                break;

            case CUSTOM_END_DATE_DIALOG_ID:
                mCalendar.setTimeInMillis(mEndDate);
                dialog = TypeDatePickerDialog.newInstance(id, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                break;

            case SELECT_ACCOUNT_DIALOG_ID:
                // The account list is read from the database again, so accounts added since
                // onCreate appear in the dialog.
                dialog = SimpleDialogFragment.newInstance(R.string.select_account, -1, -1, -1,
                        -1, id, mDbHelper.getAccountsSpinnerList());
                break;

            case NO_ACCOUNT_DIALOG_ID:
                dialog = SimpleDialogFragment.newInstance(R.string.no_account_found, R.string.err_report_no_account,
                        R.string.ok, -1, R.drawable.ic_error, id, null);
                break;
        }

        if (dialog != null) {
            dialog.setTargetFragment(this, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Does nothing unless the host activity is StartPageActivity.
     */
    public void showUpgrade() {
        if (getActivity() != null && getActivity() instanceof StartPageActivity) {
            ((StartPageActivity) getActivity()).showAlert();
        }
    }

    /**
     * Applies the custom range to Report and reads back the range it stores, then labels spinner
     * entry 0 with those dates.
     */
    protected void updateCustomDates() {
        mReport.setReportingPeriod(mCustomStartDate, mCustomEndDate);

        // Update fields, etc.
        long[] startEnd = mReport.getReportingPeriod();
        mStartDate = startEnd[0];
        mEndDate = startEnd[1];

        updateReportingPeriodText(0);
    }

    /**
     * The position is passed to Report, and the range and period id are then read back from it.
     * The id is converted through its string form, which works for whatever numeric type
     * getReportingPeriod returns.
     */
    public void updateReportingPeriod(int position) {
        // Update report model
        mReport.updateReportingPeriod(position);

        // Update fields, etc.
        long[] startEnd = mReport.getReportingPeriod();
        mStartDate = startEnd[0];
        mEndDate = startEnd[1];

        updateReportingPeriodText(position);
        mSelectedPeriod = Long.parseLong(String.valueOf(mReport.getReportingPeriod(position)));
    }

    protected void updateReportingPeriodText(int position) {
        // Position 0 labels entry 0 as "start to end(Custom)" using the resolved dates. Any other
        // position restores the generic custom-range label so that the old dates no longer show.
        if (position == 0) {
            periods[0] = Local.getDateString(mStartDate) + " " + getString(R.string.to) + " "
                    + Local.getDateString(mEndDate) + "(Custom)";
        } else {
            periods[0] = getString(R.string.custom_date_range);
        }
        ((ArrayAdapter<String>) mDatePeriod.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Opens expense by category for all accounts (Report initialized with account 0) in the
     * settings currency. The period comes from the overview expense chart setting. Settings are
     * reloaded first so that the latest currency is used.
     */
    public void viewExpenseByCategoryFromCard() {

        Bundle bundle = new Bundle();
        mSettings.load(mDbHelper);
        Common.init(mDbHelper);

        Report report = new Report(getContext());
        report.init(0L, mSettings.getCurrencyCode());

        int period = mOverviewSettings.getExpenseChartPeriod();

        report.setReportingPeriod(period);

        long[] startEnd = report.getReportingPeriod();

        long startDate = startEnd[0];
        long endDate = startEnd[1];

        // No account_id key is written, unlike the getBundles path. show_dialog is set to true for
        // the target fragment.
        bundle.putString(Common.getIntentName("ExpenseByCategory", "currency_code"), mSettings.getCurrencyCode());

        bundle.putLong(Common.getIntentName("ExpenseByCategory", "period"), period);

        bundle.putBoolean(Common.getIntentName("ExpenseByCategory", "show_dialog"), true);
        bundle.putLong(Common.getIntentName("ExpenseByCategory", "start_date"), startDate);
        bundle.putLong(Common.getIntentName("ExpenseByCategory", "end_date"), endDate);
        ExpenseByCategoryReport fragment = ExpenseByCategoryReport.newInstance(bundle);
        addFragment(fragment);
    }

    /**
     * Same as the project expense case in callReport, but uses the given project id instead of the
     * first project. A project id of 0 shows the warning.
     */
    public void viewExpenseByCategoryReport(long projectId) {
        Bundle bundle = new Bundle();

        if (projectId != 0) {
            bundle.putStringArrayList(Common.getIntentName("ProjectExpenseByCategory", "account_id"), new ArrayList<String>());
            bundle.putLong(Common.getIntentName("ProjectExpenseByCategory", "project_id"), projectId);
            bundle.putLong(Common.getIntentName("ProjectExpenseByCategory", "period"), Report.PERIOD_ALL_TIME);
            addFragment(ProjectExpenseByCategoryReport.newInstance(bundle));

        } else {
            DialogHelper.alert(getContext(), R.string.warning, R.string.no_projects, R.string.ok, 0, null, null);
        }

    }

    /**
     * Same flow as viewExpenseByCategoryFromCard, but the period comes from the income-vs-expense
     * overview setting. The keys keep the "ExpenseByCategory" prefix that IncomeVsExpensePieChart
     * is given in callReport.
     */
    public void viewIncomeVsExpenseFromCard() {


        Bundle bundle = new Bundle();
        mSettings.load(mDbHelper);
        Common.init(mDbHelper);

        Report report = new Report(getContext());
        report.init(0L, mSettings.getCurrencyCode());

        int period = mOverviewSettings.getIncomeVersionExpensePeriod();

        report.setReportingPeriod(period);

        long[] startEnd = report.getReportingPeriod();

        long startDate = startEnd[0];
        long endDate = startEnd[1];

        bundle.putString(Common.getIntentName("ExpenseByCategory", "currency_code"), mSettings.getCurrencyCode());

        bundle.putLong(Common.getIntentName("ExpenseByCategory", "period"), period);

        bundle.putBoolean(Common.getIntentName("ExpenseByCategory", "show_dialog"), true);
        bundle.putLong(Common.getIntentName("ExpenseByCategory", "start_date"), startDate);
        bundle.putLong(Common.getIntentName("ExpenseByCategory", "end_date"), endDate);

        IncomeVsExpensePieChart fragment = IncomeVsExpensePieChart.newInstance(bundle);

        addFragment(fragment);
    }

    /**
     * Opens the monthly expense chart for year to date. The currency, category and account keys
     * are written only when they are non-null or non-zero, so missing values fall back to the
     * chart's own defaults.
     */
    public void viewMonthlyExpense(String currencyCode, long categoryId, long accountId) {

        Bundle bundle = new Bundle();
        Report report = new Report(getContext());
        report.setReportingPeriod(Report.PERIOD_YEAR_TO_DATE);
        long[] startEnd = report.getReportingPeriod();

        long startDate = startEnd[0];
        long endDAte = startEnd[1];

        if (currencyCode != null) {
            bundle.putString(Common.getIntentName("MonthlyExpenseCashFlow", "currency_code"), currencyCode);
        }

        if (categoryId != 0) {
            bundle.putLong(Common.getIntentName("MonthlyExpenseCashFlow", "category_id"), categoryId);
        }

        if (accountId != 0) {
            // The account is stored here as a single long, whereas callReport stores a string list
            // under this same key.
            bundle.putLong(Common.getIntentName("MonthlyExpenseCashFlow", "account_id"), accountId);
        }

        bundle.putLong(Common.getIntentName("MonthlyExpenseCashFlow", "period"), Report.PERIOD_YEAR_TO_DATE);
        bundle.putBoolean(Common.getIntentName("MonthlyExpenseCashFlow", "show_dialog"), true);
        bundle.putLong(Common.getIntentName("MonthlyExpenseCashFlow", "start_date"), startDate);
        bundle.putLong(Common.getIntentName("MonthlyExpenseCashFlow", "end_date"), endDAte);
        addFragment(MonthlyExpenseFlowBarChart.newInstance(bundle));
    }

    /**
     * Holds a title, a subtitle and an icon resource id as given to the constructor. All three can
     * be changed through the setters.
     */
    public class Item {
        private String title;
        private String subTitle;
        private int icon;

        public Item(String title, String subTitle, int resId) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = resId;
        }

        public int getIcon() {
            return icon;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Turns the card map into one ReportMenuFragment page per group. Pages follow the map's
     * iteration order, which the LinkedHashMap from buildCards keeps as insertion order.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> mTitles = new ArrayList<>();
        private List<ArrayList<ReportItem>> mItems = new ArrayList<>();
        private Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm, HashMap<String, ArrayList<ReportItem>> cards, Fragment fragment) {
            super(fm);

            // mTitles and mItems are filled in the same loop, so index i in each list refers to
            // the same tab.
            for (String key : cards.keySet()) {
                mTitles.add(key);
                mItems.add(cards.get(key));
            }
            mCurrentFragment = fragment;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new page fragment is created on each call. FragmentStatePagerAdapter saves and
            // restores page state as pages leave and rejoin the pager.
            return ReportMenuFragment.newInstance(mItems.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }
}
