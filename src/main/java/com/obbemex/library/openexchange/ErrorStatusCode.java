/*
 * Maps HTTP status codes from the exchange-rate API to named errors with readable descriptions.
 * getStatusCode turns a numeric code back into a constant.
 */
package com.obbemex.library.openexchange;

public enum ErrorStatusCode {
    not_found(404, "Client requested a non-existent resource/route"),
    missing_app_id(401, "Client did not provide an App ID"),
    invalid_app_id(401, "Client provided an invalid App ID"),
    /**
     * getStatusCode(403) returns this constant. access_restricted carries 429.
     */
    not_allowed(403, "Client doesn’t have permission to access requested route/feature"),
    access_restricted(429, "Access restricted for repeated over-use (status: 429), or other reason given in ‘description’ (403)."),
    invalid_base(400, "Client requested rates for an unsupported base currency"),
    unknown(0, "unknown");

    private int errorCode;
    private String description;

    ErrorStatusCode(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Scans the constants in declaration order and takes the first match. 401 therefore always
     * gives missing_app_id, never invalid_app_id. A code with no match, such as 500, gives
     * unknown, and so does 0.
     */
    public static ErrorStatusCode getStatusCode(int errorCode) {
        ErrorStatusCode code = null;
        for(ErrorStatusCode status : ErrorStatusCode.values()) {
            if(status.errorCode == errorCode) {
                code = status;
                break;
            }
        }

        return code == null ? unknown : code;
    }

    public String getDescription() {
        return description;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
