/*
 * Gathers device, app, network and user fields for reporting. It delegates to DeviceUtils,
 * NetWorkUtil, SharedPreferencesUtils, DateUtil and the user data of the application instance.
 * Methods that take no Context read the application singleton or Build directly.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;

/**
 * 上报用的终端与用户状态，都以字符串返回，取不到时为 ""。
 */
public class StateInfoUtil {

    public static String getMobileType() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getMobileId(Context context) {
        return DeviceUtils.getAndroidID(context);
    }

    public static String getAppVersion(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    /**
     * 清单 meta-data APP_CHANNEL
     */
    public static String getAppChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any metaData value type is turned into text with String.valueOf, so a numeric
            // channel comes back as its digits; lookup failures are logged and give "".
            if (info.metaData != null && info.metaData.get(CommonlibConstant.APP_CHANNEL) != null) {
                return String.valueOf(info.metaData.get(CommonlibConstant.APP_CHANNEL));
            }
        } catch (Exception e) {
            LogX.e("StateInfoUtil", String.valueOf(e));
        }
        return "";
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "WIFI"、"MOBILE" 或 ""
     */
    public static String getnetType(Context context) {
        return NetWorkUtil.getNetworkType(context);
    }

    /**
     * 所在城市（用户设置的城市，未设置时 ""）
     */
    public static String getPosition() {
        // Reads the cityName preference with "" as the default, which also makes getParam use the
        // string accessor.
        return String.valueOf(SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), "cityName", ""));
    }

    public static String getMobileIp(Context context) {
        return NetWorkUtil.getIPAddress(context);
    }

    public static String getLogTime() {
        return DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 登录账号（手机号）
     */
    public static String getLogonId() {
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        // A missing user and a missing mobile number both give "".
        return userBean == null || userBean.getMobile() == null ? "" : userBean.getMobile();
    }

    /**
     * 会员编号
     */
    public static String getUserId() {
        // Returned as the application gives it, without the "" substitution the neighbouring
        // getters apply.
        return AiSoundboxApplication.getInstance().getUserBeanCustNum();
    }

    public static String getWifiSsid(Context context) {
        return NetWorkUtil.getSSID(context);
    }

    /**
     * Wi-Fi 信号强度（dBm）
     */
    public static String getWifiSignal(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // getRssi is an int in dBm, so a reading prints like "-55"; a missing manager or missing
        // info gives "".
        return wifiInfo == null ? "" : String.valueOf(wifiInfo.getRssi());
    }
}
