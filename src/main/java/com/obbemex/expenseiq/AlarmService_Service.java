/*
 * Runs one pass of scheduled housekeeping each time an intent reaches the IntentService worker
 * thread. onCreate builds the database adapter, archive, license, promo and notification helpers.
 * runTask then loads the user settings and works in order: it creates due repeated transactions
 * and repeated bill reminders, posts bill and overdue notifications, posts the promo notification
 * when the app is not the full version, and runs the auto backup and the old-backup purge once the
 * configured time of day has passed. Repeat creation keeps refetching from DbAdapter until no due
 * rows remain, so each processed row must leave that result. Backups go to plain files or, under
 * scoped storage on Android 11 and later, to a document folder.
 */
package com.obbemex.expenseiq;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obbemex.cloud.managers.DbxAccountManager;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.context.MyContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.utils.CommentUtils;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.expenseiq.utils.PendingIntentUtils;
import com.obbemex.expenseiq.utils.Promo;

import java.io.File;
import java.io.OutputStream;
import java.util.Calendar;

/* About how this service works:
 * When this service runs, it:
 * - creates all repeat transactions and repeat bill reminders that are due within the forward period.
 * - shows bill reminders and overdue bills.
 * - shows the promo notification.
 * - runs the auto backup and deletes old backups when enabled.
 */
public class AlarmService_Service extends IntentService {
	private static final String TAG = "AlarmService_Service";
	/**
	 * Used as both the promo PendingIntent request code and the promo notification id. The
	 * notification also carries the tag "promo", so it stays apart from a bill notification whose
	 * id is also 20.
	 */
	private static final int PROMO_NOTIFICATION_ID = 20;

	/**
	 * Returned by onBind; it adds nothing to the default Binder transaction handling.
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	/**
	 * Created in onCreate and shared by every step of runTask. All repeat, reminder and
	 * device-master state is read and written through it.
	 */
	private DbAdapter mDba;
	private LicenseMgr mLicense;
	private ArchiveV2 mArchive;
	private Promo.NotificationManager mPromoNotificationmanager;
	/**
	 * Holds no values until runTask calls load, so its getters are read only after that call.
	 */
	private UserSettings mUserSettings;

	/**
	 * Posts every bill, overdue and promo notification; it is obtained once in onCreate.
	 */
	NotificationManager mNM;

	//scoped storage 
	private MyDocumentManager mDocManager;

	/**
	 * The name passed to super becomes the name of the IntentService worker thread.
	 */
	public AlarmService_Service() {
		super("Alarm Service");

	}

	public AlarmService_Service(String name) {
		super(name);
	}

	//create repeated reminders
	private void createReminderTransaction(int forwardPeriod) {

		Cursor c = mDba.fetchRepeatRemindersForCreationNew(forwardPeriod);

		boolean addRepeatTran = false;
		long type=0, current=0, max=0, repeatId=0;

		if (c != null)	{ 
			// The outer loop ends only when a fresh fetch returns no rows. Each row must therefore
			// leave the result through createRepeatReminder, increaseCurrentRepeat or
			// setRepeatCompleted. A repeat that is still due after one creation comes back in the
			// next pass for another one.
			while (c.getCount() > 0) {		

				c.moveToFirst();
				for (int i=0; i<c.getCount(); i++) {
					addRepeatTran = true;
					type = c.getLong(c.getColumnIndex("type"));
					current = c.getLong(c.getColumnIndex("current"));
					max = c.getLong(c.getColumnIndex("max"));
					repeatId = c.getLong(c.getColumnIndex("crepeat_id"));
					// Type 0 means the repeat has no limit; otherwise current counts the entries
					// already created against max. With current 3 and max 3 the repeat is marked
					// completed and nothing is created.
					if (type != 0 && current >= max) { //there is limit and reach max
						mDba.setRepeatCompleted(repeatId);
						addRepeatTran = false;
					}
					if (addRepeatTran) { 					
						mDba.createRepeatReminder(c);
						if (type != 0) {
							mDba.increaseCurrentRepeat(repeatId);
						}
					}

					// The for bound ends the iteration, and this guard keeps the cursor from
					// moving past the last row.
					if (!c.isLast()) {
						c.moveToNext();
					}
				}

				if (c != null) {
					c.close();
				}
				// The refetch comes after closing, because the rows just handled have changed the
				// database.
				c = mDba.fetchRepeatRemindersForCreationNew(forwardPeriod);
			}
			if (c != null) {
				c.close();
			}
		}		
	}

	/**
	 * Uses the same refetch-until-empty loop as createReminderTransaction. A transfer is written
	 * as a pair: the fetched row plus its inward half, which is found by tran_date and transfer
	 * account. The counters of both halves advance together.
	 */
	private void createRepeatTransaction(int forwardPeriod) {

		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		CommentUtils comment = CommentUtils.getInstance();
		Cursor main = mDba.fetchOutwardAndRepeatTransForCreationNew(forwardPeriod);
 
		boolean addRepeatTran = false;
		long type=0, current=0, max=0, repeatId;

		if (main != null)	{ 
			while (main.getCount() > 0) {	

				main.moveToFirst();
				for (int i=0; i<main.getCount(); i++) {
					addRepeatTran = true;
					
					// getTransaction copies the row into a new Tran. The repeat's dates and
					// counters are read separately below.
					Tran repeat = getTransaction(main, mDba);
					//load up necessary parameters.
					long tranDate = main.getLong(main.getColumnIndex("tran_date"));
					long repeatType = main.getLong(main.getColumnIndex("repeat"));
					long repeatLimit = main.getLong(main.getColumnIndex("repeat_param"));
					String xAccount = main.getString(main.getColumnIndex("transfer_account_id"));
					long nextDate = main.getLong(main.getColumnIndex("next_date"));
					type = main.getLong(main.getColumnIndex("type"));
					current = main.getLong(main.getColumnIndex("current"));
					max = main.getLong(main.getColumnIndex("max"));
					repeatId = main.getLong(main.getColumnIndex("repeat_id"));

					if (type != 0 && current >= max) { //there is limit and reach max
						mDba.setRepeatCompleted(repeatId);
						addRepeatTran = false;
					}

					if (addRepeatTran ) {
						// A nonzero transfer account marks a transfer. Neither half is written
						// unless the matching inward row is found.
						if (repeat.getTransferAccountId() != 0 ) { //transfer
							//now is the current time
							//next date should include time so that both now and next date must have same time
							now.setTimeInMillis(System.currentTimeMillis());
							next.setTimeInMillis(nextDate);
							
							// Only seconds and milliseconds come from now; the date, hour and
							// minute stay those of next_date. With next_date at 09:00:00.000 and
							// now at 14:22:37.512, both halves get 09:00:37.512, the same
							// timestamp.
							next.set(Calendar.SECOND, now.get(Calendar.SECOND));
							next.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
							repeat.setTranDate(next.getTimeInMillis());
							
							//find the linked transaction, which is an income transaction that is linked to the outcome transaction.
							Cursor backup = mDba.fetchInwardTransForCreationNew(forwardPeriod, tranDate, xAccount);
							try {
								if (backup.getCount() > 0)	{ 
									backup.moveToFirst();

									Tran transfer = getTransaction(backup, mDba);
									transfer.setTranDate(next.getTimeInMillis());

									// keyId is the inward half's own repeat row, and it is
									// advanced alongside repeatId.
									long keyId = backup.getLong(backup.getColumnIndex("repeat_id"));

									if (type != 0) {
										// With current 4 and max 12 the prefix is "(5/12) ", the
										// position of the entry being created. It is passed to
										// CommentUtils.replace with the existing remarks of each
										// half.
										String text = "(" + (current+1) + "/" + max + ") ";
										repeat.setRemarks(comment.replace(repeat.getRemarks(), text)); 
										transfer.setRemarks(comment.replace(transfer.getRemarks(), text));
									}

									// The outward half is written first and the inward half
									// second. Both use the outward row's repeat type and limit.
									long tbaId  = this.mDba.createRepeatTran(repeat, repeatType, repeatLimit);
									long tiaId  = this.mDba.createRepeatTran(transfer, repeatType, repeatLimit);

									// Advancing both repeat rows keeps the pair's counters in
									// step, so both halves reach max on the same run.
									if (type != 0) {
										mDba.increaseCurrentRepeat(repeatId);
										mDba.increaseCurrentRepeat(keyId);
									}

									Log.d("alarm", "Create repeated Transaction: " + repeat.getPayee() + 
											"id = (" + tbaId + "," + tiaId + ")");	 	 
									backup.close();
								} else {
									// With no inward half (its account deleted, for example) the
									// transfer cannot be made. The repeat is completed, or the
									// next fetch would return it again without end.
									mDba.setRepeatCompleted(repeatId);
								}
							}finally {
								// Closes the cursor when the else branch ran or an exception left
								// it open.
								if (backup != null && !backup.isClosed()) {
									backup.close();
								}								 
							} 

						} else {
							//not transfer
							Log.d("alarm", "NTI: Create repeat Transaction: " + repeat.getPayee());
							// A non-transfer entry takes next_date unchanged, without the seconds
							// adjustment used for transfers.
							repeat.setTranDate(nextDate);

							if (type != 0) {
								String text = "(" + (current+1) + "/" + max + ") ";
								repeat.setRemarks(comment.replace(repeat.getRemarks(), text));
							}
							this.mDba.createRepeatTran(repeat, repeatType, repeatLimit);
							if (type != 0) {
								mDba.increaseCurrentRepeat(repeatId);
							}
						} 
					}

					if (!main.isLast()) {
						main.moveToNext();
					}
				}

				if (main != null) {
					main.close();
				}
				main = mDba.fetchOutwardAndRepeatTransForCreationNew(forwardPeriod);
			}
			if (main != null) {
				main.close();
			}
		}	
	}

	/**
	 * Transactions use getForwardPeriod and bill reminders use getForwardPeriodBills, so each kind
	 * can look a different distance ahead.
	 */
	private void createRepeatedTransactionAndReminders(Calendar now, int hour, int min) {

		createRepeatTransaction(mUserSettings.getForwardPeriod());

		// create repeat bills
		createReminderTransaction(mUserSettings.getForwardPeriodBills());
	}

	/**
	 * Builds a bill notification with two PendingIntents to Main; only the mark-paid one carries
	 * bill_id. Both use selectedId as their request code, but their different actions keep them
	 * separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same bill is
	 * notified again. The id argument travels as the report_type extra.
	 */
	private NotificationCompat.Builder getNotificationBuilder(CharSequence contentTitle, CharSequence contentText, 
			String action1, String action2, long id, int icon, long selectedId) {
		// This one marks the bill as paid
		Intent bcIntentFull;
		bcIntentFull = new Intent(this, Main.class);		
		bcIntentFull.setAction("com.obbemex.expenseiq.notification.markpaid");
		bcIntentFull.putExtra(Common.getIntentName("Main", "redirect"),  "BillReminderList");
		bcIntentFull.putExtra(Common.getIntentName("Main", "report_type"), id); 
		bcIntentFull.putExtra(Common.getIntentName("Main", "timestamp"), System.currentTimeMillis());	
		bcIntentFull.putExtra(Common.getIntentName("Main", "bill_id"), selectedId);
		// NEW_TASK is required to start an activity from a service. CLEAR_TASK clears any existing
		// task, so Main starts fresh.
		bcIntentFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Casting selectedId to int keeps only the low 32 bits of the row id.
		PendingIntent contentIntentFull = PendingIntent.getActivity(this, 
				(int)selectedId, 
				bcIntentFull, 
				PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		// This one opens the bill reminder list to view the bill
		Intent bcIntent;
		bcIntent = new Intent(this, Main.class);		 
		bcIntent.putExtra(Common.getIntentName("Main", "redirect"),  "BillReminderList");
		bcIntent.putExtra(Common.getIntentName("Main", "report_type"), id);
		bcIntent.putExtra(Common.getIntentName("Main", "timestamp"), System.currentTimeMillis());	 
		bcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		bcIntent.setAction("com.obbemex.expenseiq.notification.viewbill");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 
				(int)selectedId, 
				bcIntent,
				PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		// The tap and the second action open the bill list, while the first action sends the
		// mark-paid intent. The big text style shows the full contentText when the notification is
		// expanded.
		NotificationCompat.Builder mBuilder = 
				new NotificationCompat.Builder(this) 
				.setSmallIcon(icon) 
				.setContentTitle(contentTitle) 
				.setContentText(contentText)
				.setTicker(contentText)
				.setContentIntent(contentIntent)				
				.setDefaults(Notification.DEFAULT_ALL)
				.setLights(Color.parseColor("#00FF00"), 1000, 1000)  
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(contentText))

				.addAction(R.drawable.ic_save_dark, action1, contentIntentFull)
				.addAction(R.drawable.ic_doc_dark, action2, contentIntent); 

		return mBuilder;
	}

	/**
	 * Copies the cursor's current row into a Tran and attaches its category object. It resets the
	 * id to 0 and takes the status from the default of the transaction's account, not from the
	 * source row.
	 */
	private Tran getTransaction(Cursor c, DbAdapter mDba) {
		Tran tran = new Tran();
		tran.load(c);
		tran.setCategory(mDba.getCategoryById(tran.getCategoryId()));
		tran.setId(0);
		tran.setStatus(mDba.fetchAccountObj(tran.getAccountId()).getDefaultTranStatus());
		return tran;
	}

	//permission for scope storage
	@RequiresApi(api = Build.VERSION_CODES.R)
	private boolean hasAccessToScopedStoraged() {
		// Returns false when onCreate did not create mDocManager, which happens off scoped
		// storage.
		return mDocManager != null && mDocManager.hasAccessToFolder();
	} 

	private void purgeBackup() {
		try {
			// Exceptions are swallowed, so a failed purge does not end runTask.
			mArchive.purgeOldBackups(mUserSettings.getAutoDeleteBackupDays());
		} catch (Exception ignore) {}
	}

	//scope storage
	@RequiresApi(api = Build.VERSION_CODES.R)
	private void purgeBackupScopedStorage() {
		try {
			mArchive.purgeOldBackupsScopedStorage(mDocManager.getFolderUriDocumentFile(), mUserSettings.getAutoDeleteBackupDays());
		} catch (Exception ignore) {}
	}

	/**
	 * Writes up to three exports to ArchiveV2.DATA_FOLDER_PATH: the autobackup file, a trial
	 * backup only when the license is not full, and a normal backup. The first two replace their
	 * files on each run. Exceptions pass up to runTask, which logs them, and an exception in one
	 * export skips the ones after it.
	 */
	private void runAutoBackup() throws Exception {

		//create autobackup
		File  saveBackupFile = new File(ArchiveV2.DATA_FOLDER_PATH, mArchive.AUTOBACKUP_FILENAME);
		if (saveBackupFile.exists()) {
			saveBackupFile.delete();
		}
		mArchive.exportDataV3(mArchive.AUTOBACKUP_FILENAME); 

		//Trial back up
		if (!mLicense.isFullVersion()) {
			saveBackupFile = new File(ArchiveV2.DATA_FOLDER_PATH, ArchiveV2.TRIALBACKUP_FILENAME);
			if (saveBackupFile.exists()) {
				saveBackupFile.delete();
			}
			mArchive.exportDataV3(ArchiveV2.TRIALBACKUP_FILENAME);  
		} 

		//Create Normal backup. so user can use it later.
		mArchive.exportDataV3("");	
	}

	//scope storage
	@RequiresApi(api = Build.VERSION_CODES.R)
	private void runAutoBackupScopeStorage() throws Exception {
		//create autobackup
		DocumentFileWrapper destDir = mDocManager.getFolderUriDocumentFile();
		// Nothing is written when the chosen folder cannot be resolved.
		if (destDir != null) {
			DocumentFileWrapper savedBackupFile = destDir.getFile(mArchive.AUTOBACKUP_FILENAME);
			if (savedBackupFile != null && savedBackupFile.exists()) {
				savedBackupFile.delete();
			}
			// The autobackup export runs only when createFile returned a file that exists.
			savedBackupFile = destDir.createFile(FolderSettings.MIME_BINARY, mArchive.AUTOBACKUP_FILENAME);
			if (savedBackupFile != null && savedBackupFile.exists()) {	 
				OutputStream os = getContentResolver().openOutputStream(savedBackupFile.getUri());				
				mArchive.exportDataV3ScopedStorage(os);
			}

			//Trial back up
			if (!mLicense.isFullVersion()) {
				savedBackupFile = destDir.getFile(ArchiveV2.TRIALBACKUP_FILENAME);
				if (savedBackupFile != null && savedBackupFile.exists()) {
					savedBackupFile.delete();
				}					

				savedBackupFile = destDir.createFile(FolderSettings.MIME_BINARY, ArchiveV2.TRIALBACKUP_FILENAME);
				OutputStream os = getContentResolver().openOutputStream(savedBackupFile.getUri());
				mArchive.exportDataV3ScopedStorage(os);
			} 

			//Create Normal backup. so user can use it later.
			savedBackupFile = destDir.createFile(FolderSettings.MIME_BINARY, ArchiveV2.getBackupFileName());
			OutputStream os = getContentResolver().openOutputStream(savedBackupFile.getUri());				
			mArchive.exportDataV3ScopedStorage(os);
		}
	}

	/**
	 * Takes one timestamp at the start and uses its hour and minute for every time-of-day check in
	 * this run.
	 */
	private void runTask() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

		int hour = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);

		// Common and the user settings are loaded from the database before any step below reads
		// them.
		Common.init(mDba);
		mUserSettings.load(mDba);
		 
		// 0: no cloud provider, 1: Dropbox, 2: Firebase
		int provider = FirebaseManager.getCurrentProvider(this);
		// With no cloud provider, repeats are always created. With a provider, they are created
		// only on the master device or when no account is linked. Reminders, the promo and backups
		// below run on every device.
		switch (provider){
			case 0:
				createRepeatedTransactionAndReminders(now, hour, min);
				break;

			case 1:
				DbxAccountManager mDbxAcctMgr = DbxAccountManager.getInstance(this, "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
				boolean dropboxLinked = mDbxAcctMgr.hasLinkedAccount();
				if (mDba.isDeviceMaster() || !dropboxLinked) {
					createRepeatedTransactionAndReminders(now, hour, min);
				}
				break;

			case 2:
				FirebaseManager mFirebaseAuthManager = new FirebaseManager(this);
				boolean googleLinked = mFirebaseAuthManager.hasLinkedAccount();

				if (mDba.isDeviceMaster() || !googleLinked) {
					createRepeatedTransactionAndReminders(now, hour, min);
				}
				break;
		}

		//show bill reminders	
		showReminders(now, hour, min);

		//promo
		if (!LicenseMgr.isAppFullVersion(this)) {
			showPromoNotification();
		} 


		if (mUserSettings.isAutoBackupEnabled()) { //Auto backup 
			// Times are compared as minutes after midnight. With the backup set to 22:30 (1350), a
			// run at 23:05 (1385) goes on and one at 21:50 (1310) does not.
			int currentTimeInMinute = hour*60 + min;
			int autoBackupTimeInMinute = mUserSettings.getAutoBackupHour()*60 + mUserSettings.getAutoBackupMin();
			if (currentTimeInMinute >= autoBackupTimeInMinute) {
				//check if auto backup is done within today
				try {
					// Every run after the set time passes the minute check for the rest of the
					// day. This creation-time check limits the result to one backup per day.
					if (mArchive.getAutoBackupCreationTime() < Common.getTodayStart() ) {

						// On scoped storage below Android 11, no backup is made.
						if (StorageUtils.isScopedStorage(getApplicationContext())) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11
								if (hasAccessToScopedStoraged()) {
									runAutoBackupScopeStorage();
								}
							}
						} else {
							//before Android 11
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								//check permission each time before access
								int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
								// Both read and write permission must be granted; if either is
								// denied, the backup is skipped for this run.
								int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

								if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
									runAutoBackup();
								}
							} else {
								//below Android 6, permissions are granted at install time.
								runAutoBackup();
							}
						}
					}		 
				} catch (Exception e) {
					// The failure is logged, and runTask goes on to the purge step below.
					Log.e(TAG, "Auto backup failed", e);
				}
			}
		}

		//auto delete old backup
		if (mUserSettings.isAutoDeleteBackupEnabled()) {
			// Uses the auto backup time, not a separate purge time. There is no once-a-day check
			// here, so every run after that time purges again.
			int currentTimeInMinute = hour*60 + min;
			int autoBackupTimeInMinute = mUserSettings.getAutoBackupHour()*60 + mUserSettings.getAutoBackupMin();
			if (currentTimeInMinute >= autoBackupTimeInMinute) {
				if (StorageUtils.isScopedStorage(getApplicationContext())) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11
						if (hasAccessToScopedStoraged()) {
							purgeBackupScopedStorage();
						}
					}
				} else {
					//before Android 11
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						//check permission each time before access
						int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
						int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

						if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
							purgeBackup();
						}
					} else {
						//below Android 6, permissions are granted at install time.
						purgeBackup();
					}
				}
			}
		}
	}


	/**
	 * Uses the same layout as the reminder notification but with the overdue title. Posting under
	 * the bill id replaces any earlier notification for that bill.
	 */
	private void showNewOverdueNotification(long id, String title, long date, double amount) {
		String contentText = Common.billsReminderCurrency.formatAmount(amount) +
				" " + getString(R.string.due_on) +
				" " + Local.getDateString(date);

		String contentTitle = getString(R.string.overdue_bill) + ": " + title;

		NotificationCompat.Builder mBuilder = getNotificationBuilder(contentTitle, 
				contentText, 
				getString(R.string.mark_as_paid),
				getString(R.string.view_edit_reminder),
				0L,
				R.drawable.ic_notification_icon,
				id);

		int mId = (int)id;
		L.D(AlarmService_Service.class.toString(), "Builder item id: " + mId);

		// mId allows you to update the notification later on.
		mNM.notify(mId, mBuilder.build()); 
	}

	/**
	 * Posts under the bill id cast to int, so a later reminder or overdue notification for the
	 * same bill replaces this one.
	 */
	private void showNewReminderNotification(long id, String title, long date, double amount, int count) {
		String contentText = Common.billsReminderCurrency.formatAmount(amount) +
				" " + getString(R.string.due_on) +
				" " + Local.getDateString(date);
		 
		String contentTitle = getString(R.string.bill_reminder) + ": " + title;

		NotificationCompat.Builder mBuilder = getNotificationBuilder(contentTitle, 
				contentText, 
				getString(R.string.mark_as_paid),
				getString(R.string.view_edit_reminder),
				0L,
				R.drawable.ic_notification_icon,
				id);

		int mId = (int)id;
		mNM.notify(mId, mBuilder.build());
	}


	/**
	 * Posts only when a promo exists and its notification type is neither NONE nor EXPIRED;
	 * EXPIRED and the no-promo case both reset the stored status to NONE. THREE_DAYS_LEFT and
	 * ONE_DAY_LEFT add a time-left part and store that type as the status. Other types add no time
	 * part.
	 */
	private void showPromoNotification() { 
		if (mPromoNotificationmanager.hasPromo()) {	
			Promo.Info info = mPromoNotificationmanager.getPromoInfo();

			if (info == null) {
				return;
			}

			if (info.getNotificationType().equals(Promo.NotificationType.NONE)) {
				return;
			}

			if (info.getNotificationType().equals(Promo.NotificationType.EXPIRED)) {
				//the promo expired, reset the notification status to none
				mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.NONE);
				return;
			}

			StringBuilder contentTextBuffer = new StringBuilder(); 
			// For a SEASONAL promo of type ONE_DAY_LEFT, the text is fifty_percent_off, a space,
			// lifetime_upgrade, "!", " 24 " plus time_hours, then a space, remaining and ".".
			contentTextBuffer.append(getString(R.string.fifty_percent_off));
			contentTextBuffer.append(" ");
			switch (info.getType()) {
				case SEASONAL:
					contentTextBuffer.append(getString(R.string.lifetime_upgrade));
					break;
				default:
					contentTextBuffer.append(getString(R.string.premium_upgrade));
			}

			contentTextBuffer.append("!");

			switch (info.getNotificationType()) {
				case THREE_DAYS_LEFT:
					contentTextBuffer.append(" 3 " + getString(R.string.time_days));
					mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.THREE_DAYS_LEFT);
					break;
				case ONE_DAY_LEFT:
					contentTextBuffer.append(" 24 " + getString(R.string.time_hours));
					mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.ONE_DAY_LEFT);
					break;
				default:
					//nothing need to be add
			}

			contentTextBuffer.append(" " + getString(R.string.remaining) + ".");

			Intent bcIntent = new Intent(this, Main.class);		

			bcIntent.putExtra(Common.getIntentName("Main", "redirect"),  "Subscription");

			bcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 
					PROMO_NOTIFICATION_ID, 
					bcIntent,
					PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));

			String contentText = contentTextBuffer.toString();
			String contentTitle = getString(R.string.go_premium);

			Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_icon);

			NotificationCompat.Builder mBuilder = 
					new NotificationCompat.Builder(this) 
					.setSmallIcon(R.drawable.ic_notification_icon) 
					.setLargeIcon(icon)
					.setContentTitle(contentTitle) 
					.setContentText(contentText)
					.setTicker(contentText)
					.setContentIntent(contentIntent)
					.setDefaults(Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


			mNM.notify("promo", PROMO_NOTIFICATION_ID, mBuilder.build());  
		} else { 
			mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.NONE);
		} 
	}
 

	/**
	 * Returns early until the reminder time of day has passed. Reminders due at now and overdue
	 * bills each get a notification. Each shown bill's reminder date is set to the start of
	 * tomorrow before its notification is posted.
	 */
	private void showReminders(Calendar now, int hour, int min) {

		//only show reminders once the reminder time of the day has passed
		int curTime = hour*60 + min;
		int alarmTime = mUserSettings.getReminderHour()*60 + mUserSettings.getReminderMin();
		if (curTime < alarmTime) {
			return;
		}

		//print up reminders.
		Cursor reminderCursor = mDba.fetchRemindersForCreation(now.getTimeInMillis());
		if (reminderCursor != null)
		{ 
			reminderCursor.moveToFirst();
			// On an empty cursor getCount is 0, so the loop body never runs after the unchecked
			// moveToFirst.
			for (int i=0; i<reminderCursor.getCount(); i++) {
				long id = reminderCursor.getLong(reminderCursor.getColumnIndex("_id"));
				// Amounts are negated for display, so a stored -45.50 is shown as 45.50.
				double amount = reminderCursor.getDouble(reminderCursor.getColumnIndex("amount")) * (-1);
				long date = reminderCursor.getLong(reminderCursor.getColumnIndex("due_date"));	

				// The new date is tomorrow's start, whatever the bill's due_date is.
				long nextDate = Common.getTomorrowStart();
				mDba.updateReminderDate(id, nextDate);		
				showNewReminderNotification(id, reminderCursor.getString(reminderCursor.getColumnIndex("title")), date, amount, reminderCursor.getCount());

				if (!reminderCursor.isLast()) {
					reminderCursor.moveToNext();
				}
			}
			reminderCursor.close();
		}


		// Show overdue
		Cursor overdueCursor = mDba.fetchOverdueBillsForCreation();
		if (overdueCursor != null)
		{ 
			overdueCursor.moveToFirst();
			for (int i=0; i<overdueCursor.getCount(); i++)	{
				double amount = overdueCursor.getDouble(overdueCursor.getColumnIndex("amount")) * (-1);
				long date = overdueCursor.getLong(overdueCursor.getColumnIndex("due_date"));

				long id = overdueCursor.getLong(overdueCursor.getColumnIndex("_id"));	  			
				long nextDate = Common.getTomorrowStart();
				mDba.updateReminderDate(id, nextDate);		
				showNewOverdueNotification(id, overdueCursor.getString(overdueCursor.getColumnIndex("title")), date, amount);  			
				if (!overdueCursor.isLast()) {
					overdueCursor.moveToNext();
				}			
			}	
			overdueCursor.close();
		}

	}

	/**
	 * Binding returns the plain Binder; onHandleIntent runs only for intents delivered through
	 * startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	@Override
	public void onCreate() {	
		super.onCreate();	

		// Every helper is created here, once per service instance, before any intent is handled.
		mDba = DbAdapter.get(this);
		mArchive = new ArchiveV2(this); 
		mUserSettings = new UserSettings();

		mLicense = new LicenseMgr(this, mDba);
		mPromoNotificationmanager = new Promo.NotificationManager(this);

		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		//scoped storage
		if (StorageUtils.isScopedStorage(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			// mDocManager stays null below Android 11 or off scoped storage;
			// hasAccessToScopedStoraged allows for that.
			mDocManager = new MyDocumentManager(new MyContextWrapper(this));
		}
	}

	@Override
	public void onDestroy() {
		// Cancel the ongoing notification.
		mNM.cancel(0);
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService calls this on its worker thread, one intent at a time. runTask therefore
		// never runs twice at once within this service, and it can block on database and file
		// work.
		this.runTask();		
	}


}
