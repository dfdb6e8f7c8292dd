/*
 * Posts a JSON body with a fixed clientType and the given serviceType to the configured skill
 * banner URL. The outcome goes to a Handler as a Message. Success sends what 2000 with the
 * response. Failure logs the reason and sends what -2000 with it. A null handler drops both. The
 * caller's tag labels the request, and onCommonResponse is empty.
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
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryResourceListTask implements DisposeDataListener {

    private static final String TAG = "QueryResourceListTask";

    public static final int QUERY_RESOURCE_LIST_SUCCESS_WHAT = 2000;

    public static final int QUERY_RESOURCE_LIST_FAIL_WHAT = -2000;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    private Context mContext;

    private Handler mHandler;

    private String mTag;

    public QueryResourceListTask(Context context, Handler handler, String tag) {
        mContext = context;
        mHandler = handler;
        mTag = tag;
    }

    public void queryResourceList(String serviceType) {
        String url = SoundBoxConfig.getInstance().mSkillBannerUrl;
        LogX.d(TAG, "url=" + url);

        //请求参数拼装
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("clientType", "1");
            // putOpt skips a null value, so a null serviceType leaves the body with only
            // clientType.
            jsonObject.putOpt("serviceType", serviceType);
        } catch (JSONException e) {
            LogX.e(TAG, "e=" + e);
        }
        String requestParamsString = jsonObject.toString();
        LogX.d(TAG, "requestParamsString=" + requestParamsString);

        // The JSON string is the body, and the header argument is null.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mTag, url, null, requestParamsString), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);

        sendMessage(mHandler, QUERY_RESOURCE_LIST_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        logFailure(reasonObj);

        sendMessage(mHandler, QUERY_RESOURCE_LIST_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    private void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        // A fresh Message is built rather than taken from the pool. sendMessage delivers it on the
        // handler's own thread.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void logFailure(Object reasonObj) {
        // OkHttpException reasons log their code and message. Any other reason, null included, is
        // logged through string concatenation.
        if (reasonObj != null && reasonObj instanceof OkHttpException) {
            OkHttpException okHttpException = ((OkHttpException) reasonObj);
            LogX.d(TAG, "onFailure:code=" + okHttpException.getEcode() + ";msg=" + okHttpException.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + reasonObj);
        }
    }

}
