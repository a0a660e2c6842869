/*
 * Shows an expense report in one of three modes (by category, by subcategory of a chosen category,
 * or by payee) as a pie chart plus one row per group with a percentage, a progress bar and an
 * amount. The mode comes from EXTRA_EXPENSE_TYPE in the arguments or saved state, and it picks the
 * query in getCursor, the label column, the title and the tap menu. Once the list has a nonzero
 * width, a fill message reaches fillData. fillData turns one cursor into sorted chart items for
 * the pie, sums the totals, then inflates and binds a row per record. Tapping a row opens a
 * drill-down menu whose choice opens a new instance of this report or a transaction list; for
 * payees it goes straight to that payee's transactions.
 */
package com.obbemex.expenseiq.fragments.reports;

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
import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.components.MyScrollView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.ColorListDialog;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.reports.base.ExpenseBaseReport;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.ScreenUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the report fragment and as the callback target for its own option dialogs and list
 * clicks.
 */
public class ExpenseByCategoryReport extends ExpenseBaseReport implements
		AdapterView.OnItemClickListener,
		SimpleDialogFragment.SimpleDialogCallbacks,
		ColorListDialog.ColorListCallback {

	/**
	 * Each value selects its own query, label column, title, report type number and tap behaviour.
	 */
	public enum EXPENSE_TYPE {
		CATEGORY, SUBCATEGORY, PAYEE;
	}

	public static final int MENU_OPTIONS = 1;
	/**
	 * Key under which the mode is stored both in launch arguments and in saved state.
	 */
	public static final String EXTRA_EXPENSE_TYPE = "com.obbemex.expenseiq.reports.extra.type";

	protected int mReportType = 0;
	@BindView(R.id.ScrollView01) MyScrollView mScrollView;
	@BindView(R.id.container) LinearLayout mContainer;
	@BindView(android.R.id.list) LinearLayout mList;
	@BindView(android.R.id.empty) TextView mEmptyView;
	@BindView(R.id.title) LinearLayout mPanel;
	@BindView(R.id.total) TextView mTotalSpent;
	@BindView(R.id.category_parent) TextView mCategoryParent;

	protected TextView mTotallabel;
	protected EXPENSE_TYPE mType;
    private Unbinder unbinder;

	/**
	 * Id of the last tapped row, kept so the menu callbacks can act on it after the dialog closes.
	 */
	protected long mSelectedCategory;
	private double mMaxAmount;
	/**
	 * Signed sum of the cursor's total column, recomputed in fillData and used as the percentage
	 * denominator in bindView.
	 */
	private double mTotalAmount;
	private DecimalFormat numFormat;
	/**
	 * Width in pixels that bindView scales the amount column against.
	 */
	private int mScreenWidth;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The tag is the Long row id that bindView stores on each row.
			mSelectedCategory = (Long) view.getTag();
			if (mType == EXPENSE_TYPE.PAYEE) {
				// For payee rows the id is looked up as a transaction id to get the payee name, so
				// no menu is shown.
				String payee = mDbHelper
						.getPayeeByTranId(mSelectedCategory);
				viewTransactionsByPayee(payee);
			} else {
				showDialogOptions(MENU_OPTIONS);
			}
		}
	};

	/**
	 * Clears the previous slices first, so a reload replaces the chart instead of adding to it.
	 */
	private void buildPie(List<ChartItem> items) {
		mPieGraph.removeSlices();
		for (ChartItem item : items) {
			addPieSlice(item.getAmount(), item.getColor());
		}
	}

	private String getDefaultIcon() {
		return CommonConstants.DEFAULT_ICON_EXPENSE;
	}

	/**
	 * Sums the already positive item amounts, so the header shows the size of spending even when
	 * the query returns negative totals.
	 */
	private float getTotal(List<ChartItem> items) {
		float total = 0.0f;
		for (ChartItem item : items) {
			total += item.getAmount();
		}
		return total;
	}

	/**
	 * The bundle becomes the fragment arguments, which onCreate reads for the mode on first
	 * creation.
	 */
	public static ExpenseByCategoryReport newInstance(Bundle bundle) {
		ExpenseByCategoryReport report = new ExpenseByCategoryReport();
		report.setArguments(bundle);
		return report;
	}

	@Override
	public void OnCancelled(int requestCode, DialogInterface dialog) {
	}

	@Override
	public void OnListItemClick(int requestCode, DialogInterface dialog, String item) {
		if (requestCode == MENU_OPTIONS) {
			if (item.equals(getString(R.string.drill_down_by_subcategory))) {
				viewExpenseBySubCategory(mSelectedCategory);
			} else if (item.equals(getString(R.string.drill_down_by_payee))) {
				viewExpenseByPayee(mSelectedCategory);
			} else if (item.equals(getString(R.string.view_transactions))) {
				viewTransactions(mSelectedCategory);
			}
		}

	}

	@Override
	public void OnListItemClick(int requestCode, DialogInterface dialog, int which) {
	}

	@Override
	public void OnNegativeButtonClick(int requestCode, DialogInterface dialog) {
	}

	@Override
	public void OnPositiveButtonClick(int requestCode, DialogInterface dialog) {
	}

	public void addPieSlice(float value, int color) {
		PieSlice slice = new PieSlice();
		slice.setColor(color);
		slice.setValue(value);
		mPieGraph.addSlice(slice);
	}

	/**
	 * Expects fillData to have set mTotalAmount, mScreenWidth and numFormat first. Example: a row
	 * total of -25 with mTotalAmount -100 gives percent 0.25, shown as "Food(25.00%)", with a bar
	 * of 25 out of 100 and an amount of 25.
	 */
	public void bindView(View row, Cursor cursor, double wRatio, double lRatio) {

		Long id = cursor.getLong(cursor.getColumnIndex("cid"));
		double total = cursor.getDouble(cursor.getColumnIndex("total"));
		String color = cursor.getString(cursor.getColumnIndex("color"));
		String icon = cursor.getString(cursor.getColumnIndex("icon"));
		String category;
		if (mType == EXPENSE_TYPE.PAYEE) {
			category = cursor.getString(cursor.getColumnIndex("payee"));
		} else {
			category = cursor.getString(cursor.getColumnIndex("category"));
		}

		// fillData resets this to zero, so it takes the first bound row's total.
		if (mMaxAmount == 0.0) {
			mMaxAmount = total;
		}

		// If mTotalAmount is zero the division yields Infinity or NaN, not an exception.
		double percent = (total / mTotalAmount);

		TextView cat = (TextView) row.findViewById(R.id.category);
		BaseRoundCornerProgressBar progress = (RoundCornerProgressBar) row.findViewById(R.id.bar);
		TextView amount = (TextView) row.findViewById(R.id.amount);
		CircleImageView cateImg = (CircleImageView) row.findViewById(R.id.icon);
		// The color column holds hex without the leading '#'; Color.parseColor throws
		// IllegalArgumentException on a malformed value.
		int circleColor = Color.parseColor("#" + color);

		CircleViewHelper.setImageResource(getContext(), cateImg, icon, getDefaultIcon());
		CircleViewHelper.setFillColor(cateImg, color);
		cat.setText(category + "(" + numFormat.format(percent * 100) + "%)");
		progress.setProgressColor(circleColor);
		// Both values are made absolute, so negative expense totals still draw a filled bar.
		progress.setMax(Math.abs((float)mTotalAmount));
		progress.setProgress(Math.abs((float)total));

		// Negative totals are shown as positive amounts.
		if (total < 0.0) {
			total = total * -1.0;
			amount.setText(mCurrency.formatAmountShort(total));
		} else {
			amount.setText(mCurrency.formatAmountShort(total));
		}

		amount.setWidth((int) (mScreenWidth * wRatio));
		row.setOnClickListener(mOnClickListener);
		// The id tag is what mOnClickListener reads back on tap.
		row.setTag(id);

	}

	/**
	 * Walks every record into a ChartItem whose amount is made positive, then sorts with
	 * TopSpendingComparator. A null or empty cursor gives an empty list. The cursor is left after
	 * its last row, which is why fillData moves back to the first row before each later pass.
	 */
	protected List<ChartItem> buildItems(Cursor cursor) {
		List<ChartItem> list = new ArrayList<ChartItem>();
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				float amount = cursor.getFloat(cursor
						.getColumnIndex("total"));

				String category = "";
				if (mType == EXPENSE_TYPE.PAYEE) {
					category = cursor.getString(cursor
							.getColumnIndex("payee"));
				} else {
					category = cursor.getString(cursor
							.getColumnIndex("category"));
				}

				String color = cursor.getString(cursor
						.getColumnIndex("color"));
				String icon = cursor.getString(cursor
						.getColumnIndex("icon"));

				if (amount < 0) {
					amount = amount * -1;
				}
				// Example: color "FF0000" becomes "#FF0000" before parsing.
				list.add(new ChartItem(category, amount, Color.parseColor("#"
						+ color), icon));
				cursor.moveToNext();
			}
		}
		Collections.sort(list, new TopSpendingComparator());
		return list;
	}

	@Override
	public void fillData() {

		// One cursor serves three passes (chart items, total, rows) and is closed only after the
		// rows are bound, or straight away when empty.
		Cursor c = getCursor();
		final List<ChartItem> items = buildItems(c);
		if (items.size() > 0) {

			// Layouts may lack the scroll view, in which case the plain container is shown
			// instead.
			if (mScrollView != null) {
				mScrollView.setVisibility(View.VISIBLE);
			} else {
				mContainer.setVisibility(View.VISIBLE);
			}

			mEmptyView.setVisibility(View.INVISIBLE);
			buildPie(items);

			final float total = getTotal(items);
			// The total is final so the posted runnable can read it later.
			post(new Runnable() {
				@Override
				public void run() {
					mTotalSpent
							.setText(mCurrency.formatAmount(total));
				}
			});

			// Subcategory mode names the parent category beside the total.
			if (mType == EXPENSE_TYPE.SUBCATEGORY) {
				mCategoryParent.setVisibility(View.VISIBLE);
				mCategoryParent.setText("("
						+ mDbHelper
								.getCategoryById(mCategoryId)
						+ ")");
			} else {
				mCategoryParent.setVisibility(View.GONE);
			}

			// On tablets the list is narrower than the fragment's root view, so rows are sized to
			// the list.
			int w = getView().getWidth();
			if (ScreenUtils.isTabletMode(getContext())) {
				w = mList.getWidth();
			}

			mTotalAmount = 0;
			mMaxAmount = 0;
			if (c != null) {
				c.moveToFirst();
				// Counts iterations instead of testing isAfterLast, and stops moving at the last
				// row, so each record is added exactly once.
				for (int i = 0; i < c.getCount(); i++) {
					mTotalAmount += c.getDouble(c.getColumnIndex("total"));
					if (!c.isLast()) {
						c.moveToNext();
					}
				}
			}

			double lRatio = 0.2;
			double wRatio = 0.0;
			mScreenWidth = w;
			wRatio = lRatio;

			// widen the amount column according to the length of the total's text
			wRatio += String.valueOf(mTotalAmount * -1.0).length() * 0.01;
			lRatio = 1 - wRatio;

			numFormat = new DecimalFormat();
			numFormat.applyPattern("0.00");

			LayoutInflater factory = LayoutInflater.from(getContext());
			// Queued before the row additions, so each refresh starts from an empty list instead
			// of appending to old rows.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mList.removeAllViews();
				}
			}, 0);

			if (c != null) {
				try {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						// Inflated without attaching, so the posted runnable can add each row in
						// order after the clearing step.
						final View view = factory.inflate(
								R.layout.new_report_expense_by_category_row, mList, false);
						bindView(view, c, wRatio, lRatio);
						postDelayed(new Runnable() {
							@Override
							public void run() {
								mList.addView(view);
							}
						}, 0);
						c.moveToNext();
					}
				} finally {
					c.close();
				}
			}

		} else {
			// With no items the cursor is closed here, and the chart and list are cleared and
			// hidden in favour of the empty view.
			if (c != null) {
				c.close();
			}
			post(new Runnable() {
				@Override
				public void run() {
					mPieGraph.removeSlices();
					mList.removeAllViews();
					if (mScrollView != null) {
						mScrollView.setVisibility(View.INVISIBLE);
					} else {
						mContainer.setVisibility(View.INVISIBLE);
					}
					mEmptyView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Subcategory queries are limited to mCategoryId; payee queries to mCategoryId with or without
	 * its subcategories; category queries cover all categories. All use the selected accounts,
	 * dates and currency. The caller must close the cursor.
	 */
	public Cursor getCursor() {

		Cursor c = null;
		switch (mType) {
		case SUBCATEGORY:
			c = mDbHelper.fetchExpenseBySubCategoryWithTranType(mRowIds, mCategoryId, mStartDate,
							mEndDate, mCurrencyCode);
			break;
		case PAYEE:
			c = mDbHelper.fetchExpenseByPayeeWithTranType(mRowIds, mStartDate, mEndDate, mCurrencyCode,
					mCategoryId, mIncludeSubCats);
			break;
		case CATEGORY:
			c = mDbHelper.fetchExpenseByCategoryWithTranType(mRowIds, mStartDate, mEndDate, mCurrencyCode);
			break;
		default:
			throw new NullPointerException("No Such Type");
		}

		return c;
	}

	protected List<ChartItem> getItems() {
		Cursor cursor = mDbHelper.fetchExpenseByCategory(mRowIds, mStartDate, mEndDate, mCurrencyCode);
		// A null cursor yields this immutable empty list, so callers must not add to it.
		List<ChartItem> items = Collections.emptyList();
		if (cursor != null) {
			try {
				items = buildItems(cursor);
			} finally {
				cursor.close();
			}
		}
		return items;
	}

	@Override
	public String getReportName() {
		String name = "";
		switch (mType) {
		case SUBCATEGORY:
			name = getString(R.string.expense_by_sub_category);
			break;
		case PAYEE:
			name = getString(R.string.expenses_by_payee);
			break;
		case CATEGORY:
			name = getString(R.string.expenses_by_category);
			break;
		}
		return name;
	}

	@Override
	public int getReportType() {
		int type;
		switch (mType) {
		case SUBCATEGORY:
			type = 14;
			break;
		case PAYEE:
			type = 15;
			break;
		default:
			type = 2;
			break;
		}
		return type;
	}

	@Override
	public ReportCriteriaPicker.MODE getSelectionMode() {
		return ReportCriteriaPicker.MODE.LONG_DATE;
	}

	/**
	 * Overrides the default name that onCreate sets just before this call.
	 */
	protected void initializeIntentName() {
		switch (mType) {
		case SUBCATEGORY:
			IntentName = "ExpenseBySubCategory";
			break;
		case PAYEE:
			IntentName = "ExpenseByPayee";
			break;
		case CATEGORY:
			IntentName = "ExpenseByCategory";
			break;

		}
	}

	@Override
	public void onColorListClick(int requestCode, String item) {
		if (requestCode == MENU_OPTIONS) {
			if (item.equals(getString(R.string.drill_down_by_subcategory))) {
				viewExpenseBySubCategory(mSelectedCategory);
			} else if (item.equals(getString(R.string.drill_down_by_payee))) {
				viewExpenseByPayee(mSelectedCategory);
			} else if (item.equals(getString(R.string.view_transactions))) {
				viewTransactions(mSelectedCategory);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedState) {

		// On first creation the mode comes from the arguments and the ads counter is bumped; after
		// recreation it comes from the saved state, so the count is not repeated.
		Bundle bundle;
		if (savedState == null) {
			bundle = getArguments();
			AdsManager.getInstance(getContext())
					.increaseCount()
					.log(getClass().getName());
		} else {
			bundle = savedState;
		}
		// mType and IntentName are set before super.onCreate runs.
		onRestoreInstanceState(bundle);

		IntentName = "ExpenseByCategory";
		initializeIntentName();
		super.onCreate(savedState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_report_expense_category,
				container, false);

		// ButterKnife must bind before setPanelColor, which reads mPanel.
		unbinder = ButterKnife.bind(this, view);
		setPanelColor(R.color.default_expense_circle);
		return view;
	}

	@Override
	public void onCriteriaSelected(long start, long end, long period,
								   List<String> accountIds, String currencycode) {
		selectCriteria(start, end, period, accountIds, currencycode);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; bound views must not be touched after this.
        unbinder.unbind();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Adapter-based twin of mOnClickListener, using the adapter's row id.
		mSelectedCategory = id;
		if (mType == EXPENSE_TYPE.PAYEE) {
			String payee = mDbHelper.getPayeeByTranId(id);
			viewTransactionsByPayee(payee);
		} else {
			showDialogOptions(MENU_OPTIONS);
		}

	}

	/**
	 * A null bundle leaves mType unchanged, so the value from onCreate survives the second call in
	 * onViewCreated. A bundle without the key resets it to CATEGORY.
	 */
	public void onRestoreInstanceState(Bundle savedState) {
		if (savedState != null) {
			Serializable type = savedState.getSerializable(EXTRA_EXPENSE_TYPE);
			if (type != null) {
				mType = (EXPENSE_TYPE) type;
			} else {
				mType = EXPENSE_TYPE.CATEGORY;
			}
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
		// Keeps the mode across recreation; onCreate reads it back.
		outState.putSerializable(EXTRA_EXPENSE_TYPE, mType);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		onRestoreInstanceState(savedInstanceState);
		mTotallabel = (TextView)view.findViewById(R.id.total_label);
		mPieGraph = (PieGraph) view.findViewById(R.id.piegraph);
		// fillData sizes rows from the view width, so loading waits for the first layout with a
		// nonzero width. The listener then removes itself so this only triggers once; later
		// refreshes come through reload.
		mList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if ((getView() != null) && getView().getWidth() > 0) {
					sendMessage(ACTION_FILL_DATA);
					mList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	protected void processInternalMessage(int what, Bundle data) {
		switch (what) {
		case ACTION_FILL_DATA:
			fillData();
			break;
		}
	}

	@Override
	public void reload(Intent intent) {
		sendMessage(ACTION_FILL_DATA);
	}

	protected void setPageTitle() {
		// Posted so the action bar is updated after the resume pass completes.
		post(new Runnable() {
			@Override
			public void run() {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			switch (mType) {
			case SUBCATEGORY:
				setTitleAlternate(getString(R.string.expense_by_sub_category));
				break;
			case PAYEE:
				setTitleAlternate(getString(R.string.expenses_by_payee));
				break;
			case CATEGORY:
				setTitleAlternate(getString(R.string.expenses_by_category));
				break;
			}
			}
		});
	}

	public void setPanelColor(@ColorRes int colorId) {
		// Null until ButterKnife has bound the view.
		if (mPanel != null) {
			mPanel.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
		}
	}

	public void showDialogOptions(int requestCode) {
		
		DialogFragment fragment = null;
		switch (requestCode) {
		case MENU_OPTIONS:
			fragment = showMenu(requestCode);
			break;
		default:
			break;
		}
		if (fragment != null) {
			// The request code travels with the dialog and is checked by the click callbacks.
			fragment.setTargetFragment(this, requestCode);
			fragment.show(getSupportFragmentManager(), "");
		}
	}

	/**
	 * Menu labels and colors are paired by index, so each string array must have no more entries
	 * than its color array. Payee mode gets no dialog.
	 */
	protected DialogFragment showMenu(int requestCode) {

		String[] values = null;
		int[] colors = null;
		switch (mType) {
		case CATEGORY:
			values = getArrays(R.array.main_category_view_option);
			colors = new int[]{R.color.colorSubcategory, R.color.colorPayee, R.color.colorTransaction};
			break;
		case SUBCATEGORY:
			values = getArrays(R.array.sub_category_view_option);
			colors = new int[]{R.color.colorPayee, R.color.colorTransaction};
			break;
		}

		DialogFragment fragment;
		if (mType != EXPENSE_TYPE.PAYEE) {
			ArrayList<ColorListDialog.ColorItem> items = new ArrayList<>();
			for (int i = 0; i < values.length; i++) {
				items.add(new ColorListDialog.ColorItem(values[i], ContextCompat.getColor(getContext(), colors[i])));
			}

			fragment = ColorListDialog.newInstance(items, requestCode);
		} else {
			fragment = null;
		}
		return fragment;
	}

	protected void showPayeeReport(Bundle bundle) {
		// Drill-downs add a fresh instance of this class; the mode inside the bundle switches its
		// behaviour.
		addFragment(newInstance(bundle));
	}

	protected void showSubCategoryReport(Bundle bundle) {
		addFragment(newInstance(bundle));
	}

	/**
	 * Extra keys are built from the payee prefix and include subcategories; the PAYEE type makes
	 * the new instance query by payee within the tapped category.
	 */
	protected void viewExpenseByPayee(long categoryId) {
		Intent intent = new Intent();

		String intentName = getPayeeExtraName();
		intent.putStringArrayListExtra(Common.getIntentName(intentName, "account_id"), new ArrayList<>(mRowIds));
		intent.putExtra(Common.getIntentName(intentName, "start_date"), mStartDate);
		intent.putExtra(Common.getIntentName(intentName, "end_date"), mEndDate);
		intent.putExtra(Common.getIntentName(intentName, "period"), mSelectedPeriod);
		intent.putExtra(Common.getIntentName(intentName, "currency_code"), mCurrencyCode);
		intent.putExtra(Common.getIntentName(intentName, "category_id"), categoryId);
		intent.putExtra(Common.getIntentName(intentName, "include_subcats"), true);
		intent.putExtra(EXTRA_EXPENSE_TYPE, EXPENSE_TYPE.PAYEE);

		showPayeeReport(intent.getExtras());
	}

	/**
	 * Opens the same report in subcategory mode, scoped to the tapped category.
	 */
	protected void viewExpenseBySubCategory(long categoryId) {
		Intent intent = new Intent();
		String intentName = getSubCategoryExtraName();
		intent.putStringArrayListExtra(Common.getIntentName(intentName, "account_id"), new ArrayList<>(mRowIds));
		intent.putExtra(Common.getIntentName(intentName, "start_date"), mStartDate);
		intent.putExtra(Common.getIntentName(intentName, "end_date"), mEndDate);
		intent.putExtra(Common.getIntentName(intentName, "period"), mSelectedPeriod);
		intent.putExtra(Common.getIntentName(intentName, "currency_code"), mCurrencyCode);
		intent.putExtra(Common.getIntentName(intentName, "category_id"), categoryId);
		intent.putExtra(EXTRA_EXPENSE_TYPE, EXPENSE_TYPE.SUBCATEGORY);
		showSubCategoryReport(intent.getExtras());
	}

	/**
	 * Lists withdrawals in search mode for the tapped category and its subcategories over the same
	 * accounts, dates and currency.
	 */
	protected void viewTransactions(long categoryId) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), new ArrayList<>(mRowIds));
		intent.putExtra(Common.getIntentName("TranList", "category_id"), categoryId);
		intent.putExtra(Common.getIntentName("TranList", "start_date"), mStartDate);
		intent.putExtra(Common.getIntentName("TranList", "end_date"), mEndDate);
		intent.putExtra(Common.getIntentName("TranList", "period"), mSelectedPeriod);
		intent.putExtra(Common.getIntentName("TranList", "currency_code"), mCurrencyCode);
		intent.putExtra(Common.getIntentName("TranList", "mode"), "Search");
		intent.putExtra(Common.getIntentName("TranList", "tran_type"), getString(R.string.withdrawal));
		intent.putExtra(Common.getIntentName("TranList", "include_subcats"), true);

		addFragment(TranListFragment.newInstance(intent.getExtras()));
	}

	/**
	 * Uses this report's own category scope and subcategory flag, not the tapped row, plus the
	 * payee name.
	 */
	protected void viewTransactionsByPayee(String payee) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), new ArrayList<>(mRowIds));
		intent.putExtra(Common.getIntentName("TranList", "start_date"), mStartDate);
		intent.putExtra(Common.getIntentName("TranList", "end_date"), mEndDate);
		intent.putExtra(Common.getIntentName("TranList", "period"), mSelectedPeriod);
		intent.putExtra(Common.getIntentName("TranList", "currency_code"), mCurrencyCode);

		intent.putExtra(Common.getIntentName("TranList", "tran_type"), getString(R.string.withdrawal));
		intent.putExtra(Common.getIntentName("TranList", "mode"), "Search");
		intent.putExtra(Common.getIntentName("TranList", "payee"), payee);
		intent.putExtra(Common.getIntentName("TranList", "category_id"), mCategoryId);
		intent.putExtra(Common.getIntentName("TranList", "include_subcats"), mIncludeSubCats);

		addFragment(TranListFragment.newInstance(intent.getExtras()));
	}

	/**
	 * Overridable prefix for the payee drill-down's extra keys.
	 */
	protected String getPayeeExtraName() {
		return "ExpenseByPayee";
	}

	protected String getSubCategoryExtraName() {
		return "ExpenseBySubCategory";
	}

	@Override
	public void onCriteriaSelected(int requestCode, long start, long end,
								   long period, List<String> accountIds, String currencycode) {
	}
}
