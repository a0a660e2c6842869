/*
 * Keeps the local SQLite tables named in SYNC_TABLES in step with a remote datastore. Downloads
 * apply each remote delta record by record inside one SQLite transaction, where the newer updated
 * value wins, and then move the stored revision forward. Uploads gather rows whose updated value
 * is later than the last sync time kept in shared preferences, serialize them with Gson as a
 * DbxDatastore, put them at the current revision, and then mark them through cleanUp. Both the
 * blocking path (sync) and the callback path (aSync) run the download before the upload. The
 * instance is a lazily built singleton.
 */
package com.dropbox.datastoretask.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.cloud.managers.DbxDataStoreManager;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.cloud.models.DbxTable;
import com.obbemex.cloud.serializer.DbxDataStoreSerializer;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SeamlessSync {

    private static final String TAG = SeamlessSync.class.getCanonicalName();
    /**
     * Name of the private shared-preferences file that holds LAST_SYNC. A stored value of 0, or no
     * value at all, makes the next upload send every row.
     */
    private static final String SYNC_PREFERENCES = "sync_preferences";
    private static final String LAST_SYNC = "lastSync";
    private static SeamlessSync mSync;

	/**
	 * Only these tables are queried for upload, in this order. Downloads apply whatever tables the
	 * server sends.
	 */
	public static final String[] SYNC_TABLES = new String[]{
		"tran", 
		"passcode", 
		"budget",		
		"currency", 
		"currency_symbol",
		"account", 
		"category",
		"category_tag",
		"category_color",
		"reminder",
		"repeat",		
		"user_settings",
		"master_devices",
		"project"
		};	

	
	private Gson myGson;
	private DbAdapter mDba;
	private Context mContext;
	
	/**
	 * Per-table record cap for one chunk in uploadToServerBitByBit. A split happens only once the
	 * count exceeds this, so full chunks hold 801 records of one table.
	 */
	private static final int MAX_RECORDS = 800;

    /**
     * The exception variant is used when the datastore call reports a DbxException. The
     * no-argument variant is used for local apply failures and for failed puts.
     */
    public interface OnFinalizeCallback {
        void onSuccess();
        void onFailure(DbxException e);
        void onFailure();
    }

    public interface OnDownloadCallback {
        void onSuccess();
        void onFailure(DbxException e);
        void onFailure();
    }

    public interface OnUploadCallback {
        void onSuccess();
        void onFailure(DbxException e);
        void onFailure();
    }

	public static final int SYNC_SUCCESS = 0;
	public static final int SYNC_FAILURE = 1;

	private void LOG(String message){
		L.D(message);
	}
	
	/**
	 * Registers DbxDataStoreSerializer so that toJson on a DbxDatastore produces the delta payload
	 * sent by putDeltas.
	 */
	public SeamlessSync(Context context){
		mDba = DbAdapter.get(context);
		mContext = context;
        GsonBuilder myGsonBuilder = new GsonBuilder();
        myGsonBuilder.registerTypeAdapter(DbxDatastore.class, new DbxDataStoreSerializer());
        myGson = myGsonBuilder.create();
	}
	
	/**
	 * Calls updateStatus for each uploaded table inside one transaction. Any exception is logged
	 * and the transaction ends without being marked successful, so none of the status changes are
	 * kept. Tables with empty lists are skipped.
	 */
	private void cleanUp(
			HashMap<String, List<SyncObject>> syncObjsMap){
        SQLiteDatabase db = mDba.getSqlDb();
		try {
            db.beginTransaction();
			for(String table : syncObjsMap.keySet()){
				List<SyncObject> syncObjs = syncObjsMap.get(table);
                if(syncObjs.size() > 0){
                    mDba.updateStatus(table, syncObjs);
                }
			}         
            db.setTransactionSuccessful();			
		}catch(Exception e){
			e.printStackTrace();
			LOG("Clean Up Failed");
		}finally{
            db.endTransaction();
		}
	}
	
	/**
	 * Replaces the "expenseiq" datastore with a fresh one built from the local data. Sync state
	 * and UUIDs are reset first, then every row is uploaded in chunks. Returns true only if every
	 * chunk was put. On failure, a non-empty datastore left behind is deleted again.
	 * DataStoreNotFound during a delete is only printed, while any other DbxException propagates
	 * to the caller.
	 */
	public static boolean createNewDatabase(Context context) throws DbxException {
        DropBoxManager dbxManager = new DropBoxManager(context);
        DbAdapter mDba = DbAdapter.get(context);
        SeamlessSync mSync = SeamlessSync.get(context);
        mDba.resetSyncStatus();
        mDba.checkDeviceID();
        DbxDataStoreManager mDataStore = dbxManager.getDataStoreManager();
        // An existing, non-empty remote store is dropped so the upload below starts from an empty
        // store.
        if (mDataStore.isDataStoreCreated("expenseiq") && !mDataStore.isDataStoreEmpty("expenseiq")) {
            String handler = mDataStore.getHandler("expenseiq");
            try {
                mDataStore.deleteDataStore(handler);
                mDataStore.removeHandler("expenseiq");
            } catch (DbxException.DataStoreNotFound e) {
                e.printStackTrace();
            }
        }
        mDataStore.getOrOpenDataStore("expenseiq");
        mDba.updateUUID();
        mDba.deleteRowsWhenSyncNotYetRunning();
        mDba.deleteRowsMarkedDeletedAndNotSynced();
        // Uses the chunked upload because this first upload can include every row of every table.
        boolean createSuccessful = mSync.uploadToServerBitByBit(mDataStore);
        if (createSuccessful) {

            return true;
        }
        if (mDataStore.isDataStoreCreated("expenseiq") && !mDataStore.isDataStoreEmpty("expenseiq")) {
            String handler = mDataStore.getHandler("expenseiq");
            try {
                mDataStore.deleteDataStore(handler);
                mDataStore.removeHandler("expenseiq");
            } catch (DbxException.DataStoreNotFound e) {
                e.printStackTrace();
            }
        }

        return false;
    }
	
	/**
	 * Builds the instance on first use. Later calls return that same instance whatever context
	 * they pass, so it keeps the first context it was given.
	 */
	public static SeamlessSync get(Context context){
		if(mSync == null){
			mSync = new SeamlessSync(context);
		}
		return mSync;
	}

	
	/**
	 * Wall-clock milliseconds. Each upload captures this before querying, so a row edited while
	 * the upload runs, whose updated value is later than this time, is picked up again on the next
	 * run.
	 */
	private long newSyncTime(){
		return System.currentTimeMillis();
	}
	
	/*
	 * Handle the Datastore change event from any android device
	 */
	private void processRecord(String table, DbxRecord record){
		if (record.isDeleted()) {
			SyncObject obj = mDba.objectWithUUID(table,
                    record.getId());
			if (obj != null) {				
				obj.delete(mContext);
				LOG("*** " + table + ":" +  obj.getUuid() + ":deleted");
			}
		}else{
			long updated = record.getLong(SyncObject.UPDATED);

			SyncObject obj = mDba.objectWithUUID(table,
                    record.getId());
			if (obj != null) {

				if (updated > obj.getUpdated()) {					
					obj.fromDropBoxStore(record);	
					// Flags the row as synced so that its next upload is tagged 'U'.
					obj.setSync(true);
					obj.update(mContext);					
					LOG("*** " + table + ":" +  obj.getUuid() + ":updated");					
				}
			} else {
				SyncObject so = mDba.getSyncObject(table);
				so.fromDropBoxStore(record);
				so.setSync(true);
				long id = so.insert(mContext);
				if (id > 0) {
					LOG("*** " + table + ":" +  so.getUuid() + ":inserted");
				}
			}			
		}
	}
	
	/*
	 * Prepare sync infos to upload to DropBox datastore
	 */
	private void syncLocalToServer(DbxDatastore datastore, DbxDataStoreManager dsxManager, 
			List<? extends SyncObject> syncObjects, 
			String tableName){
        // Copies each row into a record whose id is the row UUID and adds the table to the
        // datastore. Nothing is added for an empty list.
        if (syncObjects.size() > 0) {

			DbxTable table = new DbxTable(tableName, datastore);
			for (int i = 0; i < syncObjects.size(); i++) {
				SyncObject syncObject = syncObjects.get(i);
				DbxRecord record = new DbxRecord();
                record.setAll(syncObject.toDropBoxStore());
				record.setId(syncObject.getUuid());	
				/*
				 * char 'U' is tagged for modify items
				 */
				if(syncObject.isSync()){
					record.setRecordStatus('U');
				}
				/*
				 * char 'D' is tagged for delete items
				 */
				if(syncObject.isDeleted()){
					record.setRecordStatus('D');
					record.deleteRecord();
				}

				table.add(record);
			}
			datastore.add(table);
		}
	}
	
	/*
	 * Fetch newly sync infos from DropBoxDatstore and insert these extra data locally
	 */		
	private boolean syncServerToLocal(DbxTable table){
		boolean success = true;
		for(DbxRecord r : table.getRecords()){				
			try{
				processRecord(table.getId(), r);
			}catch(Exception e){
                LOG(e.getMessage());
				success = false;
			}
		}
		return success;
	}
    /**
     * Rows deleted locally but never synced are removed first so they are not uploaded. The
     * download then runs, and its success callback starts the upload. mCallback receives exactly
     * one outcome: the first failure or the final success.
     */
    public void aSync(final DbxDataStoreManager mDataStore, final OnFinalizeCallback mCallback) {
        mDba.deleteRowsMarkedDeletedAndNotSynced();
        downloadAsyncIncrementalChanges(mDataStore, new OnDownloadCallback() {
            @Override
            public void onSuccess() {
                AsyncUploadToServer(mDataStore, new OnUploadCallback() {
                    @Override
                    public void onSuccess() {
                        L.D("OnFinalize:Success");
                        mCallback.onSuccess();
                    }

                    @Override
                    public void onFailure(DbxException e) {
                        L.D("OnFinalize:Failure with exception");
                        mCallback.onFailure(e);
                    }

                    @Override
                    public void onFailure() {
                        L.D("OnFinalize:Failure");
                        mCallback.onFailure();
                    }
                });
            }

            @Override
            public void onFailure(DbxException e) {
                L.D("OnDownloadCallback:fail with exception");
                mCallback.onFailure(e);
            }

            @Override
            public void onFailure() {
                L.D("OnDownloadCallback:fail");
                mCallback.onFailure();
            }
        });
    }
    /**
     * Same collection as uploadToServer, but the put is asynchronous and the result arrives
     * through getAsyncDeltaPutCallbacks. When nothing has changed, the new sync time is saved and
     * success is reported at once, without a server call.
     */
    public void AsyncUploadToServer(DbxDataStoreManager dsxManager, OnUploadCallback uploadCallback){
        final OnUploadCallback mUploadCallback = uploadCallback;
        long syncTime = newSyncTime();
        long lastSync = getLastSyncTime();

        DbxDatastore datastore = new DbxDatastore();
        final DbxDataStoreManager dsxMan = dsxManager;
        HashMap<String, List<SyncObject>> syncRows = new HashMap<String, List<SyncObject>>();
        for (String table : SYNC_TABLES) {
            // A lastSync of 0 passes a null filter, so every row is taken. Otherwise, with
            // lastSync 1000, the filter is "updated > 1000".
            List<SyncObject> syncObjects = mDba.query(table, lastSync == 0 ? null : SyncObject.UPDATED + " > " + lastSync);
            if (syncObjects.size() > 0) {

                syncLocalToServer(datastore, dsxManager, syncObjects, table);
                syncRows.put(table, syncObjects);
            }
        }
        final HashMap<String, List<SyncObject>> map = syncRows;
        final long newSyncTime = syncTime;
        if(!datastore.isEmpty()) {
            String deltas = myGson.toJson(datastore);
            L.D(deltas);
            L.D("AsyncDeltaPutCallbacks:upload");
            // make sure to use the latest revision.
            dsxManager.putDeltasAsync(dsxManager.getRevision(),
                    deltas, getAsyncDeltaPutCallbacks(dsxMan, map, newSyncTime, mUploadCallback));
        } else {
            saveLastSyncTime(newSyncTime);
            L.D("AsyncDeltaPutCallbacks:onSuccess: empty");
            mUploadCallback.onSuccess();
        }
    }

    public DbxDataStoreManager.AsyncDeltaPutCallbacks getAsyncDeltaPutCallbacks(
            final DbxDataStoreManager dsxManager,
            final HashMap<String, List<SyncObject>> map,
            final long newSyncTime,
            final OnUploadCallback mUploadCallback)
    {
        // On success, the server's returned revision is stored before rows are marked and the time
        // is saved. On failure, the exception is dropped and the sync time stays unchanged, so the
        // same rows are collected again on the next upload.
        return new DbxDataStoreManager.AsyncDeltaPutCallbacks() {
            @Override
            public void onSuccess(long revision) {
                L.D("AsyncDeltaPutCallbacks:onSuccess");
                L.D("AsyncDeltaPutCallbacks:revision" + revision);
                dsxManager.setRevision(revision);
                cleanUp(map);
                saveLastSyncTime(newSyncTime);
                mUploadCallback.onSuccess();
                L.D("AsyncDeltaPutCallbacks:upload success");
            }

            @Override
            public void onFailure(DbxException e) {
                L.D("AsyncDeltaPutCallbacks:upload failed");
                mUploadCallback.onFailure();
            }
        };
    }

    public void downloadAsyncIncrementalChanges(DbxDataStoreManager mDataStore,
                                                OnDownloadCallback mOnDownloadCallback) {

        mDataStore.getAsyncDeltas(mDataStore.getRevision(),
                getAsynCallbacks(mDataStore, mOnDownloadCallback));
    }

    public DbxDataStoreManager.AsyncDeltaCallbacks getAsynCallbacks(
                final DbxDataStoreManager dbxDataStoreManager,
                final OnDownloadCallback mOnDownloadCallback)
    {
        // Applies every delta inside one transaction. If a table fails, onFailure is called and
        // the method returns without marking the transaction successful, so the finally block
        // rolls back everything applied so far. onSuccess is called before that finally block ends
        // the transaction.
        return new DbxDataStoreManager.AsyncDeltaCallbacks() {
            @Override
            public void onSuccess(Set<DbxDatastore> deltas_set) {
                L.D("Get Delta callbacks: Success");
                SQLiteDatabase db = mDba.getSqlDb();
                db.beginTransaction();
                try {
                    long revision = 0;
                    for (DbxDatastore d : deltas_set) {
                        List<DbxTable> tables = d.getTables();
                        for (DbxTable t : tables) {
                            if(!syncServerToLocal(t)) {
                                mOnDownloadCallback.onFailure();
                                L.D("Get Delta callbacks:internal: onFailure");
                                return;
                            }
                        }
                        revision = d.getRev();
                    }

                    // Stores one past the rev of the last delta the loop visited, for example rev
                    // 7 gives 8. An empty set leaves the revision unchanged.
                    if(revision > 0)
                        dbxDataStoreManager.setRevision(revision+1);

                    db.setTransactionSuccessful();
                    L.D("Get Delta callbacks: onSuccess");
                    mOnDownloadCallback.onSuccess();

                } finally {
                    db.endTransaction();
                }
            }

            @Override
            public void onFailure(DbxException e) {
                L.D("Get Delta callbacks: onFailure");
                mOnDownloadCallback.onFailure(e);
            }
        };
    }

    /*
     * Sync datastore real time changes and local database
     */
    public boolean sync(DbxDataStoreManager dsxManager) throws DbxException.DataStoreNotFound {
        /*
         * Remove locally deleted rows that were never synced
         */
        mDba.deleteRowsMarkedDeletedAndNotSynced();

        boolean success = false;
        try {
            boolean isDownloaded = downloadIncrementalChanges(dsxManager);
            if (isDownloaded) {
                success = uploadToServer(dsxManager);
            }
        } catch (DbxException.DataStoreNotFound e) {
            e.printStackTrace();
            throw new DbxException.DataStoreNotFound("Data Store Not Found");
        }
        return success;
    }

    /**
     * Applies every table of an already fetched datastore in one transaction. If any record fails,
     * the whole transaction rolls back and false is returned. The sync time captured at the start
     * is saved only on success, so rows changed during the apply are still newer than it.
     */
    public boolean fullSync(DbxDatastore datastore){
        mDba.deleteRowsMarkedDeletedAndNotSynced();
        long syncTime = newSyncTime();
        SQLiteDatabase db = mDba.getSqlDb();
        boolean success = false;
        List<DbxTable> tables = datastore.getTables();
        try {
            db.beginTransaction();
            for (DbxTable t : tables) {
                if(!syncServerToLocal(t)) {
                    LOG("Full Sync Failed");
                    return success;
                }
            }
            db.setTransactionSuccessful();
            success = true;
            saveLastSyncTime(syncTime);

        } catch(Exception e){
            e.printStackTrace();
            LOG("Full Sync Failed");
        }finally{
            db.endTransaction();
        }
        return success;
    }
	
	/*
	* Download the latest infos from dropbox
	*/
	public boolean downloadIncrementalChanges(DbxDataStoreManager dsxManager) throws DbxException.DataStoreNotFound {
		boolean success = false;
        SQLiteDatabase db = mDba.getSqlDb();
		try {

            db.beginTransaction();
			List<DbxTable> tables;
			Set<DbxDatastore> deltas;
			long revision = 0;
			
			deltas = dsxManager.getDeltas(dsxManager.getRevision());
			for (DbxDatastore d : deltas) {
				tables = d.getTables();
				for (DbxTable t : tables) {
					if(!syncServerToLocal(t)) {
						return success;						
					}
				}
				revision = d.getRev();
			}
			
			if(revision>0)
				dsxManager.setRevision(revision+1);

            db.setTransactionSuccessful();
            success = true;
		} catch (DbxException.DataStoreNotFound e) {
            e.printStackTrace();
            throw new DbxException.DataStoreNotFound("Data Store not found");
        }catch(DbxException e){
			e.printStackTrace();
        } finally {
            db.endTransaction();
        }
		return success;	
	}

    /*
    * Upload the local data changed to dropbox
    */
    public boolean uploadToServer(DbxDataStoreManager dsxManager){

        long syncTime = newSyncTime();
        long lastSync = getLastSyncTime();

        DbxDatastore datastore = new DbxDatastore();
        boolean success = false;

        HashMap<String, List<SyncObject>> syncRows = new HashMap<String, List<SyncObject>>();

        for(String table : SYNC_TABLES) {
            List<SyncObject> syncObjects = mDba.query(table, lastSync == 0 ? null : SyncObject.UPDATED + " > " + lastSync);
            if (syncObjects.size() > 0) {

                syncLocalToServer(datastore, dsxManager, syncObjects, table);
                syncRows.put(table, syncObjects);
            }
        }

        if(!datastore.isEmpty()) {
            String deltas = myGson.toJson(datastore);
            L.D(deltas);
            try {
                long newRev = dsxManager.putDeltas(dsxManager.getRevision(), deltas);
                dsxManager.setRevision(newRev);
                cleanUp(syncRows);
                saveLastSyncTime(syncTime);
                success = true;
            } catch (DbxException e) {
                e.printStackTrace();
                LOG("Upload To Server Failed");
            }
        }else{
            saveLastSyncTime(syncTime);
            success = true;
        }

        return success;
    }

    /**
     * Splits the upload into several datastores so that no single put carries more than 801
     * records of one table. Example: 1700 rows in one table go out as chunks of 801, 801 and 98.
     * The counter i restarts for each table, so a later table continues filling the current chunk.
     * A failed chunk does not stop later chunks, but then rows are not marked and the time is not
     * saved, even though earlier chunks are already on the server.
     */
    public boolean uploadToServerBitByBit(DbxDataStoreManager dsxManager) {
        long syncTime = newSyncTime();
        long lastSync = getLastSyncTime();

        DbxDatastore datastore = new DbxDatastore();
        List<DbxDatastore> datastoreList = new ArrayList<>();
        datastoreList.add(datastore);
        HashMap<String, List<SyncObject>> syncRows = new HashMap<String, List<SyncObject>>();

        for (String table : SYNC_TABLES) {
            List<SyncObject> syncObjects = lastSync == 0 ?
                    mDba.query(table, null) :
                    mDba.query(table, SyncObject.UPDATED + " > " + lastSync);

            if (syncObjects.size() > 0) {
                int i = 0;
                DbxTable t = new DbxTable(table, datastore);
                for (int j = 0; j < syncObjects.size(); j++) {
                    SyncObject syncObject = syncObjects.get(j);
                    {
                        DbxRecord record = new DbxRecord();
                        record.setAll(syncObject.toDropBoxStore());
                        record.setId(syncObject.getUuid());
				/*
				 * char 'U' is tagged for modify items
				 */
                        if (syncObject.isSync()) {
                            record.setRecordStatus('U');
                        }
				/*
				 * char 'D' is tagged for delete items
				 */
                        if (syncObject.isDeleted()) {
                            record.setRecordStatus('D');
                            record.deleteRecord();
                        }
                        t.add(record);
                        i++;

                        // start a new datastore chunk once the current one is full
                        if (i > MAX_RECORDS) {
                            datastore.add(t);
                            datastore = new DbxDatastore();
                            datastoreList.add(datastore);
                            t = new DbxTable(table, datastore);
                            i = 0;
                        }
                    }
                }
                datastore.add(t);
                syncRows.put(table, syncObjects);
            }
        }
        boolean success = true;
        // Each chunk is put at the revision returned by the previous put, so the chunks must go
        // out in list order.
        for (DbxDatastore d : datastoreList) {
            if (!d.isEmpty()) {
                String deltas = myGson.toJson(d);
                LOG(deltas);
                try {
                    long newRev = dsxManager.putDeltas(dsxManager.getRevision(), deltas);
                    dsxManager.setRevision(newRev);
                } catch (DbxException e) {
                    e.printStackTrace();
                    LOG("Upload To Server Failed");
                    success = false;
                }
            }
        }

        if(success) {
            cleanUp(syncRows);
            saveLastSyncTime(syncTime);

        }
        return success;
    }

	public void saveLastSyncTime(long syncTime){
		SharedPreferences prefs = mContext.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
		// commit writes synchronously, so the new time is stored before the caller's callback or
		// return.
		prefs.edit().putLong(LAST_SYNC, syncTime).commit();
	}
	
	public long getLastSyncTime(){
		SharedPreferences prefs = mContext.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
		return prefs.getLong(LAST_SYNC, 0);
	}
    /**
     * Clearing the key makes getLastSyncTime return 0, so the next upload sends every row.
     */
    public void deleteLastSyncTime() {
        SharedPreferences prefs = mContext.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
        prefs.edit().remove(LAST_SYNC).commit();
    }
	/**
	 * Appends data to download/myData.txt on external storage and creates the folder if needed.
	 * Failures are only logged.
	 */
	private void writeToFile(String data){
		
		File sdCardroot = Environment.getExternalStorageDirectory();

		File dir = new File (sdCardroot.getAbsolutePath() + "/download");
		dir.mkdirs();
		File file = new File(dir, "myData.txt");

		try {
			FileOutputStream   f = new FileOutputStream (file,true);
			PrintWriter pw = new PrintWriter(f);
			pw.print(data);
			pw.flush();
			pw.close();
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG,	"******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
}
