/*
 * Loads the user's accounts, optionally limited to one currency and to hidden accounts, on a
 * background thread, then shows them in the card's RecyclerView with a net-balance line.
 * getBackgroundTask reads the card bundle and asks CardRepository for the account renderers.
 * onBackgroundCompleted chooses a horizontal compact strip or a vertical list, registers the
 * matching item creators, and binds a RenderRecyclerViewAdapter. It then sums the balance.
 * mCurrency is written by the background task and read in the continuation, so the background task
 * must finish before the continuation runs. Item clicks reach the CallBacks listener set through
 * setCallbacks.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.models.ShortcutInfo;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.viewholder.VHAccountCard;
import com.obbemex.expenseiq.viewholder.creators.AccountInfoCompatCreator;
import com.obbemex.expenseiq.viewholder.creators.AccountInfoCreator;
import com.obbemex.expenseiq.viewholder.creators.CompatShortcutCreator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.List;
import java.util.concurrent.Callable;

public class MultiAccountViewsAsyncCard extends AsyncCard<VHAccountCard>{
	
	public static final String KEY_CURRENCY = "com.obbemex.expenseiq.cards.account.extra.currency";
	public static final String KEY_HIDDEN 	= "com.obbemex.expenseiq.cards.account.extra.hidden";
	
	/**
	 * Field initializers run after the superclass constructor returns, so this sees the mContext
	 * that the base class set from the constructor argument.
	 */
	protected DbAdapter mDbHelper = DbAdapter.get(mContext);
	private CardRepository mCardRepository;
	private OverviewSettings mSettings;
	private String mCurrency;
	private boolean mHidden;

	private CallBacks mCallbacks;
	private RecyclerView.ItemDecoration mDivider;
	
	public MultiAccountViewsAsyncCard(Context context) {
		super(context);
		mSettings = new OverviewSettings(mContext);
		mCardRepository = new CardRepository(mContext);
	}

	/**
	 * Evaluated once, at construction, in the same way as mDbHelper.
	 */
	private boolean isTabletMode = ScreenUtils.isTabletMode(mContext);

	@Override
	public Callable<List<BaseItemRenderer>> getBackgroundTask() {
		
		return new Callable<List<BaseItemRenderer>>(){

			@Override
			public List<BaseItemRenderer> call() throws Exception {
				
				// A null currency means no currency filter, and it also decides later whether the
				// total-balance row is written. Without a bundle, hidden defaults to false.
				mCurrency = (mBundle!=null  ?  mBundle.getString(KEY_CURRENCY): null);
				mHidden	  = (mBundle!=null  ?  mBundle.getBoolean(KEY_HIDDEN) : false);
				// The list returned here is appended to in compact mode, so the repository must
				// hand back a modifiable list.
				return mCardRepository.fetchAccountInfoListByCurrency(mCurrency, mHidden);
			}
			
		};
	}

	@Override
	public CardType getCardType() {
		return CardType.ACCOUNT;
	}

	@Override
	public int getMenuId() {
		return mSettings.isCompactMode() ?
			   R.menu.card_menu_account_compact_mode:
		  	   R.menu.card_menu_account_list_mode;
	}

	@Override
	public Continuation<List<BaseItemRenderer>, Void> onBackgroundCompleted() {
		
		return new Continuation<List<BaseItemRenderer>, Void>(){
			@Override
			public Void then(Task<List<BaseItemRenderer>> task) throws Exception {
				
				// A failure is only logged, and the continuation then carries on with
				// task.getResult().
				if(task.isFaulted())
					L.D(task.getError().toString());
				
				List<BaseItemRenderer> items = task.getResult();
				
				RenderFactory factory = new RenderFactory();
				// Dropping the previous decoration before adding a new one keeps dividers from
				// stacking when the card reloads or switches between compact and list mode.
				if(mDivider != null)
					mViewHolder.mList.removeItemDecoration(mDivider);
				if(mSettings.isCompactMode()){
					factory.register(ListType.ACCOUNT, new AccountInfoCompatCreator());
					factory.register(ListType.SHORTCUT_COMPACT, new CompatShortcutCreator());
					LinearLayoutManager layoutManager =
						new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
					
					// The shortcut is appended after the accounts, so it sits at the end of the
					// strip. It is not an AccountInfo, so the balance loop below skips it.
					ShortcutInfo shortcutItem = new ShortcutInfo();
					shortcutItem.setId(2131297055L);
					shortcutItem.setIconColor(R.color.password_background);
					shortcutItem.setIconIdentifier(R.drawable.icv_plus_sign_gray);
					shortcutItem.setName(MultiAccountViewsAsyncCard.this.getString(R.string.new_account));
					
					items.add(shortcutItem);
					mViewHolder.mList.setLayoutManager(layoutManager);
					mViewHolder.mList.addItemDecoration(mDivider = new VerticalDividerItemDecoration
							.Builder(mContext).build());
				}
				else{
					factory.register(ListType.ACCOUNT, new AccountInfoCreator());
					LinearLayoutManager layoutManager =
							new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
					// Auto-measure lets the vertical list size itself to its content inside the
					// card.
					layoutManager.setAutoMeasureEnabled(true);
					mViewHolder.mList.setLayoutManager(layoutManager);
					mViewHolder.mList.addItemDecoration(mDivider = new HorizontalDividerItemDecoration
							.Builder(mContext).build());
				}
				
				final RenderRecyclerViewAdapter adapter =  new RenderRecyclerViewAdapter(mContext, items, factory);
				
				adapter.setListener(new RenderClickAdapter(){

					@Override
					public void onItemClick(View view, int position) {
						
						super.onItemClick(view, position);
						// The id passed on is the renderer's item id. In compact mode that
						// includes the trailing shortcut's id.
						if(mCallbacks != null)
							mCallbacks.onAccountClicked(view, adapter.getItem(position).getItemId());
					}

					@Override
					public boolean onItemLongClick(View view, int position){
						if(mCallbacks != null)
							mCallbacks.onAccountLongClicked(view, adapter.getItem(position).getItemId());
						// Returning true consumes the long press even when no listener is set.
						return true;
					}
				});
				
				mViewHolder.mList.setAdapter(adapter);
				
				// User settings are loaded from the database to get the default currency code used
				// to format the total.
				UserSettings userSetting = new UserSettings();
				userSetting.load(mDbHelper);
				
				double balance = 0d;
				String currencyCode = userSetting.getCurrencyCode();
				
				// Only AccountInfo rows count, and excluded accounts are skipped. For example,
				// amounts 100 and -40 plus an excluded 25 give a total of 60.
				for(BaseItemRenderer renderer:items){
					
					if(renderer instanceof AccountInfo){
						AccountInfo info = (AccountInfo)renderer;
						if(info.isExclude()) 
							continue;
						balance+=info.getAmount();						
					}
				}

				// The total row is written only when no currency filter was given. With a filter,
				// the balance views keep whatever text they already had.
				if(mCurrency == null ){
					
					if(Common.accountBalanceDisplay == 1){
						mViewHolder.mTotalBalance.setText(mDbHelper.fetchCurrencyObj(currencyCode).formatAmount(balance));
					}else{
						mViewHolder.mTotalBalance.setText(mDbHelper.fetchCurrencyObj(currencyCode).formatAmount(balance));
					}
					// The label is the net_balance string followed by the code in brackets, for
					// example "<net_balance> (EUR):".
					mViewHolder.mTotalBalanceLabel.setText(getString(R.string.net_balance)+" ("+currencyCode+"):");
				}	
				return null;
			}
			
		};
		
	}

	public void setCallbacks(CallBacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * Receives the account's item id on a tap or a long press. Both are called on the view thread
	 * from the adapter listener.
	 */
	public interface CallBacks {
		void onAccountClicked(View view, long id);
		void onAccountLongClicked(View view, long id);
	}
}
