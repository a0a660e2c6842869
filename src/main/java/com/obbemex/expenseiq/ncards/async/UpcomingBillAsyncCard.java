/*
 * Builds a dashboard card that lists upcoming bill reminders. getBackgroundTask reads reminder
 * rows from DbAdapter on a background thread and wraps each row as a ReminderItem.
 * onBackgroundCompleted runs on the UI thread and binds these items to the view holder's list with
 * a RenderRecyclerViewAdapter. The add button and row clicks report to BillReminderCallbacks,
 * using whatever instance setCallbacks holds at the moment of the click.
 */
package com.obbemex.expenseiq.ncards.async;

import android.annotation.SuppressLint;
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
import com.obbemex.expenseiq.listmodels.ReminderItem;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHUpcomingCard;
import com.obbemex.expenseiq.viewholder.creators.UpcomingBillRowCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressLint("DefaultLocale")
public class UpcomingBillAsyncCard extends AsyncCard<VHUpcomingCard> {
    
    /**
     * Null until setCallbacks is called, and the add button and row clicks both check it and do
     * nothing while it is null.
     */
    private BillReminderCallbacks mCallbacks;

    public UpcomingBillAsyncCard(Context context) {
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

                // The adapter is looked up inside call, so the lookup runs on the background
                // thread that Task.callInBackground uses.
                DbAdapter mDB = DbAdapter.get(mContext);
                Cursor cursor = mDB.fetchReminders(0L);
                try{
                    // An empty cursor leaves isAfterLast true, so the loop is skipped and an empty
                    // list is returned.
                    cursor.moveToFirst();
                    while(!cursor.isAfterLast()){
    
                        long id          = cursor.getLong(cursor.getColumnIndex("_id"));
                        String title     = cursor.getString(cursor.getColumnIndex("title"));
                        String remarks   = cursor.getString(cursor.getColumnIndex("remarks"));
                        long repeatId    = cursor.getLong(cursor.getColumnIndex("crepeat_id"));
                        String photoUrl  = cursor.getString(cursor.getColumnIndex("photo_id"));
                        double amount    = cursor.getDouble(cursor.getColumnIndex("amount"));
                        String status    = cursor.getString(cursor.getColumnIndex("status"));
                        String color     = cursor.getString(cursor.getColumnIndex("color"));
                        String icon      = cursor.getString(cursor.getColumnIndex("icon"));
                        String type      = cursor.getString(cursor.getColumnIndex("type"));
                        long reminderDate= cursor.getLong(cursor.getColumnIndex("due_date"));
    
                        reminderDate = cursor.getLong(cursor.getColumnIndex("due_date"));
    
                        // The due date fills both date arguments of ReminderItem, and 0L and null
                        // fill the remaining ones.
                        ReminderItem renderEntry = new ReminderItem(id, title, remarks, repeatId, photoUrl, amount, status,
                                color, reminderDate, 0L, reminderDate, 0L, null, icon, type);
    
                        list.add(renderEntry);
    
                        cursor.moveToNext();
    
                    }
                }finally {
                    // Closes the cursor whether or not reading a row throws.
                    cursor.close();
                }

                return list;
            }
        };
    }

    @Override
    public CardType getCardType() {
        return CardType.UPCOMING_BILL;
    }

    @Override
    public Continuation<List<BaseItemRenderer>, Void> onBackgroundCompleted() {
        return new Continuation<List<BaseItemRenderer>, Void>() {
            @Override
            public Void then(Task<List<BaseItemRenderer>> task) throws Exception {

                // Wired before the fault check, so the add button still works when loading failed.
                mViewHolder.addMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallbacks != null)
                            mCallbacks.onAddBillReminder();
                    }
                });

                // On failure the list gets no new adapter, but AsyncCard's next continuation still
                // swaps the progress view for the content.
                if (task.isFaulted())
                    return null;


                List<BaseItemRenderer> result = task.getResult();

                RenderFactory factory = new RenderFactory();
                // view type of the upcoming bill rows
                factory.register(ListType.BILL, new UpcomingBillRowCreator());

                final RenderRecyclerViewAdapter adapter = new RenderRecyclerViewAdapter(mContext, result, factory);
                // The listener reads mCallbacks only when a row is clicked, so callbacks set after
                // this bind still receive the click.
                adapter.setListener(new RenderClickAdapter() {
                    @Override
                    public void onItemClick(View v, int position) {
                        super.onItemClick(v, position);

                        if (mCallbacks != null)
                            mCallbacks.onClick(v, adapter.getItem(position).getItemId());

                    }
                });

                RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                // Lets a wrap_content list take its height from its rows.
                manager.setAutoMeasureEnabled(true);
                mViewHolder.list.setLayoutManager(manager);
                mViewHolder.list.setAdapter(adapter);
                mViewHolder.list.setEmptyView(mViewHolder.empty);

                return null;
            }


        };
    }

    /**
     * Replaces any earlier callbacks, and both listeners pick up the new ones on their next click.
     */
    public void setCallbacks(BillReminderCallbacks callbacks){
        this.mCallbacks = callbacks;
    }


    /**
     * onAddBillReminder serves the add button, and onClick serves a row click with the reminder's
     * item id.
     */
    public interface BillReminderCallbacks{
        void onAddBillReminder();

        void onLongClick(View view, long itemId);

        void onClick(View view, long itemId);

    }

}
