package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/*
    Current/Latest Rates
    The latest endpoint returns the latest exchange rates available
    from the Open Exchange Rates API.
 */
public class LatestItem {


    /**
     * Timestamp of the rates
     */
    @SerializedName("timestamp")
    private long timeStamp;

    /**
     * Request base currency
     */
    @SerializedName("base")
    private String base;

    /**
     * An object of exchange rates, keyed by 3-letter ISO4217 currency code.
     */
    @SerializedName("rates")
    private Map<String, Float> rates;

    @SerializedName("disclaimer")
    private String disclaimer;


    @SerializedName("license")
    private String license;


    public String getBase() {
        return base;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getLicense() {
        return license;
    }

    /**
     * Keys are three-letter currency codes; this is null when the response has no rates object, so
     * check before any lookup.
     */
    public Map<String, Float> getRates() {
        return rates;
    }

    /**
     * Returned as parsed; OpenExchangeUtils.toStringDate expects milliseconds, so convert a value
     * in seconds first.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setRates(Map<String, Float> rates) {
        this.rates = rates;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
