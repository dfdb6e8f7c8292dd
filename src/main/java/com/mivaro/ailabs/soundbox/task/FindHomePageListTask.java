/*
 * Fetches the list that drives the home page, sending a client type and the app's version code.
 * The response is forwarded to a Handler. queryHomeFunList posts the JSON body, and the client
 * answers through the DisposeDataHandle. On success, if the config flag debug_mode is on, the raw
 * response is also written to a cache file on a background thread. On failure, OkHttpException
 * details are logged before the reason is forwarded.
 */
package com.mivaro.ailabs.soundbox.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.IOUtils;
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

public class FindHomePageListTask implements DisposeDataListener {

    private static final String TAG = FindHomePageListTask.class.getSimpleName();
    /**
     * The success and failure codes are not mirror images (256 and -257), so Handlers must match
     * these exact constants.
     */
    public static final int QUERY_HOME_FUN_LIST_SUCCESS_WHAT = 256;
    public static final int QUERY_HOME_FUN_LIST_FAIL_WHAT = -257;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    private Context mContext;
    private Handler mHandler;

    public FindHomePageListTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void queryHomeFunList() {
        SoundBoxConfig soundBoxConfig = SoundBoxConfig.getInstance();
        String url = soundBoxConfig.mFindHomePageListUrl;
        LogX.d(TAG, "url=" + url);
        JSONObject jsonObject = new JSONObject();
        try {
            // Both values are sent as strings; putOpt skips a null value instead of writing it.
            jsonObject.putOpt("clientType", "1");
            jsonObject.putOpt("versionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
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
        // The flag is read on every success, so it can change while the app runs without
        // recreating the task.
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            // The file is written on a new thread so the callback thread is not blocked. The
            // Message is sent without waiting, so the Handler may run before the file exists. A
            // null response is saved as the text "null".
            new Thread(() -> {
                // Uses the application context, not the context passed in.
                IOUtils.saveExtendedCache(mContext.getApplicationContext(), String.valueOf(responseObj), "duer_smart_page_data.json");
            }).start();
        }
        sendMessage(mHandler, QUERY_HOME_FUN_LIST_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        logFailure(reasonObj);
        sendMessage(mHandler, QUERY_HOME_FUN_LIST_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    private void sendMessage(Handler handler, int what, Object responseObj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = responseObj;
        handler.sendMessage(message);
    }

    /**
     * For an OkHttpException, logs its code and message; anything else, including null, is logged
     * through string concatenation.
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
