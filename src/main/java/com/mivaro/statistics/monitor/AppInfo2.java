/*
 * Static helpers that tell whether the caller is on the main thread and read the app's label,
 * channel metadata and version from PackageManager. The channel and version values are cached in
 * static fields after the first successful lookup. Every lookup swallows exceptions and falls back
 * to an empty name, the given default channel, or null versions.
 */
package com.mivaro.statistics.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

public final class AppInfo2 {

    private static String versionName;
    private static String versionCode;
    private static String channel;

    /**
     * 判断当前线程是否为主线程
     *
     * @return 主线程返回true
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        // Returns the empty string if the package lookup or the label loading throws.
        String appName = "";
        try {
            appName = getPackageInfo2(context)
                    .applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannel(Context context, String defaultChannel) {
        // A missing metaData bundle throws inside the try, which leaves channel null so that the
        // default is used.
        if (channel == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object ca = appInfo.metaData.get("Suning_MobAd_CHANNEL");
                if (ca != null) channel = ca.toString();
            } catch (Exception e) {
            }
        }
        // A null or empty channel is replaced by defaultChannel, and that default is then cached.
        // Later calls return it even when they pass a different default.
        if (TextUtils.isEmpty(channel)) channel = defaultChannel;
        return channel;
    }

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        // One lookup fills both versionName and versionCode, so a later getVersionCode returns the
        // cached code without querying again.
        if (versionName == null) {
            try {
                PackageInfo pi = getPackageInfo2(context);
                versionName = pi.versionName;
                versionCode = String.valueOf(pi.versionCode);
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getVersionCode(Context context) {
        // Fills versionName too, for the same reason as getVersionName.
        if (versionCode == null) {
            try {
                PackageInfo pi = getPackageInfo2(context);
                versionName = pi.versionName;
                versionCode = String.valueOf(pi.versionCode);
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    /**
     * @return 应用包信息
     * @throws PackageManager.NameNotFoundException 找不到包名抛出异常
     */
    private static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
