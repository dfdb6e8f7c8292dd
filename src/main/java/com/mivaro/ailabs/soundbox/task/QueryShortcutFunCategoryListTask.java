/*
 * Requests a shortcut function category list of one functionType by posting clientType, the app
 * versionCode and functionType as JSON to the configured shortcut category URL. The raw result
 * goes to the caller's Handler. queryMyFragmentFunList sends the request. The HTTP client answers
 * through the DisposeDataHandle that wraps this object, and onSuccess or onFailure post a Message
 * with what 200 or -200. The Handler must be non-null when a callback runs, because sendMessage
 * uses it directly.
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
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询我的界面生活服务列表以及辅助服务列表
 *
 */
public class QueryShortcutFunCategoryListTask implements DisposeDataListener {

    private final static String TAG = "QueryShortcutFunCategoryListTask";

    /**
     * These values equal QueryHomeFunListTask's codes, so a Handler that serves both tasks cannot
     * tell from what alone which task replied.
     */
    public static final int QUERY_HOME_FUN_LIST_SUCCESS_WHAT = 200;
    public static final int QUERY_HOME_FUN_LIST_FAIL_WHAT = -200;

    private Context mContext;
    private Handler mHandler;
    //用于回调
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QueryShortcutFunCategoryListTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * functionType is sent as its decimal string with no range check, e.g. 3 becomes "3".
     */
    public void queryMyFragmentFunList(int functionType) {

        String requestParamsString;
        String url = SoundBoxConfig.getInstance().mQueryShortcutFunCategoryList;
        LogX.d(TAG, "url=" + url);

        //请求参数
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.putOpt("clientType", "1");
            // The version code is read from the held Context on each call and sent as a string.
            requestParams.putOpt("versionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
            requestParams.putOpt("functionType", String.valueOf(functionType));
        } catch (JSONException e) {
            // A JSONException is only logged, and the body still carries the keys added before it.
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
        // obj is the response exactly as the HTTP client passed it; parsing is left to the
        // receiver of the message.
        sendMessage(mHandler, QUERY_HOME_FUN_LIST_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object error) {
        logFailure(error);
        // The error is logged first and then forwarded unchanged with the failure code.
        sendMessage(mHandler, QUERY_HOME_FUN_LIST_FAIL_WHAT, error);
    }

    @Override
    public void onCommonResponse(Object success) {

    }

    /**
     * @param what 消息类型
     * @param obj 消息内容
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        // The message is queued on the Looper thread that the handler belongs to.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 打印log失败信息
     */
    private void logFailure(Object error) {
        // OkHttpException errors log their code and message; any other value, null included, logs
        // its string form.
        if (error != null && error instanceof OkHttpException) {
            OkHttpException e = (OkHttpException) error;
            LogX.d(TAG, "onFailure:code=" + e.getEcode() + ";msg=" + e.getEmsg());
        } else {
            LogX.d(TAG, "onFailure:" + error);
        }
    }

}
