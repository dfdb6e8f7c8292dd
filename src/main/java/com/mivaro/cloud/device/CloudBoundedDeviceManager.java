/*
 * Keeps the user's cloud-side device bindings in memory, indexed both by upper-cased MAC and by
 * binding id, and mirrors them as a JSON array in preferences so they survive restarts. init must
 * run first: it stores the application context and loads the stored array, and each network method
 * fails at once through its callback while the context is null. updateCloudBoundedDevices replaces
 * the whole set from the server, while the create, delete and nickname calls patch the in-memory
 * entries and the stored array after a successful reply. Results reach callers only through
 * CloudBoundedDevicesCallback.
 */
package com.mivaro.cloud.device;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through getInstance; the private constructor leaves every field at its initializer
 * until init is called.
 */
public class CloudBoundedDeviceManager {

    private Context context;
    /**
     * Keys are always upper-cased MACs, so isCloundBounded and getCloudBoundedDevice upper-case
     * their argument too; e.g. "aa:bb:cc:dd:ee:ff" is stored and found as "AA:BB:CC:DD:EE:FF".
     */
    private volatile Map<String, CloudBoundedDeviceInfo> boundedDevices = new ConcurrentHashMap<>(); //云端绑定的设备（按MAC）。控制线程安全
    /**
     * Holds the same info objects as boundedDevices, keyed by binding id; the delete, far-field
     * and nickname calls find their entry here by the id they were given.
     */
    private volatile Map<Integer, CloudBoundedDeviceInfo> boundedDevicesById = new ConcurrentHashMap<>(); //云端绑定的设备（按ID）。控制线程安全
    /**
     * Pattern for the createTime, updateTime and lastConnTime strings; a value that does not match
     * makes parse throw, and that timestamp is left unset.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The refresh request currently in flight, or null; both response listeners reset it so the
     * next refresh starts a new request.
     */
    private CommonTaskManager updateBoundedDeviceTask = null;

    private CloudBoundedDeviceManager() {
    }

    public static CloudBoundedDeviceManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * Each response path in this class ends in one of these two methods, and a missing context
     * fails synchronously on the caller's thread.
     */
    public interface CloudBoundedDevicesCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * True between init and release; it stops init from reloading and release from running twice.
     */
    private boolean initSuccess = false;
    /**
     * Turns true once a non-empty array string is found in preferences, before it is parsed, or
     * after a refresh has been stored.
     */
    private boolean hasLocalCache = false;
    /**
     * A second call before release is ignored. A stored string that fails to parse is logged and
     * leaves the maps as they were, yet hasLocalCache still reports true.
     */
    public void init(Context context) {
        if (!initSuccess) {
            // Holding the application context rather than the caller's keeps an activity from
            // being retained by this long-lived singleton.
            this.context = context.getApplicationContext();
            String deviceString = PreferenceUtils.getCloudBoundedDevices(this.context);
            if (!TextUtils.isEmpty(deviceString)) {
                hasLocalCache = true;
                try {
                    parseDevices(new JSONArray(deviceString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initSuccess = true;
        }
    }

    /**
     * Drops only the context; the maps keep their entries, so lookups still answer while every
     * network call fails until init runs again and reloads from preferences.
     */
    public void release() {
        if (initSuccess) {
            context = null;
            initSuccess = false;
        }
    }

    public boolean hasLocalCache() {
        return hasLocalCache;
    }

    /**
     * Returns the live concurrent map itself, so callers see later refreshes, and any change they
     * make alters the manager's own state.
     */
    public Map<String, CloudBoundedDeviceInfo> getCloudBoundedDevices() {
        return boundedDevices;
    }

    /**
     * Wipes the stored array and both maps; hasLocalCache keeps its previous value.
     */
    public void clearCache() {
        LogUtils.debug("Clear cloud-bound devices disk cache and memory cache");
        PreferenceUtils.setCloudBoundedDevices(context, "");
        boundedDevices.clear();
        boundedDevicesById.clear();
    }

    /**
     * A null mac throws a NullPointerException from toUpperCase.
     */
    public boolean isCloundBounded(String mac) {
        return boundedDevices.containsKey(mac.toUpperCase());
    }

    public CloudBoundedDeviceInfo getCloudBoundedDevice(String mac) {
        return boundedDevices.get(mac.toUpperCase());
    }

    /**
     * 更新设备绑定表信息
     */
    public void updateCloudBoundedDevices(final CloudBoundedDevicesCallback callback) {
        if (context == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null)
                callback.onFailed();
            return;
        }
        // Built on every call so each caller's callback gets its own listener, even when it joins
        // a request that is already running.
        CommonCallBack listener = new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject response) {
                // Cleared first so a response of any kind lets the next call start a fresh
                // request.
                updateBoundedDeviceTask = null;
                if (response == null) {
                    LogUtils.error("update bounded devices failed. response is null.");
                    if (callback != null)
                        callback.onFailed();
                    return;
                }
                final String cache = response.toString();
                // In debug mode the raw response is written to a file on a separate thread,
                // keeping that disk work off the callback's thread.
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    new Thread() {
                        @Override
                        public void run() {
                            IOUtils.saveExtendedCache(context, cache,
                                    "boundedDevicesCache.json");
                        }
                    }.start();
                }

                // Success needs a true success flag and a data field; anything else, including
                // data that is not an array, ends in onFailed below.
                if (response.optBoolean("success") && response.has("data")) {
                    try {
                        final JSONArray ret = response.getJSONArray("data");
                        // parseDevices throws only before it touches the maps, so a malformed list
                        // leaves the old devices and the old stored string in place.
                        parseDevices(ret);
                        // Stores the server's array as received, not the filtered maps, so init
                        // later re-applies the same bindFlag and supported-model checks.
                        PreferenceUtils.setCloudBoundedDevices(context, ret.toString());
                        hasLocalCache = true;
                        if (callback != null)
                            callback.onSuccess();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.error("update bounded devices failed. response is " + response);
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                updateBoundedDeviceTask = null;
                LogUtils.error("update bounded devices failed. " + error);
                if (callback != null)
                    callback.onFailed();
            }
        };
        // Concurrent refreshes share one request: a later caller's listener is added to the
        // running task instead of a second request being sent.
        if (updateBoundedDeviceTask != null && updateBoundedDeviceTask.isRunning()) {
            updateBoundedDeviceTask.addListener(listener);
        } else {
            updateBoundedDeviceTask = new CommonTaskManager(context, UrlConstants.GET_BOUNDED_DEVICE_LIST);
            updateBoundedDeviceTask.setMethod("get");
            updateBoundedDeviceTask.setTimeOut(3000);
            updateBoundedDeviceTask.setListener(listener);
            updateBoundedDeviceTask.doExecute();
        }
    }

    /**
     * Builds the new sets in temporary maps and only then clears and refills the shared ones, so
     * an exception from a non-object element leaves the current devices untouched. Entries
     * rejected by getCloudBoundedDeviceInfo are dropped; when two entries share a MAC or an id,
     * the later one in the array wins that key. An empty array empties both maps.
     */
    private void parseDevices(JSONArray deviceList) throws JSONException {
        Map<String, CloudBoundedDeviceInfo> tmpDevices = new HashMap<>();
        Map<Integer, CloudBoundedDeviceInfo> tmpDevicesById = new HashMap<>();
        for (int i = 0; i < deviceList.length(); i++) {
            CloudBoundedDeviceInfo info = getCloudBoundedDeviceInfo(deviceList.getJSONObject(i));
            if (info != null) {
                tmpDevices.put(info.getDeviceMac().toUpperCase(), info);
                tmpDevicesById.put(info.getId(), info);
            }
        }
        // Refilled in place rather than replaced, so a map reference handed out by
        // getCloudBoundedDevices keeps seeing current data.
        boundedDevices.clear();
        Iterator<Map.Entry<String, CloudBoundedDeviceInfo>> tmpInter = tmpDevices.entrySet().iterator();
        while (tmpInter.hasNext()) {
            Map.Entry<String, CloudBoundedDeviceInfo> item = tmpInter.next();
            boundedDevices.put(item.getKey(), item.getValue());
        }
        boundedDevicesById.clear();
        Iterator<Map.Entry<Integer, CloudBoundedDeviceInfo>> tmpInterById = tmpDevicesById.entrySet().iterator();
        while (tmpInterById.hasNext()) {
            Map.Entry<Integer, CloudBoundedDeviceInfo> item = tmpInterById.next();
            boundedDevicesById.put(item.getKey(), item.getValue());
        }
    }

    /**
     * Returns null for an unbound entry (bindFlag not 1), for a modelId unknown to
     * SupportedDeviceManager, and when bindFlag, id, deviceId or farFieldVoiceFalg is missing or
     * not a number, since those use getInt and the JSONException is caught at the end. Every other
     * field is optional and falls back to an empty string.
     */
    private CloudBoundedDeviceInfo getCloudBoundedDeviceInfo(JSONObject item) {
        try {
            CloudBoundedDeviceInfo info = new CloudBoundedDeviceInfo();
            info.setBounded(item.getInt("bindFlag") == 1);
            if (!info.isBounded()) {
                return null;
            }
            info.setProductId(item.optString("productId"));
            /* 存在modelId字段时，补充支持设备的信息 */
            if (item.has("modelId")) {
                info.setModelId(item.optString("modelId"));
                SupportedDeviceInfo supportedDeviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByModelId(info.getModelId());
                if (supportedDeviceInfo == null) // 如果是不支持的设备，则直接跳过
                    return null;
                // productId was set just above, so the product lookup can use it; a missing
                // product entry only skips copying the resource URLs.
                SupportedDeviceInfo.SupportedProductInfo productInfo = supportedDeviceInfo.getProductInfoById(info.getProductId());
                if (productInfo != null) {
                    for (Map.Entry<String, String> entry : productInfo.getResourceUrlMap().entrySet()) {
                        info.putResourceUrl(entry.getKey(), entry.getValue());
                    }
                }
                // Values taken from the supported model are defaults: resourceId and typeImg below
                // overwrite the model and category images when the server sends them.
                info.setSupportFarfieldWakeup(supportedDeviceInfo.isSupportFarfeildWakeup());
                info.setCategoryImageUrl(supportedDeviceInfo.getCategoryImageUrl());
                info.setModelImageUrl(supportedDeviceInfo.getModelImageUrl());
            }
            info.setProductName(item.optString("productName"));
            if (item.has("iconResourceId"))
                info.setProductImageUrl(item.optString("iconResourceId"));
            if (item.has("indexIcon"))
                info.setProductListImageUrl(item.optString("indexIcon"));
            info.setModelName(item.optString("modelName"));
            if (item.has("resourceId"))
                info.setModelImageUrl(item.optString("resourceId"));
            info.setCategoryId(item.optString("typeId"));
            info.setCategoryName(item.optString("typeName"));
            if (item.has("typeImg"))
                info.setCategoryImageUrl(item.optString("typeImg"));
            info.setDeviceModel(item.optString("frThirdModelId"));

            info.setId(item.getInt("id"));
            info.setCustNum(item.optString("custNum"));
            info.setDeviceId(item.getInt("deviceId"));
            info.setDeviceAlias(item.optString("deviceAlias"));
            // farFieldVoiceFalg of 1 means enabled; any other number means disabled.
            info.setFarfieldWakeupEnabled(item.getInt("farFieldVoiceFalg") == 1);
            info.setExtConfig(item.optString("extConfig"));
            // createTime has no check for the text "null", so such a value reaches parse, throws,
            // is caught, and createTime stays unset.
            String createTimeStr = item.optString("createTime");
            if (!TextUtils.isEmpty(createTimeStr)) {
                try {
                    info.setCreateTime(format.parse(createTimeStr).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String updateTimeStr = item.optString("updateTime");
            // An empty value or the text "null", in any case, is skipped before parsing.
            if (!TextUtils.isEmpty(updateTimeStr) && !"null".equalsIgnoreCase(updateTimeStr)) {
                try {
                    info.setUpdateTime(format.parse(updateTimeStr).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String lastConnTimeStr = item.optString("lastConnTime");
            if (!TextUtils.isEmpty(lastConnTimeStr) && !"null".equalsIgnoreCase(lastConnTimeStr)) {
                try {
                    info.setLastConnTime(format.parse(lastConnTimeStr).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info.setDeviceName(item.optString("deviceName"));
            // Upper-cased so the stored value matches the key parseDevices uses; a missing
            // deviceMac becomes an empty string.
            info.setDeviceMac(item.optString("deviceMac").toUpperCase());
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 绑定设备到云端
     */
    public void createCloudBound(final String mac, final String deviceName,
                                 SupportedDeviceInfo.SupportedProductInfo productInfo, final CloudBoundedDevicesCallback callback) {
        if (context == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null)
                callback.onFailed();
            return;
        }
        // productInfo and its SupportedDeviceInfo must be non-null, as both are dereferenced here.
        final String modelName = productInfo.getSupportedDeviceInfo().getModelName();
        final String productId = productInfo.getProductId();
        final String modelId = productInfo.getSupportedDeviceInfo().getModelId();
        final String productName = productInfo.getProductName();
        // Each call creates its own task; unlike refresh, repeated binds are not merged into one
        // request.
        CommonTaskManager createBoundTask = new CommonTaskManager(context, UrlConstants.CREATE_BOUND);
        Map<String, Object> ext = new HashMap<>();
        ext.put("deviceName", deviceName);
        ext.put("deviceMac", mac);
        ext.put("modelName", modelName);
        ext.put("productId", productId);
        ext.put("modelId", modelId);
        ext.put("productName", productName);

        createBoundTask.setReqParams(ext);
        createBoundTask.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Bound device " + deviceName + "(" + mac + ") failed. response is null.");
                    if (callback != null)
                        callback.onFailed();
                    return;
                }
                if (response.optBoolean("success") && response.has("data")) {
                    try {
                        JSONObject object = response.getJSONObject("data");
                        // The reply goes through the same filter as a refresh, so data without
                        // bindFlag 1, id, deviceId or farFieldVoiceFalg, or with an unsupported
                        // modelId, ends in onFailed.
                        CloudBoundedDeviceInfo info = getCloudBoundedDeviceInfo(object);
                        if (info != null) {
                            // The caller's values then replace what the server returned; the MAC
                            // keeps the caller's case, and deviceName is stored as both device
                            // model and device name.
                            info.setDeviceMac(mac);
                            info.setModelId(modelId);
                            info.setModelName(modelName);
                            info.setProductId(productId);
                            info.setDeviceModel(deviceName);
                            info.setDeviceName(deviceName);
                            // Supported-model details are applied again from the caller's modelId,
                            // which the reply may lack; product images and name come from the
                            // product entry when one exists.
                            SupportedDeviceInfo supportedDeviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByModelId(info.getModelId());
                            if (supportedDeviceInfo != null) { //补充相关信息
                                info.setSupportFarfieldWakeup(supportedDeviceInfo.isSupportFarfeildWakeup());
                                info.setCategoryImageUrl(supportedDeviceInfo.getCategoryImageUrl());
                                info.setModelImageUrl(supportedDeviceInfo.getModelImageUrl());
                                SupportedDeviceInfo.SupportedProductInfo pinfo = supportedDeviceInfo.getProductInfoById(info.getProductId());
                                if (pinfo != null) {
                                    info.setProductImageUrl(pinfo.getProductImageUrl());
                                    info.setProductListImageUrl(pinfo.getProductListImageUrl());
                                    info.setProductName(pinfo.getProductName());
                                    for (Map.Entry<String, String> entry : pinfo.getResourceUrlMap().entrySet()) {
                                        info.putResourceUrl(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                            try {// 保存到缓存
                                // The stored array is patched by hand rather than refetched: any
                                // entry with the same MAC, compared ignoring case, is removed and
                                // the new object appended.
                                String deviceArrayString = PreferenceUtils.getCloudBoundedDevices(context);
                                JSONArray deviceList;
                                if (!TextUtils.isEmpty(deviceArrayString)) {
                                    deviceList = new JSONArray(deviceArrayString);
                                    for (int i = 0; i < deviceList.length(); i++) {
                                        if (info.getDeviceMac().equalsIgnoreCase(deviceList.getJSONObject(i).optString("deviceMac"))) {
                                            deviceList.remove(i);
                                            // Steps back after a removal because the next element
                                            // has shifted into index i.
                                            i--;
                                        }
                                    }
                                } else {
                                    deviceList = new JSONArray();
                                }

                                // Adding bindFlag and the caller's fields makes the stored object
                                // pass getCloudBoundedDeviceInfo when init reloads it, with the
                                // same values now held in memory.
                                object.put("bindFlag", 1);
                                object.put("deviceName", deviceName);
                                object.put("deviceMac", mac);
                                object.put("modelName", modelName);
                                object.put("productId", productId);
                                object.put("modelId", modelId);
                                object.put("productName", productName);
                                deviceList.put(object);
                                PreferenceUtils.setCloudBoundedDevices(context, deviceList.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Keyed by the upper-cased MAC like parseDevices; an existing entry
                            // for the same MAC or id is replaced.
                            boundedDevices.put(info.getDeviceMac().toUpperCase(), info);
                            boundedDevicesById.put(info.getId(), info);
                            if (callback != null)
                                callback.onSuccess();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.error("Bound device " + deviceName + "(" + mac + ") failed. response is " + response);
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("Bound device " + deviceName + "(" + mac + ") failed. " + error);
                if (callback != null)
                    callback.onFailed();
            }
        });
        createBoundTask.doExecute();
    }

    /**
     * 删除绑定
     */
    public void deleteBound(final int userDeviceId, final CloudBoundedDevicesCallback callback) {
        if (context == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null)
                callback.onFailed();
            return;
        }
        // userDeviceId is the binding id, the key of boundedDevicesById.
        CommonTaskManager deleteBoundTask = new CommonTaskManager(context, UrlConstants.DELETE_BOUND);
        Map<String, Object> ext = new HashMap<>();
        ext.put("userDeviceId", userDeviceId);

        deleteBoundTask.setReqParams(ext);
        deleteBoundTask.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Delete bound failed. response is null.");
                    if (callback != null)
                        callback.onFailed();
                    return;
                }
                if (response.optBoolean("success")) {

                    // Removes from the id map first and uses the removed entry's MAC for the other
                    // map and the stored array; an id not held in memory still reports success
                    // with nothing changed locally.
                    CloudBoundedDeviceInfo info = boundedDevicesById.remove(userDeviceId);
                    if (info != null) {
                        boundedDevices.remove(info.getDeviceMac().toUpperCase());
                        String deviceArrayString = PreferenceUtils.getCloudBoundedDevices(context);
                        if (!TextUtils.isEmpty(deviceArrayString)) {
                            try {// 更新缓存
                                JSONArray deviceList = new JSONArray(deviceArrayString);
                                for (int i = 0; i < deviceList.length(); i++) {
                                    if (info.getDeviceMac().equalsIgnoreCase(deviceList.getJSONObject(i).optString("deviceMac"))) {
                                        deviceList.remove(i);
                                        i--;
                                    }
                                }
                                // Storage errors are only logged; the callback below still reports
                                // success.
                                PreferenceUtils.setCloudBoundedDevices(context, deviceList.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    LogUtils.error("Delete bound failed. response is " + response);
                    if (callback != null)
                        callback.onFailed();
                }

            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("Delete bound failed.  " + error);
                if (callback != null)
                    callback.onFailed();
            }
        });
        deleteBoundTask.doExecute();
    }

    /**
     * 开关设备远场唤醒
     */
    public void setFarfeildWakeupEnabled(final int deviceId, final boolean isFarfeildWakeupEnabled, final CloudBoundedDevicesCallback callback) {
        if (context == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null)
                callback.onFailed();
            return;
        }
        // The request sends flag 1 to enable and 0 to disable, the same encoding a refresh reads
        // from farFieldVoiceFalg.
        CommonTaskManager task = new CommonTaskManager(context, UrlConstants.UPDATE_DEVICE_CONFIG);
        Map<String, Object> ext = new HashMap<>();
        ext.put("userDeviceId", deviceId);
        ext.put("flag", isFarfeildWakeupEnabled ? 1 : 0);

        task.setReqParams(ext);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Config farfeildWakeup failed. response is null.");
                    if (callback != null)
                        callback.onFailed();
                    return;
                }
                if (response.optBoolean("success")) {
                    // Only the in-memory entry changes; the stored array keeps its earlier
                    // farFieldVoiceFalg until the next refresh writes a new one, so an init before
                    // then loads the old value.
                    CloudBoundedDeviceInfo info = boundedDevicesById.get(deviceId);
                    if (info != null)
                        info.setFarfieldWakeupEnabled(isFarfeildWakeupEnabled);
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    LogUtils.error("Config farfeildWakeup failed. response is " + response);
                    if (callback != null)
                        callback.onFailed();
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("Config farfeildWakeup failed. " + error);
                if (callback != null)
                    callback.onFailed();
            }
        });
        task.doExecute();
    }

    /**
     * 记录设备连接
     */
    public void uploadDeviceConnectionLog(String phoneId, int userDeviceId, String fireware, final CloudBoundedDevicesCallback callback) {
        if (context == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null)
                callback.onFailed();
            return;
        }
        // Only reports a connection to the server; success and failure leave the maps and the
        // stored array untouched.
        CommonTaskManager task = new CommonTaskManager(context, UrlConstants.DEVICE_CONNECTION_LOG);
        Map<String, Object> ext = new HashMap<>();
        ext.put("phoneId", phoneId);
        ext.put("userDeviceId", userDeviceId);
        ext.put("fireware", fireware);
        task.setReqParams(ext);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Upload device connection log failed. response is null.");
                    if (callback != null)
                        callback.onFailed();
                    return;
                }
                if (response.optBoolean("success")) {
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    LogUtils.error("Upload device connection log failed. response is " + response);
                    if (callback != null)
                        callback.onFailed();
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("Upload device connection log failed. " + error);
                if (callback != null)
                    callback.onFailed();
            }
        });
        task.doExecute();
    }

    /**
     * 更新设备昵称
     */
    public void updateDeviceNickname(final String nickName, final int userDeviceId, final CloudBoundedDevicesCallback callback) {
        if (context == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null)
                callback.onFailed();
            return;
        }
        CommonTaskManager task = new CommonTaskManager(context, UrlConstants.UPDATE_DEVICE_NICKNAME);
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickName", nickName);
        ext.put("userDeviceId", userDeviceId);
        task.setReqParams(ext);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Update device nickname failed. response is null.");
                    if (callback != null)
                        callback.onFailed();
                    return;
                }
                if (response.optBoolean("success")) {
                    // The alias is changed on the info object both maps share, then in every
                    // stored entry with the same MAC, so a later init loads the new name; an id
                    // not in memory changes nothing locally but still reports success.
                    CloudBoundedDeviceInfo info = boundedDevicesById.get(userDeviceId);
                    if (info != null) {
                        info.setDeviceAlias(nickName);
                        String deviceArrayString = PreferenceUtils.getCloudBoundedDevices(context);
                        if (!TextUtils.isEmpty(deviceArrayString)) { // 更新缓存
                            try {
                                JSONArray deviceList = new JSONArray(deviceArrayString);

                                for (int i = 0; i < deviceList.length(); i++) {
                                    JSONObject device = deviceList.getJSONObject(i);
                                    if (info.getDeviceMac().equalsIgnoreCase(device.optString("deviceMac"))) {
                                        device.put("deviceAlias", nickName);
                                    }
                                }
                                PreferenceUtils.setCloudBoundedDevices(context, deviceList.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    LogUtils.error("Update device nickname failed. response is " + response);
                    if (callback != null)
                        callback.onFailed();
                }
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("Update device nickname failed. " + error);
                if (callback != null)
                    callback.onFailed();
            }
        });
        task.doExecute();
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization ensures that happens once.
     */
    private static class InstanceHolder {
        static CloudBoundedDeviceManager mInstance = new CloudBoundedDeviceManager();
    }

}
