/*
 * Keeps the SDK's values in a private SharedPreferences file through one shared instance. init
 * must run first: until then reads give "" or 0 and writes are dropped.
 */
package com.obdelia.letingsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own small key-value store (uid, token).
 */
public class PreferenceHelper {

    private static final String NAME = "obdelia_sdk";
    private static PreferenceHelper instance;
    private SharedPreferences preferences;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private PreferenceHelper() {
    }

    public void init(Context context) {
        // Uses the application context, so no Activity is held by the singleton.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent or init has not run.
     */
    public String getString(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            // apply writes to disk in the background; a read right after it already sees the new
            // value.
            preferences.edit().putString(key, value).apply();
        }
    }

    public long getLong(String key) {
        return preferences == null ? 0L : preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }
}
