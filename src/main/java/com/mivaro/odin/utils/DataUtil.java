package com.mivaro.odin.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The ODIN kept on the device, in the default preferences under "com.mivaro.odin" (where the login
 * OdinManager also saves it).
 */
public class DataUtil {

    private static final String KEY_ODIN = "com.mivaro.odin";

    public static String getLocalOdin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ODIN, "");
    }

    public static void saveLocalOdin(Context context, String odin) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ODIN, odin).apply();
    }

    public static void clearLocalOdin(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_ODIN).apply();
    }
}
