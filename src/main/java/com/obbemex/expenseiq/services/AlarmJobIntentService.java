/*
 * Runs one background pass that creates due repeat transactions and bill reminder entries, posts
 * bill and overdue notifications, may post a promotion notice, and makes and prunes daily backups.
 * Work arrives through enqueueWork under a fixed job id. onHandleWork calls initialize first,
 * which builds the database adapter, archive, settings, license and notification objects that
 * every later step reads, and then runTask, which runs the steps in that order. Repeat creation
 * reads rows in batches and keeps querying until a query comes back empty, so each handled row
 * must stop matching the next query. Time gates compare minutes since midnight with hours and
 * minutes set by the user.
 */
package com.obbemex.expenseiq.services;

import android.app.Notification;
import android.app.NotificationChannel;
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
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obbemex.cloud.managers.DbxAccountManager;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.NotificationChannels;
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

public class AlarmJobIntentService extends JobIntentService {
    private static final String TAG = "AlarmService_Service";
    /**
     * Passed on every enqueueWork call; JobIntentService expects one fixed id per service class,
     * so it must not change between calls or clash with another job service in the app.
     */
    private static final int JOB_ID = 1001;
    /**
     * The fields from here to mNM are assigned only in initialize, so they stay null until
     * onHandleWork runs; no helper below may be called before that.
     */
    private DbAdapter mDba;
    private ArchiveV2 mArchive;
    private UserSettings mUserSettings;
    private Promo.NotificationManager mPromoNotificationmanager;
    private LicenseMgr mLicense;
    NotificationManager mNM;

    final Handler mHandler = new Handler();
    /**
     * Used as the request code of the promo PendingIntent and, together with the "promo" tag, as
     * its notification id; the tag keeps it apart from bill notifications that use an untagged
     * bill id, even a bill whose id is 20.
     */
    private static final int PROMO_NOTIFICATION_ID = 20;
    /**
     * Stays null unless storage is scoped and the device runs API 30 or higher;
     * hasAccessToScopedStoraged checks this before any scoped backup or purge.
     */
    private MyDocumentManager mDocManager;


    @Override
    public void onCreate() {
        super.onCreate();
        showToast("onCreate");

        if (StorageUtils.isScopedStorage(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Built once per service instance in onCreate, not per job in initialize, so every
                // job handled by the same instance shares one document manager.
                mDocManager = new MyDocumentManager(new MyContextWrapper(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        showToast("onDestroy");

        // mNM is null when the service is destroyed before any onHandleWork has run initialize.
        if (mNM != null) {
            // Cancels only the untagged notification with id 0; bill notifications use their bill
            // ids and the promo notice uses its tag, so none of them are cleared here.
            mNM.cancel(0);
        }
        super.onDestroy();
    }


    // no-op
    void showToast(CharSequence message) {
    }

    /**
     * Generates repeat reminders for bills.
     */
    private void createReminderTransaction(int nDaysForward) {

        // Returns the repeat reminders due within nDaysForward days. The while loop below queries
        // again after each batch and ends only on an empty result, so every row handled must drop
        // out of the query, either by being created or by being marked completed.
        Cursor c = mDba.fetchRepeatRemindersForCreationNew(nDaysForward);

        if (c != null) {
            while (c.getCount() > 0) {

                c.moveToFirst();
                // Walks the batch by count from the first row; moveToNext is skipped on the last
                // row so the cursor never moves past the end.
                for (int i=0; i<c.getCount(); ++i) {

                    // Only a non-zero type is checked against max and has its counter raised; the
                    // inline comments call that case 'Limited'.
                    long type = c.getLong(c.getColumnIndex("type"));
                    long currNum = c.getLong(c.getColumnIndex("current"));
                    long maxNum = c.getLong(c.getColumnIndex("max"));
                    long repeatId = c.getLong(c.getColumnIndex("crepeat_id"));
                    boolean okToCreate = true;

                    // With current 5 and max 5 the repeat is marked completed and no sixth
                    // reminder is created; with current 4 it goes on to create one.
                    if (type != 0 && currNum >= maxNum) {
                        /*
                        	The repeat has reached its limit: mark it completed
                        	and create no more entries for it.
                         */
                        mDba.setRepeatCompleted(repeatId);
                        okToCreate = false;
                    }

                    if (okToCreate) {
                        /*
                            Create the reminder
                            and increase the current repeat occurrence for that repeat id
                         */
                        mDba.createRepeatReminder(c);
                        // if repeat is 'Limited', increase the current occurrence
                        if (type != 0) {
                            // Counts the reminder just created. With max 3 the checks see current
                            // 0, 1 and 2, create three reminders, and then 3 >= 3 completes the
                            // repeat on the next pass.
                            mDba.increaseCurrentRepeat(repeatId);
                        }
                    }

                    // iterate to next record
                    if (!c.isLast()) {
                        c.moveToNext();
                    }
                }

                if (c != null) {
                    // Closed before the new query so only one batch cursor is open at a time; the
                    // next query already sees the reminders created above.
                    c.close();
                }

                // get another set of records
                c = mDba.fetchRepeatRemindersForCreationNew(nDaysForward);
            }

            // if there is no records left in the first query. Close the cursor.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Generates repeat transactions.
     */
    private void createRepeatTransaction(int nDaysForward) {

        // check out/intra bank transaction
        Cursor c = mDba.fetchOutwardAndRepeatTransForCreationNew(nDaysForward);
        // Both calendars are reused for every transfer row; only the seconds and milliseconds of
        // nextTranDate are taken from the clock each time.
        Calendar nextTranDate = Calendar.getInstance();
        Calendar currDate = Calendar.getInstance();
        CommentUtils cmtUtil = CommentUtils.getInstance();

        if (c != null) {
            // while there are records to process
            while (c.getCount() > 0) {

                c.moveToFirst();
                for (int i=0; i<c.getCount(); ++i) {

                    // Built before the limit check. getTransaction copies the row, resets the id
                    // to 0 so createRepeatTran inserts a new record, and sets the category and the
                    // account's default status.
                    Tran tran = getTransaction(c, mDba);
                    // used to find the matching inward transaction
                    long tranDate = c.getLong(c.getColumnIndex("tran_date"));
                    long repeatType = c.getLong(c.getColumnIndex("repeat"));
                    long repeatParam = c.getLong(c.getColumnIndex("repeat_param"));
                    String tranAccId = c.getString(c.getColumnIndex("transfer_account_id"));
                    // The date the new transaction gets; tran_date above is the date of the row
                    // being repeated.
                    long nextDate = c.getLong(c.getColumnIndex("next_date"));
                    long type = c.getLong(c.getColumnIndex("type"));
                    long currNum = c.getLong(c.getColumnIndex("current"));
                    long maxNum = c.getLong(c.getColumnIndex("max"));
                    long repeatId = c.getLong(c.getColumnIndex("repeat_id"));
                    boolean okToCreate = true;

                    if (type != 0 && currNum >= maxNum) {
                        /* 	The repeat has reached its limit: mark it completed
		        			and create no more transactions for it.
		                 */
                        mDba.setRepeatCompleted(repeatId);
                        okToCreate = false;
                    }

                    // only generate repeat transaction if the quota is not yet reached
                    if (okToCreate) {
                        // A non-zero transfer account id marks the outward half of a transfer; the
                        // matching inward half must be created with the same date, or the transfer
                        // is not made at all.
                        if (tran.getTransferAccountId() != 0) {

                            /*
                                This is a transfer transaction.

                                Set the next transaction date/time for outward transactions:
                                the record's date with the current second and millisecond
                             */
                            currDate.setTimeInMillis(System.currentTimeMillis()); //current datetime
                            // For a next_date of 09:00:00.000 and a clock reading of 14:32:17.450,
                            // the new date becomes 09:00:17.450 on the same day as next_date.
                            nextTranDate.setTimeInMillis(nextDate);//record datetime
                            nextTranDate.set(Calendar.SECOND, currDate.get(Calendar.SECOND));
                            nextTranDate.set(Calendar.MILLISECOND, currDate.get(Calendar.MILLISECOND));
                            tran.setTranDate(nextTranDate.getTimeInMillis());

                            // find the corresponding inward transaction
                            Cursor icursor = mDba.fetchInwardTransForCreationNew(nDaysForward, tranDate, tranAccId);
                            try {
                                if (icursor.getCount() > 0) {
                                    icursor.moveToFirst();
                                    // setup the inward transaction
                                    Tran inward = getTransaction(icursor, mDba);
                                    inward.setTranDate(nextTranDate.getTimeInMillis());
                                    // The inward half has its own repeat row, so its counter is
                                    // raised alongside the outward one.
                                    long inwardRepeatId = icursor.getLong(icursor.getColumnIndex("repeat_id"));

                                    // limited type, update the remarks
                                    if (type != 0) {
                                        // For current 2 and max 5 this gives "(3/5) ", the number
                                        // of the entry about to be created; it is passed to
                                        // cmtUtil.replace with each half's existing remarks.
                                        String appendCmt = "(" + (currNum + 1) + "/" + maxNum + ") ";
                                        tran.setRemarks(cmtUtil.replace(tran.getRemarks(), appendCmt));
                                        inward.setRemarks(cmtUtil.replace(inward.getRemarks(), appendCmt));
                                    }
                                    // create the transaction for outward and inward
                                    long outwardId = mDba.createRepeatTran(tran, repeatType, repeatParam);
                                    long inwardId = mDba.createRepeatTran(inward, repeatType, repeatParam);
                                    // if repeat is 'Limited', increase the current occurrence
                                    if (type != 0) {
                                        mDba.increaseCurrentRepeat(repeatId);
                                        mDba.increaseCurrentRepeat(inwardRepeatId);
                                    }

                                    Log.d("alarm", "Create repeated Transaction: " + tran.getPayee()
                                            + "id = (" + outwardId + "," + inwardId + ")"
                                    );

                                    // Closed here on success; the finally block checks isClosed,
                                    // so the cursor is closed exactly once on every path,
                                    // including when an exception is thrown.
                                    icursor.close();
                                } else {
                                    // With no inward half (its account deleted, for example) the
                                    // transfer cannot be made. The repeat is completed, or the
                                    // next fetch would return it again without end.
                                    mDba.setRepeatCompleted(repeatId);
                                }
                            } finally {
                                if (icursor != null && !icursor.isClosed()) {
                                    icursor.close();
                                }
                            }
                        } else {
                            /*
                                This is a non-transfer transaction,
                                created at its next date.
                             */
                            Log.d("alarm", "NTI: Create repeat Transaction: " + tran.getPayee());

                            // set next date and create
                            tran.setTranDate(nextDate);

                            // limited type, update transaction remarks
                            if (type != 0) {
                                String appendCmt = "(" + (currNum + 1) + "/" + maxNum + ") ";
                                tran.setRemarks(cmtUtil.replace(tran.getRemarks(), appendCmt));
                            }
                            // The repeat counter is raised only after the row is written, so a
                            // failed write leaves the counter unchanged.
                            mDba.createRepeatTran(tran, repeatType, repeatParam);

                            // if repeat is 'Limited', increase the current occurrence
                            if (type != 0) {
                                mDba.increaseCurrentRepeat(repeatId);
                            }
                        }
                    }

                    // iterate to next record
                    if (!c.isLast()) {
                        c.moveToNext();
                    }
                }

                if (c != null) {
                    // Closed before querying again so each batch's cursor is released; the next
                    // query sees the transactions just created.
                    c.close();
                }

                // get another set of records
                c = mDba.fetchOutwardAndRepeatTransForCreationNew(nDaysForward);
            }

            // if there is no records left in the first query. Close the cursor.
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Creates repeated transactions and bill reminders.
     *
     * @param fromCal - the datetime when this task runs
     * @param cHr - the hour value when this task runs
     * @param cMin - the minute value when this task runs
     */
    private void createRepeatedTransactionAndReminders(Calendar fromCal, int cHr, int cMin) {
        // Transactions and bills each use their own look-ahead window from the user settings;
        // transactions are created first.
        createRepeatTransaction(mUserSettings.getForwardPeriod());
        createReminderTransaction(mUserSettings.getForwardPeriodBills());
    }

    /**
     * The title is the bill reminder label followed by the bill title, and the detail is the
     * formatted amount and its due date. The bill id, cast to int, is the notification id, so a
     * new reminder for the same bill replaces the one already shown.
     */
    private void showNewReminderNotification(long billId, String billTitle, long dueDate, double reminderAmount, int numberOfBills) {

        String billReminderDetail = "";
        String notifTitle = "";

        String strReminderAmount = Common.billsReminderCurrency.formatAmount(reminderAmount);
        notifTitle = getString(R.string.bill_reminder) + ": " + billTitle;
        billReminderDetail = strReminderAmount + " " + getString(R.string.due_on) + " " + Local.getDateString(dueDate);

        NotificationCompat.Builder builder = getNotificationBuilder(notifTitle, billReminderDetail, getString(R.string.mark_as_paid),
                getString(R.string.view_edit_reminder), 0L, R.drawable.ic_notification_icon, billId);

        mNM.notify((int)billId, builder.build());
    }

    private void showNewOverdueNotification(long billId, String title, long dueDate, double amount) {

        String billReminderDetail = "";
        String notifTitle = "";

        // Built the same way as a reminder notice, but with the overdue label in the title.
        String strReminderAmount = Common.billsReminderCurrency.formatAmount(amount);
        notifTitle = getString(R.string.overdue_bill) + ": " + title;
        billReminderDetail = strReminderAmount + " " + getString(R.string.due_on) + " " + Local.getDateString(dueDate);
        NotificationCompat.Builder builder = getNotificationBuilder(notifTitle, billReminderDetail, getString(R.string.mark_as_paid), getString(R.string.view_edit_reminder), 0L,
                R.drawable.ic_notification_icon, billId);

        // do the deed
        int itemId = (int) billId;
        L.D(AlarmJobIntentService.class.toString(), "Builder item id: " + itemId);
        // This uses the same untagged id as the reminder notice, so an overdue notice for a bill
        // replaces that bill's reminder notice.
        mNM.notify(itemId, builder.build());
    }

    /**
     * Both PendingIntents open Main with the same request code. Their actions differ, so the
     * system keeps them as two separate intents, and FLAG_UPDATE_CURRENT refreshes each one's
     * extras every time a notification is built for that bill.
     */
    private NotificationCompat.Builder getNotificationBuilder(CharSequence notifTitle, CharSequence notifDetail, String markPaidText, String viewEditReminder, long notifId, int icon, long billId) {

        // Narrowed to int, which keeps the low 32 bits of the bill id; the callers use the same
        // cast for the notification id.
        final int requestcode = (int)billId;

        Intent markAsPaidIntent = new Intent(this, Main.class);
        markAsPaidIntent.setAction("com.obbemex.expenseiq.notification.markpaid");
        markAsPaidIntent.putExtra(Common.getIntentName("Main", "redirect"), "BillReminderList");
        markAsPaidIntent.putExtra(Common.getIntentName("Main", "report_type"), notifId);
        // The current time goes in as an extra on each build, so the extras differ from one
        // notification to the next.
        markAsPaidIntent.putExtra(Common.getIntentName("Main", "timestamp"), System.currentTimeMillis());//generate
        markAsPaidIntent.putExtra(Common.getIntentName("Main", "bill_id"), billId);
        // With NEW_TASK and CLEAR_TASK, opening either action starts Main in a fresh task instead
        // of adding to an existing one.
        markAsPaidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentMarkAsPaidIntent = PendingIntent.getActivity(this, requestcode, markAsPaidIntent, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));



        // The view intent redirects to the same list but carries no bill_id extra, unlike the
        // mark-as-paid intent.
        Intent viewIntent = new Intent(this, Main.class);
        viewIntent.putExtra(Common.getIntentName("Main", "redirect"), "BillReminderList");
        viewIntent.putExtra(Common.getIntentName("Main", "report_type"), notifId);
        viewIntent.putExtra(Common.getIntentName("Main", "timestamp"), System.currentTimeMillis());//generate
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        viewIntent.setAction("com.obbemex.expenseiq.notification.viewbill");

        // Used both as the tap action on the notification body and as its second button.
        PendingIntent contentViewIntent = PendingIntent.getActivity(this, requestcode, viewIntent, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannels.CHANNEL_ID_ALERT)
                .setSmallIcon(icon)
                .setContentTitle(notifTitle)
                .setContentText(notifDetail)
                .setTicker(notifDetail)
                .setContentIntent(contentViewIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLights(Color.parseColor("#00FF00"), 1000, 1000)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifDetail))
                .addAction(R.drawable.ic_save_dark, markPaidText, contentMarkAsPaidIntent)
                .addAction(R.drawable.ic_doc_dark, viewEditReminder, contentViewIntent);

        // Returned unbuilt so each caller can build it and post it under its own id.
        return builder;
    }

    /**
     * Turns a repeat row into a new, unsaved transaction. The caller sets its date and remarks
     * before saving it.
     */
    private Tran getTransaction(Cursor c, DbAdapter dba) {
        final Tran tran = new Tran();

        // initialize transaction record
        tran.load(c);

        // assign category
        tran.setCategory(dba.getCategoryById(tran.getCategoryId()));
        // assign default new transaction id
        tran.setId(0);
        // assign default transaction status
        tran.setStatus(dba.fetchAccountObj(tran.getAccountId()).getDefaultTranStatus());
        // The status comes from the account that the row belongs to, not from the row itself.
        return tran;
    }

    public static void enqueueWork(Context context, Intent work) {
        // The static helper lets callers queue work without passing the class or the job id.
        enqueueWork(context, AlarmJobIntentService.class, JOB_ID, work);
    }

    /**
     * Called at the start of each onHandleWork, so every job gets fresh objects and settings,
     * which runTask then loads.
     */
    public void initialize() {
        mDba = DbAdapter.get(this);
        mArchive = new ArchiveV2(this);
        mUserSettings = new UserSettings();
        mLicense = new LicenseMgr(this, mDba);
        mPromoNotificationmanager = new Promo.NotificationManager(this);
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        showToast("onHandleWork Running");
        // anything you need to initialize
        //
        initialize();

        // make the deed
        //
        runTask();
    }

    private void runTask() {
        // The two blocks below register the alert and promo channels on API 26 and higher on every
        // run; creating a channel whose id already exists keeps the user's changes to it.
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NotificationChannels.CHANNEL_ID_ALERT,
                    NotificationChannels.CHANNEL_NAME_ALERT, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNM.createNotificationChannel(mChannel);
        }

        if (apiLevel >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NotificationChannels.CHANNEL_ID_PROMO,
                    NotificationChannels.CHANNEL_NAME_PROMO, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNM.createNotificationChannel(mChannel);
        }

        // current time
        Calendar currTime = Calendar.getInstance();
        // cHr and cMin come from this single reading, so every time gate in this run compares
        // against the same moment.
        currTime.setTimeInMillis(System.currentTimeMillis());
        int cHr = currTime.get(Calendar.HOUR_OF_DAY);
        int cMin = currTime.get(Calendar.MINUTE);

        Common.init(mDba);

        // load user settings, e.g. auto backup
        mUserSettings.load(mDba);

        /*
        	Create repeat transactions and bill reminders
            if there is any.
         */
        final int cloudProviderId = FirebaseManager.getCurrentProvider(this);
        switch (cloudProviderId) {
            case 1:
                final DbxAccountManager dropbox = DbxAccountManager.getInstance(this, "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
                final boolean isDropboxAccountLinked = dropbox.hasLinkedAccount();
                if (mDba.isDeviceMaster() || !isDropboxAccountLinked) {
                    createRepeatedTransactionAndReminders(currTime, cHr, cMin);
                }
                break;
            case 2:
                final FirebaseManager fb = new FirebaseManager(this);
                final boolean isFirebaseAccountLinked = fb.hasLinkedAccount();
                if (mDba.isDeviceMaster() || !isFirebaseAccountLinked) {
                    createRepeatedTransactionAndReminders(currTime, cHr, cMin);
                }
                break;
            case 0:
                // Always create repeating bills and transaction
                createRepeatedTransactionAndReminders(currTime, cHr, cMin);
                break;
            default:
                break;
        }

        // show bill reminders if any.
        showReminders(currTime, cHr, cMin);

        // show promo notification if the app is a free version
        if (!LicenseMgr.isAppFullVersion(this)) {
            showPromoNotification();
        }

    	/*
        	Auto backup data once a day, at or after the user-defined time.

            Catches exception as the export may fail
         */
        if (mUserSettings.isAutoBackupEnabled()) {
            // time now
            int currCnt = (cHr * 60) + cMin;
            // start time - user defined
            int autoBackupCnt = (mUserSettings.getAutoBackupHour() * 60) + mUserSettings.getAutoBackupMin();
            // only backup if the time is greater than user-defined time. Ie. set from Preferences
            if (currCnt >= autoBackupCnt) {
                try {
                    // check if it has auto backup yet
                    long latestAutoBackup = mArchive.getAutoBackupCreationTime();

                    // auto backup for today has not been created yet
                    if (latestAutoBackup < Common.getTodayStart()) {

                        // Scoped storage needs API 30 or higher and a granted folder; otherwise
                        // the shared folder path is used, which needs both storage permissions on
                        // API 23 and higher.
                        if(StorageUtils.isScopedStorage(getApplicationContext())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (hasAccessToScopedStoraged()) {
                                    runAutoBackupScopeStorage();
                                }
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int writeResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                int readResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED) {
                                    runAutoBackup();
                                }
                            } else {
                                runAutoBackup();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any export failure is logged and the run goes on to the purge step.
                    Log.e(TAG, "Auto backup failed", e);
                }
            }
        }
    	/*
    	 * auto delete old backup files
    	 */
        if (mUserSettings.isAutoDeleteBackupEnabled()) {
            // time now
            int currCnt = (cHr * 60) + cMin;
            // start time - user defined
            int autoBackupCnt = (mUserSettings.getAutoBackupHour() * 60) + mUserSettings.getAutoBackupMin();
            // only delete if the time is greater than user-defined time. Ie. backup time or later
            if (currCnt >= autoBackupCnt) {
                // The purge takes the same storage and permission route as the backup; each purge
                // method catches its own errors.
                if (StorageUtils.isScopedStorage(getApplicationContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (hasAccessToScopedStoraged()) {
                            purgeBackupScopedStorage();
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int writeResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED) {
                            purgeBackup();
                        }
                    } else {
                        purgeBackup();
                    }
                }

            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private boolean hasAccessToScopedStoraged() {
        // False when mDocManager was never built (storage not scoped, or API below 30) or when the
        // saved folder can no longer be reached.
        return mDocManager != null  && mDocManager.hasAccessToFolder();
    }

    private void purgeBackup() {
        try {
            // Files older than the user's number of days are pruned; errors are ignored so that a
            // purge failure never ends the job.
            mArchive.purgeOldBackups(mUserSettings.getAutoDeleteBackupDays());
        } catch (Exception e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void purgeBackupScopedStorage() {
        try {
            // The scoped form prunes inside the granted folder, with the same day count.
            mArchive.purgeOldBackupsScopedStorage(mDocManager.getFolderUriDocumentFile(), mUserSettings.getAutoDeleteBackupDays());
        } catch (Exception e) {
        }
    }

    /**
     * Writes up to three exports into ArchiveV2.DATA_FOLDER_PATH: the fixed auto backup file, a
     * trial backup file when the license is not full, and one more call with an empty name.
     * Exceptions reach runTask's catch, which stops the remaining exports.
     */
    private void runAutoBackup() throws Exception {
        // delete old autobackup if any
        File autobackup = new File(ArchiveV2.DATA_FOLDER_PATH, mArchive.AUTOBACKUP_FILENAME);
        // The fixed-name file is deleted first so the export writes a new file rather than leaving
        // the old one in place.
        if (autobackup.exists()) {
            autobackup.delete();
        }
        // backup autobackup
        mArchive.exportDataV3(mArchive.AUTOBACKUP_FILENAME);

        if (!mLicense.isFullVersion()) {
            autobackup = new File(ArchiveV2.DATA_FOLDER_PATH, ArchiveV2.TRIALBACKUP_FILENAME);
            if (autobackup.exists()) {
                autobackup.delete();
            }

            mArchive.exportDataV3(ArchiveV2.TRIALBACKUP_FILENAME);
        }

        // Called with an empty name; the name of this file is chosen by exportDataV3.
        mArchive.exportDataV3("");
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void runAutoBackupScopeStorage() throws Exception {
        // Does nothing when the granted folder cannot be opened.
        final DocumentFileWrapper destFolderFile = mDocManager.getFolderUriDocumentFile();
        if (destFolderFile != null) {
            DocumentFileWrapper autoBackupFile = destFolderFile.getFile(mArchive.AUTOBACKUP_FILENAME);
            if (autoBackupFile != null && autoBackupFile.exists()) {
                // A document provider may give a file a new name when one with the same name
                // already exists, so the old file is deleted before createFile.
                autoBackupFile.delete();
            }

            autoBackupFile = destFolderFile.createFile(FolderSettings.MIME_BINARY, mArchive.AUTOBACKUP_FILENAME);
            if (autoBackupFile != null && autoBackupFile.exists()) {
                // Writes only when the file was created and exists; otherwise this export is
                // skipped and the steps below still run.
                mArchive.exportDataV3ScopedStorage(getContentResolver().openOutputStream(autoBackupFile.getUri()));
            }


            // Only versions that are not full get the extra trial backup file.
            if (!mLicense.isFullVersion()) {
                autoBackupFile = destFolderFile.getFile(ArchiveV2.TRIALBACKUP_FILENAME);
                if (autoBackupFile != null && autoBackupFile.exists()) {
                    autoBackupFile.delete();
                }

                autoBackupFile = destFolderFile.createFile(FolderSettings.MIME_BINARY, ArchiveV2.TRIALBACKUP_FILENAME);
                mArchive.exportDataV3ScopedStorage(getContentResolver().openOutputStream(autoBackupFile.getUri()));
            }

            // This export gets its name from ArchiveV2.getBackupFileName(), unlike the two
            // fixed-name files above.
            autoBackupFile = destFolderFile.createFile(FolderSettings.MIME_BINARY, ArchiveV2.getBackupFileName());
            OutputStream os = getContentResolver().openOutputStream(autoBackupFile.getUri());
            mArchive.exportDataV3ScopedStorage(os);
        }
    }

    /**
     *
     * @param cal - the Calendar objects which has value equal to the current time when this function runs
     * @param cHr - the hour value eq to cal.get(Calendar.HOUR_OF_DAY)
     * @param cMin - the minute value eq to cal.get(Calendar.MINUTE)
     */
    private void showReminders(Calendar cal, int cHr, int cMin) {

        // time now
        int currCnt = (cHr * 60) + cMin;
        // start fire time - user defined
        int reminderCnt = (mUserSettings.getReminderHour() * 60) + mUserSettings.getReminderMin();
        // only show reminders at or after the user-defined time
        if (currCnt >= reminderCnt) {
            // The current time in milliseconds is passed to the query that chooses which reminders
            // are returned.
            Cursor cur = mDba.fetchRemindersForCreation(cal.getTimeInMillis());
            if (cur != null) {
                // loop through the reminders
                cur.moveToFirst();
                for (int i=0; i<cur.getCount(); i++) {

                    // get neccessary columns
                    long billId = cur.getLong(cur.getColumnIndex("_id"));
                    // The sign of the stored amount is flipped, so a stored -45.00 is shown as
                    // 45.00.
                    double reminderAmount = cur.getDouble(cur.getColumnIndex("amount")) * -1;
                    long dueDate = cur.getLong(cur.getColumnIndex("due_date"));
                    // get tomorrow date.
                    long nextDueDate = Common.getTomorrowStart();
                    // update the next reminder
                    mDba.updateReminderDate(billId, nextDueDate);

                    String billTitle = cur.getString(cur.getColumnIndex("title"));
                    // Holds the size of the whole batch, the same for every row.
                    int numberOfBills = cur.getCount();
                    showNewReminderNotification(billId, billTitle, dueDate, reminderAmount, numberOfBills);

                    // iterate the list
                    if (!cur.isLast()) {
                        cur.moveToNext();
                    }
                }

                cur.close();
            } // close bill reminder cursor

            /*
             * show overdue bills
             */
            cur = mDba.fetchOverdueBillsForCreation();
            if (cur != null) {

                // loop through the overdue bills
                cur.moveToFirst();
                for (int i=0; i<cur.getCount(); i++) {

                    // get neccessary columns
                    double reminderAmount = cur.getDouble(cur.getColumnIndex("amount")) * -1;
                    long dueDate = cur.getLong(cur.getColumnIndex("due_date"));
                    long billId = cur.getLong(cur.getColumnIndex("_id"));
                    // get tomorrow date.
                    long nextDueDate = Common.getTomorrowStart();
                    // update the next reminder
                    mDba.updateReminderDate(billId, nextDueDate);

                    String billTitle = cur.getString(cur.getColumnIndex("title"));
                    showNewOverdueNotification(billId, billTitle, dueDate, reminderAmount);

                    // iterate the list
                    if (!cur.isLast()) {
                        cur.moveToNext();
                    }
                }

            }

            if (cur != null) {
                // Closes the overdue cursor; the reminder cursor was already closed above.
                cur.close();
            }
        }
    }

    /**
     * Without a promo, the stored status is reset to NONE. With one, NONE returns at once and
     * EXPIRED resets the status to NONE, so a notice is posted only for the other types.
     */
    private void showPromoNotification() {
        if (mPromoNotificationmanager.hasPromo()) {
            final Promo.Info promoInfo = mPromoNotificationmanager.getPromoInfo();
            if (promoInfo == null) {
                return;
            }

            if (promoInfo.getNotificationType().equals(Promo.NotificationType.NONE)) {
                return;
            }

            // reset status if expired notify
            if (promoInfo.getNotificationType().equals(Promo.NotificationType.EXPIRED)) {
                mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.NONE);
                return;
            }

            // initialize variables
            final StringBuilder notifTitleBuilder = new StringBuilder();
            String notifDetail = "";

            // main title
            notifTitleBuilder.append(getString(R.string.fifty_percent_off)).append(" ");

            // append promo type
            switch (promoInfo.getType()) {
                case SEASONAL:
                    notifTitleBuilder.append(getString(R.string.lifetime_upgrade));
                    break;
                default:
                    notifTitleBuilder.append(getString(R.string.premium_upgrade));
                    break;
            }
            notifTitleBuilder.append("!");

            // append promo expiration or hints
            switch (promoInfo.getNotificationType()) {
                case ONE_DAY_LEFT:
                    notifTitleBuilder.append(" 24 ").append(getString(R.string.time_hours));
                    // set group value
                    mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.ONE_DAY_LEFT);
                    break;
                case THREE_DAYS_LEFT:
                    notifTitleBuilder.append(" 3 ").append(getString(R.string.time_days));
                    // set group value
                    mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.THREE_DAYS_LEFT);
                    break;
                case EXPIRED:
                case NONE:
                default:
                    break;
            }
            // The remaining text is added for every type, so any other type ends as the title
            // followed by " " plus the remaining text.
            notifTitleBuilder.append(" ").append(getString(R.string.remaining)).append(".");

            // Creates an intent for the notification.
            Intent notificationIntent = new Intent(this, Main.class);
            notificationIntent.putExtra(Common.getIntentName("Main", "redirect"), "Subscription");
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT with a fixed request code means that each run's promo intent
            // replaces the one before it.
            PendingIntent contentIntent = PendingIntent.getActivity( this, PROMO_NOTIFICATION_ID, notificationIntent, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            // get bundle details
            final String notifHint = getString(R.string.go_premium);
            // The title built above becomes the body text; the go premium string is used as the
            // visible title.
            notifDetail = notifTitleBuilder.toString();

            final Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_icon);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannels.CHANNEL_ID_PROMO)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(notifHint)
                    .setContentText(notifDetail)
                    .setTicker(notifDetail)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // show the notification
            mNM.notify("promo", PROMO_NOTIFICATION_ID, builder.build());
        } else {
            // Clears any saved status once no promo is active.
            mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.NONE);
        }
    }
}
