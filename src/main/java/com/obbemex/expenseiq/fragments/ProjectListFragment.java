/*
 * Lists the transactions of one project, converted into the project's currency and grouped under
 * day headers, with a total at the end. Every filter comes from the fragment arguments under keys
 * built by key. onCreateView sets up the adapter and the header, then starts loader 0 with those
 * arguments, and ProjectTranLoader reads the database in loadInBackground. reload restarts that
 * loader, so any return from the editor, or a call to onViewClicked, rebuilds the whole list.
 */
package com.obbemex.expenseiq.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.listmodels.generic.RenderSectionItem;
import com.obbemex.expenseiq.listmodels.transactions.ProjectTransRenderEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransNotFoundSectionEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransTotalSpendingEntry;
import com.obbemex.expenseiq.navigations.PageNavigator;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The transactions of one project, read from the "ProjectList" extras that the project screens and
 * the project reports build (accounts, period, category with its sub-categories, payee, type, mode).
 * Amounts are shown in the project's currency; rows from other currencies carry their original
 * amount. The flag FragmentConstants.ACTION_ADD opens the editor for a new transaction of the project.
 */
public class ProjectListFragment extends CVCompatFragment implements LoaderManager.LoaderCallbacks<List<BaseItemRenderer>> {

    /**
     * These are the request codes passed to the editor: ACTIVITY_CREATE for a new transaction,
     * ACTIVITY_EDIT when a row is opened.
     */
    private static final int ACTIVITY_CREATE = 0, ACTIVITY_EDIT = 1;

    /**
     * These view fields are read in onCreateView right after ButterKnife.bind and in the loader
     * callbacks; nothing in this class assigns them.
     */
    TextView mAccountType;
    MyRecyclerView mList;
    Spinner mDatePeriod;
    TextView mEmpty;
    FloatingActionButton fab;
    LinearLayout progressContainer;

    private Unbinder mUnbinder;
    private RenderRecyclerViewAdapter mAdapter;

    public static ProjectListFragment newInstance(Bundle bundle) {
        ProjectListFragment fragment = new ProjectListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Scopes each argument name with "ProjectList" through Common.getIntentName; the loader uses
     * the same helper, so the fragment and the loader read identical keys.
     */
    private static String key(String name) {
        return Common.getIntentName("ProjectList", name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the editor only on first creation; after recreation savedInstanceState is
        // non-null, so the add action is not repeated.
        if (savedInstanceState == null && getArguments().getBoolean(FragmentConstants.ACTION_ADD, false)) {
            createTran();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_transaction_list, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        DbAdapter db = DbAdapter.get(getContext());
        ArrayList<String> accounts = args.getStringArrayList(key("account_id"));
        mAdapter = new RenderRecyclerViewAdapter(getContext(), new ArrayList<BaseItemRenderer>(),
                RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.PROJECT_LIST));
        mAdapter.addExtra("mode", args.getString(key("mode"), ""));
        // The project's currency code is read from the project entry and turned into a Currency
        // object for the row renderers.
        mAdapter.addExtra("currency", db.fetchCurrencyObj(db.getProjectEntry(args.getLong(key("project_id"))).getCurrency()));
        // A missing account list is replaced by an empty one, so this extra is never null.
        mAdapter.addExtra("rowIds", accounts != null ? accounts : new ArrayList<String>());
        mAdapter.addExtra("categoryId", args.getLong(key("category_id")));
        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View v, int position) {
                // Day headers, the total row and the not-found row are ignored; only transaction
                // rows open the editor.
                if (mAdapter.getItem(position) instanceof ProjectTransRenderEntry) {
                    new PageNavigator(ProjectListFragment.this).editTran(mAdapter.getItemId(position), ACTIVITY_EDIT);
                }
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
        // The period spinner is hidden because the date range comes from the arguments.
        mDatePeriod.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTran();
            }
        });
        mAccountType.setText(db.getProjectEntry(args.getLong(key("project_id"))).getName());
        // initLoader reuses an existing loader 0 after the view is rebuilt, rather than starting a
        // new query.
        LoaderManager.getInstance(this).initLoader(0, args, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /** A new transaction of this project, in the first account when the list shows one account. */
    private void createTran() {
        Bundle extras = new Bundle();
        ArrayList<String> accounts = getArguments().getStringArrayList(key("account_id"));
        // With exactly one account, its id is parsed to a long and preset; with none or several,
        // no account is preset. A non-numeric id throws NumberFormatException.
        if (accounts != null && accounts.size() == 1)
            extras.putLong(Common.getIntentName("TranEdit", "account_id"), Long.parseLong(accounts.get(0)));
        extras.putLong(Common.getIntentName("TranEdit", "project_id"), getArguments().getLong(key("project_id")));
        addFragment(TranEditFragment.newInstance(extras), ACTIVITY_CREATE);
    }

    void onViewClicked(View view) {
        reload(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so a cancelled edit also rebuilds the list.
        reload(data);
    }

    @Override
    public void reload(Intent intent) {
        // The intent is not used; the loader is recreated from the fragment arguments and its
        // previous result is discarded.
        LoaderManager.getInstance(this).restartLoader(0, getArguments(), this);
    }

    @NonNull
    @Override
    public Loader<List<BaseItemRenderer>> onCreateLoader(int id, Bundle args) {
        // The progress panel is shown for every load or reload and is hidden again in
        // onLoadFinished.
        progressContainer.setVisibility(View.VISIBLE);
        return new ProjectTranLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> data) {
        mAdapter.changeData(data);
        // The empty view is always hidden: an empty result still holds the not-found row, so the
        // list itself shows that case.
        mEmpty.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps its last rows.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<BaseItemRenderer>> loader) {
    }

    /** Date sections, the rows converted into the project's currency, then their total. */
    private static class ProjectTranLoader extends DataLoader<List<BaseItemRenderer>> {
        private final Bundle mArgs;

        ProjectTranLoader(Context context, Bundle args) {
            super(context);
            mArgs = args;
        }

        private String text(String name) {
            // A missing string argument becomes "", so no null reaches the query.
            String value = mArgs.getString(key(name));
            return value != null ? value : "";
        }

        @Override
        public List<BaseItemRenderer> loadInBackground() {
            DbAdapter db = DbAdapter.get(getContext());
            List<BaseItemRenderer> list = new ArrayList<>();
            List<String> accounts = mArgs.getStringArrayList(key("account_id"));
            String currency = db.getProjectEntry(mArgs.getLong(key("project_id"))).getCurrency();
            Currency projectCurrency = db.fetchCurrencyObj(currency);
            // All time (period 13) also takes transactions entered after the list was opened.
            boolean allTime = mArgs.getLong(key("period")) == 13;
            // For all time, the range 0 to Long.MAX_VALUE replaces the stored start and end dates;
            // otherwise those dates bound the query.
            Cursor c = db.fetchAllTransByProject(mArgs.getLong(key("project_id")),
                    accounts != null ? accounts : new ArrayList<String>(), allTime ? 0 : mArgs.getLong(key("start_date")),
                    allTime ? Long.MAX_VALUE : mArgs.getLong(key("end_date")), mArgs.getLong(key("category_id")),
                    text("currency_code"), "", "", text("tran_type"), "", mArgs.getBoolean(key("include_subcats")), text("payee"));
            // The pattern uses the default locale and time zone, so month names and the edges of
            // each day follow the device.
            SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy");
            String section = null;
            double total = 0;
            try {
                while (c.moveToNext()) {
                    String day = fmt.format(new Date(c.getLong(c.getColumnIndex("tran_date"))));
                    // A header is added whenever the day differs from the previous row's, so the
                    // first row always gets one. If the cursor returns days out of order, one day
                    // can get several headers.
                    if (!day.equals(section)) {
                        list.add(new RenderSectionItem(day));
                        section = day;
                    }
                    String code = c.getString(c.getColumnIndex("ccurrency_code"));
                    float amount = c.getFloat(c.getColumnIndex("amount"));
                    float rate = db.getExchangeRate(code, currency);
                    // Example: an amount of 10 at rate 1.5 converts to 15 and adds 15 to total. A
                    // rate of 0 or infinity marks the row as not available, so it converts to 0
                    // and leaves total unchanged, while the raw amount still goes to the row.
                    boolean isNA = rate == 0 || Float.isInfinite(rate);
                    float converted = isNA ? 0 : amount * rate;
                    total += converted;
                    // Rows in the project's currency get an empty original text; other rows show
                    // the raw amount formatted in their own currency.
                    String original = code.equals(currency) ? "" : db.fetchCurrencyObj(code).formatAmount(amount);
                    list.add(new ProjectTransRenderEntry(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
                            c.getString(c.getColumnIndex("remarks")), c.getString(c.getColumnIndex("status")),
                            c.getLong(c.getColumnIndex("crepeat_id")), c.getString(c.getColumnIndex("photo_id")), converted,
                            c.getLong(c.getColumnIndex("tran_date")), c.getString(c.getColumnIndex("category_name")),
                            c.getLong(c.getColumnIndex("caccount_id")), c.getLong(c.getColumnIndex("csplit_id")),
                            c.getString(c.getColumnIndex("color")), c.getString(c.getColumnIndex("icon")), c.getPosition(),
                            code, isNA, projectCurrency.formatAmount(converted), original, amount));
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a row throws.
                c.close();
            }
            // The list is empty only when the cursor had no rows, since each row adds at least one
            // entry; in that case the not-found entry takes the place of the total.
            if (list.isEmpty()) {
                list.add(new TransNotFoundSectionEntry(getContext().getString(R.string.no_transaction_found)));
            } else {
                // The total row goes last, after all sections, and is formatted in the project's
                // currency.
                TransTotalSpendingEntry entry = new TransTotalSpendingEntry();
                entry.totalLabel = getContext().getString(R.string.total);
                entry.totalAmount = total;
                entry.totalAmountText = projectCurrency.formatAmount(total);
                list.add(entry);
            }
            return list;
        }
    }
}
