/*
 * Sends the Wi-Fi name and password read from ConnectUtils to the speaker, either over its hotspot
 * or over Bluetooth, then moves on to a success or failure page. onCreate reads the intent and
 * starts one of the two SDK config managers. Their listeners only forward the outcome through
 * postSuccess or postFailed, which post it to mMainHandler so that onConfigSuccess or
 * onConfigFailed runs on the main thread. Those two methods share the mIsFinished flag, so only
 * the first result opens a page. onDestroy drops any pending posts and stops whichever manager was
 * created.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkApWifiManager;
import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkBleWifiManager;
import com.baidu.duer.smartmate.duerlink.config.impl.IDuerlinkApWifiListener;
import com.baidu.duer.smartmate.duerlink.config.impl.IDuerlinkBleWifiListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 配网中：把第一步填写的 Wi-Fi 名称和密码（ConnectUtils.ssid / password）通过音箱的热点（AP）或蓝牙（BLE）
 * 发给音箱。成功后记住该 Wi-Fi 的密码、把配好网的音箱设为当前音箱并打开连接成功页（DUERDEVICE_ID、
 * CLIENT_ID），失败时打开连接失败页（modelId）。
 * <p>
 * AP：extra "ap_device" 是教程页找到的热点列表，或热点列表页选中的一个热点；BLE：extra "CONNECT_TYPE"
 * 为 true，"BLE_device" 是选中的蓝牙设备。
 */
public class ConnectingActivity extends BaseActivity {

    private static final String TAG = ConnectingActivity.class.getSimpleName();

    /**
     * Bound to the main looper, so posted results run on the UI thread whatever thread the SDK
     * callback used; onDestroy empties its queue.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one of the two managers is created for each visit; the other stays null and is skipped
     * in onDestroy.
     */
    private DuerlinkApWifiManager mApWifiManager;
    private DuerlinkBleWifiManager mBleWifiManager;
    /**
     * Passed on unchanged to whichever result page opens.
     */
    private String mModelId;
    /**
     * mSsid and mPassword are copied from ConnectUtils once, in onCreate; later changes to
     * ConnectUtils do not affect this attempt.
     */
    private String mSsid;
    private String mPassword;
    /**
     * 配网结果只处理第一次（SDK 检查环境失败后仍可能继续回调）
     */
    private boolean mIsFinished = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connecting);
        initToolbar(false);
        setTitle(getResources().getString(R.string.bind_connecting_title));
        TextView ssidView = (TextView) findViewById(R.id.box_connecting_ssid);

        Intent intent = getIntent();
        mModelId = intent.getStringExtra("modelId");
        mSsid = ConnectUtils.ssid;
        mPassword = ConnectUtils.password;
        ssidView.setText(mSsid);

        // CONNECT_TYPE defaults to false, so an intent without it takes the hotspot path.
        if (intent.getBooleanExtra("CONNECT_TYPE", false)) {
            // A missing BLE_device extra gives null, which startBleConfig turns into an immediate
            // failure page.
            DuerBleDevice bleDevice = intent.getParcelableExtra("BLE_device");
            startBleConfig(bleDevice);
        } else {
            startApConfig(getApDevice(intent));
        }
    }

    /**
     * "ap_device" 是列表时取第一个热点，是单个热点时直接用它
     */
    private DuerApDevice getApDevice(Intent intent) {
        // getExtras() is null when the intent carries no extras; value then stays null and the
        // method falls through to return null.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get("ap_device");
        // Example: a list of three hotspots yields its first item; an empty list, or one whose
        // first item is another type, yields null.
        if (value instanceof ArrayList) {
            ArrayList<?> list = (ArrayList<?>) value;
            if (!list.isEmpty() && list.get(0) instanceof DuerApDevice) {
                return (DuerApDevice) list.get(0);
            }
        } else if (value instanceof DuerApDevice) {
            return (DuerApDevice) value;
        }
        return null;
    }

    private void startApConfig(DuerApDevice apDevice) {
        // With no device there is nothing to configure, so the failure page opens at once; this
        // runs from onCreate on the main thread, so no post is needed.
        if (apDevice == null) {
            onConfigFailed("no ap device");
            return;
        }
        LogX.i(TAG, "start ap config, device ssid = " + apDevice.getSsid());
        mApWifiManager = new DuerlinkApWifiManager(getApplicationContext());
        mApWifiManager.startConfig2(apDevice, mSsid, mPassword, new IDuerlinkApWifiListener() {
            @Override
            public void onSuccess(final DuerApDevice device) {
                postSuccess(device.getDeviceId(), device.getClientId());
            }

            @Override
            public void onFail(DuerApDevice device, DuerlinkError error) {
                // String.valueOf keeps a null error printable in the logged reason.
                postFailed(String.valueOf(error));
            }
        });
    }

    private void startBleConfig(DuerBleDevice bleDevice) {
        if (bleDevice == null) {
            onConfigFailed("no ble device");
            return;
        }
        LogX.i(TAG, "start ble config, device = " + bleDevice.getBleDeviceName());
        mBleWifiManager = new DuerlinkBleWifiManager(getApplicationContext());
        mBleWifiManager.startConfig(bleDevice, mSsid, mPassword, new IDuerlinkBleWifiListener() {
            @Override
            public void onSuccess(DuerBleDevice device) {
                postSuccess(device.getDeviceId(), device.getClientId());
            }

            @Override
            public void onFail(DuerBleDevice device, DuerlinkError error) {
                postFailed(String.valueOf(error));
            }
        });
    }

    private void postSuccess(final String deviceId, final String clientId) {
        // Posting moves the handling onto the main thread and runs it after the current SDK
        // callback has returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onConfigSuccess(deviceId, clientId);
            }
        });
    }

    private void postFailed(final String reason) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onConfigFailed(reason);
            }
        });
    }

    private void onConfigSuccess(String deviceId, String clientId) {
        // Drops duplicate or late results: the first result sets mIsFinished, and isFinishing
        // covers a page that is already closing.
        if (mIsFinished || isFinishing()) {
            return;
        }
        mIsFinished = true;
        LogX.i(TAG, "config success, deviceId = " + deviceId + ", clientId = " + clientId);
        // 第一步按 Wi-Fi 名称读出上次用过的密码
        if (!TextUtils.isEmpty(mSsid)) {
            // The ssid is the preference key, so configuring the same network again overwrites its
            // saved password; a null password is stored as an empty string.
            SharedPreferencesUtils.setParam(this, mSsid, mPassword == null ? "" : mPassword);
        }
        // The configured speaker becomes the current device in SoundBoxManager before the success
        // page is started.
        DuerDevice duerDevice = DuerSDK.getDuerDevice(deviceId, clientId);
        SoundBoxManager.getInstance().setCurrentDevice(duerDevice);

        Intent intent = new Intent(this, ConnectSuccessActivity.class);
        intent.putExtra("DUERDEVICE_ID", deviceId);
        intent.putExtra("CLIENT_ID", clientId);
        intent.putExtra("modelId", mModelId);
        startActivity(intent);
        // finish removes this page from the back stack, so going back from the result page does
        // not return to a completed config screen.
        finish();
    }

    private void onConfigFailed(String reason) {
        // Same guard as in onConfigSuccess: whichever result comes first wins.
        if (mIsFinished || isFinishing()) {
            return;
        }
        mIsFinished = true;
        LogX.e(TAG, "config failed: " + reason);
        // Only modelId is passed on; the failure reason goes to the log and nowhere else.
        Intent intent = new Intent(this, ConnectFailedActivity.class);
        intent.putExtra("modelId", mModelId);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 配网进行中不能返回，结果出来后自动离开本页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key; every other key goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removing pending posts first stops a late result from starting a page after this one is
        // gone.
        mMainHandler.removeCallbacksAndMessages(null);
        // Stops any config still running when the page closes.
        if (mApWifiManager != null) {
            mApWifiManager.stop();
        }
        if (mBleWifiManager != null) {
            mBleWifiManager.stopConfig();
        }
        super.onDestroy();
    }
}
