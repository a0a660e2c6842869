/*
 * Shows a dialog where the user picks report criteria, and on OK passes a start date, an end date,
 * a period, account ids and a currency code to a callback. onCreate reads its state from the saved
 * instance or the fragment arguments and works out the date range through Report. onCreateDialog
 * then builds the view, fills the two period spinners and hides containers according to MODE.
 * Choosing entry 0 of the long period spinner opens a start date picker, then an end date picker,
 * and possibly an error dialog; each picker reports back through onDateSetListener because this
 * fragment is set as its target. mStartDate, mEndDate and mSelectedPeriod are shared by the
 * spinner handlers, the date callback, the OK button and onSaveInstanceState.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The callback target is found in onAttach; without one, pressing OK only closes the dialog.
 */
public class ReportCriteriaPicker extends CompatDialogFragment implements
		OnItemSelectedListener, TypeDatePickerDialog.TypeDateCallBacks {
	/**
	 * The variant with a type argument is called only when the fragment was created with a type
	 * other than -1.
	 */
	public static interface ReportCallbacks {

		void onCriteriaSelected(long startDate, long endDate, long selectedPeriod, List<String> rowIds, String currencyCode);

		void onCriteriaSelected(int type, long startDate, long endDate, long selectedPeriod, List<String> rowIds, String currencyCode);
	}

	/**
	 * LONG_DATE hides the short period spinner, SHORT_DATE hides the long one, and NO_DATE hides
	 * both.
	 */
	public enum MODE {
		LONG_DATE, SHORT_DATE, NO_DATE
	};

	/**
	 * These ids are the request codes given to setTargetFragment, and the first argument that
	 * comes back to onDateSetListener.
	 */
	protected static final int CUSTOM_DATE_ERROR_DIALOG_ID = 0;
	protected static final int CUSTOM_START_DATE_DIALOG_ID = 1;
	protected static final int CUSTOM_END_DATE_DIALOG_ID = 2;
	private ReportCallbacks mCallBacks;
	private Spinner mAccountSpinner;
	private Spinner mDatePeriod, mShortDatePeriod;
	private Calendar mCalendar;
	private long mEndDate;
	private long mStartDate;
	/**
	 * Holds the start of the chosen start day until an end day is picked; it is saved so it
	 * survives recreation between the two pickers.
	 */
	private long mCustomStartDate;
	private String[] periods;
	private String[] shortPeriods;
	/**
	 * Usually a Report period id, but updateShortReportingPeriod stores the short spinner position
	 * here instead.
	 */
	private Long mSelectedPeriod;
	private Long mShortPeriod;
	private String mCurrencyCode;
	private MODE mMode;
	private LinearLayout mShortDatePeriodContainer, mPeriodContainer;
	private UserSettings mSettings;
	/**
	 * Prefix passed to Common.getIntentName, so that saving and restoring build the same bundle
	 * keys.
	 */
	private String IntentName;
	private String mTitle;
	private List<String> mRowIds;
	private String[] mAccountSpinnerList;
	private DbAdapter mDbHelper;
	private Report mReport;
	/**
	 * -1 selects the callback without a type.
	 */
	private int mType;

	private static final int MAX_SPINNER = 1;
	private static final int MAX_ACTIONBAR_SPINNER = 1;
	private int mCount = 0, mActionCount = 0;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Entry 0 is the custom range; it opens the start date picker instead of applying a
		// preset, and the range is set later in onDateSetListener.
		if (position == 0) {
			showDialog(CUSTOM_START_DATE_DIALOG_ID);
		} else {
			updateReportingPeriod(position);
		}

	}

	private OnItemSelectedListener mShortDateSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			updateShortReportingPeriod(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * The first account id parsed as a long, or 0 when the list is empty; 0 is then treated as no
	 * account.
	 */
	private long getRowId() {
		return mRowIds.size() > 0 ? Long.valueOf(mRowIds.get(0)) : 0;
	}

	/**
	 * Stores type -1, so OK uses the callback without a type.
	 */
	public static ReportCriteriaPicker newInstance(String title, MODE mode) {
		ReportCriteriaPicker dialog = new ReportCriteriaPicker();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", mode);
		bundle.putString("title", title);
		bundle.putInt("type", -1);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Resolves each resource id in order, so the result has the same length and order as ids.
	 */
	protected String[] getStringArray(int[] ids) {
		String[] string = new String[ids.length];

		for (int i = 0; i < ids.length; ++i) {
			string[i] = getString(ids[i]);
		}

		return string;
	}

	/**
	 * Called from onCreateDialog before the period spinners are set up; it does nothing in this
	 * class.
	 */
	protected void initAccounts() {
	}

	protected void initDatePeriod() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.support_simple_spinner_dropdown_item, periods);

		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		mDatePeriod.setAdapter(adapter);
		// Report.getPeriodPosition turns the stored period id into the spinner position to select.
		mDatePeriod.setSelection(Report.getPeriodPosition(mSelectedPeriod
				.intValue()));
		mDatePeriod.setOnItemSelectedListener(this);

		// 18 is the custom date range period
		if (mSelectedPeriod.intValue() == 18) {
			// Shows the restored start and end dates in entry 0 instead of the generic label.
			updateReportingPeriodText(0);
		}
	}

	/**
	 * Uses the fixed chart period list and its own listener, so changes here go to
	 * updateShortReportingPeriod.
	 */
	protected void initShortDatePeriod() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.support_simple_spinner_dropdown_item, shortPeriods);

		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		mShortDatePeriod.setAdapter(adapter);
		mShortDatePeriod.setSelection(Report.getChartPeriodPosition(mShortPeriod
				.intValue()));
		mShortDatePeriod.setOnItemSelectedListener(mShortDateSelectedListener);

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity wins over the target fragment; if neither implements ReportCallbacks,
		// mCallBacks stays null.
		if (activity instanceof ReportCallbacks)
			mCallBacks = (ReportCallbacks) activity;
		else if (getTargetFragment() != null
				&& getTargetFragment() instanceof ReportCallbacks)
			mCallBacks = (ReportCallbacks) getTargetFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentName = "report_list";
		mReport = new Report(getContext());

		mDbHelper = DbAdapter.get(getActivity());

		// Saved state is preferred over the arguments; an empty bundle makes every lookup below
		// return its default.
		Bundle extras = savedInstanceState;

		if (extras == null) {
			extras = getArguments();

			if (extras == null) {
				extras = new Bundle();
			}
		}

		mSettings = new UserSettings();
		mSettings.load(DbAdapter.get(getActivity()));
		mTitle = extras.getString("title");
		mMode = (MODE) extras.getSerializable("mode");
		mRowIds = extras.getStringArrayList(Common.getIntentName(IntentName,
				"account_id"));
		if (mRowIds == null)
			mRowIds = new ArrayList<String>();
		mStartDate = extras.getLong(
				Common.getIntentName(IntentName, "start_date"), 0);
		mEndDate = extras.getLong(
				Common.getIntentName(IntentName, "end_date"), 0);
		mCurrencyCode = extras.getString(Common.getIntentName(IntentName,
				"currency_code"));
		// A missing period falls back to the user's default reporting period, and a missing short
		// period to the default chart period.
		mSelectedPeriod = extras.getLong(
				Common.getIntentName(IntentName, "period"),
				mSettings.getDefaultReportingPeriod());
		mShortPeriod = extras.getLong(
				Common.getIntentName(IntentName, "short_period"),
				mSettings.getDefaultReportingChartPeriod());
		mType = extras.getInt("type", -1);
		mCustomStartDate = extras.getLong(Common.getIntentName(IntentName, "custom_start_date"), 0);

		if (mCurrencyCode == null)
			mCurrencyCode = "";

		// With an account chosen, the currency is taken from that account.
		if (getRowId() != 0) {
			mCurrencyCode = mDbHelper.getCurrencyByAccountId(getRowId());
		}

		mReport.init(getRowId(), mCurrencyCode);

		// A period id that is not among this Report's periods resets to the default period and id
		// 0; otherwise a stored range is used only when both dates are non-zero.
		if (Common.getArrayItemIndex(mReport.getPeriods(),
				Report.getPeriodById(mSelectedPeriod.intValue())) == -1) {
			mReport.setDefaultPeriod();
			mSelectedPeriod = 0L;
		} else {
			if (mStartDate != 0 && mEndDate != 0)
				mReport.setReportingPeriod(mStartDate, mEndDate);
			else
				mReport.setDefaultPeriod();
		}

		periods = mReport.getPeriods();
		shortPeriods = Report.getChartPeriodList();
		// The period id is then applied again, and the range Report returns becomes mStartDate and
		// mEndDate.
		mReport.setReportingPeriod(mSelectedPeriod.intValue());

		long[] dateRange = mReport.getReportingPeriod();

		mStartDate = dateRange[0];
		mEndDate = dateRange[1];

		// The currency code from user settings replaces the values found above, and is the one the
		// callbacks receive.
		mCurrencyCode = mSettings.getCurrencyCode();

		mCalendar = Calendar.getInstance();

		mAccountSpinnerList = mDbHelper.getAccountsSpinnerList();
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());

		builder.setTitle(mTitle);
		builder.setIcon(R.drawable.ic_nav_report);

		LayoutInflater factory = _getLayoutInflater();
		
		final View view = factory.inflate(
				R.layout.dialog_report_criteria, null, false);

		builder.setView(view);

		// The spinners must be found before the init methods run, since those set adapters and
		// selections on them.
		mAccountSpinner = (Spinner) view.findViewById(R.id.account);
		mDatePeriod = (Spinner) view.findViewById(R.id.period);
		mShortDatePeriod = (Spinner) view.findViewById(R.id.short_date_period);
		mShortDatePeriodContainer = (LinearLayout) view
				.findViewById(R.id.short_date_period_container);
		mPeriodContainer = (LinearLayout) view
				.findViewById(R.id.period_container);

		initAccounts();
		initDatePeriod();
		initShortDatePeriod();

		mDatePeriod.setOnItemSelectedListener(this);

		// Hidden containers keep their adapters and listeners; only their visibility changes.
		switch (mMode) {
		case LONG_DATE:
			mShortDatePeriodContainer.setVisibility(View.GONE);
			break;

		case SHORT_DATE:
			mPeriodContainer.setVisibility(View.GONE);
			break;

		case NO_DATE:
			mShortDatePeriodContainer.setVisibility(View.GONE);
			mPeriodContainer.setVisibility(View.GONE);
			break;
		}

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (mCallBacks != null) {
							if (mType != -1) {
								mCallBacks.onCriteriaSelected(mType, mStartDate, mEndDate,
										mSelectedPeriod, mRowIds,
										mCurrencyCode);
							}
							else
							{
								mCallBacks.onCriteriaSelected(mStartDate, mEndDate,
										mSelectedPeriod, mRowIds,
										mCurrencyCode);
							}
						}								

					}
				});

		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList because putStringArrayList takes that type.
		outState.putStringArrayList(
				Common.getIntentName(IntentName, "account_id"),
				new ArrayList<String>(mRowIds));
		outState.putString(Common.getIntentName(IntentName,
				"currency_code"), mCurrencyCode);
		outState.putLong(Common.getIntentName(IntentName, "start_date"),
				mStartDate);
		outState.putLong(Common.getIntentName(IntentName, "end_date"),
				mEndDate);
		outState.putLong(Common.getIntentName(IntentName, "custom_start_date"),
				mCustomStartDate);
		outState.putLong(Common.getIntentName(IntentName, "period"),
				mSelectedPeriod);
		outState.putSerializable("mode", mMode);
		outState.putInt("type", mType);
		outState.putString("title", mTitle);
	}

	/**
	 * Each picker opens on the current start or end date, and this fragment becomes its target so
	 * results come back to onDateSetListener; an unknown id shows nothing.
	 */
	public void showDialog(int id) {

		DialogFragment dialog = null;

		switch (id) {
		case CUSTOM_START_DATE_DIALOG_ID:
			mCalendar.setTimeInMillis(mStartDate);
			dialog = TypeDatePickerDialog.newInstance(
					CUSTOM_START_DATE_DIALOG_ID,
					mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			break;

		case CUSTOM_END_DATE_DIALOG_ID:
			mCalendar.setTimeInMillis(mEndDate);
			dialog = TypeDatePickerDialog.newInstance(
					CUSTOM_END_DATE_DIALOG_ID,
					mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			break;

		case CUSTOM_DATE_ERROR_DIALOG_ID:
			dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.custom_date_error_message,
					R.string.retry, R.string.cancel, -1, 0, null);
			break;

		default:
			break;
		}

		if (dialog != null) {
			dialog.setTargetFragment(this, id);			
			dialog.show(getFragmentManager(), "");
		}

	}

	/**
	 * The start picker opens the end picker. The range is applied only after an end date on or
	 * after the start, and it is then the custom period.
	 */
	@Override
	public void onDateSetListener(int type, int dayOfMonth, int monthOfYear, int year) {
		// set changes only the date, so Common.getStartOfDay and getEndOfDay are used to fix the
		// time of day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);

		if (type == CUSTOM_START_DATE_DIALOG_ID) {
			mCustomStartDate = Common.getStartOfDay(calendar);
			showDialog(CUSTOM_END_DATE_DIALOG_ID);
		} else if (Common.dateDiffInDays(mCustomStartDate, Common.getEndOfDay(calendar)) < 0) {
			showDialog(CUSTOM_DATE_ERROR_DIALOG_ID);
		} else {
			mStartDate = mCustomStartDate;
			mEndDate = Common.getEndOfDay(calendar);
			// The period becomes Report.PERIOD_CUSTOM, and entry 0 then shows the two dates.
			mSelectedPeriod = (long) Report.PERIOD_CUSTOM;
			updateReportingPeriodText(0);
		}
	}

	/**
	 * Report recomputes the range for the position. Because position is never 0 here, entry 0
	 * falls back to its generic label. The period id is read back from Report for that position.
	 */
	public void updateReportingPeriod(int position) {
		mReport.updateReportingPeriod(position);

		long[] dateRange = mReport.getReportingPeriod();

		mStartDate = dateRange[0];
		mEndDate = dateRange[1];
		updateReportingPeriodText(position);

		mSelectedPeriod = Long.parseLong(String.valueOf(mReport
				.getReportingPeriod(position)));
	}

	/**
	 * Rewrites entry 0 of the periods array held by the adapter and notifies it so the spinner
	 * redraws, for example "<start> to <end>(Custom)".
	 */
	protected void updateReportingPeriodText(int position) {
		if (position == 0) {
			periods[0] = Local.getDateString(mStartDate) + " "
					+ getString(R.string.to) + " "
					+ Local.getDateString(mEndDate) + "(Custom)";
		} else {
			periods[0] = getString(R.string.custom_date_range);
		}

		((ArrayAdapter<?>) mDatePeriod.getAdapter()).notifyDataSetChanged();

	}

	/**
	 * The range comes from Report's chart period for the position, and the position itself is
	 * stored as the period.
	 */
	public void updateShortReportingPeriod(int position) {
		mReport.updateChartReportingPeriod(position);
		long[] dateRange = mReport.getReportingPeriod();

		mStartDate = dateRange[0];
		mEndDate = dateRange[1];
		mSelectedPeriod = Long.parseLong(String.valueOf(position));
	}

	/**
	 * Stores the given type; any value other than -1 makes OK call the callback with the type.
	 */
	public static ReportCriteriaPicker newInstance(String title, MODE mode,
			int type) {
		ReportCriteriaPicker dialog = new ReportCriteriaPicker();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", mode);
		bundle.putString("title", title);
		bundle.putInt("type", type);
		dialog.setArguments(bundle);
		return dialog;
	}
}
