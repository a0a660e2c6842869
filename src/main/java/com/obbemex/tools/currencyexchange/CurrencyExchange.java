/*
 * A row model for the currencyexchange table: the KEY_ constants name its columns and build its
 * CREATE TABLE statement, and an instance mirrors one row. Code fills an instance either through
 * the full constructor or by calling load with a cursor already positioned on a row, which copies
 * each column by name through the setters. The getters then expose the values unchanged, apart
 * from the favourite flag, which is kept as a boolean here and as an integer in the table.
 */
package com.obbemex.tools.currencyexchange;

import android.database.Cursor;

public class CurrencyExchange {

    public static final String KEY_ID = "_id";
    /**
     * TABLE_NAME is not final, but DATABASE_CREATE_TABLE is built from it once when the class
     * initialises, so assigning a new value later leaves the create statement naming
     * "currencyexchange".
     */
    public static String TABLE_NAME = "currencyexchange";
    public static final String KEY_CURRENCY_CODE = "currency_code";
    public static final String KEY_CURRENCY_NAME = "currency_name";
    public static final String KEY_CURRENCY_FULL_NAME = "currency_full_name";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_FLAG_ID = "flag_id";
    /**
     * The column is spelled "favorite", so SQL must go through this constant rather than the
     * field's spelling; it holds 0 or a non-zero integer.
     */
    public static final String KEY_FAVOURITE = "favorite";
    public static final String KEY_MODE_TIME = "mode_time";

    /**
     * favorite defaults to 0, so a row inserted without it loads as not favourite; flag_id is an
     * integer column read back with getInt.
     */
    public static final String DATABASE_CREATE_TABLE =
            "create table " + TABLE_NAME + " ("
                    + KEY_ID + " integer primary key autoincrement, "
                    + KEY_CURRENCY_CODE + " text, "
                    + KEY_CURRENCY_NAME + " text, "
                    + KEY_CURRENCY_FULL_NAME + " text, "
                    + KEY_COUNTRY_CODE + " text, "
                    + KEY_FLAG_ID + " integer, "
                    + KEY_FAVOURITE + " integer default 0, "
                    + KEY_MODE_TIME + " long) ";


    private long id;
    private String currencyCode;
    private String currencyName;
    private String currencyFullName;
    private String countryCode;
    private int flagId;
    /**
     * Kept as a boolean here but stored as an integer in the favorite column; load converts
     * between the two.
     */
    private boolean isFavourite;
    private long modTime;

    /**
     * Leaves id at 0, the strings null and the flag false until load or the setters fill them.
     */
    public CurrencyExchange() {
    }

    public CurrencyExchange(long id,
                            String currencyCode,
                            String currencyName,
                            String currencyFullName,
                            String countryCode,
                            int flagId,
                            boolean fav,
                            long modTime) {
        this.id = id;
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
        this.currencyFullName = currencyFullName;
        this.countryCode = countryCode;
        this.flagId = flagId;
        this.isFavourite = fav;
        this.modTime = modTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyFullName() {
        return currencyFullName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getFlagId() {
        return flagId;
    }

    public long getId() {
        return id;
    }

    public long getModTime() {
        return modTime;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Each getColumnIndex looks a column up by name, so the cursor's query must include every KEY_
     * column, and the cursor must already be on a row.
     */
    public void load(Cursor c) {
        try {
            this.setId(c.getLong(c.getColumnIndex(KEY_ID)));
            this.setCurrencyCode(c.getString(c.getColumnIndex(KEY_CURRENCY_CODE)));
            this.setCurrencyName(c.getString(c.getColumnIndex(KEY_CURRENCY_NAME)));
            this.setCurrencyFullName(c.getString(c.getColumnIndex(KEY_CURRENCY_FULL_NAME)));
            this.setCountryCode(c.getString(c.getColumnIndex(KEY_COUNTRY_CODE)));
            this.setFlagId(c.getInt(c.getColumnIndex(KEY_FLAG_ID)));
            // Any non-zero stored value counts as favourite, e.g. 1 gives true and 0 gives false.
            this.setFavourite(c.getInt(c.getColumnIndex(KEY_FAVOURITE)) != 0);
            this.setModTime(c.getLong(c.getColumnIndex(KEY_MODE_TIME)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyFullName(String currencyFullName) {
        this.currencyFullName = currencyFullName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModTime(long modTime) {
        this.modTime = modTime;
    }
}
