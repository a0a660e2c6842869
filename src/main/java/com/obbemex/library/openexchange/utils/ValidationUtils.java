package com.obbemex.library.openexchange.utils;

import android.text.TextUtils;

import java.util.List;

public class ValidationUtils {

    /**
     * Check whether the value is null or empty in {@code TextUtils} format
     *
     * @param value the value to be validated
     * @return true if null or empty
     */
    public static boolean isNull(String value) {

        // Also true for an empty string, despite the name.
        return TextUtils.isEmpty(value);
    }


    /**
     * Validate the object is not null.throw illegal
     * argument exception otherwise
     *
     * @param object the object reference
     */
    public static void ensureNotNull(Object object) {

        if (object == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
    }

    /**
     * Validate the currency.return false if it is invalid
     *
     * @param currency the currency value
     * @return true if valid
     */
    public static boolean isValidCurrency(String currency) {

        // Only the length is checked, so "usd" or "12A" passes.
        return !isNull(currency) && currency.length() == 3;
    }


    /**
     * Ensure the currency string is valid.throw illegal
     * argument exception otherwise
     *
     * @param currency the currency value
     */
    public static void ensureValidCurrency(String currency) {

        if (!isValidCurrency(currency)) throw new IllegalArgumentException("Currency must be valid," +
                "3 Characters long");

    }

    public static void ensureValidCurrencyList(List<String> currenciesList) {
        // A null list throws NullPointerException; an empty list passes.
        for (String currency : currenciesList) {
            if (!isValidCurrency(currency)) {
                throw new IllegalArgumentException("Currency must be valid, 3 Characters long");
            }
        }
    }

    public static void ensureValidCurrencyValue(float value) {

        // Zero and negatives fail; NaN passes because every comparison with NaN is false.
        if (value <= 0) throw new IllegalArgumentException("value cannot be empty or contain negative" +
                " value");
    }


    public static void ensureValidDate(long startDate, long endDate) {

        // Zero is checked before order; equal start and end are accepted.
        ensureValidDateValue(startDate, endDate);
        ensureValidDateRange(startDate, endDate);
    }

    private static void ensureValidDateRange(long startDate, long endDate) {

        if (startDate > endDate) throw new IllegalArgumentException("Start Date must be bigger than " +
                "End Date");

    }

    private static void ensureValidDateValue(long startDate, long endDate) {

        // Zero is refused even though it is a valid epoch instant.
        if (startDate == 0 || endDate == 0) throw new IllegalArgumentException("Start or End Date cannot" +
                " be 0l");
    }
}
