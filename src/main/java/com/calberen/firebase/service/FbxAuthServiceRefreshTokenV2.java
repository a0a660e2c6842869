/*
 * Declares a blocking Retrofit POST that sends the given map as the body and converts the reply
 * into a refresh-token model.
 */
package com.calberen.firebase.service;

import com.calberen.firebase.models.FbxRefreshToken;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.POST;

public interface FbxAuthServiceRefreshTokenV2 {
    @POST("/v1/token?key=YOUR_API_KEY")
    FbxRefreshToken refreshToken(@Body HashMap<String, Object> request);
}
