/*
 * Sends a device's MAC and id as a JSON POST body to the configured device-info URL, then passes
 * the outcome to the caller's Handler as a Message. queryDeviceInfoTask builds and sends the
 * request. The HTTP client answers through the DisposeDataHandle that wraps this object, and
 * onSuccess or onFailure forward the raw response or error with what set to 1000 or -1000. The
 * constructor's Handler is the only channel for results, so it must be non-null before any
 * callback runs.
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

/**
 * 查询设备信息业务
 *
 */
public class QueryDeviceInfoTask implements DisposeDataListener {

    private final static String TAG = "QueryDeviceInfoTask";

    public static final int QUERY_DEVICE_INFO_SUCCESS_WHAT = 1000;
    public static final int QUERY_DEVICE_INFO_FAIL_WHAT = -1000;

    private Context mContext;
    private Handler mHandler;
    //用于回调
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QueryDeviceInfoTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void queryDeviceInfoTask(String deviceMac, String deviceId) {

        String requestParamsString;
        // The URL is read from the SoundBoxConfig singleton on every call, so a config change
        // applies to the next query.
        String url = SoundBoxConfig.getInstance().mQueryDeviceInfoUrl;
        LogX.d(TAG, "url=" + url);

        //请求参数
        JSONObject requestParams = new JSONObject();
        try {
            // putOpt skips null values, so a null deviceMac or deviceId is left out of the body
            // rather than sent as JSON null.
            requestParams.putOpt("deviceMac", deviceMac);
            requestParams.putOpt("deviceId", deviceId);
        } catch (JSONException e) {
            // A JSONException is only logged; the request still goes out with whatever keys were
            // added before it.
            LogX.e(TAG, "e=" + e);
        }
        requestParamsString = requestParams.toString();
        LogX.d(TAG, "requestParamsString=" + requestParamsString);
        //发起请求
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, null, requestParamsString), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        // No parsing happens here; message.obj holds the response exactly as the client delivered
        // it.
        sendMessage(mHandler, QUERY_DEVICE_INFO_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object error) {
        // The error is logged first and then forwarded unchanged, so obj may be an OkHttpException
        // or any other object the client reported.
        logFailure(error);
        sendMessage(mHandler, QUERY_DEVICE_INFO_FAIL_WHAT, error);
    }

    @Override
    public void onCommonResponse(Object success) {

    }

    /**
     * @param what 消息类型
     * @param obj 消息内容
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        // obtainMessage reuses a pooled Message already targeted at this handler; sendMessage
        // queues it so it is handled on the handler's Looper thread.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 打印log失败信息
     */
    private void logFailure(Object error) {
        // OkHttpException errors are logged with their code and message; anything else, null
        // included, is logged in string form.
        if (error != null && error instanceof OkHttpException) {
            OkHttpException e = (OkHttpException) error;
            LogX.d(TAG, "onFailure:code=" + e.getEcode() + ";msg=" + e.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + error);
        }
    }

}
