/*
 * Declares the exchange-rate HTTP API for Retrofit. Each method is a GET on a path relative to the
 * base URL, built from fixed segments in the constants class, with @Path values placed into the
 * template and @Query values appended. Retrofit generates the implementation. Each method returns
 * a Call that does nothing until it is executed or enqueued. Optional parameters are boxed Integer
 * or String so callers can pass null, and Retrofit omits a null value from the query string.
 */
package com.obbemex.library.openexchange;

import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.ENDPOINT_CONVERT;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.ENDPOINT_CURRENCIES;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.ENDPOINT_HISTORICAL;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.ENDPOINT_LATEST;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.ENDPOINT_TIME_SERIES;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_BASE;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_END;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_PRETTYPRINT;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_SHOW_EXPRIMENTAL;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_START;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_SYMBOLS;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PATH_DATE_FORMAT;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PATH_FROM;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PATH_TO;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PATH_VALUE;
import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.TAG_DOT_JSON;

import com.obbemex.library.openexchange.model.ConvertItem;
import com.obbemex.library.openexchange.model.HistoricalItem;
import com.obbemex.library.openexchange.model.LatestItem;
import com.obbemex.library.openexchange.model.TimeSeriesItem;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OpenExchangeService {
    /**
     * The value goes into the path as given, a plain decimal such as "10.0" or "12500000" (never an
     * exponent form such as "1.25E7").
     */
    @GET(ENDPOINT_CONVERT + "/{value}/{from}/{to}")
    public Call<ConvertItem> convert(@Path(PATH_VALUE) String value,
                                    @Path(PATH_FROM) String from,
                                    @Path(PATH_TO) String to,
                                    @Query(PARAM_PRETTYPRINT) Integer prettyPrint);

    /**
     * The two flags are sent as Integer query values; either one may be null to leave it out.
     */
    @GET(ENDPOINT_CURRENCIES)
    public Call<Map<String, String>> currencies(@Query(PARAM_PRETTYPRINT) Integer prettyPrint,
                                                @Query(PARAM_SHOW_EXPRIMENTAL) Integer showExprimental);

    /**
     * The formatted date fills the {date_format} placeholder, so the request path becomes
     * historical/<date>.json.
     */
    @GET(ENDPOINT_HISTORICAL + "/{date_format}" + TAG_DOT_JSON)
    public Call<HistoricalItem> historical(@Path(PATH_DATE_FORMAT) String date);

    /**
     * With both arguments null, the request is a plain latest.json.
     */
    @GET(ENDPOINT_LATEST)
    public Call<LatestItem> latest(@Query(PARAM_BASE) String base,
                                    @Query(PARAM_SYMBOLS) String symbols);

    /**
     * The manager's overloads always pass start and end. symbols, base and prettyPrint may each be
     * null, and a null one is omitted.
     */
    @GET(ENDPOINT_TIME_SERIES)
    public Call<TimeSeriesItem> timeSeries(@Query(PARAM_START) String start,
                                            @Query(PARAM_END) String end,
                                            @Query(PARAM_SYMBOLS) String symbols,
                                            @Query(PARAM_BASE) String base,
                                            @Query(PARAM_PRETTYPRINT) Integer prettyPrint);
}
