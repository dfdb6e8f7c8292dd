/*
 * Fetches social info with a GET to the configured URL, using header params and an empty parameter
 * set. The outcome goes to a Handler. Success sends what 100 with the response object. Failure
 * logs the reason and sends what -100 with it. A null handler drops both messages, and
 * onCommonResponse is empty, so nothing else reaches the caller.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class QuerySocialInfoTask implements DisposeDataListener {

    private static final String TAG = "QuerySocialInfoTask";

    public static final int QUERY_SOCIAL_INFO_SUCCESS_WHAT = 100;

    public static final int QUERY_SOCIAL_INFO_FAIL_WHAT = -100;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    private Context mContext;

    private Handler mHandler;

    public QuerySocialInfoTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void querySocialInfo() {
        String url = SoundBoxConfig.getInstance().mSocialInfoUrl;
        LogX.d(TAG, "url=" + url);
        // The parameter set stays empty, so the request carries only what the URL and the header
        // params supply.
        RequestParams requestParams = new RequestParams();
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, url, CommonRequest.getHeadParams(), requestParams),
                mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);

        sendMessage(mHandler, QUERY_SOCIAL_INFO_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        logFailure(reasonObj);

        sendMessage(mHandler, QUERY_SOCIAL_INFO_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    private void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a pooled Message that already targets this handler, and sendMessage
        // queues it for the handler's thread.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void logFailure(Object reasonObj) {
        // Only OkHttpException reasons expose a code and message. Other reasons, null included,
        // are logged as plain text.
        if (reasonObj != null && reasonObj instanceof OkHttpException) {
            OkHttpException okHttpException = ((OkHttpException) reasonObj);
            LogX.d(TAG, "onFailure:code=" + okHttpException.getEcode() + ";msg=" + okHttpException.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + reasonObj);
        }
    }

}
