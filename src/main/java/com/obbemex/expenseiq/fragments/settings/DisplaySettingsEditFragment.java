/*
 * Edits display-related user settings through five spinners: the default short- and long-term
 * report periods, the account balance display mode, and two forward periods measured in days.
 * onCreate loads a UserSettings from the DbAdapter and prepares the two report period lists.
 * onViewCreated then gives each bound spinner an adapter, and populateFields turns the stored
 * values into spinner positions. On save, saveState reverses that mapping and writes through
 * UserSettings.save. If the save succeeds, it reinitialises Common, refreshes widgets, shows a
 * message and broadcasts to ScheduleServiceBroadcastReceiver. getNumDaysByPosition and
 * getPositionByNumDays must stay inverse to each other and follow the order of the forward_period
 * array.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.services.ScheduleServiceBroadcastReceiver;

public class DisplaySettingsEditFragment extends NCVCompatFragment {

    private Unbinder unbinder;
    @BindView(R.id.account_balance_display) Spinner mAccountBalanceDisplay;
    @BindView(R.id.forward_period) Spinner mForwardPeriod;
    @BindView(R.id.forward_period_bills) Spinner mForwardPeriodBills;
    @BindView(R.id.short_term_reports) Spinner mShortTermReports;
    @BindView(R.id.long_term_reports) Spinner mLongTermReports;

    private String[] mAccountBalanceOptions;
    private String[] mForwardPeriodOptions;

    /**
     * Periods shown in the short-term spinner, which getPeriodList builds from
     * Report.getPeriodList without its first entry.
     */
    private String[] mPeriodList;
    /**
     * Periods shown in the long-term spinner, taken unchanged from Report.getChartPeriodList.
     */
    private String[] mChartPeriodList;

    private UserSettings mSettings;
    /**
     * Database handle used by UserSettings load and save and by Common.init.
     */
    private DbAdapter mBillMgr;

    public static DisplaySettingsEditFragment newInstance() {

        return new DisplaySettingsEditFragment();
    }

    private void populateFields() {

        // The lists are rebuilt if null because each lookup below needs them. A stored period id
        // becomes a name through Report.getPeriodById, and that name becomes a position through
        // Common.getArrayItemIndex.
        if (mPeriodList == null)
            getPeriodList();

        if (mChartPeriodList == null)
            mChartPeriodList = Report.getChartPeriodList(getContext());

        String rl = Report.getPeriodById(mSettings.getDefaultReportingPeriod());
        mShortTermReports.setSelection(Common.getArrayItemIndex(mPeriodList, rl));

        rl = Report.getPeriodById(mSettings.getDefaultReportingChartPeriod());
        mLongTermReports.setSelection(Common.getArrayItemIndex(mChartPeriodList, rl));

        // The balance display setting is stored as the spinner position itself, so it is used with
        // no translation.
        mAccountBalanceDisplay.setSelection(mSettings.getAccountBalanceDisplay());

        // A forward period of zero or less keeps position 0. Otherwise the day count is mapped, so
        // 45 days gives position 3. A day count missing from the table, such as 20, also gives 0.
        int pos = 0;
        if (mSettings.getForwardPeriod() > 0)
            pos = getPositionByNumDays(mSettings.getForwardPeriod());

        mForwardPeriod.setSelection(pos);

        pos = 0;
        if (mSettings.getForwardPeriodBills() > 0)
            pos = getPositionByNumDays(mSettings.getForwardPeriodBills());

        mForwardPeriodBills.setSelection(pos);
    }

    private void saveState() {

        // Reverses populateFields: the selected period name is turned back into an id through
        // Report.getPeriodIdByName.
        mSettings.setDefaultReportingPeriod(
                Report.getPeriodIdByName(getContext().getApplicationContext(),
                        mShortTermReports.getSelectedItem().toString())
        );

        mSettings.setDefaultReportingChartPeriod(
                Report.getPeriodIdByName(getContext().getApplicationContext(),
                        mLongTermReports.getSelectedItem().toString())
        );

        mSettings.setAccountBalanceDisplay(mAccountBalanceDisplay.getSelectedItemPosition());

        int nDays = 0;

        // Position 0 is saved as 0 days; any other position goes through the day table, so
        // position 2 saves 30.
        if (mForwardPeriod.getSelectedItemPosition() > 0) {
            nDays = getNumDaysByPosition(mForwardPeriod.getSelectedItemPosition());
        }
        mSettings.setForwardPeriod(nDays);

        nDays = 0;
        if (mForwardPeriodBills.getSelectedItemPosition() > 0) {
            nDays = getNumDaysByPosition(mForwardPeriodBills.getSelectedItemPosition());
        }
        mSettings.setForwardPeriodBills(nDays);

        // The follow-up steps run only when save reports success; on failure nothing is refreshed
        // and no message is shown.
        if (mSettings.save(mBillMgr)) {
            Common.init(mBillMgr);
            Common.updateWidgets(getContext());
            Messages.showMsg(getContext(), getString(R.string.msg_settings_saved));
            // An explicit intent, delivered only to ScheduleServiceBroadcastReceiver, after the
            // new forward periods have been written.
            Intent intent = new Intent(getActivity(), ScheduleServiceBroadcastReceiver.class);
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void reload(Intent data) {

    }

    // Drops the first entry of the report period list
    protected void getPeriodList() {

        // For a source list of four entries, the result has three entries, holding source entries
        // 1 to 3.
        String[] list = Report.getPeriodList(getContext());

        mPeriodList = new String[list.length - 1];
        for (int index = 0; index < mPeriodList.length; index++)
            mPeriodList[index] = list[index + 1];
    }


    /**
     * Both buttons set the activity result and pop this fragment. Only save persists the spinners
     * first, and then reports RESULT_OK.
     */
    @OnClick({R.id.save, R.id.cancel})
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                saveState();
                setActivityResult(Activity.RESULT_OK);
                removeCurrent();
                break;

            case R.id.cancel:
                setActivityResult(Activity.RESULT_CANCELED);
                removeCurrent();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings and period lists are loaded before any view exists, because onViewCreated needs
        // both to build its adapters.
        mBillMgr = DbAdapter.get(getContext());
        mSettings = new UserSettings();
        mSettings.load(mBillMgr);

        mChartPeriodList = Report.getChartPeriodList(getContext());
        getPeriodList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_setting_display, container, false);
        // The Unbinder is kept so onDestroyView can clear the spinner fields and button listeners.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.display_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAccountBalanceOptions = getResources().getStringArray(R.array.account_balance_display);
        // Both forward period spinners share this one array, so a position means the same day
        // count in each.
        mForwardPeriodOptions = getResources().getStringArray(R.array.forward_period);

        ArrayAdapter<String> balanceAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, mAccountBalanceOptions );
        balanceAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mAccountBalanceDisplay.setAdapter(balanceAdapter);

        ArrayAdapter<String> forwardPeriodAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, mForwardPeriodOptions );
        forwardPeriodAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mForwardPeriod.setAdapter(forwardPeriodAdapter);

        ArrayAdapter<String> forwardPeriodBillsAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, mForwardPeriodOptions );
        forwardPeriodBillsAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mForwardPeriodBills.setAdapter(forwardPeriodBillsAdapter);

        ArrayAdapter<String> shortPeriodAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, mPeriodList );
        shortPeriodAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mShortTermReports.setAdapter(shortPeriodAdapter);

        ArrayAdapter<String> longPeriodAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_large, mChartPeriodList );
        longPeriodAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mLongTermReports.setAdapter(longPeriodAdapter);

        // Runs last so that every spinner already has its adapter when setSelection is applied.
        populateFields();
    }

    /**
     * Maps a spinner position to days: 1 gives 14, 2 gives 30, 3 gives 45, 4 gives 60 and 5 gives
     * 90. Position 0 or any other value gives 0.
     */
    protected int getNumDaysByPosition(int pos) {

        int nDays = 0;

        switch (pos) {
            case 1:
                nDays = 14;
                break;
            case 2:
                nDays = 30;
                break;
            case 3:
                nDays = 45;
                break;
            case 4:
                nDays = 60;
                break;
            case 5:
                nDays = 90;
                break;
        }

        return nDays;
    }

    /**
     * Inverse of getNumDaysByPosition: 14 gives 1, 90 gives 5, and any other count gives 0.
     */
    protected int getPositionByNumDays(int day) {

        int pos = 0;

        switch (day) {
            case 14:
                pos = 1;
                break;

            case 30:
                pos = 2;
                break;

            case 45:
                pos = 3;
                break;

            case 60:
                pos = 4;
                break;

            case 90:
                pos = 5;
                break;
        }

        return pos;
    }
}
