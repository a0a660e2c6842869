package com.calberen.firebase.authentication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Test support: runs GoogleOAuthActivity, answers its account chooser with an account name, waits for the sign-in. */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleOAuthActivity signIn(Intent intent, String account) throws InterruptedException {
        GoogleOAuthActivity activity = Robolectric.buildActivity(GoogleOAuthActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        waitFor(activity::isFinishing);
        return activity;
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
