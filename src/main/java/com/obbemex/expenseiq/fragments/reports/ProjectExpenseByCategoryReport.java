/*
 * Shows one project's expenses, grouped by category, subcategory or payee, as a pie chart and a
 * list of rows with percentage bars. A refill is requested with the ACTION_FILL_DATA message: on
 * first layout, after a project is picked, and on reload. Each request posts fillData, which loads
 * the project, asks getCursor for rows of the current type, merges them in buildItems and draws
 * the pie and rows. Tapping a row opens either an option menu or a transaction list. Drill-downs
 * open a new instance of this same fragment, whose arguments carry the next grouping type under
 * EXTRA_EXPENSE_TYPE.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.echo.holographlibrary.PieSlice;
import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.components.MyScrollView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.ColorListDialog;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.ProjectListFragment;
import com.obbemex.expenseiq.fragments.reports.base.BaseReport2;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectExpenseByCategoryReport extends BaseReport2 implements AdapterView.OnItemClickListener,
        SimpleDialogFragment.SimpleDialogCallbacks, ColorListDialog.ColorListCallback {
    /**
     * Key for the grouping type. It is used both in the fragment arguments built by the drill-down
     * methods and in saved instance state, so one restore path reads either source.
     */
    public static final String EXTRA_EXPENSE_TYPE = "com.obbemex.expenseiq.reports.extra.type";
    /**
     * Used both as the dialog id passed to showDialogOptions and as the request code on the menu's
     * target fragment, so the dialog callbacks switch on this value.
     */
    public static final int MENU_OPTIONS = 1;
    /**
     * Request code for the project selector dialog; onActivityResult only reacts to this code with
     * RESULT_OK.
     */
    public static final int SELECT_PROJECT_ID = 20;

    @BindView(android.R.id.list)
    LinearLayout mList;
    @BindView(android.R.id.empty)
    TextView mEmptyView;
    @BindView(R.id.total)
    TextView mTotalSpent;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.category_parent)
    TextView mCategoryParent;
    @BindView(R.id.title)
    LinearLayout mPanel;
    @BindView(R.id.ScrollView01)
    MyScrollView mScrollView;
    @BindView(R.id.total_label)
    TextView mTotallabel;
    @BindView(R.id.project_type)
    TextView projectType;

    protected TextView mTotalLabel;
    private Unbinder unbinder;

    /**
     * Decides which query getCursor runs, which cursor column buildItems groups on, the title, the
     * menu and what a row tap does. It is restored in onCreate before anything switches on it.
     */
    protected EXPENSE_TYPE mType;
    /**
     * Set by a row tap before the option menu is shown, then read back by the menu callbacks to
     * know which row the chosen action applies to.
     */
    protected long mSelectedCategory;

    protected int mReportType = 0;

    /**
     * Created in fillData just before the rows are bound, so bindView must only run from there.
     */
    private DecimalFormat numFormat;
    /**
     * Width in pixels that bindView scales the amount column against. It is the fragment view's
     * width, or the list's width in tablet mode.
     */
    private int mScreenWidth;
    /**
     * Sum of all item amounts, recomputed on each fill. bindView uses it as the 100% base for both
     * the percent label and the progress bar maximum.
     */
    private double mTotalAmount;
    /**
     * Reset to zero on each fill and then taken from the first bound row.
     */
    private double mMaxAmount;

    /**
     * Loaded at the start of every fillData. buildItems and bindView both dereference it for the
     * project currency, so they depend on fillData having run first.
     */
    private ProjectEntry mProjetEntry;

    /**
     * Shared click handler for every row. The row's tag, set in bindView, holds the item's
     * category id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSelectedCategory = (Long) v.getTag();
            // Payee reports have no option menu (showMenu returns null for PAYEE), so a tap goes
            // straight to the payee's transactions.
            if (mType == EXPENSE_TYPE.PAYEE) {
                // The stored row id is handed to the payee lookup, and the returned payee name
                // becomes the search filter.
                String payee = mDbHelper.getPayeeByTranId(mSelectedCategory);
                viewTransactionsByPayee(payee);
            } else {
                showDialogOptions(MENU_OPTIONS);
            }
        }
    };

    private void buildPie(List<ChartItem> chartItems) {
        // Clearing first keeps slices from earlier fills from stacking up, since fillData can run
        // many times on the same view.
        mPieGraph.removeSlices();

        for (ChartItem m : chartItems) {
            addPieSlice(m.getAmount(), m.getColor());
        }
    }

    private String getDefaultIcon() {
        return CommonConstants.DEFAULT_ICON_EXPENSE;
    }

    /**
     * Sums in float to give the headline total. fillData separately builds the double mTotalAmount
     * from the same items for the percentages.
     */
    private float getTotal(List<ChartItem> chartItems) {
        float sum = 0;
        for (ChartItem m : chartItems) {
            sum += m.getAmount();
        }

        return sum;
    }

    /**
     * Arguments must carry EXTRA_EXPENSE_TYPE; onRestoreInstanceState falls back to CATEGORY when
     * that key is absent.
     */
    public static ProjectExpenseByCategoryReport newInstance(Bundle extras) {
        ProjectExpenseByCategoryReport pa = new ProjectExpenseByCategoryReport();
        pa.setArguments(extras);
        return pa;
    }

    @Override
    public void OnListItemClick(int id, DialogInterface dialog, String selectedValue) {
        switch (id) {
            case MENU_OPTIONS:
                if (selectedValue.equals(getString(R.string.drill_down_by_subcategory))) {
                    viewExpenseBySubCategory(mSelectedCategory);

                } else if (selectedValue.equals(getString(R.string.drill_down_by_payee))) {
                    viewExpenseByPayee(mSelectedCategory);

                } else if (selectedValue.equals(getString(R.string.view_transactions))) {
                    viewTransactions(mSelectedCategory);
                }
                break;
        }
    }

    @Override
    public void OnListItemClick(int id, DialogInterface dialog, int selectedIndex) {}

    @Override
    public void OnPositiveButtonClick(int id, DialogInterface dialog) {}

    @Override
    public void OnNegativeButtonClick(int id, DialogInterface dialog) {}

    @Override
    public void OnCancelled(int id, DialogInterface dialog) {}

    /**
     * Slice size is the raw amount, so the pie graph computes each slice's share itself.
     */
    public void addPieSlice(float amount, int color) {
        PieSlice slice = new PieSlice();
        slice.setColor(color);
        slice.setValue(amount);
        mPieGraph.addSlice(slice);
    }

    /**
     * Fills one inflated row. The percent label uses mTotalAmount; for example, 25 of a 200 total
     * gives 12.5, shown as "Food(12.50%)" through the "0.00" pattern. The progressRatio argument
     * is not read here.
     */
    public void bindView(View row, ChartItem chartItem, double amountRatio, double progressRatio) {
        Long categoryId;
        double amount;
        TextView categoryName;
        RoundCornerProgressBar progressBar;
        TextView amountText;
        CircleImageView categoryIcon;
        categoryId = chartItem.getCategoryId();
        amount = chartItem.getAmount();
        String icon = chartItem.getIcon();
        String name = chartItem.getName();

        // mMaxAmount is zeroed in fillData, so this takes the amount of the first row bound in the
        // sorted order.
        if (mMaxAmount == 0) mMaxAmount = amount;
        String categoryAndPercent;
        double percent = (amount / mTotalAmount) * 100;

        categoryName = row.findViewById(R.id.category);
        progressBar = row.findViewById(R.id.bar);
        amountText = row.findViewById(R.id.amount);
        categoryIcon = row.findViewById(R.id.icon);

        int color = chartItem.getColor();

        CircleViewHelper.setImageResource(getContext(), categoryIcon, icon, getDefaultIcon());
        CircleViewHelper.setFillColor(categoryIcon, ColorUtils.intToHex(chartItem.getColor()));

        categoryAndPercent = name + "(" + numFormat.format(percent) + "%)";
        categoryName.setText(categoryAndPercent);
        progressBar.setProgressColor(color);
        // Absolute values keep the bar valid if a total or amount is negative. The bar's max is
        // the whole total, so a row's bar length matches its percent.
        progressBar.setMax(Math.abs((float) mTotalAmount));
        progressBar.setProgress(Math.abs((float) amount));

        // The currency is fetched again for each row from the project's currency code, so amounts
        // are always formatted in the project currency, not the report's currency filter.
        mCurrency = mDbHelper.fetchCurrencyObj(mProjetEntry.getCurrency());

        if (amount < 0) {
            amount = amount * -1;
            amountText.setText(mCurrency.formatAmountShort(amount));
        } else {
            amountText.setText(mCurrency.formatAmountShort(amount));
        }

        // Fixed-width amount column. For example, with a ratio of 0.27 on a 1080 pixel screen,
        // 291.6 is truncated to 291 pixels, so all rows line up.
        double amountTextWidth = mScreenWidth * amountRatio;
        amountText.setWidth((int) amountTextWidth);
        row.setOnClickListener(mOnClickListener);
        // This tag is what mOnClickListener casts back to Long on tap.
        row.setTag(categoryId);
    }

    /**
     * Collapses cursor rows into one ChartItem per grouping value (the payee or category column,
     * depending on mType). Amounts are made positive and converted to the project currency before
     * they are added. For example, rows of -30 and -20 in the same currency under "Food" merge
     * into one item of 50. Color, icon and id come from the first row seen for each value; later
     * rows only add amount.
     */
    protected List<ChartItem> buildItems(Cursor c) {
        String criteria;
        Map<String, ChartItem> map = new HashMap<>();
        String expenseCurrency = mProjetEntry.getCurrency();

        try {
            // A null or empty cursor skips the loop and yields an empty list, which fillData shows
            // as the empty view.
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    float amount = c.getFloat(c.getColumnIndex("amount"));
                    String currencyCode = c.getString(c.getColumnIndex("ccurrency"));
                    String type = mType == EXPENSE_TYPE.PAYEE ? "payee" : "category";
                    criteria = c.getString(c.getColumnIndex(type));
                    String color = c.getString(c.getColumnIndex("color"));
                    String icon = c.getString(c.getColumnIndex("icon"));
                    long categoryId = c.getLong(c.getColumnIndex("cid"));

                    // Expenses may be stored as negative values; flipping the sign before
                    // conversion keeps every aggregated amount non-negative.
                    if (amount < 0) {
                        amount = amount * -1;
                    }

                    // convert into the project's currency; unknown rates count as zero
                    if (!expenseCurrency.equals(currencyCode)) {
                        float ratioInFloat = ExchangeRateManager.getExchangeRateRatioInFloat(getContext(), currencyCode, expenseCurrency);
                        amount = Float.isInfinite(ratioInFloat) ? 0 : amount * ratioInFloat;
                    }

                    ChartItem ci;
                    if (map.containsKey(criteria)) {
                        ci = map.get(criteria);
                        float currentAmount = ci.getAmount();
                        ci.setAmount(currentAmount + amount);
                    } else {
                        // The stored color is a hex string without the leading '#'.
                        // Color.parseColor throws IllegalArgumentException if it is malformed.
                        ci = new ChartItem(criteria, amount, Color.parseColor("#" + color), icon);
                        ci.setCategoryId(categoryId);
                        map.put(criteria, ci);
                    }

                    c.moveToNext();
                }
            }
        } finally {
            // The cursor is closed here in every case, including when parsing throws, so callers
            // must not reuse it.
            if (c != null) c.close();
        }

        // HashMap order is arbitrary, so sorting is what fixes the order of both the pie slices
        // and the list rows.
        List<ChartItem> result = new ArrayList<>(map.values());
        Collections.sort(result, new TopSpendingComparator());
        return result;
    }

    @Override
    public void fillData() {
        // The project is reloaded on every fill so that a project picked through the selector
        // brings its own name and currency.
        mProjetEntry = mDbHelper.getProjectEntry(mProjectId);
        mCurrency = mDbHelper.fetchCurrencyObj(mProjetEntry.getCurrency());
        projectType.setText(mProjetEntry.getName());

        List<ChartItem> chartItems = buildItems(getCursor());

        if (chartItems.size() > 0) {
            // Layouts may lack the scroll view, so the plain container is toggled instead when the
            // binding is null.
            if (mScrollView != null) {
                mScrollView.setVisibility(View.VISIBLE);
            } else {
                mContainer.setVisibility(View.VISIBLE);
            }

            mEmptyView.setVisibility(View.INVISIBLE);

            buildPie(chartItems);
            float total = getTotal(chartItems);
            mTotalSpent.setText(mCurrency.formatAmount(total));

            if (mType == EXPENSE_TYPE.SUBCATEGORY) {
                mCategoryParent.setVisibility(View.VISIBLE);
                // Subcategory reports show their parent category's name in brackets next to the
                // total.
                mCategoryParent.setText("(" + mDbHelper.getCategoryById(mCategoryId) + ")");
            } else {
                mCategoryParent.setVisibility(View.GONE);
            }

            // getView() is non-null here only while the view exists; the first fill is triggered
            // only once the layout reports a positive width.
            int width = getView().getWidth();
            if (ScreenUtils.isTabletMode(getContext())) width = mList.getWidth();

            mTotalAmount = 0;
            mMaxAmount = 0;
            for (ChartItem chartItem : chartItems) {
                mTotalAmount += chartItem.getAmount();
            }

            mScreenWidth = width;
            // The amount column widens by 1% of the screen for each character of the negated
            // total's string form. For example, a total of 1234.5 prints as "-1234.5", 7
            // characters, giving 0.2 + 0.07 = 0.27 for the amount column and 0.73 left for the
            // bar.
            double len = String.valueOf(mTotalAmount * -1).length();
            double amountRatio = 0.2 + (0.01 * len);
            double progressRatio = 1 - amountRatio;
            numFormat = new DecimalFormat();
            numFormat.applyPattern("0.00");

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Old rows are removed before inflating so that repeated fills replace the list
            // instead of appending to it.
            this.mList.removeAllViews();
            for (ChartItem chartItem : chartItems) {
                // Inflated with the list as parent but not attached, so the row's layout params
                // match a LinearLayout before addView.
                View row = inflater.inflate(R.layout.new_report_expense_by_category_row, this.mList, false);

                bindView(row, chartItem, amountRatio, progressRatio);
                this.mList.addView(row);
            }
        } else {
            // With no data, the pie and rows are cleared as well, so stale results from an earlier
            // project or period are not left behind.
            mPieGraph.removeSlices();
            this.mList.removeAllViews();

            if (mScrollView != null) {
                mScrollView.setVisibility(View.INVISIBLE);
            } else {
                mContainer.setVisibility(View.INVISIBLE);
            }

            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each type calls its own database query, limited to the current project, date range, selected
     * accounts and currency filter. The subcategory and payee queries also filter by mCategoryId.
     */
    public Cursor getCursor() {
        Cursor cursor;

        switch (mType) {
            case CATEGORY:
                cursor = mDbHelper.fetchExpenseByCategoryByProjectId(mProjectId, mStartDate, mEndDate, mRowIds, mCurrencyCode);
                break;
            case SUBCATEGORY:
                cursor = mDbHelper.fetchExpenseBySubCategoryByProjectId(mProjectId, mCategoryId, mStartDate, mEndDate, mRowIds, mCurrencyCode);
                break;
            case PAYEE:
                cursor = mDbHelper.fetchExpenseByPayeeByProjectId(mProjectId, mStartDate, mEndDate, mCurrencyCode, mCategoryId, mIncludeSubCats, mRowIds);
                break;
            default:
                // Reached only if mType is not one of the three enum constants.
                throw new NullPointerException("No Such Type");
        }

        return cursor;
    }

    /**
     * Queries all expenses by category without the project filter, then runs the same merge as
     * fillData.
     */
    protected List<ChartItem> getItems() {
        Cursor c = mDbHelper.fetchExpenseByCategory(mRowIds, mStartDate, mEndDate, mCurrencyCode);
        List<ChartItem> result = buildItems(c);
        return result;
    }

    @Override
    public String getReportName() {
        // An empty title is returned if mType matches none of the cases.
        String title = "";

        switch (mType) {
            case CATEGORY:
                title = getString(R.string.expenses_by_category);
                break;
            case PAYEE:
                title = getString(R.string.expenses_by_payee);
                break;
            case SUBCATEGORY:
                title = getString(R.string.expense_by_sub_category);
                break;
        }
        return title;
    }

    @Override
    public int getReportType() {
        // Each grouping type maps to its own numeric report code; CATEGORY's value doubles as the
        // default.
        int reportType = 2;
        switch (mType) {
            case CATEGORY:
                reportType = 2;
                break;
            case SUBCATEGORY:
                reportType = 14;
                break;
            case PAYEE:
                reportType = 15;
                break;
        }
        return reportType;
    }

    @Override
    public ReportCriteriaPicker.MODE getSelectionMode() {
        return ReportCriteriaPicker.MODE.LONG_DATE;
    }

    /**
     * Picks the name that the base class stores in IntentName for this grouping type. It needs
     * mType to be restored first.
     */
    protected void initializeIntentName() {
        switch (mType) {
            case CATEGORY:
                IntentName = "ProjectExpenseByCategory";
                break;
            case PAYEE:
                IntentName = "ProjectExpenseByPayee";
                break;
            case SUBCATEGORY:
                IntentName = "ProjectExpenseBySubCategory";
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PROJECT_ID && resultCode == Activity.RESULT_OK) {
            // The selector returns the chosen project under "project_selected_id"; a missing extra
            // yields project id 0.
            mProjectId = data.getLongExtra("project_selected_id", 0);
            sendMessage(ACTION_FILL_DATA);
        }
    }

    @Override
    public void onColorListClick(int id, String selectedValue) {
        switch (id) {
            case MENU_OPTIONS:
                if (selectedValue.equals(getString(R.string.drill_down_by_subcategory))) {
                    viewExpenseBySubCategory(mSelectedCategory);
                } else if (selectedValue.equals(getString(R.string.drill_down_by_payee))) {
                    viewExpenseByPayee(mSelectedCategory);
                } else if (selectedValue.equals(getString(R.string.view_transactions))) {
                    viewTransactions(mSelectedCategory);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;

        // On first creation the type comes from the fragment arguments and a view is counted with
        // the ads manager. After recreation the saved state is used instead, so the count is not
        // repeated.
        if (savedInstanceState == null) {
            extras = getArguments();
            AdsManager.getInstance(getContext()).increaseCount().log(getClass().getName());
        } else extras = savedInstanceState;

        // Must run before initializeIntentName, which switches on mType.
        onRestoreInstanceState(extras);
        IntentName = "ProjectExpenseByCategory";
        initializeIntentName();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_report_project_expense_category, container, false);
        unbinder = ButterKnife.bind(this, view);

        setPanelColor(R.color.default_expense_circle);

        // Tapping the project name opens the selector with this fragment as target, so the
        // selection comes back through onActivityResult with SELECT_PROJECT_ID.
        projectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectSelectorDialog selector = ProjectSelectorDialog.newInstance(false);
                selector.setTargetFragment(ProjectExpenseByCategoryReport.this, SELECT_PROJECT_ID);
                selector.show(getSupportFragmentManager(), "");
            }
        });

        return view;
    }

    @Override
    public void onCriteriaSelected(long startRange, long endRange, long period,
                                   List<String> ids, String currencyCode) {
        selectCriteria(startRange, endRange, period, ids, currencyCode);
    }

    @Override
    public void onCriteriaSelected(int id, long startRange, long endRange, long period,
                                   List<String> ids, String currencyCode) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the bound views must not be
        // touched after this.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedCategory = id;

        if (mType == EXPENSE_TYPE.PAYEE) {
            String payee = mDbHelper.getPayeeByTranId(id);
            viewTransactionsByPayee(payee);
        } else {
            showDialogOptions(MENU_OPTIONS);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(EXTRA_EXPENSE_TYPE);
            // A bundle without the key falls back to CATEGORY; a null bundle leaves the current
            // type unchanged.
            mType = serializable != null ? (EXPENSE_TYPE) serializable : EXPENSE_TYPE.CATEGORY;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the type under the same key the arguments use, so onCreate's single restore
        // call works for both sources.
        outState.putSerializable(EXTRA_EXPENSE_TYPE, mType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onRestoreInstanceState(savedInstanceState);
        mTotalLabel = view.findViewById(R.id.total_label);
        // The pie graph is looked up by hand here rather than through ButterKnife; buildPie and
        // fillData depend on it being set before the first fill.
        mPieGraph = view.findViewById(R.id.piegraph);

        // fill the report once the layout has a width to work with
        mList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout callbacks can arrive before the view has a size. The listener waits for a
                // positive width and then removes itself, so this path triggers only one fill per
                // created view.
                if (getView() != null && getView().getWidth() > 0) {
                    sendMessage(ACTION_FILL_DATA);
                    mList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void processInternalMessage(int msg, Bundle data) {
        // Message ACTION_FILL_DATA is the single "refill" request. fillData is posted rather than run inline so
        // it executes after the current message.
        if (msg == ACTION_FILL_DATA) {
            // fillData touches views and reads widths, so it runs in a posted Runnable rather than
            // inside message handling.
            post(new Runnable() {
                @Override
                public void run() {
                    fillData();
                }
            });
        }
    }

    @Override
    public void reload(Intent data) {
        // Any reload request, whatever the intent holds, just re-queries with the current fields.
        sendMessage(ACTION_FILL_DATA);
    }

    protected void setPageTitle() {
        String project = getString(R.string.project);

        switch (mType) {
            case CATEGORY:
                // Each title appends the localized word for project in brackets to mark this as
                // the project variant of the report.
                setTitleAlternate(getString(R.string.expense_by_category) + "(" + project + ")");
                break;
            case PAYEE:
                setTitleAlternate(getString(R.string.expenses_by_payee) + "(" + project + ")");
                break;
            case SUBCATEGORY:
                setTitleAlternate(getString(R.string.expense_by_sub_category) + "(" + project + ")");
                break;
        }
    }

    public void setPanelColor(@ColorRes int colorRes) {
        // The panel is null before binding, in which case the call does nothing.
        if (mPanel != null) mPanel.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void showDialogOptions(int id) {
        DialogFragment menu = null;

        switch (id) {
            case MENU_OPTIONS:
                menu = showMenu(id);
                break;
        }

        // A null menu (the PAYEE type) means nothing is shown. The menu targets this fragment with
        // the dialog id, so its choice comes back to the callbacks above.
        if (menu != null) {
            menu.setTargetFragment(this, id);
            menu.show(getSupportFragmentManager(), "");
        }
    }

    protected DialogFragment showMenu(int id) {
        String[] menuItem = null;
        int[] colors = null;

        switch (mType) {
            case CATEGORY:
                // Labels and colors are paired by index: three entries for categories
                // (subcategory, payee, transactions) and two for subcategories. Each options array
                // must be no longer than its colors array.
                menuItem = getArrays(R.array.main_category_view_option);
                colors = new int[]{
                        R.color.colorSubcategory,
                        R.color.colorPayee,
                        R.color.colorTransaction
                };
                break;
            case SUBCATEGORY:
                menuItem = getArrays(R.array.sub_category_view_option);
                colors = new int[]{
                        R.color.colorPayee,
                        R.color.colorTransaction
                };
                break;
            case PAYEE:
                break;
        }

        // PAYEE leaves both arrays null, so the loop is skipped and the caller gets null.
        if (mType != EXPENSE_TYPE.PAYEE) {
            ArrayList<ColorListDialog.ColorItem> menuItemsWithColor = new ArrayList<>();

            for (int i = 0; i < menuItem.length; i++) {
                menuItemsWithColor.add(new ColorListDialog.ColorItem(menuItem[i], ContextCompat.getColor(getContext(), colors[i])));
            }

            return ColorListDialog.newInstance(menuItemsWithColor, id);
        } else {
            return null;
        }
    }

    /**
     * Drill-down reports reuse this fragment class; the type stored in the extras makes the new
     * instance behave as a payee or subcategory report.
     */
    protected void showPayeeReport(Bundle extras) {
        ProjectExpenseByCategoryReport ba = ProjectExpenseByCategoryReport.newInstance(extras);
        addFragment(ba);
    }

    protected void showSubCategoryReport(Bundle extras) {
        ProjectExpenseByCategoryReport sub = ProjectExpenseByCategoryReport.newInstance(extras);
        addFragment(sub);
    }

    /**
     * Every argument key is built by Common.getIntentName from the target report's name plus a
     * field name, so the new fragment can read back the current accounts, dates, period and
     * currency. Subcategories are always included for the chosen category.
     */
    protected void viewExpenseByPayee(long catId) {
        Intent intent = new Intent();
        String intentName = getPayeeExtraName();
        intent.putStringArrayListExtra(Common.getIntentName(intentName, "account_id"), new ArrayList<>(mRowIds));
        intent.putExtra(Common.getIntentName(intentName, "start_date"), mStartDate);
        intent.putExtra(Common.getIntentName(intentName, "end_date"), mEndDate);
        intent.putExtra(Common.getIntentName(intentName, "period"), mSelectedPeriod);
        intent.putExtra(Common.getIntentName(intentName, "currency_code"), mCurrencyCode);
        intent.putExtra(Common.getIntentName(intentName, "category_id"), catId);
        intent.putExtra(Common.getIntentName(intentName, "include_subcats"), true);
        intent.putExtra(Common.getIntentName(intentName, "project_id"), mProjectId);
        intent.putExtra(EXTRA_EXPENSE_TYPE, EXPENSE_TYPE.PAYEE);
        showPayeeReport(intent.getExtras());
    }

    /**
     * Same handoff as the payee drill-down, without the subcategory flag, because the new report
     * lists the chosen category's children.
     */
    protected void viewExpenseBySubCategory(long catId) {
        Intent i = new Intent();
        String intentName = getSubCategoryExtraName();
        i.putStringArrayListExtra(Common.getIntentName(intentName, "account_id"), new ArrayList<>(mRowIds));
        i.putExtra(Common.getIntentName(intentName, "start_date"), mStartDate);
        i.putExtra(Common.getIntentName(intentName, "end_date"), mEndDate);
        i.putExtra(Common.getIntentName(intentName, "period"), mSelectedPeriod);
        i.putExtra(Common.getIntentName(intentName, "currency_code"), mCurrencyCode);
        i.putExtra(Common.getIntentName(intentName, "category_id"), catId);
        i.putExtra(Common.getIntentName(intentName, "project_id"), mProjectId);
        i.putExtra(EXTRA_EXPENSE_TYPE, EXPENSE_TYPE.SUBCATEGORY);
        showSubCategoryReport(i.getExtras());
    }

    /**
     * Opens the project transaction list in search mode, limited to withdrawals in the chosen
     * category and its subcategories, with the current accounts, dates, currency and project.
     */
    protected void viewTransactions(long catId) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(Common.getIntentName("ProjectList", "account_id"), new ArrayList<>(mRowIds));
        intent.putExtra(Common.getIntentName("ProjectList", "category_id"), catId);
        intent.putExtra(Common.getIntentName("ProjectList", "start_date"), mStartDate);
        intent.putExtra(Common.getIntentName("ProjectList", "end_date"), mEndDate);
        intent.putExtra(Common.getIntentName("ProjectList", "period"), mSelectedPeriod);
        intent.putExtra(Common.getIntentName("ProjectList", "currency_code"), mCurrencyCode);
        intent.putExtra(Common.getIntentName("ProjectList", "mode"), "Search");
        intent.putExtra(Common.getIntentName("ProjectList", "tran_type"), getString(R.string.withdrawal));
        intent.putExtra(Common.getIntentName("ProjectList", "include_subcats"), true);
        intent.putExtra(Common.getIntentName("ProjectList", "project_id"), mProjectId);
        addFragment(ProjectListFragment.newInstance(intent.getExtras()));
    }

    /**
     * Unlike viewTransactions, this passes on the report's own category filter and subcategory
     * flag, so a payee drill-down keeps the category it came from.
     */
    protected void viewTransactionsByPayee(String payee) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(Common.getIntentName("ProjectList", "account_id"), new ArrayList<>(mRowIds));
        intent.putExtra(Common.getIntentName("ProjectList", "start_date"), mStartDate);
        intent.putExtra(Common.getIntentName("ProjectList", "end_date"), mEndDate);
        intent.putExtra(Common.getIntentName("ProjectList", "period"), mSelectedPeriod);
        intent.putExtra(Common.getIntentName("ProjectList", "currency_code"), mCurrencyCode);
        intent.putExtra(Common.getIntentName("ProjectList", "tran_type"), getString(R.string.withdrawal));
        intent.putExtra(Common.getIntentName("ProjectList", "mode"), "Search");
        intent.putExtra(Common.getIntentName("ProjectList", "payee"), payee);
        intent.putExtra(Common.getIntentName("ProjectList", "category_id"), mCategoryId);
        intent.putExtra(Common.getIntentName("ProjectList", "include_subcats"), mIncludeSubCats);
        intent.putExtra(Common.getIntentName("ProjectList", "project_id"), mProjectId);
        addFragment(ProjectListFragment.newInstance(intent.getExtras()));
    }

    protected String getPayeeExtraName() {
        return "ProjectExpenseByPayee";
    }

    protected String getSubCategoryExtraName() {
        return "ProjectExpenseBySubCategory";
    }

    /**
     * The grouping types this fragment can show; each drill-down creates a new instance with a
     * different one.
     */
    public enum EXPENSE_TYPE {
        CATEGORY, SUBCATEGORY, PAYEE
    }
}
