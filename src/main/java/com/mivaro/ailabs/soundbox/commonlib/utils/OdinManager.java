/*
 * Wraps setup and local token access for the Odin library, always passing the application instance
 * as the context. initOldDfpToken runs setup on an AsyncTask, choosing the environment before
 * init. getOdin and clearOdin act on the locally stored value without running setup themselves.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.os.AsyncTask;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.odin.Odin;
import com.mivaro.odin.utils.DataUtil;

public class OdinManager {
    /**
     * Maps the build environment to an Odin name: PRD gives "prd", PRE gives "prexg", SIT gives
     * "sit", and any other value keeps the "prd" default.
     */
    private static String getEnv() {
        String env = "prd";
        if (Env.PRD.equals(DebugOrRelease.getEnv())) {
            env = "prd";
        } else if (Env.PRE.equals(DebugOrRelease.getEnv())) {
            env = "prexg";
        } else if (Env.SIT.equals(DebugOrRelease.getEnv())) {
            env = "sit";
        }

        return env;
    }

    private static void initOdin() {
        Odin.setEnv(getEnv());
        Odin.init(AiSoundboxApplication.getInstance());
    }

    /**
     * 清除dfp
     */
    public static void clearOdin() {
        Odin.clearOdin(AiSoundboxApplication.getInstance());
    }

    public static String getOdin() {
        return DataUtil.getLocalOdin(AiSoundboxApplication.getInstance());
    }

    /**
     * 在后台线程中初始化dfp
     */
    public static void initOldDfpToken() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Any exception from setup is only printed, so the caller gets no sign of failure
                // and getOdin returns whatever is stored locally.
                try {
                    initOdin();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }
}
