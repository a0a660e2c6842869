/*
 * Declares a blocking Retrofit GET that fills the database and provider path segments, appends the
 * given map as query parameters and converts the reply into the auth data model.
 */
package com.calberen.firebase.service;

import com.calberen.firebase.models.FbxAuthData;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface FbxAuthService {
    @GET("/v2/{database}/auth/{provider}/token")
    FbxAuthData authorize(@Path("database") String database,
                          @Path("provider") String provider,
                          @QueryMap(encodeValues = true) final Map<String, String> query);
}
