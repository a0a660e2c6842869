package com.obbemex.library.openexchange;

import static com.obbemex.library.openexchange.OpenExchangeRatesConstants.PARAM_APP_ID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the rates API. Every request carries the app id as the app_id
 * query parameter. The API is served on this machine's loopback, on the port named by the system
 * property {@link #PORT_PROPERTY} (default {@link #DEFAULT_PORT}).
 */
public class BaseOpenExchangeRatesManager {
    public static final String PORT_PROPERTY = "openexchange.port";
    public static final int DEFAULT_PORT = 18089;

    protected final Retrofit retrofit;
    protected final OpenExchangeService mService;

    public BaseOpenExchangeRatesManager(final String appId) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder()
                    .url(request.url().newBuilder().addQueryParameter(PARAM_APP_ID, appId).build()).build());
        }).build();

        retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT) + "/api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mService = retrofit.create(OpenExchangeService.class);
    }
}
