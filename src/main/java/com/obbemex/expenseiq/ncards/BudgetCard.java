/*
 * Loads the budgets for the current or chosen month, turns each cursor row into a BudgetItem with
 * spent, remaining and a status drawable, and inflates one progress row per item into the card's
 * list. initialize sets up the DbAdapter and month bounds. The Callable from getBackgroundTask
 * applies the Bundle filters through getCursor and picks a header currency. The continuation from
 * onBackgroundCompleted resets the totals and builds rows via addDynamicLayout2, runGetBudgetItems
 * and getItem, which add to the totals as a side effect, then shows the summed remaining amount.
 * The static getBudgetStatus repeats the row classification without views to report overbudget and
 * warning flags.
 */
package com.obbemex.expenseiq.ncards;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.cloud.utils.L;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.AnimationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class BudgetCard extends Card {

    public static final String KEY_YEAR = "com.obbemex.expenseiq.cards.extra.year";
    public static final String KEY_MONTH = "com.obbemex.expenseiq.cards.extra.month";
    public static final String KEY_CURRENCY = "com.obbemex.expenseiq.cards.extra.currency";
    public static final String KEY_ACCOUNT_ID = "com.obbemex.expenseiq.cards.extra.account_id";
    public static final String KEY_CATEGORY_ID = "com.obbemex.expenseiq.cards.extra.category_id";
    /**
     * Running totals filled by getItem while rows are built; reset in onViewCreated and before
     * each non-empty load so a reload does not double them.
     */
    private double mTotalExpenses = 0d;
    private double mTotalBudget  = 0d;
    /**
     * Sum of every row's remaining amount, shown in the header as the total budget surplus or
     * deficit.
     */
    private double mTotalSurplus = 0d;
    /**
     * Distinct budget currencies, used only to pick currCurrency when exactly one exists.
     */
    private String[] currencyList;
    private Currency currency;
    /**
     * Currency for the header total; stays null when no currency filter is given and budgets use
     * several currencies, which hides the header.
     */
    private String currCurrency;
    /**
     * Millisecond bounds of the month being shown, set by initDates or changeDate and passed to
     * the expense queries and the click callback.
     */
    private long mEndDate;
    private long mStartDate;
    private int mMonth;
    private int mYear;
    /**
     * Today's day number, used as the elapsed part of the month when the shown month is the
     * current one.
     */
    private int mCurrDayOfMonth;
    private int mDaysInMonth;
    private DbAdapter mDbHelper;
    protected CallBacks mCallbacks;


    /**
     * Receiver for row clicks and for the empty-result signal; every call is skipped while
     * mCallbacks is null.
     */
    public interface CallBacks {
        void OnBudgetClicked(long catId, long startDate, long endDate);
        void OnAddBudgetClicked();
        void OnViewAllActivity();
        void OnBudgetClicked(View v, long id);
        void OnBudgetLongClicked(View v, long id);
        void OnBudgetLongClicked(Card card,  long id);
        void OnBudgetEmpty(String type);
    }

    /**
     * Optional filters read by getCursor on each background run.
     */
    private Bundle mBundle;
    private String mCurrency;
    private LinearLayout mButtonPanel;
    private TextView mH1RightText;
    private TextView mH2RightText;
    private LinearLayout mDivider;
    private LinearLayout mSummaryBottom;
    private TextView mSummaryBottomText;
    private LinearLayout mList;

    protected LinearLayout mSummary;
    protected LinearLayout mHeader;
    /**
     * Account and category filters for fetchBudgetV2; 0 when no Bundle was given, -1 when the
     * Bundle lacks the key.
     */
    private long mAccountId;
    private long mCategoryId;
    private boolean isShowButton = false;

    /**
     * Passed back through OnBudgetEmpty so the receiver can tell which card came up empty.
     */
    protected String mType = "";
    public BudgetCard(Context context){
        super(context);
    }
    
    public BudgetCard(Context context, String aType){
        super(context);
        this.mType = aType;
    }
    
    /**
     * Must run before the background task, which uses mDbHelper and the month bounds. A Context
     * that implements CallBacks becomes the default receiver; init or setCallBacks can replace it
     * afterwards.
     */
    @Override
    public void initialize() {
        mDbHelper = DbAdapter.get(mContext);
        initDates();
        
        if(mContext instanceof CallBacks)
            mCallbacks = (CallBacks)mContext;
    }

    /**
     * The Bundle is not read here but on every later background run, so changing it takes effect
     * on the next load.
     */
    public void init(Bundle aBundle, CallBacks aCallBacks){
        this.mBundle = aBundle;
        this.mCallbacks = aCallBacks;
    }

    public void setCallBacks(CallBacks aCallbacks){
        this.mCallbacks = aCallbacks;
    }

    /**
     * Binds the views that onBackgroundCompleted and setVisibility write to, so it has to run
     * before the load completes.
     */
    @Override
    public void onViewCreated(View view) {
        mTotalExpenses = 0d;
        mTotalSurplus = 0d;
        mTotalBudget = 0d;

        mHeader = (LinearLayout)view.findViewById(R.id.header);
        mH1RightText = (TextView)view.findViewById(R.id.h1_right);
        mH2RightText = (TextView)view.findViewById(R.id.h2_right);
        mDivider = (LinearLayout)view.findViewById(R.id.divider);
        mSummaryBottom = (LinearLayout)view.findViewById(R.id.summary_bottom);
        // The layout's summary block, which setVisibility hides after each load.
        mSummary = mSummaryBottom;
        mSummaryBottomText = (TextView)view.findViewById(R.id.summary_bottom_text);
        // Container for the inflated budget rows; addDynamicLayout2 empties it on each load.
        mList = (LinearLayout) view.findViewById(android.R.id.list);


    }


    @Override
    public int getItemViewType() {
        return BaseCard.CARD_TYPE.BUDGET.ordinal();
    }

    @Override
    public long getId() {
        return BaseCard.CARD_TYPE.BUDGET.ordinal();
    }

    @Override
    public int getLayout() {
        return R.layout.ncard_layout_budget;
    }

    /**
     * getCursor runs first because it sets mCurrency from the Bundle, which the currency choice
     * below reads. For example, with no currency filter and budgets in two currencies,
     * currCurrency stays null and the header is hidden later.
     */
    @Override
    public Callable<Cursor> getBackgroundTask() {
        return new Callable<Cursor>() {
            @Override
            public Cursor call() throws Exception {
                currencyList = mDbHelper.getBudgetCurrencyArray();
                Cursor cursor = getCursor();
                // Cleared on each run so a currency chosen by an earlier load does not carry over.
                currCurrency = null;
                if(mCurrency != null ){
                    currCurrency = mCurrency;
                } else if(currencyList.length == 1){
                    currCurrency = currencyList[0]; // set to first currency
                }

                // Looked up even when currCurrency is null; the continuation checks currCurrency
                // before using the result.
                currency = mDbHelper.fetchCurrencyObj(currCurrency);
                return cursor;
            }
        };
    }

    /**
     * Builds the rows and header from the cursor, then closes the cursor on every path, empty or
     * not.
     */
    @Override
    public Continuation<Cursor, Void> onBackgroundCompleted() {
        return new Continuation<Cursor, Void>() {
            @Override
            public Void then(Task<Cursor> task) throws Exception{

                // A failure is only logged; processing carries on with whatever getResult returns.
                if(task.isFaulted()) {
                    Exception e = task.getError();
                    L.D(e.getMessage());
                }
                Cursor cursor = task.getResult();

                if(mContext != null) {

                    if (cursor != null && cursor.getCount() > 0) {
                        mTotalExpenses = 0;
                        mTotalBudget = 0;
                        mTotalSurplus = 0;

                        // Must come before the header update, because the totals it reads are only
                        // summed while getItem builds each row.
                        addDynamicLayout2(cursor);

                        TextView topRightH1 = mH1RightText;
                        TextView topRightH2 = mH2RightText;

                        topRightH1.setText(getString(R.string.total_budget_deficit));
                        if (currCurrency != null) {
                            // Red when the summed remaining is negative. Budgets of 100 and 50
                            // with 130 and 10 spent give -30 + 40 = 10, so the healthy colour is
                            // used.
                            if(mTotalSurplus < 0) {
                                topRightH2.setTextColor(Color.RED);
                            } else {
                                topRightH2.setTextColor(mContext.getResources().getColor(R.color.progressbar_primary_healthy));
                            }
                            // Without a currency code the previous header text is left in place.
                            if (currency != null && !TextUtils.isEmpty(currency.getCurrencyCode())) {
                                topRightH2.setText(currency.formatAmount(mTotalSurplus));
                            }
                        } else {
                            setHeaderInvisible();
                        }

                    } else {
                        // No rows: the receiver is told instead of any rows being drawn.
                        if (mCallbacks != null) {
                            mCallbacks.OnBudgetEmpty(mType);
                        }
                    }
                    // Called on both branches; subclasses override it to hide more of the card.
                    setVisibility();
                }

                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        };
    }


    /**
     * Hook for what to hide after each load; the subclass also hides the header.
     */
    public void setVisibility(){

        mSummary.setVisibility(View.GONE);
    }

    public void setHeaderInvisible(){
        mHeader.setVisibility(View.GONE);
    }

    public void setShowButton(boolean isShow){
        isShowButton = isShow;
    }

    /**
     * Bundle values replace the filters on each call. Without a Bundle the previous filter values
     * are reused and mCurrency keeps its last value.
     */
    private Cursor getCursor(){
        
        if(mBundle != null){
            mCurrency = mBundle.getString(KEY_CURRENCY);
            mAccountId = mBundle.getLong(KEY_ACCOUNT_ID, -1);
            mCategoryId = mBundle.getLong(KEY_CATEGORY_ID,-1);
        } 
        return mDbHelper.fetchBudgetV2(mAccountId,
                mCategoryId, mCurrency);
    }

    /**
     * Views from an earlier load are removed first, so a reload replaces rows rather than adding
     * to them.
     */
    private void addDynamicLayout2(Cursor mCursor){

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        if(mList.getChildCount() > 0){
            mList.removeAllViews();
        }


        // Goes through the public hook so a subclass can filter the sorted list before rows are
        // made.
        ArrayList<BudgetItem> items = runGetBudgetItems(mCursor);
        if(items.size() == 0){

        }
        for(final BudgetItem item : items) {
            View view = mInflater.inflate(R.layout.budget_row, mList, false);
            final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
            final TextView leftText = (TextView) view.findViewById(R.id.leftText);
            final TextView rightText = (TextView) view.findViewById(R.id.rightText);
            final TextView budgetText = (TextView) view.findViewById(R.id.bottomLeft);
            final TextView remainingText = (TextView) view.findViewById(R.id.bottomRight);

            // Copied per row so the click reports the month that was shown when the row was built.
            final long startDate = mStartDate;
            final long endDate = mEndDate;

            leftText.setText(item.getCategoryTitle());

            final Currency currency = item.getCurrency();
            // The bar's max is the budget truncated to int (99.9 becomes 99) and is animated from
            // 0 to the positive spent amount. The text update is posted with runOnUiThread, which
            // needs mContext to be an Activity.
            if (item.getBudget() > 0) {
                bar.setMax((int) item.getBudget());
                bar.setProgressDrawable(mContext.getResources().getDrawable(item.getDrawableResId()));

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if(item.getDrawableResId() == R.drawable.progress_bar_surplus){
                            rightText.setText(getString(R.string.surplus) + ": " + currency.formatAmount(item.getTotalSpent()));
                        } else {
                            rightText.setText(getString(R.string.spent_with_colon, currency.formatAmount(item.getTotalSpent())));
                        }
                        budgetText.setText(getString(R.string.budget_with_colon, currency.formatAmount(item.getBudget())));
                    }
                });
                AnimationHelper.AnimateBar(bar, 0, item.getTotalEpxense());
            } else {
                bar.setMax(0);
                bar.setProgress(0);
                budgetText.setText(getString(R.string.budget_with_colon, currency.formatAmount(item.getBudget())));

                // The surplus drawable marks rows whose expense query returned a positive total;
                // their label reads surplus instead of spent.
                if(item.getDrawableResId() == R.drawable.progress_bar_surplus){
                    rightText.setText(getString(R.string.surplus) + ": " + currency.formatAmount(item.getTotalSpent()));
                } else {
                    rightText.setText(getString(R.string.spent_with_colon, currency.formatAmount(item.getTotalSpent())));
                }
            }
            remainingText.setText(currency.formatAmount(item.getRemaining()));

            // Rows are freshly inflated each time, so only the negative case needs a colour.
            if(item.getRemaining() < 0){
                remainingText.setTextColor(Color.RED);
            }


            final long itemId = item.getId();
            // Both OnBudgetClicked overloads are called: first with the budget id and month
            // bounds, then with the clicked view.
            view.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if(mCallbacks != null) {
                                mCallbacks.OnBudgetClicked(itemId, startDate, endDate);
                                mCallbacks.OnBudgetClicked(v, itemId);
                            }
                        }
                    }
            );
            view.setOnLongClickListener(
                    new View.OnLongClickListener(){

                        // Returning true consumes the long press, so no ordinary click follows it.
                        @Override
                        public boolean onLongClick(View v) {
                            if(mCallbacks != null){
                                mCallbacks.OnBudgetLongClicked(v,itemId);
                            }
                            return true;
                        }
                    });

            mList.addView(view);
        }
    }


    /**
     * Public hook that subclasses override to filter the sorted items.
     */
    public ArrayList<BudgetItem> runGetBudgetItems(Cursor mCursor){
        return getBudgetItems(mCursor);
    }

    /**
     * Reads every row into a BudgetItem and then sorts. When both ratios exceed 1 (both over
     * budget), the smaller spent amount comes first; otherwise the higher ratio comes first. For
     * example, ratios 0.8 and 0.5 sort 0.8 first, while 1.2 with 120 spent and 1.5 with 60 spent
     * sort the 60 first.
     */
    private ArrayList<BudgetItem> getBudgetItems(Cursor mCursor){
        ArrayList<BudgetItem> budgetList = new ArrayList<BudgetItem>();
        if(mCursor != null && mCursor.getCount() > 0){
            mCursor.moveToFirst();
            while(!mCursor.isAfterLast()){
                budgetList.add(getItem(mCursor));
                mCursor.moveToNext();
            }
        }
        Collections.sort(budgetList,
                new Comparator<BudgetItem>(){
                    public int compare(BudgetItem lhs, BudgetItem rhs) {

                        if((lhs.getRatio() > 1 && rhs.getRatio() > 1)){
                            if (lhs.getTotalEpxense() < rhs.getTotalEpxense()) {
                                return -1;
                            } else if (lhs.getTotalEpxense() > rhs.getTotalEpxense()) {
                                return 1;
                            }
                        } else {
                            if (lhs.getRatio() > rhs.getRatio()) {
                                return -1;
                            } else if (lhs.getRatio() < rhs.getRatio()) {
                                return 1;
                            }
                        }
                        return 0;
                    }
                });

        return budgetList;
    }

    /**
     * Builds one item and adds its budget, spent and remaining amounts to the card totals, so it
     * must be called exactly once per row per load.
     */
    private BudgetItem getItem(Cursor cursor) {
        BudgetItem item = new BudgetItem();
        final long bid = cursor.getLong(cursor.getColumnIndex("_id"));
        item.setId(bid);
        long startDate = mStartDate;
        long endDate = mEndDate;

        final long accountId = cursor.getLong(cursor.getColumnIndex("caccount_id"));
        final long categoryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
        double budget = cursor.getDouble(cursor.getColumnIndex("amount"));
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        String accountName = cursor.getString(cursor.getColumnIndex("account_name"));

        Currency currency;

        // A budget tied to an account uses that account's currency; otherwise it uses the row's
        // own currency column.
        if(accountId != 0){
            currency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(accountId));
        } else {
            currency = mDbHelper.fetchCurrencyObj(cursor.getString(cursor.getColumnIndex("currency")));
        }

        item.setCurrency(currency);

        double totalExpense = mDbHelper.getTotalExpense(accountId
                , categoryId
                , mStartDate, mEndDate
                , currency.getCurrencyCode());

        String strSpentOrSurplus = getString(R.string.spent);
        double totalSpent = totalExpense;

        // A negative query total counts as spending and is made positive. A positive total counts
        // as surplus, with totalSpent = total + budget. For example, budget 200 and -150 give
        // spent 150 and remaining 50; budget 200 and +30 give surplus 230 and remaining 230.
        if(totalExpense < 0){
            totalExpense *= -1;
            totalSpent = totalExpense;
        } else if(totalExpense == 0){
            totalSpent = totalExpense;
        } else {
            strSpentOrSurplus = getString(R.string.surplus);
            totalSpent =  (totalExpense + budget);
        }

        long currTime = System.currentTimeMillis();
        double mDateProgressPercent;

        // Fraction of the month elapsed: day 10 of a 30-day month gives 0.333, a future month
        // gives 1/30, and a past month gives 1.
        if(mEndDate > currTime){
            if(currTime >= mStartDate){
                mDateProgressPercent  = (double) mCurrDayOfMonth / (double)mDaysInMonth;
            } else {
                mDateProgressPercent = 1.0 / (double)mDaysInMonth;
            }
        } else {
            mDateProgressPercent = 1;
        }

        double remaining = budget - totalExpense;
        if(strSpentOrSurplus.equals(getString(R.string.surplus))){
            remaining = budget + totalExpense;
        }


        // Spending adds to mTotalExpenses and surplus subtracts from it; mTotalSurplus adds each
        // remaining amount, whatever its sign.
        mTotalBudget += budget;

        if(strSpentOrSurplus.equals(getString(R.string.spent))) {// 1st case, expense transaction
            mTotalExpenses += totalExpense;
        } else {
            mTotalExpenses -= totalExpense;
        }

        mTotalSurplus   += remaining;
        boolean isCategoryEmpty = false;

        // A budget with no category covers all categories; its title becomes "All categories:
        // <account>".
        if(categoryName == null){
            isCategoryEmpty = true;
            categoryName = getString(R.string.all_categories);
        }

        // A budget with no account covers every account in its currency, for example "All USD
        // accounts".
        if(accountName == null){
            accountName = getString(R.string.all) + " " + currency.getCurrencyCode() + " " + getString(R.string.accounts);
        }

        if(strSpentOrSurplus.equals(getString(R.string.surplus))){
            remaining = budget + totalExpense;
        }

        item.setRemaining(remaining);

        if(isCategoryEmpty){
            item.setCategoryTitle(categoryName + ": " + accountName);
        } else {
            if(accountName == null){
                item.setCategoryTitle(categoryName);
            } else {
                item.setCategoryTitle(categoryName + ": " + accountName);
            }
        }

        // Bars, ratio and status are set only for positive budgets. Spending above the budget
        // means overbudget. Spending ahead of the elapsed part of the month means warning: budget
        // 300 with 150 spent on day 10 of 30 gives 0.5 > 0.333. Anything else is healthy.
        if(budget > 0){
            currTime = System.currentTimeMillis();
            if(endDate > currTime){
                if(currTime >= mStartDate){
                    mDateProgressPercent  = (double) mCurrDayOfMonth / (double)mDaysInMonth;
                } else {
                    mDateProgressPercent = 1.0 / (double)mDaysInMonth;
                }
            } else {
                mDateProgressPercent = 1;
            }

            item.setTotalExpense(totalExpense);
            if(totalExpense > budget){
                item.setDrawableResId(R.drawable.progress_bar_overbudget);
            } else if((totalExpense/budget) > mDateProgressPercent){
                item.setDrawableResId(R.drawable.progress_bar_warning);
            } else {
                item.setDrawableResId(R.drawable.progress_bar_healthy);
            }
            // The ratio drives the ordering in getBudgetItems.
            item.setRatio(totalExpense / budget);
            item.setBudget(budget);
            item.setTotalSpent(totalSpent);

        }
        // Surplus replaces any status set above, even for budgets of zero or less.
        if(strSpentOrSurplus.equals(getString(R.string.surplus))){
            item.setDrawableResId(R.drawable.progress_bar_surplus);
        }

        return item;
    }

    /**
     * Sets the bounds to the current month: start of day on the 1st through end of day on the last
     * day.
     */
    private void initDates(){

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mCurrDayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        // The day is moved to the 1st before getActualMaximum, so the length read is the length of
        // the selected month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        mStartDate = Common.getStartOfDay(c);

        mDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, mDaysInMonth); // change to last day of the month
        mEndDate = Common.getEndOfDay(c);
    }

    /**
     * month is a zero-based Calendar.MONTH value. mCurrDayOfMonth stays today's day, which only
     * matters when the chosen month contains today. The new bounds take effect on the next load.
     */
    public void changeDate(int month, int year){
        final Calendar c = Calendar.getInstance();

        mYear = year;
        mMonth = month;

        mCurrDayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        mStartDate = Common.getStartOfDay(c);

        mDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, mDaysInMonth); // change to last day of the month
        mEndDate = Common.getEndOfDay(c);

    }

    /**
     * Static status check for the current month that reads every budget row without building
     * views. It returns {overbudget, warning}. Each row sets at most one flag, but different rows
     * can set both. Surplus rows set neither.
     */
    public static boolean[] getBudgetStatus(Context context){

        boolean[] budgetStatus = new boolean[2]; // overbudget, warning
        budgetStatus[0] = false; // overbudget index
        budgetStatus[1] = false; // warning index

        DbAdapter  mDbHelper = DbAdapter.get(context);

        long mStartDate, mEndDate;
        int mDaysInMonth;
        final int mYear;
        final int mMonth;
        int mCurrDayOfMonth;

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);

        mCurrDayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        mStartDate = Common.getStartOfDay(c);

        mDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, mDaysInMonth); // change to last day of the month
        mEndDate = Common.getEndOfDay(c);

        // Queried with 0, 0 and null instead of the card's Bundle filters.
        Cursor cursor = mDbHelper.fetchBudgetV2(0, 0,null);
        List<BudgetItem> budgetList = new ArrayList<BudgetItem>();

        if(cursor != null ) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    budgetList.add(getBudgetItem(context, cursor, mDbHelper, mStartDate, mEndDate, mDaysInMonth, mCurrDayOfMonth));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Only the two status drawables count; healthy and surplus rows leave both flags false.
        for(BudgetItem item : budgetList){
            if(item.getDrawableResId() == R.drawable.progress_bar_warning){
                budgetStatus[1] = true;
            } else if(item.getDrawableResId() == R.drawable.progress_bar_overbudget){
                budgetStatus[0] = true;
            }
        }

        return budgetStatus;
    }

    /**
     * Applies the same rules as getItem but leaves out titles and card totals. The spent amount
     * comes from getTotalBudgetExpense rather than getTotalExpense.
     */
    private static BudgetItem getBudgetItem(Context context, Cursor cursor, DbAdapter mDbHelper
            ,long  mStartDate, long mEndDate, int mDaysInMonth, int mCurrDayOfMonth){

        BudgetItem item = new BudgetItem();
        final long bid = cursor.getLong(cursor.getColumnIndex("_id"));
        item.setId(bid);
        long endDate = mEndDate;

        final long accountId = cursor.getLong(cursor.getColumnIndex("caccount_id"));
        final long categoryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
        double budget = cursor.getDouble(cursor.getColumnIndex("amount"));
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        String accountName = cursor.getString(cursor.getColumnIndex("account_name"));

        Currency currency;

        if(accountId != 0){
            currency = mDbHelper.fetchCurrencyObj(mDbHelper.getCurrencyByAccountId(accountId));
        } else {
            currency = mDbHelper.fetchCurrencyObj(cursor.getString(cursor.getColumnIndex("currency")));
        }

        item.setCurrency(currency);

        double totalExpense = mDbHelper.getTotalBudgetExpense(accountId
                , categoryId
                , mStartDate, mEndDate
                , currency.getCurrencyCode());

        String strSpentOrSurplus = context.getString(R.string.spent);
        double totalSpent = totalExpense;

        // Same sign rule as getItem: a negative total is spending made positive; a positive total
        // is surplus, with totalSpent = total + budget.
        if(totalExpense < 0){
            totalExpense *= -1;
            totalSpent = totalExpense;
        } else if(totalExpense == 0){
            totalSpent = totalExpense;
        } else {
            strSpentOrSurplus = context.getString(R.string.surplus);
            totalSpent =  (totalExpense + budget);
        }

        long currTime = System.currentTimeMillis();
        double mDateProgressPercent;

        if(mEndDate > currTime){
            if(currTime >= mStartDate){
                mDateProgressPercent  = (double) mCurrDayOfMonth / (double)mDaysInMonth;
            } else {
                mDateProgressPercent = 1.0 / (double)mDaysInMonth;
            }
        } else {
            mDateProgressPercent = 1;
        }

        double remaining = budget - totalExpense;
        if(strSpentOrSurplus.equals(context.getString(R.string.surplus))){
            remaining = budget + totalExpense;
        }
        item.setRemaining(remaining);

        // Same status thresholds as getItem: above the budget means overbudget, and a spent
        // fraction above the elapsed month fraction means warning.
        if(budget > 0){
            currTime = System.currentTimeMillis();
            if(endDate > currTime){
                if(currTime >= mStartDate){
                    mDateProgressPercent  = (double) mCurrDayOfMonth / (double)mDaysInMonth;
                } else {
                    mDateProgressPercent = 1.0 / (double)mDaysInMonth;
                }
            } else {
                mDateProgressPercent = 1;
            }

            item.setTotalExpense(totalExpense);
            if(totalExpense > budget){
                item.setDrawableResId(R.drawable.progress_bar_overbudget);
            } else if((totalExpense/budget) > mDateProgressPercent){
                item.setDrawableResId(R.drawable.progress_bar_warning);
            } else {
                item.setDrawableResId(R.drawable.progress_bar_healthy);
            }
            item.setRatio(totalExpense / budget);
            item.setBudget(budget);
            item.setTotalSpent(totalSpent);
        }
        if(strSpentOrSurplus.equals(context.getString(R.string.surplus))){
            item.setDrawableResId(R.drawable.progress_bar_surplus);
        }
        return item;
    }

}
