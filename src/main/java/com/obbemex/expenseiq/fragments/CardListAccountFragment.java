/*
 * Shows the user's accounts as cards grouped by currency and turns taps on those cards into
 * account actions. A spinner switches between active and hidden accounts, and every reload goes
 * through restartLoader, which builds a fresh AccountCardLoader from the current hidden flag and
 * the shared UserSettings. onLoadFinished puts the cards in the list and wires their callbacks
 * back into this fragment. A tapped account's id is kept in mAccountId and drives the quick action
 * grid, a stored default action, the confirmation dialogs and the edit, transfer and transaction
 * screens. Local ACTION_UPDATE broadcasts, results from child screens and internal messages all
 * end in a loader restart.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dropbox.datastoretask.services.SyncHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.components.SpacesItemDecoration;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.adapters.AccountSpinnerArrayAdapter;
import com.obbemex.expenseiq.adapters.AsyncAccountCardViewAdapter;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.constants.ActionConstants;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.ncards.async.AccountAsyncCard;
import com.obbemex.expenseiq.ncards.async.AccountListAsyncCard;
import com.obbemex.expenseiq.ncards.async.AccountStatusAsyncCard;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.utils.CroutonUtils;
import com.obbemex.expenseiq.utils.QuickActionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import net.londatiga.android.QuickActionGrid;

public class CardListAccountFragment extends CVCompatFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<AsyncCard>>,
        SimpleDialogFragment.SimpleDialogCallbacks,
        AccountAsyncCard.CallBacks,
        MyViewHolder.ClickListener {

    /**
     * Local broadcast action that makes this fragment reload its cards; it is only received
     * between onResume and onPause.
     */
    public static final String ACTION_UPDATE = "com.obbemex.expenseiq.fragments.account.broadcast_update";
    /**
     * Bundle key under which onSaveInstanceState stores mAccountId; onCreate reads it back with -1
     * as the fallback.
     */
    public static final String KEY_ACCOUNT_ID = "com.obbemex.expenseiq.fragments.account.extra.id";
    private static final String KEY_SELECTED_POSITION = "com.obbemex.expenseiq.fragments.account.extra.position";

    /**
     * One loader id serves every load; restartLoader reuses it, so a new load replaces the running
     * one instead of adding a second.
     */
    private static final int REMINDER_LOADER_ID = 991;
    private static final int ACTIVITY_EDIT = 1;
    private static final int ACTIVITY_CREATE = 2;
    private static final int ACTIVITY_VIEW = 3;
    private static final int ACTIVITY_TRANSFER = 4;
    private static final int ACTIVITY_ADD_TRAN = 5;
    private static final int REQUEST_VIEW_TRANSACTION = 6;

    /**
     * Request codes passed to SimpleDialogFragment and setTargetFragment; the dialog callbacks
     * switch on them to tell the dialogs apart.
     */
    private static final int DIALOG_ACCOUNTS_MENU = 1;
    private static final int DIALOG_DELETE_CONFIRMATION = 2;
    private static final int DIALOG_SWAP_ACCOUNTS = 3;
    private static final int DIALOG_SELECT_ACCOUNT_ADD = 4;
    private static final int DIALOG_SWAP_ACCOUNTS_FAILED = 5;

    /**
     * Indexes into R.array.account_types and into the spinner; getAccountTypes adds a count to
     * these two entries, and the spinner listener treats any position other than 0 as the hidden
     * list.
     */
    public static final int ACCOUNT_POSITION = 0;
    public static final int HIDDEN_ACCOUNT_POSITION = 1;

    /**
     * Account action codes. They serve as quick action grid ids, as the stored default action and
     * as the "action" argument, and processAccountMenuClicked switches on them.
     */
    public static final int ADD_TRANSACTION = 0;
    public static final int MAKE_TRANSFER = 1;
    public static final int VIEW_TRANSACTIONS = 2;
    public static final int VIEW_EDIT_ACCOUNT = 3;
    public static final int DELETE_ACCOUNT = 4;
    public static final int REORDER_ACCOUNT = 5;
    public static final int HIDE_UNHIDE_ACCOUNT = 6;
    public static final int ADD_TRANSACTION_CAMERA = 7;

    /**
     * Shortcut codes for processSateliteMenu. Their values overlap the account action codes, so
     * the same number means a different action depending on which switch reads it.
     */
    public static final int MENU_SPLIT_TRANSACTION = 2;
    public static final int MENU_MAKE_TRANSFER = 1;
    public static final int MENU_INCOME_TRANSACTION = 3;
    public static final int MENU_TRANSACTION = 4;
    public static final int MENU_NEW_ACCOUNT = 5;

    private MyRecyclerView mList;
    private TextView mEmpty;
    private String[] accts;
    /**
     * Account that the next action applies to; account taps, the launch arguments, the account
     * picker dialog and restored state set it.
     */
    private long mAccountId;
    /**
     * Both spinners share mAccountTypeAdapter and mOnAccountSelectedListener; only one is normally
     * present, the in-layout one on tablets and the action bar one otherwise.
     */
    private Spinner mAccountSpinner;
    private Spinner mAccountSpinnerToolbar;
    private View mAccountTypePanel;
    private AccountSpinnerArrayAdapter mAccountTypeAdapter;
    /**
     * Account picked as the source of a reorder; processSwapAccountClicked swaps it with the
     * chosen one.
     */
    private long mFirstAccountId;

    /**
     * mSettings is loaded in onCreate and handed to each AccountCardLoader by reference, so
     * reloading it later changes what the next card load reads.
     */
    private DbAdapter mDba;
    private UserSettings mSettings;
    private AsyncAccountCardViewAdapter mCardArrayAdapter;
    private FloatingActionButton fabAddButton;
    private QuickActionGrid mQuickAction;
    private boolean mAccountHidden;
    /**
     * While true, transaction and account screens open as fragments in this activity through
     * addFragment instead of starting RunActivity for a result.
     */
    public boolean isDEBUG = true;

    /**
     * Spinner position (0 active, 1 hidden), saved in onSaveInstanceState and restored in
     * initAccountSpinner.
     */
    private int mSelectedPosition;
    private LinearLayout mProgressContainer;
    private QuickActionGrid.OnGridActionItemClickListener mOnActionItemClickListener = new QuickActionGrid.OnGridActionItemClickListener() {

        @Override
        public void onClearDefaultAction(QuickActionGrid source) {
            // Removes the stored default so that the next account tap shows the grid again instead
            // of running an action straight away.
            ActionConstants.clearDefaultAction(getContext(),
                    "com.obbemex.default_quick_action.account");
            Messages.showMsg(getContext(),
                    getString(R.string.default_action_cleared));
        }

        @Override
        public void onItemClick(QuickActionGrid source, int pos, int actionId) {
            processAccountMenuClicked(actionId);
        }

        @Override
        public void onItemClickAsDefault(QuickActionGrid source, int pos,
                                         int actionId) {
            ActionConstants.checkFirstUsage(getActivity());
            // Saves the chosen action as the default under the same key that onAccountClicked
            // reads, then runs it on the current account.
            ActionConstants.setDefaultAction(
                    getContext(),
                    "com.obbemex.default_quick_action.account", actionId);
            processAccountMenuClicked(actionId);
        }
    };

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_UPDATE broadcast just reloads the cards; the broadcast's extras are not
            // read.
            restartLoader();
        }
    };

    private AdapterView.OnItemSelectedListener mOnAccountSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
            // Selecting position 1 sets mAccountHidden. The quick action grid is rebuilt so its
            // hide entry reads "unhide", and the loader restarts because onCreateLoader reads the
            // flag only when it builds a new loader.
            mSelectedPosition = position;
            mAccountHidden = position != 0;
            prepareQuickAction();
            restartLoader();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Opens the transaction editor preset to the given account, with the account id as the only
     * extra.
     */
    protected void addTransaction(long accountId) {
        final Intent i = new Intent(getActivity(), RunActivity.class);
        i.setAction("com.obbemex.expenseiq.activities.action.tran_edit");
        i.putExtra(Common.getIntentName("TranEdit", "account_id"), accountId);

        if (isDEBUG)
            addFragment(TranEditFragment.newInstance(i.getExtras()),
                    ACTIVITY_ADD_TRAN);
        else
            startActivityForResult(i, ACTIVITY_ADD_TRAN);

    }

    /**
     * Same editor as addTransaction with the camera flag added. It always opens as a fragment,
     * whatever isDEBUG says.
     */
    protected void addTransactionCamera(long accountId) {
        final Intent i = new Intent(getActivity(), RunActivity.class);
        i.setAction("com.obbemex.expenseiq.activities.action.tran_edit");
        i.putExtra(Common.getIntentName("TranEdit", "account_id"), accountId);
        i.putExtra(Common.getIntentName("TranEdit", "isCamera"), true);
        addFragment(TranEditFragment.newInstance(i.getExtras()),
                ACTIVITY_ADD_TRAN);
    }

    private void addSplitTran() {
        addFragment(SplitTransactionFragment.newInstance(new Bundle()),
                ACTIVITY_ADD_TRAN);

    }

    /**
     * Reorder entry for the tapped account. It looks up that account's currency and fills accts
     * with the account names in that currency. At least two are needed to reorder; a currency with
     * a single account gets the failure dialog instead.
     */
    private void chooseAccountToSwap() {
        String ccyCode = mDba.getCurrencyByAccountId(mFirstAccountId);
        accts = mDba.getAccountNameListByCurrency(ccyCode);

        if (accts.length > 1) {
            addFragment(AccountCustomization.newInstance(mAccountId));
        } else {
            showDialog(DIALOG_SWAP_ACCOUNTS_FAILED);
        }
    }

    /**
     * Reorder entry reached from a currency card's callback. It applies the same two-account check
     * to the given currency and opens the reorder screen for the whole currency rather than for
     * one account.
     */
    private void chooseAccountToSwap(String ccyCode) {
        accts = mDba.getAccountNameListByCurrency(ccyCode);

        if (accts.length > 1) {
            addFragment(AccountReorderCustomization.newInstance(ccyCode));
        } else {
            showDialog(DIALOG_SWAP_ACCOUNTS_FAILED);
        }
    }

    /**
     * Opens the account editor with id 0 for a new account. Callers go through runCreateAccount,
     * which applies the account limit first.
     */
    private void createAccount() {
        final Intent i = new Intent(getActivity(), RunActivity.class);
        i.setAction("com.obbemex.expenseiq.activities.action.account_edit");
        if (isDEBUG)
            addFragment(AccountEditFragment.newInstance(0l), ACTIVITY_CREATE);
        else
            startActivityForResult(i, ACTIVITY_CREATE);
    }

    /**
     * Shortcut transaction editors with no account preset. tran_mode 0 here and 1 in createTran
     * select two editor modes, and fromShortcut marks where the screen came from.
     */
    private void createIncomeTran() {
        Bundle bundle = new Bundle();
        bundle.putInt(Common.getIntentName("TranEdit", "tran_mode"), 0);
        bundle.putBoolean(Common.getIntentName("TranEdit", "fromShortcut"),
                true);
        addFragment(TranEditFragment.newInstance(bundle), ACTIVITY_ADD_TRAN);
    }

    private void createTran() {
        Bundle bundle = new Bundle();
        bundle.putInt(Common.getIntentName("TranEdit", "tran_mode"), 1);
        bundle.putBoolean(Common.getIntentName("TranEdit", "fromShortcut"),
                true);
        addFragment(TranEditFragment.newInstance(bundle), ACTIVITY_ADD_TRAN);
    }

    /**
     * Reloads only when the database reports the delete succeeded; on failure no message is shown
     * and the list stays as it was.
     */
    private void deleteAccount(long accountId) {
        if (mDba.deleteAccount(accountId)) {
            showDeletedMsg();
            restartLoader();
        }
    }

    private void editAccount(long accountId) {
        final Intent i = new Intent(getActivity(), RunActivity.class);
        i.setAction("com.obbemex.expenseiq.activities.action.account_edit");
        i.putExtra(Common.getIntentName("AccountEdit", "_id"), accountId);
        if (isDEBUG)
            addFragment(AccountEditFragment.newInstance(accountId),
                    ACTIVITY_EDIT);
        else
            startActivityForResult(i, ACTIVITY_EDIT);
    }

    /**
     * Builds the spinner labels from the string array by appending live counts, for example
     * "Accounts (4)" and "Hidden (1)". The array needs at least two entries for the two fixed
     * indexes.
     */
    private ArrayList<String> getAccountTypes() {
        String[] accountType = getResources().getStringArray(
                R.array.account_types);
        int activeAccountCount = mDba.getAccountListCount(false);
        int hiddenAccountCount = mDba.getAccountListCount(true);

        accountType[ACCOUNT_POSITION] = accountType[ACCOUNT_POSITION] + " (" + activeAccountCount + ")";
        accountType[HIDDEN_ACCOUNT_POSITION] = accountType[HIDDEN_ACCOUNT_POSITION] + " (" + hiddenAccountCount + ")";

        ArrayList<String> accountTypes = new ArrayList<String>();

        Collections.addAll(accountTypes, accountType);

        return accountTypes;
    }

    /**
     * Shows the progress container and hides the list with a fade until the first onLoadFinished
     * calls setContentShown(true, false).
     */
    private void init() {
        setContentShown(false, true);
    }

    public static CardListAccountFragment newInstance(Bundle bundle) {
        CardListAccountFragment fragment = new CardListAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dispatches an action code against mAccountId. The add and transfer actions first check that
     * at least one account exists and otherwise show the no-account dialog, while view, edit,
     * delete and hide act on mAccountId directly. Unknown codes are ignored.
     */
    private void processAccountMenuClicked(int which) {
        switch (which) {

            case ADD_TRANSACTION:
                if (mDba.getAccountNameList().length > 0) {
                    addTransaction(mAccountId);
                } else {
                    showNoAccountFound();
                }
                break;

            case ADD_TRANSACTION_CAMERA:
                if (mDba.getAccountNameList().length > 0) {
                    addTransactionCamera(mAccountId);
                } else {
                    showNoAccountFound();
                }
                break;

            case MAKE_TRANSFER:
                if (mDba.getAccountNameList().length > 0) {
                    makeTransfer(mAccountId);
                } else {
                    showNoAccountFound();
                }
                break;

            case VIEW_TRANSACTIONS:
                viewTransactions(mAccountId);
                break;

            case VIEW_EDIT_ACCOUNT:
                editAccount(mAccountId);
                break;

            case DELETE_ACCOUNT:
                showDeleteConfirmation();
                break;

            // Swap account in selected position
            case REORDER_ACCOUNT:
                // Records the source account before chooseAccountToSwap, because the swap dialog's
                // callback only returns a list position.
                mFirstAccountId = mAccountId;
                chooseAccountToSwap();
                break;

            case HIDE_UNHIDE_ACCOUNT:
                toggleAccount(mAccountId);
                break;

            default:
                break;
        }
    }

    /**
     * listPosition indexes the accts array that chooseAccountToSwap filled, so this must follow a
     * chooseAccountToSwap call for the same list.
     */
    private void processSwapAccountClicked(int listPosition) {
        long secondAccountId = mDba.getAccountIdByName(accts[listPosition]);
        swapAccountPos(mFirstAccountId, secondAccountId);
    }

    /**
     * Rebuilds the spinner labels so the active and hidden counts follow deletes and hide or
     * unhide changes.
     */
    private void refreshAccountAdapter() {
        mAccountTypeAdapter.changeData(getAccountTypes());
        mAccountTypeAdapter.notifyDataSetChanged();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mUpdateReceiver, filter);
    }

    /**
     * List cards report taps, long taps and reorder requests to this fragment. The status card's
     * click switches the spinner to hidden when its flag is true and to active otherwise, which in
     * turn reloads the cards.
     */
    private void setCallBacks(ArrayList<AsyncCard> cards) {
        for (AsyncCard card : cards) {

            if (card instanceof AccountListAsyncCard) {

                ((AccountListAsyncCard) card).setCallbacks(this);
            } else if (card instanceof AccountStatusAsyncCard) {

                ((AccountStatusAsyncCard) card)
                        .setCallbacks(new AccountStatusAsyncCard.CallBacks() {

                            @Override
                            public void onAccounStatusClicked(boolean isHidden) {
                                setSpinnerPosition(isHidden ? 1 : 0);
                            }
                        });
            }
        }
    }

    /**
     * Swaps the progress container and the list. With animate set, the side that leaves fades out
     * and the other fades in; without it, running animations are cleared so none finishes after
     * the visibility change.
     */
    private void setContentShown(boolean shown, boolean animate) {

        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                mList.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mList.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                mList.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mList.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both spinners when present; the shared listener then updates the hidden flag and
     * reloads.
     */
    private void setSpinnerPosition(int position) {
        if (mAccountSpinner != null)
            mAccountSpinner.setSelection(position);

        if (mAccountSpinnerToolbar != null)
            mAccountSpinnerToolbar.setSelection(position);
    }

    private void showDeleteConfirmation() {
        SimpleDialogFragment fragment = SimpleDialogFragment.newInstance(
                R.string.delete, R.string.delete_account_warning, R.string.yes,
                R.string.no, R.drawable.ic_warning, DIALOG_DELETE_CONFIRMATION,
                null);
        // Targets this fragment so the Yes button comes back as OnPositiveButtonClick with
        // DIALOG_DELETE_CONFIRMATION.
        fragment.setTargetFragment(this, DIALOG_DELETE_CONFIRMATION);
        fragment.show(getActivity().getSupportFragmentManager(), "");
    }

    private void showNoAccountFound() {
        // Information-only dialog: -1 for the negative button and the request code means no second
        // button and no callback code.
        SimpleDialogFragment.newInstance(
                R.string.no_account_found,
                R.string.err_no_account,
                R.string.ok,
                -1,
                R.drawable.ic_warning,
                -1, null).show(getSupportFragmentManager(), "");
    }

    /**
     * Swaps the two accounts' stored positions, then reloads so the cards show the new order.
     */
    private void swapAccountPos(long acctId1, long acctId2) {
        mDba.swapAccountPosition(acctId1, acctId2);
        restartLoader();
    }

    /**
     * The direction follows the list being shown, not the account: on the hidden list the account
     * is unhidden, otherwise it is hidden. Both branches then refresh the spinner counts and
     * reload the cards.
     */
    private void toggleAccount(long accountId) {

        if (mAccountHidden) {
            mDba.unhideAccount(accountId);
            Toast.makeText(getContext(),
                    getString(R.string.msg_accounts_unhidden),
                    Toast.LENGTH_SHORT).show();
        } else {
            mDba.hideAccount(accountId);
            Toast.makeText(getContext(),
                    getString(R.string.msg_accounts_hidden),
                    Toast.LENGTH_SHORT).show();
        }

        refreshAccountAdapter();
        restartLoader();
    }

    /**
     * Paired with registerBroadcast in onResume; keep the two in step so the receiver is
     * registered once at most.
     */
    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mUpdateReceiver);
    }

    @Override
    public void OnCancelled(int requestCode, DialogInterface dialog) {

    }

    /**
     * Index-based list dialog results: the accounts menu maps the index to an action code, and the
     * swap dialog maps it into accts.
     */
    @Override
    public void OnListItemClick(int requestCode, DialogInterface dialog,
                                int selectedPosition) {
        switch (requestCode) {

            case DIALOG_ACCOUNTS_MENU:
                processAccountMenuClicked(selectedPosition);
                break;

            case DIALOG_SWAP_ACCOUNTS:
                processSwapAccountClicked(selectedPosition);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnNegativeButtonClick(int requestCode, DialogInterface dialog) {

    }

    @Override
    public void OnPositiveButtonClick(int requestCode, DialogInterface dialog) {

        // Deletes mAccountId, the account last tapped before the confirmation. The spinner counts
        // are refreshed even if the delete fails, then a sync is started.
        if (requestCode == DIALOG_DELETE_CONFIRMATION) {
            deleteAccount(mAccountId);
            refreshAccountAdapter();
            SyncHelper.sync(getContext());
        }
    }

    /**
     * Uses a large inverse item on tablets and a toolbar item otherwise. The restored position
     * falls back to the active list. setSelection is posted so it runs after the spinner has its
     * adapter and layout. When the spinner reports that selection, the shared listener sets
     * mAccountHidden and reloads the cards.
     */
    protected void initAccountSpinner(Bundle savedInstanceState) {

        int resId = isTabletMode() ? R.layout.simple_spinner_item_inverse_large
                : R.layout.simple_spinner_toolbar_item;

        mAccountTypeAdapter = new AccountSpinnerArrayAdapter(getContext(),
                resId, getAccountTypes());

        if (savedInstanceState != null) {
            mSelectedPosition = savedInstanceState.getInt(
                    KEY_SELECTED_POSITION, ACCOUNT_POSITION);
        }

        mAccountTypeAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_1line);

        if (mAccountSpinner != null) {
            mAccountSpinner.setAdapter(mAccountTypeAdapter);
            mAccountSpinner.setOnItemSelectedListener(mOnAccountSelectedListener);
            mAccountSpinner.post(new Runnable() {

                @Override
                public void run() {
                    mAccountSpinner.setSelection(mSelectedPosition);
                }
            });
        }

        if (mAccountSpinnerToolbar != null) {
            mAccountSpinnerToolbar.setAdapter(mAccountTypeAdapter);
            mAccountSpinnerToolbar.setOnItemSelectedListener(mOnAccountSelectedListener);
            // Set directly and again in a post; both calls use mSelectedPosition, so they select
            // the same entry.
            mAccountSpinnerToolbar.setSelection(mSelectedPosition);
            mAccountSpinnerToolbar.post(new Runnable() {

                @Override
                public void run() {
                    mAccountSpinnerToolbar.setSelection(mSelectedPosition);

                }
            });
        }
    }

    /**
     * A transfer needs more than one account; with one or none only an error message is shown.
     * Mode "Transfer" plus the source account id preset the editor.
     */
    protected void makeTransfer(long accountId) {
        if (mDba.getAccountNameList().length > 1) {
            final Intent i = new Intent(getActivity(), RunActivity.class);
            i.setAction("com.obbemex.expenseiq.activities.action.tran_edit");
            i.putExtra(Common.getIntentName("TranEdit", "mode"), "Transfer");
            i.putExtra(Common.getIntentName("TranEdit", "account_id"),
                    accountId);
            if (isDEBUG) {
                addFragment(TranEditFragment.newInstance(i.getExtras()),
                        ACTIVITY_TRANSFER);
            } else {
                startActivityForResult(i, ACTIVITY_TRANSFER);
            }

        } else {
            Messages.showMsg(getActivity(),
                    getString(R.string.account_transfer_error_message));
        }
    }

    /**
     * Records the account first so that whatever runs next acts on it. If a default action was
     * saved it runs at once, for example VIEW_TRANSACTIONS (2) opens that account's transactions;
     * -1 means no default, so the grid opens.
     */
    @Override
    public void onAccountClicked(View view, long accountId) {
        mAccountId = accountId;
        int ID = ActionConstants.getDefaultAction(getContext(), "com.obbemex.default_quick_action.account", -1);
        if (ID != -1) {
            processAccountMenuClicked(ID);
        } else {
            mQuickAction.show(view, false);
        }
    }

    /**
     * A long press always opens the grid, whatever default is set; it passes true as the second
     * argument where a plain tap passes false.
     */
    @Override
    public void onAccountLongClicked(View view, long accountId) {
        mAccountId = accountId;
        mQuickAction.show(view, true);
    }

    @Override
    public void onAccountReorder(String currency) {
        chooseAccountToSwap(currency);
    }

    /**
     * A return from the transaction list reloads even when cancelled, because it is checked before
     * the cancel test. Every other request code stops on RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == ACTIVITY_VIEW) {
            restartLoader();
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        switch (requestCode) {
            case ACTIVITY_ADD_TRAN:
            case ACTIVITY_TRANSFER:
                // A saved transaction or transfer posts REQUEST_VIEW_TRANSACTION with the result
                // extras, and processInternalMessage opens that account's transactions.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    sendMessage(REQUEST_VIEW_TRANSACTION, extras);
                }
                break;

            case ACTIVITY_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    Messages.showUpdatedMsg(getContext(), getString(R.string.account));
                    restartLoader();
                }
                break;

            case ACTIVITY_CREATE:
                if (resultCode == Activity.RESULT_OK) {
                    Messages.showCreatedMsg(getContext(), getString(R.string.account));
                    restartLoader();
                }
                break;

            // The transaction editor asked to reopen: with RESULT_OK and extras a fresh editor
            // opens with those extras, and the cards reload either way.
            case TranEditFragment.REQUEST_FRAGMENT_RESTART:
                if (resultCode == Activity.RESULT_OK && intent.getExtras() != null) {
                    addFragment(TranEditFragment.newInstance(intent.getExtras()), ACTIVITY_ADD_TRAN);
                }
                restartLoader();
                break;

            case FragmentConstants.FRAGMENT_EDIT:
            case FragmentConstants.FRAGMENT_CREATE:
                restartLoader();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu enabled so that the add item reaches onOptionsItemSelected.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mDba = DbAdapter.get(getActivity()); // runCreateAccount below counts the accounts
        // With saved state the tapped account is restored. Only on a fresh start is the
        // auto-create argument read, so an account editor opened that way is not opened again
        // after recreation.
        if (savedInstanceState != null) {
            mAccountId = savedInstanceState.getLong(KEY_ACCOUNT_ID, -1);
        } else {

            Bundle bundle = getArguments();

            if (bundle != null) {
                boolean autoCreateAccount = bundle.getBoolean("com.obbemex.expenseiq.fragments.action.create", false);

                if (autoCreateAccount) runCreateAccount();
            }


        }

        mSettings = new UserSettings();
        mSettings.load(mDba);

        // initLoader reuses an existing loader with this id if there is one; the first build reads
        // mAccountHidden, which is still false here.
        getLoaderManager().initLoader(REMINDER_LOADER_ID, null, this);
    }

    @Override
    public Loader<ArrayList<AsyncCard>> onCreateLoader(int id, Bundle args) {
        // Each new loader takes the hidden flag as it is now. A spinner change therefore has to
        // restart the loader rather than reuse it.
        return new AccountCardLoader(getContext(), mAccountHidden, mSettings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mAccountTypePanel holds the tablet spinner and stays as the layout sets it until
        // onViewCreated shows it in tablet mode.
        View v = inflater.inflate(R.layout.fragment_async_card_list_account, container, false);

        mList = (MyRecyclerView) v.findViewById(R.id.card_list);
        mAccountSpinner = (Spinner) v.findViewById(R.id.action_account_type);
        mAccountTypePanel = v.findViewById(R.id.account_type_panel);
        mEmpty = (TextView) v.findViewById(android.R.id.empty);
        mProgressContainer = (LinearLayout) v.findViewById(R.id.progress_container);
        fabAddButton = (FloatingActionButton) v.findViewById(R.id.fab_add);

        View shadowView = v.findViewById(R.id.elevation);

        // On API 21 and above the separate shadow view is hidden.
        if (shadowView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            shadowView.setVisibility(View.GONE);
        }

        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // setHasFixedSize and the micro-spacing decoration are set once here; each load only swaps
        // the adapter.
        mList.setHasFixedSize(true);

        mList.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.default_spacing_micro)));
        return v;
    }

    /**
     * A new adapter is built on every load rather than the old one being updated. firstOnly limits
     * the slide-in animation to items appearing for the first time. The null check skips the list
     * when the view is gone, but the progress container is still switched.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<AsyncCard>> loader, ArrayList<AsyncCard> cards) {
        mCardArrayAdapter = new AsyncAccountCardViewAdapter(getContext(), cards, this);

        setCallBacks(cards);

        AnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(mCardArrayAdapter);
        animationAdapter.setFirstOnly(true);
        if (mList != null) {
            mList.setAdapter(animationAdapter);
            mList.setEmptyView(mEmpty);
        }

        setContentShown(true, false);
    }

    /**
     * An empty adapter lets go of the old card list when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<AsyncCard>> loader) {

        AsyncAccountCardViewAdapter adapter = new AsyncAccountCardViewAdapter(getContext(), new ArrayList<AsyncCard>(), this);
        if (mList != null)
            mList.setAdapter(adapter);

        setContentShown(true, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both the menu item and the FAB go through runCreateAccount and so through its account
        // limit.
        if (item.getItemId() == R.id.add) {
            runCreateAccount();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.accounts);
        // Registered only while resumed, so broadcasts sent while paused are missed; onResume does
        // not reload to make up for them.
        registerBroadcast();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ACCOUNT_ID, mAccountId);
        outState.putInt(KEY_SELECTED_POSITION, mSelectedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Phones host the spinner in the action bar as a custom view; tablets show the spinner
        // panel in the fragment's own layout.
        if (!isTabletMode()) {
            mAccountSpinnerToolbar = (Spinner) _getLayoutInflater().inflate(R.layout.account_type_spinner, null);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(mAccountSpinnerToolbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
        } else {
            mAccountTypePanel.setVisibility(View.VISIBLE);
        }

        fabAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runCreateAccount();
            }
        });

        // init shows the progress view before initAccountSpinner starts the selection that
        // triggers a load.
        init();
        initAccountSpinner(savedInstanceState);

        // Launch arguments are acted on only without saved state, and each branch clears them once
        // used so that a later pass here without saved state does not repeat the action.
        if (savedInstanceState == null) {
            mAccountHidden = false;

            Bundle bundle = getArguments();
            if (bundle != null) {
                String message = bundle.getString(Common.getIntentName("Main",
                        "redirect"));

                boolean runAction = bundle.getBoolean(
                        "com.obbemex.expenseiq.fragments.action.run_action", false);
                if (runAction) {

                    // With a positive account_id the code is an account action. Otherwise it is a
                    // shortcut code, so 1 opens a transfer either way but 2 means view
                    // transactions in the first case and split transaction in the second.
                    int action = bundle.getInt("action", 0);
                    if (bundle.getBoolean("isCamera")) {
                        action = ADD_TRANSACTION_CAMERA;
                    }

                    long accountId = bundle.getLong("account_id", -1L);

                    if (accountId > 0) {
                        mAccountId = accountId;
                        processAccountMenuClicked(action);
                        getArguments().clear();
                    } else {
                        processSateliteMenu(action);
                        getArguments().clear();
                    }

                } else if (message != null
                        && message
                        .equals("account_add")) {
                    processAccountMenuClicked(ADD_TRANSACTION);
                    getArguments().clear();
                } else if (message != null
                        && message.equals("view_last_seven_days")) {

                    viewTransactionsLastSevenDays();
                    getArguments().clear();
                } else {

                    // A plain launch with arguments but no action adds the overview on tablets.
                    if (ScreenUtils.isTabletMode(getContext())) {
                        addFragment(CardOverviewFragment.newInstance());
                    }
                }
            }
        }
        // Built after the arguments are handled, so the hide or unhide label matches
        // mAccountHidden.
        prepareQuickAction();
    }

    /**
     * The three arrays are parallel: index i gives an action id with its label and icon. Only the
     * last entry depends on mAccountHidden, which is why spinner changes rebuild the grid. The
     * camera and reorder actions are not in the grid.
     */
    public void prepareQuickAction() {

        final int HIDE_OR_UNHIDE_TEXT_RESOURCE = mAccountHidden ? R.string.unhide : R.string.hide;
        final int HIDE_OR_UNHIDE_ICON_RESOURCE = mAccountHidden ? R.drawable.btn_action_unhide : R.drawable.btn_action_hide;

        int[] ACTIONID = {VIEW_TRANSACTIONS, VIEW_EDIT_ACCOUNT, ADD_TRANSACTION,
                MAKE_TRANSFER, DELETE_ACCOUNT, HIDE_UNHIDE_ACCOUNT};

        int[] TEXTRES = {R.string.view_transactions, R.string.edit_account,
                R.string.add_transaction, R.string.make_a_transfer,
                R.string.delete_account, HIDE_OR_UNHIDE_TEXT_RESOURCE};

        int[] RESIDENTIFIER = {R.drawable.btn_action_view,
                R.drawable.btn_action_edit, R.drawable.btn_action_add,
                R.drawable.btn_action_transfer, R.drawable.btn_action_delete,
                HIDE_OR_UNHIDE_ICON_RESOURCE};

        mQuickAction = QuickActionHelper.getGridFixed(R.string.set_as_default,
                R.string.clear_default_action, getContext(),
                ACTIONID, TEXTRES, RESIDENTIFIER);

        mQuickAction.setOnActionItemClickListener(mOnActionItemClickListener);
    }

    @Override
    protected void processInternalMessage(int what, Bundle bundle) {
        super.processInternalMessage(what, bundle);

        switch (what) {
            case REQUEST_VIEW_TRANSACTION:
                if (bundle != null) {
                    viewTransactions(bundle.getLong("account_id", mAccountId));
                    restartLoader();
                }
                break;
        }
    }

    /**
     * Shortcut actions that need no account. Codes without a case, such as 0, do nothing.
     */
    protected void processSateliteMenu(int code) {
        switch (code) {
            case MENU_SPLIT_TRANSACTION:
                addSplitTran();
                break;

            case MENU_MAKE_TRANSFER:
                makeTransfer();
                break;

            case MENU_TRANSACTION:
                createTran();
                break;

            case MENU_INCOME_TRANSACTION:
                createIncomeTran();
                break;

            case MENU_NEW_ACCOUNT:
                runCreateAccount();
                break;
        }
    }

    @Override
    public void reload(Intent dialogData) {
        restartLoader();
    }

    /**
     * Restarting with the same id throws away the current loader's work and calls onCreateLoader
     * again, so the new loader sees the current hidden flag and settings.
     */
    public void restartLoader() {
        getLoaderManager().restartLoader(REMINDER_LOADER_ID, null, this);
    }

    /**
     * The full version always creates an account. Otherwise creation stops at three accounts: with
     * 2 stored a third is allowed, and with 3 or more only the host alert is shown. That alert
     * only appears when the host is a StartPageActivity.
     */
    public void runCreateAccount() {
        if (LicenseMgr.isAppFullVersion(getActivity())) {
            createAccount();
        } else if (mDba.getAccountCount() >= 3) {
            if (getActivity() != null
                    && getActivity() instanceof StartPageActivity) {
                ((StartPageActivity) getActivity())
                        .showAlert();
            }
        } else {
            createAccount();
        }
    }

    protected void showDeletedMsg() {
        Messages.showDeletedMsg(getActivity(), getString(R.string.account));

    }

    /**
     * Builds a dialog for two ids; any other id falls to default, leaves fragment null and shows
     * nothing.
     */
    @Override
    public void showDialog(int mDialogId) {
        SimpleDialogFragment fragment = null;

        switch (mDialogId) {
            case DIALOG_SWAP_ACCOUNTS_FAILED:
                // dialog SWAP Accounts Failed
                fragment = SimpleDialogFragment.newInstance(
                        R.string.swapping_account_failed_title, R.string.msg_swapping_account_failed, -1, -1,
                        R.drawable.ic_error, mDialogId, null);

                break;

            case DIALOG_SELECT_ACCOUNT_ADD:// Add transaction
                // Lists every account name; the picked name comes back through the String overload
                // of OnListItemClick.
                fragment = SimpleDialogFragment.newInstance(R.string.select_account, -1, -1, -1, R.drawable.ic_info, mDialogId, mDba.getAccountNameList());
                break;

            default:
                break;
        }

        if (fragment != null) {
            fragment.setTargetFragment(this, mDialogId);
            fragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void OnListItemClick(int requestCode, DialogInterface dialog,
                                String item) {
        switch (requestCode) {
            case DIALOG_SELECT_ACCOUNT_ADD:
                // Maps the picked name to an id; only a positive id is accepted, and it becomes
                // mAccountId before the add-transaction action runs.
                long accountId = mDba.getAccountIdByName(item);
                if (accountId > 0) {
                    mAccountId = accountId;
                    processAccountMenuClicked(ADD_TRANSACTION);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Gets the current month's start and end from Report and opens the transaction list filtered
     * to this one account, passed as a single-entry string list.
     */
    protected void viewTransactions(long accountId) {
        Common.init(DbAdapter.get(getContext()));
        Report r = new Report(getContext());
        r.setReportingPeriod(Report.PERIOD_THIS_MONTH);
        long[] period = r.getReportingPeriod();
        long start = period[0];
        long end = period[1];

        final Intent i = new Intent(getActivity(), RunActivity.class);

        ArrayList<String> accountIds = new ArrayList<String>();
        accountIds.add(String.valueOf(accountId));

        i.setAction("com.obbemex.expenseiq.activities.action.tran_list");
        i.putStringArrayListExtra(
                Common.getIntentName("TranList", "account_id"), accountIds);
        i.putExtra(Common.getIntentName("TranList", "start_date"), start);
        i.putExtra(Common.getIntentName("TranList", "end_date"), end);

        if (isDEBUG)
            addFragment(TranListFragment.newInstance(i.getExtras()));
        else
            startActivityForResult(i, ACTIVITY_VIEW);
    }

    /**
     * Settings are reloaded first so the currency filter uses the current default currency. The
     * list covers the last seven days up to today across all accounts in that currency, and the
     * period extra is fixed at 2.
     */
    protected void viewTransactionsLastSevenDays() {
        mSettings.load(mDba);
        Common.init(mDba);

        Report r = new Report(getContext());
        r.setReportingPeriod(Report.PERIOD_LAST_7_DAYS_TODAY);

        long[] period = r.getReportingPeriod();
        long start = period[0];
        long end = period[1];

        final Intent i = new Intent(getActivity(), RunActivity.class);

        i.setAction("com.obbemex.expenseiq.activities.action.tran_list");
        i.putExtra(Common.getIntentName("TranList", "currency_code"),
                mSettings.getCurrencyCode());
        i.putExtra(Common.getIntentName("TranList", "period"),
                2L);
        i.putExtra(Common.getIntentName("TranList", "start_date"), start);
        i.putExtra(Common.getIntentName("TranList", "end_date"), end);
        if (isDEBUG)
            addFragment(TranListFragment.newInstance(i.getExtras()));
        else
            startActivityForResult(i, ACTIVITY_VIEW);
    }

    /**
     * Shortcut transfer with no preset account. It still needs more than one account, and
     * otherwise shows an alert on the fragment's view.
     */
    protected void makeTransfer() {
        if (mDba.getAccountNameList().length > 1) {

            Bundle bundle = new Bundle();
            bundle.putString(Common.getIntentName("TranEdit", "mode"),
                    "Transfer");
            addFragment(TranEditFragment.newInstance(bundle), ACTIVITY_TRANSFER);

        } else {
            CroutonUtils.showAlert(getView(), R.string.err_add_transfer);
        }
    }

    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public boolean onMenuItemClicked(CardType cardType, @IdRes int menuItemResId) {
        return false;
    }


    /**
     * Builds the card list for either active or hidden accounts: one list card per currency and,
     * when the query in getCards returns rows, a status card at the end.
     */
    public static class AccountCardLoader extends DataLoader<ArrayList<AsyncCard>> {

        private DbAdapter mDba;
        private Context mContext;
        private boolean isHidden;
        /**
         * The same UserSettings object the fragment holds; its currency code marks the default
         * currency's card.
         */
        private UserSettings uSettings;

        public AccountCardLoader(Context context, boolean isHidden, UserSettings uSettings) {
            super(context);
            mDba = DbAdapter.get(context);
            this.mContext = context;
            this.isHidden = isHidden;
            this.uSettings = uSettings;
        }

        @Override
        public ArrayList<AsyncCard> loadInBackground() {
            return getCards();
        }

        /**
         * Currency codes are sorted in natural order and the default currency is moved to the
         * front. For example EUR, GBP, USD with default GBP becomes GBP, EUR, USD. Each card's
         * bundle carries its currency and the hidden flag. The default card's title adds the
         * default label in parentheses.
         */
        private ArrayList<AsyncCard> getCards() {
            ArrayList<AsyncCard> cards = new ArrayList<AsyncCard>();

            AsyncCard card;
            Bundle bundle;
            String subFix = getContext().getString(R.string.accounts);
            String default_currency_code = uSettings.getCurrencyCode();

            ArrayList<String> currencyCodes = mDba.getAccountCurrencyNameList(isHidden);
            Collections.sort(currencyCodes, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });

            if (currencyCodes.contains(default_currency_code)) {

                // remove returns true here because contains just matched, so the code is only
                // re-added after being taken out and never appears twice.
                if (currencyCodes.remove(default_currency_code))
                    currencyCodes.add(0, default_currency_code);
            }

            for (String currencyCode : currencyCodes) {

                card = new AccountListAsyncCard(mContext);
                bundle = new Bundle();
                bundle.putString("com.obbemex.expenseiq.cards.account.extra.currency", currencyCode);
                bundle.putBoolean("com.obbemex.expenseiq.cards.account.extra.hidden", isHidden);
                card.setBundle(bundle);

                if (currencyCode.equals(default_currency_code)) {

                    card.setHeaderTitle(currencyCode + " " + subFix + " ("
                                    + mContext.getString(R.string.default_type)
                                    + ")",
                            ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.black));
                } else {

                    card.setHeaderTitle(currencyCode + " " + subFix,
                            ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.black));
                }

                // Header customization is switched off on each currency card.
                card.setEnabledHeaderCustomization(false);
                cards.add(card);
            }

            // With no currencies the list stays empty, so the status card is skipped too and the
            // fragment shows its empty view.
            if (cards.size() == 0) {
                return cards;
            }

            // Queried with the hidden flag inverted and a null currency; the status card is added
            // only when this returns at least one row, and the finally block closes the cursor
            // even if building the card throws.
            Cursor cursor = mDba.fetchAccountsByCurrency(null, !isHidden);

            if (cursor != null) {

                try {
                    if (cursor.getCount() > 0) {
                        card = new AccountStatusAsyncCard(mContext);
                        bundle = new Bundle();
                        bundle.putBoolean("com.obbemex.expenseiq.cards.account.extra.hidden", isHidden);
                        card.setBundle(bundle);
                        cards.add(card);
                    }
                } finally {
                    cursor.close();
                }
            }
            return cards;
        }
    }


}
