/*
 * Declares a blocking Retrofit POST that sends the given map as the body to the verifyAssertion
 * endpoint and converts the reply into the auth data model.
 */
package com.calberen.firebase.service;

import com.calberen.firebase.models.FbxAuthData;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.POST;

public interface FbxAuthServiceV2 {
    @POST("/identitytoolkit/v3/relyingparty/verifyAssertion?key=YOUR_API_KEY")
    FbxAuthData authorize(@Body HashMap<String, Object> request);
}
