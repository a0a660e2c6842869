/*
 * Shows the repeating reminders of one ReminderType in a list, lets the user switch type with a
 * radio group, and lets them disable a reminder's repetition from a quick-action grid. The current
 * type lives in mType: it is restored from saved state or arguments, copied into a Bundle for the
 * loader, and its int code doubles as the loader id. ReminderLoader builds renderer items from a
 * database cursor off the main thread, and _onLoadFinished hands them to the adapter only when
 * they come from the current type's loader. Tapping a row records its position, which the grid's
 * delete action then reads.
 */
package com.obbemex.expenseiq.fragments.repeating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Repeat;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.adapters.common.OnGridQuickActionItemAdapter;
import com.obbemex.expenseiq.adapters.decoration.RecyclerViewDividerFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderClickAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.RenderMultiSelectRecyclerViewAdapter;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.fragments.template.IRefreshableFragment;
import com.obbemex.expenseiq.fragments.template.TabFragment;
import com.obbemex.expenseiq.helpers.DataLoader;
import com.obbemex.expenseiq.helpers.DialogHelper;
import com.obbemex.expenseiq.listmodels.RepeatEntry;
import com.obbemex.expenseiq.listmodels.RepeatReminderTransferEntry;
import com.obbemex.expenseiq.utils.CursorWrapper;
import com.obbemex.expenseiq.utils.QuickActionHelper;
import com.obbemex.expenseiq.viewholder.creators.RenderFactoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.QuickActionGrid;

public class ReminderRepeatingTabFragment extends TabFragment<List<BaseItemRenderer>> implements IRefreshableFragment {

    /**
     * One key shared by the fragment arguments, the saved state, every loader Bundle and the
     * adapter extras.
     */
    public static final String TYPE = "type";
    private ReminderType mType;

    private QuickActionGrid mQuickAction;

    public static final int DELETE_ID = 1;
    /**
     * Index of the last tapped row, written by the row click listener and read by the quick-action
     * callback; reset to 0 whenever the type changes.
     */
    private int mPosition;
    private RenderMultiSelectRecyclerViewAdapter mAdapter;

    /**
     * This constant and the ones below hold the column names ReminderLoader reads through
     * CursorWrapper, so they must match the cursor returned by getRepeatingByReminderType.
     */
    public static final String RREPEAT_ID = "RREPEAT_ID";
    public static final String RCURRENT = "RCURRENT";
    public static final String RMAX = "RMAX";
    public static final String CNAME = "RCATEGORY_NAME";

    public static final String RTITLE = "RTITLE";
    public static final String RTACCOUNT_NAME = "RTACCOUNT_NAME";
    public static final String RAMOUNT = "RAMOUNT";
    public static final String RNEXT_DATE = "RNEXT_DATE";
    public static final String RTOTAL_AMOUNT = "RAMOUNT_PAID";
    public static final String RTYPE = "RTYPE";
    public static final String RFREQUENCY = "RFREQUENCY";
    public static final String RPARAM = "RPARAM";

    public static final String ROVERDUE = "ROVERDUE";
    public static final String CICON = "RICON";
    public static final String CCOLOR = "RCOLOR";
    @BindView(R.id.list)
    @Nullable
    public MyRecyclerView recyclerView;
    @BindView(android.R.id.empty)
    @Nullable
    public View empty;
    @BindView(R.id.rgroup)
    @Nullable
    public RadioGroup rgroup;

    /**
     * The codes 1, 2 and 3 give each type its own loader; after a type switch, results arriving
     * from another type's loader are dropped in _onLoadFinished.
     */
    private int getLoaderId() {
        return mType.getType();
    }

    /**
     * Puts the type in the arguments so onCreate can read it on first creation, when there is no
     * saved state.
     */
    public static ReminderRepeatingTabFragment newInstance(ReminderType type) {

        Bundle args = new Bundle();
        args.putSerializable(TYPE, type);
        ReminderRepeatingTabFragment fragment = new ReminderRepeatingTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupQuickActions() {

        int[] ids = {DELETE_ID};
        int[] labels = {R.string.delete};
        int[] icons = {R.drawable.btn_action_delete};

        mQuickAction = QuickActionHelper.getGridFixedNoCheck(getContext(), ids, labels, icons);
        mQuickAction.setOnActionItemClickListener(new OnGridQuickActionItemAdapter() {
            @Override
            public void onItemClick(QuickActionGrid source, final int pos, int actionId) {
                // The list may have been reloaded since the tap, so a stale position is rejected
                // rather than read out of range.
                if (mPosition >= 0 && mPosition < mAdapter.getItemCount()) {
                    final RepeatEntry item = (RepeatEntry) mAdapter.getItem(mPosition);
                    if (actionId == DELETE_ID) {
                        // The id is captured before the dialog opens, so confirming acts on the
                        // tapped reminder even if the list changes while the dialog is up.
                        final long itemId = item.getItemId();
                        DialogHelper.alert(getContext(), R.string.repeating_disabled_title, R.string
                            .repeating_disabled_confirmation, R.string.ok, R.string.cancel, new
                            DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mPosition >= 0) {
                                        // After removing the repetition, refresh restarts the
                                        // loader so the row disappears from the list.
                                        DbAdapter.get(getContext()).deleteRepeatingFromReminder(itemId);
                                        toast(getString(R.string.repeating_disabled_message));
                                        refresh();
                                    }
                                }
                            }, null);

                    }
                }
            }
        });
    }

    private void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected Loader<List<BaseItemRenderer>> _onCreateLoader(int id, Bundle bundle) {
        // The type comes from the Bundle built in initLoader or restartLoader, not from mType, so
        // each loader stays tied to the type it was created for.
        ReminderType type = (ReminderType) bundle.getSerializable(TYPE);

        return new ReminderLoader(getContext(), type);
    }

    @Override
    protected void _onLoaderReset(Loader<List<BaseItemRenderer>> loader) {
        // mAdapter is null until onCreateView has run, so a reset before then has nothing to
        // clear.
        if (mAdapter != null) {
            mAdapter.changeData(Collections.<BaseItemRenderer>emptyList());
        }
    }

    @Override
    protected void initLoader() {
        Bundle args = new Bundle();
        args.putSerializable(TYPE, mType);
        // If a loader with this id already exists, LoaderManager reuses it and its last result
        // instead of loading again.
        getLoaderManager().initLoader(getLoaderId(), args, this);
    }

    /**
     * Being static, the loader holds no reference to the fragment; it keeps only a context, the
     * DbAdapter and its type.
     */
    private static class ReminderLoader extends DataLoader<List<BaseItemRenderer>> {

        private DbAdapter mDba;
        private ReminderType type;

        public ReminderLoader(Context context, ReminderType type) {
            super(context);
            this.type = type;
            mDba = DbAdapter.get(context);
        }

        @Override
        public List<BaseItemRenderer> loadInBackground() {

            List<BaseItemRenderer> data = new ArrayList<>();

            // Settings are reloaded on every load so each item shows the current bills reminder
            // currency.
            UserSettings settings = new UserSettings();
            settings.load(mDba);

            Cursor cursor = mDba.getRepeatingByReminderType(type);

            try {
                if (cursor != null) {
                    // On an empty cursor moveToFirst leaves it after the last row, so the loop
                    // does not run and an empty list is returned.
                    cursor.moveToFirst();
                    CursorWrapper wrapper = new CursorWrapper(cursor);
                    while (!cursor.isAfterLast()) {

                        // An RTYPE of 0 means unlimited: the progress text becomes the unlimited
                        // label and the expected total is 0.0. Otherwise progress is "current /
                        // max" and the total is the absolute amount times max, e.g. current 3, max
                        // 12 and amount -50.0 give "3 / 12" and 600.0.
                        boolean isUnlimited = wrapper.getInt(RTYPE) == 0;

                        BaseItemRenderer item;

                        // Transfer rows show an account name where the other types show an overdue
                        // or upcoming status.
                        if (type == ReminderType.TRANSFER) {
                            item = new RepeatReminderTransferEntry(wrapper.getLong(RREPEAT_ID), settings
                                .getBillsReminderCurrency(), wrapper.getString(CNAME), wrapper.getString(RTITLE),
                                Math.abs(wrapper.getDouble(RAMOUNT)), wrapper.getString(RTACCOUNT_NAME), wrapper
                                .getLong(RNEXT_DATE), isUnlimited ? getContext().getString(R.string.unlimited) : wrapper
                                .getLong(RCURRENT) + " / " + wrapper.getLong(RMAX), Repeat.getRepeatTypeByCode
                                (getContext(), wrapper.getInt(RFREQUENCY), wrapper.getInt(RPARAM)), Math.abs(wrapper
                                .getDouble(RTOTAL_AMOUNT)), isUnlimited ? 0.0 : Math.abs(wrapper.getDouble(RAMOUNT) *
                                wrapper
                                .getLong(RMAX)), wrapper.getString(CICON), wrapper.getString(CCOLOR));
                        } else {
                            String status;
                            // Any positive ROVERDUE value shows the overdue label; zero or less
                            // shows upcoming.
                            if (wrapper.getInt(ROVERDUE) > 0) {
                                status = getContext().getString(R.string.overdue);
                            } else {
                                status = getContext().getString(R.string.upcoming);
                            }
                            item = new RepeatEntry(wrapper.getLong(RREPEAT_ID), settings
                                .getBillsReminderCurrency(), wrapper.getString(CNAME), wrapper.getString(RTITLE),
                                Math.abs(wrapper.getDouble(RAMOUNT)), status, wrapper.getLong(RNEXT_DATE),
                                isUnlimited ? getContext().getString(R.string.unlimited) : wrapper
                                .getLong(RCURRENT) + " / " + wrapper.getLong(RMAX), Repeat.getRepeatTypeByCode
                                (getContext(), wrapper.getInt(RFREQUENCY), wrapper.getInt(RPARAM)), Math.abs(wrapper
                                .getDouble(RTOTAL_AMOUNT)), isUnlimited ? 0.0 : Math.abs(wrapper.getDouble(RAMOUNT) *
                                wrapper
                                .getLong(RMAX)), wrapper.getString(CICON), wrapper.getString(CCOLOR));
                        }

                        data.add(item);
                        cursor.moveToNext();
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even if building a row
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved type wins over the arguments, so a type chosen with the radio group survives
        // recreation.
        savedInstanceState = savedInstanceState != null ? savedInstanceState : getArguments();
        mType = (ReminderType) savedInstanceState.getSerializable(TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
        Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(empty);
        recyclerView.addItemDecoration(RecyclerViewDividerFactory.getHorizontalDivider(getContext(),
            RecyclerViewDividerFactory.DividerType.PROJECT_LIST));

        // The adapter starts empty; rows arrive later through _onLoadFinished.
        mAdapter = new RenderMultiSelectRecyclerViewAdapter(getContext(), Collections.emptyList(),
            RenderFactoryManager.getRenderFactory(RenderFactoryManager.FactoryType.REPEATING_REMINDER));
        // The type is stored as an adapter extra and updated again on every type switch.
        mAdapter.addExtra(TYPE, mType);

        mAdapter.setListener(new RenderClickAdapter() {
            @Override
            public void onItemClick(View v, int position) {
                // Only the position is kept here; the grid's action callback resolves it to an
                // item.
                mPosition = position;
                mQuickAction.show(v);
            }
        });

        recyclerView.setAdapter(mAdapter);

        // The selection matching mType is set before any listener exists, so it does not trigger
        // a reload.
        rgroup.check(mType == ReminderType.RECEIVABLE ? R.id.receivable
            : mType == ReminderType.TRANSFER ? R.id.transfer : R.id.payeable);

        // The listener is attached in a posted runnable, after the check above has already been
        // applied. The null check covers a view that was unbound before the runnable ran, since
        // unbind clears rgroup.
        rgroup.post(new Runnable() {
            @Override
            public void run() {
                if (rgroup == null)
                    return;

                rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        switch (checkedId) {
                            case R.id.payeable:
                                mType = ReminderType.PAYEABLE;
                                mAdapter.addExtra(TYPE, mType);
                                break;
                            case R.id.receivable:
                                mType = ReminderType.RECEIVABLE;
                                mAdapter.addExtra(TYPE, mType);
                                break;
                            case R.id.transfer:
                                mType = ReminderType.TRANSFER;
                                mAdapter.addExtra(TYPE, mType);
                                break;
                        }
                        // Closing the grid and resetting the position keeps a pending action from
                        // using an index from the previous type's list.
                        if (mQuickAction != null) {
                            mPosition = 0;
                            mQuickAction.dismiss();
                        }
                        // Starts or restarts the loader whose id is the new type's code.
                        restartLoader();
                    }
                });
            }
        });

        setupQuickActions();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current type, including any change made with the radio group, for onCreate to
        // restore.
        outState.putSerializable(TYPE, mType);
    }

    @Override
    public void refresh() {
        // Restarting discards the current result and reloads, so the list reflects changes made in
        // the database.
        restartLoader();
    }

    public void restartLoader() {
        Bundle args = new Bundle();
        args.putSerializable(TYPE, mType);
        getLoaderManager().restartLoader(getLoaderId(), args, this);
    }

    @Override
    protected void _onLoadFinished(Loader<List<BaseItemRenderer>> loader, List<BaseItemRenderer> data) {
        // Results from a loader of a type that is no longer selected are ignored, so they cannot
        // overwrite the current list.
        if (loader.getId() != getLoaderId()) {
            return;
        }
        mAdapter.changeData(data);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.repeating_reminder_list_layout;
    }

    @Override
    public void reload(Intent intent) {
        restartLoader();
    }
}
