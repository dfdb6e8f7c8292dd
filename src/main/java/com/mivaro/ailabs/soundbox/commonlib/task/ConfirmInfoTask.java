/*
 * Fetches confirmation info with a GET and relays the result to the caller's Handler as a Message.
 * onSuccess and onCommonResponse both post QUERY_SUCCESS_WHAT with the raw response as obj, so the
 * handler cannot tell which path delivered it. onFailure posts QUERY_FAIL_WHAT with the failure
 * reason.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

public class ConfirmInfoTask extends BaseAuthTask implements DisposeDataListener {
    public static final String TAG = "QueryThirdPartyInfoTask";
    public static final int QUERY_SUCCESS_WHAT = 0x123;
    public static final int QUERY_FAIL_WHAT = 0x124;
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    /**
     * Must be non-null, since every callback calls obtainMessage on it. Messages are delivered on
     * this handler's thread.
     */
    private Handler mHandler;

    public ConfirmInfoTask(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onCommonResponse(Object sourceData) {
        Message message = mHandler.obtainMessage();
        message.what = QUERY_SUCCESS_WHAT;
        message.obj = sourceData;
        mHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(Object sourceData) {
        Message message = mHandler.obtainMessage();
        message.what = QUERY_SUCCESS_WHAT;
        message.obj = sourceData;
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(Object reasonObj) {
        Message message = mHandler.obtainMessage();
        message.what = QUERY_FAIL_WHAT;
        message.obj = reasonObj;
        mHandler.sendMessage(message);
    }

    public void confirmEbuyPayInfo(String url) {
        RequestParams params = new RequestParams();

        // Sends an empty parameter set with the shared headers, so the request target comes
        // entirely from the caller's url.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, url, CommonRequest.getHeadParams(), params), disposeData);
    }
}
