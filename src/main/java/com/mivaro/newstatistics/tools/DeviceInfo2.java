package com.mivaro.newstatistics.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device facts the statistics SDK puts into each upload's "sys" part. Every getter answers "" when
 * the value is not available to the app.
 */
public final class DeviceInfo2 {

    private static volatile DeviceInfo2 instance;

    private final Context context;

    private DeviceInfo2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo2.class) {
                if (instance == null) {
                    instance = new DeviceInfo2(context);
                }
            }
        }
        return instance;
    }

    /**
     * The SIM card's subscriber id, operator name and card id.
     */
    public static final class SimInfo {
        public String imsi = "";
        public String carrierName = "";
        public String iccId = "";
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The visitor id: a random id made on first use and kept for this installation.
     */
    public String getDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences("sa2_device", Context.MODE_PRIVATE);
        String id = prefs.getString("vid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("vid", id).apply();
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public SimInfo getSimInfo() {
        SimInfo info = new SimInfo();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                info.carrierName = nonNull(tm.getSimOperatorName());
                info.imsi = nonNull(tm.getSubscriberId());
                info.iccId = nonNull(tm.getSimSerialNumber());
            }
        } catch (Exception e) {
            // Without the phone-state permission only what was read before the refusal is kept.
        }
        return info;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile", another network's type name in lower case, or "none".
     */
    @SuppressLint("MissingPermission")
    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            return ni.getTypeName() == null ? "" : ni.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isWifiEnabled2() {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wm != null && wm.isWifiEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getOsVersion() {
        return "android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return nonNull(Build.MODEL);
    }

    public static String getBrand() {
        return nonNull(Build.BRAND);
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuInfo() {
        return nonNull(Build.HARDWARE);
    }

    /**
     * Total memory of the Java runtime's host in bytes, as far as the app can see it.
     */
    public static String getTotalMemory() {
        return String.valueOf(Runtime.getRuntime().maxMemory());
    }

    /**
     * Android hides the Wi-Fi address from apps; the fixed value it reports is not sent.
     */
    public static String getWlanMacAddress() {
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
