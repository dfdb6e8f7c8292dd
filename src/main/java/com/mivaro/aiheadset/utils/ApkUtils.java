package com.mivaro.aiheadset.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Questions about installed packages (this app and others) and ways of opening them.
 */
public class ApkUtils {

    /**
     * Environment of the services this build talks to: "prd", "pre" or "sit".
     */
    private static final String ENV_SERVICE = "prd";

    /**
     * Manifest meta-data that names the distribution channel.
     */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * Action of the service through which the music app takes commands from other apps. Versions
     * without it cannot be driven.
     */
    private static final String QQ_MUSIC_API_ACTION = "com.tencent.qqmusic.third.api.QQMusicApiService";

    public static String getEnvService() {
        return ENV_SERVICE;
    }

    /**
     * DEBUG of the main module's BuildConfig, read by reflection; false when it cannot be read.
     */
    public static boolean isMainModuleDebug() {
        try {
            Class<?> c = ApkUtils.class.getClassLoader().loadClass("com.mivaro.ailabs.soundbox.BuildConfig");
            Field f = c.getDeclaredField("DEBUG");
            f.setAccessible(true);
            return (Boolean) f.get(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getChannelFromApk(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_META_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e.getMessage(), e);
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * True when the music app is installed in a version that offers its command service.
     */
    public static boolean isQQMusicAppInstalled(Context context, String packageName) {
        if (!isAppInstalled(context, packageName)) {
            return false;
        }
        Intent intent = new Intent(QQ_MUSIC_API_ACTION);
        intent.setPackage(packageName);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    /**
     * Version name of the package, or "" when it is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context, String packageName) {
        return getAppVersionName(context, packageName);
    }

    /**
     * Version code of the package, or -1 when it is not installed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Starts the package's launcher activity. False when it has none or it cannot be started.
     */
    public static boolean startPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.warn("No launch intent for " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(context, intent);
    }

    /**
     * Starts the named activity of the package.
     */
    public static boolean startPackage(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(context, intent);
    }

    private static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * True when the top activity belongs to the package (and, when className is given, is that
     * activity).
     */
    public static boolean isCurrentApp(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        if (!top.getPackageName().equals(packageName)) {
            return false;
        }
        return TextUtils.isEmpty(className) || top.getClassName().equals(className);
    }

    public static void gotoAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    /**
     * Opens the system page of the app's details, where its background running can be allowed.
     */
    public static void openBackgroundRunningPermissionSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    public static void openWebUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    /**
     * Hands the downloaded APK to the system installer.
     */
    public static void normalInstall(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            LogUtils.warn("Apk not found: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(context, intent);
    }

    /**
     * True when hidden API of the "greylist-max-x" kind (x = maxTargetSdk) is closed to this app:
     * the platform enforces the list (P and later) and the app targets a later SDK.
     */
    public static boolean isLimitedByGreylist(Context context, int maxTargetSdk) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && context.getApplicationInfo().targetSdkVersion > maxTargetSdk;
    }

    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        // The system did not list this process: it is the one the application info names.
        if (pid == android.os.Process.myPid()) {
            return context.getApplicationInfo().processName;
        }
        return null;
    }

    /**
     * The main process carries the package name; the others add ":name".
     */
    public static boolean isInMainProcess(Context context) {
        String processName = getProcessNameByPid(context, android.os.Process.myPid());
        return context.getPackageName().equals(processName);
    }
}
