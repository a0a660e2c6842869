/*
 * Maps the nested meta object of a conversion reply, a float rate and a long timestamp, onto
 * fields Gson sets directly.
 */
package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

public class MetaItem {

    /**
     * Public, so it can be read or written without the accessors.
     */
    @SerializedName("rate")
    public float rate;


    @SerializedName("timestamp")
    public long timeStamp;

    public float getRate() {
        return rate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
