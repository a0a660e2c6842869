/*
 * Robolectric tests of what happens from launch on. Before each test the database singletons are
 * cleared and Firebase's provider is installed. Each test builds Main with a plain intent and
 * follows its route by popping each started intent, checking the target class, and building the
 * next activity from that intent by hand. Results of started activities are fed back with
 * receiveResult, as the system would deliver them. The public static helpers are shared with other
 * test classes (DbAdapterTest and StartApp use two of them), and the default locale is restored
 * after every test because one test changes it.
 */
package com.obbemex.expenseiq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.github.amlcurran.showcaseview.ShotStateStore;
import com.obbemex.cloud.managers.DbxStore;
import com.obbemex.expenseiq.activities.FBDBSyncPreferences;
import com.obbemex.expenseiq.activities.LoginActivity;
import com.obbemex.expenseiq.activities.MyOnboardingActivity2;
import com.obbemex.expenseiq.activities.MyPromotionActivity;
import com.obbemex.expenseiq.activities.SplashScreenActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.contentprovider.AppContentPreference;
import com.obbemex.expenseiq.activities.SubscriptionStatusActivity;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.PreferencesSetupDialog;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.AccountEditFragment;
import com.obbemex.expenseiq.fragments.CardListAccountFragment;
import com.obbemex.expenseiq.fragments.CardOverviewFragment;
import com.obbemex.expenseiq.fragments.PreferencePageTwo;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;
import com.obbemex.expenseiq.utils.packagemanager.CheckPackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Calendar;
import java.util.Locale;

/** Launch and route, first-run setup and the intro, through Main as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is created, before any test changes the default, so
     * restoreLocale can put it back.
     */
    private final Locale locale = Locale.getDefault();

    /** The app keeps its database helper in statics: each test starts on its own fresh database. */
    public static void freshDatabase() throws Exception {
        // Each pair names a class and one of its static fields. The second class is nested in
        // DbAdapter, so its binary name uses $. Setting both fields to null drops the cached
        // adapter and helper, and the next DbAdapter.get builds new ones.
        for (Object[] f : new Object[][]{{DbAdapter.class, "mDba"}, {Class.forName("com.obbemex.expenseiq.DbAdapter$DatabaseHelper"), "sInstance"}}) {
            Field fl = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            // setAccessible lets reflection write the field whatever its declared access.
            fl.setAccessible(true);
            fl.set(null, null);
        }
    }

    /** The system installs the manifest's FirebaseInitProvider before the app runs; Robolectric leaves providers to the test. */
    @SuppressWarnings("unchecked")
    public static void startFirebase() throws Exception {
        // Class.forName returns Class<?>, which the unchecked cast turns into a ContentProvider
        // class. The authority, the package name plus .firebaseinitprovider, is the one the
        // Firebase library's manifest entry declares.
        Robolectric.setupContentProvider((Class<android.content.ContentProvider>) Class.forName("com.google.firebase.provider.FirebaseInitProvider"),
                RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
    }

    public static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due up to then, including
        // tasks posted with delays shorter than ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps v as a finger does: at its centre, through its window's root, so that a hidden view or one with no size takes nothing. */
    public static void tap(View v) {
        // Lets pending layout run first, so the size check below sees current values.
        idle(100);
        assertTrue("no size on screen: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Coordinates are relative to the window, which is what the root view expects. For
        // example, a 200x80 view at (40, 600) is tapped at (140, 640).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point reads as a click, not a long press; the
        // view under that point in the hierarchy receives it.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second lets whatever the click posts run before the caller checks the result.
        idle(500);
    }

    /** Starts the start page and opens the screen of one drawer item. */
    public static StartPageActivity openFromDrawer(int item) {
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The drawer is opened first. performIdentifierAction then runs the item's handler as a
        // tap on the menu would, and idle() runs what that handler posts.
        page.showMenu();
        ((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** First-run setup and the intro are done: Main goes straight on. */
    /** The first view under v, depth first, whose text is text. */
    public static View find(View v, String text) {
        // contentEquals compares characters, so styled or spanned text matches a plain string. The
        // search is depth first and returns null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    public static void setupDone() {
        // Sets the two flags Main reads to decide whether first-run setup and the intro are still
        // owed. commit writes them at once, so a Main built right after sees them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(Main.EXTRA_INITIAL_SETUP, true)
                .putBoolean(Main.EXTRA_REVAMP_INTRO, true).commit();
    }

    /** The first and the last day of last month. */
    public static Calendar[] lastMonth() {
        Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
        // Month first, then day. From 31 March, adding -1 month gives 29 February 2024 (the day is
        // clamped), and day 1 then gives 1 February. last copies that instant, so getActualMaximum
        // gives 29. Both ends keep the current time of day.
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        last.setTimeInMillis(first.getTimeInMillis());
        last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Calendar[]{first, last};
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the statics comes before anything that might call DbAdapter.get.
        freshDatabase();
        startFirebase();
    }

    @After
    public void restoreLocale() {
        // Locale.setDefault is JVM-wide; without this, the French test would leak its locale into
        // later tests.
        Locale.setDefault(locale);
    }

    private static int count(DbAdapter db, String sql) {
        try (Cursor c = db.getSqlDb().rawQuery(sql, null)) {
            // Relies on the query returning a row, as COUNT queries always do.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Pops the activity's queue of started intents, so each call consumes one. The test fails
        // with the starting activity's name when nothing was started, or when the target class
        // differs.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started after " + a.getClass().getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A fresh install goes through onboarding and the settings pager; the entered balances, categories and tags land in the database; the free version then reaches the start page via the splash. */
    @Test
    public void freshStartRunsSetupAndReachesTheMainScreen() throws Exception {
        Main main = start(Main.class, new Intent(app, Main.class));
        idle(1000);
        Intent onboarding = next(main, MyOnboardingActivity2.class);
        // Main stays open, waiting for the onboarding result.
        assertFalse(main.isFinishing());
        // Returning RESULT_OK, as the system would, moves Main on to the settings pager.
        shadowOf(main).receiveResult(onboarding, Activity.RESULT_OK, null);
        Intent prefsIntent = next(main, PreferenceInitializationActivity.class);

        PreferenceInitializationActivity prefs = start(PreferenceInitializationActivity.class, prefsIntent);
        ((ViewPager) prefs.findViewById(R.id.pager)).setCurrentItem(1);
        idle(100);
        PreferencePageTwo page = null;
        // The second page's fragment is found among those the activity's fragment manager holds.
        for (Fragment f : prefs.getSupportFragmentManager().getFragments()) if (f instanceof PreferencePageTwo) page = (PreferencePageTwo) f;
        // the Cash balance through its calculator: an empty expression is refused, x and / go before + and -
        page.getView().findViewById(R.id.amount_one).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(100);
        CalculatorDialogFragment calc = (CalculatorDialogFragment) prefs.getSupportFragmentManager().findFragmentByTag("");
        View keys = calc.getView();
        // A long press on clear-all empties the expression, so Done is tried on nothing.
        keys.findViewById(R.id.btn_clearall).performLongClick();
        keys.findViewById(R.id.done).performClick();
        assertEquals(app.getString(R.string.calculator_empty_expression), ShadowToast.getTextOfLatestToast());
        assertTrue(calc.isAdded());
        int[] ids = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_5, R.id.btn_plus, R.id.btn_multiply, R.id.btn_divide};
        // Each character selects a key by its index in "0125+x/"; for example, '5' is index 3,
        // giving btn_5. With x and / first, 100 + 25x2 + 1/2 = 100 + 50 + 0.5 = 150.5, the Cash
        // balance checked below.
        for (char k : "100+25x2+1/2".toCharArray()) keys.findViewById(ids["0125+x/".indexOf(k)]).performClick();
        keys.findViewById(R.id.done).performClick();
        idle(100);
        // The Bank amount is passed straight to the page's result callback instead of going
        // through the calculator.
        page.onResult(R.id.amount_two, "2000");
        prefs.findViewById(R.id.next).performClick();
        ShadowActivity sp = shadowOf(prefs);
        assertTrue(prefs.isFinishing());
        // Next finishes the pager, and its result code and intent are handed to Main as the system
        // would deliver them.
        shadowOf(main).receiveResult(prefsIntent, sp.getResultCode(), sp.getResultIntent());

        DbAdapter db = DbAdapter.get(app);
        // Ordered by _id, because Cash is created before Bank.
        try (Cursor c = db.getSqlDb().rawQuery("SELECT name, start_balance FROM account ORDER BY _id", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(app.getString(R.string.cash), c.getString(0));
            assertEquals(150.5, c.getDouble(1), 0.001);
            c.moveToNext();
            assertEquals(app.getString(R.string.bank), c.getString(0));
            assertEquals(2000, c.getDouble(1), 0.001);
        }
        assertTrue(count(db, "SELECT COUNT(*) FROM category") > 10);
        assertEquals(2, count(db, "SELECT COUNT(*) FROM category_tag WHERE name IN ('" + app.getString(R.string.cashback) + "','" + app.getString(R.string.atm_withdrawal) + "')"));
        // the transfer categories are known in this first session
        assertTrue(Common.OUTWARD_TRANSFER_CATEGORY_ID > 0);
        assertEquals(db.getCategoryIdByName(app.getString(R.string.transfer_inward)), Common.INWARD_TRANSFER_CATEGORY_ID);

        Intent splash = next(main, SplashScreenActivity.class);
        // Once setup ends, Main starts the splash and finishes itself.
        assertTrue(main.isFinishing());
        SplashScreenActivity s = start(SplashScreenActivity.class, splash);
        // A second of looper time lets the splash start the start page.
        idle(1000);
        StartPageActivity page1 = start(StartPageActivity.class, next(s, StartPageActivity.class));
        idle(100);
        // The free version's start page has the overview card fragment on top.
        assertTrue(page1.getTopFragment() instanceof CardOverviewFragment);
        assertNotNull(page1.findViewById(R.id.nav_view));

        // the tour, tapped to its end, asks for the documents folder and unlocks the installed Tip N Split companion
        ComponentName tns = new ComponentName(CheckPackageUtils.PACKAGE_NAME_TIP_N_SPLIT, "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering an activity with a launcher filter under the companion's package name makes
        // the package manager report that package as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tns);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tns, launcher);
        // Next, Next, Done steps through the overview tour; each button is found by its text in
        // the window.
        for (int button : new int[]{R.string.next, R.string.next, R.string.done}) {
            find(page1.getWindow().getDecorView(), app.getString(button)).performClick();
            idle(1000);
        }
        // The tour is recorded as shown, so it does not appear again.
        assertTrue(ShotStateStore.hasShot(app, CardOverviewFragment.SHOWCASE_OVERVIEW_ID));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(page1).getNextStartedActivity().getAction());
        assertTrue(new AppContentPreference(app).isTnsActivated());

        // a second start goes straight on: no setup again
        Main again = start(Main.class, new Intent(app, Main.class));
        next(again, SplashScreenActivity.class);
        // Still two accounts, so the second start added none.
        assertEquals(2, count(db, "SELECT COUNT(*) FROM account"));
    }

    /** Other locales set up in the dialog (zero balances) and then see the intro, which ends on the start page (or, for a Dropbox user, cloud sync). */
    @Test
    public void otherLocaleSetsUpInTheDialogThenShowsTheIntro() throws Exception {
        // restoreLocale resets this after the test.
        Locale.setDefault(Locale.FRANCE);
        Main main = start(Main.class, new Intent(app, Main.class));
        idle(1000);
        // The setup dialog is found by its empty tag; Main shows it instead of starting
        // onboarding.
        PreferencesSetupDialog dialog = (PreferencesSetupDialog) main.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        // Start creates the two accounts at once, each with a zero start balance.
        dialog.getView().findViewById(R.id.start).performClick();
        try (Cursor c = DbAdapter.get(app).getSqlDb().rawQuery("SELECT SUM(start_balance), COUNT(*) FROM account", null)) {
            c.moveToFirst();
            assertEquals(0, c.getDouble(0), 0);
            assertEquals(2, c.getInt(1));
        }
        MyPromotionActivity intro = start(MyPromotionActivity.class, next(main, MyPromotionActivity.class));
        ViewPager pager = intro.findViewById(R.id.pager);
        // The intro pager has six pages.
        assertEquals(6, pager.getAdapter().getCount());
        // Skip ends the intro on the start page and sets the intro flag that Main checks.
        intro.findViewById(R.id.skip).performClick();
        next(intro, StartPageActivity.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Main.EXTRA_REVAMP_INTRO, false));

        // with a linked Dropbox account the intro ends in the migration prompt, which opens the start page on cloud sync
        new DbxStore(app).setToken("token");
        intro = start(MyPromotionActivity.class, new Intent(app, MyPromotionActivity.class));
        intro.findViewById(R.id.skip).performClick();
        // Nothing is started yet; the prompt has to be answered first.
        assertNull(shadowOf(intro).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent migrate = next(intro, StartPageActivity.class);
        // The start page is told to open cloud sync in migration mode.
        assertEquals("FirebaseMigrate", migrate.getStringExtra(Common.getIntentName("Main", "redirect")));
        // the free version gets cloud sync's upgrade prompt, a bought one the sync settings in migrate mode
        StartPageActivity page = start(StartPageActivity.class, migrate);
        idle(100);
        // The free version's start page shows the upgrade dialog under the empty tag.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
        // checkPurchases is given a yearly subscription in purchase state 0, so the next start
        // page built from the same intent treats the app as bought.
        new IAPManager(page, "").checkPurchases(new Inventory(Collections.singletonList(new Purchase("{\"productId\":\"yearlysub\",\"purchaseState\":0}", ""))));
        page = start(StartPageActivity.class, migrate);
        // The bought version leaves for the sync settings, with the migrate action.
        assertEquals("com.obbemex.expenseiq.migrate", next(page, FBDBSyncPreferences.class).getAction());
    }

    /** With a passcode in the database launch waits for the login screen; leaving it without the code closes the app (LoginActivityTest covers the codes). */
    @Test
    public void passcodeGatesLaunch() throws Exception {
        // Setup is marked done, so the passcode is the only thing standing between launch and the
        // app.
        setupDone();
        Passcode passcode = new Passcode();
        passcode.setPasscode("2468");
        passcode.setPasscodeEnabled(true);
        assertTrue(passcode.save(DbAdapter.get(app)));

        Main main = start(Main.class, new Intent(app, Main.class));
        Intent login = next(main, LoginActivity.class);
        // Main starts only the login screen and waits for its result.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        // A cancelled login finishes Main without starting anything else.
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Widget and notification redirects; the free version's TranEdit redirect carries buy, so the start page opens accounts with the upgrade prompt. */
    @Test
    public void redirectsOfAFreeInstall() throws Exception {
        setupDone();
        String redirect = Common.getIntentName("Main", "redirect"), account = Common.getIntentName("Main", "account_id");
        Intent tranEdit = next(start(Main.class, new Intent(app, Main.class).putExtra(redirect, "TranEdit").putExtra(account, 7L)), StartPageActivity.class);
        assertEquals("TranEdit", tranEdit.getStringExtra(redirect));
        // The free version's TranEdit redirect is marked with buy and loses the account id.
        assertTrue(tranEdit.getBooleanExtra(Common.getIntentName("Main", "buy"), false));
        assertFalse(tranEdit.hasExtra(account));
        // the sticky notification's TranEdit2 has no licence check
        Intent tranEdit2 = next(start(Main.class, new Intent(app, Main.class).putExtra(redirect, "TranEdit2").putExtra(account, 7L)), StartPageActivity.class);
        // TranEdit2 reaches the start page renamed to TranEdit, keeping the account id and with no
        // buy flag.
        assertEquals("TranEdit", tranEdit2.getStringExtra(redirect));
        assertEquals(7L, tranEdit2.getLongExtra(account, 0));
        assertFalse(tranEdit2.hasExtra(Common.getIntentName("Main", "buy")));
        Intent bills = next(start(Main.class, new Intent(app, Main.class).putExtra(redirect, "BillReminderList")
                .putExtra(Common.getIntentName("Main", "bill_id"), 5L)), StartPageActivity.class);
        // The bill id is passed on under the bill list's key instead of Main's.
        assertEquals(5L, bills.getSerializableExtra(Common.getIntentName("BillReminderList", "bill_id")));

        StartPageActivity page = start(StartPageActivity.class, tranEdit);
        idle(100);
        // With buy set, the start page opens the accounts list and shows the upgrade prompt under
        // the empty tag.
        assertTrue(page.getTopFragment() instanceof CardListAccountFragment);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(""));

        // the other routes open their screen on the start page
        long cash = DbAdapter.get(app).createAccount("Cash", "", 10, 0, "USD", "U", "No", "", "", false);
        // Each row pairs a redirect name with the fragment expected on top of the start page;
        // AccountEdit and Account open the same fragment.
        Object[][] routes = {{"TranList2", TranListFragment.class}, {"AccountEdit", AccountEditFragment.class}, {"Account", AccountEditFragment.class},
                {"reminder", CardListAccountFragment.class}, {"Subscription", CardOverviewFragment.class}};
        for (Object[] r : routes) {
            page = start(StartPageActivity.class, next(start(Main.class, new Intent(app, Main.class).putExtra(redirect, (String) r[0])
                    .putExtra(account, cash)), StartPageActivity.class));
            // 1100 ms lets the start page's delayed navigation to the redirect's screen run. The
            // redirect name is the assertion message, so a failure names the route.
            idle(1100);
            assertEquals((String) r[0], r[1], page.getTopFragment().getClass());
        }
        // The Subscription route, built last in the loop, also starts the subscription status
        // screen from that start page.
        next(page, SubscriptionStatusActivity.class);
    }
}
