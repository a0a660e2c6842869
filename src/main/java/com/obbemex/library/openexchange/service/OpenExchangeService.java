/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method returns a Call that does
 * nothing until the caller runs execute or enqueue, and Gson turns the reply body into the model
 * type named. Relative paths resolve against the base URL of the Retrofit instance that builds the
 * implementation.
 */
package com.obbemex.library.openexchange.service;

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


    @GET("latest.json")
    Call<LatestItem> latest(@Query("base") String base,
                            @Query("symbols") String symbols);


    /**
     * The date string becomes the file name, so a yyyy-MM-dd date yields historical/<that
     * date>.json.
     */
    @GET("historical/{date_format}.json")
    Call<HistoricalItem> historical(@Path("date_format") String date);


    /**
     * The value goes into the path as given, a plain decimal such as "10.0" or "0.00001" (never an
     * exponent form such as "1.0E-5").
     */
    @GET("convert/{value}/{from}/{to}")
    Call<ConvertItem> convert(@Path("value") String value,
                              @Path("from") String from,
                              @Path("to") String to,
                              @Query("prettyprint") Integer prettyPrint);


    @GET("time-series.json")
    Call<TimeSeriesItem> timeSeries(@Query("start") String start,
                                    @Query("end") String end,
                                    @Query("symbols") String symbols,
                                    @Query("base") String base,
                                    @Query("prettyprint") Integer prettyPrint);

    /**
     * Boxed Integer flags let a caller pass null, which Retrofit drops from the query string
     * instead of sending a value.
     */
    @GET("currencies.json")
    Call<Map<String, String>> currencies(@Query("prettyprint") Integer prettyPrint,
                                         @Query("show_experimental") Integer experimental);

}
