/*
 * Posts a signed list-sync request to the configured sync URL and relays the outcome to a Handler
 * supplied by the caller. syncList sends the caller's prebuilt parameter string. The HTTP client
 * then calls onSuccess or onFailure through the handle that wraps this task. Each callback posts a
 * Message whose what tells success from failure and whose obj carries the response or the failure
 * reason.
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

public class SyncListTask implements DisposeDataListener {

    private static final String TAG = "SyncListTask";

    /**
     * Message.what values the receiving Handler checks to tell success (100) from failure (-100).
     */
    public static final int SYNC_LIST_SUCCESS_WHAT = 100;

    public static final int SYNC_LIST_FAIL_WHAT = -100;

    private Context mContext;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    /**
     * Must be non-null, because both callbacks dereference it in sendMessage.
     */
    private Handler mHandler;

    public SyncListTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void syncList(String requestParamsString) {
        String url = SoundBoxConfig.getInstance().mSyncListUrl;
        LogX.d(TAG, "url=" + url);
        LogX.d(TAG, "requestParamsString=" + requestParamsString);
        CommonOkHttpClient.post(CommonRequest.createSignPostRequest(
                TAG, url, requestParamsString
        ), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, SYNC_LIST_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        logFailure(reasonObj);
        sendMessage(mHandler, SYNC_LIST_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object reasonObj) {

    }

    /**
     * Takes the Message from the handler's pool, so it targets that handler, then queues it for
     * the thread that handler runs on.
     */
    private void sendMessage(Handler handler, int what, Object object) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }

    private void logFailure(Object reasonObj) {
        // Failures that arrive as OkHttpException are logged with their code and message. Anything
        // else, including null, is logged in its string form.
        if (reasonObj != null && reasonObj instanceof OkHttpException) {
            OkHttpException e = (OkHttpException) reasonObj;
            LogX.d(TAG, "onFailure:code=" + e.getEcode() + ";msg=" + e.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + reasonObj);
        }
    }
}
