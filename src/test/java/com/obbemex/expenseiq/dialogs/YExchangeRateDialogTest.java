/*
 * Robolectric tests of the exchange screen opened from the drawer. exchangeScreen starts the rates
 * server helper from ExchangeRateManagerTest and downloads rates synchronously. It then opens the
 * screen and picks the source and destination codes through the CurrencyCodePicker each field
 * opens. The tests type into either amount field and check that the other one is recomputed, and a
 * separate test checks that a search with no match empties the picker list. Each test starts from
 * a fresh database.
 */
package com.obbemex.expenseiq.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.tools.currencyexchange.CurrencyExchange;
import com.obbemex.tools.currencyexchange.ExchangeRateManager;
import com.obbemex.tools.currencyexchange.ExchangeRateManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's exchange screen converts an amount between two picked currencies, both ways. */
@RunWith(RobolectricTestRunner.class)
public class YExchangeRateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StartTest.freshDatabase();
    }

    /** Taps a currency field and picks the code from the picker it opens. */
    private static void pick(StartPageActivity page, View field, String code) {
        // The picker's list is android.R.id.list inside the fragment returned by openPicker.
        ListView list = openPicker(page, field).getView().findViewById(android.R.id.list);
        // Scans every row and clicks each whose code equals the wanted one; the position is passed
        // as the id too.
        for (int i = 0; i < list.getCount(); i++)
            if (((CurrencyExchange) list.getItemAtPosition(i)).getCurrencyCode().equals(code)) list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a currency field and returns the picker it opens. */
    private static CurrencyCodePicker openPicker(StartPageActivity page, View field) {
        // The field is opened by dispatching an ACTION_UP touch event at (0, 0) with down and
        // event time both set to now, not by performClick.
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        CurrencyCodePicker picker = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof CurrencyCodePicker) picker = (CurrencyCodePicker) f;
        return picker;
    }

    /** Downloads the rates, opens the exchange screen from the drawer and picks the two currencies. */
    private View exchangeScreen(String from, String to) throws Exception {
        ExchangeRateManagerTest.startRatesServer();
        // The download must report success before the screen opens, so the screen has rates to
        // convert with.
        assertTrue(new ExchangeRateManager(app).downloadOpenExchangeSyncronous());
        StartPageActivity page = StartTest.openFromDrawer(R.id.exchange);
        View screen = ((YExchangeRateDialog) page.getTopFragment()).getView();
        pick(page, screen.findViewById(R.id.src_spinner), from);
        pick(page, screen.findViewById(R.id.dst_spinner), to);
        return screen;
    }

    @Test
    public void convertsWithDownloadedRates() throws Exception {
        View screen = exchangeScreen("USD", "EUR");
        assertEquals("USD - US Dollar", ((EditText) screen.findViewById(R.id.src_spinner)).getText().toString());
        // dst_text shows what one unit of the source is worth, rounded to two places.
        assertEquals("0.92 Euro", ((TextView) screen.findViewById(R.id.dst_text)).getText().toString());
        EditText src = screen.findViewById(R.id.src_edittext), dst = screen.findViewById(R.id.dst_edittext);
        src.setText("100");
        // 100 USD gives 92.34, which fits a rate of about 0.9234; going back, 50 / 0.9234 ≈
        // 54.148, shown as 54.15.
        assertEquals("92.34", dst.getText().toString());
        dst.setText("50");
        assertEquals("54.15", src.getText().toString());
    }

    /** Typing that starts with the decimal point, then Set: the amount typed stays (1 yen is 0.01 dollar, which is not 1 yen back). */
    @Test
    public void setKeepsTheTypedAmount() throws Exception {
        View screen = exchangeScreen("JPY", "USD");
        EditText src = screen.findViewById(R.id.src_edittext), dst = screen.findViewById(R.id.dst_edittext);
        // Each setText replaces the whole text, so the field goes from "." to "1".
        src.setText(".");
        src.setText("1");
        screen.findViewById(R.id.set).performClick();
        assertEquals("1", src.getText().toString());
        // 1 JPY converted to USD, shown to two places, is 0.01, while the source keeps the typed
        // 1.
        assertEquals("0.01", dst.getText().toString());
    }

    /** A search that matches no currency leaves no currency to pick. */
    @Test
    public void searchWithoutMatchListsNothing() throws Exception {
        // No rates are downloaded here; the picker is opened straight from the source field.
        StartPageActivity page = StartTest.openFromDrawer(R.id.exchange);
        View screen = ((YExchangeRateDialog) page.getTopFragment()).getView();
        View picker = openPicker(page, screen.findViewById(R.id.src_spinner)).getView();
        ListView list = picker.findViewById(android.R.id.list);
        ((EditText) picker.findViewById(R.id.search)).setText("QQQ");
        // Polls while the list still has rows, at most 100 rounds of a 20 ms sleep and an idle; if
        // rows remain, the assertion below fails.
        for (int i = 0; i < 100 && list.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getCount());
    }
}
