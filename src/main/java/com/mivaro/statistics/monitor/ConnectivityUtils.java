/*
 * Reads device, network, memory and CPU facts for reports through Android system services, Build
 * fields and the Java runtime. Most getters catch failures and return "" or 0 in place of
 * throwing. Connection kinds come from the active NetworkInfo, and getNetworkType refines a mobile
 * connection into a generation by its subtype. getCpuUsage keeps the CPU time and uptime of the
 * previous call in static fields, so each result covers the span since the call before it.
 */
package com.mivaro.statistics.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network facts of the APM SDK. Every getter answers a harmless default ("" or 0)
 * when the value is not available to the app.
 */
public final class ConnectivityUtils {

    /** Connection kinds stored as sysConnectType. */
    public static final class ConnectTypes {
        /**
         * isConnected treats only this value (and null) as having no connection.
         */
        public static final String DEFAULT = "NONE";
        public static final String UNKNOWN = "UNKNOWN";
        public static final String WIFI = "WIFI";
        public static final String MOBILE = "MOBILE";

        private ConnectTypes() {
        }
    }

    /**
     * Baseline of the previous getCpuUsage call; both start at 0, which marks that no call has run
     * yet.
     */
    private static long lastAppCpuTime;
    private static long lastUptime;

    private ConnectivityUtils() {
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network rather than throwing.
        NetworkInfo ni = context == null ? null : activeNetwork(context);
        return ni != null && ni.isConnected();
    }

    public static boolean isConnected(String connectType) {
        // UNKNOWN, WIFI and MOBILE all count as connected.
        return connectType != null && !ConnectTypes.DEFAULT.equals(connectType);
    }

    /** WIFI, MOBILE, UNKNOWN for another connected network, NONE without one. */
    public static String getConnectType(Context context) {
        NetworkInfo ni = activeNetwork(context);
        if (ni == null || !ni.isConnected()) {
            return ConnectTypes.DEFAULT;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectTypes.WIFI;
        }
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ConnectTypes.MOBILE;
        }
        return ConnectTypes.UNKNOWN;
    }

    /** The network's own type name, for a connection getConnectType could not classify. */
    public static String getDetailedConnectType(Context context) {
        NetworkInfo ni = activeNetwork(context);
        // The name is upper-cased, so a type name of "ethernet" is returned as ETHERNET.
        return ni == null || ni.getTypeName() == null ? "" : ni.getTypeName().toUpperCase();
    }

    /** WIFI, 2G, 3G, 4G, 5G, MOBILE (another mobile kind), UNKNOWN (another network) or NONE. */
    public static String getNetworkType(Context context) {
        NetworkInfo ni = activeNetwork(context);
        if (ni == null || !ni.isConnected()) {
            return ConnectTypes.DEFAULT;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectTypes.WIFI;
        }
        if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            return ConnectTypes.UNKNOWN;
        }
        // Subtypes not listed below, including a subtype of 0, fall to the default and report
        // plain MOBILE.
        switch (ni.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return ConnectTypes.MOBILE;
        }
    }

    /** The operator's name, "" without a SIM. */
    public static String getNetworkProvider(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is read twice; a null at either read, or a missing service, gives
            // "".
            return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's first IPv4 address that is not loopback. */
    public static String getLocalIp(Context context) {
        try {
            // Interfaces and addresses are searched in the order the system lists them, and the
            // first non-loopback IPv4 address wins; any exception while listing them gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    /** Android hides the Wi-Fi address from apps; nothing is reported. */
    public static String getMacAddress() {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            // ANDROID_ID from secure settings; null or a failure becomes "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, so a 1080 by 2340 portrait screen gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSdkVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "Android";
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static int getCpuCount(Context context) {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Memory in KB: the app's maximum, the app's use, the device total and the device's available.
     */
    public static String[] getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        // Runtime figures are in bytes; a maximum of 268435456 bytes becomes 262144 KB.
        long max = rt.maxMemory() / 1024;
        long used = (rt.totalMemory() - rt.freeMemory()) / 1024;
        long total = 0;
        long available = 0;
        try {
            // Without a context or the activity service, total and available stay 0 while the app
            // figures are still filled in.
            android.content.Context context = com.mivaro.statistics.StatisticsService2.getContext();
            ActivityManager am = context == null ? null
                    : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                total = mi.totalMem / 1024;
                available = mi.availMem / 1024;
            }
        } catch (Exception e) {
            // memory figures stay 0
        }
        // The order is fixed: index 0 is the maximum, 1 the use, 2 the device total, 3 the
        // device's available memory, all in KB.
        return new String[]{String.valueOf(max), String.valueOf(used), String.valueOf(total), String.valueOf(available)};
    }

    /**
     * CPU use in percent since the last call: the app's share of one processor's time, and the
     * same over all processors (the nearest the app can see of the whole device).
     */
    public static synchronized float[] getCpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long now = SystemClock.elapsedRealtime();
        float app = 0f;
        // The first call only sets the baseline and reports 0; a clock that has not moved also
        // reports 0.
        if (lastUptime > 0 && now > lastUptime) {
            // Both clocks are in milliseconds: 500 ms of CPU time over 1000 ms of real time gives
            // 50.
            app = 100f * (cpu - lastAppCpuTime) / (now - lastUptime);
        }
        lastAppCpuTime = cpu;
        lastUptime = now;
        int cpus = Math.max(1, Runtime.getRuntime().availableProcessors());
        // The result is clamped to between 0 and 100 per processor; with 4 processors an app
        // figure of 200 is kept and the second value becomes 50.
        app = Math.max(0f, Math.min(app, 100f * cpus));
        return new float[]{app, app / cpus};
    }
}
