/*
 * Application subclass that sets the saved language and then starts the app's services.
 * attachBaseContext applies the language to the base context and installs multidex. onCreate
 * applies the language again, then runs the initialisers in a fixed order: database, sync settings
 * and device id check, store manager, offline storage context, analytics, mobile ads. Only after
 * all of them does it record itself in a static field. The language is reapplied on every
 * configuration change. Two static helpers add or remove sync accounts through AccountManager.
 */
package com.obbemex.expenseiq;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.calberen.firebase.FbxManager;
import com.dropbox.datastoretask.services.SyncConstants;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.expenseiq.activities.AppConstants;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.helpers.SyncSettings;
import com.obbemex.houseads2.library.store.StoreManager;

public class MyApplication extends MyCheckOutApplication {

    private static MyApplication sInstance;
    /**
     * Null until onCreate reaches initializeFirebaseAnalytics; getAnalytics returns this same
     * static field.
     */
    public static FirebaseAnalytics sFirebaseAnalytics;

    /**
     * Adds the account with no password and no extras and returns it. The boolean result of
     * addAccountExplicitly, which is false if the account already exists, is ignored, so a
     * repeated call still returns an equal Account.
     */
    public static android.accounts.Account createFirebaseSyncAccount(final Context context)
    {
        android.accounts.Account newAccount = new android.accounts.Account(SyncConstants.FIREBASE_ACCOUNT, SyncConstants.FIREBASE_ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(ACCOUNT_SERVICE);
        accountManager.addAccountExplicitly(newAccount, null, null);
        return newAccount;
    }

    private void initializeDatabase() {
        // Open the database early, before the sync is initialized
        DbAdapter.get(this);
    }

    private void initializeFbxContext() {
        // Set Android context to support offline storage
        FbxManager.setAndroidContext(this);
    }
    private void initializeFirebaseAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    private void initializeGoogleAds()
        {MobileAds.initialize(this, new OnInitializationCompleteListener() { @Override public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {}});}

    private void initializeStoreManager()
        {StoreManager.init(AppConstants.APP_VERSION, AppConstants.APP_MARKET);}

    /**
     * Runs after initializeDatabase in onCreate, so the database has already been opened through
     * DbAdapter.get before checkDeviceID is called.
     */
    private void initializeSync() {
        // Create the sync settings singleton
        SyncSettings.get(this);

        DbAdapter dba = DbAdapter.get(this);
        dba.checkDeviceID();
        return;
    }

    /**
     * Removes a fixed legacy account by name and type. Below API 22 the asynchronous removeAccount
     * is used with no callback; from API 22 removeAccountExplicitly is used. Any exception is
     * printed and swallowed, so callers never see a failure.
     */
    public static void removeOldFirebaseSyncAccount(final Context context) {
        android.accounts.Account delAccount = new android.accounts.Account("dummyaccount", "fb-handy-apps.com");
        AccountManager accountManager = (AccountManager) context.getSystemService(ACCOUNT_SERVICE);
        try {
                //noinspection deprecation
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
                    {// deprecated in API 22
                    accountManager.removeAccount(delAccount, null, new Handler());
                } else {
                        // supported only in API 22+
                       accountManager.removeAccountExplicitly(delAccount);
                       }
        } catch (Exception e) {
                                e.printStackTrace();
                              }
        return;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void attachBaseContext(Context base) {

        // The locale is set on the base context before super.attachBaseContext, so the context the
        // application wraps already carries the chosen language. The int from getSelectedLanguage
        // is passed on as a string.
        LanguageLibrary.setLanguageHelper(base, String.valueOf(LanguageLibrary.getSelectedLanguage(base, 0)));
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public FirebaseAnalytics getAnalytics()
        {return sFirebaseAnalytics;}

     public MyApplication getContext()
        {return sInstance;}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can carry a different locale, so the saved language is applied
        // again after the superclass has handled it.
        LanguageLibrary.setLanguageHelper(this, String.valueOf(LanguageLibrary.getSelectedLanguage(this, 0)));
    }

    @Override
    public void onCreate() {
        // The language is set before super.onCreate, so the superclass chain and the initialisers
        // below run with the chosen locale.
        LanguageLibrary.setLanguageHelper(this, String.valueOf(LanguageLibrary.getSelectedLanguage(this, 0)));
        super.onCreate();
        // Initialisation code:
        initializeDatabase();
        initializeSync();
        initializeStoreManager();
        initializeFbxContext();
        initializeFirebaseAnalytics();
        initializeGoogleAds();
        // Assigned last, so getContext returns null to any code that runs inside the initialisers
        // above.
        sInstance = this;
    }

}
