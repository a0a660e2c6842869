/*
 * Shows a bar chart with one daily total per bar, either expenses or income depending on the
 * transaction type passed in the arguments. onViewCreated fixes the period to the last seven days
 * and starts MyLoader, which queries the database off the main thread, builds eight bars and hands
 * them to onLoadFinished for the BarGraphCard. Criteria changes and reloads go through fillData,
 * the ACTION_FILL_DATA message and restartLoader, because the loader copies dates, accounts,
 * currency and type when it is created. Tapping a bar opens the transaction list for that bar's
 * day.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.echo.holographlibrary.AxisBar;
import com.echo.holographlibrary.BarGraphCard;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.reports.base.ExpenseBaseReport;
import com.obbemex.expenseiq.fragments.reports.items.BarItem;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.DataLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyExpenseReport extends ExpenseBaseReport implements LoaderManager.LoaderCallbacks<ArrayList<AxisBar>>, BarGraphCard.OnBarClickedListener {
	public static final int DAILY_EXPENSE_LOADER = 1000 + 1; 
	
	public enum TRANSACTION_TYPE {
		EXPENSE,
		INCOME
	}
	
	/**
	 * Background loader that sums each day's expense or income for the chosen accounts and turns
	 * the totals into AxisBar objects; its inputs are fixed at construction.
	 */
	public static class MyLoader extends DataLoader<ArrayList<AxisBar>> {

		private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
		private long startDate;
		private String currencyCode;
		private List<String> accountIds;
		private DbAdapter mDbHelper;
		private Currency currency;
		private TRANSACTION_TYPE type;
		
		public MyLoader(Context context, long startDate, String currencyCode, List<String> accountIds, TRANSACTION_TYPE type) {
			super(context);
			this.startDate = startDate;
			this.currencyCode = currencyCode;
			this.accountIds = accountIds;
			mDbHelper = DbAdapter.get(context);
			
			
			// With at least one account selected, the currency comes from the first account's
			// currency column and the passed currencyCode is ignored; only with no accounts does
			// the passed code decide. loadInBackground then uses this currency's code for every
			// query and for formatting.
			if (accountIds.size() > 0) {
				Cursor cursor = mDbHelper.fetchAccount(Long.valueOf(accountIds.get(0)));
				if (cursor != null) {
					cursor.moveToFirst();
					this.currency = mDbHelper.fetchCurrencyObj(cursor.getString(cursor.getColumnIndex("currency")));
					cursor.close();
				}
			} else {
				this.currency = mDbHelper.fetchCurrencyObj(currencyCode);
			}
			this.type = type;
		}
		
		private AxisBar getBar(BarItem item) {
			AxisBar bar = new AxisBar();
			bar.setColor(item.getColor());
    		bar.setName(item.getName());
    		bar.setValue(item.getAmount());
    		bar.setValueString(item.getValueString());
    		bar.setPositive(item.isPositive());
    		bar.sePopUpHeader(item.getPopUpHeader());
    		// The BarItem is kept as the tag so onClick can read back the day's date.
    		bar.setTag(item);
    		return bar;
		}
		
		public ArrayList<AxisBar> buildBars(ArrayList<BarItem> items) {
			ArrayList<AxisBar> bars = new ArrayList<AxisBar>();
			for (BarItem item : items) {
				bars.add(getBar(item));
			}
			return bars;
		}
		
		/**
		 * Sums one calendar day, from its start to its end as computed by Common, for the account
		 * list, using the expense or the income query according to type.
		 */
		protected double getTotal(Calendar cal, String currencyCode) {
			if (type ==  TRANSACTION_TYPE.EXPENSE) {
				return mDbHelper.getTotalExpenseByTranType(accountIds, 0L, Common.getStartOfDay (cal), Common.getEndOfDay(cal), currencyCode);
			}
			return mDbHelper.getTotalIncomeByTranType(accountIds, 0L, Common.getStartOfDay (cal), Common.getEndOfDay(cal), currencyCode);
		}

		@Override
		public ArrayList<AxisBar> loadInBackground() {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(startDate);
			
			String currencyCode = currency.getCurrencyCode();
			double amount = 0D;
			
			ArrayList<BarItem> items = new ArrayList<BarItem>();
			
			// Eight days are read, startDate through startDate plus seven, with the calendar
			// advanced one day at the end of each pass.
			for (int i = 0 ; i < 8; i++ ) {
				amount = getTotal(calendar, currencyCode);
				
				// Totals are shown as magnitudes: a day summing to -25.5 gets a bar and a label of
				// 25.5.
				if (amount < 0) {
					amount *= -1;
				}
				String valueString = currency.formatAmount(amount);
				String name = sdf.format(calendar.getTimeInMillis());
				// The last bar is always labelled and coloured as today whatever its date, so it
				// agrees with the calendar only when startDate lies seven days before the current
				// day.
				if (i == 7) {
					name = getContext().getString(R.string.today);
				}
				
				int color = i == 7?
						getContext().getResources().getColor(R.color.bar_today) :
							getContext().getResources().getColor(R.color.bar_not_today);
			
				// The double goes through its string form to become a float, e.g. 12.5 becomes
				// 12.5f; the item keeps this pass's calendar time, which onClick widens to a
				// whole-day range.
				BarItem barItem = new BarItem(color, 
						name, 
						Float.valueOf(String.valueOf(amount)).floatValue(), 
						valueString,
						"nothing",
						calendar.getTimeInMillis(),
						false);
				items.add(barItem);
				
				
				calendar.add(Calendar.DATE, 1);
			}		
			return buildBars(items);
		}
	}

	@BindView(R.id.bargraph) BarGraphCard mBarGraph;
	@BindView(R.id.title) TextView mTitle;
	@BindView(R.id.container_panel) LinearLayout mContainerPanel;
	/**
	 * Expense or income; read in onCreate and saved in onSaveInstanceState under the same key, it
	 * picks the query, titles, colours and click target.
	 */
	private TRANSACTION_TYPE mType;
	
	
	private Unbinder unbinder;
	
	/**
	 * restartLoader discards the current loader so onCreateLoader builds a new MyLoader from the
	 * current dates, accounts, currency and type.
	 */
	private void restartLoader(){
		getLoaderManager().restartLoader(DAILY_EXPENSE_LOADER, new Bundle(), this);
	}

	// ========================================================================
	// Static Method
	// ========================================================================

	public static DailyExpenseReport newInstance(Bundle args) {
		DailyExpenseReport fragment = new DailyExpenseReport();
		fragment.setArguments(args);  
		return fragment;
	}

	// ========================================================================
	// Inherited Method
	// ========================================================================
	@Override
	public void fillData() {
		sendMessage(ACTION_FILL_DATA);
	}

	@Override
	public String getReportName() {
		return getString(R.string.em2__daily_expenses_report);
	}

	@Override
	public int getReportType() {
		return 18;
	}

	@Override
	public ReportCriteriaPicker.MODE getSelectionMode() {
		return ReportCriteriaPicker.MODE.NO_DATE;
	}

	@Override
	public void onClick(int id) {
	}

	@Override
	public void onClick(int id, AxisBar bar) {
		try {
			// The tag check skips bars not built by MyLoader.getBar; the bar's date is widened to
			// the whole day before the list is opened.
			if (bar != null && bar.getTag() instanceof BarItem) {
				BarItem item = (BarItem) bar.getTag();
				long startDate = Common.getStartOfDay(item.getDate());
				long endDate = Common.getEndOfDay(item.getDate());
				
				if (this.mType.equals(TRANSACTION_TYPE.EXPENSE)){
					viewTransactionWithdrawal(startDate, endDate);
				} else  {
					viewTransactionDeposit(startDate, endDate);
				}
			}
		} catch (Exception e) {
			// Any failure while opening the list is printed and dropped, leaving the chart as it
			// was.
			e.printStackTrace();
		}
	}

	@Override
	public void onPopUpButtonClick(int index, int barId) {
	}

	@Override
	public void onCriteriaSelected(long period, long startDate, long endDate,
			List<String> accountIds, String currencyCode) {
		// The dates are not used because the picker runs in NO_DATE mode and the period stays the
		// last seven days; only accounts and currency change, then fillData restarts the loader.
		this.mRowIds = accountIds;
		this.mCurrencyCode = currencyCode;
		
		initAccounts();
		fillData();
	}

	@Override
	public void onCriteriaSelected(int selectionType, long period,
			long startDate, long endDate, List<String> accountIds,
			String currencyCode) {

	}

	@Override
	public void reload(Intent data) {
		fillData();
	}
	
	// ========================================================================
	// LifeCycle Method
	// ========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentName = "DailyExpense";
		super.onCreate(savedInstanceState);
		Bundle bundle = savedInstanceState;
		
		// Arguments are read only on first creation; after recreation the type comes from the
		// state written by onSaveInstanceState, and the ads count is not incremented again.
		if (bundle == null) {
			bundle = getArguments();
			AdsManager.getInstance(getContext()).increaseCount().log(DailyExpenseReport.class.getName());
		}
		
		mType = (TRANSACTION_TYPE) bundle.getSerializable("transaction_type");
	}	

	@Override
	public Loader<ArrayList<AxisBar>> onCreateLoader(int loader, Bundle args) {
		// Captures the fields as they are now; later changes reach the loader only through
		// restartLoader.
		return new MyLoader(getContext(), mStartDate, mCurrencyCode, mRowIds, mType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_daily_expense_bar_chart, container, false);
		// Views must be bound before setListener, since mBarGraph is injected by this call; the
		// Unbinder is released in onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		mBarGraph.setListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
	
	@Override
	public void onLoadFinished(Loader<ArrayList<AxisBar>> loader,
			ArrayList<AxisBar> bars) {
		mBarGraph.setBars(bars);
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<AxisBar>> loader) {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mType ==  TRANSACTION_TYPE.EXPENSE) {
			setTitleAlternate(getString(R.string.em2__daily_expenses_report));
			setActionBarBackgroundColor(R.color.report_expense_by_category_header, R.color.report_expense_by_category_status_bar, android.R.color.white);
		} else {
			setTitleAlternate(getString(R.string.em2__daily_incomes_report));
			setActionBarBackgroundColor(R.color.report_income_header, R.color.report_income_status_bar, android.R.color.white);
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("transaction_type", mType);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mType ==  TRANSACTION_TYPE.EXPENSE) {
			mTitle.setText(R.string.daily_expense_last_7_days);
			
			
			mContainerPanel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_expense_circle));
		} else {
			mTitle.setText(R.string.daily_income_last_7_days);
			mContainerPanel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.report_income_header));
		}
		
		// The period is forced to the last seven days and its bounds copied into mStartDate and
		// mEndDate before the loader is created, because MyLoader counts from mStartDate.
		mReport.setReportingPeriod(Report.PERIOD_LAST_7_DAYS);
		
		long[] ranges = mReport.getReportingPeriod();
		mStartDate = ranges[0];
		mEndDate = ranges[1];
		
		// The date period view is hidden since this report's range is fixed.
		mDatePeriod.setVisibility(View.GONE);
		
		
		// initLoader reuses an existing loader with this id, for example after a configuration
		// change, and only calls onCreateLoader when none exists.
		getLoaderManager().initLoader(DailyExpenseReport.DAILY_EXPENSE_LOADER, new Bundle(), this);
	}

	@Override
	protected void processInternalMessage(int what, Bundle data) {
		// The base class gets the message first, then ACTION_FILL_DATA reloads the bars.
		super.processInternalMessage(what, data);
		switch (what) {
		case ACTION_FILL_DATA:
			restartLoader();
			break;
		}
	}
	
	/**
	 * Builds the extras for TranListFragment through an Intent used only as a bundle: account ids
	 * are copied into an ArrayList because the extra needs that type, and the period is sent as
	 * PERIOD_CUSTOM with explicit start and end. A non-null type also switches the list to Search
	 * mode.
	 */
	protected void viewTransaction(long startDate, long endDate, String type,
			boolean includeSubCat) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), new ArrayList<String>(mRowIds));
		intent.putExtra(Common.getIntentName("TranList", "category_id"), mCategoryId);
		intent.putExtra(Common.getIntentName("TranList", "start_date"), startDate);
		intent.putExtra(Common.getIntentName("TranList", "end_date"), endDate);
		intent.putExtra(Common.getIntentName("TranList", "period"), Long.valueOf(Report.PERIOD_CUSTOM));
		intent.putExtra(Common.getIntentName("TranList", "currency_code"), mCurrencyCode);
		
		if (type != null) {
			intent.putExtra(Common.getIntentName("TranList", "tran_type"), type);
			intent.putExtra(Common.getIntentName("TranList", "mode"), "Search");
		}
		
		if (includeSubCat) {
			intent.putExtra(Common.getIntentName("TranList", "include_subcats"), true);
		}
		
		addFragment(TranListFragment.newInstance(intent.getExtras()));
	}
	
	
	/**
	 * Both click targets pass the localized deposit or withdrawal string as the type and include
	 * subcategories.
	 */
	protected void viewTransactionDeposit(long startDate, long endDate) {
		viewTransaction(startDate, endDate, getString(R.string.deposit), true);
	}
	
	protected void viewTransactionWithdrawal(long startDate,long endDate) {
		viewTransaction(startDate, endDate, getString(R.string.withdrawal), true);
	}
	
}
