/*
 * Shows the currently managed device's id, SN, MAC and firmware version, and drives a
 * firmware-upgrade (OTA) flow for it. initData picks the device from SoundBoxManager, registers
 * this screen as its third-party data observer and reads SN and version from the intent; initView
 * fills the rows and decides whether the update rows appear. Tapping the update row posts a
 * version check over HTTP; if an upgrade is needed, two confirmation dialogs lead to requestOTA,
 * which sends a RequestOTA message through the device controller and starts a 15 s timeout. The
 * device's reply arrives in onDataChanaged, which cancels the wait dialog and timeout and shows
 * the outcome; onDestroy releases the observer, timer and HTTP call.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.CheckDeviceVersion;
import com.mivaro.ailabs.soundbox.bean.CheckDeviceVersionResp;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.DisconnectDialog;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.OtaUpdateWaitDialog;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Implements DCSDataObserver so the device controller can deliver third-party replies, such as the
 * RequestOTA result, to onDataChanaged.
 */
public class DeviceInfoActivity extends BaseActivity implements DCSDataObserver<String> {
    private static final String TAG = DeviceInfoActivity.class.getSimpleName();
    private Activity mActivity;
    private String mDeviceId;
    private String mMac;
    private String mTitle;
    private String mSN;
    private String mVersion;
    /**
     * Device chosen in initData; may be null, in which case id and MAC stay empty and the update
     * rows are hidden.
     */
    private DuerDevice mCurrentDevice;
    private ControllerManager mControllerManager;
    private ProgressBar mCheckOtaVersionBar;
    /**
     * Shared by both showCountDownTimer overloads, so the 3 s auto-dismiss timer and the 15 s
     * upgrade timeout occupy the same slot; onDataChanaged and onDestroy cancel whichever one it
     * holds.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set when an upgrade is requested and cancelled either by the device reply or by the 15 s
     * timeout.
     */
    private OtaUpdateWaitDialog mOtaUpdateWaitDialog;
    /**
     * Kept so onDestroy can cancel an in-flight version check.
     */
    private Call mCheckDeviceVersionCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_device_info);
        // Must run before setTitle, because mTitle is assigned there, and before initView, which
        // reads mCurrentDevice, mSN and mVersion.
        initData();
        initToolbar(true);
        setTitle(mTitle);

        initView();
    }

    private void initData() {
        mActivity = this;
        mCurrentDevice = SoundBoxManager.getInstance().getCurrentManagementDuerDevice();
        if (mCurrentDevice != null) {
            mControllerManager = mCurrentDevice.getControllerManager();

            if (mControllerManager != null) {
                // Registration is matched by unregisterThirdPartyObserver in onDestroy; without a
                // controller, upgrade replies never reach onDataChanaged.
                mControllerManager.registerThirdPartyObserver(this);
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            mSN = intent.getStringExtra("sn");
            // When the intent carries no SN, the value is read from preferences under the key
            // "SN:" plus the device id, defaulting to an empty string.
            if (TextUtils.isEmpty(mSN) && mCurrentDevice != null) {
                mSN = (String) SharedPreferencesUtils.getParam(this, "SN:" + mCurrentDevice.getDeviceId(), "");
            }
            mVersion = intent.getStringExtra("version");
        }
        mTitle = "关于设备";
    }

    private void initView() {
        //设备id
        TextView deviceIdTv = (TextView) findViewById(R.id.device_id);
        if (mCurrentDevice != null) {
            mDeviceId = mCurrentDevice.getDeviceId();
        }
        // Missing values are normalised to "" so that the TextUtils.isEmpty checks in the click
        // handlers reject them.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = "";
        }
        deviceIdTv.setText(mDeviceId);
        //sn
        RelativeLayout snRoot = (RelativeLayout) findViewById(R.id.sn_root);
        TextView snTv = (TextView) findViewById(R.id.sn);
        if (TextUtils.isEmpty(mSN)) {
            mSN = "";
            // With no SN from the intent or preferences, the whole SN row is hidden rather than
            // shown blank.
            snRoot.setVisibility(View.GONE);
        }
        snTv.setText(mSN);
        //mac
        TextView macTv = (TextView) findViewById(R.id.mac);
        if (mCurrentDevice != null) {
            mMac = mCurrentDevice.getMacAddress();
        }
        if (TextUtils.isEmpty(mMac)) {
            mMac = "";
        }
        macTv.setText(mMac);
        //version
        TextView versionTv = (TextView) findViewById(R.id.version);
        if (TextUtils.isEmpty(mVersion)) {
            mVersion = "";
        }
        versionTv.setText(mVersion);
        //点击版本查看更新详情区域
        RelativeLayout versionDescRoot = (RelativeLayout) findViewById(R.id.version_desc_root);
        versionDescRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version-detail screen opens only with a network connection and a known
                // version; otherwise the error dialog is shown.
                if (!NetWorkUtil.isNetworkConnected(mActivity) || TextUtils.isEmpty(mVersion)) {
                    showErrorDialog();
                } else {
                    Intent intent = new Intent(mActivity, VersionDescActivity.class);
                    intent.putExtra("version", mVersion);
                    startActivity(intent);
                }
            }
        });
        //刷新视图
        mCheckOtaVersionBar = (ProgressBar) findViewById(R.id.check_ota_version_progressbar);
        // Starts the progress bar on the idle icon; startRefresh swaps it only while a check is
        // running.
        stopRefresh();
        //点击检查更新区域
        RelativeLayout otaRoot = (RelativeLayout) findViewById(R.id.ota_root);
        otaRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check needs a network connection plus a non-empty version, MAC and device id,
                // since all three are sent in the request body.
                if (NetWorkUtil.isNetworkConnected(mActivity) && !TextUtils.isEmpty(mVersion) && !TextUtils.isEmpty(mMac) && !TextUtils.isEmpty(mDeviceId)) {
                    startRefresh();
                    showLoading("正在检查更新");
                    checkDeviceVersion(mDeviceId, mMac, mVersion);
                } else {
                    showErrorDialog();
                }
            }
        });
        // With no current device the client id is "", which fails the comparison below and hides
        // both update rows.
        String clientId = (mCurrentDevice != null ? mCurrentDevice.getClientId() : "");
        if (!"YOUR_DUER_CLIENT_ID".equals(clientId)) {
            otaRoot.setVisibility(View.GONE);
            versionDescRoot.setVisibility(View.GONE);
            return;
        }

        // Both rows show only for firmware of at least 1.0.7 in the "prefix-x.y.z" form; see
        // isShowVersionModel.
        if (isShowVersionModel(mVersion)) {
            // The update row also needs a live connection, because requestOTA sends its message
            // through that device's controller.
            if (mCurrentDevice != null && mCurrentDevice.isConnected()) {
                otaRoot.setVisibility(View.VISIBLE);
            } else {
                otaRoot.setVisibility(View.GONE);
            }
            versionDescRoot.setVisibility(View.VISIBLE);
        } else {
            otaRoot.setVisibility(View.GONE);
            versionDescRoot.setVisibility(View.GONE);
        }

    }

    /**
     * startRefresh
     */
    private void startRefresh() {
        // Both the indeterminate and the progress drawable are replaced so the bar shows the
        // checking drawable whichever mode it is in.
        mCheckOtaVersionBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.app_check_version_progressbar));
        mCheckOtaVersionBar.setProgressDrawable(getResources().getDrawable(R.drawable.app_check_version_progressbar));
    }

    /**
     * stopRefresh
     */
    private void stopRefresh() {
        mCheckOtaVersionBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.app_ic_sync_version));
        mCheckOtaVersionBar.setProgressDrawable(getResources().getDrawable(R.drawable.app_ic_sync_version));
    }

    /**
     * 动态更新倒计时dialog
     *
     * @param dialog
     * @param countDown
     */
    private void showCountDownTimer(final Dialog dialog, long countDown, final TextView tv) {
        // Ticks every second; adding 1000 before the integer division rounds the label up, so with
        // 3000 ms the first tick at about 2999 ms gives (2999+1000)/1000 = 3 and shows "3s"
        // instead of "2s".
        mCountDownTimer = new CountDownTimer(countDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tv != null) {
                    tv.setText("知道了（" + (millisUntilFinished + 1000) / 1000 + "s）");
                }
            }

            @Override
            public void onFinish() {
                // The exception is caught and printed so a failing dismiss on a dialog that is no
                // longer attached does not crash the timer callback.
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 倒计时检查升级结果
     *
     * @param countDown
     */
    private void showCountDownTimer(long countDown) {
        // Upgrade timeout: if no RequestOTA reply cancels this timer first, onFinish closes the
        // wait dialog and reports failure.
        mCountDownTimer = new CountDownTimer(countDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    if (mOtaUpdateWaitDialog != null) {
                        mOtaUpdateWaitDialog.cancel();
                    }
                    showUpdateResultDialog("升级失败，请检查网络或重启设备");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 展示倒计时提示
     *
     * @param content
     */
    private void showCountDownTimerDialog(String content) {
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_one_button, null);
        TextView contentTv = (TextView) view.findViewById(R.id.alert_content_tv);
        contentTv.setText(content);
        final TextView okTv = (TextView) view.findViewById(R.id.alert_ok_btn);
        okTv.setText("知道了（3s）");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Same 3 s as the initial "3s" label, so the text counts down from the value first shown.
        showCountDownTimer(dialog, 3 * 1000, okTv);
    }

    /**
     * show Update Dialog
     */
    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_alert_two_button, null);
        TextView contentTv = (TextView) view.findViewById(R.id.alert_content_tv);
        contentTv.setText("检测到新版本");
        TextView tipsTv = (TextView) view.findViewById(R.id.alert_tips_tv);
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText("是否进行升级？");
        TextView cancelTv = (TextView) view.findViewById(R.id.alert_cancel_btn);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        TextView okTv = (TextView) view.findViewById(R.id.alert_ok_btn);
        okTv.setText("升级");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Confirming the upgrade leads to a second warning dialog, and only that dialog's
                // right button sends the request.
                showAttentionDialog();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * show Attention Dialog
     */
    private void showAttentionDialog() {
        final CommonDialog commonDialog = new CommonDialog(this, R.style.CommonDialogStyle);
        commonDialog.setOnListener(new CommonDialog.OnListener() {

            @Override
            public void onLeft() {

            }

            @Override
            public void onRight() {
                // Ignores a rapid second tap so the upgrade request and its wait dialog are not
                // started twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The request is sent first, then the wait dialog is shown and the 15 s timeout
                // started; the reply handler expects both to exist so it can cancel them.
                requestOTA();
                mOtaUpdateWaitDialog = new OtaUpdateWaitDialog(DeviceInfoActivity.this);
                mOtaUpdateWaitDialog.show();
                showCountDownTimer(15 * 1000);
            }
        });
        commonDialog.showView();
        commonDialog.setTitle("注意");
        commonDialog.setContent("闹钟即将重启并开始进行升级，请勿断开设备或者无线网络");
        commonDialog.setLeft("取消");
        commonDialog.setRight("知道了");
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelable(false);
    }


    /**
     * 检查OTA升级
     *
     * @param deviceId
     * @param mac
     * @param deviceVersion
     */
    private void checkDeviceVersion(String deviceId, String mac, String deviceVersion) {
        String checkDeviceVersionUrl = SoundBoxConfig.getInstance().mCheckDeviceVersionUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("mac", mac);
            jsonObject.put("deviceVersion", deviceVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response is read as CheckDeviceVersionResp, and the returned Call is stored so
        // onDestroy can cancel it if the screen closes first.
        mCheckDeviceVersionCall = CommonOkHttpClient.post(CommonRequest.createPostRequest(checkDeviceVersionUrl, checkDeviceVersionUrl, jsonObject.toString()), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Both outcomes reset the progress bar and loading indicator before showing any
                // dialog.
                stopRefresh();
                hideLoading();
                CheckDeviceVersionResp resp = (CheckDeviceVersionResp) responseObj;
                // Defaults to false, so a null response or missing data is reported as "already
                // latest" rather than as an error.
                boolean needUpgrade = false;
                if (resp != null) {
                    CheckDeviceVersion ota = resp.getData();
                    if (ota != null) {
                        needUpgrade = ota.isNeedUpgrade();
                    }
                }
                if (needUpgrade) {
                    showUpdateDialog();
                } else {
                    showCountDownTimerDialog("当前版本已为最新版本");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed check only clears the progress indicators; no message is shown.
                stopRefresh();
                hideLoading();
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, CheckDeviceVersionResp.class));
    }

    /**
     * 请求OTA升级
     */
    private void requestOTA() {
        // Builds the DLP message with namespace "dlp.thirdparty" and name "RequestOTA" and a
        // payload whose type repeats the name, then serialises it with Gson; without a controller
        // nothing is sent and the 15 s timeout reports failure.
        Header header = new Header("dlp.thirdparty", "RequestOTA");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "RequestOTA");
        ToServerPayload toServerPayload = new ToServerPayload(header, payload);
        ToServer toServer = new ToServer(toServerPayload);
        String str = new Gson().toJson(toServer);
        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(str);
        }
    }


    @Override
    public void onDataChanaged(String namespaceAndName, String payload) {
        LogX.e(TAG, namespaceAndName + "<->" + payload);
        try {
            // Only replies named RequestOTA are handled; every other message is just logged.
            if ("RequestOTA".equals(namespaceAndName)) {
                if (mOtaUpdateWaitDialog != null) {
                    mOtaUpdateWaitDialog.cancel();
                }
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                // optInt returns 0 when "result" is absent, so a reply without that field takes
                // the success branch; invalid JSON throws into the catch below after the dialog
                // and timer are already cancelled, so nothing is shown.
                int result = new JSONObject(payload).optInt("result");

                // Codes 1001 and 1002 share the network-or-restart message, and 1003 asks only for
                // a restart; any other code closes the wait dialog without showing a result.
                switch (result) {
                    case 0:
                        showCountDownTimerDialog("闹钟正在升级，请注意闹钟屏幕提示…");
                        break;
                    case 1001:
                    case 1002:
                        showUpdateResultDialog("升级失败，请检查网络或重启设备");
                        break;
                    case 1003:
                        showUpdateResultDialog("升级失败，请重启设备");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示错误弹框
     */
    private void showErrorDialog() {
        DisconnectDialog dialog = new DisconnectDialog(this, R.style.CommonDialogStyle, false);
        dialog.showView();
    }

    /**
     * 展示升级结果提示
     *
     * @param content
     */
    private void showUpdateResultDialog(String content) {
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_one_button, null);
        TextView contentTv = (TextView) view.findViewById(R.id.alert_content_tv);
        contentTv.setText(content);
        final TextView okTv = (TextView) view.findViewById(R.id.alert_ok_btn);
        okTv.setText("知道了");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 判断固件版本号是否展示检查更新和更新详情
     *
     * @param version
     * @return
     */
    private boolean isShowVersionModel(String version) {
        // The version must be exactly "prefix-x.y.z": e.g. "A-1.0.7" splits to ["A","1.0.7"], the
        // dots are removed to give 107, and 107 >= 107 returns true; "A-1.0.6" gives 106 and
        // false, and "A-B-1.0.8" has three parts and returns false.
        if (!TextUtils.isEmpty(version) && version.contains("-")) {
            String[] versions = version.split("-");
            if (versions != null && versions.length == 2) {
                version = versions[1];
                if (!TextUtils.isEmpty(version) && version.contains(".")) {
                    // The digits are compared as one joined number, so "1.0.10" becomes 1010 and
                    // passes.
                    if (CommonUtils.parseIntByString(version.replaceAll("\\.", "")) >= 107) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleanup undoes each resource started on this screen: the observer registered in
        // initData, the pending timer and any in-flight version-check call.
        if (mControllerManager != null) {
            mControllerManager.unregisterThirdPartyObserver(this);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCheckDeviceVersionCall != null) {
            mCheckDeviceVersionCall.cancel();
            mCheckDeviceVersionCall = null;
        }
        super.onDestroy();
    }
}
