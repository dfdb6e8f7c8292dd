/*
 * Asks the server for a home function list of one type by posting clientType, the app versionCode
 * and the requested functionType as a JSON body. The raw result goes to the caller's Handler.
 * queryHomeFunList builds and sends the request. The HTTP client answers through the
 * DisposeDataHandle that wraps this object, and onSuccess or onFailure post a Message with what
 * 200 or -200 carrying the response or error. The Context is used only to read the version code,
 * and the Handler must be set before a callback arrives.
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
 * 查询首页信息流业务
 *
 */
public class QueryHomeFunListTask implements DisposeDataListener {

    private final static String TAG = "QueryHomeFunListTask";

    public static final int QUERY_HOME_FUN_LIST_SUCCESS_WHAT = 200;
    public static final int QUERY_HOME_FUN_LIST_FAIL_WHAT = -200;

    /**
     * These are the accepted values for functionType; each is sent as a decimal string, e.g.
     * FUNCTION_TYPE_MY goes out as "2".
     */
    public static final int FUNCTION_TYPE_HOME = 1;  //首页
    public static final int FUNCTION_TYPE_MY = 2;    //"我的"下面的金融服务以及非金融服务图片
    public static final int FUNCTION_TYPE_CONNECT_MY = 3;    //"我的"下面的连接传送

    private Context mContext;
    private Handler mHandler;
    //用于回调
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QueryHomeFunListTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * functionType is not checked against the constants above; any int is sent as its string form.
     */
    public void queryHomeFunList(int functionType) {

        String requestParamsString;
        String url = SoundBoxConfig.getInstance().mQueryHomeFunListUrl;
        LogX.d(TAG, "url=" + url);

        //请求参数
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.putOpt("clientType", "1");
            // All values are sent as JSON strings, not numbers: a version code of 12 becomes
            // "versionCode":"12".
            requestParams.putOpt("versionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
            requestParams.putOpt("functionType", String.valueOf(functionType));
        } catch (JSONException e) {
            // On JSONException the request is still sent with the keys added so far.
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
        // A Handler recognises success by what == 200; obj is the unparsed response.
        sendMessage(mHandler, QUERY_HOME_FUN_LIST_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object error) {
        logFailure(error);
        // Logging comes before forwarding, and the error object reaches the Handler unchanged.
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
        // The message is queued on the handler's Looper thread, so the caller handles the result
        // there and not on the client's callback thread.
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
