/*
 * Sends REST calls against the signed-in user's data tree. Each instance holds a URI path builder
 * and a map of query parameters that is sent with every request; it starts at users/<UID>,
 * optionally followed by a key. Builder-style methods such as child, orderBy*, startAt and endAt
 * change that state and return this, so later requests reuse it until clear rebuilds the path from
 * mPath and resets the queries. Each request method appends ".json" to the path, calls FbxService,
 * and passes Retrofit errors to handleError, which turns the HTTP status into an FbxException
 * subtype and, on 401, first tries a token refresh.
 */
package com.calberen.firebase;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calberen.firebase.exception.FbxException;
import com.calberen.firebase.models.FbxDataStore;
import com.calberen.firebase.service.FbxService;
import com.calberen.firebase.utils.RetrofitUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class Firebase {

    public static final String JSON = ".json";

    public static class Query {
        public static final String AUTH = "auth";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String PRINT = "print";
        public static final String CALLBACK = "callback";
        public static final String ORDER_BY = "orderBy";
        public static final String LIMIT_TO_LAST = "limitToLast";
        public static final String LIMIT_TO_FIRST = "limitToFirst";
        public static final String START_AT = "startAt";
        public static final String END_AT = "endAt";
        public static final String EQUAL_TO = "equalTo";
        public static final String SHALLOW = "shallow";
    }

    public static class QueryValue {
        public static final String SILENT = "silent";
        public static final String PRETTY = "pretty";
        public static final String ORDER_BY_KEY = "$key";
        public static final String ORDER_BY_VALUE = "$value";
        public static final String ORDER_BY_PRIORITY = "$priority";
    }

    private FbxManager mFbxManager;
    private FbxService mService;

    private Uri.Builder mUriBuilder;

    /**
     * Shared by every request on this instance, and entries stay until overwritten or until clear.
     * For example, the shallow=true set by exist is still sent by a later getDataStore on the same
     * instance.
     */
    private Map<String, String> queryMaps = new HashMap<>();
    /**
     * The base path that clear restores; setToProfilePath replaces it.
     */
    private String mPath;

    public Firebase() throws FbxException.Unauthorized {
        initializeFirebase();
        mPath = "users/" + mFbxManager.getUID();
        restorePath(mPath);
    }

    public Firebase(String key) throws FbxException.Unauthorized {
        initializeFirebase();
        // A null key gives the same path as the no-argument constructor.
        if (key != null)
            mPath = "users/" + mFbxManager.getUID() + "/" + key;
        else
            mPath = "users/" + mFbxManager.getUID();
        restorePath(mPath);
    }
    /*************************
     * Private
     */
    /**
     * Wrap the value in double quotes
     *
     * @param key
     * @return formatted key
     */
    private String formatQueryValue(String key) {
        // Turns a value into a JSON string literal; for example, $key becomes "$key" with the
        // quotes included.
        return "\"" + key + "\"";
    }

    private String getPath() {
        // For example, the segments users, u1 and items give /users/u1/items.json.
        return mUriBuilder.build().getPath() + JSON;
    }

    private void initializeFirebase() throws FbxException.Unauthorized {
        mFbxManager = FbxManager.getInstance(Configs.ROOT_PATH);
        // getToken and getUID throw IllegalArgumentException when nothing is stored, so the
        // Unauthorized checks below only catch values that are stored but empty.
        String token = mFbxManager.getToken();

        if (TextUtils.isEmpty(mFbxManager.getUID()))
            throw new FbxException.Unauthorized("UUID cannot be empty");
        if (TextUtils.isEmpty(token))
            throw new FbxException.Unauthorized("Token is null");

        queryMaps.put(Query.AUTH, token);
        mService = mFbxManager.getService();
        mUriBuilder = new Uri.Builder();
        // Every request on a new instance starts with print set to silent.
        queryMaps.put(Query.PRINT, formatQueryValue(QueryValue.SILENT));
    }

    private boolean isStatusOk(Response response) {
        // Only exactly 200 counts as success, so a 204, for example, gives false.
        return response.getStatus() == 200;
    }

    /**
     * Print message to log
     *
     * @param msg
     */
    private void log(String msg) {
        Log.d(Firebase.class.getSimpleName(), msg);
    }

    /**
     * Restore path from builder
     *
     * @param path
     */
    private void restorePath(String path) {
        if (path != null) {

            // Each segment is appended on its own, so the slashes in mPath become path separators
            // rather than encoded characters.
            String[] paths = path.split("/");

            for (String p : paths) {
                mUriBuilder.appendPath(p);
            }
        }
    }

    private void setPretty() {
        queryMaps.put(Query.PRINT, formatQueryValue(QueryValue.PRETTY));
    }

    private void setShallow(boolean shallow) {
        queryMaps.put(Query.SHALLOW, shallow ? "true" : "false");
    }

    private void setSilent() {
        queryMaps.put(Query.PRINT, formatQueryValue(QueryValue.SILENT));
    }

    /*************************
     * Main functions
     */

    /**
     * Set's key for the current location.
     *
     * @param key
     * @return
     */
    public Firebase child(String key) {
        // appendPath encodes the key as a single segment, so a key that contains "/" is encoded
        // rather than split into levels.
        mUriBuilder.appendPath(key);
        return this;
    }

    /**
     * Clear URI and queries
     */
    public void clear() {
        // This local variable shadows the field. Reading the token again here picks up any token
        // saved by a refresh since this instance was built.
        FbxManager mFbxManager = FbxManager.getInstance(Configs.ROOT_PATH);
        String token = mFbxManager.getToken();
        mUriBuilder = new Uri.Builder();
        // Afterwards the map holds only auth; print comes back only through methods that call
        // setSilent.
        queryMaps.clear();
        queryMaps.put(Query.AUTH, token);
        restorePath(mPath);
    }

    /**
     * Remove location's key and data.
     *
     * @return true or false
     * @throws FbxException if the request fails.
     */
    public boolean delete() throws FbxException {
        // handleError throws on every path, so a failed request surfaces as an FbxException; false
        // means the server answered with a status other than 200.
        try {
            Response response = mService.delete(getPath(), queryMaps);
            return isStatusOk(response);
        } catch (RetrofitError e) {
            handleError(e, e.getCause());
        }
        return false;
    }

    /**
     * Create a query constraint which limits the result to only
     * those with values for the specified key that are equal to
     * or less than the specified value
     *
     * @param value
     * @return
     */
    public Firebase endAt(String value) {
        // The value is sent as given, without formatQueryValue, so any quoting is up to the
        // caller; startAt works the same way.
        queryMaps.put(Query.END_AT, value);
        return this;
    }

    /**
     * @return
     * @throws FbxException
     */
    public boolean exist() throws FbxException {
        // A shallow, silent read whose body is the literal null means nothing exists at the
        // location; a 200 with any other body gives true. The shallow flag stays in the query map
        // after this call.
        setShallow(true);
        setSilent();
        try {
            Response response = mService.getResponse(getPath(), queryMaps);
            if (response.getStatus() == 200) {
                return !RetrofitUtils.getResponseAsString(response)
                        .equals("null");
            }

        } catch (RetrofitError e) {
            handleError(e, e.getCause());
        }
        return false;
    }

    @Nullable
    public FbxDataStore getDataStore() throws FbxException {
        FbxDataStore dataStore = null;
        try {
            dataStore = mService.getDataStore(getPath(), queryMaps);
        } catch (RetrofitError e) {
            handleError(e, e.getCause());
        }
        return dataStore;
    }

    public long getServerTimeStamp() throws FbxException {
        long timestamp = 0;
        try {
            // Posts the server-value placeholder to a fixed path that ignores the current
            // location, then parses the returned body as a long. A body of null leaves the result
            // at 0, and a body that is not a number throws NumberFormatException.
            String json = "{ \".sv\": \"timestamp\"}";

            Response response = mService.pushSingleValue("server/info/timestamp.json", RetrofitUtils.getTypedInput(json), queryMaps);

            if (response.getStatus() == 200) {
                String str_timestamp = RetrofitUtils.getResponseAsString(response);

                if (!str_timestamp.equals("null")) {
                    timestamp = Long.valueOf(str_timestamp);
                }
            }

        } catch (RetrofitError e) {
            handleError(e, e.getCause());
        }
        return timestamp;
    }

    @Nullable
    public String getSingleValue() throws FbxException {
        setSilent();
        String response = null;

        try {
            response = mService.getSingleValue(getPath(), queryMaps);
        } catch (RetrofitError e) {
            handleError(e, e.getCause());
        }
        return response;
    }

    /**
     * A null response, which happens when no HTTP reply arrived, gives a plain FbxException with
     * no cause. Every status branch throws, so this method never returns normally.
     */
    public void handleError(RetrofitError e, Throwable cause) throws FbxException {
        Response response = e.getResponse();
        if (response == null) {
            throw new FbxException(e.getMessage());
        }
        switch (response.getStatus()) {
            case 400:
                throw new FbxException.BadArgumentException(e.getMessage(), cause);
            case 401:
                try {
                    // Any failure here is turned into Unauthorized, including the
                    // IllegalArgumentException from getRefreshToken when no refresh token is
                    // stored. When the refresh succeeds, Unauthorized is still thrown; the new
                    // token is in the store, but this instance keeps sending the old auth value
                    // until clear.
                    mFbxManager.refreshToken(mFbxManager.getRefreshToken());
                } catch (Exception e1) {
                    throw new FbxException.Unauthorized(e.getMessage(), cause);
                }
                throw new FbxException.Unauthorized(e.getMessage(), cause);
            case 404:
                throw new FbxException.NotFound(e.getMessage(), cause);
            case 403:
                throw new FbxException.Forbidden(e.getMessage(), cause);
            case 417:
                throw new FbxException.ExpectationFailed(e.getMessage(), cause);
            default:
                throw new FbxException(e.getMessage(), cause);
        }
    }

    /**
     * List keys
     *
     * @return
     * @throws FbxException
     */
    @Nullable
    public Map<String, String> list() throws FbxException {
        setSilent();
        // This builds the same path getPath would, just inline.
        String path = mUriBuilder.build().getPath();
        Map response = null;
        try {
            response = mService.getMap(path + JSON, queryMaps);
        } catch (RetrofitError e) {
            handleError(e, e.getCause());
        }
        // A null map from the service becomes an empty map, so callers never get null here despite
        // the annotation.
        return response == null ? Collections.<String, String>emptyMap() : response;
    }

    /**
     * Create a query constraint to order the results by the specified
     * child key.
     *
     * @param key
     * @return
     */
    public Firebase orderByChild(String key) {
        // The child key is wrapped in quotes, as are the $key, $value and $priority forms.
        queryMaps.put(Query.ORDER_BY, formatQueryValue(key));
        return this;
    }

    /**
     * Create a query constraint to order the results by key
     *
     * @return
     */
    public Firebase orderByKey() {
        queryMaps.put(Query.ORDER_BY, formatQueryValue(QueryValue.ORDER_BY_KEY));
        return this;
    }

    /**
     * Create a query constraint to order the results by priority
     *
     * @return
     */
    public Firebase orderByPriority() {
        queryMaps.put(Query.ORDER_BY, formatQueryValue(QueryValue.ORDER_BY_PRIORITY));
        return this;
    }

    /**
     * Create a query constraint to order the results by value
     *
     * @return
     */
    public Firebase orderByValue() {
        queryMaps.put(Query.ORDER_BY, formatQueryValue(QueryValue.ORDER_BY_VALUE));
        return this;
    }

    /**
     * Unlike patchMap, this does not call setSilent, so it sends whatever print value is currently
     * in the map.
     */
    public boolean patch(String json) throws FbxException {
        try {
            Response response = mService.patch(getPath(), RetrofitUtils.getTypedInput(json), queryMaps);
            return isStatusOk(response);
        } catch (RetrofitError e) {
            handleError(e, e.getCause());
            return false;
        }
    }

    public boolean patchMap(Map<String, Object> jsonMap) throws FbxException {
        setSilent();
        try {
            Response response = mService.patchMap(getPath(), jsonMap, queryMaps);
            return isStatusOk(response);
        } catch (RetrofitError e) {
            // Logs the cause under the ContentValues tag before handing the error to handleError.
            Log.d("ContentValues", "patchMap: " + e.getCause());
            handleError(e, e.getCause());
            return false;
        }
    }

    /**
     * Reads user_profiles/<UID>/user_info/id only to provoke a 401, and throws away any value it
     * gets. On a 401 it refreshes the stored tokens; other statuses are ignored, and only a
     * missing response or a failed refresh throws. The path change is permanent: mPath now points
     * at the profile, so clear returns there too.
     */
    public void refreshTokenValidity() throws FbxException {
        setToProfilePath();
        setSilent();
        child("id");
        try {
            mService.getSingleValue(getPath(), queryMaps);

        } catch (RetrofitError e) {
            Response response = e.getResponse();
            if (response == null) {
                throw new FbxException(e.getMessage());
            }
            switch (response.getStatus()) {
                case 401:
                    try {
                        mFbxManager.refreshToken(mFbxManager.getRefreshToken());
                    } catch (Exception e1) {
                        throw new FbxException.Unauthorized(e1.getMessage(), e1);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the map the server sends back for the replaced location.
     */
    public Map<String, Object> replace(HashMap<String, Object> dataObject) throws FbxException {
        Map<String, Object> result;
        try {
            result = mService.replace(getPath(), dataObject, queryMaps);
        } catch (RetrofitError e) {
            handleError(e, e.getCause());
            result = Collections.emptyMap();
        }
        return result;
    }

    /**
     * Set path to user profile_info
     *
     * @return
     */
    public Firebase setToProfilePath() {
        // A new builder drops any children appended earlier. Query parameters are left as they
        // are.
        mUriBuilder = new Uri.Builder();
        mPath = Configs.PATH_USER_PROFILES + "/" + mFbxManager.getUID() + "/" + Configs.PATH_USER_INFO;
        restorePath(mPath);
        return this;
    }

    /**
     * @param key
     * @return
     */
    public Firebase startAt(String key) {
        queryMaps.put(Query.START_AT, key);
        return this;
    }

    /**
     * Sends the raw JSON string as the body and counts only a 200 as success.
     */
    public boolean replace(String json) throws FbxException {
        try {
            Response response = mService.replace(getPath(), RetrofitUtils.getTypedInput(json), queryMaps);
            return isStatusOk(response);

        } catch (RetrofitError e) {
            handleError(e, e.getCause());
            return false;
        }
    }

}
