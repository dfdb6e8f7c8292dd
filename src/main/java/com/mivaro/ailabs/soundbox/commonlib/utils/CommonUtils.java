/*
 * Stand-alone static helpers for input checks, formatting, device queries and the soft keyboard.
 * The only shared state is lastClickTime, which is separate from ClickUtil's. The methods that
 * walk network interfaces, use reflection or parse numbers catch failures and return "", 0 or
 * nothing.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean checkMobileNumber(String mobile) {
        // Digits only, so "12345678901" passes while "02345678901" and "+8612345678901" fail.
        return !TextUtils.isEmpty(mobile) && Pattern.matches("^1\\d{10}$", mobile);
    }

    /**
     * 关闭 Android P 上使用非公开接口时弹出的提示框
     */
    public static void closeAndroidPDialog() {
        try {
            // A missing class, method or field throws and is logged at debug level, so the call
            // does nothing where they are absent.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object thread = currentActivityThread.invoke(null);
            Field hiddenApiWarning = activityThread.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarning.setAccessible(true);
            hiddenApiWarning.setBoolean(thread, true);
        } catch (Exception e) {
            LogX.d(TAG, String.valueOf(e));
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatLongDate(long time, String pattern) {
        // A new SimpleDateFormat is made per call, in the default locale and time zone; a single
        // shared instance would not be thread-safe.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 按扫描结果判断 ssid 所在频段："5G"、"2.4G"，找不到时返回 null
     */
    public static String getFrequencyBySsidName(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return null;
        }
        // Results come from the last scan, so an ssid missing from that scan also gives null.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return null;
        }
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) {
                // frequency is in MHz, and the first matching result decides: 5180 gives "5G" and
                // 2437 gives "2.4G".
                return result.frequency > 4900 ? "5G" : "2.4G";
            }
        }
        return null;
    }

    /**
     * 本机第一个非回环 IPv4 地址，没有时返回 ""
     */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null, which is checked here; the order of the
            // interfaces decides which address is returned.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogX.e(TAG, String.valueOf(e));
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 字节数转为可读大小，如 1536 -> "1.50KB"
     */
    public static String getSizeByByte(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            // The thresholds are powers of 1024: 1023 gives "1023B" and 1048576 gives "1.00MB".
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 字符长度：中文（非 ASCII）字符算 2，其他算 1
     */
    public static int getStrLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 units, so "ab中" gives 4, and an emoji, made of two surrogate units
            // above 127, also gives 4.
            length += str.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        // requestFocus fails on a view that cannot take focus in touch mode, so both flags are set
        // first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 两次点击间隔小于 500ms 时返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // An interval of 0 or below, such as two calls in the same millisecond or a clock set
        // back, is accepted and resets lastClickTime. After an accept at 1000, a call at 1300 is
        // rejected.
        if (0 < interval && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Counts as enabled when either the GPS or the network provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 不是整数时返回 0
     */
    public static int parseIntByString(String str) {
        try {
            // Trims first, so " 42 " gives 42; null, "4.2" and values beyond the int range throw
            // and give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
