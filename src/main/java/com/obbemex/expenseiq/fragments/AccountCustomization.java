/*
 * Lets the user reorder, by dragging rows, the accounts that share a currency with a given
 * account. The account id comes from the arguments or from saved state, and the loader is
 * restarted each time the view is created. AccountTransactionLoader finds the account's currency,
 * fetches the accounts in that currency and sorts them by stored position. onLoadFinished then
 * swaps them into the adapter and hides the progress view. A drop moves the row in the adapter and
 * writes every row's index back as its position through DbAdapter; on stop the fragment reports
 * RESULT_OK.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.RoundedImageViewHelper;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountCustomization extends NCVCompatFragment implements DragSortListView.DropListener, LoaderManager.LoaderCallbacks<List<Account>> {
    public static final String BUNDLE_ACCOUNT_ID = "account_id";
    /**
     * Identifies this fragment's loader in its LoaderManager, so restartLoader replaces any
     * earlier load with the same id.
     */
    private static final int ACCOUNT_LOADER_ID = 2;

    private MyArrayAdapter mAdapter;
    private DragSortListView mList;
    private DbAdapter mDba;
    private LinearLayout progressContainer;
    private List<Account> mItems;
    private long mAccountId;

    /**
     * Taken in onAttach from the host activity or the target fragment; stays null when neither
     * implements the interface.
     */
    private CustomizationCallbacks callbacks;

    public static AccountCustomization newInstance(long accountId) {
        AccountCustomization f = new AccountCustomization();

        Bundle args = new Bundle();
        args.putLong(BUNDLE_ACCOUNT_ID, accountId);
        f.setArguments(args);

        return f;
    }

    /**
     * Example: with [A, B, C], dragging from 0 to 2 removes A to give [B, C] and inserts it at 2
     * to give [B, C, A]. Positions B=0, C=1 and A=2 are then stored. When from equals to, nothing
     * is written.
     */
    @Override
    public void drop(int from, int to) {
        if (from != to) {
            Account item = mAdapter.getItem(from);
            Account deleted = mAdapter.getItem(to);

            mAdapter.remove(item);
            mAdapter.insert(item, to);

            reorderPosition(to);
        }
    }

    // Stores the adapter order of every account as its position
    private void reorderPosition(int from) {
        // Rewrites every row rather than only the moved range, so stored positions always run 0 to
        // count-1 in list order.
        int last = mAdapter.getCount();

        for (int i = 0; i < last; i++) {
            Account iItem = mAdapter.getItem(i);
            mDba.setAccountPosition(iItem.getId(), i);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity takes precedence; the target fragment is consulted only when the activity
        // does not implement the callbacks.
        if (context instanceof CustomizationCallbacks) {
            this.callbacks = (CustomizationCallbacks) context;
        }
        else {
            Fragment target = getTargetFragment();
            if (target != null && target instanceof CustomizationCallbacks) {
                this.callbacks = (CustomizationCallbacks) target;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the id comes from the saved state rather than the arguments; -1 if the key
        // is absent.
        if (savedInstanceState == null) {
            mAccountId = getArguments().getLong(BUNDLE_ACCOUNT_ID, -1);
        }
        else {
            mAccountId = savedInstanceState.getLong(BUNDLE_ACCOUNT_ID, -1);
        }

        mDba = DbAdapter.get(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_overview_customization, container, false);

        mList = (DragSortListView) root.findViewById(R.id.list);
        progressContainer = (LinearLayout) root.findViewById(R.id.progress_container);
        TextView emptyView = (TextView) root.findViewById(R.id.empty);

        mList.setDropListener(this);
        mList.setEmptyView(emptyView);

        // Starts empty; rows appear only when the loader delivers data to onLoadFinished.
        mItems = new ArrayList<>();

        mAdapter = new MyArrayAdapter(getContext(), mItems);

        mList.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.reorder_account);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_ACCOUNT_ID, mAccountId);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sent on every stop, whether or not anything was reordered.
        setActivityResult(Activity.RESULT_OK);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restartLoader();
    }

    private void restartLoader() {
        // Shows the progress view and hides the list until onLoadFinished swaps them back.
        showContent(false);

        Bundle b = new Bundle();
        b.putLong(BUNDLE_ACCOUNT_ID, mAccountId);

        getLoaderManager().restartLoader(ACCOUNT_LOADER_ID, b, this);
    }

    private void showContent(boolean display) {
        // Guards against calls before onCreateView has assigned the views.
        if (progressContainer != null && mList != null) {
            progressContainer.setVisibility(display ? View.GONE : View.VISIBLE);
            mList.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void reload(Intent upIntent) {
        restartLoader();
    }

    @Override
    public Loader<List<Account>> onCreateLoader(int id, Bundle args) {
        // The id comes from the bundle built in restartLoader, not from the field, so the loader
        // uses the value current at restart.
        long accountId = args.getLong(BUNDLE_ACCOUNT_ID);
        return new AccountTransactionLoader(getContext(), accountId);
    }

    @Override
    public void onLoadFinished(Loader<List<Account>> loader, List<Account> data) {
        mAdapter.changeData(data);
        showContent(true);
    }

    @Override
    public void onLoaderReset(Loader<List<Account>> loader) {

    }

    /**
     * Passes -1 as the row resource because getView inflates drag_account_row itself.
     */
    private class MyArrayAdapter extends ArrayAdapter<Account> {
        private LayoutInflater mInflater;

        public MyArrayAdapter(Context context, List<Account> objects) {
            super(context, -1, objects);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Clears and refills the shared list. On old API levels without addAll, accounts are added
         * one at a time; notifyDataSetChanged then redraws the list.
         */
        public void changeData(List<Account> objects) {
            super.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.addAll(objects);
            }
            else {
                for (Account object : objects) {
                    add(object);
                }
            }

            notifyDataSetChanged();
        }

        public int getCount() {
            return super.getCount();
        }

        /**
         * Uses the account's database id as the row id instead of its list index.
         */
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        public View getView(int pos, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; otherwise it rebinds the
            // recycled one.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.drag_account_row, parent,
                        false);
            }

            Account item = getItem(pos);

            RatioRoundedImageView icon = (RatioRoundedImageView) convertView.findViewById(R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.text1);
            TextView desc = (TextView) convertView.findViewById(R.id.text2);

            title.setText(item.getName());
            desc.setText(item.getDescription());

            // Passes the account's icon identifier, the default account icon and the default
            // account circle color to the helper that draws the rounded icon.
            RoundedImageViewHelper.setRectImageResource(AccountCustomization.this.getContext(), icon, item.getIconIdentifier(),
                    CommonConstants.DEFAULT_ICON_ACCOUNT, ContextCompat.getColor(getContext(), R.color.default_account_circle));

            return convertView;
        }
    }

    private static class AccountTransactionLoader extends DataLoader<List<Account>> {
        private DbAdapter mDba;
        private long accountId;

        public AccountTransactionLoader(Context context, long accountId) {
            super(context);
            this.accountId = accountId;
            mDba = DbAdapter.get(context);
        }

        @Override
        public List<Account> loadInBackground() {
            // Two-step query: first the currency of the given account, then every account in that
            // currency.
            String currency = mDba.getCurrencyByAccountId(accountId);
            List<Account> data = mDba.getAccountListByCurrency(currency);

            // Sorts in ascending order of stored position: positions 3, 1, 2 come out as 1, 2, 3.
            // Equal positions compare as 0, and because Collections.sort is stable, they keep the
            // order the database returned.
            Collections.sort(data, new Comparator<Account>() {
                public int compare(Account object1, Account object2) {
                    return (object1.getPosition() > object2
                            .getPosition() ? 1
                            : (object1.getPosition() < object2
                            .getPosition() ? -1 : 0));
                }
            });

            return data;
        }
    }

    /**
     * Implemented by the host activity or target fragment that onAttach looks up.
     */
    public interface CustomizationCallbacks {
        void onCancel();
    }
}
