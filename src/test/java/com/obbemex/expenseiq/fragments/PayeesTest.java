/*
 * Robolectric tests that drive the payee list, its quick-action menu and the payee editor. Each
 * test seeds payees and transactions straight into the database, opens the list, taps rows and
 * menu items, and then checks both the screen and the stored rows. The helpers `row` and `pick`
 * look up views afresh each time, so they still work after the list reloads or another screen
 * takes the top.
 */
package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.CurrencySelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.listmodels.category.IconEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Payees with their transactions, added and edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PayeesTest extends ListScreenTestBase {

    /**
     * Looks in the list of whatever fragment is on top at the moment of the call. It gives null
     * when no row holds the name, which the waits below rely on.
     */
    private View row(String name) {
        return row(top().getView().findViewById(android.R.id.list), name);
    }

    /** A payee's row shows its default category; its transactions per currency; one with none; delete. */
    @Test
    public void payeesTheirTransactionsAndDelete() {
        // A second currency means Bookshop has transactions in both USD and EUR, so viewing its
        // transactions first asks which currency to show.
        long euro = account("Euro", "EUR");
        db.createPayee("Bookshop", db.getCategoryIdByName("Shopping"), 12);
        long cafe = db.createPayee("Cafe", db.getCategoryIdByName("Food"), 0);
        // One expense per currency, booked on the USD cash account and on the EUR account.
        expense(cash, "Bookshop", -12, "Shopping", System.currentTimeMillis());
        expense(euro, "Bookshop", -8, "Shopping", System.currentTimeMillis());
        PayeeListFragment list = open(R.id.payee, PayeeListFragment.class);
        // The row's subtitle shows the payee's default category.
        assertEquals("Shopping", text(row("Bookshop"), R.id.subtitle));

        // two currencies: the choice of currency opens that currency's transactions
        row("Bookshop").performClick();
        // Lets the row's quick-action menu appear before an item is picked from it.
        idle();
        quickAction(R.string.view_transactions, false);
        RecyclerView currencies = shown(CurrencySelectorDialog.class).getDialog().findViewById(R.id.list);
        // The entry's label is built from the localised words and upper-cased; in English this
        // gives "ALL EUR ACCOUNTS".
        row(currencies, (app.getString(R.string.all) + " EUR " + app.getString(R.string.accounts)).toUpperCase()).performClick();
        waitFor(() -> top() instanceof TranListFragment);
        RecyclerView trans = top().getView().findViewById(android.R.id.list);
        waitFor(() -> find(trans, "Bookshop") != null);
        // Going back must land on the same list instance, not a rebuilt one.
        page.onBackPressed();
        waitFor(() -> top() == list);

        // no transactions: a message
        row("Cafe").performClick();
        idle();
        quickAction(R.string.view_transactions, false);
        // With no transactions a toast appears and the list stays on top, since no other screen
        // opens.
        assertEquals(app.getString(R.string.no_transaction_found), ShadowToast.getTextOfLatestToast());
        assertSame(list, top());

        row("Cafe").performClick();
        idle();
        quickAction(R.string.delete_payee, false);
        press(SimpleDialogFragment.class, DialogInterface.BUTTON_POSITIVE);
        // Once the payee is deleted, looking it up by name gives 0.
        assertEquals(0, db.getPayeeIdByName("Cafe"));
        // The list reloads after the delete, so the test waits until Cafe is gone and Bookshop is
        // still shown.
        waitFor(() -> row("Cafe") == null && row("Bookshop") != null);
    }

    /**
     * Selects every entry whose name matches, so with duplicates the last one wins. If nothing
     * matches, the selection is left unchanged.
     */
    private void pick(Spinner category, String name) {
        for (int i = 0; i < category.getCount(); i++)
            if (((IconEntry) category.getItemAtPosition(i)).getName().equals(name)) category.setSelection(i);
        // Lets the spinner's selection listener run before the caller goes on.
        idle();
    }

    /** A new payee with its default category and amount; a second one of that name is refused; an edit. */
    @Test
    public void addAndEditPayee() {
        PayeeListFragment list = open(R.id.payee, PayeeListFragment.class);
        click(list.getView(), R.id.fab_add);
        waitFor(() -> top() instanceof PayeeEditFragment);
        View v = top().getView();
        // A new payee starts under the localised "Others" category.
        assertEquals(app.getString(R.string.others), ((IconEntry) ((Spinner) v.findViewById(R.id.category)).getSelectedItem()).getName());
        ((EditText) v.findViewById(R.id.payee)).setText("Gym");
        pick(v.findViewById(R.id.category), "Sports and recreation");
        // A touch on the amount field opens the calculator that `calculator` types into.
        touch(v.findViewById(R.id.amount), android.view.MotionEvent.ACTION_DOWN);
        calculator("45");
        click(v, R.id.save);
        waitFor(() -> top() == list);
        long gym = db.getPayeeIdByName("Gym");
        // `category_tag` holds payees; the join on `uuid` turns the stored category into its name,
        // and `last_amount` keeps the typed 45.
        assertEquals(Arrays.asList("Sports and recreation", "45"), values("SELECT c.name, p.last_amount FROM category_tag p JOIN category c ON c.uuid = p.category_id WHERE p._id = " + gym));
        waitFor(() -> row("Gym") != null);

        click(list.getView(), R.id.fab_add);
        waitFor(() -> top() instanceof PayeeEditFragment);
        ((EditText) top().getView().findViewById(R.id.payee)).setText("Gym");
        click(top().getView(), R.id.save);
        // The duplicate name is refused: the editor stays on top with no wait, because no screen
        // change was started.
        assertTrue(top() instanceof PayeeEditFragment);
        page.onBackPressed();
        waitFor(() -> top() == list);

        row("Gym").performClick();
        idle();
        quickAction(R.string.edit_payee, false);
        waitFor(() -> top() instanceof PayeeEditFragment);
        v = top().getView();
        // The stored 45 comes back formatted with two decimals.
        assertEquals("45.00", text(v, R.id.amount));
        assertEquals("Sports and recreation", ((IconEntry) ((Spinner) v.findViewById(R.id.category)).getSelectedItem()).getName());
        ((EditText) v.findViewById(R.id.payee)).setText("Fitness club");
        pick(v.findViewById(R.id.category), "Personal care");
        click(v, R.id.save);
        waitFor(() -> top() == list);
        // The rename keeps the same `_id`; the name and category change, and the amount stays 45.
        assertEquals(Arrays.asList("Fitness club", "Personal care", "45"), values("SELECT p.name, c.name, p.last_amount FROM category_tag p JOIN category c ON c.uuid = p.category_id WHERE p._id = " + gym));
        waitFor(() -> row("Fitness club") != null && row("Gym") == null);
    }
}
