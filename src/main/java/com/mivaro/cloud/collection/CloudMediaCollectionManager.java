/*
 * Reads, adds, edits and queries the update time of cloud-stored audio collections over HTTP. A
 * singleton keeps an application Context set by init and cleared by release. Each of the four
 * request methods reports ERROR_CODE_APP_ERROR through its callback when that Context is unset, so
 * init must come first. Each request sends the collection type as a common parameter through a new
 * CommonTaskManager with a timeout of 3000. Responses that carry both success and data are parsed;
 * anything else is reported as ERROR_CODE_SERVER_ERROR_RESPONSE. Add and edit requests send their
 * operations as an "opts" map built by CloudCollectionOperationList.
 */
package com.mivaro.cloud.collection;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理云端有声内容收藏
 */
public class CloudMediaCollectionManager {

    /**
     * These codes are passed in the same onFailed slots as SuningNetError.errorType values from
     * network failures.
     */
    public static final int ERROR_CODE_COLLECTIONS_FULL = -1;
    public static final int ERROR_CODE_SERVER_ERROR_RESPONSE = -2;
    public static final int ERROR_CODE_APP_ERROR = -3;

    /**
     * Application context; null before init and again after release.
     */
    private Context context;

    public static CloudMediaCollectionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static CloudMediaCollectionManager INSTANCE = new CloudMediaCollectionManager();
    }

    /**
     * The first call wins: later calls are ignored until release clears the field. It stores the
     * application context rather than the context that was passed in.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
    }

    /**
     * After this, every request method fails at once with ERROR_CODE_APP_ERROR until init is
     * called again.
     */
    public void release() {
        if (this.context == null) {
            return;
        }
        this.context = null;
    }

    /**
     * 分页获取云端收藏
     * @param startId 开始id，第一次传入 null
     * @param count 每一页请求收藏条数
     */
    public void loadCollections(final Integer startId, int count,
                                @NonNull final LoadCloudCollectionsCallback callback, final int type) {
        // The callback is annotated @NonNull and is invoked without a null check, unlike the other
        // request methods.
        LogUtils.debug("Load " + count + " type_" + type + " after id " + startId);
        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            callback.onLoadCollectionsFailed(ERROR_CODE_APP_ERROR,
                    "CloudMediaCollectionManager not init yet.");
            return;
        }

        // For example, startId null, count 20 and type 1 send type=1 and numbers=20; "start" is
        // added only for later pages.
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("type", Integer.toString(type));
        commonParams.put("numbers", Integer.toString(count));
        if (startId != null) {
            commonParams.put("start", Integer.toString(startId));
        }
        CommonTaskManager taskManager = new CommonTaskManager(context, UrlConstants.GET_COLLECTIONS_DATA);
        taskManager.setMethod("get");
        taskManager.setTimeOut(3000);
        taskManager.setCommonParams(commonParams);
        taskManager.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                // A missing response, a false or absent "success", or a missing "data" are all
                // treated as failure unless the special code below applies.
                if (response == null
                        || !response.optBoolean("success") || !response.has("data")) {
                    // Server code 4009 means the collection list is empty; it is reported as
                    // success with an empty list, the same startId and a totalCount of 0.
                    if (response != null && response.optInt("code") == 4009) {
                        //收藏列表空
                        callback.onLoadCollectionsSuccess(new ArrayList<CloudCollection>(),
                                startId, 0);
                        return;
                    }

                    // The message embeds the whole response, or "null" when there was none.
                    callback.onLoadCollectionsFailed(ERROR_CODE_SERVER_ERROR_RESPONSE,
                            "response error：" + response);
                    return;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Both "list" and "totalCount" are required under data; if either is missing,
                    // the catch below reports a server error.
                    List<CloudCollection> cloudCollections = MediaCollectionParser.parseCollections(
                            data.getJSONArray("list"), type);
                    int totalCount = data.getInt("totalCount");
                    // startId is passed back unchanged, so the caller can match the page to the
                    // request that produced it.
                    callback.onLoadCollectionsSuccess(cloudCollections, startId, totalCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onLoadCollectionsFailed(ERROR_CODE_SERVER_ERROR_RESPONSE,
                            "response error：" + response);
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                callback.onLoadCollectionsFailed(error.errorType, error.getMessage());
            }
        });
        taskManager.execute();
    }

    /**
     * 添加收藏到云端
     */
    public void addCollection(@NonNull final CloudCollection collection,
                              final AddCloudCollectionCallback callback) {
        // The callback is optional here; a null callback means failures and successes are only
        // logged or dropped.
        LogUtils.debug("Add " + collection);

        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(collection, ERROR_CODE_APP_ERROR,
                        "CloudMediaCollectionManager not init yet.");
            }
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        // The type sent comes from the collection itself, not from a separate argument.
        commonParams.put("type", Integer.toString(collection.getType()));

        Map<String, Object> reqParams = new HashMap<>();
        // Wraps the single collection in a one-entry operation list, so adding uses the same
        // "opts" body format as operateCollections.
        CloudCollectionOperationList operationList = new CloudCollectionOperationList.Builder()
                .addCloudCollection(collection).build();
        reqParams.put("opts", operationList.toParamMap());

        CommonTaskManager taskManager = new CommonTaskManager(context, UrlConstants.ADD_COLLECTIONS_DATA);
        taskManager.setMethod("post");
        taskManager.setTimeOut(3000);
        taskManager.setCommonParams(commonParams);
        taskManager.setReqParams(reqParams);
        taskManager.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null
                        || !response.optBoolean("success") || !response.has("data")) {
                    if (callback != null) {
                        callback.onFailed(collection, ERROR_CODE_SERVER_ERROR_RESPONSE,
                                "response error：" + response);
                    }
                    return;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The server's "updateTime" is required; it is handed back together with the
                    // same collection object that was passed in.
                    long updateTime = data.getLong("updateTime");
                    if (callback != null) {
                        callback.onSuccess(collection, updateTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(collection, ERROR_CODE_SERVER_ERROR_RESPONSE,
                                "response error：" + response);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                if (callback != null) {
                    callback.onFailed(collection, error.errorType, error.getMessage());
                }
            }
        });
        taskManager.execute();
    }

    /**
     * Sends a batch of collection edits as one POST. operationList must not be null, since
     * toParamMap is called on it before the request is built.
     */
    public void operateCollections(CloudCollectionOperationList operationList,
                                   final OperateCloudCollectionCallback callback, final int type) {
        LogUtils.debug("Operate type_" + type + ": " + operationList);
        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "CloudMediaCollectionManager not init yet.");
            }
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("type", Integer.toString(type));

        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("opts", operationList.toParamMap());

        CommonTaskManager taskManager = new CommonTaskManager(context, UrlConstants.EDIT_COLLECTIONS_DATA);
        taskManager.setMethod("post");
        taskManager.setTimeOut(3000);
        taskManager.setCommonParams(commonParams);
        taskManager.setReqParams(reqParams);
        taskManager.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null
                        || !response.optBoolean("success") || !response.has("data")) {
                    if (callback != null) {
                        callback.onFailed(ERROR_CODE_SERVER_ERROR_RESPONSE,
                                "response error：" + response);
                    }
                    return;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    long updateTime = data.getLong("updateTime");
                    if (callback != null) {
                        callback.onSuccess(updateTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(ERROR_CODE_SERVER_ERROR_RESPONSE,
                                "response error：" + response);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                if (callback != null) {
                    callback.onFailed(error.errorType, error.getMessage());
                }
            }
        });
        taskManager.execute();
    }

    /**
     * Fetches only the server's current "updateTime" for the given type, the same field returned
     * by add and edit requests.
     */
    public void checkUpdateTime(
            final CheckUpdateTimeCallback callback, final int type) {
        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_APP_ERROR,
                        "CloudMediaCollectionManager not init yet.");
            }
            return;
        }

        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("type", Integer.toString(type));

        CommonTaskManager taskManager = new CommonTaskManager(context, UrlConstants.GET_UPDATE_TIME);
        taskManager.setMethod("get");
        taskManager.setTimeOut(3000);
        taskManager.setCommonParams(commonParams);
        taskManager.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null
                        || !response.optBoolean("success") || !response.has("data")) {
                    if (callback != null) {
                        callback.onFailed(ERROR_CODE_SERVER_ERROR_RESPONSE,
                                "response error：" + response);
                    }
                    return;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    long updateTime = data.getLong("updateTime");
                    if (callback != null) {
                        callback.onSuccess(updateTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(ERROR_CODE_SERVER_ERROR_RESPONSE,
                                "response error：" + response);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                if (callback != null) {
                    callback.onFailed(error.errorType, error.getMessage());
                }
            }
        });
        taskManager.execute();
    }

    /**
     * 云端收藏加载完成回调
     */
    public interface LoadCloudCollectionsCallback {
        /**
         * 收藏读取完成，可能是最后一页
         */
        void onLoadCollectionsSuccess(@NonNull List<CloudCollection> collections,
                                      Integer startId, int totalCount);

        /**
         * 收藏读取失败，没有收藏也算成功
         */
        void onLoadCollectionsFailed(int errorCode, String errorMsg);
    }

    /**
     * Both methods receive the collection object passed to addCollection.
     */
    public interface AddCloudCollectionCallback {
        void onSuccess(CloudCollection collection, long updateTime);
        void onFailed(CloudCollection collection, int errorCode, String errorMsg);
    }

    /**
     * onFailed gets either one of this class's negative codes or a network errorType.
     */
    public interface OperateCloudCollectionCallback {
        void onSuccess(long updateTime);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface CheckUpdateTimeCallback {
        void onSuccess(long updateTime);
        void onFailed(int errorCode, String errorMsg);
    }
}
