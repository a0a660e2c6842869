// Stand-in for com.facebook.ads.AdError (Facebook Audience Network, no fitting version served): why an ad did not load.
package com.facebook.ads;

public class AdError {
    /** The SDK's "no fill" error: the stand-in never has an ad. */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
