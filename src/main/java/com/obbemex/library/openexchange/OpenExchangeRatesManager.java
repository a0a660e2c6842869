/*
 * Client entry point for the exchange-rate API. Each public method checks its arguments with
 * ValidationUtils and turns booleans, dates, amounts and symbol lists into the String and Integer
 * forms the Retrofit service expects. It then returns the unexecuted Call from mService. The
 * overloads differ only in which optional query values are filled. The others are passed as null,
 * which Retrofit leaves out of the request.
 */
package com.obbemex.library.openexchange;

import com.obbemex.library.openexchange.model.ApiError;
import com.obbemex.library.openexchange.model.ConvertItem;
import com.obbemex.library.openexchange.model.HistoricalItem;
import com.obbemex.library.openexchange.model.LatestItem;
import com.obbemex.library.openexchange.model.TimeSeriesItem;
import com.obbemex.library.openexchange.utils.ConversionUtils;
import com.obbemex.library.openexchange.utils.ErrorUtils;
import com.obbemex.library.openexchange.utils.OpenExchangeUtils;
import com.obbemex.library.openexchange.utils.ValidationUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OpenExchangeRatesManager extends BaseOpenExchangeRatesManager {
    /**
     * The shared instance handed out by getInstance. The public constructor still allows separate
     * instances.
     */
    private static OpenExchangeRatesManager sManager = null;

    public OpenExchangeRatesManager(String appId) {
        super(appId);
    }

    /**
     * Only the first call's appId is used. Later calls return the same instance whatever appId
     * they pass.
     */
    public static OpenExchangeRatesManager getInstance(String appId) {
        if(sManager == null) {
            sManager = new OpenExchangeRatesManager(appId);
        }

        return sManager;
    }

    public Call<ConvertItem> convert(float value, String from, String to) {
        ValidationUtils.ensureValidCurrencyValue(value);
        ValidationUtils.ensureValidCurrency(from);
        ValidationUtils.ensureValidCurrency(to);

        // Going through String.valueOf keeps the float's short decimal form: 0.1f becomes "0.1",
        // not the long binary expansion that new BigDecimal(0.1f) would give. 12500000f prints as
        // "1.25E7", and toPlainString turns that into "12500000". A null prettyPrint leaves that
        // query out.
        return mService.convert(new BigDecimal(String.valueOf(value)).toPlainString(), from, to, null);
    }

    public Call<Map<String, String>> currencies() {
        // Both optional flags are null, so neither prettyprint nor show_experimental is sent.
        return mService.currencies(null, null);
    }

    public Call<Map<String, String>> currenciesWithPrettyPrint(boolean prettyPrint) {
        return mService.currencies(ConversionUtils.toInteger(prettyPrint), null);
    }

    public Call<Map<String, String>> currenciesWithShowEperimental(boolean showExperimental) {
        return mService.currencies(null, ConversionUtils.toInteger(showExperimental));
    }

    public ApiError handleError(Response<?> response) {
        // Passes the failed response and the base manager's retrofit instance to ErrorUtils, which
        // builds the ApiError.
        return ErrorUtils.parseError(response, retrofit);
    }

    public Call<HistoricalItem> historical(long date) {
        // OpenExchangeUtils.toStringDate formats the long date, and the result becomes the single
        // path segment before .json.
        return mService.historical(OpenExchangeUtils.toStringDate(date));
    }

    public Call<LatestItem> latest() {
        return mService.latest(null, null);
    }

    public Call<TimeSeriesItem> timeSeries(long start, long end) {
        // Both bounds are checked together before either one is formatted.
        ValidationUtils.ensureValidDate(start, end);

        return mService.timeSeries(OpenExchangeUtils.toStringDate(start),
                OpenExchangeUtils.toStringDate(end),
                null,
                null,
                null);
    }

    public Call<Map<String, String>> currencies(boolean prettyPrint, boolean showExperimental) {
        return mService.currencies(ConversionUtils.toInteger(prettyPrint), ConversionUtils.toInteger(showExperimental));
    }

    public Call<LatestItem> latest(String base) {
        ValidationUtils.ensureValidCurrency(base);
        return mService.latest(base, null);
    }

    public Call<LatestItem> latest(List<String> symbols) {
        ValidationUtils.ensureValidCurrencyList(symbols);
        // The list is checked first, then ConversionUtils joins it into the single symbols query
        // value.
        String valueSymbols = ConversionUtils.toCommaSeparatedValue(symbols);

        return mService.latest(null, valueSymbols);
    }

    public Call<ConvertItem> convert(float value, String from, String to, boolean prettyPrint) {
        ValidationUtils.ensureValidCurrencyValue(value);
        ValidationUtils.ensureValidCurrency(from);
        ValidationUtils.ensureValidCurrency(to);

        return mService.convert(new BigDecimal(String.valueOf(value)).toPlainString(), from, to, ConversionUtils.toInteger(prettyPrint));
    }

    public Call<TimeSeriesItem> timeSeries(long start, long end, List<String> symbols) {
        ValidationUtils.ensureValidDate(start, end);
        ValidationUtils.ensureValidCurrencyList(symbols);
        String valueSymbols = ConversionUtils.toCommaSeparatedValue(symbols);

        return mService.timeSeries(OpenExchangeUtils.toStringDate(start),
                OpenExchangeUtils.toStringDate(end),
                valueSymbols,
                null,
                null);
    }

    public Call<LatestItem> latest(String base, List<String> symbols) {
        // Here symbols gets an explicit null check before the list check.
        ValidationUtils.ensureNotNull(symbols);
        ValidationUtils.ensureValidCurrencyList(symbols);

        return mService.latest(base, ConversionUtils.toCommaSeparatedValue(symbols));
    }

    public Call<TimeSeriesItem> timeSeries(long start, long end, List<String> symbols, String base) {
        ValidationUtils.ensureValidDate(start, end);
        ValidationUtils.ensureValidCurrencyList(symbols);
        ValidationUtils.ensureValidCurrency(base);
        String valueSymbols = ConversionUtils.toCommaSeparatedValue(symbols);

        return mService.timeSeries(OpenExchangeUtils.toStringDate(start),
                OpenExchangeUtils.toStringDate(end),
                valueSymbols,
                base,
                null);
    }

    /**
     * prettyPrint is a boxed Boolean here, unlike the primitive flags in the other overloads. It
     * goes through ConversionUtils.toInteger before reaching the Integer query parameter.
     */
    public Call<TimeSeriesItem> timeSeries(long start, long end, List<String> symbols, String base, Boolean prettyPrint) {
        ValidationUtils.ensureValidDate(start, end);
        ValidationUtils.ensureValidCurrency(base);
        ValidationUtils.ensureValidCurrencyList(symbols);
        String valueSymbols = ConversionUtils.toCommaSeparatedValue(symbols);

        return mService.timeSeries(OpenExchangeUtils.toStringDate(start),
                OpenExchangeUtils.toStringDate(end),
                valueSymbols,
                base,
                ConversionUtils.toInteger(prettyPrint));
    }


}
