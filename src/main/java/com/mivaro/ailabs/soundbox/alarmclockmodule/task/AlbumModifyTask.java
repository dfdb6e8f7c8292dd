/*
 * Uploads a list of files, the customer number, the device id and an ids string as one multipart
 * form POST to the album-modify URL. The result goes to a Handler as what 2 or -2, carrying the
 * response or the reason. Files and ids are fixed at construction. modifyAlbum reads the user and
 * device values at call time, then postFile builds the form and hands it to the shared client with
 * this task's handle as the listener.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.task;

import android.os.Handler;
import android.os.Message;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AlbumModifyTask implements DisposeDataListener {
    private static final String TAG = AlbumModifyTask.class.getSimpleName();

    public static final int ALBUM_MODIFY_SUCCESS_WHAT = 2;
    public static final int ALBUM_MODIFY_FAIL_WHAT = -2;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    private Handler mHandler;

    /**
     * Each file becomes its own form part. A null list or a null entry adds no part.
     */
    private List<File> mFiles;
    /**
     * Sent unchanged as the "ids" text field; nothing here parses or checks it.
     */
    private String mIds;

    public AlbumModifyTask(Handler handler, List<File> files, String ids) {
        mHandler = handler;

        mFiles = files;
        mIds = ids;
    }

    public void modifyAlbum() {
        String url = SoundBoxConfig.getInstance().mAlbumListModifyUrl;

        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        // A missing user or device gives an empty-string field rather than leaving the field out.
        String customerNum = "";
        if (userBean != null) {
            customerNum = userBean.getCustNum();
        }

        String deviceId = "";
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            deviceId = duerDevice.getDeviceId();
        }

        // HashMap iteration order is not fixed, so the order of these three text fields in the
        // body can vary. All of them follow the file parts.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("customerNum", customerNum);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("ids", mIds);

        postFile(url, paramsMap, mFiles);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, ALBUM_MODIFY_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        sendMessage(mHandler, ALBUM_MODIFY_FAIL_WHAT, reasonObj);
    }

    private void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    protected void postFile(String url, Map<String, Object> paramsMap, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every file uses the same part name "files" and the type application/octet-stream,
        // whatever its content. For example, a.jpg and b.jpg give two "files" parts with filenames
        // a.jpg and b.jpg.
        if (files != null) {
            int size = files.size();
            for (int index = 0; index < size; ++index) {
                File file = files.get(index);
                if (file != null) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), file);
                    builder.addFormDataPart("files", file.getName(), fileBody);
                }
            }
        }

        if (paramsMap != null) {
            Set<Map.Entry<String, Object>> entries = paramsMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = String.valueOf(entry.getKey());
                // String.valueOf turns a null value into the text "null" rather than skipping it.
                // A null ids, for example, is sent as ids=null.
                String value = String.valueOf(entry.getValue());
                builder.addFormDataPart(key, value);
            }
        }
        // Built directly with OkHttp's builder and tagged with TAG, then posted with this task's
        // handle so that onSuccess or onFailure receives the result.
        Request request = new Request.Builder().url(url).post(builder.build()).tag(TAG).build();
        CommonOkHttpClient.post(request, mDisposeData);
    }
}
