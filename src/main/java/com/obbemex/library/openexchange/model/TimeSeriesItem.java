package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TimeSeriesItem {


    /**
     * The start date of the timeseries query
     */
    @SerializedName("start_date")
    private String startDate;

    /**
     * The end date of the timeseries query
     */
    @SerializedName("end_date")
    private String endDate;

    /**
     * Request base currency (as provided in the request URL)
     */
    @SerializedName("base")
    private String base;

    /**
     * An object of exchange rates for each day in requested date range
     */
    @SerializedName("rates")
    private Map<String, Map<String, Float>> rates;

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

    public String getEndDate() {
        return endDate;
    }

    public String getLicense() {
        return license;
    }

    /**
     * Outer keys are date strings and inner keys currency codes, so
     * getRates().get("2015-12-24").get("EUR") gives one day's rate. A missing day or currency
     * yields null, which throws NullPointerException if unboxed to float.
     */
    public Map<String, Map<String, Float>> getRates() {
        return rates;
    }

    /**
     * Dates stay strings as received; nothing here parses them.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setRates(Map<String, Map<String, Float>> rates) {
        this.rates = rates;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
