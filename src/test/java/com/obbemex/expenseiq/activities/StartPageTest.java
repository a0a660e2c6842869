/*
 * Drives StartPageActivity's navigation drawer and RunActivity, the activity that hosts a single
 * fragment. Each drawer item is tapped, and the test checks which fragment ends up on top and that
 * it is visible. In the free version the subscription item is hidden, the header badge reads FREE,
 * and cloud sync and upgrade open an UpgradeDialogFragment instead of a screen. After a yearly
 * subscription is recorded through IAPManager, a newly built start page shows the premium badge,
 * and its subscription item starts SubscriptionStatusActivity. RunActivity is built once for each
 * declared action to check the fragment it hosts, while an undeclared action throws during setup.
 */
package com.obbemex.expenseiq.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.StartTest;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.PasswordDialog;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.dialogs.YExchangeRateDialog;
import com.obbemex.expenseiq.fragments.*;
import com.obbemex.expenseiq.fragments.project.ProjectGroupFragment;
import com.obbemex.expenseiq.fragments.repeating.RepeatingTabsFragment;
import com.obbemex.expenseiq.fragments.reports.CardListReportMenuFragment;
import com.obbemex.expenseiq.fragments.settings.MainSettings;
import com.obbemex.expenseiq.fragments.settings.NCardListBackupMenuFragment;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** The drawer of the start page and the single-screen host RunActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StartTest.freshDatabase();
        Text.loadText(app); // what Main loads before it opens any screen
        // Runs after the database reset, so Common is set up from the fresh tables and not from an
        // earlier test's data.
        Common.init(DbAdapter.get(app));
    }

    private static void idle() {
        // Runs every main-looper task due within the next second, so posted fragment transactions
        // finish before the top fragment is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Every drawer item opens its screen; in the free version cloud sync and upgrade bring the upgrade prompt, and the subscription item is hidden; a subscription shows in the badge and its item. */
    @Test
    public void drawerOpensEachScreen() throws Exception {
        DbAdapter db = DbAdapter.get(app); // the state first-run setup leaves
        // Gives the list screens categories and two accounts to show.
        db.recreateCategories();
        db.createAccount("Cash", "", 100, 0, "USD", "U", "No", "", "", false);
        db.createAccount("Bank", "", 1000, 0, "USD", "U", "No", "", "", false);
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        // With no redirect, the start page opens on the overview.
        assertTrue(page.getTopFragment() instanceof CardOverviewFragment);
        NavigationView nav = page.findViewById(R.id.nav_view);
        // Each row pairs a drawer menu id with the fragment class it must put on top. The overview
        // comes last, so the loop leaves the overview showing, which the check after the
        // upgrade-dialog loop relies on.
        Object[][] items = {{R.id.account, CardListAccountFragment.class}, {R.id.transactions, TranListFragment.class},
                {R.id.category, CategoryListFragment.class}, {R.id.payee, PayeeListFragment.class}, {R.id.budget, CardListBudgetFragment.class},
                {R.id.repeat, RepeatingTabsFragment.class}, {R.id.bill_reminder, BillListFragment.class}, {R.id.project, ProjectGroupFragment.class},
                {R.id.reports, CardListReportMenuFragment.class}, {R.id.settings, MainSettings.class}, {R.id.exchange, YExchangeRateDialog.class},
                {R.id.backup, NCardListBackupMenuFragment.class}, {R.id.about, AboutAndSupportFragment.class}, {R.id.overview, CardOverviewFragment.class}};
        for (Object[] item : items) {
            // The drawer is opened again before every tap, as a user would.
            page.showMenu();
            // performIdentifierAction returns true only when the menu handled the item.
            assertTrue(nav.getMenu().performIdentifierAction((Integer) item[0], 0));
            idle();
            Fragment top = page.getTopFragment();
            // The failure message is the expected class's simple name, so a mismatch names the
            // screen that did not open.
            assertEquals(((Class<?>) item[1]).getSimpleName(), item[1], top.getClass());
            assertTrue(top.isVisible());
        }
        assertFalse(nav.getMenu().findItem(R.id.view_subscription).isVisible());
        // In the free version both items open the upgrade prompt. It is looked up under the empty
        // tag and dismissed, and the looper is idled, before the next item, so each lookup finds
        // the dialog that item opened.
        for (int id : new int[]{R.id.cloud_synchronization, R.id.upgrade}) {
            nav.getMenu().performIdentifierAction(id, 0);
            idle();
            assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
            ((UpgradeDialogFragment) page.getSupportFragmentManager().findFragmentByTag("")).dismiss();
            idle();
        }
        // No drawer item so far started another activity. Every screen, the exchange-rate dialog
        // included, is a fragment in this activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.getTopFragment() instanceof CardOverviewFragment);
        TextView badge = nav.getHeaderView(0).findViewById(R.id.user_status);
        assertEquals(app.getString(R.string.free).toUpperCase(), badge.getText().toString());

        // the store reports a yearly subscription (the test's own call): the next start page shows it
        new IAPManager(page, "").checkPurchases(new Inventory(Collections.singletonList(
                new Purchase("{\"productId\":\"yearlysub\",\"purchaseState\":0}", ""))));
        page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        nav = page.findViewById(R.id.nav_view);
        badge = nav.getHeaderView(0).findViewById(R.id.user_status);
        assertEquals(app.getString(R.string.premium).toUpperCase(), badge.getText().toString());
        android.view.MenuItem subscription = nav.getMenu().findItem(R.id.view_subscription);
        assertTrue(subscription.isVisible());
        // With a subscription, the item is visible and carries the change_subscription_status
        // title.
        assertEquals(app.getString(R.string.change_subscription_status), subscription.getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.view_subscription, 0);
        // Unlike the other items, this one starts an activity.
        assertEquals(SubscriptionStatusActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** RunActivity hosts the fragment of each action it declares; an undeclared action fails. */
    @Test
    public void runActivityOpensTheFragmentOfItsAction() {
        DbAdapter db = DbAdapter.get(app);
        // Its id goes into the account-list extra that every intent below carries.
        long cash = db.createAccount("Cash", "", 10, 0, "USD", "U", "No", "", "", false); // the editors need an account
        // Each row pairs an action with the fragment RunActivity must host for it. For the
        // pass-login action that fragment is PasswordDialog.
        Object[][] actions = {{RunActivity.ACTION_ACCOUNT_EDIT, AccountEditFragment.class}, {RunActivity.ACTION_BUDGET_EDIT, BudgetEditFragment.class},
                {RunActivity.ACTION_TRANS_LIST, TranListFragment.class},
                {RunActivity.ACTION_CATEGORY_EDIT, CategoryEditFragment.class}, {RunActivity.ACTION_PASS_LOGIN, PasswordDialog.class}};
        for (Object[] a : actions) {
            // the extras the app's callers send (TranList reads its bundle unchecked)
            Intent intent = new Intent((String) a[0]).setClass(app, RunActivity.class)
                    .putStringArrayListExtra(Common.getIntentName("TranList", "account_id"), new java.util.ArrayList<>(java.util.Collections.singletonList(String.valueOf(cash))));
            RunActivity run = Robolectric.buildActivity(RunActivity.class, intent).setup().get();
            idle();
            // The action string is the failure message. The comparison gives null when RunActivity
            // has no fragment on top.
            assertEquals((String) a[0], a[1], run.getTopFragment() == null ? null : run.getTopFragment().getClass());
        }
        try {
            // ACTION_SPLIT_EDIT is not in the table above. Its setup must throw a
            // NullPointerException, and fail() runs if nothing is thrown.
            Robolectric.buildActivity(RunActivity.class, new Intent(RunActivity.ACTION_SPLIT_EDIT).setClass(app, RunActivity.class)).setup();
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
