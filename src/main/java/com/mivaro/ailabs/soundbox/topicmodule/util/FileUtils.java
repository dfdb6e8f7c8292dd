/*
 * Writes bitmaps as JPEG files into a fixed folder on external storage and formats file sizes for
 * display.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 话题图片的临时文件
 */
public class FileUtils {
    /**
     * Folder of the temporary pictures, ending with a separator.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/soundbox/topic/";

    private FileUtils() {
    }

    /**
     * Writes the bitmap as SDPATH + name + ".jpg" (JPEG, quality 90).
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream fails and the IOException is only printed.
            dir.mkdirs();
        }
        // A file with the same name is overwritten.
        File file = new File(SDPATH, name + ".jpg");
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's size as text, e.g. "512B", "1.50KB", "2.00MB".
     */
    public static String getFileSize(File file) throws Exception {
        if (!file.exists()) {
            throw new Exception("file not found: " + file);
        }
        long size = file.length();
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        // Thresholds are binary: 1536 bytes gives 1536 / 1024.0 = 1.5, shown as "1.50KB", and
        // 1048576 bytes gives "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else {
            return df.format(size / (1024.0 * 1024.0)) + "MB";
        }
    }
}
