/*
 * Builds and posts the login form, for either a manual login with a password and verify code or an
 * automatic login with saved values, to the configured login URL. The environment picks the RSA
 * public key used to encrypt the password. Results come back through DisposeDataHandle and reach
 * the caller's Handler as CODE_SUCCESS or CODE_ERROR, with the raw object in msg.obj.
 */
package com.mivaro.ailabs.soundbox.loginmodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeHandleCookieListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.MMDSUtils;
import com.mivaro.base.login.utils.SNEncryptionUtil;
import com.mivaro.ailabs.soundbox.loginmodule.constant.LoginMouleConstant;
import com.mivaro.ailabs.soundbox.loginmodule.view.PicVerfifyCodeView;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.mmds.Collector;

import java.net.URLEncoder;
import java.util.ArrayList;

public class LoginTask implements DisposeHandleCookieListener {
    public static final String TAG_LOGIN = "tag_login";
    public static final int CODE_SUCCESS = 2456;
    /**
     * Equals 2457; the Handler tells login outcomes apart only by these two `what` values.
     */
    public static final int CODE_ERROR = CODE_SUCCESS + 1;
    public static final String LOGIN_THEME = "soundbox";
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Handler mHandler;

    public LoginTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(Object responseObj) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = reasonObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCookie(ArrayList<String> cookieStrings) {

    }

    /**
     * A response delivered by this callback is reported as CODE_ERROR with the raw object
     * attached, so the Handler must inspect msg.obj for the server's error details.
     */
    @Override
    public void onCommonResponse(Object responseObj) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    public void sendAutoLoginReuest(String mTgt, String mTgtTimeout) {
        // The empty password is still passed to the encryption step, but its result is never sent,
        // because password2 is only added when isAutoLogin is false.
        sendLoginRequest("", "", false, "", null, "", mTgt, mTgtTimeout, true);
    }

    /**
     * For a manual login without slide verification, picVerfifyCodeView must not be null, since
     * its uuid is read; on the other paths it is never touched.
     */
    public void sendLoginRequest(
            String username,
            String password,
            boolean isUseSlideVerifyCode,
            String slideVerifyCode,
            PicVerfifyCodeView picVerfifyCodeView,
            String verifyCode, String mTgt, String mTgtTimeout, boolean isAutoLogin) {
        DeviceUtils.getHostIP();
        String publicKey = "";
        // SIT falls through to the PRE key. Any other environment leaves publicKey empty and
        // depends on how encryptRSA handles that.
        if (DebugOrRelease.getEnv().equals(Env.PRD)) {
            publicKey = LoginMouleConstant.LOGIN_PRD_PUBLIC_KEY;

        } else if (DebugOrRelease.getEnv().equals(Env.PRE)) {
            publicKey = LoginMouleConstant.LOGIN_PRE_PUBLIC_KEY;

        } else if (DebugOrRelease.getEnv().equals(Env.SIT)) {
            publicKey = LoginMouleConstant.LOGIN_PRE_PUBLIC_KEY;
        }

        String rsaPassword = "";
        // If encryption throws, the stack trace is printed and the request still goes out, with
        // password2 set to an empty string.
        try {
            rsaPassword = SNEncryptionUtil.encryptRSA(password, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        StringBuilder service = new StringBuilder(SoundBoxConfig.getInstance().mMyApiInfoUrl);
        String authUrl = SoundBoxConfig.getInstance().mAnQuanAuthUrl;
        // The API-info URL is percent-encoded before being appended to the auth URL, so it becomes
        // one query value: for example "a/b?x=1" becomes "a%2Fb%3Fx%3D1". The one-argument
        // URLEncoder.encode uses the platform default charset.
        service = new StringBuilder(URLEncoder.encode(service.toString()));
        params.put("loginChannel", "208000202043");
        params.put("terminal", "MOBILE");
        params.put("appVersion", DeviceUtils.getVersionName(AiSoundboxApplication.getInstance()));
        // The two tgt arguments are sent under the keys dfpToken and deviceId.
        params.put("dfpToken", mTgt);
        params.put("deviceId", mTgtTimeout);
        params.put("service", authUrl + service);
        params.put("jsonViewType", "true");
        params.put("rememberMe", "true");
        params.put("loginTheme", LoginConfigManage.getInstance().getLoginTheme());
        if (!isAutoLogin) {
            params.put("password2", rsaPassword);

            // For a manual login, loginTheme is put a second time here, with LOGIN_THEME in place
            // of the configured value.
            params.put("loginTheme", LOGIN_THEME);

            params.put("sceneFlag", "3");
            params.put("username", username);


            params.put("rememberMeType", "app");
            // Exactly one verification scheme is sent: either the slide code alone, or the image
            // code with its scene id and the picture view's uuid.
            if (isUseSlideVerifyCode) {
                params.put("slideVerifyCode", slideVerifyCode);
            } else {
                params.put("verifyCode", verifyCode);
                params.put("sceneId", "logonImg");
                params.put("uuid", picVerfifyCodeView.getUuid());
            }
            // The detect value is collected for the login scene, and only for manual logins.
            params.put("detect", MMDSUtils.getMMDS(Collector.SCENE.LOGIN));
        }

        // The request is tagged TAG_LOGIN and is the only network call this class makes.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_LOGIN, SoundBoxConfig.getInstance().mLoginUrl, params), disposeData);
    }

}
