/*
 * Builds an import dialog whose spinners choose a CSV file, a target account, a decimal separator,
 * a field delimiter and whether the first line is a header, then passes those choices to the
 * host's ImportCSVCallbacks when Import is pressed. Under scoped storage on API R or higher, the
 * file list comes from the CSV input folder of the document tree, and the callback gets the chosen
 * file's Uri with a null name. Otherwise the list comes from ArchiveV2, and the callback gets the
 * name with a null Uri. onCreate must run before setupBuilder, because it creates the document
 * manager that setupBuilder queries.
 */
package com.obbemex.expenseiq.dialogs;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.context.ActivityContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

import java.util.Arrays;

public class ImportCSVDialogFragment extends BaseDialogFragment {

    private Spinner mCSVFile;
    private Spinner mCSVAccount;
    private Spinner mCSVDecimalSeparator;
    private Spinner mCSVFieldDelimiter;
    private Spinner mCSVFirstLineFormat;
    private String[] accountsArray;
    private ArrayAdapter<String> acctAdapter;
    private ArrayAdapter<String> decimalSeparatorAdapter;
    private ArrayAdapter<String> fieldDelimiterAdapter;
    private ArrayAdapter<String> firstLineAdapter;
    private DbAdapter mDbHelper;
    private ArchiveV2 mArchive;
    private MyDocumentManager mDocManager;
    /**
     * Holds the document files in the same order as the names shown in the file spinner, so a
     * spinner position indexes it directly; it stays null outside the scoped-storage path.
     */
    private DocumentFileWrapper[] docFiles;

    public interface ImportCSVCallbacks extends GeneralCallbacks {
        void OnCSVImport(long accountId, boolean hasHeader, String file, String fieldDelimiter, String decimalSeparator, Uri docFileUri);
    }

    public ImportCSVDialogFragment() {
    }

    public static ImportCSVDialogFragment newInstance() {
        return new ImportCSVDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = DbAdapter.get(getActivity());

        // The manager exists only under scoped storage on API R or higher, and its use in
        // setupBuilder is guarded by the same two checks.
        if (StorageUtils.isScopedStorage(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            mDocManager = new MyDocumentManager(new ActivityContextWrapper(getActivity()));
    }

    @Override
    public void setupBuilder(AlertDialogWrapper.Builder builder) {
        ScrollView layout = (ScrollView) _getLayoutInflater().inflate(R.layout.import_csv_dialog, null);
        builder.setIcon(R.drawable.ic_db_import);
        builder.setTitle(getString(R.string.import_csv));
        builder.setView(layout);

        mCSVFile = (Spinner) layout.findViewById(R.id.file);
        mArchive = new ArchiveV2(getContext());
        // Starts empty, so the spinner shows no files when scoped storage is active but the API
        // level is below R or folder access has not been granted.
        String[] filenames = {};

        if (StorageUtils.isScopedStorage(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mDocManager.hasAccessToFolder()) {
                // Lists the input folder's files filtered by the .csv argument, keeps them in
                // docFiles and maps each to its name; for files a.csv and b.csv the spinner shows
                // both names, and position 1 later resolves to docFiles[1].
                filenames = Arrays.asList(docFiles = mDocManager.getFolderUriDocumentFile().getDirectory(FolderSettings.PATH_CSV_INPUT).listFiles(".csv")).stream().map(DocumentFileWrapper::getName).toArray(i -> new String[i]);
            }
        } else
            filenames = mArchive.getCSVFileList();

        ArrayAdapter<String> filesAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, filenames);
        filesAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVFile.setAdapter(filesAdapter);

        // ================ adapter for account ====================
        mCSVAccount = (Spinner) layout.findViewById(R.id.account);
        // Account names as displayed; the import handler maps the selected name back to an id with
        // getAccountIdByName.
        accountsArray = mDbHelper.getAccountNameList();
        acctAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, accountsArray);
        acctAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVAccount.setAdapter(acctAdapter);

        // ================ adapter for decimal separator ====================
        mCSVDecimalSeparator = (Spinner) layout.findViewById(R.id.decimal_separator);

        // Positions in these arrays are what the click handler's switches decode, so the resource
        // order must match the code: for the decimal separator, position 0 is a dot and 1 is a
        // comma.
        String[] in_words = getResources().getStringArray(R.array.decimal_separator_in_words);
        decimalSeparatorAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, in_words);
        decimalSeparatorAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVDecimalSeparator.setAdapter(decimalSeparatorAdapter);

        // ================ adapter for field separator ====================
        mCSVFieldDelimiter = (Spinner) layout.findViewById(R.id.field_delimiter);

        in_words = getResources().getStringArray(R.array.field_delimiter_in_words);
        fieldDelimiterAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, in_words);
        fieldDelimiterAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVFieldDelimiter.setAdapter(fieldDelimiterAdapter);

        // ================ adapter for first line ====================
        mCSVFirstLineFormat = (Spinner) layout.findViewById(R.id.first_line_format);

        in_words = getResources().getStringArray(R.array.csv_first_line_format);
        firstLineAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_dialog_item_inverse, in_words);
        firstLineAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mCSVFirstLineFormat.setAdapter(firstLineAdapter);


        builder.setPositiveButton(getResources().getString(R.string.import_button_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        boolean bHasCSVHeader = false;

                        // Position 0 of the first-line format array means the file starts with a
                        // header row; any other position means data begins on the first line.
                        if (ImportCSVDialogFragment.this.mCSVFirstLineFormat.getSelectedItemPosition() == 0)
                            bHasCSVHeader = true;

                        // A missing selection, as with an empty file list, yields an empty name
                        // instead of a NullPointerException.
                        String filename = ImportCSVDialogFragment.this.mCSVFile.getSelectedItem() != null ? ImportCSVDialogFragment.this.mCSVFile.getSelectedItem().toString()
                                : "";

                        int fieldseparatorPos = ImportCSVDialogFragment.this.mCSVFieldDelimiter.getSelectedItemPosition();
                        String fieldSeparator = ",";

                        // Positions 0 to 3 map to comma, semicolon, tab and pipe; anything else,
                        // including -1 when nothing is selected, falls back to comma.
                        switch (fieldseparatorPos) {
                            case 0:
                                fieldSeparator = ",";
                                break;
                            case 1:
                                fieldSeparator = ";";
                                break;
                            case 2:
                                fieldSeparator = "\t";
                                break;
                            case 3:
                                // The pipe is passed escaped as backslash-pipe, so it is matched
                                // literally if the receiver treats the separator as a regular
                                // expression.
                                fieldSeparator = "\\|";
                                break;
                            default:
                                fieldSeparator = ",";
                        }

                        int decimalSeparatorPos = ImportCSVDialogFragment.this.mCSVDecimalSeparator.getSelectedItemPosition();
                        String decimalSeparator = ".";

                        // Dot for position 0, comma for 1 and dot for anything else, including no
                        // selection.
                        switch (decimalSeparatorPos) {
                            case 0:
                                decimalSeparator = ".";
                                break;
                            case 1:
                                decimalSeparator = ",";
                                break;
                            default:
                                decimalSeparator = ".";
                        }

                        long accountId = mDbHelper
                                .getAccountIdByName(ImportCSVDialogFragment.this.mCSVAccount.getSelectedItem().toString());

                        // Without a registered callback, the chosen settings are dropped and no
                        // import is requested.
                        if (ImportCSVDialogFragment.this.mCallBacks != null) {
                            if (StorageUtils.isScopedStorage(getContext())) {
                                // Under scoped storage below API R, nothing is reported to the
                                // host.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    int filePos = ImportCSVDialogFragment.this.mCSVFile.getSelectedItemPosition();
                                    // The bounds check covers a position with no matching
                                    // document, such as -1 when the list is empty; in that case no
                                    // import is requested.
                                    DocumentFileWrapper docFile = (docFiles != null && filePos >= 0 && filePos < docFiles.length)
                                            ? docFiles[filePos] : null;
                                    if (docFile != null) {
                                        Uri docFileUri = docFile.getUri();
                                        ((ImportCSVCallbacks) ImportCSVDialogFragment.this.mCallBacks).OnCSVImport(accountId, bHasCSVHeader, null, fieldSeparator, decimalSeparator, docFileUri);
                                    }
                                }
                            } else {
                                ((ImportCSVCallbacks) ImportCSVDialogFragment.this.mCallBacks).OnCSVImport(accountId, bHasCSVHeader,
                                        filename, fieldSeparator, decimalSeparator, null);
                            }
                        }
                    }
                });
        // Cancel has no listener and the cancel listener is empty, so both ways out close the
        // dialog without notifying the host.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    public GeneralCallbacks getCallBacks(Object activity) {
        // Casts the host to ImportCSVCallbacks, so a host that does not implement it fails with a
        // ClassCastException.
        return (ImportCSVCallbacks) activity;
    }

    @Override
    public Class<? extends GeneralCallbacks> getInterface() {
        return ImportCSVCallbacks.class;
    }
}
