/*
 * Hosts a single fragment chosen by the launching intent's action: the account, budget, category
 * or transaction editor, the transaction list, or a password check dialog. onCreate captures the
 * intent, and createFragment reads it to pass an id extra or the whole extras bundle to the
 * matching fragment factory.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.PasswordDialog;
import com.obbemex.expenseiq.fragments.AccountEditFragment;
import com.obbemex.expenseiq.fragments.BudgetEditFragment;
import com.obbemex.expenseiq.fragments.CategoryEditFragment;
import com.obbemex.expenseiq.fragments.TranEditFragment;
import com.obbemex.expenseiq.fragments.TranListFragment;

public class RunActivity extends SingleFragmentActivity {

    public static final String ACTION_PASS_LOGIN =
            "com.obbemex.expenseiq.activities.action.login";
    public static final String ACTION_BUDGET_EDIT =
            "com.obbemex.expenseiq.activities.action.budget_edit";
    public static final String ACTION_ACCOUNT_EDIT =
            "com.obbemex.expenseiq.activities.action.account_edit";
    public static final String ACTION_CATEGORY_EDIT =
            "com.obbemex.expenseiq.activities.action.category_edit";
    public static final String ACTION_TRANS_EDIT =
            "com.obbemex.expenseiq.activities.action.tran_edit";
    public static final String ACTION_SPLIT_EDIT =
            "com.obbemex.expenseiq.activities.action.split_edit";
    public static final String ACTION_TRANS_LIST =
            "com.obbemex.expenseiq.activities.action.tran_list";
    public static final String ACTION_SPLIT_TRAN_LIST =
            "com.obbemex.expenseiq.activities.action.split_tran_edit";
    /**
     * Launch intent kept for createFragment; left null if getIntent returned null.
     */
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set if createFragment runs during that
        // call.
        Intent intent = getIntent();
        if(intent != null) {
            mIntent = intent;
        }
        super.onCreate(savedInstanceState);



    }

    @Override
    Fragment createFragment() {
        // A null mIntent or a null action throws NullPointerException at the first equals.
        String action = mIntent.getAction();

        // The account and budget editors take a single id read under a key from
        // Common.getIntentName, defaulting to 0 when the extra is absent.
        if(action.equals(ACTION_ACCOUNT_EDIT)) {
            long accountId = mIntent.getLongExtra(Common.getIntentName("AccountEdit", "_id"),0);
            return AccountEditFragment.newInstance(accountId);

        } else if(action.equals(ACTION_BUDGET_EDIT)) {
            long budgetId = mIntent.getLongExtra(Common.getIntentName("BudgetEdit", "_id"),0);
            return BudgetEditFragment.newInstance(budgetId);
        } else if(action.equals(ACTION_TRANS_EDIT)) {
            // The transaction, list and category fragments receive the full extras bundle and read
            // their own keys from it.
            Bundle extras = mIntent.getExtras();
            return TranEditFragment.newInstance(extras);
        } else if(action.equals(ACTION_TRANS_LIST)) {
            Bundle extras = mIntent.getExtras();
            return TranListFragment.newInstance(extras);
        } else if(action.equals(ACTION_CATEGORY_EDIT)) {
            Bundle extras = mIntent.getExtras();
            return CategoryEditFragment.newInstance(extras);
        } else if(action.equals(ACTION_PASS_LOGIN)) {
            return PasswordDialog.newInstance(PasswordDialog.MODE.VERIFY_MODE);
        }
        // Actions with no branch, including ACTION_SPLIT_EDIT and ACTION_SPLIT_TRAN_LIST, end here
        // with a NullPointerException.
        throw new NullPointerException("No Action Found");
    }
}
