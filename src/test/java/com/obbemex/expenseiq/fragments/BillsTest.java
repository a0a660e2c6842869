/*
 * Drives the bill reminder screen under Robolectric. Bills are seeded straight into the database,
 * and the tests then read back what the tabs, header and list rows show. Helpers make bills at
 * noon of a day offset from today, find a reminder's id by its title, and flatten a pager page
 * into strings so whole pages can be compared with expected lists. Reads wait for lists and the
 * header value to fill, and settle() advances the main looper past the header's count-up. The
 * toolbar's Unpaid/Paid spinner changes which tabs exist, so tab and row reads come after
 * showPaid.
 */
package com.obbemex.expenseiq.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.Local;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.MarkPaidDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Bills in their overdue, upcoming and paid tabs, added and edited and marked paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class BillsTest extends DrawerScreenTestBase {

    /** Noon of the day so many days from today. */
    private static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Noon keeps the timestamp well inside the day, so start-of-day rounding never moves a
        // bill to a neighbouring day. For example, offset -1 gives the start of yesterday plus
        // 43,200,000 ms.
        return Common.getStartOfDay(c) + 12 * 3600000L;
    }

    private void bill(String title, double amount, String category, int dueIn) {
        // The same noon timestamp fills two positions of createReminder. A dueIn of -1 lands the
        // bill in the overdue tab and 5 in the upcoming tab, as the first test checks.
        db.createReminder(title, amount, "", db.getCategoryIdByName(category), day(dueIn), 0, day(dueIn), 0, 0, 0, 0, "", 0, 0, 0);
    }

    private long reminder(String title) {
        // Template rows and deleted rows are left out, so only a live reminder with this title can
        // match. The assertTrue fails the test when there is none, and the first row wins if
        // several match.
        try (Cursor c = db.getSqlDb().rawQuery("SELECT _id FROM reminder WHERE title = ? AND status != 'Template' AND deleted = 0", new String[]{title})) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private static String date(int offset) {
        // Uses the default locale and time zone to produce the same text as the date section
        // headers that rows() reads.
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(day(offset)));
    }

    private void openBills() {
        open(R.id.bill_reminder, BillListFragment.class);
        // The header total counts up after opening, so settling first keeps header() from seeing
        // an intermediate value.
        settle();
    }

    private BillListFragment bills() {
        return (BillListFragment) top();
    }

    private List<String> tabs() {
        TabLayout t = bills().getView().findViewById(R.id.sliding_tabs);
        List<String> out = new ArrayList<>();
        // Tab titles carry their counts, such as "Overdue bills(1)", so one list compares both
        // names and counts.
        for (int i = 0; i < t.getTabCount(); i++) out.add(t.getTabAt(i).getText().toString());
        return out;
    }

    private View page(int i) {
        ViewPager pager = bills().getView().findViewById(R.id.pager);
        // Goes through the pager adapter's getItem by position. Position 0 is the overdue page and
        // 1 the upcoming page in Unpaid mode, while in Paid mode 0 is the only page.
        return ((BillReminderFragment) ((BillListFragment.UnpaidBillPagerAdapter) pager.getAdapter()).getItem(i)).getView();
    }

    /** A page as its total label and value, then its rows (a date header, or title|amount|note). */
    private List<String> rows(int i, int count) {
        RecyclerView list = page(i).findViewById(R.id.list);
        // Waits until both the adapter's count and the laid-out children reach count, so a
        // half-bound list is never read. The count includes the date header row, so one bill gives
        // 2.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count));
        List<String> out = new ArrayList<>(Arrays.asList(text(page(i), R.id.total), text(page(i), R.id.total_value)));
        for (int r = 0; r < list.getChildCount(); r++) {
            View row = list.getChildAt(r);
            // A row that has a section_text view is a date header. Any other row becomes
            // title|amount|note, for example Rent|$500.00|1 days past due.
            out.add(row.findViewById(R.id.section_text) != null ? text(row, R.id.section_text)
                    : text(row, R.id.text1) + "|" + text(row, R.id.text2) + "|" + text(row, R.id.remarks));
        }
        return out;
    }

    /** The header total counts up for a second after the list first shows. */
    private void settle() {
        // 1500 ms of virtual time covers the one-second count-up with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private void header(String label, String value) {
        // The waitFor result is ignored on purpose. A timeout then shows up in the assertEquals
        // below, with label and value printed together.
        waitFor(() -> text(bills().getView(), R.id.total_value).equals(value));
        assertEquals(label + value, text(bills().getView(), R.id.total_label) + text(bills().getView(), R.id.total_value));
    }

    /** The Unpaid/Paid choice in the toolbar. */
    private void showPaid(boolean paid) {
        ((Spinner) page.getSupportActionBar().getCustomView()).setSelection(paid ? 1 : 0);
        // Idling lets the spinner's selection listener run, so the tabs are rebuilt before anyone
        // reads them.
        idle();
    }

    /** A bill due yesterday is overdue, one due in five days upcoming, a paid one under paid; each tab with its count and total. */
    @Test
    public void overdueUpcomingAndPaidTabs() {
        // There are three bills: one due yesterday (overdue), one due in five days (upcoming), and
        // one due three days ago that is paid next.
        bill("Rent", -500, app.getString(R.string.accommodation), -1);
        bill("Phone", -40, app.getString(R.string.utilities), 5);
        bill("Gym", -25, app.getString(R.string.sports_and_recreation), -3);
        // Gym is paid from cash two days ago. Its paid row later shows this paid date, while its
        // section header keeps the due date.
        assertTrue(db.markBillPaid(reminder("Gym"), day(-2), cash, -25, ""));

        openBills();
        // Only unpaid bills count: 500 + 40 = 540. The paid 25 is left out.
        header("Total payable (USD):", "$540.00");
        assertEquals(Arrays.asList("Overdue bills(1)", "Upcoming bills(1)"), tabs());
        // The pager opens on the overdue tab.
        assertEquals(0, ((ViewPager) bills().getView().findViewById(R.id.pager)).getCurrentItem());
        // The page total keeps the sign (-$500.00), while the row shows the bare amount ($500.00).
        assertEquals(Arrays.asList("TOTAL OVERDUE (USD):", "-$500.00", date(-1), "Rent|$500.00|1 days past due"), rows(0, 2));
        assertEquals(Arrays.asList("Total payable (USD): ", "-$40.00", date(5), "Phone|$40.00|Due in 5 days"), rows(1, 2));

        showPaid(true);
        header("Total paid (USD):", "$25.00");
        assertEquals(Arrays.asList("Paid bills(1)"), tabs());
        // The header is the due date three days back, and the note gives the paid date two days
        // back.
        assertEquals(Arrays.asList("Total paid (USD): ", "-$25.00", date(-3), "Gym|$25.00|Paid on " + Local.getDateString(day(-2))), rows(0, 2));
    }

    /** Marking the overdue bill paid adds its payment to the chosen account and moves it to the paid tab. */
    @Test
    public void markingABillPaid() {
        bill("Rent", -500, app.getString(R.string.accommodation), -1);
        bill("Phone", -40, app.getString(R.string.utilities), 5);
        openBills();
        // Waits for the header row and the Rent row, so child 1 is the bill row, not the date
        // header.
        rows(0, 2);
        ((RecyclerView) page(0).findViewById(R.id.list)).getChildAt(1).performClick();
        quickAction(R.string.mark_as_paid, false);
        // Takes the dialog's root view through its account panel, so the other fields can be
        // looked up from it.
        View dialog = shown(MarkPaidDialogFragment.class).getDialog().findViewById(R.id.account_panel).getRootView();
        assertEquals(app.getString(R.string.payment_account), text(dialog, R.id.account_label));
        // The amount is prefilled from the bill without its sign.
        assertEquals("500.00", text(dialog, R.id.amount));
        Spinner account = dialog.findViewById(R.id.account);
        // Bank is chosen by its label's position in the spinner's adapter, not by a fixed index.
        account.setSelection(((android.widget.ArrayAdapter<String>) account.getAdapter()).getPosition("Bank"));
        ((TextView) dialog.findViewById(R.id.note)).setText("May rent");
        press(MarkPaidDialogFragment.class, DialogInterface.BUTTON_POSITIVE);

        assertEquals("Paid from Bank", ShadowToast.getTextOfLatestToast());
        // The -500 payment lands on bank and cash stays at 0, so the account picked in the dialog
        // is the one charged.
        assertEquals(-500, db.getBalance(bank, 0, "USD"), 0.001);
        assertEquals(0, db.getBalance(cash, 0, "USD"), 0.001);
        // Only Phone is still payable, so the total drops to 40.
        header("Total payable (USD):", "$40.00");
        assertEquals(Arrays.asList("Overdue bills(0)", "Upcoming bills(1)"), tabs());
        showPaid(true);
        assertEquals(Arrays.asList("Paid bills(1)"), tabs());
        // Row 3 is the paid bill row, paid today. Its title shows a "[n]" suffix, unlike the bill
        // seeded as paid in the first test.
        assertEquals("Rent [n]|$500.00|Paid on " + Local.getDateString(day(0)), rows(0, 2).get(3));
    }

    /** On a new bill, another repeat period picked while the repeat count is empty keeps the screen open. */
    @Test
    public void periodPickedWithEmptyRepeatCount() {
        openBills();
        click(bills().getView(), R.id.fab_add);
        // A new bill opens on the calculator, which must take a value before the form can be used.
        calculator("60");
        View v = top().getView();
        click(v, R.id.repeat_yes);
        ((TextView) v.findViewById(R.id.repeat_x)).setText("");
        ((Spinner) v.findViewById(R.id.repeats_period)).setSelection(3);
        // After the count is emptied and another period picked, the editor must still be on top;
        // if handling the empty count ended the screen, this check fails.
        idle();
        assertTrue(top() instanceof BillReminderEditFragment);
    }

    /** A new monthly bill with payee, category and reminder days (the list's toolbar back after it), then its amount changed from its row. */
    @Test
    public void addAndEditABillReminder() {
        openBills();
        click(bills().getView(), R.id.fab_add);
        BillReminderEditFragment edit = (BillReminderEditFragment) top();
        View v = edit.getView();
        // The 60 entered here is saved as -60, as the query below checks.
        calculator("60"); // a new bill opens on the calculator
        assertEquals("60.00", text(v, R.id.amount));
        ((TextView) v.findViewById(R.id.title)).setText("Internet");
        click(v, R.id.category_text);
        pickCategory(app.getString(R.string.utilities));
        ((Spinner) v.findViewById(R.id.reminds_period)).setSelection(3);
        click(v, R.id.repeat_yes);
        ((Spinner) v.findViewById(R.id.repeats_period)).setSelection(3);
        idle();
        click(v, R.id.confirm);
        assertTrue(top() instanceof BillListFragment);
        assertEquals("Unpaid", ((Spinner) page.getSupportActionBar().getCustomView()).getSelectedItem().toString()); // the list's toolbar is back

        // Joins the active reminder to its transaction by uuid, and through a left join to its
        // repeat row, to read what the form saved.
        String sql = "SELECT t.amount, t.title, r.reminder_days, p.repeat, p.repeat_param, t.category_id FROM reminder r JOIN tran t ON r.tran_id = t.uuid"
                + " LEFT JOIN repeat p ON r.repeat_id = p.uuid WHERE r.status = 'Active' AND r.deleted = 0";
        try (Cursor c = db.getSqlDb().rawQuery(sql, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(-60, c.getDouble(0), 0.001);
            assertEquals("Internet", c.getString(1));
            assertEquals(3, c.getLong(2));
            assertEquals(11, c.getLong(3)); // monthly
            assertEquals(1, c.getLong(4));
            // The transaction stores the category's uuid, not its numeric id.
            assertEquals(db.getCategoryUUID(db.getCategoryIdByName(app.getString(R.string.utilities))), c.getString(5));
        }
        assertEquals(Arrays.asList("Overdue bills(0)", "Upcoming bills(1)"), tabs());

        // Waits for the upcoming page's header and Internet row before the bill row is clicked.
        rows(1, 2);
        ((RecyclerView) page(1).findViewById(R.id.list)).getChildAt(1).performClick();
        quickAction(R.string.view_edit_reminder, false);
        edit = (BillReminderEditFragment) top();
        v = edit.getView();
        assertEquals("Internet", text(v, R.id.title));
        assertEquals(app.getString(R.string.utilities), text(v, R.id.category_text));
        assertEquals(app.getString(R.string.update), text(v, R.id.confirm));
        // Touching the amount field reopens the calculator on an existing bill.
        touch(v.findViewById(R.id.amount), MotionEvent.ACTION_DOWN);
        calculator("75");
        assertEquals("75.00", text(v, R.id.amount));
        click(v, R.id.confirm);
        assertTrue(top() instanceof BillListFragment);
        // The payable total now reflects the edited amount of 75.
        header("Total payable (USD):", "$75.00");
    }
}
