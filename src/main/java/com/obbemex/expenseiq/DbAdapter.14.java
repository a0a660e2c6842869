package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.DBTools;
import com.obbemex.expenseiq.models.AccountSetting;
import com.obbemex.expenseiq.models.ArcAccount;
import com.obbemex.expenseiq.models.SyncObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Database helper for transactions, reminders, projects, account settings and sync objects. Every
 * method works on mDb, which must already be open.
 */
public class DbAdapter {

	/**
	 * Open database handle shared by every method. Transactions begin and end on it.
	 */
	protected SQLiteDatabase mDb;
	/**
	 * Used for localized strings and for refreshing widgets after writes.
	 */
	protected final Context mCtx;
	
	/**
	 * Checks whether any favourite transactions are available for the given account and category.
	 * The favourite transactions are always looked up with type 4; tranType is not used.
	 * @param accountId
	 * 			Account ID
	 * @param categoryId
	 * 			Category ID
	 * @return
	 * 			Returns a boolean indicating that the favourite transaction is available or not
	 */
	public boolean isFavouriteTransactionsAvailable(int tranType, long accountId, long categoryId) {
		Cursor cur = null;
		int count = 0;
		try {
			// Whatever tranType is passed, the lookup always uses 4.
			cur = getFavouriteTransactionsCursor(4, accountId, categoryId);
			if (cur != null) {
				cur.moveToFirst();
				count = cur.getCount();
			}
		} finally {
			if (cur != null)
				cur.close();
		}

		// True as soon as at least one matching row exists.
		return count > 0 ? true : false;
	}
	
	/**
	 * Verifies whether a not deleted project with the given name (case-insensitive) exists
	 * @param name
	 * 		Name of the project who needs to be verified for duplicate entry
	 * @param id
	 * 		Excluding project ID
	 * 
	 * @return
	 * 		Boolean. True if the given project name is already existing
	 */
	public boolean isProjectNameExists(String name, long id) {
		// Doubles single quotes so the name can sit inside the quoted literal below, and
		// lowercases it to match LOWER(name). For example, "Bob's" becomes "bob''s".
		String tName = name.replace("'", "''").toLowerCase();
		StringBuilder SQL = new StringBuilder();
		SQL.append("SELECT _id FROM project WHERE ");
		SQL.append("LOWER(name) ='"+tName+"' AND ");
		// Rows marked deleted are ignored. The project being edited is excluded by its own id. An
		// id matching no row, such as 0 for a new project, excludes nothing.
		SQL.append(SyncObject.DELETED + "= 0 AND _id NOT IN ('"+id+"')");
		
		Cursor cur = mDb.rawQuery(SQL.toString(), null);
		boolean isExists = false;
		
		try {
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				isExists = true;
			}	
		} finally {
			if (cur != null)
				cur.close();
		}

		return isExists;
	}

	/**
	 * @param tranId
	 * 		Transaction Id who needs to be checked whether it is a split transaction or not
	 * 
	 * @return
	 * 		Boolean indicating whether the transaction with the given id is a split transaction or not
	 */
	public boolean isSplit(long tranId) {
		boolean status = false;
		Cursor cur = mDb.rawQuery("select 1 from tran where _id = "
				+ tranId +" AND " + DBTools.isNotEmpty("split_id"), null);
		if (cur != null) {
			if (cur.getCount() > 0)
				status = true;
			cur.close();
		}
		return status;
	}
	
	/**
	 * @param tranId
	 * 		The id of the transaction who needs to be verified to check whether
	 * 		the transaction is there or deleted
	 * @return
	 * 		Boolean indicating whether the transaction is exists or not
	 */
	public boolean isTransactionExists(long tranId) {
		boolean status = false;
		Cursor cur = mDb.rawQuery("select 1 from tran where _id = "
								+ tranId + " AND deleted = 0", null);
		if (cur != null) {
			try {
				if (cur.getCount() > 0)
					status = true;
			} finally {
				cur.close();
			}
		}
		return status;
	}
	
	/**
	 * Tells whether the transaction with this id has a transfer account. Deleted rows are not
	 * excluded.
	 */
	public boolean isTransfer(long tranId) {
		boolean status = false;
		Cursor cur = mDb.rawQuery("select 1 from tran where _id = "
				+ tranId +" AND " + DBTools.isNotEmpty("transfer_account_id"), null);
		if (cur != null) {
			if (cur.getCount() > 0)
				status = true;
			cur.close();
		}
		return status;
	}
	
	/**
	 * Gets the entire list of account settings stored in this database
	 * @return
	 * 		List of all account settings
	 */
	public List<AccountSetting> listAccountSettings() {
		// No filter and no ordering, so every row is returned in the database's own order.
		Cursor cur = mDb.query("account_settings", null, null, null, null, null, null);
		List<AccountSetting> accList = new ArrayList<AccountSetting>();
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						AccountSetting settings = toAccountSetting(cur);
						accList.add(settings);
						cur.moveToNext();
					}
				}
			} 
		} finally {
			cur.close();
		}
		
		// Empty when the table has no rows.
		return accList;
	}
	
	/**
	 * Marks the bill of the given reminder as paid. When an account is given, a new transaction
	 * (or a transfer) is added to that account
	 * @param reminderId
	 * 			The reminder id of the bill
	 * @param date
	 * 			The transaction and payment date
	 * @return
	 * 			Boolean indicating whether the bill was marked as paid or not
	 */
	public boolean markBillPaid(long reminderId, long date, long accountId, double amount, String remarks) {
		boolean isSuccess = false;
		
		ContentValues values = new ContentValues();
		values.put("tran_date", date);
		values.put("amount", amount);
		values.put("remarks", remarks); // Remarks
		
		long tranId = getTranIdByReminderId(reminderId); // Transaction linked to the reminder
		// All steps up to the reminder update share one database transaction. Only an SQLException
		// is caught; any other exception still reaches endTransaction without
		// setTransactionSuccessful, so every write made here is rolled back.
		mDb.beginTransaction();
		try {
			// An accountId of 0 means no account was picked: only the linked transaction gets the
			// new date, amount and remarks, and no new row is added.
			if (accountId == 0) {
				addSyncContents(values, false, false);
				mDb.update("tran", values, "uuid= ( SELECT tran_id FROM reminder WHERE reminder.deleted = 0 AND _id = " 
									+ reminderId + ")", null);
			} else {
				// The same values are used for the update below and, in the non-transfer branch,
				// for the insert, so the new row inherits this account, date and remarks.
				values.put("account_id", getAccountUUID(accountId));
				mDb.update("tran", values, "uuid= ( SELECT tran_id FROM reminder WHERE reminder.deleted = 0 AND _id = " 
						+ reminderId + ")", null);
				// Read only after the update, so the fetched transaction already carries the new
				// account, date, amount and remarks.
				Tran tran = fetchTranObj(tranId);
				if (tran.getCategory().equals(mCtx.getString(R.string.transfer_outward))) {
					double tranAmount = tran.getAmount();
					// Outward transfers keep a signed amount. The new transfer is created with its
					// absolute value, for example -50.0 becomes 50.0.
					if(tranAmount < 0)
						tranAmount = tranAmount * -1;
					createTransferTranWithoutTran(accountId, tran.getTransferAccountId(), tran.getPayee(),
							tranAmount, tran.getRemarks(), tran.getCategoryId(), date, "U",
							0, 0, 0, tran.getPhotoId(), 0, 0, 0);	
				} else {
					values.put("category_id", getCategoryUUID(tran.getCategoryId()));
					values.put("title", tran.getPayee());
					values.put("amount", tran.getAmount());
					values.put("tran_date", date);
					values.put("remarks", remarks);
					values.put("status", "U");
					// Cleared so the added transaction has no repeat link.
					values.putNull("repeat_id");
					values.put("photo_id", tran.getPhotoId());
					
					// The flags differ from the update path above (false, false), because this is
					// a new row rather than a change to an existing one.
					addSyncContents(values, true, false);
					mDb.insert("tran", null, values);
				}
			}
			
			// This runs in both branches, so the reminder is marked Paid with the payment date
			// whether or not a transaction was added. The updated column gets the current time in
			// milliseconds.
			mDb.execSQL("update reminder SET status = 'Paid' , "
					+ " payment_date = " + date + " , " + SyncObject.UPDATED
					+ " ='" + System.currentTimeMillis() + "'  WHERE _id = " + reminderId);
			mDb.setTransactionSuccessful();
			isSuccess = true;
		} catch (SQLException e) {
			isSuccess = false;
		} finally {
			// Ends the transaction on every path. Without setTransactionSuccessful the whole unit
			// is rolled back, and the widgets are refreshed even then.
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}

		return isSuccess;
	}
	
	/**
	 * Marks the given project as activated project or not
	 * @param projectId
	 * 		Project ID
	 * @param isActivated
	 * 		Boolean indicating whether the given project is to be marked as activated
	 */
	public void markProjectStatusAs(long projectId, boolean isActivated) {
		mDb.beginTransaction();

		ContentValues values = new ContentValues();
		// Stored as 1 for activated and 0 otherwise.
		values.put("activated", isActivated ? 1 : 0);
		try {
			mDb.update("project", values, "_id= ?", new String[] { String.valueOf(projectId) });
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}
	
	/**
	 * Moves the given transaction from the current account to the new account
	 * @param tran_id
	 * 		Transaction ID
	 * @param account_id
	 * 		Account ID
	 */
	public void moveTran(long tran_id, long account_id){
		mDb.beginTransaction();
		try {
			// The row stores the account's UUID, not its numeric id.
			String account_uuid = getAccountUUID(account_id); 
			mDb.execSQL("UPDATE tran SET account_id = '"+ account_uuid+"' , "+ 
			SyncObject.UPDATED+" = "+ System.currentTimeMillis() +" WHERE _id = " + tran_id);
			mDb.setTransactionSuccessful();
		}catch (SQLException e) {
		}finally {
			mDb.endTransaction();
			// Widgets are refreshed whether or not the move succeeded.
			Common.updateWidgets(mCtx);
		}
	}
	
	/**
	 * Gets the object of the given table that has the given UUID
	 * @param table
	 * @param uuid
	 * @return
	 * 		The loaded object, or null if none was found
	 */
	public SyncObject objectWithUUID(String table, String uuid) {
		// The UUID is bound as a parameter rather than placed in the SQL text.
		Cursor cursor = getCursor(table, SyncObject.UUID+ "= ?", new String[] { uuid });
		SyncObject syncObject = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// The object type comes from the table name. When several rows share the UUID,
				// only the first is loaded.
				syncObject = getSyncObject(table);
				cursor.moveToFirst();
				syncObject.load(cursor);
			}
			cursor.close();
		}

		// Null when no row matches or the cursor is null.
		return syncObject;
	}
	
	/**
	 * Loads every row of the table that matches the raw where clause into a new object built for
	 * that table. A null where returns all rows; no rows gives an empty list.
	 */
	public List<SyncObject> query(String table, String where) {
		Cursor cursor;
		cursor = mDb.query(table, null, where, null, null, null, null);
		List<SyncObject> objects = new ArrayList<SyncObject>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					SyncObject obj = getSyncObject(table);
					obj.load(cursor);
					objects.add(obj);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return objects;
	}
	
	/**
	 * Same as query, but each row is always loaded as an ArcAccount, whatever table is named.
	 */
	public List<SyncObject> queryAccountForArchive(String table, String where) {
		Cursor cursor;
		cursor = mDb.query(table, null, where, null, null, null, null);
		List<SyncObject> objects = new ArrayList<SyncObject>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					SyncObject obj = new ArcAccount();
					obj.load(cursor);
					objects.add(obj);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return objects;
	}
	
	/**
	 * Renames the default 25 categories and 75 category tags from the string resources
	 */
	public void recreateCategories() {
		try {
			mDb.beginTransaction();
			// The categories are matched by their fixed ids, 1 to 25. Renaming depends on those
			// seeded rows keeping these ids.
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.accommodation)) + " where _id = 1");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.entertainment)) + " where _id = 2");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.food)) + " where _id = 3");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.household)) + " where _id = 4");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.investment)) + " where _id = 5");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.shopping)) + " where _id = 6");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.transportation)) + " where _id = 7");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.vacation)) + " where _id = 8");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.gifts_given)) + " where _id = 9");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.gifts_received)) + " where _id = 10");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.automobile)) + " where _id = 11");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.em_income)) + " where _id = 12");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.donations)) + " where _id = 13");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.credit_cards)) + " where _id = 14");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.tax)) + " where _id = 15");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.insurance)) + " where _id = 16");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.groceries)) + " where _id = 17");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.utilities)) + " where _id = 18");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.medicare)) + " where _id = 19");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.personal_care)) + " where _id = 20");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.self_improvement)) + " where _id = 21");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.child_support)) + " where _id = 22");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.pets)) + " where _id = 23");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.sports_and_recreation)) + " where _id = 24");
			mDb.execSQL("UPDATE category set name = " + DbAdapter.esc(mCtx.getString(R.string.others)) + " where _id = 25");
			
			// The category tags are matched by their fixed ids, 1 to 75. Tags 1 and 23 both take
			// the train string.
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.train))+ " where _id = 1");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.car))+ " where _id = 2");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.subway))+ " where _id = 3");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.petrol))+ " where _id = 4");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.fuel))+ " where _id = 5");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.parking))+ " where _id = 6");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.breakfast))+ " where _id = 7");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.lunch))+ " where _id = 8");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dinner))+ " where _id = 9");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.supper))+ " where _id = 10");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.coffee))+ " where _id = 11");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.tea))+ " where _id = 12");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.movies))+ " where _id = 13");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.clothing))+ " where _id = 14");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.appliance))+ " where _id = 15");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.furniture))+ " where _id = 16");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.home_improvement))+ " where _id = 17");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.renovation))+ " where _id = 18");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.soap))+ " where _id = 19");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.auto_loan))+ " where _id = 20");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.car_loan))+ " where _id = 21");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.cruise))+ " where _id = 22");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.train))+ " where _id = 23");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.stocks))+ " where _id = 24");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.concert))+ " where _id = 25");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.party))+ " where _id = 26");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.rent))+ " where _id = 27");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.mortgage))+ " where _id = 28");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.hotel))+ " where _id = 29");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.lodging))+ " where _id = 30");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.mutual_fund))+ " where _id = 31");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.internet))+ " where _id = 32");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.cable_tv))+ " where _id = 33");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.phone))+ " where _id = 34");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.auto_insurance))+ " where _id = 35");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.cell_phone))+ " where _id = 36");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.mobile_phone))+ " where _id = 37");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.electricity))+ " where _id = 38");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.gas))+ " where _id = 39");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.water))+ " where _id = 40");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.pet_food))+ " where _id = 41");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.trash_service))+ " where _id = 42");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.books))+ " where _id = 43");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.magazines))+ " where _id = 44");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.courses))+ " where _id = 45");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.household_repairs))+ " where _id = 46");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.tour))+ " where _id = 47");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.haircut))+ " where _id = 48");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.surgery))+ " where _id = 49");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.medicine))+ " where _id = 50");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.hospital_stay))+ " where _id = 51");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.vaccination))+ " where _id = 52");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.car_maintenance))+ " where _id = 53");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.auto_maintenance))+ " where _id = 54");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.airfare))+ " where _id = 55");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.pet_grooming))+ " where _id = 56");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dental_care))+ " where _id = 57");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.spa))+ " where _id = 58");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.massage))+ " where _id = 59");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.salary))+ " where _id = 60");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.allowance))+ " where _id = 61");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dividends))+ " where _id = 62");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.investment_income))+ " where _id = 63");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.interest_income))+ " where _id = 64");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.profit))+ " where _id = 65");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.bonus))+ " where _id = 66");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.paycheck))+ " where _id = 67");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.income_tax))+ " where _id = 68");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.property_tax))+ " where _id = 69");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.shoes))+ " where _id = 70");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.pants))+ " where _id = 71");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.dress))+ " where _id = 72");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.handbag))+ " where _id = 73");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.watch))+ " where _id = 74");
			mDb.execSQL("UPDATE category_tag set name  = " +DbAdapter.esc(mCtx.getString(R.string.life_insurance))+ " where _id = 75");
			
			// Without this call, endTransaction would roll back all 100 renames.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		} catch (Exception e) {
			// A failure during renaming is only logged. The caller is not told.
			Log.d("", "Error Recreating");
			e.printStackTrace();
		}
	}
}
