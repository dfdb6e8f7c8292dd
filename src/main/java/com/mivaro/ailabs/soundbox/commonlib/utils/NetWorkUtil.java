/*
 * Reads connectivity and Wi-Fi state from system services and reports it as booleans and strings.
 * isNetworkConnected is the base check, and isRealNetWork adds the validated capability of the
 * active network. getIPAddress relies on getNetworkType and shares the private getWifiInfo helper
 * with the MAC, BSSID and SSID readers. A missing service or missing info mostly yields false or
 * "" rather than an exception.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import java.util.Locale;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络已连通并且系统已验证能上网
     */
    public static boolean isRealNetWork() {
        // Uses the application instance rather than a caller's Context, so it needs no argument.
        Context context = AiSoundboxApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The legacy connected check must pass first; validation is then read from the
        // capabilities of the active network and is false when there is no active network.
        if (cm == null || !isNetworkConnected(context)) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * "WIFI"、"MOBILE"，无网络时 ""
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Other connected types return the system's type name rather than "".
        return info.getTypeName();
    }

    private static WifiInfo getWifiInfo(Context context) {
        // WifiManager comes from the application context; a null manager or null connection info
        // lets each caller return "" or fall back.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * Wi-Fi 下取 Wi-Fi 地址，否则取本机网卡地址
     */
    public static String getIPAddress(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        // The Wi-Fi address is used only when the active network is Wi-Fi and the address is
        // nonzero; otherwise CommonUtils.getIp supplies it.
        if ("WIFI".equals(getNetworkType(context)) && wifiInfo != null && wifiInfo.getIpAddress() != 0) {
            int ip = wifiInfo.getIpAddress();
            return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
        }
        return CommonUtils.getIp();
    }

    public static String getMacAddress(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        return wifiInfo == null ? "" : wifiInfo.getMacAddress();
    }

    /**
     * 所连路由器的 BSSID
     */
    public static String getRouterMacAddress(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        // A null BSSID is returned as "" so callers never receive null from this method.
        return wifiInfo == null || wifiInfo.getBSSID() == null ? "" : wifiInfo.getBSSID();
    }

    /**
     * 所连 Wi-Fi 名称（去掉引号）
     */
    public static String getSSID(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (ssid == null) {
            return "";
        }
        // Quotes are stripped only when the name is at least two characters long and both starts
        // and ends with one, so "\"home\"" becomes "home" and a lone quote is kept.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 没有协议头的地址补上 "http://"
     */
    public static String convertHttp(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }
}
