/*
 * Picks a localized promotion text from the device's system locale. Only promotion id 1 has texts,
 * for three language and country pairs; any other id, any other locale or any exception gives an
 * empty string.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.obbemex.expenseiq.R;

import java.util.Locale;

public class PromoTextHandler {

    public static String handleText(Context context, long promoId){

        if(promoId == 1){
            try {
                //language  region
                //en: indonesia
                //en: malaysia
                //id: indonesia

                Locale locale = systemLocale();
                String language = locale.getLanguage();
                String country = locale.getCountry();

                if(TextUtils.isEmpty(country) && TextUtils.isEmpty(language)){
                    return "";
                }

                if(language.equals("en") && country.toLowerCase().equals("id")){
                    return context.getString(R.string.promo_1_id_en);
                } else if(language.equals("en") && country.toLowerCase().equals("my")){
                    return context.getString(R.string.promo_1_my_en);
                } else if(language.equals("in") && country.toLowerCase().equals("id")){
                    return context.getString(R.string.promo_1_id_id);
                }
            } catch (Exception e){

            }
        }
        
        return "";
    }

    public static Locale systemLocale() {
        // From Android N the configuration holds a locale list, and its first entry is the primary
        // locale. Both branches read the system resources, so an app-level language override does
        // not change the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }
}
