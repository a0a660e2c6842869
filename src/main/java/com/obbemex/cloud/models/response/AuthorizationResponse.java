package com.obbemex.cloud.models.response;

/**
 * Reply of the OAuth 2 token call; field names as sent by the server.
 */
public class AuthorizationResponse {
    private String access_token;
    private String token_type;
    private String uid;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getUid() {
        return uid;
    }
}
