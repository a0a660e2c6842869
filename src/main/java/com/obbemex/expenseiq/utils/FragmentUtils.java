/*
 * Empties the back stack: a null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the pop
 * is carried out asynchronously.
 */
package com.obbemex.expenseiq.utils;

import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    public static void clearBackstacks(final FragmentManager supportFragmentManager) {
        supportFragmentManager
                .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
