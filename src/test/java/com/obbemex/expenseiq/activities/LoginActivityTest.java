package com.obbemex.expenseiq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.libraries.fingerprint.FingerprintSecurityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;

/** J5: with a passcode set, Main opens the lock screen first and goes on only after the right code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        for (Object[] f : new Object[][]{{DbAdapter.class, "mDba"}, {Class.forName("com.obbemex.expenseiq.DbAdapter$DatabaseHelper"), "sInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(Main.EXTRA_INITIAL_SETUP, true).putBoolean(Main.EXTRA_REVAMP_INTRO, true).commit();
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Test
    public void passcodeUnlocksTheApp() {
        Passcode passcode = new Passcode();
        passcode.setPasscode("1234");
        passcode.setPasscodeEnabled(true);
        assertTrue(passcode.save(DbAdapter.get(app)));
        // fingerprint unlock is switched on and a print is enrolled, but without the platform key store
        // no fingerprint key can be made, so the lock screen hides the fingerprint row and asks for the code
        FingerprintSecurityManager.setFingerPrintsSecurityEnabled(app, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager prints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        prints.setIsHardwareDetected(true);
        prints.setDefaultFingerprints(1);
        assertTrue(FingerprintSecurityManager.isFingerPrintsAuthAvailable(app));

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        assertEquals(View.GONE, lock.findViewById(R.id.fingerprint_container).getVisibility());

        press(lock, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_five, R.id.button_ok);
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.err_wrong_password), ((TextView) lock.findViewById(R.id.tvInstruct)).getText().toString());
        assertEquals("", ((TextView) lock.findViewById(R.id.password)).getText().toString());

        press(lock, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four, R.id.button_ok);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // with the passcode disabled the next start opens the app directly
        passcode.setPasscodeEnabled(false);
        passcode.save(DbAdapter.get(app));
        Main next = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
