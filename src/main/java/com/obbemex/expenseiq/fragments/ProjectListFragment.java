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
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.adapters.TransactionRecyclerAdapter;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;
import com.obbemex.expenseiq.listmodels.transactions.SectionEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransEntry;
import com.obbemex.expenseiq.ncards.base.CardType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The transactions of one project, read from the "ProjectList" extras that the project screens
 * and the project reports build. A tap opens the transaction in the editor.
 */
public class ProjectListFragment extends CVCompatFragment implements MyViewHolder.ClickListener,
        LoaderManager.LoaderCallbacks<List<BaseRecyclerItemEntry>> {

    TextView mAccountType;
    MyRecyclerView mList;
    Spinner mDatePeriod;
    TextView mEmpty;
    FloatingActionButton fab;
    LinearLayout progressContainer;

    private Unbinder mUnbinder;
    private TransactionRecyclerAdapter mAdapter;
    private List<BaseRecyclerItemEntry> mEntries = new ArrayList<>();
    private Currency mCurrency;

    public static ProjectListFragment newInstance(Bundle bundle) {
        ProjectListFragment fragment = new ProjectListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static String key(String name) {
        return Common.getIntentName("ProjectList", name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_transaction_list, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        DbAdapter db = DbAdapter.get(getContext());
        String code = args.getString(key("currency_code"));
        mCurrency = db.fetchCurrencyObj(code != null ? code : Common.getLocalCurrencyCode());
        mAdapter = new TransactionRecyclerAdapter(getContext(), mCurrency, new double[0], "Search",
                new ArrayList<String>(), args.getLong(key("category_id")), mEntries, this);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
        if (mDatePeriod != null) mDatePeriod.setVisibility(View.GONE);
        if (fab != null) fab.setVisibility(View.GONE);
        mAccountType.setText(db.getProjectEntry(args.getLong(key("project_id"))).getName());
        LoaderManager.getInstance(this).initLoader(0, args, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    void onViewClicked(View view) {
        reload(null);
    }

    @Override
    public void reload(Intent intent) {
        LoaderManager.getInstance(this).restartLoader(0, getArguments(), this);
    }

    @NonNull
    @Override
    public Loader<List<BaseRecyclerItemEntry>> onCreateLoader(int id, Bundle args) {
        return new ProjectTranLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<BaseRecyclerItemEntry>> loader, List<BaseRecyclerItemEntry> data) {
        mEntries = data;
        mAdapter.changeData(mCurrency, new double[data.size()], "Search", new ArrayList<String>(),
                getArguments().getLong(key("category_id")), data);
        if (mEmpty != null) mEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        if (progressContainer != null) progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<BaseRecyclerItemEntry>> loader) {
    }

    @Override
    public void onItemClick(View v) {
    }

    @Override
    public void onItemClick(View v, int position) {
        if (position < mEntries.size() && mEntries.get(position) instanceof TransEntry) {
            Bundle extras = new Bundle();
            extras.putLong(Common.getIntentName("TranEdit", "_id"), mEntries.get(position).getItemId());
            addFragment(TranEditFragment.newInstance(extras), 1);
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public boolean onMenuItemClicked(CardType cardType, int menuId) {
        return false;
    }

    private static class ProjectTranLoader extends DataLoader<List<BaseRecyclerItemEntry>> {
        private final Bundle mArgs;

        ProjectTranLoader(Context context, Bundle args) {
            super(context);
            mArgs = args;
        }

        @Override
        public List<BaseRecyclerItemEntry> loadInBackground() {
            List<BaseRecyclerItemEntry> list = new ArrayList<>();
            List<String> accounts = mArgs.getStringArrayList(key("account_id"));
            long end = mArgs.getLong(key("end_date"));
            Cursor c = DbAdapter.get(getContext()).fetchAllTransByProject(mArgs.getLong(key("project_id")),
                    accounts != null ? accounts : new ArrayList<String>(), mArgs.getLong(key("start_date")),
                    end != 0 ? end : Long.MAX_VALUE, mArgs.getLong(key("category_id")),
                    mArgs.getString(key("currency_code")), null, null, mArgs.getString(key("tran_type")), null,
                    mArgs.getBoolean(key("include_subcats")), null);
            if (c == null) return list;
            SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy");
            String section = null;
            while (c.moveToNext()) {
                String day = fmt.format(new Date(c.getLong(c.getColumnIndex("tran_date"))));
                if (!day.equals(section)) {
                    list.add(new SectionEntry(day));
                    section = day;
                }
                list.add(new TransEntry(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
                        c.getString(c.getColumnIndex("remarks")), c.getString(c.getColumnIndex("status")),
                        c.getLong(c.getColumnIndex("crepeat_id")), c.getString(c.getColumnIndex("photo_id")),
                        c.getDouble(c.getColumnIndex("amount")), c.getLong(c.getColumnIndex("tran_date")),
                        c.getString(c.getColumnIndex("category_name")), c.getLong(c.getColumnIndex("caccount_id")),
                        c.getLong(c.getColumnIndex("csplit_id")), c.getString(c.getColumnIndex("color")),
                        c.getString(c.getColumnIndex("icon")), c.getPosition(), c.getLong(c.getColumnIndex("project_id"))));
            }
            c.close();
            return list;
        }
    }
}
