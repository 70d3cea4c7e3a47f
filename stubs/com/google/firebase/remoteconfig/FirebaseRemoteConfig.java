/*
 * Stand-in for Firebase Remote Config, one instance per process. Its server is a JSON object of
 * parameter values in the file named by the system property firebase.remoteconfig.file.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** The last fetched set while it is not yet active, else null. */
    private Map<String, String> fetched;
    private long fetchTimeMillis = -1;
    private int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are only kept for getInfo: developer mode changes nothing here, whereas
     * Firebase uses it to lift fetch throttling, which this stub never applies.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings, fetchTimeMillis, lastFetchStatus);
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet())
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        if (active.containsKey(key))
            return new FirebaseRemoteConfigValue(active.get(key), VALUE_SOURCE_REMOTE);
        if (defaults.containsKey(key))
            return new FirebaseRemoteConfigValue(defaults.get(key), VALUE_SOURCE_DEFAULT);
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    /** Succeeds at once while the last good fetch is younger than cacheExpirationSeconds. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The task ends before fetch returns, though its listeners still run later on the main
        // looper; in Firebase it ends only after a server round trip.
        Task<Void> task = new Task<>();
        long now = System.currentTimeMillis();
        if (fetchTimeMillis >= 0 && now - fetchTimeMillis < cacheExpirationSeconds * 1000) {
            task.setResult(null);
            return task;
        }
        String file = System.getProperty("firebase.remoteconfig.file");
        try {
            if (file == null)
                throw new IOException("the system property firebase.remoteconfig.file is not set");
            JSONObject values = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Map<String, String> received = new HashMap<>();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                received.put(key, values.getString(key));
            }
            fetched = received;
            fetchTimeMillis = now;
            lastFetchStatus = LAST_FETCH_STATUS_SUCCESS;
            task.setResult(null);
        } catch (IOException | JSONException e) {
            lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
            task.setException(e);
        }
        return task;
    }

    public boolean activateFetched() {
        if (fetched == null)
            return false;
        active = fetched;
        fetched = null;
        return true;
    }
}
