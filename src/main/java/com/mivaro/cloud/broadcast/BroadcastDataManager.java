/*
 * Fetches broadcast module data and per-resource operate lists from the server and turns the JSON
 * into bean lists. A singleton holds the Context last stored by initContext, and each load hands
 * it to a new CommonTaskManager. Each load sends a GET request with a timeout of 3000. A response
 * with "success" true goes through a private parser, and the resulting list is passed to
 * onSuccess. Otherwise the server's code and msg go to onFailed, and network errors pass the error
 * type and message. Callbacks are optional; a null callback is skipped.
 */
package com.mivaro.cloud.broadcast;

import android.content.Context;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播报数据获取管理器
 */
public class BroadcastDataManager {

    /**
     * The holder is initialised by the JVM on the first getInstance call, so the singleton is
     * created lazily and only once.
     */
    private static class InstanceHolder {
        static BroadcastDataManager mInstance = new BroadcastDataManager();
    }

    /**
     * Passed to every request; it stays null until initContext is called, and the load methods do
     * not check it.
     */
    private Context context;

    public static BroadcastDataManager getInstance() {
        return BroadcastDataManager.InstanceHolder.mInstance;
    }

    /**
     * Stores the given reference as is, not its application context; a later call replaces it.
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * The module id goes out as the "moduleId" query parameter, e.g. 5 becomes "5".
     */
    public void loadBroadcastData(int moduleId, LoadDataCallback callback) {
        Map<String, String> commonParams = new HashMap<>(1);
        commonParams.put("moduleId", Integer.toString(moduleId));
        CommonTaskManager taskManager = new CommonTaskManager(context, UrlConstants.BROADCAST_URL);

        taskManager.setTimeOut(3000).setMethod("get")
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject response) {
                        // The raw response is logged only when the "debug_mode" config flag is
                        // true.
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("broadcast data is " + response);
                        }
                        // optBoolean yields false when "success" is absent, so such a response is
                        // reported as a failure; optInt and optString then give 0 and "" if code
                        // or msg are missing.
                        if (response.optBoolean("success")) {
                            // The parser returns null on any JSON error, and that null is still
                            // delivered through onSuccess.
                            List<BroadcastInfoList> resultList = parseBroadcastResult(response);
                            if (callback != null) {
                                callback.onSuccess(resultList);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(response.optInt("code"),
                                        response.optString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError error) {
                        LogUtils.warn("Failed loading broadcast data, " + error.getMessage());
                        if (callback != null) {
                            callback.onFailed(error.errorType, error.getMessage());
                        }
                    }
                }).doExecute();
    }


    /**
     * Expects data.content.res to be an array of groups, each with a "groupTitle" and a nested
     * "res" array of items. Every key is read with a throwing getter, so a single missing or
     * mistyped field anywhere makes the catch below return null for the whole result instead of a
     * partial list.
     */
    private List<BroadcastInfoList> parseBroadcastResult(JSONObject resultJsonObject) {
        try {
            List<BroadcastInfoList> list = new ArrayList<>();
            JSONArray jsonArray = resultJsonObject.getJSONObject("data").getJSONObject("content")
                    .getJSONArray("res");
            if (jsonArray == null) {
                return null;
            }

            // One BroadcastInfoList is built per group; e.g. two groups holding 3 and 1 items give
            // a list of 2 entries filled with 3 and 1 BroadcastInfo.
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject object = jsonArray.getJSONObject(i);
                BroadcastInfoList broadcastInfoList = new BroadcastInfoList();
                broadcastInfoList.setGroupTitle(object.getString("groupTitle"));

                JSONArray resArray = object.getJSONArray("res");
                for (int j = 0; j < resArray.length(); j ++) {
                    JSONObject resObject = resArray.getJSONObject(j);
                    BroadcastInfo info = new BroadcastInfo();

                    // All six item fields are required; resId, actId and styleId must be readable
                    // as ints.
                    info.setActCmd(resObject.getString("actCmd"));
                    info.setActId(resObject.getInt("actId"));
                    info.setIcon(resObject.getString("icon"));
                    info.setResId(resObject.getInt("resId"));
                    info.setResTitle(resObject.getString("resTitle"));
                    info.setStyleId(resObject.getInt("styleId"));

                    broadcastInfoList.add(info);
                }
                list.add(broadcastInfoList);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request and callback flow as loadBroadcastData, but against the station URL, with the
     * resource id and a fixed "groupRes" of 0.
     */
    public void loadBroadcastOperateListData(int resId, LoadOperateListCallback callback) {
        Map<String, String> commonParams = new HashMap<>(1);
        commonParams.put("resId", Integer.toString(resId));
        commonParams.put("groupRes", Integer.toString(0));
        CommonTaskManager taskManager = new CommonTaskManager(context, UrlConstants.BROADCAST_STATION_URL);

        taskManager.setTimeOut(3000).setMethod("get")
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject response) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("broadcast data is " + response);
                        }
                        if (response.optBoolean("success")) {
                            List<BroadcastOperateInfo> resultList = parseBroadcastOperateResult(response);
                            if (callback != null) {
                                callback.onSuccess(resultList);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(response.optInt("code"),
                                        response.optString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError error) {
                        LogUtils.warn("Failed loading broadcast data, " + error.getMessage()
                                + ", errorCode:" + error.errorType);
                        if (callback != null) {
                            callback.onFailed(error.errorType, error.getMessage());
                        }
                    }
                }).doExecute();
    }


    /**
     * Reads the flat data.content.resourceList array; each element must carry actCmd, icon and
     * resTitle, or the whole parse returns null. audioListId is not read here, so it stays null on
     * every parsed entry.
     */
    private List<BroadcastOperateInfo> parseBroadcastOperateResult(JSONObject resultJsonObject) {
        try {
            JSONArray jsonArray = resultJsonObject.getJSONObject("data").getJSONObject("content")
                    .getJSONArray("resourceList");
            if (jsonArray == null) {
                return null;
            }

            List<BroadcastOperateInfo> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject object = jsonArray.getJSONObject(i);
                BroadcastOperateInfo info = new BroadcastOperateInfo();

                info.setActCmd(object.getString("actCmd"));
                info.setIcon(object.getString("icon"));
                info.setResTitle(object.getString("resTitle"));

                list.add(info);
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * In onFailed, code is either the server's "code" field or the network error's errorType.
     */
    public interface LoadDataCallback {
        void onSuccess(List<BroadcastInfoList> list);
        void onFailed(int code, String msg);
    }

    public interface LoadOperateListCallback {
        void onSuccess(List<BroadcastOperateInfo> list);
        void onFailed(int code, String msg);
    }
}
