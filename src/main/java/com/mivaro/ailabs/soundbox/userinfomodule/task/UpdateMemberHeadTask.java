/*
 * Uploads an avatar image as a multipart form POST and reports the result to the caller's Handler.
 * updateHeadInfo reads the upload URL from the config singleton. postFile puts the file under the
 * "uploadImage" part and hands the request to CommonOkHttpClient with a DisposeDataHandle wrapping
 * this task, so replies come back into onSuccess or onCommonResponse. Both paths check the JSON
 * status and post SUCCESS_WHAT (55) or FAIL_WHAT (-55), with the raw response as the message obj.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 更新头像
 */
public class UpdateMemberHeadTask implements DisposeDataListener {
    /**
     * Receivers compare msg.what against these codes, and the failure code is the negation of the
     * success code.
     */
    public static final int SUCCESS_WHAT = 55;
    public static final int FAIL_WHAT = -55;
    private static final String TAG = UpdateMemberHeadTask.class.getSimpleName();

    /**
     * May be null, in which case sendMessage drops every result.
     */
    private Handler mHandler;
    /**
     * Built once in the constructor with this task as listener and reused for every upload.
     */
    private DisposeDataHandle mDisposeData;

    public UpdateMemberHeadTask(Handler handler) {
        mDisposeData = new DisposeDataHandle(this);
        mHandler = handler;
    }

    /**
     * 更新用户头像
     *
     * @param file 头像文件
     */
    public void updateHeadInfo(File file) {
        // The URL is read on each call, so a config change applies to the next upload.
        String url = SoundBoxConfig.getInstance().mUpdateMemberHeadUrl;
        postFile(url, file);
    }

    @Override
    public void onSuccess(Object responseObj) {
        // A response here is treated as success only if its JSON "status" equals "success",
        // ignoring case. A non-String response posts nothing, and a parse error posts a failure
        // message to the handler.
        try {
            if (responseObj != null && responseObj instanceof String) {
                JSONObject jb = new JSONObject(String.valueOf(responseObj));
                // optString returns an empty string when "status" is absent, so a reply without it
                // takes the failure branch.
                String resultStatus = jb.optString("status");
                if ("success".equalsIgnoreCase(resultStatus)) {
                    LogX.d(TAG, "onSuccess:" + responseObj);
                    sendMessage(mHandler, SUCCESS_WHAT, responseObj);
                } else {
                    LogX.d(TAG, "onFailure:" + responseObj);
                    sendMessage(mHandler, FAIL_WHAT, responseObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(mHandler, FAIL_WHAT, responseObj);
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        // Replies without a "code" field, as the "status" reply above, or not JSON at all come here.
        onSuccess(responseObj);
    }

    @Override
    public void onFailure(Object responseObj) {

    }

    /**
     * Takes a pooled Message from the handler and fills in what and obj; a null handler makes the
     * call do nothing.
     */
    private void sendMessage(Handler handler, final int what, final Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void postFile(String url, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // With a null file no part is added, and OkHttp's MultipartBody.Builder.build() throws
        // IllegalStateException when there are no parts.
        if (file != null) {
            // OkHttp reads the file only when the request body is written, not at this point.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), file);
            builder.addFormDataPart("uploadImage", file.getName(), fileBody);
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(TAG)
                .post(builder.build())
                .build();
        CommonOkHttpClient.post(request, mDisposeData);
    }
}
