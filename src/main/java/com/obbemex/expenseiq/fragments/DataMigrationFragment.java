/*
 * Dialog fragment that lets the user pick an old ".bak" backup from a fixed external-storage
 * folder and import it into the app's database. onViewCreated fills a spinner with backup names
 * from ArchiveV2 and preselects the newest file. The Import button starts ImportDataTask,
 * optionally after a Yes/No warning; the task locks screen orientation, runs the import off the UI
 * thread, then reports success or failure in an alert. Results go to MigrationCallbacks, taken
 * from the host activity or else the target fragment. isAlert survives recreation through the
 * "alert" argument and saved state.
 */
package com.obbemex.expenseiq.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.dropbox.datastoretask.services.SeamlessSync;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.expenseiq.helpers.DropBoxManager;

import java.io.File;
import java.io.FilenameFilter;

public class DataMigrationFragment extends CompatDialogFragment implements View.OnClickListener {
	/**
	 * Computed once when the class loads, from the primary external storage root.
	 */
	public static String BASE = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Backup names from ArchiveV2 are appended directly to this path, so it has to end with a
	 * separator.
	 */
	public static String BACKUP_FOLDER_PATH = BASE + "/EasyMoney/";
	public static String DONTSHOW = "migration_dont_show";
	private ArrayAdapter<String> mAdapter;
	private Button mImport;
	private Button mDontImport;
	private DropBoxManager mDBoxManager;
	private SeamlessSync mSync;
	private ArchiveV2 mArchive;
	private MigrationCallbacks mCallbacks;
	private TextView mText;	
	private Spinner mBackupFile;
	/**
	 * When true, importing first asks for confirmation; set in onCreate from the "alert" argument
	 * or restored state.
	 */
	private boolean isAlert = false;
	
	/**
	 * Runs one import: onPreExecute and onPostExecute run on the UI thread around doInBackground
	 * on a worker thread. It uses getActivity, mArchive and mCallbacks from the enclosing
	 * fragment, so the fragment needs to still be attached when the task finishes.
	 */
	public class ImportDataTask extends AsyncTask<Void, Void, Boolean>{
		
		private Context mContext;
		private String fileName;
		private ProgressDialog myProgressDialog;
		
		public ImportDataTask(Context context, String fileName){
			this.fileName = fileName;
			this.mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Resources r = getResources();
			Configuration c = r.getConfiguration();
			
			// Pins the current orientation so a rotation during the import does not recreate the
			// activity that the progress dialog and task refer to.
			if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			
			// Indeterminate progress dialog, cancelled in onPostExecute.
			myProgressDialog = ProgressDialog.show(mContext,
					getString(R.string.please_wait_ellipsis),
					getString(R.string.importing_data_ellipsis), true);
			
		}		
		@Override
		protected Boolean doInBackground(Void... params) {

			// Any exception from the import or the timestamp reset is printed and reported as
			// false; the reset runs only after the import returns normally.
			try {
				mArchive.importDataFromEM(fileName);
				DbAdapter.get(mContext).resetUpdateTIme();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Releases the lock taken in onPreExecute so the screen can rotate again.
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			myProgressDialog.cancel();
			
			// The success alert ignores back, so OK is the only way out; it notifies
			// OnImportCompleted and then closes this dialog. On failure, OK only closes the alert,
			// and this dialog stays open for another try.
			if(result){
				showAlert(R.string.import_successful, R.string.import_successful_message,
						R.drawable.ic_success, false, new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if(mCallbacks != null)
							mCallbacks.OnImportCompleted();
						dismiss();
					}
				});
			}else{
				showAlert(R.string.unknown_error,
						R.string.unknown_error_detailed_message,
						R.drawable.ic_warning, false, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {					
					}					
				});				
			}
			
			// Runs after both outcomes.
			unlink();
		}
	}
	
	
	/**
	 * Fills the spinner with the names from getOldBackupFileList and selects the most recently
	 * modified one. Because the test is >=, ties go to the later name: with a at 1000, b at 2000
	 * and c at 2000, c is selected. A missing file reports 0, which still beats Long.MIN_VALUE, so
	 * some name is chosen whenever the list is non-empty.
	 */
	private void initDataFile(){
		
		String [] backups = mArchive.getOldBackupFileList();

		String lastBackup = null;
        long timestamp = Long.MIN_VALUE;
        
        if(backups.length > 0){
            
        	    for(String items: backups){
        		File f = new File(BACKUP_FOLDER_PATH+items);
        		
        		if(f.lastModified() >= timestamp){
        			timestamp =  f.lastModified();
        			lastBackup = items;
        		}
        	}
        }
		
		mAdapter = new ArrayAdapter<String>(getActivity(), 
				R.layout.simple_spinner_item_inverse, backups);
		
		mAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
		mBackupFile.setAdapter(mAdapter);
		
		// An empty list leaves nothing selected; the spinner then reports INVALID_POSITION, and
		// onImportData shows the no-file warning.
		if(backups.length > 0){
			int index = Common.getArrayItemIndex(backups, lastBackup);			
			mBackupFile.setSelection(index);
		}
	}
	
	/**
	 * Sets the "alert" argument that onCreate reads; a fragment built another way has null
	 * arguments there.
	 */
	public static DataMigrationFragment newInstance(boolean alert){
		DataMigrationFragment f = new DataMigrationFragment(); 
		Bundle bundle = new Bundle();
		bundle.putBoolean("alert", alert);	
		f.setArguments(bundle);
		return f;
	}
	
	/**
	 * The Cancel button sends OnImportCancelled, closing the dialog with back or an outside touch
	 * sends OnCancelled, and OK on the success alert sends OnImportCompleted.
	 */
	public interface MigrationCallbacks{
		void OnImportCancelled();
		void OnImportCompleted();
		void OnCancelled();
	}
	
	/**
	 * Reports whether the backup folder holds any file ending in ".bak". File.list returns null
	 * when the folder is missing or is not a directory, and that case counts as no backups.
	 */
	public static boolean isEMBackupInstalled(){
		
		FilenameFilter filter = new FilenameFilter() {		
			@Override
			public boolean accept(File dir, String filename) {
				
				return filename.endsWith(".bak");
			}
		};
		
		String [] files = new File(BACKUP_FOLDER_PATH).list(filter);
		files = (files == null)? new String[0]: files;
		
		return (files.length > 0);
	}
	
	/**
	 * Imports the spinner's current selection. With isAlert set, the import runs only from the Yes
	 * button of a warning, and No just closes the warning.
	 */
	private void onImportData(){
		if(mBackupFile.getSelectedItemPosition() != Spinner.INVALID_POSITION){
			
			if(isAlert){
				showAlert(R.string.restore_from_backup,
						R.string.restore_from_backup_warning, 
						R.drawable.ic_warning,
						R.string.yes,
						R.string.no,
						true, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String fileName = (String) mBackupFile.getSelectedItem();
						
						new ImportDataTask(getActivity(), fileName)
						.execute(new Void[0]);
					}
				});
			}else{
				String fileName = (String) mBackupFile.getSelectedItem();
				
				new ImportDataTask(getActivity(), fileName)
				.execute(new Void[0]);
			}
			

		}else{
			showAlert(R.string.warning, R.string.no_file_selected,
					R.drawable.ic_warning, false , null);
		}	
	}
	/**
	 * With isCancel false the alert ignores back and outside touches; true leaves the builder's
	 * default. A null listener still shows an OK button that just closes the alert.
	 */
	private void showAlert(int title, int body, int icon, boolean isCancel, DialogInterface.OnClickListener listener){
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
		
		builder.setTitle(title);
		builder.setMessage(body);
		
		if(!isCancel)
			builder.setCancelable(false);
		
		builder.setIcon(icon);
		if(listener != null)
			builder.setPositiveButton(R.string.ok, listener);
		else
			builder.setPositiveButton(R.string.ok, null);
		
		builder.create().show();			
	}	

	/**
	 * Works like the other overload, but the caller chooses the button labels, and it adds a
	 * negative button that only closes the alert.
	 */
	private void showAlert(int title, int body, int icon,
			int positive, int negative, boolean isCancel,
			DialogInterface.OnClickListener positiveListener) {
		
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(
				getActivity());

		builder.setTitle(title);
		builder.setMessage(body);

		if (!isCancel)
			builder.setCancelable(false);

		builder.setIcon(icon);

		if (positiveListener != null)
			builder.setPositiveButton(positive, positiveListener);
		else
			builder.setPositiveButton(positive, null);

		builder.setNegativeButton(negative, null);

		builder.create().show();
	}
	
	/**
	 * Creates a DropBoxManager and fetches the SeamlessSync instance using the application
	 * context, storing both in fields.
	 */
	private void unlink(){
		
		mDBoxManager = new DropBoxManager(getActivity().
				getApplicationContext());
		mSync = SeamlessSync.get(getActivity().getApplicationContext());	
		
		
	}
	
	/**
	 * The host activity takes priority; otherwise the target fragment is used, and the cast throws
	 * ClassCastException if the target does not implement MigrationCallbacks. With neither,
	 * callbacks are skipped.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof MigrationCallbacks)
			mCallbacks = (MigrationCallbacks) activity;
		else{
			Fragment target = getTargetFragment();
			
			if(target != null)
				mCallbacks = (MigrationCallbacks) target;		
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		if(mCallbacks != null)
			mCallbacks.OnCancelled();		
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		switch(id){
		case R.id.importData:
			onImportData();
			break;
			
		case R.id.cancelImport:
			
			if(mCallbacks != null)
				mCallbacks.OnImportCancelled();			
			
			dismiss();
			break;				
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before the dialog is built, so the dialog has no title bar.
		setStyle(STYLE_NO_TITLE, getTheme());
		super.onCreate(savedInstanceState);
		
		// On first creation the value comes from the newInstance argument; later it comes from the
		// copy written in onSaveInstanceState.
		if(savedInstanceState == null){
			isAlert = getArguments().getBoolean("alert");
		}else{
			isAlert = savedInstanceState.getBoolean("alert");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.migration, container, false);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("alert", isAlert);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);			
		mBackupFile = (Spinner) findViewById(R.id.backup_file);
		mImport = (Button) findViewById(R.id.importData);		
		mDontImport = (Button) findViewById(R.id.cancelImport);
		// Has to exist before initDataFile runs, because initDataFile reads the backup list
		// through it.
		mArchive = new ArchiveV2(getActivity());
		initDataFile();
		
		mImport.setOnClickListener(this);
		mDontImport.setOnClickListener(this);		
	}
}
