/*
 * Starts the Cloudytrace statistics SDK with a key and debug flag chosen by
 * StaticUtils.isReallyRealease and the channel read from the APK, and forwards Activity resume and
 * pause events to it. StaticUtils.startSN and its lifecycle hooks call into here, so both SDKs
 * receive the same events.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport;

import android.app.Activity;
import android.content.Context;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

public class CloudytraceStaticUtils {
    private static final String TAG = "CloudytraceStaticUtils";
    /**
     * Read once when the class loads, so the application instance must exist before any method
     * here runs.
     */
    private static Context mContext = AiSoundboxApplication.getInstance();

    public static void startSN() {
        String channel = ApkUtils.getChannelFromApk(mContext);
        String appKey;
        boolean isDebug;
        if (StaticUtils.isReallyRealease()) {
            appKey = StaticUtils.prdAppKey;
            isDebug = false;
        } else {
            appKey = StaticUtils.testAppKey;
            isDebug = true;
        }

        CloudytraceStatisticsProcessor.setAppKey(appKey).setChannel(channel).enableDebug(isDebug).setUrlsitOrprd(1).enableLocation(true).enableCrash(true).
                enableHttpsAccelerate(false)
                .enableHttpAccelerate(false)
                .start(mContext);
    }

    public static void onResume(Activity context) {
        CloudytraceStatisticsProcessor.onResume(context);
    }

    public static void onPause(Activity context) {
        CloudytraceStatisticsProcessor.onPause(context);
    }
}
