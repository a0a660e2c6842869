/*
 * Downloads currency rates quoted against BASE_CURRENCY into the database through
 * DbAdapter.updateCurrencyPair, and computes cross rates from the stored values.
 * downloadOpenExchangeSyncronous fetches the latest rates from OpenExchangeRatesManager and stores
 * each one with the response timestamp. downloadSyncronous instead builds a CSV quote URL for
 * every stored currency, fetches it over HTTP and parses the lines in toDatabase. Both block the
 * calling thread and return true only when at least one rate was written. The static
 * getExchangeRate methods divide the destination's stored rate by the source's, which works
 * because both are quoted against the same base.
 */
package com.obbemex.tools.currencyexchange;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.library.openexchange.OpenExchangeRatesManager;
import com.obbemex.library.openexchange.model.LatestItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("SimpleDateFormat")
public class ExchangeRateManager {
    /**
     * Column positions in one parsed CSV quote line, as read by toDatabase.
     */
    public static final int X_EXCHANGE_OUTCOME = 0;
    public static final int X_EXCHANGE_SYMBOL = 1;
    public static final int X_EXCHANGE_DATE = 2;
    public static final int X_EXCHANGE_TIME = 3;
    public static final int X_EXCHANGE_RATE = 4;
    /**
     * %s receives the comma-separated symbol list built by getMultipleCurrency.
     */
    public static final String EXCHANGERATE = "http://download.finance.yahoo.com/d/quotes.csv?s=%s&f=sl1d1t1ba&e=.csv";
    public static final int EXCHANGE_TYPE = 0;
    public static final int EXCHANGE_RATE = 1;
    public static final int EXCHANGE_DATE = 2;
    public static final int EXCHANGE_TIME = 3;
    public static final int EXCHANGE_ASK_RATE = 4;
    public static final int EXCHANGE_BID_RATE = 5;
    /**
     * Every stored rate is relative to this code; it also prefixes each requested symbol and is
     * the base asked of the open exchange API.
     */
    public static String BASE_CURRENCY = "USD";
    /**
     * Parses the date and time tokens joined by a space; Locale.US keeps the AM/PM marker
     * parseable whatever the device locale.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mmaa", Locale.US);
    private SimpleDateFormat mXigniteDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
    private Context mContext;

    public ExchangeRateManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the response body, or null on a protocol or IO error; BasicResponseHandler turns a
     * non-2xx status into a ClientProtocolException, so that also yields null. The finally block
     * shuts the client down on every path.
     */
    private String getCurrencyRate(String url) {
        HttpGet httpget = new HttpGet(url);
        DefaultHttpClient httpclient = new DefaultHttpClient();
        BasicResponseHandler responseHandler = new BasicResponseHandler();
        String respond = null;
        try {
            respond = httpclient.execute(httpget, responseHandler);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return respond;
    }

    /**
     * Returns 0 when either code is null or not stored, and 1 for equal codes. Example: source
     * stored at 0.9 and destination at 0.8 gives 0.8 / 0.9 ≈ 0.889 per source unit. The double
     * result is narrowed to float precision. A source rate of 0 yields Infinity, or NaN when both
     * are 0, and both pass the non-zero check.
     */
    public static double getExchangeRate(Context context, String srcCur, String dstCur) {

        if (srcCur == null || dstCur == null)
            return 0f;

        if (srcCur.equals(dstCur)) {
            return 1.0f;
        }

        CurrencyPair src = DbAdapter.get(context).getCurrencyPair(srcCur);
        CurrencyPair dst = DbAdapter.get(context).getCurrencyPair(dstCur);

        if (src == null || dst == null) {
            return 0;
        }
        
        double srcRate = src.getCurrencyRate();
        double dstRate = dst.getCurrencyRate();
        Float rate = (float) (dstRate / srcRate);

        if (rate != 0) {
            return Double.valueOf(rate);
        }

        return 0f;
    }

    /**
     * The same cross rate as getExchangeRate, but computed in float arithmetic and returned boxed.
     */
    public static Float getExchangeRateRatioInFloat(Context context, String srcCur, String dstCur) {

        if (srcCur == null || dstCur == null)
            return 0f;

        if (srcCur.equals(dstCur)) {
            return 1f;
        }

        CurrencyPair src = DbAdapter.get(context).getCurrencyPair(srcCur);
        CurrencyPair dst = DbAdapter.get(context).getCurrencyPair(dstCur);

        if (src == null || dst == null) {
            return 0f;
        }

        float srcRate = src.getCurrencyRate();
        float dstRate = dst.getCurrencyRate();

        float rate = dstRate / srcRate;
        if (rate != 0) {
            return rate;
        }

        return 0f;
    }

    /**
     * srcCur must not be null because equals is called on it. Equal codes return rate 1 with
     * updateTime 0.
     */
    public static ECRate getExchangeRateWithDate(Context context, String srcCur, String dstCur) {
        ECRate ecRate = new ECRate();

        if (srcCur.equals(dstCur)) {
            ecRate.rate = 1.0;
            return ecRate;
        }

        CurrencyPair src = DbAdapter.get(context).getCurrencyPair(srcCur);
        CurrencyPair dst = DbAdapter.get(context).getCurrencyPair(dstCur);

        // The destination's time overrides the source's when both are positive. A time is recorded
        // even when the other pair is missing, so a returned rate of 0 can still carry one.
        if (src != null && src.getUpdateTime() > 0) {
            ecRate.updateTime = src.getUpdateTime();
        }

        if (dst != null && dst.getUpdateTime() > 0) {
            ecRate.updateTime = dst.getUpdateTime();
        }

        if (src == null || dst == null) {
            ecRate.rate = 0;
            return ecRate;
        }

        double srcRate = src.getCurrencyRate();
        double dstRate = dst.getCurrencyRate();

        Float rate = 0f;
        // Unlike the other two methods, a zero on either side gives 0 rather than Infinity or NaN.
        if (dstRate != 0 && srcRate != 0) {
            rate = (float) (dstRate / srcRate);
        }

        if (rate != 0) {
            ecRate.rate = Double.valueOf(rate);
            return ecRate;
        }

        ecRate.rate = 0;
        return ecRate;
    }

    /**
     * Example: stored codes EUR and GBP give "USDEUR=X,USDGBP=X"; an empty list gives "".
     */
    private String getMultipleCurrency() {
        DbAdapter db = DbAdapter.get(mContext);
        String[] currencyList = db.fetchAllCurrencyArray();

        int count = currencyList.length;
        int mod = count - 1;
        String actual = "";

        for (int i = 0; i < count; i++) {
            actual += concat(BASE_CURRENCY, currencyList[i])
                    + ((i != mod) ? "=X," : "=X");
        }

        return actual;
    }

    private String getURL(String currencies) {
        return String.format(EXCHANGERATE, currencies);
    }

    /**
     * Same list without the "=X" suffix, e.g. "USDEUR,USDGBP".
     */
    private String getXIgniteMultipleCurrency() {

        DbAdapter db = DbAdapter.get(mContext);
        String[] currencyList = db.fetchAllCurrencyArray();

        int count = currencyList.length;
        int mod = count - 1;
        String actual = "";

        for (int i = 0; i < count; i++) {
            actual += concat(BASE_CURRENCY, currencyList[i])
                    + ((i != mod) ? "," : "");
        }

        return actual;
    }

    /**
     * Writes one pair per key in the rates map and returns how many were written; a null map value
     * would fail when unboxed.
     */
    private int toOpenExchangeDatabase(LatestItem item) {

        DbAdapter db = DbAdapter.get(mContext);
        String base = item.getBase();
        // The API gives seconds; update_time holds milliseconds like the other download path.
        long timeStamp = item.getTimeStamp() * 1000L;

        Map<String, Float> rates = item.getRates();
        Set<String> keys = rates.keySet();
        int count = 0;
        for (String currency : keys) {
            float rate = rates.get(currency);
            db.updateCurrencyPair(currency, rate, timeStamp);
            ++count;
        }

        return count;
    }

    /**
     * Joins base and code directly, e.g. "USD" and "EUR" give "USDEUR".
     */
    protected String concat(String base, String str) {
        return base.concat(str);
    }

    /**
     * The app id comes from a string resource. An unsuccessful response goes to handleError and
     * returns false, and an IOException is printed and also gives false. Other runtime exceptions,
     * such as one from a null body, propagate to the caller.
     */
    public boolean downloadOpenExchangeSyncronous() {

        int count = 0;
        OpenExchangeRatesManager manager = OpenExchangeRatesManager.getInstance(mContext.getString(R.string.open_exchange_app_id));
        Call<LatestItem> call = manager.latest(BASE_CURRENCY);

        try {
            Response<LatestItem> response = call.execute();
            if (!response.isSuccessful()) {
                manager.handleError(response);
                return false;
            }
            LatestItem item = response.body();
            count = toOpenExchangeDatabase(item);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * A null response, meaning any HTTP failure, writes nothing and returns false.
     */
    public boolean downloadSyncronous() {
        String url = getURL(getMultipleCurrency());
        String response = getCurrencyRate(url);
        int count = 0;
        if (response != null) {
            count = toDatabase(response);
        }
        return count > 0 ? true : false;
    }

    /**
     * An empty string gives an empty list.
     */
    protected ArrayList<String> getLines(String str) {
        ArrayList<String> lines = new ArrayList<String>();
        Scanner s = new Scanner(str);

        while (s.hasNextLine()) {
            lines.add(s.nextLine());
        }

        s.close();
        return lines;
    }

    /**
     * Splits on every comma, then strips all double quotes, e.g. "\"USDEUR=X\",0.9" becomes
     * ["USDEUR=X", "0.9"].
     */
    protected String[] getTokens(String line) {
        String[] tokens = line.split(",");
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].replace("\"", "");
        }
        return tokens;
    }

    /**
     * Returns the number of lines written. A failure inside one line skips only that line.
     */
    public int toDatabase(String values) {
        DbAdapter db = DbAdapter.get(mContext);

        String dateString;
        String timeString;
        int count = 0;
        ArrayList<String> lines = getLines(values);
        for (String line : lines) {
            String[] tokens = getTokens(line);
            // Lines with fewer than six fields, such as blank lines, are skipped without an error.
            if (tokens.length > 5) {
                try {

                    // Characters 3 to 5 of the symbol give the code, e.g. "USDEUR=X" gives "EUR";
                    // a shorter symbol throws and the line is skipped.
                    String currencyCode = tokens[X_EXCHANGE_OUTCOME].subSequence(3, 6).toString();
                    float exchangeRate = Float.parseFloat(tokens[EXCHANGE_RATE]);
                    dateString = tokens[X_EXCHANGE_DATE];
                    timeString = tokens[X_EXCHANGE_TIME];
                    // If parsing fails, d keeps this current time, so the rate is still stored,
                    // stamped with the time of the download.
                    Date d = new Date();
                    try {
                        d = mDateFormat.parse(dateString + " " + timeString);
                    } catch (ParseException e) {
                        L.D("", "Exchange Rate: " + currencyCode);
                        e.printStackTrace();
                    }

                    db.updateCurrencyPair(currencyCode, exchangeRate, d.getTime());
                    ++count;

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        return count;
    }
}
