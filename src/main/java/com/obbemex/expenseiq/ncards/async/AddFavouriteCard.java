/*
 * Lists up to four favourite transactions from the last 90 days and reports which one the user
 * taps. The constructor sets the report object to the 90-day period. The background task reads the
 * period's start and end times and queries the database. The continuation binds the result to the
 * view holder's list, adds a click handler and sets an empty view.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.adapters.FavouriteAdapter;
import com.obbemex.expenseiq.listmodels.FavouriteTran;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHAddFavourite;

import java.util.List;
import java.util.concurrent.Callable;

public class AddFavouriteCard extends AsyncCard<VHAddFavourite> {
    private DbAdapter mDB = DbAdapter.get(mContext);
    private AddFavouriteCallBacks mCallback;
    /**
     * Created in a field initializer, which runs after super(context), so it gets the context the
     * base constructor stored.
     */
    private Report mReport = new Report(mContext, false);

    public AddFavouriteCard(Context context) {
        super(context);
        mReport.setReportingPeriod(Report.PERIOD_LAST_90_DAYS);
    }

    @Override
    public Callable<List<FavouriteTran>> getBackgroundTask() {
        return new Callable<List<FavouriteTran>>() {
            @Override
            public List<FavouriteTran> call() throws Exception {
                // Index 0 is used as the period's start and index 1 as its end.
                long[] _period = mReport.getReportingPeriod();

                return mDB.getFavouriteTransactions(4, _period[0], _period[1]);
            }
        };
    }

    @Override
    public int getMenuId() {
        return R.menu.card_standard_menu;
    }

    @Override
    public CardType getCardType() {
        return CardType.FAVOURITE_TRANSACTION;
    }

    @Override
    public Continuation<List<FavouriteTran>, Void> onBackgroundCompleted() {
        return new Continuation<List<FavouriteTran>, Void>() {
            @Override
            public Void then(Task<List<FavouriteTran>> task) throws Exception {
                mViewHolder.layout.setAdapter(new FavouriteAdapter(mContext, -1, task.getResult()));
                mViewHolder.layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mCallback != null) {
                            // Forwards the adapter's row id for the tapped position as the
                            // favourite's id.
                            mCallback.onFavouriteClicked(id);
                        }
                    }
                });

                // When the list is empty, the list view shows mEmpty instead.
                mViewHolder.layout.setEmptyView(mViewHolder.mEmpty);

                return null;
            }
        };
    }

    public void setCallback(AddFavouriteCallBacks _callback) {
        this.mCallback = _callback;
    }

    public interface AddFavouriteCallBacks {
        void onFavouriteClicked(long fave_id);
    }

}
