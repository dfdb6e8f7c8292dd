package com.mivaro.newstatistics.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key-value store of the statistics SDK. Missing keys read as "". save() appends a
 * record to the records already stored under the key, separated by "!#@#!".
 */
public final class CacheStore {

    private static final String PREFS_NAME = "sa2_statistics";
    private static final String SEPARATOR = "!#@#!";

    private static volatile CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context);
                }
            }
        }
        return instance;
    }

    public String get(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key) {
        return get(key);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Appends one record (a JSON object string) to the list kept under key.
     */
    public synchronized void save(String key, String record) {
        if (record == null || record.length() == 0) {
            return;
        }
        String stored = get(key);
        put(key, stored.length() == 0 ? record : stored + SEPARATOR + record);
    }

    /**
     * Writes the pending changes to disk before returning.
     */
    public void commit() {
        prefs.edit().commit();
    }
}
