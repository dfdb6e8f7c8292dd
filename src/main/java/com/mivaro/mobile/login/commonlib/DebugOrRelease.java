package com.mivaro.mobile.login.commonlib;

import com.mivaro.aiheadset.utils.ApkUtils;

/**
 * Which environment EnvConfig builds its hosts for: the build's service environment
 * (ApkUtils.getEnvService), PRD unless it says "sit" or "pre".
 */
public class DebugOrRelease {

    /** 0 switches the log on in the production environment (EnvConfig); it stays off. */
    public static final int YUNJI_UPLOAD_PRD = 1;

    public static EnvConfig.Env getDebugOrRelease() {
        String env = ApkUtils.getEnvService();
        if ("sit".equals(env)) {
            return EnvConfig.Env.SIT;
        } else if ("pre".equals(env)) {
            return EnvConfig.Env.PRE;
        }
        return EnvConfig.Env.PRD;
    }
}
