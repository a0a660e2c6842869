/*
 * Settings screen that links or unlinks a cloud sync account and then either uploads local data
 * into a new cloud datastore named "expenseiq" or restores local data from an existing one.
 * Turning the switch on starts the link flow. Its result comes back through onActivityResult,
 * which marks authentication in progress and runs CheckDatabaseTask. That task's outcome either
 * offers the copy and restore choices or goes straight to CreateNewDBTask. The background tasks
 * share one progress dialog field and the sync state held by DropBoxManager, and the master-device
 * helpers compare the stored master entry with this device's ID.
 */
package com.obbemex.expenseiq.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.cloud.managers.DbxDataStoreManager;
import com.obbemex.cloud.models.DbxDataStoreInfo;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.expenseiq.AlarmService_Service;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.database.SyncDB;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.helpers.SyncState;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CroutonUtils;
import com.obbemex.expenseiq.utils.DeviceID;
import com.obbemex.expenseiq.utils.HumanTime;
import com.obbemex.expenseiq.utils.Utils;

import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for the sync switch, the three clickable rows and the simple
 * dialog callbacks, which identify their dialog by one of the DIALOG_ request codes below.
 */
public class SyncPreferences extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, SimpleDialogFragment.SimpleDialogCallbacks{
	
	private TextView						pLastSync, pDeviceStatus;
	private SwitchCompat					pSyncSwitch;
	private LinearLayout					pCopyToCloud;
	private LinearLayout					pRestoreToCloud;
	private LinearLayout					pDevice;

    private DropBoxManager					mDBoxManager;
	private ProgressDialog 					mProgressDialog;
	
	/**
	 * Supplies the last sync time and performs the full download and the piecewise upload used by
	 * the restore and create paths.
	 */
	private SeamlessSync					mSync;
	private HumanTime						hTime;
	private View 							mContentFrame;
	/**
	 * Read from DropBoxManager in onCreate; it moves to authentication in progress after a good
	 * link result and to create-or-restore in progress after CheckDatabaseTask, and onDestroy
	 * unlinks when it is not authenticated.
	 */
	private SyncState						mSyncState;

	/**
	 * Request codes handed to SimpleDialogFragment and returned in the callbacks; only
	 * SET_AS_MASTER and PROMPT_SET_AS_MASTER lead to setCurrentDeviceAsMaster.
	 */
	public static final int DIALOG_DEVICE_ALREADY_MASTER = 1;
	public static final int DIALOG_SET_AS_MASTER = 2;
	public static final int DIALOG_PROMPT_SET_AS_MASTER = 3;
	
    /**
     * Receives only the three actions registered in registerBroadCast, so the final else branch
     * handles the no-account action; RestoreDBTask's own sync-complete broadcast also lands here
     * as a success banner.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("com.dropbox.sync.complete")) {
                CroutonUtils.showInfo(mContentFrame, R.string.sync__sync_success);
            } else if(action.equalsIgnoreCase("com.dropbox.sync.error")) {
                CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_failed);
            } else {
                CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_no_permission);
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_preferences);

        // Every banner shown through CroutonUtils is anchored to this view.
        mContentFrame = findViewById(R.id.content_frame);
        pSyncSwitch 		= (SwitchCompat) findViewById(R.id.sync_switch);
        pLastSync 			= (TextView)findViewById(R.id.last_sync_time);
		pCopyToCloud 		= (LinearLayout) findViewById(R.id.copy);
		pRestoreToCloud 	= (LinearLayout) findViewById(R.id.restore);
		pDevice 			= (LinearLayout) findViewById(R.id.current_device);
		pDeviceStatus 		= (TextView) findViewById(R.id.device_status);

		pCopyToCloud.setOnClickListener(this);
		pRestoreToCloud.setOnClickListener(this);
		pDevice.setOnClickListener(this);
		
		mDBoxManager 	= new DropBoxManager(getApplicationContext());
		mSyncState 		= mDBoxManager.getSyncState();
		mSync 			= SeamlessSync.get(getApplicationContext());
		
		hTime 			= new HumanTime(this);

		setLastSyncTime();
		setDeviceInformation();
		
		// The switch mirrors whether an account is already linked, and it is set before the
		// listener is attached so this first state does not start a link or an unlink.
		if(mDBoxManager.hasLinkedAccount() == false){
			pSyncSwitch.setChecked(false);
		} else {
			pSyncSwitch.setChecked(true);
		}
		
		pSyncSwitch.setOnCheckedChangeListener(this);	
		
		if(getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Copy and restore rows start hidden; only the OK button of the database-detected alert
		// shows them.
		showRestoreOptions(false);
        // Registered for the activity's whole life and removed again in onDestroy.
        registerBroadCast();

        // Only on a fresh start, not after recreation: when launched with the sync-complete
        // action, the stored handler for the datastore is dropped and a full restore runs.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            if(intent != null) {
                if(intent.getAction() != null) {
                    if( intent.getAction().equals("com.dropbox.sync.complete") ) {
                        mDBoxManager.getDataStoreManager().removeHandler("expenseiq");
                        new RestoreDBTask().execute();
                    }
                }
            }
        }
	}	

    /**
     * Uses the first device flagged as master: if it is this device an informational dialog
     * appears, otherwise the user is asked to make this device master; with no master entry
     * nothing is shown. Each list entry is cast to SMasterDevices, so getDevices must return only
     * that type.
     */
    private void devicePrompt(){
        List<SyncObject> list = DbAdapter.get(this).getDevices();

        SMasterDevices master = null;
        for (SyncObject syncObject : list) {
            SMasterDevices device = (SMasterDevices) syncObject;
            if (device.isMaster()) {
                master = device;
                break;
            }
        }

        if (master != null) {
            String currentDeviceId = DeviceID.getDeviceId(this);
            if (master.getDeviceId().equals(currentDeviceId)) {
                showDialogFragment(DIALOG_DEVICE_ALREADY_MASTER);
            } else {
                showDialogFragment(DIALOG_SET_AS_MASTER);
            }
        }
    }

	/**
	 * LINK_ID is the request code of the link flow started in onCheckedChanged; the in-progress
	 * flag must be set before CheckDatabaseTask, whose onPostExecute acts only while that flag
	 * holds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == DropBoxManager.LINK_ID) {
			if(resultCode == Activity.RESULT_OK) {
		        mSyncState.setAuthenticationInProgress();
				new CheckDatabaseTask().execute();
			} else {
				// A cancelled or failed link resets the switch and unlinks before the alert.
				unlinked();
                CroutonUtils.showAlert(mContentFrame, R.string.err_link_failed);
			}
		} 
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) { 	//Link account
            if(Utils.Internet.isNetworkAvailable(this)) {
                // Linking first unlinks any Firebase account and sets its provider to none, then
                // starts the link flow whose result arrives in onActivityResult.
                FirebaseManager manager = new FirebaseManager(this);
                manager.unlinkAccount();
                manager.setProviderToNone();
                mDBoxManager.linkAccount(this);
            } else {
                CroutonUtils.showAlert(mContentFrame, R.string.sync__failed_no_connection);
                // The listener is detached while the switch is turned back off; otherwise
                // setChecked(false) would re-enter this method and run the unlink branch.
                pSyncSwitch.setOnCheckedChangeListener(null);
                pSyncSwitch.setChecked(false);
                pSyncSwitch.setOnCheckedChangeListener(this);
            }
		} else { //Unlink account
			// Unlinking also forgets the last sync time and hides the copy and restore rows.
			mDBoxManager.unlinkAccount();
			mDBoxManager.setProviderToNone();
			mSync.deleteLastSyncTime();
			showRestoreOptions(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The device row opens the master prompt, while the copy and restore rows each ask for
		// confirmation before their task starts.
		switch (v.getId()) {
        case R.id.current_device:		
				devicePrompt();

            break;

		case R.id.restore:
            showRestoreConfirmation();
			break;
			
		case R.id.copy:
            showCreateConfirmation();
			break;
			
		default:
			break;
		}
	}

		
	// Restore data from cloud
	private boolean restoreDatabase() throws DbxException {
        // Runs on RestoreDBTask's background thread, and any DbxException is reported by the task
        // as a failure. Local sync tables and the last sync time are cleared first so the full
        // sync starts from nothing.
        SyncDB.deleteSyncTables(getApplicationContext());
		mSync.deleteLastSyncTime();
        DbxDataStoreManager manager = mDBoxManager.getDataStoreManager();
        // The datastore must be opened before getFullDataStore reads it.
        manager.getOrOpenDataStore("expenseiq");
        DbxDatastore datastore = manager.getFullDataStore();
        boolean result = mSync.fullSync(datastore);
		if (result){
			// Only on success are the revision saved, the device ID and the default others
			// category ensured, and verbose codes shortened.
			mDBoxManager.getDataStoreManager().setRevision(datastore.getRev());
			DbAdapter.get(this).checkDeviceID();
			DbAdapter.get(this).createOthersIfNotExists(getString(R.string.others));
			fixSystemCode();
			return true;
		} else {
			return false;
		}
	}

	// Create database on cloud
	private boolean createNewDatabase() throws DbxException{
		// Runs on CreateNewDBTask's background thread; local sync flags are reset before anything
		// is sent.
		DbAdapter.get(this).resetSyncStatus();
		DbAdapter.get(this).checkDeviceID();
		
		DbxDataStoreManager manager = mDBoxManager.getDataStoreManager();
		
    	// An existing non-empty "expenseiq" datastore is deleted and its handler removed so the
    	// upload starts from an empty one; a DataStoreNotFound during the delete is only logged.
    	if (manager.isDataStoreCreated("expenseiq")) {
    		if (manager.isDataStoreEmpty("expenseiq") == false) {
    			String id = manager.getHandler("expenseiq");
    			try {
    				manager.deleteDataStore(id);
    				manager.removeHandler("expenseiq");				
    			} catch (DbxException.DataStoreNotFound e) {
    				e.printStackTrace();
				}
    		}
		}

    	// Opens or creates the datastore that the upload writes into.
    	manager.getOrOpenDataStore("expenseiq");
		
		// These three calls change local rows before the upload, so their effect remains even if
		// the upload later fails.
		DbAdapter.get(this).updateUUID();
		DbAdapter.get(this).deleteRowsWhenSyncNotYetRunning();
		DbAdapter.get(this).deleteRowsMarkedDeletedAndNotSynced();
		
		boolean result = mSync.uploadToServerBitByBit(manager);	

		if (result) {
			return true;
		} else {
			// After a failed upload the same check-and-delete removes whatever a non-empty
			// datastore now holds, and false is returned.
			if (manager.isDataStoreCreated("expenseiq")) {
	    		if (manager.isDataStoreEmpty("expenseiq") == false) {
	    			String id = manager.getHandler("expenseiq");
	    			try {
	    				manager.deleteDataStore(id);
	    				manager.removeHandler("expenseiq");				
	    			} catch (DbxException.DataStoreNotFound e) {
	    				e.printStackTrace();
					}
	    		}
			}
			return false;
		}
	}

	/**
	 * Fix all system codes in database: verbose codes like "Uncleared"
	 * are replaced by short ones like "U".
	 */
	protected void fixSystemCode() {
		// Called after a successful restore; each UPDATE touches only rows still holding the long
		// word, so running it twice changes nothing, e.g. a tran row with status 'Void' becomes
		// 'V' once and is then left alone.
		SQLiteDatabase db = DbAdapter.get(this).getDB();
		db.execSQL("UPDATE category SET type = 'E' WHERE type = 'Expense'");
		db.execSQL("UPDATE category SET type = 'I' WHERE type = 'Income'");

		db.execSQL("UPDATE tran SET status = 'U' WHERE status = 'Uncleared'");
		db.execSQL("UPDATE tran SET status = 'V' WHERE status = 'Void'");
		db.execSQL("UPDATE tran SET status = 'C' WHERE status = 'Cleared'");
		db.execSQL("UPDATE tran SET status = 'R' WHERE status = 'Reconciled'");

		db.execSQL("UPDATE account SET default_tran_status = 'U' WHERE default_tran_status = 'Uncleared'");
		db.execSQL("UPDATE account SET default_tran_status = 'V' WHERE default_tran_status = 'Void'");
		db.execSQL("UPDATE account SET default_tran_status = 'C' WHERE default_tran_status = 'Cleared'");
		db.execSQL("UPDATE account SET default_tran_status = 'R' WHERE default_tran_status = 'Reconciled'");
	}

    @Override
    protected void onDestroy() {
        // The alarm service is started every time this screen is destroyed. An account whose
        // authentication did not complete is unlinked, then the receiver from onCreate is removed.
        startService(new Intent(this, AlarmService_Service.class));
        super.onDestroy();
        if (!mSyncState.isAuthenticated()) {
            unlinked();
        }
        unregisterReceiver();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The up arrow closes the screen; every item is reported as handled by returning true.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The data store manager is opened again on every resume, including the return from the
    	// link activity.
    	mDBoxManager.openDataStoreManager();
    }
    
    @Override
    public void OnPositiveButtonClick(int requestCode, DialogInterface dialog) {
        // OK on the already-master dialog has no effect; only the two set-as-master dialogs act.
        if(requestCode == DIALOG_SET_AS_MASTER || requestCode == DIALOG_PROMPT_SET_AS_MASTER) {
            setCurrentDeviceAsMaster();
        }
    }

    @Override
	public void OnNegativeButtonClick(int requestCode,	DialogInterface dialog) {
		
	}

	@Override
	public void OnCancelled(int requestCode, DialogInterface dialog) {
		
	}

	@Override
	public void OnListItemClick(int requestCode, DialogInterface dialog,
                                int position) {
		
	}

	@Override
	public void OnListItemClick(int requestCode, DialogInterface dialog,
                                String item) {
		
	}

    /**
     * Show last seamless sync time
     */
    private void setLastSyncTime() {
        // The time is treated as epoch milliseconds. Zero or less shows the "none" text, while any
        // positive value is formatted by HumanTime.
        long time = mSync.getLastSyncTime();

        String lastSyncTime;
        if (time > 0) {
            Date d = new Date(time);
            lastSyncTime = hTime.get(d.getTime());
        } else {
            lastSyncTime = getString(R.string.sync__last_sync_none);
        }
        pLastSync.setText(lastSyncTime);
    }

    /**
     * Synchronized and posted to the UI thread so background code can change the progress text; it
     * does nothing when no dialog has been created.
     */
    private synchronized void setMessage(final String message) {
        if (mProgressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.setMessage(message);
                }
            });
        }
    }
    
    /**
     * Same master lookup as devicePrompt; with no master entry the status text keeps whatever the
     * layout set.
     */
    private void setDeviceInformation(){
        List<SyncObject> list = DbAdapter.get(this).getDevices();

        SMasterDevices master = null;
        for (SyncObject syncObject : list) {
            SMasterDevices device = (SMasterDevices) syncObject;
            if (device.isMaster()) {
                master = device;
                break;
            }
        }

        if (master != null) {
            String currentDeviceId = DeviceID.getDeviceId(this);
            if (master.getDeviceId().equals(currentDeviceId)) {
                pDeviceStatus.setText(R.string.device_is_master);
            } else {
                pDeviceStatus.setText(R.string.device_is_not_master);
            }
        }
    }
    
    /**
     * True only when a master entry exists and its ID equals this device's ID; an empty list or a
     * list without a master gives false.
     */
    private boolean isDeviceMaster() {
    	List<SyncObject> list = DbAdapter.get(this).getDevices();

        SMasterDevices master = null;
        for (SyncObject syncObject : list) {
            SMasterDevices device = (SMasterDevices) syncObject;
            if (device.isMaster()) {
                master = device;
                break;
            }
        }

        if (master != null) {
            String currentDeviceId = DeviceID.getDeviceId(this);
            if (master.getDeviceId().equals(currentDeviceId)) {
                return true;
            } else {
                return false;
            }
        }
        
        return false;
    }

    /**
     *  Sets current device as the master device
     */
    private void setCurrentDeviceAsMaster() {
        // Every device row is written back: rows with this device's ID become master and all
        // others lose the flag. For example, with A as master and B as this device, A turns false
        // and B true, and the status text is then refreshed from the new flags.
        List<SyncObject> list = DbAdapter.get(this).getDevices();
        String currentDeviceId = DeviceID.getDeviceId(this);

        for (SyncObject syncObject : list) {
            SMasterDevices device = (SMasterDevices) syncObject;
            if (device.getDeviceId().equals(currentDeviceId)) {
                device.setMaster(true);
                device.update(this);
            } else {
                device.setMaster(false);
                device.update(this);
            }
        }

		setDeviceInformation();
    }
    
    private void promptSetDeviceAsMaster(){
		// Called after a successful restore; it asks to make this device master only when it is
		// not already master, and otherwise just refreshes the status text.
		if(!isDeviceMaster()){
			showDialogFragment(DIALOG_PROMPT_SET_AS_MASTER);
		}else{
			setDeviceInformation();
		}
	}

    /**
     * Creates the database on the cloud from local data.
     */
    public class CreateNewDBTask extends AsyncTask<Boolean, Boolean, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.sync__creating_database);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                return createNewDatabase();
            } catch (DbxException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideProgress();

            // Both outcomes use the info banner, with the text chosen by result; on success the
            // manager records the sync as completed.
            int stringId = result ? R.string.create_success : R.string.err_create_fail;
            CroutonUtils.showInfo(mContentFrame, stringId);
            showRestoreOptions(false);
            if(result) {
                mDBoxManager.setSyncCompleted();
            }
        }
    }

    /**
     * Restores local data from the cloud database.
     */
    public class RestoreDBTask extends AsyncTask<Boolean, Boolean, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.sync__restore_in_progress);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                return restoreDatabase();
            } catch (DbxException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideProgress();
            int stringId = result ? R.string.restore_success : R.string.err_restore_fail;
            CroutonUtils.showInfo(mContentFrame, stringId);
            showRestoreOptions(false);
            // On success, the master prompt and the completion record come first, then the
            // sync-complete broadcast, which the receiver above shows as a banner.
            if(result) {
                promptSetDeviceAsMaster();
                mDBoxManager.setSyncCompleted();
                Intent intent = new Intent("com.dropbox.sync.complete");
                sendBroadcast(intent);
            }
        }
    }
    
    /**
     * Backs up current data, then fixes unlinked transfers.
     */
    public class FixTransferTask extends AsyncTask<Boolean, Boolean, Boolean> {
    	
    	/**
    	 * Holds fixTransfer's return value for the message; it stays 0 when the backup or the fix
    	 * throws.
    	 */
    	private int count = 0;
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.sync__fix_unlink_transfer);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
            	// The backup is exported before fixTransfer, so an export failure skips the fix;
            	// any exception makes the task return false.
            	ArchiveV2 archive = new ArchiveV2(SyncPreferences.this);
            	//Backup current data
            	archive.exportDataV3("before_fix_transfer.bak");
            	
            	//Fix
            	count = DbAdapter.get(SyncPreferences.this).fixTransfer();
            	return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideProgress();

            // The count message appears whether or not the task succeeded.
            String message = getString(R.string.sync__no_transfer_fixed, count);
            CroutonUtils.showInfo(mContentFrame, message);
        }
    }

    /**
     * The result has three states: true when the datastore exists with a revision above zero,
     * false when it is missing or at revision zero, and null for any other DbxException.
     */
    public class CheckDatabaseTask extends AsyncTask<Boolean, Boolean, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.sync__check_if_database_exist);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                DbxDataStoreManager manager = mDBoxManager.getDataStoreManager();
                DbxDataStoreInfo info = manager.getDataStore("expenseiq");
                // The fetched info is stored in the manager before the revision check, whatever
                // its revision.
                manager.setDataStoreInfo(info);
                // For example, revision 0 returns false and leads to a fresh upload, while
                // revision 5 returns true and leads to the database-detected alert.
                if (info.getRev() > 0) {
                    return true;
                }
            } catch (DbxException.DataStoreNotFound e) {
                return false;
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideProgress();
            // Acts only while authentication is in progress: null unlinks, true asks the user
            // first, and false uploads at once. In all three cases the state then moves to
            // create-or-restore in progress.
            if(mSyncState.isAuthenticationInProgress()) {
                if (result == null) {
                    unlinked();
                    CroutonUtils.showAlert(mContentFrame, R.string.err_link_failed);
                } else if (result) {
                    showDatabaseExistAlert();
                } else {
                    new CreateNewDBTask().execute();
                }
                mSyncState.setCreateOrRestoreInProgress();
            }
        }
    }
    
    /**
     * OK shows the copy and restore rows; cancelling the alert unlinks the account instead.
     */
    private void showDatabaseExistAlert() {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setTitle(R.string.sync__database_detected_title);
        builder.setMessage(R.string.sync__database_detected_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showRestoreOptions(true);
                }
            });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unlinked();
            }
        });
        builder.create().show();
    }

    /**
     * OK starts the full restore, while Cancel unlinks the account rather than just closing the
     * dialog.
     */
    private void showRestoreConfirmation() {
    	AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setTitle(R.string.sync__restore_from_cloud);
        builder.setMessage(R.string.sync__restore_from_cloud_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new RestoreDBTask().execute();
                }
            });
        
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unlinked();
            }
        });
        builder.create().show();
    }
    
    /**
     * OK starts the upload into a new datastore, while Cancel unlinks the account.
     */
    private void showCreateConfirmation() {
    	AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setTitle(R.string.sync__copy_to_cloud);
        builder.setMessage(R.string.sync__copy_to_cloud_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new CreateNewDBTask().execute();
                }
            });
        
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unlinked();
            }
        });
        builder.create().show();
    }

    /**
     * Replaces mProgressDialog with a new spinner the user cannot cancel; hideProgress dismisses
     * the latest one, so each task's onPreExecute must come before its onPostExecute.
     */
    private void showProgress(int stringId) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(null);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(stringId));
        mProgressDialog.show();
    }
    
    private void hideProgress() {
    	mProgressDialog.dismiss();
    }

    public void registerBroadCast() {
        // These three actions are the only ones mReceiver can get.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dropbox.sync.complete");
        filter.addAction("com.dropbox.sync.error");
        filter.addAction("com.dropbox.sync.no_account");
        registerReceiver(mReceiver, filter);
    }

    public void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden rows also take no space in the layout.
     */
    public void showRestoreOptions(boolean visible) {
    	if(visible){
    		pCopyToCloud.setVisibility(View.VISIBLE);
        	pRestoreToCloud.setVisibility(View.VISIBLE);
    	}else {
    		pCopyToCloud.setVisibility(View.GONE);
        	pRestoreToCloud.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Builds one SimpleDialogFragment for each known code and passes the code along so the
     * callbacks can tell the dialogs apart; an unknown code shows nothing.
     */
    public void showDialogFragment(int requestCode){
    	DialogFragment dialogFrag = null;
    	
    	switch (requestCode) {
		case DIALOG_DEVICE_ALREADY_MASTER:
			dialogFrag = SimpleDialogFragment.newInstance(
    				R.string.error_with_exclamation, R.string.device_is_already_master,
    				R.string.ok, -1, R.drawable.ic_info,
    				requestCode, null);
			break;
			
		case DIALOG_SET_AS_MASTER:
			dialogFrag = SimpleDialogFragment.newInstance(
    				R.string.error_with_exclamation, R.string.msg_set_to_master,
    				R.string.ok, R.string.cancel, R.drawable.ic_info,
    				requestCode, null);
			break;
			
		case DIALOG_PROMPT_SET_AS_MASTER:
			dialogFrag = SimpleDialogFragment.newInstance(
    				R.string.device_is_not_master, R.string.msg_set_current_device_to_master,
    				R.string.ok, R.string.cancel, R.drawable.ic_info,
    				requestCode, null);
			break;
			
		default:
			break;
		}
    	
    	if(dialogFrag != null){
    		dialogFrag.show(getSupportFragmentManager(),"");
    	}
    }

    /**
     * Resets the switch, unlinks and hides the copy and restore rows. The listener stays attached,
     * so if the switch was on, setChecked(false) also runs onCheckedChanged.
     */
    private void unlinked() {
        pSyncSwitch.setChecked(false);
        mDBoxManager.unlinkAccount();
        // 2 is the Firebase provider
        if (FirebaseManager.getCurrentProvider(this) != 2) {
            mDBoxManager.setProviderToNone();
            mSync.deleteLastSyncTime();
        }
        showRestoreOptions(false);
    }
}
