/*
 * Robolectric tests of the settings currency screen. Each test opens settings from the drawer,
 * selects the currency item, and picks currencies through the CurrencyPickerFragment dialog that
 * each field opens. Results are read back from the settings views and, after Save, from the
 * database. Every test starts from a fresh database, and the main looper is idled after each UI
 * step so that clicks, fragment transactions and posted updates have run before the next
 * assertion.
 */
package com.obbemex.expenseiq.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.settings.CurrencySettingsEditFragment;
import com.obbemex.expenseiq.fragments.settings.MainSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The currency picker finds a currency by its name and hands the code back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyPickerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StartTest.freshDatabase();
    }

    /**
     * Runs every task queued on the main looper; the helpers call it after each click so the view
     * and fragment changes it caused are in place.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the field, searches the picker it opens for the text and takes the one currency found. */
    public static void pick(androidx.fragment.app.FragmentActivity page, android.view.View field, String text) throws InterruptedException {
        field.performClick();
        idle();
        CurrencyPickerFragment found = null;
        // Keeps the last CurrencyPickerFragment in the manager's list; if the tap opened none,
        // found stays null and the next line throws, failing the test.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof CurrencyPickerFragment) found = (CurrencyPickerFragment) f;
        Dialog picker = found.getDialog();
        RecyclerView list = picker.findViewById(R.id.list);
        // The unfiltered count is recorded so the loop below can notice when the search result
        // replaces it.
        int all = list.getAdapter().getItemCount();
        ((EditText) picker.findViewById(R.id.search)).setText(text);
        // Polls until the item count differs from the unfiltered count, at most 100 rounds of a 20
        // ms sleep plus an idle, so about 2 seconds. If the list never changes, the single-result
        // assertion below fails.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == all; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only when measured and laid out; without these two
        // calls findViewHolderForAdapterPosition(0) gives null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Picking a row closes the dialog, so its fragment is gone from the manager and the lookup
        // by its tag gives null.
        assertNull(page.getSupportFragmentManager().findFragmentByTag(found.getTag()));
    }

    /** The default and the bills-reminder currency, each picked by its name. */
    @Test
    public void picksTheDefaultAndBillCurrencyByName() throws Exception {
        StartPageActivity page = StartTest.openFromDrawer(R.id.settings);
        ((MainSettings) page.getTopFragment()).setItem(MainSettings.CURRENCY);
        idle();
        CurrencySettingsEditFragment settings = (CurrencySettingsEditFragment) page.getTopFragment();
        // The mixed-case "yEn" still narrows the list to exactly one currency, JPY, so the search
        // matches names without regard to case.
        pick(page, settings.getView().findViewById(R.id.default_currency), "yEn");
        assertEquals("JPY", ((TextView) settings.getView().findViewById(R.id.default_currency)).getText().toString());
        pick(page, settings.getView().findViewById(R.id.bills_reminder_currency), "swiss");

        // Both picks are written only on Save; a new UserSettings loaded from the database then
        // shows what was stored.
        settings.getView().findViewById(R.id.save).performClick();
        UserSettings saved = new UserSettings();
        saved.load(DbAdapter.get(app));
        assertEquals("JPY", saved.getCurrencyCode());
        assertEquals("CHF", saved.getBillsReminderCurrency());
    }

    /** Another symbol of the currency keeps the placement shown, and the placement is saved so. */
    @Test
    public void otherSymbolKeepsThePlacement() throws Exception {
        StartPageActivity page = StartTest.openFromDrawer(R.id.settings);
        ((MainSettings) page.getTopFragment()).setItem(MainSettings.CURRENCY);
        idle();
        View settings = page.getTopFragment().getView();
        ((Spinner) settings.findViewById(R.id.currency_symbol)).setSelection(1); // US$ for USD, shown before the amount
        idle();
        // Position 0 is the before-the-amount placement the symbol change must not alter.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.placement)).getSelectedItemPosition());
        settings.findViewById(R.id.save).performClick();
        idle(); // lets the click handler take clicks again (in the next test too)
        // Read back from the database, not the screen, so it checks what Save stored for USD.
        Currency usd = DbAdapter.get(app).fetchCurrencyObj("USD");
        assertEquals("US$", usd.getCurrencySymbol());
        assertEquals(0, usd.getPlacement());
    }
}
