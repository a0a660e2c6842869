/*
 * Shared fixture for the screen tests. Before each test it builds a fresh database marked as past
 * first-run setup, with recreated categories and two USD accounts, Cash and Bank. The start page
 * is built lazily on the first open call. The helpers drive the UI on Robolectric's paused main
 * looper: idle advances it 300 ms, waitFor polls a condition, and each action helper idles
 * afterwards so the next step sees the settled UI. top and shown read from page, so a test must
 * call open, or set page itself, before using them.
 */
package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.amlcurran.showcaseview.ShotStateStore;
import com.google.android.material.navigation.NavigationView;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CalculatorDialogFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A first-run database with Cash and Bank (USD), and the start page whose drawer opens the screens. */
abstract class DrawerScreenTestBase {
    static {
        // Set in a static block so the property is in place before any test in a subclass builds a
        // spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }
    final Application app = RuntimeEnvironment.getApplication();
    DbAdapter db;
    StartPageActivity page;
    long cash, bank;

    @Before
    public void setUp() throws Exception {
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations(); // left over from the previous test's looper
        StartTest.freshDatabase();
        // The preferences are committed synchronously so they are written before any activity
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Main.EXTRA_INITIAL_SETUP, true)
                .putBoolean(Main.EXTRA_REVAMP_INTRO, true).putBoolean(Main.EXTRA_INIT_DATABASE, true).commit();
        ShotStateStore.storeShot(app, CardOverviewFragment.SHOWCASE_OVERVIEW_ID);
        db = DbAdapter.get(app);
        // Both calls must return true; because of the short-circuit, the migration is not run if
        // the UUID update fails.
        assertTrue(db.updateUUID() && db.initialMigrateToV2());
        db.recreateCategories();
        cash = account("Cash", "USD");
        bank = account("Bank", "USD");
        db.updateUUID();
        Text.loadText(app); // what Main loads before it opens any screen
        Common.init(db);
    }

    long account(String name, String ccy) {
        Account a = new Account();
        a.setName(name);
        a.setDescription("");
        a.setCurrency(ccy);
        a.setDefaultTranStatus("U");
        a.setColor("ff2196f3");
        a.setIconIdentifier("cash");
        // Returns the new account's id, used as the account argument of expense.
        return db.createAccount(a);
    }

    long expense(long account, String payee, double amount, String category, long date) {
        // The category is resolved by name, so "Parent:Child" names work. The trailing zeros and
        // empty strings fill the remaining transaction fields.
        return db.createTran(account, payee, amount, "", db.getCategoryIdByName(category), date, "U", 0, 0, 0, "", 0, 0, 0, 0);
    }

    /** Opens the start page and picks a drawer item, then waits until its screen is on top. */
    <T extends Fragment> T open(int menuId, Class<T> type) {
        // The activity is built once per test. Tests set page to null to force a new one, for
        // example after settings change.
        if (page == null) page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        // performIdentifierAction returns false for an id missing from the drawer menu, which
        // fails the test at once.
        assertTrue(((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0));
        assertTrue(waitFor(() -> type.isInstance(page.getTopFragment())));
        return type.cast(page.getTopFragment());
    }

    static void idle() {
        // Advances the paused main looper's clock, running every task that falls due within 300
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Up to 200 rounds of 50 ms looper time (10 s in all) plus 10 ms of real sleep each. It
     * returns false on timeout instead of failing, so callers assert or combine the result.
     */
    static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    Fragment top() {
        return page.getTopFragment();
    }

    /** The latest added fragment of the type, in the activity or a child fragment manager. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(Class<T> type) {
        // The last match wins, and child fragment managers are scanned after their parent, so a
        // nested dialog of the type is preferred.
        T found = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (type.isInstance(c)) found = (T) c;
        }
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    static void click(View root, int id) {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger lifted on the view (the amount fields open their calculator on it). */
    static void touch(View v, int action) {
        // A single event at time 0 and position (0, 0) with the given action, for example
        // ACTION_UP.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        idle();
    }


    /** Picks an action of the quick-action grid that a row tap opened. */
    void quickAction(int title, boolean asDefault) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        if (asDefault) ((CheckBox) find(popup.getContentView(), app.getString(R.string.set_as_default))).setChecked(true);
        ((View) find(popup.getContentView(), app.getString(title)).getParent()).performClick();
        idle();
    }

    /**
     * Indexed by digit value, so DIGITS[7] is the button for '7'.
     */
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Types the digits on the open calculator and confirms them. */
    void calculator(String keys) {
        View v = shown(CalculatorDialogFragment.class).getView();
        for (char k : keys.toCharArray())
            v.findViewById(k == '.' ? R.id.btn_dot : DIGITS[k - '0']).performClick();
        v.findViewById(R.id.done).performClick();
        idle();
    }

    void pickCategory(String name) {
        ListView list = shown(CategoryPickerDialog.class).getDialog().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((IconEntry) list.getAdapter().getItem(i)).getName())) {
                // The position is passed as the item id too.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        fail("no category " + name);
    }

    /** Presses a button of the dialog fragment of the given type. */
    void press(Class<? extends DialogFragment> type, int which) {
        Dialog d = shown(type).getDialog();
        // Handles both framework and AppCompat alert dialogs; any other dialog class throws a
        // ClassCastException here.
        View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        assertTrue(b.performClick());
        idle();
    }
}
