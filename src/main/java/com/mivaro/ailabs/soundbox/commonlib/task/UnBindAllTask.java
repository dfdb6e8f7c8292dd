/*
 * Asks the backend to unbind every device, sending the phone's IP in a signed POST, and reports
 * the outcome to an optional Handler. Replies come back through disposeData; onSuccess and
 * onFailure wrap the response or reason in a Message with CODE_SUCCESS_REMOVE_ALL_DEVICE or
 * CODE_ERROR_REMOVE_ALL_DEVICE.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑所有设备
 */

public class UnBindAllTask implements DisposeDataListener {
    public static final String TAG_UN_BIND = "tagUnBindAll";
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Handler mHandler;
    public static final int CODE_SUCCESS_REMOVE_ALL_DEVICE =  0x0096;
    public static final int CODE_ERROR_REMOVE_ALL_DEVICE = 0x0097;


    public UnBindAllTask(Handler handler){
        this.mHandler = handler;
    }
    /**
     * Without a Handler, a successful reply is dropped silently.
     */
    public UnBindAllTask(){

    }

    @Override
    public void onSuccess(Object responseObj) {
        try {
            Message message = new Message();
            message.obj = responseObj;
            message.what = CODE_SUCCESS_REMOVE_ALL_DEVICE;
            // The Message is built first but sent only when a Handler was given.
            if (mHandler != null)
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        try {
            Message message = new Message();
            message.obj = reasonObj;
            message.what = CODE_ERROR_REMOVE_ALL_DEVICE;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    public void removeBindRequest() {
        try {
            JSONObject postJson = new JSONObject();
            // If put throws a JSONException, the catch below logs it and no request is sent.
            postJson.put("ip", DeviceUtils.getIp());
            // The body is passed as a JSON string to createSignPostRequest rather than as form
            // params.
            CommonOkHttpClient.post(
                    CommonRequest.createSignPostRequest(
                            TAG_UN_BIND, SoundBoxConfig.getInstance().mUnBindAllDeviceUrl,
                            postJson.toString()),
                    disposeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
