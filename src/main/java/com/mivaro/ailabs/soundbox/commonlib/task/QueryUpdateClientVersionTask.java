/*
 * Asks the backend whether a newer client version exists and hands the raw result to the caller's
 * Handler. queryUpdateClientVersion builds a JSON body with a fixed client type, the installed
 * version code and the APK's channel, then posts it. The HTTP client calls onSuccess or onFailure
 * through mDisposeData, and each forwards its object to mHandler with what set to 100 or -100.
 * Parsing the response is left to the Handler's owner.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询升级版本
 */

public class QueryUpdateClientVersionTask implements DisposeDataListener {
    private static final String TAG = "QueryUpdateClientVersionTask";
    private Context mContext;
    private Handler mHandler;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    /**
     * The what values the Handler must switch on: success carries the unparsed response, failure
     * carries the reason object.
     */
    public static final int QUERY_UPDATE_CLIENT_VERSION_SUCCESS_WHAT = 100;
    public static final int QUERY_UPDATE_CLIENT_VERSION_FAIL_WHAT = -100;

    public QueryUpdateClientVersionTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }


    public void queryUpdateClientVersion() {
        String url = SoundBoxConfig.getInstance().mQueryUpdateClientVersionUrl;
        LogX.d(TAG, "url=" + url);

        JSONObject requestParamsObj = new JSONObject();
        // A JSONException here is only logged, so the request still goes out with whatever fields
        // were added before it.
        try {
            requestParamsObj.putOpt("clientType", "1");
            requestParamsObj.putOpt("versionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
            requestParamsObj.putOpt("channelCode", ApkUtils.getChannelFromApk(mContext));
        } catch (JSONException e) {
            LogX.e(TAG, "e=" + e);
        }
        String requestParamsString = requestParamsObj.toString();
        LogX.d(TAG, "requestParamsString=" + requestParamsString);

        // The null header argument sends the POST without extra headers; the body is the JSON
        // string built above.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, null, requestParamsString), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, QUERY_UPDATE_CLIENT_VERSION_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        logFailure(reasonObj);
        sendMessage(mHandler, QUERY_UPDATE_CLIENT_VERSION_FAIL_WHAT, reasonObj);
    }

    /**
     * obtainMessage takes a pooled Message already targeted at this handler, so the handler passed
     * in must be non-null.
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    @Override
    public void onCommonResponse(Object responseObj) {
    }


    private void logFailure(Object reasonObj) {
        // An OkHttpException is logged by its error code and message; any other reason, including
        // null, is logged through string concatenation.
        if (reasonObj != null && reasonObj instanceof OkHttpException) {
            OkHttpException okHttpException = (OkHttpException) reasonObj;
            LogX.d(TAG, "onFailure:code=" + okHttpException.getEcode() + ";msg=" + okHttpException.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + reasonObj);
        }
    }
}
