/*
 * Base fragment for pie-chart reports: it restores the report's filter criteria (account,
 * currency, dates, period, text filters) from arguments or saved state, binds a period spinner and
 * an account spinner, and calls the subclass's fillData whenever a criterion changes. onCreate
 * must run before onViewCreated, which binds the spinners and fills them from the loaded fields.
 * The counters mCount and mActionCount make each spinner skip its first selection callback. A
 * custom range goes through two chained date pickers, start then end, checked before the report
 * reloads. While resumed, a local broadcast can push new criteria that trigger a reload.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.echo.holographlibrary.PieGraph;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;

import java.util.Calendar;
import java.util.List;

public abstract class BaseReport extends
		NCVCompatFragment implements AdapterView.OnItemSelectedListener, ReportCriteriaPicker.ReportCallbacks, TypeDatePickerDialog.TypeDateCallBacks {
	
	
	/**
	 * These ids are also the request codes passed to setTargetFragment in showDialog, and the date
	 * picker reports the same id back as aType in onDateSetListener.
	 */
	protected static final int CUSTOM_DATE_ERROR_DIALOG_ID = 0;
	protected static final int CUSTOM_START_DATE_DIALOG_ID = 1;
	protected static final int CUSTOM_END_DATE_DIALOG_ID = 2;
	/**
	 * Request code used only for the criteria picker opened by showReport.
	 */
	protected static final int REPORT_CRITERIA_SELECTION = 200;
	
	protected PieGraph mPieGraph;
	protected DbAdapter mDbHelper;
	protected long mRowId;
	protected Currency mCurrency;
	protected long mCategoryId;
	protected boolean mIncludeSubCats;
	protected long mStartDate;
	protected long mEndDate;
	/**
	 * Both stay null until the date pickers set them; only the start date is saved and restored
	 * across recreation.
	 */
	protected Long mCustomStartDate;
	protected Long mCustomEndDate;
	/**
	 * Period id, not a spinner position: 0 after falling back to the default period and 18 for a
	 * custom range.
	 */
	protected Long mSelectedPeriod;
	protected String mKeywords;
	protected String mPayee;
	protected String mCurrencyCode;
	protected String mStatus;
	protected String mSort;
	protected String mTranType;
	protected String mActionType;
	
	protected Spinner mDatePeriod;
	protected Spinner mAccountType;
	protected Report mReport;
	/**
	 * Every bundle key used for save and restore is built from this value plus a fixed suffix, so
	 * both sides must see the same value for state to round-trip.
	 */
	protected String IntentName;
	protected Calendar mCalendar;
	
	public abstract String getReportName();
	public abstract int getReportType();
	public abstract ReportCriteriaPicker.MODE getSelectionMode();	
	
	/**
	 * Number of selection callbacks each spinner ignores after its counter is reset: with 1,
	 * callback 0 is skipped and callback 1 onward reloads.
	 */
	private static final int MAX_SPINNER  = 1;
	private int mCount = 0;
	private int mActionCount = 0;
	private double mTotal;
	private boolean isReportDialogCalled = false;
	private String periods[];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setHasOptionsMenu(true);
		
		mDbHelper = DbAdapter.get(getActivity());

		Bundle  bundle;
		
		// A fresh fragment reads its criteria from the arguments; a recreated one reads them from
		// what onSaveInstanceState stored under the same keys.
		if(savedInstanceState == null)
			bundle = getArguments();
		else
			bundle = savedInstanceState;
		
		mDbHelper = DbAdapter.get(getActivity());
		Common.init(mDbHelper);
		
		mReport = new Report(getActivity());
		
		//get parameters	
		mCategoryId = bundle.getLong(Common.getIntentName(IntentName, "category_id"), 0);
		mRowId = bundle.getLong(Common.getIntentName(IntentName, "account_id"), 0);
		mCurrencyCode = bundle.getString(Common.getIntentName(IntentName, "currency_code"));
		mStatus = bundle.getString(Common.getIntentName(IntentName, "status"));
		mSort = bundle.getString(Common.getIntentName(IntentName, "sort"));
		mTranType = bundle.getString(Common.getIntentName(IntentName, "tran_type"));
		mKeywords = bundle.getString(Common.getIntentName(IntentName, "keywords"));
		mPayee = bundle.getString(Common.getIntentName(IntentName, "payee"));
		mStartDate = bundle.getLong(Common.getIntentName(IntentName, "start_date"), 0);
		mEndDate = bundle.getLong(Common.getIntentName(IntentName, "end_date"), 0);
		mSelectedPeriod = bundle.getLong(Common.getIntentName(IntentName, "period"),0);
		mIncludeSubCats = bundle.getBoolean(Common.getIntentName(IntentName, "include_subcats"));
		mActionType = bundle.getString(Common.getIntentName(IntentName, "action_type"));
		// The custom start date is only restored when its key exists, so it otherwise stays null.
		if(bundle.containsKey(Common.getIntentName(IntentName, "custom_start_date")))
			mCustomStartDate = bundle.getLong(Common.getIntentName(IntentName, "custom_start_date"));
		
		isReportDialogCalled = bundle.getBoolean(Common.getIntentName(IntentName, "show_dialog"), false);
		
		// An account id takes precedence: its currency replaces any currency code passed in.
		if(mRowId != 0)			
			mCurrencyCode  = mDbHelper.getCurrencyByAccountId(mRowId);			
	
		if(mRowId != 0){
			String code = mDbHelper.getCurrencyByAccountId(mRowId);
			mCurrency = mDbHelper.fetchCurrencyObj(code);
		}else
			mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
		
		if(mSelectedPeriod == null)
			mSelectedPeriod = 0l;
		
		mReport.init(mRowId, mCurrencyCode);		
		
		// If the stored period id is not among the report's periods, or either bound is 0 (for
		// example start_date absent, so getLong returns 0), the default period is used and the id
		// reset to 0; otherwise the stored bounds are reused.
		if(Common.getArrayItemIndex(mReport.getPeriods(), Report.getPeriodById(mSelectedPeriod.intValue())) == -1){
			setDefaultPeriod();
			mSelectedPeriod = 0l;
		}else if(mStartDate == 0 || mEndDate == 0) {
			setDefaultPeriod();
			mSelectedPeriod = 0l;
		}else
			mReport.setReportingPeriod(mStartDate, mEndDate);
		
		// The bounds are read back from mReport so the fields hold whatever range the report
		// actually applied.
		long res[] = mReport.getReportingPeriod();
		mStartDate = res[0];
		mEndDate = res[1];
	
		// Null text criteria become empty strings and sort defaults to ascending date, so later
		// code can use them without null checks.
		if(mPayee == null)
			mPayee = "";
		
		if(mKeywords == null)
			mKeywords = "";
		
		if(mTranType == null)
			mTranType = "";
		
		if(mSort == null)
			mSort = Common.SORT_BY_DATE_ASCENDING;
		
		if(mStatus == null)
			mStatus ="";

		if(mCurrencyCode == null)
			mCurrencyCode = "";

		mCalendar = Calendar.getInstance();
	}

	
	/**
	 * Applies a full new criteria set and rebuilds both spinners; resetting the counters means the
	 * callbacks caused by rebuilding are skipped instead of reloading with half-applied values.
	 */
	protected void selectCriteria(long from, long to , long period, long account, String currencyCode){
		
		mStartDate = from;
		mEndDate = to;
		mSelectedPeriod = period;
		mRowId = account;
		mCurrencyCode = currencyCode;
		mCount = 0;
		mActionCount = 0;
		
		initAccounts();
		initDatePeriod();
	
	}
	
	protected void setDefaultPeriod(){
		mReport.setDefaultPeriod();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.fragment_piegraph, container, false);				
		return view;
	}
		
	@Override
	public void onSaveInstanceState(Bundle hostdata) {
		super.onSaveInstanceState(hostdata);
		hostdata.putLong(Common.getIntentName(IntentName, "category_id"), mCategoryId);
		hostdata.putLong(Common.getIntentName(IntentName, "account_id"), mRowId);
		hostdata.putString(Common.getIntentName(IntentName, "currency_code"), mCurrencyCode);
		hostdata.putString(Common.getIntentName(IntentName, "status"), mStatus);
		hostdata.putString(Common.getIntentName(IntentName, "sort"), mSort);
		hostdata.putString(Common.getIntentName(IntentName, "tran_type"), mTranType);
		hostdata.putString(Common.getIntentName(IntentName, "keywords"), mKeywords);
		hostdata.putString(Common.getIntentName(IntentName, "payee"), mPayee);
		hostdata.putLong(Common.getIntentName(IntentName, "start_date"), mStartDate);
		hostdata.putLong(Common.getIntentName(IntentName, "end_date"), mEndDate);
		hostdata.putLong(Common.getIntentName(IntentName, "period"), mSelectedPeriod);
		hostdata.putBoolean(Common.getIntentName(IntentName, "include_subcats"), mIncludeSubCats);
		hostdata.putString(Common.getIntentName(IntentName, "action_type"),mActionType);
		hostdata.putBoolean(Common.getIntentName(IntentName, "show_dialog"), isReportDialogCalled);
		if(mCustomStartDate != null)
			hostdata.putLong(Common.getIntentName(IntentName, "custom_start_date"), mCustomStartDate);
	}

	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// Both spinners must be bound here because initDatePeriod and initAccounts dereference
		// them.
		mDatePeriod = (Spinner) findViewById(R.id.date_period);
		mAccountType  = (Spinner) findViewById(R.id.account_type);	
		
		// The selection callbacks fired by the newly set up spinners are skipped.
		mCount = 0;
		mActionCount = 0;
		
		initDatePeriod();
		initAccounts();
		loadAccountInfo();
		
		// Set on first creation so later saved states carry true.
		if(savedInstanceState == null && !isReportDialogCalled)
			isReportDialogCalled = true;
	}
	
	protected void initDatePeriod(){
		
		// The array is kept in a field because updateReportingPeriodText rewrites periods[0] in
		// place; an ArrayAdapter built from an array wraps it as a list, so the change shows after
		// notifyDataSetChanged.
		periods = mReport.getPeriods();
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.simple_spinner_item, periods);
		mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		
		mDatePeriod.setAdapter(mAdapter);
		mDatePeriod.setSelection(Report.getPeriodPosition(mSelectedPeriod.intValue()));
		mDatePeriod.setOnItemSelectedListener(this);
		
		// 18 is the custom date range period id
		if(mSelectedPeriod.intValue() == 18)
			updateReportingPeriodText(0);
	}
	
	protected void initAccounts(){
		
		// The list starts with one "all accounts" entry per currency, aligned with
		// getAccountCurrencyArray, followed by individual account names.
		final String[] mAccountSpinnerList = mDbHelper.getAccountsSpinnerList();
		final ArrayAdapter<String> accountsAdapter = new ArrayAdapter<String>(getContext(),
														R.layout.simple_spinner_item, mAccountSpinnerList);
		
		accountsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mAccountType.setAdapter(accountsAdapter);
		mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,long row_id) {
		        
		    	if(mActionCount >= MAX_SPINNER){
			    	String[] currencyCode = mDbHelper.getAccountCurrencyArray();
			    	
			    	// Positions past the currency entries are single accounts looked up by name;
			    	// e.g. with two currencies, positions 0 and 1 pick a currency with mRowId 0,
			    	// while position 3 picks an account.
			    	if(pos >= currencyCode.length)
			    		mRowId = mDbHelper.getAccountIdByName(mAccountSpinnerList[pos]);
			    	else {
			    		mRowId = 0l;
			    		mCurrencyCode = currencyCode[pos];	
			    	}
			    			
				    // The currency object is refreshed before fillData so the report formats
				    // amounts in the newly chosen account's or currency's currency.
				    if(mRowId != 0){
				    	String code = mDbHelper.getCurrencyByAccountId(mRowId);
				    	mCurrency = mDbHelper.fetchCurrencyObj(code);
				    }else
				    	mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
			    	
				    fillData();
		    	}
		    		
		    	mActionCount ++;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});	
		
		
		// With no account, the matching "all <code> accounts" entry is searched by its label text;
		// if none matches, the first currency and position 0 are used.
		if(mRowId == 0){
			int index =	Common.getArrayItemIndex(mAccountSpinnerList, getString(R.string.all) + " " + mCurrencyCode + " " + getString(R.string.accounts));
			
			if(index != -1)
				mAccountType.setSelection(index);
			else {
				String[] currencyCode = mDbHelper.getAccountCurrencyArray();
				
				if(currencyCode != null && currencyCode.length > 0){
					mCurrencyCode = currencyCode[0];
					mAccountType.setSelection(0);
				}
			}
		}else
			mAccountType.setSelection(Common.getArrayItemIndex(mAccountSpinnerList,mDbHelper.getAccountNameById(mRowId)));
	}
	
	public abstract void fillData();
	
	/**
	 * Pushes the picked range into mReport, copies back the applied bounds, and relabels the
	 * custom entry with them.
	 */
	protected void updateCustomDates() {
		mReport.setReportingPeriod(mCustomStartDate, mCustomEndDate);
		long res[] = mReport.getReportingPeriod();
		mStartDate = res[0];
		mEndDate = res[1];
		updateReportingPeriodText(0);
	}

	@Override
	public void onDateSetListener(int aType, int aDay, int aMonth, int aYear) {
		 // Start and end callbacks form a chain: the start callback stores the start of the chosen
		 // day and opens the end picker; the end callback takes the end of the day, shows the
		 // error dialog when it falls before the start (e.g. start on the 10th, end on the 9th
		 // gives a negative difference), and otherwise stores it and reloads.
		 Calendar instance = Calendar.getInstance();
		 
		 switch (aType) {
		 	case CUSTOM_START_DATE_DIALOG_ID:			 		
		 		instance.set(Calendar.YEAR, aYear);
		 		instance.set(Calendar.MONTH, aMonth);
		 		instance.set(Calendar.DAY_OF_MONTH, aDay);
		 		mCustomStartDate = Common.getStartOfDay(instance);
		 		showDialog(CUSTOM_END_DATE_DIALOG_ID);
		 		break;
		 		
		 	case CUSTOM_END_DATE_DIALOG_ID:		
		 	 		
		 		instance.set(Calendar.YEAR, aYear);
		 		instance.set(Calendar.MONTH, aMonth);
		 		instance.set(Calendar.DAY_OF_MONTH, aDay); 
		 		long customEndDate = Common.getEndOfDay(instance);
		 		
		 		if(Common.dateDiffInDays(mCustomStartDate,customEndDate) < 0)
		 			showDialog(CUSTOM_DATE_ERROR_DIALOG_ID);
		 		else{
		        	mCustomEndDate = customEndDate;
		            updateCustomDates();
		            fillData();
		 		}
		 		break;
		 }
	}

	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v, int id, long index) {
		 			
		// The first selection callback after the listener is attached (or after the counters are
		// reset) is the one caused by setSelection in initDatePeriod, so it is skipped; only
		// later selections reload the report.
		if(mCount >= MAX_SPINNER){
			// Position 0 opens the start-date picker and marks the period as custom; the report
			// reloads only once an end date is accepted.
			if(id == 0){
				showDialog(CUSTOM_START_DATE_DIALOG_ID);
				mSelectedPeriod = 18L;
			}else{
				updateReportingPeriod(id);
				fillData();
			}
		}
		
		mCount ++;	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering only while resumed means broadcasts sent while paused are not received.
		registerBroadcast();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBroadcast();
	}

	/**
	 * For a single account the currency comes from the account row's currency column; otherwise
	 * from the current currency code.
	 */
	private void loadAccountInfo() {
		if (mRowId != 0) {
			Cursor mCursor = mDbHelper.fetchAccount(mRowId);
			
			if (mCursor != null) {
				mCursor.moveToFirst();
				mCurrency = mDbHelper.fetchCurrencyObj(mCursor.getString(mCursor.getColumnIndex("currency")));
				mCursor.close();
			}
		} else
			mCurrency = mDbHelper.fetchCurrencyObj(mCurrencyCode);
	}
		
	/**
	 * Asks mReport for the range of the given spinner position, copies the bounds, resets the
	 * custom label, and stores the position's period id by converting it through a string.
	 */
	public void updateReportingPeriod(int position) {
		mReport.updateReportingPeriod(position);
		
		long res[] = mReport.getReportingPeriod();
		mStartDate = res[0];
		mEndDate = res[1];
		updateReportingPeriodText(position);
		mSelectedPeriod = Long.parseLong(String.valueOf(mReport.getReportingPeriod(position)));
	}

	
	protected synchronized void updateReportingPeriodText(int position) {
		
		// position 0 is the custom date range entry
		if(position == 0)
			periods[0] = Local.getDateString(mStartDate)	+ " " + getString(R.string.to) + " " + Local.getDateString(mEndDate) + "(Custom)";
		else
			periods[0] = getString(R.string.custom_date_range);
		
		// The cast holds because initDatePeriod always sets a String ArrayAdapter on this spinner.
		ArrayAdapter<String> mAdapter = (ArrayAdapter<String>) mDatePeriod.getAdapter();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * changeData replaces the whole contents: it clears, adds each element in order, then notifies
	 * once.
	 */
	public class MyArrayAdapter extends ArrayAdapter<String> {
		public MyArrayAdapter(Context context, int textViewResourceId, List<String> objects) {			
			super(context, textViewResourceId, objects);		
		}
		
		public void changeData(String[] data){
			super.clear();
			
			int count = data.length;
			
			for(int i = 0; i < count; i++){
				super.add(data[i]);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The criteria picker gets this fragment as its target with REPORT_CRITERIA_SELECTION as
	 * request code; for the listed report types nothing is shown.
	 */
	public void showReport(ReportCriteriaPicker.MODE type, final String Title) {
				
		// report types for which no criteria picker is shown
		int[] types = new int[]{15, 14, 13, 12};
		
		if(!isCurrentReportTypeMatch(types)){
			
			DialogFragment   mDialog = ReportCriteriaPicker.newInstance(Title, type);	
			
			if (mDialog != null) {
				mDialog.setTargetFragment(this,REPORT_CRITERIA_SELECTION);
				mDialog.show(getSupportFragmentManager(), "");
			}
		}
	}
	
	/**
	 * Linear scan returning true as soon as the current report type appears in the array.
	 */
	private boolean isCurrentReportTypeMatch(int[] types) {
				
		int rType = getReportType();
		
		boolean doesExists = false;
		
		for(int i = 0; i < types.length; i++){
			if(rType == types[i]){
				doesExists = true;
				break;
			}
		}
		
		return doesExists;
	}
	
	/**
	 * The date pickers open on the day of the current start or end bound; an id not handled by the
	 * switch shows nothing.
	 */
	@Override
	public void showDialog(int aId) {

		DialogFragment mDialog = null;

		switch (aId) {		
	        case CUSTOM_DATE_ERROR_DIALOG_ID:
	        	mDialog = SimpleDialogFragment.newInstance(
	        			R.string.error_with_exclamation, 
	        			R.string.custom_date_error_message, 
	        			R.string.retry,
	        			R.string.cancel, 
	        			-1, 
	        			0,
	        			null);
	        	
	        	break;
	          
			case CUSTOM_START_DATE_DIALOG_ID:
		        mCalendar.setTimeInMillis(mStartDate);
				mDialog =	TypeDatePickerDialog.newInstance(
						 					aId, 
						 					mCalendar.get(Calendar.YEAR), 
						 					mCalendar.get(Calendar.MONTH),
						 					mCalendar.get(Calendar.DAY_OF_MONTH));
				
				break;
				
			case CUSTOM_END_DATE_DIALOG_ID:
		    	 mCalendar.setTimeInMillis(mEndDate);
		    	 mDialog =	TypeDatePickerDialog.newInstance(
		    			 							 aId, 
		    			 							 mCalendar.get(Calendar.YEAR), 
		    			 							 mCalendar.get(Calendar.MONTH),
		    			 							 mCalendar.get(Calendar.DAY_OF_MONTH));
		    	 break;
		}
		
		if (mDialog != null) {
			mDialog.setTargetFragment(this,aId);
			mDialog.show(getSupportFragmentManager(), "");
		}
	}
	
	   private void registerBroadcast(){
		   IntentFilter updateIntent = new IntentFilter();
		   // Only broadcasts with exactly this action string reach mUpdateReceiver.
		   updateIntent.addAction("com.obbemex.expenseiq.fragments.account.broadcast_update");
		   LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, updateIntent);	       
	   }
  
	   private void unregisterBroadcast(){
		   LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);	   
	   }
  
   private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	    	Bundle b = intent.getExtras();
	    	
	    	if(b != null)
	    		decodeIntent(b);
	    }
   };
   
   /**
    * Each value falls back to the current field when absent and the currency code is replaced only
    * when present, so a partial update keeps the rest; the keys here carry no IntentName prefix.
    */
   protected void decodeIntent(Bundle b){
	   mRowId = b.getLong("account_id", mRowId);
	   String currencyCode = b.getString("currency_code");
	   mStartDate = b.getLong("start_date", mStartDate);
	   mEndDate = b.getLong("end_date", mEndDate);
	   mSelectedPeriod = b.getLong("period", mSelectedPeriod);	   
	   
	   if(currencyCode != null)
		   mCurrencyCode = currencyCode;
	   
	   fillData();
   }
   
}
