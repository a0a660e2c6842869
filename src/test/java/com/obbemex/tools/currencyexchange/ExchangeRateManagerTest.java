package com.obbemex.tools.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.library.openexchange.BaseOpenExchangeRatesManager;
import com.obbemex.library.openexchange.ErrorStatusCode;
import com.obbemex.library.openexchange.OpenExchangeRatesManager;
import com.obbemex.stubs.ratesserver.RatesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateManagerTest {
    /** Starts the local rates server once per JVM and points the app's base URL at its port. */
    public static void startRatesServer() throws IOException {
        if (System.getProperty(BaseOpenExchangeRatesManager.PORT_PROPERTY) == null) {
            RatesServer server = RatesServer.start(0, new File(RatesServer.DEFAULT_FILE));
            System.setProperty(BaseOpenExchangeRatesManager.PORT_PROPERTY, String.valueOf(server.getPort()));
        }
    }

    /** Drops the DbAdapter singletons so each test opens the database of its own application. */
    @Before
    public void freshDatabase() throws Exception {
        for (Object[] f : new Object[][]{{DbAdapter.class, "mDba"}, {Class.forName("com.obbemex.expenseiq.DbAdapter$DatabaseHelper"), "sInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The main screen starts the rates service, which stores the latest rates in currency_rate. */
    @Test
    public void mainScreenDownloadsLatestRatesIntoCurrencyPairs() throws Exception {
        startRatesServer();
        Context ctx = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartPageActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExchangeRateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ExchangeRateService.class, started).create().get().onHandleIntent(started);
        for (int i = 0; i < 100 && !PreferenceManager.getDefaultSharedPreferences(ctx).contains("last_exchange_rate_update"); i++) {
            Thread.sleep(100);
        }
        DbAdapter db = DbAdapter.get(ctx);
        assertTrue(db.getCurrencyPairCount() >= 40);
        CurrencyPair eur = db.getCurrencyPair("EUR");
        assertEquals(0.9234f, eur.getCurrencyRate(), 1e-6);
        assertEquals(1706745600000L, eur.getUpdateTime()); // 2024-02-01, the newest date of the rates file
        assertEquals(1f, db.getCurrencyPair("USD").getCurrencyRate(), 0);
    }

    /** Rates share one base: direct, inverse and cross rates; a missing pair gives no rate. */
    @Test
    public void conversionRules() {
        Context ctx = RuntimeEnvironment.getApplication();
        DbAdapter db = DbAdapter.get(ctx);
        db.updateCurrencyPair("USD", 1f, 1000L);
        db.updateCurrencyPair("EUR", 0.8f, 2000L);
        db.updateCurrencyPair("GBP", 0.6f, 3000L);
        // direct, inverse and cross rate through the common base
        assertEquals(0.8, ExchangeRateManager.getExchangeRate(ctx, "USD", "EUR"), 1e-6);
        assertEquals(1.25, ExchangeRateManager.getExchangeRate(ctx, "EUR", "USD"), 1e-6);
        assertEquals(0.75, ExchangeRateManager.getExchangeRate(ctx, "EUR", "GBP"), 1e-6);
        assertEquals(1.0, ExchangeRateManager.getExchangeRate(ctx, "JPY", "JPY"), 0);
        ECRate cross = ExchangeRateManager.getExchangeRateWithDate(ctx, "EUR", "GBP");
        assertEquals(0.75, cross.rate, 1e-6);
        assertEquals(3000L, cross.updateTime);
        // a missing pair: no rate (infinite for the balance cards, 0 for the converter)
        assertTrue(Double.isInfinite(ExchangeRateManager.getExchangeRate(ctx, "XYZ", "USD")));
        assertEquals(0.0, ExchangeRateManager.getExchangeRate(ctx, "USD", "XYZ"), 0);
        assertEquals(0.0, ExchangeRateManager.getExchangeRateWithDate(ctx, "XYZ", "USD").rate, 0);
        assertEquals(0.0, ExchangeRateManager.getExchangeRate(ctx, null, "USD"), 0);
    }

    /** A large amount goes into the convert path as plain digits; over-use and permission errors keep their own codes. */
    @Test
    public void convertPathAndErrorCodes() {
        assertEquals("/api/convert/12500000/USD/EUR", new OpenExchangeRatesManager("id").convert(12500000f, "USD", "EUR").request().url().encodedPath());
        assertEquals(ErrorStatusCode.access_restricted, ErrorStatusCode.getStatusCode(429));
        assertEquals(ErrorStatusCode.not_allowed, ErrorStatusCode.getStatusCode(403));
    }
}
