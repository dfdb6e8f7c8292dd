/*
 * Bridges string-based requests to the device SDK and its ircode, family, account and catalog
 * modules, and returns results as strings from ResultFactory.create. init parses a JSON config,
 * passes settings to the SDK modules in a fixed order, registers a device state listener and
 * starts a 3000 ms refresh timer stored on the DeviceManager singleton; destroy stops these again.
 * The five call*Api methods for SDK, network, brand, IR and device requests wrap their arguments
 * in Runnable tasks on a lazily created two-thread pool. Each task's run() calls the matching
 * private dispatch method and hands its string to the callback on the pool thread. Config and
 * subdevice requests instead run on the calling thread, and some of their branches start their own
 * threads.
 */
package cn.com.broadlink.blletasync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.f;
import cn.com.broadlink.blletasync.callback.ConfigCallback;
import cn.com.broadlink.blletasync.callback.ResultCallback;
import cn.com.broadlink.blletasync.callback.SubdeviceCallback;
import cn.com.broadlink.ircode.result.BLResponseResult;
import cn.com.broadlink.sdk.a_2;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * With a queue mechanism to submit requests.
 *
 */
public class LetAsyncBridge{

    /**
     * The single shared bridge, created on the first getInstance call; nothing in this class
     * resets it.
     */
    private static LetAsyncBridge mInstance;
    /**
     * Backing pool for submitTask; it stays null until getExecutor first needs it and is then
     * reused for every later request.
     */
    ExecutorService executor;

    /**
     * Private, so the only way to obtain a bridge is through getInstance.
     */
    private LetAsyncBridge(){
    }

    /**
     * Creates the bridge on the first call; every later call returns that same object.
     */
    public static LetAsyncBridge getInstance(){
        if(mInstance==null){
            mInstance = new LetAsyncBridge();
        }
        return mInstance;
    }

    /**
     * initialized LET SDK.
     */
    public String init(Context context, String config) {

        // Returns code 0 only after every module call below has finished. It returns -3002 when
        // config is null or has no usable license, and -3001 when any step throws, including a
        // JSONException from malformed config.
        try {
            if (config == null) {
                return ResultFactory.create(-3002);
            }
            // Example config {"license":"k","packageName":"com.example.app","loglevel":2}: the log
            // level 2 creates a settings object with both log keys set to "2", and the package
            // name is then added to that same object.
            JSONObject json = new JSONObject(config);
            // The null fallback makes a missing license return null, so the isEmpty check below
            // rejects both an absent and an empty license.
            String key = json.optString("license", null);
            String packageName = json.optString("packageName", null);
            String channel = json.optString("channel", null);
            // -1 marks a missing log level; an explicit "loglevel":-1 is treated the same way and
            // adds no log keys.
            int bdLogLevel = json.optInt("loglevel", -1);

            if (TextUtils.isEmpty(key)) {
                return ResultFactory.create(-3002);
            }

            // Stays null unless a log level or package name is given, in which case null is what
            // both a_2.a and the ircode a_2.a receive.
            f settings = null;
            if (-1 != bdLogLevel) {
                settings = new f();
                settings.a("CONTROLLER_JNI_LOG_LEVEL", String.valueOf(bdLogLevel));
                settings.a("CONTROLLER_LOG_LEVEL", String.valueOf(bdLogLevel));
            }

            if(packageName!=null){
                // Reuses the object created for the log level if there is one, so both kinds of
                // keys travel in one settings object.
                if (settings == null) {
                    settings = new f();
                }
                settings.a("CONTROLLER_AUTH_PACKAGE_NAME", packageName);
            }

            // Must run before the two reads below, because appId and appSecret are taken from a_2
            // after this call and then fed to the ircode, family and account modules.
            a_2.a(context, key, channel, settings);

            String appId = a_2.a();
            String appSecret = a_2.b();

            cn.com.broadlink.ircode.a_2.a(appId, settings);
            cn.com.broadlink.family.a_2.a(appSecret, appId);

            // The account module first gets the same secret and id as the family module, then one
            // object each from a_2.a_3, ircode and family, in this order.
            cn.com.broadlink.account.a_2.a(appSecret, appId);
            cn.com.broadlink.account.a_2.a(a_2.a_3.a());
            cn.com.broadlink.account.a_2.a(cn.com.broadlink.ircode.a_2.a());
            cn.com.broadlink.account.a_2.a(cn.com.broadlink.family.a_2.a());
            // The same DeviceManager singleton is shared by the state listener, the refresh timer
            // and every device, config and subdevice request below.
            cn.com.broadlink.blletasync.DeviceManager deviceManager = cn.com.broadlink.blletasync.DeviceManager.getInstance();

            // These three a_2.a_3 calls run before the refresh timer starts, and the listener is
            // bound to the same DeviceManager the timer task uses.
            a_2.a_3.c();
            a_2.a_3.a(3000);
            a_2.a_3.a(new DeviceStateListener(deviceManager));
            // runs the refresh task every 3000 ms, once per device manager
            if (deviceManager.timer == null) {
                deviceManager.timer = new Timer();
                // A delay of 0 runs the first refresh at once on the Timer's own thread, then
                // every 3000 ms after that.
                deviceManager.timer.schedule(new DeviceRefreshTask(deviceManager), 0L, 3000L);
            }
            ProductCatalogHandler.getInstance();
            // Later brand requests go through ProductCatalogHandler, so it receives the appId read
            // from a_2 above.
            ProductCatalogHandler.setAppId(appId);

            Log.e("BROADLINK_LET_SDK_LOG", "BLLetAsync Version:2.8.2");
            return ResultFactory.create(0);
        } catch (Exception e) {
            // Every exception is passed to e.a and then falls through to the -3001 return below;
            // no partial setup is undone.
            cn.com.broadlink.base.e.a(e);
        }

        return ResultFactory.create(-3001);
    }

    /**
     * destroy LET SDK.
     */
    public void destroy() {
        // Teardown order: a_2.a_3.b(), then the refresh timer, then a_2.c(), and finally a
        // PollingTask thread. The executor and the singleton are left as they are, so later
        // call*Api requests still reach the same pool.
        Log.e("BROADLINK_LET_SDK_LOG", "sdkDestroy");
        cn.com.broadlink.blletasync.DeviceManager deviceManager = cn.com.broadlink.blletasync.DeviceManager.getInstance();
        Log.e("BROADLINK_LET_SDK_LOG", "BLDeviceManagement.sdkDestroy");
        a_2.a_3.b();
        if (deviceManager.timer != null) {
            // cancel stops further runs, purge drops the cancelled task from the timer queue, and
            // the null lets the next init schedule a fresh timer.
            deviceManager.timer.cancel();
            deviceManager.timer.purge();
            deviceManager.timer = null;
        }
        a_2.c();
        startWatchdog();
    }

    /**
     * Returns at once; the result reaches the callback later on a pool thread, once one of the two
     * workers is free.
     */
    public void callSdkApi(String method, String params, ResultCallback callback) {
        LocalTask localTask = new LocalTask(method, params, callback);
        submitTask(localTask);
    }

    private String dispatchSdkApi(String method, String params) {

        // Both arguments are required; a null in either gives -3002 without touching the handler.
        if (method == null || params == null) {
            return ResultFactory.create(-3002);
        }
        // Params must be a JSON object string; a JSONException while parsing or handling gives
        // -3001.
        try {
            JSONObject json = new JSONObject(params);
            SdkRequestHandler.getInstance();
            return SdkRequestHandler.handle(method, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ResultFactory.create(-3001);
    }

    public void callNetworkApi(String method, String params, ResultCallback callback) {
        RemoteTask remoteTask = new RemoteTask(method, params, callback);
        submitTask(remoteTask);
    }

    /**
     * Null method or params gives -3002. Any Exception from parsing or from
     * NetworkRequestHandler.handle is caught here and gives -3001.
     */
    private String dispatchNetworkApi(String method, String params) {

        if (method != null && params != null) {
            try {
                JSONObject json = new JSONObject(params);
                NetworkRequestHandler.getInstance();
                return NetworkRequestHandler.handle(method, json);
            } catch (Exception e) {
                e.printStackTrace();
                return ResultFactory.create(-3001);
            }
        } else {
            return ResultFactory.create(-3002);
        }
    }

    public void callBrandApi(String method, String params, ResultCallback callback) {
        BrandTask brandTask = new BrandTask(method, params, callback);
        submitTask(brandTask);
    }

    /**
     * Three method names are handled: GetBrandList, GetProductListByBrand and
     * ProductCommonHttpRequest. Any other name leaves the try block and reaches -3007 at the end,
     * while null input gives -3002 and any exception gives -3001.
     */
    private String dispatchBrandApi(String method, String params) {

        if (method != null && params != null) {
            try {
                JSONObject json = new JSONObject(params);
                ProductCatalogHandler.getInstance();
                if (method.equals("GetBrandList")) {
                    return ProductCatalogHandler.getBrandList(json);
                } else if (method.equals("GetProductListByBrand")) {
                    return ProductCatalogHandler.getProductListByBrand(json);
                }else if(method.equals("ProductCommonHttpRequest")){
                    return ProductCatalogHandler.commonHttpRequest(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ResultFactory.create(-3001);
            }
        } else {
            return ResultFactory.create(-3002);
        }
        return ResultFactory.create(-3007);
    }

    public void callIrApi(String method, String params, ResultCallback callback) {
        IrTask irTask = new IrTask(method, params, callback);
        submitTask(irTask);
    }

    /**
     * GetBrandList and GetOperatorList are answered here from the ircode module, and four other
     * names are passed to IrCatalogHandler. Unknown names give -3007, null input -3002 and
     * exceptions -3001.
     */
    private String dispatchIrApi(String method, String params) {

        if (method != null && params != null) {
            try {
                JSONObject json = new JSONObject(params);
                IrCatalogHandler.getInstance();
                if (method.equals("GetBrandList")) {

                    // -1 marks a missing categoryId and gives -3002; for example {"categoryId":1}
                    // passes 1 to the ircode a_2.a.
                    int cid = json.optInt("categoryId", -1);

                    if (-1 == cid) {
                        return ResultFactory.create(-3002);
                    }

                    // A null result is returned as a null string, which the IrTask then passes
                    // unchanged to its callback.
                    BLResponseResult result = cn.com.broadlink.ircode.a_2.a(cid);
                    if (result != null) {
                        // The result's code is always passed on; only when d() is true is a()
                        // parsed as JSON and its "brand" array returned under the key "brands".
                        if (result.d()) {
                            HashMap<String, Object> resultMap = new HashMap<>();
                            String data = result.a();
                            JSONObject object = new JSONObject(data);
                            resultMap.put("brands", object.optJSONArray("brand"));
                            return ResultFactory.create(result.b(), resultMap);
                        } else {
                            return ResultFactory.create(result.b());
                        }

                    } else {
                        return null;
                    }
                } else if (method.equals("GetOperatorList")) {

                    String countryCode = json.optString("country");
                    String provinceCode = json.optString("province");
                    String cityCode = json.optString("city");

                    if (provinceCode != null && cityCode != null) {
                        // country, province and city are passed in that order. When d() is true,
                        // the "providerlist" array of the response is returned under the key
                        // "operators".
                        BLResponseResult result = cn.com.broadlink.ircode.a_2.a(countryCode, provinceCode, cityCode);
                        if (result != null) {
                            if (result.d()) {
                                HashMap<String, Object> resultMap = new HashMap<>();
                                String data = result.a();
                                JSONObject object = new JSONObject(data);
                                resultMap.put("operators", object.optJSONArray("providerlist"));
                                return ResultFactory.create(result.b(), resultMap);
                            } else {
                                return ResultFactory.create(result.b());
                            }

                        } else {
                            return null;
                        }
                    } else {
                        return ResultFactory.create(-3002);
                    }
                } else if (method.equals("GetSTBListByOperator")) {
                    return IrCatalogHandler.getStbListByOperator(json);
                } else if (method.equals("GetTVListByBrand")) {
                    return IrCatalogHandler.getTvListByBrand(json);
                }else if (method.equals("GetACListByBrand")) {
                    return IrCatalogHandler.getAcListByBrand(json);
                }else if(method.equals("IRCommonHttpRequest")){
                    return IrCatalogHandler.commonHttpRequest(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ResultFactory.create(-3001);
            }
        } else {
            return ResultFactory.create(-3002);
        }
        return ResultFactory.create(-3007);
    }

    /**
     * contextInfo may be null or empty; it supplies an optional second device for the request.
     */
    public void callDeviceApi(String method, String deviceInfo, String contextInfo, String params,
                              ResultCallback callback) {
        DeviceTask deviceTask = new DeviceTask(method, deviceInfo, contextInfo, params, callback);
        submitTask(deviceTask);
    }

    /**
     * deviceInfo must be a JSON object holding a "deviceInfo" object, and may also hold "type" and
     * "context". The method name picks one of seven branches; an unknown name gives -3007, missing
     * input -3002, and any exception is logged and gives -3001.
     */
    private String dispatchDeviceApi(String method, String deviceInfo, String contextInfo, String params) {

        if (method == null || deviceInfo == null) {
            return ResultFactory.create(-3002);
        }
        try {
            cn.com.broadlink.blletasync.DeviceManager deviceManager = cn.com.broadlink.blletasync.DeviceManager.getInstance();
            JSONObject json = new JSONObject(deviceInfo);
            JSONObject deviceInfoObjet = json.optJSONObject("deviceInfo");
            if (deviceInfoObjet == null) {
                cn.com.broadlink.base.e.f("deviceInfo is null");
                return ResultFactory.create(-3002);
            }

            BLDNADevice device = deviceManager.parseDevice(deviceInfoObjet);
            // Each parsed device, and the context device below, is passed to a_2.a_3.b before any
            // request that names it by id.
            a_2.a_3.b(device);

            // optional second device; where given, its id is used in place of the main device's
            BLDNADevice contextDevice = null;
            if (!TextUtils.isEmpty(contextInfo)) {
                JSONObject contextJson = new JSONObject(contextInfo);
                JSONObject contextInfoJson = contextJson.optJSONObject("deviceInfo");
                if (contextInfoJson != null) {
                    contextDevice = deviceManager.parseDevice(contextInfoJson);
                    a_2.a_3.b(contextDevice);
                }
            }

            // Read from the outer object, not from deviceInfo; when it is missing optInt gives 0,
            // which DevControl sends down its else branch.
            int devType = json.optInt("type");
            String contextId = contextDevice != null ? contextDevice.b() : null;
            if (method.equals("DevControl")) {

                if (devType == 3 || devType == 1) {
                    // Types 1 and 3 send the raw params string with the device id and context id.
                    // When d() is true, result.a() goes through DeviceManager.convertStdData and
                    // is returned under "data".
                    BLStdControlResult result = a_2.a_3.a(device.b(), contextId, params, null);
                    HashMap<String, Object> resultMap = null;
                    if(result!=null && result.d()){
                        resultMap = new HashMap<>();
                        resultMap.put("data", cn.com.broadlink.blletasync.DeviceManager.convertStdData(result.a()));
                    }
                    return ResultFactory.create(result.b(), resultMap);
                } else {
                    // Other types take the outer "context" string. Type 10 passes it to
                    // controlIrDevice. Type 27 parses it as JSON and passes only its "content"
                    // field, so the context "{\"content\":\"abc\"}" becomes controlDevice(device,
                    // "abc", params). Every other type passes it unchanged.
                    String context = json.optString("context");
                    if (device == null || params == null || context == null) {
                        return ResultFactory.create(-3002);
                    }
                    int type = json.optInt("type");
                    if (type == 10)
                    {
                        return cn.com.broadlink.blletasync.DeviceManager.controlIrDevice(device, context, params);
                    } else if (type == 27) {

                        String content = new JSONObject(context).optString("content", null);
                        return cn.com.broadlink.blletasync.DeviceManager.controlDevice(device, content, params);
                    } else {
                        return cn.com.broadlink.blletasync.DeviceManager.controlDevice(device, context, params);
                    }
                }

            } else if (method.equals("QueryProfile")) {

                // scriptPath is optional and stays null when params or its "scriptPath" key is
                // missing.
                String scriptPath = null;
                if (params != null) {
                    JSONObject p = new JSONObject(params);
                    scriptPath = p.optString("scriptPath", null);
                }
                // This branch uses d() of the device, or of the context device when one is given,
                // while the other branches use b().
                String did = device.d();
                if (contextDevice != null) {
                    did = contextDevice.d();
                }
                HashMap<String, Object> resultMap = new HashMap<>();
                BLProfileStringResult result = a_2.a_3.a(did, scriptPath);

                if (result == null) {
                    Log.d("BROADLINK_LET_SDK_LOG", "queryDeviceProfile result is null");
                    return ResultFactory.create(-3001);
                }

                // On code -4020 the branch calls a_2.a_3.c(did). If that call's d() is true, it
                // repeats the profile query once and the second result replaces the first.
                if(result.b()==-4020){
                    if(a_2.a_3.c(did).d()){
                        result = a_2.a_3.a(did, scriptPath);
                    }
                }

                if (result != null) {
                    // "msg" is always returned; "profile" only when d() is true.
                    resultMap.put("msg", result.c());
                    if (result.d()) {
                        resultMap.put("profile", result.a());
                    }
                }
                return ResultFactory.create(result.b(), resultMap);
            } else if (method.equals("DevPassthough")) {
                // The "data" field of params is Base64 without line wraps and is sent as raw
                // bytes; the reply bytes come back encoded the same way under "data". For example,
                // the bytes 01 02 travel as "AQI=".
                if (device != null && params != null) {
                    JSONObject json2 = new JSONObject(params);
                    String dataStr = json2.optString("data", null);
                    BLPassthroughResult result = a_2.a_3.a(
                            device.b(), contextId, Base64.decode(dataStr, Base64.NO_WRAP),
                            null);
                    if (result == null) {
                        Log.d("BROADLINK_LET_SDK_LOG", "devPassthoughControl result is null");
                        return ResultFactory.create(-3001);
                    }
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("msg", result.c());
                    if (result.d()) {
                        resultMap.put("data", Base64.encodeToString(result.a(), Base64.NO_WRAP));
                    }
                    return ResultFactory.create(result.b(), resultMap);
                } else {
                    return ResultFactory.create(-3002);
                }
            } else if (method.equals("DevStateQuery")) {
                // The code is always 0 with msg "success". The state integer comes from a_2.a_3.b,
                // called with the context device id if present, otherwise the device id.
                HashMap<String, Object> resultMap = new HashMap<>();
                String did = device.b();
                int state = a_2.a_3.b(contextDevice != null ? contextDevice.b() : did);
                resultMap.put("msg", "success");
                resultMap.put("state", state);
                return ResultFactory.create(0, resultMap);

            } else if (method.equals("GetDeviceHistory")) {

                if (device != null && params != null) {
                    String did = contextDevice != null ? contextDevice.b() : device
                            .b();
                    // Each of the four params keys becomes null when absent. They are passed as
                    // did, familyId, startTime, endTime, reportType, which is a different order
                    // from the order they are read in.
                    JSONObject param = new JSONObject(params);
                    String reportType = param.optString("reportType", null);
                    String startTime = param.optString("startTime", null);
                    String endTime = param.optString("endTime", null);
                    String familyId = param.optString("familyId", null);

                    BLBaseBodyResult result = a_2.a_3.a(did, familyId,
                            startTime, endTime, reportType);

                    if (result != null) {
                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put("msg", result.c());
                        if (result.d()) {
                            resultMap.put("data", result.a());
                        }
                        return ResultFactory.create(result.b(), resultMap);
                    } else {
                        return null;
                    }
                } else {
                    return ResultFactory.create(-3002);
                }

            } else if (method.equals("QueryFirmware")) {
                if (device == null) {
                    return ResultFactory.create(-3002);
                }
                // The version is returned only when d() is true; a null result gives a null
                // string.
                String did = contextDevice != null ? contextDevice.b() : device.b();
                BLFirmwareVersionResult firmwareVersionResult
                        = a_2.a_3.a(did, (f) null);

                if (firmwareVersionResult != null) {
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("msg", firmwareVersionResult.c());
                    if (firmwareVersionResult.d()) {
                        resultMap.put("version", firmwareVersionResult.a());
                    }
                    return ResultFactory.create(firmwareVersionResult.b(), resultMap);
                } else {
                    return null;
                }
            } else if (method.equals("UpgradeFirmware")) {

                if (device != null && params != null) {
                    String did =
                            contextDevice != null ? contextDevice.b() : device
                                    .b();
                    JSONObject param = new JSONObject(params);
                    // The url comes from params and may be null. Only "msg" and the code come
                    // back, never any data.
                    String url = param.optString("url", null);

                    BLBaseResult result = a_2.a_3.b(did, url);
                    if (result != null) {
                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put("msg", result.c());
                        return ResultFactory.create(result.b(), resultMap);
                    } else {
                        return null;
                    }
                } else {
                    return ResultFactory.create(-3002);
                }
            }

            // Reached only when the method name matches none of the seven branches.
            return ResultFactory.create(-3007);

        } catch (Exception e) {
            // Logs the exception with its stack trace before returning -3001.
            Log.e("BROADLINK_LET_SDK_LOG", e.getMessage(), e);
            e.printStackTrace();
            return ResultFactory.create(-3001);
        }
    }

    /**
     * Runs on the calling thread rather than the pool. EasyConfig and ScanDevices go to
     * DeviceManager, APList starts its own thread, and APConfig blocks until a_2.a_3 returns.
     * Every outcome is reported through the callback, which may be null.
     */
    public void callConfigApi(String method, String params, ConfigCallback callback) {

        if (method != null) {

            try {
                cn.com.broadlink.blletasync.DeviceManager deviceManager = cn.com.broadlink.blletasync.DeviceManager.getInstance();

                JSONObject json = null;
                // A null params leaves json null: EasyConfig and ScanDevices receive that null,
                // APConfig answers -3002, and APList keeps its -1 timeout.
                if(params!=null){
                    json = new JSONObject(params);
                }

                if (method.equals("EasyConfig")) {
                    deviceManager.easyConfig(json, callback);
                } else if (method.equals("EasyConfigCancel")) {
                    // Calls a_2.a_3.d() and then stopEasyConfig, and always reports code 0
                    // afterwards.
                    a_2.a_3.d();
                    deviceManager.stopEasyConfig();
                    if (callback != null) {
                        callback.onResult(ResultFactory.create(0));
                    }
                } else if (method.equals("APConfig")) {
                    // While DeviceManager holds a configThread, APConfig is refused with -3008 and
                    // nothing is started.
                    if (deviceManager.configThread != null) {
                        if (callback != null) {
                            callback.onResult(ResultFactory.create(-3008));
                        }
                        return;
                    }
                    if (json != null) {

                        // A missing ssid or password becomes an empty string, and a missing "type"
                        // becomes security mode 0.
                        String ssid = json.optString("ssid");
                        String password = json.optString("password");
                        int securityMode = json.optInt("type", 0);

                        BLAPConfigResult result =
                                a_2.a_3.a(ssid, password, securityMode,
                                        null);
                        if (result != null) {

                            HashMap<String, Object> resultMap = new HashMap<>();
                            resultMap.put("msg", result.c());
                            // "did" and "pid" are added only when d() is true; "msg" is always
                            // present.
                            if (result.d()) {
                                resultMap.put("did", result.a());
                                resultMap.put("pid", result.e());
                            }
                            if (callback != null) {
                                callback.onResult(ResultFactory.create(result.b(), resultMap));
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(ResultFactory.create(-3001));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(ResultFactory.create(-3002));
                        }
                    }
                } else if (method.equals("APList")) {

                    // -1 is kept when params or its "timeout" key is missing and is passed to the
                    // thread unchanged.
                    int scanTimeout = -1;
                    if (json != null) {
                        scanTimeout = json.optInt("timeout", -1);
                    }
                    // The thread is bound to the DeviceManager singleton through
                    // deviceManager.new. start() returns at once, and the thread reports to the
                    // callback itself.
                    cn.com.broadlink.blletasync.DeviceManager.ApListThread apConfigTask =
                            deviceManager.new ApListThread(scanTimeout, callback);
                    apConfigTask.start();
                } else if (method.equals("ScanDevices")) {
                    deviceManager.scanDevices(json, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(ResultFactory.create(-3007));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(ResultFactory.create(-3001));
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(ResultFactory.create(-3002));
            }
        }

    }

    /**
     * Uses the same outer {"deviceInfo":{...}} form as device requests and runs on the calling
     * thread. DelSubDevice answers before returning, while AddSubDevice and QuerySubDevice answer
     * from the threads they start.
     */
    public void callSubdeviceApi(String method, String deviceInfo, String params, SubdeviceCallback callback) {

        if (method == null || deviceInfo == null) {

            if (callback != null) {
                callback.onResult(ResultFactory.create(-3002));
            }

            return;
        }

        try {
            cn.com.broadlink.blletasync.DeviceManager deviceManager = cn.com.broadlink.blletasync.DeviceManager.getInstance();

            JSONObject json = null;
            if(params!=null){
                json = new JSONObject(params);
            }

            JSONObject deviceInfoObjet = new JSONObject(deviceInfo).optJSONObject("deviceInfo");
            if (deviceInfoObjet == null) {
                if (callback != null) {
                    callback.onResult(ResultFactory.create(-3002));
                }
                return;
            }

            BLDNADevice device = deviceManager.parseDevice(deviceInfoObjet);
            // The gateway device is passed to a_2.a_3.b before its id is used by any branch.
            a_2.a_3.b(device);

            if (method.equals("AddSubDevice")) {
                // params must be present even though only the optional "pid" is read; pid is null
                // when that key is absent.
                if (json != null) {
                    String pid = null;
                    pid = json.optString("pid", null);
                    cn.com.broadlink.blletasync.DeviceManager.AddSubDeviceThread task =
                            deviceManager.new AddSubDeviceThread(device.b(), pid, callback);
                    task.start();
                } else {
                    if (callback != null) {
                        callback.onResult(ResultFactory.create(-3002));
                    }
                }
            } else if (method.equals("DelSubDevice")) {
                if (json != null) {

                    String sDid = json.optString("sDid", null);
                    HashMap<String, Object> resultMap = new HashMap<>();
                    BLSubdevResult result = a_2.a_3.d(device.b(), sDid);
                    // Stays -3001 with an empty map when the SDK returns null; otherwise the
                    // result's code and "msg" are reported.
                    int code = -3001;
                    if (result != null) {
                        code = result.b();
                        resultMap.put("msg", result.c());
                    }
                    if (callback != null) {
                        callback.onResult(ResultFactory.create(code, resultMap));
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(ResultFactory.create(-3002));
                    }
                }
            } else if (method.equals("QuerySubDevice")) {
                // params must be non-null here even though only the device id is passed to the
                // thread.
                if (json != null) {
                    cn.com.broadlink.blletasync.DeviceManager.QuerySubDeviceThread task =
                            deviceManager.new QuerySubDeviceThread(device.b(), callback);
                    task.start();
                } else {
                    if (callback != null) {
                        callback.onResult(ResultFactory.create(-3002));
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(ResultFactory.create(-3007));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(ResultFactory.create(-3001));
            }
        }
    }

    /**
     * When the pool has been shut down the task is not run, so its callback is never invoked.
     */
    private void submitTask(Runnable task) {
        ExecutorService executor = getExecutor();
        if (!executor.isShutdown()) {
            Log.e("BROADLINK_LET_SDK_LOG", "addd runable");
            executor.execute(task);
        }
    }

    /**
     * Synchronized so that concurrent first requests share one pool. With two threads at most two
     * requests run at once, and later ones wait in submission order; a third quick call starts
     * only after one of the first two ends.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null)
            executor = Executors.newFixedThreadPool(2);
        return executor;
    }

    /**
     * Each call starts a new thread that runs a PollingTask built with this bridge; no reference
     * to the thread is kept.
     */
    private void startWatchdog() {
        new Thread(new PollingTask(LetAsyncBridge.this)).start();
    }

    /**
     *<br>
     * Local API
     *
     */
    private class LocalTask implements Runnable {
        private String method;
        private String params;
        private ResultCallback callback;

        public LocalTask(String method, String params, ResultCallback callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Runs on a pool thread, so the callback is invoked on that thread and not on the
            // thread that called callSdkApi.
            String result = dispatchSdkApi(method, params);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     *<br>
     * RemoteApi
     */
    private class RemoteTask implements Runnable {
        private String method;
        private String params;
        private ResultCallback callback;

        public RemoteTask(String method, String params, ResultCallback callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Same pattern as LocalTask: the network dispatch result, which may be an error code
            // string, goes to the callback on the pool thread.
            String result = dispatchNetworkApi(method, params);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     *<br>
     * Brand API
     */
    private class BrandTask implements Runnable {
        private String method;
        private String params;
        private ResultCallback callback;

        public BrandTask(String method, String params, ResultCallback callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The result string, including -3007 for an unknown brand method, is passed to the
            // callback unchanged.
            String result = dispatchBrandApi(method, params);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     *<br>
     * IR API
     */
    private class IrTask implements Runnable {
        private String method;
        private String params;
        private ResultCallback callback;

        public IrTask(String method, String params, ResultCallback callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The result may be null when the ircode module returns null; the callback receives it
            // as is.
            String result = dispatchIrApi(method, params);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     *<br>
     * Device API
     */
    private class DeviceTask implements Runnable {
        /**
         * action, deviceJson, contextJson and extra hold the method, deviceInfo, contextInfo and
         * params arguments of callDeviceApi, in that order.
         */
        private String action;
        private String deviceJson;
        private String contextJson;
        private String extra;
        private ResultCallback callback;

        public DeviceTask(String action, String deviceJson, String contextJson, String extra,
                          ResultCallback callback) {
            this.action = action;
            this.deviceJson = deviceJson;
            this.contextJson = contextJson;
            this.extra = extra;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The four stored strings are passed in constructor order, so contextJson becomes the
            // optional second device in dispatchDeviceApi.
            String result = dispatchDeviceApi(action, deviceJson, contextJson, extra);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
