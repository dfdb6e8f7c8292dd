/*
 * Watches the system DownloadManager for one download id and turns each change notification into
 * handler messages. Every notification sends a PROGRESS_WHAT message with the downloaded and total
 * bytes in arg1 and arg2. Once the status reads successful, it also sends one COMPLETE_WHAT
 * message carrying a DownloadInfo with the id and token. The constructor builds the id-filtered
 * query once, and onChange reruns it on each notification. It only receives notifications after a
 * caller registers it with a content resolver.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

/**
 * 文件下载进度监听
 */
public class DownloadObserver extends ContentObserver {

    private static final String TAG = "DownloadObserver";

    /**
     * 下载进行中的消息类型
     */
    public static final int PROGRESS_WHAT = 200;

    /**
     * 下载完成时的消息类型
     */
    public static final int COMPLETE_WHAT = 201;

    private DownloadManager mDownloadManager;
    private DownloadManager.Query query;

    private long mDownId;

    private Context mContext;

    private Handler mHandler;

    private Cursor cursor;

    /**
     * Set on success, so that later notifications send no more progress or completion messages.
     */
    private boolean mIsComplete = false;

    private String mToken;


    /**
     * @param id      下载任务的Id
     */
    public DownloadObserver(Handler handler, Context context, long id, String token) {
        super(handler);
        this.mHandler = handler;
        this.mContext = context;
        this.mDownId = id;
        this.mToken = token;

        mDownloadManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
        // Built once and filtered to this download id, then reused by every onChange call.
        query = new DownloadManager.Query().setFilterById(id);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (mIsComplete) {
            return;
        }

        cursor = mDownloadManager.query(query);

        // An id the DownloadManager no longer has, for example after cancelDownload removed it,
        // gives an empty cursor, and the notification is then ignored.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        if (!cursor.moveToFirst()) {
            return;
        }
        int downloadedIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        int totalIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

        int bytes_downloaded = cursor.getInt(downloadedIdx);
        int bytes_total = cursor.getInt(totalIdx);
        int status = cursor.getInt(statusIdx);

        Logger.get().d("bytes_downloaded="+bytes_downloaded+";bytes_total="+bytes_total+";status="+status);

        cursor.close();

        // Progress is sent before the status check, so the receiver gets the final byte count
        // ahead of the completion message on the same handler.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = PROGRESS_WHAT;
            msg.arg1 = bytes_downloaded;
            msg.arg2 = bytes_total;
            mHandler.sendMessage(msg);
        }

        // The flag is set before the handler null check, so even without a handler, notifications
        // after success are ignored.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            Logger.get().d("successful");
            // 完成
            mIsComplete = true;
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = COMPLETE_WHAT;

                // The token given at construction goes back with the id, so the receiver can match
                // the finished download to its request.
                DownloadInfo info = new DownloadInfo();
                info.setDownId(mDownId);
                info.setToken(mToken);

                msg.obj = info;
                mHandler.sendMessage(msg);
            }
        }

    }
}
