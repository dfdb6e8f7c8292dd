/*
 * Builds cache file paths under the app's cache directories: getDiskCacheDir prefers the external
 * cache when storage is mounted, and getSystemDiskCacheDir always uses internal storage.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录：外部存储可用时用应用的外部缓存目录，否则用内部缓存目录
 */
public class ExternalOverFroyoUtils {

    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // Falls back to the internal cache when storage is not mounted, or when it is mounted but
        // the external cache still comes back null.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    /**
     * 内部缓存目录
     */
    public static File getSystemDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }
}
