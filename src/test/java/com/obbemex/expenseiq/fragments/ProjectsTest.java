/*
 * Robolectric tests for projects: the two-tab group screen, whose tab titles carry counts, the
 * project editor, project transactions and reports, the project picker dialog, and the
 * free-version limit. The `group` field holds the group fragment currently open, and the helpers
 * `tabs`, `project` and `action` all read it, so each test sets it with `open` before calling
 * them. Amounts in another currency are checked through `euro`, which formats values as the app
 * formats EUR.
 */
package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import android.widget.GridView;

import com.obbemex.coloriconpicker.fragment.ColorPickerDefaultFragment;
import com.obbemex.coloriconpicker.fragment.ColorPickerFragment;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.dialogs.ProjectSelectorDialog;
import com.obbemex.expenseiq.dialogs.CurrencyPickerFragmentTest;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.project.ProjectEditFragment;
import com.obbemex.expenseiq.fragments.project.ProjectFragment;
import com.obbemex.expenseiq.fragments.project.ProjectGroupFragment;
import com.obbemex.expenseiq.fragments.project.ProjectType;
import com.obbemex.expenseiq.fragments.reports.ProjectExpenseByCategoryReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Projects in ongoing and completed tabs, added and edited, completed and reopened, deleted, their transactions and report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ProjectsTest extends ListScreenTestBase {

    /**
     * Replaced whenever the group screen is opened again, for example after the report screen at
     * the end of the first test.
     */
    private ProjectGroupFragment group;

    /**
     * Joins the first two tab titles, for example "ONGOING(1) COMPLETED(0)", which the tests
     * compare against whole strings.
     */
    private String tabs() {
        TabLayout t = group.getView().findViewById(R.id.sliding_tabs);
        return t.getTabAt(0).getText() + " " + t.getTabAt(1).getText();
    }

    /** The row of the project in the tab shown (0 ongoing, 1 completed). */
    private View project(int tab, String name) {
        ((ViewPager) group.getView().findViewById(R.id.pager)).setCurrentItem(tab);
        idle();
        // Switching the page does not tell which child fragment is on it, so the child whose
        // `MODE` argument matches is chosen: `ONGOING` for tab 0, `COMPLETED` for any other tab.
        // The result is null when no child matches.
        for (Fragment f : group.getChildFragmentManager().getFragments())
            if (f.getArguments().getSerializable(ProjectFragment.MODE) == (tab == 0 ? ProjectType.ONGOING : ProjectType.COMPLETED))
                return row(f.getView().findViewById(R.id.list), name);
        return null;
    }

    /**
     * Taps the row, waits for its quick-action menu, then picks the item whose title is the given
     * string resource.
     */
    private void action(int tab, String name, int title) {
        project(tab, name).performClick();
        idle();
        quickAction(title, false);
    }

    /**
     * Confirms the most recently shown dialog through its positive button, then runs what the
     * click posted.
     */
    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fills in the open editor (name, then the budget typed on the calculator) but does not save;
     * the caller decides which button to press.
     */
    private ProjectEditFragment editor(String name, String budget) {
        waitFor(() -> top() instanceof ProjectEditFragment);
        View v = top().getView();
        ((EditText) v.findViewById(R.id.project_name)).setText(name);
        touch(v.findViewById(R.id.amount), MotionEvent.ACTION_UP);
        calculator(budget);
        return (ProjectEditFragment) top();
    }

    /**
     * Formats through the EUR currency object, so expected texts match the list and report
     * exactly.
     */
    private String euro(double v) {
        return db.fetchCurrencyObj("EUR").formatAmount(v);
    }

    @Test
    public void projects() throws Exception {
        group = open(R.id.project, ProjectGroupFragment.class);
        // A fresh database starts with no projects in either tab.
        waitFor(() -> tabs().equals("ONGOING(0) COMPLETED(0)"));
        click(group.getView(), R.id.fab_add);
        click(editor("Kitchen", "500").getView(), R.id.save);
        waitFor(() -> top() == group && tabs().equals("ONGOING(1) COMPLETED(0)"));
        // `kitchen` is the `_id` used by the later SQL checks.
        long kitchen = db.getProjectEntry(1).getId();
        // The new project takes the default currency USD and is stored as active (1).
        assertEquals(Arrays.asList("Kitchen", "500", "USD", "1"), values("SELECT name, budget, currency, activated FROM project WHERE _id = " + kitchen));

        // a second project of the same name (any case) is refused
        click(group.getView(), R.id.fab_add);
        // Only the case differs from "Kitchen", and the save is still refused: the editor stays
        // and an error dialog shows the "name exists" message.
        click(editor("kitchen", "1").getView(), R.id.save);
        assertTrue(top() instanceof ProjectEditFragment);
        assertEquals(app.getString(R.string.msg_project_name_exist), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        page.onBackPressed();
        waitFor(() -> top() == group);

        // edit: budget, currency and colour
        action(0, "Kitchen", R.string.edit_project);
        ProjectEditFragment edit = editor("Kitchen", "400");
        CurrencyPickerFragmentTest.pick(page, edit.getView().findViewById(R.id.currency), "euro");
        click(edit.getView(), R.id.icon);
        ColorPickerFragment colours = shown(ColorPickerFragment.class);
        GridView grid = null;
        for (Fragment f : colours.getChildFragmentManager().getFragments())
            if (f instanceof ColorPickerDefaultFragment) grid = f.getView().findViewById(R.id.grid);
        // Chooses the first colour in the default grid; the stored colour is compared in lower
        // case further down.
        grid.performItemClick(null, 0, 0);
        idle();
        click(colours.getView(), R.id.done);
        click(edit.getView(), R.id.save);
        waitFor(() -> top() == group);
        assertEquals(Arrays.asList("400", "d50000", "EUR"), values("SELECT budget, lower(color), currency FROM project WHERE _id = " + kitchen));

        // its spending (dollars converted to the project's euros), transactions and report
        db.updateCurrencyPair("USD", 1f, 1000L);
        db.updateCurrencyPair("EUR", 0.5f, 1000L);
        // A 150-dollar expense on cash, booked to the Kitchen project.
        db.createTran(cash, "Tiles", -150, "", db.getCategoryIdByName("Household"), System.currentTimeMillis(), "U", 0, 0, 0, "", 0, kitchen, 0, 0);
        // a monthly item whose first payment is deleted adds nothing, nor does its template
        db.deleteTran(db.createTran(cash, "Grout", -40, "", db.getCategoryIdByName("Household"), System.currentTimeMillis(), "U", 11, 1, System.currentTimeMillis() + 40 * 86400000L, "", 0, kitchen, 0, 0));
        ((ProjectFragment) group.getChildFragmentManager().getFragments().get(0)).refresh();
        // Spending shown as euro(-75), that is -150 × 0.5.
        waitFor(() -> project(0, "Kitchen") != null && text(project(0, "Kitchen"), R.id.text3).equals(euro(-75)));
        // The surplus is the budget left: 400 − 75 = 325 euros.
        assertEquals(app.getString(R.string.surplus) + ": " + euro(325), text(project(0, "Kitchen"), R.id.leftText));
        action(0, "Kitchen", R.string.view_transactions);
        waitFor(() -> top() instanceof ProjectListFragment);
        RecyclerView trans = top().getView().findViewById(android.R.id.list);
        waitFor(() -> find(trans, "Tiles") != null);
        // The list's total row repeats the converted spending.
        assertEquals(euro(-75), text(row(trans, app.getString(R.string.total)), R.id.total_balance_value));
        page.onBackPressed();
        waitFor(() -> top() == group);

        action(0, "Kitchen", R.string.add_transaction);
        waitFor(() -> top() instanceof TranEditFragment);
        // The editor opens with its calculator showing, so the amount is typed first and the title
        // set afterwards.
        calculator("20");
        ((EditText) top().getView().findViewById(R.id.title)).setText("Paint");
        click(top().getView(), R.id.save);
        // Saving returns to the project's transaction list, which now holds both entries.
        waitFor(() -> top() instanceof ProjectListFragment);
        RecyclerView trans2 = top().getView().findViewById(android.R.id.list);
        waitFor(() -> find(trans2, "Paint") != null && find(trans2, "Tiles") != null);
        page.onBackPressed();
        waitFor(() -> top() == group);

        action(0, "Kitchen", R.string.view_reports);
        waitFor(() -> top() instanceof ProjectExpenseByCategoryReport);
        waitFor(() -> find(top().getView(), "Household") != null);
        // The report total covers both expenses: (150 + 20) dollars × 0.5 = 85 euros.
        assertEquals(euro(85), text(top().getView(), R.id.total)); // Tiles and Paint, 170 dollars
        // The group screen is opened again, and `group` refreshed, before its rows are used.
        group = open(R.id.project, ProjectGroupFragment.class);

        // complete, reopen, delete
        action(0, "Kitchen", R.string.mark_completed);
        yes();
        waitFor(() -> tabs().equals("ONGOING(0) COMPLETED(1)") && project(1, "Kitchen") != null);
        action(1, "Kitchen", R.string.mark_ongoing);
        yes();
        waitFor(() -> tabs().equals("ONGOING(1) COMPLETED(0)") && project(0, "Kitchen") != null);
        action(0, "Kitchen", R.string.delete);
        yes();
        waitFor(() -> tabs().equals("ONGOING(0) COMPLETED(0)"));
        // Deleting the project keeps its transactions and clears their project link, so both still
        // exist with a null `project_uuid`.
        assertEquals(Arrays.asList("2"), values("SELECT COUNT(*) FROM tran WHERE project_uuid IS NULL AND title IN ('Tiles', 'Paint')"));
    }

    /** The project picker offers "none" once beside the projects, also after its screen is recreated. */
    @Test
    public void projectPickerOffersNoneOnce() {
        db.createProject("Trip", "", "ff2196f3", "USD", 0, true);
        ActivityController<StartPageActivity> screen = Robolectric.buildActivity(StartPageActivity.class).setup();
        // The tag lets the loop find the dialog again after the activity is recreated.
        ProjectSelectorDialog.newInstance(true).show(screen.get().getSupportFragmentManager(), "projects");
        // Turn 0 checks the first showing; turn 1 checks the same dialog after `recreate`. The
        // count must stay 2, "none" plus Trip, on both turns.
        for (int turn = 0; turn < 2; turn++) {
            if (turn == 1) screen.recreate();
            idle();
            DialogFragment picker = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("projects");
            // The list loads asynchronously, so the test waits for the first items before
            // asserting the exact count.
            assertTrue(waitFor(() -> picker.getDialog() != null && ((RecyclerView) picker.getDialog().findViewById(R.id.list)).getAdapter().getItemCount() > 0));
            assertEquals(2, ((RecyclerView) picker.getDialog().findViewById(R.id.list)).getAdapter().getItemCount());
        }
    }

    /** The free version keeps at most five projects, completed ones included. */
    @Test
    public void freeVersionCapOfFive() {
        // Five projects: the last argument is true for P0 to P3 and false for P4.
        for (int i = 0; i < 5; i++) db.createProject("P" + i, "", "ff2196f3", "USD", 0, i < 4);
        group = open(R.id.project, ProjectGroupFragment.class);
        click(group.getView(), R.id.fab_add);
        // The add button shows the upgrade dialog (found under the empty tag) instead of the
        // editor, and the group screen stays on top.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("") instanceof UpgradeDialogFragment);
        assertSame(group, top());
    }
}
