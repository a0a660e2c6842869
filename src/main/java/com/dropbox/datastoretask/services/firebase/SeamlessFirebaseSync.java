package com.dropbox.datastoretask.services.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calberen.firebase.Configs;
import com.calberen.firebase.FbxManager;
import com.calberen.firebase.Firebase;
import com.calberen.firebase.exception.FbxException;
import com.calberen.firebase.models.FbxDataStore;
import com.calberen.firebase.models.FbxFields;
import com.calberen.firebase.models.FbxRecord;
import com.calberen.firebase.models.FbxTable;
import com.google.gson.Gson;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.expenseiq.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeamlessFirebaseSync
{
    private static final String TAG = SeamlessFirebaseSync.class.getName();
    private static final String SYNC_PREFERENCES    = "sync_preferences";
    private static final String LAST_SYNC           = "lastSync";
    public static final String[] SYNC_TABLES =
            {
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

    private static SeamlessFirebaseSync sSync;

    private DbAdapter mDba;
    private Context mContext;
    private Gson    myGson;

    public SeamlessFirebaseSync(Context context)
    {
        mDba = DbAdapter.get(context);
        mContext = context;
        myGson = FbxManager.getGson();
    }


    private void LOG(String msg){
        L.D(msg);
    }

    private void cleanUp(HashMap<String, List<SyncObject>> tables){
        //Update all status to synced
        SQLiteDatabase dba = mDba.getSqlDb();
        try {
            dba.beginTransaction();

            for (String table: tables.keySet()) {
                List<SyncObject> objects = tables.get(table);
                // Any failure skips setTransactionSuccessful, so no table's status changes and the
                // rows are sent again next time.
                if(objects.size() > 0) {
                    mDba.updateStatus(table, objects); //marked all synced
                }
            }
            dba.setTransactionSuccessful();

        }catch (Exception e){
            e.printStackTrace();
            LOG("Clean Up Failed");
        }finally {
            dba.endTransaction();
        }
    }

    /**
     * This method create a new firebase database in case of reset
     * @param context
     * @return True if success otherwise false;
     * @throws FbxException
     */
    public static boolean createNewDatabase(Context context) throws FbxException {
        FbxManager mFbx = FbxManager.getInstance(Configs.ROOT_PATH);
        DbAdapter mDba = DbAdapter.get(context);
        SeamlessFirebaseSync sync = SeamlessFirebaseSync.get(context);
        SharedPreferences preferences = context.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
        //Reset Last Sync Time
        preferences.edit().putLong(LAST_SYNC, 0).commit();

        //Reset all unsynced to sync
        mDba.resetSyncStatus();
        mDba.checkDeviceID();

        Firebase fb = new Firebase();

        try {

            //Delete the record first
            if(fb.exist()) {
                fb.delete();
            }

            mDba.updateUUID();
            //Delete all rows that were created but not synced
            mDba.deleteRowsWhenSyncNotYetRunning();
            //Delete all the rows that were marked deleted but not yet synced
            mDba.deleteRowsMarkedDeletedAndNotSynced();

            //Prepare upload storage
            if(sync.uploadToFirebase()) {
                //Successfully uploaded
                //now we need to clear it first and then generate the handle to tag it
                fb.clear();
                //It should be cleared now
                //Generate a random key
                String handle = Utils.uuid();
                //Form a json string
                Map<String, Object> patches = new HashMap<>();
                // The handle is written only after a successful upload. sync() rejects any store
                // whose handle differs from the locally saved one.
                patches.put("handle", handle);
                fb.patchMap(patches);
                // Saved under the same key that sync() reads back as oldHandle.
                mFbx.setHandle("firebase_expenseiq", handle);
                return true;
            }else {
                //Delete if it is created on the server whereas it isn't
                if(fb.exist()) {
                    // Removes a partial store so no store without a handle is left; fullSync
                    // rejects a missing handle.
                    fb.delete();
                }
            }
        } catch (FbxException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static SeamlessFirebaseSync get(Context context)
    {
        // Lazily created. The first caller's context is the one kept for all later calls.
        if (sSync == null)
        {
            sSync = new SeamlessFirebaseSync(context);
        }
        return sSync;
    }

    private long newSyncTime(){
        return System.currentTimeMillis();
    }

    /**
     *
     * @param table
     * @param record
     * @return true if updated/inserted/deleted otherwise false
     */
    private boolean processRecord(String table, FbxRecord record){
        if(record.isDeleted()){
            SyncObject obj = mDba.objectWithUUID(table, record.getId());
            if (obj != null) {
                obj.delete(mContext);
                LOG("*** " + table + ":" + obj.getUuid() + ":deleted");
                return true;
            }
        }else {
            long lastUpdated = record.getLong(SyncObject.UPDATED);
            SyncObject obj = mDba.objectWithUUID(table, record.getId());
            if (obj != null) {
                // The comparison is strict, so equal timestamps keep the local copy.
                if (lastUpdated > obj.getUpdated()) {
                    //Server record is newer we need to replace it
                    obj.fromFirebase(record);
                    obj.setSync(true);
                    obj.update(mContext);
                    LOG("*** " + table + ":" + obj.getUuid() + ":updated");
                    return true;
                }
            } else { //New Record Insert it

                obj = mDba.getSyncObject(table);
                obj.fromFirebase(record);
                obj.setSync(true);
                long mId = obj.insert(mContext);
                if(mId > 0) {
                    LOG("*** " + table + ":" + obj.getUuid() + ":inserted");
                    return true;
                }
            }
        }
        return false;
    }

    private void syncLocalToServer(FbxDataStore store, List<? extends SyncObject> objects,
                                          String table, long syncTime)
    {
        // An empty list adds no table, which leaves the store empty and skips the patch.
        if( objects.size() > 0 ) {
            FbxTable oTable = new FbxTable(table, store);
            for (int i = 0; i < objects.size(); i++) {
                SyncObject obj = objects.get(i);
                FbxRecord record = new FbxRecord();
                record.setAll(obj.toFirebase());
                record.setId(obj.getUuid());
                //Immediately sync this field for future reference
                record.set(SyncObject.UPDATED, syncTime);
                if (obj.isSync()) {
                    record.setRecordStatus('U');
                }
                // Runs after the sync check, so a deleted row is sent as 'D' even when it was
                // already synced.
                if (obj.isDeleted()) {
                    record.setRecordStatus('D');
                    record.deleteRecord();
                }

                oTable.add(record);
            }
            store.add(oTable);
        }
    }

    /**
     *
     * @param table synced data from server
     * @param changedTables will be updated if not null
     * @return true if success otherwise false
     */
    private boolean syncServerToLocal(FbxTable table, Map<String, FbxTable> changedTables){

        boolean success = true;
        FbxTable mChanges = null;
        if (changedTables != null) {
            // Keyed by the server table id, which sync() matches against local table names.
            mChanges = new FbxTable();
            mChanges.setId(table.getId());
            changedTables.put(table.getId(), mChanges);
        }

        List<FbxRecord> records = table.getRecords();

        for (FbxRecord record: records) {
            try {
                if(processRecord(table.getId(), record)){
                    if(mChanges != null) { //If only it needs to update
                        mChanges.add(record);
                    }
                }
            }catch (Exception e){
                // One bad record does not stop the rest of the table, but the whole table reports
                // failure.
                LOG(e.getMessage());
                success = false;
            }
        }
        return success;
    }

    public void deleteLastSyncTime(){
        SharedPreferences preferences = mContext.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
        //Reset Last Sync Time
        preferences.edit().remove(LAST_SYNC).commit();
    }

    /**
     * Instead of cancelling the sync process due to time out of sync. we will use expiration time so that
     * you can sync if in case there a small mismatch in time could result
     * @return true if all downloaded changes were applied otherwise false
     * @throws FbxException
     */
    public boolean downloadChanges(Map<String, FbxTable> changedTables) throws FbxException {

        SQLiteDatabase dba = mDba.getSqlDb();
        long syncTime = getLastSyncTime();
        // Overlap window for clock drift. For example, a last sync at 1,000,000 ms downloads from
        // 700,000 ms. Reapplied records change nothing unless they are newer, and a last sync of 0
        // or under five minutes clamps to 0.
        long expirationTime = syncTime - (1000 * 60 * 5); //Subtract five minutes for buffer
        if (expirationTime < 0) {
            expirationTime = 0;
        }

        try {
            dba.beginTransaction();
            //Get the datastore for this particular record for certain period
            FbxDataStore dataStore =
                    new Firebase()
                            .orderByChild(SyncObject.UPDATED)
                            .startAt(String.valueOf(expirationTime))
                            .getDataStore();

            if (dataStore == null) {
                // Returning before setTransactionSuccessful makes the finally block roll back
                // every record applied so far.
                return false;
            }

            List<FbxTable> tables = dataStore.getTables();

            for (FbxTable table : tables) {
                if(!syncServerToLocal(table, changedTables)){
                    // A single failing table abandons the whole download, including tables already
                    // applied.
                    return false;
                }
            }

            dba.setTransactionSuccessful();
            return true;
        }finally {
            dba.endTransaction();
        }
    }

    public boolean fullSync(){

        mDba.deleteRowsMarkedDeletedAndNotSynced();

        // Taken before the download, so the saved sync time never lies after the moment the
        // snapshot began.
        long syncTime = newSyncTime();
        SQLiteDatabase dba = mDba.getSqlDb();
        boolean begun = false;
        try {

            FbxManager mFbx = FbxManager.getInstance(Configs.ROOT_PATH);
            Firebase firebase = new Firebase();

            //Get the whole datastore
            FbxDataStore dataStore = firebase.getDataStore();
            // This exception is caught by the generic handler below, so fullSync returns false
            // rather than propagating DataStoreNotFound.
            if (dataStore.getHandle() == null) {
                throw new DbxException.DataStoreNotFound("Data store handle is not found");
            }else {
                mFbx.setHandle("firebase_expenseiq", dataStore.getHandle());
            }
            List<FbxTable> tables = dataStore.getTables();
            dba.beginTransaction();
            begun = true;

            for (FbxTable table : tables) {
                if(!syncServerToLocal(table, null)){
                    LOG("Full Sync Failed");
                    return false;
                }
            }
            dba.setTransactionSuccessful();
            saveLastSyncTime(syncTime);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LOG("Full Sync Failed");
        }finally {
            if (begun) {
                dba.endTransaction();
            }
        }
        return false;
    }

    public HashMap<String, List<SyncObject>> getChanges() {

        long lastSyncTime = getLastSyncTime();

        HashMap<String, List<SyncObject>> tables = new HashMap<>();

        String mod;
        for (String table : SYNC_TABLES) {
            // A last sync of 0 means no filter, so every row of each table counts as a change.
            mod = lastSyncTime == 0 ? null : SyncObject.UPDATED + " > " + lastSyncTime;
            List<SyncObject> changes = mDba.query(table, mod);
            if(changes.size() > 0){
                tables.put(table, changes);
            }
        }
        return tables;
    }

    public long getLastSyncTime(){
        SharedPreferences preferences = mContext.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_SYNC, 0);
    }

    public void saveLastSyncTime(long syncTime){
        SharedPreferences preferences = mContext.getSharedPreferences(SYNC_PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putLong(LAST_SYNC, syncTime).commit(); //synctime
    }

    /**
     * This method does complete sync with server and can throw an exception related to
     * Authorization and unavailable datastore.
     * @param mFbx
     * @throws DbxException.DataStoreNotFound
     */
    public boolean sync(FbxManager mFbx)
            throws DbxException.DataStoreNotFound, FbxException {
        //Delete all the rows that were marked deleted but not yet synced
        mDba.deleteRowsMarkedDeletedAndNotSynced();
        String oldHandle = mFbx.getHandler("firebase_expenseiq");
        if (TextUtils.isEmpty(oldHandle)) {
            throw new FbxException.BadArgumentException("DatabaseId cannot be empty");
        }

        Firebase firebase = new Firebase();
        //Check if profile exist or not
        firebase.setToProfilePath();
        firebase.refreshTokenValidity();
        //Get Server Timestamp and check if time is not off too much, if there is time
        // offset then an exception is thrown
        firebase = new Firebase();
        long stamp = firebase.getServerTimeStamp();
        // A zero timestamp is treated as unavailable. This returns false without throwing, so the
        // adapter broadcasts nothing.
        if (stamp == 0) {
            return false;
        }
        long duration = Math.abs(stamp - System.currentTimeMillis());
        // The tolerance is three minutes, inside the five-minute download buffer.
        if (duration > (1000 * 60 * 3)) { //Should not be greater than 3 minutes
            throw new FbxException.TimeOutOfSync(String.valueOf(duration));
        }

        String dataStoreId = firebase.child("handle").getSingleValue();
        // createNewDatabase writes a fresh handle, so a device still holding the previous handle
        // stops here instead of merging into the new store.
        if (dataStoreId == null || (dataStoreId != null && (!dataStoreId.equals(oldHandle)))) {
            throw new DbxException.DataStoreNotFound("Database Handler not matched");
        }

        //Collect local changes before downloading
        HashMap<String, List<SyncObject>> changes = getChanges();
        Map<String, FbxTable> changedTables = new HashMap<>();
        if (downloadChanges(changedTables)) {
            //We need to compare the db table and revised changed table and find the difference
            for (String tableName: changes.keySet()) {
                if(changedTables.containsKey(tableName)){
                    FbxTable iChangedTable = changedTables.get(tableName);
                    List<SyncObject> listObj = changes.get(tableName);
                    Iterator<SyncObject> iter = listObj.iterator();
                    // A local edit is dropped when the download just applied a server record with
                    // the same uuid, so server changes win over local ones.
                    while (iter.hasNext()) {
                        SyncObject obj = iter.next();
                        FbxRecord record = iChangedTable.get(obj.getUuid());
                        if (record != null) {
                            iter.remove();
                        }
                    }
                }
            }

            return uploadChangesNew(changes);
        }
        return false;
    }

    public boolean uploadChanges()
    {
        long syncTime = newSyncTime();

        long lastSyncTime = getLastSyncTime();
        long stamp;
        try {
            stamp = new Firebase().getServerTimeStamp();
        } catch (FbxException e) {
            e.printStackTrace();
            //False because in this case when user changes something it has to sync
            return false;
        }

        if(stamp == 0) return false;

        FbxDataStore store = new FbxDataStore();
        HashMap<String, List<SyncObject>> tables = new HashMap<>();
        List<SyncObject> objects;

        String mod;
        for (String table : SYNC_TABLES) {
            mod = lastSyncTime == 0 ? null : SyncObject.UPDATED + " > " + lastSyncTime;
            objects = mDba.query(table, mod);
            if(objects.size() > 0){
                syncLocalToServer(store, objects, table, syncTime); //New sync time
                tables.put(table, objects);
            }
        }

        //Save the new sync time even if nothing was uploaded
        if(!store.isEmpty()) {
            try {
                new Firebase().patch(myGson.toJson(store));
            } catch (FbxException.Unauthorized unauthorized) {
                unauthorized.printStackTrace();
                //False because in this case when user changes something it has to sync
                return false;
            } catch (FbxException e) {
                e.printStackTrace();
                //False because in this case when user changes something it has to sync
                return false;
            }
            cleanUp(tables);
            saveLastSyncTime(syncTime);
        }else {
            // An empty upload still advances the sync time, so the same window is not queried
            // again.
            saveLastSyncTime(syncTime);
        }


        return true;
    }

    /**
     * This method uploads changes to firebase and order to function it needs the changed records
     * @param tables
     * @return true if uploaded successfully otherwise false
     */
    public boolean uploadChangesNew(HashMap<String, List<SyncObject>> tables)
    {
        long syncTime = newSyncTime();


        FbxDataStore store = new FbxDataStore();

        for (String table: tables.keySet()){
            syncLocalToServer(store, tables.get(table), table, syncTime); //New sync time
        }

        //Save the new sync time even if nothing was uploaded
        if(!store.isEmpty()) {
                try {
                    new Firebase().patch(myGson.toJson(store));
                } catch (FbxException.Unauthorized unauthorized) {
                    unauthorized.printStackTrace();
                    //False because in this case when user changes something it has to sync
                    return false;
                } catch (FbxException e) {
                    e.printStackTrace();
                    //False because in this case when user changes something it has to sync
                    return false;
                }
            cleanUp(tables);
            saveLastSyncTime(syncTime);
        }else {
            // Advances the sync time even when nothing was uploaded.
            saveLastSyncTime(syncTime);
        }

        return true;
    }


    public boolean uploadToFirebase()
            throws FbxException.Unauthorized
    {
        long syncTime = newSyncTime();
        long lastSyncTime = getLastSyncTime();

        HashMap<String, List<SyncObject>> tables = new HashMap<>();
        List<SyncObject> objects;
        HashMap<String, Object> changes = new HashMap<>();

        Firebase firebase = new Firebase();
        String mod;

        for (String table : SYNC_TABLES) {
            mod = lastSyncTime == 0 ? null : SyncObject.UPDATED + " > " + lastSyncTime;
            objects = mDba.query(table, mod);
            if(objects.size() > 0){
                for (int i = 0; i < objects.size(); i++) {

                    SyncObject obj = objects.get(i);
                    FbxFields fields = obj.toFirebase();
                    changes.put(obj.getUuid(), fields.getData());
                }

                tables.put(table, objects);
            }
        }

        boolean uploaded = true;

        //Save the new sync time even if nothing was uploaded
        if(changes.size() > 0) {
            try {
                // All tables go into one map keyed by uuid, so a uuid shared by two tables keeps
                // only the last one written.
                firebase.replace(changes);
            } catch (FbxException e) {
                e.printStackTrace();
                uploaded = false;
            }
        }

        // The sync time is saved only when the replace succeeded or there was nothing to send.
        if (uploaded){
            //Clean it up
            cleanUp(tables);
            saveLastSyncTime(syncTime);
            return true;
        }


        return false;
    }

}
