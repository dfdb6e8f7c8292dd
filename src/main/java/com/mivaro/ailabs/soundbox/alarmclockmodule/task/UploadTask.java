/*
 * Uploads one file as a multipart POST, together with the message type and device id, and reports
 * the result to a Handler as what 100 or -100. For leave-message type "1" it also records the
 * message in the local store through VoiceMessageUtil and then sends REFRESH_WHAT. The store path
 * reads the entity and the isSendAgain flag given to the second constructor. After a successful
 * resend, the existing entity is marked successful and updated. A first send inserts a new record
 * whose success flag matches the outcome. A failed resend changes nothing and sends no refresh.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.VoiceMessageUtil;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadTask implements DisposeDataListener{
    private static final String TAG = "UploadTask";

    public static final int UPLOAD_SUCCESS_WHAT = 100;
    public static final int UPLOAD_FAIL_WHAT = -100;
    /**
     * Sent only after the local message store has been inserted into or updated, and only for type
     * "1".
     */
    public static final int REFRESH_WHAT = 0;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    private Handler mHandler;
    private File mFile;
    private String mLeaveMsgType;

    /**
     * Read only when the type is "1". Only the second constructor sets it.
     */
    private VoiceMessageEntity mVoiceMessageEntity;
    /**
     * True when this upload retries a stored message. On success the stored entity is updated
     * instead of a new record being inserted.
     */
    private boolean isSendAgain = false;

    public UploadTask(Handler handler, File file, String leaveMsgType) {
        mHandler = handler;
        mFile = file;
        mLeaveMsgType = leaveMsgType;
    }

    public UploadTask(Handler handler, VoiceMessageEntity voiceMessageEntity, File file, String leaveMsgType, boolean isSendAgain) {
        mHandler = handler;
        mVoiceMessageEntity = voiceMessageEntity;
        mFile = file;
        mLeaveMsgType = leaveMsgType;
        this.isSendAgain = isSendAgain;
    }

    public void uploadFile() {
        String url = SoundBoxConfig.getInstance().mUploadUrl;
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        String deviceId = "";
        if (duerDevice != null) {
            deviceId = duerDevice.getDeviceId();
        }
        // Only these two text fields go with the file, with no customer number. A missing device
        // leaves deviceId empty.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("leaveMsgType", mLeaveMsgType);
        otherParams.put("deviceId", deviceId);
        // The null header argument means postFile adds no extra request headers.
        postFile(url, otherParams, mFile, null);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        // The result message is queued before the store is touched. The Handler therefore receives
        // UPLOAD_SUCCESS_WHAT first and REFRESH_WHAT after the record is saved.
        sendMessage(mHandler, UPLOAD_SUCCESS_WHAT, responseObj);

        // Only type "1" reaches the local store. Every other type gets just the result message.
        if("1".equals(mLeaveMsgType)) {
            if(isSendAgain) {
                mVoiceMessageEntity.setIsSuccess(true);
                VoiceMessageUtil.getInstance().updateVoiceMessage(mVoiceMessageEntity);
            } else {
                String text = mVoiceMessageEntity.getTextMessage();
                String localPath = mVoiceMessageEntity.getPath();
                int second = mVoiceMessageEntity.getSecond();
                // An entity without text is stored as voice, using its local path and its length
                // in seconds. Otherwise the text overload is used. Both record the uploaded file's
                // absolute path with success set to true.
                if(TextUtils.isEmpty(text)) {
                    VoiceMessageUtil.getInstance().insertVoiceMessage(localPath, second, true, mFile.getAbsolutePath());
                } else {
                    VoiceMessageUtil.getInstance().insertVoiceMessage(text, true, mFile.getAbsolutePath());
                }
            }
            sendMessage(mHandler, REFRESH_WHAT, responseObj);
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        sendMessage(mHandler, UPLOAD_FAIL_WHAT, reasonObj);

        if("1".equals(mLeaveMsgType)) {
            // Only a first attempt stores a record here, with success false. A failed resend
            // leaves its existing record as it was.
            if(!isSendAgain) {
                String text = mVoiceMessageEntity.getTextMessage();
                String localPath = mVoiceMessageEntity.getPath();
                int second = mVoiceMessageEntity.getSecond();
                if(TextUtils.isEmpty(text)) {
                    VoiceMessageUtil.getInstance().insertVoiceMessage(localPath, second, false, mFile.getAbsolutePath());
                } else {
                    VoiceMessageUtil.getInstance().insertVoiceMessage(text, false, mFile.getAbsolutePath());
                }
                sendMessage(mHandler, REFRESH_WHAT, reasonObj);
            }
        }
    }

    private void sendMessage(Handler handler, int what, Object obj) {
        if(handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 上传文件
     */
    protected void postFile(String url, Map<String, Object> paramsMap, File file, HeaderParams headerParams) {
        // The file goes in a single part named "file", unlike the "files" parts in the album
        // upload. A null file sends the text fields only.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), file);
            builder.addFormDataPart("file", file.getName(), fileBody);
        }

        if (paramsMap != null) {
            Set<Map.Entry<String, Object>> entries = paramsMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                builder.addFormDataPart(key, value);
            }
        }
        Request.Builder requestBuilder = new Request.Builder ();
        // Each header entry is appended with addHeader, which keeps earlier values for the same
        // name rather than replacing them.
        if (headerParams != null) {
            Map<String, String> headerMaps = headerParams.urlParams;
            Set<Map.Entry<String, String>> entries = headerMaps.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

        }
        // Tagged with TAG and posted with this task's handle, so the outcome arrives in onSuccess
        // or onFailure above.
        Request request = requestBuilder.url(url).post(builder.build()).tag(TAG).build();
        CommonOkHttpClient.post(request, mDisposeData);
    }
}
