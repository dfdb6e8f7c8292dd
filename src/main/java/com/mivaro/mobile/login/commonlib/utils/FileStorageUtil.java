/*
 * In a static initializer that runs on first use of the class, creates two directories, crop and
 * icon, under the external cache, then hands out files in them. New crop and icon files get random
 * UUID names ending in .png. The system avatar always goes to one fixed file in the icon
 * directory, which each save overwrites.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.mivaro.aiheadset.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class FileStorageUtil {
    private static File cropIconDir = new File(FileUtils.getExternalCachePath("crop"));
    private static File iconDir;

    static {
        if (!cropIconDir.exists()) {
            cropIconDir.mkdirs();
        }
        iconDir = new File(FileUtils.getExternalCachePath("icon"));
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    public static File createCropFile() {
        String name = "";
        if (cropIconDir != null) {
            UUID uuid = UUID.randomUUID();
            name = uuid.toString() + ".png";
        }
        // The returned File is only a path; nothing is created on disk until something writes to
        // it.
        return new File(cropIconDir, name);
    }

    public static File createIconFile() {
        String name = "";
        if (iconDir != null) {
            UUID uuid = UUID.randomUUID();
            name = uuid.toString() + ".png";
        }
        return new File(iconDir, name);
    }

    public static String getCapturePath(String cameraPath) {
        // cameraPath is appended as given, so it must begin with a path separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + cameraPath;
    }

    public static String getSystemIconPath() {
        return iconDir.getAbsolutePath() + "/system_headimg.png";
    }

    public static void saveSystemIcon(Bitmap bitmap) {
        File file = new File(iconDir, "system_headimg.png");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so compress ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close runs even when compress or flush failed, so the file handle is released.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
