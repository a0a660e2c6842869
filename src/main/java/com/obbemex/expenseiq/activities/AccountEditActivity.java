/*
 * Reads the account id from the launching intent and hands it to an AccountEditFragment shown by
 * the single-fragment base activity; the id is 0 when the intent or its extra is missing.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.AccountEditFragment;

/**
 * Activity to edit or add account information
 */
public class AccountEditActivity extends SingleFragmentActivity {
    private Long mAccountId = 0l;

    @Override
    Fragment createFragment() {
        return AccountEditFragment.newInstance(mAccountId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null) {
            mAccountId = intent.getLongExtra(Common.getIntentName("AccountEdit", "_id"), 0l);
        }
        // The id is read before super.onCreate so mAccountId is already set if the base class asks
        // for the fragment during its own onCreate.
        super.onCreate(savedInstanceState);
    }
}
