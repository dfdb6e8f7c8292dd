/*
 * Looks up one server-side configuration value by key and delivers the raw result to a Handler.
 * getConfigValue posts a JSON body holding only the key to the configured endpoint. The client
 * replies through the DisposeDataHandle with onSuccess or onFailure. Each forwards its argument as
 * a Message tagged 1000 or -1000, and failures are logged first with any OkHttpException code and
 * message.
 */
package com.mivaro.ailabs.soundbox.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigValueTask implements DisposeDataListener {

    private static final String TAG = "GetConfigValueTask";
    /**
     * Handlers tell the outcome apart by these values: 1000 for success, -1000 for failure.
     */
    public static final int GET_CONFIG_VALUE_SUCCESS_WHAT = 1000;
    public static final int GET_CONFIG_VALUE_FAIL_WHAT = -1000;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    private Context mContext;
    private Handler mHandler;

    public GetConfigValueTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Each call starts a separate request. Several calls on one instance all report to the same
     * Handler with the same what codes, so the caller cannot tell which key a message answers.
     */
    public void getConfigValue(String key) {
        SoundBoxConfig soundBoxConfig = SoundBoxConfig.getInstance();
        String url = soundBoxConfig.mGetConfigValueUrl;
        LogX.d(TAG, "url=" + url);
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt omits a null key, in which case the body is sent as an empty JSON object.
            jsonObject.putOpt("key", key);
        } catch (JSONException e) {
            LogX.e(TAG, "e=" + e);
        }
        String requestParamsString = jsonObject.toString();
        LogX.d(TAG, "requestParamsString=" + requestParamsString);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, null, requestParamsString),
                mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, GET_CONFIG_VALUE_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        // Logging happens before forwarding, so the reason is recorded even if the Handler ignores
        // the message.
        logFailure(reasonObj);
        sendMessage(mHandler, GET_CONFIG_VALUE_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    /**
     * The response object is passed through in obj as is, with no parsing here.
     */
    private void sendMessage(Handler handler, int what, Object responseObj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = responseObj;
        handler.sendMessage(message);
    }

    /**
     * The instanceof test picks the detailed log line; other reasons, including null, are logged
     * as plain text.
     */
    private void logFailure(Object reasonObj) {
        if (reasonObj != null && reasonObj instanceof OkHttpException) {
            OkHttpException e = (OkHttpException) reasonObj;
            LogX.d(TAG, "onFailure:code=" + e.getEcode() + ";msg=" + e.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + reasonObj);
        }
    }
}
