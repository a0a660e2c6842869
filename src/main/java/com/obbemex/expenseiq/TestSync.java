/*
 * Debug screen listing sync actions; tapping an entry runs it on a new background thread so
 * database and network work stay off the UI thread. Entry 4 starts a sign-in activity whose token
 * comes back through onActivityResult. The token is exchanged for auth data on another thread, and
 * the result is shown via runOnUiThread. After a full download, fixSystemCode rewrites long status
 * and type words in the local tables to their one-letter codes.
 */
package com.obbemex.expenseiq;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.datastoretask.services.firebase.SeamlessFirebaseSync;
import com.calberen.firebase.Configs;
import com.calberen.firebase.FbxManager;
import com.calberen.firebase.authentication.GoogleOAuthActivity;
import com.calberen.firebase.exception.FbxException;
import com.calberen.firebase.models.FbxAuthData;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.expenseiq.database.SyncDB;

import java.util.Arrays;

public class TestSync extends AppCompatActivity {

	private ListView mList;
	
	/**
	 * Each UPDATE touches only rows still holding the long word, so running it again changes
	 * nothing. For example, a tran row with status 'Cleared' becomes 'C', while one already 'C' is
	 * left alone. Statements run one by one with no transaction, so a failure partway leaves
	 * earlier ones applied.
	 */
	protected void fixSystemCode() {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 201 is the request code startActivity passes, so only sign-in results reach this branch;
		// a result with no intent data is ignored.
		case 201:
			if (data == null) {
				break;
			}
			final String token = data.getStringExtra("oauth_token");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final FbxAuthData fbxAuthData = 
						FbxManager.getInstance(Configs.ROOT_PATH).authorize2(token);
					
					// authorize2 may return null, in which case nothing is shown. The toast must
					// be made on the UI thread, hence runOnUiThread.
					if (fbxAuthData != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
									TestSync.this, 
									(CharSequence) fbxAuthData.getProvider().get("displayName"), 
									Toast.LENGTH_LONG).show();
								
								Log.d(TestSync.class.getSimpleName(), fbxAuthData.toString());
							}
						});
					}
				}
			}).start();

			// This log runs right after the thread starts, usually before authorization finishes.
			Log.d(TestSync.class.getSimpleName(), "oauth_token: " + token);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_sync);
		
		mList = findViewById(R.id.list);
		
		String[] items = {"Create a new database", "Test Serializing", 
						  "Test Sync", "Download Database", 
						  "Test Google Login", "delete database", "upload database", "Sync Full"};
		
		mList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1
				, android.R.id.text1, Arrays.asList(items)));
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions follow the items array; entry 1 and entries 5 to 7 start no work.
				switch (position) {
				case 0:
					new Thread(new Runnable() {
						@Override
						public void run() {
							SeamlessFirebaseSync dst;
							try {
								dst = SeamlessFirebaseSync.get(TestSync.this);
								dst.createNewDatabase(TestSync.this);
							} catch (FbxException e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 1:
					break;
				case 2:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								SeamlessFirebaseSync sfs = SeamlessFirebaseSync.get(TestSync.this);
								sfs.sync(FbxManager.getInstance(Configs.ROOT_PATH));
							} catch (DbxException.DataStoreNotFound e) {
								e.printStackTrace();
							} catch (FbxException e) {
								e.printStackTrace();
							}
						}
					}).start();
					
					break;
				case 3:
					new Thread(new Runnable() {
						@Override
						public void run() {
							SeamlessFirebaseSync syncService = SeamlessFirebaseSync.get(TestSync.this);

							// Sync tables and the last sync time are cleared first so fullSync
							// starts with no record of earlier syncs.
							SyncDB.deleteSyncTables(getApplicationContext());
							syncService.deleteLastSyncTime();

							boolean result = syncService.fullSync();

							// Only on success are the device id checked, the localized others
							// category added if absent and the codes rewritten, all still on this
							// background thread.
							if (result) {
								DbAdapter.get(TestSync.this).checkDeviceID();
								DbAdapter.get(TestSync.this).createOthersIfNotExists(getString(R.string.others));
								fixSystemCode();
							}
						}
					}).start();
					
					break;
				case 4:
					startActivity();
					break;
				}
			}
		});
	}

	public void startActivity() {
		startActivityForResult(new Intent(this, GoogleOAuthActivity.class), 201);
	}
}
