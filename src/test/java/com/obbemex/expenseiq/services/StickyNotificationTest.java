/*
 * Tests the ongoing notification kept for each account with notifications turned on. Main enqueues
 * a JobIntentService job, and the test runs that job's work directly to post the notification. It
 * then inflates the notification's RemoteViews, clicks each action, and follows the resulting
 * intent through Main to StartPageActivity. Finally it switches the setting off and refreshes
 * through AccountNotificationHelper.
 */
package com.obbemex.expenseiq.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.AccountNotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The per-account sticky notification, refreshed by the job Main enqueues, with actions that lead back through Main. */
@RunWith(RobolectricTestRunner.class)
public class StickyNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartTest.freshDatabase();
        // JobIntentService keeps each class's enqueuer (and the scheduler of the first app) in a static
        Field works = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        works.setAccessible(true);
        ((java.util.Map<?, ?>) works.get(null)).clear();
        StartTest.setupDone();
    }

    @Test
    public void stickyNotificationWithActionsLeadingToMain() {
        DbAdapter db = DbAdapter.get(app);
        long id = db.createAccount("Wallet", "", 120, 0, "USD", "U", "No", "ff2196f3", "bank", false);
        // The first flag is the one later set to false to remove the notification.
        db.createAccountSetting(id, true, true);

        // Main enqueues the refresh job; the job posts one ongoing notification per enabled account
        Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup();
        // The job is only recorded as pending under the id Main enqueues with, so the test runs
        // its work by hand next.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1002);
        assertEquals(StickyNotificationJobIntentService.class.getName(), job.getService().getClassName());
        Robolectric.buildService(StickyNotificationJobIntentService.class).create().get().onHandleWork(new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the account id cast to int.
        Notification n = shadowOf(nm).getNotification((int) id);
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // apply() inflates the RemoteViews into real views, so performClick fires the
        // PendingIntents they carry.
        View view = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Wallet", ((android.widget.TextView) view.findViewById(R.id.title)).getText().toString());
        String redirect = Common.getIntentName("Main", "redirect"), account = Common.getIntentName("Main", "account_id");
        // Each row pairs a view id with the redirect value its click must send to Main.
        Object[][] actions = {{R.id.actionAdd, "TranEdit2"}, {R.id.container, "TranList2"}, {R.id.actionSetting, "TranEditCamera"}};
        for (Object[] a : actions) {
            view.findViewById((Integer) a[0]).performClick();
            // Lets the click's PendingIntent run on the main looper before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(Main.class.getName(), i.getComponent().getClassName());
            assertEquals(a[1], i.getStringExtra(redirect));
            // getLongExtra falls back to 0, so a missing account id fails against the created id.
            assertEquals(id, i.getLongExtra(account, 0));
            // Main passes the action on to the start page with the account
            Main main = Robolectric.buildActivity(Main.class, i).setup().get();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(id, next.getLongExtra(account, 0));
        }

        // switched off in the account's settings: the notification goes
        db.updateAccountSetting(id, false, true);
        // The refresh runs directly with the updated settings rather than through the job; a null
        // lookup below means the notification was cancelled.
        new AccountNotificationHelper(app).updateNotification(db.getAccountSettingsByAccountId(id));
        assertNull(shadowOf(nm).getNotification((int) id));
    }
}
