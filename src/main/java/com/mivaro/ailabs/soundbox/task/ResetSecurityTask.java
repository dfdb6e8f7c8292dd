/*
 * Sends a security reset request for this device to the configured endpoint, identified by the
 * user's customer number and the Android ID. resetSecurity builds the request and hands it to the
 * shared HTTP client with a handle that wraps this object. The outcome comes back through the
 * listener callbacks, which only log it.
 */
package com.mivaro.ailabs.soundbox.task;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * 重置安防Task
 */
public class ResetSecurityTask implements DisposeDataListener{
    private static final String TAG = ResetSecurityTask.class.getSimpleName();

    /**
     * Wraps this listener so the HTTP client can report the result through onSuccess or onFailure.
     * One handle is created per task instance and reused for every call.
     */
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public void resetSecurity(){
        String resetSecurityUrl  = SoundBoxConfig.getInstance().mResetSecurityUrl;
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        // With no logged-in user, the customer number is still sent, as an empty string.
        String custNum = userBean != null ? userBean.getCustNum() : "";
        RequestParams params = new RequestParams();
        params.put("customerNum", custNum);
        params.put("deviceId", DeviceUtils.getAndroidID(AiSoundboxApplication.getInstance()));
        // The request is built with CommonRequest.createGetRequest, using the reset URL as both
        // its first and second argument, and passed to CommonOkHttpClient.post.
        CommonOkHttpClient.post(CommonRequest.createGetRequest(resetSecurityUrl, resetSecurityUrl, CommonRequest.getHeadParams(), params), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
    }

    @Override
    public void onCommonResponse(Object reasonObj) {

    }
}
