/*
 * Routes login-lifecycle broadcasts to the work each one needs, using shared flags in
 * GlobalFieldsManager as session state. On login, autoLoginSuccess sets the logged-in flag,
 * broadcasts the status and initializes a set of singleton managers once. It then chains the
 * supported-device and cloud-bound-device refreshes and starts the collection sync. On logout, the
 * same managers are released, but only when the init flag shows they were set up, and the flag is
 * then cleared so the next login can initialize them again. The other actions handle a rejected
 * session, regained connectivity and token expiry.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.manager.FirmwareUpdateNotificationManager;
import com.mivaro.aiheadset.service.UpdateCollectionService;
import com.mivaro.aiheadset.utils.GlobalFieldsManager;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.Utils.YxPushUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.HeadsetDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.security.TokenManager;
import com.mivaro.cloud.templete.mainpage.MusicTagManager;
import com.mivaro.mobile.login.SuningAuthManager;

public class LoginWatcherReceiver extends BroadcastReceiver {
    /**
     * Global-store key marking that the post-login managers are initialized. autoLoginSuccess sets
     * it true after init and logout sets it false after release, so each runs once per session.
     */
    private static String TAG_IS_GLOBAL_NEED_LOGIN_INIT_SUCCESS = "isGlobalNeedLoginInitSuccess";
    @Override
    public void onReceive(Context context, Intent intent) {
        final Context applicationContext = context.getApplicationContext();
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.debug("LoginWatcherReceiver receive action " + action);
        switch (action){
            case "com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS":
                //登录成功需要做的操作
                autoLoginSuccess(context);
                YxPushUtils.getInstance().yxLogin(SuningAuthManager.getInstance().getLoginCustNum());
                //登录成功后请求支持的设备列表
                SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.info("Update supported headset device success.");
                        CloudBoundedDeviceManager.getInstance().updateCloudBoundedDevices(new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtils.info("Update cloud bounded headset device success.");
                                //通知设备列表已更新
                                EventBusUtils.post(new HeadsetDeviceListChangedEvent(true));
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                // The collection sync starts only when online, and marks the database as updating
                // first. When offline, the INTERNET_AVAILABLE case starts it later if the user is
                // still logged in.
                if (InternetChecker.getInstance().isInternetAvailable()) {
                    MediaCollectionManager.getInstance().setUpdatingDatabase(true);
                    UpdateCollectionService.start(context, SuningAuthManager.getInstance().getLoginCustNum());
                }
                break;
            case "com.mivaro.ailabs.soundbox.logout":
                //退出成功需要做的操作
                GlobalFieldsManager.getInstance().put("isLoginSuccess", false);
                notifyLoginStatus(context, false);
                YxPushUtils.getInstance().yxLogout(context, intent.getStringExtra("custNum"));
                // The teardown is skipped when the managers were never initialized, for example a
                // logout with no prior login in this process.
                if(GlobalFieldsManager.getInstance().getBoolean(TAG_IS_GLOBAL_NEED_LOGIN_INIT_SUCCESS)) {
                    CloudBoundedDeviceManager.getInstance().clearCache();
                    // getCurrentDevice is read twice; the null check keeps closeSession from
                    // running when no device is connected.
                    if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null) {
                        BluetoothDeviceManager.getInstance().getCurrentDevice().closeSession();
                    }
                    // The session is closed and discovery cancelled before the Bluetooth manager
                    // is released.
                    BluetoothDeviceManager.getInstance().cancelDiscovery();
                    BluetoothDeviceManager.getInstance().release();
                    SupportedDeviceManager.getInstance().release();
                    CloudBoundedDeviceManager.getInstance().release();
                    FirmwareUpdateNotificationManager.getInstance().release();
                    MusicTagManager.getInstance().release();
                    CloudMediaCollectionManager.getInstance().release();
                    MediaCollectionManager.getInstance().release();
                    // Clearing the flag lets the next autoLoginSuccess run the full init again.
                    GlobalFieldsManager.getInstance().put(TAG_IS_GLOBAL_NEED_LOGIN_INIT_SUCCESS, false);
                }
                break;
            case "com.mivaro.ailabs.soundbox.action.NO_LOGIN_ERROR":
                //未登录异常需要退出，跳转到登录界面
                if (GlobalFieldsManager.getInstance().getBoolean("isLoginSuccess")) {
                    GlobalFieldsManager.getInstance().put("isLoginSuccess", false);
                    SuningAuthManager.getInstance().logout();
                    ActivityUtil.gotoLogin();
                }
                break;
            case "com.mivaro.ailabs.soundbox.action.INTERNET_AVAILABLE":
                //网络可用时的处理
                TokenManager.getInstance().refreshTokenIfNeed();
                if(SuningAuthManager.getInstance().isLogin()){
                    UpdateCollectionService.start(context, SuningAuthManager.getInstance().getLoginCustNum());
                }
                break;
            case "com.mivaro.ailabs.soundbox.action.TOKEN_EXPIRED":
                //token过期处理
                TokenManager.getInstance().notifyTokenExpired();
                break;
            default:
                break;
        }
    }
    
    /**
     * Public and static, so it can be called outside a broadcast. Each call sets the flag and
     * re-broadcasts status true, but the manager init block runs only while the init flag is
     * false.
     */
    public static void autoLoginSuccess(Context context) {
        GlobalFieldsManager.getInstance().put("isLoginSuccess", true);
        notifyLoginStatus(context, true);
        if (!GlobalFieldsManager.getInstance().getBoolean(TAG_IS_GLOBAL_NEED_LOGIN_INIT_SUCCESS)) {
            SupportedDeviceManager.getInstance().init(context);
            CloudBoundedDeviceManager.getInstance().init(context);
            BluetoothDeviceManager.getInstance().init(context);
            FirmwareUpdateNotificationManager.getInstance().init(context);
            CloudMediaCollectionManager.getInstance().init(context);
            MediaCollectionManager.getInstance().init(context);
            MusicTagManager.getInstance().init(context);
            GlobalFieldsManager.getInstance().put(TAG_IS_GLOBAL_NEED_LOGIN_INIT_SUCCESS, true);
        }
    }

    /**
     * The broadcast is limited to this app's package and carries the new state as the boolean
     * extra "login_status".
     */
    private static void notifyLoginStatus(Context context, boolean isLogin) {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN_STATUS_CHANGED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("login_status", isLogin);
        context.sendBroadcast(intent);
    }
}
