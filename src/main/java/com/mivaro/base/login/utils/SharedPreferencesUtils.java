/*
 * Reads and writes string values in one private preferences file, always opened through the
 * application context of whatever Context is passed in.
 */
package com.mivaro.base.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login screens' own preferences (recent accounts and phone numbers).
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "sn_login_sp";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to the next
        // getString at once.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
