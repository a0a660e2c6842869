/*
 * Shows a one-line account count with a label chosen by the hidden flag, and lets the user tap it
 * to request the flipped flag. The background task reads the flag from the bundle and asks the
 * repository for a count, passing the negated flag. The continuation writes the line and installs
 * a click handler that reports the opposite of the flag.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.cloud.utils.L;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.database.CardRepository;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHAccountStatusCard;

import java.util.concurrent.Callable;

public class AccountStatusAsyncCard extends AsyncCard<VHAccountStatusCard> {
    public static final String KEY_HIDDEN = "com.obbemex.expenseiq.cards.account.extra.hidden";
    /**
     * Fixed value returned by getItemViewType, instead of a view type derived from a card type.
     */
    public static final int ACCOUNT_STATUS_VIEW_TYPE = 234;

    protected DbAdapter mDbHelper;
    protected CardRepository mRepo;
    private CallBacks mCallbacks;
    private String mCurrency;
    private boolean mHidden;


    public AccountStatusAsyncCard(Context context) {
        super(context);
        mDbHelper = DbAdapter.get(context);
        mRepo = new CardRepository(context);
    }


    @Override
    public Callable<Integer> getBackgroundTask() {
        return new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                mHidden = mBundle != null ? mBundle.getBoolean(KEY_HIDDEN) : false;

                // Without a bundle mHidden is false, so the count is requested with true.
                return mRepo.fetchCount(!mHidden);
            }
        };
    }

    @Override
    public int getMenuId() {
        return R.menu.card_standard_menu;
    }

    @Override
    public CardType getCardType() {
        return null;
    }

    @Override
    public int getItemViewType() {
        return ACCOUNT_STATUS_VIEW_TYPE;
    }

    @Override
    public Continuation<Integer, Void> onBackgroundCompleted() {
        return new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                if (task.isFaulted()) {
                    L.D(task.getError().toString());
                    return null;
                }

                int count = task.getResult();

                // With mHidden false and a count of 3, the text is "+ 3 " followed by the
                // hidden-accounts string. With mHidden true, the plain accounts string is used
                // instead.
                if (mHidden != true) {
                    mViewHolder.mStatus.setText("+ " + count + " " + mContext.getString(R.string.hidden_accounts));
                } else {
                    mViewHolder.mStatus.setText("+ " + count + " " + mContext.getString(R.string.accounts));
                }

                mViewHolder.mStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallbacks != null) {
                            // Sends the opposite of the current flag, so a card loaded with false
                            // requests true on tap.
                            mCallbacks.onAccounStatusClicked(!mHidden);
                        }
                    }
                });

                return null;
            }
        };
    }

    public void setCallbacks(CallBacks callbacks) {
        mCallbacks = callbacks;
    }

    public interface CallBacks {
        void onAccounStatusClicked(boolean next);
    }
}
