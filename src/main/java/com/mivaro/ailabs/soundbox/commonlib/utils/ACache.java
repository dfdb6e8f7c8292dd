/*
 * Each key maps to a file named after key.hashCode(). Reads and writes keep no state in memory,
 * and failures are logged and swallowed, so on a read the caller sees only null.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：序列化后存成缓存目录 ACache 下的文件，每个键一个文件。
 */
public class ACache {

    private static final String TAG = "ACache";
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        // Every call makes a new instance over the same folder, so instances share data only
        // through the files.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            LogX.e(TAG, String.valueOf(e));
        }
    }

    /**
     * 没有缓存或读不出时返回 null
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogX.e(TAG, String.valueOf(e));
            return null;
        }
    }

    private File file(String key) {
        // Keys with equal hash codes share a file, and the later put replaces the earlier value;
        // for example "Aa" and "BB" both hash to 2112.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
