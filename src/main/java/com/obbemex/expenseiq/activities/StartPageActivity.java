/*
 * Hosts the main screen. It applies the saved locale and theme, links the toolbar to a drawer
 * toggle and shows a banner in the free version once an ad has loaded. On a fresh start it also
 * installs the navigation menu with the launch extras, starts the exchange-rate service and may
 * show the change log. The remaining public methods can be called by other parts of the app to
 * open the menu, the upgrade and subscription screens, the interstitial, a sync, the companion
 * unlock and the scoped-storage folder grant. The document manager, created by
 * initializeFolderPermission or lazily in onActivityResult, receives the folder picker's results.
 */
package com.obbemex.expenseiq.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mapsaurus.paneslayout.PanesActivity;
import com.obbemex.ads.google.AdmobAdCallback;
import com.obbemex.ads.google.AdmobInterstitial;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.contentprovider.AppContentPreference;
import com.obbemex.expenseiq.dialogs.ChangeLogDialogFragment;
import com.obbemex.expenseiq.dialogs.TipNSplitUnlockedDialog;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.NavigationMenuFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.helpers.ChangeLogHelper;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.helpers.ThemeHelper;
import com.obbemex.expenseiq.storage.BuildUtils;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.context.ActivityContextWrapper;
import com.obbemex.expenseiq.utils.ContextWrapper;
import com.obbemex.tools.currencyexchange.ExchangeRateService;

import java.util.Locale;

/**
 * The main screen: a toolbar, the drawer (NavigationMenuFragment, which gets the launch extras
 * Main forwards: redirect, account_id, buy, amount, report_type, bill_id) and the content panes.
 */
public class StartPageActivity extends PanesActivity implements ChangeLogDialogFragment.ChangeLogCallback {
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private AdView mAdView;
    /**
     * Built in onCreate only on a fresh start, so after recreation it is null until onConfirmed
     * builds it on demand.
     */
    private ChangeLogHelper mChangeLog;
    /**
     * Created only when BuildUtils reports a build above Android R and StorageUtils reports scoped
     * storage; otherwise it stays null and activity results are not forwarded.
     */
    private MyDocumentManager mDocumentManager;

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language choice, read with 0 as its default, becomes a Locale. When
        // LanguageLibrary gives none, the base context is used unchanged. This runs before
        // onCreate, so every resource lookup of the activity uses the chosen language.
        Locale locale = LanguageLibrary.getLanguageHelper(base, String.valueOf(LanguageLibrary.getSelectedLanguage(base, 0)));
        super.attachBaseContext(locale != null ? ContextWrapper.wrap(base, locale) : base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for the window to be built with it.
        ThemeHelper.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState matches the icon to the drawer's current open or closed state; the listener
        // added above keeps it in step afterwards.
        mDrawerToggle.syncState();

        mAdView = findViewById(R.id.adView);
        // A banner is requested only in the free version, and it is made visible only after
        // onAdLoaded fires.
        if (!LicenseMgr.isAppFullVersion(this)) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    setAdsVisibility(true);
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        // These steps run only on a fresh start. After recreation the saved fragments come back
        // with the activity, and the service start and change-log check are not repeated.
        if (savedInstanceState == null) {
            setMenuFragment(NavigationMenuFragment.newInstance(getIntent().getExtras()));
            startService(new Intent(this, ExchangeRateService.class));
            try {
                mChangeLog = new ChangeLogHelper(this);
                if (mChangeLog.isNeededToShow()) {
                    ChangeLogDialogFragment.newInstance().show(getSupportFragmentManager(), "changelog");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getMenuContainerId() {
        return R.id.menu_frame;
    }

    @Override
    protected int getContentContainerId() {
        return R.id.content_frame;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    public void showMenu() {
        openMenu();
    }

    /** The upgrade prompt; its button leads to purchase(). */
    public void showAlert() {
        UpgradeDialogFragment.upgrade(this);
    }

    /** Buying happens on the subscription page, where the plans are offered. */
    public void purchase() {
        showSubscriptionActivity();
    }

    public void showSubscriptionActivity() {
        startActivity(new Intent(this, SubscriptionStatusActivity.class));
    }

    /** Free version only: loads the usage interstitial and shows it once it has loaded. */
    public void displayInterstitialInternal() {
        // Returns at once in the full version, so no ad is requested at all.
        if (LicenseMgr.isAppFullVersion(this)) return;
        final AdmobInterstitial interstitial = new AdmobInterstitial(this);
        interstitial.setAdUnit(getString(R.string.admob_usage_interstitial));
        interstitial.setAdListener(new AdmobAdCallback() {
            @Override
            public void onAdLoaded() {
                // The usage counter is reset as soon as an ad is ready, before it is shown.
                AdsManager.getInstance(StartPageActivity.this).resetCount();
                interstitial.show();
            }
        });
        interstitial.loadAd();
    }

    /** Shows the banner only in the free version. */
    public void setAdsVisibility(boolean visible) {
        // Even a call with true hides the banner in the full version, so an ad that finishes
        // loading after an upgrade stays hidden.
        mAdView.setVisibility(visible && !LicenseMgr.isAppFullVersion(this) ? View.VISIBLE : View.GONE);
    }

    /** Asks the sync receiver (TrySyncBroadcast) to sync with the linked provider. */
    public void trySync() {
        // The intent is explicit by class name within this package, so only that receiver gets the
        // broadcast.
        sendBroadcast(new Intent().setClassName(this, "com.obbemex.expenseiq.services.TrySyncBroadcast"));
    }

    /** Marks the Tip N Split companion as activated (once, when it is installed) and says so. */
    public void activateTns() {
        if (new AppContentPreference(this).activateTNS()) {
            new TipNSplitUnlockedDialog().show(getSupportFragmentManager(), "tns");
        }
    }

    /** With scoped storage, makes sure the app's document folder is granted and set up. */
    public void initializeFolderPermission() {
        // On older builds, or without scoped storage, nothing happens and mDocumentManager keeps
        // its current value.
        if (BuildUtils.isBuildAboveAndroidR() && StorageUtils.isScopedStorage(this)) {
            mDocumentManager = new MyDocumentManager(new ActivityContextWrapper(this));
            mDocumentManager.openDocumentTree();
        }
    }

    @Override
    public void onConfirmed() {
        // mChangeLog is null here when the activity was recreated or when building it in onCreate
        // failed.
        if (mChangeLog == null) {
            try {
                mChangeLog = new ChangeLogHelper(this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (mChangeLog != null) mChangeLog.confirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the activity was recreated while the folder picker was open, mDocumentManager is null
        // again. It is rebuilt under the same conditions as in initializeFolderPermission so that
        // the picker's result still reaches it.
        if (mDocumentManager == null && BuildUtils.isBuildAboveAndroidR() && StorageUtils.isScopedStorage(this)) {
            mDocumentManager = new MyDocumentManager(new ActivityContextWrapper(this));
        }
        // Whenever a manager exists, every result is passed on, whatever its request code.
        if (mDocumentManager != null) mDocumentManager.onActivityResult(requestCode, resultCode, data);
    }
}
