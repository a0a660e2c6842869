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

/** J3: the drawer's exchange screen converts an amount between two picked currencies, both ways. */
@RunWith(RobolectricTestRunner.class)
public class YExchangeRateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StartTest.freshDatabase();
    }

    /** Taps a currency field and picks the code from the picker it opens. */
    private static void pick(StartPageActivity page, View field, String code) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        CurrencyCodePicker picker = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof CurrencyCodePicker) picker = (CurrencyCodePicker) f;
        ListView list = picker.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++)
            if (((CurrencyExchange) list.getItemAtPosition(i)).getCurrencyCode().equals(code)) list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertsWithDownloadedRates() throws Exception {
        ExchangeRateManagerTest.startRatesServer();
        assertTrue(new ExchangeRateManager(app).downloadOpenExchangeSyncronous());
        StartPageActivity page = StartTest.openFromDrawer(R.id.exchange);
        View screen = ((YExchangeRateDialog) page.getTopFragment()).getView();

        pick(page, screen.findViewById(R.id.src_spinner), "USD");
        pick(page, screen.findViewById(R.id.dst_spinner), "EUR");
        assertEquals("USD - US Dollar", ((EditText) screen.findViewById(R.id.src_spinner)).getText().toString());
        assertEquals("0.92 Euro", ((TextView) screen.findViewById(R.id.dst_text)).getText().toString());
        EditText src = screen.findViewById(R.id.src_edittext), dst = screen.findViewById(R.id.dst_edittext);
        src.setText("100");
        assertEquals("92.34", dst.getText().toString());
        dst.setText("50");
        assertEquals("54.15", src.getText().toString());
    }
}
