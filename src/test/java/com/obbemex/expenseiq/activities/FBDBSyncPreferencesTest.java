package com.obbemex.expenseiq.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.calberen.firebase.FbxAccountManager;
import com.calberen.firebase.FbxManager;
import com.calberen.firebase.authentication.GoogleOAuthActivity;
import com.calberen.firebase.authentication.GoogleSignIn;
import com.dropbox.datastoretask.services.firebase.SeamlessFirebaseSyncTest;
import com.obbemex.cloud.authorizations.DbxAuthActivity;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.helpers.firebase.FirebaseSyncState;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import syncserver.SyncServer;

/** Link cloud sync, copy this device's data up, restore from the cloud, choose the master device, unlink. */
@RunWith(RobolectricTestRunner.class)
public class FBDBSyncPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SyncServer server;
    private DbAdapter db;
    private FBDBSyncPreferences screen;

    @Before
    public void setUp() throws Exception {
        SeamlessFirebaseSyncTest.resetSingletons();
        FbxManager.setAndroidContext(app);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a"); // DeviceID reads it there
        server = SyncServer.start();
        db = DbAdapter.get(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SeamlessFirebaseSyncTest.resetSingletons();
    }

    private String payees() {
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.getSqlDb().rawQuery("SELECT title FROM tran WHERE deleted = 0 ORDER BY title", null)) {
            while (c.moveToNext()) s.append(c.getString(0)).append(';');
        }
        return s.toString();
    }

    /** Turns the cloud switch on and signs in with the account the user picks. */
    private void link() throws Exception {
        screen.fbSyncSwitch.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GoogleOAuthActivity.class.getName(), signIn.intent.getComponent().getClassName());
        GoogleOAuthActivity done = GoogleSignIn.signIn(signIn.intent, "ann@example.com");
        shadowOf(screen).receiveResult(signIn.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private void pressOk() throws Exception {
        GoogleSignIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The connection drops right after sign-in: the link is undone, not taken as an empty cloud to copy over. */
    @Test
    public void failedCloudCheckUndoesTheLink() throws Exception {
        db.getSqlDb().delete("master_devices", null, null); // the row the app's start registered before the id was set
        db.checkDeviceID();
        screen = Robolectric.buildActivity(FBDBSyncPreferences.class).setup().get();
        screen.fbSyncSwitch.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        GoogleOAuthActivity done = GoogleSignIn.signIn(signIn.intent, "ann@example.com");
        server.stop();
        shadowOf(screen).receiveResult(signIn.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        GoogleSignIn.waitFor(() -> !new FirebaseSyncState(app).isAuthenticationInProgress());
        assertFalse(screen.fbSyncSwitch.isChecked());
        assertFalse(FbxAccountManager.getInstance(app).hasLinkedAccount());
    }

    @Test
    public void linkCopyRestoreChooseMasterAndUnlink() throws Exception {
        db.getSqlDb().delete("master_devices", null, null); // the row the app's start registered before the id was set
        db.checkDeviceID();
        db.createTran(0, "Coffee", -3.5, "", 0, System.currentTimeMillis(), "U", 0, 0, 0, null, 0, 0, 0, 0);
        // another phone is the master device
        SMasterDevices other = new SMasterDevices();
        other.setDeviceId("phone-b");
        other.setMaster(true);
        other.insert(app);
        for (SyncObject d : db.getDevices()) {
            if (((SMasterDevices) d).getDeviceId().equals("phone-a")) {
                ((SMasterDevices) d).setMaster(false);
                d.update(app);
            }
        }
        ActivityController<FBDBSyncPreferences> controller = Robolectric.buildActivity(FBDBSyncPreferences.class).setup();
        screen = controller.get();
        assertFalse(screen.fbSyncSwitch.isChecked());

        // nothing in the cloud yet: linking copies this device's data up, even with the phone turned meanwhile
        link();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(FbxAccountManager.getInstance(app).hasLinkedAccount());
        GoogleSignIn.waitFor(() -> new FirebaseSyncState(app).isAuthenticated());
        assertEquals(2, FirebaseManager.getCurrentProvider(app));
        assertTrue(server.get("users").toString().contains("Coffee"));

        // unlink, change something here only, link again: the cloud copy is found and restored
        screen.fbSyncSwitch.performClick();
        assertFalse(FbxAccountManager.getInstance(app).hasLinkedAccount());
        assertEquals(0, FirebaseManager.getCurrentProvider(app));
        db.createTran(0, "Tea", -2, "", 0, System.currentTimeMillis(), "U", 0, 0, 0, null, 0, 0, 0, 0);
        link();
        pressOk();
        assertEquals(View.VISIBLE, screen.fbRestore.getVisibility());
        screen.fbRestore.performClick();
        pressOk();
        GoogleSignIn.waitFor(() -> new FirebaseSyncState(app).isAuthenticated());
        assertEquals("Coffee;", payees());

        // restored on a phone that is not the master: asked, it becomes the master
        pressOk();
        assertEquals(app.getString(R.string.device_is_master), screen.pDeviceStatus.getText().toString());
        for (SyncObject d : db.getDevices()) {
            SMasterDevices device = (SMasterDevices) d;
            assertEquals(device.getDeviceId().equals("phone-a"), device.isMaster());
        }

        screen.fbSyncSwitch.performClick();
        assertFalse(FbxAccountManager.getInstance(app).hasLinkedAccount());
        assertEquals(0, FirebaseManager.getCurrentProvider(app));
    }

    /** Each Dropbox sign-in page is asked for with a state of its own, for its redirect to bring back. */
    @Test
    public void dropboxSignInAsksWithAStateOfItsOwn() {
        String[] states = new String[2];
        for (int i = 0; i < 2; i++) {
            DbxAuthActivity auth = Robolectric.buildActivity(DbxAuthActivity.class).setup().get();
            states[i] = Uri.parse(shadowOf((WebView) auth.findViewById(R.id.webview)).getLastLoadedUrl()).getQueryParameter("state");
        }
        assertNotEquals(states[0], states[1]);
    }
}
