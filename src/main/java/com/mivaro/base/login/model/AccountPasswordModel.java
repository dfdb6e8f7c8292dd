/*
 * Builds the form for a password login and posts it to the login endpoint, handing the caller's
 * callback to HttpHelper. isHaiGuan selects one of two field sets: one carries the username, an
 * RSA-encrypted password and one verification proof, while the other carries only the shared flags
 * and config values. Both paths register the stored old device id as the _device_session_id cookie
 * before posting.
 */
package com.mivaro.base.login.model;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.manage.OdinManager;
import com.mivaro.base.login.utils.FpinterfaceUtils;
import com.mivaro.base.login.utils.MMDSUtils;
import com.mivaro.base.login.utils.SNEncryptionUtil;
import com.mivaro.mmds.Collector;

import java.util.HashMap;

/**
 * 描述：账号密码登录
 */

public class AccountPasswordModel implements IAccountPasswordModel {

    @Override
    public void accountPasswordLogin(boolean isHaiGuan,Activity mActivity, String account, String password, String verifyCodes, boolean isSlideVerify, String slideVerifySessionId, String service, String uuid, String verifyCode, ICallBack cb) {

        HashMap<String, Object> contents = new HashMap<>();
        // Only this branch sends credentials, and its deviceId comes from LoginConfigManage's
        // oldDevicesId.
        if (isHaiGuan) {
            contents.put("jsonViewType", "true");
            contents.put("rememberMe", "true");
            contents.put("rememberMeType", "app");
            contents.put("username", account);
            contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
            String encryptPwdPubKey = LoginConfigManage.getInstance().encryptPwdPubKey;
            // Starts empty, so if encryption throws the request still goes out with an empty
            // password2 instead of stopping.
            String pwd = "";
            try {
                pwd = SNEncryptionUtil.encryptRSA(password, encryptPwdPubKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contents.put("password2", pwd);
            // Exactly one proof is sent, chosen in this order: a non-empty verifyCode goes out as
            // iarVerifyCode; otherwise the slide session id if isSlideVerify is set; otherwise the
            // image code with its uuid and the fixed logonImg scene. A null verifyCode falls
            // through just like an empty one.
            if (!TextUtils.isEmpty(verifyCode)) {
                contents.put("iarVerifyCode",verifyCode);
            }else {
                if (isSlideVerify) {
                    contents.put("slideVerifyCode", slideVerifySessionId);
                } else {
                    contents.put("verifyCode", verifyCodes);
                    contents.put("sceneId", "logonImg");
                    contents.put("uuid", uuid);
                }
            }
            contents.put("service", service);
            contents.put("loginChannel", LoginConfigManage.getInstance().getLoginChannel());
            contents.put("loginTheme", LoginConfigManage.getInstance().getLoginTheme());
            contents.put("terminal", "MOBILE");
            contents.put("deviceId", LoginConfigManage.getInstance().getOldDevicesId());
            contents.put("detect", MMDSUtils.getMMDS(Collector.SCENE.LOGIN));
            contents.put("appVersion", LoginConfigManage.getInstance().getAppVersion());
        }else {
            contents.put("jsonViewType", "true");
            // This branch sends rememberMe as a Boolean rather than a string, and takes deviceId
            // from the locally stored odin; that is the only use of the activity argument.
            contents.put("rememberMe", true);
            contents.put("rememberMeType", "app");
            contents.put("service", service);
            contents.put("dfpToken", FpinterfaceUtils.getInstance().getDfpToken());
            contents.put("loginTheme", LoginConfigManage.getInstance().getLoginTheme());
            contents.put("loginChannel", LoginConfigManage.getInstance().getLoginChannel());
            contents.put("terminal", "MOBILE");
            contents.put("deviceId", OdinManager.getOdin(mActivity));
            contents.put("appVersion", LoginConfigManage.getInstance().getAppVersion());
        }
        // Set before the post in both branches; this model passes 2 as the first argument, while
        // the SMS models pass 1.
        HttpHelper.obtain().addCookie(2,"_device_session_id",LoginConfigManage.getInstance().getOldDevicesId());
        HttpHelper.obtain().post(LoginConfigManage.getInstance().getLoginUrl(), null, contents, cb);
    }
}
