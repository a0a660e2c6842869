/*
 * Builds the database-tools screen as four cards of rows: backup and restore, import, export and
 * archive. In the free version the export and archive rows are locked. A row tap goes through
 * setItemClick, which checks storage permission and then starts a backup, restore, purge, CSV,
 * QIF, archive or migration flow. Most flows open a dialog fragment that targets this fragment and
 * reports back through the implemented callback interfaces. The fragment then does the work:
 * worker threads behind a progress dialog for backup, restore and imports, and Bolts tasks for
 * archives. Fields carry state between steps, such as mArchive, mSelectedFile and the result
 * values read by showDialogFragment, and a permission granted later is replayed through mHandler.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.dropbox.datastoretask.services.SeamlessSync;
import com.dropbox.datastoretask.services.SyncHelper;
import com.dropbox.datastoretask.services.firebase.SeamlessFirebaseSync;
import com.rennenix.expenseiq.utils.CroutonUtils;
import com.obbemex.expenseiq.utils.PauseHandler;
import com.rennenix.expenseiq.utils.PermissionUtil;
import com.obbemex.expenseiq.Common;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.PermissionRequestCallback;
import com.obbemex.expenseiq.QIF;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.builders.SimpleNCardList;
import com.obbemex.expenseiq.dialogs.ArchiveExportDialog;
import com.obbemex.expenseiq.dialogs.ArchiveImportDialog;
import com.obbemex.expenseiq.dialogs.BackupDisabledDialogId;
import com.obbemex.expenseiq.dialogs.ExportCSVDialogFragment;
import com.obbemex.expenseiq.dialogs.ImportCSVDialogFragment;
import com.obbemex.expenseiq.dialogs.PostArchiveStatus;
import com.obbemex.expenseiq.dialogs.QIFDialogFragment;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.DataMigrationFragment;
import com.obbemex.expenseiq.fragments.MenuFragment;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.ncards.Card;
import com.obbemex.expenseiq.ncards.SettingCard;
import com.mapsaurus.paneslayout.PanesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callback interfaces of the dialogs it targets, so a dialog's result comes back as
 * a method call here instead of a returned value.
 */
public class CardListBackupMenuFragment extends SimpleNCardList implements
		ActivityCompat.OnRequestPermissionsResultCallback,
		PermissionRequestCallback, ArchiveExportDialog.ArchieveListener,
		ArchiveImportDialog.ArchieveImportListener, BackupDisabledDialogId.BackupDisabledCallBack,
		ExportCSVDialogFragment.ExportCSVCallbacks,
		ImportCSVDialogFragment.ImportCSVCallbacks,
		QIFDialogFragment.QIFBackupCallbacks,
		SimpleDialogFragment.SimpleDialogCallbacks,
		DataMigrationFragment.MigrationCallbacks,
		SettingCard.ReportCallbacks {
	/**
	 * Dialog ids serve both as the request code given to setTargetFragment and as the id handed to
	 * SimpleDialogFragment, so OnPositiveButtonClick and OnListItemClick switch on them; the
	 * values must stay distinct from each other.
	 */
	private static final int REGISTER_DIALOG_ID = 1;
	private static final int INVALID_LICENSE_KEY_DIALOG_ID = 2;
	private static final int REGISTRATION_SUCCESS_DIALOG_ID = 3;
	private static final int IMPORT_DATA_DIALOG_ID = 4;
	private static final int CONFIRM_IMPORT_DATA_DIALOG_ID = 5;
	private static final int PURGE_BACKUP_DIALOG_ID = 6;
	private static final int BACKUP_DISABLED_DIALOG_ID = 7;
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
	private static final int FILE_NAME_EMPTY_ERROR_DIALOG_ID = 20;
	private static final int NO_ACCOUNT_FOUND_DIALOG_ID = 21;
	private static final int VERSION_MISMATCH_DIALOG_ID = 22;
	private static final int NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID = 23;

	/**
	 * Entries at the same index across the EXPORT_* arrays describe one row: index 0 is CSV export
	 * and index 1 is QIF export.
	 */
	private static final int[] EXPORT_COLOR = { R.color.db_export_csv,
			R.color.db_export_qif };
	private static final int[] EXPORT_COLOR_LOCKED = { R.color.locked_color,
			R.color.locked_color };
	private static final int[] EXPORT_DRAWABLES = { R.drawable.ic_db_export,
			R.drawable.ic_db_export };
	private static final int[] EXPORT_DRAWABLES_LOCKED = {
			R.drawable.ic_lock_dark, R.drawable.ic_lock_dark };
	/**
	 * Ids 5 and 6 select the CSV and QIF export cases in setItemClick.
	 */
	private static final int[] EXPORT_IDS = { 5, 6 };
	/**
	 * Every locked row carries id 10, which setItemClick routes to showUpgrade; for example, in
	 * the free version tapping the CSV export row opens the upgrade flow instead of the export
	 * dialog.
	 */
	private static final int[] EXPORT_IDS_LOCKED = { 10, 10 };
	private static final int[] EXPORT_SUBTITLES = { R.string.db_export_csv_subtitle,
			R.string.db_export_qif_subtitle };
	private static final int[] EXPORT_TITLES = { R.string.db_export_csv,
			R.string.db_export_qif };
	/**
	 * The locked titles are the same strings as the unlocked ones, so a locked row differs only by
	 * icon, color and id.
	 */
	private static final int[] EXPORT_TITLES_LOCKED = { R.string.db_export_csv,
			R.string.db_export_qif };

	private static final int[] ARCHIVE_COLOR = { R.color.db_create_backup,
			R.color.db_restore_backup };
	private static final int[] ARCHIVE_COLOR_LOCKED = { R.color.locked_color,
			R.color.locked_color };
	private static final int[] ARCHIVE_TITLES = { R.string.db_export_archive,
			R.string.db_import_archive };
	private static final int[] ARCHIVE_SUBTITLES = {
			R.string.db_export_archive_subtitle,
			R.string.db_import_archive_subtitle };
	/**
	 * Id 13 starts archive export and id 12 starts archive import; the order matches the titles,
	 * export first.
	 */
	private static final int[] ARCHIVE_IDS = { 13, 12 };
	private static final int[] ARCHIVE_IDS_LOCKED = { 10, 10 };
	private static final int[] ARCHIVE_DRAWABLES = {
			R.drawable.ic_db_create_backup, R.drawable.ic_db_restore_backup };
	private static final int[] ARCHIVE_DRAWABLES_LOCKED = {
			R.drawable.ic_lock_dark, R.drawable.ic_lock_dark };

	private static final int[] IMPORT_COLORS = { R.color.db_import_csv,
			R.color.db_import_qif, R.color.db_import_csv };
	private static final int[] IMPORT_DRAWABLES = { R.drawable.ic_db_import,
			R.drawable.ic_db_import, R.drawable.ic_db_import };
	/**
	 * Id 3 is CSV import, id 4 is QIF import and id 11 is importFromEasyMoney; no import row is
	 * ever locked.
	 */
	private static final int[] IMPORT_IDS = { 3, 4, 11 };
	private static final int[] IMPORT_SUBTITLES = { R.string.db_import_csv_subtitle,
			R.string.db_import_qif_subtitle, R.string.import_em_subtitle };
	private static final int[] IMPORT_TITLES = { R.string.db_import_csv,
			R.string.db_import_qif, R.string.import_em_title };

	/**
	 * Id 0 creates a backup, 1 restores, 2 purges all backups and 7 opens the backup settings
	 * pane.
	 */
	private static final int[] BACKUP_RESTORE_IDS = { 0, 1, 2, 7 };
	private static final int[] BACKUP_RESTORE_COLOR = {
			R.color.db_create_backup, R.color.db_restore_backup,
			R.color.db_purge_backup, R.color.db_auto_backup };
	private static final int[] BACKUP_RESTORE_DRAWABLES = {
			R.drawable.ic_db_create_backup, R.drawable.ic_db_restore_backup,
			R.drawable.ic_delete_light, R.drawable.ic_clock_light };
	private static final int[] BACKUP_RESTORE_SUBTITLES = {
			R.string.db_create_backup_subtitle,
			R.string.db_restore_backup_subtitle,
			R.string.db_purge_backup_subtitle, R.string.db_auto_backup_subtitle };
	private static final int[] BACKUP_RESTORE_TITLES = {
			R.string.db_create_backup, R.string.db_restore_backup,
			R.string.db_purge_backup, R.string.db_auto_backup };

	/**
	 * Permission request codes come back unchanged in onRequestPermissionsResult and become
	 * Message.what values that IllegalStateHandler maps back to one action, so each code must stay
	 * unique and tied to a single action.
	 */
	private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_DATA = 1;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_DATA = 2;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_DELETING_DATA = 3;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_CSV = 4;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_QIF = 5;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_CSV = 6;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_QIF = 7;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY = 8;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_ARCHIEVE = 9;
	private static final int REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_ARCHIVE = 10;

	/**
	 * Milliseconds between a granted permission result and the replay of the action it was
	 * requested for.
	 */
	private static final long DELAY = 1000;
	private DbAdapter mDbHelper;
	private String mExportLocation;
	private String mBackupLocation;
	private boolean mBackupResult;
	private boolean mImportResult;
	protected QIF mQIF;
	static final String TAG = "State";
	private String mCSVImportAccount;
	/**
	 * Queues permission-granted actions; it is given the activity in onResume and loses it in
	 * onDestroy.
	 */
	private IllegalStateHandler mHandler = new IllegalStateHandler();
	/**
	 * Backup file names, refreshed from mArchive when the restore list opens or a purge starts.
	 */
	private String[] mDataFileList;
	/**
	 * Backup file picked in the restore list, kept until the confirmation dialog's positive button
	 * starts importDataFile.
	 */
	private String mSelectedFile;
	/**
	 * Archive helper, replaced by each flow that needs one; the restore-list and purge dialogs
	 * depend on importData or purgeBackupData having created it first.
	 */
	private ArchiveV2 mArchive;
	public int mStartDay;
	public int mEndDay;
	public int mStartMonth;
	public int mEndMonth;
	public int mStartYear;
	public int mEndYear;
	/**
	 * Account id resolved from the account name picked in a QIF dialog.
	 */
	protected long mQIFAccountId;
	/**
	 * Holds the localized export or import label given to QIFDialogFragment; the same text comes
	 * back as the mode compared in OnConfirm and OnImportConfirm.
	 */
	protected String mQIFMode;
	public static final String[] REQUESTED_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, };
	/**
	 * Count returned by the last CSV or QIF import; the importers return -1 on failure, which the
	 * import paths turn into a false result.
	 */
	private int mRecordsImported;

	public static CardListBackupMenuFragment newInstance() {
		CardListBackupMenuFragment fragment = new CardListBackupMenuFragment();
		return fragment;
	}

	public CardListBackupMenuFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One adapter is fetched here and used by every flow, including the worker threads started
		// later.
		mDbHelper = DbAdapter.get(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.em2__database_tools);
		// Each resume hands the handler the current activity before resuming it, so a replayed
		// action runs against a live activity.
		mHandler.setActivity(getActivity());
		mHandler.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing here stops the handler from processing while the fragment is not in the
		// foreground.
		mHandler.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the activity cleared, processMessage returns early for any message still queued
		// after the fragment is destroyed.
		mHandler.setActivity(null);
	}

	@Override
	protected List<Card> getCardList() {
		List<Card> cards = new ArrayList<>();

		Card card1 = buildCard(buildReportItems(BACKUP_RESTORE_TITLES,
				BACKUP_RESTORE_SUBTITLES, BACKUP_RESTORE_IDS,
				BACKUP_RESTORE_DRAWABLES, BACKUP_RESTORE_COLOR),
				R.string.em2__backup_and_restore,
				R.color.db_header_backup_restore);

		Card cardImport = buildCard(buildReportItems(IMPORT_TITLES,
				IMPORT_SUBTITLES, IMPORT_IDS, IMPORT_DRAWABLES, IMPORT_COLORS),
				R.string.em2__import_data, R.color.db_header_import);

		cards.add(card1);
		cards.add(cardImport);

		if (LicenseMgr.isAppFullVersion(getContext())) {
			Card cardExport = buildCard(buildReportItems(EXPORT_TITLES,
					EXPORT_SUBTITLES, EXPORT_IDS, EXPORT_DRAWABLES,
					EXPORT_COLOR), R.string.em2__export_data,
					R.color.db_header_export);
			Card cardArchive = buildCard(buildReportItems(ARCHIVE_TITLES,
					ARCHIVE_SUBTITLES, ARCHIVE_IDS, ARCHIVE_DRAWABLES,
					ARCHIVE_COLOR), R.string.em2__data_archiver,
					R.color.db_header_archive);
			cards.add(cardExport);
			cards.add(cardArchive);
		} else {
			Card cardExport = buildCard(buildReportItems(EXPORT_TITLES_LOCKED,
					EXPORT_SUBTITLES, EXPORT_IDS_LOCKED, EXPORT_DRAWABLES_LOCKED,
					EXPORT_COLOR_LOCKED), R.string.em2__export_data,
					R.color.db_header_export);
			Card cardArchive = buildCard(buildReportItems(ARCHIVE_TITLES,
					ARCHIVE_SUBTITLES, ARCHIVE_IDS_LOCKED,
					ARCHIVE_DRAWABLES_LOCKED, ARCHIVE_COLOR_LOCKED),
					R.string.em2__data_archiver, R.color.db_header_archive);
			cards.add(cardExport);
			cards.add(cardArchive);
		}

		return cards;
	}

	/**
	 * Dispatches a row id from OnClick. File actions first call requestAndroidPermission; when it
	 * returns false the action is not run now and is replayed by IllegalStateHandler after the
	 * permission result arrives. Ids without a case, such as 8 or 9, do nothing.
	 */
	public void setItemClick(int position) {

		switch (position) {
		case 0:
			if (requestAndroidPermission(
					REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_DATA,
					REQUESTED_PERMISSIONS, this)) {
				exportData();
			}
			break;

		case 1:
			if (requestAndroidPermission(
					REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_DATA,
					REQUESTED_PERMISSIONS, this)) {
				importData();
			}
			break;

		case 2:
            if (requestAndroidPermission(
                    REQUEST_FILE_PERMISSIONS_FOR_DELETING_DATA,
                    REQUESTED_PERMISSIONS, this)) {
                purgeBackupData();
            }
			break;

		case 3:
            // An empty account list stops here, before any permission request, so the no-account
            // dialog appears even when storage permission is missing.
            if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
                if (requestAndroidPermission(
                        REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_CSV,
                        REQUESTED_PERMISSIONS, this)) {
                    importCSV();
                }
            } else {
                showDialogFragment(NO_ACCOUNT_FOUND_DIALOG_ID);
            }
			break;

		case 4:
			if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
				if (requestAndroidPermission(
						REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_QIF,
						REQUESTED_PERMISSIONS, this)) {
					importQIF();
				}
			} else {
				showDialogFragment(NO_ACCOUNT_FOUND_DIALOG_ID);
			}
			break;

		case 5:
			if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
				if (requestAndroidPermission(
						REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_CSV,
						REQUESTED_PERMISSIONS, this)) {
					exportCSV();
				}
			} else {
				showDialogFragment(NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID);
			}
			break;

		case 6:
			if (mDbHelper.getAccountCurrencyNameList().size() > 0) {
				if (requestAndroidPermission(
						REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_QIF,
						REQUESTED_PERMISSIONS, this)) {
					exportQIF();
				}
			} else {
				showDialogFragment(NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID);
			}
			break;

        case 7:
            // The backup settings row needs no storage permission and opens its editor as a new
            // pane.
            addFragment(BackupSettingsEditFragment.newInstance());
            break;

		// Locked rows all land here.
		case 10:
			showUpgrade();
			break;

		case 11:
            if (requestAndroidPermission(
                    REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY,
                    REQUESTED_PERMISSIONS, this)) {
                importFromEasyMoney();
            }
			break;

		case 12:
            if (requestAndroidPermission(
                    REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_ARCHIVE,
                    REQUESTED_PERMISSIONS, this)) {
                importArhive();
            }
			break;

		case 13:
            if (requestAndroidPermission(
                    REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_ARCHIEVE,
                    REQUESTED_PERMISSIONS, this)) {
                exportAchive();
            }
			break;
		default:
			break;
		}
	}


	@Override
	public void onShowShouldRequestPermissionRationale(final int requestId) {
		showRationaleAndRequestPermission(requestId);
	}

	/**
	 * Shows a crouton with the rationale. Only tapping OK requests both storage permissions again,
	 * and it reuses requestId so the answer reaches onRequestPermissionsResult with the code of
	 * the original action.
	 */
	private void showRationaleAndRequestPermission(final int requestId) {
		CroutonUtils.showAlert(getView(),
				R.string.permissions_writer_and_reader_rationale,
				getString(R.string.ok),
				getResources().getColor(R.color.holo_blue_light),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestPermissions(
								new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE },
								requestId);
					}
				});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// On a grant, the request code is posted to mHandler one second later, and the handler
		// runs the matching action; on a denial, only an alert is shown and the action is dropped.
		if (PermissionUtil.verifyPermissions(grantResults)) {
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(requestCode, 0, 0), DELAY);
		} else {
			CroutonUtils.showAlert(getView(), R.string.permissions_not_granted);
		}
	}

	/**
	 * A true return lets the caller run the action at once; on false the caller must skip it, and
	 * it runs later from onRequestPermissionsResult if the user grants.
	 */
	public boolean requestAndroidPermission(final int requestId,
			String[] permissions, PermissionRequestCallback requestCallback) {
		return PermissionUtil.isPermissionsGrantedOrTryRequest(this,
				requestId, permissions, requestCallback);
	}

	public void exportAchive() {
		// The target links the dialog to this fragment, whose ArchieveListener callback OnArchieve
		// performs the export.
		DialogFragment fragment = ArchiveExportDialog.newInstance();
		fragment.setTargetFragment(this, 13);
		fragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * import archive
	 */
	public void importArhive() {
		// The target links the dialog to this fragment, whose ArchieveImportListener callback
		// OnImportArchieve performs the import.
		DialogFragment fragment = ArchiveImportDialog.newInstance();
		fragment.setTargetFragment(this, 13);
		fragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * Check if easy money backup exists and import it
	 */
	public void importFromEasyMoney() {
		// When no backup is detected, a plain alert reports it instead of opening the migration
		// dialog; 1212 is only the request code attached to the target.
		if (DataMigrationFragment.isEMBackupInstalled()) {
			DialogFragment fragment = DataMigrationFragment
					.newInstance(true);
			fragment.setTargetFragment(this, 1212);
			fragment.show(getSupportFragmentManager(), "");
		} else {
			showFileNotFound();
		}
	}

	/**
	 * The OK listener has an empty body, so the button only closes the alert.
	 */
	private void showFileNotFound() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.no_backup_found)
				.setMessage(R.string.no_backup_file)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	public void showUpgrade() {
		UpgradeDialogFragment.upgrade(getSupportActivity());
	}

	/**
	 * Builds the dialog for an id and shows it with this fragment as target and the id as request
	 * code. Some cases read state left by the current flow: IMPORT_DATA reads mArchive,
	 * QIF_IMPORT_ERROR reads mQIF, and the success dialogs read mBackupLocation, mExportLocation,
	 * mRecordsImported and mCSVImportAccount. An id with no case leaves fragment null, and nothing
	 * is shown.
	 */
	public void showDialogFragment(int dialogID) {
		DialogFragment fragment = null;

		switch (dialogID) {

		case INVALID_LICENSE_KEY_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.registration_failed,
					R.string.invalid_license_key_message, R.string.retry, -1,
					R.drawable.ic_warning, dialogID, null);
			break;

		case REGISTRATION_SUCCESS_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.registration_successful,
					R.string.thank_you_for_your_support, R.string.ok, -1,
					R.drawable.ic_success, dialogID, null);
			break;

		case IMPORT_DATA_DIALOG_ID:
			// The list is read again each time the restore dialog opens, so backups created since
			// the last view are included.
			mDataFileList = mArchive.getBackupFileList();
			fragment = SimpleDialogFragment.newInstance(
					R.string.select_backup_file, -1, -1, -1, -1, dialogID,
					mDataFileList);
			break;

		case CONFIRM_IMPORT_DATA_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.restore_from_backup,
					R.string.restore_from_backup_warning, R.string.yes,
					R.string.no, R.drawable.ic_warning, dialogID, null);
			break;

		case PURGE_BACKUP_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.delete_all_backup_files,
					R.string.delete_all_backup_files_warning, R.string.yes,
					R.string.no, R.drawable.ic_warning, dialogID, null);
			break;

		case BACKUP_DISABLED_DIALOG_ID:
			fragment = BackupDisabledDialogId.newInstance();
			break;

		case RESTORE_SUCCESS_DIALOG_ID:
			// Before the restore is reported, Common is rebuilt from the database and widgets are
			// refreshed, so both reflect the restored data.
			Common.init(mDbHelper);
			Common.updateWidgets(getContext());
			fragment = SimpleDialogFragment.newInstance(
					R.string.import_successful,
					R.string.import_successful_message, R.string.ok, -1,
					R.drawable.ic_success, dialogID, null);
			break;

		case BACKUP_SUCCESS_DIALOG_ID:
			// The message is the localized text followed directly by mBackupLocation, with no
			// space inserted between them.
			fragment = SimpleDialogFragment.newInstance(
					null,
					R.string.backup_successful,
					getString(R.string.backup_successful_message)
							+ mBackupLocation, -1, R.string.ok, -1,
					R.drawable.ic_success, dialogID, null);
			break;

		case EXPORT_CSV_DIALOG_ID:
			fragment = ExportCSVDialogFragment.newInstance();
			break;

		case EXPORT_SUCCESS_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					getString(R.string.export_successsful),
					-1,
					getString(R.string.export_successsful_message) + " "
							+ mExportLocation, -1, R.string.ok, R.string.cancel,
					R.drawable.ic_success, dialogID, null);
			break;

		// A CSV import failure and an unknown error share one generic dialog; only the id passed
		// back to callbacks differs.
		case CSV_IMPORT_ERROR_DIALOG_ID:
		case UNKNOWN_ERROR_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.unknown_error, R.string.unknown_error_detailed_message, R.string.ok,
					R.string.cancel, R.drawable.ic_warning, dialogID, null);
			break;

		case IMPORT_CSV_DIALOG_ID:
			fragment = ImportCSVDialogFragment.newInstance();
			break;

		case QIF_DIALOG_ID:
			fragment = QIFDialogFragment.newInstance(mQIFMode);
			break;

		case QIF_IMPORT_ERROR_DIALOG_ID:
			// Shows the error text kept by the QIF object of the most recent importQIF run.
			fragment = SimpleDialogFragment.newInstance(null,
					R.string.qif_import_error, mQIF.mErrorMsg, -1, R.string.ok,
					-1, R.drawable.ic_warning, dialogID, null);
			break;

		case IMPORT_QIF_SUCCESS_DIALOG_ID:
			// Example: 42 records into an account named Checking reads "42 <message> Checking".
			fragment = SimpleDialogFragment.newInstance(null,
					R.string.qif_import_successful, mRecordsImported + " "
							+ getString(R.string.qif_import_successful_message)
							+ " " + mCSVImportAccount, -1, R.string.ok, -1,
					R.drawable.ic_success, dialogID, null);
			break;

		case QIF_ACCOUNT_DIALOG_ID:
			// Offers every account name; the chosen name comes back in OnListItemClick and is
			// turned into mQIFAccountId.
			String[] qifAcctArray = mDbHelper.getAccountNameList();
			fragment = SimpleDialogFragment.newInstance(
					R.string.import_into_ellipsis, -1, -1, -1, -1, dialogID,
					qifAcctArray);
			break;
		case IMPORT_CSV_SUCCESS_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					getString(R.string.csv_import_successful),
					-1,
					mRecordsImported + " "
							+ getString(R.string.csv_import_successful_message)
							+ " " + mCSVImportAccount, -1, R.string.ok,
					R.string.cancel, R.drawable.ic_success, dialogID, null);
			break;

		case FILE_NAME_EMPTY_ERROR_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(R.string.import_,
					R.string.import_file_name, R.string.ok, -1,
					R.drawable.ic_error, dialogID, null);
			break;

		case NO_ACCOUNT_FOUND_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.no_account_found, R.string.err_cannot_import_data,
					R.string.ok, -1,
					R.drawable.ic_error, dialogID, null);
			break;

		case NO_ACCOUNT_FOUND_EXPORT_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.no_account_found, R.string.err_cannot_export_data,
					R.string.ok, -1, R.drawable.ic_error, dialogID, null);
			break;

		case VERSION_MISMATCH_DIALOG_ID:
			fragment = SimpleDialogFragment.newInstance(
					R.string.version_mismatch, R.string.err_version_mismatch,
					R.string.ok, -1, R.drawable.ic_error, dialogID, null);
			break;
		}

		if (fragment != null) {
			fragment.setTargetFragment(this, dialogID);
			fragment.show(getSupportFragmentManager(), "");
		}
	}

	/**
	 * Runs on the calling thread. mExportLocation is cleared first so a failure cannot leave an
	 * older path in place. Success shows the path returned by exportQIF, and any exception shows
	 * the unknown-error dialog.
	 */
	protected void exportToQIF(long mAccountId, long mStartDate, long mEndDate,
			String mDateFormat) {
		mExportLocation = "";
		QIF objQIF = new QIF(mDbHelper);
		try {
			mExportLocation = objQIF.exportQIF(mAccountId, mStartDate, mEndDate,
					mDateFormat);
			showDialogFragment(EXPORT_SUCCESS_DIALOG_ID);
		} catch (Exception e) {
			showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
		}
	}

	/**
	 * Stores the record count from importFromQIF and looks up the account name for the message
	 * before reporting success; any exception shows the unknown-error dialog.
	 */
	protected void importToQIF(String mFileName, long mAccountId,
			long mStartDate, long mEndDate, String mDateFormat) {
		mRecordsImported = 0;
		QIF objQIF = new QIF(mDbHelper);
		try {
			mRecordsImported = objQIF.importFromQIF(mFileName, mAccountId,
					mStartDate, mEndDate, mDateFormat);
			mCSVImportAccount = mDbHelper.getAccountNameById(mAccountId);
			showDialogFragment(IMPORT_CSV_SUCCESS_DIALOG_ID);
		} catch (Exception e) {
			showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
		}
	}

	private void exportQIF() {
		// The label stored here decides which of OnConfirm or OnImportConfirm acts when the QIF
		// dialog confirms.
		mQIFMode = getString(R.string.export);
		showDialogFragment(QIF_DIALOG_ID);
	}

	private void importQIF() {
		mQIFMode = getString(R.string.import_);
		showDialogFragment(QIF_DIALOG_ID);
	}

	private void importCSV() {
		showDialogFragment(IMPORT_CSV_DIALOG_ID);
	}

	private void exportCSV() {
		showDialogFragment(EXPORT_CSV_DIALOG_ID);
	}

	/**
	 * A fresh ArchiveV2 is made for each backup. The try only covers starting the backup; failures
	 * inside the worker thread are reported by exportDataFile itself.
	 */
	protected void exportData() {
		mBackupLocation = "";
		mArchive = new ArchiveV2(getContext());
		try {
			exportDataFile();
		} catch (Exception e) {
			showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
		}
	}

	/**
	 * The backup runs on a worker thread. The progress dialog is dismissed on the UI thread in
	 * every case, then a dialog reports success or failure.
	 */
	protected void exportDataFile() {
		// Reset so an earlier success is never reported; the flag is written on the worker thread
		// and read in the UI runnable.
		mBackupResult = false;
		final ProgressDialog myProgressDialog = ProgressDialog.show(
				getContext(), getString(R.string.please_wait_ellipsis),
				getString(R.string.creating_backup_file_ellipsis), true);
		myProgressDialog.setIcon(R.drawable.ic_db_create_backup);

		new Thread() {
			public void run() {
				try {
					mBackupLocation = "";
					// The returned location is what the success dialog appends to its message.
					mBackupLocation = mArchive.exportDataV3("");
					mBackupResult = true;
				} catch (final Exception e) {
					mBackupResult = false;
				} finally {
					// getContext must be an Activity here, since the result is delivered through
					// runOnUiThread.
					Context context = getContext();
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							myProgressDialog.dismiss();
							if (mBackupResult) {
								showDialogFragment(BACKUP_SUCCESS_DIALOG_ID);
							} else {
								showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Runs on the worker thread of showImportCSVProgress. Returns true only when a file name is
	 * given and importFromCSV returns a count other than -1; start and end are passed as 0. A null
	 * or empty file name posts the empty-name dialog and returns false.
	 */
	protected boolean importCSV(long accountId, boolean hasColumnNames,
			String fileName, String fieldDelimiter, String decimalSeparator) {
		boolean result = false;
		mRecordsImported = 0;
		mCSVImportAccount = "";
		mArchive = new ArchiveV2(getContext());
		if (!TextUtils.isEmpty(fileName)) {
			mRecordsImported = mArchive.importFromCSV(fileName, accountId, 0, 0,
					hasColumnNames, decimalSeparator, fieldDelimiter);
			if (mRecordsImported != -1) {
				result = true;
				mDbHelper.updateUUID();
			}
			else {
				result = false;
			}
		}
		else {
			// Posted rather than shown directly, because this method runs off the UI thread.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					showDialogFragment(FILE_NAME_EMPTY_ERROR_DIALOG_ID);
				}
			}, 0);
		}
		return result;
	}

	/**
	 * Parameter order differs between layers: this method takes fieldDelimiter before
	 * decimalSeparator, while onCSVExport and ArchiveV2.exportCSV take decimalSeparator first.
	 * Swapping them at any call would exchange the two characters.
	 */
	protected void exportCSV(long accountId, boolean hasColumnNames,
			String fieldDelimiter, String decimalSeparator) {
		mExportLocation = "";
		mArchive = new ArchiveV2(getContext());
		try {
			mExportLocation = mArchive.exportCSV(mDbHelper, accountId, 0, 0,
					hasColumnNames, decimalSeparator, fieldDelimiter);

			showDialogFragment(EXPORT_SUCCESS_DIALOG_ID);
		} catch (Exception e) {
			e.printStackTrace();
			showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
		}
	}

	/**
	 * mArchive is created before the dialog because the IMPORT_DATA case reads the backup list
	 * from it; the try catches a failure while building that list.
	 */
	protected void importData() {
		mArchive = new ArchiveV2(getContext());
		try {
			showDialogFragment(IMPORT_DATA_DIALOG_ID);
		} catch (Exception e) {
			showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
		}
	}

	/**
	 * The archive made here is the one the purge confirmation later uses to delete the files.
	 */
	protected void purgeBackupData() {
		mArchive = new ArchiveV2(getContext());
		mDataFileList = mArchive.getBackupFileList();
		showDialogFragment(PURGE_BACKUP_DIALOG_ID);
	}

	/**
	 * The host must be a PanesActivity whose menu fragment is a MenuFragment; otherwise the casts
	 * throw ClassCastException.
	 */
	public void setMenuListClickV2(int id, Bundle bundle) {
		((MenuFragment) ((PanesActivity) getActivity()).getMenuFragment())
				.setMenuClick(id, bundle);
	}

	private void editBackupSettings() {
		Bundle args = new Bundle();
		args.putInt("com.obbemex.expenseiq.settings.extra.position", 5);
		setMenuListClickV2(R.id.settings, args);
	}

	/**
	 * Positive-button handler keyed by dialog id. A restore confirmation starts importDataFile
	 * with the file kept in mSelectedFile. A purge confirmation deletes all backups through the
	 * mArchive made in purgeBackupData and then shows a message.
	 */
	public void OnPositiveButtonClick(int aDialogId, DialogInterface aDialog) {
		switch (aDialogId) {
		case REGISTRATION_SUCCESS_DIALOG_ID:
			restart();
			break;

		case RESTORE_SUCCESS_DIALOG_ID:
			restart();
			break;

		case BACKUP_SUCCESS_DIALOG_ID:
			restart();
			break;

		case EXPORT_SUCCESS_DIALOG_ID:
			restart();
			break;

		case UNKNOWN_ERROR_DIALOG_ID:
			restart();
			break;

		case IMPORT_CSV_SUCCESS_DIALOG_ID:
			restart();
			break;

		case INVALID_LICENSE_KEY_DIALOG_ID:
			showDialogFragment(REGISTER_DIALOG_ID);
			break;

		case IMPORT_QIF_SUCCESS_DIALOG_ID:
			restart();
			break;

		case CONFIRM_IMPORT_DATA_DIALOG_ID:
			importDataFile();
			break;

		case PURGE_BACKUP_DIALOG_ID:
			mArchive.purgeAllBackups();
			showMsg(getString(R.string.all_backup_files_deleted));
			break;

		default:
			break;
		}
	}

	protected void showMsg(String msg) {
		Messages.showMsg(getContext(), msg);
	}

	/**
	 * Restores mSelectedFile on a worker thread, resets the update time and clears the last sync
	 * time of the current provider. Provider 1 uses the Dropbox manager and 2 the Firebase one;
	 * any other value skips this. If an account is linked, the progress text changes and
	 * createNewDatabase runs.
	 */
	protected void importDataFile() {
		final ProgressDialog myProgressDialog = ProgressDialog.show(
                getContext(), getString(R.string.please_wait_ellipsis),
                getString(R.string.importing_data_ellipsis), true);

		new Thread() {
			public void run() {
				mImportResult = false;
				try {

					mArchive.importDataV2(mSelectedFile);
					mDbHelper.resetUpdateTIme();
					switch (FirebaseManager.getCurrentProvider(getContext())){
						case 1:
							DropBoxManager mDBoxManager = new DropBoxManager(
									getContext()
											.getApplicationContext());
							SeamlessSync
									.get(getContext())
									.deleteLastSyncTime();
							if (mDBoxManager.hasLinkedAccount()) {
								// Insert progress update for upload
								postDelayed(new Runnable() {
									// Posted because the progress dialog belongs to the UI thread
									// while this code runs on the worker.
									@Override
									public void run() {
										myProgressDialog
												.setMessage(
														getString(R.string.sync__uploading_data_to_cloud));
									}
								}, 0);
								SeamlessSync
										.createNewDatabase(getContext());
							}
							break;
						case 2:
							FirebaseManager fManager = new FirebaseManager(
									getContext()
											.getApplicationContext());
							SeamlessFirebaseSync
									.get(getContext())
									.deleteLastSyncTime();
							if (fManager.hasLinkedAccount()) {
								// Insert progress update for upload
								postDelayed(new Runnable() {
									@Override
									public void run() {
										myProgressDialog
												.setMessage(
														getString(R.string.sync__uploading_data_to_cloud));
									}
								}, 0);
								SeamlessFirebaseSync
										.createNewDatabase(getContext());
							}
							break;
					}
					mImportResult = true;
                } catch (ArchiveV2.VersionMisMatchException e) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialogFragment(VERSION_MISMATCH_DIALOG_ID);
                        }
                    }, 0);
                } catch (final Exception e) {
					mImportResult = false;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							showDialogFragment(UNKNOWN_ERROR_DIALOG_ID);
						}
					}, 0);
				} finally {
					Context context = getContext();
					// A null context means the fragment was detached while the thread ran, so no
					// UI is touched.
					if (context != null) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								myProgressDialog.dismiss();
								if (mImportResult) {
									showDialogFragment(RESTORE_SUCCESS_DIALOG_ID);
								}
							}
						});
					}
				}
			}
		}.start();
	}

	public void OnNegativeButtonClick(int aDialogId, DialogInterface aDialog) {

	}

	private void restart() {
	}

	public void OnListItemClick(int aDialogId, DialogInterface aDialog, int which) {

	}

	/**
	 * The restore list stores the chosen file and asks for confirmation before anything is
	 * overwritten. The QIF account list resolves the name to an id and reopens the QIF dialog.
	 */
	public void OnListItemClick(int aDialogId, DialogInterface aDialog,
			String item) {
		switch (aDialogId) {

		case IMPORT_DATA_DIALOG_ID:
			mSelectedFile = item;
			showDialogFragment(CONFIRM_IMPORT_DATA_DIALOG_ID);
			break;

		case QIF_ACCOUNT_DIALOG_ID:
			mQIFAccountId = mDbHelper.getAccountIdByName(item);
			showDialogFragment(QIF_DIALOG_ID);
			break;
		}
	}

	public void OnCancelled(int aDialogId, DialogInterface aDialod) {

	}

	public void OnUpgrade(DialogInterface aDialog) {
		showDialogFragment(REGISTER_DIALOG_ID);
	}

	public void OnCancelled(DialogInterface aDialod) {
		finish();
	}

	protected void buyFullVersion() {
		Common.buyFullVersionFromMarket(getContext());
	}

	/**
	 * Forwarded unchanged; the locale check and threading happen in importCSVFile.
	 */
	@Override
	public void OnCSVImport(long accountId, boolean hasColumnNames,
			String fileName, String fieldDelimiter, String decimalSeparator) {
		importCSVFile(accountId, hasColumnNames, fileName, fieldDelimiter,
				decimalSeparator);
	}

	@Override
	public void onCSVExport(long accountId, long startDate, long endDate,
			boolean hasColumnNames, String decimalSeparator, String fieldDelimiter) {
		exportCSV(accountId, hasColumnNames, fieldDelimiter, decimalSeparator);
	}

	/**
	 * Acts only in export mode, and the QIF import path goes through OnImportConfirm. The mode
	 * matches because both sides use the same localized import label.
	 */
	@Override
	public void OnConfirm(long start, long end, String mode, String account,
			String dateFormat) {
		if (!mode.equals(getString(R.string.import_))) {
			long accountId = mDbHelper.getAccountIdByName(account);
			exportToQIF(accountId, start, end, dateFormat);
		}

	}

	@Override
	public void OnImportConfirm(String fileName, long start, long end,
			String mode, String dateFormat, String account) {
		if (mode.equals(getString(R.string.import_))) {
			mQIFAccountId = mDbHelper.getAccountIdByName(account);
			// An empty string is passed as the account argument, and the import is keyed by
			// mQIFAccountId.
			importQIFFile(fileName, mQIFAccountId, start, end, "", dateFormat);
		}
	}

	/**
	 * When the default locale's language code is "ja", a confirmation dialog comes first and
	 * Cancel drops the import; other locales start the import at once.
	 */
	protected void importCSVFile(final long accountId,
			final boolean hasColumnNames, final String fileName,
			final String fieldDelimiter, final String decimalSeparator) {
		if (Locale.getDefault().getLanguage().equals("ja")
				|| Locale.getDefault().getLanguage().equals("ja_JP")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.import_csv);
			builder.setMessage(R.string.import_csv_confirmation);

			builder.setPositiveButton(R.string.import_csv,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							showImportCSVProgress(accountId, hasColumnNames,
									fileName, fieldDelimiter, decimalSeparator);
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
			builder.show();

		} else {
			showImportCSVProgress(accountId, hasColumnNames, fileName,
					fieldDelimiter, decimalSeparator);
		}
	}

	/**
	 * Runs importCSV on a worker thread behind a progress dialog. Back on the UI thread, a success
	 * looks up the account name, calls SyncHelper.sync and shows the success dialog; a false
	 * result or exception shows the CSV error dialog.
	 */
	private void showImportCSVProgress(final long accountId,
			final boolean hasColumnNames, final String fileName,
			final String fieldDelimiter, final String decimalSeparator) {
		final ProgressDialog myProgressDialog = ProgressDialog.show(
				getContext(), getString(R.string.please_wait_ellipsis),
				getString(R.string.importing_csv_ellipsis), true);
		new Thread() {
			public void run() {
				mImportResult = false;
				try {
					mImportResult = importCSV(accountId, hasColumnNames,
							fileName, fieldDelimiter, decimalSeparator);
				} catch (final Exception e) {
					mImportResult = false;
				} finally {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							myProgressDialog.dismiss();
							if (mImportResult) {
								mCSVImportAccount = mDbHelper
										.getAccountNameById(accountId);
								SyncHelper.sync(getContext());
								showDialogFragment(IMPORT_CSV_SUCCESS_DIALOG_ID);
							} else {
								showDialogFragment(CSV_IMPORT_ERROR_DIALOG_ID);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Same pattern as showImportCSVProgress, with a QIF error dialog whose text comes from mQIF on
	 * failure.
	 */
	protected void importQIFFile(final String fileName, final long accountId,
			final long startDate, final long endDate, final String account,
			final String dateFormat) {
		final ProgressDialog myProgressDialog = ProgressDialog.show(
				getContext(), getString(R.string.please_wait_ellipsis),
				getString(R.string.importing_qif_ellipsis), true);
		new Thread() {
			public void run() {
				mImportResult = false;
				try {
					mImportResult = importQIF(fileName, accountId, startDate,
							endDate, account, dateFormat);
				} catch (final Exception e) {
					mImportResult = false;
				} finally {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							myProgressDialog.dismiss();
							if (mImportResult) {
								mCSVImportAccount = mDbHelper
										.getAccountNameById(accountId);
								SyncHelper.sync(getContext());
								showDialogFragment(IMPORT_QIF_SUCCESS_DIALOG_ID);
							} else {
								showDialogFragment(QIF_IMPORT_ERROR_DIALOG_ID);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Runs synchronously on the caller's thread. The QIF instance is kept in mQIF so a failure
	 * dialog can read its mErrorMsg; a count of -1 gives false.
	 */
	protected boolean importQIF(String fileName, long accountId,
			long startDate, long endDate, String account, String dateFormat) {
		boolean result;
		mRecordsImported = 0;
		mQIF = new QIF(mDbHelper);
		mRecordsImported = mQIF.importFromQIF(fileName, accountId, startDate,
				endDate, dateFormat);
		if (mRecordsImported != -1) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Row taps from SettingCard arrive here carrying the row's id and go through the same dispatch
	 * as setItemClick.
	 */
	@Override
	public void OnClick(int id) {
		setItemClick(id);
	}

	@Override
	public void reload(Intent intent) {

	}

	/**
	 * Bolts chain: the success step runs on the UI executor and shows a message. If the import
	 * task faults, that step is skipped and the fault reaches continueWith, which shows the
	 * error's message. continueWith runs in both cases, so the progress dialog is always
	 * dismissed.
	 */
	@Override
	public void OnImportArchieve(String fileName) {
		mArchive = new ArchiveV2(getContext());
		final ProgressDialog myProgressDialog = ProgressDialog.show(
				getContext(), getString(R.string.please_wait_ellipsis),
				getString(R.string.importing_archive_data_ellipsis), true);

		Task<Boolean> task = mArchive.importArchiveTask(fileName);
		task.onSuccessTask(new Continuation<Boolean, Task<Void>>() {
			@Override
			public Task<Void> then(Task<Boolean> task) throws Exception {
				Messages.showMsg(getContext(),
						"Importing Archive is succesfull");
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> task) throws Exception {
				if (task.isFaulted()) {
					String message = task.getError().getMessage();
					Messages.showMsg(getContext(),message);
				}
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * After the archive export succeeds, the same sync reset as a restore runs, then
	 * PostArchiveStatus shows the export's result string. A fault in any step skips the later
	 * success steps and reaches continueWith, which shows its message and dismisses the progress
	 * dialog.
	 */
	@Override
	public void OnArchieve(long period) {
		mArchive = new ArchiveV2(getContext());
		final ProgressDialog myProgressDialog = ProgressDialog.show(
				getContext(), getString(R.string.please_wait_ellipsis),
				getString(R.string.exporting_archive_data_ellipsis), true);

		Task<String> task = mArchive.exportArchiveTask(period);
		// No executor is given, so this step does not run on the UI executor; the
		// progress text is therefore posted instead of set directly.
		task.onSuccessTask(new Continuation<String, Task<String>>() {
			@Override
			public Task<String> then(Task<String> task) throws Exception {
				mDbHelper.resetUpdateTIme();
				switch (FirebaseManager.getCurrentProvider(getContext())){
					case 1:
						DropBoxManager mDBoxManager = new DropBoxManager(
								getContext()
										.getApplicationContext());
						SeamlessSync
								.get(getContext())
								.deleteLastSyncTime();
						if (mDBoxManager.hasLinkedAccount()) {
							// Insert progress update for upload
							postDelayed(new Runnable() {
								@Override
								public void run() {
									myProgressDialog
											.setMessage(
													getString(R.string.sync__uploading_data_to_cloud));
								}
							}, 0);
							SeamlessSync
									.createNewDatabase(getContext());
						}
						break;
					case 2:
						FirebaseManager mFBoxManager = new FirebaseManager(
								getContext()
										.getApplicationContext());
						SeamlessFirebaseSync
								.get(getContext())
								.deleteLastSyncTime();
						if (mFBoxManager.hasLinkedAccount()) {
							// Insert progress update for upload
							postDelayed(new Runnable() {
								@Override
								public void run() {
									myProgressDialog
											.setMessage(
													getString(R.string.sync__uploading_data_to_cloud));
								}
							}, 0);
							SeamlessFirebaseSync
									.createNewDatabase(getContext());
						}
						break;
				}

				// Returning the received task forwards the export's result string unchanged to the
				// next step.
				return task;
			}
		}).onSuccess(new Continuation<String, Boolean>() {
			@Override
			public Boolean then(Task<String> task) throws Exception {
				String result = task.getResult();
                // This step runs on the UI executor because showing a dialog fragment needs the UI
                // thread.
                PostArchiveStatus.newInstance(result).show(getSupportFragmentManager(), "");
				return true;
			}
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
			@Override
			public Void then(Task<Boolean> task) throws Exception {
				if (task.isFaulted()) {
					String message = task.getError().getMessage();
					Messages.showMsg(getContext(),message);
				}
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				return null;
			}
        }, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Runs when the data migration reports completion. It unlinks both the Dropbox and Firebase
	 * accounts, clears both last sync times and sets the provider to none.
	 */
	@Override
	public void OnImportCompleted() {
		//Unlink dbox
		DropBoxManager mDBoxManager = new DropBoxManager(getContext()
				.getApplicationContext());
		mDBoxManager.unlinkAccount();
		SeamlessSync.get(getContext()).deleteLastSyncTime();

		//Unlink fbase
		FirebaseManager mFBManager = new FirebaseManager(getContext().getApplicationContext());
		mFBManager.unlinkAccount();
		SeamlessFirebaseSync.get(getContext()).deleteLastSyncTime();

		//Set provider to none.
		mFBManager.setProviderToNone();
	}

	@Override
	public void OnImportCancelled() {

	}

	@Override
	public void OnCancelled() {

	}

	/**
	 * PauseHandler subclass driven by the fragment lifecycle: onResume resumes it and onPause
	 * pauses it. It turns a permission request code back into the action that needed the
	 * permission.
	 */
	private class IllegalStateHandler extends PauseHandler {
		protected Activity activity;

		final void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected boolean storeMessage(Message message) {
			return false;
		}

		@Override
		protected void processMessage(Message msg) {
			// Copied to a local so the null check and the later use see the same value; it is null
			// once onDestroy has run, and the message is dropped.
			Activity activity = this.activity;
			if (activity == null)
				return;
			// Each request code runs the same action setItemClick would have started after a
			// successful permission check.
			switch (msg.what) {

			case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_DATA:
				exportData();
				break;
			case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_DATA:
				importData();
				break;
			case REQUEST_FILE_PERMISSIONS_FOR_DELETING_DATA:
				purgeBackupData();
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
			case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_QIF:
				exportQIF();
				break;
			case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_EASY_MONEY:
				importFromEasyMoney();
				break;
			case REQUEST_FILE_PERMISSIONS_FOR_EXPORTING_ARCHIEVE:
				exportAchive();
				break;
			case REQUEST_FILE_PERMISSIONS_FOR_IMPORTING_ARCHIVE:
				importArhive();
				break;
			}
		}
	}
}
