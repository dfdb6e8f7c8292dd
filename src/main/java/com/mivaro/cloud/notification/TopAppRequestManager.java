/*
 * Requests the top-app list from a fixed URL asynchronously and passes the strings in
 * data.app_list to the caller's callback. initContext must be called first, because the request
 * reads the package name and app version from that context. A failed request reports
 * NETWORK_ERROR, and a response that does not parse into a list reports DATA_ERROR.
 */
package com.mivaro.cloud.notification;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetCallBack;
import com.mivaro.aiheadset.utils.OkHttpUtil;
import com.mivaro.aiheadset.utils.UrlConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAppRequestManager {
    /**
     * Stored exactly as passed in, not converted to the application context.
     */
    private Context context;

    public static TopAppRequestManager getInstance() {
        return TopAppRequestManager.InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        static TopAppRequestManager mInstance = new TopAppRequestManager();
    }

    public interface LoadCallback {
        /**
         * Error codes passed to onError: network failure or an unusable response.
         */
        int NETWORK_ERROR = -1;
        int DATA_ERROR = -2;

        void onSuccess(List<String> infoList);

        void onError(int errorCode);
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void requestSearchData(final LoadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        // appid is the app's own package name.
        params.put("appid", context.getPackageName());
        params.put("appversion", UrlConstants.getVerName(context));

        OkHttpUtil.getAsync(UrlConstants.TOP_APP_URL, params, new NetCallBack() {
            @Override
            public void onSucceed(String response) throws IOException {
                LogUtils.debug("response：" + response);
                List<String> infoList = parseResult(response);
                // parseResult returns null only when the response cannot be read as a list.
                if (infoList != null) {
                    callback.onSuccess(infoList);
                } else {
                    callback.onError(LoadCallback.DATA_ERROR);
                }
            }

            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                callback.onError(LoadCallback.NETWORK_ERROR);
            }
        });
    }

    /**
     * Returns null for empty input, unparseable JSON, success false, or a missing success, data or
     * app_list field, since those getters throw. An empty app_list gives an empty list.
     */
    private List<String> parseResult(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<String> infoList = new ArrayList<>();
                JSONObject object = new JSONObject(json);
                // data is read before success is checked, so a failure response without data also
                // ends in the catch and returns null.
                boolean success = object.getBoolean("success");
                JSONObject data = object.getJSONObject("data");

                if (success) {
                    if (data != null) {
                        JSONArray array = data.getJSONArray("app_list");

                        for (int i = 0; i < array.length(); i++) {
                            infoList.add(array.getString(i));
                        }
                        return infoList;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
