/*
 * Requests an SMS code by posting the phone number, uuid and image code as a JSON body to the
 * configured SMS-code URL. The network layer reports back through DisposeDataHandle, and each
 * result is forwarded unchanged to the caller's Handler under one of two message codes.
 */
package com.mivaro.ailabs.soundbox.loginmodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSmsCodeTask implements DisposeDataListener {
    /**
     * The receiving Handler uses these two `what` values to tell success from failure; its other
     * messages must not reuse them.
     */
    public static final int CODE_SUCCESS_REPONSE = 2132;
    public static final int CODE_FAILED_RESPONSE = 2134;
    public static final String TAG_CHECK_CODE = "tag_check_code";
    private static final String CODE_SUCCESS = "success";
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Handler mHandler;

    public GetSmsCodeTask(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Sends the raw response without parsing it, so the Handler must work out the business result
     * from msg.obj.
     */
    @Override
    public void onSuccess(Object responseObj) {
        Message msg = mHandler.obtainMessage();
        msg.obj = responseObj;
        msg.what = CODE_SUCCESS_REPONSE;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object reasonObj) {
        Message msg = mHandler.obtainMessage();
        msg.obj = reasonObj;
        msg.what = CODE_FAILED_RESPONSE;
        mHandler.sendMessage(msg);
    }

    /**
     * Calling org.json put with a null value leaves that key out, so a null uuid or image code is
     * simply missing from the body.
     */
    public void getUserBeanRequest(String phoneNum, String uuid, String imageCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("phoneNum", phoneNum);
            params.put("uuid", uuid);
            params.put("imageCode", imageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is tagged TAG_CHECK_CODE, and the JSON is sent as a string body rather than
        // as form parameters.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_CHECK_CODE, SoundBoxConfig.getInstance().mRegisteValidAndGenerateSmsCode, params.toString()), disposeData);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }
}
