/*
 * Loads the current month's budgets on a background task and shows them as a list card with a
 * header total. getBackgroundTask reads the currency, account and category filters set by init,
 * plus the month window from initDates or changeDate, and asks BudgetRepository for a
 * BudgetResult. onBackgroundCompleted passes the result's items through filter, binds them to the
 * view holder's RecyclerView, and reports clicks, long clicks or an empty list through CallBacks.
 * The static getBudgetStatus path needs no card instance: it rebuilds each stored budget for the
 * current month and reports whether any is over budget or ahead of schedule.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.cloud.utils.L;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.BudgetRepository;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.models.BudgetResult;
import com.obbemex.expenseiq.ncards.BudgetItem;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHBudgetCard;
import com.obbemex.expenseiq.viewholder.creators.BudgetCreator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class BudgetAsyncCard extends AsyncCard<VHBudgetCard> {
    /**
     * Tag handed back through OnBudgetEmpty so the receiver can tell which card came up empty; it
     * stays an empty string with the one-argument constructor.
     */
    protected String mType = "";

    /**
     * Bundle keys read by init; a missing id falls back to -1 and a missing currency to null.
     */
    public static final String KEY_ACCOUNT_ID = "com.obbemex.expenseiq.cards.extra.account_id";
    public static final String KEY_CATEGORY_ID = "com.obbemex.expenseiq.cards.extra.category_id";
    public static final String KEY_CURRENCY = "com.obbemex.expenseiq.cards.extra.currency";
    protected CallBacks mCallbacks;

    private DbAdapter mDbHelper;
    private BudgetRepository mRepo;
    private Bundle mBundle;

    /**
     * Filters passed to the repository; they stay 0 unless init gets a non-null bundle, where a
     * missing key gives -1.
     */
    private long mCategoryId;
    private long mAccountId;
    private String mCurrency;
    /**
     * Month window and day counts shared by the background query and the click callback;
     * changeDate must run before the task starts for a new month to take effect.
     */
    private long mStartDate;
    private long mEndDate;
    private int mMonth;
    private int mYear;
    private int mCurrDayOfMonth;
    private int mDaysInMonth;
    /**
     * Header totals copied from the BudgetResult; only mTotalSurplus is shown, and the other two
     * are reset to 0 once a non-empty list is bound.
     */
    private double mTotalExpenses = 0.0;
    private double mTotalBudget = 0.0;
    private double mTotalSurplus = 0.0;

    /**
     * Written on the background thread and read in the continuation: currCurrency is the display
     * currency and currency is its formatting object.
     */
    private Currency currency;
    private String currCurrency;
    private String[] currencyList;

    public BudgetAsyncCard(Context context) {
        super(context);
        initialize();
    }

    public BudgetAsyncCard(Context context, String type) {
        super(context);
        mType = type;
        initialize();
    }

    public void setCallBacks(CallBacks callBacks) {
        mCallbacks = callBacks;
    }

    /**
     * Runs from both constructors; a context that implements CallBacks becomes the default
     * listener, which setCallBacks or init can replace.
     */
    private void initialize() {
        mDbHelper = DbAdapter.get(mContext);
        mRepo = new BudgetRepository(mContext);
        initDates();

        if (mContext instanceof CallBacks)
            mCallbacks = (CallBacks)mContext;
    }

    /**
     * Sets the window to the whole current month, e.g. on day 10 of a 30-day month mStartDate
     * comes from day 1, mEndDate from day 30, mCurrDayOfMonth is 10 and mDaysInMonth 30.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mCurrDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth);
        // The day is pinned to 1 before getActualMaximum so a current day such as 31 cannot roll
        // the computed month into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mStartDate = Common.getStartOfDay(calendar);
        mDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, mDaysInMonth);
        mEndDate = Common.getEndOfDay(calendar);
    }

    /**
     * Month is zero-based as in Calendar; mCurrDayOfMonth still comes from today, so for a past
     * month it is today's day number, not that month's last day.
     */
    public void changeDate(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        mYear = year;
        mMonth = month;
        mCurrDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mStartDate = Common.getStartOfDay(calendar);
        mDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, mDaysInMonth);
        mEndDate = Common.getEndOfDay(calendar);
    }

    /**
     * A null bundle leaves the earlier filters in place but still replaces the callbacks, even
     * with null.
     */
    public void init(Bundle bundle, CallBacks callBacks) {
        mBundle = bundle;
        mCallbacks = callBacks;

        if (mBundle != null) {
            mCurrency = mBundle.getString(KEY_CURRENCY);
            mAccountId = mBundle.getLong(KEY_ACCOUNT_ID, -1);
            mCategoryId = mBundle.getLong(KEY_CATEGORY_ID, -1);
        }
    }

    /**
     * Needs mViewHolder to be bound; used when no single-currency total exists and by the
     * filtering subclasses.
     */
    public void setHeaderInvisible() {
        mViewHolder.mHeader.setVisibility(View.GONE);
    }

    /**
     * Hook run at the end of every successful load; subclasses override it to hide the header
     * instead of the summary.
     */
    public void setVisibility() {
        mSummary.setVisibility(View.GONE);
    }

    @Override
    public Callable<BudgetResult> getBackgroundTask() {
        return new Callable<BudgetResult>() {
            @Override
            public BudgetResult call() throws Exception {
                // The currency list only picks the display currency: an explicit mCurrency wins,
                // else the sole budget currency if there is exactly one, else currCurrency keeps
                // its earlier value, null at first.
                currencyList = mDbHelper.getBudgetCurrencyArray();

                if (mCurrency != null) {
                    currCurrency = mCurrency;
                } else {
                    if (currencyList.length == 1) {
                        currCurrency = currencyList[0];
                    }
                }

                currency = mDbHelper.fetchCurrencyObj(currCurrency);
                // The repository gets mCurrency, not the derived currCurrency.
                BudgetResult budgetResult = mRepo.getBudgetItems(
                        mAccountId, mCategoryId, mCurrency, mStartDate, mEndDate, mCurrDayOfMonth, mDaysInMonth);

                return budgetResult;
            }
        };
    }

    /**
     * Identity hook applied to the loaded items before binding; subclasses override it to keep a
     * single budget status.
     */
    public List<BaseItemRenderer> filter(List<BaseItemRenderer> list){
        return list;
    }

    /**
     * Each stored budget yields at most one flag, since Warning is tested before OverBudget;
     * Surplus and Healthy items set neither, and a null or empty cursor gives {false, false}.
     */
    public static boolean[] getBudgetStatus(Context context) {
        // [0]: some budget is over, [1]: some budget is spending faster than the month passes
        boolean []status = new boolean[2];
        status[0] = false;
        status[1] = false;

        DbAdapter dbHelper = DbAdapter.get(context);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int currDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long mStartDate = Common.getStartOfDay(calendar);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, daysInMonth);
        long mEndDate = Common.getEndOfDay(calendar);

        Cursor cursor = dbHelper.fetchBudgetV2(0, 0, null);
        List<BudgetItem> result = new ArrayList<>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    BudgetItem item = getBudgetItem(context, cursor, dbHelper, mStartDate, mEndDate, daysInMonth, currDayOfMonth);
                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        for (BudgetItem item : result) {
            if (item.getStatus() == null) continue;

            if (item.getStatus().equals(BudgetItem.BudgetStatus.Warning)) {
                status[1] = true;
            } else if (item.getStatus().equals(BudgetItem.BudgetStatus.OverBudget)) {
                status[0] = true;
            }
        }

        return status;
    }

    /**
     * Turns one budget row into a BudgetItem. A negative total from getTotalBudgetExpense is
     * treated as money spent and flipped positive, a positive total marks a surplus, and zero
     * counts as nothing spent.
     */
    private static BudgetItem getBudgetItem(Context context,
                                            Cursor cursor,
                                            DbAdapter dbHelper,
                                            long mStartDate,
                                            long mEndDate,
                                            int mDaysInMonth,
                                            int mCurrDayOfMonth) {
        BudgetItem item = new BudgetItem();

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        item.setId(id);
        long accountId = cursor.getLong(cursor.getColumnIndex("caccount_id"));
        long categoryId = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
        double budget = cursor.getDouble(cursor.getColumnIndex("amount"));
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
        String categoryIcon = cursor.getString(cursor.getColumnIndex("icon"));
        String categoryColor = cursor.getString(cursor.getColumnIndex("color"));

        item.setCategoryColor(categoryColor);
        item.setCategoryIcon(categoryIcon);

        Currency c;
        // An account-bound budget uses its account's currency; a budget with account id 0 uses the
        // row's currency column.
        if (accountId != 0) {
            String accountCurrency = dbHelper.getCurrencyByAccountId(accountId);
            c = dbHelper.fetchCurrencyObj(accountCurrency);
        } else {
            c = dbHelper.fetchCurrencyObj(cursor.getString(cursor.getColumnIndex("currency")));
        }
        item.setCurrency(c);

        double totalBudgetExpense = dbHelper.getTotalBudgetExpense(accountId, categoryId, mStartDate, mEndDate, c.getCurrencyCode());
        double totalSurplus = totalBudgetExpense;

        String status = context.getString(R.string.spent);
        // Example: a total of -150 becomes 150 spent with status spent; a total of +50 with budget
        // 200 gives totalSurplus 250 and status surplus.
        if (totalBudgetExpense < 0) {
            totalSurplus = totalBudgetExpense * -1;
            totalBudgetExpense = totalSurplus;
        } else if (totalBudgetExpense != 0) {
            totalSurplus = totalBudgetExpense + budget;
            status = context.getString(R.string.surplus);
        }

        long currTime = System.currentTimeMillis();
        int compareVal = 0;
        if (mEndDate > currTime) {
            compareVal = currTime < mStartDate ? -1 : (currTime == mStartDate ? 0 : 1);
        }

        double remaining = 0;
        // Spent 150 of 200 leaves 50; for a surplus the gain is added instead, so +50 on 200
        // leaves 250.
        remaining = budget - totalBudgetExpense;

        if (status.equals(context.getString(R.string.surplus))) {
            remaining = budget + totalBudgetExpense;
        }

        item.setRemaining(remaining);

        // Totals, ratio and pace status are filled only for a positive budget, which also keeps
        // the divisions by budget away from zero.
        if (budget > 0) {
            long currentTime = System.currentTimeMillis();
            // share of the budget that may be spent by today
            double dateRatio = 1;
            // A finished month allows the whole budget, a month not yet begun one day's share, and
            // the current month today's share, e.g. day 10 of 30 gives 0.333.
            if (mEndDate > currentTime) {
                if (currentTime < mStartDate) {
                    dateRatio = 1D/mDaysInMonth;
                } else {
                    dateRatio = ((double) mCurrDayOfMonth)/mDaysInMonth;
                }
            }

            item.setTotalExpense(totalBudgetExpense);
            // With budget 200: spending 250 is OverBudget, 150 on day 10 of 30 is Warning because
            // 0.75 > 0.333, and 50 is Healthy because 0.25 < 0.333.
            item.setStatus(totalBudgetExpense > budget ? BudgetItem.BudgetStatus.OverBudget :
                    (totalBudgetExpense/budget > dateRatio ? BudgetItem.BudgetStatus.Warning : BudgetItem.BudgetStatus.Healthy));
            item.setRatio(totalBudgetExpense/budget);
            item.setBudget(budget);
            item.setTotalSpent(totalSurplus);
        }

        // A surplus overrides the pace status; an item still without one, such as a zero or
        // negative budget, becomes Healthy.
        if (status.equals(context.getString(R.string.surplus))) {
            item.setStatus(BudgetItem.BudgetStatus.Surplus);
        } else {
            if (item.getStatus() == null) {
                item.setStatus(BudgetItem.BudgetStatus.Healthy);
            }
        }

        return item;
    }

    @Override
    public int getMenuId() {
        return R.menu.card_standard_menu;
    }

    protected LinearLayout mSummary;

    @Override
    public Continuation<BudgetResult, Void> onBackgroundCompleted() {
        return new Continuation<BudgetResult, Void>() {
            @Override
            public Void then(Task<BudgetResult> task) throws Exception {

                // A failed load is only logged; list, header and visibility are left as they were
                // and no callback fires.
                if (task.isFaulted()) {
                    L.D(task.getError().getMessage());
                    return null;
                }

                BudgetResult result = task.getResult();

                // filter may be overridden, and the filtering subclasses fire OnBudgetEmpty and
                // hide the header from inside it.
                List<BaseItemRenderer> list = filter(result.getItems());

                mTotalExpenses = result.getTotalExpenses();
                mTotalBudget = result.getTotalBudget();
                mTotalSurplus = result.getTotalSurplus();

                if (mContext != null && list.size() > 0) {
                    mTotalExpenses = 0;
                    mTotalBudget = 0;

                    TextView mH1RightText = mViewHolder.mH1RightText;
                    TextView mH2RightText = mViewHolder.mH2RightText;

                    // Each load builds a new factory and adapter, replacing any earlier one;
                    // BUDGET items render through BudgetCreator.
                    RenderFactory factory = new RenderFactory();
                    factory.register(ListType.BUDGET, new BudgetCreator());

                    final RenderRecyclerViewAdapter adapter = new RenderRecyclerViewAdapter(mContext, list, factory);

                    adapter.setListener(new RenderClickAdapter() {
                        @Override
                        public void onItemClick(View v, int position) {
                            super.onItemClick(v, position);
                            // A click reports the id with its view, then the id with the card's
                            // current month window.
                            long id = adapter.getItem(position).getItemId();

                            if (mCallbacks != null) {
                                mCallbacks.OnBudgetClicked(v, id);
                                mCallbacks.OnBudgetClicked(id, mStartDate, mEndDate);
                            }
                        }

                        @Override
                        public boolean onItemLongClick(View v, int position) {
                            long id = adapter.getItem(position).getItemId();

                            if (mCallbacks != null) {
                                mCallbacks.OnBudgetLongClicked(v, id);
                            }

                            return true;
                        }
                    });

                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    layoutManager.setAutoMeasureEnabled(true);
                    mViewHolder.mList.setLayoutManager(layoutManager);
                    // Added only once so repeated loads do not stack dividers on the same
                    // RecyclerView.
                    if (mViewHolder.mList.getItemDecorationCount() == 0)
                        mViewHolder.mList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
                    mViewHolder.mList.setAdapter(adapter);

                    if (mH1RightText != null) {
                        mH1RightText.setText(getString(R.string.total_budget_deficit));
                    }

                    // With a display currency the surplus is shown, colored negative below zero
                    // and healthy otherwise, and formatted only if the currency has a code;
                    // without one the header is hidden.
                    if (currCurrency != null) {
                        if (mTotalSurplus < 0) {
                            mH2RightText.setTextColor(getColor(R.color.card_amount_negative));
                        } else {
                            mH2RightText.setTextColor(mContext.getResources().getColor(R.color.progressbar_primary_healthy));
                        }

                        if (currency != null && !TextUtils.isEmpty(currency.getCurrencyCode())) {
                            mH2RightText.setText(currency.formatAmount(mTotalSurplus));
                        }
                    } else {
                        setHeaderInvisible();
                    }

                } else {
                    // Reached when there is no context or filter left no items.
                    if (mCallbacks != null) {
                        mCallbacks.OnBudgetEmpty(mType);
                    }
                }

                setVisibility();

                return null;
            }
        };
    }

    @Override
    public CardType getCardType() {
        return CardType.BUDGET;
    }

    /**
     * Looked up on the context at construction, or supplied through setCallBacks or init.
     */
    public interface CallBacks {
        void OnBudgetClicked(View v, long id);
        void OnBudgetLongClicked(View v, long id);
        void OnBudgetClicked(long id, long startDate, long endDate);
        void OnBudgetEmpty(String tag);
    }
}
