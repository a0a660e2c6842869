/*
 * Shows the accounts of one currency in a drag-and-drop list so the user can change their order.
 * The currency comes from the fragment arguments or from saved state, and a background loader
 * fetches that currency's accounts sorted by their stored position. A progress view is shown while
 * the load runs. Each drop moves the row inside the adapter and then writes every row's index back
 * to the database as that account's position. When the fragment stops, it sets an OK result on the
 * activity.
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

import com.obbemex.coloriconpicker.utils.ColorUtils;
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
import java.util.Iterator;
import java.util.List;

public class AccountReorderCustomization extends NCVCompatFragment
        implements DragSortListView.DropListener, LoaderManager.LoaderCallbacks<List<Account>> {

    /**
     * Identifies this loader in the fragment's LoaderManager; restartLoader always uses this id,
     * so a new load replaces the one before it.
     */
    private static final int ACCOUNT_LOADER_ID = 0x02;

    /**
     * The same key is used in the fragment arguments, the saved state and the loader bundle.
     */
    public final static String BUNDLE_CURRENCY = "currency";

    private String mCurrency;

    private CustomizationCallbacks callbacks;

    private DragSortListView mList;

    private MyArrayAdapter mAdapter;

    private List<Account> mItems;

    private DbAdapter mDba;

    private LinearLayout progressContainer;

    /**
     * Puts the currency into the arguments so onCreate can read it when there is no saved state.
     */
    public static AccountReorderCustomization newInstance(String currency) {
        AccountReorderCustomization fragment = new AccountReorderCustomization();

        Bundle args = new Bundle();
        args.putString(BUNDLE_CURRENCY, currency);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Writes each adapter index as that account's position, so the stored order matches the list
     * after a drop. For example, moving A from 0 to 2 in [A,B,C] gives [B,C,A], so B=0, C=1 and
     * A=2 are written.
     */
    private void reorderPosition (int start) {
        final int N = mAdapter.getCount();
        for (int i = 0; i < N; i++) {
            Account a = mAdapter.getItem(i);
            DbAdapter dba = mDba;
            dba.setAccountPosition(a.getId(), i);
        }
    }

    /**
     * Shows the progress view and then reloads with the current currency; onLoadFinished switches
     * back to the list.
     */
    private void restartLoader () {
        showContent(false);

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CURRENCY, mCurrency);
        getLoaderManager()
                .restartLoader(ACCOUNT_LOADER_ID, bundle, this);
    }

    private void showContent(boolean boolShow) {
        // The views exist only after onCreateView; before that this does nothing.
        if (progressContainer != null && mList != null) {
            progressContainer.setVisibility(boolShow ? View.GONE : View.VISIBLE);
            mList.setVisibility(boolShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void drop(int from, int to) {
        // Dropping a row back in place writes nothing.
        if (from != to) {
            Account item = mAdapter.getItem(from);
            @SuppressWarnings("unused")
            Account target = mAdapter.getItem(to);

            // The insert index counts from the list after removal. Moving 1 to 3 in [A,B,C,D]
            // first gives [A,C,D], then [A,C,D,B].
            mAdapter.remove(item);
            mAdapter.insert(item, to);

            reorderPosition(to);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Prefer the host activity as callback receiver
        if (activity instanceof CustomizationCallbacks) {
            callbacks = (CustomizationCallbacks) activity;
        } else {
            // Otherwise the target fragment
            Fragment fragment = getTargetFragment();
            if (fragment != null && fragment instanceof CustomizationCallbacks) {
                // If neither the activity nor the target fragment implements the interface,
                // callbacks stays null.
                callbacks = (CustomizationCallbacks) fragment;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is used first; onSaveInstanceState writes the currency under the same key,
        // so it survives recreation.
        Bundle args = savedInstanceState;
        if (savedInstanceState == null) {
            args = getArguments();
        }

        mCurrency = args.getString(BUNDLE_CURRENCY);

        mDba = DbAdapter.get(getContext());
    }

    @Override
    public Loader<List<Account>> onCreateLoader(int id, Bundle args) {
        // The bundle here is the one built in restartLoader.
        String currencyCode = args.getString(BUNDLE_CURRENCY);
        return new AccountTransactionLoader(getContext(), currencyCode);
    }

    /**
     * Runs the database query off the main thread and returns the list to onLoadFinished.
     */
    private static class AccountTransactionLoader extends DataLoader<List<Account>> {

        private String currency;

        private DbAdapter mDba;

        public AccountTransactionLoader (Context context, String currency) {
            super(context);
            this.currency = currency;

            mDba = DbAdapter.get(context);
        }

        @Override
        public List<Account> loadInBackground() {

            List<Account> list = mDba.getAccountListByCurrency(currency);
            // Sorts ascending by position. Collections.sort is stable, so ties keep the query's
            // order: positions 3,1,1 become 1,1,3 with the two 1s unchanged.
            Collections.sort(list, new Comparator<Account>() {
                @Override public int compare(Account A, Account B) {
                    if (A.getPosition() > B.getPosition()) {
                        return 1;
                    }
                    if (A.getPosition() < B.getPosition()) {
                        return -1;
                    }
                    return 0;
                }
            });

            return list;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the list, progress container and empty text are taken from this layout.
        View view = inflater.inflate(R.layout.new_overview_customization, container, false);

        mList = (DragSortListView) view.findViewById(R.id.list);
        progressContainer = (LinearLayout) view.findViewById(R.id.progress_container);
        TextView txtEmpty = (TextView) view.findViewById(R.id.empty);

        // Drag-and-drop results arrive in drop(); the empty text shows while the adapter has no
        // rows.
        mList.setDropListener(this);
        mList.setEmptyView(txtEmpty);

        // The list backs the adapter; later changes go through the adapter, as in changeData and
        // drop.
        mItems = new ArrayList<>();
        mAdapter = new MyArrayAdapter(getContext(), mItems);
        mList.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title comes back after another screen changes it.
        setTitle(R.string.reorder_account);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(BUNDLE_CURRENCY, mCurrency);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reports OK whenever the fragment stops; position changes are already saved to the
        // database at each drop.
        setActivityResult(Activity.RESULT_OK);
    }


    /**
     * Passes -1 as the layout resource because getView inflates its own row layout.
     */
    private class MyArrayAdapter extends ArrayAdapter<Account> {

        private LayoutInflater mInflater;

        public MyArrayAdapter(Context context, List<Account> objects) {
            super(context, -1, objects);

            mInflater = LayoutInflater.from(context);
        }

        /**
         * Clear & add new data into array adapter
         */
        public void changeData (List<Account> data) {
            super.clear();
            // ArrayAdapter.addAll exists only above this API level, so older devices add the items
            // one at a time.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                super.addAll(data);
            } else {
                Iterator<Account> iterator = data.iterator();
                while (iterator.hasNext()){
                    Account item =  iterator.next();
                    super.add(item);
                }
            }

            // A single notify after the refill updates the list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public long getItemId (int position) {
            // Row ids are account ids, so each id follows its account when rows move.
            return getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            // Reuses a recycled row when the list provides one and inflates a new row only when it
            // does not.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.drag_account_row, parent, false);
            } else {
                view = convertView;
            }

            final Account item = getItem(position);


            RatioRoundedImageView imageView = (RatioRoundedImageView) view.findViewById(R.id.icon);
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            TextView text2 = (TextView) view.findViewById(R.id.text2);

            text1.setText(item.getName());
            text2.setText(item.getDescription());

            // Falls back to the default account icon and the default circle color when the
            // account's own values can't be used.
            RoundedImageViewHelper.setRectImageResource(
                    AccountReorderCustomization.this.getContext(),
                    imageView,
                    item.getIconIdentifier(),
                    CommonConstants.DEFAULT_ICON_ACCOUNT,
                    ColorUtils.parseColor(
                            item.getColor(),
                            ContextCompat.getColor(getContext(), R.color.default_account_circle))
            );

            return view;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here because the progress and list views now exist for showContent
        // to toggle.
        restartLoader();
    }

    @Override
    public void reload(Intent intent) {
        // Reloads with the stored currency; the intent is not read.
        restartLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<Account>> loader, List<Account> data) {
        // Replaces the adapter's rows with the new sorted list, then shows the list in place of
        // the progress view.
        mAdapter.changeData(data);

        showContent(true);
    }

    @Override
    public void onLoaderReset(Loader<List<Account>> loader) {
        // nothing to release
    }

    /**
     * Implemented by the host activity or the target fragment, as chosen in onAttach.
     */
    public interface CustomizationCallbacks {
        void onCancel();
    }

}
