/*
 * Keeps the supported device list in memory under two keys: the device model string and the model
 * id. init loads the last saved server response from preferences and parses it, and
 * updateSupportedDevices fetches a fresh list; when that list parses to at least one device, it
 * replaces both maps and is saved back to preferences. Lookups read whichever maps are current,
 * and a device model lookup falls back to regex or case-insensitive matching over the keys. A
 * separate request fetches and sorts the connection steps for one model and product. init must run
 * first, because both requests use the stored application context.
 */
package com.mivaro.cloud.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedDeviceManager {

    private Context context;

    /**
     * Keyed by each device's frThirdModelId field. The map is replaced whole rather than edited,
     * and it is volatile so other threads see the new map.
     */
    private volatile Map<String, SupportedDeviceInfo> deviceModelMap = new HashMap<>();

    /**
     * Built from deviceModelMap by parseModelIdMap, and replaced together with it each time it
     * changes.
     */
    private volatile Map<String, SupportedDeviceInfo> modelIdMap = new HashMap<>();

    /**
     * The request in flight, if any. Both response callbacks clear it, so the next update starts a
     * new request.
     */
    private CommonTaskManager updateSupportedDeviceTask = null;

    private SupportedDeviceManager() {
    }

    private static class InstanceHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        static SupportedDeviceManager mInstance = new SupportedDeviceManager();
    }

    public static SupportedDeviceManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * Set by init and cleared by release, so init does its work only once between releases.
     */
    private boolean initSuccess = false;
    /**
     * Becomes true once preferences held a list at init, or once an update saved one.
     */
    private boolean hasLocalCache = false;

    /**
     * Stores the application context rather than the context passed in. hasLocalCache is set
     * before parsing, so it stays true even when the cached JSON fails to parse and both maps stay
     * empty.
     */
    public void init(Context context) {
        if (!initSuccess) {
            this.context = context.getApplicationContext();

            String localCache = PreferenceUtils.getSupportedDevices(this.context);
            if (!TextUtils.isEmpty(localCache)) {
                hasLocalCache = true;
                try {
                    deviceModelMap = parseSupportedDevices(new JSONObject(localCache));
                    modelIdMap = parseModelIdMap(deviceModelMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initSuccess = true;
        }
    }

    public void release() {
        if (initSuccess) {
            // With the context gone, updateSupportedDevices fails at once until init runs again.
            // The maps and hasLocalCache are kept.
            context = null;
            initSuccess = false;
        }
    }

    public boolean hasLocalCache() {
        return hasLocalCache;
    }

    public List<SupportedDeviceInfo> getSupportedDevices() {
        // A copy of the map current at call time. A later update swaps in a new map, so the copy
        // keeps showing the old set.
        return new ArrayList<>(deviceModelMap.values());
    }

    /**
     * Tries an exact key first. Otherwise each key is tried: a key starting with ^ or ending with
     * $ is a regex that must match the whole model, so key "^AB" matches "AB" but not "AB-12". Any
     * other key matches ignoring case. If several keys match, HashMap order decides which wins.
     * Returns null when nothing matches.
     */
    public SupportedDeviceInfo getSupportedDeviceInfoByDeviceModel(@NonNull String deviceModel) {
        SupportedDeviceInfo info = deviceModelMap.get(deviceModel);
        if (info != null) {
            return info;
        }

        // 正则匹配
        for (Map.Entry<String, SupportedDeviceInfo> entry : deviceModelMap.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("^") || key.endsWith("$")) {
                if (Pattern.matches(key, deviceModel)) {
                    return entry.getValue();
                }
            } else {
                if (key.equalsIgnoreCase(deviceModel)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    public SupportedDeviceInfo getSupportedDeviceInfoByModelId(String modelId) {
        // Returns null for an unknown id.
        if (modelIdMap.containsKey(modelId)) {
            return modelIdMap.get(modelId);
        }
        return null;
    }

    /**
     * The callback may be null. Without init, it fails at once.
     */
    public void updateSupportedDevices(final SupportedDevicesCallback callback) {
        if (this.context == null) {
            LogUtils.warn("SupportedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Captured so the callbacks can still save after release has nulled the field.
        final Context appContext = this.context;
        CommonCallBack listener = new CommonCallBack() {

            @Override
            public void onNetResponse(JSONObject response) {
                // Cleared first, so a call made from within the callback starts a new request.
                updateSupportedDeviceTask = null;

                if (response == null) {
                    LogUtils.error("update supported devices failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                // The raw text is what gets saved, so init later re-parses exactly this JSON.
                final String cache = response.toString();

                // 保存到外部存储
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    // Writes the debug copy on its own thread, apart from the parse below.
                    new Thread() {

                        @Override
                        public void run() {
                            IOUtils.saveExtendedCache(appContext, cache, "supportedDevicesCache.json");
                        }
                    }.start();
                }

                Map<String, SupportedDeviceInfo> deviceInfoMap = parseSupportedDevices(response);
                // An empty result, for example success false or every device failing to parse,
                // keeps the old maps and the old saved cache, and reports failure.
                if (deviceInfoMap.size() > 0) {
                    deviceModelMap = deviceInfoMap;
                    modelIdMap = parseModelIdMap(deviceModelMap);

                    // 保存到本地
                    PreferenceUtils.setSupportedDevices(appContext, cache);
                    hasLocalCache = true;

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError netError) {
                updateSupportedDeviceTask = null;
                LogUtils.error("update supported devices failed. " + netError);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        };

        // While a request is running, the new listener is added to that task instead of sending a
        // second request.
        if (updateSupportedDeviceTask != null && updateSupportedDeviceTask.isRunning()) {
            // 添加到回调列表
            updateSupportedDeviceTask.addListener(listener);
        } else {
            updateSupportedDeviceTask = new CommonTaskManager(context, UrlConstants.GET_SUPPORT_DEVICE_LIST);
            updateSupportedDeviceTask.setMethod("get");
            updateSupportedDeviceTask.setListener(listener);
            updateSupportedDeviceTask.doExecute();
        }
    }

    /**
     * 解析支持设备列表
     *
     * @param jsonObj 支持设备列表JSON数据
     * @return Map<deviceModel,SupportedDeviceInfo>
     */
    private Map<String, SupportedDeviceInfo> parseSupportedDevices(JSONObject jsonObj) {
        // Returns an empty map when success is false or data is absent. A device that throws a
        // JSONException is skipped, and the devices after it are still parsed.
        Map<String, SupportedDeviceInfo> deviceInfoMap = new HashMap<>();

        // optBoolean gives false when success is missing, which yields an empty map.
        if (jsonObj.optBoolean("success") && jsonObj.has("data")) {
            try {
                // Throws if data is not an array; the outer catch then returns the map still
                // empty.
                JSONArray deviceList = jsonObj.getJSONArray("data");
                for (int index = 0; index < deviceList.length(); index++) {
                    try {
                        JSONObject deviceObj = deviceList.getJSONObject(index);
                        SupportedDeviceInfo deviceInfo = new SupportedDeviceInfo();

                        // productList is required. A device without it throws and is skipped.
                        JSONArray productList = deviceObj.getJSONArray("productList");
                        for (int productIndex = 0; productIndex < productList.length(); productIndex++) {
                            JSONObject productObj = productList.getJSONObject(productIndex);
                            SupportedDeviceInfo.SupportedProductInfo productInfo = new SupportedDeviceInfo.SupportedProductInfo();

                            // 设置产品信息
                            productInfo.setProductId(productObj.optString("productId"));
                            productInfo.setProductName(productObj.optString("productName"));
                            productInfo.setProductImageUrl(productObj.optString("iconResourceId"));
                            productInfo.setProductListImageUrl(productObj.optString("indexIcon"));
                            productInfo.setProductUSP(productObj.optString("productUSP"));
                            // Each product keeps a link back to the device that owns it.
                            productInfo.setSupportedDeviceInfo(deviceInfo);

                            // 解析资源URL
                            JSONArray resArray = productObj.optJSONArray("resource");
                            if (resArray != null && resArray.length() > 0) {
                                for (int i = 0; i < resArray.length(); i++) {
                                    // A non-object entry throws, which skips the whole device.
                                    JSONObject resObj = resArray.getJSONObject(i);
                                    String key = resObj.optString("key");
                                    String url = resObj.optString("url");
                                    if (!TextUtils.isEmpty(key)) {
                                        productInfo.putResourceUrl(key, url);
                                    }
                                }
                            }

                            // 添加到集合
                            deviceInfo.addProductInfo(productInfo);
                        }

                        // 设置支持设备信息
                        deviceInfo.setModelId(deviceObj.optString("modelId"));
                        deviceInfo.setModelName(deviceObj.optString("modelName"));
                        deviceInfo.setModelImageUrl(deviceObj.optString("resourceId"));
                        deviceInfo.setCategoryId(deviceObj.optString("typeId"));
                        deviceInfo.setCategoryName(deviceObj.optString("typeName"));
                        deviceInfo.setModelSort(deviceObj.optInt("modelSort"));
                        deviceInfo.setCategoryImageUrl(deviceObj.optString("typeImg"));
                        // This value becomes the map key, so when two devices share it, the later
                        // one replaces the earlier.
                        deviceInfo.setDeviceModel(deviceObj.optString("frThirdModelId"));

                        String config = deviceObj.optString("config");
                        if (!TextUtils.isEmpty(config)) {
                            // config holds JSON as text. Malformed text throws and skips the
                            // device, and voiceFlag defaults to false.
                            JSONObject configJsonObject = new JSONObject(config);
                            deviceInfo.setSupportFarfeildWakeup(configJsonObject.optBoolean("voiceFlag", false));
                        } else {
                            deviceInfo.setSupportFarfeildWakeup(false);
                        }

                        // 设置设备控制方式
                        switch (deviceObj.optInt("linkType")) {
                            case 1:
                                deviceInfo.setDeviceControlProtocol(DeviceControlProtocol.SNMA);
                                break;
                            case 2:
                                deviceInfo.setDeviceControlProtocol(DeviceControlProtocol.DMA);
                                break;
                            default:
                                deviceInfo.setDeviceControlProtocol(DeviceControlProtocol.NONE);
                                break;
                        }

                        // 添加到集合
                        deviceInfoMap.put(deviceInfo.getDeviceModel(), deviceInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceInfoMap;
    }

    /**
     * Devices that share a model id collapse to whichever one is iterated last.
     */
    private Map<String, SupportedDeviceInfo> parseModelIdMap(Map<String, SupportedDeviceInfo> deviceInfoMap) {
        Map<String, SupportedDeviceInfo> modelIdMap = new HashMap<>();
        for (SupportedDeviceInfo info : deviceInfoMap.values()) {
            modelIdMap.put(info.getModelId(), info);
        }
        return modelIdMap;
    }

    public interface SupportedDevicesCallback {
        void onSuccess();

        void onFailed();
    }

    public interface LoadDeviceConnectionStepInfosCallback {
        void onSuccess(List<DeviceConnectionStepInfo> stepInfos);
        void onFailed(int errorCode, String msg);
    }

    /**
     * Uses the stored context, so init must run first. Unlike updateSupportedDevices, the callback
     * must not be null.
     */
    public void loadDeviceConnectionStepInfo(String modelId, String productId, final LoadDeviceConnectionStepInfosCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("modelId", modelId);
        params.put("productId", productId);

        CommonTaskManager task = new CommonTaskManager(context, UrlConstants.GET_DEVICE_CONNECTION_STEPS);
        task.setMethod("get");
        task.setCommonParams(params);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                try {
                    // A response with success false or no data reaches onFailed(-1, "Data Error"),
                    // as does any parse exception.
                    if (response.optBoolean("success") && response.has("data")) {
                        JSONArray jsonArray = response.optJSONArray("data");
                        // If data is not an array, optJSONArray gives null, and onSuccess receives
                        // a null list.
                        List<DeviceConnectionStepInfo> stepInfos = parseDeviceConnectionStepInfos(jsonArray);
                        callback.onSuccess(stepInfos);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFailed(-1, "Data Error");
            }

            @Override
            public void onNetErrorResponse(SuningNetError netError) {
                callback.onFailed(netError.errorType, netError.toString());
            }
        });
        task.doExecute();
    }

    /**
     * Returns null for a null array. addName, addSort and tipPicInterval are required, so a
     * missing one throws and the whole load fails.
     */
    private List<DeviceConnectionStepInfo> parseDeviceConnectionStepInfos(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        List<DeviceConnectionStepInfo> stepInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            DeviceConnectionStepInfo info = new DeviceConnectionStepInfo();
            info.setStepTitle(jsonObj.getString("addName"));
            info.setSort(jsonObj.getInt("addSort"));
            info.setImageInterval(jsonObj.getInt("tipPicInterval"));
            // tipPic and tip hold array text that is parsed a second time. Text that is not a JSON
            // array throws.
            info.setImageUrls(jsonArrayToStringList(new JSONArray(jsonObj.optString("tipPic"))));
            info.setTips(jsonArrayToStringList(new JSONArray(jsonObj.optString("tip"))));
            stepInfos.add(info);
        }

        // Orders the steps by the natural ordering of DeviceConnectionStepInfo.
        Collections.sort(stepInfos);

        return stepInfos;
    }

    private List<String> jsonArrayToStringList(JSONArray jsonArray) throws JSONException {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            stringList.add(jsonArray.getString(i));
        }
        return stringList;
    }
}
