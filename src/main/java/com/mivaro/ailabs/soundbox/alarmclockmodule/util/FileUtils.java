/*
 * Finds the app's "smartvoice" folder, preferring app-specific external storage when it is mounted
 * and falling back to internal files storage. It creates that folder and its "arm" subfolder when
 * they are missing.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 获得音箱应用的存放目录
     */
    public static File getAppDir(Context context) {
        File apkDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.getExternalStorageDirectory().exists() &&
                context.getApplicationContext().getExternalFilesDir("smartvoice") != null) {
            apkDir = context.getApplicationContext().getExternalFilesDir("smartvoice");
        } else {
            apkDir = new File(String.format("%s/%s/", context.getApplicationContext().getFilesDir().getAbsolutePath(), "smartvoice"));
        }
        String apkDirPath = apkDir.getAbsolutePath();
        File file = new File(apkDirPath);            // apkDir路径存在,则返回path,否则新建一个文件目录
        if (!file.exists()) {
            // The result of mkdirs is ignored, so the returned File may name a folder that could
            // not be created.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取一级目录下的arm目录地址
     * @return File对象
     */
    public static File getAppRecordDir(Context context) {
        File appDir = getAppDir(context);
        File armDir = new File(appDir.getAbsolutePath(), "arm/");
        if (!armDir.exists()) {
            // A single-level mkdir is enough here because getAppDir has just made the parent
            // folder.
            armDir.mkdir();
        }
        return armDir;
    }

}
