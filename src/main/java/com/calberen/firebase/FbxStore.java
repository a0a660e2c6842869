package com.calberen.firebase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores auth tokens and handles
 */
public class FbxStore {

    public static final String EXTRA_REFRESH_TOKEN
            = "fbxstore.extra.refresh_token";
    public static final String EXTRA_TOKEN
            = "fbxstore.extra.token";
    public static final String EXTRA_UID
            = "fbxstore.extra.uuid";

    public static final String SHARED_NAME = "FBX_STORE";

    public static final String SUFFIX_REF = "_ref";
    /**
     * The field is static, so each new FbxStore rebinds it for all instances. All of them open the
     * same FBX_STORE file.
     */
    private static SharedPreferences mPrefs;

    public FbxStore(Context context) {
        mPrefs = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * Get value
     *
     * @param key
     * @param defaultVal
     * @return default value if key doesn't exist.
     */
    private String get(String key, String defaultVal) {
        return mPrefs.getString(key, defaultVal);
    }

    /***********************
     * Private
     */
    private long get(String key, long defaultVal) {
        return mPrefs.getLong(key, defaultVal);
    }

    /**
     * Store values
     */
    private void put(String key, String val) {
        // commit writes synchronously on the calling thread, and its result is ignored. Storing a
        // null string removes the key, as SharedPreferences defines it.
        mPrefs.edit().putString(key, val).commit();
    }

    private void put(String key, long val) {
        mPrefs.edit().putLong(key, val).commit();
    }

    /**
     * Remove value
     *
     * @param key
     * @return
     */
    private boolean remove(String key) {
        // Returns false when the key is absent; otherwise it returns the commit result.
        if (mPrefs.contains(key)) {
            return mPrefs.edit().remove(key).commit();
        }
        return false;
    }

    /*************************************
     * Main functions
     */

    /**
     * Get stored handle
     *
     * @return
     */
    public String getHandle(String handle) {
        // Handle keys share one namespace with the token keys. A handle named like EXTRA_TOKEN
        // would read or overwrite the token.
        return get(handle, null);
    }

    /**
     * Obtain stored refresh token
     *
     * @return token or null
     */
    public String getRefreshToken() {
        return get(EXTRA_REFRESH_TOKEN, null);
    }

    /**
     * Obtain cached token
     *
     * @return token or null
     */
    public String getToken() {
        return get(EXTRA_TOKEN, null);
    }

    /**
     * Obtain cached uuid
     *
     * @return
     */
    public String getUID() {
        return get(EXTRA_UID, null);
    }

    /**
     * Remove all
     */
    public void removeAll() {
        // This drops handles too, not only tokens and UID.
        mPrefs.edit().clear().commit();
    }

    /**
     * Remove handle
     *
     * @param key
     */
    public boolean removeHandle(String key) {
        return remove(key);
    }

    /**
     * Remove refresh token
     */
    public void removeRefreshToken() {
        remove(EXTRA_REFRESH_TOKEN);
    }

    /**
     * Remove token
     */
    public void removeToken() {
        remove(EXTRA_TOKEN);
    }

    /**
     * Remove UUID
     */
    public void removeUID() {
        remove(EXTRA_UID);
    }

    /**
     * Store handle's key
     *
     * @param key
     * @param handle
     */
    public void setHandle(String key, String handle) {
        // A null handle deletes the key rather than storing null.
        put(key, handle);
    }

    /**
     * Store refresh token
     */
    public void setRefreshToken(String token) {
        put(EXTRA_REFRESH_TOKEN, token);
    }

    /**
     * Store Token
     *
     * @param token
     */
    public void setToken(String token) {
        put(EXTRA_TOKEN, token);
    }

    /**
     * Store UUID
     *
     * @param uuid
     */
    public void setUID(String uuid) {
        put(EXTRA_UID, uuid);
    }
}
