/*
 * Fetches one page of speaker models and relays the outcome to a Handler. queryModelType builds a
 * GET request carrying the header parameters, the page number and a fixed page size, and asks the
 * HTTP layer to parse the body into SoundBoxListTypeResp. onSuccess and onFailure then post
 * QUERY_SUCCESS or QUERY_FAILED with the result object through sendMessage.
 */
package com.mivaro.ailabs.soundbox.bindmodule.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxListTypeResp;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

/**
 * 分页查询可添加的音箱型号。成功时以 QUERY_SUCCESS 把 SoundBoxListTypeResp 交给 handler，
 * 失败时以 QUERY_FAILED 把失败原因交给 handler。
 */
public class QueryVoiceBoxTypeListTask implements DisposeDataListener {

    private static final String TAG = QueryVoiceBoxTypeListTask.class.getSimpleName();
    public static final int QUERY_SUCCESS = 272;
    public static final int QUERY_FAILED = 368;
    /**
     * 每页条数，与列表页的 PAGE_COUNT 一致
     */
    private static final int PAGE_SIZE = 20;

    private Context mContext;
    private Handler mHandler;

    public QueryVoiceBoxTypeListTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * @param currentPage 页码，从 0 开始
     */
    public void queryModelType(int currentPage) {
        String url = SoundBoxConfig.getInstance().mQueryVoiceBoxTypeListUrl;
        RequestParams params = new RequestParams();
        // Example: currentPage 2 sends currentPage=2 and pageSize=20, which is the third page when
        // pages are counted from 0.
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // A new DisposeDataHandle is made for each call and carries the response class, so every
        // call is parsed on its own.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, url, CommonRequest.getHeadParams(), params),
                new DisposeDataHandle(this, SoundBoxListTypeResp.class));
    }

    @Override
    public void onSuccess(Object responseObj) {
        sendMessage(QUERY_SUCCESS, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        sendMessage(QUERY_FAILED, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }

    private void sendMessage(int what, Object obj) {
        // Without a handler, results are dropped.
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
