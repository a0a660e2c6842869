/*
 * Shows one kind of repeating transaction (expense, income or transfer) as a list grouped by
 * currency. onCreate takes the type from the arguments or from saved state. onCreateView builds
 * the list, its adapter and the quick-action grid. initLoader and restartLoader start a
 * RepeatingLoader whose id is the type's number. The loader turns database rows into a flat list
 * of currency headers and entries, and _onLoadFinished passes that list to the adapter. Tapping a
 * row stores its index in mPosition and shows the grid. From there the user can open a filtered
 * transaction list in the parent tabs fragment, or confirm removing the repeat and reload the
 * list.
 */
package com.obbemex.expenseiq.fragments.repeating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.adapters.common.OnGridQuickActionItemAdapter;
import com.obbemex.expenseiq.adapters.decoration.RecyclerViewDividerFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.TranListFragment;
import com.obbemex.expenseiq.fragments.template.IRefreshableFragment;
import com.obbemex.expenseiq.fragments.template.TabFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.listmodels.RepeatEntry;
import com.obbemex.expenseiq.listmodels.generic.RenderMidSectionItem;
import com.obbemex.expenseiq.utils.CursorWrapper;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.QuickActionGrid;

public class RepeatingTabFragment extends TabFragment<List<BaseItemRenderer>> implements IRefreshableFragment {

    /**
     * Bundle key for the last tapped row index. onSaveInstanceState writes it and onCreate reads
     * it back.
     */
    public static final String KEY_POSITION = "position";
    public static final String TYPE = "type";

    /**
     * Filled by the binding class from the layout named in getLayoutId. onCreateView uses this
     * field without a null check, so that layout must contain the id.
     */
    @BindView(R.id.list)
    @Nullable
    public MyRecyclerView recyclerView;

    @BindView(android.R.id.empty)
    @Nullable
    public View empty;

    /**
     * Decides which rows are queried, which renderer factory the adapter uses and which loader id
     * is used.
     */
    private RepeatingType mType;
    private RenderMultiSelectRecyclerViewAdapter mAdapter;
    private QuickActionGrid mQuickAction;
    /**
     * Adapter index of the last tapped row, read later by the quick-action handler. It starts at 0
     * when neither saved state nor the arguments hold KEY_POSITION.
     */
    private int mPosition;
    /**
     * Action ids in the quick-action grid. VIEW_ID is also passed as the code when the transaction
     * list is added to the parent.
     */
    public static final int VIEW_ID = 2;
    public static final int DELETE_ID = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.repeating_list_layout;
    }

    /**
     * The type has to arrive through the arguments, because onCreate reads it from there when
     * there is no saved state.
     */
    public static RepeatingTabFragment newInstance(RepeatingType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE, type);
        RepeatingTabFragment fragment = new RepeatingTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority, so a recreated fragment keeps both its type and the last
        // tapped row.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mType = (RepeatingType) bundle.getSerializable(TYPE);
        mPosition = bundle.getInt(KEY_POSITION, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // recyclerView and empty are used right after this call, so they must already be bound
        // when it returns.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(empty);
        recyclerView.addItemDecoration(RecyclerViewDividerFactory.getHorizontalDivider(getContext(),
                RecyclerViewDividerFactory.DividerType.PROJECT_LIST));

        // The adapter starts empty until the loader delivers data. Transfers use their own
        // renderer factory, while expense and income share the REPEATING one.
        mAdapter = new RenderMultiSelectRecyclerViewAdapter(getContext(), Collections.<BaseItemRenderer>emptyList(),
                RenderFactoryManager.getRenderFactory(
                        mType == RepeatingType.TRANSFER ? RenderFactoryManager.FactoryType.REPEATING_TRANSFER :
                        RenderFactoryManager.FactoryType.REPEATING));
        mAdapter.addExtra(TYPE, mType);
        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is stored before the grid opens, because the grid's action handler
                // reads mPosition rather than receiving the row.
                mPosition = position;
                mQuickAction.show(view);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Must run before any row can be clicked, since the click listener above calls
        // mQuickAction.show.
        setupQuickActions();

        return v;
    }

    @Override
    protected void _onLoadFinished(Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> data) {
        mAdapter.changeData(data);
    }

    @Override
    protected void _onLoaderReset(Loader<List<BaseItemRenderer>> loader) {
        // A reset can arrive when onCreateView has not created the adapter, hence the null check.
        if (mAdapter != null) {
            mAdapter.changeData(Collections.<BaseItemRenderer>emptyList());
        }
    }

    @Override
    protected void initLoader() {
        Bundle b = new Bundle();
        b.putSerializable(TYPE, mType);
        // The loader id is the type's number, for example 3 for TRANSFER, so each kind of list has
        // its own id. initLoader reuses an existing loader with that id.
        getLoaderManager().initLoader(getLoaderId(), b, this);
    }

    @Override
    protected Loader<List<BaseItemRenderer>> _onCreateLoader(int id, Bundle args) {
        // The type is read from the loader arguments rather than from mType.
        RepeatingType type = (RepeatingType) args.getSerializable(TYPE);
        return new RepeatingLoader(getContext(), type);
    }

    private int getLoaderId() {
        return mType.getType();
    }

    private void setupQuickActions() {
        int[] actionIds = {
                VIEW_ID,
                DELETE_ID,
        };

        int[] actionStringIds = {
                R.string.view_transactions,
                R.string.delete,
        };

        int[] actionImgIds = {
                R.drawable.btn_action_view,
                R.drawable.btn_action_delete,
        };

        mQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(), actionIds, actionStringIds, actionImgIds);
        mQuickAction.setOnActionItemClickListener(new OnGridQuickActionItemAdapter() {
            @Override
            public void onItemClick(QuickActionGrid source, int pos, int actionId) {
                // The list may have shrunk through a reload since the tap, so an index outside the
                // current item count is ignored.
                if (mPosition < 0 || mPosition >= mAdapter.getItemCount())
                    return;

                // The cast relies on the tapped item being a RepeatEntry and not a currency
                // header.
                RepeatEntry entry = (RepeatEntry) mAdapter.getItem(mPosition);

                switch (actionId) {
                    case VIEW_ID:
                        // Go to transaction screen
                        viewTransactions(entry.getItemId(), entry.getCurrency());
                        break;
                    case DELETE_ID:
                        // The id is captured now, so the confirmation callback acts on this entry
                        // even if mPosition changes before the user answers.
                        final long itemId = entry.getItemId();

                        DialogHelper.alert(getContext(), R.string.repeating_disabled_title,
                                R.string.repeating_disabled_confirmation, R.string.ok, R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mPosition < 0)
                                            return;

                                        DbAdapter.get(getContext()).deleteRepeatingFromTransaction(itemId);
                                        toast(getString(R.string.repeating_disabled_message));
                                        // Restarting the loader requeries the database so the list
                                        // reflects the change.
                                        refresh();
                                    }
                                }, null);
                        break;
                }
            }
        });
    }

    private void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TYPE, mType);
        outState.putInt(KEY_POSITION, mPosition);
    }

    @Override
    public void refresh() {
        // Both refresh and reload simply rerun the query for the current type; the intent is not
        // used.
        restartLoader();
    }

    @Override
    public void reload(Intent intent) {
        restartLoader();
    }

    public void restartLoader() {
        Bundle b = new Bundle();
        b.putSerializable(TYPE, mType);
        // Unlike initLoader, this discards any data the loader already holds and runs the query
        // again.
        getLoaderManager().restartLoader(getLoaderId(), b, this);
    }

    /**
     * Builds search arguments for TranListFragment covering the all-time period, filtered by
     * repeat id and currency. Transfers are filtered by the outward transfer category; expense and
     * income are filtered by the withdrawal or deposit string. The list opens only when the parent
     * is a RepeatingTabsFragment; otherwise nothing happens.
     */
    private void viewTransactions(long repeat_id, String currencyCode) {
        Report r = new Report(getContext(), false);
        r.setReportingPeriod(Report.PERIOD_ALL_TIME);
        long[] selectedPeriod = r.getReportingPeriod();
        long start_date = selectedPeriod[0];
        long end_date = selectedPeriod[1];

        //create a bundle to pass the period dates
        Bundle b = new Bundle();
        // An empty account list is passed, so no account filter is set here.
        b.putStringArrayList(Common.getIntentName("TranList", "account_id"), new ArrayList<String>());
        b.putLong(Common.getIntentName("TranList", "start_date"), start_date);
        b.putLong(Common.getIntentName("TranList", "end_date"), end_date);
        b.putLong(Common.getIntentName("TranList", "period"), Report.PERIOD_ALL_TIME);
        b.putString(Common.getIntentName("TranList", "currency_code"), currencyCode);
        b.putString(Common.getIntentName("TranList", "mode"), "Search");
        b.putLong(Common.getIntentName("TranList", "repeat_id"), repeat_id);

        if (mType == RepeatingType.TRANSFER) {
            b.putLong(Common.getIntentName("TranList", "category_id"), Common.OUTWARD_TRANSFER_CATEGORY_ID);
        } else {
            b.putString(Common.getIntentName("TranList", "tran_type"),
                    getString(mType == RepeatingType.EXPENSE ? R.string.withdrawal : R.string.deposit));
        }

        b.putBoolean(Common.getIntentName("TranList", "include_subcats"), true);

        if (getParentFragment() != null && (getParentFragment() instanceof RepeatingTabsFragment))
            ((RepeatingTabsFragment) getParentFragment()).addFragment(TranListFragment.newInstance(b), VIEW_ID);
    }

    /**
     * Runs the repeating query in the background and returns currency headers interleaved with
     * RepeatEntry items, ready for the adapter.
     */
    private static class RepeatingLoader extends DataLoader<List<BaseItemRenderer>> {
        private RepeatingType type;
        /**
         * Currencies that already have a header. It is cleared at the start of each load so a
         * reload starts over.
         */
        private List<String> cList = new ArrayList<>();
        private DbAdapter mDba;

        public RepeatingLoader(Context context, RepeatingType type) {
            super(context);
            this.type = type;
            mDba = DbAdapter.get(context);
        }

        @Override
        public List<BaseItemRenderer> loadInBackground() {
            List<BaseItemRenderer> rList = new ArrayList<>();
            cList.clear();
            UserSettings u = new UserSettings();
            u.load(mDba);

            String defaultCurrencyCode = u.getCurrencyCode();

            // A header is added the first time each currency appears, and entries follow in cursor
            // order. Grouping under the right header therefore relies on the cursor returning rows
            // of one currency together.
            Cursor c = mDba.getRepeatingByType(type, defaultCurrencyCode);
            if (c != null) {
                try {
                    // On an empty cursor, moveToFirst leaves it after the last row, so the loop
                    // body never runs and an empty list is returned.
                    c.moveToFirst();

                    CursorWrapper w = new CursorWrapper(c);

                    while (!c.isAfterLast()) {
                        String currency = w.getString("currency");

                        // one section header per currency
                        if (!cList.contains(currency)) {
                            cList.add(currency);

                            // Only the header text gets the default_type string in parentheses.
                            // cList keeps the plain code, so later rows still match.
                            if (currency.equals(defaultCurrencyCode)) {
                                currency = currency + "(" + getContext().getString(R.string.default_type) + ")";
                            }

                            rList.add(new RenderMidSectionItem(currency,
                                    ContextCompat.getColor(getContext(), R.color.sub_header), 0));
                        }

                        // A type of 0 shows the unlimited string. Otherwise it shows progress,
                        // e.g. current 3 and max 12 give "3 / 12".
                        int repeatNumberType = w.getInt("type");

                        String num_recur = repeatNumberType == 0 ? getContext().getString(R.string.unlimited) :
                                w.getLong("current") + " / " + w.getLong("max");

                        // The total over all occurrences, for example amount -25.5 with max 4
                        // gives 102.0. Unlimited repeats get 0.
                        double balance = repeatNumberType == 0 ? 0 :
                                Math.abs(w.getDouble("amount") * Double.valueOf(w.getLong("max")));

                        // Amounts are shown as absolute values, so the sign stored in the row is
                        // dropped.
                        rList.add(new RepeatEntry(
                                w.getLong("_id"),
                                w.getString("currency"),
                                w.getString("category_name"),
                                w.getString("title"),
                                Math.abs(w.getDouble("amount")),
                                w.getString("name"),
                                w.getLong("next_date"),
                                num_recur,
                                Repeat.getRepeatTypeByCode(getContext(),
                                        w.getInt("repeat"),
                                        w.getInt("repeat_param")),
                                Math.abs(w.getDouble("amount_paid")),
                                balance,
                                w.getString("icon"),
                                w.getString("color")));

                        c.moveToNext();
                    }
                } finally {
                    // The finally block closes the cursor even if reading a column throws.
                    c.close();
                }
            }

            return rList;
        }
    }
}
