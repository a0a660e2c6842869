/*
 * Validates promo inputs and converts dates: strings in yyyyMMddhhmm form are read as Singapore
 * time, and percentages are range-checked. All instances share one static SimpleDateFormat, and
 * each constructor sets its zone.
 */
package com.obbemex.libraries.promo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SeasonalPromoUtils {
  public static final String TIMEZONE_SINGAPORE = "Asia/Singapore";
  public static final String DATE_FORMAT = "yyyyMMddhhmm";

  private static TimeZone SG_TIMEZONE = TimeZone.getTimeZone(TIMEZONE_SINGAPORE);
  private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);

  /**
   * Runs on every construction, so the instance methods always parse in Singapore time.
   */
  public SeasonalPromoUtils() {
    sdf.setTimeZone(SG_TIMEZONE);
  }

  private Date _parseDate(String date) throws ParseException {
    return sdf.parse(date);
  }

  public boolean isValidDate(String date) {
    try {
      _parseDate(date);
      return true;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns epoch milliseconds for the parsed time, or 0 when the string does not parse.
   */
  public long parseDate(String date) {
    try {
      return new DateTime(_parseDate(date))
              .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()))     // Ensure the time at device zone.
              .toLocalDateTime()        // No timezone required
              .toDate().getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return 0;

  }


  /**
   * Both bounds are exclusive: 1 through 99 pass, while 0 and 100 fail.
   */
  public boolean isValidPercentage(long percent) {
    return percent > 0 && percent < 100;
  }




}
