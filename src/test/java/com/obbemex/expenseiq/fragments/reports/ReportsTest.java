/*
 * Drives the app's expense reports end to end under Robolectric. Before each test the setup seeds
 * a fresh database with one USD cash account, food, rent and salary categories, a project, and
 * transactions this month and last. It then launches the start page through the launcher chain.
 * Each test opens a report from the drawer's report menu and checks its totals, rows, pies, bars
 * or line against sums of that seed data. Helpers find views by their shown text, pump the main
 * looper, and poll until loaders running on other threads deliver. A few tests call report and pie
 * methods directly with hand-built cursors.
 */
package com.obbemex.expenseiq.fragments.reports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.Application;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.echo.holographlibrary.AxisBar;
import com.echo.holographlibrary.AxisLinePoint;
import com.echo.holographlibrary.LineAxisGraph;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.android.billingclient.api.Purchase;
import com.github.amlcurran.showcaseview.ShotStateStore;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.SplashScreenActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ReportCriteriaPicker;
import com.obbemex.expenseiq.dialogs.TypeDatePickerDialog;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.CardOverviewFragment;
import com.obbemex.expenseiq.fragments.MenuFragment;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The report menu and its reports, over expenses in two categories in two months and one income. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ReportsTest {
    /**
     * The application context that the database, strings and intents are taken from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DbAdapter db;
    private Currency usd;
    /**
     * Ids of the seeded cash account and Food category, kept because accountPicker adds
     * transactions against them.
     */
    private long cash, food;
    private StartPageActivity page;
    /**
     * Kept so teardown can drive the start page through pause, stop and destroy.
     */
    private ActivityController<StartPageActivity> start;

    @Before
    public void data() throws Exception {
        // The database is reset before any row is created, so each test's totals come only from
        // the seed below and its own additions.
        StartTest.freshDatabase();
        StartTest.setupDone();
        ShotStateStore.storeShot(app, CardOverviewFragment.SHOWCASE_OVERVIEW_ID); // the overview's tour was seen
        db = DbAdapter.get(app);
        usd = db.fetchCurrencyObj("USD");
        // Opening balance 1000, the base for dailyBalanceLine's expected points.
        cash = db.createAccount("Cash", "", 1000, 0, "USD", "U", "No", "", "", false);
        food = db.createCategory("Food", "", "FF0000", "E", 0, null);
        long rent = db.createCategory("Rent", "", "0000FF", "E", 0, null);
        long salary = db.createCategory("Salary", "", "00FF00", "I", 0, null);
        // Every transaction stamped now lands in this month, today, and in the last seven days'
        // "today" bar.
        long now = System.currentTimeMillis();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The 15th exists in every month, so the date stays inside last month whatever its length;
        // periodRules relies on this day as the all-time start.
        last.set(Calendar.DAY_OF_MONTH, 15);
        // A sub-category of Food, so Food's totals on the top level include its 20.
        long groceries = db.createCategory("Groceries", "", "FF8800", "E", food, null);
        long trip = db.createProject("Trip", "", "FF9800", "USD", 0, true);
        // The two Trip transactions (Food 30, Salary 80) are the only ones projectReports sees.
        db.createTran(cash, "Market", -30, "", food, now, "U", 0, 0, 0, "", 0, trip, 0, 0);
        db.createTran(cash, "Client", 80, "", salary, now, "U", 0, 0, 0, "", 0, trip, 0, 0);
        tran("Bakery", -20, groceries, now);
        // This month's seed gives expenses Rent 100 + Food 30 + Groceries 20 = 150 and income 500
        // + 80 = 580.
        tran("Landlord", -100, rent, now);
        tran("Employer", 500, salary, now);
        tran("Market", -40, food, last.getTimeInMillis());
        // Last month holds Food 40 + Rent 100 = 140 and no income.
        tran("Landlord", -100, rent, last.getTimeInMillis());
        // launched as the launcher does: Main, the free version's splash, the start page
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        // Opened from the intent Main started, since the splash is only reachable that way.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Advances virtual time one second so the splash has started the start page before its
        // intent is read on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start = Robolectric.buildActivity(StartPageActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        page = start.get();
        // Flushes the start page's pending main-thread work so tests begin from a settled screen.
        idle();
    }

    @After
    public void close() {
        start.pause().stop().destroy(); // lets the screens unregister from the app-wide broadcasts
        idle();
    }

    /**
     * Records a transaction on the cash account with no project, unlike the two Trip entries
     * above.
     */
    private void tran(String payee, double amount, long category, long date) {
        db.createTran(cash, payee, amount, "", category, date, "U", 0, 0, 0, "", 0, 0, 0, 0);
    }

    /**
     * Runs only what is already due on the main looper; it does not wait for background loaders.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times; each round advances the main looper 50 ms of virtual time and sleeps
     * 20 ms of real time, so a condition that never holds fails after about 6 real seconds.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after the looper runs, so results posted by a finished
            // loader are seen on the same round.
            if (done.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); } // loaders run on other threads
        }
        fail("timed out");
    }

    private CardListReportMenuFragment openMenu() {
        // The drawer must be shown before its menu item action is performed.
        page.showMenu();
        ((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.reports, 0);
        idle();
        // The reports item replaces the top fragment with the report menu, hence the cast.
        return (CardListReportMenuFragment) page.getTopFragment();
    }

    /** Taps the report row with this title on the given tab of the report menu and returns what opens. */
    private Fragment openReport(int tab, int title) {
        // Opens a fresh report menu each call, so tests can open several reports one after
        // another.
        CardListReportMenuFragment menu = openMenu();
        ViewPager pager = menu.getView().findViewById(R.id.pager);
        // Only the shown tab's rows pass find's isShown check, so the tab is switched and the
        // looper idled first.
        pager.setCurrentItem(tab);
        idle();
        View row = find(pager, app.getString(title));
        ((View) row.getParent().getParent()).performClick();
        // Waits until the menu is no longer on top, since the report may arrive after loaders.
        waitFor(() -> page.getTopFragment() != menu);
        return page.getTopFragment();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string exactly;
     * returns null when none matches, which callers then dereference.
     */
    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    /**
     * Taps an entry in the latest dialog's list by its text, passing its position as both position
     * and id.
     */
    private static void clickListItem(String item) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The matched TextView must be a direct child of the ListView, as with simple list rows.
        ListView list = (ListView) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, pos);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a by-category report as "name=amount". */
    private static List<String> rows(Fragment report) {
        // Only children currently laid out in the list are read, so rows scrolled out of view are
        // not returned.
        ViewGroup list = report.getView().findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(text(list.getChildAt(i), R.id.category) + "=" + text(list.getChildAt(i), R.id.amount));
        return out;
    }

    /**
     * Converts a period id to its spinner position so the selection triggers the report's reload.
     */
    private static void selectPeriod(Fragment report, int periodId) {
        ((Spinner) report.getView().findViewById(R.id.date_period)).setSelection(Report.getPeriodPosition(periodId));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> bars(Fragment chart) {
        return (List<T>) field(chart.getView().findViewById(R.id.bargraph), "mBars");
    }

    private void waitForRows(Fragment report, String total) {
        // Waits for both the total and at least one row, because the total text can update before
        // the list is filled.
        waitFor(() -> text(report.getView(), R.id.total).equals(total) && rows(report).size() > 0);
    }

    /** Four tabs; a row opens its report; the free version's yearly rows bring the upgrade prompt; a budget's redirect opens its report. */
    @Test
    public void menuOpensReports() {
        CardListReportMenuFragment menu = openMenu();
        ViewPager pager = menu.getView().findViewById(R.id.pager);
        TabLayout tabs = menu.getView().findViewById(R.id.sliding_tabs);
        // The balance tab is fourth, at index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals(app.getString(R.string.balance), tabs.getTabAt(3).getText().toString());
        // The yearly row, which the free version gates behind an upgrade.
        View yearly = find(pager, app.getString(R.string.reports_labels));
        ((View) yearly.getParent().getParent()).performClick();
        idle();
        // The upgrade prompt is found by an empty tag, and the menu stays on top because no report
        // opened.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
        assertSame(menu, page.getTopFragment());
        ((UpgradeDialogFragment) page.getSupportFragmentManager().findFragmentByTag("")).dismiss();
        assertTrue(openReport(0, R.string.reports_category) instanceof MonthlyExpenseFlowBarChart);
        Fragment income = openReport(1, R.string.reports_capacity);
        assertTrue(income instanceof IncomeByCategoryReport);
        // Income total 500 + 80 = 580.
        waitForRows(income, "$580.00");
        // the budget list's "view report" asks the drawer for reports with a redirect
        Bundle redirect = new Bundle();
        redirect.putString(Common.getIntentName("Main", "redirect"), "view_expense_by_category");
        ((MenuFragment) page.getMenuFragment()).setMenuClick(R.id.reports, redirect);
        waitFor(() -> page.getTopFragment() instanceof ExpenseByCategoryReport);
    }

    /** Expense by category this month and last month, drilled down to sub-categories and payees; the pies hold the list's amounts; income by category. */
    @Test
    public void byCategoryListsAndPies() {
        Fragment expense = openReport(0, R.string.reports_cap);
        // Food 30 + Groceries 20 + Rent 100 = 150.
        waitForRows(expense, "$150.00"); // Groceries is a sub-category of Food
        // Rent 100/150 = 66.67%, Food 50/150 = 33.33%; rows are ordered largest first.
        assertEquals(Arrays.asList("Rent(66.67%)=$100", "Food(33.33%)=$50"), rows(expense));
        selectPeriod(expense, Report.PERIOD_LAST_MONTH);
        waitForRows(expense, "$140.00");
        // Last month: Rent 100/140 = 71.43%, Food 40/140 = 28.57%.
        assertEquals(Arrays.asList("Rent(71.43%)=$100", "Food(28.57%)=$40"), rows(expense));
        selectPeriod(expense, Report.PERIOD_THIS_MONTH);
        // Back to this month before drilling, so the drill-down covers this month's Food.
        waitForRows(expense, "$150.00");
        ((ViewGroup) expense.getView().findViewById(android.R.id.list)).getChildAt(1).performClick(); // Food
        idle();
        clickListItem(app.getString(R.string.drill_down_by_subcategory));
        Fragment sub = page.getTopFragment();
        waitForRows(sub, "$50.00");
        // Food's own 30 and Groceries' 20 as separate rows: 30/50 = 60%, 20/50 = 40%.
        assertEquals(Arrays.asList("Food(60.00%)=$30", "Groceries(40.00%)=$20"), rows(sub));
        ((ViewGroup) sub.getView().findViewById(android.R.id.list)).getChildAt(0).performClick();
        idle();
        clickListItem(app.getString(R.string.drill_down_by_payee));
        Fragment payee = page.getTopFragment();
        waitForRows(payee, "$50.00"); // payees of Food with its sub-categories
        // Market 30 and Bakery 20 out of 50.
        assertEquals(Arrays.asList("Market(60.00%)=$30", "Bakery(40.00%)=$20"), rows(payee));

        Fragment income = openReport(1, R.string.reports_capacity);
        waitForRows(income, "$580.00");
        assertEquals(Arrays.asList("Salary(100.00%)=$580"), rows(income));

        // Both pies open through the menu's report ids and are waited on as
        // ExpenseByCategoryPieChart for either id.
        for (int id : new int[]{CardListReportMenuFragment.EXPENSE_BY_CATEGORY_PIE_CHART, CardListReportMenuFragment.INCOME_BY_CATEGORY_PIE_CHART}) {
            openMenu().callReport(id);
            waitFor(() -> page.getTopFragment() instanceof ExpenseByCategoryPieChart
                    && ((ListView) page.getTopFragment().getView().findViewById(android.R.id.list)).getAdapter() != null);
            Fragment pie = page.getTopFragment();
            ListView legend = pie.getView().findViewById(android.R.id.list);
            List<PieSlice> slices = ((PieGraph) pie.getView().findViewById(R.id.piegraph)).getSlices();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < legend.getAdapter().getCount(); i++) {
                ChartItem item = (ChartItem) legend.getAdapter().getItem(i);
                // Slices follow the legend order, so index i of each must match in value and
                // color.
                assertEquals(item.getAmount(), slices.get(i).getValue(), 0.001);
                assertEquals(item.getColor(), slices.get(i).getColor());
                shown.add(item.getName() + "=" + item.getAmount());
            }
            assertEquals(slices.size(), shown.size());
            // The expense pie expects Rent then Food; any other id gets the single Salary slice.
            assertEquals(id == 0 ? Arrays.asList("Rent=100.0", "Food=50.0") : Arrays.asList("Salary=580.0"), shown);
        }
    }

    /** A payee row of a category's payee report lists that payee's spending in the category only. */
    @Test
    public void payeeDrillDownKeepsCategory() {
        // A Market payment under Rent, which must not leak into Food's payee totals.
        tran("Market", -25, db.getCategoryIdByName("Rent"), System.currentTimeMillis());
        Fragment expense = openReport(0, R.string.reports_cap);
        // 150 + 25 = 175.
        waitForRows(expense, "$175.00");
        // Row 1 is Food, since Rent's 125 now sorts first.
        Fragment payee = drill(expense, 1, R.string.drill_down_by_payee); // Food
        waitForRows(payee, "$50.00");
        ((ViewGroup) payee.getView().findViewById(android.R.id.list)).getChildAt(0).performClick(); // Market
        // Waits for the transaction list, its loaders to stop, and at least one row.
        waitFor(() -> page.getTopFragment() instanceof TranListFragment
                && !LoaderManager.getInstance(page.getTopFragment()).hasRunningLoaders()
                && ((ViewGroup) page.getTopFragment().getView().findViewById(android.R.id.list)).getChildCount() > 0);
        ViewGroup list = page.getTopFragment().getView().findViewById(android.R.id.list);
        // The last list child is the total footer; Food's Market is only 30, Rent's 25 is
        // excluded.
        assertEquals("Total amount -$30.00", texts(list.getChildAt(list.getChildCount() - 1)).trim()); // not Rent's Market too
    }

    /**
     * Taps a report row, then picks a drill-down option from the dialog it opens, returning the
     * new top fragment.
     */
    private Fragment drill(Fragment report, int row, int option) {
        ((ViewGroup) report.getView().findViewById(android.R.id.list)).getChildAt(row).performClick();
        idle();
        clickListItem(app.getString(option));
        return page.getTopFragment();
    }

    /**
     * Concatenates every shown TextView's text with a trailing space, which is why callers trim.
     */
    private static String texts(View v) {
        if (v instanceof TextView && v.isShown()) return ((TextView) v).getText() + " ";
        String out = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i));
        return out;
    }

    /** Income against expense this month, with the net cash flow; a month without data shows the empty state. */
    @Test
    public void incomeVsExpense() {
        Fragment report = openReport(2, R.string.cashflow_dashboard);
        // The cash-flow text is filled last, so its presence marks loaded data.
        waitFor(() -> text(report.getView(), R.id.cashflow).length() > 0);
        // 580 of 730 total is 79.45%, shown rounded as 79%.
        assertEquals("$580.00\n (79%)", text(report.getView(), R.id.income_total));
        // 150 of 730 is 20.55%, shown as 21%.
        assertEquals("$150.00\n (21%)", text(report.getView(), R.id.expense_total));
        // Net 580 − 150 = 430, signed positive.
        assertEquals("+$430.00", text(report.getView(), R.id.cashflow));
        List<PieSlice> slices = field(report.getView().findViewById(R.id.piegraph), "slices");
        assertEquals(2, slices.size());
        assertEquals(580, slices.get(0).getValue(), 0.001);
        assertEquals(150, slices.get(1).getValue(), 0.001);
        selectPeriod(report, Report.PERIOD_NEXT_MONTH);
        // Next month has no transactions, so the empty view shows and the content is gone.
        waitFor(() -> report.getView().findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.getView().findViewById(R.id.content).getVisibility());
    }

    /** Monthly expense and cash-flow bars over the chart periods; the year mode stays locked in the free version. */
    @Test
    public void monthlyBars() {
        Fragment expense = openReport(0, R.string.reports_category);
        waitFor(() -> bars(expense).size() > 0);
        List<AxisBar> bars = bars(expense); // year to date: one bar per month up to this one
        // Calendar months are zero-based, so the bar count is the month index + 1.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, bars.size());
        assertEquals(150, bars.get(bars.size() - 1).getValue(), 0.001);
        // With more than one month the year holds 140 + 150 = 290; in January last month is in the
        // previous year and only 150 counts. E.g. in March: 290 / 3.
        assertEquals(app.getString(R.string.monthly_average) + ": " + usd.formatAmount((bars.size() > 1 ? 290f : 150f) / bars.size()),
                text(expense.getView(), R.id.average_amount));
        // Period mode stays disabled without the full version.
        assertFalse(expense.getView().findViewById(R.id.caction_period_mode).isEnabled());
        ((Spinner) expense.getView().findViewById(R.id.short_date_period)).setSelection(Report.getChartPeriodPosition(Report.PERIOD_LAST_12_MONTHS));
        waitFor(() -> bars(expense).size() == 12);
        // The 12th bar, index 11, holds last month's 140.
        assertEquals(140, ((AxisBar) bars(expense).get(11)).getValue(), 0.001); // last month

        Fragment cashFlow = openReport(2, R.string.cashflow_cap);
        waitFor(() -> bars(cashFlow).size() > 0);
        bars = bars(cashFlow);
        // Income 580 − expense 150 = 430 this month.
        assertEquals(430, bars.get(bars.size() - 1).getValue(), 0.001);
        assertEquals("+$430.00", bars.get(bars.size() - 1).getValueString());
        assertTrue(bars.get(bars.size() - 1).isPositive());
    }

    /** Full version (a purchase recorded through the billing stand-in): yearly bars for the last five years; the period mode switches to months. */
    @Test
    public void yearlyBarsInTheFullVersion() throws Exception {
        // Records a full-version purchase before the menu opens, so the yearly row opens its
        // report instead of the upgrade prompt.
        new IAPManager(page, null).checkPurchases(new Inventory(Arrays.asList(new Purchase(
                "{\"orderId\":\"o\",\"productId\":\"upgradetofullversion\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", ""))));
        Fragment yearly = openReport(0, R.string.reports_labels);
        waitFor(() -> bars(yearly).size() > 0);
        List<AxisBar> bars = bars(yearly);
        boolean january = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY; // then last month is last year
        assertEquals(5, bars.size());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), bars.get(4).getName());
        // The current year holds 150 + 140 = 290 unless last month fell in the previous year.
        assertEquals(january ? 150 : 290, bars.get(4).getValue(), 0.001);
        // Index 3 is last year: 140 in January, otherwise nothing.
        assertEquals(january ? 140 : 0, bars.get(3).getValue(), 0.001);
        Spinner mode = yearly.getView().findViewById(R.id.caction_period_mode);
        assertTrue(mode.isEnabled());
        // Position 0 switches to months, giving one bar per month so far.
        mode.setSelection(0);
        waitFor(() -> bars(yearly).size() == Calendar.getInstance().get(Calendar.MONTH) + 1);
        assertEquals(150, ((AxisBar) bars(yearly).get(bars(yearly).size() - 1)).getValue(), 0.001);
    }

    /** Criteria: the account picker narrows a report to one account (a tap on its name) or to ticked accounts of one currency; another currency's account can't join the ticks. */
    @Test
    public void accountPicker() {
        // A second USD account with no opening balance.
        long card = db.createAccount("Card", "", 0, 0, "USD", "U", "No", "", "", false);
        // An EUR account, used to check that accounts of another currency can't be ticked
        // together.
        db.createAccount("Euro", "", 0, 0, "EUR", "U", "No", "", "", false);
        db.createTran(card, "Shop", -60, "", food, System.currentTimeMillis(), "U", 0, 0, 0, "", 0, 0, 0, 0);
        Fragment report = openReport(0, R.string.reports_cap);
        // 150 from cash plus Card's 60 = 210.
        waitForRows(report, "$210.00");
        View picker = pick(report);
        // Tapping the name picks that account alone.
        find(picker, "Card").performClick();
        waitForRows(report, "$60.00");
        assertEquals(Arrays.asList("Food(100.00%)=$60"), rows(report));
        picker = pick(report);
        ((View) find(picker, "Cash").getParent()).performClick(); // ticks Cash beside Card
        // Lets the tick's row state settle before the next tap.
        frame();
        ((View) find(picker, "Euro").getParent()).performClick(); // refused: another currency
        // The refusal shows another dialog, so the latest one is no longer the picker.
        assertNotSame(picker, ShadowDialog.getLatestDialog().getWindow().getDecorView()); // the error
        // Non-digits are stripped so only the count of ticked accounts, Card and Cash, remains.
        assertEquals("2", ((TextView) picker.findViewById(R.id.selected_account_no)).getText().toString().replaceAll("\\D", ""));
        picker.findViewById(R.id.done).performClick();
        waitForRows(report, "$210.00");
        // Food 50 + 60 = 110 and Rent 100, of 210: 52.38% and 47.62%.
        assertEquals(Arrays.asList("Food(52.38%)=$110", "Rent(47.62%)=$100"), rows(report));
    }

    private View pick(Fragment report) {
        // The account type field opens the picker dialog.
        report.getView().findViewById(R.id.account_type).performClick();
        frame();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void frame() { // lets a frame lay the picker's list out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The last 7 days and today as bars, for expenses and for income. */
    @Test
    public void dailyExpenseAndIncome() {
        // Each case: tab, report title, and today's expected amount: expenses 150, income 580.
        for (Object[] c : new Object[][]{{0, R.string.reports_account, 150f}, {1, R.string.reports_acc, 580f}}) {
            Fragment daily = openReport((Integer) c[0], (Integer) c[1]);
            waitFor(() -> bars(daily) != null && bars(daily).size() > 0);
            List<AxisBar> bars = bars(daily);
            // Seven past days plus today, with today last at index 7.
            assertEquals(8, bars.size());
            assertEquals(app.getString(R.string.today), bars.get(7).getName());
            assertEquals((Float) c[2], bars.get(7).getValue(), 0.001);
            // Yesterday has no transactions.
            assertEquals(0, bars.get(6).getValue(), 0.001);
        }
    }

    /** The daily balance of this month, one point a day, ending at the account balance. */
    @Test
    public void dailyBalanceLine() {
        Fragment balance = openReport(3, R.string.em2__daily_balance_report);
        LineAxisGraph chart = balance.getView().findViewById(R.id.chart_view);
        waitFor(() -> chart.getLines().size() > 0);
        List<AxisLinePoint> points = chart.getLine(0).getPoints();
        // One point per day of the current month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), points.size());
        // The first point is day 1: if today is later, only last month's 140 is spent by then; if
        // today is the 1st, today's transactions count too, giving 1290.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? 1000 - 140 : 1290, points.get(0).getY(), 0.001);
        // 1000 − 140 − 150 + 580 = 1290, matching the account's balance now.
        assertEquals(1000 - 140 - 150 + 580, points.get(points.size() - 1).getY(), 0.001);
        assertEquals(db.getBalance(cash, System.currentTimeMillis(), "USD"), points.get(points.size() - 1).getY(), 0.001);
    }

    /** A project's expenses and income by category, from its own transactions only. */
    @Test
    public void projectReports() {
        Fragment expense = openReport(0, R.string.reports_day);
        // Only Trip's Food 30, not the other food expenses.
        waitForRows(expense, "$30.00");
        assertEquals(Arrays.asList("Food(100.00%)=$30"), rows(expense));
        assertEquals("Trip", text(expense.getView(), R.id.project_type));
        Fragment income = openReport(1, R.string.reports_cal);
        waitForRows(income, "$80.00");
        // Only Trip's 80 of the 580 income.
        assertEquals(Arrays.asList("Salary(100.00%)=$80"), rows(income));
    }

    /** The criteria picker's custom range: its start date opens the end date, and OK hands the range to the report. */
    @Test
    public void criteriaPickerCustomRange() {
        Fragment report = openReport(0, R.string.reports_day); // a project report, which takes the picker's criteria
        // Built and shown by hand, with the report as target so OK passes the range back to it.
        ReportCriteriaPicker criteria = ReportCriteriaPicker.newInstance("", ReportCriteriaPicker.MODE.LONG_DATE);
        criteria.setTargetFragment(report, 0);
        criteria.show(page.getSupportFragmentManager(), "criteria");
        idle();
        ((Spinner) criteria.getDialog().findViewById(R.id.period)).setSelection(0); // the custom range
        idle();
        pickDate(2023, Calendar.MARCH, 1);
        // Picking the start date opened the end date picker; this picks into it.
        pickDate(2023, Calendar.MARCH, 31);
        ((AlertDialog) criteria.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
        first.set(2023, Calendar.MARCH, 1);
        last.set(2023, Calendar.MARCH, 31);
        // The picked range is shown as position 0 of the report's period spinner, ending in
        // "(Custom)".
        assertEquals(Local.getDateString(first.getTimeInMillis()) + " " + app.getString(R.string.to) + " " + Local.getDateString(last.getTimeInMillis()) + "(Custom)",
                ((Spinner) page.getTopFragment().getView().findViewById(R.id.date_period)).getItemAtPosition(0));
    }

    /** A report's own custom range, by category and for a project: the start and end dates picked are the range it shows and reports. */
    @Test
    public void customRangeOfAReport() {
        // Last month's first and last days.
        Calendar[] month = StartTest.lastMonth();
        Calendar first = month[0], last = month[1];
        for (int title : new int[]{R.string.reports_cap, R.string.reports_day}) {
            Fragment report = openReport(0, title);
            selectPeriod(report, Report.PERIOD_CUSTOM);
            idle();
            pickDate(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH));
            pickDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
            assertEquals(Local.getDateString(first.getTimeInMillis()) + " " + app.getString(R.string.to) + " " + Local.getDateString(last.getTimeInMillis()) + "(Custom)",
                    ((Spinner) report.getView().findViewById(R.id.date_period)).getItemAtPosition(0));
            // Only the category report is checked for rows; the project report has no last-month
            // transactions, so waitForRows would time out.
            if (title == R.string.reports_cap) waitForRows(report, "$140.00"); // last month's
        }
    }

    /** Picks the day on the date picker shown last. */
    private void pickDate(int year, int month, int day) {
        // Keeps the last date picker among the fragments; if none is found the call below throws.
        TypeDatePickerDialog picker = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof TypeDatePickerDialog) picker = (TypeDatePickerDialog) f;
        // Sets the date as a day tap would, then confirms with the picker's done button.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        idle();
    }

    /**
     * Wraps a timestamp in a Calendar so tests can read its fields.
     */
    private static Calendar day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** Period rules: each spinner position maps to its period and back; the ranges of last month, a past year, all time and a custom pick. */
    @Test
    public void periodRules() {
        // Builds the period logic without a screen, for account 0 in USD.
        Report report = new Report(app);
        report.init(0L, "USD");
        // Position 0 is skipped; the custom-range tests show it carries the custom label rather
        // than a fixed period.
        for (int pos = 1; pos < report.getPeriods().length; pos++)
            assertEquals(pos, Report.getPeriodPosition(report.getReportingPeriod(pos)));
        report.updateReportingPeriod(Report.getPeriodPosition(Report.PERIOD_LAST_MONTH));
        long[] range = report.getReportingPeriod();
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        assertEquals(first.get(Calendar.MONTH), day(range[0]).get(Calendar.MONTH));
        assertEquals(1, day(range[0]).get(Calendar.DAY_OF_MONTH));
        // The range starts at midnight on the 1st of last month.
        assertEquals(0, day(range[0]).get(Calendar.HOUR_OF_DAY));
        // It ends one millisecond before this month starts.
        assertEquals(Common.getCurrentMonthStart() - 1, range[1]);
        report.setReportingPeriod(Report.PERIOD_YEAR_LESS_2);
        range = report.getReportingPeriod();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        // The period's label is the year itself.
        assertEquals(String.valueOf(year), Report.getPeriodById(Report.PERIOD_YEAR_LESS_2));
        assertEquals(year, day(range[0]).get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, day(range[0]).get(Calendar.MONTH));
        assertEquals(year, day(range[1]).get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, day(range[1]).get(Calendar.MONTH));
        report.setReportingPeriod(Report.PERIOD_ALL_TIME); // from the first transaction, the 15th of last month
        assertEquals(15, day(report.getReportingPeriod()[0]).get(Calendar.DAY_OF_MONTH));
        // The all-time end reaches past the present.
        assertTrue(report.getReportingPeriod()[1] > System.currentTimeMillis());
        report.setReportingPeriod(5L, 9L);
        report.setReportingPeriod(Report.PERIOD_CUSTOM); // a custom pick keeps the range it was given
        // The 5–9 ms range set just before survives the switch to the custom period.
        assertArrayEquals(new long[]{5L, 9L}, report.getReportingPeriod());
    }

    /**
     * A cursor with the columns the pie reads: category name, signed total and color.
     */
    private static MatrixCursor totals(Object[]... rows) {
        MatrixCursor c = new MatrixCursor(new String[]{"category", "total", "color"});
        for (Object[] r : rows) c.addRow(r);
        return c;
    }

    /**
     * Renders chart items as "name=amount" for comparison.
     */
    private static List<String> items(List<ChartItem> items) {
        List<String> out = new ArrayList<>();
        for (ChartItem i : items) out.add(i.getName() + "=" + i.getAmount());
        return out;
    }

    /** Grouping rules of the pies: four categories by size, the rest summed last; the expense pie takes spending only, the income pie income only. */
    @Test
    public void groupingRules() {
        CardListReportMenuFragment menu = openMenu();
        menu.callReport(CardListReportMenuFragment.EXPENSE_BY_CATEGORY_PIE_CHART);
        waitFor(() -> page.getTopFragment() instanceof ExpenseByCategoryPieChart);
        ExpenseByCategoryPieChart pie = (ExpenseByCategoryPieChart) page.getTopFragment();
        String rest = app.getString(R.string.em2__the_rest);
        // Expense totals are negative and shown as positive amounts; after the four largest, E 20
        // + F 10 = 30 become the rest, and positive Refunds is dropped.
        assertEquals(Arrays.asList("A=60.0", "B=50.0", "C=40.0", "D=30.0", rest + "=30.0"), items(pie.buildItems(totals(
                new Object[]{"A", -60, "111111"}, new Object[]{"B", -50, "222222"}, new Object[]{"C", -40, "333333"},
                new Object[]{"D", -30, "444444"}, new Object[]{"E", -20, "555555"}, new Object[]{"F", -10, "666666"},
                new Object[]{"Refunds", 5, "777777"}))));
        // Four or fewer categories give no rest entry, only a sort by size.
        assertEquals(Arrays.asList("B=50.0", "A=20.0", "C=10.0", "D=5.0"), items(pie.buildItems(totals(
                new Object[]{"A", -20, "111111"}, new Object[]{"B", -50, "222222"}, new Object[]{"C", -10, "333333"},
                new Object[]{"D", -5, "444444"}))));
        menu.callReport(CardListReportMenuFragment.INCOME_BY_CATEGORY_PIE_CHART);
        waitFor(() -> page.getTopFragment() instanceof IncomeByCategoryPieChart);
        ExpenseByCategoryPieChart income = (ExpenseByCategoryPieChart) page.getTopFragment();
        // The income pie keeps positive totals, so negative Refunds is dropped.
        assertEquals(Arrays.asList("Salary=500.0", "Bonus=80.0"), items(income.buildItems(totals(
                new Object[]{"Salary", 500, "111111"}, new Object[]{"Bonus", 80, "222222"}, new Object[]{"Refunds", -5, "333333"}))));
    }
}
