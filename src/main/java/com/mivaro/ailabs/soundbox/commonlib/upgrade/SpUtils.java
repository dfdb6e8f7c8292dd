/*
 * Wraps one private SharedPreferences file, download_sp, behind a process-wide instance with typed
 * get and put methods. Each put commits with apply and returns the same instance, so puts can be
 * chained. The instance binds to the application context on the first getInstance, so any context
 * may be passed.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description： 保存app所需的SharedPreferences
 */

public class SpUtils {

    private static SpUtils instance;
    private SharedPreferences sp;

    private SpUtils(Context context) {
        super();
        sp = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    /**
     * 为了使用同一个Preferences，不使用直接的实例化，而通过单例模式获取Preferences实体
     */
    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context.getApplicationContext());
        }

        return instance;
    }


    public SpUtils putInt(String key, int value) {
        // apply writes to disk in the background, but the new value is visible to get calls right
        // away.
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }


    public SpUtils putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * defaultValue must not be null, because it is unboxed for getLong and null would throw a
     * NullPointerException.
     */
    public long getLong(String key, Long defaultValue) {
        return sp.getLong(key, defaultValue);
    }


    public SpUtils putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
        return this;
    }

    /**
     * The same rule holds here: a null Float default throws when it is unboxed.
     */
    public Float getFloat(String key, Float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }


    public SpUtils putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }


    public SpUtils putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }


    /**
     * An editor is only opened when the key exists, so removing an absent key does nothing.
     */
    public void remove(String key) {
        if (isExist(key)) {
            SharedPreferences.Editor sp = this.sp.edit();
            sp.remove(key);
            sp.apply();
        }
    }


    public boolean isExist(String key) {
        return sp.contains(key);
    }
}
