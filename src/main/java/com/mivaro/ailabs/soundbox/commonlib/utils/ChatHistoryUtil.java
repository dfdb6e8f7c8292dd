/*
 * Makes one request per call. DuerSDK returns the page as a JSON array, and saveHistory turns each
 * payload into a BoxMessageEntity with Gson. It fills in the outer messageId and createTime, the
 * current user's custNum and the device id, then inserts the entity through the DAO session.
 * onSuccess fires only after all inserts; an SDK error or any parse or insert failure calls
 * onError instead.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音箱对话历史：向音箱云端取 lastCursor（为 null 时从最新一条）之前的 count 条对话，转成对话记录存入本地库，
 * 再在主线程回调。每条历史是 {messageId, createTime, name（渲染类型）, payload（渲染数据 JSON）}。
 */
public class ChatHistoryUtil {

    private static final String TAG = "ChatHistoryUtil";
    private static final ChatHistoryUtil instance = new ChatHistoryUtil();

    /**
     * One Gson is shared by all requests to the singleton.
     */
    private final Gson gson = new Gson();

    private ChatHistoryUtil() {
    }

    public static ChatHistoryUtil getInstance() {
        return instance;
    }

    public void getChatHistory(Context context, final String clientId, final String deviceId, String lastCursor,
                               int count, final ICallback callback) {
        DuerSDK.getChatHistory(context, clientId, deviceId, lastCursor, count, new IResponseWithParamCallback<String>() {
            @Override
            public void onSuccess(String history) {
                try {
                    // Malformed JSON throws here, and the catch below reports it as onError.
                    saveHistory(new JSONArray(history), deviceId);
                } catch (Exception e) {
                    LogX.e(TAG, String.valueOf(e));
                    // Rows inserted before the failing item stay in the database.
                    callback.onError();
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(long code, String message) {
                LogX.e(TAG, "chat history failed: " + code + " " + message);
                callback.onError();
            }
        });
    }

    private void saveHistory(JSONArray history, String deviceId) throws Exception {
        // Read once per page and stamped on every row.
        String custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        // a page comes newest first; rows are read back by id and shown oldest at the top
        for (int i = history.length() - 1; i >= 0; i--) {
            JSONObject item = history.getJSONObject(i);
            String payload = item.optString("payload");
            // Items without a payload are skipped, and so are payloads that yield no type.
            if (TextUtils.isEmpty(payload)) {
                continue;
            }
            BoxMessageEntity entity = gson.fromJson(payload, BoxMessageEntity.class);
            if (entity == null || TextUtils.isEmpty(entity.getType())) {
                continue;
            }
            entity.setMessageId(item.optString("messageId"));
            entity.setCreateTime(item.optString("createTime"));
            entity.setCustNum(custNum);
            entity.setDeviceid(deviceId);
            entity.setSendtoservice(false);
            DaoUtil.getDaoSession().getBoxMessageEntityDao().insert(entity);
        }
    }

    public interface ICallback {
        void onSuccess();

        void onError();
    }
}
