/*
 * Wraps the datastore HTTP calls behind one instance per application context. The constructor
 * builds a Retrofit service whose Gson converter has a deserializer for each response type, and
 * every call sends the stored token as a bearer header. The current datastore id starts at its
 * default and changes only through getOrOpenDataStore or setDataStoreInfo. Calls on the current
 * datastore look its handle up in DbxStore and throw DataStoreNotFound when none is stored, so one
 * of those two must run first. Retrofit failures become DbxException. Neither reading nor putting
 * deltas stores a revision; callers do that with setRevision.
 */
package com.obbemex.cloud.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.cloud.models.DbxDataStoreInfo;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.cloud.models.DbxDeltas;
import com.obbemex.cloud.models.response.CreateDataStoreResponse;
import com.obbemex.cloud.models.response.DeleteDataStoreResponse;
import com.obbemex.cloud.models.response.DeltaPutResponse;
import com.obbemex.cloud.models.response.GetDataStoreResponse;
import com.obbemex.cloud.serializer.CreateDataStoreResponseDeserializer;
import com.obbemex.cloud.serializer.DbxDataStoreListDeserializer;
import com.obbemex.cloud.serializer.DbxDeltasDeserializer;
import com.obbemex.cloud.serializer.DbxGetSnapShotDeserializer;
import com.obbemex.cloud.serializer.DeleteDataStoreResponseDeserializer;
import com.obbemex.cloud.serializer.DeltaPutResponseDeserializer;
import com.obbemex.cloud.serializer.GetDataStoreResponseDeserializer;
import com.obbemex.cloud.services.IDbxService;

import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Datastore calls for the linked account: opens the datastore by id, keeps its handle and the
 * revision reached in DbxStore, and reads or writes deltas against the current datastore.
 */
public class DbxDataStoreManager {

    /**
     * onSuccess gets the revision the server reached after the put.
     */
    public interface AsyncDeltaPutCallbacks {
        void onSuccess(long revision);
        void onFailure(DbxException e);
    }

    public interface AsyncDeltaCallbacks {
        void onSuccess(Set<DbxDatastore> deltas);
        void onFailure(DbxException e);
    }

    private static DbxDataStoreManager sManager;
    private final Context mContext;
    private final DbxStore mStore;
    private final IDbxService mService;
    private String mDsid = "expenseiq";

    private DbxDataStoreManager(Context context) {
        mContext = context;
        mStore = new DbxStore(context);
        // The list deserializer is registered under its full generic type from a TypeToken. Gson
        // matches adapters by exact type, so the raw List class would not select it.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CreateDataStoreResponse.class, new CreateDataStoreResponseDeserializer())
                .registerTypeAdapter(GetDataStoreResponse.class, new GetDataStoreResponseDeserializer())
                .registerTypeAdapter(DeleteDataStoreResponse.class, new DeleteDataStoreResponseDeserializer())
                .registerTypeAdapter(DeltaPutResponse.class, new DeltaPutResponseDeserializer())
                .registerTypeAdapter(DbxDeltas.class, new DbxDeltasDeserializer())
                .registerTypeAdapter(DbxDatastore.class, new DbxGetSnapShotDeserializer())
                .registerTypeAdapter(new TypeToken<List<DbxDataStoreInfo>>() {}.getType(), new DbxDataStoreListDeserializer())
                .create();
        mService = new RestAdapter.Builder().setEndpoint("https://api.dropbox.com")
                .setConverter(new GsonConverter(gson)).build().create(IDbxService.class);
    }

    public static synchronized DbxDataStoreManager get(Context context) {
        // Contexts are compared by identity, so a different application context builds a new
        // manager with a fresh store and service.
        if (sManager == null || sManager.mContext != context.getApplicationContext()) {
            sManager = new DbxDataStoreManager(context.getApplicationContext());
        }
        return sManager;
    }

    private String auth() {
        return "Bearer " + mStore.getToken();
    }

    private String handle() throws DbxException.DataStoreNotFound {
        String handle = mStore.getHandle(mDsid);
        // The handle is looked up for the current id, so the result depends on which datastore was
        // opened or adopted last.
        if (handle == null) throw new DbxException.DataStoreNotFound(mDsid + " is not open");
        return handle;
    }

    private static DbxException error(RetrofitError e) {
        Response r = e.getResponse();
        // A 404 becomes DataStoreNotFound. No response, or any other status, gives a plain
        // DbxException with Retrofit's message.
        return r != null && r.getStatus() == 404 ? new DbxException.DataStoreNotFound(e.getMessage()) : new DbxException(e.getMessage());
    }

    /**
     * Opens the datastore, creating it when missing, and makes it the current one. A new handle
     * starts again from revision 0.
     */
    public void getOrOpenDataStore(String dsid) throws DbxException {
        try {
            CreateDataStoreResponse r = mService.createOrGetDataStore(auth(), dsid);
            // The current id changes only after the server call succeeds, so a failure keeps the
            // earlier one.
            mDsid = dsid;
            // A missing stored handle counts as different. Example: with h1 stored and h2
            // returned, h2 is stored and the revision reset, so the next getDeltas(getRevision())
            // reads from 0. The same handle keeps the revision.
            if (!r.getHandle().equals(mStore.getHandle(dsid))) {
                mStore.setHandle(dsid, r.getHandle());
                // The revision is one value for all datastores, so this reset also drops the
                // revision of whichever datastore was open before.
                mStore.setRevision(0);
            }
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    public String getHandler(String dsid) {
        return mStore.getHandle(dsid);
    }

    public void removeHandler(String dsid) {
        // Local only, with no server call. If dsid is the current id, calls on the current
        // datastore throw DataStoreNotFound until it is opened again.
        mStore.removeHandle(dsid);
    }

    public long getRevision() {
        return mStore.getRevision();
    }

    public void setRevision(long revision) {
        mStore.setRevision(revision);
    }

    /**
     * The server's info for the datastore, or null when it has none of that id.
     */
    public DbxDataStoreInfo getDataStore(String dsid) throws DbxException {
        try {
            GetDataStoreResponse r = mService.getDataStore(auth(), dsid);
            if (!r.isFound()) return null;
            // The id asked for is set on the info, so setDataStoreInfo can later make it the
            // current one.
            r.getDataStoreInfo().setDsid(dsid);
            return r.getDataStoreInfo();
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    public void setDataStoreInfo(DbxDataStoreInfo info) throws DbxException {
        if (info == null) throw new DbxException.DataStoreNotFound("No datastore");
        // No server call. The info's id, handle and revision are adopted as they are; the revision
        // is not reset to 0.
        mDsid = info.getDsid();
        mStore.setHandle(info.getDsid(), info.getHandle());
        mStore.setRevision(info.getRev());
    }

    public boolean isDataStoreCreated(String dsid) throws DbxException {
        return getDataStore(dsid) != null;
    }

    /**
     * True when the datastore is missing or holds no rows.
     */
    public boolean isDataStoreEmpty(String dsid) throws DbxException {
        DbxDataStoreInfo info = getDataStore(dsid);
        if (info == null) return true;
        try {
            // Reads the snapshot through the handle the server just reported, so the datastore
            // need not be open here.
            DbxDatastore store = mService.getSnapShot(auth(), info.getHandle());
            return store.isDeleted() || store.isEmpty();
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    public void deleteDataStore(String handle) throws DbxException {
        try {
            DeleteDataStoreResponse r = mService.deleteDataStore(auth(), handle);
            // Thrown inside the try but not a RetrofitError, so it passes the catch unchanged. The
            // stored handle and revision are kept; removeHandler drops the handle.
            if (r.isNotFound()) throw new DbxException.DataStoreNotFound(handle);
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    /**
     * Every row of the current datastore, with the revision it was read at.
     */
    public DbxDatastore getFullDataStore() throws DbxException {
        try {
            DbxDatastore store = mService.getSnapShot(auth(), handle());
            if (store.isDeleted()) throw new DbxException.DataStoreNotFound(mDsid);
            store.setHandle(handle());
            return store;
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    /**
     * The deltas after the given revision, oldest first.
     */
    public Set<DbxDatastore> getDeltas(long revision) throws DbxException {
        try {
            return deltas(mService.getDeltas(auth(), handle(), revision));
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    private Set<DbxDatastore> deltas(DbxDeltas d) throws DbxException.DataStoreNotFound {
        // A deleted datastore throws instead of returning deltas. Otherwise the set is returned as
        // the deserializer built it.
        if (d.isDeleted()) throw new DbxException.DataStoreNotFound(mDsid);
        return d.getDatastoreSet();
    }

    /**
     * Puts one delta based on the given revision; returns the new revision.
     */
    public long putDeltas(long revision, String changes) throws DbxException {
        try {
            // The given revision is the base the changes apply to. The result is not stored, so
            // callers keep it with setRevision.
            return revision(mService.putDeltas(auth(), handle(), revision, changes));
        } catch (RetrofitError e) {
            throw error(e);
        }
    }

    private long revision(DeltaPutResponse r) throws DbxException {
        // Deletion is checked before conflicts. A conflict is a plain DbxException with the
        // conflicts in its message, so callers can tell it from a missing datastore.
        if (r.isDeleted()) throw new DbxException.DataStoreNotFound(mDsid);
        if (r.hasConflicts()) throw new DbxException("Conflict: " + r.getConflicts());
        return r.getRev();
    }

    public void getAsyncDeltas(long revision, final AsyncDeltaCallbacks callbacks) {
        // A missing handle throws before any request and reaches onFailure at once on the calling
        // thread. Otherwise one of the two Retrofit callbacks reports the result.
        try {
            mService.getDeltas(auth(), handle(), revision, new Callback<DbxDeltas>() {
                @Override
                public void success(DbxDeltas d, Response response) {
                    try {
                        // A deleted datastore arrives as a successful reply and is turned into
                        // onFailure here.
                        callbacks.onSuccess(deltas(d));
                    } catch (DbxException e) {
                        callbacks.onFailure(e);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    callbacks.onFailure(error(e));
                }
            });
        } catch (DbxException e) {
            callbacks.onFailure(e);
        }
    }

    public void putDeltasAsync(long revision, String changes, final AsyncDeltaPutCallbacks callbacks) {
        // Takes the same paths as getAsyncDeltas: a missing handle fails at once, and deleted or
        // conflicting replies go to onFailure.
        try {
            mService.putDeltas(auth(), handle(), revision, changes, new Callback<DeltaPutResponse>() {
                @Override
                public void success(DeltaPutResponse r, Response response) {
                    try {
                        callbacks.onSuccess(revision(r));
                    } catch (DbxException e) {
                        callbacks.onFailure(e);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    callbacks.onFailure(error(e));
                }
            });
        } catch (DbxException e) {
            callbacks.onFailure(e);
        }
    }
}
