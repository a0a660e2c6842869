/*
 * Robolectric tests of archiving old transactions, through ArchiveV2 and the backup screen opened
 * by BackupScreen. Each test builds a fresh BackupScreen, with the two oldest transactions dated
 * at a chosen time, and opens the screen. It then drives the screen by tapping rows and dialog
 * buttons. Where the screen path leads to the premium prompt, it calls the ArchiveV2 tasks
 * directly. Results are checked with row counts from BackupScreen.count, with account balances,
 * and with files in the archive and backup folders.
 */
package com.obbemex.expenseiq.fragments.settings;

import static com.obbemex.expenseiq.fragments.settings.BackupScreen.*;
import static org.junit.Assert.*;

import android.widget.Spinner;
import android.widget.TextView;

import com.obbemex.expenseiq.PickedFolder;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.dialogs.ArchiveExportDialog;
import com.obbemex.expenseiq.dialogs.ArchiveImportDialog;
import com.obbemex.expenseiq.dialogs.PremiumFeatureDialog;
import com.obbemex.expenseiq.storage.BuildUtils;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.context.MyContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    /**
     * Transactions up to a date go to an archive file and leave the list with the balance kept (a backup is made
     * first); importing the archive brings them back. Exporting is full-version only: the free version gets the premium prompt.
     * An account's archive amount is the total of its transactions before the date.
     */
    @Test
    public void archiveOldTransactionsThenImportThem() throws Exception {
        // About three years back (3 × 365 days of 86,400,000 ms). Lunch and Dinner fall well
        // before the cut-off one day later, while the other three transactions are dated now and
        // stay after it.
        long old = System.currentTimeMillis() - 3L * 365 * 86400000;
        BackupScreen s = new BackupScreen(old).open();
        double cash = s.db.getBalance(s.cash, 0, "USD"), bank = s.db.getBalance(s.bank, 0, "USD");
        // -42.5 is Lunch (-12.5) plus Dinner (-30), the only Cash transactions before old plus one
        // day; Snack (-4.25) is dated now and is left out.
        assertEquals(-42.5, s.db.getArchiveAmountByAccount(s.db.getAccountUUID(s.cash), old + 86400000), 0.001);

        // Tapping export on the screen opens the premium dialog and not the export dialog, so the
        // export below calls the task directly.
        s.tap(R.string.db_export_archive);
        assertTrue(s.activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PremiumFeatureDialog));
        assertFalse(s.activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ArchiveExportDialog));

        // waitForCompletion blocks this thread until the bolts task ends; getError is null on
        // success, and the result text names the archived accounts.
        Task<String> t = new ArchiveV2(s.app).exportArchiveTask(old + 86400000);
        t.waitForCompletion();
        assertNull(t.getError());
        assertTrue(t.getResult().contains("Cash"));
        assertEquals(0, s.count("title IN ('Lunch', 'Dinner')"));
        // Five transactions minus the two archived leaves three, yet both balances checked next
        // are unchanged.
        assertEquals(3, s.count("1"));
        assertEquals(cash, s.db.getBalance(s.cash, 0, "USD"), 0.001);
        assertEquals(bank, s.db.getBalance(s.bank, 0, "USD"), 0.001);
        String[] arc = ArchiveV2.getArchiveList();
        assertEquals(1, arc.length);
        assertTrue(new File(ArchiveV2.ARCHIEVE_FOLDER, arc[0] + ".meta").exists());
        // Exactly one file starting with BEA_ in the backup folder shows that the export wrote a
        // backup.
        assertEquals(1, new File(ArchiveV2.BACKUP_FOLDER_PATH).list((d, n) -> n.startsWith("BEA_")).length);

        s.tap(R.string.db_import_archive);
        ArchiveImportDialog d = (ArchiveImportDialog) s.activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArchiveImportDialog).findFirst().get();
        Spinner files = d.getDialog().findViewById(R.id.archive_file);
        assertEquals(arc[0], files.getSelectedItem());
        // The listener is invoked by hand so the info view is filled for the selected archive
        // before it is read.
        files.getOnItemSelectedListener().onItemSelected(files, null, 0, 0);
        assertTrue(((TextView) d.getDialog().findViewById(R.id.archive_info)).getText().toString().contains("Cash"));
        clickPositive();
        // The import runs off the main thread; waitUntil keeps idling the main looper until both
        // archived rows are back.
        waitUntil(() -> s.count("title IN ('Lunch', 'Dinner')") == 2);
        // The Cash balance equals the one before archiving, so the imported rows are not added on
        // top of the kept balance; the count returns to five.
        assertEquals(cash, s.db.getBalance(s.cash, 0, "USD"), 0.001);
        assertEquals(5, s.count("1"));
    }

    /** On a fresh install (scoped storage): archiving a period with no transactions fails and leaves no file in the picked folder. */
    @Test
    public void archiveOfEmptyPeriodLeavesNoFiles() throws Exception {
        // The screen is built before open() so that scoped storage can be set first, with the flag
        // following the build level.
        BackupScreen s = new BackupScreen(System.currentTimeMillis());
        StorageUtils.setScopedStorage(s.app, BuildUtils.isBuildAboveAndroidR());
        s.open();
        s.tap(R.string.db_create_backup);
        clickPositive();
        // The picked folder is where the scoped export writes, and where the later checks look for
        // leftover files.
        File folder = PickedFolder.pick(s.activity);

        // The cut-off is one year back and every transaction here is dated now, so there is
        // nothing to archive and the task ends with an error.
        Task<String> t = new ArchiveV2(s.app).exportArchiveTaskScopedStorage(s.app.getContentResolver(),
                new MyDocumentManager(new MyContextWrapper(s.app)).getFolderUriDocumentFile(), System.currentTimeMillis() - 365L * 86400000);
        t.waitForCompletion();
        assertNotNull(t.getError());
        // An empty archive subfolder and no .bak file mean that neither an archive nor a backup
        // was left behind.
        assertArrayEquals(new String[0], new File(folder, "archive").list());
        assertArrayEquals(new String[0], folder.list((d, n) -> n.endsWith(".bak")));
    }
}
