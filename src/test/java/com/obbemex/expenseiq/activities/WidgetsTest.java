/*
 * Puts the app's home-screen widgets on a simulated home screen through ShadowAppWidgetManager. It
 * checks the figures they show, how they refresh after a database change, and the intents their
 * buttons send. create gives each widget a FrameLayout cell the size its provider info declares,
 * inside a throwaway activity. widget(id) always returns the current view, reattaching it to that
 * cell after an update. tap clicks a button and requires that Main was started, and through runs
 * Main with that intent and then StartPageActivity with the intent Main starts next. setUp leaves
 * the database as a finished first run would, with USD as the currency, and buy records the full
 * version.
 */
package com.obbemex.expenseiq.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.BillListFragment;
import com.obbemex.expenseiq.fragments.CardListAccountFragment;
import com.obbemex.expenseiq.fragments.CardListBudgetFragment;
import com.obbemex.expenseiq.fragments.reports.CardListReportMenuFragment;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The home-screen widgets show the app's figures, follow its changes and lead into it through Main. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each widget by id, along with the views its provider last gave it.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * The two Main extra names the widget intents use, built once for all tests.
     */
    private final String redirect = Common.getIntentName("Main", "redirect"), accountId = Common.getIntentName("Main", "account_id");
    /**
     * Maps each widget id to the sized cell it is shown in. create fills it and widget reads it,
     * so widget works only for ids made by create.
     */
    private final Map<Integer, FrameLayout> homeScreen = new HashMap<>();
    private DbAdapter db;

    @Before
    public void setUp() throws Exception {
        StartTest.freshDatabase();
        StartTest.setupDone();
        db = DbAdapter.get(app);
        // Both calls must return true. && means initialMigrateToV2 is not reached if updateUUID
        // fails.
        assertTrue(db.updateUUID() && db.initialMigrateToV2()); // as the first run leaves it: categories, default currency
        db.recreateCategories();
        UserSettings settings = new UserSettings();
        // Loading first keeps the other stored settings when only the currency is changed and
        // saved. USD matches the currency of the accounts made below.
        settings.load(db);
        settings.setCurrencyCode("USD");
        settings.save(db);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Puts a widget on the home screen: a window of its provider's minimum size (minWidth/minHeight of its info). */
    private int create(Class<? extends AppWidgetProvider> provider, int layout, int info) throws Exception {
        // createWidget inflates the layout for the provider and returns the new widget's id.
        int id = widgets.createWidget(provider, layout);
        XmlResourceParser parser = app.getResources().getXml(info);
        while (parser.next() != XmlPullParser.START_TAG) ;
        // Index 0 is minWidth and index 1 is minHeight, in the order of this array. A missing
        // attribute gives 0 pixels below.
        TypedArray size = app.getResources().obtainAttributes(parser, new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        FrameLayout cell = new FrameLayout(app);
        // The cell becomes the content of a new activity, so it is laid out at the widget's
        // minimum size in pixels.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(cell,
                new FrameLayout.LayoutParams(size.getDimensionPixelSize(0, 0), size.getDimensionPixelSize(1, 0)));
        size.recycle();
        homeScreen.put(id, cell);
        return id;
    }

    /** The widget as the home screen shows it now (an update may replace its views). */
    private View widget(int id) {
        // An update can hand the widget a new view, so it is fetched again on every call and never
        // cached.
        View view = widgets.getViewFor(id);
        FrameLayout cell = homeScreen.get(id);
        // A replaced view is not yet in the cell. removeAllViews drops the old one first, so the
        // cell always holds exactly one child, the current view.
        if (view.getParent() != cell) {
            cell.removeAllViews();
            cell.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Full version: a purchase recorded through the billing stand-in. */
    private static void buy() throws Exception {
        // The activity is built but not set up, and the key is null. The purchase JSON records
        // product "upgradetofullversion" with purchaseState 0.
        new IAPManager(Robolectric.buildActivity(android.app.Activity.class).get(), null).checkPurchases(new Inventory(Collections.singletonList(new Purchase(
                "{\"orderId\":\"o\",\"productId\":\"upgradetofullversion\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", ""))));
    }

    private long account(String name, double balance) {
        // Every account is made in USD with the given opening balance.
        return db.createAccount(name, "", balance, 0, "USD", "U", "No", "", "", false);
    }

    private void expense(long acc, double amount) {
        // The amount is stored negated, so 12 becomes -12. It is filed under the utilities
        // category and dated now, so it falls in the current month.
        db.createTran(acc, "Cafe", -amount, "", db.getCategoryIdByName(app.getString(R.string.utilities)), System.currentTimeMillis(), "C", 0, 0, 0, "", 0, 0, 0, 0);
    }

    /** Taps a widget button: the app is entered through Main. */
    private Intent tap(View widget, int id) {
        StartTest.tap(widget.findViewById(id));
        idle();
        // Widget buttons start activities from the application, so the started intent is read from
        // the application's shadow, not from an activity.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Main passes the widget's redirect on to the start page, which opens it. */
    private StartPageActivity through(Intent fromWidget) {
        // Main's next started activity carries the redirect on to the start page, and that page is
        // built from it.
        Intent next = shadowOf(Robolectric.buildActivity(Main.class, fromWidget).setup().get()).getNextStartedActivity();
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, next).setup().get();
        idle();
        return page;
    }

    /** This month's expenses, then the overdue bill count; each button reaches Main with its redirect; free opens accounts + upgrade, full the screen. */
    @Test
    public void summaryWidgetShowsFiguresAndOpensScreens() throws Exception {
        expense(account("Cash", 0), 12);
        int id = create(ExpenseWidgetProvider.class, R.layout.expense_widget, R.xml.expense_widget_info);
        // The pattern is the no_alert text, then "(" with capital letters and "): ", then
        // non-digits, then 12. So the month's 12 expense is shown after a label and any currency
        // sign. The text itself is the failure message.
        assertTrue(text(widget(id), R.id.overdue), text(widget(id), R.id.overdue).matches(app.getString(R.string.no_alert) + "\\([A-Z]+\\): \\D*12"));
        // With no reminders the bill count stays invisible.
        assertEquals(View.INVISIBLE, widget(id).findViewById(R.id.bill_count).getVisibility());

        // 3 × 86,400,000 ms is three days, so a reminder due then is overdue.
        long due = System.currentTimeMillis() - 3 * 86400000L;
        db.createReminder("Power", -40, "", 0, due, 0, due, 0, 0, 0, 0, "", 0, 0, 0);
        // Called directly, because creating a reminder is not relied on to refresh the summary
        // widget.
        ExpenseWidgetProvider.widgetUpdate(app); // as the periodic update does
        idle();
        // One overdue bill replaces the expense figure with the num_overdue_bills text for 1, and
        // the count shows "1".
        assertEquals(app.getString(R.string.num_overdue_bills, 1), text(widget(id), R.id.overdue));
        assertEquals("1", text(widget(id), R.id.bill_count));

        // Each button and the redirect it must send to Main. The overdue line shares "reminder"
        // with the reminder button, and new transaction sends "account_add".
        Object[][] buttons = {{R.id.account, "account"}, {R.id.reminder, "reminder"}, {R.id.budget, "budget"}, {R.id.report, "report"},
                {R.id.new_transaction, "account_add"}, {R.id.overdue, "reminder"}};
        for (Object[] b : buttons) assertEquals(b[1], tap(widget(id), (Integer) b[0]).getStringExtra(redirect));

        // In the free version the reminder button lands on the accounts list with the upgrade
        // prompt, not on the bill list.
        StartPageActivity page = through(tap(widget(id), R.id.reminder));
        assertTrue(page.getTopFragment() instanceof CardListAccountFragment);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
        buy();
        Object[][] screens = {{R.id.account, CardListAccountFragment.class}, {R.id.reminder, BillListFragment.class},
                {R.id.budget, CardListBudgetFragment.class}, {R.id.report, CardListReportMenuFragment.class}};
        // After buy, each of these four buttons opens its own screen. The new-transaction and
        // overdue buttons are not checked here.
        for (Object[] b : screens) assertEquals(b[1], through(tap(widget(id), (Integer) b[0])).getTopFragment().getClass());
    }

    /** The add-expense widget's one button reaches Main, which (free version) passes it on with the upgrade flag. */
    @Test
    public void addExpenseWidgetOpensTheAppThroughMain() throws Exception {
        account("Cash", 0);
        int id = create(AddExpenseWidgetProvider.class, R.layout.add_expense_widget, R.xml.add_expense_widget_info);
        Intent i = tap(widget(id), R.id.new_transaction);
        assertEquals("account_add", i.getStringExtra(redirect));
        // In the free version Main passes the redirect on to StartPageActivity and adds the buy
        // flag. Defaulting the flag to false makes a missing extra fail the test.
        Intent next = shadowOf(Robolectric.buildActivity(Main.class, i).setup().get()).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("account_add", next.getStringExtra(redirect));
        assertTrue(next.getBooleanExtra(Common.getIntentName("Main", "buy"), false));
    }

    /** The per-account widget steps through the accounts both ways (wrapping); add/view lead to Main with the shown account; with none it offers to create one. */
    @Test
    public void accountWidgetStepsThroughAccounts() throws Exception {
        int id = create(WidgetProvider.class, R.layout.widget, R.xml.widget_info);
        // With no accounts the widget shows no_account_found, and its add button leads to
        // AccountEdit instead of a transaction editor.
        assertEquals(app.getString(R.string.no_account_found), text(widget(id), R.id.account_name));
        assertEquals("AccountEdit", tap(widget(id), R.id.add).getStringExtra(redirect));

        account("Cash", 10);
        account("Bank", -20);
        // The widget picks up the new accounts without a direct update call, only after the looper
        // runs. It shows Bank, with a figure containing 20 for the -20 balance.
        idle();
        assertEquals("Bank", text(widget(id), R.id.account_name));
        assertTrue(text(widget(id), R.id.info_value), text(widget(id), R.id.info_value).contains("20"));
        // With two accounts, right moves to Cash, right again wraps back to Bank, and left returns
        // to Cash. Both directions wrap.
        for (Object[] step : new Object[][]{{R.id.arrow_right, "Cash"}, {R.id.arrow_right, "Bank"}, {R.id.arrow_left, "Cash"}}) {
            StartTest.tap(widget(id).findViewById((Integer) step[0]));
            idle();
            assertEquals(step[1], text(widget(id), R.id.account_name));
        }
        long cash = db.getAccountIdByName("Cash");
        // Cash is shown now, so the add button opens TranEdit and the account panel opens
        // TranList, both carrying Cash's id.
        Intent add = tap(widget(id), R.id.add), view = tap(widget(id), R.id.account_panel);
        assertEquals("TranEdit", add.getStringExtra(redirect));
        assertEquals("TranList", view.getStringExtra(redirect));
        assertEquals(cash, add.getLongExtra(accountId, 0));
        assertEquals(cash, view.getLongExtra(accountId, 0));
    }

    /** A saved transaction refreshes the widgets already on the home screen. */
    @Test
    public void widgetsRefreshAfterAChange() throws Exception {
        long cash = account("Cash", 0);
        int summary = create(ExpenseWidgetProvider.class, R.layout.expense_widget, R.xml.expense_widget_info);
        int acc = create(WidgetProvider.class, R.layout.widget, R.xml.widget_info);
        // The widgets exist before the expense is saved, and no update is called. Only idling
        // follows, so saving the transaction itself must refresh both widgets.
        expense(cash, 7);
        idle();
        // The summary ends with the month's 7 in dollars, and the account widget's figure includes
        // 7.00.
        assertTrue(text(widget(summary), R.id.overdue), text(widget(summary), R.id.overdue).endsWith("$7"));
        assertTrue(text(widget(acc), R.id.info_value), text(widget(acc), R.id.info_value).contains("7.00"));
    }
}
