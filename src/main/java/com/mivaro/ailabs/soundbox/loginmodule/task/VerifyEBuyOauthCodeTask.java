/*
 * Sends an OAuth-code login request as a POST to the configured login URL and passes the outcome
 * back to the caller's Handler as a Message. getUserBeanRequest builds the form parameters and
 * hands the request to CommonOkHttpClient. It passes this object, wrapped in a DisposeDataHandle,
 * as the listener for the response. onSuccess and onFailure then tag the message's what with the
 * success or failure code and put the response or reason object in obj.
 */
package com.mivaro.ailabs.soundbox.loginmodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;

/**
 * 登录接口
 */
public class VerifyEBuyOauthCodeTask implements DisposeDataListener {
    /**
     * These two what codes let the receiving Handler tell success from failure, so they must not
     * clash with other what values that the same Handler handles.
     */
    public static final int CODE_SUCCESS_OAUTH_CODE = 2132;
    public static final int CODE_FAILED_OAUTH_CODE = 2134;

    /**
     * Built once per task around this listener and reused for every request this task sends.
     */
    private DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Handler mHandler;

    public VerifyEBuyOauthCodeTask(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(Object responseObj) {
        // With no handler the result is dropped and no error is raised.
        if (null != mHandler) {
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_SUCCESS_OAUTH_CODE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Ignored; only success and failure are forwarded to the handler.
     */
    @Override
    public void onCommonResponse(Object responseObj) {
    }

    @Override
    public void onFailure(Object reasonObj) {
        if (null != mHandler) {
            Message msg = new Message();
            msg.obj = reasonObj;
            msg.what = CODE_FAILED_OAUTH_CODE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Combines the caller's values with fixed login settings; none of the arguments is checked for
     * null here.
     */
    public void getUserBeanRequest(String service, String clientId, String clientSecret, String code,
                                   String sign, String dfpToken, String deviceId) {

        RequestParams params = new RequestParams();
        params.put("service", service);
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("code", code);
        params.put("sign", sign);
        params.put("oauth_provider", "SuningPassportProvider");
        params.put("jsonViewType", "true");
        params.put("loginChannel", "208000202043");
        params.put("loginTheme", "soundbox");
        params.put("rememberMe", "true");
        params.put("rememberMeType", "app");
        params.put("terminal", "MOBILE");
        // The app version is read from the application context each time a request is built.
        params.put("appVersion", DeviceUtils.getVersionName(AiSoundboxApplication.getInstance()));
        params.put("dfpToken", dfpToken);
        params.put("deviceId", deviceId);
        // The URL is read from the shared config on every call, so a changed config applies to the
        // next request.
        String LoginUrl = SoundBoxConfig.getInstance().mLoginUrl;
        CommonOkHttpClient.post(CommonRequest.createPostRequest(LoginUrl, LoginUrl, null, params), disposeData);
    }

}
