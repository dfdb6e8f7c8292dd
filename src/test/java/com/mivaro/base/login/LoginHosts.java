package com.mivaro.base.login;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;

import android.app.Application;

import java.lang.reflect.Field;

/**
 * Sets the login SDK up as MyApplication.globalInit does, with the login services' hosts pointed
 * at the fake cloud: /passport/ (login), /reg/ (SMS), /sset/ (device binding), /shcss/ (member
 * info), /aq/ (safe center), /vcs/ (image codes), /shvoice/ (social info).
 */
public final class LoginHosts {

    private LoginHosts() {
    }

    public static void init(Application app, Env env) throws Exception {
        HttpHelper.init(new OkHttpProcessor());
        LoginConfigManage.getInstance().init(app, env, LoginEnvInitUtil.getAppCode(), LoginEnvInitUtil.getAppKey(),
                LoginEnvInitUtil.getLoginChannel(), LoginEnvInitUtil.getLoginTheme(),
                LoginEnvInitUtil.getVersionName(app), LoginEnvInitUtil.getClientId(),
                LoginEnvInitUtil.getClientSecret(), LoginEnvInitUtil.getEbuyPubKey(),
                LoginEnvInitUtil.getEncryptPwdPubKey());
        String base = P8Cloud.base();
        set("loginUrl", base + "/passport/");
        set("SMSurl", base + "/reg/");
        set("oldDevicesIdUrl", base + "/sset/");
        set("memberInfoUrl", base + "/shcss/shcss-web/");
        set("safeCenterUrl", base + "/aq/");
        set("vcsUrl", base + "/vcs/");
        set("mVoiceDomain", base + "/shvoice/");
    }

    private static void set(String field, String value) throws Exception {
        Field f = LoginConfigManage.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(LoginConfigManage.getInstance(), value);
    }
}
