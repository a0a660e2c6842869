/*
 * Counts down with Android's CountDownTimer and, on each tick, splits the remaining milliseconds
 * into days, hours, minutes and seconds, handing them as zero-padded strings to an optional
 * callback. On finish it reports zeros, so the callback sees the countdown end.
 */
package com.obbemex.expenseiq.utils;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class CountDownUtil extends CountDownTimer {
    
    private static final String TAG = "CountDownUtil";
    /**
     * Pads to at least two digits without cutting longer values, so 5 prints as "05" and 100 days
     * as "100".
     */
    private static final String FORMAT = "%02d";

    /**
     * Short random id that appears only in the tick log message, to tell timers apart.
     */
    private String UUID = java.util.UUID.randomUUID().toString().substring(0, 10);
    private CountDownCallback mCallback;

    public CountDownUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    private String format(long val) {
        return String.format(FORMAT, val);
    }

    private void log(String msg) {
    }
    
    @Override
    public void onFinish() {
        if (null != mCallback) {
            // Finish sends plain "0" values, not the "00" form that ticks produce.
            mCallback.onUpdate("0", "0", "0", "0");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each unit is taken whole and its milliseconds are subtracted, so the next unit sees only
        // the rest; 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
        millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

        log("onTick:(" + UUID +")" + format(days) + ":" + format(hours) + ":" + format(minutes) + ":" + format(seconds));
        if (null != mCallback) {
            mCallback.onUpdate(format(days), format(hours), format(minutes), format(seconds));
        }
    }

    /**
     * May be set or replaced at any time; while it is null, ticks and finish update nothing.
     */
    public void setCallback(CountDownCallback callback) {
        this.mCallback = callback;
    }

    public interface CountDownCallback {
        void onUpdate(String days, String hours, String minute, String seconds);
    }

}
