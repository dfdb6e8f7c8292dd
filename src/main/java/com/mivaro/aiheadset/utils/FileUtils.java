/*
 * Builds paths under the app's external files and cache directories, formats byte counts for
 * display, and deletes or measures directory trees. The path getters depend on the application
 * context stored by init and return the empty string before it is called. When the system returns
 * no external directory, the path is assembled by hand from the external storage root and the
 * package name.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件路径工具类
 */

public class FileUtils {

    /**
     * The application context is kept rather than the caller's, so holding it statically does not
     * keep an activity alive.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * SDCard/Android/data/PackageName/files，可用于保存大文件
     */

    public static String getExternalFilePath() {
        if (mContext == null) {
            return "";
        }
        File file = mContext.getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage is unavailable. The hand-built
        // path is then returned without checking that it exists or creating it.
        return file == null ?
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + mContext.getPackageName() + "/files" :
                file.getAbsolutePath();
    }

    /**
     * @param fileName sdcard/files/下的某个文件夹名称
     */

    public static String getExternalFilePath(String fileName) {
        if (mContext == null) {
            return "";
        }
        File file = mContext.getExternalFilesDir(fileName);
        return file == null ?
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + mContext.getPackageName() + "/files/" + fileName :
                file.getAbsolutePath();
    }

    /**
     * SDCard/Android/data/PackageName/cache,存放缓存，卸载的时候会被删除
     */
    public static String getExternalCachePath() {
        if (mContext == null) {
            return "";
        }
        File file = mContext.getExternalCacheDir();
        return file == null ?
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + mContext.getPackageName() + "/cache" :
                file.getAbsolutePath();
    }

    /**
     * SDCard/Android/data/PackageName/cache,存放缓存，卸载的时候会被删除
     *
     * @param child
     */
    public static String getExternalCachePath(String child) {
        if (mContext == null) {
            return "";
        }
        // The child is joined with a slash and nothing is created. An empty child gives a path
        // ending in a slash.
        return getExternalCachePath() + "/" + child;
    }

    /**
     * Divides by 1024 per step and stops at the first unit whose next step would be below 1,
     * rounding half up to two places, so 1536 bytes gives "1.50KB". Sizes under 1 KB still use KB,
     * so 512 gives "0.50KB". Anything of 1024 TB or more stays in TB.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString is passed to BigDecimal so the rounding works on the short decimal
            // form rather than the exact binary value of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(Double.toString(teraBytes));
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 保留两位小数，单位MB
     *
     * @param size
     */
    public static String getMBSize(double size) {
        // 5242880 bytes gives megaByte 5.0 and "5.00". Sizes of 1024 MB or more return "0" rather
        // than a larger number.
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        return "0";
    }

    /**
     * 删除文件
     *
     * @param fullFileName   文件全路径
     * @param isDeleteSelf   是否删除文件夹
     */
    public static void deleteFolderFile(String fullFileName, boolean isDeleteSelf) {
        // Children are always deleted with isDeleteSelf true, so only the top path is optional,
        // and a directory is removed only if it is empty after the recursion. A null listFiles or
        // any other exception is caught and printed, which stops the remaining deletion at that
        // level.
        if (!TextUtils.isEmpty(fullFileName)) {
            try {
                File myFilePath = new File(fullFileName);
                if (myFilePath.isDirectory()) {
                    File[] files = myFilePath.listFiles();
                    for (File file : files) {
                        deleteFolderFile(file.getAbsolutePath(), true);
                    }
                }
                //是否删除选择的文件夹
                if (isDeleteSelf) {
                    if (!myFilePath.isDirectory()) {
                        myFilePath.delete();
                    } else if (myFilePath.isDirectory()) {
                        if (myFilePath.listFiles().length == 0) {
                            myFilePath.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取目录文件大小
     *
     * @param file
     */
    public static long getFolderSize(File file) {
        // Sums file lengths recursively. A plain file makes listFiles return null, and the
        // resulting exception is caught, so 0 is returned. A subdirectory that fails partway
        // contributes only what it summed before the failure.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
