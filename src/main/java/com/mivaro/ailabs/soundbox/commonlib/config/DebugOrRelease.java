/*
 * Chooses the backend environment: a debuggable app module uses the "Env" value saved in shared
 * preferences, and any other build gets production. Debuggability is read by reflection from the
 * app module's BuildConfig.DEBUG, and any failure there counts as a release build.
 */
package com.mivaro.ailabs.soundbox.commonlib.config;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;

public class DebugOrRelease {
    public static Env getEnv() {
        if (isAppModuleDebuggable()) {
            // With no saved value the default "PRD" applies, and any string other than "PRE" or
            // "SIT" also ends in PRD.
            String env = (String) SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), "Env", "PRD");

            if ("PRE".equals(env)) {
                return Env.PRE;
            } else if ("SIT".equals(env)) {
                return Env.SIT;
            } else {
                return Env.PRD;
            }
        } else {
            return Env.PRD;
        }
    }

    public static boolean isAppModuleDebuggable() {
        try {
            // A missing class or DEBUG field throws, is caught below and yields false.
            Class<?> c = DebugOrRelease.class.getClassLoader().loadClass(
                    "com.mivaro.ailabs.soundbox.BuildConfig");
            Field f = c.getDeclaredField("DEBUG");
            f.setAccessible(true);
            return (Boolean) f.get(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
