/*
 * Checks a server for app and firmware updates, downloads a file over OkHttp with progress
 * reporting, and decides whether an app update reminder should be shown. The two check methods
 * give UpdateApkTask or UpdateRomTask a callback that turns the raw response into an info bean or
 * an error for the caller's listener. download keeps the in-flight Call in a field, so a new
 * download or cancelCall cancels the previous one. A cancelled call reports neither success nor
 * failure. The static helpers map the remind and force constants to reminder and dialog decisions
 * using PreferenceUtils.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.update.UpdateApkInfo;
import com.mivaro.aiheadset.update.UpdateApkTask;
import com.mivaro.aiheadset.update.UpdateCallBack;
import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.aiheadset.update.UpdateRomTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DownloadUtil {
    /**
     * Period types for app updates: 1 to 3 are reminder schedules, 4 and 5 both count as forced
     * update, and 6 is a normal update handled like REMIND_ALWAYS.
     */
    public static final int REMIND_ONCE = 1;
    public static final int REMIND_ALWAYS = 2;
    public static final int REMIND_EVERYDAY = 3;

    public static final int FORCE_UPDATE = 4;
    public static final int FORCE_UPDATE_5 = 5;
    public static final int NORMAL_UPDATE = 6;

    private static final String TAG = "DownloadUtil";

    private Context mContext;
    private OkHttpClient okHttpClient;

    /**
     * Shared instance created lazily by getInstance. The context passed on the first call is the
     * one kept, and contexts passed later are ignored.
     */
    private static DownloadUtil downloadUtil;
    /**
     * The in-flight download call, replaced by each download and cleared by cancelCall.
     */
    private Call call;
    private CheckUpdateListener checkUpdateListener;
    public Downloadlistener listener;

    public static String getApkDownloadFilePath() {
        // FileUtils returns an empty cache path before its init runs, so this then yields just
        // "/update.apk".
        return FileUtils.getExternalCachePath() + "/update.apk";
    }

    public DownloadUtil(Context context) {
        this.mContext = context;
        okHttpClient = new OkHttpClient();
    }

    public static DownloadUtil getInstance(Context context) {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil(context);
        }
        return downloadUtil;
    }


    /**
     * 获取版本信息的链接地址
     *
     * @param checkUpdateListener
     */
    public void checkUpdateVersion(final CheckUpdateListener checkUpdateListener) {
        new UpdateApkTask(mContext, new UpdateCallBack() {
            @Override
            public void onNetResponse(Response response) {
                try {
                    // The body is read as a string and parsed with GsonUtils. A read or parse
                    // exception is reported as the fixed message "UpdateApkInfo format error"
                    // rather than thrown to the caller.
                    String res = response.body().string();
                    LogUtils.debug("response:" + res);
                    UpdateApkInfo checkUpdate = GsonUtils.toBean(res, UpdateApkInfo.class);
                    checkUpdateListener.updateInfo(checkUpdate);
                } catch (Exception e) {
                    LogUtils.debug("Exception:" + e);
                    checkUpdateListener.updateError("UpdateApkInfo format error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetErrorResponse(String response) {
                // Concatenating with the empty string passes the text "null" rather than null when
                // no error text is given.
                checkUpdateListener.updateError("" + response);
            }
        });
    }

    public void checkUpdateRomVersion(final String mac, final String modeId, final String earPhoneVersion, final CheckRomUpdateListener listener) {

        new UpdateRomTask(mContext,
                mac, modeId, earPhoneVersion, new UpdateCallBack() {
            @Override
            public void onNetResponse(Response response) {
                try {
                    String res = response.body().string();
                    LogUtils.debug("response:" + res);

                    // The code field is read first. optInt yields 0 when the field is missing, so
                    // a body without a code is treated as success and parsed.
                    JSONObject object = new JSONObject(res);
                    int code = object.optInt("code");

                    if (code == 0) {
                        UpdateRomInfo checkUpdate = GsonUtils.toBean(res, UpdateRomInfo.class);
                        // The request parameters are copied onto the bean so the listener knows
                        // which device, model and firmware version the result belongs to.
                        checkUpdate.mac = mac;
                        checkUpdate.deviceModel = modeId;
                        checkUpdate.oldVersion = earPhoneVersion;

                        listener.updateInfo(checkUpdate);
                    } else {
                        // Non-zero server codes are passed through unchanged, while parse failures
                        // and network errors below both report -1.
                        listener.updateError(code);
                    }
                } catch (Exception e) {
                    LogUtils.debug("Exception:" + e);
                    listener.updateError(-1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetErrorResponse(String response) {
                listener.updateError(-1);
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url              下载连接
     * @param fileSavePath     文件下载路径
     * @param onDownloadListener 下载监听
     */
    public void download(final String url, final String fileSavePath, final OnDownloadListener onDownloadListener) {
        // Cancelling first means only one download runs through this instance at a time, and the
        // earlier call's callbacks then see isCanceled and stay silent. An empty URL returns after
        // that cancel without any listener callback.
        cancelCall();
        Log.d(TAG, "start download");
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is empty,can't download");
            return;
        }
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, so listener methods are not called
        // on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The call parameter shadows the field, so this is the call that failed even if
                // the field has since been replaced or cleared.
                if (call != null) {
                    Log.d(TAG, "Download failure, call.isCanceled() = " + call.isCanceled());
                }
                // A failure caused by cancelCall is not reported to the listener.
                if (onDownloadListener != null && call != null) {
                    if (!call.isCanceled()) {
                        onDownloadListener.onDownloadFailed();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        onDownloadListener.onDownloadFailed();
                        Log.e(TAG, "download response code is " + response.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length, for example in a
                    // chunked response. Such downloads are rejected because the progress
                    // percentage needs the total.
                    long total = response.body().contentLength();
                    if (total == -1) {
                        onDownloadListener.onDownloadFailed();
                        Log.e(TAG, "can't get the file size ,total size is " + total);
                        return;
                    }

                    File file = new File(fileSavePath);
                    File dir = file.getParentFile();
                    // Missing parent directories are created, and failure to create them aborts
                    // before any file is opened. A path with no parent makes dir null, which
                    // throws into the catch below and is reported as failure.
                    if (!dir.exists() && !dir.mkdirs()) {
                        onDownloadListener.onDownloadFailed();
                        Log.e(TAG, "Can't create apk download dir.");
                        return;
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Cancellation is checked after each read of up to 2048 bytes, so the chunk
                    // read after cancelCall is never written.
                    while ((len = is.read(buf)) != -1) {
                        if (call.isCanceled()) {
                            break;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is a whole percentage computed in float, so 1024 of 4096 bytes
                        // gives 0.25 * 100 = 25. The listener is called once per chunk, not only
                        // when the percentage changes.
                        int progress = (int) (sum * 1.0f / total * 100);
                        float downloadedSize = sum * 1f;
                        onDownloadListener.onDownloading(progress, downloadedSize, total);
                    }
                    // After a cancelled loop the file is neither flushed nor reported, but it is
                    // still closed in finally.
                    if (!call.isCanceled()) {
                        fos.flush();
                    }
                    if (call != null) {
                        Log.d(TAG, "Download Success, call.isCanceled() = " + call.isCanceled());
                    }
                    if (onDownloadListener != null && call != null) {
                        if (!call.isCanceled()) {
                            onDownloadListener.onDownloadSuccess(file.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    // Read and write errors are reported as failure unless the call was cancelled,
                    // because cancelling an OkHttp call makes its stream throw.
                    if (call != null) {
                        Log.d(TAG, "Download Exception, call.isCanceled() = " + call.isCanceled());
                    }
                    if (onDownloadListener != null && call != null) {
                        if (!call.isCanceled()) {
                            onDownloadListener.onDownloadFailed();
                        }
                    }
                } finally {
                    // The two streams are closed in separate try blocks, so a failure closing the
                    // input does not skip closing the file.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * @param url 根据url获取文件名
     * @return 文件名
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public void cancelCall() {
        // Clearing the field lets the next download start fresh. The running callback still holds
        // its own reference and sees isCanceled.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * updateError receives either the fixed format-error message or the network error text.
     */
    public interface CheckUpdateListener {
        // 成功
        void updateInfo(UpdateApkInfo updateInfo);

        // 失败
        void updateError(String response);
    }

    /**
     * updateError receives the server's non-zero code, or -1 for parse or network failures.
     */
    public interface CheckRomUpdateListener {
        // 成功
        void updateInfo(UpdateRomInfo updateInfo);

        // 失败
        void updateError(int code);
    }

    public interface Downloadlistener {
        void onSuccess(String filePath);
        void onDownloading(int progress);
    }

    /**
     * An uncancelled download ends in onDownloadSuccess or onDownloadFailed, after zero or more
     * onDownloading calls carrying the total length taken from the response.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String apkPath);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress, float downloadedSize, long totalSize);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    /**
     * REMIND_ONCE shows only if this version is not the last one reminded. REMIND_ALWAYS and
     * NORMAL_UPDATE show unless the user ignored the version. REMIND_EVERYDAY is suppressed when
     * this version was reminded today or is ignored. Forced modes and any unknown value always
     * show, so REMIND_EVERYDAY for an ignored version returns false even on a new day.
     */
    public static boolean needRemindAppUpdate(Context context, int periodType, String versionName) {
        switch (periodType){
            case REMIND_ONCE:{
                if(PreferenceUtils.isLastAppUpdateRemindedVersion(context, versionName)){
                    LogUtils.debug("need not reminder app update because already reminded in case REMIND_ONCE");
                    return false;
                }
                return true;
            }
            case REMIND_ALWAYS:
            case NORMAL_UPDATE:{
                if(PreferenceUtils.isIgnoredVersion(context, versionName)){
                    LogUtils.debug("need not reminder app update because user ingnored version in case REMIND_ALWAYS/NORMAL_UPDATE");
                    return false;
                }
                return true;
            }
            case REMIND_EVERYDAY:{
                // Both conditions must hold, so a reminder given today for a different version
                // does not suppress this one.
                if(PreferenceUtils.isLastAppUpdateRemindedVersion(context, versionName)
                        && PreferenceUtils.isAppUpdateRemindedToday(context)){
                    LogUtils.debug("need not reminder app update because already reminded today in case REMIND_EVERYDAY");
                    return false;
                }
                if(PreferenceUtils.isIgnoredVersion(context, versionName)){
                    LogUtils.debug("need not reminder app update because user ingnored version in case REMIND_EVERYDAY");
                    return false;
                }
                return true;
            }
            case FORCE_UPDATE:
            case FORCE_UPDATE_5:{
                return true;
            }
            default:{
                return true;
            }
        }
    }

    /**是否为强制更新模式*/
    public static boolean isForceAppUpdateMode(int appUpdatePeriodType){
        return appUpdatePeriodType == FORCE_UPDATE || appUpdatePeriodType == FORCE_UPDATE_5;
    }

    /**是否显示忽略此版本勾选框*/
    public static boolean isIgnoreCheckboxVisibleAppUpdateMode(int appUpdatePeriodType){
        // The checkbox is hidden for both forced modes and REMIND_ONCE, and shown for every other
        // value, including unknown ones.
        return appUpdatePeriodType != FORCE_UPDATE &&
                appUpdatePeriodType != FORCE_UPDATE_5 &&
                appUpdatePeriodType != REMIND_ONCE;
    }
}
