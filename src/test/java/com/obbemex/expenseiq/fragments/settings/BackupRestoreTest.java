/*
 * Robolectric tests of full backup, restore, purge and auto-backup settings, driven through the
 * backup screen that BackupScreen opens over a fresh database of five transactions. Tests tap menu
 * rows and answer dialogs with clickPositive or clickListItem. They use waitUntil where work runs
 * on other threads. They then check the database through count and balances, or check the files in
 * the backup folder. Some steps call ArchiveV2 directly to make or restore a backup without the
 * screen.
 */
package com.obbemex.expenseiq.fragments.settings;

import static com.obbemex.expenseiq.fragments.settings.BackupScreen.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;

import com.obbemex.expenseiq.CEncrypt;
import com.obbemex.expenseiq.PickedFolder;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.storage.BuildUtils;
import com.obbemex.expenseiq.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** On a fresh install (scoped storage): the screen asks for a folder, the one picked gets the backup (the header plus
     *  enciphered lines); a transaction deleted comes back from it, picked or read from a stream; a backup of an older format is
     *  refused before anything is cleared; a backup whose line fails is reported as an error. */
    @Test
    public void backupThenRestoreInThePickedFolder() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis());
        StorageUtils.setScopedStorage(s.app, BuildUtils.isBuildAboveAndroidR()); // as Main.launch sets it on a first run
        s.open();
        // Opening the screen already asks for storage access, and tapping create backup before a
        // folder is picked asks again instead of writing anything.
        assertTrue(dialogShows(R.string.permission_message_storage_request_android_11));
        s.tap(R.string.db_create_backup);
        assertTrue(dialogShows(R.string.permission_message_storage_request_android_11));
        clickPositive();
        File folder = PickedFolder.pick(s.activity);
        // The photos/thumbnails check shows that picking a folder also lays out subfolders inside
        // it.
        assertTrue(new File(folder, "photos/thumbnails").isDirectory());

        double cashBalance = s.db.getBalance(s.cash, 0, "USD");
        s.tap(R.string.db_create_backup);
        waitUntil(() -> dialogShows(R.string.backup_successful));
        String[] files = folder.list((d, n) -> n.endsWith(".bak"));
        // Only one .bak exists, so files[0] is the backup just made.
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(new File(folder, files[0]).toPath());
        // The first line is a plain header and the lines after it are enciphered, so no payee such
        // as Lunch shows in the file; line two decrypts to SQL that inserts into the account
        // table.
        assertEquals("[EASYMONEY_BACKUP_V3]", lines.get(0));
        assertFalse(String.join("\n", lines).contains("Lunch"));
        assertTrue(CEncrypt.decrypt(lines.get(1)).startsWith("INSERT INTO account"));

        // trans[4] is Groceries in Bank at -80.1; deleting it drops the live count from five to
        // four, and the restore must bring it back with the same amount.
        s.db.deleteTran(s.trans[4]);
        assertEquals(4, s.count("1"));
        s.tap(R.string.db_restore_backup);
        clickListItem(files[0]);
        clickPositive();
        waitUntil(() -> dialogShows(R.string.import_successful));
        assertEquals(5, s.count("1"));
        assertEquals(1, s.count("title = 'Groceries' AND amount = -80.1"));
        assertEquals(cashBalance, s.db.getBalance(s.cash, 0, "USD"), 0.001);
        s.db.deleteTran(s.trans[4]);
        assertEquals(4, s.count("1"));
        // The same file read through a stream gives the same result, without the screen or its
        // dialog.
        new ArchiveV2(s.app).importDataV2ScopedStorage(new FileInputStream(new File(folder, files[0])));
        assertEquals(5, s.count("1"));

        // A file with only the older header is listed but refused with a version error; the count
        // stays at five, so nothing was cleared first.
        Files.write(new File(folder, "old.bak").toPath(), "[EASYMONEY_BACKUP]\r\n".getBytes());
        s.tap(R.string.db_restore_backup);
        clickListItem("old.bak");
        clickPositive();
        waitUntil(() -> dialogShows(R.string.err_version_mismatch));
        assertEquals(5, s.count("1"));

        // A file with the current header but a line that fails when run (table nosuch) ends in the
        // generic error dialog.
        Files.write(new File(folder, "bad.bak").toPath(), (lines.get(0) + "\r\n" + CEncrypt.encrypt("INSERT INTO nosuch VALUES (1)") + "\r\n").getBytes());
        s.tap(R.string.db_restore_backup);
        clickListItem("bad.bak");
        clickPositive();
        waitUntil(() -> dialogShows(R.string.unknown_error));
    }

    /** Purge removes every backup and no other file; the automatic purge removes only those older than the days kept. */
    @Test
    public void purgeRemovesBackups() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        ArchiveV2 archive = new ArchiveV2(s.app);
        // exportDataV3 writes named backups straight into BACKUP_FOLDER_PATH, the folder the purge
        // works on.
        archive.exportDataV3("a.bak");
        archive.exportDataV3("b.bak");
        File notes = new File(ArchiveV2.BACKUP_FOLDER_PATH, "notes.txt"); // the user's own, not a backup
        notes.createNewFile();
        s.tap(R.string.db_purge_backup);
        clickPositive();
        // The purge runs on another thread; the wait ends once the backup list is empty, and
        // notes.txt still existing shows that only backup files go.
        waitUntil(() -> archive.getBackupFileList().length == 0);
        assertTrue(notes.exists());

        archive.exportDataV3("old.bak");
        archive.exportDataV3("new.bak");
        // old.bak is dated 40 days back and new.bak is dated now, so with 30 days kept only
        // old.bak is past the limit.
        new File(ArchiveV2.BACKUP_FOLDER_PATH, "old.bak").setLastModified(System.currentTimeMillis() - 40L * 86400000);
        archive.purgeOldBackups(30);
        assertArrayEquals(new String[]{"new.bak"}, archive.getBackupFileList());
    }

    /** The auto-backup screen saves on/off, time and days kept. */
    @Test
    public void autoBackupSettingsAreSaved() {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        s.tap(R.string.db_auto_backup);
        // Tapping the auto-backup row puts BackupSettingsEditFragment on top of the activity.
        BackupSettingsEditFragment f = (BackupSettingsEditFragment) s.activity.getTopFragment();
        ((Spinner) f.getView().findViewById(R.id.enable_disable)).setSelection(1);
        ((Spinner) f.getView().findViewById(R.id.auto_delete_backup_enable_disable)).setSelection(0);
        ((EditText) f.getView().findViewById(R.id.backup_time)).setText("22:15");
        ((EditText) f.getView().findViewById(R.id.auto_delete_backup_days)).setText("12");
        // Save stores what the spinners and fields hold: per the checks below, position 1 of the
        // on/off spinner reads back as off and position 0 of the auto-delete spinner as on.
        f.getView().findViewById(R.id.save).performClick();
        idle();
        // A new UserSettings loaded from the database reads back what save wrote, not what the
        // fragment still holds.
        UserSettings us = new UserSettings();
        us.load(s.db);
        assertFalse(us.isAutoBackupEnabled());
        assertTrue(us.isAutoDeleteBackupEnabled());
        assertEquals("22:15", us.getAutoBackupTime());
        assertEquals(12, us.getAutoDeleteBackupDays());
    }
}
