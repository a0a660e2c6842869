/*
 * Robolectric tests that drive the app's screens through the base class helpers (open, click,
 * text, waitFor, idle) and check the money paths of a free install. One test pushes past the
 * account limit into the upgrade dialog and plans screen, then feeds purchase results straight
 * into the plans activity to move the license from free to full. One checks which card sits first
 * in the overview list while the welcome countdown or a seasonal promo is active. One tracks the
 * ad manager's save counter. The overview's cards are read by reflection, and the ad singleton is
 * reset the same way so its count starts at zero.
 */
package com.obbemex.expenseiq.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
import com.obbemex.expenseiq.activities.SubscriptionStatusActivity;
import com.obbemex.expenseiq.adapters.ComplexRecyclerViewAdapter;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.helpers.AdsManager;
import com.obbemex.expenseiq.ncards.async.PremiumCountDownAsyncCard;
import com.obbemex.expenseiq.ncards.async.PromoPeriodAsyncCard;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.libraries.promo.SeasonalPromoUtils;
import com.obbemex.tools.promo.WelcomePromoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The upgrade prompt and purchase, the welcome promo card, the ad counter on a free install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePromoAdsTest extends DrawerScreenTestBase {

    /**
     * Returns the view's text only while it is VISIBLE and null otherwise, so assertNull reads as
     * "hidden" and assertNotNull as "shown".
     */
    private static String shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE ? text(root, id) : null;
    }

    /** The fourth account brings the upgrade prompt (a title and a message); its button opens the plans; buying fails without a store and the app stays free; a purchase the test records makes it full. */
    @Test
    public void upgradeFromTheAccountCapAndBuy() throws Exception {
        // Adds one more account so that the list's add button opens the upgrade dialog instead of
        // an account form.
        account("Card", "USD");
        CardListAccountFragment list = open(R.id.account, CardListAccountFragment.class);
        click(list.getView(), R.id.fab_add);
        // The dialog draws in its own window, so its decor view is searched rather than the page's
        // view tree.
        View upsell = shown(UpgradeDialogFragment.class).getDialog().getWindow().getDecorView();
        assertNotNull(StartTest.find(upsell, app.getString(R.string.upgrade_message_title)));
        assertNotNull(StartTest.find(upsell, app.getString(R.string.upgrade_message)));
        click(upsell, R.id.upgrade);
        // Robolectric only records started intents, so the plans activity is then built by hand
        // from that same intent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SubscriptionStatusActivity.class.getName(), next.getComponent().getClassName());
        SubscriptionStatusActivity plans = Robolectric.buildActivity(SubscriptionStatusActivity.class, next).setup().get();
        View root = plans.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.free).toUpperCase(), text(root, R.id.user_status));
        assertNotNull(shown(root, R.id.account_free_limitation));

        click(root, R.id.subscription_monthly_view);
        // The monthly tap starts a billing flow whose dialog appears later, so waitFor polls for
        // it; the license must still read free.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(LicenseMgr.isAppFullVersion(app));

        // A cancelled result with a null purchase list must leave the license unchanged.
        plans.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertFalse(LicenseMgr.isAppFullVersion(app));
        // the store stand-in records no purchase: the test's own call does
        Purchase yearly = new Purchase("{\"orderId\":\"o1\",\"productId\":\"yearlysub\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t1\"}", "");
        // An OK result carrying the yearly purchase makes the app full; the status, the renewal
        // subtitle and the hidden limitation line are then read from the same root view.
        plans.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(yearly));
        assertTrue(LicenseMgr.isAppFullVersion(app));
        assertEquals(app.getString(R.string.premium).toUpperCase(), text(root, R.id.user_status));
        assertEquals(app.getString(R.string.subscription_yearly), shown(root, R.id.renewal_type_subtitle));
        assertNull(shown(root, R.id.account_free_limitation));
    }

    @SuppressWarnings("unchecked")
    private List<AsyncCard> cards(CardOverviewFragment f) throws Exception {
        // The adapter is a private field, so it is reached by reflection.
        Field a = CardOverviewFragment.class.getDeclaredField("mAdapter");
        a.setAccessible(true);
        // Cards load asynchronously, so this polls until the adapter exists and holds at least one
        // card; the wait's result is not checked before the list is returned.
        waitFor(() -> { try { return a.get(f) != null && !((ComplexRecyclerViewAdapter) a.get(f)).getCards().isEmpty(); } catch (Exception e) { return false; } });
        return ((ComplexRecyclerViewAdapter) a.get(f)).getCards();
    }

    /** Once the welcome offer runs, the free overview pins its countdown card on top; closing it twice retires it; a running seasonal promotion does the same. */
    @Test
    public void welcomePromoCountdownCard() throws Exception {
        StartTest.startFirebase();
        // Before the offer starts, the first overview card is some other card.
        assertFalse(cards(open(R.id.overview, CardOverviewFragment.class)).get(0) instanceof PremiumCountDownAsyncCard);

        new WelcomePromoManager(app).launch();
        // Each pass opens accounts and then the overview, so the overview builds its card list
        // again before the first card is read.
        for (int closed = 0; closed < 2; closed++) {
            open(R.id.account, CardListAccountFragment.class);
            CardOverviewFragment overview = open(R.id.overview, CardOverviewFragment.class);
            AsyncCard card = cards(overview).get(0);
            assertTrue(card instanceof PremiumCountDownAsyncCard);
            // The countdown digits fill in later, so this waits for the days field to read "02".
            // With just under three days left, the fields show "02" days and "23" hours.
            waitFor(() -> overview.getView().findViewById(R.id.days) != null && "02".equals(text(overview.getView(), R.id.days)));
            assertEquals("02", text(overview.getView(), R.id.days));
            assertEquals("23", text(overview.getView(), R.id.hours));
            assertEquals("", text(overview.getView(), R.id.card_subtitle));
            click(overview.getView(), R.id.close);
            // Closing removes that card object from the adapter's list; after two closes the
            // countdown no longer leads.
            assertFalse(cards(overview).contains(card));
        }
        open(R.id.account, CardListAccountFragment.class);
        assertFalse(cards(open(R.id.overview, CardOverviewFragment.class)).get(0) instanceof PremiumCountDownAsyncCard);

        // a seasonal promotion running by Remote Config takes the top until it is closed twice
        SimpleDateFormat f = new SimpleDateFormat(SeasonalPromoUtils.DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(SeasonalPromoUtils.TIMEZONE_SINGAPORE));
        long now = System.currentTimeMillis(), day = WelcomePromoManager.DAYS_IN_MILLISECONDS;
        Map<String, Object> config = new HashMap<>();
        config.put("holiday_promo_enabled", true);
        config.put("holiday_promo_start_date", f.format(new Date(now - day)));
        config.put("holiday_promo_end_date", f.format(new Date(now + day)));
        config.put("holiday_promo_discount", 30);
        config.put("holiday_promo_text_extra", "Spring sale");
        // The defaults are applied asynchronously, so the next line waits until the config manager
        // reports the promo as enabled.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        assertTrue(waitFor(() -> FirebaseRemoteConfigManager.getInstance().getBoolean("holiday_promo_enabled")));
        for (int closed = 0; closed < 2; closed++) {
            open(R.id.account, CardListAccountFragment.class);
            CardOverviewFragment overview = open(R.id.overview, CardOverviewFragment.class);
            // While the promo runs, it takes the first slot and shows the extra text from the
            // config.
            assertTrue(cards(overview).get(0) instanceof PromoPeriodAsyncCard);
            assertEquals("Spring sale", text(overview.getView(), R.id.text_extra));
            click(overview.getView(), R.id.close);
        }
        open(R.id.account, CardListAccountFragment.class);
        assertFalse(cards(open(R.id.overview, CardOverviewFragment.class)).get(0) instanceof PromoPeriodAsyncCard);
    }

    /** Each save counts toward the interstitial, shown from the third on; the stand-in has no ad, so the count stays and no banner shows. */
    @Test
    public void adCounterAsksForAnInterstitial() throws Exception {
        // The manager is a static singleton; setting the field to null makes getInstance build a
        // fresh one with a zero count, apart from earlier tests.
        Field f = AdsManager.class.getDeclaredField("sAdsManager");
        f.setAccessible(true);
        f.set(null, null);
        StartTest.startFirebase();
        CardOverviewFragment overview = open(R.id.overview, CardOverviewFragment.class);
        // Each pass checks that ads are not yet due, saves one entry through the calculator, and
        // expects the count to equal the pass number, giving 1, 2 and 3.
        for (int i = 1; i <= 3; i++) {
            assertFalse(AdsManager.getInstance(app).shouldStartAds());
            overview.call(4);
            idle();
            calculator(String.valueOf(i));
            click(top().getView(), R.id.save);
            assertEquals(i, AdsManager.getInstance(app).getCount());
        }
        // Three saves reach the point where ads are due.
        assertTrue(AdsManager.getInstance(app).shouldStartAds());
        open(R.id.transactions, TranListFragment.class);
        idle();
        // Moving to the transaction list leaves the count at 3 and the banner view not visible.
        assertEquals(3, AdsManager.getInstance(app).getCount());
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.adView).getVisibility());
    }
}
