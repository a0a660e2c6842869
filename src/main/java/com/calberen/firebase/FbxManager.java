/*
 * Builds the Retrofit clients for data, sign-in and token refresh, and wraps the FbxStore that
 * holds the ID token, refresh token, UID and per-key handles. getInstance keeps one instance in a
 * static field, and setAndroidContext must run before the first getInstance because the
 * constructor builds its FbxStore from that static context. authorize2 exchanges a Google ID token
 * for auth data without saving anything, while refreshToken trades a refresh token for a new pair
 * and saves both. The token, UID, refresh-token and handle getters throw IllegalArgumentException
 * when nothing is stored rather than returning null.
 */
package com.calberen.firebase;

import android.content.Context;

import com.calberen.firebase.converters.MyGsonConverter;
import com.calberen.firebase.models.FbxAuthData;
import com.calberen.firebase.models.FbxDataStore;
import com.calberen.firebase.models.FbxRecord;
import com.calberen.firebase.models.FbxRefreshToken;
import com.calberen.firebase.serializer.FbxAuthDatav2Deserializer;
import com.calberen.firebase.serializer.FbxAuthRefreshTokenDeserializer;
import com.calberen.firebase.serializer.FbxDataStoreDeserializer;
import com.calberen.firebase.serializer.FbxDataStoreSerializer;
import com.calberen.firebase.serializer.FbxRecordDeserializer;
import com.calberen.firebase.service.FbxAuthServiceRefreshTokenV2;
import com.calberen.firebase.service.FbxAuthServiceV2;
import com.calberen.firebase.service.FbxService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import retrofit.RestAdapter;

public class FbxManager {

    /**
     * Set by setAndroidContext and read only by the endpoint constructor; if it is still null
     * there, building FbxStore fails.
     */
    private static Context sContext;
    /**
     * Created on the first getInstance call; every later call returns it and ignores its endpoint
     * argument.
     */
    private static FbxManager sFirebaseManager;

    private FbxService mService;

    private FbxAuthServiceV2 mAuthService;

    private FbxAuthServiceRefreshTokenV2 mRefreshTokenService;

    private FbxStore mStore;

    /**
     * Sets no fields, so an instance made this way has no services and no store.
     */
    public FbxManager() {
    }

    /**
     * All three adapters share the same Gson converter setup with logging off; only the data
     * endpoint comes from the argument, while sign-in and refresh use the Configs paths.
     */
    public FbxManager(String endpointPrimary) {
        // Data service adapter
        RestAdapter myGson = new RestAdapter.Builder()
                .setConverter(new MyGsonConverter(getGson()))
                .setEndpoint(endpointPrimary)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        // Auth service adapter
        RestAdapter myGson2 = new RestAdapter.Builder()
                .setConverter(new MyGsonConverter(getGson()))
                .setEndpoint(Configs.AUTH_ROOT_PATH2)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        // Refresh token service adapter
        RestAdapter myGson3 = new RestAdapter.Builder()
                .setConverter(new MyGsonConverter(getGson()))
                .setEndpoint(Configs.REFRESH_TOKEN_ROOT_PATH)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        mService = myGson.create(FbxService.class);
        mAuthService = myGson2.create(FbxAuthServiceV2.class);
        mRefreshTokenService = myGson3.create(FbxAuthServiceRefreshTokenV2.class);

        mStore = new FbxStore(sContext);
    }

    /**
     * Builds a new Gson on each call. FbxDataStore is registered with both a deserializer and a
     * serializer, one for reading and one for writing, while the other model types are only read
     * through custom code.
     */
    public static Gson getGson() {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(FbxAuthData.class, new FbxAuthDatav2Deserializer());
        gson.registerTypeAdapter(FbxRefreshToken.class, new FbxAuthRefreshTokenDeserializer());
        gson.registerTypeAdapter(FbxDataStore.class, new FbxDataStoreDeserializer());
        gson.registerTypeAdapter(FbxDataStore.class, new FbxDataStoreSerializer());
        gson.registerTypeAdapter(FbxRecord.class, new FbxRecordDeserializer());
        return gson.create();
    }

    /**
     * Lazily creates the shared instance; the endpoint matters only on the first call.
     */
    public static FbxManager getInstance(String endpoint) {
        if (sFirebaseManager == null) {
            sFirebaseManager = new FbxManager(endpoint);
        }
        return sFirebaseManager;
    }

    /**
     * Set android context
     *
     * @param ctx
     */
    public static void setAndroidContext(Context ctx) {
        sContext = ctx;
    }

    /**
     * The ID token travels inside the form-encoded postBody string along with the google.com
     * provider, and the other flags go as separate body fields. Any exception is printed and
     * turned into null, so callers must check for null and store the returned token and UID
     * themselves.
     */
    public FbxAuthData authorize2(String idTokenNew) {
        FbxAuthData fbxAuthData;
        //Constructing post body
        String postBody = "id_token=" + idTokenNew + "&providerId=google.com";
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("postBody", postBody);
        body.put("requestUri", "http://localhost");
        body.put("returnIdpCredential", true);
        body.put("returnSecureToken", true);
        try {
            fbxAuthData = mAuthService.authorize(body);
        } catch (Exception e) {
            fbxAuthData = null;
            e.printStackTrace();
        }
        return fbxAuthData;
    }

    /**
     * The key is used directly as the preferences key, so handles share one namespace with the
     * token and UID entries in FbxStore.
     */
    public String getHandler(String key) {
        String handle = mStore.getHandle(key);
        if (handle != null) {
            return handle;
        }
        throw new IllegalArgumentException("Handle doesn't exist");
    }

    public String getRefreshToken() {
        String refreshToken = mStore.getRefreshToken();
        if (refreshToken != null) {
            return refreshToken;
        }
        throw new IllegalArgumentException("Handle doesn't exist");
    }

    /**
     * Get service
     *
     * @return
     */
    public FbxService getService() {
        return mService;
    }

    /**
     * Obtain cached token. If null, we will throw an exception. This
     * should not happen under normal circumstances.
     *
     * @return non-null instance.
     */
    public String getToken() {
        String token = mStore.getToken();
        if (token != null) {
            return token;
        }
        throw new IllegalArgumentException("Handle doesn't exist");
    }

    /**
     * Obtain cached UID. If null, {@link IllegalArgumentException}
     * is thrown.
     *
     * @return non-null UID
     */
    public String getUID() {
        String uuid = mStore.getUID();
        if (uuid != null) {
            return uuid;
        }

        throw new IllegalArgumentException("Handle doesn't exist");
    }

    /**
     * Check if this manager has a linked account by checking
     * the status of the auth token.
     *
     * @return true of false
     */
    public boolean hasLinkedAccount() {
        return (mStore.getToken() != null) ? true : false;
    }

    /**
     * Unlike authorize2, failures from the refresh call are not caught here and propagate to the
     * caller. On success, the refresh token is saved first and then the ID token, so getToken
     * returns the new value afterwards.
     */
    public FbxRefreshToken refreshToken(String refreshToken) {
        FbxRefreshToken fbxAuthData;

        HashMap<String, Object> getBody = new HashMap<String, Object>();
        getBody.put("grant_type", "refresh_token");
        getBody.put("refresh_token", refreshToken);
        fbxAuthData = mRefreshTokenService.refreshToken(getBody);


        setRefreshToken(fbxAuthData.getRefreshToken());
        setToken(fbxAuthData.getToken());
        return fbxAuthData;
    }

    public void removeHandler(String key) {
        mStore.removeHandle(key);
    }

    /**
     * Store handle
     */
    public void setHandle(String key, String handle) {
        mStore.setHandle(key, handle);
    }

    /**
     * Set Refresh Token
     */
    public void setRefreshToken(String token) {
        mStore.setRefreshToken(token);
    }

    /**
     * Cache token to disk.
     */
    public void setToken(String token) {
        mStore.setToken(token);
    }

    /**
     * Cache UUID to disk.
     */
    public void setUID(String uuid) {
        mStore.setUID(uuid);
    }

    /*************************************
     * Utilities functions
     */

    /**
     * Remove all
     */
    public void unlink() {
        // Clears the whole preferences file, including handles, not just the credentials.
        mStore.removeAll();
    }
}
