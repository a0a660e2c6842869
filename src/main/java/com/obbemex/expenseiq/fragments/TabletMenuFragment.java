/*
 * Builds the app's navigation menu as a single-choice list and opens screens through the setClick
 * and setMenuClick methods it shares with MenuFragment. initAdapter picks the label array and the
 * index-aligned id and icon arrays from two facts: whether the screen is in tablet mode and
 * whether the app is the full version. On a first creation, onViewCreated reads the launch
 * arguments (redirect string, buy flag, account id, widget keys) and opens the matching entry.
 * mLastPost holds the highlighted row position across clicks, activity results and saved state.
 * The header shows the subscription status and, for non-full versions, a house ads view.
 */
package com.obbemex.expenseiq.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbemex.components.FixedHeightListView;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.activities.SubscriptionStatusActivity;
import com.obbemex.expenseiq.adapters.MenuAdapter;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.ListHelper;
import com.obbemex.expenseiq.listmodels.template.Item;
import com.obbemex.houseads2.library.store.StoreManager;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.ui.ads.HandyAdsView;

import java.util.ArrayList;

public class TabletMenuFragment extends MenuFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code for a result in onActivityResult; when it arrives, the fragment reopens the
     * entry at mLastPost.
     */
    public static final int EXTRA_SYNC = 101;
    /**
     * Bundle key under which mLastPost is saved and restored.
     */
    public static final String EXTRA_LAST_POST = "com.obbemex.expenseiq.extra.last_post";

    /**
     * Fields for the tablet mode
     * */
    private static int[] tabIdListLite = {
            R.id.account,
            R.id.budget,
            R.id.bill_reminder,
            R.id.reports,
            R.id.divider,
            R.id.category,
            R.id.payee,
            R.id.cloud_synchronization,
            R.id.backup,
            R.id.settings,
    };
    /**
     * Icons line up by index with tabIdListLite, including the divider slot at 4; the entries
     * match tabIconList, so on tablets the license only changes the label array.
     */
    private static int[] tabIconListLite = {
            R.drawable.ic_nav_account, // 0
            R.drawable.ic_nav_budget, // 1
            R.drawable.ic_nav_reminder, // 2
            R.drawable.ic_nav_report, // 3
            R.drawable.divider, // 4
            R.drawable.ic_nav_category, // 5
            R.drawable.ic_nav_payee, // 6
            R.drawable.ic_nav_cloud, // 7
            R.drawable.ic_nav_database, // 8
            R.drawable.ic_nav_setting, // 9
    };

    /**
     * Fields for the phone mode
     * */
    private static int[] idListLite = {
            R.id.overview,
            R.id.divider,
            R.id.account,
            R.id.budget,
            R.id.bill_reminder,
            R.id.reports,
            R.id.divider,
            R.id.category,
            R.id.payee,
            R.id.cloud_synchronization,
            R.id.backup,
            R.id.settings,
    };

    /**
     * Phone icons line up with idListLite; overview at 0 and dividers at 1 and 6 shift every phone
     * position two past its tablet position, e.g. account is 2 here and 0 on tablets.
     */
    private static int[] iconListLite = {
            R.drawable.ic_nav_overview, // 0
            R.drawable.divider, // 1
            R.drawable.ic_nav_account, // 2
            R.drawable.ic_nav_budget, // 3
            R.drawable.ic_nav_reminder, // 4
            R.drawable.ic_nav_report, // 5
            R.drawable.divider, // 6
            R.drawable.ic_nav_category, // 7
            R.drawable.ic_nav_payee, // 8
            R.drawable.ic_nav_cloud, // 9
            R.drawable.ic_nav_database, // 10
            R.drawable.ic_nav_setting, // 11
    };

    /**
     * Tablet ids have no overview row, so any request for R.id.overview finds no match in
     * setMenuClick on tablets.
     */
    private static int[] tabIdList = {
            R.id.account,
            R.id.budget,
            R.id.bill_reminder,
            R.id.reports,
            R.id.divider,
            R.id.category,
            R.id.payee,
            R.id.cloud_synchronization,
            R.id.backup,
            R.id.settings,
    };
    /**
     * Icons index-aligned with tabIdList, ten entries like the id array.
     */
    private static int[] tabIconList = {
            R.drawable.ic_nav_account, // 0
            R.drawable.ic_nav_budget, // 1
            R.drawable.ic_nav_reminder, // 2
            R.drawable.ic_nav_report, // 3
            R.drawable.divider, // 4
            R.drawable.ic_nav_category, // 5
            R.drawable.ic_nav_payee, // 6
            R.drawable.ic_nav_cloud, // 7
            R.drawable.ic_nav_database, // 8
            R.drawable.ic_nav_setting, // 9

    };

    /**
     * Fields for the phone mode
     * */
    private static int[] idList = {
            R.id.overview,
            R.id.divider,
            R.id.account,
            R.id.budget,
            R.id.bill_reminder,
            R.id.reports,
            R.id.divider,
            R.id.category,
            R.id.payee,
            R.id.cloud_synchronization,
            R.id.backup,
            R.id.settings,
    };

    /**
     * Icons index-aligned with idList, twelve entries like the id array.
     */
    private static int[] iconList = {
            R.drawable.ic_nav_overview, // 0
            R.drawable.divider, // 1
            R.drawable.ic_nav_account, // 2
            R.drawable.ic_nav_budget, // 3
            R.drawable.ic_nav_reminder, // 4
            R.drawable.ic_nav_report, // 5
            R.drawable.divider, // 6
            R.drawable.ic_nav_category, // 7
            R.drawable.ic_nav_payee, // 8
            R.drawable.ic_nav_cloud, // 9
            R.drawable.ic_nav_database, // 10
            R.drawable.ic_nav_setting, // 11
    };

    /**
     * A list position, not a menu id; it is the row re-highlighted after sync or upgrade entries
     * and saved under EXTRA_LAST_POST.
     */
    private int mLastPost;
    /**
     * Assigned in onCreateView; initAdapter and setMenuClick read its adapter, so they can only
     * run after the view exists.
     */
    private FixedHeightListView mList;
    private Button mChangeSubsriptionPlan;
    private TextView mUserStatus;

    private HandyAdsView handyAds;

    /**
     * Chooses the arrays, builds the Item list and installs the adapter, with this fragment as its
     * click listener; onViewCreated calls it before any redirection, because setMenuClick scans
     * this adapter.
     */
    private void initAdapter() {

        boolean tabletViewType = ScreenUtils.isTabletMode(getContext());

        int idArrRes;
        int[] id;
        int[] icons;

        if (tabletViewType) {
            idArrRes = R.array.main_menu_lite_array;
            id = tabIdListLite;
            icons = tabIconListLite;

            // The full-version check overrides the lite choice made just above.
            if (LicenseMgr.isAppFullVersion(getContext())) {
                idArrRes = R.array.main_menu_array;
                id = tabIdList;
                icons = tabIconList;
            }

        } else {
            idArrRes = R.array.main_menu_lite_array;
            id = idListLite;
            icons = iconListLite;

            if (LicenseMgr.isAppFullVersion(getContext())) {
                idArrRes = R.array.main_menu_array;
                id = idList;
                icons = iconList;
            }
        }

        // Labels come from the string array resource and are combined with the id and icon arrays,
        // passed together.
        ArrayList<Item> list = ListHelper
                .buildMultiLevelListAdapterWithIcon(getResources(),
                        idArrRes, id, icons);

        MenuAdapter adapter = new MenuAdapter(getContext(), list);
        mList.setAdapter(adapter);
        mList.setExpanded(true);
        mList.setDivider(null);
        // Single choice makes each setItemChecked call move the one highlight instead of adding to
        // it.
        mList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mList.setOnItemClickListener(this);
    }

    /**
     * Any args given here are read once, in onViewCreated, to decide the first screen.
     */
    public static TabletMenuFragment newInstance(Bundle args) {
        TabletMenuFragment fragment = new TabletMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the stored status value to a label: NONE gives the free text, PREMIUM gives the
     * lifetime text and any other known status gives the premium text; an unknown value (null
     * status) leaves the text unchanged.
     */
    private void setUserStatus() {
        int status = LicenseMgr.getSubscriptionStatus(getContext());
        SubscriptionStatusActivity.SubscriptionStatus subscriptionStatus = SubscriptionStatusActivity.SubscriptionStatus.getStatusByValue(status);

        if (subscriptionStatus != null) {
            String statusText = "";

            if (subscriptionStatus.equals(SubscriptionStatusActivity.SubscriptionStatus.NONE)) {
                statusText = getString(R.string.free);
            } else {
                if (subscriptionStatus.equals(SubscriptionStatusActivity.SubscriptionStatus.PREMIUM)) {
                    statusText = getString(R.string.life_time);
                } else {
                    statusText = getString(R.string.premium);
                }
            }

            // Shown as the user status label, a colon, then the chosen text.
            mUserStatus.setText(getString(R.string.user_status) + " : " + statusText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the sync screen returns, reopens the entry at mLastPost; if reading it throws,
        // overview is used, and on tablets that id is not in the list, so nothing is opened.
        if(requestCode == EXTRA_SYNC){

            int current = R.id.overview;
            try {
                current = ((Item)mList.getAdapter().getItem(mLastPost)).getId();
            } catch (Exception e){
                e.printStackTrace();
            }

            setMenuClick(current, new Bundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key yields 1; without saved state the field keeps its default of 0.
            mLastPost = savedInstanceState.getInt(EXTRA_LAST_POST, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Ads, subscription button and status views all live in this one layout.
        View v = inflater.inflate(R.layout.fixed_list_with_house_ads, container, false);
        mList = (FixedHeightListView) v.findViewById(R.id.list);

        handyAds = (HandyAdsView) v.findViewById(R.id.handy_ads);

        mChangeSubsriptionPlan = (Button) v.findViewById(R.id.change_subscription_plan);
        mUserStatus = (TextView) v.findViewById(R.id.user_status);

        LinearLayout mParent = (LinearLayout) v.findViewById(R.id.parent);
        HandyAdsView mHandyAds = (HandyAdsView) v.findViewById(R.id.handy_ads);
        LinearLayout mAdsContainer = (LinearLayout) v.findViewById(R.id.ads_container);

        // Full versions drop the ads container entirely; otherwise an ad tap opens the store page
        // for the ad's package, and any exception is only printed.
        if(LicenseMgr.isAppFullVersion(getActivity())){
            if(mParent != null && mAdsContainer != null)
                mParent.removeView(mAdsContainer);
        } else {
            if(mHandyAds != null){
                mHandyAds.setCallbacks(new HandyAdsView.Callbacks() {
                    @Override
                    public void onAdsClick(App item) {
                        try {
                            StoreManager.startProductPage(getActivity(), item.getPackageName());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Opens the subscription screen through the host activity.
        mChangeSubsriptionPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubscriptionPage();
            }
        });

        // Set here and again in onResume, so a status change made on another screen shows on
        // return.
        setUserStatus();

        return v;
    }

    /**
     * Opens the tapped entry, then fixes the highlight: sync and upgrade ids put it back on
     * mLastPost, e.g. on a phone at account (2), tapping cloud sync (9) re-checks 2 and mLastPost
     * stays 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Item item = (Item) mList.getAdapter().getItem(position);
        int current = item.getId();

        setClick(current, new Bundle());

        if (current == R.id.firebase_cloud_synchronization
                || current == R.id.cloud_synchronization
                || current == R.id.upgrade) {
            mList.setItemChecked(mLastPost, true);
        } else {
            mList.setItemChecked(position, true);
            mLastPost = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the status label after returning from other screens.
        setUserStatus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_LAST_POST, mLastPost);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Must precede every setMenuClick below, which reads mList's adapter.
        initAdapter();

        // On recreation the launch redirection is skipped, so the starting screen is not opened
        // again.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            String redirect = bundle.getString(Common.getIntentName(
                    "Main", "redirect"));

            // Open dialog from outside activity
            boolean showDialog = bundle.getBoolean(Common.getIntentName("Main", "buy"), false);

            // With the buy flag, any redirect other than "account_add_reminder", including null,
            // becomes "account". For example, buy with "budget" reaches setRedirection("account",
            // true), which opens accounts and shows the upgrade alert.
            if (showDialog) {
                if(!"account_add_reminder".equals(redirect)){
                    redirect = "account";
                }

            }

            if (redirect != null) {
                if (redirect.equals("TranList")) {
                    if (showDialog) {
                        setRedirection(redirect, showDialog);
                    } else {
                        Bundle b = new Bundle();
                        // A missing id gives -1; only a positive id opens the account page with
                        // action 2 and the run_action flag.
                        long accountId = bundle.getLong(Common.getIntentName(
                                "Main", "account_id"), -1);
                        b.putBoolean("com.obbemex.expenseiq.fragments.action.run_action", true);
                        b.putInt("action", 2);
                        b.putLong("account_id", accountId);
                        if (accountId > 0) {
                            setMenuClick(R.id.account, b);
                        }
                    }

                } else if (redirect.equals("TranEdit")) {
                    if (showDialog) {
                        setRedirection(redirect, showDialog);
                    } else {
                        // Only an id of exactly 0 is skipped; the -1 default from a missing key
                        // still opens the account page.
                        long accountId = bundle.getLong(Common.getIntentName(
                                "Main", "account_id"), -1);
                        if (accountId != 0) {
                            Bundle b = new Bundle();
                            b.putBoolean("com.obbemex.expenseiq.fragments.action.run_action", true);
                            b.putLong("account_id", accountId);
                            setMenuClick(R.id.account, b);
                        }
                    }

                } else if (redirect.equals("AccountEdit")) {
                    // Asks the account page to start creating an account.
                    Bundle b = new Bundle();
                    b.putBoolean("com.obbemex.expenseiq.fragments.action.create", true);
                    setMenuClick(R.id.account, b);
                } else if (redirect.equals("FirebaseMigrate")) {
                    // Opens cloud sync with the migrate flag; as a sync entry it leaves mLastPost
                    // unchanged.
                    Bundle b = new Bundle();
                    b.putBoolean("com.obbemex.expenseiq.migrate", true);
                    setMenuClick(R.id.cloud_synchronization, b);
                } else {
                    // Simple names such as "budget" or "report", and unknown strings, are handled
                    // by setRedirection.
                    setRedirection(redirect, showDialog);
                }

            } else {
                String launchFromWidget = Common.getIntentName("BillReminderList",
                        "report_type");

                String timeStamp = Common.getIntentName("BillReminderList",
                        "timestamp");

                // A bill reminder launch needs both keys, and the whole argument bundle is passed
                // on to that screen.
                if(bundle.containsKey(launchFromWidget) && bundle.containsKey(timeStamp)) {
                    setMenuClick(R.id.bill_reminder, bundle);
                }
            }

        } else {

            // Without arguments, tablets start on account because their menu has no overview row;
            // phones start on overview.
            if(ScreenUtils.isTabletMode(getContext())){
                setMenuClick(R.id.account, new Bundle());
            } else {
                setMenuClick(R.id.overview, new Bundle());
            }
        }

    }

    /**
     * Scans every adapter row and, for each row whose id matches, opens it and checks that row; no
     * match does nothing. The position is saved before the scan so sync and upgrade ids can
     * restore it, while other ids store the matching row.
     */
    @Override
    public void setMenuClick(int menu, Bundle bundle) {

        int count = mList.getAdapter().getCount();
        int last = mLastPost;
        for(int i = 0; i < count; i++){
            int id = ((Item) mList.getAdapter().getItem(i)).getId();
            if(menu == id){
                setClick(menu, bundle);
                mList.setItemChecked(i, true);
                if (menu == R.id.firebase_cloud_synchronization
                        || menu == R.id.cloud_synchronization
                        || menu == R.id.upgrade) {
                    mLastPost = last;
                } else {
                    mLastPost = i;
                }
            }
        }
    }

    /**
     * Turns a redirect name into a menu entry; only "account" with showDialog also shows the
     * upgrade alert. "account_add_reminder" is forwarded as "account_add" under the Main redirect
     * key, and unknown names open account.
     */
    public void setRedirection(String redirect, boolean showDialog) {
        Bundle b = new Bundle();
        if (redirect.equals("account")) {
            setMenuClick(R.id.account, b);
            if (showDialog)
                showUpgrade();
        } else if (redirect.equals("budget")) {
            setMenuClick(R.id.budget, b);
        } else if (redirect.equals("reminder")) {
            setMenuClick(R.id.bill_reminder, b);
        } else if (redirect.equals("report")) {
            setMenuClick(R.id.reports, b);
        } else if (redirect.equals("account_add")) {
            b.putString(Common.getIntentName("Main", "redirect"), redirect);
            setMenuClick(R.id.account, b);
        } else if (redirect.equals("account_add_reminder")) {
            b.putString(Common.getIntentName("Main", "redirect"), "account_add");
            setMenuClick(R.id.account, b);
        } else {
            setMenuClick(R.id.account, new Bundle());
        }
    }

    /**
     * Does nothing unless the host is StartPageActivity.
     */
    public void showSubscriptionPage(){
        if(getActivity() != null && getActivity() instanceof  StartPageActivity){
            StartPageActivity startPageActivity = (StartPageActivity) getActivity();
            startPageActivity.showSubscriptionActivity();
        }
    }

    /**
     * Shows the upgrade alert through StartPageActivity; with any other host it does nothing.
     */
    @Override
    public void showUpgrade() {
        if(getActivity() != null && getActivity() instanceof StartPageActivity){
            StartPageActivity startPageActivity = (StartPageActivity) getActivity();
            startPageActivity.showAlert();
        }
    }
}
