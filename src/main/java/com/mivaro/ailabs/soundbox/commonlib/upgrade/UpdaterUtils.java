/*
 * Keeps download task ids in SpUtils, keyed by download identifier, and opens a downloaded package
 * in the system installer.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载任务 id 的保存（按下载标识）与下载完成的安装包的安装。
 */
public class UpdaterUtils {

    private static final String KEY_PREFIX = "download_id_";

    public static void saveDownloadId(Context context, String id, long downloadId) {
        SpUtils.getInstance(context).putLong(KEY_PREFIX + id, downloadId);
    }

    /**
     * 没有保存过时返回 -1。
     */
    public static long getLocalDownloadId(Context context, String id) {
        // The key is built exactly as in saveDownloadId, so the same identifier string must be
        // passed to find a saved id.
        return SpUtils.getInstance(context).getLong(KEY_PREFIX + id, -1L);
    }

    public static void startInstall(Context context, Uri uri, long downloadId) {
        Logger.get().d("startInstall:downloadId=" + downloadId + ";uri=" + uri);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open a content uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
