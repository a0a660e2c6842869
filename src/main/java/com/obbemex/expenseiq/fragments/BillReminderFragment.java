/*
 * Shows one of three bill-reminder reports (pending, overdue or paid), picked by a long passed in
 * the arguments, as a recycler list under a header that shows that report's total. A background
 * loader turns the report's reminder rows into a flat list of items, with a date section item
 * opened whenever the formatted due date changes. Tapping a row either runs the default quick
 * action stored for that report or opens a quick-action grid; the actions edit through the parent
 * BillListFragment, mark the reminder paid through a dialog, or delete it after a confirmation
 * dialog. mDeleteId carries the tapped row's id from the click handlers to the quick-action
 * listener and to the delete confirmation. The list reloads on the ACTION_RELOAD broadcast
 * (registered only between onStart and onStop), on the internal ACTION_FILL_DATA message and after
 * dialog callbacks.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.RunActivity;
import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.ActionConstants;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.MarkPaidDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.template.CVCompatFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.listmodels.ReminderItem;
import com.obbemex.expenseiq.listmodels.generic.RenderSectionItem;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.londatiga.android.QuickActionGrid;

/**
 * Acts as its own loader callback, row click listener and callback target for both dialog types.
 * Every dialog and loader result therefore comes back to this instance.
 */
public class BillReminderFragment extends CVCompatFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<BaseItemRenderer>>, 
        RenderViewHolder.RenderClickListener, 
        SimpleDialogFragment.SimpleDialogCallbacks, 
        MarkPaidDialogFragment.MarkPaidCallbacks {

    /**
     * The same key is read from the arguments bundle and from the saved state, so both must store
     * the report type under it.
     */
    public static final String REPORT_TYPE = "REPORT_TYPE";
    public static final long REPORT_TYPE_PAID_ID = 2L; 
    /**
     * Pending is 0, which is also the fallback onCreate uses when the key is missing.
     */
    public static final long REPORT_TYPE_PENDING_ID = 0L;
    public static final long REPORT_TYPE_OVERDUE_ID = 1L;
    
    /**
     * Any broadcast carrying this action that arrives while the fragment is started restarts the
     * current report's loader.
     */
    public static final String ACTION_RELOAD = "com.obbemex.expenseiq.bills.reload";

    /**
     * Each report type gets its own loader id, so the LoaderManager keeps a separate loader slot
     * for each report.
     */
    private static final int REMINDER_LOADER_PENDING_ID = 1;
    private static final int REMINDER_LOADER_OVERDUE_ID = 2;
    private static final int REMINDER_LOADER_PAID_ID = 3;

    /**
     * These ids are used both as the SimpleDialogFragment id and as the target request code.
     * OnPositiveButtonClick acts only on DELETE_DIALOG_ID.
     */
    public static final int MARK_PAID_DATE_DIALOG_ID = 3;
    public static final int MARK_PAID_ACCOUNT_DIALOG_ID = 2;
    public static final int DELETE_DIALOG_ID = 4;

    /**
     * ACTIVITY_EDIT is passed to parent.addFragment and checked in onActivityResult;
     * ACTIVITY_MARK_PAID is the request code for the mark-paid dialog or activity.
     */
    public static final int ACTIVITY_EDIT = 1;
    private static final int EDIT_REMINDER = 203;
    public static final int ACTIVITY_USER_SETTINGS = 2;
    public static final int ACTIVITY_MARK_PAID = 3;

    /**
     * EDIT_ID, MARK_PAID_ID and DELETE_ID are the quick-action ids that setAction handles, and one
     * of them can be saved as a default action. Changing their values changes what an already
     * stored default means.
     */
    public static final int CREATE_ID = Menu.FIRST;
    public static final int DELETE_ID = Menu.FIRST + 1;
    public static final int PERIOD_ID = Menu.FIRST + 3;
    public static final int ACCOUNTS_ID = Menu.FIRST + 2;
    public static final int CHARTS_ID = Menu.FIRST + 5;
    public static final int MANAGE_CATEGORIES_ID = Menu.FIRST + 4;
    public static final int MANAGE_BUDGETS_ID = Menu.FIRST + 9;
    public static final int MARK_PAID_ID = Menu.FIRST + 6;
    public static final int EDIT_ID = Menu.FIRST + 7;
    public static final int USER_SETTINGS_ID = Menu.FIRST + 8;

    public static final int PERIOD_DIALOG_ID = 0;
    public static final int CHARTS_DIALOG_ID = 1;

    /**
     * Chooses between showing MarkPaidDialogFragment (true) and starting RunActivity for a result
     * (false) in both mark-paid methods.
     */
    public boolean isDEBUG = true;

    /**
     * ButterKnife binds these views in onCreateView and clears them in onDestroyView, so they are
     * only usable between those two calls.
     */
    @BindView(R.id.list)
    MyRecyclerView list;

    @BindView(R.id.total_value)
    RobotoTextView totalValue;

    @BindView(R.id.total)
    RobotoTextView total;
    
    @BindView(android.R.id.empty)
    TextView empty;
    
    @BindView(R.id.progress_container)
    LinearLayout progressContainer;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(android.R.id.progress)
    ProgressBar progress;

    /**
     * Created empty in onCreateView; onLoadFinished swaps in the loader's data.
     */
    private RenderMultiSelectRecyclerViewAdapter mAdapter;
    /**
     * Rebuilt on every onCreateView, and its items depend on mReportType.
     */
    private QuickActionGrid mQuickAction;
    private long mReportType;
    /**
     * Assigned in onCreateView. The delete, mark-paid and dialog paths all depend on that having
     * run.
     */
    private DbAdapter db;
    /**
     * Holds the id of the row last tapped or long-pressed, not only a row being deleted. The
     * quick-action listener and the delete confirmation both act on it later.
     */
    private long mDeleteId;
    private Unbinder unbinder;

    /**
     * Builds the list divider: bill rows get an indented left margin, other rows a smaller one,
     * and the right margin is always the smaller one.
     */
    private HorizontalDividerItemDecoration getDividerDecorator() {
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        final int biggerMargin = getResources().getDimensionPixelSize(R.dimen.extra_left_divider_mini_padding);
        final int smallerMargin = getResources().getDimensionPixelSize(R.dimen.extra_right_divider_padding);

        builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
            @Override
            public int dividerLeftMargin(int i, RecyclerView recyclerView) {
                
                // A position of -1 returns the smaller margin before the adapter is asked for a
                // view type.
                if (i == -1) return smallerMargin;
                
                int viewType = recyclerView.getAdapter().getItemViewType(i);
                
                // the last child row before the end of the list gets the smaller margin
                if ((i + 1) == (recyclerView.getAdapter().getItemCount() - 1)
                        && viewType == ListType.BILL) {
                    // Example with 5 items: i = 3 satisfies (3 + 1) == 4, so a bill at index 3
                    // gets the smaller margin.
                    return smallerMargin;   
                }
                
                // The other bill rows are indented; section rows use the smaller margin.
                if (viewType == ListType.BILL)
                    return biggerMargin;
                else
                    return smallerMargin;
            }

            @Override
            public int dividerRightMargin(int i, RecyclerView recyclerView) {
                return smallerMargin;
            }
        });
        // Hides the divider under section rows and under a bill row whose next row is not a bill,
        // such as the row before the next date header.
        builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int i, RecyclerView recyclerView) {

                if (i == -1) return false;

                if (i == -1) return false;

                int viewType = recyclerView.getAdapter().getItemViewType(i);
                int lastIndex = (recyclerView.getAdapter().getItemCount() - 1);
                
                // Keeps getItemViewType(i + 1) inside the list. With 4 items, i = 3 fails 4 <= 3,
                // so the last row skips this check and, if it is a bill, keeps its divider.
                if ((i + 1) <= lastIndex) {   
                    int viewTypeNext = recyclerView.getAdapter().getItemViewType(i + 1);
                    
                    if (viewType == ListType.BILL
                            && viewTypeNext != ListType.BILL) {
                        return true;
                    }
                }
                
                // SECTION and MID_SECTION rows never show a divider below them.
                switch (viewType) {
                    case ListType.SECTION: return true;
                    case ListType.MID_SECTION: return true;
                    default: return false;
                }
            }
        });
        return builder.build();
    }

    /**
     * Any report type other than pending or overdue maps to the paid loader id.
     */
    private int getLoaderId() {
        int loaderId = -1;

        if (mReportType == REPORT_TYPE_PENDING_ID)
            loaderId = REMINDER_LOADER_PENDING_ID;
        else if (mReportType == REPORT_TYPE_OVERDUE_ID)
            loaderId = REMINDER_LOADER_OVERDUE_ID;
        else
            loaderId = REMINDER_LOADER_PAID_ID;

        return loaderId;
    }

    /**
     * The reminder id goes into intent extras under keys built by Common.getIntentName("MarkPaid",
     * ...). The dialog or activity that receives them must read the same keys.
     */
    private void markBillAsPaid(long mDeleteId) {
        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), mDeleteId);

        if (isDEBUG) {
            MarkPaidDialogFragment dialog = MarkPaidDialogFragment.newInstance(i.getExtras());
            // Setting this fragment as the target lets the dialog report back through OnMarkPaid.
            dialog.setTargetFragment(this, ACTIVITY_MARK_PAID);
            dialog.show(getSupportFragmentManager(), "");
        } else
            startActivityForResult(i, ACTIVITY_MARK_PAID);
    }

    /**
     * Same flow as markBillAsPaid, plus the transfer account id and a transfer flag for transfer
     * bills.
     */
    private void markTransferBillAsPaid(long rid, long aid) {
        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("MarkPaid", "reminder_id"), rid);
        i.putExtra(Common.getIntentName("MarkPaid", "transfer_account_id"), aid);
        i.putExtra(Common.getIntentName("MarkPaid", "transfer"), true);

        if (isDEBUG) {
            MarkPaidDialogFragment dialog = MarkPaidDialogFragment.newInstance(i.getExtras());
            dialog.setTargetFragment(this, ACTIVITY_MARK_PAID);
            dialog.show(getSupportFragmentManager(), "");
        } else
            startActivityForResult(i, ACTIVITY_MARK_PAID);
    }

    /**
     * Stores the report type in the arguments, which onCreate needs when there is no saved state.
     */
    public static BillReminderFragment newInstance(long type) {
        Bundle bundle = new Bundle();
        bundle.putLong(REPORT_TYPE, type);
        BillReminderFragment fragment = new BillReminderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * The paid report offers edit and delete; the other reports add mark-as-paid between them. The
     * three arrays are parallel, so entries at the same index describe one grid item and the
     * arrays must stay the same length.
     */
    private void prepareQuickAction() {

        int[] actionIds;
        int[] stringIds;
        int[] drawableIds;

        if (mReportType == REPORT_TYPE_PAID_ID){
            actionIds = new int[]{
                    EDIT_ID,
                    DELETE_ID
            };

            stringIds = new int[]{
                    R.string.view_edit_reminder,
                    R.string.delete_reminder
            };

            drawableIds = new int[] {
                    R.drawable.btn_action_edit,
                    R.drawable.btn_action_delete
            };
        } else {
            actionIds = new int[]{
                    EDIT_ID,
                    MARK_PAID_ID,
                    DELETE_ID
            };

            stringIds = new int[]{
                    R.string.view_edit_reminder,
                    R.string.mark_as_paid,                
                    R.string.delete_reminder
            };

            drawableIds = new int[] {
                    R.drawable.btn_action_edit,
                    R.drawable.btn_action_markpaid,
                    R.drawable.btn_action_delete
            };
        }

        mQuickAction = QuickActionHelper.getGridFixed(
                R.string.set_as_default,
                R.string.clear_default_action,
                getContext(), actionIds, stringIds, drawableIds);

        // A plain grid click runs the action on mDeleteId. "As default" also stores the action, so
        // later taps in onItemClick skip the grid until the default is cleared.
        mQuickAction.setOnActionItemClickListener(new QuickActionGrid.OnGridActionItemClickListener() {

            @Override
            public void onClearDefaultAction(QuickActionGrid source) {
                // Paid uses its own preference key, while pending and overdue share one key. A
                // default set on the pending report therefore also applies to the overdue report.
                if (mReportType == REPORT_TYPE_PAID_ID){
                    ActionConstants.clearDefaultAction(
                            getContext(),
                            "com.obbemex.default_quick_action.bill_reminder.paid");
                } else {
                    ActionConstants.clearDefaultAction(
                            getContext(),
                            "com.obbemex.default_quick_action.bill_reminder");
                }
                
                Messages.showMsg(getContext(),
                        getString(R.string.default_action_cleared));
            }

            @Override
            public void onItemClick(QuickActionGrid source, int pos, int actionId) {
                setAction(actionId, mDeleteId);
            }

            @Override
            public void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId) {

                // Called before the default is stored on every as-default click.
                ActionConstants.checkFirstUsage(getActivity());

                if (mReportType == REPORT_TYPE_PAID_ID){
                    ActionConstants.setDefaultAction(
                            getContext(),
                            "com.obbemex.default_quick_action.bill_reminder.paid",
                            actionId);
                } else {
                    ActionConstants.setDefaultAction(
                            getContext(),
                            "com.obbemex.default_quick_action.bill_reminder",
                            actionId);
                }

                setAction(actionId, mDeleteId);
            }
        });
    }

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts sent while the fragment is
     * stopped cause no reload.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartLoader();
        }
    };

    /**
     * Replaces the current report's loader, so onCreateLoader runs again and hides the list until
     * new data arrives.
     */
    private void restartLoader() {
        getLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    /**
     * Swaps the progress view and the list after a 200 ms delay. The null check covers a runnable
     * that runs after onDestroyView has unbound the views.
     */
    private void setContentShown(boolean shown) {
        if (shown) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (progressContainer != null) {
                        progressContainer.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                    }   
                }
            }, 200);

        } else {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (progressContainer != null) {
                        progressContainer.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }
            }, 200);
        }
    }

    /**
     * These SimpleDialogCallbacks methods do nothing here; only a positive click is acted on.
     */
    @Override
    public void OnCancel() {
    }

    @Override
    public void OnCancelled(int requestId, DialogInterface dialog) {
    }

    @Override
    public void OnListItemClick(int requestId, DialogInterface dialog, int iposition) {
    }

    @Override
    public void OnListItemClick(int requestId, DialogInterface dialog, String item) {
    }

    @Override
    public void OnNegativeButtonClick(int requestId, DialogInterface dialog) {
    }

    /**
     * Only the delete dialog acts on confirmation. After a successful delete, the list reloads and
     * the parent is sent message ACTION_SEND_RELOAD.
     */
    @Override
    public void OnPositiveButtonClick(int requestId, DialogInterface dialog) {
        switch (requestId) {
        case DELETE_DIALOG_ID:

            // If deleteReminder returns false, nothing happens: no message, no reload and no
            // parent refresh.
            if (db.deleteReminder(mDeleteId)) {
                showDeletedMsg();
                restartLoader();
                refreshParentFragment();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The edit screen opens only when the parent is a BillListFragment; otherwise this method does
     * nothing.
     */
    protected void editReminder(long mListItemId) {

        Intent i = new Intent(getContext(), RunActivity.class);
        i.putExtra(Common.getIntentName("BillReminderEdit", "_id"), mListItemId); 

        if( getParentFragment() != null && getParentFragment() instanceof BillListFragment) {
            BillListFragment parent = (BillListFragment)getParentFragment();
            parent.addFragment(BillReminderEditFragment.newInstance(i.getExtras()), ACTIVITY_EDIT);
        }
    }

    /**
     * Reads the reminder's category and transfer account id. If the category name equals the
     * localized "transfer outward" string, the bill is a transfer and needs another account in the
     * bill currency; otherwise it goes straight to the plain mark-paid flow.
     */
    protected void markAsPaid(long mListItemId) {

        Cursor c = db.fetchReminder(mListItemId);
        long cid = 0L, ato = 0L;

        if (c != null) {
            // Reads happen only when the cursor has a row. If the cursor is null or empty, cid
            // stays 0 and the category lookup uses 0.
            c.moveToFirst();

            if (c.getCount() > 0) {
                cid = c.getLong(c.getColumnIndex("ccategory_id"));
                ato = c.getLong(c.getColumnIndex("ctransfer_account_id"));
            }
            c.close();
        }

        String catName = db.getCategoryById(cid);
        String transferCatName = getString(R.string.transfer_outward);

        // The match is by display name against the current locale's string, not by category id.
        if (catName.equals(transferCatName)) {
            String list[] = db.getOtherAccountNameListByCurrency(ato, Common.billsReminderCurrency.getCurrencyCode());

            // With no other account in the bills currency, an error dialog is shown instead of the
            // mark-paid flow.
            if (list.length > 0)
                markTransferBillAsPaid(mListItemId, ato);
            else
                SimpleDialogFragment.newInstance(
                        R.string.transfer_error_title, 
                        R.string.transfer_error_message,
                        R.string.ok, -1, R.drawable.ic_warning, -1, null)
                    .show(getSupportFragmentManager(), "");
        } else {
            markBillAsPaid(mListItemId);
        }
    }

    /**
     * A successful edit must return a "result" extra. "Updated" and "Deleted" reload the list
     * through message ACTION_FILL_DATA, and "Mark Paid" switches the parent to the overdue report.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Only ACTIVITY_EDIT with RESULT_OK is handled. The three checks are separate ifs, but a
        // single result string matches at most one of them.
        if (requestCode == ACTIVITY_EDIT && responseCode == Activity.RESULT_OK) {

            Bundle b = intent.getExtras();
            String action = b.getString("result");

            if(action.equals("Updated")) {
                Messages.showUpdatedMsg(getContext(), getString(R.string.reminder));
                sendMessage(ACTION_FILL_DATA);
            }

            if(action.equals("Deleted")) {
                Messages.showDeletedMsg(getContext(), getString(R.string.reminder));
                sendMessage(ACTION_FILL_DATA);
            }

            if (action.equals("Mark Paid")) {

                if (getParentFragment() instanceof BillListFragment) {
                    BillListFragment parent = (BillListFragment) getParentFragment();
                    // The parent is switched to the overdue report and then asked to reselect it.
                    parent.setReportType(REPORT_TYPE_OVERDUE_ID);
                    parent.selectReport();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments. Without either bundle, bundle.getLong
        // throws, so the fragment must be created through newInstance or restored from state.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mReportType = bundle.getLong(REPORT_TYPE, 0L);
    }

    @Override
    public Loader<ArrayList<BaseItemRenderer>> onCreateLoader(int id, Bundle args) {

        // Every loader creation, including restarts, hides the list behind the progress view.
        setContentShown(false);

        // The loader keeps the report type it was given here; the id argument is not used.
        return new BillCursorLoader(getContext(), mReportType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = _getLayoutInflater().inflate(R.layout.fragment_bill_overdue, container, false);
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setEmptyView(empty);
        // Must be set before the totals below and before any click handler touches the database.
        db = DbAdapter.get(getContext());

        // 2. Set Header and footer info
        String total_msg;

        double total_amt;

        // The totals are read only here, when the view is created; loader restarts do not
        // recompute them.
        if (mReportType == REPORT_TYPE_OVERDUE_ID) {
            total_amt = db.getTotalOverdue();
            // The overdue label is uppercased and ends in a colon. The others use the format
            // "label (currency): ".
            total_msg = (getString(R.string.total_overdue, Common.BILLS_REMINDER_CURRENCY)).toUpperCase() + ":";
        } else if (mReportType == REPORT_TYPE_PAID_ID) {
            total_amt = db.getTotalPaid();
            total_msg = getString(R.string.total_paid) + " (" + Common.BILLS_REMINDER_CURRENCY + "): ";
        } else {
            total_amt = db.getTotalPending();
            total_msg = getString(R.string.total_payable) + " (" + Common.BILLS_REMINDER_CURRENCY + "): ";
        }

        total.setText(total_msg);
        // Selecting the text view lets a marquee-style label scroll if the layout enables it.
        total.setSelected(true);
        totalValue.setText("" + Common.billsReminderCurrency.formatAmount(total_amt));

        // Starts with an empty list until onLoadFinished delivers data.
        mAdapter = new RenderMultiSelectRecyclerViewAdapter(
                getContext(),
                Collections.EMPTY_LIST,
                RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.REMINDER_LIST)
        );

        // Routes row taps and long presses to onItemClick and onItemLongClick.
        mAdapter.setListener(this);

        // 3. set divider layout
        list.addItemDecoration(getDividerDecorator());

        // 4. Set as an adapter in the end.
        list.setAdapter(mAdapter);

        // 5. Initialize quick action item;
        prepareQuickAction();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which the delayed runnables in setContentShown
        // check for.
        unbinder.unbind();
    }

    /**
     * Looks up the stored default for this report, with -1 meaning none. For example, if
     * mark-as-paid was saved as the default on the pending report, tapping a pending or overdue
     * row marks it paid without showing the grid.
     */
    @Override
    public void onItemClick(View v, int position) {
        
        mDeleteId = list.getAdapter().getItemId(position);
        
        int action = -1;
        
        if (mReportType == REPORT_TYPE_PAID_ID){
            action = ActionConstants.getDefaultAction(getContext(),
                    "com.obbemex.default_quick_action.bill_reminder.paid", -1);
        } else {
            action = ActionConstants.getDefaultAction(getContext(),
                    "com.obbemex.default_quick_action.bill_reminder", -1);
        }
        
        if (action != -1) {
            setAction(action, mDeleteId);
        } else {
            mQuickAction.show(v, false);    
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // A long press always opens the grid, even when a default exists, so the user can pick
        // another action or change the default.
        mDeleteId = list.getAdapter().getItemId(position);
        mQuickAction.show(v, true);
        return false;
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<BaseItemRenderer>> loader) {
        // Clears the rows so the adapter keeps no data from a reset loader.
        if (mAdapter != null) {
            mAdapter.changeData(Collections.EMPTY_LIST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the same report after recreation.
        outState.putLong(REPORT_TYPE, mReportType);
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader reuses an existing loader for this id and its last data when there is one,
        // and creates a loader otherwise.
        getLoaderManager().initLoader(getLoaderId(), null, this);

        IntentFilter filter = new IntentFilter(ACTION_RELOAD);
        registerBroadcast(mReceiver, filter);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop so the receiver is gone before the fragment is fully
        // stopped.
        unregisterBroadcast(mReceiver);
        super.onStop();
    }

    @Override
    protected void processInternalMessage(int msg, Bundle args) {
        super.processInternalMessage(msg, args);

        // Message ACTION_FILL_DATA is the reload request sent from onActivityResult.
        switch (msg) {
            case ACTION_FILL_DATA:
                restartLoader();
                break;
        }
    }

    /**
     * Called after a delete; refreshParentFragmentPaid is called after a mark-paid and hands the
     * parent an empty Intent through reload.
     */
    public void refreshParentFragment() {
        if (getParentFragment() instanceof BillListFragment) {
            BillListFragment parent = (BillListFragment) getParentFragment();
            parent.sendMessage(BillListFragment.ACTION_SEND_RELOAD);
        }
    }

    public void refreshParentFragmentPaid() {
        if (getParentFragment() instanceof BillListFragment) {
            BillListFragment parent = (BillListFragment) getParentFragment();
            parent.reload(new Intent());
        }
    }

    @Override
    public void reload(Intent intent) {
        restartLoader();
    }

    /**
     * A zero id shows a toast, and the switch below runs regardless. Ids not listed in the switch
     * do nothing.
     */
    protected void setAction(int id, long mListItemId) {
        if (mListItemId == 0)
            Toast.makeText(getContext(), "Invalid Id", Toast.LENGTH_SHORT).show();

        switch (id) {
            case DELETE_ID:
                // OnPositiveButtonClick reads mDeleteId after the user confirms, so the id must be
                // stored before the dialog opens.
                mDeleteId = mListItemId;
                showDialog(DELETE_DIALOG_ID);
                break;
            case EDIT_ID:
                editReminder(mListItemId);
                break;
            case MARK_PAID_ID:
                markAsPaid(mListItemId);
                // Reloads right away; OnMarkPaid restarts the loader again once the dialog
                // finishes.
                restartLoader();
                break;
        }
    }

    protected void showDeletedMsg() {
        Messages.showDeletedMsg(getContext(), getString(R.string.reminder));
    }

    /**
     * Only the account-list and delete ids build a dialog, and other ids are ignored. The id
     * becomes the target request code, so the callbacks' requestId tells the dialogs apart.
     */
    @Override
    public void showDialog(int id) {
        SimpleDialogFragment dialog = null;
        
        switch (id) {
        
        case MARK_PAID_ACCOUNT_DIALOG_ID:
            dialog = SimpleDialogFragment.newInstance(
                    R.string.select_payment_account,
                    -1, -1, -1, -1, id, db.getAccountNameListByCurrency(Common.billsReminderCurrency.getCurrencyCode()));
            break;
        case DELETE_DIALOG_ID:
            dialog = SimpleDialogFragment.newInstance(R.string.delete,
                    R.string.the_reminder_will_be_deleted, 
                    R.string.ok, R.string.cancel, R.drawable.ic_warning, id, null);
            break;
        }
        
        if (dialog != null) {
            dialog.setTargetFragment(this, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }
    
    @Override
    public void onLoadFinished(Loader<ArrayList<BaseItemRenderer>> loader, @NonNull ArrayList<BaseItemRenderer> data) {
        // Replaces the adapter contents with the loader's data and then shows the list.
        mAdapter.changeData(data);
        setContentShown(true);
    }

    @Override
    public void OnMarkPaid(long id) {

        // Checking getContext skips the message and the parent refresh when the fragment is
        // detached; the loader restart still runs.
        if (getContext() != null) {
            String msg = DbAdapter.get(getContext()).getMarkPaidMsg(id);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            refreshParentFragmentPaid();
        }

        restartLoader();
    }
    
    /**
     * Static, so it holds no reference to the fragment. It copies the report type when it is
     * built, and a restart builds a new loader that picks up the current type.
     */
    private static class BillCursorLoader extends DataLoader<ArrayList<BaseItemRenderer>> {

        private DbAdapter mDb;
        private long mReportType;

        public BillCursorLoader(Context context, long repType) {
            super(context);
            mReportType = repType;
            mDb = DbAdapter.get(context);
        }

        @Override
        public ArrayList<BaseItemRenderer> loadInBackground() {
            
        	ArrayList<BaseItemRenderer> data = new ArrayList<BaseItemRenderer>();
            
            // Any other report type returns an empty list.
            if (mReportType == REPORT_TYPE_OVERDUE_ID
            		|| mReportType == REPORT_TYPE_PENDING_ID
                    || mReportType == REPORT_TYPE_PAID_ID) { // overdue, pending and paid

                // The format uses the device's default locale. A new formatter is created for each
                // load.
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
                
                Cursor c = mDb.fetchReminders(mReportType);

                // The finally block closes the cursor even if a column lookup throws inside the
                // loop.
                try {
                    String previousDateText = null;
                    
                    // On an empty cursor, isAfterLast is true right after moveToFirst, so the loop
                    // is skipped and the result is empty.
                    c.moveToFirst();

                    // Loop through all the cursor rows, adding a section header whenever the due date changes
                    while (!c.isAfterLast()) {
                        long id = c.getLong(c.getColumnIndex("_id"));
                        String title = c.getString(c.getColumnIndex("title"));
                        String remarks = c.getString(c.getColumnIndex("remarks"));
                        long crepeat = c.getLong(c.getColumnIndex("crepeat_id"));
                        String photo_id = c.getString(c.getColumnIndex("photo_id"));
                        double amount = c.getDouble(c.getColumnIndex("amount"));
                        String status = c.getString(c.getColumnIndex("status"));
                        String color = c.getString(c.getColumnIndex("color"));
                        String icon = c.getString(c.getColumnIndex("icon"));
                        String type = c.getString(c.getColumnIndex("type"));
                        long duedate = c.getLong(c.getColumnIndex("due_date"));
                        // The payment date is read only for the paid report; the other reports
                        // pass 0.
                        long payment_date = (mReportType == REPORT_TYPE_PAID_ID ? c.getLong(c.getColumnIndex("payment_date")) : 0);
                        
                        // A header is added only when the formatted day differs from the previous
                        // row's. For due days A, A, B the result is header A, item, item, header
                        // B, item; if day A appeared again after B it would get a second header.
                        if (previousDateText == null) {
                        	previousDateText = df.format(new Date(duedate));
                        	data.add(new RenderSectionItem(previousDateText));
                        } else {
                        	String dateText = df.format(new Date(duedate));
                        	
                        	if (!previousDateText.equals(dateText)) {
                        	  previousDateText = dateText;
                        	  data.add(new RenderSectionItem(previousDateText));
                        	}
                        }
                        
                        long dbDueDate = c.getLong(c.getColumnIndex("due_date"));
                        String strDueDate = "N/A";
                        
                        try {
                        	// If formatting throws, the displayed due date stays "N/A".
                        	strDueDate = df.format(duedate);
                        } catch(Exception e) {}

                        data.add(new ReminderItem(
                                id, title, remarks, crepeat, photo_id, amount,
                                status, color, duedate, payment_date, dbDueDate,
                                mReportType, strDueDate, icon, type));

                        // Advancing at the end of each pass ends the loop once the cursor moves
                        // past its last row.
                        c.moveToNext();
                    } 
                } finally {
                    c.close();
                }
            }
            
            return data;
        }
    }
}
