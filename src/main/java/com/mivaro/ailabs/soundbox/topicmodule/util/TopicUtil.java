package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 话题模块的共享状态和小工具
 */
public class TopicUtil {
    /**
     * Comment id of the thread whose reply was tapped last.
     */
    public static Long connCommonId;
    /**
     * List position of the comment whose praise was sent last.
     */
    public static int praisePosition;

    private TopicUtil() {
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
