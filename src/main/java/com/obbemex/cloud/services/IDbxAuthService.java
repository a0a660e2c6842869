/*
 * Declares the Retrofit endpoints that exchange an authorization code at the OAuth 2 token path
 * for an AuthorizationResponse, each posting its arguments as form-encoded fields.
 */
package com.obbemex.cloud.services;

import com.obbemex.cloud.models.response.AuthorizationResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IDbxAuthService {

  /**
   * Asynchronous form: the call returns at once and Retrofit hands the parsed response or the
   * error to the callback.
   */
  @FormUrlEncoded
  @POST("/1/oauth2/token")
  public void authorize(@Field("code") String code,
                        @Field("grant_type") String grantType,
                        @Field("client_id") String clientId,
                        @Field("client_secret") String clientSecret,
                        @Field("redirect_uri") String redirectUri,
                        Callback<AuthorizationResponse> callback);

  /**
   * Blocking form of the same request, returning the parsed body on the calling thread.
   */
  @FormUrlEncoded
  @POST("/1/oauth2/token")
  public AuthorizationResponse authorize(@Field("code") String code,
                                         @Field("grant_type") String grantType,
                                         @Field("client_id") String clientId,
                                         @Field("client_secret") String clientSecret,
                                         @Field("redirect_uri") String redirectUri);

  /**
   * Same token request with no redirect_uri field, so only four fields are posted.
   */
  @FormUrlEncoded
  @POST("/1/oauth2/token")
  public AuthorizationResponse authorize2(@Field("code") String code,
                                          @Field("grant_type") String grantType,
                                          @Field("client_id") String clientId,
                                          @Field("client_secret") String clientSecret);
}
