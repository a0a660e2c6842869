/*
 * Decides whether the device's country is in a fixed set of ISO 3166 three-letter codes, caching
 * that country in private shared preferences. The constructor stores the system locale's country
 * once, and later instances read the stored value instead of the current locale.
 */
package com.obbemex.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LocationResolver {

    private static final String PREFS_COUNTRY = "com.obbemex.expenseiq.location.country";

    private static final String SHARED_PREFS_NAME = "com.obbemex.expenseiq.location";

    private static final Set<String> VALUES = new HashSet<>(Arrays.asList(
            "AUS",
            "AUT",
            "BHR",
            "BEL",
            "CAN",
            "DNK",
            "FIN",
            "FRA",
            "DEU",
            "IRL",
            "ISR",
            "ITA",
            "JPN",
            "KWT",
            "LUX",
            "NLD",
            "NZL",
            "NOR",
            "ESP",
            "SWE",
            "CHE",
            "ARE",
            "GBR",
            "USA"
    ));

    private final SharedPreferences prefs;

    private String ISO3Country;

    private Context context;

    public LocationResolver(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // If the lookup throws, nothing is stored and the next construction tries again.
        if (getCountry() == null) {
            try {
                String iSO3Country = Resources.getSystem().getConfiguration().locale.getISO3Country();
                // commit writes synchronously, so the value is stored before the constructor
                // returns.
                prefs.edit().putString(PREFS_COUNTRY, iSO3Country).commit();
            } catch (Exception e) {
            }
        }
    }

    public boolean isTierOne() {
        String country = getCountry();
        boolean isTierOne = false;
        // A country that was never stored counts as tier one. Otherwise only an exact,
        // case-sensitive match in VALUES does, so "DEU" gives true and "deu" gives false.
        if (country == null) {
            isTierOne = true;
        } else if (country != null) {
            isTierOne = VALUES.contains(country);
        }
        return (isTierOne);
    }

    public String getCountry() {
        return (prefs.getString(PREFS_COUNTRY, null));
    }
}
