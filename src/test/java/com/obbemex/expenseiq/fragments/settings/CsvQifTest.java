/*
 * Robolectric tests of CSV and QIF export and import from the backup screen, using the fresh data
 * from BackupScreen. shown takes the most recently added fragment as the open dialog, select picks
 * a spinner entry by its text, and write places input files where import looks. Each test exports
 * through the screen or the exporter and checks the file's text. It then imports a file into the
 * Bank account and checks, by count, the rows that land there.
 */
package com.obbemex.expenseiq.fragments.settings;

import static com.obbemex.expenseiq.StartTest.find;
import static com.obbemex.expenseiq.fragments.settings.BackupScreen.*;
import static org.junit.Assert.*;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.obbemex.expenseiq.QIF;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.Text;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.dialogs.PremiumFeatureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvQifTest {

    /**
     * Selects the last entry whose text equals item, then asserts it is selected, so a missing
     * entry fails here rather than at the positive click.
     */
    static void select(DialogFragment d, int spinner, String item) {
        Spinner s = d.getDialog().findViewById(spinner);
        ArrayAdapter<?> a = (ArrayAdapter<?>) s.getAdapter();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i).toString().equals(item)) s.setSelection(i);
        assertEquals(item, s.getSelectedItem().toString());
    }

    /**
     * Relies on the dialog being the last fragment added to the activity; the cast fails if that
     * fragment is not a DialogFragment.
     */
    static DialogFragment shown(BackupScreen s) {
        List<androidx.fragment.app.Fragment> fs = s.activity.getSupportFragmentManager().getFragments();
        return (DialogFragment) fs.get(fs.size() - 1);
    }

    static void write(String path, String text) throws Exception {
        // Parent folders are made first, since the input folder may not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(path)) {
            w.write(text);
        }
    }

    /** Export an account to CSV (one row per transaction, amounts as entered), import a two-row file, a bad date row (its error shown), and the exported file back. */
    @Test
    public void csvExportAndImport() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        s.tap(R.string.db_export_csv);
        select(shown(s), R.id.account, "Cash");
        clickPositive();
        assertTrue(dialogShows(R.string.export_successsful));
        List<String> rows = Files.readAllLines(Paths.get(ArchiveV2.CSV_FOLDER_PATH, "cash_usd.csv"));
        // A header row plus the three Cash transactions: Lunch, Dinner and Snack.
        assertEquals(4, rows.size());
        // Amounts are written with two decimals, so -12.5 shows as -12.50.
        assertTrue(rows.get(1), rows.get(1).startsWith("\"Lunch\",\"Food\",-12.50,\"U\","));
        assertTrue(rows.get(3), rows.get(3).startsWith("\"Snack\",\"Food\",-4.25,"));

        // The first line is a header; both data rows are expected in Bank with their status and
        // remarks.
        write(ArchiveV2.CSV_INPUT_FOLDER_PATH + "two.csv", "Payee,Category,Amount,Status,Date,Remarks\r\n"
                + "\"Coffee\",\"Food\",-3.50,\"U\",\"2024-03-05\",\"morning\"\r\n"
                + "\"Refund\",\"Gifts\",7.25,\"C\",\"2024-03-06\",\"\"\r\n");
        s.tap(R.string.db_import_csv);
        select(shown(s), R.id.account, "Bank");
        clickPositive();
        waitUntil(() -> dialogShows(R.string.csv_import_successful));
        assertEquals(1, s.count("title = 'Coffee' AND amount = -3.5 AND status = 'U' AND remarks = 'morning'"));
        assertEquals(1, s.count("title = 'Refund' AND amount = 7.25 AND status = 'C'"));
        // Bank held Pay and Groceries, so with Coffee and Refund it holds four.
        assertEquals(4, s.count("account_id = '" + s.db.getAccountUUID(s.bank) + "'"));

        // two.csv is removed so that bad.csv is the only file in the input folder for the next
        // import.
        new File(ArchiveV2.CSV_INPUT_FOLDER_PATH + "two.csv").delete();
        write(ArchiveV2.CSV_INPUT_FOLDER_PATH + "bad.csv", "Payee,Category,Amount,Status,Date,Remarks\r\n"
                + "\"Tea\",\"Food\",-2.00,\"U\",\"2024-03-05\",\"\"\r\n"
                + "\"Cake\",\"Food\",-5.00,\"U\",\"not a date\",\"\"\r\n");
        // Text.loadText fills the Text strings that the expected error message below is built
        // from.
        Text.loadText(s.app);
        s.tap(R.string.db_import_csv);
        clickPositive();
        waitUntil(() -> dialogShows(R.string.csv_import_error));
        assertNotNull(find(dialog().getWindow().getDecorView(), Text.UNKNOWN_ERROR + " " + Text.WHILE_PARSING_LINE + " 2"));
        assertEquals(0, s.count("title IN ('Tea', 'Cake')"));
        ArchiveV2 archive = new ArchiveV2(s.app);

        // the exported file reads back: the three Cash rows land in Bank as they were
        Files.copy(Paths.get(ArchiveV2.CSV_FOLDER_PATH, "cash_usd.csv"), Paths.get(ArchiveV2.CSV_INPUT_FOLDER_PATH, "cash_usd.csv"));
        // Called directly, importFromCSV returns the number of rows imported: three, one per Cash
        // row.
        assertEquals(3, archive.importFromCSV("cash_usd.csv", s.bank, 0, 0, true, ".", ","));
        String bank = "account_id = '" + s.db.getAccountUUID(s.bank) + "'";
        assertEquals(1, s.count(bank + " AND title = 'Lunch' AND amount = -12.5 AND status = 'U' AND remarks = 'note Lunch'"));
        // Bank goes from four to seven with the three rows read back.
        assertEquals(7, s.count(bank));
    }

    /** QIF written for one account reads back into another; exporting from the screen is full-version only (the premium dialog says so). */
    @Test
    public void qifExportAndImport() throws Exception {
        BackupScreen s = new BackupScreen(System.currentTimeMillis()).open();
        s.tap(R.string.db_export_qif);
        // Tapping QIF export shows the premium dialog, so the export below calls QIF directly.
        assertTrue(shown(s) instanceof PremiumFeatureDialog);
        assertTrue(dialogShows(R.string.premium_feature_title) && dialogShows(R.string.premium_feature_message));

        // The first date format in the app's list is used for export and chosen again on import,
        // so dates read back the same.
        String format = s.app.getResources().getStringArray(R.array.date_formats)[0];
        // makeDataFolders creates the export and import folders that exportQIF and the copy below
        // need.
        QIF.makeDataFolders();
        // Exports every Cash transaction: the range 0 to Long.MAX_VALUE covers any date.
        String path = new QIF(s.db).exportQIF(s.cash, 0, Long.MAX_VALUE, format);
        String qif = new String(Files.readAllBytes(Paths.get(path)));
        // Each transaction is a block of T (amount), P (payee) and L (category) lines closed by ^,
        // after the !Type:Cash header.
        assertTrue(qif, qif.startsWith("!Type:Cash\n") && qif.contains("T-12.50\n") && qif.contains("PLunch\nLFood\n^"));
        Files.copy(Paths.get(path), Paths.get(QIF.QIF_IMPORT_PATH, "cash.qif"));

        s.tap(R.string.db_import_qif);
        select(shown(s), R.id.file, "cash.qif");
        select(shown(s), R.id.account, "Bank");
        select(shown(s), R.id.date_format, format);
        clickPositive();
        waitUntil(() -> dialogShows(R.string.qif_import_successful));
        String bank = "account_id = '" + s.db.getAccountUUID(s.bank) + "'";
        // Bank held two, and the three Cash transactions read from the file make five.
        assertEquals(5, s.count(bank));
        assertEquals(1, s.count(bank + " AND title = 'Dinner' AND amount = -30 AND remarks = 'note Dinner'"));
    }
}
