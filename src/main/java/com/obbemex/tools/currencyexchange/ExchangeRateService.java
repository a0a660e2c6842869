/*
 * An IntentService that, for each intent it handles, runs the open exchange download through
 * ExchangeRateManager. It ignores the intent's contents, and after a successful download it
 * records the current time in the default shared preferences under "last_exchange_rate_update".
 */
package com.obbemex.tools.currencyexchange;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.utils.L;

import java.util.concurrent.Callable;

public class ExchangeRateService extends IntentService {

    public ExchangeRateService() {
        super("Exchange Rate Service");
    }

    public ExchangeRateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The download runs as a Bolts task on this worker thread, and onHandleIntent returns once
        // it has finished.
        Task.call(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new ExchangeRateManager(getApplicationContext()).downloadOpenExchangeSyncronous();
            }
        }).continueWith(new Continuation<Boolean, Void>() {

            @Override
            public Void then(Task<Boolean> task) throws Exception {
                // An exception thrown by the download ends up here: nothing is logged and no
                // timestamp is written.
                if (task.isFaulted())
                    return null;

                // false means the request was rejected or no rate was written, so the previous
                // timestamp stays.
                if (task.getResult()) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ExchangeRateService.this);
                    // Stores when the download finished, not the time of the rates themselves.
                    prefs.edit().putLong("last_exchange_rate_update", System.currentTimeMillis()).commit();
                    L.D("Download data sucess");
                } else {
                    L.D("Download data failed");
                }

                return null;
            }
        });
    }
}
