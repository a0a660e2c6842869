/*
 * An abstract report fragment that holds the report filter (accounts, currency, date range, period
 * id, category, status, sort, type, keywords, payee, project) and leaves drawing to subclasses
 * through fillData. onCreate restores the filter from saved state or fragment arguments and
 * settles the date range through Report. Afterwards three paths change the filter and call
 * fillData: the period spinner (position 0 runs a start-then-end date picker chain), the account
 * selector dialog returning through onActivityResult, and a local broadcast received while the
 * fragment is resumed. All saved keys are built by Common.getIntentName from IntentName.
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

public abstract class BaseReport2 extends NCVCompatFragment implements AdapterView.OnItemSelectedListener,
		TypeDatePickerDialog.TypeDateCallBacks, ReportCriteriaPicker.ReportCallbacks {
	
	/**
	 * Dialog ids for showDialog; each is also set as the dialog's target request code, and the two
	 * picker ids come back as requestCode in onDateSetListener.
	 */
	protected static final int CUSTOM_DATE_ERROR_DIALOG_ID = 0;
	protected static final int CUSTOM_START_DATE_DIALOG_ID = 1;
	protected static final int CUSTOM_END_DATE_DIALOG_ID = 2;
	protected static final int REPORT_CRITERIA_SELECTION = 200;
    /**
     * Request code of the account selector dialog, matched in onActivityResult.
     */
    public static final int SELECT_ACCOUNT_ID = 20123;
	
	/**
	 * Passed with every key name to Common.getIntentName, so onCreate and onSaveInstanceState must
	 * see the same value for saved state to be found again.
	 */
	protected String IntentName;
	
	protected boolean mIncludeSubCats;
	protected long mCategoryId;
	protected long mStartDate;
	protected long mEndDate;
	protected long mProjectId;
	/**
	 * Account ids as strings; only the first one feeds getRowId, and onCreate replaces a missing
	 * list with an empty one.
	 */
	protected List<String> mRowIds;
	protected String mCurrencyCode;
	protected String mStatus;
	protected String mSort;
	protected String mTranType;
	protected String mKeywords;
	protected String mPayee;


	/**
	 * Saved and restored under "show_dialog"; onViewCreated sets it on the first creation of the
	 * view.
	 */
	private boolean isReportDialogCalled = false;
	
	protected DbAdapter mDbHelper;
	private String[] periods;
	/**
	 * The custom start is stored by the first picker and read when the end picker returns; both
	 * then go to updateCustomDates.
	 */
	protected Long mCustomStartDate;
	protected Long mCustomEndDate;
	protected PieGraph mPieGraph;
	protected Spinner mDatePeriod;

	protected Calendar mCalendar;


    protected Currency mCurrency;

	protected Report mReport;

	private static final int MAX_SPINNER = 1;

	private double mTotal;
	protected String mActionType;
	/**
	 * Report period id; this class uses 18 for a custom range, set in onItemSelected and checked
	 * in initDatePeriod.
	 */
	protected Long mSelectedPeriod;

	/**
	 * Registered in onResume and unregistered in onPause, so updates arrive only while the
	 * fragment is resumed.
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if(extras!= null) {
				decodeIntent(extras);
			}
		}
	};

	/**
	 * The account list is replaced by whatever the extras hold, dates and period keep their
	 * current values when their keys are absent, and the currency changes only when present. These
	 * keys carry no IntentName prefix, unlike the saved-state keys.
	 */
	protected void decodeIntent(Bundle extras) {
		mRowIds = extras.getStringArrayList("account_id");
		String currencyCode = extras.getString("currency_code");
		mStartDate = extras.getLong("start_date", mStartDate);
		mEndDate = extras.getLong("end_date", mEndDate);
		mSelectedPeriod = extras.getLong("period", mSelectedPeriod);
		if(currencyCode != null) {
			mCurrencyCode = currencyCode;
		}
		fillData();
	}

	@Override
	public boolean isSetActionBarBackgroundRequired() {
    	return false;
    }

	public abstract ReportCriteriaPicker.MODE getSelectionMode();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		mDbHelper = DbAdapter.get(getActivity());

		// Saved state wins when the fragment is recreated; otherwise the arguments are read with
		// the same prefixed keys.
		Bundle state = (savedInstanceState == null) ? getArguments() : savedInstanceState;

		Common.init(mDbHelper = DbAdapter.get(getActivity()));

		mReport = new Report(getActivity(),false);
		mCategoryId = state.getLong(Common.getIntentName(IntentName, "category_id"),0);
		mRowIds = state.getStringArrayList(Common.getIntentName(IntentName, "account_id"));

		if (mRowIds == null) {
			mRowIds = new ArrayList<>();
		}

		mCurrencyCode = state.getString(Common.getIntentName(IntentName, "currency_code"), "");
		mStatus = state.getString(Common.getIntentName(IntentName, "status"));
		mSort = state.getString(Common.getIntentName(IntentName, "sort"));
		mTranType = state.getString(Common.getIntentName(IntentName, "tran_type"));
		mKeywords = state.getString(Common.getIntentName(IntentName, "keywords"));
		mPayee = state.getString(Common.getIntentName(IntentName, "payee"));

		mStartDate = state.getLong(Common.getIntentName(IntentName, "start_date"),0);
		mEndDate = state.getLong(Common.getIntentName(IntentName, "end_date"),0);
		mSelectedPeriod = state.getLong(Common.getIntentName(IntentName, "period"),0);

		mIncludeSubCats = state.getBoolean(Common.getIntentName(IntentName, "include_subcats"));
		mActionType = state.getString(Common.getIntentName(IntentName, "action_type"));
		isReportDialogCalled = state.getBoolean(Common.getIntentName(IntentName, "show_dialog"), false);
		mProjectId = state.getLong(Common.getIntentName(IntentName, "project_id"));



		// When accounts are given, the first account's currency replaces the code that was passed
		// in.
		if (mRowIds.size() > 0) {
			mCurrencyCode = mDbHelper.getCurrencyByAccountId(getRowId());
		}


		if(mRowIds.size() > 0) {
			mCurrency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(getRowId()));
		} else {
			mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
		}

		if(mSelectedPeriod == null) {
			mSelectedPeriod = 0L;
		}

		mReport.init(getRowId(), mCurrencyCode);

		// A period id whose name is not in the report's period list falls back to the default
		// period and id 0. Otherwise an explicit range, with both dates non-zero, takes precedence
		// over the period id.
		if (Common.getArrayItemIndex(
				mReport.getPeriods(),
				Report.getPeriodById(mSelectedPeriod.intValue())) == -1) {

			setDefaultPeriod();
			mSelectedPeriod = 0L;
		} else {
			if (mStartDate != 0L && mEndDate != 0L) {
				mReport.setReportingPeriod(mStartDate, mEndDate);
			} else {
				mReport.setReportingPeriod(mSelectedPeriod.intValue());
			}
		}

		// The range Report settled on becomes the stored range, so the dates match whichever
		// branch ran above.
		long[] v = mReport.getReportingPeriod();
		mStartDate = v[0];
		mEndDate = v[1];

		// Nulls become empty strings so that later code and saved state hold non-null values; sort
		// alone defaults to ascending date.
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

		if(mCurrencyCode == null) {
			mCurrencyCode = "";
		}

		mCalendar = Calendar.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_piegraph, container, false);
	}

	/**
	 * The start picker stores the start of its day and opens the end picker. The end picker takes
	 * the end of its day and, if Common.dateDiffInDays from the start is negative, shows the error
	 * dialog. Otherwise it stores the end, pushes both dates into Report and redraws.
	 */
	@Override
	public void onDateSetListener(int requestCode, int dayOfMonth, int monthOfYear, int year) {
		Calendar calendar = Calendar.getInstance();
		long date;
		switch(requestCode) {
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

			date = Common.getEndOfDay(calendar);
			if (Common.dateDiffInDays(mCustomStartDate, date) < 0) {
				showDialog(CUSTOM_DATE_ERROR_DIALOG_ID);
			} else {
				mCustomEndDate = date;
				updateCustomDates();
				fillData();
			}
			break;
			
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the custom-range entry: it opens the start picker and marks the period as
		// 18 at once, but data is only redrawn once a valid end date is chosen.
		if(position == 0) {
			showDialog(CUSTOM_START_DATE_DIALOG_ID);
			mSelectedPeriod = (long) 18;
		} else {
			updateReportingPeriod(position);
			fillData();	
		}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterBroadcast();
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		registerBroadcast();		
		setActionBarBackgroundColor(R.color.report_expense_by_category_header, 
				R.color.report_expense_by_category_status_bar, android.R.color.white);
	}
	
	@Override 
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName(IntentName, "category_id"), mCategoryId);
        // putStringArrayList needs an ArrayList, while mRowIds may be any List handed in by
        // selectCriteria or the account selector.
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
		// The account view may be absent from the layout; initAccounts then returns early.
		mDatePeriod = (Spinner) findViewById(R.id.date_period);
		mAccountType = (TextView)findViewById(R.id.account_type);
		initDatePeriod();
        initAccounts();

		// Reads the currency from the first account's own row, replacing the currency chosen in
		// onCreate.
		loadAccountInfo();


        // Only a fresh creation sets the flag; after recreation the restored value is kept.
        if(savedInstanceState == null && !isReportDialogCalled) {
        	isReportDialogCalled = true;
        }
	}

	private void loadAccountInfo() {
		if (mRowIds.size() > 0) {
            Cursor acctInfo = mDbHelper.fetchAccount(getRowId());
            if(acctInfo != null) {
                acctInfo.moveToFirst();
                mCurrency = mDbHelper.fetchCurrencyObj(acctInfo.getString(acctInfo.getColumnIndex("currency")));
                acctInfo.close();
            }
		} else {
			mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
		}
	}

	private TextView mAccountType;

    /**
     * A click opens AccountSelectorDialog with the current currency and accounts. The dialog
     * targets this fragment with SELECT_ACCOUNT_ID, so its result arrives in onActivityResult.
     */
    protected void initAccounts() {
        if (mAccountType == null) {
            return;
        }

        mAccountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSelectorDialog dialog = AccountSelectorDialog.newInstance(new AccountSelector(mCurrencyCode, mRowIds));
                dialog.setTargetFragment(getCurrentFragment(), SELECT_ACCOUNT_ID);
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        updateAccountDisplay();
    }
	
	/**
	 * The period array from Report stays in a field. ArrayAdapter wraps an array through
	 * Arrays.asList, so updateReportingPeriodText can rewrite periods[0] in place and only needs
	 * to notify the adapter.
	 */
	protected void initDatePeriod() {
		periods = mReport.getPeriods();

		if(mDatePeriod != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
					R.layout.simple_spinner_item, periods);
			adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
			mDatePeriod.setAdapter(adapter);
			mDatePeriod.setSelection(Report.getPeriodPosition(mSelectedPeriod
					.intValue()));
			
			// attach the listener after the initial selection so it does not fire for it
			mDatePeriod.post(new Runnable() {
				@Override
				public void run() {
					mDatePeriod.setOnItemSelectedListener(BaseReport2.this);
	
				}
			});
			// A restored custom period shows its stored dates in entry 0 instead of the generic
			// label.
			if(mSelectedPeriod.intValue() == 18) {
				updateReportingPeriodText(0);
			}
		} 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_ACCOUNT_ID) {
            AccountSelector selector = data.getParcelableExtra("AccountSelecotrDialog.ACCOUNT_SELECTOR");
            // A null or empty selection leaves the current accounts and currency untouched.
            if (selector != null && !selector.isEmpty()) {
                mCurrencyCode = selector.getCurrency();
                mRowIds = selector.getAccountIds();
                mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
                updateAccountDisplay();
                fillData();
            }
        }
	}
	
	/**
	 * Overwrites the criteria and rebuilds the account and period widgets; it does not call
	 * fillData itself.
	 */
	protected void selectCriteria(long startDate, long endDate, long reportPeriod, List<String> accounts, String curCode) {
		mStartDate = startDate;
		mEndDate = endDate;
		mSelectedPeriod = reportPeriod;
		mRowIds = accounts;
		mCurrencyCode = curCode;
        initAccounts();
		initDatePeriod();
	}
	
	protected void setDefaultPeriod() {
		mReport.setDefaultPeriod();
	}

	/**
	 * The pickers open on the current range's start or end day. An id that matches no case shows
	 * nothing.
	 */
	@Override
	public void showDialog(int id) {
		DialogFragment fragment = null;
		
		switch (id) {
		case CUSTOM_DATE_ERROR_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,R.string.custom_date_error_message,
					R.string.retry, R.string.cancel, -1, 0, null);
			break;

		case CUSTOM_START_DATE_DIALOG_ID:
			mCalendar.setTimeInMillis(mStartDate);
			fragment = TypeDatePickerDialog.newInstance(CUSTOM_START_DATE_DIALOG_ID, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			break;

		case CUSTOM_END_DATE_DIALOG_ID:
			mCalendar.setTimeInMillis(mEndDate);
			fragment = TypeDatePickerDialog.newInstance(CUSTOM_END_DATE_DIALOG_ID, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		}

		if(fragment != null) {
			fragment.setTargetFragment(BaseReport2.this, id);
			fragment.show(getSupportFragmentManager(), "");
		}		
	}


    /**
     * Display text comes from an AccountSelector built from the current currency and accounts.
     */
    public void updateAccountDisplay() {
        AccountSelector selector = new AccountSelector(mCurrencyCode, mRowIds);
        mAccountType.setText(selector.getAccountDisplay(getContext()));

    }

    public abstract void fillData();

	
	/**
	 * Report resolves the spinner position to a range. The period id is then read back through
	 * getReportingPeriod(position) and parsed from its string form.
	 */
	public void updateReportingPeriod(int position) {
		mReport.updateReportingPeriod(position);
		long[] v = mReport.getReportingPeriod();
		mStartDate = v[0];
		mEndDate = v[1];
		updateReportingPeriodText(position);
		mSelectedPeriod = Long.parseLong(String.valueOf(mReport.getReportingPeriod(position)));
	}
	
	/**
	 * The range is passed through Report and read back, so the stored dates are whatever Report
	 * settled on; entry 0 then shows them.
	 */
	protected void updateCustomDates() {
		mReport.setReportingPeriod(mCustomStartDate, mCustomEndDate);
		long[] values = mReport.getReportingPeriod();
		mStartDate = values[0];
		mEndDate = values[1];
		updateReportingPeriodText(0);
	}
	
	/**
	 * Position 0 writes the range as "start to end(Custom)" into entry 0; any other position
	 * restores the custom-range label. The adapter is then notified so the spinner redraws.
	 */
	protected synchronized void updateReportingPeriodText(int position) {
		if(position == 0) {
			periods[0] = Local.getDateString(mStartDate) 
        			+ " " + getString(R.string.to) + " " + Local.getDateString(mEndDate) + "(Custom)";
		} else {
			periods[0] = getString(R.string.custom_date_range);
		}
		
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) mDatePeriod.getAdapter();
		adapter.notifyDataSetChanged();		
	}
	
	/**
	 * Parses the first account id, e.g. ["12", "7"] gives 12; an empty list gives 0, and a
	 * non-numeric id throws NumberFormatException.
	 */
	public long getRowId() {
		long rowId = 0;
		if (mRowIds.size() > 0) {
			rowId = Long.valueOf(mRowIds.get(0));
		}
		return rowId;
	}
	
	public abstract int getReportType();
	
	public abstract String getReportName();
	
	/**
	 * Lets the anonymous click listener refer to this fragment, where a plain this would mean the
	 * listener.
	 */
	private Fragment getCurrentFragment() {
        return this;
    }
	
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obbemex.expenseiq.fragments.account.broadcast_update");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, intentFilter);
	}
	
	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
	}
	
}
