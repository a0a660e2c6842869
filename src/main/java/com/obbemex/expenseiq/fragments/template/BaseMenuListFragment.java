/*
 * Shows a list of entries from the subclass in a recycler view with an empty-state text, and
 * forwards taps on icon entries to the subclass by id. onViewCreated stores the result of
 * getMenuItems in mItems and hands that same list to the section adapter, which reports clicks by
 * position. onItemClick looks the position up in mItems, so the list and the adapter must stay in
 * step. Taps on entries that are not MenuIconEntry do nothing, and long presses are never
 * consumed.
 */
package com.obbemex.expenseiq.fragments.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.adapters.template.SimpleMenuSectionRecyclerAdapter;
import com.obbemex.expenseiq.listmodels.generic.MenuIconEntry;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

import java.util.List;

public abstract class BaseMenuListFragment extends NCVCompatFragment implements MyViewHolder.ClickListener {

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(android.R.id.empty)
    TextView empty;

    @BindView(android.R.id.list)
    MyRecyclerView list;

    /**
     * Set in onViewCreated; the positions the adapter reports index into this list.
     */
    private List<BaseRecyclerItemEntry> mItems;

    private Unbinder unbinder;

    abstract protected void onClick(View v, int id);

    abstract protected List<BaseRecyclerItemEntry> getMenuItems();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound container, empty and list fields.
        unbinder.unbind();
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long press unhandled.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only MenuIconEntry rows carry an id, so tapping any other entry type does nothing.
        if (mItems.get(position) instanceof MenuIconEntry) {
            MenuIconEntry icon = (MenuIconEntry) mItems.get(position);
            onClick(view, icon.getId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mItems = getMenuItems();

        RecyclerView.LayoutManager mgr = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);

        list.setLayoutManager(mgr);
        list.setEmptyView(empty);
        list.setAdapter(new SimpleMenuSectionRecyclerAdapter(getContext(),
                this,
                mItems));
    }


    @Override
    public void reload(Intent intent) {
        // Do Nothing
    }
}
