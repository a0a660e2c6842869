package com.obbemex.expenseiq.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import com.calberen.firebase.FbxStore;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.tools.promo.WelcomePromoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The hourly pass creates a due repeating transaction once and moves the repeat on, and announces due bills. */
@RunWith(RobolectricTestRunner.class)
public class HourlyPassTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartTest.freshDatabase();
        StartTest.startFirebase();
    }

    private long count(DbAdapter db, String sql) {
        try (Cursor c = db.getSqlDb().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** A monthly "Rent" dated last month, due now; returns the query counting its transactions. */
    private String addRent(DbAdapter db) {
        long acc = db.createAccount("Wallet", "", 0, 0, "USD", "U", "No", "ff2196f3", "bank", false);
        long cat = count(db, "SELECT _id FROM category WHERE deleted = 0 LIMIT 1");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        Calendar due = (Calendar) last.clone();
        due.add(Calendar.MONTH, 1);
        int monthly = Repeat.getRepeatTypeByString(app, app.getString(R.string.month));
        db.createTranWithoutTran(acc, "Rent", -500, "", cat, last.getTimeInMillis(), "Cleared", monthly, 1,
                due.getTimeInMillis(), "", 0, 0, 0, 0);
        return "SELECT COUNT(*) FROM tran WHERE title = 'Rent' AND status != 'Template' AND deleted = 0";
    }

    @Test
    public void monthlyRepeatIsCreatedOncePerDueDate() {
        DbAdapter db = DbAdapter.get(app);
        db.updateUUID(); // as Main's first run leaves the database (rows linked by uuid)
        String made = addRent(db);
        assertEquals(1, count(db, made));

        AlarmJobIntentService pass = Robolectric.buildService(AlarmJobIntentService.class).create().get();
        pass.onHandleWork(new Intent());
        assertEquals(2, count(db, made));
        long next = count(db, "SELECT next_date FROM repeat WHERE deleted = 0");
        Calendar moved = Calendar.getInstance();
        moved.add(Calendar.MONTH, 1);
        assertTrue(next > System.currentTimeMillis());
        assertEquals(moved.get(Calendar.MONTH), fromMillis(next).get(Calendar.MONTH));

        pass.onHandleWork(new Intent());
        assertEquals(2, count(db, made));
    }

    /** A repeating transfer into an account since deleted creates nothing, and the pass ends. */
    @Test
    public void transferToADeletedAccountEndsThePass() throws Exception {
        DbAdapter db = DbAdapter.get(app);
        db.deleteAccount(monthlyTransferFromDollars(db, "USD"));

        // on a worker thread, as JobIntentService runs it, so that a pass that never ends fails the test
        AlarmJobIntentService service = Robolectric.buildService(AlarmJobIntentService.class).create().get();
        Thread pass = new Thread(() -> service.onHandleWork(new Intent()));
        pass.setDaemon(true);
        pass.start();
        pass.join(60000);
        assertFalse("the pass still runs", pass.isAlive());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM tran WHERE status != 'Template' AND deleted = 0"));
    }

    /** A repeating transfer from dollars to euros, before any exchange rate is stored, is still made on both sides. */
    @Test
    public void transferWithNoStoredRateIsMade() {
        DbAdapter db = DbAdapter.get(app);
        monthlyTransferFromDollars(db, "EUR");
        Robolectric.buildService(AlarmJobIntentService.class).create().get().onHandleWork(new Intent());
        assertEquals(-200, count(db, "SELECT SUM(amount) FROM tran WHERE status != 'Template' AND deleted = 0 AND amount < 0"));
        assertEquals(200, count(db, "SELECT SUM(amount) FROM tran WHERE status != 'Template' AND deleted = 0 AND amount > 0"));
    }

    /** A monthly transfer of 100 from a dollar account to a new account in the given currency, begun last month; returns the target account. */
    private long monthlyTransferFromDollars(DbAdapter db, String toCurrency) {
        db.updateUUID();
        db.initialMigrateToV2();
        db.recreateCategories(); // as Main's first run leaves them, with the transfer categories
        long bank = db.createAccount("Bank", "", 0, 0, "USD", "U", "No", "ff2196f3", "bank", false);
        long target = db.createAccount("Savings", "", 0, 0, toCurrency, "U", "No", "ff2196f3", "bank", false);
        db.updateUUID();
        Common.init(db);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        Calendar due = (Calendar) last.clone();
        due.add(Calendar.MONTH, 1);
        db.createTransferTran(bank, target, "", 100, "", 0, last.getTimeInMillis(), "Cleared",
                Repeat.getRepeatTypeByString(app, app.getString(R.string.month)), 1, due.getTimeInMillis(), "", 0, 0, 0);
        return target;
    }

    /** A bill due today, past its reminder date, is announced; tapping the notice opens the bill list through Main. */
    @Test
    public void dueBillIsNotified() {
        DbAdapter db = DbAdapter.get(app);
        db.updateUUID();
        UserSettings settings = new UserSettings();
        settings.load(db);
        settings.setReminderTime("00:00"); // reminders are shown from this time of day on
        settings.save(db);
        long due = Common.getTodayEnd();
        db.createReminder("Power", -40, "", 0, due, 1, System.currentTimeMillis() - 3600000, 0, 0, 0, 0, "", 0, 0, 0);
        Robolectric.buildService(AlarmJobIntentService.class).create().get().onHandleWork(new Intent());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.bill_reminder) + ": Power", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        assertEquals("BillReminderList", tap.getStringExtra(Common.getIntentName("Main", "redirect")));
    }

    /** The free version's offer does not replace the notice of the bill numbered 20. */
    @Test
    public void promoLeavesBillTwentyNotice() {
        DbAdapter db = DbAdapter.get(app);
        db.updateUUID();
        new WelcomePromoManager(app).launch();
        UserSettings settings = new UserSettings();
        settings.load(db);
        settings.setReminderTime("00:00");
        settings.save(db);
        db.createReminder("Power", -40, "", 0, Common.getTodayEnd(), 1, System.currentTimeMillis() - 3600000, 0, 0, 0, 0, "", 0, 0, 0);
        db.getSqlDb().execSQL("UPDATE reminder SET _id = 20 WHERE title = 'Power'"); // the user's 20th bill
        Robolectric.buildService(AlarmJobIntentService.class).create().get().onHandleWork(new Intent());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertEquals(app.getString(R.string.bill_reminder) + ": Power", shadowOf(shadowOf(nm).getNotification(20)).getContentTitle().toString());
    }

    /** With sync linked only the master device creates repeats; the free version announces the running welcome
     *  offer; the auto-backup writes its files once a day and the purge drops backups older than the days kept, and no
     *  other file. */
    @Test
    public void masterDevicePromoAndAutoBackup() throws Exception {
        DbAdapter db = DbAdapter.get(app);
        db.updateUUID();
        String made = addRent(db);
        new FbxStore(app).setToken("token"); // a linked Firebase account, as sync set-up leaves it
        new FirebaseManager(app).setAsCurrentProvider();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a"); // DeviceID reads it there
        db.getSqlDb().execSQL("DELETE FROM master_devices"); // registered with no id at start
        new WelcomePromoManager(app).launch(); // as SplashScreenActivity does on a free start
        UserSettings settings = new UserSettings();
        settings.load(db);
        settings.setAutoBackupEnabled(true);
        settings.setAutoBackupTime("00:00");
        settings.setAutoDeleteBackupEnabled(true);
        settings.setAutoDeleteBackupDays(30);
        settings.save(db);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArchiveV2 archive = new ArchiveV2(app);
        archive.exportDataV3("old.bak");
        new File(ArchiveV2.BACKUP_FOLDER_PATH, "old.bak").setLastModified(System.currentTimeMillis() - 40L * 86400000);
        File notes = new File(ArchiveV2.BACKUP_FOLDER_PATH, "notes.txt"); // the user's own, not a backup
        notes.createNewFile();
        notes.setLastModified(System.currentTimeMillis() - 40L * 86400000);

        AlarmJobIntentService pass = Robolectric.buildService(AlarmJobIntentService.class).create().get();
        pass.onHandleWork(new Intent());
        assertEquals(1, count(db, made)); // this device is not the master
        Notification promo = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("promo", 20);
        assertEquals(app.getString(R.string.go_premium), shadowOf(promo).getContentTitle().toString());
        assertTrue(shadowOf(promo).getContentText().toString().contains(" 3 " + app.getString(R.string.time_days)));
        List<String> files = Arrays.asList(archive.getBackupFileList());
        assertEquals(3, files.size()); // the daily file, the trial copy (free version) and a dated one; old.bak purged
        assertTrue(files.contains(archive.AUTOBACKUP_FILENAME) && files.contains(ArchiveV2.TRIALBACKUP_FILENAME));
        assertTrue(notes.exists());

        db.checkDeviceID(); // the first registered device becomes the master
        pass.onHandleWork(new Intent());
        assertEquals(2, count(db, made));
        assertEquals(3, archive.getBackupFileList().length); // today's auto-backup already exists
    }

    private static Calendar fromMillis(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c;
    }
}
