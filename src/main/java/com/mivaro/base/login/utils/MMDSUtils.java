/*
 * Wraps the Collector: init starts it with the application, the app code and an environment label
 * from getEnv, and getMMDS asks it for a value for a scene using the same application.
 */
package com.mivaro.base.login.utils;

import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.mmds.Collector;

public class MMDSUtils {

    private static String getEnv() {
        String env;
        // PREN maps to PRE and PRD maps to PRD; every other environment, including null, reports
        // SIT.
        if (Env.PREN == LoginConfigManage.getInstance().getEnv()) {
            env = "PRE";
        } else if (Env.PRD == LoginConfigManage.getInstance().getEnv()) {
            env = "PRD";
        } else {
            env = "SIT";
        }
        return env;
    }

    public static void init() {
        String env = getEnv();
        String appCode = LoginConfigManage.getInstance().getAppCode();
        Collector.getInstance().init(LoginConfigManage.getInstance().getmApplication(), appCode, env);
    }

    public static String getMMDS(Collector.SCENE sence) {
        return com.mivaro.mmds.Collector.getInstance().getMMDS(LoginConfigManage.getInstance().getmApplication(), sence);
    }
}
