/*
 * Shows per-month or per-year amounts as a bar graph and lets the user drill into a bar. Spinners
 * for period mode, short date period and category update mMode, the date range or mCategoryId and
 * then call load. load fetches balances, turns each into a BarItem whose colour, sign and label
 * follow mType, and hands the list to buildBars. A bar's pop-up button comes back through
 * onPopUpButtonClick, which derives the bar's month or year range and lets onButtonClickNew open a
 * child report or transaction list built from prefixed extras. Spinner callbacks fired during
 * setup are held back by the count and modeCount counters.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.echo.holographlibrary.AxisBar;
import com.echo.holographlibrary.BarGraphAxis;
import com.echo.holographlibrary.PopUpButton;
import com.rennenix.expenseiq.utils.L;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.helpers.ScreenUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class BaseMonthlyChart extends BaseReport implements BarGraphAxis.OnBarClickedListener {
	/**
	 * Chooses how load colours, signs and labels each balance: EXPENSE and INCOME show absolute
	 * amounts, while CASHFLOW keeps the sign.
	 */
	public enum CHART_TYPE {EXPENSE, INCOME, CASHFLOW}
	
	/**
	 * Mode values double as positions in the period mode spinner, because its listener assigns the
	 * selected position straight to mMode, so the period_mode array must list month first and year
	 * second.
	 */
	public static final int MODE_MONTH 				= 0;
	public static final int MODE_YEAR 				= 1;
	
	/**
	 * Action ids handled by onButtonClickNew; initPopUpButtons attaches only VIEW_INCOME and
	 * VIEW_EXPENSE as bar pop-up buttons, and the graph hands the chosen id back as buttonId.
	 */
	public static final int VIEW_INCOME				= 1;
	public static final int VIEW_EXPENSE			= 2;
	public static final int VIEW_INCOME_VERSUS_EXPENSE 
													= 3;
	public static final int VIEW_EXPENSE_CATEGORY 	= 4;
	public static final int VIEW_INCOME_CATEGORY 	= 5;
	public static final int VIEW_BY_SUB_CATEGORY 	= 6;
	public static final int VIEW_BY_PAYEE 			= 7;
	public static final int VIEW_BY_TRANSACTION_EXPENSE = 8;
	public static final int VIEW_BY_TRANSACTION_INCOME  = 9;
	public static final int VIEW_BY_TRANSACTION  	= 10;
	
	/**
	 * These strings go through Color.parseColor in load, so they must stay in a format it accepts.
	 */
	public static final String POSITIVE_COLOR 		= "#C2D41C";
	public static final String NEGATIVE_COLOR 		= "#EB7A23";
		
	/**
	 * Threshold for the shared count field: spinner callbacks reload only once count is greater
	 * than this.
	 */
	public static final int MAX_COUNT 				= 1;
	
	private UserSettings					mSettings;
	/**
	 * Rebuilt by each load in the same order as the bars given to the graph, so a bar index from
	 * the graph is also an index into this list.
	 */
	private ArrayList<BarItem>				mItems;
	
	protected CHART_TYPE					mType;
	
	protected LinearLayout					mHeader;
	protected Spinner    					mShortDateSpinner;
	private Spinner							mPeriodMode;
	protected BarGraphAxis 					mBarGraph;
	protected int 							mMode;
	private ImageView						mDateIcon;
	private Spinner							mCategoryType;
	
	/**
	 * Shared by the short date and category spinner listeners, each of which increments it on
	 * every callback; starting at MAX_COUNT means the first callback seen only counts.
	 */
	private int 							count = MAX_COUNT;
	/**
	 * Lets the period mode listener skip reloading on its first callback, so the mode set in
	 * onCreate is kept during setup.
	 */
	private int								modeCount = 1;

	protected DecimalFormat					mNumFormat;
	/**
	 * -1 means no bar is selected; any other index is reapplied by initPopUpButtons and saved
	 * across recreation.
	 */
	private int 							mSelectedItem = -1;
	/**
	 * Stays -1 unless arguments supply it; initShortDatePeriod preselects a spinner position only
	 * when it is positive.
	 */
	private int								mPeriod = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mDbHelper  = DbAdapter.get(getActivity());
		mItems     = new ArrayList<BarItem>();
		mNumFormat = new DecimalFormat();
		mNumFormat.applyPattern("0.00");
		mSettings  = new UserSettings();
		mSettings.load(DbAdapter.get(getActivity()));
		mCalendar  = Calendar.getInstance();
		
		// After recreation, selection and mode come from the saved bundle; mPeriod is not saved
		// there, so it stays -1 and initShortDatePeriod does not preselect a period.
		if(savedInstanceState != null) {
			mSelectedItem = savedInstanceState.getInt("selected", -1);
			mMode=savedInstanceState.getInt("mode",BaseMonthlyChart.MODE_MONTH);

		} else  {
			Bundle b = getArguments();
			if(b != null) {
				// onButtonClickNew's year drill-down stores its period under a
				// Common.getIntentName key of the same form read here.
				mMode = b.getInt("mode", MODE_MONTH);
				mPeriod=b.getInt(Common.getIntentName(IntentName, "period"), 
						mSettings.getDefaultReportingChartPeriod());
			}
			mSelectedItem=mSettings.getDefaultReportingChartPeriod();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.report_bar_chart, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These lookups must come before initPopUpButtons and the listener setup below, which
		// dereference the views.
		mBarGraph   = (BarGraphAxis) findViewById(R.id.bargraph);
		mPeriodMode = (Spinner) findViewById(R.id.caction_period_mode);
		mHeader = (LinearLayout) findViewById(R.id.header);	
		mDateIcon = (ImageView) findViewById(R.id.date_icon);
		mCategoryType=(Spinner) findViewById(R.id.category_type);
		initPopUpButtons();
		mBarGraph.setOnBarClickedListener(this);
		
		// Touch callbacks are wired only on tablets, where touching the graph calls removeNext.
		if(ScreenUtils.isTabletMode(getContext())) {
			mBarGraph.setCallBacks(mCallbacks);
		}
	
		// populate period mode
		final String[] periods = getResources().getStringArray(R.array.period_mode);
		// Upper-cases each label both in the closed spinner and in its drop-down list.
		final ArrayAdapter<CharSequence> mAdapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.simple_spinner_item, periods) {
			@SuppressLint("DefaultLocale")
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getDropDownView(position, convertView, parent);
				view.setText(view.getText().toString().toUpperCase());	
				return view;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(view.getText().toString().toUpperCase());	
				return view;
			}
		};
		
		mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mPeriodMode.setAdapter(mAdapter);
		mPeriodMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// The first callback only counts and toggles visibility; later ones take the
				// position as the new mode, reload and rebuild the pop-up buttons.
				if(modeCount > 1) {
					mMode=position;
					load();
					initPopUpButtons();
				}

				// Posting defers access to mShortDateSpinner, which onViewCreated assigns only
				// after setSelection(mMode); the date spinner and its icon are shown only in month
				// mode.
				if(mMode == BaseMonthlyChart.MODE_MONTH) {
					
					post(new Runnable() {
						@Override
						public void run() {
							mShortDateSpinner.setVisibility(View.VISIBLE);
							mDateIcon.setVisibility(View.VISIBLE);
						}
					});
				}
				else {
					
					post(new Runnable() {
						@Override
						public void run() {
							mShortDateSpinner.setVisibility(View.GONE);
							mDateIcon.setVisibility(View.GONE);
							
						}
					});
				}
				
				// Called on every selection, including the first, so an override can title the
				// page by mode.
				setPageTitle(mMode);
				modeCount++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		
		mPeriodMode.setSelection(mMode);
		
		// Without the full version the spinner is disabled and the chart keeps the mode chosen in
		// onCreate.
		if(!LicenseMgr.isAppFullVersion(getContext())) {
			mPeriodMode.setEnabled(false);
		}
		mShortDateSpinner= (Spinner) view.findViewById(R.id.short_date_period);
		initShortDatePeriod();
		initCategory();

		// Initial load once every spinner is set up; later spinner callbacks reload only after
		// passing their counters.
		load();
	}
	
	/**
	 * Fills the category spinner, where position 0 stands for mCategoryId 0, and preselects the
	 * current category when one is set.
	 */
	protected void initCategory() {
		final String[] categoryList = mDbHelper.getReportCategoryList(getContext());
		final ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, categoryList);
		dateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		mCategoryType.setAdapter(dateAdapter);
		
		mCategoryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {	
				
				if(count > MAX_COUNT) {
					if (position == 0) {
						mCategoryId = 0;
					} else {
						// Other positions are resolved to an id by their name through the
						// database; initPopUpButtons runs before load to reapply the selected bar.
						mCategoryId = mDbHelper.getCategoryIdBySingleName((String) mCategoryType.getItemAtPosition(position));
					}

					initPopUpButtons();
					load();
				}
				
				L.D("" + count);
				count++;
			}

			@Override
			public void onNothingSelected(AdapterView<?>  adapter) {
			}
		});
		
		// Bumping count before setSelection lets the callback caused by this preselection pass the
		// MAX_COUNT check and reload with the chosen category.
		if (mCategoryId != 0) {
			count++;
			mCategoryType.setSelection(Common.getArrayItemIndex(categoryList, mDbHelper.getCategoryById(mCategoryId)));
		} else {
			mCategoryType.setSelection(0);
		}
	}

	/**
	 * Fills the short date spinner from Report's chart period list; a selection turns the position
	 * into start and end dates through updateReportingPeriod before reloading.
	 */
	protected void initShortDatePeriod() {
		final ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, Report.getChartPeriodList());
		dateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		mShortDateSpinner.setAdapter(dateAdapter);	
		
		mShortDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(count > MAX_COUNT) {
					updateReportingPeriod(position);
					load();
				}
				L.D("" + count);
				count++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Same count bump as in initCategory, so preselecting the period taken from arguments also
		// reloads.
		if(mPeriod > 0) {
			count++;
			mShortDateSpinner.setSelection(Report.getChartPeriodPosition(mPeriod) );
		}
	}
	
	/**
	 * Empty hook called with the mode on each period mode selection; subclasses can override it.
	 */
	public void setPageTitle(int mMode) {
	}

	/**
	 * Replaces the graph's pop-up buttons with the income and expense actions on each call, then
	 * reapplies the stored bar selection if there is one.
	 */
	protected void initPopUpButtons() {
		final ArrayList<PopUpButton> popUpButtonList = new ArrayList<PopUpButton>();	
		PopUpButton popUpButton = new PopUpButton();
		popUpButton.setButtonStr(getString(R.string.em2__view_income));
		popUpButton.setId(VIEW_INCOME);
		
		final PopUpButton popUpExButton = new PopUpButton();
		popUpExButton.setButtonStr(getString(R.string.em2__view_expense));
		popUpExButton.setId(VIEW_EXPENSE);

		popUpButtonList.add(popUpButton);
		popUpButtonList.add(popUpExButton);
		mBarGraph.setPopUpButtons(popUpButtonList);		
		
		if (mSelectedItem != -1) {
			mBarGraph.setSelectedItem(mSelectedItem);
		}
	}
	
	@Override
	protected void setDefaultPeriod() {
		// The range is read back from mReport as a pair, element 0 as start and element 1 as end,
		// after the user's default reporting period is applied.
		mReport.setReportingPeriod(7);
		mReport.setReportingPeriod( Common.userSettings.getDefaultReportingPeriod());
		final long[] startEndDate = mReport.getReportingPeriod();
		mStartDate = startEndDate[0];
		mEndDate   = startEndDate[1];
	}
	
	/**
	 * Registered only in tablet mode by onViewCreated.
	 */
	private BarGraphAxis.BarGraphAxisCallbacks mCallbacks = new BarGraphAxis.BarGraphAxisCallbacks() {
		@Override
		public void onScreenTouch() {
			removeNext();
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only selection and mode survive recreation; onCreate reads them back under the same
		// keys.
		savedInstanceState.putInt("selected", mSelectedItem);
		savedInstanceState.putInt("mode", mMode);
		
	}
	
	
	@Override
	public void updateReportingPeriod(int pos) {
		// The spinner position is handed to mReport, which derives the date range read back here.
		mReport.updateChartReportingPeriod(pos);
		final long[] startEndDate = mReport.getReportingPeriod();
		mStartDate = startEndDate[0];
		mEndDate   = startEndDate[1];
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.cash_flow_report);	
	}

	/**
	 * Month mode data, filtered by account, category and currency; load treats element i as the
	 * month i months after mStartDate. Being protected, a subclass can supply other figures.
	 */
	protected float[] getBalances() {
		return mDbHelper.getMonthlyCashflowInFloat(mRowId, mStartDate,
				mEndDate, mCategoryId, mCurrencyCode);
	}
	
	/**
	 * Year mode data keyed by year strings; load parses each key with Integer.parseInt, so keys
	 * must be numeric, and uses the map's iteration order as bar order.
	 */
	protected LinkedHashMap<String, Float> getYearlyBalances() {
		return mDbHelper.getYearlyCashflow(mRowId, mCategoryId, mCurrencyCode);
	}
	
	/**
	 * Example in month mode: an mStartDate in November with three balances gives bars for
	 * November, December and the following January, since Calendar.add rolls the year over.
	 */
	public void load() {
		mItems.clear();
		
		if(mMode == MODE_MONTH) {
			final float[] mBalances = getBalances();
			final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
			mCalendar.setTimeInMillis(mStartDate);
			
			boolean isPositive;
			int	month = mCalendar.get(Calendar.MONTH);
			
			for (int i = 0; i < mBalances.length; i++) {		
				final String barColor = getBarColorByType(mBalances[i]);	
				final float amount    = getAmountByType(mBalances[i]);
				isPositive	   		  = getBarStatus(mBalances[i]);	
				final BarItem item    = new BarItem(Color.parseColor(barColor),
						Common.strMonths[month], amount, getValueStringByType(amount), 
						dateFormat.format(mCalendar.getTime()), 
						mCalendar.getTimeInMillis(), isPositive);
				mItems.add(item);
				// Advancing only after the item is built keeps each item's date inside its own
				// month, which onPopUpButtonClick later reads.
				mCalendar.add(Calendar.MONTH, 1);
				month = mCalendar.get(Calendar.MONTH);
			}
		} else {
			final LinkedHashMap<String, Float> yearlyBalances = getYearlyBalances();
			boolean isPositive = true;
			
			for (String mKey : yearlyBalances.keySet()) {
				final String barColor = getBarColorByType(yearlyBalances.get(mKey));	
				final float amount 	  = getAmountByType(yearlyBalances.get(mKey));
				isPositive	   	  = getBarStatus(yearlyBalances.get(mKey));
				// Only YEAR is set, so month, day and time keep whatever mCalendar held before;
				// onPopUpButtonClick needs only the year from this date.
				mCalendar.set(Calendar.YEAR, Integer.parseInt(mKey));
				final BarItem item = new BarItem(Color.parseColor(barColor),
						mKey, amount, getValueStringByType(amount), mKey, mCalendar.getTimeInMillis(), isPositive);
				mItems.add(item);
			}
		}
			
		// The graph receives bars in mItems order, which keeps click indexes aligned with mItems.
		buildBars(mItems);
	}
	
	/**
	 * In CASHFLOW only a strictly positive amount gets a plus sign: 25 shows as a plus before the
	 * formatted amount, while 0 and -25 show just the formatted amount.
	 */
	protected String getValueStringByType(float amount) {
		String mValue;
		
		if(mType == CHART_TYPE.CASHFLOW) {
			mValue = (amount > 0) ? "+" + mCurrency.formatAmount(amount) 
					: mCurrency.formatAmount(amount);
		} else {
			mValue = mCurrency.formatAmount(amount);
		}
		
		return mValue;
	}
	
	/**
	 * Worked cases: for CASHFLOW, 0 is positive and -3 negative; EXPENSE is negative whatever the
	 * sign; for INCOME, -3 is negative and 3 positive.
	 */
	protected boolean getBarStatus(float amount) {
		boolean isPositive = true;
		
		switch (mType) {
		case CASHFLOW:
			isPositive = (amount >= 0) ? true : false;	
			break;
		case EXPENSE:
			isPositive = false;
			break;
		case INCOME:
			isPositive = (amount < 0) ? false : true;	
			break;
		}	
		
		return isPositive;
	}
	
	/**
	 * Colours follow the same split as getBarStatus, except that a negative CASHFLOW balance gets
	 * its own literal colour instead of NEGATIVE_COLOR.
	 */
	protected String getBarColorByType(float balance) {
		String myColor = POSITIVE_COLOR;
		
		switch (mType) {
		case CASHFLOW:
			myColor = (balance >= 0) ? POSITIVE_COLOR : "#FF5934";	
			break;
		case EXPENSE:
			myColor = NEGATIVE_COLOR;
			break;
		case INCOME:
			myColor = (balance < 0) ? NEGATIVE_COLOR : POSITIVE_COLOR;	
			break;
		}	
		
		return myColor;
	}

	/**
	 * EXPENSE and INCOME bars use absolute values, so -120 becomes 120 and the sign survives only
	 * in getBarStatus and the colour.
	 */
	protected float getAmountByType(float balance) {
		float amount = balance;
		
		switch (mType) {
			case CASHFLOW:
				amount = balance;	
				break;
			case EXPENSE:
			case INCOME:
				if (amount < 0) {
					amount *= -1;
				}
				break;
		}	
		
		return amount;
	}
	
	/**
	 * Bars are set only when there is at least one item, so an empty result leaves the graph
	 * showing its previous bars.
	 */
	public void buildBars(List<BarItem> mItems) {
		ArrayList<AxisBar> bars = new ArrayList<AxisBar>();		
		AxisBar bar;
		
		for (BarItem barItem : mItems) {
			bar = getBar(barItem);
			bars.add(bar);
		}
		if (bars.size() > 0) {
			mBarGraph.setBars(bars);
		}			
	}
	
	private AxisBar getBar(BarItem item) {
		AxisBar mAxisBar = new AxisBar();
		mAxisBar.setColor(item.getColor());
		mAxisBar.setName(item.getName());
		mAxisBar.setValue(item.getAmount());
		mAxisBar.setValueString(item.getValueString());
		mAxisBar.setPositive(item.isPositive());
		mAxisBar.sePopUpHeader(item.getPopUpHeader());
		return mAxisBar;
	}

	/**
	 * The account id keeps its current value when the extra is absent, and the currency code
	 * changes only when one is supplied; the chart then reloads.
	 */
	@Override
	protected void decodeIntent(Bundle extras) {
		mRowId = extras.getLong("account_id", mRowId);
		String mCurrency = extras.getString("currency_code");
		if (mCurrency != null) {
			mCurrencyCode = mCurrency;
		}
		load();
	}

	/**
	 * Records the tapped bar so that initPopUpButtons and onSaveInstanceState can restore the
	 * highlight.
	 */
	@Override
	public void onClick(int itemIndex) {
		mSelectedItem = itemIndex;
		mBarGraph.setSelectedItem(itemIndex);
	}

	@Override
	public void onPopUpButtonClick(int itemIndex, int buttonId) {
	    // itemIndex addresses mItems directly, relying on buildBars keeping the same order.
	    BarItem mItem = mItems.get(itemIndex);
		long selectedMonth = mItem.getDate();
		long startDate;
		long endDate;
		
		mCalendar.setTimeInMillis(selectedMonth);
		// Month mode keeps period 7; year mode replaces it with the value getPeriod derives from
		// the bar's year.
		int period = 7;
		
		if (mMode == MODE_MONTH) {
			startDate = Common.getMonthStart(mCalendar);
			endDate   = Common.getMonthEnd(mCalendar);
		} else {
			final int year = mCalendar.get(Calendar.YEAR);
			startDate = Common.getYearStart(year);
			endDate   = Common.getYearEnd(year);
			
			period = getPeriod(year);
			
		}	
		onButtonClickNew(startDate, endDate, buttonId, mMode, period);
	}
	
	// maps a year to the matching report period: this year or one of the last five years
	private int getPeriod(int year) {
        // Example: a bar for currentYear - 3 yields 15, while the current year and any year more
        // than five years back both yield 7.
        final int currentYear 	= Calendar.getInstance().get(Calendar.YEAR);
        final int lastYear		= currentYear - 1;
        final int lastTwoYear	= currentYear - 2;
        final int lastThreeYear = currentYear - 3;
        final int lastFourYear	= currentYear - 4;
        final int lastFiveYear	= currentYear - 5;
		
        int period = 7; 
				
        if (year != currentYear) {
        	if (year == lastYear) {
        		period = 8;
        	} else if (year == lastTwoYear) {
        		period = 14;
        	} else if (year == lastThreeYear) {
        		period = 15;
        	} else if (year == lastFourYear) {
        	    period = 16;
        	} else if (year == lastFiveYear) {
        		period = 17;
        	}
        } 
        
        return period;
	}

	/**
	 * For VIEW_INCOME and VIEW_EXPENSE, month mode opens a by-category report, while year mode
	 * opens a monthly chart for that year with the period stored under that chart's prefixed key.
	 */
	public void onButtonClickNew(long startDate, long endDate, int id, int mode, int period) {	
		Bundle b;
		switch (id) {
		case VIEW_INCOME:
			if (mode == BaseMonthlyChart.MODE_MONTH) {
				addFragment(IncomeByCategoryReport.newInstance(getExtra("IncomeByCategory", startDate, endDate)));
			} else {
			    b =  getExtra("MonthlyIncomeCashFlow", startDate, endDate);
			    b.putInt(Common.getIntentName("MonthlyIncomeCashFlow", "period"), period);
				addFragment(MonthlyIncomeFlowBarChart.newInstance(b));
			}		
			break;
		case VIEW_EXPENSE:
			if (mode == BaseMonthlyChart.MODE_MONTH) {
				addFragment(ExpenseByCategoryReport.newInstance(getExtra("ExpenseByCategory", startDate, endDate)));
			} else {
				b =  getExtra("MonthlyExpenseCashFlow", startDate, endDate);
			    b.putInt(Common.getIntentName("MonthlyExpenseCashFlow", "period"), period);
				addFragment(MonthlyExpenseFlowBarChart.newInstance(b));
			}	
			break;
		case VIEW_INCOME_VERSUS_EXPENSE:
			// The income-versus-expense pie reuses the ExpenseByCategory key prefix.
			addFragment(IncomeVsExpensePieChart.newInstance(getExtra("ExpenseByCategory", startDate, endDate)));
			break;
		case VIEW_EXPENSE_CATEGORY:
			addFragment(ExpenseByCategoryReport.newInstance(getExtra("ExpenseByCategory",startDate, endDate)));
			break;
		case VIEW_INCOME_CATEGORY:
			addFragment(IncomeByCategoryReport.newInstance(getExtra("IncomeByCategory",startDate, endDate)));
			break;
		case VIEW_BY_SUB_CATEGORY:
			// The prefix comes from an overridable name, and the type extra marks the report as
			// SUBCATEGORY.
			b = getExtra(getSubCategoryExtraName(), startDate, endDate);
			b.putSerializable("com.obbemex.expenseiq.reports.extra.type", ExpenseByCategoryReport.EXPENSE_TYPE.SUBCATEGORY);
			showSubCategoryReport(b);
			break;
		case VIEW_BY_PAYEE:
			// The payee bundle also includes subcategories under the payee prefix and marks the
			// report type as PAYEE.
			b = getExtra(getPayeeExtraName(), startDate, endDate);
			b.putBoolean(Common.getIntentName(getPayeeExtraName(), "include_subcats"), true);
			b.putSerializable("com.obbemex.expenseiq.reports.extra.type", ExpenseByCategoryReport.EXPENSE_TYPE.PAYEE);
			showPayeeReport(b);
			break;
		// All three transaction views include subcategories; VIEW_BY_TRANSACTION passes no type,
		// so the list is not put into search mode.
		case VIEW_BY_TRANSACTION_EXPENSE:
			viewTransaction(startDate, endDate, getString(R.string.withdrawal), true);
			break;
		case VIEW_BY_TRANSACTION_INCOME:
			viewTransaction(startDate, endDate, getString(R.string.deposit), true);
			break;
		case VIEW_BY_TRANSACTION:
			viewTransaction(startDate, endDate, null, true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike onButtonClickNew, this opens only transaction lists, filtered by deposit or
	 * withdrawal and without subcategories.
	 */
	public void onButtonClick(long startDate, long endDate, int id) {
		switch (id) {
		case VIEW_INCOME:
			viewTransaction(startDate, endDate, getString(R.string.deposit), false);
			break;
		case VIEW_EXPENSE:
			viewTransaction(startDate, endDate, getString(R.string.withdrawal), false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both hooks open ExpenseByCategoryReport; subclasses can override them to open another
	 * report.
	 */
	protected void showSubCategoryReport(Bundle b) {
		addFragment(ExpenseByCategoryReport.newInstance(b));
	}
	
	protected void showPayeeReport(Bundle b) {
		addFragment(ExpenseByCategoryReport.newInstance(b));
	}
	
	/**
	 * Key prefixes for the payee and subcategory bundles; overriding them changes the keys
	 * getExtra writes.
	 */
	protected String getPayeeExtraName() {
		return "ExpenseByPayee"; 
	}

	protected String getSubCategoryExtraName() {
		return "ExpenseBySubCategory"; 
	}
	
	/**
	 * Every key is formed by Common.getIntentName with the given prefix, so the receiving report
	 * must read with that prefix. The period is a fixed Long of 18 and show_dialog is set to true.
	 */
	protected Bundle getExtra(String prefix, long startDate, long endDate) {
		Intent i = new Intent();
		i.putExtra(Common.getIntentName(prefix, "account_id"), mRowId);
		i.putExtra(Common.getIntentName(prefix, "category_id"), mCategoryId);
		i.putExtra(Common.getIntentName(prefix, "currency_code"), mCurrencyCode);
		i.putExtra(Common.getIntentName(prefix, "start_date"), startDate);
		i.putExtra(Common.getIntentName(prefix, "end_date"),   endDate);
		i.putExtra(Common.getIntentName(prefix, "period"), Long.valueOf(18L));
		i.putExtra(Common.getIntentName(prefix, "show_dialog"),   true);
		return i.getExtras(); 
	}
	
	/**
	 * Transaction type and search mode are added only when type is non-null, and subcategories
	 * only when includeSub is true.
	 */
	protected void viewTransaction(long startDate, long endDate, String type, boolean includeSub) {		
		Intent i = new Intent();
		i.putExtra(Common.getIntentName("TranList", "account_id"),  mRowId);
		i.putExtra(Common.getIntentName("TranList", "category_id"), mCategoryId);
		i.putExtra(Common.getIntentName("TranList", "start_date"),  startDate);
		i.putExtra(Common.getIntentName("TranList", "end_date"),    endDate);
		i.putExtra(Common.getIntentName("TranList", "period"), Long.valueOf(18L));
		i.putExtra(Common.getIntentName("TranList", "currency_code"),  mCurrencyCode);

		if(type != null) {
			i.putExtra(Common.getIntentName("TranList", "tran_type"),  type);
			i.putExtra(Common.getIntentName("TranList", "mode"),  "Search");
		}
		
		if(includeSub) {
			i.putExtra(Common.getIntentName("TranList", "include_subcats"),  true);
		}
		
		addFragment(TranListFragment.newInstance(i.getExtras())); 
	}		

	@Override
	public String getReportName() {return null;}

	@Override
	public ReportCriteriaPicker.MODE getSelectionMode() {return null;}

	/**
	 * Both fillData and reload come down to a full load.
	 */
	@Override
	public void fillData() {
		load();
	}

	@Override
	public int getReportType() {return 0;}

	/**
	 * This overload ignores its arguments; the chart reacts only to the five-argument form below.
	 */
	@Override
	public void onCriteriaSelected(int which, long startDate, long endDate,
			long period, long rowId, String currencyCode) {}

	@Override
	public void onCriteriaSelected(long startDate, long endDate,
			long period, long accountId, String currencyCode) {
		// Dates and the selected period change only in month mode, while account and currency
		// change in both modes before the spinner is moved.
		if(mMode == BaseMonthlyChart.MODE_MONTH) {
			mStartDate = startDate;
			mEndDate   = endDate;
			mSelectedPeriod = period;
		}
		
		mRowId = accountId;
		mCurrencyCode = currencyCode;
		initAccounts();
		// The period value is mapped to its spinner position. The resulting selection
		// callback reloads only once count has passed MAX_COUNT.
		mShortDateSpinner.setSelection(Report.getChartPeriodPosition((int) period));
	}

	@Override
	public void reload(Intent data) {
		fillData();
	}
	
	/**
	 * Unlike viewTransaction, uses the chart's current date range and selected period with the
	 * given category id, and always opens in search mode with subcategories.
	 */
	private void viewTransactions(long id) {
		Intent i = new Intent();
		i.putExtra(Common.getIntentName("TranList", "account_id"),  mRowId);
		i.putExtra(Common.getIntentName("TranList", "category_id"), id);
		i.putExtra(Common.getIntentName("TranList", "start_date"),  mStartDate);
		i.putExtra(Common.getIntentName("TranList", "end_date"),    mEndDate);
		i.putExtra(Common.getIntentName("TranList", "period"), mSelectedPeriod);
		i.putExtra(Common.getIntentName("TranList", "currency_code"),  mCurrencyCode);
		i.putExtra(Common.getIntentName("TranList", "mode"),  "Search");
		i.putExtra(Common.getIntentName("TranList", "include_subcats"),  true);
		addFragment(TranListFragment.newInstance(i.getExtras())); 
	}
}
