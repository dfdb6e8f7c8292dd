package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.FpinterfaceUtils;

import java.util.HashMap;

/**
 * 描述：获取登录验证码
 */
public class SendSMSModel implements ISendSMSModel {

    /**
     * SendSMSPresenter passes, in this order, the phone number, the slider code, the image code,
     * the captcha (iar) code and the image code's uuid. Like the code check, the first non-empty
     * of slider, captcha and image code is the proof sent with the request.
     */
    @Override
    public void sendSMS(String phoneNum, String sillerCode, String imgCode, String iarCode, String uuid, ICallBack iCallBack) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("phoneNumber", phoneNum);
        contents.put("terminal", "MOBILE");
        contents.put("appCode", LoginConfigManage.getInstance().getAppCode());
        contents.put("appVersion", LoginConfigManage.getInstance().getAppVersion());
        contents.put("createChannel", LoginConfigManage.getInstance().getLoginChannel());
        contents.put("deviceId", LoginConfigManage.getInstance().getOldDevicesId());
        contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
        if (sillerCode != null && !"".equals(sillerCode)) {
            contents.put("uuid", "sillerVerifyCode");
            contents.put("sillerCode", sillerCode);
        } else if (iarCode != null && !"".equals(iarCode)) {
            contents.put("uuid", "iarVerifyCode");
            contents.put("iarVerifyCode", iarCode);
        } else if (imgCode != null && !"".equals(imgCode)) {
            contents.put("imgCode", imgCode);
            contents.put("uuid", uuid);
            contents.put("sceneId", "logonImg");
        }
        HttpHelper.obtain().addCookie(1, "_device_session_id", LoginConfigManage.getInstance().getOldDevicesId());
        HttpHelper.obtain().post(LoginConfigManage.getInstance().sendMessageCodeUrl(), null, contents, iCallBack);
    }
}
