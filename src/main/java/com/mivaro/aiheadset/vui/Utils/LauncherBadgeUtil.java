/*
 * Keeps the app's package name, launcher activity and application context in static fields set by
 * init, then sends them in the badge-count broadcast on each setBadgeNumber; a call before init
 * only logs and returns.
 */
package com.mivaro.aiheadset.vui.Utils;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;

/**
 * 桌面图标角标：init记下应用包名与启动Activity，setBadgeNumber通过桌面的角标广播更新数字（0为清除）
 */
public class LauncherBadgeUtil {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private static Context sContext;
    private static String sPackageName;
    private static String sLauncherClassName;

    public static void init(String packageName, String launcherClassName, Context context) {
        sPackageName = packageName;
        sLauncherClassName = launcherClassName;
        // Application context, so the static field does not hold on to an activity.
        sContext = context.getApplicationContext();
    }

    public static void setBadgeNumber(int number) {
        if (sContext == null) {
            LogUtils.debug("LauncherBadgeUtil not initialised");
            return;
        }
        // A negative count is sent as 0, e.g. -3 clears the badge.
        if (number < 0) {
            number = 0;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", sPackageName);
        intent.putExtra("badge_count_class_name", sLauncherClassName);
        sContext.sendBroadcast(intent);
    }
}
