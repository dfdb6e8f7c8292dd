/*
 * Posts an SMS code login to the SMS domain. The form carries fixed flags, config values, a
 * detection snapshot, the phone number and SMS code, plus at most one extra verification proof
 * chosen by precedence. The stored old device id goes out both as the deviceId field and as the
 * _device_session_id cookie.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.FpinterfaceUtils;
import com.mivaro.base.login.utils.MMDSUtils;
import com.mivaro.mmds.Collector;

import java.util.HashMap;

/**
 * 描述：验证码登录
 */

public class SMSCheckLoginAccountModel implements ISMSCheckLoginAccountModel {
    @Override
    public void checkLoginAccount(String phoneNum, String smsCode, String sillerCode, String imgCode, String iarCode, String uuid, ICallBack iCallBack) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("type", 2);
        contents.put("terminal", "MOBILE");
        contents.put("smsCodeVersion", "1.0");
        contents.put("appCode", LoginConfigManage.getInstance().getAppCode());
        contents.put("appVersion", LoginConfigManage.getInstance().getAppVersion());
        contents.put("createChannel", LoginConfigManage.getInstance().getLoginChannel());
        contents.put("detect", MMDSUtils.getMMDS(Collector.SCENE.LOGIN));
        contents.put("deviceId", LoginConfigManage.getInstance().getOldDevicesId());
        contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
        contents.put("phoneNumber", phoneNum);
        contents.put("smsCode", smsCode);
        // Precedence is siller, then iar, then image code. Each check compares only against the
        // empty string, so a null code counts as present and is sent as null. For the first two,
        // uuid holds a marker naming the proof; for an image code it holds the caller's uuid. For
        // example, sillerCode "" and iarCode "123" send uuid=iarVerifyCode and iarVerifyCode=123.
        // If all three are empty, no proof is sent.
        if (!"".equals(sillerCode)) {
            contents.put("uuid", "sillerVerifyCode");
            contents.put("sillerCode", sillerCode);
        } else if (!"".equals(iarCode)) {
            contents.put("uuid", "iarVerifyCode");
            contents.put("iarVerifyCode", iarCode);
        } else if (!"".equals(imgCode)) {
            contents.put("imgCode", imgCode);
            contents.put("uuid", uuid);
            contents.put("sceneId", "logonImg");
        }
        HttpHelper.obtain().addCookie(1, "_device_session_id", LoginConfigManage.getInstance().getOldDevicesId());
        HttpHelper.obtain().post(LoginConfigManage.getInstance().checkAccountLoginUrl(), null, contents, iCallBack);
    }
}
