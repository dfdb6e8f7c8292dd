/*
 * Wraps the system Wi-Fi and connectivity services for the setup pages: whether the phone is on
 * Wi-Fi, the SSID it is joined to, and the latest scan results. getCurrentSSID checks
 * isWifiConnected first and cleans the name with removeSSIDQuotes. Each instance method returns
 * false, "" or an empty list rather than null when a service or a reading is missing.
 */
package com.mivaro.ailabs.soundbox.bindmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网时读取手机当前连接的 Wi-Fi 与附近的 Wi-Fi 列表。
 */
public class ConnectWifiManager {

    /**
     * The placeholder Android reports when the SSID cannot be read; it is treated the same as
     * having no connection.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;

    public ConnectWifiManager(Context context) {
        // The application context is used, so holding these services does not keep an Activity
        // alive.
        Context appContext = context.getApplicationContext();
        mWifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 去掉 WifiInfo.getSSID() 给 UTF-8 名称加上的首尾双引号
     */
    public static String removeSSIDQuotes(String ssid) {
        // Example: a name wrapped in double quotes, such as "Home", becomes Home. A lone quote
        // character has length 1 and is returned as it is, and null passes straight through.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 手机是否连着 Wi-Fi
     */
    public boolean isWifiConnected() {
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // Needs an active network that is connected and of Wi-Fi type; a phone on mobile data
        // alone gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的 Wi-Fi 名称（不带引号），未连接或读不到时为 ""
     */
    public String getCurrentSSID() {
        if (mWifiManager == null || !isWifiConnected()) {
            return "";
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return "";
        }
        String ssid = removeSSIDQuotes(info.getSSID());
        // An empty name and the unknown placeholder both become "", so callers need only one
        // isEmpty check.
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /**
     * 最近一次扫描到的 Wi-Fi；读不到时为空列表
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> list = null;
        if (mWifiManager != null) {
            try {
                // startScan only requests a new scan; getScanResults returns what the system
                // already holds, so the list may come from an earlier scan.
                mWifiManager.startScan();
                list = mWifiManager.getScanResults();
            } catch (SecurityException e) {
                list = null;
            }
        }
        // Callers can loop over the result without a null check.
        return list == null ? new ArrayList<ScanResult>() : list;
    }
}
