package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Context whose resources use a chosen locale; activities wrap their base context with it in
 * attachBaseContext. The locale also becomes the process default, as LanguageLibrary does.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        return new ContextWrapper(context.createConfigurationContext(config));
    }
}
