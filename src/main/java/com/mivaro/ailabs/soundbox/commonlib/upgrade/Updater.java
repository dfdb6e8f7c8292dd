/*
 * Singleton that starts or resumes a download for an id, reuses a finished file, and keeps one
 * DownloadObserver per id registered on the downloads content URI. download checks the saved
 * download id first. A running or pending download is kept; a successful one without an update
 * request is reported complete at once; any other state is cancelled and started again. Each new
 * registration removes the old observer for that id first, and cancelDownload removes it too.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 经系统 DownloadManager 下载文件：进度与完成由 DownloadObserver 发给配置中的 Handler
 * （200 进度，201 完成并带 DownloadInfo）。
 */
public class Updater {

    /**
     * Observers watch this URI and its descendants, so any change to the app's downloads reaches
     * them.
     */
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    private static Updater instance;

    /**
     * Keyed by config id in a plain HashMap, which has no synchronization.
     */
    private final Map<String, DownloadObserver> mObservers = new HashMap<>();

    private Updater() {
    }

    public static synchronized Updater get() {
        if (instance == null) {
            instance = new Updater();
        }
        return instance;
    }

    public void download(UpdaterConfig config) {
        Context context = config.getContext().getApplicationContext();
        FileDownloadManager manager = FileDownloadManager.get();
        long oldId = UpdaterUtils.getLocalDownloadId(context, config.getmId());
        // -1 means no download id is saved for this config id.
        if (oldId != -1) {
            int status = manager.getDownloadStatus(context, oldId);
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                // 同一标识正在下载，改由当前配置的 Handler 接收通知
                DownloadObserver running = new DownloadObserver(config.getHandler(), context, oldId, config.getmId());
                unregister(context, config.getmId());
                mObservers.put(config.getmId(), running);
                context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, running);
                return;
            }
            // With isUpdate true, a finished download is cancelled and fetched again.
            if (status == DownloadManager.STATUS_SUCCESSFUL && !config.isUpdate()) {
                // 已下载完成的文件直接复用
                complete(config, oldId);
                return;
            }
            // Failed, paused and other states fall through to cancel and restart.
            manager.cancelDownload(context, oldId);
        }
        long downId = manager.startDownload(config);
        DownloadObserver observer = new DownloadObserver(config.getHandler(), context, downId, config.getmId());
        unregister(context, config.getmId());
        mObservers.put(config.getmId(), observer);
        context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
    }

    public void cancelDownload(Context context, String id) {
        long downId = UpdaterUtils.getLocalDownloadId(context, id);
        if (downId != -1) {
            FileDownloadManager.get().cancelDownload(context, downId);
        }
        // The application context matches the one download registers with.
        unregister(context.getApplicationContext(), id);
    }

    private void unregister(Context context, String id) {
        DownloadObserver observer = mObservers.remove(id);
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private void complete(UpdaterConfig config, long downId) {
        Handler handler = config.getHandler();
        // Without a handler the completion is dropped; no observer is registered on this path
        // either way.
        if (handler == null) {
            return;
        }
        DownloadInfo info = new DownloadInfo();
        info.setDownId(downId);
        info.setToken(config.getmId());
        // The COMPLETE_WHAT message carries a DownloadInfo holding the download id, with the
        // config id as its token.
        Message msg = handler.obtainMessage(DownloadObserver.COMPLETE_WHAT, info);
        handler.sendMessage(msg);
    }
}
