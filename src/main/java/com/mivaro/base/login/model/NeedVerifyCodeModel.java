/*
 * Asks the login domain whether a username must pass a verification code. It posts the username
 * with config and device fields, plus an X-Requested-With header.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.FpinterfaceUtils;

import java.util.HashMap;

public class NeedVerifyCodeModel implements INeedVerifyCodeModel {

    @Override
    public void getNeedVerifyCode(String phone, ICallBack cb) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("username", phone);
        contents.put("loginChannel", LoginConfigManage.getInstance().getLoginChannel());
        contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
        contents.put("appVersion", LoginConfigManage.getInstance().getAppVersion());
        contents.put("loginTheme", LoginConfigManage.getInstance().getLoginTheme());
        // Here terminal comes from the public LOGIN_TERMINAL field, which defaults to MOBILE, so
        // changing that field affects this request rather than the hard-coded values elsewhere.
        contents.put("terminal", LoginConfigManage.getInstance().LOGIN_TERMINAL);
        contents.put("deviceId", LoginConfigManage.getInstance().getOldDevicesId());
        contents.put("version", "3.0");
        HashMap<String, Object> header = new HashMap<>();
        header.put("X-Requested-With", "XMLHttpRequest");
        // The header map is the second argument to post, and the form fields are the third.
        HttpHelper.obtain().post(LoginConfigManage.getInstance().getNeedVerifyCodeUrl(), header, contents, cb);
    }
}
