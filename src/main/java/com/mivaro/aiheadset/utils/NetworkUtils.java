/*
 * Answers questions about the device's network links. The first three checks read the active
 * NetworkInfo from ConnectivityManager. The ping check runs the system ping against the cloud
 * host, and the MAC lookup tries the wlan0 interface first and WifiManager second. No state is
 * kept, and a null context or missing service turns into false or the default address.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * State of the device's network links.
 */
public class NetworkUtils {

    /**
     * Returned when neither the interface nor WifiManager yields an address, so getMacAddress
     * never returns null.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The service is looked up through the application context, whatever kind of context is
        // passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when a network link is up (it may still have no way to the internet).
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when a network is there and can be used, even if it is still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isAvailable can be true while the link is still connecting, when isNetworkConnected
        // would say false.
        return info != null && info.isAvailable();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A Wi-Fi link that is still connecting, or any other link type such as mobile data, gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Pings the cloud host once; true when it answers. Blocks for up to a few seconds.
     */
    @WorkerThread
    public static boolean isAvailableByPing() {
        // The host comes from BASE_URL; a URL without a host part makes the check fail at once.
        String host = Uri.parse(UrlConstants.BASE_URL).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        java.lang.Process process = null;
        try {
            // "-c 1" sends one packet and "-w 3" ends ping after three seconds, so the wait lasts
            // about that long; exit code 0 means a reply came.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", host});
            // waitFor blocks the calling thread; an interruption lands in the catch and gives
            // false.
            return process.waitFor() == 0;
        } catch (Exception e) {
            LogUtils.warn("ping failed: " + e);
            return false;
        } finally {
            // The child process is ended on every path, including after an exception.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * MAC address of the Wi-Fi interface, as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is read; all others are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // break, not continue: a wlan0 without a hardware address ends the loop, and
                    // the WifiManager fallback is tried.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, even when negative: 10 gives
                    // "0a" and -1 gives "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.warn("getMacAddress: " + e);
        }
        // Reached when no usable wlan0 was found or reading the interfaces threw; an empty address
        // here falls through to DEFAULT_MAC.
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                    return info.getMacAddress();
                }
            }
        }
        return DEFAULT_MAC;
    }
}
