/*
 * Tests the budget list screen, the budget editor and the repository that works out budget status.
 * Budgets and expenses are seeded through the database. budgetCards then flattens the card list
 * into one string list per card, and firstRow returns the first budget row for taps. Both wait
 * until every card shows rows, because a card can appear before its rows do. The last test calls
 * BudgetRepository directly with day 10 of a 30-day period, so status, order and totals are
 * checked without the screen.
 */
package com.obbemex.expenseiq.fragments;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.fourmob.datetimepicker.date.MonthYearPickerDialog;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.BudgetEditActivity;
import com.obbemex.expenseiq.adapters.ComplexRecyclerViewAdapter;
import com.obbemex.expenseiq.ncards.async.BudgetOverSpendingAsyncCard;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.settings.OverviewSettings;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.BudgetRepository;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.models.BudgetResult;
import com.obbemex.expenseiq.ncards.BudgetItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Budgets with their progress, added, edited and deleted, and the rules behind the progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class BudgetsTest extends DrawerScreenTestBase {

    private long food() {
        // Looks the category up by its localized name, matching how the app's seeded categories
        // are named.
        return db.getCategoryIdByName(app.getString(R.string.food));
    }

    /** Each card as its header and total, then per budget row: category, spent/budget, account, remaining. */
    private List<List<String>> budgetCards() {
        RecyclerView list = top().getView().findViewById(R.id.card_list);
        // Ready only when the adapter exists, every card is laid out, and each card's inner list
        // has at least one row. Otherwise a card read too early would yield only its header.
        assertTrue(waitFor(() -> {
            if (list.getAdapter() == null || list.getChildCount() != list.getAdapter().getItemCount()) return false;
            for (int i = 0; i < list.getChildCount(); i++)
                if (((RecyclerView) list.getChildAt(i).findViewById(android.R.id.list)).getChildCount() == 0) return false;
            return true;
        }));
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Each card's list starts with its title and the h2_right total, for example USD
            // Accounts and $20.00.
            List<String> c = new ArrayList<>(Arrays.asList(text(card, R.id.card_title), text(card, R.id.h2_right)));
            RecyclerView rows = card.findViewById(android.R.id.list);
            // Each row adds four texts, in this order: category, spent/budget, account, remaining.
            for (int r = 0; r < rows.getChildCount(); r++)
                for (int id : new int[]{R.id.leftText, R.id.rightText, R.id.bottomLeft, R.id.bottomRight})
                    c.add(text(rows.getChildAt(r), id));
            out.add(c);
        }
        return out;
    }

    private void pickFood(Spinner category) {
        // Every entry named Food is selected in turn, so the last match wins.
        for (int i = 0; i < category.getCount(); i++)
            if (((IconEntry) category.getItemAtPosition(i)).getName().equals(app.getString(R.string.food))) category.setSelection(i);
        // Idling lets the selection listener update the editor.
        idle();
    }

    private View firstRow() {
        budgetCards(); // the list's view is made again when a pane over it closes: its cards load anew
        RecyclerView list = top().getView().findViewById(R.id.card_list);
        // This is the first row of the first card, which is the USD Food budget in the first test.
        return ((RecyclerView) list.getChildAt(0).findViewById(android.R.id.list)).getChildAt(0);
    }

    /** A Food budget of 100 with expenses of 30 and 50 is 80 spent; a EUR budget gets its own card; last month shows nothing spent; the overview warns of the overspent one. */
    @Test
    @SuppressWarnings("unchecked")
    public void budgetProgressPerCurrencyAndMonth() throws Exception {
        // the overview the start page shows keeps only its budget cards
        for (CardType t : CardType.values())
            if (t != CardType.BUDGET && t != CardType.OVER_SPENDING_BUDGET && t != CardType.HIGH_SPENDING_BUDGET) new OverviewSettings(app).setCardEnabled(t, false);
        // Sets up Firebase's init content provider, loaded by class name, before any screen is
        // opened.
        Robolectric.setupContentProvider((Class<android.content.ContentProvider>) Class.forName("com.google.firebase.provider.FirebaseInitProvider"),
                app.getPackageName() + ".firebaseinitprovider");
        long euro = account("Euro cash", "EUR");
        db.updateUUID();
        // Account 0 makes this Food budget of 100 span all USD accounts, shown as "All USD
        // Accounts".
        db.createBudget(0, food(), 100, "USD");
        // Category 0 covers all categories on the euro account. The currency argument is empty,
        // yet the card is labelled EUR.
        db.createBudget(euro, 0, 200, "");
        long now = System.currentTimeMillis();
        // Lunch 30 on cash and Dinner 50 on bank both count toward the all-account Food budget: 80
        // spent and 20 left.
        expense(cash, "Lunch", -30, app.getString(R.string.food), now);
        expense(bank, "Dinner", -50, app.getString(R.string.food), now);
        // Taxi's 250 goes past the euro budget of 200, so the remaining shows -50 in the euro
        // locale format.
        expense(euro, "Taxi", -250, app.getString(R.string.others), now);

        CardListBudgetFragment budgets = open(R.id.budget, CardListBudgetFragment.class);
        assertEquals(Arrays.asList(
                Arrays.asList("USD Accounts", "$20.00", "Food", "Spent/Budget: $80.00/$100.00", "All USD Accounts", "$20.00"),
                Arrays.asList("EUR Accounts", "-50,00 €", "All categories", "Spent/Budget: 250,00 €/200,00 €", "Euro cash", "-50,00 €")),
                budgetCards());
        RoundCornerProgressBar bar = firstRow().findViewById(R.id.progressBar);
        // Polls until the progress reads 80 of a maximum of 100, the amount spent.
        assertTrue(waitFor(() -> bar.getProgress() == 80f));
        assertEquals(100f, bar.getMax(), 0);
        // Tapping the row and choosing "view transactions" opens the transaction list. The budget
        // screen is then reopened for the month checks.
        firstRow().performClick();
        quickAction(R.string.view_transactions, false);
        assertTrue(top() instanceof TranListFragment);
        budgets = open(R.id.budget, CardListBudgetFragment.class);

        // the month button: last month, when nothing was spent yet
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        click(budgets.getView(), R.id.budget_month_button);
        MonthYearPickerDialog picker = shown(MonthYearPickerDialog.class);
        // The picker's first child holds the month and year NumberPickers in that order. Its
        // second child is the button that confirms.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0);
        ((NumberPicker) pickers.getChildAt(0)).setValue(last.get(Calendar.MONTH));
        ((NumberPicker) pickers.getChildAt(1)).setValue(last.get(Calendar.YEAR));
        ((ViewGroup) picker.getView()).getChildAt(1).performClick();
        idle();
        // %tB %<tY formats last twice (the full month name, then the year), and the label is
        // compared in upper case.
        assertEquals(String.format("%tB %<tY", last).toUpperCase(), text(budgets.getView(), R.id.budget_month));
        // Every expense is dated now, so last month shows $0.00 spent of $100.00.
        assertTrue(waitFor(() -> "Spent/Budget: $0.00/$100.00".equals(text(firstRow(), R.id.rightText))));

        CardOverviewFragment overview = open(R.id.overview, CardOverviewFragment.class);
        // mAdapter is private, so it is read through reflection and polled until the overview sets
        // it.
        Field adapter = CardOverviewFragment.class.getDeclaredField("mAdapter");
        adapter.setAccessible(true);
        assertTrue(waitFor(() -> { try { return adapter.get(overview) != null; } catch (Exception e) { return false; } }));
        List<Class<?>> shown = new ArrayList<>();
        for (AsyncCard c : ((ComplexRecyclerViewAdapter) adapter.get(overview)).getCards()) shown.add(c.getClass());
        // The euro budget at 250 of 200 is overspent, so the overspending card shows among the
        // budget cards left enabled at the start.
        assertTrue(shown.contains(BudgetOverSpendingAsyncCard.class));
    }

    /** A budget added from the screen's button (an empty amount and a second Food budget refused), edited and deleted from its row; the free version stops at five. */
    @Test
    public void addEditAndDeleteABudget() {
        CardListBudgetFragment budgets = open(R.id.budget, CardListBudgetFragment.class);
        // With no budgets yet, the empty view shows.
        assertTrue(waitFor(() -> budgets.getView().findViewById(android.R.id.empty).getVisibility() == View.VISIBLE));

        click(budgets.getView(), R.id.fab_add);
        BudgetEditFragment edit = (BudgetEditFragment) top();
        View v = edit.getView();
        pickFood(v.findViewById(R.id.category));
        ((EditText) v.findViewById(R.id.monthly_budget)).setText("");
        // An empty amount brings up a dialog. Once it is dismissed, nothing has been saved and the
        // editor is still on top.
        click(v, R.id.save);
        press(SimpleDialogFragment.class, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getBudgetCount());
        assertSame(edit, top());
        // Releasing a touch on the amount field opens the calculator.
        touch(v.findViewById(R.id.monthly_budget), MotionEvent.ACTION_UP);
        calculator("100");
        assertEquals("100.00", text(v, R.id.monthly_budget));
        click(v, R.id.save);
        // A valid save returns to the list it came from.
        assertSame(budgets, top());
        assertEquals(1, db.getBudgetCount());
        assertEquals("Spent/Budget: $0.00/$100.00", budgetCards().get(0).get(3));

        // the same account and category again is refused
        click(budgets.getView(), R.id.fab_add);
        edit = (BudgetEditFragment) top();
        pickFood(edit.getView().findViewById(R.id.category));
        // A second Food budget on the same account is refused with a dialog, and the count stays
        // at 1.
        click(edit.getView(), R.id.save);
        press(SimpleDialogFragment.class, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, db.getBudgetCount());
        click(edit.getView(), R.id.cancel);
        assertSame(budgets, top());

        // edit from the row's quick actions
        firstRow().performClick();
        quickAction(R.string.edit_budget, false);
        edit = (BudgetEditFragment) top();
        // In edit mode the save button reads Update and the stored amount is filled in.
        assertEquals(app.getString(R.string.update), text(edit.getView(), R.id.save));
        assertEquals("100.00", text(edit.getView(), R.id.monthly_budget));
        touch(edit.getView().findViewById(R.id.monthly_budget), MotionEvent.ACTION_UP);
        calculator("120");
        click(edit.getView(), R.id.save);
        assertSame(budgets, top());
        assertEquals("Spent/Budget: $0.00/$120.00", budgetCards().get(0).get(3));

        // delete from the row's quick actions
        firstRow().performClick();
        quickAction(R.string.delete_budget, false);
        // The delete confirmation is the latest dialog Robolectric recorded.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db.getBudgetCount());
        assertTrue(waitFor(() -> budgets.getView().findViewById(android.R.id.empty).getVisibility() == View.VISIBLE));

        // the free version: a sixth budget opens the upgrade offer instead of the editor
        for (String c : new String[]{"food", "groceries", "shopping", "transportation", "utilities"})
            db.createBudget(0, db.getCategoryIdByName(app.getString(app.getResources().getIdentifier(c, "string", app.getPackageName()))), 10, "USD");
        click(budgets.getView(), R.id.fab_add);
        assertNotNull(shown(UpgradeDialogFragment.class));
        assertSame(budgets, top());
    }

    /** The budget edit screen opened for a budget's id edits that budget. */
    @Test
    public void budgetEditScreenOpensTheBudget() {
        long id = db.createBudget(0, food(), 100, "USD");
        // Starts the activity with the budget's id under the intent key built by Common, so the
        // editor loads that budget's 100.
        BudgetEditActivity screen = Robolectric.buildActivity(BudgetEditActivity.class, new Intent(app, BudgetEditActivity.class)
                .putExtra(Common.getIntentName("BudgetEdit", "_id"), id)).setup().get();
        idle();
        assertTrue(screen.getTopFragment() instanceof BudgetEditFragment);
        assertEquals("100.00", text(screen.getTopFragment().getView(), R.id.monthly_budget));
    }

    /** The rules: over budget above the amount, warning when spending runs ahead of the month, surplus for a net refund; highest ratio first, over-budget ones by total. */
    @Test
    public void budgetStatusAndOrder() {
        String[] cats = {"food", "groceries", "transportation", "shopping", "others"};
        // Every category gets a budget of 100 and one entry: 120, 150 and 50 spent, a 40 refund
        // for shopping, and 10 spent on others.
        double[] spent = {-120, -150, -50, 40, -10};
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = Common.getStartOfDay(c), now = System.currentTimeMillis();
        // The period runs from the first of this month to 29 days later, a 30-day window that
        // matches the 30 passed below.
        c.add(Calendar.DATE, 29);
        long end = Common.getEndOfDay(c);
        for (int i = 0; i < cats.length; i++) {
            String name = app.getString(app.getResources().getIdentifier(cats[i], "string", app.getPackageName()));
            db.createBudget(0, db.getCategoryIdByName(name), 100, "USD");
            expense(cash, "Payee " + i, spent[i], name, now);
        }
        // day 10 of 30: a third of each budget may be spent
        BudgetResult r = new BudgetRepository(app).getBudgetItems(0, 0, "USD", start, end, 10, 30);
        List<String> got = new ArrayList<>();
        for (BaseItemRenderer i : r.getItems()) {
            BudgetItem b = (BudgetItem) i;
            got.add(b.getCategoryTitle() + " " + b.getStatus() + " " + b.getRatio() + " " + b.getRemaining());
        }
        // Food (120) and Groceries (150) exceed 100, so they are OverBudget with a negative
        // remaining. Transportation's 50 is under 100 but above the third allowed by day 10, so it
        // is a Warning. Shopping's net refund of 40 makes it Surplus with 140 left. Food comes
        // before Groceries even though its ratio is lower, so over-budget rows are not sorted by
        // ratio.
        assertEquals(Arrays.asList("Food OverBudget 1.2 -20.0", "Groceries OverBudget 1.5 -50.0", "Transportation Warning 0.5 50.0",
                "Shopping Surplus 0.4 140.0", "Others Healthy 0.1 90.0"), got);
        // Totals: the budget is 5 × 100 = 500. Expenses are 120 + 150 + 50 + 10 − 40 = 290. The
        // surplus is 500 − 290 = 210.
        assertEquals(500, r.getTotalBudget(), 0.001);
        assertEquals(290, r.getTotalExpenses(), 0.001);
        assertEquals(210, r.getTotalSurplus(), 0.001);

        // a month already over: only spending above the amount is a concern
        r = new BudgetRepository(app).getBudgetItems(0, db.getCategoryIdByName(app.getString(R.string.transportation)), "USD", start - 1, now - 1000, 10, 30);
        assertEquals(BudgetItem.BudgetStatus.Healthy, ((BudgetItem) r.getItems().get(0)).getStatus());
    }
}
