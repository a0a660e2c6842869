/*
 * Shows the user's plan and the purchase options, and runs purchases through the Play Billing
 * client. showStatus maps LicenseMgr's status string to a SubscriptionStatus and sets the texts
 * and visibility from it, while showPromo runs a one-second countdown to the welcome promo's end
 * date. A plan tap calls buy, which connects the BillingClient (created once and ended in
 * onDestroy) and queries the single product. Back on the UI thread, launch then opens the billing
 * flow. onPurchasesUpdated hands completed purchases to IAPManager and redraws the status.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.ThemeHelper;
import com.obbemex.expenseiq.utils.CountDownUtil;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;
import com.obbemex.tools.promo.WelcomePromoManager;

import java.util.Collections;
import java.util.List;

/**
 * The user's plan (free, monthly, yearly, one-off upgrade, lifetime), what the free version limits,
 * the welcome-promo countdown, and the plans on offer; tapping a plan starts its purchase.
 */
public class SubscriptionStatusActivity extends LanguageAppCompatActivity implements PurchasesUpdatedListener {

    /** The values LicenseMgr.getSubscriptionStatus reports (IAPManager's status types). */
    public enum SubscriptionStatus {
        /**
         * Each constant is matched by its string code, so these codes must stay equal to the
         * strings LicenseMgr returns.
         */
        MONTHLY("1"), YEARLY("2"), PREMIUM("3"), NONE("4"), LIFETIME("5");

        private final String mValue;

        SubscriptionStatus(String value) {
            mValue = value;
        }

        /**
         * Linear search over the five constants. An unknown or null string gives null, and
         * showStatus treats null like the free plan.
         */
        public static SubscriptionStatus getStatusByValue(String value) {
            for (SubscriptionStatus status : values()) {
                if (status.mValue.equals(value)) return status;
            }
            return null;
        }
    }

    RobotoTextView daysView, hoursView, minutesView, secondsView, lblDays, lblHours, lblMinutes, lblSeconds, lblLeft, lblDesc,
            semicolonOne, semicolonTwo, semicolonThree, subscriptionTypeTitle, subcriptionTypeSubtitle, renewalTypeTitle,
            renewalTypeSubtitle, lastRenewalTitle, lastRenewalSubtitle, accountFreeLimitationView, budgetFreeLimitationView,
            monthlySubscriptionTitleView, monthlySubscriptionSubTitleView, yearlySubscriptionTitleView, yearlySubscriptionSubtitleView,
            lifetimeSubscriptionTitleView, lifetimeSubscriptionSubtitleView;
    FrameLayout promoContainer;
    ViewGroup promoBackground;
    ImageView promoIcon, userIcon;
    TextView discountText, discountDescription, textExtra, mUserStatus;
    LinearLayout renewalTypeContainer, lastRenewalContainer, subscriptionMonthlyContainer, subscriptionYearlyContainer,
            subscriptionLifetimeContainer, subscriptionContainer;
    RobotoButton cancelSubscription;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    View appBackground;

    /**
     * Set only while a promo countdown runs; onDestroy cancels it.
     */
    private CountDownUtil mCountDown;
    /**
     * Built on the first purchase attempt and reused by later ones; onDestroy ends its connection.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_status);
        ButterKnife.bind(this);
        showStatus();
        showPromo();
    }

    private void showStatus() {
        SubscriptionStatus status = SubscriptionStatus.getStatusByValue(LicenseMgr.getSubscriptionStatus(this));
        // MONTHLY and YEARLY count as a running subscription, and PREMIUM and LIFETIME as a
        // permanent licence. Any other value, null included, falls through to the free texts.
        boolean subscription = status == SubscriptionStatus.MONTHLY || status == SubscriptionStatus.YEARLY;
        boolean lifetime = status == SubscriptionStatus.PREMIUM || status == SubscriptionStatus.LIFETIME;
        // The same choice as the title below, upper-cased for the status header.
        mUserStatus.setText(getString(lifetime ? R.string.life_time : subscription ? R.string.premium : R.string.free).toUpperCase());
        subscriptionTypeTitle.setText(lifetime ? R.string.life_time : subscription ? R.string.premium : R.string.free);
        subcriptionTypeSubtitle.setText(lifetime || subscription ? R.string.thank_you_for_your_support : R.string.subscription_free_description);
        // Any status other than MONTHLY reads as yearly here, but the container holding it is
        // shown only for subscriptions.
        renewalTypeSubtitle.setText(status == SubscriptionStatus.MONTHLY ? R.string.subscription_monthly : R.string.subscription_yearly);
        renewalTypeContainer.setVisibility(subscription ? View.VISIBLE : View.GONE);
        lastRenewalContainer.setVisibility(View.GONE);
        cancelSubscription.setVisibility(subscription ? View.VISIBLE : View.GONE);
        // Opens the Play Store's subscription management page for this package; the button is
        // visible only to subscribers.
        cancelSubscription.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=" + getPackageName()))));
        accountFreeLimitationView.setVisibility(lifetime || subscription ? View.GONE : View.VISIBLE);
        budgetFreeLimitationView.setVisibility(lifetime || subscription ? View.GONE : View.VISIBLE);
        // With a permanent licence no plan is offered. Otherwise only the plan the user already
        // has is hidden; for example, a YEARLY subscriber sees the monthly offer but not the
        // yearly one.
        subscriptionContainer.setVisibility(lifetime ? View.GONE : View.VISIBLE);
        subscriptionMonthlyContainer.setVisibility(status == SubscriptionStatus.MONTHLY ? View.GONE : View.VISIBLE);
        subscriptionYearlyContainer.setVisibility(status == SubscriptionStatus.YEARLY ? View.GONE : View.VISIBLE);
    }

    /** The welcome discount, with the time left, while it runs and the app is free. */
    private void showPromo() {
        WelcomePromoManager manager = new WelcomePromoManager(this);
        // Milliseconds until the promo ends; zero or less means it is over.
        long left = manager.getPromoEndDate() - System.currentTimeMillis();
        // In any of these cases nothing is started, so mCountDown stays null and onDestroy has
        // nothing to cancel.
        if (LicenseMgr.isAppFullVersion(this) || !manager.isPromoEnabled() || left <= 0) {
            promoContainer.setVisibility(View.GONE);
            return;
        }
        promoContainer.setVisibility(View.VISIBLE);
        mCountDown = new CountDownUtil(left, 1000);
        mCountDown.setCallback((days, hours, minutes, seconds) -> {
            daysView.setText(days);
            hoursView.setText(hours);
            minutesView.setText(minutes);
            secondsView.setText(seconds);
        });
        mCountDown.start();
    }

    @Override
    protected void onDestroy() {
        if (mCountDown != null) mCountDown.cancel();
        // The store connection exists, and is ended, only if a purchase was started.
        if (mBillingClient != null) mBillingClient.endConnection();
        super.onDestroy();
    }

    public void onSubscriptionClick(View view) {
        int id = view.getId();
        if (id == R.id.subscription_monthly_view) {
            // These ids must match the store's product ids. The subscriptions use SUBS and the
            // one-off lifetime purchase uses INAPP.
            buy("monthlysub", BillingClient.ProductType.SUBS);
        } else if (id == R.id.subscription_yearly_view) {
            buy("yearlysub", BillingClient.ProductType.SUBS);
        } else if (id == R.id.subscription_lifetime_view) {
            buy("lifetimepurchase", BillingClient.ProductType.INAPP);
        }
    }

    /** Connects to the store, looks the product up and opens its purchase flow; any failure is reported. */
    private void buy(final String sku, final String type) {
        if (mBillingClient == null) {
            // This activity is the client's purchase listener, so purchase results arrive in
            // onPurchasesUpdated.
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        }
        // Each tap starts a new connection attempt on the same client.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // Both the error dialog and the query result are moved onto the UI thread with
                // runOnUiThread before they touch views or start a flow.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    runOnUiThread(() -> showError());
                    return;
                }
                // Queries exactly one product: the tapped id with its type.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build())).build();
                mBillingClient.queryProductDetailsAsync(params, (r, list) -> runOnUiThread(() -> launch(r, list)));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launch(BillingResult result, List<ProductDetails> list) {
        // A failed query, or an unknown product id that yields an empty list, ends in the error
        // dialog instead of a purchase flow.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
            showError();
            return;
        }
        ProductDetails details = list.get(0);
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Subscription products list offers and are bought through an offer token, so the first
        // offer listed is used. One-off products have no offer details and go without a token.
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build())).build());
    }

    private void showError() {
        // Skips the dialog while the activity is finishing, when it could no longer be shown.
        if (isFinishing()) return;
        new AlertDialogWrapper.Builder(this).setTitle(R.string.error).setMessage(R.string.google_play_services_required)
                .setPositiveButton(R.string.ok, (dialog, which) -> { }).show();
    }

    /** A completed purchase is recorded by IAPManager (the licence state LicenseMgr reads); a failure is reported. */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        // An OK result with a null list falls through to the else branch and shows the error. Only
        // USER_CANCELED stays silent; every other code shows the error.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            new IAPManager(this, null).checkPurchases(new Inventory(purchases));
            // Rereads LicenseMgr after the purchases have been handed to IAPManager.
            showStatus();
        } else if (result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            showError();
        }
    }
}
