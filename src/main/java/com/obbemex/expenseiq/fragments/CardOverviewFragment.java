/*
 * Builds the overview screen: a scrolling list of cards whose taps lead to other screens, dialogs
 * and database changes. A background loader builds the card list from the saved card order and
 * enabled flags, and for a non-full version it puts a promo card first. The list goes to
 * onLoadFinished, which wires each card's callbacks, swaps in a new adapter and starts each card's
 * threading. Most data edits end in restartLoader, which rebuilds every card. A tap on an account
 * or on a recent transaction stores its id in mAccountId or mSelectedTranId, and the quick-action
 * grids and dialogs opened afterwards read the id from there.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;
import com.github.amlcurran.showcaseview.ShotStateStore;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.components.SandwichAdsView;
import com.obbemex.components.SpacesItemDecoration;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Tran;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.activities.SubscriptionStatusActivity;
import com.obbemex.expenseiq.adapters.ComplexRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.constants.ActionConstants;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CardReportCriteriaPicker;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.ConverterUtil;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.overview.OverviewItem;
import com.obbemex.expenseiq.navigations.PageNavigator;
import com.obbemex.expenseiq.ncards.async.AddFavouriteCard;
import com.obbemex.expenseiq.ncards.async.BillOverdueAsyncCard;
import com.obbemex.expenseiq.ncards.async.BudgetAsyncCard;
import com.obbemex.expenseiq.ncards.async.BudgetHighSpendingAsyncCard;
import com.obbemex.expenseiq.ncards.async.BudgetOverSpendingAsyncCard;
import com.obbemex.expenseiq.ncards.async.ExpenseBarChartAsyncCard;
import com.obbemex.expenseiq.ncards.async.ExpenseChartAsyncCard;
import com.obbemex.expenseiq.ncards.async.IncVsExpAsyncCard;
import com.obbemex.expenseiq.ncards.async.MultiAccountViewsAsyncCard;
import com.obbemex.expenseiq.ncards.async.PremiumCountDownAsyncCard;
import com.obbemex.expenseiq.ncards.async.PromoPeriodAsyncCard;
import com.obbemex.expenseiq.ncards.async.RecentTransactionCard;
import com.obbemex.expenseiq.ncards.async.UpcomingBillAsyncCard;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.BaseCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.utils.ToolbarActionItemTarget;
import com.obbemex.libraries.promo.model.SeasonalPromo;
import com.obbemex.tools.LocaleUtils;
import com.obbemex.tools.ViewTargets;
import com.obbemex.tools.promo.PromoPeriodManagerFactory;
import com.obbemex.tools.promo.SeasonalPromoManager;
import com.obbemex.tools.promo.SeasonalPromoVisibilityManager;
import com.obbemex.tools.promo.WelcomePromoManager;
import com.mapsaurus.paneslayout.PanesActivity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.wangjie.rapidfloatingactionbutton.util.ABShape;
import com.wangjie.rapidfloatingactionbutton.util.ABTextUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import net.londatiga.android.QuickActionGrid;

/**
 * Serves as loader callback for the card list, card click listener, report criteria target and
 * simple dialog target. Each dialog result returns to an On... method with the id that was given
 * to setTargetFragment as its dialogId.
 */
public class CardOverviewFragment extends NCVCompatFragment implements LoaderManager.LoaderCallbacks<List<AsyncCard>>,
    OverviewCustomization.CustomizationCallbacks, MyViewHolder.ClickListener, CardReportCriteriaPicker.ReportCallbacks,
    SimpleDialogFragment.SimpleDialogCallbacks {

  /**
   * Request code for the customization screen. When that screen returns, onActivityResult rebuilds
   * the cards.
   */
  public static final int OVERVIEW_SETTINGS = 20132;
  /**
   * Dialog id for the move-to-account picker. It is also a quick-action id value, but the two are
   * read in separate switches.
   */
  public static final int MOVE_TRAN_DIALOG_ID = 10;
  public static final int DELETE_DIALOG_ID = 11;
  public static final String EXTRA_TRAN_ID = "com.obbemex.expenseiq.transaction.id";
  /**
   * Account quick-action ids. REORDER_ACCOUNT below is 5, and prepareQuickAction adds one more
   * entry with the literal id 6.
   */
  public static final int MAKE_TRANSFER = 1;
  public static final int ADD_TRANSACTION = 0;
  public static final int VIEW_TRANSACTIONS = 2;
  public static final int VIEW_EDIT_ACCOUNT = 3;
  public static final int DELETE_ACCOUNT = 4;

  /**
   * Extra read by mBroadCastReceiver to show or hide the sync menu item. reload sends it as true.
   */
  public static final String SHOW_SYNC = "show_sync";
  public static final String SYNC_FINISHED_FILTER = "com.obbemex.expenseiq.sync.finished";
  public static final int REORDER_ACCOUNT = 5;

  /**
   * The overview resource id is used as the loader id, and is also the menu item id handled in
   * onOptionsItemSelected.
   */
  public static final int OVERVIEW_LOADER_ID = R.id.overview;

  private TextView mEmpty;
  private MyRecyclerView mList;
  private ComplexRecyclerViewAdapter mAdapter;
  private DbAdapter mDb;
  private QuickActionGrid mQuickAction;
  /**
   * Account picked on the account card. processAccountMenuClicked and the delete confirmation in
   * OnPositiveButtonClick act on it later.
   */
  private long mAccountId;
  /**
   * Saved in onSaveInstanceState and read back in onCreate, so a dialog that outlives a recreation
   * still acts on the same transaction.
   */
  private long mSelectedTranId;

  private LinearLayout mProgressContainer;
  private SeasonalPromoVisibilityManager mPromoPeriodVisibilityManager;
  private RapidFloatingActionButton mRfaBtn;
  private RapidFloatingActionLayout mRfaLayout;
  private RapidFloatingActionHelper rfabHelper;
  private QuickActionGrid mTranQuickAction;
  /**
   * Private dialog ids 2 and 5 share showDialog's switch with the public ids 10, 11 and 14, so all
   * of these values must stay distinct.
   */
  private static final int DIALOG_DELETE_CONFIRMATION = 2;
  private static final int DIALOG_SWAP_ACCOUNTS_FAILED = 5;
  private OverviewSettings mOverViewSettings;
  private PageNavigator mPageNavigator;
  private QuickReturnRecyclerViewOnScrollListener mScrollListener;
  private SandwichAdsView mAdView;

  /**
   * Registered in onResume and unregistered in onPause, so it only reacts while the fragment is
   * resumed.
   */
  private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      // The update is deferred through post. mSync is null until onCreateOptionsMenu has run,
      // hence the null check.
      post(new Runnable() {
        @Override
        public void run() {
          if (mSync != null) {
            if ((intent != null) && (intent.getAction() != null)) {
              // A missing extra counts as false, so a broadcast without it hides the sync item.
              boolean showSync = intent.getBooleanExtra(SHOW_SYNC, false);
              mSync.setVisible(showSync);
            }
          }
        }
      });
    }
  };
  /**
   * Request code under which ProjectSelectorDialog returns its choice to onActivityResult.
   */
  public static final int PROJECT_ID_REQUEST_CODE = 200;
  /**
   * Ids of the transaction quick-action grid, matched in setTranQuickAction. SET_STATUS_ID is also
   * used as the status dialog id.
   */
  public static final int COPY_ID = 116;
  public static final int MOVE_ID = 117;
  public static final int SET_STATUS_ID = 14;
  public static final int SET_PROJECT_ID = 119;
  /**
   * Assigned in onCreateOptionsMenu. It is hidden when a sync starts, and the sync broadcast shows
   * it again.
   */
  private MenuItem mSync;

  /**
   * Request code passed with the navigations started here. When it comes back, onActivityResult
   * only restarts the loader.
   */
  public static final int ADD_TRANSACTION_REQUEST = 20135;

  public static final int DELETE_ID = 115;
  public static final int EDIT_ID = 114;
  /**
   * Key under which ShotStateStore records that the showcase was finished. It is stored only in
   * the last showcase step.
   */
  public static final long SHOWCASE_OVERVIEW_ID = 1L;
  private ShowcaseView showcaseView;

  /**
   * Listener of the account grid. A plain tap runs an action once, and "set as default" also
   * stores it for later account taps.
   */
  private QuickActionGrid.OnGridActionItemClickListener mOnActionItemClickListener =
      new QuickActionGrid.OnGridActionItemClickListener() {
        @Override
        public void onItemClick(QuickActionGrid source, int pos, int actionId) {
          processAccountMenuClicked(actionId);
        }

        @Override
        public void onClearDefaultAction(QuickActionGrid source) {
          // Removes the stored default, so the next account tap shows the grid again.
          ActionConstants.clearDefaultAction(getContext(), "com.obbemex.default_quick_action.account");
          Messages.showMsg(getContext(), getString(R.string.default_action_cleared));
        }

        @Override
        public void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId) {
          // checkFirstUsage runs first, then actionId is stored under the key that
          // onAccountClicked reads, and the action is run once now.
          ActionConstants.checkFirstUsage(getActivity());

          ActionConstants.setDefaultAction(getContext(), "com.obbemex.default_quick_action.account", actionId);

          processAccountMenuClicked(actionId);
        }
      };

  /**
   * A full version may always add accounts. Otherwise the count must be below 3: with 2 accounts
   * the create screen opens, with 3 the host's alert shows if the host is StartPageActivity, and
   * otherwise nothing happens.
   */
  private void createNewAccount() {
    if (LicenseMgr.isAppFullVersion(getActivity())) {
      mPageNavigator.createAccount(ADD_TRANSACTION_REQUEST);
    } else {

      if (mDb.getAccountCount() >= 3) {
        if (getActivity() != null) {
          if (getActivity() instanceof StartPageActivity) {
            StartPageActivity sp = (StartPageActivity) getActivity();
            sp.showAlert();
          }
        }
      } else {
        mPageNavigator.createAccount(ADD_TRANSACTION_REQUEST);
      }
    }
  }





  /**
   * Opens a new transaction prefilled with an amount from the redirect in onViewCreated. The
   * category lookup falls back from the food category to the others category.
   */
  private void createTransactionTNS(double mTnsValue) {
    long categoryId = mDb.getCategoryIdByName(getString(R.string.food));
    // An id of 0 is treated as not found. If both lookups give 0, no transaction screen is opened.
    if (categoryId == 0) {
      categoryId = mDb.getCategoryIdByName(getString(R.string.others));
    }
    if(categoryId == 0){
      return;
    }
    // The amount is passed as text, for example 12.5 becomes "12.5".
    String tnsValue = String.valueOf(mTnsValue);
    mPageNavigator.createTranForTipNSplit(ADD_TRANSACTION_REQUEST, categoryId, tnsValue);

  }

  /**
   * Widens an int for Bundle.putLong, so a period of 3 becomes 3L.
   */
  private long getFromInt(int value) {
    return new Long(value);
  }

  public static CardOverviewFragment newInstance() {
    return new CardOverviewFragment();
  }

  /**
   * First of three showcase steps, shown from onResume. It highlights the floating action button
   * and blocks all other touches. Both a completed touch and the end button move on to
   * showMenuCaseView.
   */
  private void presentShowcaseSequence() {

    // The margin is 12 dp in pixels. At density 2.0 it is 24 px, and the fraction is dropped.
    int margin = ((Number) (getResources().getDisplayMetrics().density * 12)).intValue();
    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Puts the showcase button in the bottom-left corner, away from the highlighted button.
    lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lps.setMargins(margin, margin, margin, margin);
    showcaseView = new ShowcaseView.Builder(getActivity())
        .withMaterialShowcase()
        .setTarget(new ViewTarget(mRfaBtn))
        .setContentTitle(R.string.sc_lets_get_started)
        .setContentText(R.string.sc_tap_to_add_new_transaction)
        .setStyle(R.style.CustomShowcaseTheme2)
        .blockAllTouches()
        .replaceEndButton(R.layout.view_custom_button)
        .build();

    showcaseView.setButtonPosition(lps);
    showcaseView.setButtonText(getString(R.string.next));
    showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
    showcaseView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean retVal = false;

        // The down event is consumed so that the matching up event arrives here. Only the up event
        // advances the sequence.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          retVal = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          retVal = true;
          showMenuCaseView();
        }
        return retVal;
      }

    });

    showcaseView.overrideButtonClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showMenuCaseView();
      }
    });

  }

  /**
   * Runs one account quick action on mAccountId. Ids that match no case do nothing.
   */
  private void processAccountMenuClicked(int actionId) {
    switch (actionId) {
      case VIEW_EDIT_ACCOUNT:
        mPageNavigator.editAccount(mAccountId, ADD_TRANSACTION_REQUEST);
        break;
      case VIEW_TRANSACTIONS:
        mPageNavigator.viewCurrentMonthTransactionsByAccountId(mAccountId);
        break;
      case ADD_TRANSACTION:
        // Adding a transaction or a transfer needs at least one account. With none, the no-account
        // warning shows instead.
        if (mDb.getAccountNameList().length > 0) {
          mPageNavigator.addTransaction(mAccountId, ADD_TRANSACTION_REQUEST);
        } else {
          showNoAccountFound();
        }
        break;
      case MAKE_TRANSFER:
        if (mDb.getAccountNameList().length > 0) {
          mPageNavigator.makeTransfer(mAccountId, ADD_TRANSACTION_REQUEST);
        } else {
          showNoAccountFound();
        }
        break;
      case DELETE_ACCOUNT:
        showDialog(DIALOG_DELETE_CONFIRMATION);
        break;

      // Reordering swaps this account with another of the same currency, so at least two such
      // accounts are required. With one, the swap-failed dialog shows.
      case REORDER_ACCOUNT:
        String currencyCode = mDb.getCurrencyByAccountId(mAccountId);
        if (mDb.getAccountNameListByCurrency(currencyCode).length > 1) {
          mPageNavigator.chooseAccountToSwap(mAccountId, ADD_TRANSACTION_REQUEST);
        } else {
          showDialog(DIALOG_SWAP_ACCOUNTS_FAILED);
        }
        break;
      // 6 is the id paired with the hide label in prepareQuickAction. The account is hidden, the
      // cards are rebuilt and a toast confirms it.
      case 6:
        mDb.hideAccount(mAccountId);
        restartLoader();
        Toast.makeText(getContext(), getString(R.string.msg_accounts_hidden), Toast.LENGTH_LONG).show();
        break;
    }
  }

  /**
   * Narrows a long to an int, or throws. For example 5L returns 5, and 2147483648L throws
   * IllegalArgumentException.
   */
  public static int safeLongToInt(long l) {
    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
      throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
    }
    return (int) l;
  }

  /**
   * Gives each loaded card its callbacks, by card type. Null cards and types not listed here get
   * none. onLoadFinished calls this before building the adapter.
   */
  private void setCallBacks(List<AsyncCard> list) {
    for (AsyncCard card : list) {
      if (card != null) {
        if (card instanceof BudgetAsyncCard) {
          ((BudgetAsyncCard) card).setCallBacks(new BudgetAsyncCard.CallBacks() {

            @Override
            public void OnBudgetLongClicked(View view, long amt) {

            }

            @Override
            public void OnBudgetEmpty(String message) {
            }

            @Override
            public void OnBudgetClicked(long amount, long amountSav, long currencyId) {
              // The amounts and the empty bundle carry no data onward. The tap only opens the
              // budget entry of the side menu.
              Bundle b = new Bundle();
              setMenuListClickV2(R.id.budget, b);
            }

            @Override
            public void OnBudgetClicked(View view, long amt) {
            }
          });
        } else if (card instanceof UpcomingBillAsyncCard) {
          ((UpcomingBillAsyncCard) card).setCallbacks(new UpcomingBillAsyncCard.BillReminderCallbacks() {
            @Override
            public void onAddBillReminder() {
              mPageNavigator.createReminder(ADD_TRANSACTION_REQUEST);
            }

            @Override
            public void onClick(View view, long billId) {
              mPageNavigator.editReminder(billId, ADD_TRANSACTION_REQUEST);
            }

            @Override
            public void onLongClick(View view, long billId) {
            }
          });
        } else if (card instanceof MultiAccountViewsAsyncCard) {
          ((MultiAccountViewsAsyncCard) card).setCallbacks(new MultiAccountViewsAsyncCard.CallBacks() {
            @Override
            public void onAccountLongClicked(View view, long accountId) {
              // The account is stored first, because both createNewAccount and the quick-action
              // grid depend on mAccountId.
              mAccountId = accountId;
              // this id stands for the "new account" entry
              if (mAccountId == 2131297055L) {
                createNewAccount();
              } else {
                // Ids above 0 are accounts and open the account grid with smooth scrolling. An id
                // of 0 or below opens the account list menu entry.
                if (mAccountId > 0) {
                  showQuickAction(view, true);
                } else {
                  setMenuListClickV2(R.id.account, new Bundle());
                }
              }
            }

            @Override
            public void onAccountClicked(View view, long accountId) {
              mAccountId = accountId;
              // this id stands for the "new account" entry
              if (mAccountId == 2131297055L) {
                createNewAccount();
              } else {
                if (mAccountId > 0) {
                  // -1 is the fallback for "no default stored". A stored default runs at once and
                  // skips the grid.
                  int action = ActionConstants.getDefaultAction(getContext(),
                      "com.obbemex.default_quick_action.account", -1);
                  if (action != -1) {
                    processAccountMenuClicked(action);
                  } else {
                    mQuickAction.show(view, false);
                  }
                } else {
                  setMenuListClickV2(R.id.account, new Bundle());
                }
              }
            }
          });
        } else if (card instanceof BillOverdueAsyncCard) {

          ((BillOverdueAsyncCard) card).setCallbacks(new BillOverdueAsyncCard.BillOverDueCallbacks() {

            @Override
            public void OnEmpty() {
            }
          });
        } else if (card instanceof PremiumCountDownAsyncCard) {
          ((PremiumCountDownAsyncCard) card).setCallback(new PremiumCountDownAsyncCard.Callback() {
            @Override
            public void onClosed() {
              List<AsyncCard> l = mAdapter.getCards();
              for (AsyncCard cd : l) {
                if (cd instanceof PremiumCountDownAsyncCard) {
                  // Breaking right after the remove is required: going on with the for-each over
                  // the same list after a remove would throw ConcurrentModificationException. Only
                  // the first premium card is removed. Its shared timer is ended first, as onStop only
                  // ends the cards still held by the adapter.
                  cd.onEndThreading();
                  l.remove(cd);
                  break;
                }
              }
              mAdapter.notifyDataSetChanged();
            }
          });
        } else if (card instanceof PromoPeriodAsyncCard) {
          ((PromoPeriodAsyncCard) card).setCallback(new PromoPeriodAsyncCard.Callback() {
            @Override
            public void onClosed() {
              // Same removal rule as the premium card above. The visibility count is raised only
              // when the card carries a promo.
              List<AsyncCard> l = mAdapter.getCards();
              for (AsyncCard cd : l) {
                if (cd instanceof PromoPeriodAsyncCard) {
                  PromoPeriodAsyncCard ppa = (PromoPeriodAsyncCard) cd;
                  SeasonalPromo promo = ppa.getPromoInfo();
                  if (promo != null) {
                    mPromoPeriodVisibilityManager.increaseCount();
                  }
                  cd.onEndThreading();
                  l.remove(cd);
                  break;
                }
              }
              mAdapter.notifyDataSetChanged();
            }
          });
        } else if (card instanceof RecentTransactionCard) {
          ((RecentTransactionCard) card).setCallback(new RecentTransactionCard.RecentTransactionCallback() {
            // The tapped transaction id is kept in mSelectedTranId. Delete, move, copy, status and
            // project actions all read it from there.
            @Override
            public void onItemClicked(View view, long id) {
              mSelectedTranId = id;
              mTranQuickAction.show(view);
            }
          });
        } else if (card instanceof AddFavouriteCard) {
          ((AddFavouriteCard) card).setCallback(new AddFavouriteCard.AddFavouriteCallBacks() {
            @Override
            public void onFavouriteClicked(long id) {
              // Opens a new transaction built from the favourite with this id.
              mPageNavigator.createTran(id, ADD_TRANSACTION_REQUEST);
            }
          });
        }
      }
    }
  }

  /**
   * Shows either the progress container or the list, never both. The swap runs through postDelayed
   * with no delay, so it follows work already queued.
   */
  private void setContentShown(boolean shown, boolean animate) {
    if (shown) {
      postDelayed(new Runnable() {

        @Override
        public void run() {
          mProgressContainer.setVisibility(View.GONE);
          mList.setVisibility(View.VISIBLE);
        }
      }, 0);
    } else {
      postDelayed(new Runnable() {

        @Override
        public void run() {
          mProgressContainer.setVisibility(View.VISIBLE);
          mList.setVisibility(View.GONE);
        }
      }, 0);
    }
  }

  /**
   * Runs one transaction action on the given id. The action is dropped if the transaction no
   * longer exists, for example after a delete from another screen.
   */
  private void setTranQuickAction(int actionID, long id) {
    if (!mDb.isTransactionExists(id)) {
      return;
    }
    switch (actionID) {
      case EDIT_ID:
        mPageNavigator.editTran(id, ADD_TRANSACTION_REQUEST);
        break;
      case DELETE_ID:
        showDialog(DELETE_DIALOG_ID);
        break;
      case MOVE_ID:
        // A split part (split id not 0) or a transfer half (pair id not 0) cannot be moved. Only a
        // plain transaction gets the account picker.
        if (mDb.fetchTranObj(id).getSplitId() != 0) { // if split
          Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_moved));
        } else if (mDb.getXferTranPairId(id) != 0) { //transfers
          Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_moved));
        } else {
          showDialog(MOVE_TRAN_DIALOG_ID);
        }
        break;

      // Copying follows the same split and transfer rule. restartLoader runs after either branch,
      // whether or not a copy was made.
      case COPY_ID:
        if (mDb.fetchTranObj(id).getSplitId() != 0) {
          Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_copied));
        } else if (mDb.getXferTranPairId(id) == 0) {
          mDb.copyTran(id);
        } else {
          Messages.showMsg(getContext(), getString(R.string.this_transaction_cannot_be_copied));
        }
        restartLoader();
        break;

      case SET_STATUS_ID:
        showDialog(SET_STATUS_ID);
        break;

      case SET_PROJECT_ID:
        // true is passed to the selector as its only argument.
        ProjectSelectorDialog projectSelectorDialog = ProjectSelectorDialog.newInstance(true);
        // The selector's result comes back through onActivityResult with PROJECT_ID_REQUEST_CODE
        // and is applied to mSelectedTranId.
        projectSelectorDialog.setTargetFragment(this, PROJECT_ID_REQUEST_CODE);
        projectSelectorDialog.show(getSupportFragmentManager(), "");
        break;
    }
  }

  /**
   * The showcase runs only in an English locale, only on a phone, and only while its completion
   * has not been stored.
   */
  private boolean shouldShowCase() {
    return (LocaleUtils.isLocaleEnglish()) && (!ShotStateStore.hasShot(getContext(), SHOWCASE_OVERVIEW_ID))
        && !ScreenUtils.isTabletMode(getContext());
  }

  /**
   * Warning dialog with an OK button only, used whenever an action needs an account and none
   * exists.
   */
  private void showNoAccountFound() {
    SimpleDialogFragment.newInstance(
        R.string.no_account_found, R.string.err_no_account,
        R.string.ok, -1, R.drawable.ic_warning, -1, null)
        .show(getSupportFragmentManager(), "");
  }

  @Override
  public void OnCancelled(int dialogId, DialogInterface dialog) {
  }

  @Override
  public void OnListItemClick(int dialogId, DialogInterface dialog, int which) {
    // Every list choice applies to mSelectedTranId. If that transaction has gone since the dialog
    // opened, nothing is done.
    if (!mDb.isTransactionExists(mSelectedTranId)) {
      return;
    }
    // Only the status dialog is handled. Choice 0 sets status C, 1 sets R, 2 sets U and 3 sets V,
    // each with its own message. Any other index changes nothing, but the cards still reload.
    switch (dialogId) {
      case SET_STATUS_ID:
        if (which == 0) {
          mDb.updateTranStatusTransact(mSelectedTranId, "C");
          Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_cleared));
        } else if (which == 1) {
          mDb.updateTranStatusTransact(mSelectedTranId, "R");
          Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_reconciled));
        } else if (which == 2) {
          mDb.updateTranStatusTransact(mSelectedTranId, "U");
          Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_uncleared));

        } else if (which == 3) {
          mDb.updateTranStatusTransact(mSelectedTranId, "V");
          Messages.showMsg(getContext(), getString(R.string.the_transaction_has_been_marked_as_void));
        }
        restartLoader();
        break;

    }
  }

  @Override
  public void OnListItemClick(int dialogId, DialogInterface dialog, String value) {
    if (dialogId == MOVE_TRAN_DIALOG_ID) {
      // The picked account name is turned back into an id by name lookup. The picker lists
      // accounts of the transaction's currency, built in showDialog.
      long accountId = mDb.getAccountIdByName(value);
      mDb.moveTran(mSelectedTranId, accountId);
      Messages.showMsg(getContext(), getString(R.string.this_transaction_has_moved));
      restartLoader();
    }
  }

  @Override
  public void OnNegativeButtonClick(int dialogId, DialogInterface dialog) {
  }

  @Override
  public void OnPositiveButtonClick(int dialogId, DialogInterface dialog) {
    // The account delete acts on mAccountId. The transaction delete acts on mSelectedTranId and
    // first checks that it still exists. Cards reload only when the delete reports success.
    switch (dialogId) {
      case DIALOG_DELETE_CONFIRMATION:
        if (mDb.deleteAccount(mAccountId)) {
          Messages.showDeletedMsg(getActivity(), getString(R.string.account));
          restartLoader();
        }
        break;
      case DELETE_DIALOG_ID:
        if (!mDb.isTransactionExists(mSelectedTranId)) {
          return;
        }
        if (mDb.deleteTran(mSelectedTranId)) {
          Messages.showDeletedMsg(getContext(), getString(R.string.transaction));
          restartLoader();
        }
        break;
    }
  }

  /**
   * ids come from the wrappers set in initSateliteMenu2: 0 opens a bill reminder, 1 a transfer, 2
   * a split, 3 an income, 4 an expense and 5 a new account.
   */
  protected void call(int id) {
    DbAdapter dbAdapter = DbAdapter.get(getActivity());
    // Every floating menu action, new account included, needs at least one existing account. With
    // none, the warning shows instead.
    boolean hasAccount = dbAdapter.getAccountNameList().length > 0;
    if (hasAccount) {
      Bundle b = new Bundle();
      b.putBoolean("com.obbemex.expenseiq.fragments.action.run_action", true);
      switch (id) {
        case 0:
          mPageNavigator.createReminder(ADD_TRANSACTION_REQUEST);
          break;
        case 1:
          mPageNavigator.makeTransfer(ADD_TRANSACTION_REQUEST);
          break;
        case 2:
          mPageNavigator.addSplitTran(ADD_TRANSACTION_REQUEST);
          break;
        case 3:
          mPageNavigator.createIncomeTran(ADD_TRANSACTION_REQUEST);
          break;
        case 4:
          mPageNavigator.createTran(ADD_TRANSACTION_REQUEST);
          break;
        case 5:
          mPageNavigator.createAccount(ADD_TRANSACTION_REQUEST);
          break;
      }
    } else {
      showNoAccountFound();
    }
  }

  public void collapseContent() {
    // rfabHelper is built in initSateliteMenu2 during onViewCreated, so this and isExpanded need
    // the view to exist.
    rfabHelper.collapseContent();
  }

  @Override
  public View getCoordinatorLayout() {
    return mRfaLayout;
  }

  /**
   * Any exception while finding or loading the ad view is caught, so the rest of the view setup
   * still runs.
   */
  public void initAds() {
    try {
      mAdView = (SandwichAdsView) findViewById(R.id.adView);
      if (mAdView != null) {
        mAdView.load();
      }
    } catch (Exception ex) {}
  }

  /**
   * Builds the floating action menu. Each item's wrapper holds the id that call(int) switches on,
   * and both the icon and the label route there. Items are added in the order they should appear.
   */
  protected void initSateliteMenu2() {
    RapidFloatingActionContentLabelList rfaContentLabel = new RapidFloatingActionContentLabelList(getContext());
    rfaContentLabel.setOnRapidFloatingActionContentLabelListListener(
        new RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener() {
          @Override
          public void onRFACItemIconClick(int position, RFACLabelItem item) {
            int id = (int) item.getWrapper();
            call(id);
          }

          @Override
          public void onRFACItemLabelClick(int position, RFACLabelItem item) {
            int id = (int) item.getWrapper();
            call(id);
          }
        });

    List<RFACLabelItem> items = new ArrayList<>();
    // Shared label background: dark grey, with 4 dp rounded corners.
    ShapeDrawable sd = ABShape.generateCornerShapeDrawable(
        Color.parseColor("#424242"),
        ABTextUtil.dip2px(getContext(), 4));

    Resources r = getResources();
    boolean isLand = r.getBoolean(R.bool.isLandscape);
    boolean showAccount = r.getBoolean(R.bool.showAccount);
    boolean isTab = r.getBoolean(R.bool.isTablet);
    // Transfer, split and income are shown on a tablet, or on a phone in portrait. Only a phone in
    // landscape gets the shorter menu.
    boolean shouldShowTransfer = false;
    if (isTab) {
      shouldShowTransfer = true;
    } else if (!isTab && !isLand) {
      shouldShowTransfer = true;
    }

    // The new-account item appears only where the showAccount resource is true.
    if (showAccount) {
      items.add(new RFACLabelItem()
          .setLabel(getString(R.string.new_account))
          .setResId(R.drawable.ic_fab_account)
          .setLabelColor(Color.WHITE)
          .setLabelSizeSp(16)
          .setLabelTextBold(true)
          .setLabelBackgroundDrawable(sd)
          .setIconNormalColor(ContextCompat.getColor(getContext(), R.color.fab_income))
          .setIconPressedColor(ContextCompat.getColor(getContext(), R.color.fab_income_pressed))
          .setWrapper(5));
    }

    items.add(new RFACLabelItem()
        .setLabel(getString(R.string.add_bill_reminder))
        .setResId(R.drawable.ic_fab_reminder)
        .setLabelColor(Color.WHITE)
        .setLabelSizeSp(16)
        .setLabelTextBold(true)
        .setLabelBackgroundDrawable(sd)
        .setIconNormalColor(ContextCompat.getColor(getContext(), R.color.fab_expense))
        .setIconPressedColor(ContextCompat.getColor(getContext(), R.color.fab_expense_pressed))
        .setWrapper(0));

    if (shouldShowTransfer) {
      items.add(new RFACLabelItem()
          .setLabel(getString(R.string.transfer))
          .setResId(R.drawable.ic_fab_transfer)
          .setLabelBackgroundDrawable(sd)
          .setLabelColor(Color.WHITE)
          .setLabelSizeSp(16)
          .setLabelTextBold(true)
          .setIconNormalColor(ContextCompat.getColor(getContext(), R.color.fab_transfer))
          .setIconPressedColor(ContextCompat.getColor(getContext(), R.color.fab_transfer_pressed))
          .setWrapper(1));

      items.add(new RFACLabelItem()
          .setLabel(getString(R.string.add_split))
          .setResId(R.drawable.ic_fab_split)
          .setLabelBackgroundDrawable(sd)
          .setLabelColor(Color.WHITE)
          .setLabelSizeSp(16)
          .setLabelTextBold(true)
          .setIconNormalColor(ContextCompat.getColor(getContext(), R.color.fab_split))
          .setIconPressedColor(ContextCompat.getColor(getContext(), R.color.fab_split_pressed))
          .setWrapper(2));

      items.add(new RFACLabelItem()
          .setLabel(getString(R.string.add_income))
          .setResId(R.drawable.ic_fab_income)
          .setLabelBackgroundDrawable(sd)
          .setLabelColor(Color.WHITE)
          .setLabelTextBold(true)
          .setLabelSizeSp(16)
          .setIconNormalColor(ContextCompat.getColor(getContext(), R.color.fab_income))
          .setIconPressedColor(ContextCompat.getColor(getContext(), R.color.fab_income_pressed))
          .setWrapper(3));
    }

    items.add(new RFACLabelItem()
        .setLabel(getString(R.string.add_expense))
        .setResId(R.drawable.ic_fab_expense)
        .setLabelColor(Color.WHITE)
        .setLabelSizeSp(16)
        .setLabelTextBold(true)
        .setLabelBackgroundDrawable(sd)
        .setIconNormalColor(ContextCompat.getColor(getContext(), R.color.fab_expense))
        .setIconPressedColor(ContextCompat.getColor(getContext(), R.color.fab_expense_pressed))
        .setWrapper(4));

    // Icon shadows are 5 dp in radius and offset, converted to whole pixels.
    rfaContentLabel.setItems(items)
        .setIconShadowRadius((int) ConverterUtil.dip2px(getContext(), 5))
        .setIconShadowColor(Color.GRAY)
        .setIconShadowDy((int) ConverterUtil.dip2px(getContext(), 5));

    // Ties the layout, the button and the label list together. Expanding and collapsing then go
    // through rfabHelper.
    rfabHelper = new RapidFloatingActionHelper(
        getContext(),
        mRfaLayout,
        mRfaBtn,
        rfaContentLabel
    ).build();
  }

  public boolean isExpanded() {
    return rfabHelper.isExpanded();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
      // A chosen project is written to mSelectedTranId and an update broadcast is sent. A
      // cancelled result or missing extras do nothing.
      case PROJECT_ID_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          Bundle extras = intent.getExtras();
          if (extras != null) {
            long pid = extras.getLong("project_selected_id");
            mDb.updateTranProjectId(mSelectedTranId, pid);
            sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
            return;
          }
        }
        break;
      // When extras come back, the add-transaction screen reopens with them. The update broadcast
      // is sent for this request code whatever the result.
      case TranEditFragment.REQUEST_FRAGMENT_RESTART:
        if ((resultCode == Activity.RESULT_OK)) {
          if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            mPageNavigator.addTransaction(extras, ADD_TRANSACTION_REQUEST);
          }
        }
        sendBroadCast("com.obbemex.expenseiq.fragments.account.broadcast_update");
        break;

      // Request code 0, the settings code and the add-transaction code all just rebuild the cards.
      case 0:
      case OVERVIEW_SETTINGS:
      case ADD_TRANSACTION_REQUEST:
        restartLoader();
        break;
    }
  }

  @Override
  public void onCancel() {
    // A cancel is handled like a reload: the sync item is shown again and the cards are rebuilt.
    reload(null);
  }

  /**
   * Only mSelectedTranId is restored, with 0 when absent. The class loader is set first so the bundle
   * can be read, and a failure there is only logged.
   */
  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    setHasOptionsMenu(true);
    if (b != null) {
      try {
        b.setClassLoader(this.getClass().getClassLoader());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // A missing value restores as 0.
      mSelectedTranId = b.getLong(EXTRA_TRAN_ID, 0);
    }
    // The helpers are created before initLoader, because the loader callbacks and the card
    // callbacks use them.
    mOverViewSettings = new OverviewSettings(getActivity());
    mPageNavigator = new PageNavigator(this);
    mPromoPeriodVisibilityManager = new SeasonalPromoVisibilityManager(getActivity());
    mDb = DbAdapter.get(getContext());
    // initLoader reuses a running loader with this id, so a configuration change keeps the loaded
    // cards instead of loading again.
    getLoaderManager().initLoader(OVERVIEW_LOADER_ID, null, this);
  }

  @Override
  public Loader<List<AsyncCard>> onCreateLoader(int id, Bundle args) {
    // id and args are not read. Each restart builds a new loader, which reads settings, currency
    // and promo state afresh in its constructor.
    return new OverViewCardLoader(getActivity());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.main_menu, menu);
    // Captures the sync item so the receiver and onOptionsItemSelected can toggle it.
    mSync = menu.findItem(R.id.sync);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.async_overview_base, container, false);
  }

  @Override
  public void onCriteriaSelected(long leftDate, long rightDate, long period, long useCentral, String name) {

  }

  /**
   * Result of the picker opened in onMenuItemClicked. cardId is the CardType ordinal that was
   * passed there.
   */
  @Override
  public void onCriteriaSelected(int cardId, long leftDate, long rightDate, long period,
                                 long useCentral, String name) {
    // The period is narrowed with safeLongToInt and throws if it falls outside the int range.
    int iperiod = safeLongToInt(period);
    CardType type = BaseCard.values(cardId);
    // Only the income-vs-expense and expense-chart cards keep criteria. Each saves name,
    // useCentral and period, then rebuilds the cards.
    switch (type) {
      case INCOME_VS_EXPENSE:
        mOverViewSettings.setIncomeVsExpenseCardSetting(name, useCentral, iperiod);
        restartLoader();
        break;
      case EXPENSE_CHART:
        mOverViewSettings.setExpenseChartSetting(name, useCentral, iperiod);
        restartLoader();
        break;
    }
  }

  @Override
  public void onDestroy() {
    // The ad view is released before the fragment's own teardown.
    if (mAdView != null) {
      mAdView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onItemClick(View v) {
  }

  @Override
  public boolean onItemLongClick(View v, int pos) {
    return false;
  }

  @Override
  public void onItemClick(View v, int pos) {
    // The adapter is the animation wrapper, which has stable ids. The id at pos is a card type
    // number, mapped back with BaseCard.values.
    RecyclerView.Adapter a = mList.getAdapter();
    long cardId = a.getItemId(pos);
    Bundle b = new Bundle();
    CardType type = BaseCard.values(safeLongToInt(cardId));
    // Card types without a case here ignore the tap.
    switch (type) {
      case ACCOUNT:
        setMenuListClickV2(R.id.account, b);
        break;
      case EXPENSE_CHART:
        mPageNavigator.viewExpenseByCategory(this);
        break;
      case EXPENSE_BAR_CHART:
        DbAdapter dbAdapter = DbAdapter.get(getActivity());
        // Both chart screens need at least one account currency entry. Otherwise the no-account
        // warning shows.
        boolean account = dbAdapter.getAccountCurrencyNameList().size() > 0;
        if (account) {
          mPageNavigator.viewTransactionsLastSevenDays(this);
        } else {
          showNoAccountFound();
        }
        break;
      case INCOME_VS_EXPENSE:
        dbAdapter = DbAdapter.get(getActivity());
        account = dbAdapter.getAccountCurrencyNameList().size() > 0;
        if (account) {
          mPageNavigator.viewIncomeVsExpenseFromCard(this);
        } else {
          showNoAccountFound();
        }
        break;
      case UPCOMING_BILL:
        // The extra makes the bill reminder screen open on upcoming bills. An overdue tap opens
        // the same menu entry without the extra.
        b.putString("com.obbemex.expenseiq.bills.action", "com.obbemex.expenseiq.bills.action.showupcoming");
        setMenuListClickV2(R.id.bill_reminder, b);
        break;
      case OVERDUE_BILL:
        setMenuListClickV2(R.id.bill_reminder, b);
        break;
      case OVER_SPENDING_BUDGET:
      case HIGH_SPENDING_BUDGET:
        setMenuListClickV2(R.id.budget, b);
        break;
      case BUDGET:
        setMenuListClickV2(R.id.budget, b);
        break;
      case PREMIUM_DISCOUNT:
      case PROMO_FIXED_PERIOD:
        startActivity(new Intent(getActivity(), SubscriptionStatusActivity.class));
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader<List<AsyncCard>> loader) {
    // An empty adapter replaces the old one, so the list drops every reference to the reset
    // loader's cards.
    mAdapter = new ComplexRecyclerViewAdapter(getContext(), new ArrayList<>(), this);
    SlideInBottomAnimationAdapter slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(mAdapter);
    mList.setAdapter(slideInBottomAnimationAdapter);
  }

  @Override
  public boolean onMenuItemClicked(CardType type, @IdRes int id) {
    switch (id) {
      // The settings picker opens preloaded with the card's saved period. The result arrives in
      // onCriteriaSelected with the type's ordinal as card id.
      case R.id.card_settings:
        Bundle b = new Bundle();
        switch (type) {
          case INCOME_VS_EXPENSE: {
            int period = mOverViewSettings.getIncomeVersionExpensePeriod();
            b.putLong(Common.getIntentName("report_list", "period"),
                getFromInt(period));
            CardReportCriteriaPicker dialog = CardReportCriteriaPicker.newInstance(getString(R.string.select_date_range),
                CardReportCriteriaPicker.MODE.LONG_DATE, type.ordinal(), b);
            // Request code 100 for the criteria picker.
            dialog.setTargetFragment(this, 100);
            dialog.show(getSupportFragmentManager(), "");
            return false;
          }
          case EXPENSE_CHART: {
            int period = mOverViewSettings.getExpenseChartPeriod();
            b.putLong(Common.getIntentName("report_list", "period"),
                getFromInt(period));
            CardReportCriteriaPicker dialog = CardReportCriteriaPicker.newInstance(getString(R.string.select_date_range),
                CardReportCriteriaPicker.MODE.LONG_DATE, type.ordinal(), b);
            dialog.setTargetFragment(this, 100);
            dialog.show(getSupportFragmentManager(), "");
            return false;
          }
        }
        break;
      case R.id.card_search_menu:
        // Search applies only to the recent transactions card.
        if (type.equals(CardType.LATEST_TRANSACTION)) {
          mPageNavigator.openSearchInTransactionList(this);
        }
        break;

      case R.id.card_new_account:
        createNewAccount();
        break;

      case R.id.card_reorder_account: {
        // Reordering uses the user's default currency, and again needs more than one account in
        // it.
        UserSettings settings = new UserSettings();
        settings.load(mDb);
        String currencyCode = settings.getCurrencyCode();
        if (mDb.getAccountNameListByCurrency(currencyCode).length > 1) {
          addFragment(AccountReorderCustomization.newInstance(currencyCode), ADD_TRANSACTION_REQUEST);
        } else {
          showDialog(DIALOG_SWAP_ACCOUNTS_FAILED);
        }
      }
      break;

      case R.id.card_reorder:
        addFragment(OverviewCustomization.newInstance(), OVERVIEW_SETTINGS);
        break;

      case R.id.card_hide:
        // Hiding turns the card off in the saved settings, so the rebuilt list leaves it out until
        // it is enabled again.
        mOverViewSettings.setCardEnabled(type, false);
        restartLoader();
        break;
      case R.id.card_toggle_compact_mode:
        mOverViewSettings.toggleCompactMode();
        restartLoader();
        break;

    }
    // false is returned for every item, both handled and unhandled ones.
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.sync:
        // The item stays hidden until a sync-finished broadcast or reload shows it again.
        if (mSync != null) {
          mSync.setVisible(false);
        }
        StartPageActivity sp = (StartPageActivity) getSupportActivity();
        sp.trySync();
        break;
      // Opens the same customization screen as the card_reorder card menu item.
      case R.id.overview:
        addFragment(OverviewCustomization.newInstance(), OVERVIEW_SETTINGS);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    if (mAdView != null) {
      mAdView.pause();
    }
    // Pairs with the registration in onResume.
    unregisterBroadcast(mBroadCastReceiver);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mAdView != null) {
      mAdView.resume();
    }
    registerBroadcast(mBroadCastReceiver, new IntentFilter(SYNC_FINISHED_FILTER));
    // Runs on each resume until the last showcase step stores its shot, so an interrupted sequence
    // starts over next time.
    if (shouldShowCase()) {
      presentShowcaseSequence();
    }
    // The title is set only outside tablet mode.
    if (!isTabletMode()) {
      setTitle(R.string.sync__overview);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(EXTRA_TRAN_ID, mSelectedTranId);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Restarts threading for cards already on screen. It pairs with onStop, which ends it.
    if (mAdapter != null) {
      List<AsyncCard> l = mAdapter.getCards();
      for (AsyncCard cd : l) {
        cd.onStartThreading();
      }
    }
  }

  @Override
  public void onStop() {
    // Ends each card's threading while the fragment is not visible.
    if (mAdapter != null) {
      List<AsyncCard> l = mAdapter.getCards();
      for (AsyncCard cd : l) {
        cd.onEndThreading();
      }
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mList = (MyRecyclerView) findViewById(R.id.list);
    mEmpty = (TextView) findViewById(R.id.empty);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    mList.setLayoutManager(mLayoutManager);
    // Scroll and spacing setup. mEmpty is shown by the list when it has no cards.
    mList.setHasFixedSize(true);
    mList.setItemViewCacheSize(15);
    mList.setEmptyView(mEmpty);
    RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(
        getResources().getDimensionPixelSize(R.dimen.default_spacing_micro));
    mList.addItemDecoration(itemDecoration);
    mProgressContainer = (LinearLayout) findViewById(R.id.progress_container);
    mRfaLayout = (RapidFloatingActionLayout) findViewById(R.id.rfal);
    mRfaBtn = (RapidFloatingActionButton) findViewById(R.id.rfab);
    initAds();
    initSateliteMenu2();
    prepareQuickAction();
    prepareTransactionQuickActions();
    // As the list scrolls, the floating button slides out like a footer, by up to 85 dp, and snaps
    // fully in or out.
    mScrollListener = new QuickReturnRecyclerViewOnScrollListener.Builder(
        QuickReturnViewType.FOOTER).footer(mRfaBtn)
        .minFooterTranslation((int) ConverterUtil.dip2px(getContext(), 85))
        .isSnappable(true).build();
    mList.addOnScrollListener(mScrollListener);

    // A one-time redirect from the arguments. The arguments are cleared after use, so a recreated
    // view does not repeat it.
    Bundle extras = getArguments();
    if (extras != null) {
      String redirect = extras.getString(Common.getIntentName("Main", "redirect"));
      if (redirect != null) {
        if (redirect.equals("TnsCreateTran")) {
          double amount = extras.getDouble(Common.getIntentName("Main", "amount"));
          createTransactionTNS(amount);
          getArguments().clear();
        } else if (redirect.equals("Account")) {
          long accountId = extras.getLong(Common.getIntentName("Main", "account_id"));
          mPageNavigator.editAccount(accountId, ADD_TRANSACTION_REQUEST);
          getArguments().clear();
        }
      }
    }
  }

  /**
   * Parallel arrays: index i of each array describes one grid entry, so all three must stay the
   * same length and order. Entry 6 is the hide action.
   */
  public void prepareQuickAction() {
    int[] actionIds = {
        VIEW_TRANSACTIONS, VIEW_EDIT_ACCOUNT, ADD_TRANSACTION, MAKE_TRANSFER, DELETE_ACCOUNT, 6
    };

    int[] textIDs = {
        R.string.view_transactions, R.string.edit_account, R.string.add_transaction,
        R.string.make_a_transfer, R.string.delete_account, R.string.hide
    };
    int[] iconIds = {
        R.drawable.btn_action_view, R.drawable.btn_action_edit, R.drawable.btn_action_add,
        R.drawable.btn_action_transfer, R.drawable.btn_action_delete, R.drawable.btn_action_hide
    };

    mQuickAction = QuickActionHelper.getGridFixed(R.string.set_as_default,
        R.string.clear_default_action, getContext(), actionIds, textIDs, iconIds);
    mQuickAction.setOnActionItemClickListener(mOnActionItemClickListener);
  }

  /**
   * Same parallel-array rule as prepareQuickAction. Every action in this grid acts on mSelectedTranId,
   * set when a recent transaction is tapped.
   */
  public void prepareTransactionQuickActions() {
    final int actionIDs[] = {
        EDIT_ID, DELETE_ID, COPY_ID, MOVE_ID, SET_STATUS_ID, SET_PROJECT_ID
    };

    final int iArray[] =
        {
            R.string.view_edit_transaction, R.string.delete_transaction,
            R.string.copy_transaction, R.string.menu_move_transaction,
            R.string.set_new_status, R.string.set_project
        };

    final int drawArray[] =
        {
            R.drawable.btn_action_edit, R.drawable.btn_action_delete,
            R.drawable.btn_action_transfer, R.drawable.btn_action_move,
            R.drawable.btn_action_status, R.drawable.btn_action_ongoing
        };

    // Every listener method in this grid is empty except onItemClick, which passes the action with
    // mSelectedTranId.
    mTranQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(),
        actionIDs, iArray, drawArray);

    mTranQuickAction.setOnActionItemClickListener(new QuickActionGrid.OnGridActionItemClickListener() {
      @Override
      public void onItemClick(QuickActionGrid source, int pos, int actionId) {
        setTranQuickAction(actionId, mSelectedTranId);
      }

      @Override
      public void onClearDefaultAction(QuickActionGrid source) {
      }

      @Override
      public void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId) {
      }
    });
  }

  @Override
  public void reload(Intent intent) {
    // The intent is not read. The broadcast shows the sync item again, then the cards are rebuilt.
    sendBroadCast(new Intent(SYNC_FINISHED_FILTER).putExtra(SHOW_SYNC, true));
    restartLoader();
  }

  /**
   * The restart is posted, so it runs after the current callback ends. It builds every card again,
   * which calls onLoadFinished with a new list.
   */
  public void restartLoader() {
    post(new Runnable() {
      @Override
      public void run() {
        getLoaderManager().restartLoader(OVERVIEW_LOADER_ID, new Bundle(), CardOverviewFragment.this);
      }
    });
  }

  /**
   * Both methods forward a side-menu selection to the host's menu fragment, which requires a
   * PanesActivity host with a MenuFragment menu.
   */
  public void setMenuListClick(int viewId, Bundle e) {
    ((MenuFragment) ((PanesActivity) getActivity()).getMenuFragment()).setClick(viewId, e);
  }

  public void setMenuListClickV2(int viewId, Bundle e) {
    ((MenuFragment) ((PanesActivity) getActivity()).getMenuFragment()).setMenuClick(viewId, e);
  }

  /**
   * Builds the dialog for an id and targets it at this fragment, with the id as request code, so
   * its clicks return to the On... methods.
   */
  @Override
  public void showDialog(int id) {
    SimpleDialogFragment dialog = null;

    switch (id) {

      case SET_STATUS_ID:
        // Status options come from a resource array. Their order must match the which indexes 0 to
        // 3 in OnListItemClick.
        dialog = SimpleDialogFragment.newInstance(R.string.select_action, -1,
            -1, -1, -1, SET_STATUS_ID, getResources().getStringArray(R.array.status_action));
        break;
      case MOVE_TRAN_DIALOG_ID:

        // Offers only accounts of the transaction's current currency. If the transaction is gone,
        // the dialog stays null and nothing shows.
        if (mDb.isTransactionExists(mSelectedTranId)) {
          Tran t = mDb.fetchTranObj(mSelectedTranId);
          String currCode = mDb.getCurrencyByAccountId(t.getAccountId());
          dialog = SimpleDialogFragment.newInstance(R.string.select_account, -1,
              -1, -1, -1, MOVE_TRAN_DIALOG_ID,
              mDb.getAccountNameListByCurrency(currCode));
        }
        break;
      case DIALOG_DELETE_CONFIRMATION:
        dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.delete_account_warning,
            R.string.yes, R.string.no, R.drawable.ic_warning, DIALOG_DELETE_CONFIRMATION, null);
        break;
      case DELETE_DIALOG_ID:
        dialog = SimpleDialogFragment.newInstance(R.string.delete, R.string.the_transaction_will_be_deleted,
            R.string.ok, R.string.cancel, R.drawable.ic_warning, DELETE_DIALOG_ID, null);
        break;

      case DIALOG_SWAP_ACCOUNTS_FAILED:
        // An error notice with no positive or negative button.
        dialog = SimpleDialogFragment.newInstance(R.string.swapping_account_failed_title,
            R.string.msg_swapping_account_failed, -1, -1, R.drawable.ic_error, id, null);
        break;
    }
    // An unknown id also leaves the dialog null and shows nothing.
    if (dialog != null) {
      dialog.setTargetFragment(this, id);
      dialog.show(getSupportFragmentManager(), "");
    }

  }

  /**
   * Second showcase step: the toolbar's navigation button. A completed touch or the button moves
   * on to the third step.
   */
  public void showMenuCaseView() {
    try {
      ViewTarget vt = ViewTargets.navigationButtonViewTarget(((StartPageActivity) getActivity()).getToolbar());
      showcaseView.setButtonText(getString(R.string.next));
      showcaseView.setShowcase(vt, true);
      showcaseView.setContentTitle(getString(R.string.sc_looking_for_more_features));
      showcaseView.setContentText(getString(R.string.sc_tap_to_explore_more));
      showcaseView.forceTextPosition(3);

      showcaseView.overrideButtonClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showcaseView.hide();
        }
      });
      showcaseView.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          boolean retVal = false;

          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            retVal = true;
          } else if (event.getAction() == MotionEvent.ACTION_UP) {
            retVal = true;
            showMenuOverViewCustomization();
          }
          return retVal;
        }

      });
      showcaseView.overrideButtonClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showMenuOverViewCustomization();
        }
      });
    } catch(ViewTargets.MissingViewException e) {
      e.printStackTrace();
      showcaseView.hide();
    }
  }

  /**
   * Last showcase step: the overview action item. Finishing it through a touch or the button
   * stores the shot, hides the showcase and removes the touch listener.
   */
  public void showMenuOverViewCustomization() {
    try {
      Toolbar toolbar = ((StartPageActivity) getActivity()).getToolbar();
      ToolbarActionItemTarget t = new ToolbarActionItemTarget(toolbar, R.id.overview);
      showcaseView.setButtonText(getString(R.string.done));
      showcaseView.setShowcase(t, true);
      showcaseView.setContentTitle(getString(R.string.sc_change_overview_sequence));
      showcaseView.setContentText(getString(R.string.sc_tap_here_to_customise));
      showcaseView.forceTextPosition(3);

      showcaseView.overrideButtonClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showcaseView.hide();
        }
      });

      showcaseView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          boolean retVal = false;
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            retVal = true;
          } else if (event.getAction() == MotionEvent.ACTION_UP) {
            retVal = true;
            ShotStateStore.storeShot(getContext(), SHOWCASE_OVERVIEW_ID);
            showcaseView.hide();
            showcaseView.setOnTouchListener(null);
            // After the showcase ends, a StartPageActivity host goes on with activateTns and
            // folder permission setup.
            if (getActivity() instanceof StartPageActivity) {
              StartPageActivity sp = (StartPageActivity) getActivity();
              sp.activateTns();
              sp.initializeFolderPermission();
            }
          }
          return retVal;
        }
      });

      showcaseView.overrideButtonClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ShotStateStore.storeShot(getContext(), SHOWCASE_OVERVIEW_ID);
          showcaseView.hide();
          showcaseView.setOnTouchListener(null);
          if (getActivity() instanceof StartPageActivity) {
            StartPageActivity sp = (StartPageActivity) getActivity();
            sp.activateTns();
            sp.initializeFolderPermission();
          }
        }
      });
    } catch (Exception ex) {
      showcaseView.hide();
    }
  }

  public void showQuickAction(View anchor, boolean shouldSmoothScroll) {
    // Shows the account grid anchored on the tapped view.
    mQuickAction.show(anchor, shouldSmoothScroll);
  }

  /**
   * The arguments carry the optional redirect read in onViewCreated.
   */
  public static CardOverviewFragment newInstance(Bundle b) {
    CardOverviewFragment fragment = new CardOverviewFragment();
    fragment.setArguments(b);
    return fragment;
  }

  /**
   * Builds the card list off the main thread. Settings, the default currency and the promo
   * visibility state are read once per loader, and each restart creates a new loader.
   */
  public static class OverViewCardLoader extends DataLoader<List<AsyncCard>> {

    private OverviewSettings mOverViewSettings;
    private Context mContext;
    private UserSettings mSettings;
    private String defaultCurrency;
    private SeasonalPromoVisibilityManager promoVisibilityManager;

    public OverViewCardLoader(Context context) {
      super(context);
      mContext = context;
      mOverViewSettings = new OverviewSettings(context);
      mSettings = new UserSettings();
      // The default currency is loaded here and used by the chart availability checks in
      // getCardByCardType.
      mSettings.load(DbAdapter.get(getContext()));
      defaultCurrency = mSettings.getCurrencyCode();
      promoVisibilityManager = new SeasonalPromoVisibilityManager(getContext());
    }

    /**
     * Adds the card for this type unless getCardByCardType returns null, which happens when its
     * data is absent.
     */
    private void addCard(List<AsyncCard> cards, DbAdapter dbAdapter, int type, boolean[] budget) {
      AsyncCard card = getCardByCardType(dbAdapter, type, budget);
      if (card != null) {
        cards.add(card);
      }
    }

    public AsyncCard getAccountCard() {
      AsyncCard card = new MultiAccountViewsAsyncCard(mContext);
      Bundle b = new Bundle();
      // A null currency extra is put in the account card's bundle.
      b.putString("com.obbemex.expenseiq.cards.account.extra.currency", null);
      card.setBundle(b);
      card.setHeaderTitle(mContext.getString(R.string.my_account),
          ContextCompat.getColor(getContext(), R.color.transparent),
          ContextCompat.getColor(getContext(), R.color.black));
      return card;
    }

    public AsyncCard getBudgetCard() {
      AsyncCard card = new BudgetAsyncCard(mContext);
      card.setHeaderTitle(mContext.getString(R.string.budget),
          ContextCompat.getColor(getContext(), R.color.card_budget_header),
          Color.WHITE);
      return card;
    }

    /**
     * Maps a saved card type number to a card, or null when the card has nothing to show. Income
     * vs expense, budget, recent transactions, premium discount and upcoming bills are always
     * built. Other types depend on data or budget status, and unmatched types return null.
     */
    public AsyncCard getCardByCardType(DbAdapter adapter, final int id, boolean[] budget) {
      CardType type = BaseCard.values(id);
      switch (type) {
        case ACCOUNT:
          boolean hasAnyAccount = adapter.getAccountNameList().length > 0;
          if (hasAnyAccount) {
            return getAccountCard();
          } else {
            return null;
          }
        case EXPENSE_CHART:
          // The expense chart appears only if there is expense data for the default currency over
          // the saved chart period.
          boolean hasExpenseChart = adapter.shouldShowExpenseByCategory(
              mContext, defaultCurrency,
              mOverViewSettings.getExpenseChartPeriod());
          if (hasExpenseChart) {
            return getExpenseChart();
          } else {
            return null;
          }
        case EXPENSE_BAR_CHART:
          boolean showDailyExpense = adapter
              .shouldShowDailyExpenseAvailable(mContext, defaultCurrency);
          if (showDailyExpense) {
            return getExpenseBarCard();
          } else {
            return null;
          }
        case INCOME_VS_EXPENSE:
          return getIncomeVsExpenseChart();
        case UPCOMING_BILL:
          int count = adapter.getFetchReminderCount();
          // The count goes into the header, so 3 reminders give the title followed by " (3)".
          return getUpcomingBill(count);
        case OVERDUE_BILL:
          if (adapter.getNumOverdueBills() > 0) {
            return getOverdueCard();
          }
          break;
        case BUDGET:
          return getBudgetCard();
        case OVER_SPENDING_BUDGET:
          // budget holds two flags from getBudgetStatus: index 0 turns on the over-spending card
          // and index 1 the high-spending card.
          if (budget[0]) {
            return getOverSpendingCard();
          }
          break;
        case HIGH_SPENDING_BUDGET:
          if (budget[1]) {
            return getHighSpendingCard();
          }
          break;
        case FAVOURITE_TRANSACTION:
          Report report = new Report(mContext, false);
          // Favourites are checked over the last 90 days, using the start and end from
          // getReportingPeriod.
          report.setReportingPeriod(Report.PERIOD_LAST_90_DAYS);
          long[] periodTime = report.getReportingPeriod();
          boolean test = adapter.isFavouriteTransactionsAvailable(4,
              periodTime[0], periodTime[1]);
          if (test) {
            return getFavouriteTransactionCard();
          }
          break;
        case LATEST_TRANSACTION:
          return getLatestTransactionCard();
        case PREMIUM_DISCOUNT:
          return getPremiumDiscount();
      }
      return null;
    }

    public AsyncCard getExpenseBarCard() {
      AsyncCard card = new ExpenseBarChartAsyncCard(mContext);
      card.setHeaderTitle(getContext().getString(R.string.daily_expenses),
          ContextCompat.getColor(getContext(), R.color.transparent),
          ContextCompat.getColor(getContext(), R.color.black));
      return card;
    }

    public AsyncCard getExpenseChart() {
      AsyncCard card = new ExpenseChartAsyncCard(mContext);
      card.setDefaultHeaderTitle(mContext.getString(R.string.expense_by_category));
      return card;
    }

    public AsyncCard getFavouriteTransactionCard() {
      AsyncCard card = new AddFavouriteCard(mContext);
      card.setHeaderTitle(mContext.getString(R.string.add_favourite_transaction),
          ContextCompat.getColor(getContext(), R.color.transparent),
          ContextCompat.getColor(getContext(), R.color.black));
      return card;
    }

    public AsyncCard getHighSpendingCard() {
      AsyncCard card = new BudgetHighSpendingAsyncCard(mContext, "budget_high");
      card.setHeaderTitle(mContext.getString(R.string.high_spending_alert),
          ContextCompat.getColor(getContext(), R.color.new_card_highspending_header),
          Color.WHITE);
      card.setEnabledHeaderCustomization(true);
      return card;
    }

    public AsyncCard getIncomeVsExpenseChart() {
      AsyncCard card = new IncVsExpAsyncCard(mContext);
      card.setHeaderTitle(mContext.getString(R.string.income_vs_expense),
          ContextCompat.getColor(getContext(), R.color.transparent),
          ContextCompat.getColor(getContext(), R.color.black));
      return card;
    }

    public AsyncCard getLatestTransactionCard() {
      AsyncCard card = new RecentTransactionCard(mContext);
      card.setHeaderTitle(mContext.getString(R.string.recent_transactions),
          ContextCompat.getColor(getContext(), R.color.transparent),
          ContextCompat.getColor(getContext(), R.color.black));
      return card;
    }

    public AsyncCard getOverSpendingCard() {
      AsyncCard card = new BudgetOverSpendingAsyncCard(mContext, "budget_over");
      card.setHeaderTitle(mContext.getString(R.string.over_spending_alert),
          ContextCompat.getColor(getContext(), R.color.card_overspending_header),
          Color.WHITE);
      card.setEnabledHeaderCustomization(true);
      return card;
    }

    public AsyncCard getOverdueCard() {
      return new BillOverdueAsyncCard(mContext);
    }

    public AsyncCard getPremiumDiscount() {
      AsyncCard card = new PremiumCountDownAsyncCard(mContext);
      return card;
    }

    public AsyncCard getPromoCard(SeasonalPromo promo) {
      AsyncCard card = new PromoPeriodAsyncCard(mContext, promo);
      return card;
    }

    /**
     * A running seasonal promo gives a promo card, but only while its visibility manager allows
     * it. With no seasonal promo, an enabled welcome promo whose cancel limit is not reached gives
     * the premium card. Otherwise the visibility count is reset and null is returned.
     */
    public AsyncCard getPromoItem() {
      SeasonalPromoManager manager = PromoPeriodManagerFactory.getInstance();
      if (manager.hasRunningPromotion()) {
        SeasonalPromo promo = manager.getRunningPromotion();
        if (promo != null) {
          if (promoVisibilityManager.shouldPromoVisible()) {
            return getPromoCard(promo);
          }
        }
      } else {
        WelcomePromoManager welcomePromoManager = new WelcomePromoManager(mContext);
        boolean promoAvailable = welcomePromoManager.isPromoEnabled();
        if (promoAvailable) {
          boolean cancelLimitReached = welcomePromoManager.isCancelLimitReached();
          if (cancelLimitReached == false) {
            return getPremiumDiscount();
          }
        }
        if (promoVisibilityManager != null) {
          promoVisibilityManager.reset();
        }
      }
      return null;
    }

    public AsyncCard getUpcomingBill(int count) {
      AsyncCard card = new UpcomingBillAsyncCard(mContext);
      card.setHeaderTitle(mContext.getString(R.string.upcoming_bills) + " (" + count + ")",
          ContextCompat.getColor(getContext(), R.color.transparent),
          ContextCompat.getColor(getContext(), R.color.black));

      return card;
    }

    @Override
    public List<AsyncCard> loadInBackground() {
      // Cards are added in the saved order, and disabled items are skipped. The budget status is
      // read once and shared by both budget alert types.
      DbAdapter adapter = DbAdapter.get(mContext);
      List<AsyncCard> cards = new ArrayList<>();
      List<OverviewItem> itemList = mOverViewSettings.getCardList();
      boolean[] budget = BudgetAsyncCard.getBudgetStatus(getContext());
      for (OverviewItem item : itemList) {
        if (item.isEnabled()) {
          addCard(cards, adapter, item.getOverviewItemID(), budget);
        }
      }
      // For a non-full version, a promo card, when there is one, goes to index 0 ahead of the
      // saved order.
      if (!LicenseMgr.isAppFullVersion(mContext)) {
        AsyncCard promoItem = getPromoItem();
        if (promoItem != null) {
          cards.add(0, promoItem);
        }
      }
      return cards;
    }
  }

  @Override
  public void onLoadFinished(Loader<List<AsyncCard>> loader, List<AsyncCard> data) {
    // The old cards' threading is ended before the adapter is replaced. Otherwise those cards
    // would keep running after leaving the list.
    if (mAdapter != null) {
      for (AsyncCard cd : mAdapter.getCards()) {
        cd.onEndThreading();
      }
    }
    // Callbacks are wired before the adapter is built, so the cards are wired before they are
    // shown.
    setCallBacks(data);
    mAdapter = new ComplexRecyclerViewAdapter(getContext(), data, this);
    SlideInBottomAnimationAdapter slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(mAdapter);
    // Items animate in only the first time they are bound. Stable ids let onItemClick read a card
    // type from getItemId.
    slideInBottomAnimationAdapter.setFirstOnly(true);
    slideInBottomAnimationAdapter.setHasStableIds(true);
    mList.setAdapter(slideInBottomAnimationAdapter);
    setContentShown(true, false);
    // Threading starts only after the list is showing the new cards. onStop and onStart later end
    // and restart it.
    for (AsyncCard card : data) {
      card.onStartThreading();
    }
  }
}
