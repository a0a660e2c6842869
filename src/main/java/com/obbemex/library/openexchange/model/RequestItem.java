/*
 * Maps the request object echoed back in a conversion reply, renaming the JSON keys from and to
 * onto clearer field names.
 */
package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

public class RequestItem {


    @SerializedName("from")
    private String fromCurrency;

    @SerializedName("to")
    private String toCurrency;

    /**
     * Kept as text, so a caller must parse it before doing arithmetic; Gson fills a String field
     * from either a JSON number or a JSON string.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("query")
    private String query;

    public String getAmount() {
        return amount;
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public String getQuery() {
        return query;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }
}
