package com.mivaro.base.login;

import android.app.Application;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;

/**
 * Sets the login SDK up as MyApplication.globalInit does (the app's environment, PRD, whose login
 * services are at the cloud setting).
 */
public final class LoginHosts {

    private LoginHosts() {
    }

    public static void init(Application app, Env env) {
        HttpHelper.init(new OkHttpProcessor());
        LoginConfigManage.getInstance().init(app, env, LoginEnvInitUtil.getAppCode(), LoginEnvInitUtil.getAppKey(),
                LoginEnvInitUtil.getLoginChannel(), LoginEnvInitUtil.getLoginTheme(),
                LoginEnvInitUtil.getVersionName(app), LoginEnvInitUtil.getClientId(),
                LoginEnvInitUtil.getClientSecret(), LoginEnvInitUtil.getEbuyPubKey(),
                LoginEnvInitUtil.getEncryptPwdPubKey());
    }
}
