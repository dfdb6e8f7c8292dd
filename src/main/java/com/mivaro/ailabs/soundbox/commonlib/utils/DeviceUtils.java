package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceUtils {

    // 获取IP
    public static String getIp() {
        String ip;
        WifiManager wifiManager = (WifiManager) AiSoundboxApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The Wi-Fi address is an int with the first octet in its lowest byte, so octets are taken
        // from the low end upward.
        int i = wifiInfo.getIpAddress();
        try {
            ip = String.format("%d.%d.%d.%d", (i & 0xff), (i >> 8 & 0xff), (i >> 16 & 0xff), (i >> 24 & 0xff));
        } catch (Exception e) {
            e.printStackTrace();
            ip = "0.0.0.0";
        }
        return ip.toString();
    }

    public static String getHostIP() {
        String hostIp = "0.0.0.0";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    // IPv6 addresses are skipped so only dotted IPv4 text is returned.
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    String ip = ia.getHostAddress();

                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        // This break only leaves the loop over the current interface's addresses;
                        // the outer loop goes on, and a later interface can replace hostIp.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("yao", "SocketException");
            e.printStackTrace();

        }
        return hostIp;

    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // "0" is returned when the lookup throws or when versionName is null or empty.
        String versionName = "0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when this package's info can't be found.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(Context context, String packageName) {
        // Declared outside the try so the label lookup after it can still use the manager.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // A package that is not installed gives null rather than an exception.
        if (applicationInfo == null) {
            return null;
        }
        // The label is a CharSequence and is cast to String here.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 获取PackageName
     */

    public static String getPackageName(Context context) {
        //---get the package info---
        String pkgName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Null is returned when the package info lookup throws NameNotFoundException.
            pkgName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    public static String getModel() {

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            // All whitespace is removed, not only the ends: "Pixel 7 Pro" becomes "Pixel7Pro". A
            // null or empty model gives "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER; //设备厂商
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String targetUrl = URLDecoder.decode(url, "utf-8");
            if (targetUrl.indexOf("http://") != -1
                    || targetUrl.indexOf("https://") != -1
                    || targetUrl.indexOf("file:///") != -1) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a string such as "SmartHomeBox/1.2.0 (store;android 30;11)" from the version name,
     * the channel read from the APK, the SDK level and the release name, and logs it before
     * returning.
     */
    public static String getUserAgentString() {
        String channelName = ApkUtils.getChannelFromApk(AiSoundboxApplication.getInstance().getApplicationContext());
        StringBuilder tempBuilder = new StringBuilder();
        tempBuilder.append("SmartHomeBox").append("/").append(DeviceUtils.getVersionName(AiSoundboxApplication.getInstance().getApplicationContext()));
        // A null channel is concatenated as the text "null".
        tempBuilder.append(" (" + channelName + ";android ").append(Build.VERSION.SDK_INT).append(';').append(Build.VERSION.RELEASE).append(')');
        LogX.d("getUserAgent", "getUserAgent=" + tempBuilder.toString());
        return tempBuilder.toString();
    }

    /**
     * 获取ANDROID_ID，取不到时使用本地保存的UUID
     */
    public static String getAndroidID(Context context) {
        String android_id;

        try {
            // Reads the setting named by the Secure key through Settings.System; if that throws,
            // the System key name is tried next.
            android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            try {
                android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception e1) {
                // When both reads throw, the saved UUID is returned directly.
                return getUUID(context, "androidid_uuid");
            }
        }
        // An empty or null setting also falls back to the UUID under key "androidid_uuid".
        if (TextUtils.isEmpty(android_id)) {
            android_id = getUUID(context, "androidid_uuid");
        }
        return android_id;
    }

    /**
     * 获取APP上次运行期间生成的UUID
     */
    private static String getUUID(Context context, final String key) {

        // Returns the UUID saved under key in the "device_uuid" preferences, creating and saving
        // one the first time so later calls and later runs get the same value.
        String result;
        String imeiKeyFile = "device_uuid";
        SharedPreferences shareUser = context.getSharedPreferences(
                imeiKeyFile, Context.MODE_PRIVATE);

        if (shareUser != null) {
            result = shareUser.getString(key, "");
            if (TextUtils.isEmpty(result)) {
                result = UUID.randomUUID().toString();
                // commit() writes synchronously, so the new value is stored before this method
                // returns.
                shareUser.edit().putString(key, result).commit();
            }
        } else {
            // Without preferences a new random UUID is returned on each call and nothing is saved.
            result = UUID.randomUUID().toString();
        }
        return result;
    }

    /**
     * Returns the String "1" when su exists at either system path and "0" when neither exists or
     * the file check throws.
     */
    public static String isRoot() {
        String isRoot = "0";  // 0 is not root,1 is root
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                isRoot = "0";
            } else {
                isRoot = "1";
            }
        } catch (Exception e) {
        }
        return isRoot;
    }
}
