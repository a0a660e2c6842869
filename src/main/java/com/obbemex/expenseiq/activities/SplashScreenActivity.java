/*
 * Shows the splash layout, starts the welcome promotion and, after a one-second delay on the main
 * looper, opens StartPageActivity with this activity's intent extras copied over. It then finishes
 * itself so that back does not return to the splash. onDestroy removes the pending runnable, so a
 * splash destroyed before the delay is up does not go on to open the start page.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obbemex.expenseiq.R;
import com.obbemex.tools.promo.WelcomePromoManager;
import com.obbemex.expenseiq.helpers.ThemeHelper;

/**
 * Shown briefly when the free version starts (it starts the welcome offer), then opens the start
 * page with the same extras.
 */
public class SplashScreenActivity extends LanguageAppCompatActivity {
    private static final long SPLASH_DELAY = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mOpenStartPage = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreenActivity.this, StartPageActivity.class);
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        ThemeHelper.onActivityCreateLoginSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        new WelcomePromoManager(this).launch();
        mHandler.postDelayed(mOpenStartPage, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mOpenStartPage);
        super.onDestroy();
    }
}
