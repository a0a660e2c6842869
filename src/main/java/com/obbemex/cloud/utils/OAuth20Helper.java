/*
 * Builds an OAuth 2 authorization-request URL by appending query parameters to a base URL, and
 * holds the parameter and grant-type names as constants.
 */
package com.obbemex.cloud.utils;

public class OAuth20Helper {

  public static final String CODE = "code";
  public static final String RESPONSE_TYPE = "response_type";
  public static final String CLIENT_ID = "client_id";
  public static final String STATE = "state";
  public static final String REDIRECT_URI = "redirect_uri";
  public static final String SCOPE = "scope";
  public static final String AUTHORIZATION_CODE = "authorization_code";
  public static final String REFRESH_TOKEN = "refresh_token";
  public static final String GRANT_TYPE = "grant_type";
  public static final String DURATION = "duration";

  /**
   * Parameters are appended in a fixed order: response_type=code first, through the helper for the
   * first parameter, then client_id, state, redirect_uri, scope and duration.
   */
  public static String getAuthorizeUrl(String baseUrl, String appKey, String redirectUri,
                                       String scope, String duration, String state) {
    StringBuilder result = new StringBuilder(baseUrl);
    OAuthUtils.appendFirstQueryParam(result, OAuth20Helper.RESPONSE_TYPE, OAuth20Helper.CODE);
    OAuthUtils.appendQueryParam(result, OAuth20Helper.CLIENT_ID, appKey);
    OAuthUtils.appendQueryParam(result, OAuth20Helper.STATE, state);
    // Only the redirect URI is percent-encoded here; the other values reach appendQueryParam as
    // given.
    OAuthUtils.appendQueryParam(result, OAuth20Helper.REDIRECT_URI,
        OAuthUtils.percentEncode(redirectUri));
    OAuthUtils.appendQueryParam(result, OAuth20Helper.SCOPE, scope);
    OAuthUtils.appendQueryParam(result, OAuth20Helper.DURATION, duration);

    return result.toString();
  }
}
