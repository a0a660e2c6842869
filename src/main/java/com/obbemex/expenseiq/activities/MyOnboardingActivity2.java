/*
 * Onboarding activity that differs from its parent only by attaching a base context wrapped for
 * the user's selected language, and it keeps the base context unchanged when no locale resolves.
 */
package com.obbemex.expenseiq.activities;

import android.content.Context;

import com.obbemex.expenseiq.MyOnboardingActivity;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.utils.ContextWrapper;

import java.util.Locale;

public class MyOnboardingActivity2 extends MyOnboardingActivity {
    @Override
    protected void attachBaseContext(Context base) {
        String code = String.valueOf(LanguageLibrary.getSelectedLanguage(base, 0));
        Locale locale = LanguageLibrary.getLanguageHelper(base, code);
        if (locale != null) {
            base = ContextWrapper.wrap(base, locale);
        }
        super.attachBaseContext(base);
    }
}
