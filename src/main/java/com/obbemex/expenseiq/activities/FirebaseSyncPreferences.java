/*
 * Runs the settings screen that links a cloud sync account and then seeds or restores the local
 * database from it. Turning the switch on clears any DropBoxManager provider and starts
 * FirebaseManager's link flow. Its result comes back through onActivityResult, which marks
 * authentication in progress and runs CheckDatabaseTask. That task either offers the copy and
 * restore rows (a remote database exists) or runs CreateNewDBTask. The shared FirebaseSyncState
 * carries the stage across these tasks, and onDestroy reads it to decide whether to unlink.
 * RestoreDBTask wipes the sync tables, runs a full sync, rewrites long status words to letter
 * codes, and then offers to make this device the master.
 */
package com.obbemex.expenseiq.activities;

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

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.dropbox.datastoretask.services.firebase.SeamlessFirebaseSync;
import com.calberen.firebase.Firebase;
import com.calberen.firebase.exception.FbxException;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.database.SyncDB;
import com.obbemex.expenseiq.dialogs.SimpleDialogFragment;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;
import com.obbemex.expenseiq.helpers.firebase.FirebaseSyncState;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.CroutonUtils;
import com.obbemex.expenseiq.utils.DeviceID;
import com.obbemex.expenseiq.utils.HumanTime;
import com.obbemex.expenseiq.utils.Utils;

import java.util.Date;
import java.util.List;

/**
 * Also serves as the listener for the sync switch, the three clickable rows and the
 * SimpleDialogFragment buttons, which are told apart by request code.
 */
public class FirebaseSyncPreferences extends AppCompatActivity 
	implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SimpleDialogFragment.SimpleDialogCallbacks{

    /**
     * Request codes given to SimpleDialogFragment and passed back to OnPositiveButtonClick. Only
     * codes 2 and 3 do anything on a positive click.
     */
    public static final int DIALOG_DEVICE_ALREADY_MASTER = 1;
    public static final int DIALOG_SET_AS_MASTER = 2;
    public static final int DIALOG_PROMPT_SET_AS_MASTER = 3;
	/**
	 * Handles link and unlink, provider selection and the sync state shared with the tasks below.
	 */
	private FirebaseManager mDBoxManager;
	private View mContentFrame;

	private TextView pLastSync, pDeviceStatus;
	private SwitchCompat pSyncSwitch;
	private LinearLayout pCopyToCloud, pRestoreToCloud;
	private LinearLayout pDevice;
	private SeamlessFirebaseSync mSync;
	/**
	 * Moves from authentication to create-or-restore as the tasks run. onDestroy unlinks unless it
	 * reports authenticated.
	 */
	private FirebaseSyncState mSyncState;
	private HumanTime hTime;
	/**
	 * Replaced on each showProgress call. hideProgress dismisses whichever dialog was shown last.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void OnPositiveButtonClick(int requestCode, DialogInterface dialog) {
        // The manual set-as-master confirmation and the prompt after a restore both lead to the
        // same master reassignment. OK on the already-master dialog does nothing.
        switch (requestCode){
            case DIALOG_SET_AS_MASTER:
            case DIALOG_PROMPT_SET_AS_MASTER:
                setCurrentDeviceAsMaster();
                break;
        }

	}
	
	/**
	 * Required by the dialog callback interface. This and the callbacks below take no action.
	 */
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code FirebaseManager.LINK_ID is handled here. Other results go to super only.
		if (requestCode == FirebaseManager.LINK_ID) {
			if (resultCode == RESULT_OK) {
				// Without this mark, CheckDatabaseTask.onPostExecute skips all of its handling.
				mSyncState.setAuthenticationInProgress();
				new CheckDatabaseTask().execute();
			} else {
                // A cancelled or failed link turns the switch off and clears the link, as unlinked
                // does.
                unlinked();
                CroutonUtils.showAlert(mContentFrame, R.string.err_link_failed);
			}
		} 
		
	}

	/**
	 * Reverts to the unlinked state. If the switch was on, setChecked(false) also fires
	 * onCheckedChanged(false) once the listener is attached, and that repeats the unlink and
	 * clears the provider and last sync time.
	 */
	private void unlinked() {
		pSyncSwitch.setChecked(false);
		mDBoxManager.unlinkAccount();
		// When getCurrentProvider returns anything other than 1, the provider is reset to none and
		// the last sync time deleted. For 1, both are kept.
		if (FirebaseManager.getCurrentProvider(this)!=1){
			mDBoxManager.setProviderToNone();
			mSync.deleteLastSyncTime();
		}
		showRestoreOptions(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked){
			// DropBoxManager's account is unlinked and its provider cleared before the link flow
			// starts. The link result arrives in onActivityResult.
			if (Utils.Internet.isNetworkAvailable(this)){

				DropBoxManager dbManager = new DropBoxManager(this);
				dbManager.unlinkAccount();
				dbManager.setProviderToNone();

				mDBoxManager.linkAccount(this);
			}
			else{
				CroutonUtils.showAlert(mContentFrame, R.string.sync__failed_no_connection);
				// The listener is detached while the switch is reverted, so the revert does not
				// run the unlink branch below.
				pSyncSwitch.setOnCheckedChangeListener(null);
				pSyncSwitch.setChecked(false);
				pSyncSwitch.setOnCheckedChangeListener(this);
			}

		}
		else{
			// Switching off unlinks, sets the provider to none, deletes the last sync time and
			// hides the copy and restore rows.
			mDBoxManager.unlinkAccount();
            mDBoxManager.setProviderToNone();
			mSync.deleteLastSyncTime();
			showRestoreOptions(false);
		}

	}

	/**
	 * Instance entry used by RestoreDBTask. The static overload below does the work.
	 */
	private boolean restoreDatabase() throws FbxException{
		return FirebaseSyncPreferences.restoreDatabase(this);
	}

	@Override
	public void onClick(View view) {
		// Copy and restore each ask for confirmation first. The device row shows a master-status
		// dialog.
		switch (view.getId()){
		case R.id.copy:
			showCreateConfirmation();
			break;
		case R.id.restore:
			showRestoreConfirmation();
			break;
        case R.id.current_device:
            devicePrompt();
            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firebase_sync_preferences);
		mContentFrame = findViewById(R.id.content_frame);
		pSyncSwitch = (SwitchCompat)findViewById(R.id.sync_switch);
		pLastSync = (TextView)findViewById(R.id.last_sync_time);
		pCopyToCloud = (LinearLayout)findViewById(R.id.copy);
		pRestoreToCloud = (LinearLayout)findViewById(R.id.restore);
        pDevice = (LinearLayout)findViewById(R.id.current_device);
        pDeviceStatus = (TextView) findViewById(R.id.device_status);

		pCopyToCloud.setOnClickListener(this);
		pRestoreToCloud.setOnClickListener(this);
        pDevice.setOnClickListener(this);

		mDBoxManager = new FirebaseManager(getApplicationContext());
		mSyncState = mDBoxManager.getSyncState();
		// mSync and hTime must be set before setLastSyncTime reads them.
		mSync = SeamlessFirebaseSync.get(getApplicationContext());
		hTime = new HumanTime(this);

		setLastSyncTime();
		setDeviceInformation();
		
		// The initial switch state is set before the listener is attached below, so setting it
		// here triggers no link or unlink.
		if (!mDBoxManager.hasLinkedAccount()){
			pSyncSwitch.setChecked(false);
		}
		else{
			pSyncSwitch.setChecked(true);
		}
		
		pSyncSwitch.setOnCheckedChangeListener(this);

        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
		
		// The copy and restore rows start hidden. Only OK on the remote-database alert shows them.
		showRestoreOptions(false);
		
		//register broadcast
		registerBroadCast();
		
		// On a fresh launch with the sync-complete action, the handler named firebase_expenseiq is
		// removed and a restore runs at once. A recreated activity has saved state and skips this.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent != null && intent.getAction() != null){
				if (intent.getAction().equals("com.dropbox.sync.complete")){
					mDBoxManager.getDataStoreManager().removeHandler("firebase_expenseiq");
					new RestoreDBTask().execute();
				}
			}
		}
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the authentication process was incomplete or cancelled,
        // unlink the account and revert the UI.
        if (!mSyncState.isAuthenticated()) {
            unlinked();
        }
        // Pairs with the registerBroadCast call in onCreate.
        unregisterReceiver();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so all menu items count as handled. Only Up finishes the
		// activity.
		super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home){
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
		// The data store manager is opened again on every resume.
		mDBoxManager.openDataStoreManager();

	}

	/**
	 * mReceiver tells apart the three sync actions registered here.
	 */
	public void registerBroadCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dropbox.sync.complete");
        filter.addAction("com.dropbox.sync.error");
        filter.addAction("com.dropbox.sync.no_account");
		registerReceiver(mReceiver, filter);
	}
	
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
		    // Matching ignores case. Any other action, including no_account, shows the
		    // no-permission alert.
		    if (action.equalsIgnoreCase("com.dropbox.sync.complete")){
		    	CroutonUtils.showInfo(mContentFrame, R.string.sync__sync_success);
		    }
		    else if (action.equalsIgnoreCase("com.dropbox.sync.error")){
		    	CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_failed);
		    }
            else{
                CroutonUtils.showAlert(mContentFrame, R.string.sync__sync_no_permission);
            }

		  }
	};
	
	/**
	 * An unknown id creates no dialog and shows nothing. Each dialog carries its id as the request
	 * code that comes back to the callbacks above.
	 */
	public void showDialogFragment(int id){
	    SimpleDialogFragment dialog = null;
	    switch (id) {
	    case DIALOG_DEVICE_ALREADY_MASTER:
	    	dialog = SimpleDialogFragment.newInstance(R.string.error_with_exclamation, R.string.device_is_already_master, 
	    			R.string.ok, -1, R.drawable.ic_info, id, null);
	    	break;

        case DIALOG_SET_AS_MASTER:
            dialog = SimpleDialogFragment.newInstance(
                    R.string.error_with_exclamation,
                    R.string.msg_set_to_master,
                    R.string.ok,
                    R.string.cancel,
                    R.drawable.ic_info,
                    id, null);
            break;
        case DIALOG_PROMPT_SET_AS_MASTER:
            dialog = SimpleDialogFragment.newInstance(
                    R.string.device_is_not_master,
                    R.string.msg_set_current_device_to_master,
                    R.string.ok,
                    R.string.cancel,
                    R.drawable.ic_info,
                    id, null);
            break;
	    }
	    if (dialog!=null){
	    	dialog.show(getSupportFragmentManager(), "");
	    }
	}

    /**
     * Finds the first device flagged as master and shows whether its id matches this device's id.
     * If no device is master, the status text is left unchanged.
     */
    private void setDeviceInformation(){

        boolean isCurrentDeviceMaster = false;
        SMasterDevices master = null;
        List<SyncObject> devices = DbAdapter.get(this).getDevices();

        for (SyncObject s: devices){
            // Each stored SyncObject is cast to SMasterDevices, so getDevices must return only
            // that type.
            SMasterDevices sMaster = (SMasterDevices)s;
            if (sMaster.isMaster()){
                master = sMaster;
                break;
            }
        }

        if (master!=null){
            String deviceId = DeviceID.getDeviceId(this);
            if (master.getDeviceId().equals(deviceId)){
                isCurrentDeviceMaster = true;
            }
            pDeviceStatus.setText(isCurrentDeviceMaster? R.string.device_is_master: R.string.device_is_not_master);
        }

    }

    /**
     * Same search as setDeviceInformation, without touching the UI. Returns false when no device
     * is master.
     */
    private boolean isDeviceMaster(){
        boolean isCurrentDeviceMaster = false;
        SMasterDevices master = null;
        List<SyncObject> devices = DbAdapter.get(this).getDevices();

        for (SyncObject s: devices){
            SMasterDevices sMaster = (SMasterDevices)s;
            if (sMaster.isMaster()){
                master = sMaster;
                break;
            }
        }

        if (master!=null){
            String deviceId = DeviceID.getDeviceId(this);
            if (master.getDeviceId().equals(deviceId)){
                isCurrentDeviceMaster = true;
            }
        }
        return isCurrentDeviceMaster;
    }

	private void setLastSyncTime(){
		long millis = mSync.getLastSyncTime();
		String last;
		// A value of zero or less shows the "none" text. Otherwise HumanTime formats the
		// milliseconds.
		if (millis > 0) {
			// The Date round trip returns the same number, for example 1000 stays 1000.
			millis = new Date(millis).getTime();
			last = hTime.get(millis);
		} else {
			last = getString(R.string.sync__last_sync_none);
		}
		
		pLastSync.setText(last);
	}
	
	/**
	 * Uploads the local data as a new remote database on a background thread. An FbxException
	 * counts as failure.
	 */
	public class CreateNewDBTask extends AsyncTask<Boolean, Boolean, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.sync__creating_database);
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				return SeamlessFirebaseSync.createNewDatabase(FirebaseSyncPreferences.this);
			} catch (FbxException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideProgress();
			// Success and failure are both shown with showInfo. Only success marks the sync
			// completed.
			int msg = R.string.err_create_fail;
			if (result){
				msg = R.string.create_success;
			}
			CroutonUtils.showInfo(mContentFrame, msg);
			showRestoreOptions(false);
			if (result){
				mDBoxManager.setSyncCompleted();
			}
		}
	}
	
	/**
	 * Replaces local data from the remote copy. On success, the user is asked to make this device
	 * master, if it is not already, before the sync is marked complete.
	 */
	public class RestoreDBTask extends AsyncTask<Boolean, Boolean, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.sync__restore_in_progress);
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				return restoreDatabase();
			} catch (FbxException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideProgress();
			int msg = R.string.err_restore_fail;
			if (result){
				msg = R.string.restore_success;
			}
			CroutonUtils.showInfo(mContentFrame, msg);
			showRestoreOptions(false);
			if (result){
                promptSetDeviceAsMaster();
				mDBoxManager.setSyncCompleted();
			}
		}

	}
	
	/**
	 * Has three results: true when a remote database exists, false when it does not, and null when
	 * the check failed.
	 */
	public class CheckDatabaseTask extends AsyncTask<Boolean, Boolean, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.sync__check_if_database_exist);
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// An FbxException returns null, which reports the failure and unlinks below.
				Firebase fb = new Firebase();
				boolean exist = fb.exist();
				if (exist) {
					return true;
				} else {
					return false;
				}
			} catch (FbxException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideProgress();

			// A result that arrives while no link is in progress is ignored.
			if (mSyncState.isAuthenticationInProgress()){
				if (result == null){
					unlinked();
					CroutonUtils.showAlert(mContentFrame, R.string.err_link_failed);
					return;
				}
				if (result){
					showDatabaseExistAlert();
				}
				else{
					// No remote database, so the local data is uploaded without asking.
					new CreateNewDBTask().execute();
				}	
				// Reached after either branch has started. The null branch returns before this
				// line.
				mSyncState.setCreateOrRestoreInProgress();
			}
		}
	}
	
	public void showRestoreOptions(boolean show){
		if (show){
			pCopyToCloud.setVisibility(View.VISIBLE);
			pRestoreToCloud.setVisibility(View.VISIBLE);
		}
		else{
			pCopyToCloud.setVisibility(View.GONE);
			pRestoreToCloud.setVisibility(View.GONE);
		}
	}

	private void showProgress(int titleId){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(null);
		// The dialog cannot be cancelled, so the screen stays blocked until the task's
		// onPostExecute hides it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getString(titleId));
		mProgressDialog.show();
	}
	
	private void hideProgress(){
		mProgressDialog.dismiss();	
	}
	
	/**
	 * Posts the text to the UI thread so a background thread can call it. Does nothing before the
	 * first showProgress.
	 */
	private synchronized void setMessage(final String msg){
		if (mProgressDialog!=null){
			this.runOnUiThread(new Runnable() {
				public void run() {
					mProgressDialog.setMessage(msg);
				}
			});
		}
	}
	
	private void showDatabaseExistAlert(){
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
		builder.setTitle(R.string.sync__database_detected_title);
		builder.setMessage(R.string.sync__database_detected_message);
		// OK reveals the copy and restore rows. Cancelling the dialog unlinks the account instead.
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
	
	private void showCreateConfirmation(){
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
		builder.setTitle(R.string.sync__copy_to_cloud);
		builder.setMessage(R.string.sync__copy_to_cloud_message);
		// Confirming uploads the local data as the remote database. Cancel unlinks the account
		// rather than only closing the dialog.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new CreateNewDBTask().execute();	
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				unlinked();
			}
		});
		builder.create().show();
	}
	
	private void showRestoreConfirmation(){
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
		builder.setTitle(R.string.sync__restore_from_cloud);
		builder.setMessage(R.string.sync__restore_from_cloud_message);
		// Confirming replaces local sync data from the remote copy. Cancel also unlinks.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new RestoreDBTask().execute();	
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				unlinked();
			}
		});
		builder.create().show();
	}

	public void unregisterReceiver(){
		unregisterReceiver(mReceiver);
	}

	/**
	 * Clears the local sync tables and the last sync time before running a full sync. The
	 * follow-up steps run only when fullSync reports success. Otherwise this returns false with
	 * the tables already cleared.
	 */
	public static boolean restoreDatabase(Context application) {
		boolean success = false;
		SeamlessFirebaseSync sync = SeamlessFirebaseSync.get(application);

		//delete all sync tables
		SyncDB.deleteSyncTables(application);
		
		sync.deleteLastSyncTime();
		boolean stat = sync.fullSync();
		if (stat) {
			success = true;
			// After a successful sync, checks the device id, makes sure a category named by
			// R.string.others exists, and normalizes the code columns.
			DbAdapter.get(application).checkDeviceID();
			DbAdapter db = DbAdapter.get(application);
            db.createOthersIfNotExists(application.getString(R.string.others));
            fixSystemCode(application);
		}

		return success;
	}

	/**
	 * Rewrites full words in category.type, tran.status and account.default_tran_status to
	 * one-letter codes. For example, a transaction with status 'Cleared' becomes 'C'. Rows that
	 * already hold letters match no WHERE clause, so a second run changes nothing.
	 */
	public static void fixSystemCode(Context application) {
		SQLiteDatabase db = DbAdapter.get(application).getDB();

		StringBuilder builder = new StringBuilder();

		builder.append("UPDATE category SET type = 'E' WHERE type = 'Expense'");
		db.execSQL(builder.toString());

		builder = new StringBuilder();
		builder.append("UPDATE category SET type = 'I' WHERE type = 'Income'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE tran SET status = 'U' WHERE status = 'Uncleared'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE tran SET status = 'V' WHERE status = 'Void'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE tran SET status = 'C' WHERE status = 'Cleared'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE tran SET status = 'R' WHERE status = 'Reconciled'");
		db.execSQL(builder.toString());


		//fix account system code


		builder = new StringBuilder();
		builder.append("UPDATE account SET default_tran_status = 'U' WHERE default_tran_status = 'Uncleared'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE account SET default_tran_status = 'V' WHERE default_tran_status = 'Void'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE account SET default_tran_status = 'C' WHERE default_tran_status = 'Cleared'");
		db.execSQL(builder.toString());


		builder = new StringBuilder();
		builder.append("UPDATE account SET default_tran_status = 'R' WHERE default_tran_status = 'Reconciled'");
		db.execSQL(builder.toString());
	}

    /**
     * Called only after a successful restore. If this device is already master, it just refreshes
     * the status label.
     */
    private void promptSetDeviceAsMaster(){
        if (!isDeviceMaster()){
            showDialogFragment(DIALOG_PROMPT_SET_AS_MASTER);
        }
        else{
            setDeviceInformation();
        }
    }

    /**
     * Shows the already-master dialog or the set-as-master dialog, depending on whether the first
     * master device has this device's id. With no master in the list, no dialog appears.
     */
    private void devicePrompt(){
        SMasterDevices master = null;
        List<SyncObject> devices = DbAdapter.get(this).getDevices();

        for (SyncObject s: devices){
            SMasterDevices sMaster = (SMasterDevices)s;
            if (sMaster.isMaster()){
                master = sMaster;
                break;
            }
        }

        if (master!=null){
            String deviceId = DeviceID.getDeviceId(this);
            if (master.getDeviceId().equals(deviceId)){
                showDialogFragment(DIALOG_DEVICE_ALREADY_MASTER);
            }
            else{
                showDialogFragment(DIALOG_SET_AS_MASTER);
            }
        }
    }

    /**
     * Writes back every device record: the one whose id equals this device's id gets master set,
     * and every other record has it cleared. The status label is then refreshed.
     */
    private void setCurrentDeviceAsMaster(){
        List<SyncObject> devices = DbAdapter.get(this).getDevices();
        String deviceId = DeviceID.getDeviceId(this);

        for (SyncObject s: devices){
            SMasterDevices sMaster = (SMasterDevices)s;
            if (sMaster.getDeviceId().equals(deviceId)){
                sMaster.setMaster(true);
                sMaster.update(this);
            }
            else{
                sMaster.setMaster(false);
                sMaster.update(this);
            }
        }
        setDeviceInformation();
    }

}
