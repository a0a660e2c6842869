/*
 * Robolectric UI tests for the category list and the category editor, run on the start page and
 * the fresh database that DrawerScreenTestBase sets up. Each test seeds data through db, opens the
 * screen from the drawer, and drives rows, quick-action popups and dialogs. It then checks the
 * outcome both on screen and in the category table with values(). Screens load and react on the
 * main looper, so every step is followed by idle or waitFor before the next lookup.
 */
package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.obbemex.coloriconpicker.fragment.ColorIconPickerFragment;
import com.obbemex.expenseiq.dialogs.CategoryPickerDialog;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.dialogs.NewCategoryDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Categories with their sub-categories, added and edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CategoriesTest extends ListScreenTestBase {

    /**
     * Reads the list from whatever fragment is on top at call time, so it is only valid while the
     * category list is the top screen.
     */
    private RecyclerView list() {
        return top().getView().findViewById(android.R.id.list);
    }

    /**
     * Returns null when no row shows the name, which is what the removal checks in waitFor rely
     * on.
     */
    private View row(String name) {
        return row(list(), name);
    }


    /** Parents list their sub-categories; a sub-category opens its transactions; delete one, then several at once. */
    @Test
    public void categoriesWithSubCategoriesTheirTransactionsAndDelete() {
        // The fifth argument is the parent id, with 0 meaning top level. Books goes under Hobby,
        // which is why Hobby's subtitle reads one subcategory.
        long hobby = db.createCategory("Hobby", "", "ff336699", "E", 0, "");
        long books = db.createCategory("Books", "", "ff996633", "E", hobby, "");
        long garden = db.createCategory("Garden", "", "ff669933", "E", 0, "");
        // Lottery is of type "I" while the others are "E", so the multi-delete below spans both
        // types.
        long lottery = db.createCategory("Lottery", "", "ff669933", "I", 0, "");
        // The category is looked up by its "Parent:Child" name, giving the id of Books.
        long tran = expense(cash, "Bookshop", -12, "Hobby:Books", System.currentTimeMillis());
        CategoryListFragment f = open(R.id.category, CategoryListFragment.class);
        View hobbyRow = row("Hobby");
        assertEquals("(1 subcategory)", text(hobbyRow, R.id.subtitle));
        // Books is found inside the Hobby row. Tapping it opens the quick-action popup that
        // quickAction reads.
        find(hobbyRow, "Books").performClick();
        idle();
        quickAction(R.string.view_transactions, false);
        waitFor(() -> top() instanceof TranListFragment);
        RecyclerView trans = top().getView().findViewById(android.R.id.list);
        // The transaction list fills asynchronously, so the test polls for the Bookshop row.
        waitFor(() -> find(trans, "Bookshop") != null);
        page.onBackPressed();
        // Back must return to the same instance f, because the multi-delete below calls f
        // directly.
        waitFor(() -> top() == f);

        // delete the parent: its sub-category becomes a parent, the transaction stays with Books
        row("Hobby").performClick();
        idle();
        quickAction(R.string.delete_category, false);
        press(SimpleDialogFragment.class, DialogInterface.BUTTON_POSITIVE);
        // Both conditions are needed: Books must still show after its parent is deleted, and Hobby
        // must be gone.
        waitFor(() -> row("Books") != null && row("Hobby") == null);

        // multi-delete: long press one, tap another, delete from the action bar
        f.onItemLongClick(row("Garden"), list().getChildAdapterPosition(row("Garden")));
        f.onItemClick(row("Lottery"), list().getChildAdapterPosition(row("Lottery")));
        // Reads the private action-mode field by reflection to check the selection title and to
        // reach its menu.
        androidx.appcompat.view.ActionMode mode = field(f, "mActionMode");
        assertEquals(app.getString(R.string.sync__selected, 2), mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        idle();
        press(SimpleDialogFragment.class, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row("Garden") == null && row("Lottery") == null && row("Books") != null);
        // A deleted category's lookup is expected to give an empty string.
        assertEquals("", db.getCategoryById(lottery));
        // One entry for Books is expected to remain after its parent was deleted.
        assertEquals(1, db.getCurrencyByCategoryId(books).size());
    }

    /** A new sub-category with type, icon and colour; a duplicate name is refused; an edit; the quick add in the transaction editor. */
    @Test
    public void addEditAndQuickAddCategory() {
        CategoryListFragment list = open(R.id.category, CategoryListFragment.class);
        click(list.getView(), R.id.fab_add);
        waitFor(() -> top() instanceof CategoryEditFragment);
        View v = top().getView();
        ((EditText) v.findViewById(R.id.name)).setText("Tennis");
        Spinner parent = v.findViewById(R.id.parent);
        // Selects the parent by its shown name. If no entry matches, nothing is selected and the
        // later lookup of "Sports and recreation:Tennis" fails.
        for (int i = 0; i < parent.getCount(); i++)
            if (parent.getItemAtPosition(i).equals("Sports and recreation")) parent.setSelection(i);
        click(v, R.id.icon);
        View picker = shown(ColorIconPickerFragment.class).getView();
        GridView grid = null; // the icons (the colour page has a grid of that id too)
        for (int i = 0; i < ((ViewGroup) picker).getChildCount(); i++)
            if (((ViewGroup) picker).getChildAt(i).getId() == R.id.grid) grid = (GridView) ((ViewGroup) picker).getChildAt(i);
        // The grid position is taken as the index of "pets" in iconList, which assumes the grid
        // shows icons in that order.
        int pets = java.util.Arrays.asList(ColorIconPickerHelper.iconList).indexOf("pets");
        grid.performItemClick(null, pets, 0);
        click(picker, R.id.done);
        click(v, R.id.save);
        waitFor(() -> top() == list);
        // The stored name joins parent and child with ":", so an id above 0 proves the parent was
        // applied.
        long tennis = db.getCategoryIdByName("Sports and recreation:Tennis");
        assertTrue(tennis > 0);
        assertEquals(java.util.Arrays.asList("E", "pets"), values("SELECT type, icon FROM category WHERE _id = " + tennis));

        // a second "Food" is refused
        click(list.getView(), R.id.fab_add);
        waitFor(() -> top() instanceof CategoryEditFragment);
        ((EditText) top().getView().findViewById(R.id.name)).setText("Food");
        click(top().getView(), R.id.save);
        // A refused save leaves the editor on top; no wait is needed because nothing navigates.
        assertTrue(top() instanceof CategoryEditFragment);
        assertEquals(app.getString(R.string.msg_field_must_be_unique, app.getString(R.string.category_name)), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.onBackPressed();
        waitFor(() -> top() == list);

        // edit the sub-category: income, no parent
        find(row("Sports and recreation"), "Tennis").performClick();
        idle();
        quickAction(R.string.edit_subcategory, false);
        waitFor(() -> top() instanceof CategoryEditFragment);
        v = top().getView();
        assertEquals("Tennis", text(v, R.id.name));
        ((Spinner) v.findViewById(R.id.type)).setSelection(0);
        ((Spinner) v.findViewById(R.id.parent)).setSelection(0);
        click(v, R.id.save);
        waitFor(() -> top() == list);
        assertEquals(java.util.Arrays.asList("I", "pets"), values("SELECT type, icon FROM category WHERE _id = " + tennis));
        assertEquals(tennis, db.getCategoryIdByName("Tennis"));

        // the quick add of the transaction editor: the picker's "New category" asks the type, then the category is set
        open(R.id.overview, CardOverviewFragment.class).call(4);
        idle();
        // Kept so the editor's category field can be checked after the dialogs close.
        View edit = top().getView();
        click(edit, R.id.category_text);
        ((EditText) shown(CategoryPickerDialog.class).getDialog().findViewById(R.id.search)).setText("Garden");
        // Pressing positive with the searched text "Garden" leads to the new-category dialog, with
        // the name filled in from the search.
        press(CategoryPickerDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Garden", text(shown(NewCategoryDialogFragment.class).getDialog().getWindow().getDecorView(), R.id.name));
        press(NewCategoryDialogFragment.class, DialogInterface.BUTTON_POSITIVE);
        // The quick add is expected to store an expense category ("E").
        assertEquals("E", values("SELECT type FROM category WHERE name = 'Garden'").get(0));
        assertEquals("Garden", text(edit, R.id.category_text));
    }
}
