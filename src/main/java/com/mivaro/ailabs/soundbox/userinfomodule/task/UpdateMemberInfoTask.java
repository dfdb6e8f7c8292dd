/*
 * Sends one profile attribute change to the configured member-info URL as a multipart POST,
 * optionally with an image, and reports back to the caller's Handler. updateMemberInfo collects
 * the user id, attribute code and value into a map. postFile turns each map entry into a text
 * part, adds the file under "headPic", and posts through CommonOkHttpClient with a
 * DisposeDataHandle wrapping this task. onSuccess posts SUCCESS_WHAT (44) and onFailure posts
 * FAIL_WHAT (-44), each with the raw response and without reading its body.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 更新用户信息
 */
public class UpdateMemberInfoTask implements DisposeDataListener {
    /**
     * These codes differ from UpdateMemberHeadTask's 55/-55, so a Handler that receives both can
     * tell them apart.
     */
    public static final int SUCCESS_WHAT = 44;
    public static final int FAIL_WHAT = -44;
    private static final String TAG = UpdateMemberInfoTask.class.getSimpleName();

    /**
     * A null handler makes every result be dropped by sendMessage.
     */
    private Handler mHandler;
    private DisposeDataHandle mDisposeData;

    public UpdateMemberInfoTask(Handler handler) {
        mDisposeData = new DisposeDataHandle(this);
        mHandler = handler;
    }

    /**
     * 更新用户信息
     *
     * @param attribute      属性类型
     * @param attributeValue 属性值
     * @param file           文件
     */
    public void updateMemberInfo(int attribute, String attributeValue, File file) {
        String url = SoundBoxConfig.getInstance().mUpdateMemberInfoUrl;
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        // With no user bean the request still goes out, with an empty userId.
        String custNum = userBean != null ? userBean.getCustNum() : "";
        // HashMap keeps no order, so the text parts follow its iteration order rather than
        // insertion order.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", custNum);
        // The int is boxed here and later written as decimal text by String.valueOf, so 3 is sent
        // as "3".
        params.put("attribute", attribute);
        params.put("value", attributeValue);
        postFile(url, params, file);
    }

    @Override
    public void onSuccess(Object responseObj) {
        // Success is reported from the callback alone; the response content is not checked.
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    @Override
    public void onFailure(Object responseObj) {
        LogX.d(TAG, "onFailure:" + responseObj);
        sendMessage(mHandler, FAIL_WHAT, responseObj);
    }

    private void sendMessage(Handler handler, final int what, final Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Protected, so a subclass can replace how the form is built.
     */
    protected void postFile(String url, Map<String, Object> params, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), file);
            // The file part is named "headPic", unlike the "uploadImage" part used by the head
            // upload task.
            builder.addFormDataPart("headPic", file.getName(), fileBody);
        }

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()
                    ) {
                // String.valueOf turns a null value into the text "null" rather than skipping the
                // part.
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(TAG)
                .post(builder.build())
                .build();
        // Responses return through mDisposeData to onSuccess or onFailure above.
        CommonOkHttpClient.post(request, mDisposeData);
    }

}
