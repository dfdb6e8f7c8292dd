/*
 * Every method ends in startActivity, which adds FLAG_ACTIVITY_NEW_TASK for a non-Activity
 * context, logs and returns when no activity matches, and only then finishes the caller. The other
 * methods build the intent: an explicit class, a class name in this app, an implicit action
 * limited to this package, the system Wi-Fi settings, or WebViewCommonActivity with the help url.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;

/**
 * 页面跳转；isFinish 为 true 时跳转后关闭当前页面。
 */
public class ActivityUtil {

    private static final String TAG = "ActivityUtil";
    private static final String ACTION_LOGIN = "com.mivaro.ailabs.soundbox.action.LOGIN";
    private static final String ACTION_SELECT_SOUND_BOX_MODEL = "com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL";

    public static void startActivity(Context context, Intent intent, boolean isFinish) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogX.e(TAG, String.valueOf(e));
            // Returning here means a failed start never finishes the current page.
            return;
        }
        // isFinish has no effect for a non-Activity context.
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void gotoActivity(Context context, Class<?> cls, boolean isFinish) {
        startActivity(context, new Intent(context, cls), isFinish);
    }

    /**
     * 按类名打开页面（服务端下发的功能入口）
     */
    public static void gotoActivityByClassName(Context context, Intent intent, String className, boolean isFinish) {
        intent.setClassName(context, className);
        startActivity(context, intent, isFinish);
    }

    /**
     * 添加音箱：选择音箱型号
     */
    public static void gotoBindNetActivity(Context context, boolean isFinish) {
        Intent intent = new Intent(ACTION_SELECT_SOUND_BOX_MODEL);
        // Restricting the package keeps the implicit action from resolving to another app's
        // activity.
        intent.setPackage(context.getPackageName());
        startActivity(context, intent, isFinish);
    }

    /**
     * 打开登录页
     */
    public static void gotoLogin() {
        // The application context is used, so startActivity always adds NEW_TASK here.
        Context context = AiSoundboxApplication.getInstance();
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(context.getPackageName());
        startActivity(context, intent, false);
    }

    public static void goWifiSetting(Context context) {
        startActivity(context, new Intent(Settings.ACTION_WIFI_SETTINGS), false);
    }

    /**
     * 帮助页面
     */
    public static void toHelpPage(Context context) {
        Intent intent = new Intent(context, WebViewCommonActivity.class);
        intent.putExtra("url", SoundBoxConfig.getInstance().mHelpUrl);
        startActivity(context, intent, false);
    }
}
