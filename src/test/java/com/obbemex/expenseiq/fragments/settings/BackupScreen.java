/*
 * Shared set-up and driving helpers for the backup-screen tests. The constructor resets the
 * database, clears the app's data folders and grants storage permissions. It then adds two USD
 * accounts, two categories and five transactions, two of them at the given date. open() starts
 * StartPageActivity and picks the backup entry from the drawer. tap, clickPositive and
 * clickListItem press rows and dialog controls, each ending with idle so posted main-looper work
 * runs, while waitUntil also waits for worker threads.
 */
package com.obbemex.expenseiq.fragments.settings;

import static com.obbemex.expenseiq.StartTest.find;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.obbemex.expenseiq.StartTest;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShotStateStore;
import com.google.android.material.navigation.NavigationView;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.QIF;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.CardOverviewFragment;
import com.obbemex.expenseiq.fragments.DataMigrationFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test support: fresh database with two accounts and five transactions, the backup screen opened from the drawer. */
class BackupScreen {
    final Application app = RuntimeEnvironment.getApplication();
    final DbAdapter db;
    /**
     * Row ids from createAccount and createCategory, passed as account and category arguments by
     * tran and by the tests.
     */
    final long cash, bank, food, salary;
    /**
     * Ids of the five transactions in order: Lunch and Dinner (Cash, at oldDate), Snack (Cash),
     * Pay and Groceries (Bank); the last three are dated now.
     */
    final long[] trans = new long[5];
    /**
     * Null until open() runs; tests that change settings first construct, then set them, then call
     * open().
     */
    StartPageActivity activity;

    BackupScreen(long oldDate) {
        try {  // the app keeps the database helper in statics: start each test on its own fresh database
            StartTest.freshDatabase();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // the folder paths are read once from the external storage folder, which Robolectric changes per test: keep them together
        DataMigrationFragment.BACKUP_FOLDER_PATH = ArchiveV2.OLD_BACKUP_FOLDER_PATH;
        // Removing these folders before any data is made keeps backups or exports from another
        // test out of the file lists.
        delete(new File(ArchiveV2.DATA_FOLDER_PATH));
        delete(new File(QIF.DATA_FOLDER_PATH));
        delete(new File(ArchiveV2.OLD_BACKUP_FOLDER_PATH));
        // Both read and write access to shared storage are granted up front, so the non-scoped
        // paths can use the folders directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        db = DbAdapter.get(app);
        // Both accounts use USD, the currency the balance checks pass to getBalance.
        cash = db.createAccount("Cash", "", 100, 0, "USD", "U", "No", "", "", false);
        bank = db.createAccount("Bank", "", 1000, 0, "USD", "U", "No", "", "", false);
        food = db.createCategory("Food", "", "FF0000", "E", 0, null);
        salary = db.createCategory("Salary", "", "00FF00", "I", 0, null);
        long now = System.currentTimeMillis();
        trans[0] = tran(cash, "Lunch", -12.5, food, oldDate);
        trans[1] = tran(cash, "Dinner", -30, food, oldDate);
        trans[2] = tran(cash, "Snack", -4.25, food, now);
        trans[3] = tran(bank, "Pay", 2500, salary, now);
        trans[4] = tran(bank, "Groceries", -80.1, food, now);
    }

    long tran(long account, String payee, double amount, long category, long date) {
        // Only the account, payee, amount, category and date vary; remarks become "note " plus the
        // payee, which the CSV and QIF tests look for after import, and status is U.
        return db.createTran(account, payee, amount, "note " + payee, category, date, "U", 0, 0, 0, "", 0, 0, 0, 0);
    }

    BackupScreen open() {
        // Marking set-up done and the overview showcase as seen keeps first-run screens away, so
        // the drawer and backup menu are what show.
        StartTest.setupDone();
        ShotStateStore.storeShot(app, CardOverviewFragment.SHOWCASE_OVERVIEW_ID);
        activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        activity.showMenu();
        // performIdentifierAction returns false when no item has that id, so the test fails early
        // if the backup entry is missing.
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.backup, 0));
        idle();
        return this;
    }

    /**
     * Finds the backup menu fragment among the activity's fragments, and fails the test when it is
     * absent.
     */
    NCardListBackupMenuFragment screen() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof NCardListBackupMenuFragment) return (NCardListBackupMenuFragment) f;
        throw new AssertionError("backup screen not open");
    }

    /** Taps the menu row with this title. */
    void tap(int title) {
        RecyclerView list = screen().getView().findViewById(android.R.id.list);
        // The RecyclerView creates child views only after measure and layout; a 1080 by 20000 px
        // frame lets every menu row be laid out, so any title can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        String text = app.getString(title);
        // A row matches when a view inside it shows the title text; the first match is clicked,
        // and the looper is idled so any dialog it opens is showing.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        fail("no row " + text);
    }


    /**
     * Returns the latest dialog, failing unless it is a showing AlertDialog.
     */
    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /**
     * Unlike dialog(), this returns false instead of failing, so waitUntil can poll it while the
     * dialog is not yet there.
     */
    static boolean dialogShows(int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text)) != null;
    }

    static void clickPositive() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void clickListItem(String item) {
        // The view found holds the item's text; its parent is cast to the dialog's ListView, and
        // its position there is passed to performItemClick as both position and id.
        View v = find(dialog().getWindow().getDecorView(), item);
        assertTrue("no list item " + item, v != null);
        ListView list = (ListView) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, pos);
        idle();
    }

    static void idle() {
        // Runs everything queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads finish, running what they post to the main thread. */
    static void waitUntil(Callable<Boolean> c) throws Exception {
        // Up to 500 rounds with 20 ms sleeps, about ten seconds; the looper is idled before each
        // check so results posted back from worker threads are handled.
        for (int i = 0; i < 500; i++) {
            idle();
            if (c.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    int count(String where) {
        // Only rows with deleted = 0 are counted, so a deleted transaction drops the count, and
        // where "1" counts every live row; the where text is joined into the SQL as it is.
        try (Cursor c = db.getSqlDb().rawQuery("SELECT COUNT(*) FROM tran WHERE deleted = 0 AND " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Depth-first, so each directory is empty by the time it is deleted; for a plain file or a
     * missing path listFiles gives null and only the delete runs.
     */
    static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }
}
