package com.obbemex.library.openexchange.utils;

import android.text.TextUtils;

import java.util.List;

public class ConversionUtils {

    /**
     * Comma separator used in conjunction with symbols
     * Example {@code latest.json?base=USD&symbols=INR,EUR}
     */
    public static final String COMMA_SEPERATED = ",";

    /**
     * Return string comma separator value eg: {@code INR,EUR} from
     * list
     *
     * @param listValue the list to convert
     * @return comma separated value string
     */
    public static String toCommaSeparatedValue(List<String> listValue) {

        // An empty list gives an empty string; a null list throws NullPointerException.
        return TextUtils.join(COMMA_SEPERATED, listValue);
    }

    /**
     * Convert the boolean value to integer
     *
     * @param value the value to be converted
     * @return 1 for true,0 for false
     */
    public static int toInteger(boolean value) {

        // Fits the Integer flag parameters of OpenExchangeService, such as prettyprint.
        return value ? 1 : 0;
    }

}
