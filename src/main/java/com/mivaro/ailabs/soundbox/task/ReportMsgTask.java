/*
 * Sends a user's message and contact details to the configured report URL. The user id travels in
 * a request header, and the message and contact info go in a JSON POST body. reportMsg builds and
 * sends the request. The HTTP client answers through the DisposeDataHandle that wraps this object,
 * and onSuccess or onFailure post a Message with what 100 or -100 to the caller's Handler,
 * carrying the raw response or error. The Handler must be set before any callback runs.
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
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *上报用户消息及联系方式
 *
 */
public class ReportMsgTask implements DisposeDataListener {

    private final static String TAG = "ReportMsgTask";

    public static final int REPORT_MSG_SUCCESS_WHAT = 100;
    public static final int REPORT_MSG_FAIL_WHAT = -100;

    private Context mContext;
    private Handler mHandler;
    //用于回调
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public ReportMsgTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void reportMsg(String userId, String message, String contactInfo) {

        String requestParamsString;
        String url = SoundBoxConfig.getInstance().mReportMsgUrl;
        LogX.d(TAG, "url=" + url);

        //请求头参数
        HeaderParams headerParams = new HeaderParams();
        // The user id is sent as a header, not as a body field; this is the only task here that
        // builds its own HeaderParams.
        headerParams.put("userId", userId);
        //请求参数
        JSONObject requestParams = new JSONObject();
        try {
            // putOpt leaves a null message or contactInfo out of the body instead of failing.
            requestParams.putOpt("message", message);
            requestParams.putOpt("contactInfo", contactInfo);
        } catch (JSONException e) {
            // A JSONException is only logged, and the report is still sent.
            LogX.e(TAG, "e=" + e);
        }
        requestParamsString = requestParams.toString();
        LogX.d(TAG, "requestParamsString=" + requestParamsString);
        //发起请求
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, headerParams, requestParamsString), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        // obj holds the server's response exactly as the client delivered it.
        sendMessage(mHandler, REPORT_MSG_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object error) {
        logFailure(error);
        // The error is logged first and then forwarded unchanged with what == -100.
        sendMessage(mHandler, REPORT_MSG_FAIL_WHAT, error);
    }

    @Override
    public void onCommonResponse(Object success) {

    }

    /**
     * @param what 消息类型
     * @param obj 消息内容
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        // The message is queued on the handler's Looper thread, so the result is handled there.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 打印log失败信息
     */
    private void logFailure(Object error) {
        // OkHttpException errors log their code and message; any other value, including null, logs
        // its string form.
        if (error != null && error instanceof OkHttpException) {
            OkHttpException e = (OkHttpException) error;
            LogX.d(TAG, "onFailure:code=" + e.getEcode() + ";msg=" + e.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + error);
        }
    }

}
