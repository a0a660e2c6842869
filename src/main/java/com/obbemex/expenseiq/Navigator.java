/*
 * Navigation helper bound to one fragment, from which it takes the hosting activity as its context
 * and a database adapter. Each action builds an argument Bundle, with keys from
 * Common.getIntentName, and pushes a transaction edit, account edit or transaction list fragment
 * through the fragment's addFragment. A transfer opens only when more than one account exists;
 * otherwise a message is shown.
 */
package com.obbemex.expenseiq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IdRes;

import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.AccountEditFragment;
import com.obbemex.expenseiq.fragments.TranEditFragment;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.template.CompatFragment;

import java.util.ArrayList;

public class Navigator {
    private Activity mActivity;
    private Context mContext;
    private DbAdapter mDba;
    private CompatFragment mFragment;

    /**
     * getActivity must return the hosting activity, so the fragment has to be attached before the
     * navigator is built; both the context and the adapter come from that activity.
     */
    public Navigator(CompatFragment fragment) {
        super();
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        mContext = mActivity;
        mDba = DbAdapter.get(mContext);
    }

    public void addTransaction(long accountId, @IdRes int containerId)
        {Bundle args = new Bundle();
         args.putLong(Common.getIntentName("TranEdit", "account_id"), accountId);
         mFragment.addFragment(TranEditFragment.newInstance(args), containerId);}

    public void editAccount(long accountId, @IdRes int containerId) {
        AccountEditFragment fragment = AccountEditFragment.newInstance(accountId);
        mFragment.addFragment(fragment, containerId);
    }

    public void makeTransfer(long accountId, @IdRes int containerId) {
        // A transfer needs a source and a target account, so with zero or one account names the
        // error message is shown instead.
        if (mDba.getAccountNameList().length > 1)
           {Bundle args = new Bundle();
            args.putString(Common.getIntentName("TranEdit", "mode"), "Transfer");
            args.putLong(Common.getIntentName("TranEdit", "account_id"), accountId);
            mFragment.addFragment(TranEditFragment.newInstance(args), containerId);}
             else {Messages.showMsg(mActivity, mContext.getString(R.string.account_transfer_error_message));}
    }

    /**
     * Shows the given account's transactions for the current month. Report supplies the period as
     * start at index 0 and end at index 1. The account id goes in as a one-element string list,
     * unlike the long used by the edit screens, and the fragment is added without a container id.
     */
    protected void viewTransactions(long accountId)
    {Report  report = new Report(mContext);
        long[] period;
        long startDate;
        long endDate;

        report.setReportingPeriod(Report.PERIOD_THIS_MONTH);
        period = report.getReportingPeriod();
        startDate = period[0];
        endDate = period[1];
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(accountId));
        Bundle args = new Bundle();
        args.putStringArrayList(Common.getIntentName("TranList", "account_id"), list);
        args.putLong(Common.getIntentName("TranList", "start_date"), startDate);
        args.putLong(Common.getIntentName("TranList", "end_date"), endDate);
        mFragment.addFragment(TranListFragment.newInstance(args));
    }
}
