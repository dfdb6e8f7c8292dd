/*
 * Stores and reads single values in one private preferences file. The typed accessor is chosen
 * from the runtime type of the value being written or of the default being read. A read must
 * therefore pass a default of the same type the value was written with; a mismatch is caught and
 * the default is returned.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项存取：按默认值的类型读取，按值的类型写入（String、Integer、Boolean、Float、Long）。
 */
public class SharedPreferencesUtils {

    /**
     * Every method uses this one file, so all keys share a single namespace.
     */
    private static final String FILE_NAME = "share_date";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is stored as its toString text; null is passed to
            // putString as is.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            // Other defaults read as strings, so a Double default of 1.5 is passed as "1.5" and a
            // String comes back, not a Double.
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        } catch (ClassCastException e) {
            return defaultObject;
        }
    }

    public static void clearParam(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
