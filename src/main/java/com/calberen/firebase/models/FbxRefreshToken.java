package com.calberen.firebase.models;

/**
 * A new token pair returned by the token refresh call.
 */
public class FbxRefreshToken {
    private String token;
    private String refreshToken;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
}
