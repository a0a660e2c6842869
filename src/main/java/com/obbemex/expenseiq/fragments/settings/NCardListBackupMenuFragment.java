/*
 * Builds the database tools menu (backup, restore, purge, CSV and QIF import and export, archive
 * export and import, and migration from another app's backup) and runs whichever flow a tapped
 * entry selects. setItemClick maps each row id to a flow. On scoped storage the flow needs a
 * folder grant held by mDocumentManager; otherwise it first needs the legacy storage permissions.
 * Most flows open a dialog through showDialogFragment and continue in the matching callback
 * (OnPositiveButtonClick, OnListItemClick, OnCSVImport, OnConfirm, OnArchieve and so on). That
 * callback does the work on a worker thread or a Bolts task and reports through another dialog id.
 * Fields such as mArchive, mSelectedFile, mRecordsImported and mExportLocation carry state from
 * one step to the next, so the step that sets a field must run before the dialog that reads it.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import bolts.Continuation;
import bolts.Task;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.dropbox.datastoretask.services.SeamlessSync;
import com.dropbox.datastoretask.services.SyncHelper;
import com.dropbox.datastoretask.services.firebase.SeamlessFirebaseSync;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.QIF;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.activities.SubscriptionStatusActivity;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.database.SyncDB;
import com.obbemex.expenseiq.dialogs.ArchiveExportDialog;
import com.obbemex.expenseiq.dialogs.ArchiveImportDialog;
import com.obbemex.expenseiq.dialogs.BackupDisabledDialogId;
import com.obbemex.expenseiq.dialogs.ExportCSVDialogFragment;
import com.obbemex.expenseiq.dialogs.ImportCSVDialogFragment;
import com.obbemex.expenseiq.dialogs.PostArchiveStatus;
import com.obbemex.expenseiq.dialogs.PremiumFeatureDialog;
import com.obbemex.expenseiq.dialogs.QIFDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.fragments.DataMigrationFragment;
import com.obbemex.expenseiq.fragments.MenuFragment;
import com.obbemex.expenseiq.fragments.template.BaseMenuListFragment;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.listmodels.generic.MenuIconEntry;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionEntry;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.MyDocumentManager;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.FileManager;
import com.obbemex.expenseiq.storage.scopedstorage.context.FragmentContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.utils.PathUtils;
import com.obbemex.expenseiq.tasks.CheckPermissionViewModel;
import com.obbemex.expenseiq.tasks.CheckPermissionViewModelFactory;
import com.obbemex.expenseiq.utils.PermissionUtil;
import com.obbemex.expenseiq.utils.Utils;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.mapsaurus.paneslayout.PanesActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is the target and callback receiver for every dialog it opens, and it also receives
 * permission results and activity results, so one instance runs each whole flow from the first tap
 * to the result dialog. Its numeric ids come in three groups: menu row ids (the cases of
 * setItemClick), dialog ids (passed to showDialogFragment and returned in callbacks), and
 * permission request codes (1 to 10, matching processInternalMessage). The groups share some
 * values, so branch only on the group a callback actually delivers.
 */
public class NCardListBackupMenuFragment extends BaseMenuListFragment
        implements SimpleDialogFragment.SimpleDialogCallbacks, BackupDisabledDialogId.BackupDisabledCallBack,
        ExportCSVDialogFragment.ExportCSVCallbacks, ImportCSVDialogFragment.ImportCSVCallbacks,
        QIFDialogFragment.QIFBackupCallbacks, ArchiveExportDialog.ArchieveListener,
        ArchiveImportDialog.ArchieveImportListener, DataMigrationFragment.MigrationCallbacks,
        ActivityCompat.OnRequestPermissionsResultCallback, PremiumFeatureDialog.PremiumFeatureDialogCallback {

    /**
     * The EXPORT_* arrays are parallel: index 0 describes the CSV export row and index 1 the QIF
     * export row, and buildReportItems reads the same index from each array.
     */
    private static final int[] EXPORT_COLOR = new int[]{R.color.db_export_csv, R.color.db_export_qif};
    /**
     * The locked variants send every row to id 10, which setItemClick handles by calling
     * showUpgrade.
     */
    private static final int[] EXPORT_COLOR_LOCKED = new int[]{R.color.locked_color, R.color.locked_color};
    private static final int[] EXPORT_DRAWABLES = new int[]{R.drawable.ic_db_export, R.drawable.ic_db_export};
    private static final int[] EXPORT_DRAWABLES_LOCKED = new int[]{R.drawable.ic_lock_dark, R.drawable.ic_lock_dark};
    /**
     * Row ids 5 and 6 are the setItemClick cases that start CSV export and QIF export.
     */
    private static final int[] EXPORT_IDS = new int[]{5, 6};
    /**
     * Both locked rows share id 10, so a tap on either one opens the upgrade prompt rather than an
     * export.
     */
    private static final int[] EXPORT_IDS_LOCKED = new int[]{10, 10};
    private static final int[] EXPORT_SUBTITLES = new int[]{R.string.db_export_csv_subtitle, R.string.db_export_qif_subtitle};
    private static final int[] EXPORT_TITLES = new int[]{R.string.db_export_csv, R.string.db_export_qif};
    private static final int[] EXPORT_TITLES_LOCKED = new int[]{R.string.db_export_csv, R.string.db_export_qif};
    /**
     * The ARCHIVE_* arrays are parallel; index 0 is the archive export row and index 1 the archive
     * import row.
     */
    private static final int[] ARCHIVE_COLOR = new int[]{R.color.db_create_backup, R.color.db_restore_backup};
    private static final int[] ARCHIVE_COLOR_LOCKED = new int[]{R.color.locked_color, R.color.locked_color};
    private static final int[] ARCHIVE_TITLES = new int[]{R.string.db_export_archive, R.string.db_import_archive};
    private static final int[] ARCHIVE_SUBTITLES = new int[]{R.string.db_export_archive_subtitle, R.string.db_import_archive_subtitle};
    /**
     * The order is reversed compared with other sections: the first row (export archive) carries
     * id 13 and the second (import archive) carries id 12, matching setItemClick cases 13 and 12.
     */
    private static final int[] ARCHIVE_IDS = new int[]{13, 12};
    private static final int[] ARCHIVE_IDS_LOCKED = new int[]{10, 10};
    private static final int[] ARCHIVE_DRAWABLES = new int[]{R.drawable.ic_db_create_backup, R.drawable.ic_db_restore_backup};
    private static final int[] ARCHIVE_DRAWABLES_LOCKED = new int[]{R.drawable.ic_lock_dark, R.drawable.ic_lock_dark};
    /**
     * The IMPORT_* arrays hold three parallel entries: CSV import, QIF import, and the migration
     * import shown under the import_em strings.
     */
    private static final int[] IMPORT_COLORS = new int[]{R.color.db_import_csv, R.color.db_import_qif, R.color.db_import_csv};
    private static final int[] IMPORT_DRAWABLES = new int[]{R.drawable.ic_db_import, R.drawable.ic_db_import, R.drawable.ic_db_import};
    /**
     * Ids 3, 4 and 11 select CSV import, QIF import and importFromEasyMoney in setItemClick.
     */
    private static final int[] IMPORT_IDS = new int[]{3, 4, 11};
    private static final int[] IMPORT_SUBTITLES = new int[]{R.string.db_import_csv_subtitle, R.string.db_import_qif_subtitle, R.string.import_em_subtitle};
    private static final int[] IMPORT_TITLES = new int[]{R.string.db_import_csv, R.string.db_import_qif, R.string.import_em_title};
    /**
     * Dialog ids start here. showDialogFragment uses each one as the target request code, and the
     * callbacks return it as dialogId so the handler knows which dialog answered.
     */
    private static final int IMPORT_DATA_DIALOG_ID = 4;
    /**
     * Only referenced in onActivityResult, where it logs the returned document Uri.
     */
    private static final int PICK_BACKUP_FILE_DIALOG_ID = 1001;
    private static final int INVALID_LICENSE_KEY_DIALOG_ID = 2;
    private static final int REGISTER_DIALOG_ID = 1;
    private static final int REGISTRATION_SUCCESS_DIALOG_ID = 3;
    private static final int CONFIRM_IMPORT_DATA_DIALOG_ID = 5;
    private static final int PURGE_BACKUP_DIALOG_ID = 6;
    private static final int RESTORE_SUCCESS_DIALOG_ID = 8;
    private static final int BACKUP_SUCCESS_DIALOG_ID = 9;
    private static final int EXPORT_CSV_DIALOG_ID = 10;
    private static final int EXPORT_SUCCESS_DIALOG_ID = 11;
    private static final int UNKNOWN_ERROR_DIALOG_ID = 12;
    private static final int IMPORT_CSV_DIALOG_ID = 13;
    private static final int IMPORT_CSV_SUCCESS_DIALOG_ID = 14;
    private static final int QIF_DIALOG_ID = 15;
    private static final int QIF_ACCOUNT_DIALOG_ID = 16;
    private static final int QIF_IMPORT_ERROR_DIALOG_ID = 17;
    private static final int IMPORT_QIF_SUCCESS_DIALOG_ID = 18;
    private static final int CSV_IMPORT_ERROR_DIALOG_ID = 19;
    /**
     * Backup rows: id 0 creates a backup, 1 restores one, 2 deletes all backups, and 7 opens the
     * automatic backup settings fragment.
     */
    private static final int[] BACKUP_RESTORE_IDS = new int[]{0, 1, 2, 7};
    private static final int[] BACKUP_RESTORE_COLOR = new int[]{R.color.db_create_backup, R.color.db_restore_backup, R.color.db_purge_backup, R.color.db_auto_backup};
    private static final int[] BACKUP_RESTORE_DRAWABLES = new int[]{R.drawable.ic_db_create_backup, R.drawable.ic_db_restore_backup, R.drawable.ic_delete_light, R.drawable.ic_clock_light};
    private static final int[] BACKUP_RESTORE_SUBTITLES = new int[]{R.string.db_create_backup_subtitle, R.string.db_restore_backup_subtitle, R.string.db_purge_backup_subtitle, R.string.db_auto_backup_subtitle};
    private static final int[] BACKUP_RESTORE_TITLES = new int[]{R.string.db_create_backup, R.string.db_restore_backup, R.string.db_purge_backup, R.string.db_auto_backup};
    private static final int FILE_NAME_EMPTY_ERROR_DIALOG_ID = 20;
    /**
     * The permission request codes 1 to 10 line up with the processInternalMessage cases, which
     * rerun the same action once the user grants access, and with the cases of onActivityResult.
     */
    private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_ARCHIEVE = 9;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_ARCHIVE = 10;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY = 8;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_QIF = 7;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_CSV = 6;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_QIF = 5;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_CSV = 4;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_DATA = 2;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_DATA = 1;
    private static final int NO_ACCOUNT_FOUND_DIALOG_ID = 21;
    private static final int NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID = 23;
    private static final int REQUEST_FILE_PERMISSIONS_FOR_DELETING_DATA = 3;
    /**
     * Scoped-storage counterparts of the backup picker and restore confirmation dialogs; their ids
     * are kept far from the legacy ones.
     */
    private static final int IMPORT_DATA_DIALOG_SCOPED_STORAGE_ID = 400;
    /**
     * Also matched as a request code in onActivityResult, because showDialogFragment registers the
     * premium dialog with this id as its target request code.
     */
    private static final int BACKUP_DISABLED_DIALOG_ID = 5023;
    private static final int VERSION_MISMATCH_DIALOG_ID = 22;
    private static final int CONFIRM_IMPORT_DATA_SCOPED_STORAGE_DIALOG_ID = 500;
    private static final long DELAY = 1000;
    /**
     * Passed to the app details settings screen that showPermanentRationale opens when the user
     * has denied storage permission for good.
     */
    private static final int REQUEST_PERMISSION_SETTING = 121;
    /**
     * requestPermission always checks this write-and-read pair, whatever array it is handed.
     */
    public static final String[] REQUESTED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Log tag used by onActivityResult and onUnlockPremium.
     */
    static final String TAG = "State";

    // ============================================================================================
    public int mStartYear;
    public int mStartMonth;
    public int mStartDay;

    public int mEndYear;
    public int mEndMonth;
    public int mEndDay;

    /**
     * Written by the backup worker thread and read in the UI runnable that follows, which shows
     * the success dialog only when it is true.
     */
    private boolean mBackupResult;
    /**
     * Shared by the restore, QIF import and CSV import workers; each one resets it to false before
     * running, so a flag from an earlier run never decides the next result dialog.
     */
    private boolean mImportResult;

    /**
     * Replaced on every QIF import; QIF_IMPORT_ERROR_DIALOG_ID reads its mErrorMsg, so it must
     * come from the run that failed.
     */
    protected QIF mQIF;
    /**
     * Recreated at the start of nearly every flow. Dialogs such as IMPORT_DATA_DIALOG_ID and
     * CSV_IMPORT_ERROR_DIALOG_ID read from it, so it must be set before they are shown.
     */
    private ArchiveV2 mArchive;

    /**
     * Account name appended to the CSV and QIF success messages; it is looked up by id on the UI
     * thread after a successful import.
     */
    private String mCSVImportAccount;
    /**
     * Count returned by the CSV or QIF importers; -1 marks a failed import, and any other value,
     * including 0, counts as success.
     */
    private int mRecordsImported;

    /**
     * Names shown in the backup picker; on scoped storage they are built from mDataFileUriList in
     * the same order.
     */
    private String[] mDataFileList;
    /**
     * Document entries for the scoped backup picker. The picker returns an index, and
     * OnListItemClick uses it to look up this array, so the array must not change between showing
     * the picker and handling the tap.
     */
    private DocumentFileWrapper[] mDataFileUriList;
    /**
     * Path chosen in the legacy backup picker, consumed by importDataFile(false).
     */
    private String mSelectedFile;
    /**
     * Document chosen in the scoped backup picker, consumed by importDataFile(true).
     */
    private DocumentFileWrapper mSelectedFileUri;

    /**
     * Location returned by CSV or QIF export and appended to EXPORT_SUCCESS_DIALOG_ID's message.
     */
    private String mExportLocation;
    /**
     * Location returned by backup export and appended to BACKUP_SUCCESS_DIALOG_ID's message.
     */
    private String mBackupLocation;
    private FileManager mFileManager;
    private DbAdapter mDbHelper;
    /**
     * Holds the localized import or export string; QIFDialogFragment receives it, and OnConfirm
     * and OnImportConfirm compare the returned mode against R.string.import_.
     */
    protected String mQIFMode;
    /**
     * Account for a QIF import, resolved from the account name chosen in a dialog.
     */
    protected long mQIFAccountId;
    private IAPManager mIAPManager;
    /**
     * Created only on Android 11 or later when scoped storage is on; it stays null otherwise, so
     * every use sits behind a version check and a scoped-storage check.
     */
    private MyDocumentManager mDocumentManager;

    /**
     * Used by the dialog button in showAskPermissionDialog to start the folder-grant request.
     */
    private MyDocumentManager getDocumentManager() {
        return mDocumentManager;
    }

    /**
     * Returns false, instead of throwing, when no document manager was created.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private boolean hasAccessToDocumentFolder() {
        return mDocumentManager != null && mDocumentManager.hasAccessToFolder();
    }

    /**
     * Builds four sections in fixed order (backup and restore, import, export, archiver). Each
     * section is a MidSectionEntry header followed by the rows from its parallel arrays, so the
     * list has 4 headers plus 4 + 3 + 2 + 2 = 15 entries in all.
     */
    @Override
    protected List<BaseRecyclerItemEntry> getMenuItems() {
        List<BaseRecyclerItemEntry> list = new ArrayList<>();

        // Backup & Restore
        final MidSectionEntry backupRestoreItem = new MidSectionEntry(getString(R.string.em2__backup_and_restore), -1,
                ContextCompat.getColor(getContext(), R.color.db_header_backup_restore), true);
        list.add(backupRestoreItem);

        this.buildReportItems(list, BACKUP_RESTORE_TITLES, BACKUP_RESTORE_SUBTITLES, BACKUP_RESTORE_IDS, BACKUP_RESTORE_DRAWABLES, BACKUP_RESTORE_COLOR);

        // Import Data
        MidSectionEntry importDataItem = new MidSectionEntry(getString(R.string.em2__import_data), -1
                , ContextCompat.getColor(getContext(), R.color.db_header_import));
        list.add(importDataItem);

        this.buildReportItems(list, IMPORT_TITLES, IMPORT_SUBTITLES, IMPORT_IDS, IMPORT_DRAWABLES, IMPORT_COLORS);

        // Export Data
        MidSectionEntry exportDataItem = new MidSectionEntry(getString(R.string.em2__export_data), -1
                , ContextCompat.getColor(getContext(), R.color.db_header_export));
        list.add(exportDataItem);

        this.buildReportItems(list, EXPORT_TITLES, EXPORT_SUBTITLES, EXPORT_IDS, EXPORT_DRAWABLES, EXPORT_COLOR);

        // Data Archiver
        MidSectionEntry dataArchiver = new MidSectionEntry(getString(R.string.em2__data_archiver), -1
                , ContextCompat.getColor(getContext(), R.color.db_header_archive));
        list.add(dataArchiver);

        this.buildReportItems(list, ARCHIVE_TITLES, ARCHIVE_SUBTITLES, ARCHIVE_IDS, ARCHIVE_DRAWABLES, ARCHIVE_COLOR);

        return list;
    }

    /**
     * Builds one MenuIconEntry per title. The loop runs titles.length times, so subTitles, ids and
     * drawables must each have at least that many entries or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    protected void buildReportItems(List<BaseRecyclerItemEntry> list, int[] titles, int[] subTitles,
                                    int[] ids, int[] drawables, int[] colors) {
        for (int i = 0; i < titles.length; i++) {
            MenuIconEntry row = new MenuIconEntry(ids[i], getString(titles[i]),
                    getString(subTitles[i]), drawables[i]);
            list.add(row);
        }
    }

    /**
     * Left empty; row taps arrive through onClick(View, int) instead.
     */
    @Override
    public void onItemClick(View view) {
    }

    /**
     * Sets up the database adapter, file manager and billing helper before the document manager,
     * because the permission check started in initializeDocumentManager can call back into this
     * fragment right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = DbAdapter.get(getContext());
        mFileManager = new FileManager(getContext(), FolderSettings.PATH_MAIN_FOLDER);

        mIAPManager = new IAPManager(getActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        initializeDocumentManager();
    }

    /**
     * MyDocumentManager calls this when it needs folder access, so the user sees the explanation
     * dialog before the system folder picker.
     */
    MyDocumentManager.Callback onAskPermission = new MyDocumentManager.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public void onAskPermission() {
            showAskPermissionDialog();
        }

    };

    /**
     * Does nothing below Android 11 or without scoped storage. Otherwise it builds the document
     * manager around this fragment and starts a permission check through a ViewModel tied to this
     * fragment's lifecycle.
     */
    private void initializeDocumentManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isScopedStorage()) {
                mDocumentManager = new MyDocumentManager(new FragmentContextWrapper(this), onAskPermission);
                CheckPermissionViewModelFactory factory = new CheckPermissionViewModelFactory(mDocumentManager);
                // ViewModelProvider keyed on this fragment returns the same
                // CheckPermissionViewModel on later calls while the fragment lives, so the factory
                // only takes effect the first time.
                CheckPermissionViewModel viewModel = new ViewModelProvider(this, factory).get(CheckPermissionViewModel.class);
                viewModel.checkPermission();
            }
        }
    }

    public static NCardListBackupMenuFragment newInstance() {
        return new NCardListBackupMenuFragment();
    }

    // Backup & Restore ===============================================
    protected void exportData() {
        // Starts a backup: clears the previous location and creates a fresh ArchiveV2 before
        // starting the worker. The catch only covers failures while starting; errors inside the
        // worker are caught there and only dismiss the progress dialog.
        mBackupLocation = "";
        mArchive = new ArchiveV2(getContext());
        try {
            exportDataFile();
        } catch (Exception exc) {
            showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
        }
    }

    /**
     * Creates a new backup file in the granted folder and streams the database into it through the
     * content resolver. It returns the folder name joined with the file name for display. When
     * access is missing it requests the folder grant and returns null, which exportDataFile treats
     * as "stop without a success dialog".
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private String exportDataFileScopedStorage() throws Exception {
        if (mDocumentManager.hasAccessToFolder()) {
            String fileName = ArchiveV2.getBackupFileName();
            DocumentFileWrapper dirDocFile = mDocumentManager.getFolderUriDocumentFile();
            // The file is created with the binary MIME type under the name
            // ArchiveV2.getBackupFileName supplies.
            DocumentFileWrapper docFile = dirDocFile.createFile(FolderSettings.MIME_BINARY, fileName);
            Uri uri = docFile.getUri();

            OutputStream outputStream;
            try {
                outputStream = getContext().getContentResolver().openOutputStream(uri);
                // openOutputStream may return null; that case is turned into an IOException so the
                // caller handles it like any other write failure.
                if (outputStream == null) {
                    throw new IOException("failed to open output stream");
                }
                mArchive.exportDataV3ScopedStorage(outputStream);
                return PathUtils.get(dirDocFile.getName(), fileName);
            } catch (FileNotFoundException e) {
                // A missing target is reported with the same IOException message as a null stream.
                throw new IOException("failed to open output stream");
            }
        } else {
            mDocumentManager.askFolderPermission();
        }
        return null;
    }

    /**
     * Shows an indeterminate progress dialog, then does the export on a new Thread so the UI
     * thread is not blocked. mBackupResult passes the outcome to the UI runnable in the finally
     * block.
     */
    protected void exportDataFile() {
        mBackupResult = false;
        final ProgressDialog myProgressDialog = ProgressDialog.show(getContext(), getString(R.string.please_wait_ellipsis),
                getString(R.string.creating_backup_file_ellipsis), true);
        myProgressDialog.setIcon(R.drawable.ic_db_create_backup);

        Thread thread = new Thread() {
            public void run() {
                try {
                    // On scoped storage without folder access the export branch is skipped, and
                    // mBackupLocation stays empty.
                    mBackupLocation = "";
                    if (isScopedStorage()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (hasAccessToDocumentFolder()) {
                                mBackupLocation = exportDataFileScopedStorage();
                                // Returning here still runs the finally block, so the progress
                                // dialog is dismissed, but mBackupResult stays false and no
                                // success dialog appears.
                                if (mBackupLocation == null) return;
                            }
                        }
                    } else {
                        // Legacy storage writes through ArchiveV2 with an empty string argument
                        // and keeps the location it returns for the success message.
                        mBackupLocation = mArchive.exportDataV3("");
                    }
                    mBackupResult = true;
                } catch (Exception e) {
                    mBackupResult = false;
                } finally {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        // Dismissing the dialog and showing the next one must happen on the main
                        // thread. This cast requires the fragment's context to be an Activity.
                        public void run() {
                            myProgressDialog.dismiss();
                            if (mBackupResult) {
                                showDialogFragment(BACKUP_SUCCESS_DIALOG_ID);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * On scoped storage it continues only on Android 11 or later and with a folder grant, and
     * otherwise does nothing. Legacy storage goes through importDataNormal.
     */
    protected void importData() {
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (hasAccessToDocumentFolder()) {
                    importDataScopedStorage();
                }
            }
        } else {
            importDataNormal();
        }
    }

    /**
     * mArchive must exist before the picker is shown, because
     * showDialogFragment(IMPORT_DATA_DIALOG_ID) fills the list from mArchive.getBackupFileList().
     */
    protected void importDataNormal() {
        mArchive = new ArchiveV2(getContext());
        try {
            showDialogFragment(IMPORT_DATA_DIALOG_ID);
        } catch (Exception exc) {
            showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
        }
    }

    /**
     * The scoped picker lists .bak documents in the granted folder; mArchive is created first so
     * importDataFile can use it after confirmation.
     */
    protected void importDataScopedStorage() {
        mArchive = new ArchiveV2(getContext());
        showDialogFragment(IMPORT_DATA_DIALOG_SCOPED_STORAGE_ID);
    }

    /**
     * Restores the chosen backup on a worker thread. Order: validate the selection, delete the
     * stored account setting, import, reset the update time, then reset cloud sync for the active
     * provider. Any exception shows the generic error; a version mismatch shows its own dialog;
     * success shows RESTORE_SUCCESS_DIALOG_ID.
     */
    protected void importDataFile(boolean isScopedStorage) {
        final ProgressDialog myProgressDialog = ProgressDialog.show(getContext(), getString(R.string.please_wait_ellipsis),
                getString(R.string.importing_data_ellipsis), true);

        Thread thread = new Thread() {
            public void run() {
                try {
                    // Reset inside the worker so a restore that throws partway leaves the flag
                    // false for the finally block.
                    mImportResult = false;
                    if (isScopedStorage) {
                        // A missing selection is thrown as a plain Exception, so it reaches the
                        // generic error dialog instead of a specific one.
                        if (mSelectedFileUri == null) {
                            throw new Exception("File is missing");
                        }
                    } else {
                        if (mSelectedFile == null) {
                            throw new Exception("File is missing");
                        }
                    }
                    // This runs before the archive is read, so the account setting is already gone
                    // if the import fails later.
                    SyncDB.deleteAccountSetting(getContext());
                    if (isScopedStorage) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (hasAccessToDocumentFolder()) {
                                // When the grant has been lost since confirmation, this branch is
                                // skipped without an exception.
                                mArchive.importDataV2ScopedStorage(getContext().getContentResolver(), mSelectedFileUri.getUri());
                            }
                        }
                    } else {
                        mArchive.importDataV2(mSelectedFile);
                    }
                    // Resetting the update time after a restore lets the following sync logic
                    // treat the restored data as changed.
                    mDbHelper.resetUpdateTIme();
                    // Reset cloud sync for the current provider (1: Dropbox, 2: Firebase)
                    switch (FirebaseManager.getCurrentProvider(getContext())) {
                        // Provider 1 clears the Dropbox last sync time and, when an account is
                        // linked, rebuilds the remote database from the restored data. Provider 2
                        // does the same for Firebase. Any other value skips cloud work.
                        case 1:
                            DropBoxManager dropBoxManager = new DropBoxManager(getContext().getApplicationContext());
                            SeamlessSync.get(getContext()).deleteLastSyncTime();
                            if (dropBoxManager.hasLinkedAccount()) {
                                // The progress text change goes through postDelayed with no delay
                                // instead of being made directly from this worker thread.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myProgressDialog.setMessage(getString(R.string.sync__uploading_data_to_cloud));
                                    }

                                }, 0);
                                SeamlessSync.createNewDatabase(getContext());
                            }
                            break;
                        case 2:
                            FirebaseManager fm = new FirebaseManager(getContext().getApplicationContext());
                            SeamlessFirebaseSync.get(getContext()).deleteLastSyncTime();
                            if (fm.hasLinkedAccount()) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myProgressDialog.setMessage(getString(R.string.sync__uploading_data_to_cloud));
                                    }

                                }, 0);
                                SeamlessFirebaseSync.createNewDatabase(getContext());
                            }
                            break;
                    }

                    // Reached only when every step above completed without throwing.
                    mImportResult = true;
                } catch (ArchiveV2.VersionMisMatchException exc) {
                    showDialogFragment(VERSION_MISMATCH_DIALOG_ID);
                } catch (Exception e) {
                    mImportResult = false;
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
                        }
                    });
                } finally {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            myProgressDialog.dismiss();
                            if (mImportResult) {
                                showDialogFragment(RESTORE_SUCCESS_DIALOG_ID);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Dispatches a menu row id to its flow. On scoped storage, a missing folder grant stops every
     * row and shows the grant explanation first. On legacy storage, requestPermission returns true
     * only when access is already granted; otherwise a rationale appears and the flow resumes
     * later. For example, tapping row 5 without permission ends in code 6 reaching sendMessage,
     * and processInternalMessage case 6 then calls exportCSV.
     */
    public void setItemClick(int position) {
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!hasAccessToDocumentFolder()) {
                    showAskPermissionDialog();
                    return;
                }
            }
        }
        switch (position) {
            case 0:
                if (isScopedStorage()) {
                    exportData();
                } else {
                    if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_DATA, REQUESTED_PERMISSIONS)) {
                        exportData();
                    }
                }
                break;
            case 1:
                if (isScopedStorage()) {
                    importData();
                } else {
                    if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_DATA, REQUESTED_PERMISSIONS)) {
                        importData();
                    }
                }
                break;
            case 2:
                if (isScopedStorage()) {
                    purgeBackupData();
                } else {
                    if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_DELETING_DATA, REQUESTED_PERMISSIONS)) {
                        purgeBackupData();
                    }
                }
                break;
            case 3: // Import CSV
                // CSV and QIF import and export need at least one account; with none, a "no
                // account found" dialog is shown instead.
                if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
                    if (isScopedStorage()) {
                        importCSV();
                    } else {
                        if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_CSV, REQUESTED_PERMISSIONS)) {
                            importCSV();
                        }
                    }
                } else {
                    showDialogFragment(NO_ACCOUNT_FOUND_DIALOG_ID);
                }
                break;
            case 4: // Import QIF
                if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
                    if (isScopedStorage()) {
                        importQIF();
                    } else {
                        if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_QIF, REQUESTED_PERMISSIONS)) {
                            importQIF();
                        }
                    }
                } else {
                    showDialogFragment(NO_ACCOUNT_FOUND_DIALOG_ID);
                }
                break;

            case 5:
                if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
                    if (isScopedStorage()) {
                        exportCSV();
                    } else {
                        if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_CSV, REQUESTED_PERMISSIONS)) {
                            exportCSV();
                        }
                    }
                } else {
                    showDialogFragment(NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID);
                }
                break;
            case 6:
                if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
                    if (isScopedStorage()) {
                        exportQIF();
                    } else {
                        if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_QIF, REQUESTED_PERMISSIONS)) {
                            exportQIF();
                        }
                    }
                } else {
                    showDialogFragment(NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID);
                }
                break;
            case 7:
                // Row 7 skips the permission step and opens the automatic backup settings screen.
                addFragment(BackupSettingsEditFragment.newInstance());
                break;
            case 10:
                // Id 10 belongs to the locked rows and opens the upgrade prompt.
                showUpgrade();
                break;
            case 12:
                if (isScopedStorage()) {
                    importArhive();
                } else {
                    if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_ARCHIVE, REQUESTED_PERMISSIONS)) {
                        importArhive();
                    }
                }
                break;
            case 13:
                if (isScopedStorage()) {
                    exportAchive();
                } else {
                    if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_ARCHIEVE, REQUESTED_PERMISSIONS)) {
                        exportAchive();
                    }
                    break;
                }
                break;

            case 11:
                if (!requestPermission(REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY, REQUESTED_PERMISSIONS))
                    break;
                if (isScopedStorage()) {
                    importFromEasyMoney();
                } else {
                    if (requestPermission(REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY, REQUESTED_PERMISSIONS)) {
                        importFromEasyMoney();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the permission request code after a grant and reruns the action that asked for it;
     * codes 1 to 10 match the REQUEST_FILE_PERMISSIONS_* values. Unknown codes are ignored.
     */
    @Override
    protected void processInternalMessage(int code, Bundle data) {
        switch (code) {
            case 1:
                exportData();
                break;
            case 2:
                importData();
                break;
            case 3:
                purgeBackupData();
                break;
            case 4: // Import CSV
                importCSV();
                break;
            case 5: // Import QIF
                importQIF();
                break;
            case 6:
                exportCSV();
                break;
            case 7:
                exportQIF();
                break;
            case 8:
                importFromEasyMoney();
                break;
            case 9:
                exportAchive();
                break;
            case 10:
                importArhive();
                break;
        }
    }

    /**
     * Forwards the click to the menu fragment of the hosting PanesActivity; a host of another
     * type, or a menu fragment that is not a MenuFragment, throws ClassCastException.
     */
    public void setMenuListClickV2(int position, Bundle bundle) {
        ((MenuFragment) ((PanesActivity) getActivity()).getMenuFragment()).setMenuClick(position, bundle);
    }

    /**
     * Every row tap goes to setItemClick with the position the base list passes in.
     */
    @Override
    protected void onClick(View view, int position) {
        setItemClick(position);
    }

    /**
     * Handles pickers that return a name. For the legacy backup picker the name is kept as the
     * selected file and the restore confirmation follows. For the QIF account picker the name is
     * resolved to an account id and the QIF dialog opens.
     */
    @Override
    public void OnListItemClick(int dialogId, DialogInterface dialog, String fileName) {
        if (dialogId == IMPORT_DATA_DIALOG_ID) {
            mSelectedFile = fileName;
            showDialogFragment(CONFIRM_IMPORT_DATA_DIALOG_ID);
        } else if (dialogId == QIF_ACCOUNT_DIALOG_ID) {
            mQIFAccountId = mDbHelper.getAccountIdByName(fileName);
            showDialogFragment(QIF_DIALOG_ID);
        }
    }

    /**
     * The scoped backup picker returns an index; it selects the matching document in
     * mDataFileUriList, which showDialogFragment built in the same order as the names shown.
     */
    @Override
    public void OnListItemClick(int dialogId, DialogInterface dialog, int index) {
        if (dialogId == IMPORT_DATA_DIALOG_SCOPED_STORAGE_ID) {
            mSelectedFileUri = mDataFileUriList[index];
            showDialogFragment(CONFIRM_IMPORT_DATA_SCOPED_STORAGE_DIALOG_ID);
        }
    }


    /**
     * Runs the action behind each confirmation. Both restore confirmations start importDataFile
     * with the storage mode of the picker that led there. Purge starts a Bolts task and shows a
     * message only when it succeeds. Success and error dialogs call restart.
     */
    @Override
    public void OnPositiveButtonClick(int dialogId, DialogInterface dialog) {
        if (dialogId == INVALID_LICENSE_KEY_DIALOG_ID) {
            showDialogFragment(REGISTER_DIALOG_ID);
        } else if (dialogId == REGISTRATION_SUCCESS_DIALOG_ID) {
            restart();
        } else if (dialogId == CONFIRM_IMPORT_DATA_SCOPED_STORAGE_DIALOG_ID) {
            importDataFile(true);
        } else if (dialogId == CONFIRM_IMPORT_DATA_DIALOG_ID) {
            importDataFile(false);
        } else if (dialogId == PURGE_BACKUP_DIALOG_ID) {
            // Stays null on scoped storage without access, in which case nothing is purged and no
            // message appears.
            Task task = null;
            if (isScopedStorage()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (hasAccessToDocumentFolder()) {
                        DocumentFileWrapper dirDocFile = mDocumentManager.getFolderUriDocumentFile();
                        task = mArchive.purgeAllBackupsAsyncScopedStoraged(dirDocFile);
                    }
                }
            } else {
                task = mArchive.purgeAllBackupsAsync();
            }

            if (task != null) {
                // onSuccess runs only when the purge task completes without fault; a failed purge
                // produces no message.
                task.onSuccess(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        showMsg(getString(R.string.all_backup_files_deleted));
                        return null;
                    }
                });
            }
        } else if (dialogId == RESTORE_SUCCESS_DIALOG_ID) {
            restart();
        } else if (dialogId == BACKUP_SUCCESS_DIALOG_ID) {
            restart();
        } else if (dialogId == EXPORT_SUCCESS_DIALOG_ID) {
            restart();
        } else if (dialogId == UNKNOWN_ERROR_DIALOG_ID) {
            restart();
        } else if (dialogId == IMPORT_CSV_SUCCESS_DIALOG_ID) {
            restart();
        } else if (dialogId == IMPORT_QIF_SUCCESS_DIALOG_ID) {
            restart();
        }
    }

    /**
     * Negative buttons need no action; the dialog closes itself.
     */
    @Override
    public void OnNegativeButtonClick(int dialogId, DialogInterface dialog) {
    }

    /**
     * Cancelling a dialog without an id closes the screen through finish().
     */
    @Override
    public void OnCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * Callback from the QIF dialog for export. The mode is compared with the localized import
     * string, so only non-import modes export here; imports arrive through OnImportConfirm.
     */
    @Override
    public void OnConfirm(long start, long end, String mode, String account, String dateFormat) {
        if (!mode.equals(getString(R.string.import_))) {
            long accountId =
                    mDbHelper.getAccountIdByName(account);
            exportToQIF(accountId, start, end, dateFormat);
        }
    }

    /**
     * Callback from the QIF dialog for import. It resolves the account by name into mQIFAccountId
     * and starts importQIFFile with an empty overwrite type and the file name as the directory
     * argument.
     */
    @Override
    public void OnImportConfirm(String fileName, long start, long end,
                                String mode, String dateFormat, String account, Uri uri) {
        if (mode.equals(getString(R.string.import_))) {
            mQIFAccountId =
                    mDbHelper.getAccountIdByName(account);
            importQIFFile(fileName, mQIFAccountId, start, end, "", dateFormat, uri);
        }
    }

    @Override
    public void OnImportCancelled() {
    }

    /**
     * Runs after a data migration finishes. It unlinks both Dropbox and Firebase, clears both last
     * sync times and sets the provider to none, whichever provider was active before.
     */
    @Override
    public void OnImportCompleted() {
        DropBoxManager dropBoxManager = new DropBoxManager(getContext().getApplicationContext());
        dropBoxManager.unlinkAccount();
        SeamlessSync.get(getContext()).deleteLastSyncTime();

        FirebaseManager fm = new FirebaseManager(getContext().getApplicationContext());
        fm.unlinkAccount();
        SeamlessFirebaseSync.get(getContext()).deleteLastSyncTime();
        fm.setProviderToNone();
    }

    /**
     * Exports one account to an archive with a Bolts chain: the export task, then a step that
     * resets the update time and cloud sync, then the PostArchiveStatus dialog with the task's
     * string result, then a UI-thread step that reports any fault and dismisses progress. A fault
     * in an earlier step skips the onSuccess steps and reaches continueWith.
     */
    @Override
    public void OnArchieve(long accountId) {
        mArchive = new ArchiveV2(getContext());
        final ProgressDialog myProgressDialog = ProgressDialog.show(getContext(), getString(R.string.please_wait_ellipsis),
                getString(R.string.exporting_archive_data_ellipsis), true);

        Task task = null;
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasAccessToDocumentFolder()) {
                DocumentFileWrapper dirDocFile = mDocumentManager.getFolderUriDocumentFile();
                task = mArchive.exportArchiveTaskScopedStorage(getContext().getContentResolver(), dirDocFile, accountId);
            } else {
                showMsg(getString(R.string.error));
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }
        } else {
            task = mArchive.exportArchiveTask(accountId);
        }

        if (task != null) {
            task.onSuccessTask(new Continuation<String, Task<String>>() {
                @Override
                public Task<String> then(Task<String> task) throws Exception {
                    mDbHelper.resetUpdateTIme();
                    // Reset cloud sync for the current provider (1: Dropbox, 2: Firebase)
                    switch (FirebaseManager.getCurrentProvider(getContext())) {
                        case 1: {
                            DropBoxManager dropBoxManager = new DropBoxManager(getContext().getApplicationContext());
                            SeamlessSync.get(getContext()).deleteLastSyncTime();
                            if (dropBoxManager.hasLinkedAccount()) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myProgressDialog.setMessage(getString(R.string.sync__uploading_data_to_cloud));
                                    }

                                }, 0);
                                SeamlessSync.createNewDatabase(getContext());
                            }
                            break;
                        }
                        case 2: {
                            FirebaseManager fm = new FirebaseManager(getContext().getApplicationContext());
                            SeamlessFirebaseSync.get(getContext()).deleteLastSyncTime();
                            if (fm.hasLinkedAccount()) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myProgressDialog.setMessage(getString(R.string.sync__uploading_data_to_cloud));
                                    }

                                }, 0);
                                SeamlessFirebaseSync.createNewDatabase(getContext());
                            }
                            break;
                        }
                    }
                    // Returning the incoming task passes its String result unchanged to the next
                    // step.
                    return task;
                }
            }).onSuccess(new Continuation<String, Boolean>() {
                @Override
                public Boolean then(Task<String> task) throws Exception {
                    // The result string from the export task becomes the dialog's status text.
                    PostArchiveStatus dialogFragment = PostArchiveStatus.newInstance(task.getResult());
                    dialogFragment.show(NCardListBackupMenuFragment.this.getSupportFragmentManager(), "");
                    return true;
                }
            }).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    // An exception from any step surfaces here, and its message is shown to the
                    // user.
                    if (task.isFaulted()) {
                        String message = task.getError().getMessage();
                        showMsg(message);
                    }
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Explains why folder access is needed; Continue starts the system folder grant through the
     * document manager. The dialog has no negative button, so dismissing it leaves access
     * ungranted and the calling flow does not continue.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void showAskPermissionDialog() {
        AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getContext());
        alertDialogBuilder
                .setTitle(R.string.permission_title_storage_request)
                .setMessage(R.string.permission_message_storage_request_android_11)
                .setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDocumentManager().askFolderPermission();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Imports an archive file with the same pattern as OnArchieve: pick the scoped or legacy task,
     * then a success message and a final step on the UI thread that reports faults and dismisses
     * progress. Unlike the archive export, this path does not reset sync state.
     */
    @Override
    public void OnImportArchieve(String fileName) {
        mArchive = new ArchiveV2(getContext());
        final ProgressDialog myProgressDialog = ProgressDialog.show(getContext(), getString(R.string.please_wait_ellipsis),
                getString(R.string.importing_archive_data_ellipsis), true);
        Task task = null;
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasAccessToDocumentFolder()) {
                DocumentFileWrapper dirDocFile = mDocumentManager.getFolderUriDocumentFile();
                task = mArchive.importArchiveTaskScopedStorage(getContext().getContentResolver(), dirDocFile, fileName);
            } else {
                showMsg(getString(R.string.error));
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }
        } else {
            task = mArchive.importArchiveTask(fileName);
        }
        // Reached after the scoped error path above, which has already dismissed the progress
        // dialog.
        if (task == null) {
            return;
        }
        task.onSuccessTask(new Continuation<Boolean, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Boolean> task) throws Exception {
                showMsg("Importing Archive is succesfull");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    String message = task.getError().getMessage();
                    showMsg(message);
                }
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * No card menu actions are handled here; returning false leaves the event to other handlers.
     */
    @Override
    public boolean onMenuItemClicked(CardType cardType, @IdRes int id) {
        return false;
    }

    /**
     * The upgrade prompt only appears when the host is a StartPageActivity; other hosts ignore the
     * request.
     */
    public void showUpgrade() {
        if (getActivity() != null && getActivity() instanceof StartPageActivity) {
            ((StartPageActivity) getActivity()).showAlert();
        }
    }

    private void restart() {
    }

    /**
     * Archive export requires the full version; otherwise the premium feature dialog opens. The
     * export dialog is registered with IMPORT_CSV_DIALOG_ID as its request code, and its result
     * arrives through OnArchieve.
     */
    public void exportAchive() {
        if (LicenseMgr.isAppFullVersion(getContext())) {
            ArchiveExportDialog exportDialog = ArchiveExportDialog.newInstance();
            exportDialog.setTargetFragment(this, IMPORT_CSV_DIALOG_ID);
            exportDialog.show(getSupportFragmentManager(), "");
        } else {
            showDialogFragment(BACKUP_DISABLED_DIALOG_ID);
        }
    }

    /**
     * Archive import has no license check; the chosen file arrives through OnImportArchieve.
     */
    public void importArhive() {
        ArchiveImportDialog importDialog = ArchiveImportDialog.newInstance();
        importDialog.setTargetFragment(this, IMPORT_CSV_DIALOG_ID);
        importDialog.show(getSupportFragmentManager(), "");
    }

    // Import CSV
    private void importCSV() {
        // Opens the CSV import dialog; its choices return through OnCSVImport.
        showDialogFragment(IMPORT_CSV_DIALOG_ID);
    }

    /**
     * Runs on the worker thread from showImportCSVProgress. It picks the stream source by storage
     * mode (content Uri on scoped storage, file path otherwise), stores the importer's count, and
     * returns true unless the count is -1. On success it refreshes the database UUID.
     */
    protected boolean importCSV(long account, boolean hasHeader, String fileName,
                                String separator, String dateFormat, Uri uri) {
        boolean result = false;

        mRecordsImported = 0;
        mCSVImportAccount = "";
        mArchive = new ArchiveV2(getContext());

        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // A null Uri on scoped storage and an empty file name on legacy storage are both
                // treated as failure, and the empty-file-name dialog is shown.
                if (uri != null) {
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
                        mRecordsImported = mArchive.importFromCSVScopedStorage(inputStream, account, 0, 0, hasHeader, dateFormat, separator);
                    } catch (FileNotFoundException e) {
                        // A Uri that cannot be opened counts as failure through the -1 sentinel.
                        mRecordsImported = -1;
                    }
                } else {
                    mRecordsImported = -1;
                    showDialogFragment(FILE_NAME_EMPTY_ERROR_DIALOG_ID);
                }
            }
        } else {
            if (!TextUtils.isEmpty(fileName)) {
                mRecordsImported = mArchive.importFromCSV(fileName, account, 0, 0, hasHeader, dateFormat, separator);
            } else {
                mRecordsImported = -1;
                showDialogFragment(FILE_NAME_EMPTY_ERROR_DIALOG_ID);
            }
        }

        // Example: importing 25 rows gives 25 and returns true; an importer that reports -1
        // returns false, and the caller shows the CSV error dialog.
        if (mRecordsImported != -1) {
            result = true;

            // this next statement sets the UUID for the .expeniq database
            mDbHelper.updateUUID();
        }

        return result;
    }

    // Import QIF ================================================
    private void importQIF() {
        // Stores the localized import mode so QIFDialogFragment opens in import mode and
        // OnImportConfirm accepts its result.
        mQIFMode = getString(R.string.import_);
        showDialogFragment(QIF_DIALOG_ID);
    }

    /**
     * Runs the QIF import on a worker thread. The result is handled on the UI thread: on success
     * it looks up the account name, starts a sync and shows the success dialog; on failure it
     * shows the QIF error dialog with mQIF.mErrorMsg. getActivity() must be non-null when the
     * worker finishes.
     */
    protected void importQIFFile(String dir, long account, long start, long end,
                                 String overwriteType, String dateFormat, Uri uri) {

        final ProgressDialog myProgressDialog = ProgressDialog.show(getContext(), getString(R.string.please_wait_ellipsis),
                getString(R.string.importing_qif_ellipsis), true);

        Thread thread = new Thread() {
            public void run() {
                mImportResult = false;

                try {

                    // Any exception thrown by the import is caught below and treated the same as a
                    // -1 result.
                    mImportResult = importQIF(dir, account, start, end, overwriteType, dateFormat, uri);

                } catch (Exception e) {
                    mImportResult = false;
                } finally {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            myProgressDialog.dismiss();
                            if (mImportResult) {
                                mCSVImportAccount =
                                        mDbHelper.getAccountNameById(account);

                                SyncHelper.sync(getContext());

                                showDialogFragment(IMPORT_QIF_SUCCESS_DIALOG_ID);
                            } else {
                                showDialogFragment(QIF_IMPORT_ERROR_DIALOG_ID);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Returns false when the importer reports -1. On scoped storage, a FileNotFoundException or
     * missing folder access also leaves the count at -1.
     */
    protected boolean importQIF(String dir, long account, long start, long end, String overwriteType, String dateFormat, Uri uri) {
        // mQIF is replaced before the import so the error dialog reads the message from this run.
        boolean result = false;

        mRecordsImported = 0;

        mQIF = new QIF(mDbHelper);
        if (isScopedStorage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Preset to failure so that a missing folder grant or an unopened Uri both lead to
                // false without any extra branch.
                mRecordsImported = -1;
                if (hasAccessToDocumentFolder()) {
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
                        mRecordsImported = mQIF.importFromQIFScopedStorage(dir, account, start, end, dateFormat, inputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Legacy storage reads from a path; no folder grant is involved.
            mRecordsImported = mQIF.importFromQIF(dir, account, start, end, dateFormat);
        }

        if (mRecordsImported != -1) {
            result = true;
        }

        return result;
    }

    /**
     * Runs synchronously on the calling thread. It shows the CSV success dialog, whose text uses
     * the mRecordsImported and mCSVImportAccount values set just before it; any exception shows
     * the generic error.
     */
    protected void importToQIF(String directory, long account, long start, long end, String overwrite) {
        mRecordsImported = 0;

        QIF qif = new QIF(mDbHelper);
        try {
            mRecordsImported = qif.importFromQIF(directory, account, start, end, overwrite);

            mCSVImportAccount = mDbHelper.getAccountNameById(account);

            showDialogFragment(IMPORT_CSV_SUCCESS_DIALOG_ID);

        } catch (Exception exc) {
            showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
        }
    }


    /**
     * Exports one account to CSV and shows the export success dialog with the returned location;
     * any exception shows the generic error. On scoped storage it writes a file named by
     * getCSVFileName into the PATH_CSV_OUTPUT subfolder of the granted folder; otherwise ArchiveV2
     * writes to its own path. Both calls pass 0 for the start and end values.
     */
    protected void exportCSV(long account, boolean hasHeader, String dateFormat, String separator) {
        mExportLocation = "";
        mArchive = new ArchiveV2(getContext());
        try {
            if (isScopedStorage()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DocumentFileWrapper dirDocFile = mDocumentManager.getFolderUriDocumentFile();
                    DocumentFileWrapper docFile = dirDocFile.getDirectory(FolderSettings.PATH_CSV_OUTPUT);

                    // delete file if exists
                    String fileName = mArchive.getCSVFileName(mDbHelper, account);
                    DocumentFileWrapper file = docFile.createFile(FolderSettings.MIME_CSV, fileName);
                    // If the created entry already exists, it is deleted and created again under
                    // the same name before writing.
                    if (file.exists()) {
                        file.delete();
                        file = docFile.createFile(FolderSettings.MIME_CSV, fileName);
                    }
                    OutputStream outputStream = getContext().getContentResolver().openOutputStream(file.getUri());
                    // OutputStreamWriter without a charset argument encodes with the platform
                    // default charset.
                    mExportLocation = mArchive.exportCSVScopedStorage(new OutputStreamWriter(outputStream), fileName, mDbHelper, account, 0, 0, hasHeader, separator, dateFormat);
                }
            } else {
                mExportLocation = mArchive.exportCSV(mDbHelper, account, 0, 0, hasHeader,
                        separator, dateFormat);
            }
            showDialogFragment(EXPORT_SUCCESS_DIALOG_ID);
        } catch (Exception error) {
            error.printStackTrace();
            showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
        }
    }

    /**
     * The dialog's start and end values are not passed on; exportCSV uses 0 for both.
     */
    @Override
    public void onCSVExport(long account, long start, long end, boolean hasHeader,
                            String separator, String dateFormat) {
        exportCSV(account, hasHeader, dateFormat, separator);
    }

    /**
     * CSV export has no license check here; the dialog's answer comes back through onCSVExport.
     */
    private void exportCSV() {
        showDialogFragment(EXPORT_CSV_DIALOG_ID);
    }

    /**
     * QIF export requires the full version. It stores the localized export mode so the QIF
     * dialog's answer reaches exportToQIF through OnConfirm.
     */
    private void exportQIF() {
        if (LicenseMgr.isAppFullVersion(getContext())) {
            mQIFMode = getString(R.string.export);
            showDialogFragment(QIF_DIALOG_ID);
        } else {
            showDialogFragment(BACKUP_DISABLED_DIALOG_ID);
        }
    }

    /**
     * Writes a QIF file for one account and date range. On scoped storage the file goes into
     * PATH_QIF_OUTPUT inside the granted folder, and only when that subfolder exists; if it is
     * missing, nothing is written and no dialog appears. Legacy storage creates QIF_EXPORT_PATH
     * first when needed.
     */
    protected void exportToQIF(long account, long start, long end, String dateFormat) {
        mExportLocation = "";

        QIF qif = new QIF(mDbHelper);

        try {
            if (isScopedStorage()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String fileName = qif.getFileName(account);
                    DocumentFileWrapper dirDocFile = mDocumentManager.getFolderUriDocumentFile();
                    DocumentFileWrapper docFile = dirDocFile.getDirectory(FolderSettings.PATH_QIF_OUTPUT);
                    if (docFile.exists()) {
                        // As with CSV export, an entry that exists right after creation is deleted
                        // and created again before the stream is opened.
                        DocumentFileWrapper file = docFile.createFile(FolderSettings.MIME_BINARY, fileName);
                        if (file.exists()) {
                            file.delete();
                            file = docFile.createFile(FolderSettings.MIME_BINARY, fileName);
                        }
                        OutputStream outputStream = getContext().getContentResolver().openOutputStream(file.getUri());
                        mExportLocation = qif.exportQIFScopedStorage(outputStream, fileName, account, start, end, dateFormat);
                        showDialogFragment(EXPORT_SUCCESS_DIALOG_ID);
                    }
                }
            } else {
                File QIFDirectory = new File(QIF.QIF_EXPORT_PATH);

                if (!QIFDirectory.exists()) {
                    QIFDirectory.mkdirs();
                }
                mExportLocation = qif.exportQIF(account, start, end, dateFormat);
                showDialogFragment(EXPORT_SUCCESS_DIALOG_ID);
            }
        } catch (Exception error) {
            showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
        }
    }

    // Easy Money
    public void importFromEasyMoney() {
        // Opens the migration fragment only when the other app's backup is detected; otherwise a
        // "no backup found" alert appears. The fragment reports completion through
        // OnImportCompleted.
        if (DataMigrationFragment.isEMBackupInstalled()) {
            DataMigrationFragment migrationFragment = DataMigrationFragment.newInstance(true);
            migrationFragment.setTargetFragment(this, 1212);
            migrationFragment.show(getSupportFragmentManager(), "");
        } else {
            showFileNotFound();
        }
    }

    /**
     * An information-only alert; its OK button does nothing beyond closing it.
     */
    private void showFileNotFound() {
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.no_backup_found)
                .setMessage(R.string.no_backup_file)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create().show();
    }

    /**
     * mArchive must be set here because OnPositiveButtonClick uses it to purge once the user
     * confirms. The file list is loaded, but the confirmation dialog shows a fixed warning rather
     * than the list.
     */
    protected void purgeBackupData() {
        mArchive = new ArchiveV2(getContext());
        mDataFileList = mArchive.getBackupFileList();
        showDialogFragment(PURGE_BACKUP_DIALOG_ID);
    }

    /**
     * All toast-style messages in this fragment pass through Messages.showMsg with the fragment's
     * context.
     */
    protected void showMsg(String msg) {
        Messages.showMsg(getContext(), msg);
    }

    protected void buyFullVersion() {
        Common.buyFullVersionFromMarket(getContext());
    }

    protected void askFolderPermission() {
    }

    /**
     * Only RESULT_OK is handled. The document manager gets the result first so a new folder grant
     * is stored before any flow resumes; then the request code reruns the matching action. The
     * PICK_BACKUP_FILE case reads data.getData() without a null check, so that result must carry a
     * Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (isScopedStorage()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (mDocumentManager != null) {
                        mDocumentManager.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            switch (requestCode) {
                case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_DATA:
                    exportData();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_DATA:
                    importData();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_CSV:
                    importCSV();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_QIF:
                    importQIF();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_CSV:
                    exportCSV();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY:
                    importFromEasyMoney();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_QIF:
                    exportQIF();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_ARCHIVE:
                    importArhive();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_ARCHIEVE:
                    exportAchive();
                    break;
                case REQUEST_FILE_PERMISSIONS_FOR_DELETING_DATA:
                    purgeBackupData();
                    break;
                case BACKUP_DISABLED_DIALOG_ID:
                    // The premium dialog was registered with this id as its request code, so its
                    // result lands here and opens the subscription screen.
                    showSubscriptionActivity();
                    break;
                case PICK_BACKUP_FILE_DIALOG_ID:
                    Log.d(TAG, "onActivityResult: " + data.getData().toString());
                    break;
            }
        }
    }


    /**
     * Creates the dialog for an id, points its callbacks at this fragment with the id as request
     * code, and shows it. Several branches also change state: the backup pickers reload
     * mDataFileList, the scoped picker also rebuilds mDataFileUriList, and the restore success
     * branch reinitializes shared data and refreshes widgets. An unknown id, or the scoped picker
     * without access, shows nothing.
     */
    public void showDialogFragment(int id) {

        DialogFragment dialog = null;

        if (id == INVALID_LICENSE_KEY_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.registration_failed,
                    R.string.invalid_license_key_message,
                    R.string.retry,
                    -1,
                    R.drawable.ic_warning,
                    id, null);
        } else if (id == REGISTRATION_SUCCESS_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.registration_successful,
                    R.string.thank_you_for_your_support,
                    R.string.ok,
                    -1,
                    R.drawable.ic_success,
                    id, null);
        } else if (id == IMPORT_DATA_DIALOG_ID) {
            // Requires mArchive to be set by importDataNormal first; with a null archive this line
            // throws.
            mDataFileList = mArchive.getBackupFileList();
            dialog = SimpleDialogFragment.newInstance(R.string.select_backup_file,
                    -1,
                    -1,
                    -1,
                    -1,
                    id,
                    mDataFileList);
        } else if (id == CONFIRM_IMPORT_DATA_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.restore_from_backup,
                    R.string.restore_from_backup_warning,
                    R.string.yes,
                    R.string.no,
                    R.drawable.ic_warning,
                    id, null);
        } else if (id == PURGE_BACKUP_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.delete_all_backup_files,
                    R.string.delete_all_backup_files_warning,
                    R.string.yes,
                    R.string.no,
                    R.drawable.ic_warning,
                    id, null);
        } else if (id == RESTORE_SUCCESS_DIALOG_ID) {

            // Shared data and widgets are refreshed from the restored database before the success
            // message appears.
            Common.init(mDbHelper);
            Common.updateWidgets(getContext());

            dialog = SimpleDialogFragment.newInstance(
                    R.string.import_successful,
                    R.string.import_successful_message,
                    R.string.ok,
                    -1,
                    R.drawable.ic_success,
                    id, null);
        } else if (id == BACKUP_SUCCESS_DIALOG_ID) {
            // This overload takes the message as a string so the backup location can be appended;
            // unlike the export message, no space is inserted before mBackupLocation.
            dialog = SimpleDialogFragment.newInstance(
                    null,
                    R.string.backup_successful,
                    getString(R.string.backup_successful_message) + mBackupLocation,
                    -1,
                    R.string.ok,
                    -1,
                    R.drawable.ic_success, id, null);
        } else if (id == EXPORT_CSV_DIALOG_ID) {
            dialog = ExportCSVDialogFragment.newInstance();
        } else if (id == EXPORT_SUCCESS_DIALOG_ID) {
            // The message is the localized text, a space, then mExportLocation as set by the
            // export that just finished.
            dialog = SimpleDialogFragment.newInstance(
                    getString(R.string.export_successsful),
                    -1,
                    getString(R.string.export_successsful_message) + " " + mExportLocation,
                    -1,
                    R.string.ok,
                    R.string.cancel,
                    R.drawable.ic_success,
                    id, null);
        } else if (id == UNKNOWN_ERROR_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.unknown_error,
                    R.string.unknown_error_detailed_message,
                    R.string.ok,
                    R.string.cancel,
                    R.drawable.ic_warning,
                    id, null);
        } else if (id == IMPORT_CSV_DIALOG_ID) {
            dialog = ImportCSVDialogFragment.newInstance();
        } else if (id == IMPORT_CSV_SUCCESS_DIALOG_ID) {
            // Example: 25 records into an account named Cash produce "25 <message> Cash", using
            // the count and name stored by the finished import.
            dialog = SimpleDialogFragment.newInstance(
                    getString(R.string.csv_import_successful),
                    -1,
                    mRecordsImported
                            + " "
                            + getString(R.string.csv_import_successful_message)
                            + " "
                            + mCSVImportAccount,
                    -1,
                    R.string.ok,
                    R.string.cancel,
                    R.drawable.ic_success,
                    id, null);
        } else if (id == QIF_DIALOG_ID) {
            dialog = QIFDialogFragment.newInstance(mQIFMode);
        } else if (id == QIF_ACCOUNT_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.import_into_ellipsis,
                    -1,
                    -1,
                    -1,
                    -1,
                    id, mDbHelper.getAccountNameList());
        } else if (id == QIF_IMPORT_ERROR_DIALOG_ID) {
            // mQIF comes from the importQIF call that failed, so its error text describes that
            // run.
            dialog = SimpleDialogFragment.newInstance(
                    null,
                    R.string.qif_import_error,
                    mQIF.mErrorMsg,
                    -1,
                    R.string.ok,
                    -1,
                    R.drawable.ic_warning,
                    id, null);
        } else if (id == CSV_IMPORT_ERROR_DIALOG_ID) {
            // importCSV creates mArchive before the import, and this dialog reads its csvErrorMsg.
            dialog = SimpleDialogFragment.newInstance(
                    null,
                    R.string.csv_import_error,
                    mArchive.csvErrorMsg,
                    -1,
                    R.string.ok,
                    -1,
                    R.drawable.ic_warning,
                    id, null);
        } else if (id == IMPORT_QIF_SUCCESS_DIALOG_ID) {
            // Built like the CSV success message, but from the QIF strings.
            dialog = SimpleDialogFragment.newInstance(
                    null,
                    R.string.qif_import_successful,
                    mRecordsImported
                            + " "
                            + getString(R.string.qif_import_successful_message)
                            + " "
                            + mCSVImportAccount,
                    -1,
                    R.string.ok,
                    -1,
                    R.drawable.ic_success,
                    id, null);
        } else if (id == FILE_NAME_EMPTY_ERROR_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(R.string.import_,
                    R.string.import_file_name,
                    R.string.ok,
                    -1, R.drawable.ic_error,
                    id, null);
        } else if (id == NO_ACCOUNT_FOUND_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(R.string.no_account_found,
                    R.string.err_cannot_import_data,
                    R.string.ok,
                    -1, R.drawable.ic_error,
                    id, null);
        } else if (id == NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(R.string.no_account_found,
                    R.string.err_cannot_export_data,
                    R.string.ok,
                    -1, R.drawable.ic_error,
                    id, null);
        } else if (id == VERSION_MISMATCH_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(R.string.version_mismatch,
                    R.string.err_version_mismatch,
                    R.string.ok,
                    -1, R.drawable.ic_error,
                    id, null);
        } else if (id == IMPORT_DATA_DIALOG_SCOPED_STORAGE_ID) {
            // Lists the .bak documents in the granted folder and builds a name array of the same
            // length, so picker index i matches mDataFileUriList[i]; for example, with three
            // backups, tapping the second row selects mDataFileUriList[1].
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (mDocumentManager.hasAccessToFolder()) {
                    DocumentFileWrapper docFile = mDocumentManager.getFolderUriDocumentFile();
                    mDataFileUriList = docFile.listFiles(FolderSettings.BAK_EXTENSION);
                    mDataFileList = new String[mDataFileUriList.length];

                    for (int ctr = 0; ctr < mDataFileUriList.length; ctr++) {
                        mDataFileList[ctr] = mDataFileUriList[ctr].getName();
                    }
                    dialog = SimpleDialogFragment.newInstance(R.string.select_backup_file,
                            -1,
                            -1,
                            -1,
                            -1,
                            id,
                            mDataFileList);
                } else {
                    // Without a grant the folder request starts instead; dialog stays null and
                    // nothing is shown.
                    mDocumentManager.askFolderPermission();
                }
            }
        } else if (id == BACKUP_DISABLED_DIALOG_ID) {
            // The premium dialog receives whether the user was a subscriber before.
            dialog = PremiumFeatureDialog.newInstance(LicenseMgr.isExSubscriber(getContext()));
        } else if (id == CONFIRM_IMPORT_DATA_SCOPED_STORAGE_DIALOG_ID) {
            dialog = SimpleDialogFragment.newInstance(
                    R.string.restore_from_backup,
                    R.string.restore_from_backup_warning,
                    R.string.yes,
                    R.string.no,
                    R.drawable.ic_warning,
                    id, null);
        }

        // The dialog id doubles as the target request code, which is how callbacks and
        // onActivityResult learn which dialog they came from.
        if (dialog != null) {
            dialog.setTargetFragment(NCardListBackupMenuFragment.this, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Reports whether IAPManager has finished setting up in-app billing; showSubscriptionActivity
     * uses this before opening the subscription screen.
     */
    public boolean isGooglePlayServicesConnected() {
        return mIAPManager.isInAppSetupCompleted();
    }

    /**
     * Checks network access first, then billing readiness, and only then opens the subscription
     * screen with request code 20012. Each failed check shows an error alert whose OK button does
     * nothing.
     */
    public void showSubscriptionActivity() {
        if (Utils.Internet.isNetworkAvailable(getContext())) {
            if (!isGooglePlayServicesConnected()) {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.google_play_services_required);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                }).show();
            } else {
                startActivityForResult(new Intent(getActivity(), SubscriptionStatusActivity.class), 20012);
            }
        } else {
            AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.require_internet_connection);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            }).show();
        }
    }

    @Override
    public void OnCancelled() {

    }

    /**
     * Runs importCSV on a worker thread behind a progress dialog. On the UI thread it then looks
     * up the account name, starts a sync and shows the success dialog, or shows the CSV error
     * dialog on failure. Any exception counts as failure.
     */
    private void showImportCSVProgress(final long accountId,
                                       final boolean hasHeader,
                                       final String fileName,
                                       final String separator,
                                       final String decimalSeparator,
                                       final Uri uri) {
        final ProgressDialog myProgressDialog = ProgressDialog.show(getContext(),
                getString(R.string.please_wait_ellipsis),
                getString(R.string.importing_csv_ellipsis), true);

        Thread thread = new Thread() {

            public void run() {
                mImportResult = false;
                try {
                    mImportResult = importCSV(
                            accountId,
                            hasHeader,
                            fileName,
                            separator,
                            decimalSeparator,
                            uri);
                } catch (Exception e) {
                    mImportResult = false;
                } finally {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            myProgressDialog.dismiss();
                            // The account name is looked up here, after the worker ends, because
                            // the success dialog text reads mCSVImportAccount.
                            if (mImportResult) {
                                mCSVImportAccount =
                                        mDbHelper.getAccountNameById(accountId);

                                SyncHelper.sync(getContext());

                                showDialogFragment(IMPORT_CSV_SUCCESS_DIALOG_ID);
                            } else {
                                showDialogFragment(CSV_IMPORT_ERROR_DIALOG_ID);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * The CSV import dialog's answer is passed straight to importCSVFile.
     */
    @Override
    public void OnCSVImport(final long accountId,
                            final boolean hasHeader,
                            String fileName,
                            String separator,
                            String decimalSeparator,
                            Uri uri) {
        importCSVFile(accountId, hasHeader, fileName, separator,
                decimalSeparator, uri);
    }

    /**
     * When the default locale's language is Japanese, an extra confirmation runs before the
     * import, and Cancel drops it. Every other locale starts the import at once.
     */
    protected void importCSVFile(
            final long accountId,
            final boolean hasHeader,
            final String fileName,
            final String separator,
            final String decimalSeparator,
            final Uri uri) {

        String lang = Locale.getDefault().getLanguage();

        if (lang.equals("ja") || lang.equals("ja_JP")) {
            AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.import_csv).setMessage(R.string.import_csv_confirmation)
                    .setPositiveButton(R.string.import_csv, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showImportCSVProgress(accountId, hasHeader,
                                    fileName, separator, decimalSeparator, uri);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            alertDialogBuilder.show();
        } else {
            showImportCSVProgress(accountId, hasHeader,
                    fileName, separator, decimalSeparator, uri);
        }

    }

    /**
     * The title is set on every resume so it is restored when returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.em2__database_tools);
    }

    @Override
    public void OnCancelled(int dialogId, DialogInterface dialog) {
    }

    /**
     * The premium dialog's upgrade button leads to the same subscription screen as
     * onUnlockPremium.
     */
    @Override
    public void OnUpgrade(DialogInterface dialog) {
        showSubscriptionActivity();
    }

    @Override
    public void onUnlockPremium() {
        Log.d(TAG, "onUnlockPremium: ");
        showSubscriptionActivity();
    }

    /**
     * The value this returns decides, in every flow, whether document-folder access or legacy file
     * permissions are needed.
     */
    public boolean isScopedStorage() {
        return StorageUtils.isScopedStorage(getContext());
    }


    /**
     * Explains why storage access is needed; Continue makes the system permission request with the
     * caller's request code. The answer arrives in onRequestPermissionsResult, which resumes the
     * flow by that code.
     */
    private void showRationale(int requestCode, final String[] permissions) {
        AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getContext());
        alertDialogBuilder
                .setTitle(R.string.permission_title_storage_request)
                .setMessage(R.string.permission_message_storage_request)
                .setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.requestPermission(NCardListBackupMenuFragment.this,
                                permissions, requestCode);
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Used when the user has denied permission for good and the system will not ask again;
     * Continue opens the app's settings screen.
     */
    private void showPermanentRationale() {
        AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getContext());
        alertDialogBuilder
                .setTitle(R.string.permission_title_storage_request)
                .setMessage(R.string.permission_message_storage_always_deny)
                .setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.goApplicationDetailSetting(NCardListBackupMenuFragment.this, REQUEST_PERMISSION_SETTING);
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Returns true only when the permissions are already granted. Otherwise it shows a dialog and
     * returns false, and the flow continues only after the user grants access. A first prompt and
     * the ordinary denied case both show the rationale; a permanent denial points to the app
     * settings instead.
     */
    public boolean requestAndroidPermission(int code, String[] permissions) {
        boolean hasPermission = false;
        if (PermissionUtil.isPermissionGranted(NCardListBackupMenuFragment.this, permissions)) {
            hasPermission = true;
        } else if (PermissionUtil.isFirstPrompt(getContext(), permissions)) {
            showRationale(code, permissions);
        } else if (PermissionUtil.isDenyForever(this, permissions)) {
            showPermanentRationale();
        } else {
            showRationale(code, permissions);
        }
        return hasPermission;
    }


    /**
     * Marks the first prompt as done, so that later requests can tell a permanent denial apart.
     * When every permission is granted, it sends the request code on, and processInternalMessage
     * reruns the matching action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.isFirstPrompt(getContext(), permissions)) {
            PermissionUtil.setFirstPromptCompleted(getContext(), permissions);
        }
        if (PermissionUtil.verifyPermissions(grantResults)) {
            sendMessage(requestCode);
        }
    }

    /**
     * Always checks REQUESTED_PERMISSIONS; the permission argument is not read.
     */
    private boolean requestPermission(int id, String[] permission) {
        if (requestAndroidPermission(id, REQUESTED_PERMISSIONS)) {
            return true;
        } else {
            return false;
        }
    }
}
