package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.tools.currencyexchange.CsvReader;
import com.obbemex.tools.currencyexchange.CurrencyExchange;

import java.io.InputStreamReader;
import java.util.List;

public class DbAdapter {
	protected final Context mCtx;
	protected SQLiteDatabase mDb;
	
	/**
	 * Builds the transaction list query. Id arguments of 0 mean no account or no category filter,
	 * and empty strings mean no filter for status, type, keywords, tag and sort. None of the
	 * string arguments may be null, since each is tested with equals().
	 */
	public Cursor fetchAllTrans(long selectedAccountId, long beginDate,
			long endDate, long selectedCategoryId, String currency,
			String status, String orderColumn, String tranType, String keywords,
			boolean includeSubCategory, String tag) {
		String sql = null;
		String[] selectionArgs = null;
		// Each subselect maps a uuid reference on the row back to the local _id of the row it
		// points to, and returns it under a c-prefixed alias.
		sql = "SELECT a.*, b.name AS category_name, b.color, b.icon, "
				+ ifEmptyReturn("(select _id from tran where uuid = a.split_id)") + " as csplit_id, "
				+ ifEmptyReturn("(select _id from category where uuid = a.category_id)") + " as ccategory_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.account_id)") + " as caccount_id, "
				+ ifEmptyReturn("(select _id from account where uuid = a.transfer_account_id)")
				+ " as ctransfer_account_id, "
				+ ifEmptyReturn("(select _id from repeat where uuid = a.repeat_id)") + " as crepeat_id, ";

		// With no category filter, a split parent (split_id equal to its own uuid) shows the sum
		// of its non-deleted children. For example, children of -20 and -30 make the parent show
		// -50.
		if (selectedCategoryId == 0) {
			sql += " CASE WHEN a.split_id = a.uuid THEN "
					+ "(SELECT SUM(amount) FROM tran WHERE tran.deleted = 0 AND split_id = a.uuid)"
					+ " ELSE a.amount END AS amount ";
		} else {
			sql += " a.amount ";
		}

		sql += " FROM tran a, category b WHERE";
		sql += " b.deleted == '0' AND a.deleted == '0' AND";
		sql += " a.category_id = b.uuid AND a.tran_date >= " + beginDate;
		sql += " AND a.tran_date <= " + endDate;

		// Without a category filter, only split parents and unsplit rows are listed, so split
		// children are not counted a second time next to their parent total.
		if (selectedCategoryId == 0) {
			sql += " AND ("
					+ "a.split_id = a.uuid"
					+ " OR TRIM(a.split_id) = '' OR a.split_id IS NULL"
					+ ") ";
		}

		// A specific account is matched on its uuid. In the all-accounts case, the list is limited
		// to non-deleted accounts in the given currency.
		if (selectedAccountId != 0) {
			String accountUUID = getAccountUUID(selectedAccountId);
			sql += " AND a.account_id = '" + accountUUID + "'";
		} else { // all accounts selected
			sql += " AND a.account_id IN ("
					+ "SELECT uuid FROM account"
					+ " WHERE account.deleted = 0 AND "
					+ "currency = ?"
					+ ")";
			// This is the only ? placeholder, so selectionArgs stays null on the single-account
			// path.
			selectionArgs = new String[] { currency };
		}

		// With sub categories included, rows in a direct child of the selected category match as
		// well. Deeper descendants do not match.
		if (selectedCategoryId != 0) {
			// with sub categories included, child categories are matched by parent too
			String categoryUUID = getCategoryUUID(selectedCategoryId);
			if (includeSubCategory) {
				sql += " AND (" + "b.uuid = '" + categoryUUID + "'"
						+ " OR " + "b.parent_id = '" + categoryUUID
						+ "'" + ")";
			} else {
				sql += " AND " + "b.uuid = '" + categoryUUID + "' ";
			}
		}

		if (!status.equals("")) {
			sql += " AND a.status = '"
					+ status.replace("'", "''") + "' ";
		} else {
			// An empty status keeps only these four status codes, so rows with any other status
			// never appear.
			sql += " AND a.status IN ('C', 'U', 'V', 'R')";
		}
		
		// Only a value equal to the localized withdrawal label selects negative amounts. Any other
		// non-empty value selects zero and positive amounts.
		if (!tranType.equals("")) {
			if (tranType.equals(mCtx
					.getString(R.string.withdrawal))) {
				sql += " AND a.amount < 0 ";
			} else {
				sql += " AND a.amount >= 0 ";
			}
		}

		if (!keywords.equals("")) {
			// Single quotes are doubled to stay inside the SQL literal. A % or _ typed in keywords
			// still acts as a LIKE wildcard.
			sql += " AND (a.remarks LIKE '%" + keywords.replace("'", "''") + "%' OR a.title LIKE '%"
					+ keywords.replace("'", "''") + "%') ";
		}
		
		if (!tag.equals("")) {
			sql += " AND a.title = '"
					+ tag.replace("'", "''") + "' ";
		}
		
		if (!orderColumn.equals("")) {
			// The sort fragment must begin the ORDER BY clause itself. The trailing a._id keeps
			// rows with equal sort keys in a fixed order.
			sql += Common.getSortSql(orderColumn) + ", a._id ASC";
		} else {
			sql += " ORDER BY a.tran_date ASC, a._id ASC";
		}

		return mDb.rawQuery(sql, selectionArgs);

	}

	/**
	 * Copies date, status, remarks, photo and tag to every child of the split, and records the tag
	 * as belonging to the split category.
	 */
	public boolean updateSplitTran(long id, String tag, String desc,
			long date, String enterTran, String photoId) {
		ContentValues vals = new ContentValues();
		vals.put("tran_date", date);
		vals.put("status", enterTran);
		vals.put("remarks", desc);
		vals.put("photo_id", photoId);
		vals.put("title", tag);
		
		long split_cat_id = getCategoryIdByName(
				mCtx.getString(R.string.split_category_ellipsis));
		long existingTagCategoryId = getCategoryByTag(tag);

		String sql = "";
		// The tag row is inserted when the tag has no category yet. Nothing changes when it
		// already points at the split category. Otherwise it is repointed to the split category.
		if (existingTagCategoryId == 0) {
			sql = "insert";
		} else if (existingTagCategoryId == split_cat_id) {
			sql = "none";
		} else {
			sql = "update";
		}

		boolean result = true;

		mDb.beginTransaction();
		try {
			String category_tag_uuid = getCategoryUUID(split_cat_id); 
			String tran_uuid = getTranUUID(id);
			// update category with allocated tag
			if (sql == "insert") {
				tag = tag.replace("'", "''");
				mDb.execSQL("INSERT INTO category_tag"
						+ " (category_id, name"
						+ ", " + SyncObject.UUID + ", " + SyncObject.UPDATED + ") VALUES(" + "'"
						+ category_tag_uuid + "'" + ", " + "'" + tag + "'"
						+ ", " + "'" + Utils.uuid() + "'" + ", " + "'"
						+ System.currentTimeMillis() + "'" + ")");
			} else if (sql.equals("update")) {
				tag = tag.replace("'", "''");
				mDb.execSQL("UPDATE category_tag SET "
						+ "category_id = '" + category_tag_uuid + "'" + " , " + SyncObject.UPDATED + " = " + System.currentTimeMillis() + " WHERE name = " + "'"
						+ tag + "'");
			}

			addSyncContents(vals, false, false);

			// split tran
			String outward = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
			String inward = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
			
			// Transfer children are left out here and are updated below together with their paired
			// row. The return value reflects only this update, which must touch at least one row.
			result = mDb.update("tran", vals, "split_id='" + tran_uuid + "'" + " AND category_id NOT IN ('" + outward + "', '" + inward + "')",
					null) > 0;

			// the paired transfer rows keep their own title
			vals.remove("title");

			// xfer tran
			List<Long> splitTranIds = this.fetchSplitTransIds(id);
			// Each transfer child and its counterpart in the other account receive the same date,
			// status, remarks and photo.
			for (Long splitTranId : splitTranIds) {
				boolean isTransfer = this.isTransfer(splitTranId);
				if (isTransfer) {
					long xferTranId = this.getXferTranPairId(splitTranId);
					// A pair id of 0 or less means no counterpart was found, and the child is left
					// as it is.
					if (xferTranId > 0) {
						mDb.update("tran", vals, "_id IN (" + splitTranId + ", " + xferTranId
								+ ")", null);
					}
				}
			}

			// A SQLException skips this line, so every change made inside the transaction is
			// rolled back and false is returned.
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			result = false;
		} finally {
			mDb.endTransaction();
			// Widgets are refreshed whether or not the update succeeded.
			Common.updateWidgets(mCtx);
		}

		return result;
	}

	/**
	 * One shared helper per process. It holds the application context, so no Activity is kept
	 * alive by it.
	 */
	protected static class DatabaseHelper extends SQLiteOpenHelper {
		private static DatabaseHelper sInstance;	

		public static synchronized DatabaseHelper getInstance(Context context) {
			if (sInstance == null) {
				sInstance = new DatabaseHelper(context.getApplicationContext());
			}
			return sInstance;
		}

		DatabaseHelper(Context ctx) {
			// The database file is "data" at schema version 38. New upgrade steps such as
			// upgrade38 need this number raised before they run.
			super(ctx, "data", null, 38);
			this.mCtx = ctx;
		}

		protected Context mCtx;
		
		/**
		 * Rate rows stored under SIT and ZMK are moved to EUR and ZMW, and ECS rows are removed.
		 */
		private void fixIssue33(SQLiteDatabase db) {
			db.execSQL("UPDATE currency_rate set currency= 'EUR' WHERE  currency = 'SIT'");
			db.execSQL("UPDATE currency_rate set currency= 'ZMW' WHERE  currency = 'ZMK'");
			db.delete("currency_rate", "currency"
					+ "=?", new String[] { "ECS" });
		}
		
		/**
		 * ADD COLUMN fails if the column already exists, so this must run only once per database.
		 * Icons are matched by the category name in the current locale, so renamed categories keep
		 * a null icon.
		 */
		private void fixIssue34(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE category ADD COLUMN icon text");
			db.execSQL("ALTER TABLE account ADD COLUMN icon text");
			db.execSQL("ALTER TABLE account ADD COLUMN color text");
			db.execSQL("update category set icon = 'accommodation' where name = '" + mCtx.getString(R.string.accommodation) + "'");
			db.execSQL("update category set icon = 'entertainment' where name = '" + mCtx.getString(R.string.entertainment) + "'");
			db.execSQL("update category set icon = 'food' where name = '" + mCtx.getString(R.string.food) + "'");
			db.execSQL("update category set icon = 'household' where name = '" + mCtx.getString(R.string.household) + "'");
			db.execSQL("update category set icon = 'investment' where name = '" + mCtx.getString(R.string.investment) + "'");
			db.execSQL("update category set icon = 'shopping' where name = '" + mCtx.getString(R.string.shopping) + "'");
			db.execSQL("update category set icon = 'transportation' where name = '" + mCtx.getString(R.string.transportation) + "'");
			db.execSQL("update category set icon = 'vacation' where name = '" + mCtx.getString(R.string.vacation) + "'");
			db.execSQL("update category set icon = 'gift_given' where name = '" + mCtx.getString(R.string.gifts_given) + "'");
			db.execSQL("update category set icon = 'gift_received' where name = '" + mCtx.getString(R.string.gifts_received) + "'");
			db.execSQL("update category set icon = 'automobile' where name = '" + mCtx.getString(R.string.automobile) + "'");
			db.execSQL("update category set icon = 'income' where name = '" + mCtx.getString(R.string.em_income) + "'");
			db.execSQL("update category set icon = 'donation' where name = '" + mCtx.getString(R.string.donations) + "'");
			db.execSQL("update category set icon = 'credit_card' where name = '" + mCtx.getString(R.string.credit_cards) + "'");
			db.execSQL("update category set icon = 'tax' where name = '" + mCtx.getString(R.string.tax) + "'");
			db.execSQL("update category set icon = 'insurance' where name = '" + mCtx.getString(R.string.insurance) + "'");
			db.execSQL("update category set icon = 'groceries' where name = '" + mCtx.getString(R.string.groceries) + "'");
			db.execSQL("update category set icon = 'utilities' where name = '" + mCtx.getString(R.string.utilities) + "'");
			db.execSQL("update category set icon = 'medicare' where name = '" + mCtx.getString(R.string.medicare) + "'");
			db.execSQL("update category set icon = 'personal_care' where name = '" + mCtx.getString(R.string.personal_care) + "'");
			db.execSQL("update category set icon = 'self_improvement' where name = '" + mCtx.getString(R.string.self_improvement) + "'");
			db.execSQL("update category set icon = 'child_support' where name = '" + mCtx.getString(R.string.child_support) + "'");
			db.execSQL("update category set icon = 'pets' where name = '" + mCtx.getString(R.string.pets) + "'");
			db.execSQL("update category set icon = 'sports' where name = '" + mCtx.getString(R.string.sports_and_recreation) + "'");
		}
		
		/**
		 * Writes the same code and symbol into both currency and currency_symbol so the two tables
		 * stay in step. Values are embedded as literals, so none may contain a single quote.
		 */
		private void insertCurrency(SQLiteDatabase db, String code, String symbol, long placement, String is_default, 
			int decimal_places, String decimal_separator, String group_separator) {
			db.execSQL("INSERT INTO currency("
					+ "currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator"
					+ ")" + " VALUES(" + "'"
					+ code + "'" + ","
					+ "'" + symbol + "'" + "," + placement + "," + "'"
					+ is_default + "'" + ", " + decimal_places + "," + "'"
					+ decimal_separator + "'" + "," + "'"
					+ group_separator + "'"
					+ ")");
			
			db.execSQL("INSERT INTO currency_symbol("
					+ "currency_code, currency_symbol, is_default" 
					+ ")" + " VALUES(" + "'"
					+ code + "'" + ","
					+ "'" + symbol + "'" + "," + "'"
					+ is_default + "'" 
					+ ")");
		}
		
		private void updateCurrencySymbol(SQLiteDatabase db, String symbol, String code) {
			db.execSQL("update currency_symbol set currency_symbol = '" + symbol + "' where currency_code = '" + code + "'");
			db.execSQL("update currency set currency_symbol = '" + symbol + "' where currency_code = '" + code + "'");
		}
		
		private void upgrade38(SQLiteDatabase db) {
			db.execSQL("create table account_settings(_id integer primary key autoincrement, " +
					"account_id integer null, enabled integer default 0, show_balance integer default 1);");
			db.execSQL("ALTER TABLE account ADD COLUMN hidden integer default 0");
		}

		/**
		 * Adds the sync columns to every listed table, then creates and fills the exchange tables.
		 * Any failure, including a missing asset, is only printed. There is no transaction here,
		 * so statements that ran before the failure stay applied.
		 */
		protected void dbUpdate26(SQLiteDatabase db) {
			try {
				String[] tables = new String[]{ "tran", "account", "budget", "currency", "category", "category_tag",
						"category_color", "reminder", "repeat", "license", "passcode", "currency_symbol", "user_settings", "skin" };
				for (String tablename : tables) {
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.UUID + " text");
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.UPDATED + " integer default 0");
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.DELETED + " integer default 0");
					db.execSQL("ALTER TABLE " + tablename + " ADD COLUMN " + SyncObject.SYNC + " integer default 0");
					LOG("table " + tablename + " updated");
				}
				db.execSQL(SMasterDevices.DATABASE_CREATE_TABLE);
				db.execSQL(
						"create table currencyexchange (_id integer primary key autoincrement, currency_code text, currency_name text, currency_full_name text, country_code text, flag_id integer, favorite integer default 0, mode_time long) ");
				db.execSQL(
						"create table currency_rate (_id integer primary key autoincrement, currency text, rate float, update_time long) ");
				CsvReader csvReader = new CsvReader(
						new InputStreamReader(mCtx.getAssets().open("currency_codes.csv")), ',');
				csvReader.setEscapeMode(1);
				// This stays false until the header row has been skipped.
				boolean isFirst = false;
				while (csvReader.readRecord()) {
					// the first record is the header row
					if (!isFirst) {
						isFirst = true;
						continue;
					}
					// Column 1 holds the currency code, 2 the full name and 3 the country code.
					// Column 0 is not read. A record with fewer than four fields throws and ends
					// the import.
					String[] counrtyCode = csvReader.getValues();
					ContentValues initialValues = new ContentValues();
					initialValues.put("currency_code", counrtyCode[1]);
					initialValues.put("currency_name", counrtyCode[1]);
					initialValues.put("currency_full_name", counrtyCode[2]);
					initialValues.put("country_code", counrtyCode[3]);
					String code = counrtyCode[1];
					// These five codes start out as favorites.
					if (code.equals("CHF") || code.equals("EUR") || code.equals("GBP") || code.equals("JPY")
							|| code.equals("USD")) {
						initialValues.put("favorite", 1);
					}
					db.insert(CurrencyExchange.TABLE_NAME, null, initialValues);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * Update BOB symbol Bs. The correct symbol is "Bs".
		 */
		public void fixIssue30(SQLiteDatabase db) {
			db.execSQL("update currency_symbol set currency_symbol = 'Bs' where currency_code = 'BOB'");
			db.execSQL("update currency set currency_symbol = 'Bs' where currency_code = 'BOB'");
		}
		
		public void fixIssue31(SQLiteDatabase db) {
			db.execSQL("update currency_symbol set currency_symbol = '\u200e\u20b4\u200f' where currency_code = 'UAH'");
			db.execSQL("update currency set currency_symbol = '\u200e\u20b4\u200f' where currency_code = 'UAH'");
			
			// These are the same two inserts that insertCurrency performs, written out inline.
			db.execSQL("INSERT INTO currency("
					+ "currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator"
					+ ")" + " VALUES(" + "'"
					+ "BDT" + "'" + ","
					+ "'" + "Tk" + "'" + "," + "0" + "," + "'"
					+ "Y" + "'" + ", " + 2 + "," + "'"
					+ "." + "'" + "," + "'"
					+ "," + "'"
					+ ")");
			
			
			db.execSQL("INSERT INTO currency_symbol("
					+ "currency_code, currency_symbol, is_default" 
					+ ")" + " VALUES(" + "'"
					+ "BDT" + "'" + ","
					+ "'" + "Tk" + "'" + "," + "'"
					+ "Y" + "'" 
					+ ")");
			
			db.execSQL("INSERT INTO currency("
					+ "currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator"
					+ ")" + " VALUES(" + "'"
					+ "IRR" + "'" + ","
					+ "'" + "\u200e\ufdfc" + "'" + "," + "1" + "," + "'"
					+ "Y" + "'" + ", " + 2 + "," + "'"
					+ "." + "'" + "," + "'"
					+ "," + "'"
					+ ")");
			
			
			db.execSQL("INSERT INTO currency_symbol("
					+ "currency_code, currency_symbol, is_default" 
					+ ")" + " VALUES(" + "'"
					+ "IRR" + "'" + ","
					+ "'" + "\u200e\ufdfc" + "'" + "," + "'"
					+ "Y" + "'" 
					+ ")");
		}
		
		public void fixIssue32(SQLiteDatabase db) {
			insertCurrency(db, "MAD", "\u062f.\u0645.", 1, "Y", 2, ".", ",");
			insertCurrency(db, "DZD", "DA", 0, "Y", 2, ".", ",");
			insertCurrency(db, "TZS", "TSh", 0, "Y", 2, ".", ",");
			insertCurrency(db, "BHD", "BD", 0, "Y", 3, ".", ",");
			insertCurrency(db, "PGK", "K", 0, "Y", 2, ".", ",");
			insertCurrency(db, "TND", "DT", 0, "Y", 3, ".", ",");
			insertCurrency(db, "MGA", "Ar", 0, "Y", 2, ".", ",");
			insertCurrency(db, "AOA", "Kz", 0, "Y", 2, ".", ",");
			insertCurrency(db, "UGX", "USh", 0, "Y", 0, ".", ",");
			updateCurrencySymbol(db, "\u20b9", "INR");
		}
		
		public void fixIssue35(SQLiteDatabase db) {
			insertCurrency(db, "YER", "\ufdfc", 3, "Y", 2, ".", ",");
			insertCurrency(db, "MMK", "K", 0, "Y", 2, ".", ",");
			insertCurrency(db, "AFN", "\u060b", 3, "Y", 2, ".", ",");
			insertCurrency(db, "MKD", "\u0434\u0435\u043d", 0, "Y", 2, ".", ",");
			insertCurrency(db, "MVR", "Rf", 0, "Y", 2, ".", ",");
			insertCurrency(db, "AMD", "\u058f", 0, "Y", 2, ".", ",");
		}
		
		/**
		 * Links inward transfers that have no transfer_account_id to an outward transfer on the
		 * same date with the negated amount. Each side then gets the other's account, and the
		 * method returns the number of pairs linked. For example, +100 in account A and -100 in
		 * account B on the same date: the inward row gets B and the outward row gets A.
		 */
		public int fixTransfer(SQLiteDatabase db) {
			String xferInAccountId = "";
			String xferTranId = "";
			
			Cursor c = db.rawQuery("SELECT uuid FROM category where name = " + "'"
					+ mCtx.getString(R.string.transfer_inward) + "'", null);
			
			// If either transfer category is not found, its uuid stays "" and the queries below
			// match category_id = ''.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				xferInAccountId = c.getString(c.getColumnIndex("uuid"));
				c.close();
			}
			
			c = db.rawQuery("SELECT uuid FROM category where name = " + "'"
					+ mCtx.getString(R.string.transfer_outward) + "'", null);
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				xferTranId = c.getString(c.getColumnIndex("uuid"));
				c.close();
			}
			
			c = db.query("tran", null, "category_id = '" + xferInAccountId + "' AND " + DBTools.isEmpty("transfer_account_id") + " AND status IN ('C', 'V', 'U', 'R')", null, null, null, null);
			
			int countUpdate = 0;
			
			if (c != null) {
				c.moveToFirst();
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs and the transaction commits with no changes.
				db.beginTransaction();
				
				while (!c.isAfterLast()) {
					String account_id = c.getString(c.getColumnIndex("account_id"));
					long date = c.getLong(c.getColumnIndex("tran_date"));
					float amount = c.getFloat(c.getColumnIndex("amount"));
					String category_id = c.getString(c.getColumnIndex("category_id"));
					String _id = c.getString(c.getColumnIndex("_id"));
					
					LOG("account_id : " + account_id);
					LOG("tran_date : " + date);
					LOG("amount : " + amount);
					LOG("category_id : " + category_id);
					LOG("_id : " + _id);
					
					// look for the outward transfer with the same date and opposite amount
					Cursor tmp = db.query("tran", null, "category_id = '" + xferTranId + "' AND tran_date = " + date + " AND amount"
							+ " = " + (amount * -1) + " AND status IN ('C', 'V', 'U', 'R')", null, null, null, null);
					
					if (tmp != null) {
						// Only the first matching outward row is used. Nothing marks it as taken,
						// so two inward rows with the same date and amount link to the same
						// outward row.
						tmp.moveToFirst();
						if (!tmp.isAfterLast()) {
							LOG("OPPOSITE TRANSFER FOUND");
							String account_id_t = tmp.getString(tmp.getColumnIndex("account_id"));
							String tran_id_t = tmp.getString(tmp.getColumnIndex("_id"));
							
							LOG("OPPOSITE TRANSFER ACCOUNT: " + account_id_t);
							LOG("OPPOSITE TRAN ID : " + tran_id_t);
							
							ContentValues vals = new ContentValues();

							vals.put("transfer_account_id", account_id);
							vals.put(SyncObject.UPDATED, System.currentTimeMillis());
							db.update("tran", vals, "_id = " + tran_id_t, null);
							
							// vals is reused, so the UPDATED stamp carries over and only
							// transfer_account_id changes for the inward row.
							vals.put("transfer_account_id", account_id_t);
							db.update("tran", vals, "_id = " + _id, null);
							
							countUpdate++;
						}
						
						tmp.close();
					}
						
					c.moveToNext();
				}
				
				c.close();
				
				LOG("UPDATE  COUNT: " + countUpdate);
				
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			
			return countUpdate;
		}
	}
}
