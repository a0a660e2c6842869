/*
 * Wraps fingerprint authentication behind a Callback. The constructor creates a key through
 * FingerprintSecurityKeyManager and reports an insecure keyguard or missing enrollment.
 * startListening builds a crypto object and starts FingerprintManagerCompat.authenticate with this
 * object as the system callback, and stopListening cancels it. System events reach the Callback
 * through a Handler bound to the thread that built the manager, some after fixed delays.
 * mSelfCancelled is shared by stopListening and onAuthenticationError, so a cancel made here
 * yields no error callback.
 */
package com.obbemex.libraries.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintSecurityManager extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Preference key for the on/off flag used by the static helpers below; a missing entry reads
     * as false.
     */
    public static final String FINGER_PRINT_SECURITY_ENABLED = "fingerprints.enabled";

    private Handler handler;
    private CancellationSignal mCancellationSignal;
    private FingerprintManagerCompat mFingerprintManager;
    private KeyguardManager keyguardManager;

    private FingerprintSecurityKeyManager keyStoreManager;
    private Callback mCallback;
    // Tells whether cancel() was called by stopListening() rather than by the system.
    private boolean mSelfCancelled;
    /**
     * Delay before an unrecoverable error reaches the Callback.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Gap between onAuthenticatedPrePost and onAuthenticated after a match.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintSecurityManager(Activity activity, String keyName, Callback callback) {
        // new Handler() binds to the calling thread's Looper, so build this on a thread that has
        // one, such as the main thread; every posted Callback call runs there.
        handler = new Handler();
        keyguardManager = (KeyguardManager)
                activity.getSystemService(Context.KEYGUARD_SERVICE);
        mFingerprintManager = FingerprintManagerCompat.from(activity);
        mCallback = callback;
        keyStoreManager = new FingerprintSecurityKeyManager(keyName);
        // The key is generated before the checks below, so it exists even when one of them ends
        // setup early.
        keyStoreManager.generateKey();

        // Both checks call the Callback synchronously, before the constructor returns, so the
        // callback must already be able to handle them; only the first failing check is reported.
        if (!keyguardManager.isKeyguardSecure()) {
            mCallback.onKeyguardNotSecure();
            return;
        }

        if (!mFingerprintManager.hasEnrolledFingerprints()) {
            mCallback.onNoEnrolledFingerPrints();
            return;
        }


    }

    public static boolean isFingerPrintHardwareAvailable(Context context) {
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        return fingerprintManagerCompat.isHardwareDetected();
    }

    public static boolean isFingerPrintsAuthAvailable(Context context) {
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        return fingerprintManagerCompat.isHardwareDetected() &&
                fingerprintManagerCompat.hasEnrolledFingerprints();
    }

    /**
     * Instance form of isFingerPrintsAuthAvailable, using the manager built in the constructor.
     */
    public boolean isFingerPrintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void onAuthenticationError(final int errMsgId, final CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // An error caused by stopListening is dropped; any other error reaches the Callback after
        // ERROR_TIMEOUT_MILLIS.
        if (!mSelfCancelled) {
            // Provide the user feedback for unrecoverable error.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onAuthenticationError(errString);
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match is recoverable, so it is reported without delay, though
        // still posted to the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticationFailed();
            }
        });
    }

    // onAuthenticationHelp is trigger recoverable error(s).
    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticationHelp(helpString);
            }
        });
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // onAuthenticatedPrePost runs at once on the thread that delivered the success, and
        // onAuthenticated follows 1300 ms later through the handler.
        mCallback.onAuthenticatedPrePost();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    /**
     * Start fingerprint authentication if hardware is detected
     * and fingerprint is enrolled.
     */
    public void startListening() {
        FingerprintManagerCompat.CryptoObject cryptoObject;
        try {
            // If the crypto object cannot be built, listening never starts and the caller gets an
            // error callback.
            cryptoObject = keyStoreManager.getCryptoObject();

        } catch (SecurityException e) {
            e.printStackTrace();
            mCallback.onAuthenticationError(String.valueOf(e.getMessage()));
            return;
        }

        // With no hardware or no enrolled fingerprint this returns without any Callback call,
        // after the crypto object has already been built.
        if (!isFingerPrintAuthAvailable())
            return;

        // A cancelled signal stays cancelled, so each session needs a fresh one; clearing
        // mSelfCancelled lets this session's errors reach the Callback again.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;

        // The 3rd param, i.e. the CancellationSignal object, can be used to
        // cancel the authentication request (see stopListening()).
        // The last param is the callback during the authentication process.
        mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, this, null);
    }

    /**
     * Remove call back and cancel the authentication.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            // The flag is set before cancel() so the resulting onAuthenticationError is
            // suppressed; nulling the field makes a second call do nothing.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public static boolean isFingerPrintsSecurityEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(FINGER_PRINT_SECURITY_ENABLED, false);
    }

    public static void setFingerPrintsSecurityEnabled(Context context, boolean enabled) {
        // commit() writes synchronously, and its boolean result is not checked.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(FINGER_PRINT_SECURITY_ENABLED, enabled).commit();
    }

    public interface Callback {
        void onAuthenticated();

        void onAuthenticatedPrePost();

        void onAuthenticationError(CharSequence errString);

        void onAuthenticationHelp(CharSequence helpString);

        void onAuthenticationFailed();

        void onKeyguardNotSecure();

        void onNoEnrolledFingerPrints();
    }

}
