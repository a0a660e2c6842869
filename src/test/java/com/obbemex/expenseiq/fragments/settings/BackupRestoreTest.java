package com.obbemex.expenseiq.fragments.settings;

import static com.obbemex.expenseiq.fragments.settings.BackupScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.Spinner;

import com.obbemex.expenseiq.CEncrypt;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** I1: back up, delete a transaction, restore the backup: the five are back; the file is the header plus enciphered lines. */
    @Test
    public void backupThenRestoreBringsDeletedTransactionBack() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        double cashBalance = s.db.getBalance(s.cash, 0, "USD");
        s.tap(R.string.db_create_backup);
        waitUntil(() -> dialogShows(R.string.backup_successful));
        String[] files = new File(ArchiveV2.BACKUP_FOLDER_PATH).list((d, n) -> n.endsWith(".bak"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(new File(ArchiveV2.BACKUP_FOLDER_PATH, files[0]).toPath());
        assertEquals("[EASYMONEY_BACKUP_V3]", lines.get(0));
        assertFalse(String.join("\n", lines).contains("Lunch"));
        assertTrue(CEncrypt.decrypt(lines.get(1)).startsWith("INSERT INTO account"));

        s.db.deleteTran(s.trans[4]);
        assertEquals(4, s.count("1"));
        s.tap(R.string.db_restore_backup);
        clickListItem(files[0]);
        clickPositive();
        waitUntil(() -> dialogShows(R.string.import_successful));
        assertEquals(5, s.count("1"));
        assertEquals(1, s.count("title = 'Groceries' AND amount = -80.1"));
        assertEquals(cashBalance, s.db.getBalance(s.cash, 0, "USD"), 0.001);

        // a backup of an older format is refused before anything is cleared
        try (FileWriter w = new FileWriter(ArchiveV2.BACKUP_FOLDER_PATH + "old.bak")) {
            w.write("[EASYMONEY_BACKUP]\r\n");
        }
        assertThrows(ArchiveV2.VersionMisMatchException.class, () -> new ArchiveV2(s.app).importDataV2("old.bak"));
        assertEquals(5, s.count("1"));
    }

    /** I2: purge removes every backup; the automatic purge removes only those older than the days kept. */
    @Test
    public void purgeRemovesBackups() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        ArchiveV2 archive = new ArchiveV2(s.app);
        archive.exportDataV3("a.bak");
        archive.exportDataV3("b.bak");
        s.tap(R.string.db_purge_backup);
        clickPositive();
        waitUntil(() -> archive.getBackupFileList().length == 0);

        archive.exportDataV3("old.bak");
        archive.exportDataV3("new.bak");
        new File(ArchiveV2.BACKUP_FOLDER_PATH, "old.bak").setLastModified(System.currentTimeMillis() - 40L * 86400000);
        archive.purgeOldBackups(30);
        assertArrayEquals(new String[]{"new.bak"}, archive.getBackupFileList());
    }

    /** I3: the auto-backup screen saves on/off, time and days kept. */
    @Test
    public void autoBackupSettingsAreSaved() {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        s.tap(R.string.db_auto_backup);
        BackupSettingsEditFragment f = (BackupSettingsEditFragment) s.activity.getTopFragment();
        ((Spinner) f.getView().findViewById(R.id.enable_disable)).setSelection(1);
        ((Spinner) f.getView().findViewById(R.id.auto_delete_backup_enable_disable)).setSelection(0);
        ((EditText) f.getView().findViewById(R.id.backup_time)).setText("22:15");
        ((EditText) f.getView().findViewById(R.id.auto_delete_backup_days)).setText("12");
        f.getView().findViewById(R.id.save).performClick();
        idle();
        UserSettings us = new UserSettings();
        us.load(s.db);
        assertFalse(us.isAutoBackupEnabled());
        assertTrue(us.isAutoDeleteBackupEnabled());
        assertEquals("22:15", us.getAutoBackupTime());
        assertEquals(12, us.getAutoDeleteBackupDays());
    }

    /** I1 with scoped storage: without a granted folder the screen asks for one and opens the folder picker at the app's folder. */
    @Test
    public void scopedStorageAsksForFolder() {
        BackupScreen s = new BackupScreen(System.currentTimeMillis());
        StorageUtils.setScopedStorage(s.app, true);
        s.open();
        assertTrue(dialogShows(R.string.permission_message_storage_request_android_11));
        clickPositive();
        Intent i = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, i.getAction());
        assertEquals("primary:ExpenseIQ", DocumentsContract.getDocumentId(i.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
        s.tap(R.string.db_create_backup);
        assertTrue(dialogShows(R.string.permission_message_storage_request_android_11));
        assertEquals(0, new ArchiveV2(s.app).getBackupFileList().length);
    }
}
