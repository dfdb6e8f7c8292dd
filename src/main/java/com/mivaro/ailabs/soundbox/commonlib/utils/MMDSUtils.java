/*
 * Starts the Collector SDK with the application instance, an app key and an environment label
 * taken from the build configuration. It also fetches the MMDS string for a given scene.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.mmds.Collector;

public class MMDSUtils {

    /**
     * 获取当前环境变量
     *
     * @return 环境变量（PRD|PRE|SIT）
     */
    private static String getEnv() {
        // PRD is kept when DebugOrRelease.getEnv matches none of the three Env constants.
        String env = "PRD";
        if (Env.PRD.equals(DebugOrRelease.getEnv())) {
            env = "PRD";
        } else if (Env.PRE.equals(DebugOrRelease.getEnv())) {
            env = "PRE";
        } else if (Env.SIT.equals(DebugOrRelease.getEnv())) {
            env = "SIT";
        }
        return env;
    }

    /**
     * 初始化mmds sdk
     */
    public static void init() {

        String env = getEnv();
        Collector.getInstance().init(AiSoundboxApplication.getInstance(), "YOUR_MMDS_APP_KEY", env);

    }

    public static String getMMDS(Collector.SCENE eventType) {
        return Collector.getInstance().getMMDS(eventType);
    }
}
