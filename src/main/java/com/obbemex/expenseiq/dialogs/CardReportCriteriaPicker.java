/*
 * Shows a dialog where the user picks report criteria: either one account or an "all accounts in a
 * currency" entry, and a reporting period. The chosen values go to a callback when OK is pressed.
 * onCreate reads state from the saved bundle or the arguments, settles the currency and period
 * through Report, and derives the start and end dates. onCreateDialog then inflates the layout,
 * fills the spinners and hides sections by MODE. Spinner callbacks update the shared fields
 * mRowId, mCurrencyCode, mSelectedPeriod, mStartDate and mEndDate, which the OK handler passes to
 * the callback found in onAttach.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

import java.util.Calendar;

public class CardReportCriteriaPicker extends CompatDialogFragment implements AdapterView.OnItemSelectedListener{

	/**
	 * The six-argument overload is called when the picker was created with a type other than -1;
	 * otherwise the five-argument one is used.
	 */
	public interface ReportCallbacks {
		void onCriteriaSelected( long startDate, long endDate, long periodId, long accountId,String currencyCode );
		void onCriteriaSelected( int pieDiagramType, long startDate, long endDate,
                                 long periodId, long accountId,String currencyCode);
	}
	/**
	 * LONG_DATE hides the account and short-period rows, NO_DATE hides both period rows, and
	 * SHORT_DATE hides only the long period row.
	 */
	public enum MODE {
	    LONG_DATE, SHORT_DATE, NO_DATE;
	}
	private MODE mMode;
	private int mType;
	protected static final int CUSTOM_START_DATE_DIALOG_ID = 1;
	protected static final int CUSTOM_END_DATE_DIALOG_ID = 2;
	protected static final int CUSTOM_DATE_ERROR_DIALOG_ID = 0;
	private UserSettings mSettings;
	private Spinner mShortDatePeriod;
	private Long mShortPeriod;
	private String mTitle;
	/**
	 * Zero means a currency-wide "all accounts" entry is selected rather than a single account.
	 */
	private long mRowId;
	private long mStartDate;
	private long mEndDate;
	private LinearLayout mAccountCountainer;
	private LinearLayout mShortDatePeriodContainer;
	private LinearLayout mPeriodContainer;
	private Long mSelectedPeriod;
	private Spinner mAccountSpinner;
	private Spinner mDatePeriod;
	private DbAdapter mDbHelper;
	private ReportCallbacks mCallBacks;
	private Report mReport;
	private String[] periods;
	private String[] shortPeriods;
	private Calendar mCalendar;
	private String mCurrencyCode;
	private String[] mAccountSpinnerList;
	private String IntentName;
	/**
	 * mActionCount counts account spinner callbacks; with MAX_SPINNER at 1, only the first
	 * callback is skipped.
	 */
	private static final int MAX_ACTIONBAR_SPINNER=1;
	private static final int MAX_SPINNER=1;
	private int mActionCount=0;
	
	/**
	 * A type of -1 makes the OK button use the five-argument callback.
	 */
	public static CardReportCriteriaPicker newInstance( String title, MODE mode ){
		CardReportCriteriaPicker picker = new CardReportCriteriaPicker();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", mode);
		bundle.putString("title", title);
		bundle.putInt("type", -1);
		picker.setArguments(bundle);
		return picker;
	}
	
	public static CardReportCriteriaPicker newInstance( String title, MODE mode, int type ){
		CardReportCriteriaPicker picker = new CardReportCriteriaPicker();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", mode);
		bundle.putString("title", title);
		bundle.putInt("type", type);
		picker.setArguments(bundle);
		return picker;
	}
	
	/**
	 * The caller's bundle is changed in place and becomes the arguments, so it can carry prefilled
	 * keys such as account id, dates or period.
	 */
	public static CardReportCriteriaPicker newInstance( String title, MODE mode, int type, Bundle params ){
		CardReportCriteriaPicker picker = new CardReportCriteriaPicker();
		params.putSerializable("mode", mode);
		params.putString("title", title);
		params.putInt("type", type);
		picker.setArguments(params);
		return picker;
	}

	/**
	 * Resolves each resource id to its string, keeping the same order and length as the input.
	 */
	protected String[] getStringArray( int[] resIds ) {
		String[] returnedArray = new String[resIds.length];
		for ( int i = 0; i < returnedArray.length; i++ ) {
			returnedArray[i] = getString(resIds[i]);
		}
		return returnedArray;
	}
	
	/**
	 * Entries in mAccountSpinnerList that fall below the length of getAccountCurrencyArray are
	 * currency-wide entries; later entries are account names.
	 */
	protected void initAccounts() {
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>( getActivity(),R.layout.simple_spinner_item, mAccountSpinnerList );
		mAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mAccountSpinner.setAdapter(mAdapter);
		mAccountSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
						// the first callback comes from the initial selection, not from the user
						if ( mActionCount >= MAX_SPINNER ) {
							String[] accountCurrencyArray = mDbHelper
									.getAccountCurrencyArray();
							// For example, with two currencies, positions 0 and 1 clear mRowId and
							// take that currency, while position 2 looks up the account named at
							// index 2.
							if ( position >= accountCurrencyArray.length ) {
								mRowId = mDbHelper.getAccountIdByName(mAccountSpinnerList[position]);
							} else {
								mRowId = Long.valueOf("0");
								mCurrencyCode = accountCurrencyArray[position];
							}
						}
						mActionCount++;
					}

					@Override
					public void onNothingSelected( AdapterView<?> parent ) {
					}
				});
		// Preselects the entry built from the "all", currency and "accounts" strings; if no such
		// entry exists, the first currency is used.
		if ( mRowId == 0 ) {
			int index = Common.getArrayItemIndex(mAccountSpinnerList,
					getString(R.string.all) + " " + mCurrencyCode + " "
							+ getString(R.string.accounts));
			if ( index != -1 ) {
				mAccountSpinner.setSelection(index);
			} else {
				String[] accountCurrencyArray = mDbHelper
						.getAccountCurrencyArray();
				if ( accountCurrencyArray.length > 0 ) {
					mCurrencyCode = accountCurrencyArray[0];
					mAccountSpinner.setSelection(0);
				}
			}
		} else {
			// For a single account, its name is located in the list; the currency was already
			// taken from the account in onCreate.
			int mAccountPos = Common.getArrayItemIndex(mAccountSpinnerList,
					mDbHelper.getAccountNameById(mRowId));
			mAccountSpinner.setSelection(mAccountPos);
		}
	}
	
	/**
	 * The period spinner holds display names, so the id is looked up from the selected text before
	 * the dates are recomputed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateReportingPeriod( Report.getPeriodIdByName( getContext().getApplicationContext(),
				mDatePeriod.getSelectedItem().toString()));
	}
	
	/**
	 * Custom periods are left out of the list, so the stored period id is mapped to its position
	 * in that reduced list.
	 */
	protected void initDatePeriod() {
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>( getActivity(),R.layout.simple_spinner_item_large, periods );
		mAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mDatePeriod.setAdapter(mAdapter);
		mDatePeriod.setSelection( Report.getPeriodPositionWithoutCustom(mSelectedPeriod.intValue()));
		mDatePeriod.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onAttach( Activity activity ) {
		super.onAttach(activity);
		if ( activity instanceof ReportCallbacks ) {
			mCallBacks = (ReportCallbacks) activity;
		} else if ( getTargetFragment() != null
				&& getTargetFragment() instanceof ReportCallbacks ) {
			mCallBacks = (ReportCallbacks) getTargetFragment();
		}
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		IntentName="report_list";
		mReport = new Report(getContext());
		mDbHelper = DbAdapter.get(getActivity());
		// Saved state takes priority over the arguments, and an empty bundle makes every field
		// fall back to its default.
		Bundle bundle = savedInstanceState;
		if ( bundle == null ) {
			bundle = getArguments();
			if ( bundle == null ) {
				bundle = new Bundle();
			}
		}
		mSettings = new UserSettings();
		mSettings.load(DbAdapter.get(getActivity()));
		
		mTitle = bundle.getString("title");
		mMode = (MODE) bundle.getSerializable("mode");
		// Every key is prefixed through Common.getIntentName with "report_list", and
		// onSaveInstanceState writes the same prefixed keys.
		mRowId = bundle.getLong( Common.getIntentName( IntentName, "account_id" ), 0);
		mStartDate = bundle.getLong(Common.getIntentName( IntentName, "start_date" ), 0);
		mEndDate = bundle.getLong( Common.getIntentName( IntentName, "end_date"), 0);
		mCurrencyCode = bundle.getString(Common.getIntentName( IntentName, "currency_code"));
		mSelectedPeriod = bundle.getLong( Common.getIntentName( IntentName, "period" ),mSettings.getDefaultReportingPeriod());
		mShortPeriod = bundle.getLong( Common.getIntentName( IntentName, "short_period" ), mSettings.getDefaultReportingChartPeriod());
		mType = bundle.getInt("type", -1);

		if ( mCurrencyCode == null ) {
			mCurrencyCode = "";
		}
		// A real account's currency replaces any passed-in code so the two stay consistent.
		if ( mRowId != 0 ) {
			mCurrencyCode = mDbHelper.getCurrencyByAccountId(mRowId);
		}
		
		mReport.init( mRowId, mCurrencyCode );
		String defPeriod = Report.getPeriodById( mSelectedPeriod.intValue() );
		int nIndex = Common.getArrayItemIndex( mReport.getPeriods(), defPeriod );
		// If the stored period is not among those Report offers, the default period is applied and
		// the period id becomes 0.
		if ( nIndex == -1 ) {
			mReport.setDefaultPeriod();
			mSelectedPeriod = Long.valueOf("0");
		} else {
			// Passed-in dates are applied only when both are nonzero.
			if ( mStartDate != 0 && mEndDate != 0 ) {
				mReport.setReportingPeriod( mStartDate, mEndDate );
			} else {
				mReport.setDefaultPeriod();
			}
		}
		periods = mReport.getPeriodListWithoutCustom();
		shortPeriods= Report.getChartPeriodList();
		// The final dates are read back from Report after the selected period id is applied.
		mReport.setReportingPeriod( mSelectedPeriod.intValue() );
		long dates[] = mReport.getReportingPeriod();
		mStartDate = dates[0];
		mEndDate = dates[1];
		// When no currency was passed in or found for the account, the settings currency is used.
		// initAccounts relies on it to pick the "all accounts" entry.
		if ( mCurrencyCode == null || mCurrencyCode.length() == 0 ) {
			mCurrencyCode = mSettings.getCurrencyCode();
		}
		
		mCalendar = Calendar.getInstance();
		mAccountSpinnerList = mDbHelper.getAccountsSpinnerList();
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog( savedInstanceState );
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(mTitle);
		builder.setIcon(R.drawable.ic_nav_report);
		View contentView = LayoutInflater.from(getContext()).inflate( R.layout.dialog_report_criteria, null, false);
		builder.setView(contentView);
		mAccountSpinner = (Spinner)contentView.findViewById(R.id.account);
		mDatePeriod = (Spinner)contentView.findViewById(R.id.period);
		mShortDatePeriod = (Spinner)contentView.findViewById(R.id.short_date_period);
		mShortDatePeriodContainer = (LinearLayout)contentView.findViewById(R.id.short_date_period_container);
		mPeriodContainer = (LinearLayout)contentView.findViewById(R.id.period_container);
		mAccountCountainer = (LinearLayout)contentView.findViewById(R.id.account_container);

		// Accounts are set up before periods; both spinners need the fields prepared in onCreate.
		initAccounts();
		initDatePeriod();
		mDatePeriod.setOnItemSelectedListener(this);
		switch( mMode ){
		case LONG_DATE:
			mAccountCountainer.setVisibility(View.GONE);
			mShortDatePeriodContainer.setVisibility(View.GONE);
			break;
		case NO_DATE:
			mShortDatePeriodContainer.setVisibility(View.GONE);
			mPeriodContainer.setVisibility(View.GONE);
			break;
		case SHORT_DATE:
			mPeriodContainer.setVisibility(View.GONE);
			break;
		}
		// Sends the current field values, which the spinner listeners may have changed since the
		// dialog opened.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				if ( mCallBacks != null ) {
					if ( mType != -1 ) {
						mCallBacks.onCriteriaSelected(mType, mStartDate, mEndDate,
								mSelectedPeriod, mRowId, mCurrencyCode);	
					} else
						mCallBacks.onCriteriaSelected(mStartDate, mEndDate,
								mSelectedPeriod, mRowId, mCurrencyCode);
				}
			}
		});
		return builder.create();
    }
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Saves the current selection so onCreate can rebuild the same criteria after recreation.
	 */
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		outState.putLong( Common.getIntentName( IntentName, "account_id" ), mRowId);
		outState.putString(Common.getIntentName( IntentName, "currency_code"), mCurrencyCode);
		outState.putLong( Common.getIntentName( IntentName, "start_date" ), mStartDate);
		outState.putLong( Common.getIntentName( IntentName, "end_date" ), mEndDate);
		outState.putLong( Common.getIntentName( IntentName, "period" ), mSelectedPeriod);
		outState.putSerializable("mode", mMode);
		outState.putInt( "type", mType );
		outState.putString("title", mTitle);
	}
	
	/**
	 * The id doubles as the request code on the target fragment. The date pickers open at the
	 * current start or end date, passing 1 for the start picker and 2 for the end picker.
	 */
	public void showDialog( int id ) {
		DialogFragment dialog=null;
		switch ( id ) {
		case CUSTOM_DATE_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation,
							R.string.custom_date_error_message,R.string.retry,R.string.cancel, -1,0, null);
			break;
		case CUSTOM_END_DATE_DIALOG_ID: {
			mCalendar.setTimeInMillis(mEndDate);
			dialog = TypeDatePickerDialog.newInstance(2, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		case CUSTOM_START_DATE_DIALOG_ID: {
			mCalendar.setTimeInMillis(mStartDate);
			dialog = TypeDatePickerDialog.newInstance(1, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		}
		if( dialog != null ){
            dialog.setTargetFragment(this, id);
            dialog.show(getFragmentManager(), "");
		}
	}
	
	/**
	 * Report recomputes its range for the new period, and the start, end and period id fields are
	 * copied from it for the OK callback.
	 */
	public void updateReportingPeriod( int period ) {
		mReport.updatePeriod(period);
		long dates[] = mReport.getReportingPeriod();
		mStartDate = dates[0];
		mEndDate = dates[1];
		mSelectedPeriod = Long.valueOf( String.valueOf( period ));
	}
}
