/*
 * Loads account rows for one currency, or with a null currency when none is given, shows them in a
 * list and sums their balances into a total line. The background task reads the currency and
 * hidden flag from the card's bundle and queries the repository. The continuation installs a
 * renderer-backed adapter on the view holder, wires clicks to the callbacks and writes the total
 * and its label. mCurrency and mHidden are set by the background task and read later by the
 * continuation and by subclass menu handling, so they reflect the bundle of the latest load.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.cloud.utils.L;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.CardRepository;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHAccountCard;
import com.obbemex.expenseiq.viewholder.creators.AccountInfoCreator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.concurrent.Callable;

public class AccountAsyncCard extends AsyncCard<VHAccountCard> {
    /**
     * Field initializers run after super(context) returns, so these fields use whatever mContext
     * the base constructor has set.
     */
    protected DbAdapter mDbHelper = DbAdapter.get(mContext);
    public static final String KEY_CURRENCY = "com.obbemex.expenseiq.cards.account.extra.currency";
    public static final String KEY_HIDDEN = "com.obbemex.expenseiq.cards.account.extra.hidden";
    protected CallBacks mCallbacks;
    protected String mCurrency;
    private CardRepository mRepo = new CardRepository(mContext);
    private boolean mHidden;

    public AccountAsyncCard(Context context) {
        super(context);
    }

    @Override
    public Callable<List<BaseItemRenderer>> getBackgroundTask() {
        return new Callable<List<BaseItemRenderer>>() {
            @Override
            public List<BaseItemRenderer> call() throws Exception {
                // Without a bundle the card loads with a null currency and hidden set to false.
                mCurrency = mBundle != null ? mBundle.getString(KEY_CURRENCY) : null;
                mHidden = mBundle != null ? mBundle.getBoolean(KEY_HIDDEN) : false;

                return mRepo.fetchAccountInfoListByCurrency(mCurrency, mHidden);
            }
        };
    }

    @Override
    public CardType getCardType() {

        return CardType.ACCOUNT;
    }

    @Override
    public Continuation<List<BaseItemRenderer>, Void> onBackgroundCompleted() {
        return new Continuation<List<BaseItemRenderer>, Void>() {
            @Override
            public Void then(Task<List<BaseItemRenderer>> task) throws Exception {
                RenderRecyclerViewAdapter adapter;
                LinearLayoutManager layoutManager;

                // On failure the error is logged and the list and totals are left as they were.
                if (task.isFaulted()) {
                    L.D(task.getError().toString());
                    return null;
                }

                List<BaseItemRenderer> items = task.getResult();

                RenderFactory factory = new RenderFactory();
                // view type id of account rows
                factory.register(ListType.ACCOUNT, new AccountInfoCreator());

                layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                layoutManager.setAutoMeasureEnabled(true);

                mViewHolder.mList.setLayoutManager(layoutManager);
                // Adds the divider only when none exists, because the view holder can be filled
                // again and each pass would otherwise stack another divider.
                if (mViewHolder.mList.getItemDecorationCount() == 0)
                    mViewHolder.mList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());

                adapter = new RenderRecyclerViewAdapter(mContext, items, factory);

                adapter.setListener(new RenderClickAdapter() {
                    @Override
                    public void onItemClick(View view, int position) {
                        super.onItemClick(view, position);
                        if (mCallbacks != null) {
                            // The position is mapped back to the adapter's item, so the callback
                            // receives the account's id rather than its row index.
                            mCallbacks.onAccountClicked(view, adapter.getItem(position).getItemId());
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {

                        if (mCallbacks != null) {
                            mCallbacks.onAccountLongClicked(view, adapter.getItem(position).getItemId());
                        }

                        // Returning true consumes the long press even when no callback is set.
                        return true;
                    }

                });

                adapter.addExtra(KEY_HIDDEN, mHidden);
                mViewHolder.mList.setAdapter(adapter);

                UserSettings settings = new UserSettings();
                settings.load(mDbHelper);
                // The user's default currency code, used for formatting and for the label only
                // when no specific currency was requested.
                String resourceId = settings.getCurrencyCode();

                double totalBalance = 0.0d;
                // Each renderer is cast to AccountInfo, so the repository must return only account
                // rows here. Accounts flagged as excluded are skipped: amounts 100, -20 and an
                // excluded 50 give a total of 80.
                for (BaseItemRenderer accountInfo : items) {
                    AccountInfo inf = (AccountInfo) accountInfo;
                    if (inf.isExclude() == false) {
                        totalBalance += inf.getAmount();
                    }
                }

                // With no currency, the label is the net-balance string followed by the default
                // code in parentheses and a colon. Otherwise it uses the total-balance string with
                // the requested currency code.
                if (mCurrency == null){
                    if (Common.accountBalanceDisplay == 1) {
                        mViewHolder.mTotalBalance.setText(mDbHelper.fetchCurrencyObj(resourceId).formatAmount(totalBalance));
                    } else {
                        mViewHolder.mTotalBalance.setText(mDbHelper.fetchCurrencyObj(resourceId).formatAmount(totalBalance));
                    }
                    mViewHolder.mTotalBalanceLabel.setText(getString(R.string.net_balance) + " (" + resourceId + "):");
                }else{
                    if (Common.accountBalanceDisplay == 1){
                        mViewHolder.mTotalBalance.setText(mDbHelper.fetchCurrencyObj(mCurrency).formatAmount(totalBalance));
                    } else {
                        mViewHolder.mTotalBalance.setText(mDbHelper.fetchCurrencyObj(mCurrency).formatAmount(totalBalance) );
                    }
                    mViewHolder.mTotalBalanceLabel.setText(getString(R.string.total_balance) + " (" + mCurrency + "):");
                }

                return null;
            }
        };
    }

    @Override
    public int getMenuId() {
        return R.menu.card_standard_menu;
    }

    public void setCallbacks(CallBacks callbacks) {
        mCallbacks = callbacks;
    }

    public interface CallBacks {
        void onAccountClicked(View view, long accountId);

        void onAccountLongClicked(View view, long accountId);

        void onAccountReorder(String currency);
    }
}
