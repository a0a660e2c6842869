/*
 * Fragment on CVCompatFragment whose reload override is empty, so an Intent passed to it has no
 * effect.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.obbemex.expenseiq.fragments.template.CVCompatFragment;

@SuppressLint("DefaultLocale")
public class SplitTransactionFragmentBak extends CVCompatFragment {

    @Override
    public void reload(Intent intent) {

    }
}
