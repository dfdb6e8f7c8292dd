/*
 * Checks the server for a newer client version and runs the whole upgrade flow through one
 * Handler. queryUpgrade starts QueryUpdateClientVersionTask with mHandler, and its success or
 * failure message is parsed and reported to the OnUpdateListener. A successful response is then
 * signature-checked and shown as an UpgradeDialog when notice is needed or the check was manual.
 * When the user accepts, the dialog calls back apkDownload, which opens an UpgradeProgressDialog
 * and starts an Updater download that posts progress and completion back to the same mHandler.
 * mForceUpgrade is set from the response before the dialog appears and read later by apkDownload,
 * so the query must finish before a download starts.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.QueryUpdateClientVersionData;
import com.mivaro.ailabs.soundbox.commonlib.bean.QueryUpdateClientVersionResp;
import com.mivaro.ailabs.soundbox.commonlib.task.QueryUpdateClientVersionTask;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.RSAUtils;

public class UpgradeManager implements UpgradeDialog.OnUpdateApk {
    private static final String TAG = "UpgradeManager";
    private Context mContext;
    /**
     * Copied from the response only when a dialog is shown; apkDownload passes it on so the
     * progress dialog follows the same cancel rules.
     */
    private int mForceUpgrade = 0;//是否强制升级  0非强制  1强制升级
    private OnUpdateListener mOnUpdateListener;
    private UpgradeProgressDialog mUpgradeProgressDialog;
    private QueryUpdateClientVersionData mData;
    /**
     * When true, the upgrade dialog is shown even if the server reports needNotice as 0.
     */
    private boolean isOnHandCheck;
    /**
     * Told whether the query produced a usable response: success only for code "0" with data,
     * failure for query errors, unparsable bodies or any other code.
     */
    public interface OnUpdateListener {
        void onRespSuccess();
        void onRespFail();
    }


    public UpgradeManager(Context context) {
        mContext = context;
    }


    /**
     * 查询升级
     */
    public void queryUpgrade() {
        // The task reports back by sending a success or failure message to mHandler, so the result
        // arrives in handleMessage rather than here.
        QueryUpdateClientVersionTask task = new QueryUpdateClientVersionTask(mContext, mHandler);
        task.queryUpdateClientVersion();
    }

    public boolean isOnHandCheck() {
        return isOnHandCheck;
    }

    public void setOnHandCheck(boolean onHandCheck) {
        isOnHandCheck = onHandCheck;
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * this manager; both the query task and the downloader post here, so all dialog updates run on
     * that thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QueryUpdateClientVersionTask.QUERY_UPDATE_CLIENT_VERSION_SUCCESS_WHAT://升级查询成功
                    doUpgradeSuccess(msg.obj);
                    break;
                case QueryUpdateClientVersionTask.QUERY_UPDATE_CLIENT_VERSION_FAIL_WHAT://升级查询失败
                    doUpgradeFail(msg.obj);
                    break;
                case DownloadObserver.COMPLETE_WHAT://下载完成
                    doComplete(msg.obj);
                    break;
                case DownloadObserver.PROGRESS_WHAT://下载进度
                    // The downloader puts the current amount in arg1 and the total in arg2; as
                    // ints they are widened to long for the dialog.
                    setProgress(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 升级请求成功
     * @param object
     */
    private void doUpgradeSuccess(Object object) {
        // A success message without a body is ignored without notifying the listener.
        if (object == null) {
            return;
        }

        QueryUpdateClientVersionResp queryUpdateClientVersionResp = null;
        // The body's string form is parsed as JSON; a parse error is only logged and falls through
        // to the null check below, which reports failure.
        try {
            queryUpdateClientVersionResp = new Gson().fromJson(object.toString(), QueryUpdateClientVersionResp.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }

        if (queryUpdateClientVersionResp == null) {
            if (mOnUpdateListener != null) {
                mOnUpdateListener.onRespFail();
            }
            return;
        }
        String retCode = queryUpdateClientVersionResp.getCode();

        // Stored before the code check, so mData holds the latest response's data even when the
        // code is not "0".
        mData = queryUpdateClientVersionResp.getData();

        if ("0".equals(retCode) && mData != null) {
            if (mOnUpdateListener != null) {
                mOnUpdateListener.onRespSuccess();
            }

            int needNotice = mData.getNeedNotice();
            String url = mData.getDownloadUrl();
            String signResult = mData.getDownloadSign();

            // An empty download URL ends the flow silently after onRespSuccess has already fired.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            boolean isSign = false;
            // The URL is verified against signResult with the embedded public key; any exception
            // leaves isSign false, so the update is dropped.
            try {
                isSign = RSAUtils.verify(url,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDed77NNVFOB9qpWFQ6+piicMpRvzrpsyFoUVzsLdaGSWYwPgBokxlidLLff8RftxPAXx3SKTipoHxp+Rsv0HL+nkLrwK/eIlhVqXmidNpNk4+WVL1V4DpGJlWtYn/sO5m8h+gVRnLo5dxQxTbPoHf5I2Dx0RJ7RSKYNtGgUa9xQIDAQAB",
                        signResult);
            } catch (Exception e) {
                LogX.e(TAG, "e=" + e);
            }

            if (!isSign) {//验签失败
                return;
            }

            //needNotice=1  需要升级提示,此时需要弹窗给用户 needNotice=0  不用显示升级提示
            if (needNotice == 1 || isOnHandCheck) {
                AiSoundboxApplication.getInstance().setHasShowUpdate(true);
                //弹窗
                mForceUpgrade = mData.getForceUpgrade();

                UpgradeDialog mDialog = null;
                // A force value of 1 makes the dialog impossible to dismiss by touch or back; any
                // other value is treated as optional.
                if (mForceUpgrade == 1) {//强制升级
                    mDialog = new UpgradeDialog(mContext, R.style.CommonDialogStyle, true);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                } else {//非强制升级
                    mDialog = new UpgradeDialog(mContext, R.style.CommonDialogStyle, false);
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.setCancelable(true);
                }
                mDialog.setUrl(url);

                // Registers this manager so the dialog's download action calls apkDownload.
                mDialog.setOnUpdateListener(this);
                mDialog.show();
                mDialog.setTitle("版本更新");
                mDialog.setDescription(mData.getVersionDesc());

                mDialog.setVersionName(mData.getLatestVersionName());
                // fileSize arrives as a string; a missing or non-numeric value throws, is logged,
                // and leaves the size unset while the dialog stays open.
                try {
                    mDialog.setApkSize(CommonUtils.getSizeByByte(Long.parseLong(mData.getFileSize())));
                } catch (Exception e) {
                    LogX.e(TAG, "e=" + e);
                }

            }
        } else {//升级失败
            if (mOnUpdateListener != null) {
                mOnUpdateListener.onRespFail();
            }
        }

    }

    /**
     * 升级查询失败
     * @param object
     */
    private void doUpgradeFail(Object object) {
        // The message payload is not inspected; every query failure maps to onRespFail.
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onRespFail();
        }
    }

    @Override
    public void apkDownload(String url) {
        // A new progress dialog is built on each call and replaces the previous reference, which
        // setProgress and doComplete then use.
        mUpgradeProgressDialog = new UpgradeProgressDialog(mContext, mForceUpgrade);
        mUpgradeProgressDialog.setOnCancelDownloadListener(new UpgradeProgressDialog.OnCancelDownloadListener() {
            @Override
            public void onCancelDownload() {
                // The id "update" must match setId below and the id looked up in doComplete, or
                // cancel and the completion check would refer to a different download.
                Updater.get().cancelDownload(mContext, "update");
            }
        });
        mUpgradeProgressDialog.show();
        UpdaterConfig updaterConfig = new UpdaterConfig.Builder(mContext)
                .setFileUrl(url)
                .setId("update")
                .setFilename("update.apk")
                .setIsUpdate(true)
                .setHandler(mHandler)
                .build();
        Updater.get().download(updaterConfig);
    }

    /**
     * 下载进度设置
     */
    private void setProgress(long current, long total) {
        mUpgradeProgressDialog.setProgressTip(current, total);
    }

    /**
     * 设置取消按钮状态
     * @param str
     */
    private void setCancelText(String str) {
        mUpgradeProgressDialog.setCancelText(str);
    }

    /**
     * 下载结束
     * @param object
     */
    private void doComplete(Object object) {
        // The cancel button is relabelled as soon as any completion message arrives, even one that
        // is then ignored.
        setCancelText("完成");
        if (object == null) {
            return;
        }
        long downloadId = ((DownloadInfo) object).getDownId();

        // Only a completion whose id matches the locally stored id for "update" goes on to
        // installation; any other is ignored.
        if (downloadId != UpdaterUtils.getLocalDownloadId(mContext, "update")) {
            return;
        }
        //下载结束
        Uri uri = FileDownloadManager.get().getDownloadUri(mContext, downloadId);
        // With no URI nothing is installed and the dialog stays open with its completed label.
        if (uri != null) {//提示安装
            UpdaterUtils.startInstall(mContext, uri, downloadId);
        }
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        mOnUpdateListener = onUpdateListener;
    }
}
