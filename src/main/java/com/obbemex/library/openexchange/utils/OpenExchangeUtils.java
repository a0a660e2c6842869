package com.obbemex.library.openexchange.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenExchangeUtils {

    /**
     * Date format
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Shared Date Formatter
     */
    private static SimpleDateFormat sDateFormatter = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Get the date in String format {@code yyyy-MM-dd} from
     * {@code timeStamp}
     *
     * @param timeStamp the timestamp of value
     * @return string date
     */
    public static String toStringDate(long timeStamp) {

        // Date takes milliseconds and output uses the default time zone, so 0 gives 1970-01-01
        // only at or east of UTC.
        return sDateFormatter.format(new Date(timeStamp));
    }
}
