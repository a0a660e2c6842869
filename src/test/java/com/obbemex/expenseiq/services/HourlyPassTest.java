package com.obbemex.expenseiq.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.firebase.provider.FirebaseInitProvider;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** Part K1: the hourly pass creates a due repeating transaction once and moves the repeat on, and announces due bills. */
@RunWith(RobolectricTestRunner.class)
public class HourlyPassTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        for (Object[] f : new Object[][]{{DbAdapter.class, "mDba"}, {Class.forName("com.obbemex.expenseiq.DbAdapter$DatabaseHelper"), "sInstance"}}) {
            Field fl = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            fl.setAccessible(true);
            fl.set(null, null);
        }
        // the platform starts the manifest's FirebaseInitProvider with the process; Robolectric installs no providers
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    private long count(DbAdapter db, String sql) {
        try (Cursor c = db.getSqlDb().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void monthlyRepeatIsCreatedOncePerDueDate() {
        DbAdapter db = DbAdapter.get(app);
        db.updateUUID(); // as Main's first run leaves the database (rows linked by uuid)
        long acc = db.createAccount("Wallet", "", 0, 0, "USD", "U", "No", "ff2196f3", "bank", false);
        long cat = count(db, "SELECT _id FROM category WHERE deleted = 0 LIMIT 1");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        Calendar due = (Calendar) last.clone();
        due.add(Calendar.MONTH, 1);
        int monthly = Repeat.getRepeatTypeByString(app, app.getString(R.string.month));
        db.createTranWithoutTran(acc, "Rent", -500, "", cat, last.getTimeInMillis(), "Cleared", monthly, 1,
                due.getTimeInMillis(), "", 0, 0, 0, 0);
        String made = "SELECT COUNT(*) FROM tran WHERE title = 'Rent' AND status != 'Template' AND deleted = 0";
        assertEquals(1, count(db, made));

        AlarmJobIntentService pass = Robolectric.buildService(AlarmJobIntentService.class).create().get();
        pass.onHandleWork(new Intent());
        assertEquals(2, count(db, made));
        long next = count(db, "SELECT next_date FROM repeat WHERE deleted = 0");
        Calendar moved = (Calendar) due.clone();
        moved.add(Calendar.MONTH, 1);
        assertTrue(next > System.currentTimeMillis());
        assertEquals(moved.get(Calendar.MONTH), fromMillis(next).get(Calendar.MONTH));

        pass.onHandleWork(new Intent());
        assertEquals(2, count(db, made));
    }

    /** K1: a bill due today, past its reminder date, is announced; tapping the notice opens the bill list through Main. */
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

    private static Calendar fromMillis(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c;
    }
}
