/*
 * Static helpers that read identifiers and build properties of the Android device, keeping no
 * state between calls. The MAC address comes from the network interface named wlan0, with
 * WifiManager connection info as the fallback. The IMEI path starts from the secure ANDROID_ID
 * setting. When READ_PHONE_STATE is granted and telephony returns a non-empty value, that value
 * replaces it. If the result is still empty, it falls back to getDeviceId, which joins ANDROID_ID,
 * the model and the WifiManager MAC.
 */
package com.mivaro.aiheadset.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * 获取手机mac地址
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // Only the interface named wlan0, matched case-insensitively, is used. If none exists
            // the loop ends and the WifiManager fallback below runs, and any exception while
            // listing interfaces leads to that same fallback.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "02:00:00:00:00:00";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and
                    // 0xFF give "0A:FF:". Negative bytes still print as two digits because %X on a
                    // Byte formats its unsigned 8-bit value. The trailing colon is removed next.
                    buf.append(String.format("%02X:", aMac));
                }
                // An empty hardware address leaves the buffer empty, so the empty string is
                // returned.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String mac = getMacDefault(context);
        LogUtils.debug("mac:" + mac);
        return mac;
    }


    /**
     * 通过WifiManager获取设备MAC地址。
     */
    @SuppressLint("NewApi")
    private static String getMacDefault(Context context) {
        // A null context or a missing Wi-Fi service returns the fixed literal. A null or failed
        // getConnectionInfo returns null instead, so callers can receive either form.
        if (context == null)
            return "02:00:00:00:00:00";
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null)
            return "02:00:00:00:00:00";

        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null)
            return null;

        String macAddress = info.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            // Uppercased with a fixed locale so the result is uppercase hex like the wlan0 path,
            // whatever the device language.
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }


    /**
     * 获取设备MODEL
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        return Build.PRODUCT;
    }

    /**
     * 获取系统版本
     */
    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统类型
     */
    public static String getDeviceOsType() {
        return "Android";
    }

    /**
     * 当前程序是否运行在模拟测试器模式
     * */
    public static boolean isMonkeyMode() {
        try {
            // Any exception from isUserAMonkey is treated as not running under the monkey tester.
            return ActivityManager.isUserAMonkey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取用户唯一标识码 imei
     */
    public static String getIMEI(Context context) {
        // ANDROID_ID is the starting value. It is kept unless the permission is granted and
        // telephony returns a non-empty string: Android O and later ask getImei, earlier versions
        // getDeviceId. Any exception, including a null TelephonyManager, keeps the ANDROID_ID
        // value.
        String imei= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug("getIMEI imei default value: " + imei);
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!TextUtils.isEmpty(telephonyManager.getImei()))
                        imei = telephonyManager.getImei();
                } else {
                    if (!TextUtils.isEmpty(telephonyManager.getDeviceId()))
                        imei = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.debug("getIMEI imei  value: " + imei);
        }

        // The composite getDeviceId value is built only when both sources left the identifier
        // empty.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        } else {
            return getDeviceId(context);
        }
    }

    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        // The three parts are appended with no separator. A null part is appended by StringBuilder
        // as the text "null", for example when getMacDefault returns null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId.append(id);
        deviceId.append(Build.MODEL);
        deviceId.append(getMacDefault(context));
        LogUtils.debug("getDeviceId value: " + deviceId);
        return deviceId.toString();
    }

}
