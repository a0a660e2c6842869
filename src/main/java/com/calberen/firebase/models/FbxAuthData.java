/*
 * Plain data holder with no logic: each field changes only through its setter, so an instance
 * holds whatever the sign-in exchange filled in. GoogleOAuthActivity copies the uid, refresh token
 * and token out of it into FbxManager.
 */
package com.calberen.firebase.models;

import java.util.HashMap;

/**
 * Result of a sign-in exchange: the database token and refresh token, the user id and what the
 * provider reported about the user.
 */
public class FbxAuthData {
    private String token;
    private String refreshToken;
    private String providerName;
    private String uid;
    /**
     * Either map is null until its setter runs.
     */
    private HashMap<String, String> provider;
    private HashMap<String, String> userProfile;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public String getProviderName() { return providerName; }
    public void setProviderName(String providerName) { this.providerName = providerName; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public HashMap<String, String> getProvider() { return provider; }
    public void setProvider(HashMap<String, String> provider) { this.provider = provider; }
    public HashMap<String, String> getUserProfile() { return userProfile; }
    public void setUserProfile(HashMap<String, String> userProfile) { this.userProfile = userProfile; }

    @Override
    public String toString() {
        // Prints the uid, provider name and profile but neither token, so a logged instance shows
        // no credentials.
        return "FbxAuthData{uid=" + uid + ", provider=" + providerName + ", profile=" + userProfile + "}";
    }
}
