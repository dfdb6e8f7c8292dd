/*
 * Wraps the system DownloadManager for the upgrade flow. startDownload queues a hidden download of
 * the configured URL, stores the returned id through UpdaterUtils under the config's id, and
 * returns it. The query helpers look that id up again for its local URI, file path, content Uri or
 * status, and cancelDownload removes it. All methods share one lazily fetched DownloadManager,
 * held in the instance reached through get(). Each query filters on a single id and reads only the
 * first row.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;

public class FileDownloadManager {

    private DownloadManager mDownloadManager;

    private static FileDownloadManager instance;

    private FileDownloadManager() {

    }

    public static FileDownloadManager get() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * 获取系统的 DownloadManager
     */
    public DownloadManager getDM(Context context) {
        if (mDownloadManager == null) {
            // Taken from the application context and cached, so later calls reuse it whichever
            // context they pass.
            mDownloadManager = (DownloadManager) context.getApplicationContext()
                    .getSystemService(context.DOWNLOAD_SERVICE);
        }
        return mDownloadManager;
    }

    public long startDownload(UpdaterConfig config) {

        // The file goes to a folder named after the package inside the public Downloads directory.
        // If that call throws, it goes to the app's external files Downloads directory instead,
        // with the config's file name in both cases.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.getFileUrl()));
        // 1. 隐藏下载通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // 不在下载中心显示
        request.setVisibleInDownloadsUi(false);
        // 2. 设置文件存放目录
        try {
            // public API，外部可见
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS + File.separator + config.getContext().getPackageName(),
                    config.getFilename());
        } catch (Exception e) {
            // 失败时改存到本应用的 Android/data/包名/ 目录
            request.setDestinationInExternalFilesDir(config.getContext(), Environment.DIRECTORY_DOWNLOADS,
                    config.getFilename());
        }
        // 3. 加入队列
        long downId = getDM(config.getContext()).enqueue(request);
        // Stored before returning, keyed by the config's id, so the same download can be found
        // again by that id.
        UpdaterUtils.saveDownloadId(config.getContext(), config.getmId(), downId);
        return downId;
    }

    /**
     * 获取下载文件路径
     */
    public String getDownloadPath(Context context, long downId) {
        // Stays null when the query gives no cursor or no row; otherwise it holds the local URI
        // string, not a plain file path.
        String downloadPath = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
        Cursor cursor = getDM(context).query(query);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the column is missing; the finally block
                    // still closes the cursor.
                    downloadPath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return downloadPath;
    }

    public String getDownloadFileName(Context context, long downId) {
        String downloadFileName = "";
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
        Cursor cursor = getDM(context).query(query);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileUri = cursor.getString(fileUriIdx);
                    if (!TextUtils.isEmpty(fileUri)) {
                        Uri parseUri = Uri.parse(fileUri);
                        downloadFileName = parseUri.getPath();
                    }
                    LogX.d("getDownloadFileName", "fileUriIdx=" + fileUriIdx + ";fileUri=" + fileUri + ";fileName=" + downloadFileName);
                }
            } catch (Exception e) {
                LogX.e("getDownloadFileName", "e=" + e);
            } finally {
                cursor.close();
            }
        }
        return downloadFileName;
    }

    /**
     * 获取下载文件的Uri
     */
    public Uri getDownloadUri(Context context, long downId) {
        return getDM(context).getUriForDownloadedFile(downId);
    }

    /**
     * 取下载文件的下载状态
     */
    public int getDownloadStatus(Context context, long downId) {
        // -1 means no cursor or no row for the id; otherwise it is one of DownloadManager's
        // STATUS_ constants, such as STATUS_SUCCESSFUL.
        int downloadStatus = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
        Cursor cursor = getDM(context).query(query);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return downloadStatus;
    }

    /**
     * 取消下载并删除下载文件
     */
    public void cancelDownload(Context context, long downId) {
        // remove also deletes any downloaded file; an observer watching this id then finds an
        // empty cursor on later notifications.
        getDM(context).remove(downId);
    }

}
