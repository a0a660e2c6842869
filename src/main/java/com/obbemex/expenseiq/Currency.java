/*
 * Formats money amounts for a currency and reads and writes currency rows in SQLite. Static
 * helpers read the currency codes and symbols straight from the database. An instance is filled by
 * load and then drives formatAmount, formatAmountShort and their variants, which share one recipe.
 * Each configures DecimalFormatSymbols from the separator strings, builds a pattern from the group
 * separator and the decimal places, strips the minus sign, formats the number, then places the
 * symbol according to the placement code. save writes the fields back over the row with the same
 * id, inside a transaction.
 */
package com.obbemex.expenseiq;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.obbemex.expenseiq.models.SyncObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Class for currency options.
 */
public class Currency {

    /**
     * Placement codes as stored in the placement column. Every formatter compares against these,
     * and any other value is laid out like PLACEMENT_BEFORE_AMOUNT_AFTER_SIGN.
     */
    public static final long PLACEMENT_AFTER_AMOUNT_NO_SPACING = 3;
    public static final long PLACEMENT_AFTER_AMOUNT_WITH_SPACING = 2;
    public static final long PLACEMENT_BEFORE_AMOUNT_AFTER_SIGN = 0;
    public static final long PLACEMENT_BEFORE_AMOUNT_BEFORE_SIGN = 1;
    public static final String TABLE_NAME = "currency";
    public static final String KEY_ID = "_id";
    public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    public static final String KEY_CURRENCY_CODE = "currency_code";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_DECIMAL_PLACES = "decimal_places";
    public static final String KEY_DECIMAL_SEPARATOR = "decimal_separator";
    public static final String KEY_GROUP_SEPARATOR = "group_separator";

    /**
     * formatting for currency
     * @param currencySymbol currency symbol
     * @param decimalPlaces number of decimal places
     * @param decimalSeparator decimal separator
     * @param groupSeparator group separator
     * @param placement currency placement
     * @param value numeric value
     * @return currency string
     */
    public static String formatCurrency(String currencySymbol, long decimalPlaces, char decimalSeparator, char groupSeparator, long placement, double value) {
        // This static variant always turns grouping on and takes the symbol and the separators as
        // arguments. Example: "$", 2 places, '.', ',', placement 1 and -1234.5678 give the pattern
        // "#,##0.00", the number "1,234.57" and the result "$ -1,234.57".
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

        decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
        decimalFormatSymbols.setGroupingSeparator(groupSeparator);
        decimalFormatSymbols.setCurrencySymbol(currencySymbol);
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String pattern = "#,##0";
        if (decimalPlaces > 0) {
            pattern += ".";
            for (int i = 0; i < decimalPlaces; i++) {
                pattern += "0";
            }
        }
        decimalFormat.applyPattern(pattern);

        // The sign is taken off before formatting so it can go on either side of the symbol.
        // Otherwise DecimalFormat would always write it directly in front of the digits.
        String sign = "";
        if (value < 0) {
            value = value * -1;
            sign = "-";
        }
        String returnValue = decimalFormat.format(value);
        // In this method the before-sign layout puts a space between the symbol and the sign.
        // formatAmount does not add that space.
        if (placement == PLACEMENT_BEFORE_AMOUNT_BEFORE_SIGN) {
            returnValue = currencySymbol + " " + sign + returnValue;
        } else if (placement == PLACEMENT_AFTER_AMOUNT_WITH_SPACING) {
            returnValue = sign + returnValue + " " + currencySymbol;
        } else if (placement == PLACEMENT_AFTER_AMOUNT_NO_SPACING) {
            returnValue = sign + returnValue + currencySymbol;
        } else { // PLACEMENT_BEFORE_AMOUNT_AFTER_SIGN
            returnValue = sign + currencySymbol + returnValue;
        }
        return returnValue;
    }

    /**
     * retrieve the currency code list
     * @param dbAdapter the database adapter
     * @return the currency codes in ascending order
     */
    public static String[] getCodeList(DbAdapter dbAdapter) {
        // Only constant names are formatted into the SQL, and the codes come back sorted
        // ascending.
        String sql = String.format("SELECT %s FROM %s ORDER BY %s ASC", KEY_CURRENCY_CODE, TABLE_NAME, KEY_CURRENCY_CODE);
        Cursor c = dbAdapter.mDb.rawQuery(sql, null);
        ArrayList<String> results = new ArrayList<String>();
        // A null cursor or a result with no rows gives an empty array. Otherwise rows are read
        // from the first row until isLast, and the cursor is closed.
        if (c != null) {
            if (c.getCount()>0) {
                c.moveToFirst();
                int idx = c.getColumnIndex(KEY_CURRENCY_CODE);
                results.add(c.getString(idx));
                while (!c.isLast()) {
                    c.moveToNext();
                    results.add(c.getString(idx));
                }
            }
            c.close();
        }

        String[] resultArray = new String[results.size()];
        for (int i=0; i<resultArray.length; i++) {
            resultArray[i] = results.get(i);
        }
        return resultArray;
    }

    /**
     * retrieve the symbol list
     * @param dbAdapter the database adapter
     * @param code the currency code
     * @return the symbols of the currency, followed by the code itself
     */
    public static String[] getSymbolList(DbAdapter dbAdapter, String code) {
        // The table name becomes "currency_symbol". The code is bound as the ? argument rather
        // than written into the SQL text.
        String sql = String.format("SELECT %s FROM %s_symbol WHERE %s = ?", KEY_CURRENCY_SYMBOL, TABLE_NAME, KEY_CURRENCY_CODE);
        Cursor c = dbAdapter.mDb.rawQuery(sql, new String[]{String.valueOf(code)});
        ArrayList<String> results = new ArrayList<String>();
        if (c != null) {
            if (c.getCount()>0) {
                c.moveToFirst();
                int idx = c.getColumnIndex(KEY_CURRENCY_SYMBOL);
                results.add(c.getString(idx));
                while (!c.isLast()) {
                    c.moveToNext();
                    results.add(c.getString(idx));
                }
            }
            c.close();
        }

        // One extra slot holds the code itself, so the result is never empty. A code with two
        // stored symbols gives a three-element array with the code last, and a code with no
        // symbols gives an array holding only the code.
        String[] resultArray = new String[results.size()+1];
        for (int i=0; i<resultArray.length-1; i++) {
            resultArray[i] = results.get(i);
        }
        resultArray[resultArray.length-1] = code;
        return resultArray;
    }

    /**
     * The separators are stored as strings, but the formatters use only their first character. An
     * empty group separator means no grouping. The decimal separator must be non-empty, because
     * every formatter calls charAt(0) on it.
     */
    protected String currencyCode;
    protected String currencySymbol;
    protected long decimalPlaces;
    protected String decimalSeparator;
    protected String groupSeparator;
    protected long id;
    protected long placement;

    /**
     * formatting the amount
     * @param amount the amount
     * @return the formatted amount
     */
    public String formatAmount(double amount) {
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

        decimalFormatSymbols.setDecimalSeparator(this.getDecimalSeparator().charAt(0));

        // When the group separator is empty, the default grouping symbol is left in place. It is
        // never used, because the pattern below then has no comma.
        if(!this.getGroupSeparator().equals("")) {
            decimalFormatSymbols.setGroupingSeparator(this.getGroupSeparator().charAt(0));
        }

        decimalFormatSymbols.setCurrencySymbol(this.getCurrencySymbol());
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String pattern = "##0";
        if(!this.getGroupSeparator().equals("")) {
            pattern = "#,##0";
        }

        // One zero is appended per decimal place: 2 gives "#,##0.00". A value of 0 or less adds no
        // fraction part.
        if(this.getDecimalPlaces() > 0L) {
            pattern += ".";
            for (int i = 0; i < this.getDecimalPlaces(); i++) {
                pattern += "0";
            }
        }

        decimalFormat.applyPattern(pattern);

        String sign = "";
        if(amount < 0.0D) {
            amount = -1.0D * amount;
            sign = "-";
        }

        String formattedValue = decimalFormat.format(amount);

        // Example: symbol "€", decimal separator ",", group separator ".", 2 places, placement 2
        // and amount -1234.5 give "-1.234,50 €".
        if(this.getPlacement() == PLACEMENT_BEFORE_AMOUNT_AFTER_SIGN) {
            return sign + this.getCurrencySymbol() + formattedValue;
        }
        else if(this.getPlacement() == PLACEMENT_BEFORE_AMOUNT_BEFORE_SIGN) {
            return this.getCurrencySymbol() + sign + formattedValue;
        }
        else if(this.getPlacement() == PLACEMENT_AFTER_AMOUNT_WITH_SPACING) {
            return sign + formattedValue + " " + this.getCurrencySymbol();
        }
        else  if(this.getPlacement() == PLACEMENT_AFTER_AMOUNT_NO_SPACING) {
            return sign + formattedValue + this.getCurrencySymbol();
        }
        else {
            return sign + this.getCurrencySymbol() + formattedValue;
        }
    }

    /**
     * shorten the amount
     * @param amount the amount
     * @return the shorten amount
     */
    public String formatAmountShort(double amount) {
        return this.formatAmountShort(amount, true);
    }

    /**
     * shorten the amount (without any symbols)
     * @param amount the amount
     * @return the short format amount
     */
    public String formatAmountShortWithoutSymbol(double amount) {
        return this.formatAmountShort(amount, false);
    }

    /**
     * formatting amount with currency
     * @param amount the amount
     * @return the amount with currency
     */
    public String formatAmountWithCurrency(double amount) {
        // The upper-cased code goes in front of the formatted amount, so currencyCode must not be
        // null or toUpperCase throws. With code "usd", symbol "$", placement 0 and -1234.5, the
        // result is "USD -$1,234.50".
        return currencyCode.toUpperCase() + " " + this.formatAmount(amount);
    }

    /**
     * formatting amount without symbol
     * @param amount the amount
     * @return the amount without the symbol
     */
    public String formatAmountWithoutSymbol(double amount) {
        // Builds the number exactly as formatAmount does, but returns only the sign and the
        // digits, with no symbol.
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

        decimalFormatSymbols.setDecimalSeparator(this.getDecimalSeparator().charAt(0));

        if(!this.getGroupSeparator().equals("")) {
            decimalFormatSymbols.setGroupingSeparator(this.getGroupSeparator().charAt(0));
        }

        decimalFormatSymbols.setCurrencySymbol(this.getCurrencySymbol());
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String pattern = "##0";
        if(!this.getGroupSeparator().equals("")) {
            pattern = "#,##0";
        }

        if(this.getDecimalPlaces() > 0L) {
            pattern += ".";
            for (int i = 0; i < this.getDecimalPlaces(); i++) {
                pattern += "0";
            }
        }

        decimalFormat.applyPattern(pattern);

        String sign = "";
        if(amount < 0.0D) {
            amount = -1.0D * amount;
            sign = "-";
        }

        return sign + decimalFormat.format(amount);
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public long getDecimalPlaces() {
        return this.decimalPlaces;
    }

    public String getDecimalSeparator() {
        return this.decimalSeparator;
    }

    public String getGroupSeparator() {
        return this.groupSeparator;
    }

    public long getId() {
        return this.id;
    }

    public long getPlacement() {
        return this.placement;
    }

    /**
     * Returns one sample per placement code, in the order 0 to 3, so an entry's index equals its
     * placement value. The samples go through formatCurrency, so grouping is always shown. An
     * empty group separator makes charAt(0) throw StringIndexOutOfBoundsException here. The
     * negative sample shows where each layout puts the sign.
     */
    public String[] getPlacementList() {
        return new String[]{formatCurrency(this.getCurrencySymbol(),
                this.getDecimalPlaces(),
                this.getDecimalSeparator().charAt(0),
                this.getGroupSeparator().charAt(0),
                Currency.PLACEMENT_BEFORE_AMOUNT_AFTER_SIGN,
                -1234.5678D),

                formatCurrency(this.getCurrencySymbol(),
                    this.getDecimalPlaces(),
                    this.getDecimalSeparator().charAt(0),
                    this.getGroupSeparator().charAt(0),
                    Currency.PLACEMENT_BEFORE_AMOUNT_BEFORE_SIGN,
                    -1234.5678D),

                formatCurrency(this.getCurrencySymbol(),
                    this.getDecimalPlaces(),
                    this.getDecimalSeparator().charAt(0),
                    this.getGroupSeparator().charAt(0),
                    Currency.PLACEMENT_AFTER_AMOUNT_WITH_SPACING,
                    -1234.5678D),

                formatCurrency(this.getCurrencySymbol(),
                    this.getDecimalPlaces(),
                    this.getDecimalSeparator().charAt(0),
                    this.getGroupSeparator().charAt(0),
                    Currency.PLACEMENT_AFTER_AMOUNT_NO_SPACING,
                    -1234.5678D)
        };
    }

    /**
     * load data from cursor
     * @param cursor the cursor
     */
    public void load(Cursor cursor) {
        // A null or empty cursor leaves every field unchanged. The method moves to the first row
        // itself, so only that row is read and the caller's cursor position is lost. Columns that
        // are not present are skipped.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(KEY_ID);
            if (idx != -1) {
                this.setId(cursor.getLong(idx));
            }
            idx = cursor.getColumnIndex(KEY_CURRENCY_CODE);
            if (idx != -1) {
                this.setCurrencyCode(cursor.getString(idx));
            }
            idx = cursor.getColumnIndex(KEY_CURRENCY_SYMBOL);
            if (idx != -1) {
                this.setCurrencySymbol(cursor.getString(idx));
            }
            idx = cursor.getColumnIndex(KEY_PLACEMENT);
            if (idx != -1) {
                this.setPlacement(cursor.getLong(idx));
            }
            idx = cursor.getColumnIndex(KEY_DECIMAL_PLACES);
            if (idx != -1) {
                this.setDecimalPlaces(cursor.getLong(idx));
            }
            idx = cursor.getColumnIndex(KEY_DECIMAL_SEPARATOR);
            if (idx != -1) {
                this.setDecimalSeparator(cursor.getString(idx));
            }
            idx = cursor.getColumnIndex(KEY_GROUP_SEPARATOR);
            if (idx != -1) {
                this.setGroupSeparator(cursor.getString(idx));
            }
        }
    }

    public boolean save(DbAdapter dbHelper) {
        // The values include the id and a SyncObject.UPDATED timestamp in milliseconds, taken at
        // save time.
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_ID, this.getId());
        newValues.put(KEY_CURRENCY_CODE, this.getCurrencyCode());
        newValues.put(KEY_CURRENCY_SYMBOL, this.getCurrencySymbol());
        newValues.put(KEY_PLACEMENT, this.getPlacement());
        newValues.put(KEY_DECIMAL_PLACES, this.getDecimalPlaces());
        newValues.put(KEY_DECIMAL_SEPARATOR, String.valueOf(this.getDecimalSeparator()));
        newValues.put(KEY_GROUP_SEPARATOR, String.valueOf(this.getGroupSeparator()));
        newValues.put(SyncObject.UPDATED, System.currentTimeMillis());

        boolean returnValue = true;
        dbHelper.mDb.beginTransaction();
        try {
            // This only updates and never inserts, so a row with this id must already exist. The
            // result is true only when at least one row was changed.
            returnValue = dbHelper.mDb.update(TABLE_NAME, newValues, KEY_ID
                    + "=" + this.getId(), null) > 0;
            // The transaction is marked successful only after the update returns. On an
            // SQLException the method returns false, and endTransaction then rolls the change
            // back.
            dbHelper.mDb.setTransactionSuccessful();
        } catch (SQLException ignored) {
            returnValue = false;
        } finally {
            dbHelper.mDb.endTransaction();
        }
        return returnValue;
    }

    public void setCurrencyCode(String str) {
        this.currencyCode = str;
    }

    public void setCurrencySymbol(String str) {
        this.currencySymbol = str;
    }

    public void setDecimalPlaces(long l) {
        this.decimalPlaces = l;
    }

    public void setDecimalSeparator(String str) {
        this.decimalSeparator = str;
    }

    public void setGroupSeparator(String str) {
        this.groupSeparator = str;
    }

    public void setId(long l) {
        this.id = l;
    }

    public void setPlacement(long l) {
        this.placement = l;
    }

    /**
     * The pattern has no fraction part, so the amount is rounded to whole units. For example,
     * 1234.6 with group separator "," formats as "1,235".
     */
    public String formatAmountShort(double amount, boolean includeCurrencySymbol) {
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

        decimalFormatSymbols.setDecimalSeparator(this.getDecimalSeparator().charAt(0));
        if(!this.getGroupSeparator().equals("")) {
            decimalFormatSymbols.setGroupingSeparator(this.getGroupSeparator().charAt(0));
        }

        decimalFormatSymbols.setCurrencySymbol(this.getCurrencySymbol());
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String pattern = "##0";
        if(!this.getGroupSeparator().equals("")) {
            pattern = "#,##0";
        }
        decimalFormat.applyPattern(pattern);

        String sign = "";
        if(amount < 0.0D) {
            amount = -1.0D * amount;
            sign = "-";
        }

        String formattedAmount = decimalFormat.format(amount);
        if(includeCurrencySymbol) {
            if(this.getPlacement() == PLACEMENT_BEFORE_AMOUNT_AFTER_SIGN) {
                return sign + this.getCurrencySymbol() + formattedAmount;
            }
            else if(this.getPlacement() == PLACEMENT_BEFORE_AMOUNT_BEFORE_SIGN) {
                return this.getCurrencySymbol() + "\u00a0" + sign + formattedAmount;
            }
            else if(this.getPlacement() == PLACEMENT_AFTER_AMOUNT_WITH_SPACING) {
                return sign + formattedAmount + "\u00a0" + this.getCurrencySymbol();
            }
            else if(this.getPlacement() == PLACEMENT_AFTER_AMOUNT_NO_SPACING) {
                return sign + formattedAmount + this.getCurrencySymbol();
            }
            else {
                return sign + this.getCurrencySymbol() + formattedAmount;
            }
        }
        else {
            // Without the symbol, only the sign and the whole-unit number are returned.
            return sign + formattedAmount;
        }
    }
}
