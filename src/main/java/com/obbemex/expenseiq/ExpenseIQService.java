/*
 * An IntentService that, on each run, generates due repeat transactions and repeat reminders,
 * posts bill-reminder and overdue-bill notifications, and runs a daily auto backup and old-backup
 * purge once the configured times of day have passed. onCreate builds the database adapter,
 * archive, settings and license objects and the notification manager, which every later step
 * reads. onHandleIntent loads settings from the database first, because the forward periods,
 * reminder time and backup time all come from them. When a sync account is linked, repeat entries
 * are generated only on a device the database marks as master. Each notification carries two
 * actions that reopen Main on the bill reminder list.
 */
package com.obbemex.expenseiq;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.rennenix.expenseiq.utils.L;
import com.obbemex.cloud.managers.DbxAccountManager;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;

import java.io.File;
import java.util.Calendar;

public class ExpenseIQService extends IntentService {
	 /**
	  * Fetched in onCreate and used by both notification methods, which post under the bill id so
	  * a later post for the same bill replaces the earlier one.
	  */
	 NotificationManager mNM;
	 
	private DbAdapter mDba;
	private ArchiveV2 mArchive;
	private UserSettings mUserSettings;
	private LicenseMgr mLicense;
 
	/**
	 * An IntentService needs a public no-argument constructor so the system can create it from the
	 * manifest; the string names its worker thread.
	 */
	public ExpenseIQService() {
		super("Expense IQ Service");
	}
 
	public ExpenseIQService(String name) {
		super(name);
	}
 
	@Override
	public void onCreate() {
		super.onCreate();
		mDba = DbAdapter.get(this);
		mArchive=new ArchiveV2(this);
		mUserSettings=new UserSettings();
		// LicenseMgr takes the adapter, so mDba has to be assigned before this line.
		mLicense=new LicenseMgr(this,mDba);
		 mNM = (NotificationManager) getApplicationContext().getSystemService(
					NOTIFICATION_SERVICE);
	}
	
 
	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Persistent run counter: each handled intent reads it, logs it and stores it plus one,
		// e.g. 4 becomes 5. commit writes synchronously.
		int counter = sp.getInt("servicecounter", 0);
		Log.d(ExpenseIQService.class.getSimpleName(), "Current counter: " + counter);
		sp.edit().putInt("servicecounter", counter+=1).commit();
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		
		// Times are compared as minutes since midnight, e.g. 21:30 is 21*60+30 = 1290.
		int currentHour=c.get(Calendar.HOUR_OF_DAY);
		int currentMin=c.get(Calendar.MINUTE);
		
		Common.init(mDba);
		// Common and the settings must be loaded before any step below reads currencies, periods
		// or times.
		mUserSettings.load(mDba);

		// 0: no sync provider, 1: Dropbox, 2: Firebase
		switch(FirebaseManager.getCurrentProvider(this))
		{
			case 0:
				createRepeatedTransactionAndReminders(c,currentHour,currentMin);
				break;
			case 1:
				DbxAccountManager mDbxAcctMgr= DbxAccountManager.getInstance(this, "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
				boolean hasLinkedAccount = mDbxAcctMgr.hasLinkedAccount();
				
				// Generation runs on the master device, or on any device with no linked account; a
				// linked device that is not the master skips it. A provider value other than 0, 1
				// or 2 matches no case and skips generation.
				if(mDba.isDeviceMaster()||!hasLinkedAccount)
					createRepeatedTransactionAndReminders(c,currentHour,currentMin);
				
				break;
			case 2:
				FirebaseManager mFbxAcctMgr= new FirebaseManager(this);
				boolean hasFBLinkedAccount = mFbxAcctMgr.hasLinkedAccount();
				
				if(mDba.isDeviceMaster()||!hasFBLinkedAccount)
					createRepeatedTransactionAndReminders(c,currentHour,currentMin);
				
				
				break;
		}
		
		// Reminders are shown on every run, whatever the sync provider.
		showReminders(c,currentHour,currentMin);
		
	    if(mUserSettings.isAutoBackupEnabled())
	    {
	    	// Backup starts only once the current minute of the day reaches the configured one,
	    	// e.g. a 02:15 setting is 135, so a run at 01:59 (119) does nothing.
	    	if((currentHour*60 + currentMin)>=(mUserSettings.getAutoBackupHour()*60+mUserSettings.getAutoBackupMin()))
	    	  {
	    		try
	    		{
	    			// At most one backup per day: if the existing auto backup was created after
	    			// today's start, nothing is exported.
	    			if(mArchive.getAutoBackupCreationTime() < Common.getTodayStart())
	    			{
	    				// From API 23 storage permissions are granted at run time. If either is
	    				// missing, the backup is skipped, and because no file is written the same
	    				// day's later runs try again.
	    				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	    				{
	    			        int writePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    			        int readPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
	    			        if (writePermissionResult == PackageManager.PERMISSION_GRANTED && readPermissionResult == PackageManager.PERMISSION_GRANTED) {
	    			        	runAutoBackup();
	    			        }
	    				}
	    				else
	    					runAutoBackup();
	    			}
	    		}
	    		catch(Exception e){
	    			// Any failure is logged and swallowed, so the purge step below still runs.
	    			Log.e(ExpenseIQService.class.getSimpleName(), "Auto backup failed", e);
	    		}
	             
	    	  }
	     }
		if(mUserSettings.isAutoDeleteBackupEnabled()) 
	    {
	    	// The purge reuses the backup hour and minute as its threshold. It has no once-per-day
	    	// check, so it runs on every run after that time.
	    	if((currentHour*60 + currentMin)>=(mUserSettings.getAutoBackupHour()*60+mUserSettings.getAutoBackupMin()))
	    	  {
    				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    				{
    			        int writePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    			        int readPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    			        if (writePermissionResult == PackageManager.PERMISSION_GRANTED && readPermissionResult == PackageManager.PERMISSION_GRANTED) {
    			        	purgeBackup();
    			        }
    				}
    				else
    					purgeBackup();
	    	  }
	     } 
		
		
	}
	
	/**
	 * Creates instances in batches: it creates one entry per due row, then re-queries, and ends
	 * only when a query returns an empty cursor. The same loop then handles repeat reminders using
	 * the bills forward period.
	 */
	private void createRepeatedTransactionAndReminders(Calendar c, int currentHour,int currentMin)
	{
		// keep creating until nothing more is due within the forward period
		Cursor cursor=mDba.fetchTransForCreation(mUserSettings.getForwardPeriod());
		if (cursor != null)
		{
			while(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++)
				{
					 Tran objTran=new Tran();
					 objTran.load(cursor);
					 objTran.setCategory(mDba.getCategoryById(objTran.getCategoryId()));
					 // Id 0 makes the loaded template a new row, dated at the series' next_date
					 // and given the account's default status.
					 objTran.setId(0);
					 objTran.setTranDate(cursor.getLong(cursor.getColumnIndex("next_date")));
					 objTran.setStatus(mDba.fetchAccountObj(objTran.getAccountId()).getDefaultTranStatus());
					 mDba.createRepeatTran(objTran,cursor.getLong(cursor.getColumnIndex("repeat")),cursor.getLong(cursor.getColumnIndex("repeat_param")));
					
					 // The for loop is bounded by the count, so the last iteration must not move
					 // past the final row.
					 if(!cursor.isLast())
					     cursor.moveToNext();
				}
				cursor.close();
				cursor=mDba.fetchTransForCreation(mUserSettings.getForwardPeriod());
			}
			// Closes the final, empty cursor that ended the loop.
			cursor.close();
		}
		
		cursor=mDba.fetchRepeatRemindersForCreation(mUserSettings.getForwardPeriodBills());
		if (cursor != null)
		{
			while(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++)
				{
					 mDba.createRepeatReminder(cursor);
					 if(!cursor.isLast())
					     cursor.moveToNext();
					 
					
				}
				cursor.close();
				cursor=mDba.fetchRepeatRemindersForCreation(mUserSettings.getForwardPeriodBills());
			}
			cursor.close();
		}
	}
	
	private void showReminders(Calendar c, int currentHour,int currentMin)
	{
		   // Nothing is shown before the configured reminder minute of the day. After it, each due
		   // reminder and each overdue bill gets its reminder date moved to the start of tomorrow
		   // before it is notified.
		   if((currentHour*60 + currentMin)>=(mUserSettings.getReminderHour()*60+mUserSettings.getReminderMin()))
		   {
				Cursor cursor=mDba.fetchRemindersForCreation(c.getTimeInMillis());
				if (cursor != null)
				{
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++)
					{
						long id=cursor.getLong(cursor.getColumnIndex("_id"));
						double amount=cursor.getDouble(cursor.getColumnIndex("amount"));
						// The stored sign is flipped for display, e.g. a stored -45.00 is shown as
						// 45.00.
						amount=amount * -1;
						long dueDate=cursor.getLong(cursor.getColumnIndex("due_date"));
						long nextReminderDate = Common.getTomorrowStart();
						mDba.updateReminderDate(id, nextReminderDate);
						showNewReminderNotification(id, 
								cursor.getString(cursor.getColumnIndex("title")), 
								dueDate, amount,
								cursor.getCount());
	
						if(!cursor.isLast())
							cursor.moveToNext();
					}
					
					cursor.close();
				}
				
				// Overdue bills are fetched with no time argument and get the same next-day
				// reminder date as due reminders.
				cursor = mDba.fetchOverdueBillsForCreation();
	
				if (cursor != null)
				{
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++)
					{
						double amount=cursor.getDouble(cursor.getColumnIndex("amount"));
						amount *= -1;
						long dueDate=cursor.getLong(cursor.getColumnIndex("due_date"));
						long id=cursor.getLong(cursor.getColumnIndex("_id"));
						long nextReminderDate = Common.getTomorrowStart();
						mDba.updateReminderDate(id, nextReminderDate);
						
						showNewOverdueNotification(id, 
								cursor.getString(cursor.getColumnIndex("title")), 
								dueDate, amount);
						if(!cursor.isLast())
							cursor.moveToNext();
					}
					
					cursor.close();
				}
		   }
	}

	
	private void purgeBackup()
	{
		try
		{
			// Any exception from the purge is ignored, so the run ends normally.
			mArchive.purgeOldBackups(mUserSettings.getAutoDeleteBackupDays());	
		}
		catch(Exception e){}
	}
	
	/**
	 * Replaces the fixed-name auto backup by deleting the old file before exporting. A license
	 * that is not the full version also rewrites the trial backup, and a third export is made with
	 * an empty name. Exceptions propagate to the catch in onHandleIntent.
	 */
	private void runAutoBackup() throws Exception
	{
		File objFile=new File(ArchiveV2.DATA_FOLDER_PATH, mArchive.AUTOBACKUP_FILENAME);
		if (objFile.exists())
			objFile.delete();
		
		mArchive.exportDataV3(mArchive.AUTOBACKUP_FILENAME);
		
		if(!mLicense.isFullVersion())
		{
			objFile=new File(ArchiveV2.DATA_FOLDER_PATH, ArchiveV2.TRIALBACKUP_FILENAME);
			if (objFile.exists())
				objFile.delete();
			
			mArchive.exportDataV3(ArchiveV2.TRIALBACKUP_FILENAME);	
		}
		
		mArchive.exportDataV3("");	
	}
	
	private void showNewReminderNotification(long id, String title, long dueDate, double amount, int numReminders) {
		   CharSequence nContent=Common.billsReminderCurrency.formatAmount(amount)+" "+getString(R.string.due_on)+" "+Local.getDateString(dueDate);
		   CharSequence nTitle=getString(R.string.bill_reminder)+": "+title;
		   String markPaid=getString(R.string.mark_as_paid);
		   String viewBill=getString(R.string.view_edit_reminder);
		   
		   long reportType=0;
		   int iconId=R.drawable.ic_notification_icon;
			NotificationCompat.Builder builder = getNotificationBuilder(nTitle,nContent, markPaid, viewBill, reportType, iconId, id);
			
			int iId=(int)id;
			// The bill id, cast to int, is the notification id, so each bill has at most one
			// reminder notification at a time.
			mNM.notify(iId, builder.build());
	}
		 
		private void showNewOverdueNotification(long id, String title, long dueDate,double amount) {
			   CharSequence nContent=Common.billsReminderCurrency.formatAmount(amount)+" "+getString(R.string.due_on)+" "+Local.getDateString(dueDate);
			   // Same layout as the reminder notification; only the title prefix differs.
			   CharSequence nTitle=getString(R.string.overdue_bill)+": "+title;
			   String markPaid=getString(R.string.mark_as_paid);
			   String viewBill=getString(R.string.view_edit_reminder);
			   
			   long reportType=0;
			   int iconId=R.drawable.ic_notification_icon;
				NotificationCompat.Builder builder = getNotificationBuilder(nTitle,nContent, markPaid, viewBill, reportType, iconId, id);
				
				int iId=(int)id;
				L.D(ExpenseIQService.class.toString(), "Builder item id: "+iId);
				mNM.notify(iId, builder.build());
		}
		
		private NotificationCompat.Builder getNotificationBuilder(CharSequence title, CharSequence content, String buttonText1, String buttonText2,
				long reportType, int iconId, long billId) {
			// Both PendingIntents use the bill id as request code. Their different actions keep
			// them distinct, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one for
			// the same bill.
			int id=(int)billId;
			//markpaid
			Intent temp1=new Intent(this, Main.class);
				temp1.setAction("com.obbemex.expenseiq.notification.markpaid");
			temp1.putExtra(Common.getIntentName("Main","redirect"), "BillReminderList");
			temp1.putExtra(Common.getIntentName("Main","report_type"), reportType);
			temp1.putExtra(Common.getIntentName("Main","timestamp"), System.currentTimeMillis());
				temp1.putExtra(Common.getIntentName("Main","bill_id"), billId);
				// The new-task and clear-task flags start Main in a fresh task, replacing any
				// existing back stack.
				temp1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Only the mark-paid intent carries bill_id; the view intent opens the same list
				// without it.
				PendingIntent piDismiss = PendingIntent.getActivity(this, id, temp1, PendingIntent.FLAG_UPDATE_CURRENT	);
				
			//viewbill
			Intent temp =new Intent(this, Main.class);
			temp.putExtra(Common.getIntentName("Main","redirect"), "BillReminderList");
			temp.putExtra(Common.getIntentName("Main","report_type"), reportType);
			temp.putExtra(Common.getIntentName("Main","timestamp"), System.currentTimeMillis());
			temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				temp.setAction("com.obbemex.expenseiq.notification.viewbill");
			PendingIntent piViewBill = PendingIntent.getActivity(this, id, temp, PendingIntent.FLAG_UPDATE_CURRENT	);
			
			// Tapping the body opens the bill list; the two actions are mark-paid and view/edit.
			// Auto-cancel removes the notification on tap, and the explicit lights and sound are
			// set on top of the system defaults.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		    .setSmallIcon(iconId)
		    .setContentTitle(title)
		    .setContentText(content)
		    .setTicker(content)
		    .setContentIntent(piViewBill)
		    .setDefaults(Notification.DEFAULT_ALL)
		    .setLights(Color.parseColor("#00FF00"), 1000, 1000)
		    .setAutoCancel(true)
		    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
		    .addAction(R.drawable.ic_save_dark, buttonText1, piDismiss)
		    .addAction(R.drawable.ic_doc_dark, buttonText2, piViewBill);

			return builder;	
		}
}
