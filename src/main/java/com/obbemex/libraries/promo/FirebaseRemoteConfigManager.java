/*
 * Lazily created shared wrapper around FirebaseRemoteConfig. Building it sets a minimum fetch
 * interval of cacheExpiration seconds and loads in-app defaults from R.xml.defaults. fetch
 * downloads values using the same interval and reports to the given listener, and activateFetched
 * makes fetched values visible to the getters. Until activation, the typed getters return the last
 * active values or the defaults.
 */
package com.obbemex.libraries.promo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigManager {
    private static FirebaseRemoteConfigManager sConfig;

    private long cacheExpiration = 12 * 60 * 60; // 12 hours or 43200 seconds
    private FirebaseRemoteConfig remoteConfig;

    /**
     * The first call creates the instance, and later calls share it.
     */
    public static FirebaseRemoteConfigManager getInstance() {
        if (sConfig == null) {
            sConfig = new FirebaseRemoteConfigManager();
        }
        return sConfig;
    }

    public FirebaseRemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        remoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(cacheExpiration)
                        .build()
        );
        remoteConfig.setDefaultsAsync(R.xml.defaults);
    }

    public void activateFetched() {
        // Call this once fetch has completed so the getters see the new values; the Task that
        // activate() returns is not observed here.
        remoteConfig.activate();
    }

    public void fetch(OnCompleteListener<Void> onCompleteListener) {
        // Passing cacheExpiration means values fetched less than 43200 s ago are served from the
        // cache instead of the network.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(onCompleteListener);
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public double getDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    public boolean getBoolean(String key, String s) {
        return remoteConfig.getBoolean(key);
    }

    public double getDouble(String key, String s) {
        return remoteConfig.getDouble(key);
    }

    public long getLong(String key, String s) {
        return remoteConfig.getLong(key);
    }

    public String getString(String key, String s) {
        return remoteConfig.getString(key);
    }



}
