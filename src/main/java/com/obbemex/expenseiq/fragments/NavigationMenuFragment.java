/*
 * Drawer menu fragment for the StartPageActivity host. It builds a NavigationView, styles the
 * header and the subscription item from LicenseMgr's subscription status, and routes item taps
 * through setMenuClick. setMenuClick opens the screen through MenuFragment.setClick and records
 * the id in mLastPostId, which keeps that item checked, survives recreation and is reopened after
 * the sync activity returns. On first creation it reads launch arguments (redirect, buy flag,
 * account id or bill-reminder keys) to choose the first screen, falling back to accounts on
 * tablets and the overview elsewhere. The promo text switcher animates from onResume until onPause
 * or onStop.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fourmob.datetimepicker.Utils;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.obbemex.components.MyTextSwitcher;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.activities.SubscriptionStatusActivity.SubscriptionStatus;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.helpers.ThemeHelper;
import com.obbemex.tools.LocaleUtils;

public class NavigationMenuFragment extends MenuFragment {

    @BindView(R.id.nav_view) NavigationView navView;
    @BindView(R.id.promo_panel) FrameLayout promoPanel;
    @BindView(R.id.change_subscription_plan) MyTextSwitcher promotionTextSwitcher;

    private Unbinder unbinder;
    /**
     * Id of the last screen opened through setMenuClick; -1 means none yet. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private int mLastPostId = -1;
    private int mCheckedItemPosition = -1;
    /**
     * Status label in the drawer header. It stays null when the header is missing, and
     * setUserStatus checks for that.
     */
    private TextView mUserStatus;

    /**
     * Hides MenuFragment.EXTRA_SYNC with the same value, 101, so onActivityResult matches the
     * request code the base class uses.
     */
    public static final int EXTRA_SYNC = 101;
    public static final String EXTRA_LAST_POST = "com.obbemex.expenseiq.extra.last_post";
    /**
     * Preference key set to true once the drawer has been opened automatically by openIfFirstTime.
     */
    public static final String EXTRA_FIRST_OPEN = "com.obbemex.expenseiq.first_open";

    public static NavigationMenuFragment newInstance(Bundle args) {
        NavigationMenuFragment fragment = new NavigationMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the label, colors and item title from the subscription status. PREMIUM or LIFETIME
     * gives the lifetime look, any other non-NONE status gives premium, and NONE gives free. An
     * unrecognized status (null from getStatusByValue) leaves the views untouched.
     */
    private void setUserStatus() {
        int backColor;
        int backDrawable;
        String status;
        String titleString;
        String userStatusString = LicenseMgr.getSubscriptionStatus(getContext());
        SubscriptionStatus subscriptionStatus = SubscriptionStatus.getStatusByValue(userStatusString);

        if (subscriptionStatus != null) {
            boolean hasSubscription = !subscriptionStatus.equals(SubscriptionStatus.NONE);
            boolean isLifetime = subscriptionStatus.equals(SubscriptionStatus.PREMIUM) ||
                    subscriptionStatus.equals(SubscriptionStatus.LIFETIME);

            if (isLifetime) {
                status = getString(R.string.life_time);
                titleString = getString(R.string.view_subscription_plan);
                backColor = R.color.status_lifetime;
                backDrawable = R.drawable.side_navigation_bar_lifetime;
            } else if (hasSubscription) {
                status = getString(R.string.premium);
                titleString = getString(R.string.change_subscription_status);
                backColor = R.color.status_premium;
                backDrawable = R.drawable.side_navigation_bar;
            } else {
                status = getString(R.string.free);
                titleString = getString(R.string.change_subscription_status);
                backColor = R.color.status_free;
                backDrawable = R.drawable.side_navigation_bar_free;
            }

            if (mUserStatus != null) {
                mUserStatus.setText(status.toUpperCase());
                mUserStatus.setBackgroundColor(getColor(backColor));
            }

            // This replaces any header background set earlier, including the dark-theme graphic
            // applied in onCreateView.
            if (navView.getHeaderView(0) != null) {
                navView.getHeaderView(0).setBackgroundResource(backDrawable);
            }

            if (navView.getMenu() != null) {
                MenuItem item = navView.getMenu().findItem(R.id.view_subscription);
                if (item != null) {
                    item.setTitle(titleString);
                }
            }
        }
    }

    /**
     * False until openIfFirstTime has stored the flag, because the preference defaults to false.
     */
    public boolean isFirstOpened() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getBoolean(EXTRA_FIRST_OPEN, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After sync settings return, the last recorded screen is reopened with an empty bundle,
        // or the overview if nothing was recorded, so the launch arguments are not applied again.
        if (requestCode == EXTRA_SYNC) {
            setMenuClick(mLastPostId != -1 ? mLastPostId : R.id.overview, new Bundle());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLastPostId = savedInstanceState.getInt(EXTRA_LAST_POST, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_LAST_POST, mLastPostId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With theme 1 the drawer is inflated using theme 2 in the current font style
        boolean isDarkTheme = ThemeHelper.isCurrentTheme(getActivity(), 1);

        if (isDarkTheme) {
            int themeRes = ThemeHelper.getThemeWithCurrentFontStyle(getActivity(), 2);
            inflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), themeRes));
        }

        View root = inflater.inflate(R.layout.navigation_view, container, false);
        // Binds navView, promoPanel and promotionTextSwitcher. This must run before they are used
        // below, and onDestroyView releases the binding.
        unbinder = ButterKnife.bind(this, root);
        View nav = navView.getHeaderView(0);
        if(nav != null) {
            mUserStatus = nav.findViewById(R.id.user_status);
            if(isDarkTheme) {
                // The dark-theme header graphic comes from a theme attribute, but setUserStatus,
                // called next, overrides it whenever the status is recognized.
                int res = Utils.resolveThemeReference(getActivity(), R.attr.appFeatureGraphic);
                nav.setBackgroundResource(res);
            }
            setUserStatus();
        }

        promotionTextSwitcher.setVisibility(View.VISIBLE);
        promoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubscriptionPage();
            }
        });

        // A full-version license hides the promo panel and the R.id.empty item; otherwise the
        // promo stays visible and the view-subscription item is hidden.
        if(LicenseMgr.isAppFullVersion(getActivity())) {
            promoPanel.setVisibility(View.GONE);
            if (navView.getMenu() != null) {
                MenuItem item = navView.getMenu().findItem(R.id.empty);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
        else {
            promoPanel.setVisibility(View.VISIBLE);
            if (navView.getMenu() != null) {
                MenuItem item = navView.getMenu().findItem(R.id.view_subscription);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        navView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        setMenuClick(menuItem.getItemId(), new Bundle());
                        // Returning false for cloud sync and view subscription keeps
                        // NavigationView from showing those items as selected, which matches
                        // setMenuClick not recording them.
                        return menuItem.getItemId() != R.id.cloud_synchronization &&
                                menuItem.getItemId() != R.id.view_subscription;
                    }
                });
        // A null tint list makes NavigationView draw each icon in its own colors.
        navView.setItemIconTintList(null);

        if(navView != null) {

            // The NavigationView's first child is cast to its internal menu list so the scrollbar
            // can be hidden.
            NavigationMenuView navMenuView = (NavigationMenuView) navView.getChildAt(0);

            if(navMenuView != null) {
                navMenuView.setVerticalScrollBarEnabled(false);
            }

        }

        // Initial routing runs only on first creation; after recreation the restored fragments and
        // mLastPostId keep the current screen.
        if (savedInstanceState == null) {

            Bundle args = getArguments();

            if (args != null) {

                String redirect = args.getString(Common.getIntentName("Main", "redirect"));
                boolean isBuy = args.getBoolean(Common.getIntentName("Main", "buy"), false);

                // With the buy flag, every redirect except account_add_reminder becomes "account".
                // For example, buy with "budget", or with no redirect at all, ends in
                // setRedirection("account", true), which opens accounts and then showUpgrade.
                if (isBuy && !"account_add_reminder".equals(redirect)) {
                    redirect = "account";
                }

                if (redirect != null) {

                    // Without buy, this opens accounts with run_action, action 2 and the account
                    // id, but only when the id is positive; a missing id, which defaults to -1,
                    // opens nothing.
                    if (redirect.equals("TranList")) {

                        if (isBuy) {
                            setRedirection(redirect, isBuy);
                        } else {
                            Bundle bundle = new Bundle();
                            long accountId = args.getLong(
                                    Common.getIntentName("Main", "account_id"), -1);
                            bundle.putBoolean("com.obbemex.expenseiq.fragments.action.run_action", true);
                            bundle.putInt("action", 2);
                            bundle.putLong("account_id", accountId);
                            if (accountId > 0) {
                                setMenuClick(R.id.account, bundle);
                            }
                        }


                    } else if (redirect.equals("TranEdit")) {

                        if (isBuy) {
                            setRedirection(redirect, isBuy);
                        } else {
                            long accountId = args.getLong(
                                    Common.getIntentName("Main", "account_id"), -1);
                            // Only 0 is rejected here, so a missing id, which defaults to -1,
                            // still opens accounts with account_id -1.
                            if (accountId != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("com.obbemex.expenseiq.fragments.action.run_action", true);
                                bundle.putLong("account_id", accountId);
                                setMenuClick(R.id.account, bundle);
                            }
                        }

                    } else if (redirect.equals("TranEditCamera")) {

                        // Like TranEdit, but isCamera is added to the bundle and the buy flag is
                        // not consulted.
                        long accountId = args.getLong(
                                Common.getIntentName("Main", "account_id"), -1);
                        if (accountId != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("com.obbemex.expenseiq.fragments.action.run_action", true);
                            bundle.putLong("account_id", accountId);
                            bundle.putBoolean("isCamera", true);
                            setMenuClick(R.id.account, bundle);
                        }
                    } else if (redirect.equals("AccountEdit")) {

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("com.obbemex.expenseiq.fragments.action.create", true);
                        setMenuClick(R.id.account, bundle);
                    } else if (redirect.equals("Subscription")) {

                        setMenuClick(R.id.overview, new Bundle());
                        // The subscription page is shown 1000 ms after the overview has been
                        // requested.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSubscriptionPage();
                            }
                        }, 1000);

                    }
                    else if (redirect.equals("TnsCreateTran")){
                        // The original launch arguments are passed to the overview unchanged.
                        setMenuClick(R.id.overview, args);
                    } else if (redirect.equals("Account")) {
                        setMenuClick(R.id.overview, args);
                    } else if (redirect.equals("FirebaseMigrate")) {
                        // The migrate key makes showCloudSyncSetting set isMigrate, so the sync
                        // intent gets the migrate action, but only with a full-version license;
                        // otherwise showUpgrade runs.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("com.obbemex.expenseiq.migrate", true);
                        setMenuClick(R.id.cloud_synchronization, bundle);
                    } else {
                        // Any other redirect string goes to setRedirection, which falls back to
                        // accounts for unknown values.
                        setRedirection(redirect, isBuy);
                    }

                } else {

                    // With no redirect, the bill-reminder list opens only when both the report
                    // type and timestamp keys are present; otherwise no screen is chosen.
                    String name = Common.getIntentName("BillReminderList", "report_type");
                    String name1= Common.getIntentName("BillReminderList", "timestamp");
                    if (args.containsKey(name) && args.containsKey(name1)) {
                        setMenuClick(R.id.bill_reminder, args);
                    }

                }


            } else {

                if (ScreenUtils.isTabletMode(getContext())) {
                    setMenuClick(R.id.account, new Bundle());
                } else {
                    setMenuClick(R.id.overview, new Bundle());
                }

            }

        }


        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation is removed in both onPause and onStop; onResume restarts it.
        promotionTextSwitcher.removeAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserStatus();
        promotionTextSwitcher.startAnimation();
        // The automatic first-time drawer opening applies only when the locale is not English.
        if(!LocaleUtils.isLocaleEnglish()) {
            openIfFirstTime();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        promotionTextSwitcher.removeAnimation();
    }

    public void openDrawer() {
        Activity activity = getActivity();
        // Does nothing unless the host is a StartPageActivity; showUpgrade and
        // showSubscriptionPage follow the same pattern.
        if(activity != null && activity instanceof StartPageActivity) {
            ((StartPageActivity) activity).showMenu();
        }
    }

    public void openIfFirstTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean opened = sp.getBoolean(EXTRA_FIRST_OPEN, false);
        if(!opened) {
            openDrawer();
            // The flag is written only after the drawer opens, and commit writes it synchronously,
            // so the drawer opens automatically at most once per preference store.
            sp.edit().putBoolean(EXTRA_FIRST_OPEN, true).commit();
        }
    }

    @Override
    public void setClick(int itemId, Bundle bundle) {
        super.setClick(itemId, bundle);
        // The base switch has no case for R.id.view_subscription, so this override handles it by
        // showing the subscription page.
        if(itemId == R.id.view_subscription) {
            showSubscriptionPage();
        }
    }

    @Override
    public void setMenuClick(int id, Bundle bundle) {
        setClick(id, bundle);
        // These ids are not recorded or checked, so after them mLastPostId and the drawer's
        // checked item stay on the previous screen.
        if (id != R.id.cloud_synchronization &&
            id != R.id.upgrade &&
            id != R.id.about &&
            id != R.id.view_subscription) {
            mLastPostId = id;
            navView.setCheckedItem(mLastPostId);
        }
    }

    /**
     * Maps a redirect name to a menu id. Both account_add and account_add_reminder reach accounts
     * with "account_add" under the redirect key, and unrecognized names open accounts with an
     * empty bundle.
     */
    public void setRedirection(String redirect, boolean isBuy) {

        Bundle bundle = new Bundle();

        if (redirect.equals("account")) {
            setMenuClick(R.id.account, bundle);
            // The upgrade prompt follows opening accounts only when the buy flag was set.
            if (isBuy) {
                showUpgrade();
            }
        } else if (redirect.equals("budget")) {
            setMenuClick(R.id.budget, bundle);
        } else if (redirect.equals("reminder")) {
            setMenuClick(R.id.bill_reminder, bundle);
        } else if (redirect.equals("report")) {
            setMenuClick(R.id.reports, bundle);
        } else if(redirect.equals("account_add")) {

            bundle.putString(Common.getIntentName("Main", "redirect"), redirect);
            setMenuClick(R.id.account, bundle);
        } else if (redirect.equals("account_add_reminder")) {

            bundle.putString(Common.getIntentName("Main", "redirect"), "account_add");
            setMenuClick(R.id.account, bundle);
        } else {
            setMenuClick(R.id.account, new Bundle());
        }

    }

    public void showSubscriptionPage() {
        Activity activity = getActivity();
        if(activity != null && activity instanceof StartPageActivity) {
            ((StartPageActivity) activity).showSubscriptionActivity();
        }
    }

    @Override
    public void showUpgrade() {
        Activity activity = getActivity();
        if(activity != null && activity instanceof StartPageActivity) {
            ((StartPageActivity) activity).showAlert();
        }
    }
}
