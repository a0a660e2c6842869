/*
 * Builds a dashboard card that lists recent transactions. getBackgroundTask reads rows from
 * DbAdapter on a background thread and turns each row into a TransRenderEntry.
 * onBackgroundCompleted then runs on the UI thread, as AsyncCard.load schedules it, and binds that
 * list to the view holder's RecyclerView through a RenderRecyclerViewAdapter. Row clicks go to the
 * RecentTransactionCallback, if one was set, with the clicked entry's item id.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.listmodels.transactions.TransRenderEntry;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHRecentTransaction;
import com.obbemex.expenseiq.viewholder.creators.LatestTransactionEntryCreator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RecentTransactionCard extends AsyncCard<VHRecentTransaction>{

    /**
     * This initializer runs after AsyncCard's constructor has stored mContext, so the context is
     * already set when DbAdapter.get is called here.
     */
    private DbAdapter mDB = DbAdapter.get(mContext);
    /**
     * Stays null until setCallback is called, and row clicks are ignored while it is null.
     */
    private RecentTransactionCallback mCallback;

    public RecentTransactionCard(Context context) {
        super(context);
    }

    @Override
    public int getMenuId() {
        return R.menu.card_standard_menu;
    }

    @Override
    public Callable<List<BaseItemRenderer>> getBackgroundTask() {
        return new Callable<List<BaseItemRenderer>>() {
            @Override
            public List<BaseItemRenderer> call() throws Exception {
                List<BaseItemRenderer> list = new ArrayList<>();

                // A null cursor skips the loop, and the card gets an empty list.
                Cursor cursor = mDB.fetchLatestTransactions(3);
                if (cursor != null) {
                    try {
                        // On an empty cursor isAfterLast is already true after moveToFirst, so no
                        // entries are added and an empty list is returned.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String title    = cursor.getString(cursor.getColumnIndex("title"));
                            String remarks  = cursor.getString(cursor.getColumnIndex("remarks"));
                            String status   = cursor.getString(cursor.getColumnIndex("status"));
                            long repeatId   = cursor.getLong(cursor.getColumnIndex("crepeat_id"));
                            String photoUrl = cursor.getString(cursor.getColumnIndex("photo_id"));
                            float amount    = cursor.getFloat(cursor.getColumnIndex("amount"));
                            long tranDate   = cursor.getLong(cursor.getColumnIndex("tran_date"));
                            String category = cursor.getString(cursor.getColumnIndex("category_name"));
                            long accountId  = cursor.getLong(cursor.getColumnIndex("caccount_id"));
                            long splitId    = cursor.getLong(cursor.getColumnIndex("csplit_id"));
                            String color    = cursor.getString(cursor.getColumnIndex("color"));
                            String icon     = cursor.getString(cursor.getColumnIndex("icon"));
                            // This is the row's index within this result, counted from 0, so the
                            // first row read gets position 0 and the second gets 1.
                            int position    = cursor.getPosition();
                            long itemId     = cursor.getLong(cursor.getColumnIndex("_id"));

                            TransRenderEntry entry = new TransRenderEntry(itemId, title, remarks, status, repeatId, photoUrl, amount, tranDate, category, accountId, splitId, color, icon, position);
                            list.add(entry);

                            cursor.moveToNext();
                        }
                    } finally {
                        // Runs even when a column read throws, so the cursor is released before
                        // the exception reaches the Bolts task.
                        cursor.close();
                    }
                }

                return list;
            }
        };
    }

    @Override
    public CardType getCardType() {
        return CardType.LATEST_TRANSACTION;
    }

    @Override
    public Continuation<List<BaseItemRenderer>, Void> onBackgroundCompleted() {
        return new Continuation<List<BaseItemRenderer>, Void>() {
            @Override
            public Void then(Task<List<BaseItemRenderer>> task) throws Exception {

                // A new layout manager is set on every completion and replaces the one from an
                // earlier load of the same view holder.
                RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                // Lets a wrap_content list take its height from its rows.
                manager.setAutoMeasureEnabled(true);
                mViewHolder.layout.setLayoutManager(manager);
                // A rebind of the same row keeps the divider it already has.
                if (mViewHolder.layout.getItemDecorationCount() == 0)
                    mViewHolder.layout.addItemDecoration(
                            new HorizontalDividerItemDecoration.Builder(mContext)
                            .build());

                RenderFactory factory = new RenderFactory();
                // view type of the recent transaction rows
                factory.register(ListType.TRANSACTION, new LatestTransactionEntryCreator());

                // task.getResult() is the list built by getBackgroundTask, and it goes straight to
                // the adapter.
                final RenderRecyclerViewAdapter mAdapter = new RenderRecyclerViewAdapter(mContext, task.getResult(), factory);
                mViewHolder.layout.setAdapter(mAdapter);
                mViewHolder.layout.setEmptyView(mViewHolder.empty);

                mAdapter.setListener(new RenderClickAdapter() {
                    @Override
                    public void onItemClick(View v, int position) {
                        super.onItemClick(v, position);
                        // Looks up the entry by its adapter position and forwards that entry's
                        // item id to the callback.
                        BaseItemRenderer entry = mAdapter.getItem(position);
                        if(mCallback != null)
                            mCallback.onItemClicked(v, entry.getItemId());

                    }
                });

                return null;
            }
        };
    }

    /**
     * May be called before or after load, because the click listener reads mCallback only when a
     * row is clicked.
     */
    public void setCallback(RecentTransactionCallback callback){
        this.mCallback = callback;
    }


    /**
     * Receives the clicked row's view and the item id of its entry.
     */
    public interface RecentTransactionCallback{
        void onItemClicked(View v, long id);
    }


}
