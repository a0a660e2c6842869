/*
 * Hosts the repeating screen as four pager tabs: expense, income, bill reminders and transfers.
 * Page changes recolour the floating button. A button press opens a create screen for the current
 * tab and remembers that tab in mMode. load and onResume send ACTION_FILL_DATA, and
 * processInternalMessage answers it by making the pager adapter redraw. After an edit-screen
 * restart result, mMode decides which create screen opens next.
 */
package com.obbemex.expenseiq.fragments.repeating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.BillReminderEditFragment;
import com.obbemex.expenseiq.fragments.TranEditFragment;
import com.obbemex.expenseiq.fragments.template.TabFragment;
import com.obbemex.expenseiq.fragments.template.TabGroupFragment;
import com.obbemex.expenseiq.helpers.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class RepeatingTabsFragment extends TabGroupFragment {

    /**
     * Tab indices. Their order must match getTabTitles and getTabFragments, and createTran also
     * uses them as modes.
     */
    public static final int EXPENSE = 0;
    public static final int INCOME = 1;
    public static final int REMINDER = 2;
    public static final int TRANSFER = 3;
    public static final String EXTRAS_MODE = "mode";

    /**
     * Request code given to addFragment for create screens; onActivityResult answers it with
     * load().
     */
    private static final int ACTIVITY_CREATE = 1;
    /**
     * Tab index of the last create action, kept across recreation. It starts at 0 (EXPENSE) when
     * there is no saved state.
     */
    private int mMode;
    private AnimationHelper mAnimationHelper;

    private ViewPager.OnPageChangeListener mPageChangedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The withdrawal colour is also the fallback for positions outside the four tabs.
            // Bills share it with expenses.
            int colorRes = R.color.header_transaction_withdrawal;

            switch (position) {
                case EXPENSE:
                    colorRes = R.color.header_transaction_withdrawal;
                    break;
                case INCOME:
                    colorRes = R.color.header_transaction_deposit;
                    break;
                case REMINDER:
                    colorRes = R.color.header_transaction_withdrawal;
                    break;
                case TRANSFER:
                    colorRes = R.color.header_transaction_transfer;
                    break;
            }

            mAnimationHelper.animateFABColorTransition(fabButton, ContextCompat.getColor(getContext(), colorRes));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static RepeatingTabsFragment newInstance() {
        return new RepeatingTabsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.repeating_pager_layout;
    }

    @Override
    public String[] getTabTitles() {
        return new String[] {
                getString(R.string.em_expense).toUpperCase(),
                getString(R.string.em_income).toUpperCase(),
                getString(R.string.bills).toUpperCase(),
                getString(R.string.transfer).toUpperCase(),
        };
    }

    @Override
    protected void load() {
        refreshTabsContent();
    }

    @Override
    public List<TabFragment> getTabFragments() {
        List<TabFragment> fragments = new ArrayList<>();
        fragments.add(RepeatingTabFragment.newInstance(RepeatingType.EXPENSE));
        fragments.add(RepeatingTabFragment.newInstance(RepeatingType.INCOME));
        fragments.add(ReminderRepeatingTabFragment.newInstance(ReminderType.PAYEABLE));
        fragments.add(RepeatingTabFragment.newInstance(RepeatingType.TRANSFER));

        return fragments;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is removed again in onDestroyView, so it does not outlive the view.
        pager.addOnPageChangeListener(mPageChangedListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationHelper = new AnimationHelper();

        // Restored only from saved state, because newInstance sets no arguments.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt(EXTRAS_MODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.repeating_items);
        refreshTabsContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ACTIVITY_CREATE:
                load();
                break;
            case TranEditFragment.REQUEST_FRAGMENT_RESTART:
                // Another create screen opens only for an OK result carrying extras. The update
                // broadcast is sent whatever the result.
                if (resultCode == Activity.RESULT_OK && intent.getExtras() != null) {
                    createTran(mMode);
                }
                sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRAS_MODE, mMode);
    }

    @Override
    protected void processInternalMessage(int what, Bundle bundle) {
        super.processInternalMessage(what, bundle);

        // Message ACTION_FILL_DATA comes from refreshTabsContent and makes the pager adapter redraw its tabs.
        // It is a separate channel from request code REQUEST_FRAGMENT_RESTART.
        if (what == ACTION_FILL_DATA)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        pager.removeOnPageChangeListener(mPageChangedListener);
        super.onDestroyView();
    }

    @Override
    public void reload(Intent intent) {
        load();
    }

    public void refreshTabsContent() {
        sendMessage(ACTION_FILL_DATA);
    }

    @Override
    public void onFabClick(View view) {
        super.onFabClick(view);

        // The pager index lines up with the EXPENSE..TRANSFER constants because of the tab order.
        int currentPosition = pager.getCurrentItem();

        switch (currentPosition) {
            case EXPENSE:
            case INCOME:
            case TRANSFER:
                createTran(currentPosition);
                // The mode is remembered for the REQUEST_FRAGMENT_RESTART result handler.
                mMode = currentPosition;
                break;
            case REMINDER:
                createReminder();
                mMode = currentPosition;
                break;
        }
    }

    private String tKey(String key) {
        return Common.getIntentName("TranEdit", key);
    }

    private void createTran(int mode) {
        Bundle b = new Bundle();

        // All three modes request a repeating entry. Expense and income differ only in the
        // tran_mode number, while transfer sets a mode string instead. Any other mode adds no
        // keys.
        switch (mode) {
            case EXPENSE:
                b.putInt(tKey("tran_mode"), 1);
                b.putBoolean(tKey("request_repeat"), true);
                break;
            case INCOME:
                b.putInt(tKey("tran_mode"), 0);
                b.putBoolean(tKey("request_repeat"), true);
                break;
            case TRANSFER:
                b.putString(tKey("mode"), "Transfer");
                b.putBoolean(tKey("request_repeat"), true);
                break;
        }

        addFragment(TranEditFragment.newInstance(b), ACTIVITY_CREATE);
    }

    private void createReminder() {
        Bundle b = new Bundle();
        // Only the repeat request is passed to the reminder editor.
        b.putBoolean(Common.getIntentName("BillReminderEdit", "request_repeat"), true);
        addFragment(BillReminderEditFragment.newInstance(b), ACTIVITY_CREATE);
    }
}
