package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the rates API, e.g. {"error": true, "status": 401, "message": "missing_app_id",
 * "description": "..."}.
 */
public class ApiError {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("description")
    private String description;

    public ApiError() {
    }

    public ApiError(int status) {
        this.status = status;
    }
}
