/*
 * Runs the reminder flow under Robolectric. setUp gives each test a fresh database with the
 * first-run flags done and exact alarms allowed. reminderAlarm picks the alarm aimed at
 * AddReminderService from the shadow AlarmManager, and idle lets posted main-looper work run. One
 * test withholds exact-alarm access and then broadcasts the permission change. The other lets Main
 * schedule, calls the service by hand, and follows each saved intent to the next screen.
 */
package com.obbemex.expenseiq.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Spinner;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.TranEditFragment;
import com.obbemex.expenseiq.fragments.settings.MainSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/** The daily add-expenses reminder: Main sets the alarm (saving the setting asks for exact-alarm access), the alarm posts the notification, and its tap leads through Main to adding. */
@RunWith(RobolectricTestRunner.class)
public class AddReminderTest {
    static {
        // Set in the class initializer, so the property is in place before any test builds a
        // Spinner; the settings test selects a Spinner item.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartTest.freshDatabase();
        // commit writes the three first-run flags synchronously, so they are stored before any
        // activity in the test starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Main.EXTRA_INITIAL_SETUP, true)
                .putBoolean(Main.EXTRA_REVAMP_INTRO, true).putBoolean(Main.EXTRA_INIT_DATABASE, true).commit();
        // Access is allowed by default; the permission test turns it off first and back on later.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private static void idle() {
        // Moves the main-looper clock 500 ms ahead and runs each task due by then, including
        // delayed posts from activities and receivers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Looks through every scheduled alarm and compares the component class of its
        // PendingIntent's saved intent with AddReminderService. The last match wins, and null
        // means no reminder alarm is set.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (AddReminderService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) alarm = a;
        return alarm;
    }

    /** Saving the reminder setting without exact-alarm access asks for it; once the system grants it, the alarm is set. */
    @Test
    public void savedReminderWaitsForExactAlarmAccess() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        StartPageActivity page = StartTest.openFromDrawer(R.id.settings);
        // performClick returns true only when a click listener handled it, so this also proves the
        // reminder row is wired.
        assertTrue(page.getTopFragment().getView().findViewWithTag(MainSettings.REMINDER).performClick());
        idle();
        ((Spinner) page.getTopFragment().getView().findViewById(R.id.add_reminder_days)).setSelection(1);
        page.getTopFragment().getView().findViewById(R.id.save).performClick();
        idle();
        // With access withheld, saving opens the system screen that asks for exact-alarm
        // permission instead of setting the alarm.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(page).getNextStartedActivity().getAction());
        assertNull(reminderAlarm());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // setPackage makes the broadcast explicit to this app, whose receiver then sets the alarm
        // now that access is granted.
        app.sendBroadcast(new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED).setPackage(app.getPackageName()));
        idle();
        assertNotNull(reminderAlarm());
    }

    @Test
    public void dailyReminderLeadsBackThroughMain() {
        DbAdapter db = DbAdapter.get(app);
        db.createAccount("Wallet", "", 0, 0, "USD", "U", "No", "ff2196f3", "bank", false);
        UserSettings settings = new UserSettings();
        settings.load(db);
        // Days 1 and time 20:30 are saved to the database, where Main reads the reminder setting
        // from.
        settings.setAddReminderDays(1);
        settings.setAddReminderTime("20:30");
        settings.save(db);

        // Main sends the receiver its broadcast: an exact alarm for tomorrow 20:30 starts the service
        Robolectric.buildActivity(Main.class).setup();
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertNotNull(alarm);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The alarm must fall on tomorrow whatever the time of day the test runs. Comparing
        // day-of-year still matches on 31 December, since both sides then give 1.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        // The alarm's saved intent is reused so the service gets exactly what the alarm would
        // deliver.
        Intent service = shadowOf(alarm.operation).getSavedIntent();

        // the alarm goes off
        long before = System.currentTimeMillis();
        // buildService only creates the service, so onHandleIntent is called directly on the test
        // thread.
        Robolectric.buildService(AddReminderService.class, service).create().get().onHandleIntent(service);
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.reminder), shadowOf(n).getContentTitle().toString());
        assertEquals(app.getString(R.string.add_reminder_notification), shadowOf(n).getContentText().toString());
        settings.load(db);
        // The service records when it last reminded; taking the time before the call makes the
        // check independent of clock resolution.
        assertTrue(settings.getLastAddReminderTime() >= before);

        // a tap opens Main, which opens the start page on a new transaction
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("account_add_reminder", tap.getStringExtra(Common.getIntentName("Main", "redirect")));
        // A new Main built from the tap intent reads the redirect extra and starts the next
        // activity.
        Main main = Robolectric.buildActivity(Main.class, tap).setup().get();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
        // The start page is built from Main's intent so its extras choose the opening fragment.
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, next).setup().get();
        idle();
        assertTrue(page.getTopFragment() instanceof TranEditFragment);
    }
}
