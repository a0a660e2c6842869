/*
 * Abstract base for navigation-menu fragments. setClick maps a menu item id to the screen it
 * opens, added to the PanesActivity host through addFragment, or it starts FBDBSyncPreferences for
 * cloud sync. Subclasses supply setMenuClick and showUpgrade. The isMigrate flag carries a migrate
 * request from an incoming bundle into the intent that opens sync settings, and is reset once that
 * intent is built. test opens the sync screen only when GET_ACCOUNTS is granted; otherwise it
 * requests the permission with GET_ACCOUNTS_REQUEST, and processInternalMessage opens the same
 * screen when handed that id.
 */
package com.obbemex.expenseiq.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.FBDBSyncPreferences;
import com.obbemex.expenseiq.dialogs.YExchangeRateDialog;
import com.obbemex.expenseiq.fragments.project.ProjectGroupFragment;
import com.obbemex.expenseiq.fragments.repeating.RepeatingTabsFragment;
import com.obbemex.expenseiq.fragments.reports.CardListReportMenuFragment;
import com.obbemex.expenseiq.fragments.settings.MainSettings;
import com.obbemex.expenseiq.fragments.settings.NCardListBackupMenuFragment;
import com.obbemex.expenseiq.fragments.template.CompatFragment;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.mapsaurus.paneslayout.PanesActivity;

public abstract class MenuFragment extends CompatFragment {

    /**
     * Request code for the FBDBSyncPreferences activity. NavigationMenuFragment.onActivityResult
     * matches on this value, 101.
     */
    public static final int EXTRA_SYNC = 101;
    public static final int GET_ACCOUNTS_REQUEST = 104;
    public static final int SYNC_SETTING = 102;
    private static final int REQUEST_PERMISSION_SETTING = 121;

    /**
     * Permission set checked and requested by test before the sync screen opens.
     */
    public static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.GET_ACCOUNTS
    };
    /**
     * Set when an incoming bundle holds the migrate key, and reset to false as soon as an intent
     * receives the migrate action. If test is denied permission, the flag stays set until
     * processInternalMessage builds the intent.
     */
    private boolean isMigrate = false;

    /**
     * Subclass entry point for menu selections. NavigationMenuFragment forwards it to setClick and
     * records the chosen id.
     */
    public abstract void setMenuClick(int command, Bundle bundle);

    public abstract void showUpgrade();


    /**
     * Opens sync settings directly, without the GET_ACCOUNTS check that test performs. A bundle
     * without the migrate key leaves isMigrate unchanged rather than clearing it.
     */
    private void showCloudSyncSetting(Bundle extra) {
        Intent i;
        if (extra != null) {
            if (extra.containsKey("com.obbemex.expenseiq.migrate")) {
                isMigrate = true;
            }
        }

        i = new Intent(getContext(), FBDBSyncPreferences.class);
        if (isMigrate) {
            i.setAction("com.obbemex.expenseiq.migrate");
            isMigrate = false;
        }
        startActivityForResult(i, EXTRA_SYNC);
    }

    @Override
    public void reload(Intent intent) {

    }

    @Override
    public void addFragment(final Fragment fragment) {
        getPanes().addFragment(this, fragment);
    }

    /**
     * Casts the host activity, so addFragment and the upgrade case throw ClassCastException if the
     * host is not a PanesActivity.
     */
    public PanesActivity getPanes() {
        return (PanesActivity) getActivity();
    }

    @Override
    public void showDialog(int id) {

    }

    @Override
    protected void processInternalMessage(int id, Bundle bundle) {
        super.processInternalMessage(id, bundle);
        // Reached when GET_ACCOUNTS_REQUEST is delivered; it builds the same migrate-aware intent
        // as test does.
        if (id == GET_ACCOUNTS_REQUEST) {
            Intent i;
            i = new Intent(getContext(), FBDBSyncPreferences.class);

            if (isMigrate) {
                i.setAction("com.obbemex.expenseiq.migrate");
                isMigrate = false;
            }

            startActivityForResult(i, EXTRA_SYNC);
        }
    }

    public void setClick(int id, Bundle bundle) {

        // Turns off the action bar's custom view for every id except about and the two sync ids.
        if (id != R.id.about &&
            id != R.id.cloud_synchronization &&
            id != R.id.firebase_cloud_synchronization) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }

        // Ids with no case here do nothing. NavigationMenuFragment.setClick adds handling for
        // R.id.view_subscription on top of this switch.
        switch (id) {
            case R.id.overview:
                addFragment(CardOverviewFragment.newInstance(bundle));
                break;

            case R.id.account:
                addFragment(CardListAccountFragment.newInstance(bundle));
                break;

            case R.id.transactions:
                addFragment(TranListFragment.newInstance(bundle));
                break;

            case R.id.category:
                addFragment(CategoryListFragment.newInstance());
                break;

            case R.id.payee:
                addFragment(PayeeListFragment.newInstance());
                break;

            case R.id.budget:
                addFragment(CardListBudgetFragment.newInstance(bundle));
                break;

            case R.id.repeat:
                addFragment(RepeatingTabsFragment.newInstance());
                break;

            case R.id.bill_reminder:
                addFragment(BillListFragment.newInstance(bundle));
                break;

            case R.id.project:
                addFragment(ProjectGroupFragment.newInstance());
                break;

            case R.id.reports:
                addFragment(CardListReportMenuFragment.newInstance(bundle));
                break;

            case R.id.settings:
                addFragment(MainSettings.newInstance(bundle));
                break;

            case R.id.exchange:
                addFragment(YExchangeRateDialog.newInstance());
                break;

            case R.id.backup:
                addFragment(NCardListBackupMenuFragment.newInstance());
                break;

            // Only a full-version license opens sync settings; everyone else is sent to
            // showUpgrade.
            case R.id.cloud_synchronization:
                if (LicenseMgr.isAppFullVersion(getContext())) {
                    showCloudSyncSetting(bundle);
                } else {
                    showUpgrade();
                }

                break;

            case R.id.about:
                addFragment(AboutAndSupportFragment.newInstance());
                break;

            case R.id.upgrade:
                showUpgrade();
                // Upgrade also closes the panes menu, unlike the other cases, which leave the menu
                // state to the host.
                getPanes().closeMenu();
                break;
        }
    }

    /**
     * Permission-gated version of showCloudSyncSetting that sets isMigrate from the bundle the
     * same way.
     */
    public void test(Bundle bundle) {

        Intent i;
        if (bundle != null) {
            if (bundle.containsKey("com.obbemex.expenseiq.migrate")) {
                isMigrate = true;
            }
        }

        if (PermissionUtil.isPermissionGranted(this, REQUESTED_PERMISSIONS)) {
            i = new Intent(getContext(), FBDBSyncPreferences.class);

            if (isMigrate) {
                i.setAction("com.obbemex.expenseiq.migrate");
                isMigrate = false;
            }

            startActivityForResult(i, EXTRA_SYNC);
        } else {
            // When denied, the intent is not built here, so any isMigrate value set above is kept
            // for processInternalMessage.
            PermissionUtil.requestPermission(this, REQUESTED_PERMISSIONS, GET_ACCOUNTS_REQUEST);
        }

    }


}
