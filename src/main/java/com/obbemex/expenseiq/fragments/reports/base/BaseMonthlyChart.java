/*
 * Builds a bar-chart report of account cash flow per month or per year. It draws one bar per
 * period, shows an average and an optional budget line, and opens drill-down reports from a bar's
 * pop-up buttons. onViewCreated binds the views and wires the mode, short-date and category
 * spinners. Each spinner change updates mMode, the date range or mCategoryId and then calls
 * load(). load() rebuilds mItems from database balances and hands them to buildBars, so mItems and
 * the graph's bars share indexes. onPopUpButtonClick reads that list to turn a tapped bar into a
 * date range and routes it through onButtonClickNew.
 */
package com.obbemex.expenseiq.fragments.reports.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.echo.holographlibrary.AxisBar;
import com.echo.holographlibrary.BarGraphAxis;
import com.echo.holographlibrary.PopUpButton;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.reports.ExpenseByCategoryReport;
import com.obbemex.expenseiq.fragments.reports.IncomeByCategoryReport;
import com.obbemex.expenseiq.fragments.reports.IncomeVsExpensePieChart;
import com.obbemex.expenseiq.fragments.reports.MonthlyExpenseFlowBarChart;
import com.obbemex.expenseiq.fragments.reports.MonthlyIncomeFlowBarChart;
import com.obbemex.expenseiq.fragments.reports.items.BarItem;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the graph's bar-click listener so that bar taps and pop-up button presses come back
 * to this fragment through onClick and onPopUpButtonClick.
 */
@SuppressLint("DefaultLocale")
public class BaseMonthlyChart extends BaseReport
								    implements BarGraphAxis.OnBarClickedListener{
				
	/**
	 * Mode values double as positions in the period-mode spinner: onViewCreated selects position
	 * mMode and the listener stores the chosen position back into mMode, so the order of
	 * R.array.period_mode must match these values.
	 */
	public static final int MODE_MONTH = 0;
	public static final int MODE_YEAR = 1;
	
	/**
	 * Action ids handled by onButtonClick and onButtonClickNew; VIEW_INCOME and VIEW_EXPENSE equal
	 * the ids 1 and 2 given to the pop-up buttons in initPopUpButtons, which is how a pressed
	 * button reaches those cases.
	 */
	public static final int VIEW_INCOME = 1;
	public static final int VIEW_EXPENSE = 2;
	public static final int VIEW_INCOME_VERSUS_EXPENSE = 3;
	public static final int VIEW_EXPENSE_CATEGORY = 4;
	public static final int VIEW_INCOME_CATEGORY = 5;
	public static final int VIEW_BY_SUB_CATEGORY = 6;
	public static final int VIEW_BY_PAYEE = 7;
    public static final int VIEW_BY_TRANSACTION_EXPENSE = 8;
    public static final int VIEW_BY_TRANSACTION_INCOME = 9;
	public static final int VIEW_BY_TRANSACTION = 10;
	
	/**
	 * Bar colors as hex strings, turned into ints with Color.parseColor in load; POSITIVE_COLOR
	 * marks gains or income and NEGATIVE_COLOR is used for every expense bar and for negative
	 * income.
	 */
	public static final String POSITIVE_COLOR = "#CDDC39";
	public static final String NEGATIVE_COLOR = "#FBA200";
	
	/**
	 * Selects how getAmountByType, getBarColorByType, getBarStatus, getValueStringByType and
	 * getBudgetValue treat the sign of a balance.
	 */
	public enum CHART_TYPE {
	    EXPENSE, INCOME, CASHFLOW 
	}
	
	private LinearLayout mContainer;
	
	protected Spinner mShortDateSpinner;
	
	private Spinner mPeriodMode;
	
	private Spinner mCategoryType;
	
	private TextView mPeriodLabel;
	
	/**
	 * Index of the selected bar on the graph, -1 when none; saved under "selected" and reapplied
	 * each time initPopUpButtons rebuilds the buttons.
	 */
	private int mSelectedItem = -1;
	
	private TextView mAverageAmount;
	
	/**
	 * Chart period taken from the arguments; stays -1 without arguments, and initShortDatePeriod
	 * only preselects the spinner when it is positive.
	 */
	private int mPeriod = -1;
	
	/**
	 * One entry per drawn bar, in bar order, so a bar position from the graph indexes straight
	 * into this list; cleared and refilled by every load().
	 */
	private ArrayList<BarItem> mItems;
	
	protected BarGraphAxis mBarGraph;
	
	protected DecimalFormat mNumFormat;
		
	protected CHART_TYPE mType;
	
	/**
	 * Either MODE_MONTH or MODE_YEAR; decides whether load reads monthly balances over mStartDate
	 * to mEndDate or yearly totals.
	 */
	protected int mMode;
	
	private UserSettings mSettings;
	
	/**
	 * Installed only in tablet mode; any touch on the graph then calls removeNext().
	 */
	private BarGraphAxis.BarGraphAxisCallbacks mCallbacks = new BarGraphAxis.BarGraphAxisCallbacks() {
        @Override
         public void onScreenTouch() {
            removeNext();
        }
    };
	
	/**
	 * Copies each display field of a BarItem onto a new AxisBar; the item's date is not copied, so
	 * a bar's date is looked up later in mItems by position.
	 */
	private AxisBar getBar(BarItem d) {
		AxisBar bar = new AxisBar();
		bar.setColor(d.getColor());
		bar.setName(d.getName());
		bar.setValue(d.getAmount());
		bar.setValueString(d.getValueString());
		bar.setPositive(d.isPositive());
		bar.sePopUpHeader(d.getPopUpHeader());
		return bar;
	}
	
	/**
	 * Converts the items in order, so bar index j is item j; budgetedAmount goes onto the graph
	 * both as the value and, formatted after a leading '#', inside the budget label.
	 */
	public void buildBars(List<BarItem> items, float budgetedAmount) {
		ArrayList<AxisBar> bars = new ArrayList<AxisBar>();
		
		for(BarItem i : items) {
			AxisBar bar = getBar(i);
			bars.add(bar);
		}
		
		// With no items the graph is reset to an empty bar list and a zero budget.
		if(bars.size() > 0) {
			mBarGraph.setBars(bars);			
			mBarGraph.setBudget(budgetedAmount, getContext().getString(R.string.budget_with_colon,
			        "#" + mCurrency.formatAmount(budgetedAmount)));
		} else {
			mBarGraph.setBars(bars);
			mBarGraph.setBudget(0f, getContext().getString(R.string.budget_with_colon,
			        "#" + mCurrency.formatAmount(0f)));
		}
	}
	
	@Override
	protected void decodeIntent(Bundle extras) {
		// Replaces the account list, while the current currency is kept when the extras carry
		// none; load() then runs at once with the current dates and category.
		mRowIds = extras.getStringArrayList("account_id");
		String currencyCode = extras.getString("currency_code");
		if(currencyCode != null) {
			mCurrencyCode = currencyCode;
		}
		
		load();
	}
	
	@Override
	public void fillData() {
		// Loading is routed through message ACTION_FILL_DATA, which processInternalMessage handles with load(),
		// instead of running inline.
		sendMessage(ACTION_FILL_DATA);
	}
	
	/**
	 * Returns a budget only for an account list of at most one entry, an EXPENSE chart and month
	 * mode; every other case yields 0, which buildBars passes on as the budget line. The budget is
	 * looked up for mCategoryId.
	 */
	private float getBudgetValue() {
		
		if(mRowIds.size() > 1) return 0;
		
		if(mType == CHART_TYPE.CASHFLOW || mType  == CHART_TYPE.INCOME) {
			return 0;
		}
		
		if(mMode == MODE_YEAR) {
		    return 0; 
		} 
		
		float amount = 0;
		
        String currencyCode = mCurrencyCode;
        // When getRowId() is positive the lookup is made with a null currency instead of
        // mCurrencyCode.
        if (getRowId() > 0) {
            currencyCode = null;
        }
        Cursor c = mDbHelper.fetchBudgetV2(getRowId(), mCategoryId, currencyCode);

		
		if(c != null) {
			try {
			    // The amount column is read only when the cursor has rows, so an empty result
			    // leaves 0; the cursor is closed in finally either way.
			    if(c.getCount() > 0) {
			        amount = c.getFloat(c.getColumnIndex("amount"));
			    }
			} finally {
				c.close();
			}
		}
		
		return amount;
	}
	
	/**
	 * EXPENSE and INCOME bars plot magnitudes, so -120 becomes 120; CASHFLOW keeps the sign, so
	 * net outflows stay negative. load passes the raw balance to the color and status helpers but
	 * this result to the label and the average.
	 */
	protected float getAmountByType(float balance)	{
	    switch(mType) {
	        case CASHFLOW:
	            break;
	        case EXPENSE:
	        case INCOME:
	            if(balance < 0) {
	                balance = balance * -1;
	            }
	            break;
	        default:
	            break;
	    }	
	    return balance;
	}
	
	/**
	 * load treats element j as the balance of the j-th month after mStartDate, so the array length
	 * sets how many bars month mode draws.
	 */
	protected float[] getBalances() {
	    return mDbHelper.getMonthlyCashflowInFloat(mRowIds, mStartDate, mEndDate,
                                                    mCategoryId, mCurrencyCode);
	}
	
	/**
	 * Chooses from the raw, signed balance: CASHFLOW gives #FF5934 below zero and POSITIVE_COLOR
	 * otherwise, EXPENSE always NEGATIVE_COLOR, and INCOME NEGATIVE_COLOR below zero. A zero
	 * balance gets the positive color in every type except EXPENSE.
	 */
	protected String getBarColorByType(float amount) {	    
	    switch(mType) {
	    case CASHFLOW:
	        if(amount < 0) {
	            return "#FF5934";
	        } else {
	            return POSITIVE_COLOR;
	        }
	    case EXPENSE:
	        return NEGATIVE_COLOR;
	    case INCOME:
	        if(amount < 0) {
	            return NEGATIVE_COLOR;
	        }
            return POSITIVE_COLOR;
        default:
            break;
	    }
	    return POSITIVE_COLOR;
    }
	
	/**
	 * The result becomes the bar's positive flag: false for every EXPENSE bar and for negative
	 * CASHFLOW or INCOME balances, true otherwise, zero included.
	 */
	protected boolean getBarStatus(float amount) {
	    switch(mType) {
	    case CASHFLOW:
	        if(amount < 0) return false;
	        break;
	    case EXPENSE:
	        return false;
	    case INCOME:
	        if(amount < 0) return false;
	        break;
	    default:
	        break;
	    }
	    return true;
    }
	
	/**
	 * Builds extras for a drill-down report with keys prefixed by extraName via
	 * Common.getIntentName. They carry a copy of the accounts, the category, the currency and the
	 * given range marked as a custom period, with show_dialog set. The Bundle comes from
	 * Intent.getExtras, so callers can add keys before passing it on.
	 */
	protected Bundle getExtra(String extraName, long start, long end) {
	    Intent i = new Intent();
        i.putStringArrayListExtra(Common.getIntentName(
        		extraName,"account_id"), new ArrayList<String>(this.mRowIds));
        i.putExtra(Common.getIntentName(extraName, "category_id"),
                mCategoryId);
        i.putExtra(Common.getIntentName(extraName,"currency_code"),
        					mCurrencyCode);
        i.putExtra(Common.getIntentName(extraName,"start_date"), start);
        i.putExtra(Common.getIntentName(extraName,"end_date"), end);
        i.putExtra(Common.getIntentName(extraName,"period"), Long.valueOf(Report.PERIOD_CUSTOM));
        i.putExtra(Common.getIntentName(extraName, "show_dialog"), true);
        return i.getExtras();
    }
	
	// Maps a year to its reporting period id; years outside the last five fall back to the current year's.
	private int getPeriod(int year) {
		Calendar c = Calendar.getInstance();
		
		int currentYear = c.get(Calendar.YEAR);
		
		int year1 = currentYear - 1;
		int year2 = currentYear - 2;
		int year3 = currentYear - 3;
		int year4 = currentYear - 4;
		int year5 = currentYear - 5;
		
		// A year three before the current one yields 15; a year six or more back, or any later
		// year, falls through to 7, the same id as the current year.
		if(year == currentYear) return 7;
		else if(year == year1) return 8;
		else if(year == year2) return 14;
		else if(year == year3) return 15;
		else if(year == year4) return 16;
		else if(year == year5) return 17;
		
		return 7;
	}
	
	/**
	 * Prefix for the payee report's extras; onButtonClickNew uses the same name for getExtra and
	 * for the include_subcats key, so both keys land under one prefix.
	 */
	protected String getPayeeExtraName() {
		return "ExpenseByPayee";
	}
	
	@Override
	public String getReportName() {
		return null;
	}
	@Override
	public int getReportType() {
		return 0;
	}
	
	@Override
    public ReportCriteriaPicker.MODE getSelectionMode() {
        return null;
    }
	
	/**
	 * Prefix for the sub-category report's extras built in onButtonClickNew.
	 */
	protected String getSubCategoryExtraName() {
		return "ExpenseBySubCategory";
	}
	
	/**
	 * Only CASHFLOW gains get an explicit '+', so 50 shows as "+" plus the formatted amount and
	 * -50 as the plain formatted negative; zero gets no sign.
	 */
	protected String getValueStringByType(float amount) {		
	    if(mType == CHART_TYPE.CASHFLOW && amount > 0) {
	        return "+" + mCurrency.formatAmount(amount);
	    }
		return mCurrency.formatAmount(amount);
	}

	/**
	 * Year labels map to totals; load parses each key with Integer.parseInt, so keys must be
	 * numeric years, and the map's insertion order becomes the bar order.
	 */
	protected LinkedHashMap<String, Float> getYearlyBalances() {
        return mDbHelper.getYearlyCashflow(mRowIds, mCategoryId, mCurrencyCode);
    }
	
	/**
	 * Fills the category spinner from the report category list and preselects the entry whose name
	 * matches mCategoryId, or the first entry when it is 0. The selection listener is attached in
	 * a posted Runnable, so the preselection is in place before any handler exists.
	 */
	protected void initCategory() {
	    List<IconEntry> data =  mDbHelper.getReportCategoryIconList(getContext());	    
        ArrayAdapter<IconEntry> adapter = new ArrayAdapter<IconEntry>(getContext(),
                R.layout.simple_spinner_icon_item_inverse,
                data) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                
                // A recycled view is reused; a new one is inflated from the large layout only when
                // none is passed.
                if (convertView == null) {
                    convertView = _getLayoutInflater().inflate(R.layout.simple_spinner_icon_item_large
                            , parent, false);
                }
                
                CircleImageView icon = (CircleImageView)convertView.findViewById(R.id.icon);
                TextView txt = (TextView)convertView.findViewById(android.R.id.text1);
                
                IconEntry entry = getItem(position);
    
                txt.setText(entry.getName());

                // The entry's color is stored without '#', so it is prefixed before parsing;
                // parseColor throws IllegalArgumentException when the result is not a valid color.
                int color = Color.parseColor("#" + entry.getColor());                
                
                // Type "E" picks the expense default icon; any other type, null included, picks
                // the income one.
                CircleViewHelper.setImageResource(
                                    getContext(), 
                                    icon, 
                                    entry.getIconId(), 
                                    ("E".equals(entry.getType()) ? CommonConstants.DEFAULT_ICON_EXPENSE : 
                                        CommonConstants.DEFAULT_ICON_INCOME));

                icon.setFillColor(color);
                txt.setText(entry.getName());                
                
                return convertView;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = _getLayoutInflater().inflate(R.layout.simple_spinner_icon_item_inverse
                            , parent, false);
                }
                
                CircleImageView icon = (CircleImageView)convertView.findViewById(R.id.icon);             

                TextView txt = (TextView)convertView.findViewById(android.R.id.text1);
                

                IconEntry entry = getItem(position);
                
                // Here an empty or null type keeps the expense default, and only a non-empty type
                // other than "E" switches to the income icon.
                String defaultIcon = CommonConstants.DEFAULT_ICON_EXPENSE;
                if(!TextUtils.isEmpty(entry.getType()) && !entry.getType().equals("E")) {
                    defaultIcon = CommonConstants.DEFAULT_ICON_INCOME;
                }
                
                CircleViewHelper.setImageResource(
                                    getContext(), 
                                    icon,
                                    entry.getIconId(),
                                    defaultIcon);
                
                CircleViewHelper.setFillColor(icon, entry.getColor());
                txt.setText(entry.getName());
                
                return convertView;
            }
        };
        mCategoryType.setAdapter(adapter);
        
        // The stored id is turned into a category name and matched by name in the list, so the
        // preselected position follows the category's name.
        if(mCategoryId != 0) {
            String name = mDbHelper.getCategoryById(mCategoryId);
            int pos = Common.getIconArrayItemIndex(data, name);
            mCategoryType.setSelection(pos);
        } else {
            mCategoryType.setSelection(0);
        }        
        
        mCategoryType.post(new Runnable() {            
            @Override
            public void run() {
                mCategoryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Position 0 sets the category id to 0, the same value that selects
                        // position 0 at setup; other positions resolve the id from the entry's
                        // name. The pop-up buttons are then rebuilt and the chart is reloaded for
                        // the new category.
                        if(position == 0) {
                            mCategoryId = 0;
                        } else {
                            IconEntry c = (IconEntry) mCategoryType.getItemAtPosition(position);
                            mCategoryId = mDbHelper.getCategoryIdBySingleName(c.getName());
                        }                        
                        initPopUpButtons();
                        load();
                    }
                    
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        
                    }
                });
            }
        });
	}
	
	/**
	 * Rebuilds the income and expense pop-up buttons with ids 1 and 2, which reach
	 * onButtonClickNew as VIEW_INCOME and VIEW_EXPENSE. The stored selection is reapplied because
	 * the graph receives a new button list.
	 */
	protected void initPopUpButtons() {		
		ArrayList<PopUpButton> buttons = new ArrayList<PopUpButton>();
		PopUpButton income = new PopUpButton();
	    income.setButtonStr(getString(R.string.em2__view_income));
	    income.setNormalColor(getColor(R.color.fab_income));
	    income.setPressedColor(getColor(R.color.fab_income_pressed));
	    income.setId(1);

	    PopUpButton expense = new PopUpButton();
	    expense.setButtonStr(getString(R.string.em2__view_expense));
	    expense.setNormalColor(getColor(R.color.fab_expense));
	    expense.setPressedColor(getColor(R.color.fab_expense_pressed));
	    
	    expense.setId(2);

	    buttons.add(income);
	    buttons.add(expense);
	    
	    mBarGraph.setPopUpButtons(buttons);
	    
	    if(mSelectedItem != -1) {
	    	mBarGraph.setSelectedItem(mSelectedItem);
	    }
	}
	
	/**
	 * The spinner lists the chart periods from Report, and a positive mPeriod preselects its
	 * position. Unlike the other spinners, the listener is set directly. Each pick first
	 * recomputes mStartDate and mEndDate through updateReportingPeriod and then reloads.
	 */
	protected void initShortDatePeriod() {
	    ArrayAdapter<?> adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_item, Report.getChartPeriodList());
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mShortDateSpinner.setAdapter(adapter);
        
        if(mPeriod > 0) {
            int position = Report.getChartPeriodPosition(mPeriod);
            mShortDateSpinner.setSelection(position);
        }
        
        mShortDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                
                updateReportingPeriod(position);
                
                load();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}
	
	/**
	 * Rebuilds mItems and the graph from the database for the current mode, range, accounts and
	 * category, then updates the average text. mBarGraph and mAverageAmount must already be bound,
	 * so this runs only after onViewCreated.
	 */
	public void load() {
	    mItems.clear();
	    
	    // categoryCount is the number of periods averaged: the array length in month mode and the
	    // map size in year mode.
	    int categoryCount = 0;
	    float total = 0;
	    
		if(mMode == MODE_MONTH) {
			float[] balances = getBalances();
			SimpleDateFormat monthDF = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
			
			// The shared calendar is walked from mStartDate, one month per balance; a November
			// start with three balances labels the bars November, December and January, with
			// Calendar.add rolling the year over.
			mCalendar.setTimeInMillis(mStartDate);
            
            int i = mCalendar.get(Calendar.MONTH);
            categoryCount = balances.length;
            
			for(int j=0;j<balances.length;j++) {
				String color = getBarColorByType(balances[j]);
				// Bar names come from Common.strMonths indexed by Calendar.MONTH, which counts
				// from 0 for January.
				String name = Common.strMonths[i];
				float amount = getAmountByType(balances[j]);
				
				total += amount;
				
				String label = getValueStringByType(amount);
				// Each item keeps the month-and-year text and the calendar time, which
				// onPopUpButtonClick later reads to rebuild that month's range.
				String date = monthDF.format(mCalendar.getTime());
				long dateLong = mCalendar.getTimeInMillis();
				
				boolean status = getBarStatus(balances[j]);
				
				BarItem item = new BarItem(Color.parseColor(color), 
										   name, 
										   amount, 
										   label,
										   date,
										   dateLong,
										   status);
				mItems.add(item);
                mCalendar.add(Calendar.MONTH, 1);

                i = mCalendar.get(Calendar.MONTH);
			}		
		} else {			
		    LinkedHashMap<String, Float> map = getYearlyBalances();
		    categoryCount = map.size();
			for (String key : map.keySet()) {
                String color = getBarColorByType(map.get(key));
                float amount = getAmountByType(map.get(key));
				total += amount;
                
                boolean status = getBarStatus(map.get(key));
               
                // Only the year field is changed, so the stored time keeps the month and day left
                // in mCalendar from earlier use; onPopUpButtonClick reads back just the year in
                // this mode.
                mCalendar.set(Calendar.YEAR, Integer.parseInt(key));
                BarItem item = new BarItem(Color.parseColor(color),
                        key, amount, getValueStringByType(amount),
                        key,mCalendar.getTimeInMillis(),status);
                mItems.add(item);
            }
		}
		
		// The average divides by every period, zero ones included, so amounts 100, 50 and 0
		// average 50. With no periods the average is 0 instead of a division by zero.
		float averageAmount = categoryCount > 0 ? total / (float)categoryCount : 0f;
		String amountStr = ""; 
		
		amountStr = mCurrency.formatAmount(averageAmount);
		
		if (this.mMode == MODE_MONTH) {
			mAverageAmount
					.setText(getString(R.string.monthly_average) + ": " + amountStr);
		} else {
			mAverageAmount.setText(getString(R.string.yearly_average) + ": " + amountStr);
		}
        
        // The budget is computed after the items so that buildBars receives both in one call.
        float budgetAmount = getBudgetValue();        
        buildBars(mItems,budgetAmount);
	}
	
	/**
	 * Opens the transaction list for the range filtered to deposits for VIEW_INCOME or to
	 * withdrawals for VIEW_EXPENSE, without sub-categories; other ids do nothing.
	 */
	public void onButtonClick(long startDate, long endDate, int buttonId) {
		String type;
		
		switch (buttonId) {
		case VIEW_INCOME:
			type = getString(R.string.deposit);
			viewTransaction(startDate, endDate, type, false);
			break;
		case VIEW_EXPENSE:
			type = getString(R.string.withdrawal);
			viewTransaction(startDate, endDate, type, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes a drill-down by action id. The three transaction cases include sub-categories, and a
	 * null type means no type filter. VIEW_INCOME and VIEW_EXPENSE open the category breakdown for
	 * a month bar. For a year bar they open the monthly flow chart for that year and pass period
	 * under the flow chart's own key.
	 */
	public void onButtonClickNew(long startDate, long endDate, int buttonId, int mode,int period) {
	    Bundle data = null;
	            
	    switch(buttonId) {
	    case VIEW_BY_TRANSACTION_EXPENSE:
            String type = getString(R.string.withdrawal);
	        viewTransaction(startDate, endDate, type, true);
	        break;
	    case VIEW_BY_TRANSACTION_INCOME:
            type = getString(R.string.deposit);
            viewTransaction(startDate, endDate, type, true);
	        break;
	    case VIEW_BY_TRANSACTION:
            type = null;
            viewTransaction(startDate, endDate, type, true);
            break;
	    case VIEW_BY_PAYEE:
	        data = getExtra(getPayeeExtraName(), startDate, endDate);
            data.putBoolean(Common.getIntentName(getPayeeExtraName(), "include_subcats"),
                            true);
            // The report type goes under a fixed key without the prefix, next to the prefixed
            // extras from getExtra.
            data.putSerializable("com.obbemex.expenseiq.reports.extra.type", ExpenseByCategoryReport.EXPENSE_TYPE.PAYEE);
	        showPayeeReport(data);
	        break;
	    case VIEW_BY_SUB_CATEGORY:
	        data = getExtra(getSubCategoryExtraName(), startDate, endDate);
	        data.putSerializable("com.obbemex.expenseiq.reports.extra.type", ExpenseByCategoryReport.EXPENSE_TYPE.SUBCATEGORY);
	        showSubCategoryReport(data);
            break;
	    case VIEW_EXPENSE_CATEGORY:
	        addFragment(ExpenseByCategoryReport.newInstance(getExtra("ExpenseByCategory", startDate, endDate)));
	        break;
	    case VIEW_INCOME_CATEGORY:
	        addFragment(IncomeByCategoryReport.newInstance(getExtra("IncomeByCategory", startDate, endDate)));
	        break;
	    case VIEW_INCOME:	        
	        if(mode == MODE_MONTH) {	        
	            addFragment(IncomeByCategoryReport.newInstance(getExtra("IncomeByCategory", startDate, endDate)));
	        } else {
	            data = getExtra("MonthlyIncomeCashFlow", startDate, endDate);
	            data.putInt(Common.getIntentName("MonthlyIncomeCashFlow","period"),
	                        period);
	            addFragment(MonthlyIncomeFlowBarChart.newInstance(data));
	        }
	        break;
	    case VIEW_EXPENSE:	        
	        if(mode == MODE_MONTH) {	 
	            addFragment(ExpenseByCategoryReport.newInstance(
	                    getExtra("ExpenseByCategory", startDate, endDate)));
	        } else {
	            data = getExtra("MonthlyExpenseCashFlow", startDate, endDate);
	            data.putInt(Common.getIntentName("MonthlyExpenseCashFlow","period"),
                        period);
                addFragment(MonthlyExpenseFlowBarChart.newInstance(data));
	        }
	        
	        break;
	    case VIEW_INCOME_VERSUS_EXPENSE:
	        addFragment(IncomeVsExpensePieChart.newInstance(getExtra("ExpenseByCategory", startDate, endDate)));
	        break;
	    default:
	        break;
	    }
	    
	}
	
	/**
	 * Remembers the tapped bar so it survives the rebuilding of the pop-up buttons and is written
	 * out in onSaveInstanceState.
	 */
	@Override
	public void onClick(int icr) {
		mSelectedItem = icr;
		mBarGraph.setSelectedItem(icr);		
	}
	
	/**
	 * Sets up database access, settings, the number format and the shared calendar, then restores
	 * mode and selection. After recreation they come from saved state, otherwise from the
	 * arguments with settings defaults. Without arguments mMode stays MODE_MONTH (0) and mPeriod
	 * stays -1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		mDbHelper = DbAdapter.get(getActivity());
		
		mItems = new ArrayList<BarItem>();
		
		mNumFormat = new DecimalFormat();
		mNumFormat.applyPattern("0.00");
		
		
		mSettings = new UserSettings();
		mSettings.load(DbAdapter.get(getActivity()));
		
		mCalendar = Calendar.getInstance();
		
		if(savedInstanceState != null) {
			mSelectedItem = savedInstanceState.getInt("selected",-1);
			mMode = savedInstanceState.getInt("mode", MODE_MONTH);
		} else {
			Bundle extras = getArguments();
			if(extras != null) {
				mMode = extras.getInt("mode", MODE_MONTH);
				mPeriod = extras.getInt(Common.getIntentName(IntentName,"period"), 
												mSettings.getDefaultReportingChartPeriod()); 
			}
			// On a fresh start the selected bar index is seeded with the default chart period from
			// the settings.
			mSelectedItem = mSettings.getDefaultReportingChartPeriod();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.new_report_bar_chart, container,false);		
	}
	
	/**
	 * Dates and the selected period are applied only in month mode, while accounts and currency
	 * always are. Setting the short-date spinner's position hands over to its listener, which, on
	 * a new position, recomputes the range and reloads.
	 */
	@Override
	public void onCriteriaSelected(long from, long to, long selectedPost, List<String> rowIds,
	        String currencyCode) {
		
	    if(mMode == MODE_MONTH) {
	    	mStartDate = from;
	        mEndDate = to;
	        mSelectedPeriod = selectedPost;
	    }
	    
		mRowIds = rowIds;
		mCurrencyCode = currencyCode;
		initAccounts();		
		mShortDateSpinner.setSelection((int) selectedPost);
	}
	
	@Override
    public void onCriteriaSelected(int mode, long fromDate, long toDate, long chartPosition,
            List<String> rowIds, String currencyCode) {        
    }
	
	/**
	 * position must index mItems from the last load, since the bar's date comes from there. A
	 * month bar maps to that calendar month with period id 7. A year bar maps to the whole year
	 * with the id from getPeriod, and onButtonClickNew then picks the report.
	 */
	@Override
	public void onPopUpButtonClick(int position, int buttonId) {
		long dateLong = mItems.get(position).getDate();
		mCalendar.setTimeInMillis(dateLong);		
		long start;
		long end;
		int period;
		
		if(mMode == MODE_MONTH) {
			start = Common.getMonthStart(mCalendar);
			end = Common.getMonthEnd(mCalendar);			
			period = 7;
		} else {
			int year = mCalendar.get(Calendar.YEAR);
			start = Common.getYearStart(year);
			end = Common.getYearEnd(year);
			period = getPeriod(year);
		}
		
		onButtonClickNew(start, end, buttonId, mMode,period);	
	}
	
	/**
	 * Runs load() for the ACTION_FILL_DATA message sent by fillData; other messages are ignored.
	 */
	@Override
	protected void processInternalMessage(int what,Bundle bundle) {
		switch(what) {
		case ACTION_FILL_DATA:
			load();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The passed intent is not read; the chart just refills through fillData.
	 */
	@Override
	public void reload(Intent i) {
	    fillData();	    
	}

	/**
	 * Refreshes the title for the current mode on each resume; setPageTitle is empty in this
	 * class, so any title comes from an override.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setPageTitle(mMode);
	}
	
	/**
	 * Saves the selection and the mode that onCreate reads back after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected", mSelectedItem);
		outState.putInt("mode", mMode);
	}
	
	/**
	 * Binds the views first, since initPopUpButtons, the spinners and load all touch them. It then
	 * wires the graph, the mode spinner, the short-date visibility and the license check, sets up
	 * the remaining spinners and finally draws the first chart.
	 */
	@Override
	public void onViewCreated(final View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		
		mBarGraph = (BarGraphAxis) root.findViewById(R.id.bargraph);
		mPeriodMode = (Spinner) root.findViewById(R.id.caction_period_mode);
		mCategoryType = (Spinner) root.findViewById(R.id.category_type);	
		mContainer = (LinearLayout) root.findViewById(R.id.container);
		mPeriodLabel = (TextView) root.findViewById(R.id.period_label);
		mShortDateSpinner = (Spinner) root.findViewById(R.id.short_date_period);
		mAverageAmount = (TextView) root.findViewById(R.id.average_amount);
		
		initPopUpButtons();
		
        mBarGraph.setOnBarClickedListener(this);
        
        if(ScreenUtils.isTabletMode(getContext())) {
           mBarGraph.setCallBacks(mCallbacks);
        }
        
        String periodModes[] = getResources().getStringArray(R.array.period_mode);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.simple_spinner_item_inverse,periodModes) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                String text = v.getText().toString();
                // Both the closed spinner and its drop-down show the mode names upper-cased using
                // the default locale.
                v.setText(text.toUpperCase());
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                
                String text = v.getText().toString();
                v.setText(text.toUpperCase());                
                return v;
            }            
        };

        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mPeriodMode.setAdapter(adapter);
        mPeriodMode.setSelection(mMode);
        
        // The listener is attached in a posted Runnable after setSelection(mMode), so the initial
        // mode is in place before any handler exists.
        mPeriodMode.post(new Runnable() {
			@Override
			public void run() {
				mPeriodMode
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								
								// The position becomes the mode, so position 0 is month and 1 is
								// year. The chart is reloaded before the buttons are rebuilt, and
								// the short-date controls are shown only in month mode.
								mMode = position;
								load();
								initPopUpButtons();																
								
								if (mMode == MODE_MONTH) {
								    post(new Runnable() {									
									    @Override
									    public void run() {
									        mShortDateSpinner.setVisibility(View.VISIBLE);
										    mPeriodLabel.setVisibility(View.VISIBLE);									
									    }
								    });
								} else {
									post(new Runnable() {									
									    @Override
									    public void run() {
									        mShortDateSpinner.setVisibility(View.GONE);
										    mPeriodLabel.setVisibility(View.GONE);									
									    }
								    });
									
								}
								setPageTitle(mMode);
							}
							
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
											
							}
						});

			}
		});
				
		// Sets the initial visibility of the period controls for the restored mode, queued through
		// post like the listener's updates.
		if(mMode == MODE_MONTH) {
			post(new Runnable() {									
			    @Override
			    public void run() {
			    	mShortDateSpinner.setVisibility(View.VISIBLE);
				    mPeriodLabel.setVisibility(View.VISIBLE);									
			    }
		    });
		} else {
			post(new Runnable() {									
			    @Override
			    public void run() {
			    	mShortDateSpinner.setVisibility(View.GONE);
				    mPeriodLabel.setVisibility(View.GONE);									
			    }
		    });
		}
		
		// Without the full version the mode spinner is disabled, which keeps the chart in the mode
		// it started in.
		if(!LicenseMgr.isAppFullVersion(getContext())) {
			mPeriodMode.setEnabled(false);
		}				
		// These run once mMode and the graph are ready: initCategory needs mCategoryType bound,
		// and load draws the first chart.
		initShortDatePeriod();		
		initCategory();
		load();

	}
	
	/**
	 * Does nothing until onViewCreated has bound the container.
	 */
	protected void setContainerBackground(@ColorInt int colorId) {
		if(mContainer != null) {
			mContainer.setBackgroundColor(colorId);
		}
	}
	
	/**
	 * Sets the report to the user's default reporting period and copies its start and end into
	 * mStartDate and mEndDate.
	 */
	@Override
	protected void setDefaultPeriod() {
		mReport.setReportingPeriod(Report.PERIOD_YEAR_TO_DATE);
		mReport.setReportingPeriod(Common.userSettings.getDefaultReportingPeriod());
		long period[] = mReport.getReportingPeriod();
		mStartDate = period[0];
		mEndDate = period[1];
		}
	
	public void setPageTitle(int mode) {
		
	}
	
	/**
	 * The payee and sub-category hooks both open ExpenseByCategoryReport and differ only in the
	 * extras built by onButtonClickNew.
	 */
	protected void showPayeeReport(Bundle extras) {
		 addFragment(ExpenseByCategoryReport.newInstance(extras));
	}
	
	protected void showSubCategoryReport(Bundle extras) {
		 addFragment(ExpenseByCategoryReport.newInstance(extras));
	}
	
	/**
	 * Has mReport turn the spinner position into a range and copies that range into the date
	 * fields; it does not reload, so callers follow it with load().
	 */
	@Override
	public void updateReportingPeriod(int selectedPeriod) {
	    mReport.updateChartReportingPeriod(selectedPeriod);
        long period[] = mReport.getReportingPeriod();
        mStartDate = period[0];
        mEndDate = period[1];
	}
	
    /**
     * A null type omits both the tran_type filter and the Search mode, and sub-categories are
     * included only when requested. The range is always sent as a custom period.
     */
    protected void viewTransaction(long startDate, long endDate, String type, boolean includeSubcats) {
        Intent i = new Intent();
        i.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"),
                                  new ArrayList<String>(this.mRowIds));
        i.putExtra(Common.getIntentName("TranList", "category_id"), mCategoryId);
        i.putExtra(Common.getIntentName("TranList", "start_date"), startDate);
        i.putExtra(Common.getIntentName("TranList", "end_date"), endDate);
        i.putExtra(Common.getIntentName("TranList", "period"), Long.valueOf(Report.PERIOD_CUSTOM));
        i.putExtra(Common.getIntentName("TranList", "currency_code"),
                        mCurrencyCode);
        if(type != null) {
            i.putExtra(Common.getIntentName("TranList", "tran_type"), type);
            i.putExtra(Common.getIntentName("TranList", "mode"),
                       "Search");
        }
        if(includeSubcats) {
            i.putExtra(Common.getIntentName("TranList", "include_subcats"), true);
        }
        addFragment(TranListFragment.newInstance(i.getExtras()));
    }

    /**
     * Opens the transaction list for one category over the current range and selected period,
     * always in Search mode and with sub-categories included.
     */
    private void viewTransactions(long categoryId) {
        Intent i = new Intent();
        i.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"),
                                  new ArrayList<String>(this.mRowIds));
        i.putExtra(Common.getIntentName("TranList", "category_id"), categoryId);
        i.putExtra(Common.getIntentName("TranList", "start_date"), mStartDate);
        i.putExtra(Common.getIntentName("TranList", "end_date"), mEndDate);
        i.putExtra(Common.getIntentName("TranList", "period"), mSelectedPeriod);
        i.putExtra(Common.getIntentName("TranList", "currency_code"), mCurrencyCode);
        i.putExtra(Common.getIntentName("TranList", "mode"), "Search");
        i.putExtra(Common.getIntentName("TranList", "include_subcats"), true);
        addFragment(TranListFragment.newInstance(i.getExtras()));
    }
	
}
