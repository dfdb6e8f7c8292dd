/*
 * Posts an SMS-token registration-and-login form to the SMS domain. The form combines fixed flags,
 * config values, a device detection snapshot, the device IP and the URL-decoded access token, and
 * the stored old device id is set as a cookie before the post.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.DeviceUtils;
import com.mivaro.base.login.utils.FpinterfaceUtils;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.base.login.utils.MMDSUtils;
import com.mivaro.mmds.Collector;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 描述：验证码注册
 */

public class CheckTokenRegAndLoginModel implements ICheckTokenRegAndLoginModel {

    /**
     * Log tag used when decoding the token fails.
     */
    private final String TAG = getClass().getSimpleName();
    @Override
    public void checkTokenRegAndLogin(String accountNum, String token, ICallBack iCallBack) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("type", 2);
        contents.put("terminal", "MOBILE");
        contents.put("rememberMe", "true");
        contents.put("callback", "");
        contents.put("appCode", LoginConfigManage.getInstance().getAppCode());
        contents.put("createChannel",LoginConfigManage.getInstance().getLoginChannel());
        contents.put("dfpToken",FpinterfaceUtils.getInstance().getDfpToken());
        contents.put("detect", MMDSUtils.getMMDS(Collector.SCENE.LOGIN));
        contents.put("appVersion",LoginConfigManage.getInstance().getAppVersion());
        // The IP is looked up through the Application stored by LoginConfigManage.init.
        contents.put("ip", DeviceUtils.getIPAddress(LoginConfigManage.getInstance().getmContext()));
        try {
            // URLDecoder.decode(String) uses the platform default charset and turns plus into a
            // space, so a%2Bb+c becomes "a+b c". A malformed escape throws; the catch logs it, and
            // the form is sent without acessToken.
            contents.put("acessToken",URLDecoder.decode(token));
        } catch (Exception e) {
            LogX.e(TAG, e.toString());
        }
        // Registered before posting, with first argument 1, as SMSCheckLoginAccountModel also
        // does.
        HttpHelper.obtain().addCookie(1,"_device_session_id",LoginConfigManage.getInstance().getOldDevicesId());
        HttpHelper.obtain().post(LoginConfigManage.getInstance().checkTokenRegAndLoginUrl(), null, contents, iCallBack);
    }
}
