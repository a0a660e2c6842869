/*
 * Robolectric tests that simulate two phones sharing one Google account through an in-process sync
 * server. A Phone is a context wrapper that prefixes its database and preference names with its
 * id; use() wipes the app's static singletons and points them at that phone, so every step acting
 * on a phone must follow its use(). Each test links phone a first (uploading its data), links b
 * (restoring the cloud copy), then drives sync runs and checks the payees left in each database.
 */
package com.dropbox.datastoretask.services.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;

import com.calberen.firebase.FbxManager;
import com.calberen.firebase.authentication.GoogleOAuthActivity;
import com.calberen.firebase.authentication.GoogleSignIn;
import com.dropbox.datastoretask.services.SyncConstants;
import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.MyApplication;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.models.STransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import syncserver.SyncServer;

/** Sync and its merge rules: two phones linked to one account through the sync server. */
@RunWith(RobolectricTestRunner.class)
public class SeamlessFirebaseSyncTest {
    private SyncServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; tearDown stops it and clears the singletons so no state carries
        // into the next test.
        server = SyncServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // server may already be stopped and nulled by a test that simulates an outage.
        if (server != null) server.stop();
        resetSingletons();
    }

    /** The app keeps its database, sync engine and sync client in statics. */
    public static void resetSingletons() throws Exception {
        // Each pair is a class and the name of one of its static fields; that field is set to null
        // by reflection.
        for (Object[] f : new Object[][]{{DbAdapter.class, "mDba"}, {Class.forName("com.obbemex.expenseiq.DbAdapter$DatabaseHelper"), "sInstance"},
                {SeamlessFirebaseSync.class, "sSync"}, {FbxManager.class, "sFirebaseManager"}}) {
            Field fl = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            fl.setAccessible(true);
            fl.set(null, null);
        }
    }

    /** A phone: its own database file, preferences and device id; use() switches the app's singletons to it. */
    static class Phone extends ContextWrapper {
        final String id;

        Phone(String id) {
            super(RuntimeEnvironment.getApplication());
            this.id = id;
        }

        @Override
        public Context getApplicationContext() {
            // Returning itself keeps code that asks for the application context inside this
            // phone's prefixed storage.
            return this;
        }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            // Prefixing with the id gives each phone its own preference files, e.g. phone-a.name.
            return super.getSharedPreferences(id + "." + name, mode);
        }

        @Override
        public File getDatabasePath(String name) {
            // The same prefix keeps each phone's database file separate.
            return super.getDatabasePath(id + "." + name);
        }

        Phone use() throws Exception {
            // Clearing first drops singletons built for the previous phone before this one becomes
            // the app context.
            resetSingletons();
            Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, id); // DeviceID reads it there
            FbxManager.setAndroidContext(this);
            return this;
        }

        /** Links the account; the first phone copies its data up, the others restore the cloud copy. */
        Phone link(boolean first) throws Exception {
            GoogleSignIn.signIn(new Intent(this, GoogleOAuthActivity.class), "ann@example.com");
            // Either path must return true; setSyncCompleted then marks the link as finished.
            assertTrue(first ? SeamlessFirebaseSync.createNewDatabase(this) : SeamlessFirebaseSync.get(this).fullSync());
            new FirebaseManager(this).setSyncCompleted();
            return this;
        }

        DbAdapter db() {
            return DbAdapter.get(this);
        }

        String payees() {
            StringBuilder s = new StringBuilder();
            // Only rows not marked deleted, sorted by title and joined with ';' so the result
            // compares as one string, e.g. "Bread;Milk;".
            try (Cursor c = db().getSqlDb().rawQuery("SELECT title FROM tran WHERE deleted = 0 ORDER BY title", null)) {
                while (c.moveToNext()) s.append(c.getString(0)).append(';');
            }
            return s.toString();
        }

        void addExpense(String payee) {
            // Inserts a row for the given payee with amount -3.5 and the current time.
            db().createTran(0, payee, -3.5, "", 0, System.currentTimeMillis(), "U", 0, 0, 0, null, 0, 0, 0, 0);
        }

        STransaction expense(String payee) {
            for (Object o : db().query(STransaction.TABLE_NAME, null)) {
                if (payee.equals(((STransaction) o).getPayee())) return (STransaction) o;
            }
            // Fails the test when no transaction has that payee.
            throw new AssertionError(payee);
        }

        void rename(String from, String to) throws InterruptedException {
            // The pause makes the new updated time later than any earlier write, which the
            // newer-wins rule compares.
            Thread.sleep(5);
            STransaction t = expense(from);
            t.setPayee(to);
            t.setUpdated(System.currentTimeMillis());
            t.update(this);
        }

        /** Runs the background sync as the system does for a requested sync; returns the broadcast it sent. */
        String sync() {
            Bundle extras = new Bundle();
            extras.putBoolean(SyncConstants.SYNC_SHOW_NOTIFICATION, true);
            // Called directly rather than through the sync framework, so the run finishes here and
            // its broadcast can be read at once.
            new FirebaseSyncAdapter(this, true).onPerformSync(MyApplication.createFirebaseSyncAccount(this), extras,
                    getString(R.string.firebase_authorities), null, new SyncResult());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The last broadcast on the shared application is this run's result, e.g. the
            // sync-completed action.
            return sent.get(sent.size() - 1).getAction();
        }
    }

    @Test
    public void addedAndDeletedExpensesReachTheOtherPhone() throws Exception {
        Phone a = new Phone("phone-a").use().link(true);
        a.addExpense("Coffee");
        // every save asks for a background sync of the linked account
        Account account = MyApplication.createFirebaseSyncAccount(a);
        String authority = a.getString(R.string.firebase_authorities);
        // Records one sync request for the linked account; the count is checked again after
        // unlinking.
        SyncHelper.sync(a);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        assertEquals(1, status.syncRequests);
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, a.sync());

        Phone b = new Phone("phone-b").use().link(false);
        // b's restore brought down the Coffee row a uploaded.
        assertEquals("Coffee;", b.payees());
        b.addExpense("Bread");
        // Deleting on b must remove Coffee on a after a's next sync.
        b.db().deleteTran(b.expense("Coffee").getId());
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, b.sync());

        a.use();
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, a.sync());
        // a now holds b's new Bread and no longer shows Coffee.
        assertEquals("Bread;", a.payees());

        // unlinked: no sync is requested any more, and a sync run reports the missing account
        new FirebaseManager(a).unlinkAccount();
        SyncHelper.sync(a);
        // Still 1: the request after unlinking was not recorded.
        assertEquals(1, status.syncRequests);
        assertEquals(SyncConstants.FIREBASE_ACTION_NO_ACCOUNT, a.sync());

        // server down: the sync reports an error and changes nothing
        b.use();
        // Nulling server stops tearDown from stopping it a second time.
        server.stop();
        server = null;
        b.addExpense("Milk");
        assertEquals(SyncConstants.FIREBASE_ACTION_ERROR, b.sync());
        // The failed run leaves local data untouched, Milk included.
        assertEquals("Bread;Milk;", b.payees());
    }

    @Test
    public void newerCopyWinsOnEitherSide() throws Exception {
        Phone a = new Phone("phone-a").use().link(true);
        a.addExpense("Coffee");
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, a.sync());
        Phone b = new Phone("phone-b").use().link(false);

        // edited on both phones, b later and synced first: b's copy replaces a's unsynced edit
        a.use().rename("Coffee", "Tea");
        b.use().rename("Coffee", "Milk");
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, b.sync());
        a.use();
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, a.sync());
        assertEquals("Milk;", a.payees());

        // edited on a after that: a's newer copy is kept and reaches b
        a.rename("Milk", "Juice");
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, a.sync());
        assertEquals("Juice;", a.payees());
        b.use();
        assertEquals(SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, b.sync());
        // b picks up a's newer edit through its own sync.
        assertEquals("Juice;", b.payees());
    }
}
