/*
 * Compares income with expenses for a period chosen in OverviewSettings, showing both totals,
 * their difference and a two-slice pie. The callable from getBackgroundTask resolves the currency
 * and runs one income query and one expense query. getAmount reduces each cursor to an ItemGroup,
 * and the callable returns both groups in a map keyed by INCOME and EXPENSE. The continuation from
 * onBackgroundCompleted reads the groups back under those same keys and formats amounts with the
 * mCurrency the callable set.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import bolts.Continuation;
import bolts.Task;

import com.echo.holographlibrary.PieSlice;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.fragments.reports.items.ItemGroup;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.viewholder.VHIncVsExpCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class IncVsExpAsyncCard extends AsyncCard<VHIncVsExpCard>{

	private int defaultPeriod;
	private Report mReport;
	private UserSettings mSettings;
	private DbAdapter mDBHelper;
	private Currency mCurrency;
	private long mStartDate;
	private long mEndDate;
	
	
	/**
	 * Map keys that tie the background result to the continuation; the keys written and the keys
	 * read must match.
	 */
	public static final String INCOME = "income";
	public static final String EXPENSE = "expense";
	
	
	public IncVsExpAsyncCard(Context context) {
		super(context);
		
		mDBHelper = DbAdapter.get(mContext);
		mSettings = new UserSettings();
		mSettings.load(mDBHelper);
		Common.init(mDBHelper);

		mReport = new Report(mContext);
		mReport.init(0L, mSettings.getCurrencyCode());
		
		OverviewSettings os = new OverviewSettings(context);
		defaultPeriod = os.getIncomeVersionExpensePeriod();
		
		mReport.setReportingPeriod(defaultPeriod);
		long[] timeline = mReport.getReportingPeriod();
		mStartDate = timeline[0];
		mEndDate = timeline[1];
	}
	
	private void addPieSlice(float amount, int color) {
		PieSlice slice = new PieSlice();
		slice.setColor(color);
		slice.setValue(amount);
		mViewHolder.mPieGraph.addSlice(slice);
	}
	
	/**
	 * Clears old slices first so that reloading does not add a second set.
	 */
	private void buildPie(List<ChartItem> list) {
		mViewHolder.mPieGraph.removeSlices();
		for (ChartItem items : list) {
			addPieSlice(items.getAmount(),items.getColor());
		}
	}
	
	/**
	 * Sums the rows of one sign from the cursor and merges them per category name into ChartItems
	 * with positive amounts.
	 */
	private ItemGroup getAmount(Cursor cursor,boolean _income){
		
		HashMap<String,ChartItem> map =  new HashMap<String, ChartItem>();
		float amount = 0;
		float total_amount = 0;

		if (cursor != null) {

			cursor.moveToFirst();
			
			while (cursor.isAfterLast() == false) {
				
				amount = cursor.getFloat(cursor.getColumnIndex("amount"));
				
				// rows of the other sign are skipped
				boolean skip;
				// Income keeps zero and positive rows, and expenses keep zero and negative ones.
				if (_income) {
					skip = amount < 0;
				} else {
					skip = amount > 0;
				}
				
				if (skip == false) {

					String cname = cursor.getString(cursor.getColumnIndex("category_name"));
					String ci = cursor.getString(cursor.getColumnIndex("color"));
					
					// The running total stays signed because it is added before the item amount is
					// flipped. Math.abs is applied only once, at the end.
					total_amount += amount;
					
					// Repeated category names are merged, so expense rows of Food -20 and Food -5
					// become one Food item of 25.
					if(map.containsKey(cname)){
						ChartItem items = map.get(cname);
						if(amount<0) amount*=-1;
						float oldamount = items.getAmount();
						float newamount = oldamount+amount;
						items.setAmount(newamount);
					}else{
						if(amount<0) amount*=-1;
						ChartItem items = new ChartItem(cname, amount,Color.parseColor("#" + ci));	
						map.put(cname,items);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		List<ChartItem> sorted = new ArrayList<ChartItem>();
		List<ChartItem> limited = new ArrayList<ChartItem>();
		
		Set<String> keySet = map.keySet();
		
		for(String key : keySet){
			sorted.add(map.get(key));
		}
		// This resolves to the nested TopSpendingComparator below, which puts the largest first.
		Collections.sort(sorted, new TopSpendingComparator());
		
		// At most the three largest categories are kept. i and j always move together, so the loop
		// stops at three items or at the end of the list.
		for(int i =0,j=0;i< sorted.size() && j < 3;j++,i++){
			limited.add(sorted.get(i));
		}
		
		// For expenses, rows of Food -20, Food -5, Rent -100 and a skipped +50 give toShowItems of
		// Rent 100 then Food 25, and a totalAmount of 125.
		ItemGroup group = new ItemGroup();
		group.toShowItems = limited;
		group.totalAmount = Math.abs(total_amount);
		
		return group;
	}
	
	@Override
	public Callable<HashMap<String, ItemGroup>> getBackgroundTask() {
		
		return new Callable<HashMap<String,ItemGroup>>() {

			@Override
			public HashMap<String, ItemGroup> call() throws Exception {
				
				mCurrency = mDBHelper.fetchCurrencyObj(mSettings.getCurrencyCode());

				HashMap<String,ItemGroup> map = new HashMap<String, ItemGroup>();
				
				// Both queries run in sequence on the same thread, and getAmount closes each
				// cursor after reading it.
				Cursor c = mDBHelper.fetchAllIncomeByTranType(0L,mStartDate,
						mEndDate,0L,mCurrency.getCurrencyCode());
				
				ItemGroup group_income = getAmount(c,true);
				
				Cursor c2 = mDBHelper.fetchAllExpensesByTranType(0L, mStartDate, mEndDate,0L, mCurrency.getCurrencyCode());
				
				ItemGroup group_expense = getAmount(c2,false);
				
				map.put(INCOME, group_income);
				map.put(EXPENSE, group_expense);
				
				return map;
			}
		};
	}

	@Override
	public CardType getCardType() {
		return CardType.INCOME_VS_EXPENSE;
	}
	
	
	
	/**
	 * Orders ChartItems by amount, largest first: a larger lhs returns -1 so it sorts earlier.
	 * Equal amounts keep their relative order because Collections.sort is stable.
	 */
	public class TopSpendingComparator implements
	Comparator<ChartItem> {

		public static final int BIGGER = 1;
		public static final int EQUAL = 0;
		public static final int SMALLER = -1;

		@Override
		public int compare(ChartItem lhs, ChartItem rhs) {
			if (lhs.getAmount() > rhs.getAmount())
				return -1;
			else if (lhs.getAmount() < rhs.getAmount())
				return 1;
			else
				return 0;
		}
	}
	
	@Override
	public Continuation<HashMap<String, ItemGroup>, Void> onBackgroundCompleted() {

		return new Continuation<HashMap<String,ItemGroup>, Void>() {

			@Override
			public Void then(Task<HashMap<String, ItemGroup>> task) throws Exception {
				
                HashMap<String,ItemGroup> map = task.getResult();
                
				ItemGroup group_income = map.get(INCOME);
				ItemGroup group_expense = map.get(EXPENSE);
                
				
				if(mViewHolder.cardSubTitle != null) mViewHolder.cardSubTitle.setText(Report.getPeriodById(defaultPeriod));
				
				// Both group totals are positive, so total is the net cash flow. Income of 500 and
				// expense of 320 give 180, shown in the income color with a leading "+".
				float total = group_income.totalAmount - group_expense.totalAmount ;
				float total_amount = group_income.totalAmount + group_expense.totalAmount;
				
				mViewHolder.mIncText.setText(getString(R.string.em_income)+":");
				mViewHolder.mExpText.setText(getString(R.string.em_expense)+":");

				mViewHolder.mIncTot.setText(mCurrency.formatAmount(group_income.totalAmount));
				mViewHolder.mExpTot.setText(mCurrency.formatAmount(group_expense.totalAmount));

				// Zero and negative results get no added sign and use the expense color.
				String sign = (total > 0) ? "+" : "";

				mViewHolder.mCashTot.setTextColor(getColor((total > 0) ? R.color.pie_income
						: R.color.pie_expense));
				mViewHolder.mCashTot.setText(sign + mCurrency.formatAmount(total));

				// When both totals are zero, buildPie is skipped and the existing slices are not
				// cleared.
				if (total_amount != 0) {

					ChartItem item_income = new ChartItem(getString(R.string.em_income),group_income.totalAmount, getColor(R.color.pie_income));
					ChartItem item_expense = new ChartItem(getString(R.string.em_expense),group_expense.totalAmount, getColor(R.color.pie_expense));
					
					List<ChartItem> list = new ArrayList<ChartItem>();
					list.add(item_income);
					list.add(item_expense);
					
					buildPie(list);
				}
				
				return null;
			}
		};
	}

	@Override
	public int getMenuId() {
		return R.menu.card_menu_with_settings;
	}
}
