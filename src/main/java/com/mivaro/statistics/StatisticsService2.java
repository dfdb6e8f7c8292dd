/*
 * Holds the SDK state in a lazily created singleton: settings, in-memory report lists, the module
 * timing cache, and lazily built helpers for storage, config, HTTP and device info. Work is
 * funnelled onto one background HandlerThread. initialize posts ConfigApplyTask to that thread,
 * and producers either post tasks or append to the synchronized lists. Sending drains each named
 * queue into a map of sys_data plus one payload key and runs it on sendExecutor; saveAllData
 * stores the same maps in local cache. Foreground and background callbacks start and stop FPS
 * sampling and post the resume and pause tasks, and any message that reaches the handler triggers
 * sendAllData.
 */
package com.mivaro.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.statistics.config.SdkConfig;
import com.mivaro.statistics.config.SendQueues;
import com.mivaro.statistics.beans.AppLaunchBean;
import com.mivaro.statistics.beans.BusiExceptionBean;
import com.mivaro.statistics.beans.DeviceInfo2;
import com.mivaro.statistics.beans.EventBean;
import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.upload.QueueSendTask;
import com.mivaro.statistics.http.HttpFileHelper;
import com.mivaro.statistics.monitor.ActivityLifecycleTracker;
import com.mivaro.statistics.monitor.BoundedQueue;
import com.mivaro.statistics.monitor.ConnectivityUtils;
import com.mivaro.statistics.monitor.RateLimiter;
import com.mivaro.statistics.monitor.RuntimeMonitor;
import com.mivaro.statistics.tools.ConfigFlags;
import com.mivaro.statistics.tools.FpsMonitor;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils2;
import com.mivaro.statistics.tools.Storage;
import com.mivaro.statistics.tools.UncaughtCrashHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 数据收集、存储
 */

public class StatisticsService2 implements ActivityLifecycleTracker.AppStateListener {

    private final String tag = "StatisticsService";

    /**
     * Both the thread and its handler are static, so they are shared even though getHandler is an
     * instance method.
     */
    private static HandlerThread handlerThread;  //处理消息的线程

    private static MainHandler mainHandler;    //处理消息的Handler

    // 单例模式
    private static volatile StatisticsService2 instance = null;

    /**
     * Double-checked locking on the class; the field is volatile, so other threads see the
     * instance only after it is fully constructed.
     */
    public static StatisticsService2 getInstance() {
        if (instance == null) {
            synchronized (StatisticsService2.class) {
                if (instance == null) {
                    instance = new StatisticsService2();
                }
            }
        }

        return instance;
    }

    /*---------------------------------------
      基础配置信息
    ---------------------------------------*/
    static boolean initialized;    // SDK初始化标志

    /**
     * Static and set only through setContext, which rejects null; getStorage and several tasks
     * read it.
     */
    static Context context;

    /**
     * InitOtherTask replaces this with the compact current time on each start.
     */
    String sessionId = "";      // 每次打开App时生成一个唯一标识（时间格式）
    String sessionKey = "";

    String pageTag = "";        // 页面标记

    String serverType;        // 服务端环境类型
    private SdkConfig config;                 // SDK配置类

    long lastRefresh = 0;

    /**
     * Starts as DEFAULT and is overwritten by InitOtherTask with the basic connect type.
     */
    public String connectTypeValue = ConnectivityUtils.ConnectTypes.DEFAULT;
    String landType = "G";
    private Storage storage;

    boolean catchCrash = true;//默认开启崩溃捕获
    boolean catchNativeCrash = true;//默认开启Native崩溃捕获
    boolean catchFatalException = false;//默认不开启捕获底层异常
    boolean updateRatio = true;//默认自动从服务端获取采样率
    private HttpFileHelper httpManager;
    boolean enableLocation = false;//默认关闭采集地理信息
    String appKey = "";     // APP唯一标识
    String channel = "";    // 渠道标识
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; setMaxCacheSize clamps negative values to 0.
     */
    private long maxCacheSize = 50 * 1024 * 1024; //默认最大占用50M存储空间，最小为0
    ManuallySpecifyListener manuallySpecifyListener;//手动指定需要采集的用户信息字段监听器
    private DeviceInfo2 sysInfo;//设备信息，使用单例模式
    boolean miniProgramFilterFlag;

    /*---------------------------------------
      业务上报缓存
    ---------------------------------------*/
    final List<String> customDataList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each list is wrapped with Collections.synchronizedList, so single adds from producer threads
     * and the drains in buildDataMap need no extra lock. Iterating over a wrapped list still
     * requires synchronizing on that list.
     */
    final List<String> businessDataList = Collections.synchronizedList(new ArrayList<String>());
    final List<JSONObject> businessJsonList = Collections.synchronizedList(new ArrayList<JSONObject>());
    final List<BusiExceptionBean> fstDataList = Collections.synchronizedList(new ArrayList<BusiExceptionBean>());
    final List<String> moduleInitDataList = Collections.synchronizedList(new ArrayList<String>());
    final List<EventBean> perfDataList = Collections.synchronizedList(new ArrayList<EventBean>());
    final List<AppLaunchBean> acsDataList = Collections.synchronizedList(new ArrayList<AppLaunchBean>());
    /**
     * Built with a bound of 50; startModule pushes beans here and ModuleInitTimeTask looks them up
     * and removes them.
     */
    final BoundedQueue<ModuleTimeBean> moduleCache = new BoundedQueue<>(50);//模块上报数据缓存队列
    final List<JSONObject> miniProgramErrorList = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final long mainDelay = 1000L;

    /**
     * Both stay null until ConfigApplyTask assigns them, so requestSampleRate, sendRemainData and
     * sendQueue depend on that task having already run.
     */
    ExecutorService ioExecutor;
    ExecutorService sendExecutor;

    CloudytraceListener cloudytraceListener;

    /**
     * Each task is created once with the instance and posted again on every foreground or
     * background change.
     */
    private Runnable onForegroundTask = new ResumeTask(this);
    private Runnable onBackgroundTask = new PauseTask(this);

    // 供同包任务构建队列数据
    static Map<String, Object> buildQueueData(StatisticsService2 service, String queueName) {
        return service.buildDataMap(queueName);
    }

    /**
     * The only work done at construction is creating an UncaughtCrashHandler; every setting waits
     * for initialize.
     */
    private StatisticsService2() {
        // 设置崩溃捕获
        new UncaughtCrashHandler();
    }

    /**
     * Only the debug flag is applied on the caller's thread. Every other setting, and the
     * initialized flag itself, is set later on the handler thread by ConfigApplyTask.
     */
    final synchronized void initialize(CloudytraceStatisticsProcessor.Build stateOfHand) {
        if (initialized) {
            Logger.verbose(tag, "拒绝二次配置环境");
            return;
        }

        Logger.debugEnabled = stateOfHand.isDebug;

        getHandler().post(new ConfigApplyTask(this, stateOfHand));
    }

    final void setServerType(int serverEnv) {
        this.serverType = String.valueOf(serverEnv);
    }

    public final void setCustomData(String category, String action, String eventID, Object data, boolean judgeDebug, boolean happenedException) {
        if (!isEnabled()) {
            return;
        }

        // Sampling applies only when judgeDebug is true. With a sample rate of 30, a draw of 31 or
        // more drops the event and a draw of 30 or less keeps it.
        if (judgeDebug && StatisticsUtils2.randomInt(100) > getConfig().getSampleRate()) {
            Logger.info("setCustomData", "概率性失败！当前采样率：" + getConfig().getSampleRate());
            return;
        }

        // The event is processed by CustomDataTask on the handler thread rather than stored here.
        getHandler().post(new CustomDataTask(this,
                data, category, action, eventID, happenedException));
    }

    /**
     * Returns "" when the total switch is off and null when the sample switch is not 1. Otherwise
     * it returns a random UUID and caches a bean that holds the Base64 form of the URL and the
     * start time.
     */
    final String startModule(String moduleName, String requestURL) {
        if (!isEnabled()) {
            return "";
        }

        if (getConfig().getSampleSwitch() != 1) {
            Logger.warn("moduleStart", "失败！采样总开关为:" + getConfig().getSampleSwitch());
            return null;
        }

        String moduleID = UUID.randomUUID().toString();
        ModuleTimeBean timeBean = new ModuleTimeBean(moduleName, StatisticsUtils2.encodeStringBase64(requestURL),
                StatisticsUtils2.getCompactNow(), moduleID);
        moduleCache.push(timeBean);

        Logger.info("moduleStart", "id:" + moduleID + ",moduleName:"
                + moduleName + ",requestURL:" + requestURL
                + ",cacheSize:" + moduleCache.size());
        return moduleID;
    }

    /**
     * Any rate above zero counts as enabled; no random draw is made here.
     */
    final boolean isNormalLogEnabled() {
        final boolean enable = getConfig().getNormalLogSampleRate() > 0;
        Logger.debug("正常日志文件采样率：" + getConfig().getNormalLogSampleRate() + "，是否采集: " + (enable ? "采集" : "不采"));
        return enable;
    }


    final boolean isUrgentLogEnabled() {
        final boolean enable = getConfig().getUrgentLogSampleRate() > 0;
        Logger.debug("紧急日志文件采样率：" + getConfig().getUrgentLogSampleRate() + "，是否采集: " + (enable ? "采集" : "不采"));
        return enable;
    }


    public final String getAppKey() {
        return appKey;
    }

    public final boolean isEnableLocation() {
        return enableLocation;
    }

    // 外部设置context
    public static void setContext(Context ctx) {
        if (ctx == null) {
            throw new RuntimeException("context can not be null");
        }
        context = ctx;
    }

    // 外部获取context
    public static Context getContext() {
        return context;
    }

    /**
     * 返回本地存储封装类
     *
     * @return 本地存储封装
     */
    public final Storage getStorage() {
        // The storage is built with the static context present at the first call; a later
        // setContext does not rebuild it.
        if (storage == null) {
            synchronized (Storage.class) {
                if (storage == null) {
                    storage = new Storage(context);
                }
            }
        }
        return storage;
    }

    /**
     * 获取配置类
     *
     * @return 配置类
     */
    public final SdkConfig getConfig() {
        if (config == null) {
            synchronized (SdkConfig.class) {
                if (config == null) {
                    config = new SdkConfig(this);
                }
            }
        }
        return config;
    }

    /**
     * 返回网络请求封装类
     *
     * @return 网络请求封装类
     */
    public final HttpFileHelper getHttpManager() {
        // The helper keeps the appKey that is current at the first call; a later change to appKey
        // does not reach a helper that is already built.
        if (httpManager == null) {
            synchronized (HttpFileHelper.class) {
                if (httpManager == null) {
                    httpManager = new HttpFileHelper(this.appKey);
                }
            }
        }
        return httpManager;
    }

    public final boolean isCatchCrash() {
        return catchCrash;
    }

    public final boolean isCatchNativeCrash() {
        return catchNativeCrash;
    }

    public final boolean isCatchFatalException() {
        return catchFatalException;
    }

    public final boolean isUpdateRatio() {
        return updateRatio;
    }

    /**
     * 读取服务端类型
     *
     * @return 服务端类型，字符串
     */
    public final String getServerType() {
        // When no server type has been set, this falls back to the stored sysServerType, or "1" if
        // nothing is stored, and caches the result in the field.
        if (TextUtils.isEmpty(serverType)) {
            serverType = getStorage().getString("sysServerType", "1");
        }
        return serverType;
    }

    public final ManuallySpecifyListener getManuallySpecifyListener() {
        return manuallySpecifyListener;
    }

    /**
     * @return 当前会话ID
     */
    public final String getSessionId() {
        return sessionId;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    /**
     * 设置最大存储空间大小
     *
     * @param size 最大占用存储空间
     */
    final void setMaxCacheSize(long size) {
        // Negative sizes become 0; for example, -5 is stored as 0.
        maxCacheSize = size < 0 ? 0 : size;
    }

    /**
     * @return 最大存储空间
     */
    public final long getMaxCacheSize() {
        return maxCacheSize;
    }

    public final CloudytraceListener getCloudytraceListener() {
        return cloudytraceListener;
    }

    /**
     * 发送消息（同类消息只保留一个）
     *
     * @param what 消息类型
     */
    public final void postMessageOnce(int what) {
        // Skips sending when a message with the same what is already queued, so repeated calls
        // collapse into one pending sendAllData.
        if (!getHandler().hasMessages(what)) {
            getHandler().sendEmptyMessage(what);
        }
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    @WorkerThread
    public final DeviceInfo2 getSysInfo() {
        // 判断是否已经采集数据
        if (sysInfo == null) {
            // The first build reads every stored key written by InitOtherTask, plus the location
            // and user keys, while holding a lock on DeviceInfo2.class. Later calls refresh only
            // the app key, location and user fields, so changes to other stored device keys are
            // not seen after the first build.
            synchronized (DeviceInfo2.class) {
                if (sysInfo == null) {
                    Storage storage = getStorage();
                    // 初次收集
                    String sysAppKey = storage.getString("sysAppKey", "");
                    String sysAppVersionName = storage.getString("sysAppVersionName", "");
                    String sysAppVersionCode = storage.getString("sysAppVersionCode", "");
                    String sysPackageName = storage.getString("sysPackageName", "");
                    String sysDeviceType = storage.getString("sysDeviceType", "");
                    String sysDeviceManufacturer = storage.getString("sysDeviceManufacturer", "");
                    String sysDeviceSDK = storage.getString("sysDeviceSDK", "");
                    String sysDeviceModel = storage.getString("sysDeviceModel", "");
                    String sysDeviceID = storage.getString("sysDeviceID", "");
                    String sysLocalIP = storage.getString("ip", "");
                    String sysConnectType = storage.getString("sysConnectType", "");
                    String sysNetworkProvider = storage.getString("sysNetworkProvider", "");
                    String sysAppChannel = storage.getString("sysAppChannel", "");
                    String sysDeviceResolution = storage.getString("sysDeviceResolution", "");
                    String sysAppName = storage.getString("sysAppName", "");
                    String sysOperatingSystemName = storage.getString("sysOperatingSystemName", "");
                    String sysDeviceRoot = storage.getString("sysDeviceRoot", "");
                    String sysDeviceApiLevel = storage.getString("sysDeviceApiLevel", "");
                    String sysCloudTraceVersion = storage.getString("sysCloudTraceVersion", "");
                    String sysLocationProvince = storage.getString("locationProvince", "");
                    String sysLocationCity = storage.getString("locationCity", "");
                    String sysLocationLongitude = storage.getString("longitude", "");
                    String sysLocationLatitude = storage.getString("latitude", "");
                    String sysLocationCountry = storage.getString("locationCountry", "");
                    String streetName = storage.getString("locationStreet", "");
                    String areaCode = storage.getString("locationCode", "");
                    String sysUserId = storage.getString("userId", "");
                    String sysUserLevel = storage.getString("userLevel", "");
                    String sysIsSuper = storage.getString("isSuper", "");

                    // Any value containing the text "null", such as "null" or "nullCity", becomes
                    // empty.
                    sysLocationProvince = sysLocationProvince != null && !sysLocationProvince.contains("null") ? sysLocationProvince : "";
                    sysLocationCity = sysLocationCity != null && !sysLocationCity.contains("null") ? sysLocationCity : "";

                    sysInfo = new DeviceInfo2(sysAppKey, sysAppVersionName, sysDeviceType, sysDeviceManufacturer
                            , sysDeviceSDK, sysDeviceModel, sysDeviceID, sysLocalIP, sysLocationProvince
                            , sysLocationCity, sysConnectType, sysNetworkProvider, sysUserId, sysAppChannel, sysCloudTraceVersion
                            , areaCode, sysDeviceResolution, sysAppName, sysAppVersionCode, sysPackageName, sysOperatingSystemName
                            , sysDeviceRoot, sysDeviceApiLevel, sysLocationLongitude, sysLocationLatitude, sysLocationCountry
                            , streetName, sysUserLevel, sysIsSuper, "0");
                }
            }
        } else {
            Storage storage = getStorage();

            // 每次发送最新的地理信息
            sysInfo.setAppKey(storage.getString("sysAppKey", ""));

            // Each refresh sets the location status back to "0", the same value the first build
            // passes as its last argument.
            sysInfo.setLocationStatus("0");
            String province = storage.getString("locationProvince", "");
            String city = storage.getString("locationCity", "");
            sysInfo.setProvince(province != null && !province.contains("null") ? province : "");
            sysInfo.setCity(city != null && !city.contains("null") ? city : "");
            sysInfo.setLongitude(storage.getString("longitude", ""));
            sysInfo.setLatitude(storage.getString("latitude", ""));
            sysInfo.setCountry(storage.getString("locationCountry", ""));
            sysInfo.setStreet(storage.getString("locationStreet", ""));
            sysInfo.setLocationCode(storage.getString("locationCode", ""));

            sysInfo.setUserId(storage.getString("userId", ""));
            sysInfo.setUserLevel(storage.getString("userLevel", ""));
            sysInfo.setSuper(storage.getString("isSuper", ""));
        }
        return sysInfo;
    }

    /**
     * 一次性获取采样率
     */
    public final void requestSampleRate() {

        // 限制重复请求
        if (!RateLimiter.allowOnce("getServerSetting")) {
            return;
        }

        // Without a network the request is dropped rather than deferred; nothing in this method
        // retries it.
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            Logger.warn("当前网络异常，获取采样率失败！ ");
            return;
        }

        // 从线程池中取出一条线程来执行获取采样率的任务
        sendExecutor.execute(new StatsFlushTask(this));
    }

    /*---------------------------------------
       发送数据
    ---------------------------------------*/

    public final void sendRemainData() {

        // Queuing is limited by the rate limiter, the total switch, the main-process check and
        // HttpFileHelper.isSendAllowed, in that order.
        if (!RateLimiter.allowOnce("sendRemainData")) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        if (!RuntimeMonitor.processInfo.isMainProcess()) {
            return;
        }

        Logger.verbose(tag, "SendRemainData...");

        if (!HttpFileHelper.isSendAllowed("SendRemainData")) {
            return;
        }

        // One QueueSendTask is queued per queue name. hasRemainData is cleared right after
        // queuing, before those tasks have finished.
        for (String queueName : SendQueues.QUEUES) {
            sendExecutor.execute(new QueueSendTask(queueName));
        }

        // 重置剩余数据标识
        ConfigFlags.hasRemainData = false;
    }

    /**
     * Each queue is drained into a map through buildDataMap, and null maps are skipped. The map is
     * then stored in both encrypted and plain form, which moves pending data from memory into
     * cache. This method holds the same instance lock as sendAllData.
     */
    final synchronized void saveAllData() {
        Logger.verbose(tag, "SaveAllData...");

        for (String queueName : SendQueues.QUEUES) {
            Map<String, Object> params = buildDataMap(queueName);
            if (params == null) {
                continue;
            }

            ConfigFlags.saveQueueData(queueName, StatisticsUtils2.encryptParams(params), params);
        }
    }

    public final synchronized void sendAllData() {
        if (!RateLimiter.allowOnce("sendAllData")) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        Logger.verbose(tag, "SendAllData...");

        String[] array = SendQueues.QUEUES;
        // Each queue name gets its own sendQueue call, and sendQueue applies its own total-switch
        // check.
        for (String str : array) {
            sendQueue(str);
        }
    }

    public final void sendQueue(String queueName) {
        if (!isEnabled()) {
            return;
        }

        // SendMapTask builds and sends the map for this queue on the send executor.
        sendExecutor.execute(new SendMapTask(this, queueName));
    }

    // 构建数据
    private Map<String, Object> buildDataMap(String queueName) {
        // Each case empties its source list, so once a map has been built here, that data exists
        // only in the map. An unknown queue name falls through and returns null.
        Map<String, Object> params = null;
        switch (queueName) {

            case "sendQueueAdr":
                params = buildDataMap("adr_data", StatisticsUtils2.drainListToString(FpsMonitor.records));
                break;

            case "sendQueueFst":
                params = buildDataMap("fst_data", StatisticsUtils2.drainListToString(moduleInitDataList));
                break;

            case "sendQueueMiniProgramError":
                params = buildDataMap("miniProgramError_data", StatisticsUtils2.drainListWithType("miniProgramErrorDataList", miniProgramErrorList));
                break;

            case "sendQueueBusi":
                params = buildDataMap("businessError_data", StatisticsUtils2.drainListToString(businessDataList));
                break;

            case "sendQueueBusiJson":
                params = buildDataMap("businessError_json_data", StatisticsUtils2.drainListWithType("businessDataList", businessJsonList));
                break;

            case "sendQueueCustom":
                params = buildDataMap("custom_data", StatisticsUtils2.drainListToString(customDataList));
                break;

            case "sendQueueAcs":
                params = buildDataMap("acs_data", StatisticsUtils2.drainListToString(acsDataList));
                break;

            case "sendQueueJsError":
                params = buildDataMap("wv_jserror_data", StatisticsUtils2.drainListToString(SNInstrumentation.mJsErrorList));
                break;

            case "sendQueueWebView":
                params = buildDataMap("wv_webview_data", StatisticsUtils2.drainListToString(SNInstrumentation.mWebViewInfoList));
                break;

            case "sendQueueWebViewError":
                params = buildDataMap("webviewRequestError_data", StatisticsUtils2.drainListWithType("webviewRequestErrorDataList", SNInstrumentation.mWebViewErrorInfoList));
                break;

            case "sendQueueAjaxError":
                params = buildDataMap("ajaxError_data", StatisticsUtils2.drainListToString(SNInstrumentation.mAjaxErrorData));
                break;

            case "sendQueueHttpAllError":
                params = buildDataMap("httpError_data", StatisticsUtils2.drainEHttpInfo());
                break;

            case "sendQueueSysInfo": {
                // 发送采集的数据
                // 判断是否有数据要上传
                if (perfDataList.isEmpty() && SNInstrumentation.mHttpInfoList.isEmpty()
                        && SNInstrumentation.mRHttpInfoList.isEmpty()) {
                    // The sys-info queue is built only when the perf list or either HTTP list has
                    // entries; otherwise null is returned, and nothing is sent or saved for it.
                    return null;
                }

                // 刷新运行时信息
                RuntimeMonitor.refreshRuntimeInfo();

                params = new HashMap<>();
                params.put("sys_data", getSysInfo().toString());
                params.put("run_data", RuntimeMonitor.buildReport().toString());
                params.put("http_data", StatisticsUtils2.drainHttpInfo());
                params.put("perf_data", StatisticsUtils2.drainListToString(perfDataList));
                // The stored time_data is read and then removed, so each stored value goes out in
                // only one map.
                params.put("time_data", getStorage().getString("time_data", ""));

                getStorage().remove("time_data");

                // The runtime snapshots are cleared after buildReport has used them, so the next
                // report starts empty.
                RuntimeMonitor.runtimeSnapshots.clear();

                break;
            }
        }
        return params;
    }

    /**
     * 指定key名和内容
     *
     * @param key   key名
     * @param value 内容
     * @return 构建完成的map
     */
    private Map<String, Object> buildDataMap(String key, String value) {
        if (value == null) {
            // A null value means the drain produced nothing; returning null makes the callers skip
            // this queue.
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        // Every map carries the current device info, and getSysInfo rereads the location and user
        // fields each time it is called.
        params.put("sys_data", getSysInfo().toString());
        params.put(key, value);

        return params;
    }

    @Override
    public final void onForeground() {
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>进入前台");
        // FPS sampling runs only while the app is in the foreground; the resume and pause work
        // itself runs on the handler thread.
        FpsMonitor.getInstance().start();
        getHandler().post(onForegroundTask);
    }

    @Override
    public final void onBackground() {
        Logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>进入后台");
        FpsMonitor.getInstance().stop();
        getHandler().post(onBackgroundTask);
    }

    public static boolean isNotInitialized() {
        if (initialized) {
            return false;
        }

        // Logs an error on every call made before ConfigApplyTask has run.
        Log.e("SnCloudyTrace", "云迹SDK未初始化！");

        return true;
    }

    public final boolean isEnabled() {
        if (!getConfig().isTotalSwitchOn()) {
            Logger.warn("总开关关闭，不允许采集和上传数据");
            return false;
        }

        return true;
    }

    /**
     * The SDK runs once it is initialized and its total switch is on.
     */
    public final boolean isRunning() {
        // Returns true only after ConfigApplyTask has set initialized and while the config's total
        // switch is on.
        return initialized && isEnabled();
    }

    /**
     * 同步保存未发送的数据
     */
    final void flushDataSync() {
        try {

            // Blocks the calling thread for about one second. UncaughtCrashHandler.enabled is true
            // while the data is saved and the abnormal-exit flag is cleared, and it is reset to
            // false afterwards.
            UncaughtCrashHandler.enabled = true;

            // 记录未发送的数据到缓存
            saveAllData();

            // 关掉非正常退出标识
            StatisticsUtils2.clearAbnormalExitFlag();

            // 休眠1秒
            Thread.sleep(1000);

            UncaughtCrashHandler.enabled = false;//重置标识

        } catch (Throwable e) {
            Logger.info(e);
        }
    }

    public final Handler getHandler() {
        if (mainHandler == null) {
            synchronized (MainHandler.class) {
                if (mainHandler == null) {
                    // The thread is created and started once. HandlerThread.getLooper waits until
                    // the thread's looper is ready, so the handler is never built on a null
                    // looper.
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread("statistics:Main");
                        handlerThread.start();
                    }
                    Looper looper = handlerThread.getLooper();
                    mainHandler = new MainHandler(looper);
                }
            }
        }
        return mainHandler;
    }

    /**
     * handler消息处理
     */
    private class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            StatisticsService2 outer = StatisticsService2.this;
            // The message's what is ignored: every message, whatever its code, leads to
            // sendAllData, which is itself gated by the rate limiter and the total switch.
            outer.sendAllData();
        }
    }
}
