/*
 * Holds the parsed reply of a currency conversion call, filled by Gson from the JSON keys named in
 * each SerializedName annotation. A top-level float sits beside two nested objects, mapped to
 * RequestItem and MetaItem, plus disclaimer and license text.
 */
package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

public class ConvertItem {

    /**
     * A key absent from the JSON leaves this float at 0 and the object fields at null.
     */
    @SerializedName("response")
    private float response;


    @SerializedName("request")
    private RequestItem request;


    @SerializedName("meta")
    private MetaItem meta;

    @SerializedName("disclaimer")
    private String disclaimer;

    @SerializedName("license")
    private String license;

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getLicense() {
        return license;
    }

    public MetaItem getMeta() {
        return meta;
    }

    public RequestItem getRequest() {
        return request;
    }

    public float getResponse() {
        return response;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setMeta(MetaItem meta) {
        this.meta = meta;
    }

    public void setRequest(RequestItem request) {
        this.request = request;
    }

    public void setResponse(float response) {
        this.response = response;
    }
}
