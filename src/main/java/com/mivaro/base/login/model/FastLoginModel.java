/*
 * Posts a code-and-sign login to the same endpoint as password login. It identifies itself with a
 * fixed oauth_provider value plus the client id and secret from LoginConfigManage, and it sets no
 * cookie and sends no detection snapshot.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.FpinterfaceUtils;

import java.util.HashMap;

public class FastLoginModel implements IFastLoginModel {
    @Override
    public void fastLogin(String service, String code, String sign, ICallBack cb) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("service", service);
        contents.put("code", code);
        contents.put("sign", sign);
        contents.put("oauth_provider", "SuningPassportProvider");
        contents.put("jsonViewType", "true");
        contents.put("rememberMe", "true");
        contents.put("rememberMeType", "app");
        contents.put("terminal", "MOBILE");
        contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
        contents.put("deviceId", LoginConfigManage.getInstance().getOldDevicesId());
        contents.put("loginChannel", LoginConfigManage.getInstance().getLoginChannel());
        contents.put("loginTheme", LoginConfigManage.getInstance().getLoginTheme());
        // Client id and secret come from init; before init they go into the map as null values,
        // which HashMap accepts.
        contents.put("client_id", LoginConfigManage.getInstance().getClientId());
        contents.put("client_secret", LoginConfigManage.getInstance().getClientSecret());
        HttpHelper.obtain().post(LoginConfigManage.getInstance().getLoginUrl(), null, contents, cb);
    }
}
