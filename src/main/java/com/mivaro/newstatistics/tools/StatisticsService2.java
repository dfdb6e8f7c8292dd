/*
 * Collects analytics records, keeps them in a key-value cache, and uploads them in batches
 * together with a shared block of device and user parameters called sys. Event methods turn each
 * record into JSON and save it under a cache key for its type. flushData drains each type that is
 * due, splits it into JSON arrays of up to 20 records, pairs each array with sysInfo and posts it.
 * Entries that cannot be sent go into a persistent FIFO of query strings, which a later flush with
 * data reloads. The setters mark sys as stale through needUpdate, and saveSysInfo rebuilds and
 * persists it so that records restored at the next start carry it. onAppStart and onAppExit switch
 * between foreground and background, manage the session id and start or stop the one-second timer.
 */
package com.mivaro.newstatistics.tools;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.h5parse.ExecutorHolder;
import com.mivaro.newstatistics.h5parse.JSBridgeWebChromeClient;
import com.mivaro.newstatistics.httputils.SendResultCallback;
import com.mivaro.newstatistics.httputils.TaskExecutor;
import com.mivaro.newstatistics.httputils.VolleyService;
import com.mivaro.newstatistics.model.StatConfig;
import com.mivaro.newstatistics.tools.StatisticConstant.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance serves the process. It also receives device identifier results from MsaHelper
 * through IdsCallback.
 */
public final class StatisticsService2 implements MsaHelper.IdsCallback {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static StatisticsService2 instance;

    // 队列类数据接口上报最大个数
    private static final int MAX_SEND_SIZE = 50;

    // 队列接口单次上报数据数量
    private static final int SINGLE_SEND_SIZE = 20;

    //配置信息类，记录aaid，msa获取结果
    private StatConfig config;

    /**
     * The order of steps matters here: cache and pageList must exist before restoreCache, and
     * deviceInfo must be assigned before getMacAddress and the other device fields are read.
     */
    private StatisticsService2(Context context) {
        this.context = context;
        httpSender = VolleyService.getInstance(context);
        // 已访问页面列表
        pageList = new ArrayList<Map<String, Object>>();
        cache = CacheStore.getInstance(context);
        // restoreCache runs before deviceInfo, the interval map and msaHelper are ready. It
        // continues only when the cached sysInfo is non-empty, so addPendingData never has to call
        // buildSysInfo at this point. It also sets sendType to 2 so that isReportDue does not read
        // the still empty interval map.
        restoreCache();
        executor = TaskExecutor.getInstance();

        deviceInfo = DeviceInfo2.getInstance(context);
        appVersion = deviceInfo.getAppVersion();
        // getMacAddress reads both the cache and deviceInfo, so it has to follow both assignments
        // above.
        macAddress = getMacAddress();
        visitorId = deviceInfo.getDeviceId();
        androidId = deviceInfo.getAndroidId();
        osName = DeviceInfo2.getOsVersion();
        diId = DeviceInfo2.getDeviceModel();
        screenResolution = deviceInfo.getScreenSize();
        ram = DeviceInfo2.getTotalMemory();
        cpuArch = DeviceInfo2.getCpuAbi();
        cpuModel = DeviceInfo2.getCpuInfo();
        DeviceInfo2.SimInfo simInfo = deviceInfo.getSimInfo();
        imid = simInfo.imsi;
        carrier = simInfo.carrierName;
        icid = simInfo.iccId;
        brand = DeviceInfo2.getBrand();
        // Gives every DataType the default uploadInterval of 120. appConfig is still null here, so
        // no server values override it yet.
        resetIntervals(uploadInterval);
        hasData = false;
        // Undoes the sendType of 2 that restoreCache set, so that timed flushes use the per-type
        // intervals. hasData is cleared because restoreCache moved the restored records into the
        // persistent queue.
        sendType = 1;
        // Clearing this flag makes the process fetch the server config again: onAppStart submits
        // InitConfigTask, and getUploadInfo calls loadAppConfig while the flag stays empty.
        cache.put("sa2_initconfigflag", "");
        eventSender = new StatisticsBuffer(context);
        // Any Throwable from the library init is logged and swallowed, so construction still
        // completes.
        try {
            JLibrary.InitEntry(context);
        } catch (Throwable e) {
            LogUtil.d(TAG, e.getMessage(), e);
        }
        // Created last. buildExtra is where it is first used, through msaHelper.init.
        msaHelper = new MsaHelper(this);
    }

    /**
     * Only the context passed on the first call is kept; the context argument of later calls is
     * ignored.
     */
    public static StatisticsService2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsService2(context);
        }
        return instance;
    }

    /**
     * 创建参数数据，sys数据为空时不重新拼接，返回空map
     */
    static Map<String, String> createParams(StatisticsService2 service, DataType dataType, String biz) {
        // Builds the same three-field map as addPendingData. t is the DataType ordinal as text, so
        // reordering the enum changes the value sent; for example, a type at ordinal 3 gives
        // t="3". An empty map, not null, is returned when sys or biz is missing, so callers must
        // check its size.
        Map<String, String> dataCache = new HashMap<String, String>();
        if (TextUtils.isEmpty(service.sysInfo)) {
            return dataCache;
        }
        if (TextUtils.isEmpty(biz)) {
            return dataCache;
        }
        dataCache.put("t", String.valueOf(dataType.ordinal()));
        dataCache.put("biz", biz);
        dataCache.put("sys", service.sysInfo);
        return dataCache;
    }

    /**
     * 添加待发送数据
     */
    private void addPendingData(DataType gaID, String dataJsonArray) {
        // 拼接共有的参数 生成sys数据
        if (TextUtils.isEmpty(sysInfo)) {
            // sys is built on first use. If building fails, sysInfo stays empty and the record
            // below is dropped.
            buildSysInfo();
        }

        // The record is skipped silently when the batch or sys is empty. Otherwise it is added to
        // pendingList for the flush that is running.
        if (!TextUtils.isEmpty(dataJsonArray) && !TextUtils.isEmpty(sysInfo)) {
            Map<String, String> dataCache = new HashMap<String, String>();
            dataCache.put("t", String.valueOf(gaID.ordinal()));
            dataCache.put("biz", dataJsonArray);
            dataCache.put("sys", sysInfo);
            pendingList.add(dataCache);
        }
    }

    /**
     * 发送单条数据，不成功则加入到队列
     */
    static void sendSingleData(StatisticsService2 service, String domain, Map<String, String> data) {
        // A null map is ignored.
        if (data == null) {
            return;
        }
        // When the network is up and a domain is known, the record is queued only if uploadLog
        // reports failure. With no network or an empty domain, it is queued without any attempt.
        // toQueryString flattens the map so that enqueueData can store it as a single string.
        if (VolleyService.isNetworkAvailable(service.context) && !TextUtils.isEmpty(domain)
                ? !service.httpSender.uploadLog(domain, data) : true) {
            service.enqueueData(toQueryString(data));
        }
    }

    /**
     * 访问发送
     */
    private void sendDatas(String domain, List<Map<String, String>> pendings) {
        // The network state is checked once for the whole list. Each failed entry is queued on its
        // own, so the entries after it are still tried.
        if (null != pendings && !pendings.isEmpty()) {
            // 判断是否有网络 如果有网络 直接发送数据 否则缓存到本地
            boolean netWorkEnable = VolleyService.isNetworkAvailable(context) && !TextUtils.isEmpty(domain);
            for (Map<String, String> data : pendings) {
                if (!netWorkEnable || !httpSender.uploadLog(domain, data)) {
                    // 如果不成功加入到队列
                    enqueueData(toQueryString(data));
                }
            }
        }
    }

    /**
     * 保存初始化成功的配置地址
     */
    private void saveServerUrls(JSONObject jsonObject) {
        // Each URL is stored only when present, so a config that lacks one key keeps the value
        // cached before.
        String urlSit = jsonObject.optString("log.url.sit");
        if (!TextUtils.isEmpty(urlSit)) {
            cache.put("sa2_sitUrl", urlSit);
        }

        String urlPrd = jsonObject.optString("log.url.prd");
        if (!TextUtils.isEmpty(urlPrd)) {
            cache.put("sa2_prdUrl", urlPrd);
        }

        String urlPre = jsonObject.optString("log.url.pre");
        if (!TextUtils.isEmpty(urlPre)) {
            cache.put("sa2_preUrl", urlPre);
        }
        // The flag is set even when none of the three URLs was present. getUploadInfo then stops
        // fetching the config.
        cache.put("sa2_initconfigflag", "1");
    }

    /**
     * 上报时机
     */
    private boolean isReportDue(DataType dataType) {
        // 退出时直接上报，不做任何上报限制
        boolean isExit = sendType == 2;
        // With any other send type, a type is due when tickCount is a multiple of its interval.
        // For example, with interval 30, tickCount 60 gives 60 % 30 == 0, so the type is due;
        // tickCount 45 is not. An interval of 0 is never due. The lookup unboxes a Long, so every
        // DataType needs an entry, and resetIntervals provides one.
        if (!isExit) {
            long interval = intervalMap.get(dataType.name());
            isExit = interval != 0 && tickCount % interval == 0;
        }

        return isExit;
    }

    /**
     * 创建参数数据
     */
    private Map<String, String> buildParams(DataType dataType, String biz) {
        // 拼接共有的参数 生成sys数据
        if (TextUtils.isEmpty(sysInfo)) {
            // Works like addPendingData but returns the map instead of queuing it. It returns null
            // when biz is empty or sys could not be built.
            buildSysInfo();
        }

        if (!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(sysInfo)) {
            Map<String, String> dataCache = new HashMap<String, String>();
            dataCache.put("t", String.valueOf(dataType.ordinal()));
            dataCache.put("biz", biz);
            dataCache.put("sys", sysInfo);
            return dataCache;
        }

        return null;
    }

    /**
     * 重置各数据类型的上报间隔
     */
    private void resetIntervals(long value) {
        // Keys are DataType.name() strings, the same form isReportDue looks up.
        for (DataType dataType : DataType.values()) {
            intervalMap.put(dataType.name(), value);
        }
        // Values from the last loaded appConfig take priority over the timer period.
        if (null != appConfig) {
            loadIntervals(appConfig);
        }
    }

    /**
     * 加载配置接口中下发的数据配置
     */
    private void loadIntervals(JSONObject appConfig) {
        // The position of each key in this array selects the switch case below, so the array order
        // and the case numbers must change together. Types with no key here keep the value set by
        // resetIntervals.
        String[] keys = {"upload.interval.access", "upload.interval.event",
                "upload.interval.search", "upload.interval.exposure",
                "upload.interval.custom", "upload.interval.play",
                "upload.interval.launchstart", "upload.interval.accessing",
                "upload.interval.register", "upload.interval.playheartbeat"};
        for (int i = 0; i < keys.length; i++) {
            // optLong gives 0 for a missing or non-numeric key, and only positive values override
            // the default.
            long interval = appConfig.optLong(keys[i]);
            if (interval > 0) {
                switch (i) {
                    case 0:
                        intervalMap.put(DataType.ONPAUSE.name(), interval);
                        break;
                    case 1:
                        intervalMap.put(DataType.CLICK.name(), interval);
                        break;
                    case 2:
                        intervalMap.put(DataType.SERACH.name(), interval);
                        break;
                    case 3:
                        intervalMap.put(DataType.EXPOSURE.name(), interval);
                        break;
                    case 4:
                        intervalMap.put(DataType.CUSTOMEEVENT.name(), interval);
                        break;
                    case 5:
                        intervalMap.put(DataType.PLAY.name(), interval);
                        break;
                    case 6:
                        intervalMap.put(DataType.APPSTARTTIME.name(), interval);
                        break;
                    case 7:
                        intervalMap.put(DataType.PAGEIN.name(), interval);
                        break;
                    case 8:
                        intervalMap.put(DataType.REGISTER.name(), interval);
                        break;
                    case 9:
                        intervalMap.put(DataType.HEARTBEAT.name(), interval);
                        break;
                }
            }
        }
    }

    /**
     * 发送的数据拼接成json数组
     */
    private static List<String> splitToBatches(String rawData, String separator) {
        // Empty input gives an empty list, so restoreData adds nothing for that type.
        if (rawData.length() <= 0) {
            return new ArrayList<String>();
        }

        JSONArray content = new JSONArray();
        List<String> result = new ArrayList<String>();
        try {
            // Several records are joined by the separator. A single record has no separator and
            // takes the else branch as a one-element array.
            if (rawData.contains(separator)) {
                String[] parts = rawData.split(separator);
                int total = parts.length;
                // This is ceiling division. For example, 45 records give 45 / 20 = 2 plus one for
                // the remainder, so three batches of 20, 20 and 5.
                int times = total / SINGLE_SEND_SIZE;
                if (total % SINGLE_SEND_SIZE != 0) {
                    times++;
                }

                for (int index = 0; index < times; index++) {
                    int endIndex = (index + 1) * SINGLE_SEND_SIZE;
                    // The last batch stops at total instead of running past the array.
                    if (total <= endIndex) {
                        endIndex = total;
                    }
                    JSONArray picked = new JSONArray();
                    for (int i = index * SINGLE_SEND_SIZE; i < endIndex; i++) {
                        JSONObject json = new JSONObject(parts[i]);
                        picked.put(json);
                    }
                    // Each batch becomes one JSON array string, which restoreData sends as the biz
                    // of one upload.
                    result.add(picked.toString());
                }
            } else {
                JSONObject json = new JSONObject(rawData);
                content.put(json);
                result.add(content.toString());
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, e.toString(), e);
        }

        return result;
    }

    /**
     * map 格式为 t=?&biz=?&sys=?,如果其中有一项为空，则只返回 t=
     */
    private static String toQueryString(Map<String, String> map) {
        // For example, t="3", biz="[{…}]" and sys="{…}" give "t=3&biz=[{…}]&sys={…}". The values
        // are not encoded, and parseQuery reverses this by finding the markers. If any of the
        // three is empty, the result is just "t=", which parseQuery turns into an empty map and
        // reloadQueue discards.
        StringBuilder sb = new StringBuilder();
        sb.append("t=");
        String t = map.get("t");
        String biz = map.get("biz");
        String sys = map.get("sys");
        if (!TextUtils.isEmpty(t) && !TextUtils.isEmpty(biz) && !TextUtils.isEmpty(sys)) {
            sb.append(t);
            sb.append("&biz=");
            sb.append(biz);
            sb.append("&sys=");
            sb.append(sys);
        }
        return sb.toString();
    }

    /**
     * map转成json数据
     */
    private static String toJsonString(Map map) {
        // Values are put as they are, so a JSONObject value such as ext stays a nested object. If
        // a put throws, the entries added before it are kept and the partial object is returned.
        JSONObject obj = new JSONObject();
        try {
            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                obj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, e.toString(), e);
        }
        return obj.toString();
    }

    /**
     * js方法：保存h5页面数据
     */
    private void saveH5PageInfo() {
        // 判断是否有pageinfo数据，有则保存入cache
        if (pendingPageInfo == null) {
            // pendingPageInfo is set only by onPageInfo. This method closes that H5 page by
            // stamping its exit time, and setting the field back to null keeps the same visit from
            // being saved twice. Page events and onAppExit call this method before their own work.
            return;
        }
        LogUtil.d(TAG, "pageinfo---saveH5PageInfo---start--");
        String exitTime = ParamParser.currentTime();
        pendingPageInfo.put("ot", exitTime);
        // 点击访问数据存储
        cache.save("sa2_page", toJsonString(pendingPageInfo));
        pendingPageInfo = null;
        LogUtil.d(TAG, "pageinfo---saveH5PageInfo---end--");
    }

    /**
     * 缓存系统公用参数
     */
    private void saveSysInfo() {
        // needUpdate is set by the setters and by onAppStart when a new session starts. Persisting
        // sys under sa2_cacheSysData lets restoreCache attach it to leftover records at the next
        // start.
        if (needUpdate) {
            needUpdate = false;
            buildSysInfo();
            cache.put("sa2_cacheSysData", sysInfo);
        }
    }

    /**
     * onpause事件:离开页面 更新该页面离开的ot
     */
    private void onPauseEvent(Map<String, Object> paramsMap, Map<String, String> extMap) {
        LogUtil.d(TAG, "pageinfo---onPause---start--");
        // 判断是否有pageinfo数据，有则保存入cache
        saveH5PageInfo();
        LogUtil.d(TAG, "pageinfo---onPause info--" + paramsMap);
        String exitTime = ParamParser.currentTime();
        int delIndex = -1;
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The match uses curl. ONRESUME never stores an empty curl, so get("curl") is non-null for
        // every entry it added.
        for (int i = 0; i < pageList.size(); i++) {
            Map<String, Object> pageMap = pageList.get(i);
            // 遍历查找是否存在相同页面名称，如果存在，更新该页面的ot和其他更新页面上传数据
            if (pageMap.get("curl").equals(paramsMap.get("curl"))) {
                dataMap.putAll(pageMap);
                // Pause values are applied second, so they override the values recorded at resume;
                // ot is the time the page was left.
                dataMap.putAll(paramsMap);
                dataMap.put("ot", exitTime);
                // 处理扩展字段
                if (extMap.size() > 0) {
                    dataMap.put("ext", new JSONObject(extMap));
                }
                // Every matching entry is saved, but delIndex keeps only the last match, so only
                // that entry is removed below.
                cache.save("sa2_page", toJsonString(dataMap));
                delIndex = i;
            }
        }
        if (delIndex >= 0) {
            pageList.remove(delIndex);
            LogUtil.d(TAG, "pageinfo---onPause---pageNumber--" + pageSequence);
        }
        LogUtil.d(TAG, "pageinfo---onPause---end--");
    }

    /**
     * 获取上报信息
     */
    final String getUploadInfo() {
        // The config fetch runs on the calling thread and uses the network. The base URL is built
        // from the URLs that saveServerUrls cached.
        if (TextUtils.isEmpty(cache.get("sa2_initconfigflag"))) {
            loadAppConfig();
        }
        return httpSender.buildBaseUrl(cache);
    }

    /**
     * 获取并缓存支持的服务地址列表
     */
    private void loadAppConfig() {
        // When offline, or when the response is null, the flag stays empty, so the next call tries
        // again.
        if (!VolleyService.isNetworkAvailable(context)) {
            return;
        }
        JSONObject config = httpSender.fetchConfig(appKey);
        if (null == config) {
            return;
        }
        // Only a response that has an appConfig object both caches the URLs and loads the
        // intervals. Without it, the flag also stays empty.
        appConfig = config.optJSONObject("appConfig");
        if (null != appConfig) {
            saveServerUrls(appConfig);
            loadIntervals(appConfig);
        }
    }

    /***
     * 启动时，恢复上次缓存的数据并加入发送队列
     */
    private void restoreCache() {
        // Reads the sys JSON that saveSysInfo persisted in the previous process. An empty value
        // means there is nothing to restore.
        sysInfo = cache.get("sa2_cacheSysData");
        if (TextUtils.isEmpty(sysInfo)) {
            return;
        }
        // With sendType 2, every type counts as due in restoreData. This matters because the
        // interval map is still empty at this point.
        sendType = 2;
        restoreData();
        if (pendingList.size() > 0) {
            for (Map<String, String> map : pendingList) {
                // Nothing is sent from the constructor. The restored records are moved into the
                // persistent queue for a later flush to reload.
                enqueueData(toQueryString(map));
            }
        }
        LogUtil.d(TAG, "saveExitDatas sendType = " + sendType);
        // sendType is still 2 here, so pageList and the sa2_useinfo and sa2_order keys are
        // cleared.
        clearCacheIfSent();
    }

    /**
     * Playing records skip the per-type cache. They go straight to a PlayingTask on the shared
     * executor.
     */
    private void submitPlaying(final String playing) {
        PlayingTask task = new PlayingTask(this, playing);
        executor.submit(task);
    }

    /**
     * Reverses toQueryString using the first "&biz=" and the first "&sys=". For example,
     * "t=3&biz=X&sys=Y" gives index1=3 and t=substring(2,3)="3", biz is the text between index1+5
     * and index2, and sys is everything after index2+5. Text that does not start with "t=", or
     * lacks either marker, gives an empty map. Markers in reverse order make substring throw,
     * which also gives an empty map.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query.startsWith("t=")) {
            int index1 = query.indexOf("&biz=");
            int index2 = query.indexOf("&sys=");
            if (index1 > 0 && index2 > 0) {
                try {
                    map.put("t", query.substring(2, index1));
                    map.put("biz", query.substring(index1 + 5, index2));
                    map.put("sys", query.substring(index2 + 5));
                } catch (Exception e) {
                    map = new HashMap<String, String>();
                }
            }
        }
        return map;
    }

    /**
     * 拼接共性数据
     */
    final void buildSysInfo() {
        // If an exception occurs, sysInfo keeps its previous value. Optional ids are left out when
        // empty, while logintp, apv, mac, vid, di, nt, os, sid and ext are put on every build.
        JSONObject sysJson = new JSONObject();
        try {
            sysJson.put("i", appKey);// 应用标识
            // A fixed library version string, sent as v.
            sysJson.put("v", "2.1.8");// 版本号
            if (!TextUtils.isEmpty(snMemberId)) {
                sysJson.put("snid", snMemberId);
            }
            // ppid
            if (!TextUtils.isEmpty(ppid)) {
                sysJson.put("ppid", ppid);
            }
            if (!TextUtils.isEmpty(loginId)) {
                sysJson.put("login_id", loginId);
            }
            // 用户是否登录
            sysJson.put("logintp", loginType);
            // 终端类型
            if (!TextUtils.isEmpty(terminalType)) {
                sysJson.put("ter", terminalType);
            }
            if (!TextUtils.isEmpty(downChannel)) {
                sysJson.put("apcn", downChannel);
            }
            if (!TextUtils.isEmpty(sourceChannel)) {
                sysJson.put("srcn", sourceChannel);
            }
            sysJson.put("apv", appVersion);
            if (TextUtils.isEmpty(macAddress)) {
                // A MAC address that could not be read before is tried again on each build.
                macAddress = getMacAddress();
            }
            sysJson.put("mac", macAddress);
            sysJson.put("vid", visitorId);
            sysJson.put("di", diId);
            // The network type is read fresh on each build, unlike the device fields captured in
            // the constructor.
            sysJson.put("nt", deviceInfo.getNetworkType());
            sysJson.put("os", osName);
            if (!TextUtils.isEmpty(phoneNumber)) {
                sysJson.put("phn", phoneNumber);
            }
            if (TextUtils.isEmpty(sessionId)) {
                // The session id is created when first needed. onAppStart replaces it after more
                // than 30 seconds in the background.
                sessionId = SessionUtil.generate(visitorId);
            }
            sysJson.put("sid", sessionId);
            if (!TextUtils.isEmpty(vipType)) {
                sysJson.put("utp", vipType);
            }
            Map<String, String> extMap = buildExtra();
            sysJson.put("ext", new JSONObject(extMap));
            sysInfo = sysJson.toString();
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString(), e);
        }
        LogUtil.d(TAG, "SAData---sysdata:" + sysInfo);
    }

    /**
     * 构建额外字段
     */
    private Map<String, String> buildExtra() {
        // Starts from a copy of commonParams, so the keys added below do not change the map passed
        // to setCommonParams.
        Map<String, String> result = new HashMap<String, String>(commonParams);
        // The IMEI is read from the cache first and persisted once found, so deviceInfo is queried
        // only while no value is stored.
        imei = cache.get("sa2_initimei");
        if (TextUtils.isEmpty(imei)) {
            imei = deviceInfo.getImei();
            if (TextUtils.isEmpty(imei)) {
                imei = null;
            } else {
                cache.put("sa2_initimei", imei);
            }
        }
        result.put("imei_id", imei);
        /* 有些情况取不到 */
        if (!TextUtils.isEmpty(androidId)) {
            result.put("Android_id", androidId);
        }
        /* 利用会员中间件登陆方式 根据不同登录方式有不同取值 */
        if (!TextUtils.isEmpty(loginMode)) {
            result.put("login_mode", loginMode);
        }

        if (!TextUtils.isEmpty(ppUid)) {
            result.put("ppuid", ppUid);
        }
        if (!TextUtils.isEmpty(location)) {
            result.put("loc", location);
        }
        result.put("ram", ram);
        result.put("cpuarch", cpuArch);

        result.put("cpumodel", cpuModel);
        result.put("sr", screenResolution);
        result.put("appid", context.getApplicationContext().getPackageName());

        if (!TextUtils.isEmpty(icid)) {
            result.put("icid", icid);
        }
        if (!TextUtils.isEmpty(imid)) {
            result.put("imid", imid);
        }
        if (!TextUtils.isEmpty(carrier)) {
            result.put("carrier", carrier);
        }
        result.put("brand", brand);

        if (config == null) {
            config = new StatConfig();
        }

        // While the mode is typeOne, every build loads the cached ids and calls msaHelper.init
        // again. A non-zero code switches the mode to typeThree and keeps the code in extra, so
        // later builds still report msa_errcode. onIdsResult moves the mode to typeTwo or
        // typeThree when results arrive.
        if(config.mode == StatConfig.Mode.typeOne){
            // 初始化为缓存中读取
            config.pageUrl = cache.get("aaid");
            config.pageId = cache.get("oaid");
            config.label = cache.get("vaid");
            int errCode = msaHelper.init(context);
            if(errCode != 0){
                config.mode = StatConfig.Mode.typeThree;
                config.extra = String.valueOf(errCode);
                result.put("msa_errcode",String.valueOf(errCode));
            }
        }

        // These hold cached values, or null, until onIdsResult fills config.
        result.put("aaid", config.pageUrl);
        result.put("oaid", config.pageId);
        result.put("vaid", config.label);
        if(!TextUtils.isEmpty(config.extra)){
            result.put("msa_errcode", config.extra);
        }
        return result;
    }

    /**
     * 加入先进先出发送队列，超出上限时移除最早的数据
     */
    final void enqueueData(String query) {
        // This is a persistent FIFO. sa2_sendQueue holds a comma-separated list of keys named
        // sa2_send_id_N, and each key holds one query string. For example, an empty queue becomes
        // "sa2_send_id_1", and the next call appends ",sa2_send_id_2".
        if (TextUtils.isEmpty(query)) {
            return;
        }
        String send_data_str = cache.get("sa2_sendQueue");
        if (TextUtils.isEmpty(send_data_str)) {
            cache.put("sa2_sendQueue", "sa2_send_id_1");
            cache.put("sa2_send_id_1", query);
            cache.commit();
        } else {
            try {
                String[] send_data_enqueue_arr = send_data_str.split(",");
                String last_id_str = send_data_enqueue_arr[send_data_enqueue_arr.length - 1];
                String[] last_id_arr = last_id_str.split("_");
                // The next id is one more than the number at the end of the last key, so ids keep
                // growing even after trims.
                int last_id = Integer.parseInt(last_id_arr[last_id_arr.length - 1]);
                // Trimming starts once the list already holds 51 keys. For example, with ids 1 to
                // 51 the new id is 52 and key 1 is removed, so the list becomes 2 to 52 and still
                // holds 51 entries.
                if (send_data_enqueue_arr.length > MAX_SEND_SIZE) {
                    String first_id_str = send_data_enqueue_arr[0];
                    String[] first_id_arr = first_id_str.split("_");
                    int first_id = Integer.parseInt(first_id_arr[first_id_arr.length - 1]);
                    cache.remove("sa2_send_id_" + String.valueOf(first_id));
                    last_id++;
                    String send_data_pairs_str = send_data_str + ",sa2_send_id_"
                            + String.valueOf(last_id);
                    // The oldest key is removed from the index text together with the comma after
                    // it.
                    send_data_pairs_str = send_data_pairs_str.replace(
                            "sa2_send_id_" + String.valueOf(first_id) + ",", "");
                    cache.put("sa2_sendQueue", send_data_pairs_str);
                    cache.put("sa2_send_id_" + String.valueOf(last_id), query);
                    cache.commit();
                    return;
                }
                last_id++;
                String send_data_pairs_str = send_data_str + ",sa2_send_id_"
                        + String.valueOf(last_id);
                cache.put("sa2_sendQueue", send_data_pairs_str);
                cache.put("sa2_send_id_" + String.valueOf(last_id), query);
                cache.commit();
            } catch (Throwable throwable) {
                // A malformed index, such as one whose key ends in a non-number, resets the list.
                // Values stored under the old id keys are then no longer listed, so reloadQueue
                // does not read them.
                cache.put("sa2_sendQueue", "");
            }
        }
    }

    /**
     * Wraps one JSON object string in a one-element array, so start and end records match the
     * batch format. Empty input gives "", and input that does not parse is logged and gives "[]".
     */
    static String wrapJsonArray(String jsonStr) {
        if (jsonStr.length() <= 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            LogUtil.d(TAG, e.toString(), e);
        }
        return jsonArray.toString();
    }

    /**
     * 恢复数据
     */
    private void restoreData() {
        // A new list is started on each pass, so anything left from the previous flush is dropped
        // unless it was queued.
        pendingList = new ArrayList<Map<String, String>>();
        // 访问页面类型
        if (isReportDue(DataType.ONPAUSE)) {
            // Each due type goes through the same steps: read its cache key, split it into
            // batches, attach sys, then empty the key so nothing is sent twice. hasData is set
            // whenever cached text was found, even if every batch is skipped afterwards.
            String onPause = cache.get("sa2_page");
            if (!TextUtils.isEmpty(onPause)) {
                hasData = true;
                List<String> onPauses = splitToBatches(onPause, "!#@#!");
                for (String action : onPauses) {
                    addPendingData(DataType.ONPAUSE, action);
                }
                cache.put("sa2_page", "");
            }
        }
        // 点击事件
        if (isReportDue(DataType.CLICK)) {
            String click = cache.get("sa2_click");
            if (!TextUtils.isEmpty(click)) {
                hasData = true;
                List<String> clicks = splitToBatches(click, "!#@#!");
                for (String action : clicks) {
                    addPendingData(DataType.CLICK, action);
                }
                cache.put("sa2_click", "");
            }
        }
        // 搜索事件
        if (isReportDue(DataType.SERACH)) {
            String seachData = cache.get("sa2_search");
            if (!TextUtils.isEmpty(seachData)) {
                hasData = true;
                List<String> searchs = splitToBatches(seachData, "!#@#!");
                for (String action : searchs) {
                    addPendingData(DataType.SERACH, action);
                }
                cache.put("sa2_search", "");
            }
        }
        // 注册事件
        if (isReportDue(DataType.REGISTER)) {
            String register = cache.get("sa2_register");
            if (!TextUtils.isEmpty(register)) {
                hasData = true;
                List<String> registers = splitToBatches(register, "!#@#!");
                for (String action : registers) {
                    addPendingData(DataType.REGISTER, action);
                }
                cache.put("sa2_register", "");
            }
        }
        // 曝光事件
        if (isReportDue(DataType.EXPOSURE)) {
            String exposure = cache.get("sa2_exposure");
            if (!TextUtils.isEmpty(exposure)) {
                hasData = true;
                List<String> exposures = splitToBatches(exposure, "!#@#!");
                for (String action : exposures) {
                    addPendingData(DataType.EXPOSURE, action);
                }
                cache.put("sa2_exposure", "");
            }
        }
        // 自定义事件
        if (isReportDue(DataType.CUSTOMEEVENT)) {
            String customData = cache.get("sa2_customevent");
            if (!TextUtils.isEmpty(customData)) {
                hasData = true;
                List<String> customDatas = splitToBatches(customData, "!#@#!");
                for (String action : customDatas) {
                    addPendingData(DataType.CUSTOMEEVENT, action);
                }
                cache.put("sa2_customevent", "");
            }
        }
        // 播放存储的缓存数据
        if (isReportDue(DataType.PLAY)) {
            String playData = cache.get("sa2_play");
            if (!TextUtils.isEmpty(playData)) {
                hasData = true;
                List<String> playDatas = splitToBatches(playData, "!#@#!");
                for (String action : playDatas) {
                    addPendingData(DataType.PLAY, action);
                }
                cache.put("sa2_play", "");
            }
        }
        // app启动
        if (isReportDue(DataType.APPSTARTTIME)) {
            // Start and end records are stored as one JSON object, not joined with the separator,
            // so they are wrapped instead of split.
            String startTime = cache.get("sa2_appStartTime");
            if (!TextUtils.isEmpty(startTime)) {
                hasData = true;
                LogUtil.d(TAG, "startTime = " + startTime);
                startTime = wrapJsonArray(startTime);
                addPendingData(DataType.APPSTARTTIME, startTime);
                cache.put("sa2_appStartTime", "");
            }
        }
        // app退出
        if (isReportDue(DataType.APPENDTIME)) {
            String endTime = cache.get("sa2_appEndTime");
            if (!TextUtils.isEmpty(endTime)) {
                hasData = true;
                endTime = wrapJsonArray(endTime);
                addPendingData(DataType.APPENDTIME, endTime);
                cache.put("sa2_appEndTime", "");
            }
        }
        // 页面进入的缓存数据
        if (isReportDue(DataType.PAGEIN)) {
            // sa2_page_new holds page-entry records from native resumes and H5 pages, reported as
            // PAGEIN. sa2_page holds leave records, reported as ONPAUSE.
            String pageinfo = cache.get("sa2_page_new");
            if (!TextUtils.isEmpty(pageinfo)) {
                hasData = true;
                List<String> pageinfos = splitToBatches(pageinfo, "!#@#!");
                for (String action : pageinfos) {
                    addPendingData(DataType.PAGEIN, action);
                }
                cache.put("sa2_page_new", "");
            }
        }
        // 心跳
        if (isReportDue(DataType.HEARTBEAT)) {
            String heart_beat_info = cache.get("sa2_heartbeat");
            if (!TextUtils.isEmpty(heart_beat_info)) {
                hasData = true;
                List<String> heart_allinfo = splitToBatches(heart_beat_info, "!#@#!");
                for (String action : heart_allinfo) {
                    addPendingData(DataType.HEARTBEAT, action);
                }
                cache.put("sa2_heartbeat", "");
            }
        }
    }

    // 先进先出队列 获取老数据
    private void reloadQueue() {
        // Runs after restoreData in flushData and appends every queued entry to the same
        // pendingList, so old and new records go out together.
        String send_data_str = cache.get("sa2_sendQueue");
        // 1.从队列里面取出数据送入发送队列
        String[] send_data_enqueue_arr = send_data_str.split(",");
        for (String aSend_data_enqueue_arr : send_data_enqueue_arr) {
            String dequeue_data_str = cache.get(aSend_data_enqueue_arr);
            if (!TextUtils.isEmpty(dequeue_data_str)) {
                Map<String, String> tmp_send_data_hashmap = parseQuery(dequeue_data_str);
                // Only entries that parse into all of t, biz and sys are kept. Others, such as a
                // bare "t=", are dropped.
                if (tmp_send_data_hashmap.size() == 3) {
                    pendingList.add(tmp_send_data_hashmap);
                }
            }
            // Each id key is removed whether or not it parsed. Sends that fail again are queued
            // under new ids by enqueueData.
            cache.remove(aSend_data_enqueue_arr);
        }
        // 2.更新队列里面的原始数据
        cache.put("sa2_sendQueue", "");
    }

    /**
     * A cached MAC address is reused. A freshly read one is persisted only when it is non-empty
     * and Wi-Fi is enabled; otherwise it is returned but read again next time.
     */
    private String getMacAddress() {
        String mac = cache.get("sa2_initmac");
        if (!TextUtils.isEmpty(mac))
            return mac;
        mac = DeviceInfo2.getWlanMacAddress();
        if (!TextUtils.isEmpty(mac) && deviceInfo.isWifiEnabled2()) {
            cache.put("sa2_initmac", mac);
        }
        return mac;
    }

    /**
     * 如果发送了exit，则清空缓存
     */
    private void clearCacheIfSent() {
        // Only send type 2 clears this state. Other send types leave pageList and these keys as
        // they are.
        if (sendType == 2) {
            pageList.clear();
            clearCaches();
        }
    }

    /**
     * Removes the two keys below. The caller also clears pageList.
     */
    private void clearCaches() {
        // 诊断用户
        cache.remove("sa2_useinfo");
        // 用户订单跟踪
        cache.remove("sa2_order");
    }

    /**
     * 关闭定时器
     */
    private void cancelTimers() {
        // Resetting tickCount restarts interval counting, so a type with interval 30 is next due
        // when tickCount reaches 30.
        tickCount = 1;
        // Both the timer and its task are set to null, so onAppStart sees them missing and starts
        // a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 退出应用 app layer 触发 需要统计app_end_time 退出时间
     *
     */
    public final void onAppExit() {
        // The H5 page and sys are saved before the foreground check, so they are stored even when
        // the app is already in the background.
        LogUtil.d(TAG, " save sys  isUpdate = " + needUpdate);
        // 判断是否有h5数据，有则保存入cache
        saveH5PageInfo();
        // 保存sys数据
        saveSysInfo();
        // 前台状态时记录退出时间，停止定时器并上报
        if (!appInBackground) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("apst", appStartTime);
            map.put("apet", ParamParser.currentTime());
            if (!TextUtils.isEmpty(userMode)) {
                map.put("um", userMode);
            }

            if (!TextUtils.isEmpty(startType)) {
                map.put("apstp", startType);
            }

            if (!TextUtils.isEmpty(controlMode)) {
                map.put("cm", controlMode);
            }

            // logoutExt keeps what setLogoutExt added on earlier calls; startmode overwrites its
            // previous value.
            logoutExt.put("startmode", startMode);
            map.put("ext", new JSONObject(logoutExt));
            String appExitTime = new JSONObject(map).toString();
            cache.put("sa2_appEndTime", appExitTime);
            // Stops the timer for the background period. onAppStart starts it again.
            cancelTimers();

            // 直接发送数据
            upload(2);
            // After the upload is submitted, the state switches to background. The leave time
            // feeds the 30-second session rule and the heartbeat throttle, startMode "2" goes into
            // the next start record, and the empty appStartTime makes onAppStart write a new start
            // record.
            appInBackground = true;
            lastHeartbeatTime = lastPauseTime = System.currentTimeMillis();
            startMode = "2";
            appStartTime = "";
            // 每次退出时 清空最后一个落地页
            lastPageName = "";
        }
    }

    /**
     * 发送统计数据
     */
    public final void upload(int sendType) {
        // sendType is a shared field that isReportDue reads. The value set here stays until the
        // next upload call, and 2 makes every type due. The work runs on the executor through
        // SendTask.
        this.sendType = sendType;
        SendTask task = new SendTask(this);
        executor.submit(task);
    }

    /**
     * 开启定时器
     */
    public final void startTimer(long period) {
        // The period is clamped to the range 1 to 120: for example, 0 or 300 become 120, and 60
        // stays 60. It becomes the default interval for every type before server overrides apply.
        if (period <= 0 || period > 120) {
            period = 120;
        }
        this.uploadInterval = period;

        // 确保实例化一个
        cancelTimers();
        resetIntervals(uploadInterval);
        // 每秒计时一次
        timer = new Timer();
        timerTask = new FlushTimerTask(this);
        // The first tick comes after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 按类型统计业务数据
     */
    public final void trackEvent(DataType gaID, String exTarget, Map paramsMap, Map extMap) {
        // Null params are rejected. The handlers below get copies, so the caller's maps are never
        // changed.
        LogUtil.d(TAG, "Static biz type :" + gaID);
        if (paramsMap == null) {
            LogUtil.w(TAG, "Static biz data is null !");
            return;
        }
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // 防止数据被外接修改
        dataMap.putAll(paramsMap);
        Map<String, String> map = new HashMap<String, String>();
        if (extMap != null) {
            // extMap may be null. Its raw entries are copied into a String map, and exTarget is
            // added as sdknm.
            map.putAll(extMap);
        }
        if (!TextUtils.isEmpty(exTarget)) {
            map.put("sdknm", exTarget);
        }
        switch (gaID) {
            case ONRESUME:
                // A native resume only goes into pageList and sa2_page_new. Later, onPauseEvent
                // writes the sa2_page record for the same curl.
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                // 统一在resume中统计页面访问时间，而pause中将此统计数据存入本地缓存
                LogUtil.d(TAG, "pageinfo---onResume---start--");
                // 保存H5数据
                saveH5PageInfo();
                LogUtil.d(TAG, "pageinfo---onResume info--" + dataMap);
                if (dataMap.size() > 0) {
                    String pageName = (String) dataMap.get("curl");
                    LogUtil.d(TAG, " pageName= " + pageName);
                    // 访问页面类型
                    // 判断页面名称为空或者判断和上一次的pageName重复则抛弃
                    if (TextUtils.isEmpty(pageName)
                            || (pageList != null && pageList.size() > 0
                            && pageName.equals(pageList.get(pageList.size() - 1).get("curl")))) {
                        // An empty name, or a name equal to the last entry in pageList, ends this
                        // case without changing pageSequence. For example, if the last entry is
                        // "Home", another "Home" is ignored, while "Detail" is recorded with furl
                        // "Home".
                        break;
                    }
                    if (map.size() > 0) {
                        dataMap.put("ext", new JSONObject(map));
                    }
                    String interTime = ParamParser.currentTime();
                    dataMap.put("it", interTime);
                    // 填入上一个页面的地址
                    dataMap.put("furl", lastPageName);
                    // pageSequence is shared by every record type as sec.
                    pageSequence++;
                    // 访问序列+1
                    dataMap.put("sec", pageSequence + "");
                    // 浅拷贝，防止在pause函数中被修改的风险
                    Map<String, Object> mapTmp = new HashMap<String, Object>();
                    mapTmp.putAll(dataMap);
                    // The record is saved for upload only when SessionUtil accepts the app key,
                    // but the page is still tracked in pageList for onPauseEvent.
                    if (SessionUtil.isValid(appKey)) {
                        cache.save("sa2_page_new", toJsonString(dataMap));
                    }
                    pageList.add(mapTmp);
                    lastPageName = pageName;
                } else {
                    LogUtil.w(TAG, "pageinfo---onResume- 数据有误");
                }
                LogUtil.d(TAG, "pageinfo---onResume---end--");
                break;
            case ONPAUSE:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onPauseEvent(dataMap, map);
                break;
            case CUSTOMEEVENT:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onCustomEvent(dataMap, map);
                break;

            case PLAY:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onPlayEvent(dataMap, map);
                break;
            case PLAYONLINE:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onPlayingEvent(dataMap, map);
                break;
            case CLICK:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onClick(dataMap, map);
                break;
            case EXPOSURE:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onExposure(dataMap, map);
                break;
            case SERACH:
                LogUtil.d(TAG, "Static search biz start");
                // Search records get no viewtp but do carry the user mode.
                if (dataMap.size() > 0) {
                    if (!TextUtils.isEmpty(userMode)) {
                        dataMap.put("um", userMode);
                    }
                    if (map.size() > 0) {
                        dataMap.put("ext", new JSONObject(map));
                    }
                    String curTime = ParamParser.currentTime();
                    dataMap.put("ct", curTime);
                    dataMap.put("sec", pageSequence + "");
                    String jsonResult = toJsonString(dataMap);
                    cache.save("sa2_search", jsonResult);
                } else {
                    LogUtil.w(TAG, "Static search biz is 0");
                }
                LogUtil.d(TAG, "Static search biz end");
                break;
            case REGISTER:
                LogUtil.d(TAG, "Static register biz start");
                // Register records get no viewtp, and their ext map is not attached.
                if (dataMap.size() > 0) {
                    String curTime = ParamParser.currentTime();
                    dataMap.put("ct", curTime);
                    dataMap.put("sec", pageSequence + "");
                    String jsonResult = toJsonString(dataMap);
                    cache.save("sa2_register", jsonResult);
                } else {
                    LogUtil.w(TAG, "Static register biz is 0");
                }
                LogUtil.d(TAG, "Static register biz end");
                break;
            case HEARTBEAT:
                dataMap.put("viewtp", StatisticsTools.FROM_NATIVE);
                onHeartbeat(dataMap, map);
                break;
            default:
                break;
        }
    }

    /**
     * 设置下载渠道号或广告点位
     */
    public final void setDownChannel(String channel) {
        // Setting needUpdate makes the next saveSysInfo rebuild and persist sys with the new apcn.
        needUpdate = true;
        if (TextUtils.isEmpty(channel))
            channel = "";
        downChannel = channel;
        LogUtil.i(TAG, "down channel :" + channel);
    }

    /**
     * These values are not part of sys, so needUpdate is not set. They go into the start, end,
     * play and search records.
     */
    public final void setPlayerModes(String controlMode, String userMode) {
        if (TextUtils.isEmpty(controlMode)) {
            controlMode = "";
        }
        this.controlMode = controlMode;
        if (TextUtils.isEmpty(userMode)) {
            userMode = "";
        }
        this.userMode = userMode;
        LogUtil.i(TAG, "PlayerMode controlMode :" + controlMode + ",userMode :" + userMode);
    }

    /**
     * 登录成功后调用，设置会员号、ppid和登录号
     */
    public final void setLoginInfo(String snmemberId, String ppid, String loginId) {
        // loginType becomes "1" when any of the three ids is non-empty. Nulls are stored as "", so
        // buildSysInfo leaves those fields out.
        needUpdate = true;
        if (TextUtils.isEmpty(snmemberId) && TextUtils.isEmpty(ppid) && TextUtils.isEmpty(loginId))
            loginType = "0";
        else
            loginType = "1";
        snMemberId = snmemberId == null ? "" : snmemberId;
        this.ppid = ppid == null ? "" : ppid;
        this.loginId = loginId == null ? "" : loginId;
        LogUtil.i(TAG, "snmemberId :" + snmemberId + ",ppid :" + ppid + ",loginId :" + loginId);
    }

    /**
     * "mode*@*type*@*source*@*channel*@*keyword" 非电商应用请忽略 modelist *@* sourcelist
     * *@* clicklist 默认情况下是这个顺序
     */
    public final void setSourceChannel(String mode, String type, String source, String channel, String keyword,
                                       String... extra) {
        // When called with no extra arguments, Java passes an empty array, so extra != null holds
        // and the block runs even if all five strings are empty.
        if (!TextUtils.isEmpty(mode) || !TextUtils.isEmpty(type) || !TextUtils.isEmpty(source)
                || !TextUtils.isEmpty(channel) || !TextUtils.isEmpty(keyword) || extra != null) {
            needUpdate = true;
            StringBuffer sourceBuffer = new StringBuffer();
            // 此处添加顺序不能乱
            String[] listA = new String[]{mode, type, source, channel, keyword};
            for (String s : listA) {
                // Empty parts become null, which StringBuffer appends as the text "null". For
                // example, mode "m" and source "s" with the others empty and no extra give
                // "m*@*null*@*s*@*null*@*null".
                if (TextUtils.isEmpty(s))
                    s = null;
                sourceBuffer.append(s);
                sourceBuffer.append("*@*");
            }
            for (String s : extra) {
                if (TextUtils.isEmpty(s))
                    s = null;
                sourceBuffer.append(s);
                sourceBuffer.append("*@*");
            }
            // 由于每一个key都已"*@*"结尾，所以添加之后要删除最后的"*@*"
            sourceChannel = sourceBuffer.toString();
            // Cuts off the separator after the last part.
            sourceChannel = sourceChannel.substring(0, sourceChannel.lastIndexOf("*@*"));
            LogUtil.i(TAG, "sourceChannel = " + sourceChannel);
        }
    }

    /**
     * 获取数据接口，结果通过callback返回
     */
    public final void fetchData(String type, String r1, String[] custid, String[] b, SendResultCallback callback) {
        // Runs on the shared executor, and the result is delivered to the callback.
        EventSendTask task = new EventSendTask(this, callback, custid, b, r1, type);
        executor.submit(task);
    }

    /**
     * js方法：保存页面数据 ?pn=页面id&vn=版本号&curl=当前页面地址
     */
    public final void onPageInfo(Map<String, String> map) {
        // H5 pages are tracked through pendingPageInfo, not pageList, so onPauseEvent does not
        // close them; the next page event or onAppExit does.
        LogUtil.d(TAG, "pageinfo---onPageInfo---start--");
        // 保存H5数据
        saveH5PageInfo();
        Map<String, String> pageInfo = new HashMap<String, String>();
        // The page's curl is stored as pageurl, and pn becomes curl, so curl and furl carry page
        // names.
        String pageUrl = map.get("curl");
        if (pageUrl != null) {
            pageInfo.put("pageurl", pageUrl);
        }
        String curTime = ParamParser.currentTime();
        pageInfo.put("it", curTime);
        // 填入上一个页面的地址
        pageInfo.put("furl", lastPageName);
        // 当前页面
        String curl = map.get("pn");
        pageInfo.put("curl", curl);
        lastPageName = curl;
        // Uses the same sequence counter as native resumes.
        pageSequence++;
        // 访问序列+1
        pageInfo.put("sec", String.valueOf(pageSequence));
        pageInfo.put("viewtp", map.get("viewtp"));
        if (SessionUtil.isValid(appKey)) {
            cache.save("sa2_page_new", toJsonString(pageInfo));
        }
        pendingPageInfo = pageInfo;
        LogUtil.d(TAG, "pageinfo---onPageInfo---end--");
    }

    /**
     * 心跳数据
     *
     * @param paramsMap 不能为空
     */
    public final void onHeartbeat(Map paramsMap, Map extMap) {
        // paramsMap must not be null, and it is changed in place.
        LogUtil.d(TAG, "Static heart beat biz start");
        if (paramsMap.isEmpty()) {
            LogUtil.w(TAG, "Static heart beat biz is 0");
            return;
        }
        if (extMap != null && extMap.size() > 0) {
            paramsMap.put("ext", new JSONObject(extMap));
        }
        String curTime = ParamParser.currentTime();
        paramsMap.put("ct", curTime);
        paramsMap.put("sec", pageSequence + "");
        String jsonResult = toJsonString(paramsMap);
        cache.save("sa2_heartbeat", jsonResult);
        // In the background there is no timer, so heartbeats trigger their own upload, at most
        // once per heartbeat interval. For example, with interval 60 the threshold is 60 * 1000 -
        // 100 = 59,900 ms since the last one. The 100 ms margin lets heartbeats sent on a
        // 60-second schedule pass despite small drift.
        if (appInBackground) {
            Long interval = intervalMap.get(DataType.HEARTBEAT.name());
            if (null != interval) {
                long value = interval * 1000L - 100L;
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastHeartbeatTime >= value) {
                    // 间隔大于默认值时才立即发送一次
                    lastHeartbeatTime = currentTime;
                    // 心跳立即上报
                    upload(2);
                }
            }
        }
        LogUtil.d(TAG, "Static heart beat biz end");
    }

    /**
     * 设置是否为H5页面 false为Native PV true为H5 PV
     */
    public final void setH5Mode(boolean isH5Page) {
        // Also sets a static flag on JSBridgeWebChromeClient, which applies beyond this instance.
        this.isH5Page = isH5Page;
        JSBridgeWebChromeClient.enabled = isH5Page;
    }

    /**
     * Non-empty ids replace the config values and are cached under aaid, oaid and vaid, which
     * buildExtra reads while the mode is typeOne. Any supported result sets typeTwo, and an
     * unsupported one sets typeThree.
     */
    @Override
    public final void onIdsResult(boolean supported, String oaid, String vaid, String aaid) {
        if (supported) {
            if (!TextUtils.isEmpty(aaid)) {
                config.pageUrl = aaid;
                cache.put("aaid", aaid);
            }
            if (!TextUtils.isEmpty(oaid)) {
                config.pageId = oaid;
                cache.put("oaid", oaid);
            }
            if (!TextUtils.isEmpty(vaid)) {
                config.label = vaid;
                cache.put("vaid", vaid);
            }
            config.mode = StatConfig.Mode.typeTwo;
        } else {
            config.mode = StatConfig.Mode.typeThree;
        }
    }

    /**
     * application 在前台时调用 需要统计app_start_time开始时间
     */
    public final void onAppStart() {
        // appInBackground starts true and lastPauseTime starts at 0. So the first call always
        // starts a new session and starts the timer if it is missing.
        LogUtil.d(TAG, "bgFlag :" + appInBackground);
        if (appInBackground) {
            appInBackground = false;
            // 打开定时器
            if (timer == null || timerTask == null) {
                startTimer(uploadInterval);
            }
            // For example, coming back after 45 s starts a new session and resets pageSequence to
            // 0, while coming back after 10 s keeps both. needUpdate makes the next save persist
            // the new sid.
            if (System.currentTimeMillis() - lastPauseTime > 30000) {
                needUpdate = true;
                sessionId = SessionUtil.generate(visitorId);
                // 清空页面跳转顺序值
                pageSequence = 0;
                LogUtil.i(TAG, "setSessionID--called:" + sessionId);
            }
        }
        // appStartTime is empty on the first start and after onAppExit clears it, so there is one
        // start record per foreground period.
        if (TextUtils.isEmpty(appStartTime)) {
            appStartTime = ParamParser.currentTime();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("apst", appStartTime);
            if (!TextUtils.isEmpty(userMode)) {
                map.put("um", userMode);
            }

            if (!TextUtils.isEmpty(startType)) {
                map.put("apstp", startType);
            }

            if (!TextUtils.isEmpty(controlMode)) {
                map.put("cm", controlMode);
            }
            Map<String, String> extMap = new HashMap<String, String>();
            extMap.put("startmode", startMode);
            map.put("ext", new JSONObject(extMap));
            String jsonResult = new JSONObject(map).toString();
            cache.put("sa2_appStartTime", jsonResult);
            // The flag is cleared at construction, so the config is requested in each process
            // until a fetch succeeds.
            if (TextUtils.isEmpty(cache.get("sa2_initconfigflag"))) {
                InitConfigTask task = new InitConfigTask(this);
                executor.submit(task);
            }
        }
    }

    /**
     * 手动设置AppKey
     *
     * @param key 分配给第三方的key
     */
    public final void setAppKey(final String key) {
        // The key is used as i in sys, for the config fetch and in SessionUtil.isValid checks.
        needUpdate = true;
        this.appKey = key;
        LogUtil.i(TAG, "app key :" + key);
    }

    /**
     * 通用参数 - { "可配置1" : "可配置1Value", "可配置2" : "可配置2Value" }
     */
    public final void setCommonParams(Map<String, String> params) {
        // The map is kept by reference, and buildExtra copies it at each build. Later changes the
        // caller makes to it therefore show up in the next build.
        if (params == null) {
            return;
        }
        needUpdate = true;
        commonParams = params;
    }

    /**
     * 播放类型
     */
    public final void onPlayEvent(Map paramsMap, Map extMap) {
        // paramsMap must not be null, and it is changed in place; trackEvent passes in a copy.
        LogUtil.d(TAG, "Static play biz start");
        if (paramsMap.size() > 0) {
            if (extMap != null && extMap.size() > 0) {
                paramsMap.put("ext", new JSONObject(extMap));
            }
            if (!TextUtils.isEmpty(userMode)) {
                paramsMap.put("um", userMode);
            }
            String curTime = ParamParser.currentTime();
            paramsMap.put("ct", curTime);
            paramsMap.put("sec", pageSequence + "");
            String jsonResult = toJsonString(paramsMap);
            cache.save("sa2_play", jsonResult);
        } else {
            LogUtil.w(TAG, "Static play biz is 0");
        }
        LogUtil.d(TAG, "Static play biz end");
    }

    /**
     * 处理js的prompt消息
     *
     * @param message
     * @param defaultValue 消息类型
     */
    public final boolean onJsPrompt(String message, String defaultValue) {
        // Parsing happens only in H5 mode and only for the listed message types, on the executor
        // from ExecutorHolder. The method returns true in every case.
        LogUtil.i(TAG, "JsPrompt defaultValue = " + defaultValue + ",message=" + message);
        LogUtil.i(TAG, "useArraysBinarySearch isH5PV = " + isH5Page);
        if (isH5Page && !TextUtils.isEmpty(defaultValue)
                && Arrays.asList(new String[]{"1", "2", "14", "15", "13", "22", "100"}).contains(defaultValue)) {
            ExecutorHolder.getInstance().getExecutor().execute(new H5ParseTask(this, message));
        }
        return true;
    }

    /**
     * synchronized on this instance, so two flushes cannot interleave over pendingList and the
     * cache.
     */
    protected final synchronized void flushData() {
        // 保存sys数据
        saveSysInfo();

        // Returns early when no due type had data. Queued entries then stay in the persistent
        // queue until a later pass finds data.
        restoreData();
        if (!hasData) {
            return;
        }
        LogUtil.d(TAG, "sendData sendType = " + sendType);
        hasData = false;

        // Records from restoreData already hold the sys captured when they were added. This
        // rebuild refreshes sysInfo for records added later.
        buildSysInfo();

        // Must come after restoreData, because restoreData replaces pendingList.
        reloadQueue();

        // sendDatas puts failed sends back into the queue.
        sendDatas(getUploadInfo(), pendingList);

        // With send type 2, this also clears pageList.
        clearCacheIfSent();
    }

    /**
     * 设置终端类型
     */
    public final void setTerminalType(String type) {
        // Sent as ter in sys when non-empty.
        needUpdate = true;
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        terminalType = type;
        LogUtil.i(TAG, "terminal type :" + type);
    }

    /**
     * 设置位置信息
     */
    public final void setLocation(String longitude, String latitude) {
        // For example, "120.1" and "30.2" give "120.1;30.2"; if either is missing, the result is
        // "", which buildExtra leaves out.
        needUpdate = true;
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))
            location = "";
        else
            location = longitude + ";" + latitude;
        LogUtil.i(TAG, "location :" + location);
    }

    /**
     * 每次退出app需要存入的信息
     *
     * @param logoutExt - { "可配置步骤1" : "可配置项1的Value", "可配置步骤2" : "可配置项2的Value" }
     */
    public final void setLogoutExt(Map<String, String> logoutExt) {
        // Merges into the existing map, so a null argument changes nothing.
        if (logoutExt == null)
            logoutExt = new HashMap<String, String>();
        this.logoutExt.putAll(logoutExt);
        LogUtil.d(TAG, "logout ext map :" + this.logoutExt);
    }

    /**
     * 播放实时心跳
     */
    public final void onPlayingEvent(Map paramsMap, Map extMap) {
        // Not cached; sent immediately through submitPlaying.
        LogUtil.d(TAG, "Static playing biz start");
        if (paramsMap.size() > 0) {
            if (extMap != null && extMap.size() > 0) {
                paramsMap.put("ext", new JSONObject(extMap));
            }
            String curTime = ParamParser.currentTime();
            paramsMap.put("ct", curTime);
            paramsMap.put("sec", pageSequence + "");
            String jsonResult = toJsonString(paramsMap);
            submitPlaying(jsonResult);
        } else {
            LogUtil.w(TAG, "Static play biz is 0");
        }
        LogUtil.d(TAG, "Static playing biz end");
    }

    /**
     * 用户注销
     */
    public final void signOut() {
        // Clears the login fields, which marks sys for rebuilding. ppUid is left as it is.
        needUpdate = true;
        loginType = "0";
        loginId = "";
        ppid = "";
        snMemberId = "";
        loginMode = "";
        LogUtil.i(TAG, "sign out and login type is 0");
    }

    /**
     * 设置启动类型
     */
    public final void setStartType(String type) {
        // Used only in start and end records, so needUpdate is not set.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        this.startType = type;
        LogUtil.i(TAG, "start type :" + type);
    }

    /**
     * 曝光类型
     */
    public final void onExposure(Map paramsMap, Map extMap) {
        // Goes through eventSender instead of cache.save, unlike the other event types.
        LogUtil.d(TAG, "Static exposure biz start");
        if (paramsMap.size() > 0) {
            if (extMap != null && extMap.size() > 0) {
                paramsMap.put("ext", new JSONObject(extMap));
            }
            String curTime = ParamParser.currentTime();
            paramsMap.put("ct", curTime);
            paramsMap.put("sec", pageSequence + "");
            String jsonResult = toJsonString(paramsMap);
            eventSender.cacheEvent("sa2_exposure", jsonResult);
        } else {
            LogUtil.w(TAG, "Static exposure biz is 0");
        }
        LogUtil.d(TAG, "Static exposure biz end");
    }

    /**
     * 返回访客id
     */
    public final String getVisitorId() {
        // Read again from deviceInfo if it is empty.
        if (TextUtils.isEmpty(visitorId)) {
            visitorId = deviceInfo.getDeviceId();
        }
        return visitorId;
    }

    /**
     * 设置登录方式
     */
    public final void setLoginMode(String loginMode) {
        // Sent as login_mode in ext when non-empty.
        needUpdate = true;
        if (TextUtils.isEmpty(loginMode)) {
            loginMode = "";
        }
        this.loginMode = loginMode;
        LogUtil.i(TAG, "login mode :" + loginMode);
    }

    /**
     * 点击类型
     */
    public final void onClick(Map paramsMap, Map extMap) {
        // Saved under sa2_click and reported on the CLICK interval.
        LogUtil.d(TAG, "Static click biz start");
        if (paramsMap.size() > 0) {
            if (extMap != null && extMap.size() > 0) {
                paramsMap.put("ext", new JSONObject(extMap));
            }
            String curTime = ParamParser.currentTime();
            paramsMap.put("ct", curTime);
            paramsMap.put("sec", pageSequence + "");
            String jsonResult = toJsonString(paramsMap);
            cache.save("sa2_click", jsonResult);
        } else {
            LogUtil.w(TAG, "Static click biz is 0");
        }
        LogUtil.d(TAG, "Static click biz end");
    }

    /**
     * 手动设置手机号码
     */
    public final void setPhoneNumber(String phoneNumber) {
        // Sent as phn in sys when non-empty.
        needUpdate = true;
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        this.phoneNumber = phoneNumber;
        LogUtil.i(TAG, "phone number :" + phoneNumber);
    }

    /**
     * 自定义类型
     * <p>
     * Example - { "可配置步骤1" : "可配置项1的Value", "可配置步骤2" : "可配置项2的Value" }
     *
     * @param paramsMap 不能为null
     */
    public final void onCustomEvent(Map paramsMap, Map extMap) {
        // Saved under sa2_customevent and reported on the CUSTOMEEVENT interval.
        LogUtil.d(TAG, "Static custom biz start");
        if (paramsMap.size() > 0) {
            if (extMap != null && extMap.size() > 0) {
                paramsMap.put("ext", new JSONObject(extMap));
            }
            String curTime = ParamParser.currentTime();
            paramsMap.put("ct", curTime);
            paramsMap.put("sec", pageSequence + "");
            String jsonResult = toJsonString(paramsMap);
            cache.save("sa2_customevent", jsonResult);
        } else {
            LogUtil.w(TAG, "Static custom biz is 0");
        }
        LogUtil.d(TAG, "Static custom biz end");
    }

    /**
     * 设置用户集团账户类型
     */
    public final void setVipType(String vipType) {
        // Sent as utp in sys when non-empty.
        needUpdate = true;
        if (TextUtils.isEmpty(vipType)) {
            vipType = "";
        }
        LogUtil.i(TAG, "vip type :" + this.vipType);
        this.vipType = vipType;
    }

    /**
     * 跟着登录一起设置
     */
    public final void setPPUid(String ppUid) {
        // Sent as ppuid in ext when non-empty. null becomes "".
        needUpdate = true;
        this.ppUid = ppUid == null ? "" : ppUid;
        LogUtil.i(TAG, "pp uid :" + ppUid);
    }

    /**
     * Set by setH5Mode. It gates onJsPrompt.
     */
    private boolean isH5Page = false;

    /**
     * Treated as seconds by the heartbeat code. startTimer replaces it with its clamped period.
     */
    private long uploadInterval = 120L;

    /**
     * True until onAppStart runs, and set back by onAppExit. onHeartbeat checks it to decide
     * whether to upload at once.
     */
    private boolean appInBackground = true;

    /**
     * Keyed by DataType.name(). The values are tick counts that isReportDue compares with
     * tickCount.
     */
    private Map<String, Long> intervalMap = new HashMap<String, Long>();

    private static final String TAG = "StatisticsService";

    /**
     * The last appConfig that loadAppConfig loaded. resetIntervals applies it again after a timer
     * restart.
     */
    private JSONObject appConfig = null;

    private String visitorId = "";

    private String macAddress = "";

    /**
     * The context from the first getInstance call.
     */
    public Context context;

    private DeviceInfo2 deviceInfo;

    /**
     * The page visit counter, sent as sec. It is reset when a new session starts.
     */
    int pageSequence = 0;

    private String sessionId = "";

    private String lastPageName = "";

    private String appStartTime = "";

    /**
     * The sys JSON shared by every record. Package access lets createParams read it.
     */
    String sysInfo = "";

    /**
     * Holds the per-type records, the send queue, the cached identifiers and the config flag.
     */
    private CacheStore cache;

    // 已访问页面列表
    private List<Map<String, Object>> pageList;

    /**
     * Rebuilt by restoreData on each flush, then extended by reloadQueue.
     */
    private List<Map<String, String>> pendingList = new ArrayList<Map<String, String>>();

    /**
     * The open H5 page set by onPageInfo. saveH5PageInfo closes it.
     */
    private Map<String, String> pendingPageInfo = null;

    private StatisticsBuffer eventSender;

    // 各数据类型的发送状态,用于控制统计上报时机
    private int sendType = 1;

    /**
     * Posts records and fetches the config. sendSingleData reads it from a static context through
     * package access.
     */
    VolleyService httpSender;

    SendResultCallback resultCallback;

    // 定时器计数
    int tickCount = 1;

    // 每秒触发一次的定时器
    private Timer timer;

    /**
     * Cancelled and set to null together with timer.
     */
    private TimerTask timerTask;

    private TaskExecutor executor;

    // 记录是否有需要上传的数据
    private boolean hasData = false;

    /**
     * Time of the last exit from the foreground. onAppStart compares it with the 30-second limit.
     */
    private long lastPauseTime = 0L;
    // 最后一次心跳时间
    private long lastHeartbeatTime = 0L;

    /**
     * Sent as ter.
     */
    private String terminalType = "";
    // 全局统一传入的多个参数
    private Map<String, String> commonParams = new HashMap<String, String>();
    // 设备型号
    private String diId = "";
    // 设备品牌
    private String brand = "";
    // 设备唯一编号
    private String imei = "";
    // 用户集团账户类型
    private String vipType = "";
    // 手机号码
    private String phoneNumber = "";
    // 启动类型
    private String startType = "";
    // 控制模式
    private String controlMode = "";
    // 用户模式
    private String userMode = "";
    // 会员号
    private String snMemberId = "";
    /**
     * Sent as ppid in sys when non-empty; cleared by signOut.
     */
    private String ppid = "";
    /**
     * Sent as login_id in sys when non-empty; cleared by signOut.
     */
    private String loginId = "";
    // 登录类型
    private String loginType = "0";
    // 跟着登录一起设置
    private String ppUid = "";
    // 登录方式
    private String loginMode = "";
    // 原始渠道
    private String sourceChannel = "";
    /**
     * Set through setAppKey.
     */
    private String appKey = "";
    private String osName = "";
    private String appVersion = "";
    // 获取渠道号或广告点位
    private String downChannel = "";
    private String androidId = "";
    // 获取屏幕分辨率
    private String screenResolution = "";
    /**
     * Starts true, so the first saveSysInfo builds and persists sys.
     */
    private boolean needUpdate = true;
    // 退出后需要存储的数据
    private Map<String, String> logoutExt = new HashMap<String, String>();
    // 启动方式 1 启动 2 后台 默认为1启动
    private String startMode = "1";
    /**
     * Read once in the constructor and sent as ram in ext.
     */
    private String ram = "";
    // cpu架构
    private String cpuArch = "";
    // cpu型号
    private String cpuModel = "";
    // 地理位置
    private String location = "";
    /**
     * Filled from SimInfo in the constructor and sent in ext only when non-empty.
     */
    private String imid = "";
    private String icid = "";
    private String carrier = "";
    /**
     * Created at the end of the constructor; buildExtra calls its init.
     */
    private MsaHelper msaHelper;

}
