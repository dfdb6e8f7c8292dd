/*
 * Public static entry point of a statistics SDK. Callers chain Build setters starting from
 * setAppKey, then call start(Context) to pass that configuration to StatisticsService2. Every
 * other call returns early (with null, "", false or nothing) until the service is initialized.
 * Most reporting calls then check isEnabled() and the relevant config switch, and post a task
 * object to the service's handler. The only shared state here is the static initTime, which start
 * reads to log how long initialization took.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.AppExclusiveInfo;
import com.mivaro.statistics.beans.MiniProgramErr;
import com.mivaro.statistics.beans.NetcheckRequest;
import com.mivaro.statistics.monitor.PageTrackManager;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

public class CloudytraceStatisticsProcessor {
    /**
     * Zero means setAppKey has not run yet. It is set once, and start measures elapsed time from
     * it.
     */
    private static long initTime; // 用于记录初始化时间
    /**
     * Synchronized so that concurrent first calls cannot both see zero and overwrite each other's
     * timestamp. Later calls keep the first time and only return a fresh builder.
     */
    public static synchronized Build setAppKey(String appKey){
        if (initTime==0) {
            initTime = System.currentTimeMillis();
        }
        return new Build().setAppKey(appKey);
    }

    /**
     * 设置服务端环境
     * @param serverEnv 服务端环境
     */
    @Deprecated
    public static void setUrlsitOrprd(int serverEnv){
        // Pass-through kept for callers of the older name.
        setServerEnv(serverEnv);
    }

    /**
     * 设置服务端环境
     * @param serverEnv 服务端环境
     */
    @Deprecated
    public static void setServerEnv(int serverEnv){
        // Changes the server type on the running service. Before start(Context) it does nothing,
        // so pre-start configuration belongs in Build.setEnv.
        if (StatisticsService2.isNotInitialized())
            return;
        StatisticsService2.getInstance().setServerType(serverEnv);
    }

    /**
     * 用于设置页面名称
     */
    @Deprecated
    public static void onResume(Context context, String pageName) {
       // Forwards to setPageTraceName, so both names behave the same.
       setPageTraceName(context,pageName);
    }

    /**
     * 用于设置页面名称
     */
    public static void setPageTraceName(Context context, String pageName) {
        // Page names are ignored until the service exists. Because they are not queued, names set
        // before start(Context) are lost.
        if (StatisticsService2.isNotInitialized())
            return;
        PageTrackManager pageTrackManager = PageTrackManager.getInstance();
        pageTrackManager.setPageName(context, pageName);
    }

    /**
     * 设置页面打开、请求等的性能指标数据
     *
     * @param pagePageVisitId
     *            拼接 页面ID+"|"+页面url（去掉特殊字符）+"|"+visitsId（当前访问操作的ID，可用UUID生成）
     * @param preViewPageId 上页ID
     * @param pageurl 页面url
     * @param pageTime  打开页面参数：单个页面访问耗时（ms）
     * @param ReqDataString 请求数据检测参数（JSON数组）
     */
    public static  void setPerfData(String pagePageVisitId,String preViewPageId,String pageurl,String pageTime,String ReqDataString){
        if (StatisticsService2.isNotInitialized())
            return;

        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        if(!statisticsService.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return;
        }
        // The call only builds an EventTask from the raw strings and posts it. All parsing of
        // pagePageVisitId and ReqDataString happens inside the task on the handler.
        statisticsService.getHandler().post(new EventTask(statisticsService, pagePageVisitId,preViewPageId,pageurl,pageTime,ReqDataString));
    }


    /**
     * 设置页面自定义数据
     *
     * @param customerKey
     *            自定义key值
     * @param customerType
     *            自定义数据类型
     * @param JSONObjectCustomer
     *            json数据，结构为自定义
     */
    public static  void setCustomData(String customerKey,String customerType,Object JSONObjectCustomer){
        // Both flags default to false. Every overload funnels into the six-argument version.
        setCustomData(customerKey,customerType, JSONObjectCustomer,false, false);
    }

    /**
     * 设置页面自定义数据
     *
     * @param customerKey
     *            自定义key值
     * @param customerType
     *            自定义数据类型
     * @param JSONObjectCustomer
     *            json数据，结构为自定义
     * @param isFlushDirect
     *            是否立即刷新
     */
    public static  void setCustomData(String customerKey,String customerType,Object JSONObjectCustomer,boolean isFlushDirect){
        setCustomData(customerKey,customerType, JSONObjectCustomer, isFlushDirect, false);
    }

    /**
     *
     * @param customerKey
     *            自定义key值
     * @param customerType
     *            自定义数据类型
     * @param JSONObjectCustomer
     *            json数据，结构为自定义
     * @param isFlushDirect
     *            是否立即刷新
     * @param isUrgent
     *            是否是紧急数据
     */
    public static  void setCustomData(String customerKey,String customerType,Object JSONObjectCustomer,boolean isFlushDirect,boolean isUrgent){
        // The key overloads reuse the page overloads: customerKey becomes pageId and the page name
        // is an empty string.
        setCustomData(customerKey, "", customerType, JSONObjectCustomer, isFlushDirect, isUrgent);
    }

    /**
     * 设置页面自定义数据
     *
     * @param pageId
     *            自定义key值
     * @param pageName
     *            自定义页面名称
     * @param customerType
     *            自定义数据类型
     * @param JSONObjectCustomer
     *            json数据，结构为自定义
     */
    public static  void setCustomData(String pageId,String pageName,String customerType,Object JSONObjectCustomer) {
        setCustomData(pageId,pageName,customerType,JSONObjectCustomer,false,false);
    }

    /**
     * 设置页面自定义数据
     *
     * @param pageId
     *            自定义key值
     * @param pageName
     *            自定义页面名称
     * @param customerType
     *            自定义数据类型
     * @param JSONObjectCustomer
     *            json数据，结构为自定义
     * @param isFlushDirect
     *            是否立即刷新
     */
    public static  void setCustomData(String pageId,String pageName,String customerType,Object JSONObjectCustomer,boolean isFlushDirect) {
        setCustomData(pageId,pageName,customerType,JSONObjectCustomer,isFlushDirect,false);
    }

    /**
     * Final target of all setCustomData overloads. Unlike the other reporting calls, it skips the
     * isEnabled() check and hands the data straight to the service rather than posting a task.
     */
    public static  void setCustomData(String pageId,String pageName,String customerType,Object JSONObjectCustomer,boolean isFlushDirect, boolean isUrgent){
        if (StatisticsService2.isNotInitialized())
            return;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        statisticsService.setCustomData(pageId, pageName, customerType, JSONObjectCustomer, true, isUrgent);
    }

    /**
     * 获取自定义数据采样率
     */
    public static String getCustomSampling(){
        // Returns null, not an empty string, when called before initialization, so callers must
        // null-check.
        if (StatisticsService2.isNotInitialized())
            return null;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        return statisticsService.getConfig().getCustomSampling();
    }

    /**
     * 获取设备标识
     */
    public static String getDeviceToken(){
        if (StatisticsService2.isNotInitialized())
            return "";
        // Reads the stored value under the key sysDeviceID. It yields "" both before
        // initialization and when nothing has been stored yet.
        return StatisticsService2.getInstance().getStorage().getString("sysDeviceID", "");
    }

    /**
     * Intentionally empty; kept so existing callers still compile.
     */
    @Deprecated
    public static  void onPause(Context context) {
    }

    /**
     * 上报业务异常日志数据
     *
     * @param transactionId     LOG-ID 日志标识
     * @param statusCode        失败响应码
     * @param statusDesc        异常状态描述
     * @param ApiVersion        服务版本号
     * @param requestUrl        请求接口的URL
     * @param requestMethod     请求的方式，如get、post等
     * @param inOut             数据类型："3"为业务异常数据，"1"、"2"为业务正常数据
     * @param transactionData5  扩展字段
     * @param transactionData6  扩展字段
     */
    public static void setBusiExceptionData(String transactionId,
                                            String statusCode,
                                            String statusDesc,
                                            String ApiVersion,
                                            String requestUrl,
                                            String requestMethod,
                                            String inOut,
                                            String transactionData5,
                                            String transactionData6){
        if (StatisticsService2.isNotInitialized())
            return;

        try {

            StatisticsService2 statisticsService = StatisticsService2.getInstance();
            if(!statisticsService.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
               return;
            }


            // "3".equals(inOut) stays null-safe. A null or unrecognized inOut matches neither
            // branch, so it skips both config filters and is still posted.
            if ("3".equals(inOut)) {//异常数据判断是否需要丢弃
                if (!statisticsService.getConfig().isBusiExceptionDataEnabled()) {
                    Logger.debug("\u4e1a\u52a1\u6570\u636e\u6dfb\u52a0\u5931\u8d25\uff0c\u914d\u7f6e\u62d2\u7edd \u4e1a\u52a1\u5f02\u5e38\u6570\u636e\uff01");
                    return;
                }
            } else {//正常数据是否需要丢弃
                // Example: inOut "2" is dropped only if normal business data is disabled, while
                // "5" passes through with no check.
                if ("1".equals(inOut) || "2".equals(inOut)) {
                    if (!statisticsService.getConfig().isBusiNormalDataEnabled()) {
                        Logger.debug("\u4e1a\u52a1\u6570\u636e\u6dfb\u52a0\u5931\u8d25\uff0c\u914d\u7f6e\u62d2\u7edd \u4e1a\u52a1\u6b63\u5e38\u6570\u636e\uff01");
                        return;
                    }
                }
            }

            // Only the filtering above runs on the caller's thread. Building the record is left to
            // BusiExceptionTask on the handler.
            statisticsService.getHandler().post(new BusiExceptionTask(statisticsService,
                    transactionId,
                    statusCode,
                    statusDesc,
                    ApiVersion,
                    requestUrl,
                    requestMethod,
                    inOut,
                    transactionData5,
                    transactionData6
                    ));
        } catch (Exception e) {
            // Any runtime failure, such as a failing config lookup, is logged and swallowed so
            // reporting never throws into the host app.
            Logger.error("setBusiExceptionData", e);
        }
    }

    @Deprecated
    public static  void onResume(Context context) {
    }

    /**
     * 设置用户信息
     *
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        // Empty strings stand in for the VIP fields.
        setUserId(userId, "", "");
    }

    /**
     * 设置用户信息
     *
     * @param userId    用户id
     * @param vipClass  vip等级
     * @param superMark 超级会员
     */
    public static  void setUserId(String userId, String vipClass, String superMark) {
        if (StatisticsService2.isNotInitialized())
            return;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        // Posted without an isEnabled() check, so the user id is recorded even while reporting is
        // disabled.
        statisticsService.getHandler().post(new UserInfoTask(statisticsService, userId, vipClass, superMark));
    }

    /**
     * Writes directly into the live config, so the value only applies after initialization.
     */
    @Deprecated
    public static   void setNoResUrlSamplingRate(int SamplingRate) {
        if (StatisticsService2.isNotInitialized())
            return;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        statisticsService.getConfig().setNoResUrlSamplingRate(SamplingRate);
    }

    @Deprecated
    public static   void setResUrlSamplingRate(int SamplingRate) {
        if (StatisticsService2.isNotInitialized())
            return;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        statisticsService.getConfig().setResUrlSamplingRate(SamplingRate);
    }

    @Deprecated
    public static void setCellPhoneType(String cellPhoneType) {
    }

    /**
     * 用于设置页面http重定向字段值
     */
    public static String getPageHeaderKey() {
            // Constant header name, available even before initialization.
            return "sn_page_source";
    }

    /**
     * 设置页面是否打开webView加速
     */
    public static void setWebViewFaster(boolean WebViewFaster) {
        if (StatisticsService2.isNotInitialized())
            return;
        // Writes a global flag shared with the MAA code. Before initialization the request is
        // ignored, not deferred.
        MAAGlobal.isWebViewFaster = WebViewFaster;
    }

    /**
     * 应用启动入口、耗时上报
     * @param appOpenType  应用启动方式，为null时按icon处理
     * @param startUrlPage 落地页名字
     * @param loadEndTime  页面渲染完成时间，小于0时按0处理
     */
    public static void setAppLaunchTimeData(AppLaunchType appOpenType, String startUrlPage, long loadEndTime) {
        if (StatisticsService2.isNotInitialized())
            return;

        // Negative times are clamped: loadEndTime -15 becomes 0, while 1200 stays 1200.
        long appLoadEndTime = loadEndTime<0?0:loadEndTime;
        // A null launch type is reported as AppLaunchType.icon.
        AppLaunchType appLaunchOpenType = appOpenType==null?AppLaunchType.icon:appOpenType;


        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        if(!statisticsService.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return;
        }

        // Launch data is kept only when the sampling switch equals exactly 1. Any other value,
        // including 0, drops the event after logging.
        if (statisticsService.getConfig().getSamplingSwitch() != 1) {
            Logger.debug("\u91c7\u6837\u7b56\u7565\u4e0d\u4e3aALL ,\u62d2\u7edd\u51b7\u542f\u52a8\u6570\u636e\uff01");
            return;
        }

        statisticsService.getHandler().post(new AppLaunchTask(statisticsService, startUrlPage, appLoadEndTime, appLaunchOpenType));
    }

    //--------------------------------------------------模块化解耦包人员接入开始--------------------------------------

    /**
     * @param moduleCode 模块编码
     * @param refer 起始上一页 页面 前缀名
     */
    public static String moduleStart(String moduleCode, String refer) {
        if (StatisticsService2.isNotInitialized())
            return null;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        // Returns whatever startModule produces, or null before initialization. Callers must
        // handle both.
        return statisticsService.startModule(moduleCode, refer);
    }


    /**
     * 模块化解耦接入接口
     * @param dataType 数据类型
     * @param pageId 页面ID
     */
    public static void setModuleInitTimeData(ModuleDataType dataType, String pageId) {

        if (StatisticsService2.isNotInitialized()){
            return;
        }
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        if(!statisticsService.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return;
        }

        if(statisticsService.getConfig().getSamplingSwitch()!=1) {
            Logger.debug("setModuleInitTimeData", "\u5931\u8d25\uff01\u91c7\u6837\u603b\u5f00\u5173\u4e3a:" + statisticsService.getConfig().getSamplingSwitch() );
            return;
        }
        // The request time is captured here on the caller's thread, before posting, so handler
        // queue delay does not inflate the measured module init time.
        long dateRequestTime= StatisticsUtils2.currentMillis();
        statisticsService.getHandler()
                .post(new ModuleInitTimeTask(statisticsService,
                        pageId,
                        dataType,
                        dateRequestTime));
    }

    /**
     * 模块化解耦接入接口
     * @param pageId 页面ID
     * @param otherTime1 自定义时间耗时1
     * @param otherTime2 自定义时间耗时2
     * @param otherTime3 自定义时间耗时3
     * @param otherTime4 自定义时间耗时4
     * @param otherTime5 自定义时间耗时5
     * @param otherTime6 自定义时间耗时6
     */
    public static void setModuleTime(String pageId,
                                               long otherTime1, long otherTime2, long otherTime3,
                                               long otherTime4, long otherTime5, long otherTime6) {
        if (StatisticsService2.isNotInitialized()){
            return;
        }
        StatisticsService2 statisticsService = StatisticsService2.getInstance();

        if(!statisticsService.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return;
        }

        // Same gate as module init timing: the six custom durations are dropped unless the
        // sampling switch is 1.
        if(statisticsService.getConfig().getSamplingSwitch()!=1) {
            Logger.debug("setModuleTime", "\u5931\u8d25\uff01\u91c7\u6837\u603b\u5f00\u5173\u4e3a:" + statisticsService.getConfig().getSamplingSwitch() );
            return;
        }

        statisticsService.getHandler()
                .post(new ModuleTimeTask(statisticsService,
                        pageId,
                        otherTime1,
                        otherTime2,
                        otherTime3,
                        otherTime4,
                        otherTime5,
                        otherTime6));
    }
    //--------------------------------------------------模块化解耦包人员接入结束--------------------------------------

    /**
     * 应用退出统计
     */
    public static void onKillProcess() {
        // Unlike the other calls, this one neither checks initialization nor posts to the handler.
        // It calls the service's flush directly on the caller's thread.
        StatisticsService2 service = StatisticsService2.getInstance();
        service.flushDataSync();
    }

    /**
     *
     * @param logType 日志类型，例如"leak_canary"
     * @param jsonObject json日志内容
     * @param checkSampling 是否受采样率的影响
     * @param reportNow 是否紧急上报
     * @param compress 是否压缩上报
     * @return 是否发送成功
     */
    public static boolean uploadLogFile(String logType, Object jsonObject, boolean checkSampling, boolean reportNow, boolean compress) {
        // Convenience overload with no upload listener.
        return uploadLogFile(logType, jsonObject, checkSampling, reportNow, compress, null);
    }

    /**
     * 上传Log日志文件
     * @param logType 日志类型，例如"leak_canary"
     * @param jsonObject json日志内容
     * @param checkSampling 是否受采样率的影响
     * @param reportNow 是否紧急上报
     * @param compress 是否压缩上报
     * @param listener 文件上传的回调接口
     */
    public static boolean uploadLogFile(String logType, Object jsonObject, boolean checkSampling, boolean reportNow, boolean compress, CloudytraceLogFileUploadListener listener) {
        if (StatisticsService2.isNotInitialized())
            return false;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        if(!statisticsService.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return false;
        }

        // With checkSampling false, both sampling checks are bypassed and the log is always queued
        // once the SDK is enabled. With true, reportNow chooses between the urgent and normal
        // sampling decisions.
        if (checkSampling) {
            if (reportNow) {
                //紧急日志的抽样
                boolean isUrgentLogEnabled = statisticsService.isUrgentLogEnabled();
                if (!isUrgentLogEnabled) {
                    Logger.debug("StatisticsService.uploadLogFile", "\u4e0a\u4f20\u5931\u8d25\uff01\u5f53\u524d\u4e0a\u4f20\u7c7b\u578b\u662f\uff1a" + (reportNow ? "\u7d27\u6025\u4e0a\u4f20" : "\u975e\u7d27\u6025\u4e0a\u4f20") + ",\u4f46\u91c7\u6837\u7387\u914d\u7f6e\u62d2\u7edd\u6b64\u6b21\u4e0a\u4f20");
                    return false;
                }
            } else {
                //普通log日志的抽样
                boolean isNormalLogEnabled = statisticsService.isNormalLogEnabled();
                if (!isNormalLogEnabled) {
                    Logger.debug("StatisticsService.uploadLogFile", "\u4e0a\u4f20\u5931\u8d25\uff01\u5f53\u524d\u4e0a\u4f20\u7c7b\u578b\u662f\uff1a" + (reportNow ? "\u7d27\u6025\u4e0a\u4f20" : "\u975e\u7d27\u6025\u4e0a\u4f20") + ",\u4f46\u91c7\u6837\u7387\u914d\u7f6e\u62d2\u7edd\u6b64\u6b21\u4e0a\u4f20");
                    return false;
                }
            }
        }

        // The listener travels with the task, so any upload result arrives asynchronously from the
        // handler side.
        statisticsService.getHandler()
                .post(new LogFileUploadTask(statisticsService, jsonObject, logType, reportNow, compress, listener));
        // True only means the task was queued, not that the upload succeeded.
        return true;
    }

    /**
     * 设置Log日志文件本地最大缓存大小
     * @param cacheSize 大小
     */
    public static void setLogFileCacheSize(long cacheSize) {
        if (StatisticsService2.isNotInitialized())
            return;
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        statisticsService.setMaxCacheSize(cacheSize);
    }

    /**
     ping 和 tracert 探测
     * @param domain      目的地址
     * @param prior       探测类型
     * @param port        端口
     * @param IntranetEnabled 内部网络链接
     */

    public static  boolean postNetcheck(String domain, int prior, String port, boolean IntranetEnabled) {
        if (StatisticsService2.isNotInitialized())
            return false;

        // Port is carried as a string. The intranet flag is set separately after construction.
        NetcheckRequest requestParams = new NetcheckRequest(domain, prior, port);
        //是否是内部网络连接
        requestParams.setIntranetEnabled(IntranetEnabled);
        // The result comes straight from the utility.
        return StatisticsUtils2.checkNetworkTask(requestParams);
    }

    /**
     * 手动传入定位数据
     */
    public static  void setCustomLocation(String country, String province, String city, String countryCode, String translatedCaddress,String accuracy) {
        if (StatisticsService2.isNotInitialized())
            return;

        StatisticsService2 service = StatisticsService2.getInstance();

        if(!service.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return;
        }

        // Argument order differs from the method signature: province and city come before country.
        service.getHandler()
                .post(new LocationTask(service, province, city, country, countryCode, translatedCaddress,accuracy));
    }

    /**
     * 日志上传是否被采样
     * @param isUrgentLog false为普通日志，true为紧急日志
     * @return
     */
    public static boolean isLogFileSampling(boolean isUrgentLog) {
        // Returns the same sampling decision uploadLogFile applies when checkSampling is true, so
        // callers can check before building a large log.
        if (StatisticsService2.isNotInitialized())
            return false;
        //紧急日志的抽样
        if (isUrgentLog) {
            return StatisticsService2.getInstance().isUrgentLogEnabled();
        }
        //普通log日志的抽样
        return StatisticsService2.getInstance().isNormalLogEnabled();
    }

    public static  void refreshAppExclusiveInfo(String chargeId, String chargenumber, String chargetime, String jb, String jbOrigin, String jburl, String activitySource, String activitySourceName, String goodsNameKeyword, String goodsList) {
        if (StatisticsService2.isNotInitialized())
            return;

        // Updates shared static info directly, with no isEnabled() check and no handler post.
        AppExclusiveInfo.refresh(chargeId,
                chargenumber,
                chargetime,
                jb,
                jbOrigin,
                jburl,
                activitySource,
                activitySourceName,
                goodsNameKeyword,
                goodsList);
    }

    /**
     * 上报小程序异常
     */
    public static  void miniProgramError(MiniProgramErr miniProgramErr) {
        if (StatisticsService2.isNotInitialized())
            return;

        StatisticsService2 service = StatisticsService2.getInstance();

        if(!service.isEnabled()){   //SDK已经被disable时，所有的方法调用均应该被忽略
            return;
        }

        if(!service.getConfig().isMiniProgramErrEnabled()){
            Logger.debug("\u5c0f\u7a0b\u5e8f\u5f02\u5e38\u6dfb\u52a0\u5931\u8d25\uff0c\u914d\u7f6e\u62d2\u7edd\u53d1\u9001\uff01");
            return;
        }

        // Validation runs only after the enabled and config checks pass. When reporting is off,
        // even a null argument returns quietly instead of throwing.
        if (miniProgramErr == null)
            throw new IllegalArgumentException("MiniProgramErr is null");
        if (miniProgramErr.isEmpty())
            throw new IllegalArgumentException("MiniProgramErr \u5fc5\u586b\u5c5e\u6027\u4e0d\u80fd\u4e3a\u7a7a \u6216 \u7a7a\u5b57\u7b26\u4e32");
        // Only error types "0" and "1" are accepted. Any other value throws
        // IllegalArgumentException on the caller's thread before anything is posted.
        if (!miniProgramErr.getErrorType().equals("1") &&
                !miniProgramErr.getErrorType().equals("0")) {
            throw new IllegalArgumentException("MiniProgramErr.errType \u5fc5\u987b\u4e3a\uff1aMiniProgramErr.BIZ_ERR/MiniProgramErr.SYS_ERR");
        }
        service.getHandler().post(new MiniProgramErrTask(service, miniProgramErr));
    }

    /**
     * Mutable builder whose fields are read by StatisticsService2.initialize. Every setter returns
     * this so calls can be chained. It has no validation, so unset fields keep the defaults below.
     */
    public static class Build {
        String appKey;

        /**
         * Defaults to true. Location and crash capture also default on, while fatal-exception
         * capture defaults off.
         */
        boolean isUpdateRatio = true;
        String channel;
        boolean isDebug;

        String proxyParameter;
        //监听回调
        CloudytraceListener cloudytraceListener;
        ManuallySpecifyListener manuallySpecifyListener;

        //是否开启定位
        boolean isEnableLocation=true;

        /**
         * Default environment value 1 is passed through unchanged. The deprecated setter and
         * setEnv both write this same field.
         */
        int serverEnv=1;

        //加速参数
        String maaKey;

        boolean isDnsFastest=false;
        boolean isHttpFastest=false;
        boolean isHttpsFastest=false;

        //加密相关
        int encrypt=0;

        /**
         * 设置是否捕获crash  默认开启
         */
        boolean isCatchCrash = true;
        /**
         * 设置是否捕获native crash  默认开启
         */
        boolean isCatchNativeCrash = true;

        /**
         * 设置是否收集Fatal级别的崩溃  默认不开启
         */
        boolean isCatchFatalException = false;

        /**
         * 设置是否开启小程序异常上报，默认开启
         */
        boolean miniProgramFilterFlag=true;

        /**
         * Public so callers can build without setAppKey, though initTime then stays zero and the
         * logged init time is not an elapsed duration.
         */
        public Build() {
        }

        public Build setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
        public Build setIsUpdateRatio(boolean isUpdateRatio) {
            this.isUpdateRatio = isUpdateRatio;
            return this;
        }
        public Build setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Build setProxyParameter(String proxyParameter) {
            this.proxyParameter = proxyParameter;
            return this;
        }

        public Build setStatisticsListener(CloudytraceListener cloudytraceListener) {
            this.cloudytraceListener = cloudytraceListener;
            return this;
        }

        public Build setManuallySpecifyListener(ManuallySpecifyListener cloudytraceListener) {
            this.manuallySpecifyListener = cloudytraceListener;
            return this;
        }

        public Build enableLocation(boolean isEnableLocation) {
            this.isEnableLocation = isEnableLocation;
            return this;
        }

        public Build enableDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }
        @Deprecated
        public Build setUrlsitOrprd(int serverEnv) {
            this.serverEnv = serverEnv;
            return this;
        }
        public Build setEnv(int serverEnv) {
            this.serverEnv = serverEnv;
            return this;
        }
        public Build setProxyOrEncrypt(int encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Build setMAAKey(String maaKey){
            this.maaKey = maaKey;
            return this;
        }


        /**
         * 开启dns加速开关
         * @return this
         */
        public Build enableDnsAccelerate(boolean isDnsFastest){
            this.isDnsFastest = isDnsFastest;
            return this;
        }


        /**
         * 开启http加速开关
         * @return this
         */
        public Build enableHttpAccelerate(boolean isHttpFastest){
            this.isHttpFastest = isHttpFastest;
            return this;
        }

        /**
         * 开启https加速开关
         * @return this
         */
        public Build enableHttpsAccelerate(boolean isHttpsFastest){
            this.isHttpsFastest = isHttpsFastest;
            return this;
        }

        /**
         * 是否捕获android crash  默认开启
         * @param isCatchCrash
         * @return this
         */
        public Build enableCrash(boolean isCatchCrash){
            this.isCatchCrash = isCatchCrash;
            return this;
        }

        /**
         * 是否捕获native crash  默认开启
         * @param isCatchCrash
         * @return this
         */
        public Build enableNativeCrash(boolean isCatchCrash){
            // Despite its parameter name, this sets only the native-crash flag and leaves
            // isCatchCrash untouched.
            isCatchNativeCrash = isCatchCrash;
            return this;
        }

        /**
         * 是否收集Fatal级别的崩溃
         * @param flag true为开启
         * @return
         */
        public Build enableCatchFatalException(boolean flag){
            this.isCatchFatalException = flag;
            return this;
        }

        /**
         * 是否开启小程序异常上报，默认开启
         */
        public Build miniProgramFilterSwitch(boolean flag){
            this.miniProgramFilterFlag = flag;
            return this;
        }

        /**
         * Order matters: the context is set before the singleton is fetched, and the instance is
         * then initialized with this builder. Any Throwable, including Errors, is caught and
         * logged, so a failed start leaves later calls returning early instead of crashing the
         * app.
         */
        public void start(Context context) {
            try {
                StatisticsService2.setContext(context);
                StatisticsService2 statisticsService = StatisticsService2.getInstance();
                statisticsService.initialize(this);
                // Elapsed time since the first setAppKey call, e.g. a start 80 ms later logs "80
                // ms".
                Logger.info("initTime", (System.currentTimeMillis()-initTime)+" ms");
            }catch (Throwable throwable){

                Logger.error("CloudTraceInit", throwable, true);
            }
        }
    }
}
