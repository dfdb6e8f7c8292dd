package com.mivaro.mobile.login.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

/**
 * Strings of the app: resources without a context at hand, and the user agent of its requests.
 */
public class StringUtil {

    public static String getString(int resId) {
        return AiSoundboxApplication.getInstance().getString(resId);
    }

    /**
     * "<package>/<version> (Android <release>; <model>)", e.g. "com.x/1.0.0 (Android 9; Pixel)".
     */
    public static String getUserAgentString(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays empty
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
