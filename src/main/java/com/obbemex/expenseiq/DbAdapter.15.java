package com.obbemex.expenseiq;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CommentUtils;
import com.obbemex.expenseiq.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class DbAdapter {
	protected final Context mCtx;
	protected SQLiteDatabase mDb;

	public boolean resetSyncStatus() {
		try {
			mDb.beginTransaction();
			for (String table : SeamlessSync.SYNC_TABLES) {
				mDb.execSQL("update " + table + " set " + SyncObject.SYNC + " = 0");
				mDb.delete(table, SyncObject.DELETED + "= '1'", null);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void resetUpdateTIme() {
		ContentValues cv = new ContentValues();
		cv.put(SyncObject.UPDATED, 0);
		for (String table : SeamlessSync.SYNC_TABLES) {
			mDb.execSQL("UPDATE " + table + " SET " + SyncObject.UPDATED + " = 0");
		}
	}

	public void setAccountPosition(long accountId, int pos) {
		mDb.beginTransaction();
		try {
			mDb.execSQL("UPDATE account SET position = " + pos + " , "
					+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'  WHERE _id = " + accountId);
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Update the repeated reminder template completed field
	 *
	 * @param templateId The reminder template row id
	 */
	public boolean setRepeatCompleted(long templateId) {
		ContentValues args = new ContentValues();
		args.put("completed", 1);
		return updateRepeat(templateId, args);
	}

	public boolean shouldShowDailyExpenseAvailable(Context context, String currency) {
		Report report = new Report(context);
		report.setReportingPeriod(20);
		long[] duration = report.getReportingPeriod();
		long tranCount = getExpenseTranCount(0, 0, duration[0], duration[1], currency);
		return tranCount > 0;
	}

	public boolean shouldShowExpenseByCategory(Context context, String currency, int period) {
		Report report = new Report(context);
		report.init(0L, currency);
		report.setReportingPeriod(period);
		long[] duration = report.getReportingPeriod();
		long tranCount = getExpenseTranCount(0, 0, duration[0], duration[1], currency);
		return tranCount > 0;
	}

	public boolean swapAccountPosition(long from, long to) {
		long fromPos = getAccountPosById(from);
		mDb.beginTransaction();
		try {
			mDb.execSQL("UPDATE account SET position = (SELECT position FROM account WHERE _id = "
					+ to + ") , " + SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'  WHERE _id = " + from);
			mDb.execSQL("UPDATE account SET position = " + fromPos + " , "
					+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "'  WHERE _id = " + to);
			mDb.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Unhide an account.
	 */
	public void unhideAccount(long rowId) {
		String name = getAccountNameById(rowId);
		if (!TextUtils.isEmpty(name)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("hidden", 0);
			initialValues.put(SyncObject.UPDATED, System.currentTimeMillis());
			mDb.update("account", initialValues, "_id=?", new String[]{String.valueOf(rowId)});
		}
	}

	public long update(String table, SyncObject object) {
		return mDb.update(table, object.toDbValue(), SyncObject.UUID + " = ? ", new String[]{object.getUuid()});
	}

	/**
	 * Update acc record in database.
	 */
	public boolean updateAccount(Account account) {
		return updateAccount(account.getId(), account.getName(), account.getDescription()
				, account.getStartBalance(), account.getMonthlyBudget(), account.getCurrency(), account.getDefaultTranStatus()
				, account.getExcludeFromTotal(), account.getColor(), account.getIconIdentifier(), account.isHidden());
	}

	/**
	 * Update acc setting entry.
	 *
	 * @param accountId Account row id
	 * @param enabled   Whether to show
	 * @return rows updated
	 */
	@Nullable
	public long updateAccountSetting(long accountId, boolean enabled, boolean showBalance) {
		ContentValues args = new ContentValues();
		args.put("enabled", enabled ? 1 : 0);
		args.put("show_balance", showBalance ? 1 : 0);
		return mDb.update("account_settings", args, "account_id= ?"
				, new String[]{String.valueOf(accountId)});
	}

	/**
	 * Update tran status records for the selected  trans.
	 */
	public int updateAllTranStatus(ArrayList<String> rowIds, String status) {
		String merged = "";
		if (rowIds.size() > 0) {
			merged = rowIds.toString().replace("[", "(").replace("]", ")");
		}
		mDb.beginTransaction();
		int updatedRows = -1;
		try {

			mDb.execSQL("UPDATE tran SET status = '" + status + "' , "
					+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE (_id IN "
					+ merged + ") OR (split_id IN (SELECT uuid from tran where _id IN " + merged + "))");

			// the paired transaction of a transfer gets the same status
			for (String id : rowIds) {
				long rowId = Long.valueOf(id);
				long transferId = getXferTranPairId(rowId);
				if (transferId > 0) {
					mDb.execSQL("UPDATE tran SET status = '" + status + "' , "
							+ SyncObject.UPDATED + " = '" + System.currentTimeMillis() + "' WHERE _id IN ("
							+ rowId + "," + transferId + ")");
				}
			}
			mDb.setTransactionSuccessful();
			updatedRows = rowIds.size();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}
		return updatedRows;
	}

	/**
	 * Update budget record.
	 */
	public boolean updateBudget(long rowId, long accountId, long categoryId, double amount, String currency) {
		ContentValues args = new ContentValues();
		String categoryUuid = getCategoryUUID(categoryId);
		String accUuid = getAccountUUID(accountId);
		args.put("account_id", accUuid);
		args.put("category_id", categoryUuid);
		args.put("amount", amount);
		args.put("currency", currency);
		boolean result = false;
		addSyncContents(args, false, false);
		mDb.beginTransaction();
		try {
			result = mDb.update("budget", args, "_id=" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Save updated expense category data into database.
	 */
	public boolean updateCategory(long rowId, String title, String desc, String color, String categoryType,
								  long parentId, String iconId) {
		String parentUuid = getCategoryUUID(parentId);
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", title);
		initialValues.put("description", desc);
		initialValues.put("color", color);
		initialValues.put("type", categoryType);
		initialValues.put("icon", iconId);
		initialValues.put("parent_id", parentUuid);
		boolean result;
		mDb.beginTransaction();
		try {
			addSyncContents(initialValues, false, false);
			result = mDb.update("category", initialValues, "_id=" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Update currency rate
	 */
	public long updateCurrencyPair(String currency, float rate, long time) {
		ContentValues cv = new ContentValues();
		cv.put("currency", currency);
		cv.put("rate", rate);
		cv.put("update_time", time);
		Cursor cursor = mDb.query("currency_rate", null, "currency=?", new String[]{currency}, null, null, null);
		int rowCount = 0;
		if (cursor != null) {
			rowCount = cursor.getCount();
			cursor.close();
		}
		if (rowCount > 0) {
			return mDb.update("currency_rate", cv, "currency=?", new String[]{currency});
		}
		return mDb.insert("currency_rate", null, cv);
	}

	public int updateDiffTranWithProjectId(long rowId, long projectId) {
		String projectUuid = getProjectUUID(projectId);
		if (TextUtils.isEmpty(projectUuid)) return 0;
		ContentValues cv = new ContentValues();
		cv.put("project_uuid", projectUuid);
		int count = 0;
		addSyncContents(cv, false, false);
		if (isSplit(rowId)) {
			for (long id : fetchSplitTransIds(rowId)) {
				if (isTransfer(id)) {
					long transferId = getXferTranPairId(id);
					if (transferId > 0) {
						mDb.update("tran", cv, "_id IN (" + id + ", " + transferId + ")", null);
						count += 2;
					}
				} else {
					mDb.update("tran", cv, "_id = " + id, null);
					count++;
				}
			}
		} else if (isTransfer(rowId)) {
			long transferId = getXferTranPairId(rowId);
			if (transferId > 0) {
				mDb.update("tran", cv, "_id IN (" + rowId + ", " + transferId + ")", null);
				count = count + 2;
			}
		} else {
			mDb.update("tran", cv, "_id=" + rowId, null);
			count++;
		}
		return count;
	}

	/**
	 * Update payee data.
	 */
	public boolean updatePayee(long rowId, String payee, long categoryId, double amount) {
		ContentValues initialValues = new ContentValues();
		String categoryUuid = getCategoryUUID(categoryId);
		initialValues.put("category_id", categoryUuid);
		initialValues.put("name", payee);
		initialValues.put("last_amount", amount);
		initialValues.put("amount", amount);
		boolean result = false;
		mDb.beginTransaction();
		try {
			addSyncContents(initialValues, false, false);
			result = mDb.update("category_tag", initialValues, "_id = '" + rowId + "'", null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	public boolean updateProject(long rowId, String name, String desc, String color,
								 String currency, double budget, boolean activated) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("description", desc);
		cv.put("color", color);
		cv.put("currency", currency);
		cv.put("budget", budget);
		cv.put("activated", activated ? 1 : 0);
		boolean result = false;
		mDb.beginTransaction();
		try {
			addSyncContents(cv, false, false);
			result = mDb.update("project", cv, "_id = '" + rowId + "'", null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Update reminder data.
	 */
	public boolean updateReminder(long rowId, String title, double amount, String remarks, long categoryId,
								  long reminderTime, long daysAhead, long reminderDate, long repeatId,
								  long repeatTable, long repeatParam, long nextRepeatTime, String photoId,
								  long transferTo, long repeatType, long maxCount) {
		ContentValues tranValues = new ContentValues();
		String categoryUuid = getCategoryUUID(categoryId);
		String transferAcc = getAccountUUID(transferTo);
		tranValues.put("category_id", categoryUuid);
		tranValues.put("transfer_account_id", transferAcc);
		tranValues.put("title", title);
		tranValues.put("amount", amount);
		tranValues.put("remarks", remarks);
		tranValues.put("photo_id", photoId);
		ContentValues tagValues = new ContentValues();
		tagValues.put("title", title);
		tagValues.put("due_date", reminderTime);
		tagValues.put("reminder_days", daysAhead);
		tagValues.put("reminder_date", reminderDate);
		long existingCategoryByTag = getCategoryByTag(title);
		String tagOps;
		if (existingCategoryByTag == 0) {
			tagOps = "insert";
		} else if (existingCategoryByTag == categoryId) {
			tagOps = "none";
		} else {
			tagOps = "update";
		}
		boolean result = false;
		mDb.beginTransaction();
		try {
			if (tagOps == "insert") {
				mDb.execSQL("INSERT INTO category_tag (category_id, name, " + SyncObject.UUID + ", "
						+ SyncObject.UPDATED + ") VALUES(?, ?, ?, ?)",
						new Object[]{categoryUuid, title, Utils.uuid(), String.valueOf(System.currentTimeMillis())});
			} else if (tagOps.equals("update")) {
				mDb.execSQL("UPDATE category_tag SET category_id = ? , "
						+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
						+ "' WHERE name = ?", new Object[]{categoryUuid, title});
			}
			ContentValues repeatValues = new ContentValues();
			repeatValues.put("repeat", repeatTable);
			repeatValues.put("repeat_param", repeatParam);
			repeatValues.put("next_date", Common.dateAdd(nextRepeatTime, -1L * (daysAhead)));
			String repeatUUID = getRepeatUUID(repeatId);
			if (repeatTable == 0) {
				// repeating switched off: mark the old template records as deleted
				if (repeatId != 0) {
					mDb.execSQL("update tran set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT tran_id FROM reminder WHERE reminder.uuid = (SELECT repeat.reminder_id FROM repeat WHERE repeat._id = "
							+ repeatId + " AND repeat.deleted = 0) AND reminder.deleted = 0)");
					mDb.execSQL("update reminder set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT reminder_id FROM repeat WHERE _id = "
							+ repeatId + " AND repeat.deleted = 0)");

					mDb.execSQL("update repeat set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE _id = " + repeatId + " AND repeat.deleted = 0");
					mDb.execSQL("UPDATE reminder SET repeat_id = null  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE repeat_id = ? AND reminder.deleted = 0", new Object[]{repeatUUID});
					repeatUUID = null;
				}
			} else {
				tranValues.put("status", "Template");
				addSyncContents(tranValues, true, false);
				int type = getRepeatingTypeFromReminder(rowId);
				if (type == -1) {
					if (repeatType == 1) {
						repeatValues.put("current", 1);
						tranValues.put("remarks", CommentUtils.getInstance().replace(remarks, "(1/" + maxCount + ")"));
					}
				} else if (type == 0) {
					if (repeatType == 1) {
						repeatValues.put("current", 1);
						tranValues.put("remarks", CommentUtils.getInstance().replace(remarks, "(1/" + maxCount + ")"));
					}
				}
				repeatValues.put("type", repeatType);
				repeatValues.put("max", maxCount);
				mDb.insert("tran", null, tranValues);
				tagValues.put("tran_id", tranValues.getAsString("uuid"));
				tagValues.put("status", "Template");
				addSyncContents(tagValues, true, false);
				mDb.insert("reminder", null, tagValues);
				String reminderUUID = tagValues.getAsString("uuid");

				if (repeatId != 0) {
					mDb.execSQL("update tran set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT tran_id FROM reminder WHERE uuid = (SELECT reminder_id FROM repeat WHERE _id = "
							+ repeatId + "))");
					mDb.execSQL("update reminder set   " + SyncObject.DELETED + "= '1'  , "
							+ SyncObject.UPDATED + "= '" + System.currentTimeMillis()
							+ "' WHERE uuid = (SELECT reminder_id FROM repeat WHERE _id = " + repeatId + ")");
					mDb.execSQL("UPDATE tran SET repeat_id = null , "
							+ SyncObject.UPDATED + " = '" + System.currentTimeMillis()
							+ "' WHERE repeat_id = ?", new Object[]{repeatUUID});
					repeatValues.put("reminder_id", reminderUUID);
					addSyncContents(repeatValues, false, false);
					if (repeatValues.containsKey("uuid")) {
						repeatValues.remove("uuid");
					}
					mDb.update("repeat", repeatValues, "_id=" + repeatId, null);
				} else {
					repeatValues.put("reminder_id", reminderUUID);
					addSyncContents(repeatValues, true, false);
					mDb.insert("repeat", null, repeatValues);
					repeatUUID = repeatValues.getAsString("uuid");
				}
			}
			tranValues.put("status", "Open");
			addSyncContents(tranValues, false, false);
			if (tranValues.containsKey("uuid")) {
				tranValues.remove("uuid");
			}
			mDb.update("tran", tranValues, "uuid= (SELECT tran_id FROM reminder WHERE reminder._id = " + rowId + ")", null);
			tagValues.put("repeat_id", repeatUUID);
			tagValues.remove("tran_id");
			tagValues.remove("status");

			addSyncContents(tagValues, false, false);
			if (tagValues.containsKey("uuid")) {
				tagValues.remove("uuid");
			}
			result = mDb.update("reminder", tagValues, " _id =" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	public void updateReminderDate(long rowId, long reminderDate) {
		mDb.execSQL("UPDATE reminder SET reminder_date = "
				+ reminderDate + " , " + SyncObject.UPDATED + "= '" + System.currentTimeMillis()
				+ "' WHERE _id = " + rowId);
	}

	/**
	 * Update repeat template.
	 */
	public boolean updateRepeat(long templateId, ContentValues args) {
		return mDb.update("repeat", args, "_id = ?", new String[]{String.valueOf(templateId)}) > 0;
	}

	/**
	 * Update split tran data.
	 */
	public boolean updateSplit(long rowId, long categoryId, double amount, String remarks) {
		String categoryUuid = getCategoryUUID(categoryId);
		ContentValues initialValues = new ContentValues();
		initialValues.put("amount", amount);
		initialValues.put("category_id", categoryUuid);
		initialValues.put("remarks", remarks);
		boolean result = false;
		mDb.beginTransaction();
		try {
			addSyncContents(initialValues, false, false);
			result = mDb.update("tran", initialValues, "_id=" + rowId, null) > 0;
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}
		return result;
	}

	/**
	 * Update split Trans data with changes made at parent tran record level.
	 */
	public boolean updateSplitTran(long rowId, String title, String remarks, long tranDate,
								   String status, String photoId, long projectId) {
		String projectUuid = getProjectUUID(projectId);
		ContentValues initialValues = new ContentValues();
		initialValues.put("tran_date", tranDate);
		initialValues.put("status", status);
		initialValues.put("remarks", remarks);
		initialValues.put("photo_id", photoId);
		initialValues.put("title", title);
		initialValues.put("project_uuid", projectUuid);
		long splitId = getCategoryIdByName(mCtx.
				getString(R.string.split_category_ellipsis));
		long existingCategoryByTag = getCategoryByTag(title);
		String tagOps;
		if (existingCategoryByTag == 0) {
			tagOps = "insert";
		} else if (existingCategoryByTag == splitId) {
			tagOps = "none";
		} else {
			tagOps = "update";
		}
		boolean result = false;
		mDb.beginTransaction();
		try {
			String categoryUuid = getCategoryUUID(splitId);
			String splitUuid = getTranUUID(rowId);
			if (tagOps == "insert") {
				mDb.execSQL("INSERT INTO category_tag (category_id, name, " + SyncObject.UUID + ", "
						+ SyncObject.UPDATED + ") VALUES(?, ?, ?, ?)",
						new Object[]{categoryUuid, title, Utils.uuid(), String.valueOf(System.currentTimeMillis())});
			} else if (tagOps.equals("update")) {
				mDb.execSQL("UPDATE category_tag SET category_id = ? , "
						+ SyncObject.UPDATED + " = " + System.currentTimeMillis()
						+ " WHERE name = ?", new Object[]{categoryUuid, title});
			}
			addSyncContents(initialValues, false, false);
			String outTransferCategory = getCategoryUUID(Common.OUTWARD_TRANSFER_CATEGORY_ID);
			String inTransferCategory = getCategoryUUID(Common.INWARD_TRANSFER_CATEGORY_ID);
			result = mDb.update("tran", initialValues, "split_id=? AND category_id NOT IN (?, ?)",
					new String[]{splitUuid, outTransferCategory, inTransferCategory}) > 0;
			initialValues.remove("title");
			for (long id : fetchSplitTransIds(rowId)) {
				if (isTransfer(id)) {
					long transferId = getXferTranPairId(id);
					if (transferId > 0) {
						mDb.update("tran", initialValues, "_id IN (" + id + ", " + transferId + ")", null);
					}
				}
			}
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			result = false;
		} finally {
			mDb.endTransaction();
			Common.updateWidgets(mCtx);
		}
		return result;
	}

	public void updateStatus(String tableName, List<SyncObject> items) {
		for (SyncObject object : items) {
			if (object.isDeleted()) {
				mDb.delete(tableName, SyncObject.UUID + "=?", new String[]{object.getUuid()});
			} else {
				if (!object.isSync()) {
					mDb.execSQL("update " + tableName + " set "
							+ SyncObject.SYNC + " = '1' where "
							+ SyncObject.UUID + "=?", new Object[]{object.getUuid()});
				}
			}
		}
	}
}
