/*
 * Wraps each subclass's base context in the locale chosen through LanguageLibrary before the
 * activity attaches it. If no locale comes back, the unchanged context is used.
 */
package com.obbemex.expenseiq.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.utils.ContextWrapper;

import java.util.Locale;

public class LanguageAppCompatActivity extends AppCompatActivity {


    @Override
    protected void attachBaseContext(Context base) {
        // The selected-language value, read with 0 as the second argument, is turned into a string
        // before lookup.
        Locale language = LanguageLibrary.getLanguageHelper(base, String.valueOf(LanguageLibrary.getSelectedLanguage(base, 0)));

        Context context = null;

        if (language!=null){
            context = ContextWrapper.wrap(base, language);
        }
        else{
            context = base;
        }

        super.attachBaseContext(context);
    }
}
