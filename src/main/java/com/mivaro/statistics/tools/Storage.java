/*
 * Keeps the SDK's values as strings in one private preferences file; each write ends in apply(),
 * and put, saveString and saveAll only forward.
 */
package com.mivaro.statistics.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The APM SDK's persistent values (device facts, server settings, flags), kept in the app's
 * preferences.
 */
public class Storage implements PreferenceStore {

    private final SharedPreferences prefs;

    public Storage(Context context) {
        // The application context avoids holding an Activity; MODE_PRIVATE limits the file to this
        // app.
        prefs = context.getApplicationContext().getSharedPreferences("cloudytrace_storage", Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; a read right after it already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void putValues(ContentValues values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            // Every value becomes text, so Integer 5 is stored as "5" and null as "", and
            // getString can read each one back.
            editor.putString(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        editor.apply();
    }

    public void saveAll(ContentValues values) {
        putValues(values);
    }
}
