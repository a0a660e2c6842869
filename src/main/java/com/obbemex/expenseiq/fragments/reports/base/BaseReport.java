/*
 * Abstract base fragment for pie-graph reports that holds the shared filter criteria (accounts,
 * currency, category, dates, period, sort, payee, keywords) and calls the subclass's fillData
 * whenever they change. onCreate restores the criteria from saved state or fragment arguments and
 * settles the reporting period and currency through Report and DbAdapter. onViewCreated then wires
 * the period spinner and the account label. Spinner picks, the two-step custom date pickers, the
 * account selector result and a local broadcast each update the fields and trigger a reload. The
 * periods array is shared between the spinner adapter and updateReportingPeriodText, which
 * rewrites its first entry.
 */
package com.obbemex.expenseiq.fragments.reports.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.echo.holographlibrary.PieGraph;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.AccountSelectorDialog;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.models.accounts.AccountSelector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseReport extends NCVCompatFragment implements
        AdapterView.OnItemSelectedListener, TypeDatePickerDialog.TypeDateCallBacks, ReportCriteriaPicker.ReportCallbacks {

    /**
     * Request code for the account selector dialog; onActivityResult only acts on results carrying
     * this code.
     */
    public static final int SELECT_ACCOUNT_ID = 20123;
    /**
     * Dialog ids used by showDialog; they also come back as the id in onDateSetListener, since
     * each dialog's target request code is set to its id.
     */
    protected static final int CUSTOM_START_DATE_DIALOG_ID = 1;
    protected static final int CUSTOM_END_DATE_DIALOG_ID = 2;
    protected static final int CUSTOM_DATE_ERROR_DIALOG_ID = 0;

    private static final int MAX_SPINNER = 1;
    private double mTotal;

    protected static final int REPORT_CRITERIA_SELECTION = 200;

    /**
     * Criteria fields below are saved and restored under the same keys in onSaveInstanceState and
     * onCreate, so a new field must be added to both.
     */
    protected DbAdapter mDbHelper;
    protected Report mReport;
    protected String mStatus;
    protected String mCurrencyCode;
    protected long mCategoryId,  mStartDate, mEndDate;
    /**
     * Account ids as strings; only the first is used for currency and account lookups (see
     * getRowId).
     */
    protected List<String> mRowIds;
    protected String mTranType;
    protected String mKeywords;
    protected String mPayee;
    protected boolean mIncludeSubCats;
    protected String mSort;
    protected Long mSelectedPeriod;
    protected long mProjectId;

    /**
     * Prefix passed to Common.getIntentName for every saved-state and argument key.
     */
    protected String IntentName;
    protected Spinner mDatePeriod;
    protected Calendar mCalendar;

    protected Currency mCurrency;
    protected PieGraph mPieGraph;
    /**
     * Labels backing the period spinner; entry 0 is the custom range label and is rewritten in
     * place.
     */
    private String[] periods;
    protected Long mCustomStartDate, mCustomEndDate;
    protected String mActionType;
    private TextView mAccountType;

    private boolean isReportDialogCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments stand in for saved state on first creation, so the restore code below reads
        // both sources with the same keys.
        mDbHelper = DbAdapter.get(getActivity());
        if(savedInstanceState == null){
            savedInstanceState = getArguments();
        }

        Common.init(mDbHelper = DbAdapter.get(getActivity()));
        mReport = new Report(getActivity());
        mCategoryId = savedInstanceState.getLong(Common.getIntentName(IntentName, "category_id"), 0);
        mRowIds = savedInstanceState.getStringArrayList(Common.getIntentName(IntentName, "account_id"));
        if(mRowIds == null)
            mRowIds = new ArrayList<String>();
        mCurrencyCode = savedInstanceState.getString(Common.getIntentName(IntentName, "currency_code"));
        mStatus = savedInstanceState.getString(Common.getIntentName(IntentName, "status"));
        mSort = savedInstanceState.getString(Common.getIntentName(IntentName, "sort"));
        mTranType = savedInstanceState.getString(Common.getIntentName(IntentName, "tran_type"));
        mKeywords = savedInstanceState.getString(Common.getIntentName(IntentName, "keywords"));
        mPayee = savedInstanceState.getString(Common.getIntentName(IntentName, "payee"));
        mStartDate = savedInstanceState.getLong(Common.getIntentName(IntentName, "start_date"), 0);
        mEndDate = savedInstanceState.getLong(Common.getIntentName(IntentName, "end_date"), 0);
        mSelectedPeriod = savedInstanceState.getLong(Common.getIntentName(IntentName, "period"), 0);
        mIncludeSubCats =  savedInstanceState.getBoolean(Common.getIntentName(IntentName, "include_subcats"));
        mActionType = savedInstanceState.getString(Common.getIntentName(IntentName, "action_type"));
        isReportDialogCalled = savedInstanceState.getBoolean(Common.getIntentName(IntentName, "show_dialog"), false);
        mProjectId = savedInstanceState.getLong(Common.getIntentName(IntentName, "project_id"));

        // With accounts selected, the currency of the first account overrides any restored
        // currency code.
        if(mRowIds.size() > 0)
            mCurrencyCode = mDbHelper.getCurrencyByAccountId(getRowId());

        if(mRowIds.size() > 0)
            mCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(getRowId()));
        else
            mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);

        if(mSelectedPeriod == null)
            mSelectedPeriod = 0l;

        // The Report helper must be initialised before its periods and reporting range are queried
        // below.
        mReport.init(getRowId(), mCurrencyCode);

        // A restored period that Report does not offer falls back to the default period. A known
        // period is kept only when both dates are non-zero; otherwise the default is used too, and
        // in both fallbacks mSelectedPeriod becomes 0.
        if(Common.getArrayItemIndex(mReport.getPeriods(),
                Report.getPeriodById(mSelectedPeriod.intValue())) == -1){

            setDefaultPeriod();
            mSelectedPeriod = 0l;
        }
        else{
            if(mStartDate != 0 && mEndDate != 0)
                mReport.setReportingPeriod(mStartDate, mEndDate);
            else{
                setDefaultPeriod();
                mSelectedPeriod = 0l;
            }
        }

        // Dates are always read back from Report, so they reflect either the restored range or the
        // default one.
        long[] firstAndLastDates = mReport.getReportingPeriod();
        mStartDate = firstAndLastDates[0];
        mEndDate = firstAndLastDates[1];
        // Missing strings become empty, and sort becomes ascending by date, so later queries and
        // saves never see null.
        if(mPayee == null)
            mPayee = "";
        if(mKeywords == null)
            mKeywords = "";
        if(mTranType == null)
            mTranType = "";
        if(mSort == null)
            mSort = Common.SORT_BY_DATE_ASCENDING;
        if(mStatus == null)
            mStatus = "";
        if(mCurrencyCode == null)
            mCurrencyCode = "";

        mCalendar = Calendar.getInstance();
    }

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_piegraph, container, false);
    }

    @Override
    public void onDateSetListener(int id, int mDay, int mMonth, int mYear) {
        Calendar cal = Calendar.getInstance();
        long date;

        switch (id) {
            case CUSTOM_START_DATE_DIALOG_ID:
                cal.set(cal.YEAR, mYear);
                cal.set(cal.MONTH, mMonth);
                cal.set(cal.DATE, mDay);
                date = Common.getStartOfDay(cal);
                mCustomStartDate = date;
                showDialog(CUSTOM_END_DATE_DIALOG_ID);
                break;
            case CUSTOM_END_DATE_DIALOG_ID:
                cal.set(cal.YEAR, mYear);
                cal.set(cal.MONTH, mMonth);
                cal.set(cal.DATE, mDay);
                date = Common.getEndOfDay(cal);

                // A negative day difference means the end precedes the start; the stored end date
                // and the report stay unchanged until a valid end is picked.
                if(Common.dateDiffInDays(mCustomStartDate, date) < 0)
                    showDialog(CUSTOM_DATE_ERROR_DIALOG_ID);
                else {
                    mCustomEndDate = date;
                    updateCustomDates();
                    fillData();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (pos == 0) {// Custom date range
            showDialog(CUSTOM_START_DATE_DIALOG_ID);
            mSelectedPeriod = 18l;
        } else {
            updateReportingPeriod(pos);
            fillData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The receiver is registered only between onResume and onPause, so broadcasts sent while the
     * fragment is paused are not seen.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName(IntentName, "category_id"), mCategoryId);
        outState.putStringArrayList(Common.getIntentName(IntentName, "account_id"), new ArrayList<>(mRowIds));
        outState.putString(Common.getIntentName(IntentName, "currency_code"), mCurrencyCode);
        outState.putString(Common.getIntentName(IntentName, "status"), mStatus);
        outState.putString(Common.getIntentName(IntentName, "sort"), mSort);
        outState.putString(Common.getIntentName(IntentName, "tran_type"), mTranType);
        outState.putString(Common.getIntentName(IntentName, "keywords"), mKeywords);
        outState.putString(Common.getIntentName(IntentName, "payee"), mPayee);
        outState.putLong(Common.getIntentName(IntentName, "start_date"), mStartDate);
        outState.putLong(Common.getIntentName(IntentName, "end_date"), mEndDate);
        outState.putLong(Common.getIntentName(IntentName, "period"), mSelectedPeriod);
        outState.putBoolean(Common.getIntentName(IntentName, "include_subcats"), mIncludeSubCats);
        outState.putString(Common.getIntentName(IntentName, "action_type"), mActionType);
        outState.putBoolean(Common.getIntentName(IntentName, "show_dialog"), isReportDialogCalled);
        outState.putLong(Common.getIntentName(IntentName, "project_id"), mProjectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDatePeriod = (Spinner) findViewById(R.id.date_period);
        mAccountType = (TextView) findViewById(R.id.account_type);
        initDatePeriod();
        initAccounts();
        loadAccountInfo();

        // On a first creation the flag is set so the saved state carries it as true from then on.
        if(savedInstanceState == null && !isReportDialogCalled)
            isReportDialogCalled =  true;
    }


    /**
     * Passes the extras of each local update broadcast to decodeIntent; broadcasts without extras
     * are ignored.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null)
                decodeIntent(b);
        }
    };

    /**
     * Takes the currency from the "currency" column of the first selected account's row. With no
     * accounts it uses mCurrencyCode. If the cursor is null or empty, mCurrency keeps its value
     * from onCreate.
     */
    private void loadAccountInfo() {
        if(mRowIds.size() > 0){
            Cursor c = mDbHelper.fetchAccount(getRowId());
            if (c != null) {
                if (c.moveToFirst()) {
                    String currency = c.getString(c
                            .getColumnIndex("currency"));
                    mCurrency = mDbHelper.fetchCurrencyObj(currency);
                }
                c.close();
            }
        }
        else{
            mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
        }
    }

    private void registerBroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obbemex.expenseiq.fragments.account.broadcast_update");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver,  intentFilter);
    }

    private void unregisterBroadcast(){

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Applies criteria from an update broadcast. Account ids are replaced outright. Dates and
     * period keep their current values when their keys are absent, and the currency code changes
     * only when one is supplied. The report is then reloaded.
     */
    protected  void decodeIntent(Bundle b){
        mRowIds = b.getStringArrayList("account_id");
        String currenyCode = b.getString("currency_code");
        mStartDate = b.getLong("start_date", mStartDate);
        mEndDate = b.getLong("end_date", mEndDate);
        mSelectedPeriod = b.getLong("period", mSelectedPeriod);

        if(currenyCode != null)
            mCurrencyCode = currenyCode;

        fillData();
    }

    /**
     * Parses the first account id, so ["7", "9"] yields 7. An empty list yields 0, which onCreate
     * passes to Report.init when no account is chosen.
     */
    public long getRowId(){
        if(mRowIds.size() > 0)
            return Long.valueOf(mRowIds.get(0));
        return 0;
    }

    public abstract void fillData();

    /**
     * Clicking the account label opens the selector, seeded with the current currency and ids. Its
     * result returns to this fragment through onActivityResult with SELECT_ACCOUNT_ID. Nothing
     * happens when the layout has no account label.
     */
    protected void initAccounts(){
        if(mAccountType != null) {
            mAccountType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSelectorDialog dialog = AccountSelectorDialog.newInstance(new AccountSelector(mCurrencyCode, mRowIds));
                    dialog.setTargetFragment(getCurrentFragment(), SELECT_ACCOUNT_ID);
                    dialog.show(getSupportFragmentManager(),"");
                }
            });

            updateAccountDisplay();
        }
    }

    /**
     * Reloads the labels from Report each time, so a custom label written earlier is replaced
     * until the check at the end writes it again.
     */
    protected void initDatePeriod(){

        periods = mReport.getPeriods();

        if(mDatePeriod != null){
            ArrayAdapter<String> arAdapter = new ArrayAdapter<>(getContext(),
                    R.layout.simple_spinner_item, periods);

            arAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
            mDatePeriod.setAdapter(arAdapter);
            // The selection is made before any listener exists. The listener is attached in a
            // posted Runnable, after the queued layout, so the initial selection is not reported
            // to onItemSelected and does not trigger a reload.
            mDatePeriod.setSelection(Report.getPeriodPosition(mSelectedPeriod.intValue()));
            mDatePeriod.post(new Runnable() {
                @Override
                public void run() {
                    mDatePeriod.setOnItemSelectedListener(BaseReport.this);
                }
            });

            // For a restored custom period, entry 0 shows the actual start and end dates instead
            // of the generic label.
            if(mSelectedPeriod.intValue() == 18){
                updateReportingPeriodText(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A null or empty selection is ignored; otherwise currency, ids and display are replaced
        // and the report reloads.
        if(requestCode == SELECT_ACCOUNT_ID){

            AccountSelector accountSelector = intent.getParcelableExtra("AccountSelecotrDialog.ACCOUNT_SELECTOR");
            if(accountSelector != null && !accountSelector.isEmpty()){
                mCurrencyCode = accountSelector.getCurrency();
                mRowIds = accountSelector.getAccountIds();
                mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
                updateAccountDisplay();
                fillData();
            }
        }
    }

    private Fragment getCurrentFragment(){
        return BaseReport.this;
    }

    /**
     * Replaces the criteria and rebuilds the account label and period spinner. It does not call
     * fillData itself.
     */
    protected void selectCriteria(long startDate, long endDate,
            long period, List<String> accounts, final String currencyCode){

        mStartDate = startDate;
        mEndDate = endDate;
        mSelectedPeriod = period;
        mRowIds = accounts;
        mCurrencyCode = currencyCode;
        initAccounts();
        initDatePeriod();
    }

    public abstract String getReportName();

    @Override
    public boolean isSetActionBarBackgroundRequired() {
        return false;
    }

    public abstract ReportCriteriaPicker.MODE getSelectionMode();

    public abstract int getReportType();

    protected void setDefaultPeriod() {
        mReport.setDefaultPeriod();
    }

    @Override
    public void showDialog(int id) {
        DialogFragment frag = null;
        switch (id) {
            case CUSTOM_START_DATE_DIALOG_ID:
                mCalendar.setTimeInMillis(mStartDate);
                frag = TypeDatePickerDialog.newInstance(CUSTOM_START_DATE_DIALOG_ID, mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CUSTOM_END_DATE_DIALOG_ID:
                mCalendar.setTimeInMillis(mEndDate);
                frag = TypeDatePickerDialog.newInstance(CUSTOM_END_DATE_DIALOG_ID, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CUSTOM_DATE_ERROR_DIALOG_ID:
                frag = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.custom_date_error_message,
                        R.string.retry, R.string.cancel, -1, 0, null);
                break;
        }

        if (frag != null) {
            frag.setTargetFragment(BaseReport.this, id);
            frag.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Assumes the account label exists; initAccounts guards against a missing label but this
     * method does not.
     */
    public void updateAccountDisplay(){

        mAccountType.setText(new AccountSelector(mCurrencyCode, mRowIds)
                .getAccountDisplay(getContext()));
    }

    /**
     * Applies the picked custom range through Report and reads the stored dates back from it, then
     * shows them in the spinner's custom entry.
     */
    protected void updateCustomDates() {
        mReport.setReportingPeriod(mCustomStartDate, mCustomEndDate);
        long[] firstAndLastDates = mReport.getReportingPeriod();
        mStartDate = firstAndLastDates[0];
        mEndDate = firstAndLastDates[1];
        updateReportingPeriodText(0);
    }

    /**
     * Report computes the range for the spinner position. The period id saved as mSelectedPeriod
     * comes from Report for that position, converted through its string form into a Long.
     */
    public void updateReportingPeriod(int position) {
        mReport.updateReportingPeriod(position);
        long[] firstAndLastDates = mReport.getReportingPeriod();
        mStartDate = firstAndLastDates[0];
        mEndDate = firstAndLastDates[1];
        updateReportingPeriodText(position);
        mSelectedPeriod = Long.parseLong(String.valueOf(mReport.getReportingPeriod(position)));
    }

    /**
     * Position 0 sets entry 0 to "<start> to <end>(Custom)" using Local date strings. Any other
     * position resets it to the generic custom label. The adapter is then notified because it
     * holds this same array.
     */
    protected synchronized void updateReportingPeriodText(int position) {
        if(position == 0 )
            periods[0] =  Local.getDateString(mStartDate) + " " + getString(R.string.to) + " " + Local.getDateString(mEndDate) + "(Custom)";
        else
            periods[0] =  getString(R.string.custom_date_range);

        ((ArrayAdapter<String>)mDatePeriod.getAdapter()).notifyDataSetChanged();
    }
}
