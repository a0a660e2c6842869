/*
 * Robolectric tests for the repeating-items screen, a pager with one tab per type in the order
 * expense, income, bills, transfer. Each test creates repeating transactions or reminders directly
 * in the database, opens the screen, and reads a tab's rows as strings through `rows`. `rows`
 * switches the pager and waits for the tab's list to be filled. The tests then stop an item, start
 * a new bill, check that bill cards keep their labels after a filter switch, and edit a repeat
 * through the transaction list.
 */
package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.repeating.RepeatingTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The repeating items by type (expense, income, bills, transfer), one stopped from its row and a new one started from the button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class RepeatingTest extends DrawerScreenTestBase {

    /**
     * Read again on every call, because the top fragment changes whenever a screen opens or the
     * repeating screen is reopened.
     */
    private ViewPager pager() {
        return top().getView().findViewById(R.id.pager);
    }

    /** A tab's rows: a currency header, or title|category|amount|account or status|frequency. */
    private List<String> rows(int tab, int count) {
        // Selects the tab, then reaches its list through the adapter's fragment for that position.
        pager().setCurrentItem(tab);
        idle();
        RecyclerView list = ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(tab).getView().findViewById(R.id.list);
        // Waits until the adapter count and the laid-out child count both equal `count`, so every
        // row is bound before its text is read; the assert fails if the wait runs out.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // A row that has `section_text` is a currency header; every other row becomes five
            // fields joined by "|", for example "Gym|Sports and recreation|$30.00|Cash|1 Month".
            out.add(r.findViewById(R.id.section_text) != null ? text(r, R.id.section_text) : String.join("|", text(r, R.id.title),
                    text(r, R.id.subtitle), text(r, R.id.amount), text(r, R.id.account_value), text(r, R.id.frequency_value)));
        }
        return out;
    }

    @Test
    public void repeatingItemsByTypeAndStoppingOne() {
        // The next payment date, one month from now, appears on the Gym row.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        long now = System.currentTimeMillis();
        String sports = app.getString(R.string.sports_and_recreation), utilities = app.getString(R.string.utilities);
        db.createTranWithoutTran(cash, "Gym", -30, "", db.getCategoryIdByName(sports), now, "U", 11, 1, next.getTimeInMillis(), "", 0, 0, 0, 0);
        db.createTranWithoutTran(bank, "Salary", 2000, "", db.getCategoryIdByName(app.getString(R.string.others)), now, "U", 11, 1, next.getTimeInMillis(), "", 0, 0, 0, 0);
        // The due date is the start of today plus 7 days of 86,400,000 ms each.
        long due = Common.getStartOfDay(now) + 7 * 86400000L;
        // This reminder's row shows "Upcoming" in the account column and "2 Week" as its
        // frequency.
        db.createReminder("Internet", -60, "", db.getCategoryIdByName(utilities), due, 0, due, 0, 10, 2, due, "", 0, 0, 0);

        open(R.id.repeat, RepeatingTabsFragment.class);
        // The expense tab holds a USD header and the Gym row; the amount is shown without a sign.
        assertEquals(Arrays.asList("USD(Default)", "Gym|" + sports + "|$30.00|Cash|1 Month"), rows(0, 2));
        RecyclerView list = ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(0).getView().findViewById(R.id.list);
        // Child 1 is the Gym row, since child 0 is the header.
        assertEquals(Local.getDateString(next.getTimeInMillis()), text(list.getChildAt(1), R.id.next_date_value));
        assertEquals(Arrays.asList("USD(Default)", "Salary|Others|$2,000.00|Bank|1 Month"), rows(1, 2));
        // The bills tab has no currency header, so it shows a single row.
        assertEquals(Arrays.asList("Internet|" + utilities + "|$60.00|Upcoming|2 Week"), rows(2, 1));
        // No transfers were created, so the last tab stays empty.
        assertEquals(Arrays.asList(), rows(3, 0));

        // stop the gym from repeating: it leaves the list, its payment stays
        rows(0, 2);
        // Fetched again, because switching tabs can rebind the list.
        list = ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(0).getView().findViewById(R.id.list);
        list.getChildAt(1).performClick();
        quickAction(R.string.delete, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once its only item is stopped, the tab loses its header too.
        assertEquals(Arrays.asList(), rows(0, 0));
        // The payment already made stays as an ordinary transaction: not deleted, with no
        // `repeat_id`, and its status still U.
        try (Cursor c = db.getSqlDb().rawQuery("SELECT COUNT(*) FROM tran WHERE title = 'Gym' AND deleted = 0 AND repeat_id IS NULL AND status = 'U'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }

        // the button on the bills tab starts a new repeating bill
        pager().setCurrentItem(2);
        idle();
        click(top().getView(), R.id.fab_add);
        BillReminderEditFragment edit = shown(BillReminderEditFragment.class);
        // A bill started from this tab comes with "repeat: yes" already checked.
        assertTrue(((android.widget.RadioButton) edit.getView().findViewById(R.id.repeat_yes)).isChecked());
    }

    /** Bills scrolled while the transfer bills load, then shown again: each card still labels its status. */
    @Test
    public void billCardsKeepTheirLabelAfterTheTransferBills() {
        // Thirty bills due in a week, more than the screen shows, so the list really scrolls.
        long due = Common.getStartOfDay(System.currentTimeMillis()) + 7 * 86400000L;
        for (int i = 0; i < 30; i++)
            db.createReminder("Bill " + i, -60, "", db.getCategoryIdByName(app.getString(R.string.utilities)), due, 0, due, 0, 10, 2, due, "", 0, 0, 0);
        open(R.id.repeat, RepeatingTabsFragment.class);
        pager().setCurrentItem(2);
        idle();
        View tab = ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(2).getView();
        RecyclerView list = tab.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0));
        // The switch to transfer bills starts a reload, and the scroll happens while that reload
        // is under way.
        tab.findViewById(R.id.transfer).performClick();
        list.scrollBy(0, list.getHeight());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        // Switching back to payable bills reloads all thirty.
        tab.findViewById(R.id.payeable).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0));
        // Every visible card must still show the status label in its account column.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(app.getString(R.string.status), text(list.getChildAt(i), R.id.account_label));
    }

    /** A repeating expense edited through its transactions: made weekly, it shows so among the repeating items. */
    @Test
    public void editingARepeatingExpense() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String sports = app.getString(R.string.sports_and_recreation);
        db.createTranWithoutTran(cash, "Gym", -30, "", db.getCategoryIdByName(sports), System.currentTimeMillis(), "U", 11, 1, next.getTimeInMillis(), "", 0, 0, 0, 0);
        open(R.id.repeat, RepeatingTabsFragment.class);
        // Waits for the header and the Gym row so that child 1 exists.
        rows(0, 2);
        ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(0).getView().<RecyclerView>findViewById(R.id.list).getChildAt(1).performClick();
        quickAction(R.string.view_transactions, false);
        RecyclerView trans = ((TranListFragment) top()).getView().findViewById(android.R.id.list);
        // The transaction list marks the repeating payment with " [r]" after its title.
        assertTrue(waitFor(() -> find(trans, "Gym [r]") != null));
        View row = find(trans, "Gym [r]");
        while (row.getParent() != trans) row = (View) row.getParent();
        row.performClick();
        quickAction(R.string.view_edit_transaction, false);
        View edit = ((TranEditFragment) top()).getView();
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.repeat_yes)).isChecked());
        ((android.widget.Spinner) edit.findViewById(R.id.repeats_period)).setSelection(2);
        idle();
        click(edit, R.id.save);
        // Reopening the repeating screen reloads it, so the saved change shows.
        open(R.id.repeat, RepeatingTabsFragment.class);
        assertEquals(Arrays.asList("USD(Default)", "Gym|" + sports + "|$30.00|Cash|1 Week"), rows(0, 2));
    }
}
