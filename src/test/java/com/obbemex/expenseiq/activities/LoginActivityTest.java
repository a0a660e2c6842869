/*
 * Checks that a saved, enabled passcode makes Main start LoginActivity for a result, and that the
 * lock screen finishes with RESULT_OK only after the right code or a matching fingerprint. Before
 * each test the database is reset, the passcode "1234" is saved as enabled, and fingerprint unlock
 * is made available: the feature is on, hardware is detected and one print is enrolled. Without a
 * platform key store the fingerprint row stays hidden. So the fingerprint test registers an
 * in-memory "AndroidKeyStore" JCA provider whose KeyGenerator and KeyStore services share one map,
 * which lets a key generated under an alias be loaded back. That provider is removed at the end of
 * the test.
 */
package com.obbemex.expenseiq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.TextView;

import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.Passcode;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** With a passcode set, Main opens the lock screen first and goes on only after the right code or fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Passcode.
     * freshDatabase saves it, and passcodeUnlocksTheApp saves it again with the lock disabled.
     */
    private final Passcode passcode = new Passcode();
    /**
     * The fingerprint service's shadow. The tests set up the hardware through it and decide each
     * authentication result with authenticationFails or authenticationSucceeds.
     */
    private final ShadowFingerprintManager prints = Shadow.extract(app.getSystemService(FingerprintManager.class));

    @Before
    public void freshDatabase() throws Exception {
        StartTest.freshDatabase();
        StartTest.setupDone();
        passcode.setPasscode("1234");
        passcode.setPasscodeEnabled(true);
        // save must report success, or no lock is stored and the lock-screen assertions would fail
        // for an unrelated reason.
        assertTrue(passcode.save(DbAdapter.get(app)));
        // fingerprint unlock is switched on and a print is enrolled
        FingerprintSecurityManager.setFingerPrintsSecurityEnabled(app, true);
        // All three fake conditions are set: the system feature, detected hardware and an enrolled
        // print. The assert below confirms that the library counts fingerprint auth as available
        // before any test relies on it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        prints.setIsHardwareDetected(true);
        prints.setDefaultFingerprints(1);
        assertTrue(FingerprintSecurityManager.isFingerPrintsAuthAvailable(app));
    }

    private static void press(Activity a, int... ids) {
        // Clicks the views in the order given. An id missing from the activity gives null and a
        // NullPointerException on performClick.
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Test
    public void passcodeUnlocksTheApp() {
        // without the platform key store no fingerprint key can be made: the fingerprint row is hidden
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Main asks for the lock screen with startActivityForResult. The same request intent is
        // used to build the LoginActivity and later to feed its result back to Main.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        assertEquals(View.GONE, lock.findViewById(R.id.fingerprint_container).getVisibility());

        // 1-2-3-5 differs from the saved 1234, so the lock stays open, shows err_wrong_password
        // and empties the entry field.
        press(lock, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_five, R.id.button_ok);
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.err_wrong_password), ((TextView) lock.findViewById(R.id.tvInstruct)).getText().toString());
        assertEquals("", ((TextView) lock.findViewById(R.id.password)).getText().toString());

        // The right code makes the lock screen finish with RESULT_OK.
        press(lock, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four, R.id.button_ok);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Only once Main receives RESULT_OK for its request does it go on to SplashScreenActivity.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // with the passcode disabled the next start opens the app directly
        passcode.setPasscodeEnabled(false);
        // Saved as disabled, the passcode no longer makes Main ask for the lock screen. The next
        // Main starts SplashScreenActivity straight away.
        passcode.save(DbAdapter.get(app));
        Main next = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /** Main opened from a notification for an account is recreated behind the lock screen: after the code it still opens that account. */
    @Test
    public void redirectKeepsItsAccountAfterRecreation() {
        // This is the intent a notification for account 7 would send: redirect "AccountEdit" plus
        // the account id under Main's extra names.
        Intent open = new Intent(app, Main.class).putExtra(Common.getIntentName("Main", "redirect"), "AccountEdit")
                .putExtra(Common.getIntentName("Main", "account_id"), 7L);
        // recreate() destroys and rebuilds Main after setup and before the lock result arrives.
        // The account id checked below must therefore outlive the recreation.
        Main main = Robolectric.buildActivity(Main.class, open).setup().recreate().get();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(7L, shadowOf(main).getNextStartedActivity().getLongExtra(Common.getIntentName("Main", "account_id"), 0));
    }

    /** With a fingerprint key in the key store, a print that does not match is reported and a matching one unlocks. */
    @Test
    public void fingerprintUnlocksTheApp() {
        // The one store shared by both services. The generator puts each new key under its alias,
        // and the KeyStore reads, lists and deletes from here.
        Map<String, Key> keys = new HashMap<>();
        // the platform key store is not in the JVM: one in memory under its name keeps the keys it makes
        Security.addProvider(new Provider("AndroidKeyStore", "1", "") {{
            putService(new Service(this, "KeyGenerator", "AES", "", null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new KeyGeneratorSpi() {
                        String alias;
                        protected void engineInit(SecureRandom r) {}
                        protected void engineInit(int size, SecureRandom r) {}
                        // The alias comes from the KeyGenParameterSpec. If engineInit is called
                        // without a spec, alias stays null and the key is stored under a null
                        // HashMap key.
                        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
                        protected SecretKey engineGenerateKey() {
                            // 16 random bytes form a 128-bit AES key, kept in the map before it is
                            // returned so the KeyStore can find it by alias.
                            byte[] b = new byte[16];
                            new SecureRandom().nextBytes(b);
                            keys.put(alias, new SecretKeySpec(b, "AES"));
                            return (SecretKey) keys.get(alias);
                        }
                    };
                }
            });
            // The KeyStore type is "AndroidKeyStore", the name KeyStore.getInstance is asked for.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", "", null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new KeyStoreSpi() {
                        // Returns null for an unknown alias, and the password is ignored. Only
                        // secret keys are kept, so each certificate lookup below returns null.
                        public Key engineGetKey(String a, char[] pw) { return keys.get(a); }
                        public Certificate[] engineGetCertificateChain(String a) { return null; }
                        public Certificate engineGetCertificate(String a) { return null; }
                        public Date engineGetCreationDate(String a) { return null; }
                        public void engineSetKeyEntry(String a, Key k, char[] pw, Certificate[] c) { keys.put(a, k); }
                        public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) {}
                        public void engineSetCertificateEntry(String a, Certificate c) {}
                        public void engineDeleteEntry(String a) { keys.remove(a); }
                        public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
                        public boolean engineContainsAlias(String a) { return keys.containsKey(a); }
                        public int engineSize() { return keys.size(); }
                        public boolean engineIsKeyEntry(String a) { return keys.containsKey(a); }
                        public boolean engineIsCertificateEntry(String a) { return false; }
                        public String engineGetCertificateAlias(Certificate c) { return null; }
                        // store and load do nothing. The entries live only in the map, for the
                        // length of this test.
                        public void engineStore(OutputStream o, char[] pw) {}
                        public void engineLoad(InputStream i, char[] pw) {}
                    };
                }
            });
        }});
        // Built without an intent, because only the lock screen's own behaviour is checked here.
        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the in-memory key store present, a fingerprint key can be made and the fingerprint
        // row is shown, unlike in passcodeUnlocksTheApp.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_container).getVisibility());
        prints.authenticationFails();
        // The result is delivered through the main looper. It must be idled before the status text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fingerprint_not_match), ((TextView) lock.findViewById(R.id.fingerprint_status)).getText().toString());
        assertFalse(lock.isFinishing());
        prints.authenticationSucceeds();
        // Success is checked only after StartTest.idle(1300) has let the pending main-thread work
        // run.
        StartTest.idle(1300);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Removed so later tests again find no AndroidKeyStore provider, which
        // passcodeUnlocksTheApp relies on.
        Security.removeProvider("AndroidKeyStore");
    }
}
