package com.obbemex.tools;

import java.util.Locale;

public class LocaleUtils {

    /** True when the current default locale (the app language) is English. */
    public static boolean isLocaleEnglish() {
        return Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
