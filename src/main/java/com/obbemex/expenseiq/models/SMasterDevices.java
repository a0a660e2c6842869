/*
 * Maps a master_devices row, made of a device id and a master flag, between the local SQLite
 * database and two remote record formats. The insert, update and delete hooks pass this object and
 * the table name to the DbAdapter for the given context, and return its long result. impLoad reads
 * a Cursor row, and impToDbValue fills ContentValues. The Fbx and Dbx methods convert to and from
 * FbxFields/FbxRecord and DbxFields/DbxRecord. The master flag is written as 1 or 0 in every
 * format and is read back as true only for exactly 1.
 */
package com.obbemex.expenseiq.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calberen.firebase.models.FbxFields;
import com.calberen.firebase.models.FbxRecord;
import com.obbemex.cloud.models.DbxFields;
import com.obbemex.cloud.models.DbxRecord;
import com.obbemex.expenseiq.DbAdapter;

public class SMasterDevices extends SyncObject {
    public static final String TABLE_NAME = "master_devices";

    public static final String KEY_ID = "_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_MASTER = "master";

    /**
     * Builds the schema from this class's keys plus the UUID, UPDATED, DELETED and SYNC column
     * names, which are not declared here and so are inherited. master, updated, deleted and sync
     * default to 0 when an insert leaves them out.
     */
    public static final String DATABASE_CREATE_TABLE = "create table "
            + TABLE_NAME + " (" + KEY_ID
            + " integer primary key autoincrement, " + KEY_DEVICE_ID
            + " text null, " + KEY_MASTER + " integer default 0, " + UUID
            + " text," + UPDATED + " integer default 0," + DELETED
            + " integer default 0," + SYNC + " integer default 0);";

    private long mId;
    private String mDeviceId;
    private boolean mMaster;


    @Override
    protected long impUpdate(Context context) {
        // Sets the wall-clock time in milliseconds before the write, so the object already carries
        // the new update time when DbAdapter.update receives it; insert and delete do not touch
        // it.
        setUpdated(System.currentTimeMillis());
        return DbAdapter.get(context).update(TABLE_NAME, this);
    }

    @Override
    protected long impInsert(Context context) {
        return DbAdapter.get(context).insert(TABLE_NAME, this);
    }

    @Override
    protected long impDelete(Context context) {
        return DbAdapter.get(context).delete(TABLE_NAME, this);
    }

    @Override
    protected boolean impLoad(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        setDeviceId(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_ID)));
        // Only a stored 1 becomes true: 0, or any other number such as 2, loads as false.
        setMaster(
                cursor.getLong(cursor.getColumnIndex(KEY_MASTER)) == 1
        );

        return true;
    }

    @Override
    protected ContentValues impToDbValue(ContentValues values) {
        // Fills the caller's ContentValues in place and returns that same instance; _id is not put
        // here.
        values.put(KEY_DEVICE_ID, getDeviceId());
        values.put(KEY_MASTER, isMaster() ? 1 : 0);
        return values;
    }

    @Override
    protected FbxFields expToFirebase(FbxFields fields) {
        fields.set(KEY_DEVICE_ID, getDeviceId());
        fields.set(KEY_MASTER, isMaster() ? 1L : 0L);
        // Only the FbxFields export adds the table name; expToDropBoxStore below writes just
        // device_id and master.
        fields.set(KEY_TABLE_NAME, TABLE_NAME);
        return fields;
    }

    @Override
    protected boolean impFromFirebase(FbxRecord record) {
        setDeviceId(record.getString(KEY_DEVICE_ID));
        setMaster(record.getLong(KEY_MASTER) == 1);

        return true;
    }

    @Override
    protected DbxFields expToDropBoxStore(DbxFields fields) {
        fields.set(KEY_DEVICE_ID, getDeviceId());
        fields.set(KEY_MASTER, isMaster() ? 1L : 0L);
        return fields;
    }

    @Override
    protected boolean impFromDropBoxStore(DbxRecord record) {
        setDeviceId(record.getString(KEY_DEVICE_ID));
        setMaster(record.getLong(KEY_MASTER) == 1);

        return true;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public boolean isMaster() {
        return mMaster;
    }

    public void setMaster(boolean mMaster) {
        this.mMaster = mMaster;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

}
