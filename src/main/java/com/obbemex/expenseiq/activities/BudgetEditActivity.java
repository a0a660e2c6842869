/*
 * Reads a budget row id from the launching intent's extras and opens a BudgetEditFragment for it,
 * hosted by the single-fragment base activity.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.BudgetEditFragment;

/**
 * Activity to edit or add budget information
 */
public class BudgetEditActivity extends SingleFragmentActivity {
    private Long mRowId = 0l;

    @Override
    Fragment createFragment() {
        return BudgetEditFragment.newInstance(mRowId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            Bundle b = intent.getExtras();
            // Bundle.getLong returns 0 when the key is absent, so a missing bundle and a missing
            // key both yield 0.
            mRowId = (b != null) ? b.getLong(Common.getIntentName("BudgetEdit", "_id")) : 0l;
        }
        super.onCreate(savedInstanceState);
    }
}
