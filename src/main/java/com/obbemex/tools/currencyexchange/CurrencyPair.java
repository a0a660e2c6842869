/*
 * A row model for the currency_rate table, holding one rate per currency code together with the
 * time that rate was stored. Constructors that take no id set it to -1, which marks an object not
 * yet tied to a row. load copies the cursor's current row by column name through the setters.
 * Unlike CurrencyExchange.load, it catches nothing, so cursor exceptions reach the caller.
 */
package com.obbemex.tools.currencyexchange;

import android.database.Cursor;

public class CurrencyPair {
    public static final String KEY_ID = "_id";
    public static final String KEY_RATE = "rate";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String TABLE_NAME = "currency_rate";
    /**
     * rate is a SQL float column read back with getFloat, and update_time holds the millisecond
     * value passed to DbAdapter.updateCurrencyPair.
     */
    public static final String DATABASE_CREATE_TABLE =
            "create table " + TABLE_NAME + " ("
                    + KEY_ID + " integer primary key autoincrement, "
                    + KEY_CURRENCY + " text, "
                    + KEY_RATE + " float, "
                    + KEY_UPDATE_TIME + " long) ";
    private long id;
    private String currencyCode;
    private float currencyRate;
    private long updateTime;

    public CurrencyPair() {
        super();
        // -1 never comes from the autoincrement key, so it can mark an unsaved object.
        this.id = -1;
    }

    public CurrencyPair(String code, float rate, long time) {
        super();
        this.id = -1;
        this.currencyCode = code;
        this.currencyRate = rate;
        this.updateTime = time;
    }

    public CurrencyPair(long id, String code, float rate, long time) {
        super();
        this.id = id;
        this.currencyCode = code;
        this.currencyRate = rate;
        this.updateTime = time;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public float getCurrencyRate() {
        return currencyRate;
    }

    public long getId() {
        return id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The cursor must be positioned on a row whose query includes _id, currency, rate and
     * update_time.
     */
    public void load(Cursor c) {
        this.setId(c.getLong(c.getColumnIndex(KEY_ID)));
        this.setCurrencyCode(c.getString(c.getColumnIndex(KEY_CURRENCY)));
        this.setCurrencyRate(c.getFloat(c.getColumnIndex(KEY_RATE)));
        this.setUpdateTime(c.getLong(c.getColumnIndex(KEY_UPDATE_TIME)));
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyRate(float currencyRate) {
        this.currencyRate = currencyRate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
