/*
 * Shows the overview cards as a drag-sortable list in which the user reorders cards, switches them
 * on or off and picks date ranges for the expense chart and income-vs-expense cards. onCreate
 * builds the OverviewSettings that every later step reads and writes, and onViewCreated loads the
 * card list from it into the adapter. A drop moves the row in the adapter, then savePositions
 * stores the new order and reloads the list from settings. Checkbox toggles arrive through
 * OnChecked, and picker results through onCriteriaSelected, which stores the choice and refreshes
 * the rows. The static upgrade runs a one-time reordering of stored cards, keyed by a version
 * number in shared preferences.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.CardReportCriteriaPicker;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.listmodels.overview.OverviewItem;
import com.obbemex.expenseiq.listmodels.template.OverviewAbstract;
import com.obbemex.expenseiq.ncards.base.BaseCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class OverviewCustomization extends NCVCompatFragment implements DragSortListView.DropListener,
        AdapterView.OnItemClickListener, CardReportCriteriaPicker.ReportCallbacks, OverviewItem.OverviewItemCallback {

    public static final CardType[] TYPES = {
        CardType.OVERDUE_BILL,
        CardType.ACCOUNT,
        CardType.OVER_SPENDING_BUDGET,
        CardType.HIGH_SPENDING_BUDGET,
        CardType.EXPENSE_BAR_CHART,
        CardType.EXPENSE_CHART,
        CardType.INCOME_VS_EXPENSE,
        CardType.FAVOURITE_TRANSACTION,
        CardType.LATEST_TRANSACTION,
        CardType.UPCOMING_BILL,
    };

    /**
     * Name of the shared preferences file that upgrade reads and writes.
     */
    public static final String OVERVIEW_CUSTOMIZATION = "overview_customization";
    /**
     * Key under which upgrade stores the last migration version it applied.
     */
    public static final String VERSION_13 = "version";
    /**
     * Target migration version. The stored value defaults to 0, so upgradeVer1 runs once on a
     * device that has never recorded a version.
     */
    public static long sCurrentVersion = 1;

    private List<OverviewItem> mItems;
    private DragSortListView mList;
    private MyArrayAdapter mAdapter;
    private CustomizationCallbacks callbacks;
    private OverviewSettings mSettings;

    public interface CustomizationCallbacks {
        void onCancel();
    }

    /**
     * Passes -1 as the layout resource because getView is overridden: each OverviewItem inflates
     * or reuses its own row.
     */
    public class MyArrayAdapter extends ArrayAdapter<OverviewItem> {
        private LayoutInflater mInflater;

        public MyArrayAdapter(Context context, List<OverviewItem> objects) {
            super(context, -1, objects);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole contents. addAll exists only above API 10, so older devices add items
         * one by one.
         */
        public void changeData(List<OverviewItem> items) {
            super.clear();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                super.addAll(items);
            } else {
                for (OverviewItem obj : items) {
                    super.add(obj);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Widens the item's overview id to a long. onItemClick turns this id back into an int
            // and a CardType, so the id has to be a value BaseCard.values accepts.
            OverviewItem item = getItem(position);
            int id = item.getOverviewItemID();
            return getFromInt(id);
        }

        @Override
        public int getItemViewType(int position) {
            OverviewItem item = getItem(position);
            return item.getItemViewType();
        }

        /**
         * Copies the rows in their current on-screen order, which after a drop is the order
         * savePositions stores.
         */
        public List<OverviewItem> getItems() {
            List<OverviewItem> items = new ArrayList<OverviewItem>();

            for (int i = 0; i < getCount(); i++) {
                OverviewItem item = getItem(i);
                items.add(item);
            }
            return items;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            OverviewItem item = getItem(position);
            return item.getView(mInflater, rowView, parent);
        }

        /**
         * ListView requires every getItemViewType result to lie between 0 and this count minus 1.
         */
        @Override
        public int getViewTypeCount() {
            return OverviewAbstract.LENGTH();
        }
    }

    /**
     * Linear search comparing each item's id with the enum ordinal; the first match wins, and -1
     * means the card is absent.
     */
    public static int findPosition(List<OverviewItem> items, CardType type) {
        for (int i = 0; i < items.size(); i++) {
            OverviewItem item = items.get(i);
            if (item.getId() == type.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each reload returns fresh items, so this fragment is attached again as their callback;
     * without it, checkbox toggles would not reach OnChecked.
     */
    private List<OverviewItem> getCardList() {
        List<OverviewItem> items = mSettings.getCardList();
        for (OverviewItem item : items) {
            item.setCallbacks(this);
        }
        return items;
    }

    /**
     * Boxes the int and widens it to a long, so 5 becomes 5L.
     */
    private long getFromInt(int value) {
        Integer id = value;
        return new Long(id);
    }

    public static OverviewCustomization newInstance() {
        return new OverviewCustomization();
    }

    /**
     * The version is written with commit only after upgradeVer1 returns, so if the migration
     * throws, it is tried again on the next call.
     */
    public static void upgrade(Context context){
        String PREFS_NAME = OVERVIEW_CUSTOMIZATION;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        Long version = settings.getLong(VERSION_13, 0);
        if (version < sCurrentVersion) {
            upgradeVer1(context, settings);
            settings.edit().putLong(VERSION_13, sCurrentVersion).commit();
        }
    }

    // Moves the favourite transaction card directly after the account card
    public static void upgradeVer1(Context context, SharedPreferences settings){
        OverviewSettings os = new OverviewSettings(context);
        List<OverviewItem> items = os.getCardList();
        int accountPos = findPosition(items, CardType.ACCOUNT);
        int favouritePos = findPosition(items, CardType.FAVOURITE_TRANSACTION);

        // If either card is missing, the stored order is left as it is, but upgrade still records
        // the version.
        if (accountPos != -1 && favouritePos != -1) {
            OverviewItem favourite = items.remove(favouritePos);
            if (favouritePos < accountPos) {
                accountPos--;
            }
            // After the removal the list is one shorter, and the account card moves up one when the
            // favourite card was before it, so accountPos + 1 can equal the size when the account
            // card is last, and the card is then appended. Example: [FAVOURITE, ACCOUNT] gives
            // accountPos 1, moved to 0, and shrinks to [ACCOUNT] of size 1; 1 >= 1 appends, giving
            // [ACCOUNT, FAVOURITE].
            if ((accountPos + 1) >= items.size()) {
                items.add(favourite);
            } else {
                items.add((accountPos + 1), favourite);
            }
            // Stores the migrated order through the same call that savePositions uses after a
            // drag.
            os.saveCardListPositions(items);
        }
    }

    @Override
    public void OnChecked(boolean isChecked, int position) {
        if (mSettings != null) {
            mSettings.setCardEnabled(position, isChecked);
        }
    }

    @Override
    public void drop(int from, int to) {
        if (from != to) {
            OverviewItem item2 = mAdapter.getItem(from);
            OverviewItem item3 = mAdapter.getItem(to);
            mAdapter.remove(item2);
            mAdapter.insert(item2, to);
            savePositions();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof CustomizationCallbacks) {
            this.callbacks = (CustomizationCallbacks)activity;
        } else {
            Fragment frag = getTargetFragment();
            if (frag != null) {
                if(frag instanceof  CustomizationCallbacks) {
                    this.callbacks = (CustomizationCallbacks) frag;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the view exists, because onViewCreated reads the card list from it.
        mSettings = new OverviewSettings(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_overview_customization, container, false);
    }

    @Override
    public void onCriteriaSelected(long type, long days, long month, long year, String displayString) {
    }

    @Override
    public void onCriteriaSelected(int extra, long days, long month, long year, long field4, String displayString) {
        int main = CardOverviewFragment.safeLongToInt(year);
        CardType cardType = BaseCard.values(extra);
        switch (cardType) {
            case EXPENSE_CHART:
                mSettings.setExpenseChartSetting(displayString, field4, main);
                break;
            case INCOME_VS_EXPENSE:
                mSettings.setIncomeVsExpenseCardSetting(displayString, field4, main);
                break;
        }
        mAdapter.changeData(getCardList());
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
        Bundle args = new Bundle();
        int theId = CardOverviewFragment.safeLongToInt(id);
        CardType type = BaseCard.values(theId);
        switch (type) {
            case EXPENSE_CHART:
                int period = mSettings.getExpenseChartPeriod();
                args.putLong(Common.getIntentName("report_list", "period"), getFromInt(period));
                CardReportCriteriaPicker dialog = CardReportCriteriaPicker.newInstance(getString(R.string.select_date_range),
                        CardReportCriteriaPicker.MODE.LONG_DATE, theId, args);
                dialog.setTargetFragment(this, 100);
                dialog.show(getSupportFragmentManager(), "");
                break;
            case INCOME_VS_EXPENSE:
                period = mSettings.getIncomeVersionExpensePeriod();
                args.putLong(Common.getIntentName("report_list", "period"), getFromInt(period));
                dialog = CardReportCriteriaPicker.newInstance(getString(R.string.select_date_range),
                        CardReportCriteriaPicker.MODE.LONG_DATE, theId, args);
                dialog.setTargetFragment(this, 100);
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.overview_customization);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports RESULT_OK every time the fragment stops, whether or not anything changed.
        setActivityResult(Activity.RESULT_OK);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment handles both the drops and the row clicks of the list.
        mList = (DragSortListView)view.findViewById(R.id.list);
        mList.setDropListener(this);
        mItems = getCardList();
        mAdapter = new MyArrayAdapter(this.getContext(), mItems);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    /**
     * Writes the adapter's order, then reads the list back, so the rows reflect the stored state
     * and their callbacks are attached again.
     */
    public void savePositions() {
        mSettings.saveCardListPositions(mAdapter.getItems());
        mItems = getCardList();
        mAdapter.changeData(mItems);
    }

    @Override
    public void reload(Intent intent) {
    }
}
