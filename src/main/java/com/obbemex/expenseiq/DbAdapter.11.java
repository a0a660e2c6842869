package com.obbemex.expenseiq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.Nullable;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DbAdapter {

	protected final Context mCtx;

	protected SQLiteDatabase mDb;

	/**
	 * Sums cashflow amounts into one bucket per calendar month from the month of l to the month of
	 * l1. Rows must come back in ascending tran_date order, because the bucket index only moves
	 * forward.
	 */
	public float[] getMonthlyCashflowInFloat(List<String> list, long l,
			long l1, long l2, String s) {
		Calendar calendar;
		Calendar calendar1;

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(l);
		calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(l1);
		int years = calendar1.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
		// Bucket count counts both end months. For example, Nov 2023 to Feb 2024 gives 1 + 12 + 1
		// - 10 = 4 buckets. The end is assumed not to be before the start.
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ calendar1.get(Calendar.MONTH)
				- calendar.get(Calendar.MONTH);

		float afloat[] = new float[i];

		for (int j = 0; j < i; j++) {
			afloat[j] = 0.0F;
		}

		// first day of the month after the start date
		Calendar calendar2 = Calendar.getInstance();
		// Boundary of the current bucket. Any row dated on or after it belongs to a later month.
		long l3 = Common.getStartOfDay(l);
		calendar2.setTimeInMillis(l3);
		calendar2.set(Calendar.DATE, 1);
		calendar2.add(Calendar.MONTH, 1);


		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		Date date = calendar2.getTime();
		String strDateNew = dateFormat.format(date);
		Log.d("DbAdapter", "getMonthlyCashflowInFloat: Date: " + strDateNew);

		Cursor cursor = fetchAllCashflow(list, l, l1, l2, s);

		int k = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long l4;
				int ll;

				// The loop runs at most getCount() times, but the isLast() break ends it after the
				// final row.
				for (l4 = 0L, ll = k; l4 < (long) cursor.getCount(); l4++) {

					k = ll;

					// advance to the month bucket of this transaction's date
					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= calendar2
							.getTimeInMillis()) {
						k++;
						calendar2.add(Calendar.MONTH, 1);
					}

					afloat[k] += cursor.getFloat(cursor
							.getColumnIndex("amount"));

					ll = k;

					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return afloat;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, over l1..l2, with amounts subtracted. A
	 * negative stored amount therefore adds to the bucket's total.
	 */
	public double[] getMonthlyExpenses(long l, long l1, long l2, long l3,
			String s) {
		Calendar calendar;
		Calendar calendar1;
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(l1);
		calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(l2);
		int years = calendar1.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ calendar1.get(Calendar.MONTH)
				- calendar.get(Calendar.MONTH);

		double ad[] = new double[i];

		for (int j = 0; j < i; j++) {
			ad[j] = 0.0D;
		}

		Calendar calendar2 = Calendar.getInstance();
		long l4 = Common.getStartOfDay(l1);
		calendar2.setTimeInMillis(l4);
		calendar2.set(Calendar.DATE, 1);
		calendar2.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllExpenses(l, l1, l2, l3, s);

		int ii = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				for (long l5 = 0L; l5 < (long) cursor.getCount(); l5++) {
					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= calendar2
							.getTimeInMillis()) {
						ii++;
						calendar2.add(Calendar.MONTH, 1);
					}

					ad[ii] = ad[ii]
							- cursor.getDouble(cursor
									.getColumnIndex("amount"));

					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return ad;
	}

	/**
	 * Negated sum of every row fetchAllExpenses returns. Returns 0 when there are no rows.
	 */
	public float getMonthlyExpensesAmount(long l, long l1, long l2, long l3,
			String s) {
		Cursor cursor = fetchAllExpenses(l, l1, l2, l3, s);

		float f = 0.0F;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					f -= cursor
							.getFloat(cursor
									.getColumnIndex("amount"));
				}

			}
			cursor.close();
		}

		return f;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, with amounts subtracted instead of added.
	 */
	public float[] getMonthlyExpensesInFloat(List<String> list, long l,
			long l1, long l2, String s) {
		Calendar calendar;
		Calendar calendar1;

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(l);
		calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(l1);
		int years = calendar1.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ calendar1.get(Calendar.MONTH)
				- calendar.get(Calendar.MONTH);

		float afloat[] = new float[i];

		for (int j = 0; j < i; j++) {
			afloat[j] = 0.0F;
		}

		Calendar calendar2 = Calendar.getInstance();
		long l3 = Common.getStartOfDay(l);
		calendar2.setTimeInMillis(l3);
		calendar2.set(Calendar.DATE, 1);
		calendar2.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllExpensesByTranType(list, l, l1, l2, s);

		int k = 0;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long l4;
				int ll;
				for (l4 = 0L, ll = k; l4 < (long) cursor.getCount(); l4++) {

					k = ll;

					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= calendar2
							.getTimeInMillis()) {
						k++;
						calendar2.add(Calendar.MONTH, 1);
					}


					afloat[k] -= cursor.getFloat(cursor
							.getColumnIndex("amount"));

					ll = k;

					if (cursor.isLast()) {
						break;
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return afloat;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, over l1..l2, in double precision.
	 */
	public double[] getMonthlyIncome(long l, long l1, long l2, long l3,
			String s) {
		Calendar calendar;
		Calendar calendar1;

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(l1);
		calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(l2);
		int years = calendar1.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ calendar1.get(Calendar.MONTH)
				- calendar.get(Calendar.MONTH);

		double ad[] = new double[i];

		for (int j = 0; j < i; j++) {
			ad[j] = 0.0D;
		}

		Calendar calendar2 = Calendar.getInstance();
		long l4 = Common.getStartOfDay(l1);
		calendar2.setTimeInMillis(l4);
		calendar2.set(Calendar.DATE, 1);
		calendar2.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllIncome(l, l1, l2, l3, s);

		int ii = 0;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				long l5;
				int jj;
				for (l5 = 0L, jj = ii; l5 < (long) cursor.getCount(); l5++) {

					ii = jj;

					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= calendar2
							.getTimeInMillis()) {
						ii++;
						calendar2.add(Calendar.MONTH, 1);
					}

					ad[ii] += cursor.getDouble(cursor
							.getColumnIndex("amount"));

					jj = ii;

					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return ad;
	}

	/**
	 * Same bucketing as getMonthlyCashflowInFloat, restricted to the rows fetchAllIncomeByTranType
	 * returns.
	 */
	public float[] getMonthlyIncomeInFloat(List<String> list, long l, long l1,
										   long l2, String s) {
		Calendar calendar;
		Calendar calendar1;

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(l);
		calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(l1);
		int years = calendar1.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
		int i = 1 + (years > 0 ? 12 * years : 0)
				+ calendar1.get(Calendar.MONTH)
				- calendar.get(Calendar.MONTH);

		float afloat[] = new float[i];

		for (int j = 0; j < i; j++) {
			afloat[j] = 0.0F;
		}

		Calendar calendar2 = Calendar.getInstance();
		long l3 = Common.getStartOfDay(l);
		calendar2.setTimeInMillis(l3);
		calendar2.set(Calendar.DATE, 1);
		calendar2.add(Calendar.MONTH, 1);

		Cursor cursor = fetchAllIncomeByTranType(list, l, l1, l2, s);

		int k = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long l4;
				int ll;

				for (l4 = 0L, ll = k; l4 < (long) cursor.getCount(); l4++) {

					k = ll;

					while (cursor.getLong(cursor
							.getColumnIndex("tran_date")) >= calendar2
							.getTimeInMillis()) {
						k++;
						calendar2.add(Calendar.MONTH, 1);
					}

					afloat[k] += cursor.getFloat(cursor
							.getColumnIndex("amount"));

					ll = k;

					if (cursor.isLast()) {
						break;
					}

					cursor.moveToNext();
				}
			}

			cursor.close();
		}

		return afloat;
	}

	/**
	 * Integer.toHexString gives no leading zeros and no '#'.
	 */
	public String getNewCategoryColor() {
		int i = Common.getRandomColor();
		return Integer.toHexString(i);
	}

	/**
	 * Finds another live transaction whose split_id equals the uuid of transaction l. The row
	 * itself is excluded. Returns 0 when no partner exists, and only the first match otherwise.
	 */
	public long getNextSplitId(long l) {
		String s = getTranUUID(l);
		String s1 = "SELECT _id FROM tran"
				+ " WHERE deleted = 0" + " AND "
				+ "split_id = ?" + " AND "
				+ "_id <> " + l;
		Cursor cursor = mDb.rawQuery(s1, new String[] { s });

		long l1 = 0L;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				l1 = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}


		return l1;
	}
	/**
	 * Returns {over budget, near limit} for the current month. Each budget row counts in at most
	 * one of the two.
	 */
	public int[] getNumOverBudget() {
		Cursor cursor = fetchBudgetV2(0L, 0L, null);
		long start = Common.getCurrentMonthStart();
		long end = Common.getCurrentMonthEnd();
		long today = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		int totalDays = cal.getActualMaximum(Calendar.DATE);
		int currentDay = cal.get(Calendar.DATE);
		int numOverbBudget = 0;
		int numNearLimitBudget = 0;
		if (cursor != null)
		{
			if (cursor.getCount() > 0) {
				cursor.moveToFirst(); // move to the first item
				for ( ;
					  !cursor.isAfterLast();
					  cursor.moveToNext() )
				{
					double amount =
							cursor.getDouble( cursor
									.getColumnIndex( "amount" ) );
					long accountId =
							cursor.getLong( cursor
									.getColumnIndex( "caccount_id" ) );
					long categoryId =
							cursor.getLong( cursor
									.getColumnIndex( "ccategory_id" ) );

					String currencyCode;
					// A budget tied to an account uses that account's currency. Otherwise it uses
					// the currency stored on the budget row.
					if ( accountId != 0 )
					{
						String currency = getCurrencyByAccountId(accountId);
						currencyCode = fetchCurrencyObj(currency).getCurrencyCode();
					} else
					{
						String currency = cursor.getString(cursor
								.getColumnIndex("currency"));
						currencyCode = fetchCurrencyObj(currency).getCurrencyCode();
					}
					double totalExpense = getTotalExpense( accountId, categoryId, start, end,
							currencyCode );

					// share of the month elapsed so far
					double currBudget = 1;
					if (end > today) {
						// Fraction of the month elapsed. Day 15 of a 30-day month gives 0.5, so a
						// budget more than half spent counts as near its limit. Once the month has
						// ended the fraction stays 1.
						currBudget = (today >= start) ?
								((double) currentDay / (double) totalDays) :
								(currBudget / (double) totalDays);
					}

					// Expense totals may be negative. The magnitude is compared against the
					// positive budget amount.
					if (totalExpense < 0 ) {
						totalExpense = totalExpense * -1;
					}

					if (totalExpense > amount) {
						numOverbBudget++;
					} else if ( (totalExpense / amount) > currBudget ) {
						numNearLimitBudget++;
					}
				}
				cursor.close();
			}
		}
		return new int[] { numOverbBudget, numNearLimitBudget };
	}

	public int getNumOverdueBills() {
		Cursor cursor = fetchOverdueBills();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	public int getNumPaidBills() {
		Cursor cursor = fetchPaidReminders();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	public int getNumPendingBills() {
		Cursor cursor = fetchPendingReminders();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	public int getOnGoingProjectCount()
	{
		// count(*) always yields one row, so moveToFirst needs no count check.
		Cursor cursor = mDb.rawQuery( "SELECT count(*) as total FROM project where activated = 1 and deleted = 0", null );

		int i = 0;

		if ( cursor != null )
		{
			try
			{
				cursor.moveToFirst();
				i = cursor.getInt( cursor.getColumnIndex( "total" ) );
			} finally
			{
				cursor.close();
			}
		}

		return i;
	}

	/**
	 * Icons of every live account except l, sorted by name. Returns an empty list when there are
	 * none.
	 */
	public List<IconEntry> getOtherAccountIconNameList(long l) {
		String s = "SELECT name, icon, color"
				+ " FROM account WHERE account."
				+ "deleted = 0" + " AND _id <> " + l +
				" ORDER BY name ASC";

		Cursor cursor = mDb.rawQuery(s, null);
		List<IconEntry> list = new ArrayList<>();
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					IconEntry iconEntry = new IconEntry(
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("icon")),
							cursor.getString(cursor.getColumnIndex("color"))
					);

					list.add(iconEntry);

					while (!cursor.isLast()) {
						cursor.moveToNext();
						iconEntry = new IconEntry(
								cursor.getString(cursor.getColumnIndex("name")),
								cursor.getString(cursor.getColumnIndex("icon")),
								cursor.getString(cursor.getColumnIndex("color"))
						);

						list.add(iconEntry);
					}
				}
			}
			finally {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Names of every live account except l, sorted by name. Returns an empty array rather than
	 * null.
	 */
	public String[] getOtherAccountNameList(long l) {
		String s = "SELECT name FROM account"
				+ " WHERE account.deleted"
				+ " = 0" + " AND _id <> " + l +
				" ORDER BY name ASC";
		Cursor cursor = mDb.rawQuery(s, null);

		ArrayList<String> arraylist = new ArrayList<String>();
		String as[];

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				arraylist.add(cursor.getString(cursor
						.getColumnIndex("name")));
				while (!cursor.isLast()) {
					cursor.moveToNext();
					arraylist.add(cursor.getString(cursor
							.getColumnIndex("name")));
				}

				int i = arraylist.size();
				as = new String[i];
				for (int j = 0; j < i; j++) {
					as[j] = arraylist.get(j);
				}

				cursor.close();
				return as;
			}

			cursor.close();
		}

		return new String[0];
	}

	/**
	 * Like getOtherAccountNameList, limited to accounts in currency s.
	 */
	public String[] getOtherAccountNameListByCurrency(long l, String s) {
		String s1 = "SELECT name FROM account"
				+ " WHERE account.deleted"
				+ " = 0" + " AND _id <> " + l + " AND "
				+ "currency = ? ORDER BY "
				+ "name ASC";

		Cursor cursor = mDb.rawQuery(s1, new String[] { s });
		ArrayList<String> arraylist = new ArrayList<String>();
		String as[] = new String[0];

		if (cursor != null) {
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				arraylist.add(cursor.getString(cursor
						.getColumnIndex("name")));

				while (!cursor.isLast()) {
					cursor.moveToNext();
					arraylist.add(cursor.getString(cursor
							.getColumnIndex("name")));
				}

				int i = arraylist.size();
				as = new String[i];
				for (int j = 0; j < i; j++) {
					as[j] = arraylist.get(j);
				}
			}

			cursor.close();
		}

		return as;
	}
	/**
	 * Lists top-level categories, meaning those whose parent_id is null or blank, as parent
	 * choices. Passing 0 means no category is being edited. Any other id is left out, so a
	 * category cannot pick itself as parent.
	 */
	public String[] getParentCategorySpinnerList(long l) {
		String s = "";

		if (l != 0)
			s = "SELECT parent_id, "
					+ "name FROM category WHERE "
					+ "category.deleted = 0"
					+ " AND (TRIM(parent_id"
					+ ") = '' OR parent_id IS NULL) "
					+ " AND  _id <> " + l;
		else
			s = "SELECT parent_id, "
					+ "name FROM category WHERE "
					+ "category.deleted = 0"
					+ " AND (TRIM(parent_id"
					+ ") = '' OR parent_id IS NULL) ";

		// Single quotes are doubled so the localized names stay valid SQL string literals. The
		// reserved names are left out here so that "others" appears only once.
		s += " AND name NOT IN ('" + mCtx.getString(R.string.others).replace("'", "''")
				+ "','" + mCtx.getString(R.string.transfer_inward).replace("'", "''")
				+ "','" + mCtx.getString(R.string.transfer_outward).replace("'", "''") + "')";
		s += " ORDER BY name ASC";

		Cursor cursor = mDb.rawQuery(s, null);
		ArrayList<String> arraylist = new ArrayList<String>();
		String as[] ;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				arraylist.add(cursor.getString(cursor
						.getColumnIndex("name")));
				while (!cursor.isLast()) {
					cursor.moveToNext();
					arraylist.add(cursor.getString(cursor
							.getColumnIndex("name")));
				}
			}

			cursor.close();
		}

		// one extra slot for the "others" entry at the end
		int i = arraylist.size()+1;
		as = new String[i];

		for (int j = 0; j < i-1; j++) {
			as[j] = arraylist.get(j);
		}

		as[i-1] = mCtx.getString(R.string.others);
		return as;
	}

	/**
	 * Returns "" when the transaction is missing or deleted.
	 */
	public String getPayeeByTranId(long l) {
		String s = "SELECT title FROM "
				+ "tran WHERE deleted"
				+ " = 0" + " AND _id = " + l;

		Cursor cursor = mDb.rawQuery(s, null);
		String s1 = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				s1 = cursor.getString(cursor
						.getColumnIndex("title"));
			}

			cursor.close();
		}


		return s1;
	}

	/**
	 * Returns 0 when no live tag has exactly this name. The quote doubling keeps names containing
	 * apostrophes matchable.
	 */
	public long getPayeeIdByName(String s) {
		String s1 = "SELECT _id FROM "
				+ "category_tag WHERE category_tag."
				+ "deleted = 0" + " and name"
				+ " = '" + s.replace("'", "''") + "'";

		Cursor cursor = mDb.rawQuery(s1, null);
		long l = 0L;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				l = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}

		return l;
	}

	/**
	 * The list's toString "[1, 2]" is rewritten to "(1, 2)" for the IN clause. The ids are
	 * inserted as they stand.
	 */
	public Long[] getPossibleTransferTransList(ArrayList<String> arraylist) {
		String s = arraylist.toString().replace("[", "(");
		s = s.replace("]", ")");
		String s1 = "SELECT _id FROM tran"
				+ " WHERE deleted = 0" + " AND ("
				+ "transfer_account_id"
				+ " is not null AND trim("
				+ "transfer_account_id) <> '')"
				+ " AND _id IN " + s;
		// Keeps only the given ids that are live transfers, meaning transfer_account_id is
		// non-blank.
		Cursor cursor = mDb.rawQuery(s1, null);
		Long[] along = new Long[0];
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				ArrayList<Long> arraylist1 = new ArrayList<Long>();
				cursor.moveToFirst();

				arraylist1.add(cursor.getLong(cursor
						.getColumnIndex("_id")));

				while (!cursor.isLast()) {
					cursor.moveToNext();
					arraylist1.add(cursor.getLong(cursor
							.getColumnIndex("_id")));

				}

				int i = arraylist1.size();
				Long along1[] = new Long[i];
				for (int j = 0; j < i; j++) {
					along1[j] = arraylist1.get(j);
				}
				cursor.close();
				return along1;
			}

			cursor.close();
		}


		return along;
	}

	/**
	 * Posted balance up to the end of day l. Only statuses C and R are counted.
	 */
	public double getPostedBalance(List<String> list, long l, String s) {
		String s1 = "SELECT ROUND(SUM("
				+ "amount"
				+ "),2) AS total FROM "
				+ "tran"
				+ " WHERE "
				+ (new StringBuilder("status IN ('C', 'R') AND tran_date <= ")).append(Common.getEndOfDay(l)).toString();

		String[] args = null;
		// A non-empty list limits the sum to those accounts. An empty list means all live accounts
		// in currency s that are not excluded from totals.
		if (list.size() > 0) {
			s1 = s1 + " AND account_id in (" + accountIdsToAccountUUIDS(list) + ")";
		} else{
			args = new String[] { s };
			s1 = s1 + " AND account_id "
					+ "IN (SELECT uuid FROM account WHERE "
					+ "exclude_from_total"
					+ " = 'No'"
					+ " AND "
					+ "currency"
					+ " = ?"
					+ " AND "
					+ "deleted"
					+ " = 0)";
		}

		s1 = s1 + " AND deleted = 0";

		Cursor cursor = mDb.rawQuery(s1, args);
		double d = 0.0D;
		if (cursor != null) {
			cursor.moveToFirst();
			// SUM over no rows is NULL, which getDouble reads as 0.
			d = cursor.getDouble(cursor.getColumnIndex("total"));
			cursor.close();
		}

		// The opening balance of the same accounts is added on top of the posted movements.
		d += getStartBalance(list, s);


		return d;
	}

	public int getProjectCount()
	{
		Cursor cursor = mDb.rawQuery( "SELECT count(*) as total FROM project where deleted = 0", null );

		int i = 0;

		if ( cursor != null )
		{
			try
			{
				cursor.moveToFirst();
				i = cursor.getInt( cursor.getColumnIndex( "total" ) );
			} finally
			{
				cursor.close();
			}
		}

		return i;
	}

	/**
	 * Any failure while loading, including an empty cursor, yields null instead of throwing.
	 */
	@Nullable
	public ProjectEntry getProjectEntry( long projectId)
	{
		ProjectEntry projectEntry = null;

		Cursor cursor = fetchProject( projectId );

		try
		{
			cursor.moveToFirst();
			projectEntry = new ProjectEntry();
			projectEntry.load( cursor );
		} catch ( Exception e )
		{
			return null;
		} finally
		{
			if ( cursor != null )
				cursor.close();
		}

		return projectEntry;
	}

	/**
	 * Matches deleted projects too. Returns 0 when there is no match.
	 */
	public long getProjectIdByName(String s) {
		String s1 = "SELECT _id FROM project"
				+ " WHERE name = '"
				+ s.replace("'", "''") + "'";

		Cursor cursor = mDb.rawQuery(s1, null);
		long l = 0L;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				l = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return l;
	}

	public String getProjectUUID(long l) {
		return getUUID("project", l);
	}

	/**
	 * Fifteen choices. Index 0 turns notification off, and index n means n days before due.
	 */
	@SuppressLint("StringFormatInvalid")
	public String[] getReminderDaysList() {
		String as[] = new String[15];
		for (int i = 0; i < 15; i++) {
			if (i == 0){
				as[i] = mCtx.getString(R.string.do_not_send_notification);
			} else if (Locale.getDefault().getLanguage().equals("ja")
					|| Locale.getDefault().getLanguage().equals("ja_JP")) {
				as[i] = mCtx.getString(R.string.days_before_due, "" + i);
			} else {
				as[i] = i + " " + mCtx.getString(R.string.days_before_due);
			}
		}
		return as;
	}

	public long getRepeatID(String s) {
		return getID("repeat", s);
	}

}
