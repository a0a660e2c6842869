/*
 * Robolectric tests of importing a backup left in the older app's folder through
 * DataMigrationFragment, and of the data folders made when the database is set up. The import test
 * builds a backup with ArchiveV2 and moves it to OLD_BACKUP_FOLDER_PATH. It then deletes two
 * transactions and checks that the import brings all five back.
 */
package com.obbemex.expenseiq.fragments.settings;

import static com.obbemex.expenseiq.fragments.settings.BackupScreen.*;
import static org.junit.Assert.*;

import com.obbemex.expenseiq.CEncrypt;
import com.obbemex.expenseiq.QIF;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.fragments.DataMigrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /** A backup left in the older app's folder is offered and imported over the current data; one whose line fails is reported as an error. */
    @Test
    public void importsOlderAppBackup() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        // The backup is written before the deletes, so it still holds all five transactions.
        new ArchiveV2(s.app).exportDataV3("em.bak");
        new File(ArchiveV2.OLD_BACKUP_FOLDER_PATH).mkdirs();
        // renameTo returns false on failure, so the assert stops the test if the move did not
        // happen.
        assertTrue(new File(ArchiveV2.BACKUP_FOLDER_PATH, "em.bak").renameTo(new File(ArchiveV2.OLD_BACKUP_FOLDER_PATH, "em.bak")));
        s.db.deleteTran(s.trans[0]);
        s.db.deleteTran(s.trans[3]);

        s.tap(R.string.import_em_title);
        DataMigrationFragment m = (DataMigrationFragment) s.activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DataMigrationFragment).findFirst().get();
        assertEquals("em.bak", ((android.widget.Spinner) m.getView().findViewById(R.id.backup_file)).getSelectedItem());
        m.getView().findViewById(R.id.importData).performClick();
        clickPositive();
        waitUntil(() -> dialogShows(R.string.import_successful_message));
        // Five live rows and Pay back show that the import put the backup's data over the current
        // data.
        assertEquals(5, s.count("1"));
        assertEquals(1, s.count("title = 'Pay' AND amount = 2500"));

        // Overwriting em.bak with a valid header and a line that fails when run makes the next
        // import end in the detailed error dialog.
        Files.write(new File(ArchiveV2.OLD_BACKUP_FOLDER_PATH, "em.bak").toPath(),
                ("[EASYMONEY_BACKUP_V3]\r\n" + CEncrypt.encrypt("INSERT INTO nosuch VALUES (1)") + "\r\n").getBytes());
        m.getView().findViewById(R.id.importData).performClick();
        clickPositive();
        waitUntil(() -> dialogShows(R.string.unknown_error_detailed_message));
    }

    /** Creating or upgrading the database runs the steps that make the app's backup, CSV and QIF folders. */
    @Test
    public void databaseStepsMakeDataFolders() {
        // Only the constructor runs, with no screen opened; the fresh database it sets up is what
        // makes the folders checked below.
        new BackupScreen(System.currentTimeMillis());
        for (String p : new String[]{ArchiveV2.BACKUP_FOLDER_PATH, ArchiveV2.CSV_FOLDER_PATH, ArchiveV2.CSV_INPUT_FOLDER_PATH,
                QIF.QIF_EXPORT_PATH, QIF.QIF_IMPORT_PATH})
            assertTrue(p, new File(p).isDirectory());
    }
}
