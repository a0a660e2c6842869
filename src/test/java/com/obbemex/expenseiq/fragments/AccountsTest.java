/*
 * Robolectric tests of the accounts screen. The screen is reached as a user would reach it: the
 * launcher activity, the splash, the start page, then Accounts in the drawer. The screen qualifier
 * is 1600dp tall, because loaded() requires every adapter item to have a child view, so all cards
 * must fit on screen at once. setUp gives each test a fresh database with setup done, the tour
 * marked seen, categories recreated and the UUID updated. Tests either insert rows straight into
 * the database and compare the cards, turned into strings by cards(), with expected lists. Or they
 * act through the screen and check the database with one-value SQL queries from one(). waitFor
 * paces all asynchronous loading.
 */
package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShotStateStore;
import com.google.android.material.navigation.NavigationView;
import com.obbemex.coloriconpicker.fragment.ImagePickerFragment;
import com.obbemex.coloriconpicker.model.BaseIcon;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.SplashScreenActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.database.CardRepository;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.models.accounts.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The accounts list, add/edit/delete, quick actions and reorder, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AccountsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp, so account, one and usd can run before any screen is open.
     */
    private DbAdapter db;
    /**
     * Set only by openAccounts; cardList, loaded, cards and quickAction read it and need
     * openAccounts first.
     */
    private StartPageActivity page;

    @Before
    public void setUp() throws Exception {
        StartTest.freshDatabase();
        StartTest.setupDone();
        ShotStateStore.storeShot(app, CardOverviewFragment.SHOWCASE_OVERVIEW_ID); // the overview's tour was seen
        db = DbAdapter.get(app);
        db.recreateCategories();
        db.updateUUID();
    }

    /**
     * Creates an account with an empty description, status "U", a fixed colour and icon, and the
     * given currency, start balance and flags. It returns createAccount's result, which the tests
     * use as the account's _id in later SQL and UI calls.
     */
    static long account(DbAdapter db, String name, String ccy, double start, boolean exclude, boolean hidden) {
        Account a = new Account();
        a.setName(name);
        a.setDescription("");
        a.setStartBalance(start);
        a.setCurrency(ccy);
        a.setDefaultTranStatus("U");
        a.setExcludeFromTotal(exclude);
        a.setHidden(hidden);
        a.setColor("ff2196f3");
        a.setIconIdentifier("bank");
        return db.createAccount(a);
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper clock 50 ms, running what falls
     * due, then checks the condition and sleeps 10 ms so other threads can progress. That gives up
     * to 15 seconds of looper time before the test fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    /** Launches as the launcher does (Main, the free version's splash, the start page), then picks Accounts in the drawer. */
    private CardListAccountFragment openAccounts() {
        // Each later activity is built from the intent its predecessor started, so the real launch
        // path is followed.
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // One second of looper time passes so the splash has started the start page before its
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page = Robolectric.buildActivity(StartPageActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        page.showMenu();
        // performIdentifierAction returns true only when the menu handled the Accounts item.
        assertTrue(((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.account, 0));
        // Waits for the accounts fragment to be on top and for every card to be filled.
        waitFor(() -> page.getTopFragment() instanceof CardListAccountFragment && loaded());
        return (CardListAccountFragment) page.getTopFragment();
    }

    private RecyclerView cardList() {
        return page.getTopFragment().getView().findViewById(R.id.card_list);
    }

    /** Every card on screen has finished loading (its content shown, its text set). */
    private boolean loaded() {
        RecyclerView list = cardList();
        if (list.getAdapter() == null) return false;
        if (list.getChildCount() != list.getAdapter().getItemCount()) return false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (card.findViewById(R.id.content_container).getVisibility() != View.VISIBLE) return false;
            TextView total = card.findViewById(R.id.total_balance_value), status = card.findViewById(R.id.status);
            if ((total != null ? total : status).getText().length() == 0) return false;
            RecyclerView rows = card.findViewById(android.R.id.list);
            if (rows != null && rows.getChildCount() == 0) return false;
        }
        return true;
    }

    /** Each card as: title, total label, total value, then the account names of its rows (a status card: its text). */
    private List<List<String>> cards() {
        List<List<String>> out = new ArrayList<>();
        RecyclerView list = cardList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            List<String> c = new ArrayList<>();
            // A card with a status view is a status card and contributes only its text; other
            // cards have title, total label, total value and rows.
            TextView status = card.findViewById(R.id.status);
            if (status != null) {
                c.add(status.getText().toString());
            } else {
                for (int id : new int[]{R.id.card_title, R.id.total_balance_label, R.id.total_balance_value})
                    c.add(((TextView) card.findViewById(id)).getText().toString());
                RecyclerView rows = card.findViewById(android.R.id.list);
                for (int r = 0; r < rows.getChildCount(); r++)
                    c.add(((TextView) rows.getChildAt(r).findViewById(R.id.text1)).getText().toString());
            }
            out.add(c);
        }
        return out;
    }

    /**
     * Formats with the USD currency object, so expected amounts use the same format the cards
     * show.
     */
    private String usd(double v) {
        return db.fetchCurrencyObj("USD").formatAmount(v);
    }

    /** Taps the grid item with this title, optionally ticking "set as default" first. */
    private void quickAction(int title, boolean asDefault) {
        // The quick-action grid is the latest popup the shadow application recorded; it must be
        // showing for the tap to mean anything.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View item = find(popup.getContentView(), app.getString(title));
        // The checkbox is ticked before the item is tapped, so the tap is saved as the default
        // action.
        if (asDefault) ((CheckBox) find(popup.getContentView(), app.getString(R.string.set_as_default))).setChecked(true);
        ((View) item.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Text of the platform message view inside the dialog.
     */
    private static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the first column of the first row, or null when the query gives no row. The null
     * lets a test assert that a row was removed; queries go straight to SQLite, past the app's own
     * logic.
     */
    private String one(String sql, String... args) {
        try (Cursor c = db.getSqlDb().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** One card per currency, the default currency first and the rest alphabetical, each with its accounts and their total (excluded accounts not counted); hidden accounts are listed on their own. */
    @Test
    public void listGroupsAccountsByCurrencyWithBalancesAndHiddenOnes() {
        long wallet = account(db, "Wallet", "USD", 100, false, false);
        account(db, "Pounds", "GBP", 40, false, false);
        account(db, "Savings", "USD", 50, true, false);
        account(db, "Euro cash", "EUR", 200, false, false);
        account(db, "Old card", "USD", 10, false, true);
        // A -30 transaction on Wallet one minute ago: the USD total is then 100 - 30 = 70, since
        // Savings (50) is excluded and Old card (10) is hidden.
        db.createTran(wallet, "Lunch", -30, "", 3, System.currentTimeMillis() - 60000, "U", 0, 0, 0, "", 0, 0, 0, 0);

        CardListAccountFragment f = openAccounts();
        List<List<String>> cards = cards();
        assertEquals(4, cards.size());
        assertEquals(Arrays.asList("USD Accounts (Default)", "Total balance (USD):", usd(70), "Wallet", "Savings"), cards.get(0));
        assertEquals(Arrays.asList("EUR Accounts", "Total balance (EUR):", db.fetchCurrencyObj("EUR").formatAmount(200), "Euro cash"), cards.get(1));
        // Only the GBP card's title is checked; its place after EUR shows the alphabetical order
        // of the non-default currencies.
        assertEquals("GBP Accounts", cards.get(2).get(0));
        assertEquals(Arrays.asList("+ 1 Hidden accounts"), cards.get(3));
        Spinner types = (Spinner) page.getSupportActionBar().getCustomView();
        // The action-bar spinner counts 4 visible accounts and 1 hidden one.
        assertEquals("Accounts (4)", types.getAdapter().getItem(0));
        assertEquals("Hidden (1)", types.getAdapter().getItem(1));

        // the status card switches to the hidden accounts
        cardList().getChildAt(3).findViewById(R.id.status).performClick();
        // The hidden view has two cards: the USD card with Old card alone, totalling 10, and a
        // status card leading back to the 4 visible accounts.
        waitFor(() -> loaded() && cards().size() == 2 && cards().get(0).contains("Old card"));
        assertEquals(Arrays.asList("USD Accounts (Default)", "Total balance (USD):", usd(10), "Old card"), cards().get(0));
        assertEquals(Arrays.asList("+ 4 Accounts"), cards().get(1));
    }

    /** Rules of the accounts list: the overview's all-currency list keeps default-currency accounts and folds the others into one row, converted at the stored rates; without rates the row says so instead of a number. */
    @Test
    public void otherCurrenciesFoldIntoOneConvertedRow() {
        account(db, "Wallet", "USD", 100, false, false);
        account(db, "Euro cash", "EUR", 200, false, false);
        account(db, "Yen", "JPY", 1000, true, false);
        // Only Wallet is in the default currency, so its row comes first; Euro cash and Yen would
        // fold into the second row. With Yen excluded from totals, that row counts one account,
        // has id -1, and without rates is marked NaN with the updating text.
        List<BaseItemRenderer> items = new CardRepository(app).fetchAccountInfoListByCurrency(null, false);
        assertEquals(2, items.size());
        AccountInfo other = (AccountInfo) items.get(1);
        assertEquals(-1, other.getItemId());
        assertEquals(1, other.getNumOfAccount());
        assertTrue(other.isNAN());
        assertEquals(app.getString(R.string.updating), other.getAddDesc());

        // Rates are written straight into currency_rate: USD at 1.0 and EUR at 0.5.
        for (Object[] r : new Object[][]{{"USD", 1.0}, {"EUR", 0.5}}) {
            ContentValues v = new ContentValues();
            v.put("currency", (String) r[0]);
            v.put("rate", (Double) r[1]);
            db.getSqlDb().insert("currency_rate", null, v);
        }
        items = new CardRepository(app).fetchAccountInfoListByCurrency(null, false);
        other = (AccountInfo) items.get(1);
        assertFalse(other.isNAN());
        // 200 EUR at a rate of 0.5 gives 200 / 0.5 = 400 USD; Yen, being excluded, adds nothing,
        // and Wallet stays at 100.
        assertEquals(400, other.getAmount(), 0.001);
        assertEquals(100, ((AccountInfo) items.get(0)).getAmount(), 0.001);
    }

    /** Add from the list (empty name refused, as the code checks; currency, balance, exclusion, icon, notification), edit, delete; the free version stops at three accounts with the upgrade prompt. */
    @Test
    public void addEditAndDeleteAnAccount() {
        CardListAccountFragment list = openAccounts();
        page.getTopFragment().getView().findViewById(R.id.fab_add).performClick();
        waitFor(() -> page.getTopFragment() instanceof AccountEditFragment);
        AccountEditFragment edit = (AccountEditFragment) page.getTopFragment();
        View v = edit.getView();

        // Save with an empty name shows the missing-name message, and the count query proves no
        // account row was written.
        v.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.msg_account_name_missing), dialogText(ShadowDialog.getLatestDialog()));
        assertEquals("0", one("SELECT COUNT(*) FROM account"));

        ((EditText) v.findViewById(R.id.acct_name)).setText("Travel");
        ((EditText) v.findViewById(R.id.acct_start_balance)).setText("250");
        // Delivers the currency picker's result directly, with request code R.id.currency and the
        // code in the extra, as if the picker had returned EUR.
        edit.onActivityResult(R.id.currency, android.app.Activity.RESULT_OK, new Intent().putExtra("com.obbemex.currency.extra.currency_code", "EUR"));
        v.findViewById(R.id.exclude_yes).performClick();
        v.findViewById(R.id.notification_switch).performClick();
        // icon and colour from the picker the icon opens
        v.findViewById(R.id.icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImagePickerFragment picker = null;
        for (Fragment fr : page.getSupportFragmentManager().getFragments()) if (fr instanceof ImagePickerFragment) picker = (ImagePickerFragment) fr;
        GridView icons = picker.getView().findViewById(R.id.grid);
        // Picks the icon at grid position 1; its identifier is read from the adapter so the stored
        // value can be compared.
        icons.performItemClick(null, 1, 1);
        String icon = ((BaseIcon) icons.getAdapter().getItem(1)).getIconIdentifier();
        picker.getView().findViewById(R.id.save).performClick();
        v.findViewById(R.id.save).performClick();
        waitFor(() -> page.getTopFragment() == list && loaded());
        long id = Long.parseLong(one("SELECT _id FROM account WHERE name = 'Travel'"));
        // One concatenated row checks five columns at once: currency EUR, start balance 250,
        // exclusion stored as "Yes", hidden 0, and the picked icon.
        assertEquals("EUR|250|Yes|0|" + icon, one("SELECT currency || '|' || start_balance || '|' || exclude_from_total || '|' || hidden || '|' || icon FROM account WHERE _id = " + id));
        // The notification switch is stored in account_settings, with enabled 1 for this account.
        assertEquals("1", one("SELECT enabled FROM account_settings WHERE account_id = " + id));
        assertEquals("EUR Accounts", cards().get(0).get(0));

        // edit from the account's quick actions
        list.onAccountLongClicked(cardList(), id);
        quickAction(R.string.edit_account, false);
        edit = (AccountEditFragment) page.getTopFragment();
        assertEquals("Travel", ((EditText) edit.getView().findViewById(R.id.acct_name)).getText().toString());
        ((EditText) edit.getView().findViewById(R.id.acct_name)).setText("Holidays");
        edit.getView().findViewById(R.id.save).performClick();
        // The list must have reloaded with the new name, and the currency query shows the edit
        // left EUR in place.
        waitFor(() -> page.getTopFragment() == list && loaded() && cards().get(0).contains("Holidays"));
        assertEquals("EUR", one("SELECT currency FROM account WHERE _id = " + id));

        // delete, after confirming
        list.onAccountLongClicked(cardList(), id);
        quickAction(R.string.delete_account, false);
        // The confirmation dialog is found by the empty tag it is shown with.
        SimpleDialogFragment confirm = (SimpleDialogFragment) page.getSupportFragmentManager().findFragmentByTag("");
        find(confirm.getDialog().getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deletion sets the deleted flag instead of removing the account row, while the
        // account_settings row is removed.
        assertEquals("1", one("SELECT deleted FROM account WHERE _id = " + id));
        assertNull(one("SELECT _id FROM account_settings WHERE account_id = " + id));
        waitFor(() -> cardList().getAdapter().getItemCount() == 0);

        // the free version's cap
        for (String n : new String[]{"A", "B", "C"}) account(db, n, "USD", 0, false, false);
        page.getTopFragment().getView().findViewById(R.id.fab_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
        assertSame(list, page.getTopFragment());
    }

    /** An account in another currency than the default opens in the editor with that currency's decimals. */
    @Test
    public void editAnAccountInAnotherCurrency() {
        long yen = account(db, "Yen", "JPY", 1000, false, false);
        openAccounts().onAccountLongClicked(cardList(), yen);
        quickAction(R.string.edit_account, false);
        // The JPY balance 1000 appears as "1,000", with no decimal places.
        assertEquals("1,000", ((EditText) page.getTopFragment().getView().findViewById(R.id.acct_start_balance)).getText().toString());
    }

    /** An account's quick actions (view, transfer needing two accounts, hide/unhide), a tap saved as the default action runs on the next tap, and the default can be cleared. */
    @Test
    public void quickActionsAndTheDefaultAction() {
        long wallet = account(db, "Wallet", "USD", 100, false, false);
        CardListAccountFragment list = openAccounts();

        list.onAccountClicked(cardList(), wallet);
        // With one account only, the transfer item leaves the list on top.
        quickAction(R.string.make_a_transfer, false);
        assertSame(list, page.getTopFragment());

        // hide: the account moves to the hidden list
        account(db, "Cash", "USD", 0, false, false);
        list.onAccountClicked(cardList(), wallet);
        quickAction(R.string.hide, false);
        assertEquals("1", one("SELECT hidden FROM account WHERE _id = " + wallet));
        waitFor(() -> loaded() && cards().size() == 2 && cards().get(1).get(0).equals("+ 1 Hidden accounts"));
        cardList().getChildAt(1).findViewById(R.id.status).performClick();
        waitFor(() -> loaded() && cards().size() == 2 && cards().get(0).contains("Wallet"));
        list.onAccountClicked(cardList(), wallet);
        quickAction(R.string.unhide, false);
        assertEquals("0", one("SELECT hidden FROM account WHERE _id = " + wallet));

        // "view transactions" saved as the default: the next plain tap opens the list without the grid
        list.onAccountClicked(cardList(), wallet);
        quickAction(R.string.view_transactions, true);
        assertTrue(page.getTopFragment() instanceof TranListFragment);
        page.onBackPressed();
        waitFor(() -> page.getTopFragment() == list);
        // The last popup is kept so the test can check that the next plain tap opens no new grid.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        list.onAccountClicked(cardList(), wallet);
        assertTrue(page.getTopFragment() instanceof TranListFragment);
        assertSame(before, shadowOf(app).getLatestPopupWindow());
        page.onBackPressed();
        waitFor(() -> page.getTopFragment() == list);

        // a long press always shows the grid, which can clear the default
        list.onAccountLongClicked(cardList(), wallet);
        quickAction(R.string.clear_default_action, false);
        list.onAccountClicked(cardList(), wallet);
        // Once the default is cleared, a plain tap shows a new grid again.
        assertNotSame(before, shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** The card's reorder opens the accounts of that currency in their order; a drop stores the new order, which the list then follows; a currency with one account cannot be reordered. */
    @Test
    public void reorderAccounts() {
        for (String n : new String[]{"First", "Second", "Third"}) account(db, n, "USD", 0, false, false);
        account(db, "Euro", "EUR", 0, false, false);
        CardListAccountFragment list = openAccounts();
        // subList(3, 6) skips the title, total label and total value, leaving the three USD
        // account names in creation order.
        assertEquals(Arrays.asList("First", "Second", "Third"), cards().get(0).subList(3, 6));

        list.onAccountReorder("USD");
        waitFor(() -> page.getTopFragment() instanceof AccountReorderCustomization);
        AccountReorderCustomization reorder = (AccountReorderCustomization) page.getTopFragment();
        android.widget.ListView rows = reorder.getView().findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Dropping row 0 at position 2 moves First to the end: First, Second, Third becomes
        // Second, Third, First, which the position column then holds.
        reorder.drop(0, 2);
        assertEquals("Second,Third,First", one("SELECT group_concat(name) FROM (SELECT name FROM account WHERE currency = 'USD' ORDER BY position)"));
        page.onBackPressed();
        waitFor(() -> page.getTopFragment() == list);
        // The loader is restarted so the list reads the stored positions again.
        list.restartLoader();
        waitFor(() -> loaded() && cards().get(0).subList(3, 6).equals(Arrays.asList("Second", "Third", "First")));

        // EUR has a single account, so reordering shows a dialog and the list stays on top.
        list.onAccountReorder("EUR");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof SimpleDialogFragment);
        assertSame(list, page.getTopFragment());
    }
}
