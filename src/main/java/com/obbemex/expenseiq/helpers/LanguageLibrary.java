/*
 * Maps the app's language choices to Locale objects and applies them. The choices are held as
 * three parallel string resource arrays of display texts, stored ids and locale codes. The chosen
 * id lives in default shared preferences under PREFS_LANGUAGE, and each static helper builds a
 * fresh library from the same arrays, reads that id and resolves it through the map. A code with
 * an underscore is split into language and region. Applying a locale sets the JVM default and
 * updates the context's resource configuration, and is skipped when the default already matches.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obbemex.expenseiq.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageLibrary {

    public static final int LANG_POS = 0;
    public static final int LANG_REG_POS = 1;
    public static final String PREFS_LANGUAGE = "mLanguage";

    private String[] languageTexts;
    private String[] languageValues;
    private String[] languageCodes;

    /**
     * Holds one choice: the stored id, its display text and its locale code.
     */
    public class Lang {
        String mId, mText, mCodes;

        public Lang(String id, String text, String codes) {
            super();
            this.mId = id;
            this.mText = text;
            this.mCodes = codes;
        }
    }

    /**
     * Keyed by stored id; if two entries share an id, the later array entry replaces the earlier
     * one.
     */
    private Map<String, Lang> langMaps = new HashMap<String, Lang>();

    public LanguageLibrary(Context context, int textId, int valueId, int codeId) {
        languageTexts = context.getResources().getStringArray(textId);
        languageValues = context.getResources().getStringArray(valueId);
        languageCodes = context.getResources().getStringArray(codeId);

        if (languageTexts.length != languageValues.length
                && (languageTexts.length != languageCodes.length)) {
            throw new IllegalArgumentException(
                    "Values Must Be The Same for all of the resources");
        }

        for (int i = 0; i < languageValues.length; i++) {
            langMaps.put(languageValues[i], new Lang(languageValues[i],
                    languageTexts[i], languageCodes[i]));
        }
    }

    /**
     * Returns null when the stored id is "0" or when the chosen locale equals the current default,
     * so null means there is nothing to change. An id missing from the arrays throws
     * IllegalArgumentException.
     */
    public static Locale getLanguageHelper(Context context, String defValue){
        LanguageLibrary library = new LanguageLibrary(context, R.array.languages,
                R.array.languages_values,
                R.array.languages_codes);

        Locale locale = library.getSelectedLocale(context,
                PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_LANGUAGE,
                        defValue));

        return locale;
    }

    public static Locale getLanguageLocale(Context context, String lang){
        Locale myLocale = new Locale(lang);
        Locale current = Locale.getDefault();
        // Null signals that the default locale is already this one.
        if(current != null && current.equals(myLocale))
            return null;

        return myLocale;
    }

    public static int getSelectedLanguage(Context context,int defValue){
        String lang = PreferenceManager.getDefaultSharedPreferences(context).
                getString(PREFS_LANGUAGE,String.valueOf(defValue));
        // Integer.valueOf throws NumberFormatException when the stored id is not numeric.
        return Integer.valueOf(lang);
    }

    public static String getSelectedLanguageCodeHelper(Context context,String defValue){

        LanguageLibrary library = new LanguageLibrary(context, R.array.languages,
                R.array.languages_values,
                R.array.languages_codes);

        String lang = PreferenceManager.getDefaultSharedPreferences(context).
                getString(PREFS_LANGUAGE,defValue);
        // An unknown id gives an empty string rather than an exception.
        return library.getCode(lang);
    }

    public static String getSelectedLanguageHelper(Context context, String defValue){

        LanguageLibrary library = new LanguageLibrary(context, R.array.languages,
                R.array.languages_values,
                R.array.languages_codes);

        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_LANGUAGE,
                defValue);
        return library.getLanguage(lang);
    }

    /**
     * Splits on underscore: "pt_BR" gives ["pt", "BR"], where index LANG_POS is the language and
     * LANG_REG_POS the region.
     */
    public static String[] getSubLanguage(String lang) {
        String langs[] = lang.split("_");
        return langs;
    }

    public static boolean hasSubLanguage(String lang) {
        // Length alone decides: "en" has no region, while "pt_BR" does.
        if (lang.length() > 2) {
            return true;
        }
        return false;
    }

    public static void setLanguage(Context context, String lang) {
        Locale myLocale;

        // For English the system country is kept only when it is GB or IN, so a system en_GB gives
        // en_GB and en_US gives plain en.
        if (lang.equals("en")) {
            String country = Resources.getSystem().getConfiguration().locale.getCountry();

            if (!TextUtils.isEmpty(country) && (country.equals("GB") || country.equals("IN"))) {
                myLocale = new Locale(lang, country);
            } else {
                myLocale = new Locale(lang);
            }
        } else {
            myLocale = new Locale(lang);
        }

        Locale current = Locale.getDefault();
        // Skipping an equal locale avoids a needless configuration update.
        if(current != null && current.equals(myLocale))
            return;

        // Both steps are needed: Locale.getDefault drives the equality checks in this class, while
        // the updated configuration is what resource lookups through this context use.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    public static Locale getLanguageLocale(Context context, String lang, String country){
        Locale myLocale = new Locale(lang, country);
        Locale current = Locale.getDefault();
        if(current != null && current.equals(myLocale))
            return null;

        return myLocale;
    }

    public static void setLanguage(Context context, String lang, String country){
        Locale myLocale = new Locale(lang, country);
        Locale current = Locale.getDefault();
        if(current != null && current.equals(myLocale))
            return;

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    public static void setLanguageDefaultHelper(Context context) {
        LanguageLibrary library = new LanguageLibrary(context, R.array.languages,
                R.array.languages_values,
                R.array.languages_codes);
        library.setDefaultLanguage(context, PREFS_LANGUAGE);
    }

    public static void setLanguageHelper(Context context, String defValue) {

        LanguageLibrary library = new LanguageLibrary(context, R.array.languages,
                R.array.languages_values,
                R.array.languages_codes);

        String lang = PreferenceManager.getDefaultSharedPreferences(context).
                getString(PREFS_LANGUAGE, defValue);
        // An id of "0" leaves the locale unchanged, and an id not in the arrays throws
        // IllegalArgumentException.
        library.setSelectedLanguage(context, lang);
    }


    public String getCode(String id) {
        if (langMaps.containsKey(id)) {
            return langMaps.get(id).mCodes;
        }
        return "";
    }

    public String getLanguage(String id) {
        if (langMaps.containsKey(id)) {
            return langMaps.get(id).mText;
        }
        return "";
    }

    public Locale getSelectedLocale(Context context, String id) {

        // The containment check comes first, so an unknown id throws even though getCode alone
        // would return an empty string.
        if (langMaps.containsKey(id)) {
            String lang = getCode(id);
            // Id "0" returns null before any locale is built.
            if(id.equals("0")){
                return null;
            }
            if (hasSubLanguage(lang)) {

                String sublang[] = getSubLanguage(lang);
                return getLanguageLocale(context, sublang[LANG_POS], sublang[LANG_REG_POS]);
            } else {
                return getLanguageLocale(context, lang);
            }
        } else {
            throw new IllegalArgumentException("Value must be defined in array");
        }
    }

    /**
     * Compares each code with the bare language of the default locale, so only codes without a
     * region, such as "en", can match. When several match, the last one met in HashMap iteration
     * order wins; when none match, nothing is written.
     */
    public void setDefaultLanguage(Context context, String prefs) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String current = Locale.getDefault().getLanguage();
        for (Lang lang : langMaps.values()) {
            if (lang.mCodes.equals(current)) {
                mPreferences.edit().putString(prefs,
                        String.valueOf(lang.mId)).commit();
            }
        }
    }

    public void setSelectedLanguage(Context context, String id) {
        if (langMaps.containsKey(id)) {
            String lang = getCode(id);
            if(id.equals("0")){
                return;
            }

            if (hasSubLanguage(lang)) {
                String sublang[] = getSubLanguage(lang);
                setLanguage(context, sublang[LANG_POS], sublang[LANG_REG_POS]);
            } else {
                setLanguage(context, lang);
            }
        } else {
            throw new IllegalArgumentException("Value must be defined in array");
        }
    }
}
