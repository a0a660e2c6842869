/*
 * Lets the user link Firebase or the older Dropbox sync from two switches, then fill the cloud
 * copy or restore from it, sync now and pick the master device. Turning a switch on starts the
 * provider's link flow, onActivityResult runs CheckDatabaseTask, and that either asks the user
 * through showDatabaseExistAlert or copies straight up with CopyOrRestoreTask. Progress is carried
 * in each manager's sync state: authentication in progress, then create-or-restore in progress,
 * then completed. onDestroy undoes any link that never reached the authenticated state. A
 * broadcast receiver reports the outcome of background syncs.
 */
package com.obbemex.expenseiq.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.calberen.firebase.Firebase;
import com.devspark.robototextview.widget.RobotoTextView;
import com.dropbox.datastoretask.services.SeamlessSync;
import com.dropbox.datastoretask.services.SyncConstants;
import com.dropbox.datastoretask.services.SyncHelper;
import com.dropbox.datastoretask.services.firebase.SeamlessFirebaseSync;
import com.obbemex.cloud.managers.DbxDataStoreManager;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.MyApplication;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.database.SyncDB;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CroutonUtils;
import com.obbemex.expenseiq.utils.DeviceID;
import com.obbemex.expenseiq.utils.HumanTime;
import com.obbemex.expenseiq.utils.Utils;

import butterknife.ButterKnife;

/**
 * The cloud sync screen: link or unlink Firebase (fb_*) or the older Dropbox sync (db_*), only one
 * at a time; after a link, copy this device's data to the cloud or restore from it; sync now; and
 * choose the master device. Started with the migrate action it links Firebase at once.
 */
public class FBDBSyncPreferences extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, SimpleDialogFragment.SimpleDialogCallbacks {

    /**
     * Passed to SimpleDialogFragment as request codes and handed back to OnPositiveButtonClick;
     * only 2 and 3 have a Cancel button and change the master device.
     */
    public static final int DIALOG_DEVICE_ALREADY_MASTER = 1;
    public static final int DIALOG_SET_AS_MASTER = 2;
    public static final int DIALOG_PROMPT_SET_AS_MASTER = 3;

    /**
     * Used from onCreate on, after setContentView and ButterKnife.bind; the copy and restore rows
     * stay hidden until a linked provider has a cloud copy to act on.
     */
    View fbCopy, fbRestore, dbCopy, dbRestore;
    LinearLayout mContentFrame;
    SwitchCompat fbSyncSwitch, dbSyncSwitch;
    RobotoTextView fbHeader, dbHeader;
    TextView otherHeader, pDeviceStatus, pLastSync;
    ImageButton downloadButton;

    /**
     * Both managers are built on the application context in onCreate; their sync state is read and
     * changed by the switch handler, both tasks and onDestroy.
     */
    private FirebaseManager mFbManager;
    private DropBoxManager mDbManager;
    private HumanTime hTime;
    /**
     * Holds only the latest dialog: showProgress replaces the reference and hideProgress dismisses
     * that one.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbdb_sync_preferences);
        ButterKnife.bind(this);
        mFbManager = new FirebaseManager(getApplicationContext());
        mDbManager = new DropBoxManager(getApplicationContext());
        hTime = new HumanTime(this);

        // Runs after hTime and the views exist, since both fill views and setLastSyncTime formats
        // through hTime.
        setLastSyncTime();
        setDeviceInformation();
        // Set before the listeners, so opening the screen never links or unlinks.
        fbSyncSwitch.setChecked(mFbManager.hasLinkedAccount());
        dbSyncSwitch.setChecked(mDbManager.hasLinkedAccount());
        fbSyncSwitch.setOnCheckedChangeListener(this);
        dbSyncSwitch.setOnCheckedChangeListener(this);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncNow();
            }
        });
        // Both providers start with their copy and restore rows hidden; they are shown again only
        // by OK in showDatabaseExistAlert.
        showRestoreOptions(true, false);
        showRestoreOptions(false, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // One filter covers the Firebase and the Dropbox sync outcomes. From Android 13 a receiver
        // must state its export flag; RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this
        // app.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED, SyncConstants.FIREBASE_ACTION_ERROR,
                SyncConstants.FIREBASE_ACTION_NO_ACCOUNT, SyncConstants.FIREBASE_ACTION_UNAUTHORIZED,
                SyncConstants.FIREBASE_ACTION_DATA_STORE_MISSING, SyncConstants.FIREBASE_ACTION_TIME_OUT_OF_SYNC,
                SyncConstants.ACTION_SYNC_COMPLETED, SyncConstants.ACTION_ERROR, SyncConstants.ACTION_NO_ACCOUNT}) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        // Only on first creation, so a recreated screen does not link again. The listener is
        // already set, so setChecked(true) goes through onCheckedChanged and starts the Firebase
        // link.
        if (savedInstanceState == null && SyncConstants.SYNC_MIGRATE_TO_FIREBASE.equals(getIntent().getAction())
                && !fbSyncSwitch.isChecked()) {
            fbSyncSwitch.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A link whose create or restore was not completed is undone.
        if (mFbManager.hasLinkedAccount() && !mFbManager.getSyncState().isAuthenticated()) {
            unlinked(true);
        }
        if (mDbManager.hasLinkedAccount() && !mDbManager.getSyncState().isAuthenticated()) {
            unlinked(false);
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are not link results; the code also tells which provider the result
        // is for.
        if (requestCode != FirebaseManager.LINK_ID && requestCode != DropBoxManager.LINK_ID) return;
        boolean firebase = requestCode == FirebaseManager.LINK_ID;
        if (resultCode == RESULT_OK) {
            // CheckDatabaseTask.onPostExecute goes on only while this state is still set.
            if (firebase) mFbManager.getSyncState().setAuthenticationInProgress();
            else mDbManager.getSyncState().setAuthenticationInProgress();
            new CheckDatabaseTask(firebase).execute();
        } else {
            unlinked(firebase);
            CroutonUtils.showAlert(mContentFrame, R.string.err_link_failed);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Any button other than the Firebase switch is taken as the Dropbox switch.
        boolean firebase = button == fbSyncSwitch;
        if (!isChecked) {
            unlinked(firebase);
        } else if (!Utils.Internet.isNetworkAvailable(this)) {
            // setSwitch turns it off without calling this listener again, so no unlink runs for a
            // link that never started.
            setSwitch(firebase, false);
            CroutonUtils.showAlert(mContentFrame, R.string.sync__failed_no_connection);
        } else {
            // Only one provider at a time: the other one is unlinked first.
            unlinked(!firebase);
            if (firebase) mFbManager.linkAccount(this);
            else mDbManager.linkAccount(this);
        }
    }

    /**
     * fb_copy, fb_restore, db_copy, db_restore and current_device.
     */
    public void onItemClick(View view) {
        // The id chooses both flags: db_restore gives firebase false and copy false, fb_copy gives
        // true and true.
        int id = view.getId();
        if (id == R.id.current_device) {
            devicePrompt();
        } else {
            showConfirmation(id == R.id.fb_copy || id == R.id.fb_restore, id == R.id.fb_copy || id == R.id.db_copy);
        }
    }

    /**
     * The listener is detached around setChecked so a change made by code does not re-enter
     * onCheckedChanged; unlinked calls this and would otherwise call itself again.
     */
    private void setSwitch(boolean firebase, boolean on) {
        SwitchCompat s = firebase ? fbSyncSwitch : dbSyncSwitch;
        s.setOnCheckedChangeListener(null);
        s.setChecked(on);
        s.setOnCheckedChangeListener(this);
    }

    /**
     * Unlinks the provider and forgets its sync time. The provider setting is cleared unless the
     * other provider is the current one.
     */
    private void unlinked(boolean firebase) {
        setSwitch(firebase, false);
        showRestoreOptions(firebase, false);
        if (firebase) {
            mFbManager.unlinkAccount();
            if (FirebaseManager.getCurrentProvider(this) != 1) {
                mFbManager.setProviderToNone();
                SeamlessFirebaseSync.get(getApplicationContext()).deleteLastSyncTime();
            }
        } else {
            mDbManager.unlinkAccount();
            if (FirebaseManager.getCurrentProvider(this) != 2) {
                mDbManager.setProviderToNone();
                SeamlessSync.get(getApplicationContext()).deleteLastSyncTime();
            }
        }
    }

    private void showRestoreOptions(boolean firebase, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        (firebase ? fbCopy : dbCopy).setVisibility(visibility);
        (firebase ? fbRestore : dbRestore).setVisibility(visibility);
    }

    /**
     * Asks the background sync to run now, showing its outcome.
     */
    private void syncNow() {
        // Runs only when getCurrentProvider gives 2 and a Firebase account is linked; in every
        // other case the user sees the no-permission alert.
        if (FirebaseManager.getCurrentProvider(this) == 2 && mFbManager.hasLinkedAccount()) {
            SyncHelper.sync(this, MyApplication.createFirebaseSyncAccount(this), getString(R.string.firebase_authorities));
        } else {
            CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_no_permission);
        }
    }

    /**
     * Completed actions refresh the sync time and report success; error and time-out report
     * failure; every other registered action, such as no account, unauthorized or data store
     * missing, shows the no-permission alert.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SyncConstants.FIREBASE_ACTION_SYNC_COMPLETED.equals(action) || SyncConstants.ACTION_SYNC_COMPLETED.equals(action)) {
                setLastSyncTime();
                CroutonUtils.showInfo(mContentFrame, R.string.sync__sync_success);
            } else if (SyncConstants.FIREBASE_ACTION_ERROR.equals(action) || SyncConstants.ACTION_ERROR.equals(action)
                    || SyncConstants.FIREBASE_ACTION_TIME_OUT_OF_SYNC.equals(action)) {
                CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_failed);
            } else {
                CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_no_permission);
            }
        }
    };

    private void setLastSyncTime() {
        // Always read from the Firebase sync, whichever provider sent the completed broadcast; a
        // value of 0 or less shows the none text.
        long millis = SeamlessFirebaseSync.get(getApplicationContext()).getLastSyncTime();
        pLastSync.setText(millis > 0 ? hTime.get(millis) : getString(R.string.sync__last_sync_none));
    }

    /**
     * The first device flagged as master, or null.
     */
    private SMasterDevices getMaster() {
        // Each device row is cast to SMasterDevices; the first one flagged as master wins.
        for (SyncObject s : DbAdapter.get(this).getDevices()) {
            if (((SMasterDevices) s).isMaster()) return (SMasterDevices) s;
        }
        return null;
    }

    private boolean isDeviceMaster() {
        SMasterDevices master = getMaster();
        // With no master row this device cannot be master, so the result is false.
        return master != null && master.getDeviceId().equals(DeviceID.getDeviceId(this));
    }

    private void setDeviceInformation() {
        // With no master row the status text keeps its layout value.
        if (getMaster() != null) {
            pDeviceStatus.setText(isDeviceMaster() ? R.string.device_is_master : R.string.device_is_not_master);
        }
    }

    private void devicePrompt() {
        // Without a master row no dialog is shown.
        if (getMaster() != null) {
            showDialogFragment(isDeviceMaster() ? DIALOG_DEVICE_ALREADY_MASTER : DIALOG_SET_AS_MASTER);
        }
    }

    private void promptSetDeviceAsMaster() {
        // Called after a restore, when the restored device rows may name another device as master;
        // the status text is refreshed from those rows.
        if (!isDeviceMaster()) {
            showDialogFragment(DIALOG_PROMPT_SET_AS_MASTER);
        }
        setDeviceInformation();
    }

    /**
     * Only this device's row stays master; the change goes out with the next sync.
     */
    private void setCurrentDeviceAsMaster() {
        String deviceId = DeviceID.getDeviceId(this);
        // Every row gets a new updated time so the next sync sends all of them; with three
        // devices, this device's row becomes true, the other two false, and all three are written.
        for (SyncObject s : DbAdapter.get(this).getDevices()) {
            SMasterDevices device = (SMasterDevices) s;
            device.setMaster(device.getDeviceId().equals(deviceId));
            device.setUpdated(System.currentTimeMillis());
            device.update(this);
        }
        setDeviceInformation();
    }

    public void showDialogFragment(int id) {
        SimpleDialogFragment dialog;
        // Any id other than 1 or 2, including 3, takes the default branch.
        switch (id) {
            case DIALOG_DEVICE_ALREADY_MASTER:
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.device_is_already_master,
                        R.string.ok, -1, R.drawable.ic_info, id, null);
                break;
            case DIALOG_SET_AS_MASTER:
                dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.msg_set_to_master,
                        R.string.ok, R.string.cancel, R.drawable.ic_info, id, null);
                break;
            default:
                dialog = SimpleDialogFragment.newInstance(R.string.device_is_not_master, R.string.msg_set_current_device_to_master,
                        R.string.ok, R.string.cancel, R.drawable.ic_info, id, null);
                break;
        }
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void OnPositiveButtonClick(int requestCode, DialogInterface dialog) {
        // Dialog 1 offers only OK and changes nothing.
        if (requestCode == DIALOG_SET_AS_MASTER || requestCode == DIALOG_PROMPT_SET_AS_MASTER) {
            setCurrentDeviceAsMaster();
        }
    }

    @Override
    public void OnNegativeButtonClick(int requestCode, DialogInterface dialog) {
    }

    @Override
    public void OnListItemClick(int requestCode, DialogInterface dialog, int position) {
    }

    @Override
    public void OnListItemClick(int requestCode, DialogInterface dialog, String value) {
    }

    @Override
    public void OnCancelled(int requestCode, DialogInterface dialog) {
    }

    /**
     * A cloud copy already exists: OK offers copy or restore, backing out unlinks.
     */
    private void showDatabaseExistAlert(final boolean firebase) {
        // There is no negative button: OK shows the copy and restore rows, while backing out or
        // tapping outside cancels and unlinks.
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setTitle(R.string.sync__database_detected_title);
        builder.setMessage(R.string.sync__database_detected_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRestoreOptions(firebase, true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unlinked(firebase);
            }
        });
        builder.create().show();
    }

    /**
     * Cancel unlinks, so turning down the copy or restore leaves no half-made link.
     */
    private void showConfirmation(final boolean firebase, final boolean copy) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setTitle(copy ? R.string.sync__copy_to_cloud : R.string.sync__restore_from_cloud);
        builder.setMessage(copy ? R.string.sync__copy_to_cloud_message : R.string.sync__restore_from_cloud_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new CopyOrRestoreTask(firebase, copy).execute();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                unlinked(firebase);
            }
        });
        builder.create().show();
    }

    private void showProgress(int messageId) {
        // Not cancellable, so the screen stays blocked until the task's onPostExecute hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(messageId));
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * Replaces the local sync tables with the Dropbox datastore's rows.
     */
    private static boolean restoreDropbox(Context context) throws Exception {
        // Local sync tables and the last sync time are cleared first, so fullSync rebuilds them
        // from the datastore alone.
        SyncDB.deleteSyncTables(context);
        SeamlessSync sync = SeamlessSync.get(context);
        sync.deleteLastSyncTime();
        DbxDataStoreManager manager = new DropBoxManager(context).getDataStoreManager();
        // The "expenseiq" datastore is opened before its full contents are read.
        manager.getOrOpenDataStore("expenseiq");
        DbxDatastore datastore = manager.getFullDataStore();
        if (!sync.fullSync(datastore)) return false;
        // The revision is stored only after fullSync succeeds; then the device id, the "others"
        // category and the system code are set on the restored data.
        manager.setRevision(datastore.getRev());
        DbAdapter.get(context).checkDeviceID();
        DbAdapter.get(context).createOthersIfNotExists(context.getString(R.string.others));
        FirebaseSyncPreferences.fixSystemCode(context);
        return true;
    }

    /**
     * After a link: does the cloud copy exist? If so the user chooses; if not this device's data is
     * copied up.
     */
    public class CheckDatabaseTask extends AsyncTask<Void, Void, Boolean> {
        private final boolean firebase;

        CheckDatabaseTask(boolean firebase) {
            this.firebase = firebase;
        }

        @Override
        protected void onPreExecute() {
            showProgress(R.string.sync__check_if_database_exist);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // null stands for a failed check, apart from false, which means no usable cloud copy;
            // onPostExecute unlinks on null.
            try {
                if (firebase) return new Firebase().exist();
                DbxDataStoreManager manager = mDbManager.getDataStoreManager();
                return manager.isDataStoreCreated("expenseiq") && !manager.isDataStoreEmpty("expenseiq");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean exists) {
            hideProgress();
            // The result is dropped unless the provider is still marked as authentication in
            // progress, the state onActivityResult sets.
            boolean inProgress = firebase ? mFbManager.getSyncState().isAuthenticationInProgress()
                    : mDbManager.getSyncState().isAuthenticationInProgress();
            if (!inProgress) return;
            if (exists == null) {
                unlinked(firebase);
                CroutonUtils.showAlert(mContentFrame, R.string.err_link_failed);
                return;
            }
            // With no cloud copy, this device's data is copied up without asking.
            if (exists) showDatabaseExistAlert(firebase);
            else new CopyOrRestoreTask(firebase, true).execute();
            // Runs as soon as the dialog or task has started, before the user answers or the task
            // ends.
            if (firebase) mFbManager.getSyncState().setCreateOrRestoreInProgress();
            else mDbManager.getSyncState().setCreateOrRestoreInProgress();
        }
    }

    /**
     * Copies this device's data to the cloud (copy) or replaces it with the cloud's (restore).
     */
    public class CopyOrRestoreTask extends AsyncTask<Void, Void, Boolean> {
        private final boolean firebase, copy;

        CopyOrRestoreTask(boolean firebase, boolean copy) {
            this.firebase = firebase;
            this.copy = copy;
        }

        @Override
        protected void onPreExecute() {
            showProgress(copy ? R.string.sync__creating_database : R.string.sync__restore_in_progress);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The application context is used because doInBackground can outlive the screen.
            Context context = getApplicationContext();
            try {
                if (copy) {
                    return firebase ? SeamlessFirebaseSync.createNewDatabase(context) : SeamlessSync.createNewDatabase(context);
                }
                // A Firebase restore goes to FirebaseSyncPreferences.restoreDatabase; a Dropbox
                // restore goes to restoreDropbox.
                return firebase ? FirebaseSyncPreferences.restoreDatabase(context) : restoreDropbox(context);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception ends as false, the same outcome as a failed copy or restore.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideProgress();
            // The message follows both flags: a copy that fails gives err_create_fail, a restore
            // that works gives restore_success; both kinds are shown through showInfo.
            int msg = copy ? (result ? R.string.create_success : R.string.err_create_fail)
                    : (result ? R.string.restore_success : R.string.err_restore_fail);
            CroutonUtils.showInfo(mContentFrame, msg);
            // The copy and restore rows are hidden whatever the result.
            showRestoreOptions(firebase, false);
            if (result) {
                if (firebase) mFbManager.setSyncCompleted();
                else mDbManager.setSyncCompleted();
                setLastSyncTime();
                // Only after a restore, since the restored device rows decide which device is
                // master.
                if (!copy) promptSetDeviceAsMaster();
            }
        }
    }
}
